/*
 * Shows an about screen. On creation it places a logo scaled by a Picasso transformation, plus a
 * title and a description taken from AppSharedPreferences static texts. It then starts one GET
 * request to the about-us API and shows the progress bar. The reply arrives through onHttpSuccess
 * or onHttpError, and both hide the progress bar first. A 200 meta code fills the two HTML detail
 * views. Any other outcome opens an alert dialog, which stays in the dialog field until
 * onAlertClick dismisses it. The back button and system back both log a tracking event and finish.
 */
package com.zallebex.android.motherday;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.zallebex.android.motherday.json.JSONParser;
import com.zallebex.android.motherday.listener.HttpConnectionListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.UtilHttpConnection;
import com.zallebex.android.motherday.view.AlertDialog;
import com.zallebex.android.motherday.widgets.SukhumvitHTMLTextView;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;

public class AboutusActivity extends AppCompatActivity implements View.OnClickListener, HttpConnectionListener, AlertDialog.AlertDialogListener {
    private AQuery aq;
    private Dialog dialog;
    private JSONParser json;
    private SukhumvitHTMLTextView aboutus_detail1,aboutus_detail2;
    private Transformation transformation;
    private MotherDayApplication application;
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // Tracking runs only when the application object was set in onCreate; finish runs either
        // way.
        if(this.application != null) {
            this.application.setTrackEvent("UI Action","Button Press","Back");
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The cast assumes the manifest's application class is MotherDayApplication. dialog starts
        // null so onAlertClick has nothing to dismiss before an alert appears.
        this.application = (MotherDayApplication) this.getApplication();
        this.dialog = null;
        this.setContentView(R.layout.activity_aboutus);

        // Scales each downloaded logo to the pixel width of the bundled aboutuslogo drawable and
        // keeps its aspect ratio. For example, a drawable 300 wide and a source of 600x400 give wh
        // = 0.666…, height 200 and a 300x200 result. The drawable is decoded on every transform
        // just to read its width.
        transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int desiredWidth = BitmapFactory.decodeResource(getResources(), R.drawable.aboutuslogo).getWidth();

                double w = source.getWidth();
                double h = source.getHeight();

                double wh = h / w;

                int height = (int) (desiredWidth*wh);

                Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth, height, false);
                // Picasso's Transformation contract expects the source to be recycled when a new
                // bitmap is returned. The source must not be recycled when it is itself the
                // result, or a recycled bitmap would be handed back.
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }
            @Override
            public String key() {
                // Picasso uses this key to tell transformed cache entries apart. It is a fixed
                // text that does not contain the computed width value.
                return "transformation" + " desiredWidth";
            }
        };

        aq = new AQuery(this);
        this.init();
        if(this.application != null) {
            this.application.setScreenName("About Us Screen");
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void init() {
        aq.id(R.id.aboutus_btn_back).clicked(this);

        aboutus_detail1 = (SukhumvitHTMLTextView) aq.id(R.id.aboutus_detail1).getView();
        aboutus_detail2 = (SukhumvitHTMLTextView) aq.id(R.id.aboutus_detail2).getView();
        //pad image
        int fpad = BitmapFactory.decodeResource(this.getResources(), R.drawable.navibartop).getHeight();
        // The top padding is the raw pixel height of the navibartop bitmap, which is decoded only
        // to measure it.
        aq.id(R.id.aboutus_logo).getImageView().setPadding(0, fpad, 0, 0);
        Picasso.with(this).load(AppSharedPreferences.getInstance(this).getStaticText("logo")).transform(this.transformation).into(aq.id(R.id.aboutus_logo).getImageView());
        aq.id(R.id.aboutus_title).text(AppSharedPreferences.getInstance(this).getStaticText("txt_aboutus"));
        aq.id(R.id.aboutus_description).text(AppSharedPreferences.getInstance(this).getStaticText("txt_application"));

        this.setProgressbarVisibility(true);
        // The request tag is the URL's hashCode as a string, and this activity is the listener.
        // Neither callback reads the tag.
        UtilHttpConnection.getInstance(this).get(String.valueOf(APIs.getAPIAboutUs().hashCode()), APIs.getAPIAboutUs(), this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aboutus_btn_back) {
            if(this.application != null) {
                this.application.setTrackEvent("UI Action","Button Press","Back");
            }
            finish();
        }
    }
    
    private void setProgressbarVisibility(boolean isShow) {
        if(isShow) {
            aq.id(R.id.aboutus_progressbar).visibility(View.VISIBLE);
        } else {
            aq.id(R.id.aboutus_progressbar).visibility(View.GONE);
        }
    }

    private void showAlertDialog(String msg) {
        // Each call replaces the dialog field. The reference is kept so onAlertClick can dismiss
        // the most recent alert.
        this.dialog = Global.showAlertDialog(this, AboutusActivity.this.getString(R.string.app_name), msg, AppSharedPreferences.getInstance(this).getStaticText("txt_ok"), this);
        this.dialog.show();
    }

    @Override
    public void onAlertClick() {
        if(this.dialog != null) {
            this.dialog.dismiss();
        }
        // The field is cleared so a later alert click without a new dialog dismisses nothing.
        this.dialog = null;
    }

    @Override
    public void onHttpSuccess(String tag, String response, AjaxStatus status) {
        this.setProgressbarVisibility(false);
        // Two checks run in turn. The HTTP status must be 200, and the API's own meta code must
        // then also be "200".
        if (status.getCode() == HttpURLConnection.HTTP_OK) {
            // An empty or blank body counts as a system error.
            if (!response.trim().equalsIgnoreCase("")) {
                try {
                    this.json = new JSONParser(response);
                    HashMap<String, Object> json_result = this.json.convertJson2HashMap();
                    
                    HashMap<String, Object> meta = (HashMap<String, Object>) json_result.get("meta");
                    // The code is compared as text through String.valueOf, so a numeric 200 or the
                    // string "200" both pass.
                    if (String.valueOf(meta.get("code")).equalsIgnoreCase("200")) {
                        HashMap<String, Object> data = (HashMap<String, Object>) json_result.get("data");

                        HashMap<String, Object> detail = (HashMap<String, Object>) data.get("detail");
                        HashMap<String, Object> detail2 = (HashMap<String, Object>) data.get("detail2");
                        // Each detail map goes through getTextFormatFromAPI with "1f", then
                        // replacePTag2NewLine, then convertSpan2Font, and finally fromHtml.
                        // Android N and later use the flagged overload with compact mode; earlier
                        // versions use the one-argument form.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            this.aboutus_detail1.setText(Html.fromHtml(Global.convertSpan2Font(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(AboutusActivity.this, detail,"1f"))), Html.FROM_HTML_MODE_COMPACT));
                            this.aboutus_detail2.setText(Html.fromHtml(Global.convertSpan2Font(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(AboutusActivity.this, detail2,"1f"))), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            this.aboutus_detail1.setText(Html.fromHtml(Global.convertSpan2Font(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(AboutusActivity.this, detail,"1f")))) );
                            this.aboutus_detail2.setText(Html.fromHtml(Global.convertSpan2Font(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(AboutusActivity.this, detail2,"1f")))) );
                        }
                    } else {
                        this.showAlertDialog(String.valueOf(meta.get("error_message")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.showAlertDialog(AboutusActivity.this.getString(R.string.alert_system_error));
                }
            } else {
                this.showAlertDialog(AboutusActivity.this.getString(R.string.alert_system_error));
            }
        } else {
            // String.valueOf turns a null error into "null", so the comparison cannot throw. The
            // text "network error", in any case, maps to the localized network message; anything
            // else is shown as given.
            if (String.valueOf(status.getError()).equalsIgnoreCase("network error")) {
                this.showAlertDialog(AboutusActivity.this.getString(R.string.network_error));
            } else {
                this.showAlertDialog(status.getError());
            }
        }
    }

    @Override
    public void onHttpError(String tag, String errorMessage) {
        this.setProgressbarVisibility(false);
        // Uses the same mapping as the non-200 branch: "network error" shows the localized
        // message, and other texts are shown as they are.
        if(errorMessage.equalsIgnoreCase("network error")){
            this.showAlertDialog(AboutusActivity.this.getString(R.string.network_error));
        } else {
            this.showAlertDialog(errorMessage);
        }
    }
}
