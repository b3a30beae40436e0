/*
 * Shows a history list. Creation adds a title header to the list view, wraps the list in a
 * BiographyListAdapter, clears the biograph badge counter, refreshes the app badge, and then
 * requests the biography API with the progress bar shown. On an HTTP 200 with meta code "200", the
 * "topiclist" value from data is passed to the adapter. Other results open an alert held in dialog
 * until onAlertClick. Tapping a row reaches onBiographyClicked through the adapter listener, which
 * logs the row id and opens the detail screen.
 */
package com.zallebex.android.motherday;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zallebex.android.motherday.adapter.BiographyListAdapter;
import com.zallebex.android.motherday.adapter.listener.BiographyListAdapterListener;
import com.zallebex.android.motherday.json.JSONParser;
import com.zallebex.android.motherday.listener.HttpConnectionListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.UtilHttpConnection;
import com.zallebex.android.motherday.view.AlertDialog;
import com.zallebex.android.motherday.view.ViewBiographTitle;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class BiographyActivity extends AppCompatActivity implements HttpConnectionListener, AlertDialog.AlertDialogListener, View.OnClickListener, BiographyListAdapterListener {
    
    private AQuery aq;
    private Dialog dialog;
    private JSONParser json;
    private BiographyListAdapter adapter;
    private MotherDayApplication application;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        if(this.application != null) {
            this.application.setTrackEvent("UI Action","Button Press","Back");
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_biography);
        this.application = (MotherDayApplication) this.getApplication();
        
        aq = new AQuery(this);
        this.init();
        if(this.application != null) {
            this.application.setScreenName("History Screen");
        }

        //reset badge count
        AppSharedPreferences.getInstance(this).resetBadgeCounter(AppSharedPreferences.BADGE_COUNTER_BIOGRAPH);
        // Runs after the counter reset so the launcher badge is recomputed without the biograph
        // count. This happens once each time the activity is created.
        Global.setAppBadgeCounter(this);
    }

    private void init() {
        // The header is added before the adapter is built on this list view. If the adapter
        // attaches itself, the header must already be in place, because older ListView versions
        // reject addHeaderView after setAdapter.
        aq.id(R.id.bio_listview).getListView().addHeaderView(new ViewBiographTitle(BiographyActivity.this, AppSharedPreferences.getInstance(BiographyActivity.this).getStaticText("txt_biograph"), AppSharedPreferences.getInstance(BiographyActivity.this).getStaticText("txt_qname")));
        adapter = new BiographyListAdapter(BiographyActivity.this, aq.id(R.id.bio_listview).getListView(), BiographyActivity.this);
        
        aq.id(R.id.bio_btn_back).clicked(this);
        
        setProgressbarVisibility(true);
        // The tag is the URL's hashCode as a string. The callbacks below ignore it.
        UtilHttpConnection.getInstance(this).get(String.valueOf(APIs.getAPIBiography().hashCode()), APIs.getAPIBiography(), this);
    }
    
    private void setProgressbarVisibility(boolean isShow) {
        if(isShow) {
            aq.id(R.id.bio_progressbar).visibility(View.VISIBLE);
        } else {
            aq.id(R.id.bio_progressbar).visibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bio_btn_back) {
            if(this.application != null) {
                this.application.setTrackEvent("UI Action","Button Press","Back");
            }
            finish();
        }
    }

    private void showAlertDialog(String msg) {
        // Each call replaces the dialog field so onAlertClick dismisses the latest alert.
        this.dialog = Global.showAlertDialog(this, BiographyActivity.this.getString(R.string.app_name), msg, AppSharedPreferences.getInstance(this).getStaticText("txt_ok"), this);
        this.dialog.show();
    }
    
    @Override
    public void onAlertClick() {
        if(this.dialog != null) {
            this.dialog.dismiss();
        }
        this.dialog = null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHttpSuccess(String tag, String response, AjaxStatus status) {
        this.setProgressbarVisibility(false);
        if (status.getCode() == HttpURLConnection.HTTP_OK) {
            // A blank body is a system error.
            if (!response.trim().equalsIgnoreCase("")) {
                try {
                    this.json = new JSONParser(response);
                    HashMap<String, Object> json_result = this.json.convertJson2HashMap();

                    HashMap<String, Object> meta = (HashMap<String, Object>) json_result.get("meta");
                    // A numeric or string 200 both pass, because the code is compared through
                    // String.valueOf.
                    if (String.valueOf(meta.get("code")).equalsIgnoreCase("200")) {
                        HashMap<String, Object> data = (HashMap<String, Object>) json_result.get("data");

                        // The "topiclist" value is cast unchecked to a list of maps; the
                        // annotation on this method silences that warning.
                        if(this.adapter != null) {
                            adapter.setData((List<HashMap<String, Object>>) data.get("topiclist"));
                        }
                    } else {
                        this.showAlertDialog(String.valueOf(meta.get("error_message")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures in JSONParser or the map conversion show the generic
                    // system-error text.
                    this.showAlertDialog(BiographyActivity.this.getString(R.string.alert_system_error));
                }
            } else {
                this.showAlertDialog(BiographyActivity.this.getString(R.string.alert_system_error));
            }
        } else {
            // A null error becomes "null" here, so the comparison cannot throw. The network-error
            // text, in any case, maps to the localized message.
            if (String.valueOf(status.getError()).equalsIgnoreCase("network error")) {
                this.showAlertDialog(BiographyActivity.this.getString(R.string.network_error));
            } else {
                this.showAlertDialog(status.getError());
            }
        }
    }

    @Override
    public void onHttpError(String tag, String errorMessage) {
        this.setProgressbarVisibility(false);
        if(errorMessage.equalsIgnoreCase("network error")){
            this.showAlertDialog(BiographyActivity.this.getString(R.string.network_error));
        } else {
            this.showAlertDialog(errorMessage);
        }
    }

    @Override
    public void onBiographyClicked(HashMap<String, Object> data) {
        // A null row is neither tracked nor opened. A row without an "id" entry is logged with the
        // label ending in "null".
        if(this.application != null && data != null) {
            this.application.setTrackEvent("UI Action","Touch Cell","History Id : "+ data.get("id"));
        }

        if(data != null){
            Global.openBiographyDetailActivity(this, data);
        }
    }
}
