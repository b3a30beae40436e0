/*
 * Shows the speeches of one category as swipeable pages, with a page counter, previous and next
 * buttons that wrap around, and a share action. onCreate unpacks the serialized category map from
 * the intent, takes its speechlist and caption, and builds one SpeechDetailFragment per speech,
 * each given its page number and a serialized speech map with the caption attached.
 * speechObj_position tracks the page shown and is read by the counter, the buttons and sharing.
 * While the screen is resumed, a broadcast receiver records the image position each page's
 * fragment reports, and sharing sends the current speech with that image position.
 */
package com.zallebex.android.motherday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.adapter.ViewPagerAdapter;
import com.zallebex.android.motherday.fragments.SpeechDetailFragment;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpeechDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private AQuery aq;
    private Bundle extras;
    /**
     * Digit strings from the number_thai array; setPageCount indexes it by page number plus one
     * and by list size, so it needs at least speechList.size() + 1 entries.
     */
    private String[] thainumber_format;
    /**
     * Maps a page position to the image position its fragment last broadcast, both kept as
     * strings.
     */
    private HashMap<String, String> positionObj;
    private HashMap<String, Object> data;
    private List<Fragment> fragments;
    private List<HashMap<String, Object>> speechList;
    private ViewPager speechdetail_pager;
    private ViewPagerAdapter adapter;
    private Bundle param;
    /**
     * Start index from the intent, used only for the first page counter.
     */
    private int index = 0;
    /**
     * Image position chosen for sharing; -1 until selectContentForShare runs.
     */
    private int image_position = -1;
    /**
     * Page now shown; starts at 0 and is updated by the page change listener.
     */
    private int speechObj_position = 0;
    private HashMap<String, Object> captionSet;
    private MotherDayApplication application;
    private IntentFilter filter;

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (application != null) {
            application.setTrackEvent("UI Action", "Button Press", "Back");
        }

        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speechdetail);
        application = (MotherDayApplication) getApplication();

        extras = getIntent().getExtras();
        index = extras.getInt("index", 0);
        // The data extra is a byte array read back by SerializerObject; the map must hold a
        // speechlist and a caption.
        data = (HashMap<String, Object>) SerializerObject.deserializeObject((byte[]) extras.get("data"));

        speechList = (List<HashMap<String, Object>>) data.get("speechlist");
        captionSet = (HashMap<String, Object>) data.get("caption");
        positionObj = new HashMap<String, String>();
        thainumber_format = getResources().getStringArray(R.array.number_thai);

        filter = new IntentFilter();
        filter.addAction(SpeechDetailFragment.BROADCAST_ACTION);

        aq = new AQuery(this);
        init();

        if (application != null) {
            application.setScreenName("Royal Words Detail Screen");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause so the two calls always pair; broadcasts
        // sent while paused are not recorded.
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    private void init() {
        aq.id(R.id.speechdetail_text_title).text(AppSharedPreferences.getInstance(this).getStaticText("txt_speech"));
        aq.id(R.id.speechdetail_text_sentshare).text(AppSharedPreferences.getInstance(this).getStaticText("txt_sendshared"));
        setPageCount(index);

        aq.id(R.id.speechdetail_btn_back).clicked(this);
        aq.id(R.id.speechdetail_text_sentshare).clicked(this);
        renderViewPager();
    }

    private void renderViewPager() {
        speechdetail_pager = (ViewPager) aq.id(R.id.speechdetail_pager).getView();

        fragments = new ArrayList<Fragment>();

        for (int i = 0; i < speechList.size(); i++) {
            HashMap<String, Object> temp = speechList.get(i);
            // Each speech map gets the category caption before it is serialized, so every fragment
            // receives it.
            temp.put("caption", captionSet);

            param = new Bundle();
            // index and position both carry the page number i.
            param.putInt("index", i);
            param.putInt("position", i);
            param.putSerializable("data", SerializerObject.serializeObject(temp));

            fragments.add(Fragment.instantiate(this, SpeechDetailFragment.class.getName(), param));
        }

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, null);
        speechdetail_pager.setAdapter(adapter);

        // speechObj_position is still 0 here, so the pager opens on the first page.
        speechdetail_pager.setCurrentItem(speechObj_position);

        speechdetail_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeping this field in step with the pager is what the buttons, the counter and
                // sharing rely on.
                speechObj_position = position;
                setPageCount(speechObj_position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        aq.id(R.id.speech_btn_next).clicked(this);
        aq.id(R.id.speech_btn_previous).clicked(this);
    }

    private void setPageCount(int position) {
        // Example: page index 1 of 3 pages shows array entry 2, a slash, then array entry 3.
        aq.id(R.id.speechdetail_text_pagecount).text(thainumber_format[position + 1] + "/" + thainumber_format[speechList.size()]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speech_btn_previous: {

                // On the first page previous wraps to the last page without animation; with 3
                // pages, position 0 goes to 2.
                if (speechdetail_pager != null && (speechObj_position - 1) >= 0) {
                    speechdetail_pager.setCurrentItem(speechObj_position - 1, true);
                } else {
                    speechdetail_pager.setCurrentItem(speechList.size() - 1, false);
                }
            }
            break;

            case R.id.speech_btn_next: {
                // On the last page next wraps to page 0 without animation; with 3 pages, position
                // 2 goes to 0.
                if (speechdetail_pager != null && (speechObj_position + 1) < speechList.size()) {
                    speechdetail_pager.setCurrentItem(speechObj_position + 1, true);
                } else {
                    speechdetail_pager.setCurrentItem(0, false);
                }
            }
            break;

            case R.id.speechdetail_btn_back: {
                if (application != null) {
                    application.setTrackEvent("UI Action", "Button Press", "Back");
                }

                finish();
            }
            break;

            case R.id.speechdetail_text_sentshare: {
                selectContentForShare();
            }
            break;
        }
    }

    private void selectContentForShare() {
        // A page whose fragment has sent no image position shares image 0.
        if (positionObj.containsKey(String.valueOf(speechObj_position))) {
            image_position = Integer.parseInt(String.valueOf(positionObj.get(String.valueOf(speechObj_position))));
        } else {
            image_position = 0;
        }

        // A negative image position recorded from a broadcast skips sharing.
        if (image_position >= 0) {
            HashMap<String, Object> temp = speechList.get(speechObj_position);
            // The caption is set again on the current speech map so the shared map carries it.
            temp.put("caption", captionSet);

            if (application != null) {
                application.setTrackEvent("UI Action", "Button Press", "Share Royal Words Detail Id : " + temp.get("id"));
            }

            Global.openSendShareActivity(this, image_position, temp, Global.TYPE_SHARE_SPEECH);
        }
    }

    private void setPosition(int object_position, int image_position) {
        // Keys and values are stored as strings; selectContentForShare parses the value back with
        // Integer.parseInt.
        if (positionObj != null) {
            positionObj.put(String.valueOf(object_position), String.valueOf(image_position));
        }
    }

    // Remembers which image each page's fragment is showing, for sharing
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared without regard to case, and both extras must be present
            // before anything is recorded.
            if (SpeechDetailFragment.BROADCAST_ACTION.equalsIgnoreCase(intent.getAction())) {
                if (intent.hasExtra("image_position") && intent.hasExtra("position")) {
                    setPosition(intent.getIntExtra("position", 0), intent.getIntExtra("image_position", 0));
                }
            }
        }
    };
}
