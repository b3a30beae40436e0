package com.zallebex.android.motherday.utils;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zallebex.android.motherday.listener.HttpConnectionListener;

/**
 * Asynchronous GET requests through AQuery. The answer reaches the listener on the main thread:
 * onHttpSuccess with the body whenever the server answered (callers check the status code),
 * onHttpError with "network error" when nothing answered.
 */
public class UtilHttpConnection {

    private static UtilHttpConnection instance;
    private final AQuery aq;

    /**
     * Made lazily and without synchronization, so call it from one thread.
     */
    public static UtilHttpConnection getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity alive.
            instance = new UtilHttpConnection(context.getApplicationContext());
        }
        return instance;
    }

    private UtilHttpConnection(Context context) {
        aq = new AQuery(context);
    }

    public void get(final String tag, String url, final HttpConnectionListener listener) {
        aq.ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String body, AjaxStatus status) {
                if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                    listener.onHttpError(tag, "network error");
                } else {
                    // A null body becomes "", so listeners can trim it without a null check.
                    listener.onHttpSuccess(tag, body != null ? body : "", status);
                }
            }
        });
    }
}
