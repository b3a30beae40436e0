/*
 * Application object that starts Crashlytics crash reporting when the app is created and holds one
 * lazily built Google Analytics tracker. Screens report screen views and events through
 * setScreenName and setTrackEvent, which both fetch the tracker through the synchronized getter
 * and send one hit each. The integer constants are request codes for permission prompts.
 */
package com.zallebex.android.motherday;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

public class MotherDayApplication extends MultiDexApplication {

    /**
     * Distinct codes from 95 to 99, so a permission result can be matched to the prompt that asked
     * for it.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALENDAR= 95;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_EMAIL = 96;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION= 97;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 98;
    public static final int MY_PERMISSIONS_REQUEST_READ_MAP= 99;

    private Tracker mTracker;
    /**
     * Builds the tracker from the global_tracker XML config on the first call and returns that
     * same instance afterwards; synchronized so two threads cannot each create one.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    public void setScreenName(String ScreenName){
        mTracker = getDefaultTracker();
        if (mTracker != null) {
            mTracker.setScreenName(ScreenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void setTrackEvent(String Category, String Action, String Label){
        mTracker = getDefaultTracker();
        if (mTracker != null) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(Category)
                    .setAction(Action)
                    .setLabel(Label)
                    .build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
