/*
 * Shows the settings screen, whose one switch turns push notifications on or off. At start the
 * switch is set from the saved preference. Each later toggle saves the new choice at once, shows
 * the progress bar and sends a GET request carrying the device ID, the Firebase token and "1" or
 * "0". The reply comes back through onHttpSuccess or onHttpError, which hide the progress bar and
 * show an alert for any failure, including a reply whose meta code is not "200"; a successful
 * reply shows nothing. The alert is kept in a field so onAlertClick can dismiss it.
 */
package com.zallebex.android.motherday;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zallebex.android.motherday.json.JSONParser;
import com.zallebex.android.motherday.listener.HttpConnectionListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.UtilHttpConnection;
import com.zallebex.android.motherday.view.AlertDialog;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;

public class SettingActivity extends AppCompatActivity implements HttpConnectionListener,
        AlertDialog.AlertDialogListener, View.OnClickListener {

    /**
     * AQuery wrapper over this activity, used for every view lookup, text and click binding below.
     */
    private AQuery aq;
    /**
     * The alert now shown, or null; set by showAlertDialog and cleared by onAlertClick.
     */
    private Dialog dialog = null;
    private JSONParser json;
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
        setContentView(R.layout.activity_setting);

        application = (MotherDayApplication) getApplication();
        aq = new AQuery(this);
        // init runs after aq is created, since it reaches every view through aq.
        init();

        if (application != null) {
            application.setScreenName("Setting");
        }
    }

    private void init() {
        aq.id(R.id.setting_text_title).text(AppSharedPreferences.getInstance(this).getStaticText("txt_settingtitle"));
        aq.id(R.id.setting_text_push_title).text(AppSharedPreferences.getInstance(this).getStaticText("txt_pushsetting"));

        // The saved state is applied before the listener is attached below, so this setChecked
        // does not send a request.
        if (AppSharedPreferences.getInstance(this).getAppSettingPushNoti()) {
            ((Switch) aq.id(R.id.setting_push_setting_btn).getView()).setChecked(true);
        } else {
            ((Switch) aq.id(R.id.setting_push_setting_btn).getView()).setChecked(false);
        }

        ((Switch) aq.id(R.id.setting_push_setting_btn).getView()).setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setProgressbarVisibility(true);

                // The choice is saved before the request is sent, and neither HTTP callback turns
                // it back on failure, so the stored value always follows the switch.
                AppSharedPreferences.getInstance(SettingActivity.this).setAppSettingPushNoti(isChecked);
                String url = "";
                if (isChecked) {
                    url = APIs.getAPISetPushNotificationStatus(Global.getDeviceID(SettingActivity.this), AppSharedPreferences.getInstance(SettingActivity.this).getFirebaseNotificationToken(), "1");
                } else {
                    url = APIs.getAPISetPushNotificationStatus(Global.getDeviceID(SettingActivity.this), AppSharedPreferences.getInstance(SettingActivity.this).getFirebaseNotificationToken(), "0");
                }

                // The request tag is the URL's hash code as text; the callbacks below do not read
                // it.
                UtilHttpConnection.getInstance(SettingActivity.this).get(String.valueOf(url.hashCode()), url, SettingActivity.this);
            }
        });

        aq.id(R.id.setting_btn_back).clicked(this);
    }

    private void setProgressbarVisibility(boolean isVisible) {
        if (isVisible) {
            aq.id(R.id.setting_progressbar).visibility(View.VISIBLE);
        } else {
            aq.id(R.id.setting_progressbar).visibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_btn_back: {
                if (application != null) {
                    application.setTrackEvent("UI Action", "Button Press", "Back");
                }

                finish();
            }
            break;
        }
    }

    @Override
    public void onHttpSuccess(String tag, String response, AjaxStatus status) {
        setProgressbarVisibility(false);

        // Only an HTTP 200 is parsed; any other status shows the error text from AjaxStatus
        // instead.
        if (status.getCode() == HttpURLConnection.HTTP_OK) {
            // A blank body counts as a system error.
            if (!response.trim().equalsIgnoreCase("")) {
                try {
                    json = new JSONParser(response);
                    // The body must hold a meta object; its code is compared as text, so a number
                    // 200 and a string "200" both pass, and any other code shows meta's
                    // error_message.
                    HashMap<String, Object> meta = (HashMap<String, Object>) json.convertJson2HashMap().get("meta");

                    String code = String.valueOf(meta.get("code"));

                    if (!code.equalsIgnoreCase("200")) {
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

        // Matched without regard to case, like the status error above, so both paths show the same
        // localized network message.
        if (error.equalsIgnoreCase("network error")) {
            showAlertDialog(getString(R.string.network_error));
        } else {
            showAlertDialog(error);
        }
    }

    @Override
    public void onAlertClick() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void showAlertDialog(String message) {
        // An answer that comes after the screen was left shows nothing.
        if (isFinishing()) return;
        dialog = Global.showAlertDialog(this, getString(R.string.app_name), message, AppSharedPreferences.getInstance(this).getStaticText("txt_ok"), this);
        dialog.show();
    }
}
