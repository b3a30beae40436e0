/*
 * Shows one gallery photo at full width with its caption, its source-book line and a share button.
 * onCreate deserializes the photo map from the data extra and takes out its img, caption and
 * refbook sub-maps. init then loads the image, chooses which text blocks are visible from the
 * template value, and fills the texts in the stored language. The back button logs an analytics
 * event and finishes; the share text logs one and opens the share screen with the photo map.
 */
package com.zallebex.android.motherday;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;
import com.zallebex.android.motherday.widgets.SukhumvitHTMLTextView;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class PhotographyDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private AQuery aq;

    private Bundle extras;

    /**
     * The photo map and its three sub-maps are all set in onCreate before init reads them.
     */
    private HashMap<String, Object> data;
    private HashMap<String, Object> imageSet;
    private HashMap<String, Object> captionSet;
    private HashMap<String, Object> refbookSet;

    private MotherDayApplication application;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Track Event
        if(application != null){
            application.setTrackEvent("UI Action", "Button Press", "Back");
        }

        finish();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photography_detail);

        application = (MotherDayApplication) getApplication();

        extras = getIntent().getExtras();
        // The map arrives serialized as a byte array under the data extra and is turned back into
        // a HashMap here.
        data = (HashMap<String, Object>) SerializerObject.deserializeObject((byte[]) extras.get("data"));

        imageSet = (HashMap<String, Object>) data.get("img");
        captionSet = (HashMap<String, Object>) data.get("caption");
        // The source book's sub-map, read later by its th or en key.
        refbookSet = (HashMap<String, Object>) data.get("refbook");

        aq = new AQuery(this);

        init();

        if(application != null){
            application.setScreenName("Gallery and Royal Detail Screen");
        }
    }

    private void init(){

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.navibartop);
        int height = bitmap.getHeight();
        // Pads the image frame down by the navigation bar image's height so the photo starts below
        // the bar.
        aq.id(R.id.photodetail_img_frame).getView().setPadding(0,height,0,0);

        // The spacer is made exactly as tall as the share-story shadow image.
        aq.id(R.id.photodetail_space).getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapFactory.decodeResource(getResources(), R.drawable.photosharestoryshadow).getHeight()));

        setProgressbarVisibility(true);
        // Loads the 2x image with AQuery's memory and file caches at screen width; the callback
        // hides the progress bar whether or not a bitmap came back.
        aq.id(R.id.photodetail_img).image(String.valueOf(imageSet.get("2x")), true, true, Global.getScreenWidth(this), 0, new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

                // the bitmap is null when the image could not be loaded
                if (bm != null) {
				/* Resize Bitmap */
                    int targetWidth = Global.getScreenWidth(PhotographyDetailActivity.this);
                    // Example: a 1000 by 500 image on a 1080-pixel screen gives an aspect ratio of
                    // 0.5 and a 1080 by 540 bitmap.
                    double aspectRatio = (double) bm.getHeight() / (double) bm.getWidth();
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    bm = Bitmap.createScaledBitmap(bm, targetWidth, targetHeight, false);

                    iv.setImageBitmap(bm);
                    // The bitmap already has the view's width and the image's proportions, so
                    // FIT_XY does not distort it.
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.invalidate();
                }

                setProgressbarVisibility(false);
            }
        });

        aq.id(R.id.photodetail_text_title).text(Global.replacePTag2NewLine2(AppSharedPreferences.getInstance(this).getStaticText("txt_photograph2")));
        aq.id(R.id.photodetail_text_sentshare).text(AppSharedPreferences.getInstance(this).getStaticText("txt_sendshared"));

        // Template 0 shows only the share box: the caption, the source book and the divider are
        // hidden, and the box background is removed.
        if(String.valueOf(data.get("template")).equalsIgnoreCase("0")){
			    /*
			     *  Template 0
					เห็นแค่ SHARE --> ไม่เห็น share เรื่อง -> caption tf, refbook 
			     */
            // gone text detail
            aq.id(R.id.photodetail_detail1).getView().setVisibility(View.GONE);
            // gone refbook
            aq.id(R.id.photodetail_refbook).getView().setVisibility(View.GONE);
            // gone line_detail
            aq.id(R.id.photodetail_view_line).getView().setVisibility(View.GONE);
            // remove share story box background
            aq.id(R.id.photodetail_detail_frame).getView().setBackgroundResource(0);
        } else if(String.valueOf(data.get("template")).equalsIgnoreCase("1") || String.valueOf(data.get("template")).equalsIgnoreCase("3")) {
			    /*
			     *  Template 1,3
				   ไม่เห็น caption tf -> share เรื่อง, refbook 
			    */
            aq.id(R.id.photodetail_detail1).getView().setVisibility(View.GONE);
            // Templates 1 and 3 hide only the caption.
            aq.id(R.id.photodetail_refbook).getView().setVisibility(View.VISIBLE);
            aq.id(R.id.photodetail_view_line).getView().setVisibility(View.VISIBLE);

        } else {
			    /*
			     * Other templates
			     */
            aq.id(R.id.photodetail_detail1).getView().setVisibility(View.VISIBLE);
            // Any other template, including a missing one that reads as null, shows the caption,
            // the source book and the divider.
            aq.id(R.id.photodetail_refbook).getView().setVisibility(View.VISIBLE);
            aq.id(R.id.photodetail_view_line).getView().setVisibility(View.VISIBLE);
        }

        // Android N and later use the two-argument fromHtml with compact mode; older versions have
        // only the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            ((SukhumvitHTMLTextView) aq.id(R.id.photodetail_detail1).getView()).setText(Html.fromHtml(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(this, captionSet, "1f")), Html.FROM_HTML_MODE_COMPACT));
        } else {
            ((SukhumvitHTMLTextView) aq.id(R.id.photodetail_detail1).getView()).setText(Html.fromHtml(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(this, captionSet, "1f"))));
        }

        // The source-book line uses the th name for Thai and the en name for any other language;
        // unless refbookshow is 1 it is hidden, even when the template block above made it
        // visible.
        if(AppSharedPreferences.getInstance(PhotographyDetailActivity.this).getLanguage().equalsIgnoreCase("th")){
            if(String.valueOf(data.get("refbookshow")).equalsIgnoreCase("1")){
                aq.id(R.id.photodetail_refbook).text(Html.fromHtml(Global.replacePTag2NewLine(AppSharedPreferences.getInstance(PhotographyDetailActivity.this).getStaticText("formbookname")+" "+refbookSet.get("th"))));
            } else {
                aq.id(R.id.photodetail_refbook).getTextView().setVisibility(View.GONE);
            }
        } else {
            if(String.valueOf(data.get("refbookshow")).equalsIgnoreCase("1")){
                aq.id(R.id.photodetail_refbook).text(Html.fromHtml(Global.replacePTag2NewLine(AppSharedPreferences.getInstance(PhotographyDetailActivity.this).getStaticText("formbookname")+" "+refbookSet.get("en"))));
            } else {
                aq.id(R.id.photodetail_refbook).getTextView().setVisibility(View.GONE);
            }
        }


        // The share text is made clickable as well, and onClick tells the two apart by view id.
        this.aq.id(R.id.photodetail_btn_back).clicked(this);
        this.aq.id(R.id.photodetail_text_sentshare).clicked(this);
    }


    private void setProgressbarVisibility(boolean show){
        if (show) {
            this.aq.id(R.id.photodetail_progressbar).visibility(View.VISIBLE);
        } else {
            this.aq.id(R.id.photodetail_progressbar).visibility(View.GONE);
        }
    }

	/*
	 --------------------------------------------------
				onClickListener
	 --------------------------------------------------
	 */
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photodetail_btn_back:

                // Track Event
                if(application != null){
                    application.setTrackEvent("UI Action", "Button Press", "Back");
                }

                finish();
                break;
            case R.id.photodetail_text_sentshare:

                // Track Event
                if(application != null){
                    // The photo id is included in the event label, so each share can be traced to
                    // a photo.
                    application.setTrackEvent("UI Action", "Button Press", "Share Gallery and Royal Id : "+data.get("id"));
                }

                // Passes the whole photo map along with the photography share type; the case then
                // falls through into default, which only breaks.
                Global.openSendShareActivity(PhotographyDetailActivity.this, 0, data, Global.TYPE_SHARE_PHOTOGRAPHY);
            default:
                break;
        }
    }
}
