/*
 * Shows a list of speech categories fetched from the server and opens the detail screen for a
 * tapped one. onCreate builds the list with a title header, starts the GET request and clears the
 * speech badge counter. A successful reply with meta code "200" hands the data object's
 * categorylist to the adapter and keeps it in data; every other outcome shows an alert. Taps come
 * back from the adapter through onSpeechClicked, which reads the same position in data to attach a
 * caption before opening the detail screen.
 */
package com.zallebex.android.motherday;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zallebex.android.motherday.adapter.SpeechListAdapter;
import com.zallebex.android.motherday.adapter.listener.SpeechListAdapterListener;
import com.zallebex.android.motherday.json.JSONParser;
import com.zallebex.android.motherday.listener.HttpConnectionListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.UtilHttpConnection;
import com.zallebex.android.motherday.view.AlertDialog;
import com.zallebex.android.motherday.view.ViewSpeechTitle;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SpeechActivity extends AppCompatActivity implements HttpConnectionListener,
        AlertDialog.AlertDialogListener,
        View.OnClickListener,
        SpeechListAdapterListener {
    /**
     * AQuery wrapper over this activity, used for all view access.
     */
    private AQuery aq;
    private Dialog dialog = null;
    private JSONParser json;
    private SpeechListAdapter adapter;
    /**
     * Category list from the last successful reply; null until one arrives, and read by position
     * in onSpeechClicked.
     */
    private List<HashMap<String, Object>> data = null;
    private MotherDayApplication application;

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
        setContentView(R.layout.activity_speech);

        application = (MotherDayApplication) getApplication();
        aq = new AQuery(this);
        init();

        if (application != null) {
            application.setScreenName("Royal Words Screen");
        }

        // The speech counter is cleared before the app badge is set, so the badge is set after the
        // reset.
        AppSharedPreferences.getInstance(this).resetBadgeCounter(AppSharedPreferences.BADGE_COUNTER_SPEECH);
        Global.setAppBadgeCounter(SpeechActivity.this);
    }

    private void init() {
        // The header view holds the localized speech title and sits above the category rows.
        aq.id(R.id.speech_listview).getListView().addHeaderView(new ViewSpeechTitle(this, AppSharedPreferences.getInstance(this).getStaticText("txt_speech")));
        adapter = new SpeechListAdapter(this, aq.id(R.id.speech_listview).getListView(), this);

        aq.id(R.id.speech_btn_back).clicked(this);

        // The progress bar stays visible until one of the HTTP callbacks hides it.
        setProgressbarVisibility(true);
        UtilHttpConnection.getInstance(this).get(String.valueOf(APIs.getAPISpeech().hashCode()), APIs.getAPISpeech(), this);
    }

    private void setProgressbarVisibility(boolean isVisible) {
        if (isVisible) {
            aq.id(R.id.speech_progressbar).visibility(View.VISIBLE);
        } else {
            aq.id(R.id.speech_progressbar).visibility(View.GONE);
        }
    }

    private void showAlertDialog(String message) {
        dialog = Global.showAlertDialog(this, getString(R.string.app_name), message, AppSharedPreferences.getInstance(this).getStaticText("txt_ok"), this);
        dialog.show();
    }

    @Override
    public void onAlertClick() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    public void onHttpSuccess(String tag, String response, AjaxStatus status) {
        setProgressbarVisibility(false);

        if (status.getCode() == HttpURLConnection.HTTP_OK) {
            if (!response.trim().equalsIgnoreCase("")) {
                try {
                    json = new JSONParser(response);
                    HashMap<String, Object> map = json.convertJson2HashMap();

                    HashMap<String, Object> meta = (HashMap<String, Object>) map.get("meta");
                    String code = String.valueOf(meta.get("code"));

                    // Only a "200" meta code reads data; for example a reply with code "404" shows
                    // its error_message and leaves the list as it was.
                    if (code.equalsIgnoreCase("200")) {
                        HashMap<String, Object> dataMap = (HashMap<String, Object>) map.get("data");

                        // data is replaced only when the adapter exists, so data and the rows
                        // handed to the adapter are the same list.
                        if (adapter != null) {
                            // The data object must hold a categorylist of maps; each map is a
                            // category passed back to onSpeechClicked.
                            data = (List<HashMap<String, Object>>) dataMap.get("categorylist");
                            adapter.setData(data);
                        }
                    } else {
                        showAlertDialog(String.valueOf(meta.get("error_message")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showAlertDialog(getString(R.string.alert_system_error));
                }
            } else {
                showAlertDialog(getString(R.string.alert_system_error));
            }
        } else {
            // String.valueOf turns a null error into "null", so this comparison cannot throw on
            // it.
            if (String.valueOf(status.getError()).equalsIgnoreCase("network error")) {
                showAlertDialog(getString(R.string.network_error));
            } else {
                showAlertDialog(status.getError());
            }
        }
    }

    @Override
    public void onHttpError(String tag, String error) {
        setProgressbarVisibility(false);

        if (error.equalsIgnoreCase("network error")) {
            showAlertDialog(getString(R.string.network_error));
        } else {
            showAlertDialog(error);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speech_btn_back: {
                if (application != null) {
                    application.setTrackEvent("UI Action", "Button Press", "Back");
                }

                finish();
            }
            break;
        }
    }

    @Override
    public void onSpeechClicked(int position, HashMap<String, Object> object) {
        // A category opens only when its speechlist has at least one entry; a null object or an
        // empty speechlist leaves the tap ignored.
        if (object != null && ((List<HashMap<String, Object>>) object.get("speechlist")).size() > 0) {
            if (application != null) {
                application.setTrackEvent("UI Action", "Touch Cell", "Royal Words Id : " + object.get("id"));
            }

            // The caption is taken from the entry at the same position in data and written into
            // the clicked map, which is where the detail screen reads caption from.
            HashMap<String, Object> temp = data.get(position);
            object.put("caption", temp.get("caption"));
            Global.openSpeechDetailActivity(SpeechActivity.this, object);
        }
    }
}
