/*
 * Shows the photo gallery. On creation it clears the photograph badge counter and requests the
 * photography list from the API, then lays out the returned thumbnails in two columns, each half
 * the screen width. Thumbnails load through Picasso with a transformation that scales them to that
 * half width while keeping their aspect ratio. The HTTP listener callbacks hide the progress bar
 * and either render the list or show an alert whose OK button dismisses it. Tapping a thumbnail
 * opens the detail screen with that photo's data map; back, by button or system key, logs an
 * analytics event and finishes.
 */
package com.zallebex.android.motherday;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

@SuppressWarnings("ALL")
public class PhotographyActivity extends AppCompatActivity implements HttpConnectionListener, AlertDialog.AlertDialogListener, View.OnClickListener {

    private AQuery aq;
    private JSONParser json;
    private Dialog dialog = null;
    private MotherDayApplication application;

    /**
     * Resizes each thumbnail to one column's width; it reads halfofscreenwidth when it runs, so
     * that field must be set first.
     */
    private Transformation transformation;
    /**
     * Set once in onCreate before the request is sent, and read by the transformation and by the
     * layout params of every thumbnail.
     */
    private int screenWidth = 0;
    private int halfofscreenwidth = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Track Event
        if(application != null){
            // Logged before finishing, and logged the same way as the on-screen back button.
            application.setTrackEvent("UI Action", "Button Press", "Back");
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photography);

        application = (MotherDayApplication) getApplication();

        screenWidth = Global.getScreenWidth(PhotographyActivity.this);
        // Integer division drops the remainder: a 1081-pixel screen gives two columns of 540
        // pixels.
        halfofscreenwidth = screenWidth / 2;

        transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // Example: a 400 by 300 source on a 540 column gives an aspect ratio of 0.75 and a
                // 540 by 405 bitmap.
                int targetWidth = halfofscreenwidth;

                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                // Picasso requires the source to be recycled when a different bitmap is returned;
                // recycling the returned bitmap itself would leave nothing to draw.
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                // Picasso caches by this key, so it holds the target width, or bitmaps sized for
                // another width are reused.
                return "transformation desiredWidth" + halfofscreenwidth;
            }
        };

        aq = new AQuery(this);

        // init both lays out the title and sends the request, so aq must exist before this call.
        init();

        if(application != null){
            application.setScreenName("Gallery and Royal Screen");
        }

        // Opening the gallery clears its unread count, and the launcher badge is then recomputed
        // from the counters that remain.
        AppSharedPreferences.getInstance(PhotographyActivity.this).resetBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PHOTOGRAPH);
        Global.setAppBadgeCounter(PhotographyActivity.this);
    }

    private void init(){

        // The title text comes from the stored static texts under txt_photograph2 and is rendered
        // as HTML.
        aq.id(R.id.photo_text_title).text(Html.fromHtml(AppSharedPreferences.getInstance(PhotographyActivity.this).getStaticText("txt_photograph2")));

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.navibartop);
        // The title is pushed down by the navigation bar image's height plus 20 pixels so it is
        // not hidden under the bar.
        int height = bitmap.getHeight();
        aq.id(R.id.photo_text_title).getTextView().setPadding(0, height + 20, 0, 0);

        this.aq.id(R.id.photo_btn_back).clicked(this);

        setProgressbarVisibility(true);
        // The request tag is the URL's hash code as text; the response arrives through
        // onHttpSuccess or onHttpError, both of which hide the progress bar shown just above.
        UtilHttpConnection.getInstance(this).get(String.valueOf(APIs.getAPIPhotography().hashCode()), APIs.getAPIPhotography(), this);
    }

    @SuppressWarnings("unchecked")
    private void renderPhotographyList(List<HashMap<String, Object>> photographyList){
        HashMap<String, Object> photographyData;
        HashMap<String, Object> thumb;
        String url;

        // A null list, which is also what a non-list photolist produces, adds no views and leaves
        // both columns empty.
        if(photographyList != null){
            for(int i=0;i<photographyList.size();i++){
                photographyData = photographyList.get(i);
                thumb = (HashMap<String, Object>) photographyData.get("thumb");
                // Only the 2x entry of each thumb map is used as the image URL.
                url = String.valueOf(thumb.get("2x"));

                ImageView imageview = new ImageView(PhotographyActivity.this);
                // Each view is one column wide, with a height that follows the scaled bitmap and a
                // 5-pixel gap below it.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(halfofscreenwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.setMargins(0, 0, 0, 5);
                imageview.setLayoutParams(p);
                imageview.setBackgroundColor(Color.WHITE);

                Picasso.with(this)
                        .load(url)
                        .transform(transformation)
                        .placeholder(R.drawable.preload)
                        .error(R.drawable.preload)
                        .into(imageview);

                // save the photo data to the view tag of imageview
                imageview.setTag(photographyData);

                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // get the photo data
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> data = (HashMap<String, Object>) v.getTag();

                        // Track Event
                        if(application != null){
                            application.setTrackEvent("UI Action", "Touch Image", "Gallery and Royal Id : "+data.get("id"));
                        }

                        // The tag holds the list entry's own map, so the detail screen receives
                        // every field that entry had.
                        Global.openPhotographyDetailActivity(PhotographyActivity.this, data);
                    }
                });

                // Even indexes go to the left column and odd ones to the right, so items 0, 2, 4
                // stack on the left and 1, 3, 5 on the right.
                if(i % 2 == 0){
                    ((LinearLayout) aq.id(R.id.photo_column_list_1).getView()).addView(imageview);
                } else {
                    ((LinearLayout) aq.id(R.id.photo_column_list_2).getView()).addView(imageview);
                }
            }
        }
    }

    /**
     * Toggles between VISIBLE and GONE, so the hidden bar takes no layout space.
     */
    private void setProgressbarVisibility(boolean show){
        if (show) {
            this.aq.id(R.id.photo_progressbar).visibility(View.VISIBLE);
        } else {
            this.aq.id(R.id.photo_progressbar).visibility(View.GONE);
        }
    }

    private void showAlertDialog(String message){
        // The dialog is kept in a field so onAlertClick can dismiss it; a second alert overwrites
        // that reference.
        dialog = Global.showAlertDialog(PhotographyActivity.this, this.getString(R.string.app_name), message, AppSharedPreferences.getInstance(PhotographyActivity.this).getStaticText("txt_ok"), this);
        dialog.show();
    }

    @Override
    public void onAlertClick() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /*
     --------------------------------------------------
                UtilHttpConnection HttpConnection Listener
     --------------------------------------------------
     */
    @Override
    public void onHttpSuccess(String tag, String result, AjaxStatus status) {

        // Hidden first so the bar goes away whatever the outcome below.
        setProgressbarVisibility(false);

        // The http request has succeeded
        if (status.getCode() == HttpURLConnection.HTTP_OK) {

            // An empty or blank body counts as a system error rather than as an empty gallery.
            if (!result.trim().equalsIgnoreCase("")) {
                try {
                    json = new JSONParser(result);
                    HashMap<String, Object> collectionData = json.convertJson2HashMap();

                    HashMap<String, Object> meta = (HashMap<String, Object>) collectionData.get("meta");
                    // The server's own status sits in meta.code; any value but 200 shows
                    // meta.error_message in the alert.
                    if (String.valueOf(meta.get("code")).equalsIgnoreCase("200")) {
                        HashMap<String, Object> data = (HashMap<String, Object>) collectionData.get("data");
                        try{
                            // A photolist that is not a list is caught below and renders nothing,
                            // with no alert shown.
                            List<HashMap<String, Object>> photolist = (List<HashMap<String, Object>>) data.get("photolist");
                            renderPhotographyList(photolist);
                        } catch (ClassCastException e) {
                            renderPhotographyList(null);
                        }
                    } else {
                        // Error
                        showAlertDialog(String.valueOf(meta.get("error_message")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON shows the generic system error message rather than the
                    // parser's message.
                    showAlertDialog(this.getString(R.string.alert_system_error));
                }
            } else {
                // result is empty
                showAlertDialog(this.getString(R.string.alert_system_error));
            }
        } else {

            // The error text network error is swapped for the localized network message; any other
            // error text is shown as it is.
            if (String.valueOf(status.getError()).equalsIgnoreCase("network error")) {
                showAlertDialog(this.getString(R.string.network_error));
            } else {
                showAlertDialog(status.getError());
            }
        }
    }

    @Override
    public void onHttpError(String tag, String error) {
        setProgressbarVisibility(false);

        // Uses the same mapping as the non-200 branch of onHttpSuccess.
        if (error.equalsIgnoreCase("network error")) {
            showAlertDialog(this.getString(R.string.network_error));
        } else {
            showAlertDialog(error);
        }
    }

    /*
     --------------------------------------------------
                    onClickListener
     --------------------------------------------------
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Does the same as the system back key in onBackPressed.
            case R.id.photo_btn_back:

                // Track Event
                if(application != null){
                    application.setTrackEvent("UI Action", "Button Press", "Back");
                }

                finish();
                break;
        }
    }

}
