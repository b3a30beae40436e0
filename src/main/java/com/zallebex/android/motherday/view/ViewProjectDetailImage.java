/*
 * Shows one project-detail image at full screen width, loaded asynchronously from a URL held in
 * the data map. For template "3", the "2x" entry is itself a map of per-language URLs, and a tap
 * on the image opens the map app at the given location. For other templates, "2x" is the URL
 * itself. With no usable URL, the preload image is hidden and nothing is requested.
 */
package com.zallebex.android.motherday.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;

import java.util.HashMap;

public class ViewProjectDetailImage extends RelativeLayout {

    private View v = null;
    private AQuery aq = null;
    private LayoutInflater vi = null;
    private String template = "";
    private String location = "";
    private String imgPath = "";
    private HashMap<String, Object> data;
    private Context context;

    public ViewProjectDetailImage(Context context ,String template, HashMap<String, Object> data, String location) {
        super(context);

        this.data = data;
        this.context = context;
        this.template = template;
        this.location = location;

        // Template "3" requires "2x" to be a map, or the cast throws ClassCastException. A missing
        // language entry becomes the text "null", which init treats as no image.
        if (template.equalsIgnoreCase("3")) {
            HashMap<String, Object> img_size = (HashMap<String, Object>) this.data.get("2x");
            if (AppSharedPreferences.getInstance(context).getLanguage().equalsIgnoreCase("th")) {
                imgPath = String.valueOf(img_size.get("th"));
            } else {
                imgPath = String.valueOf(img_size.get("en"));
            }
        } else {
            imgPath = String.valueOf(data.get("2x"));
        }

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.view_projectdetail_image, null);

        init();

        addView(v);
    }

    private void init(){
        aq = new AQuery(v);

        if (!imgPath.equalsIgnoreCase("") && !imgPath.equalsIgnoreCase("null")) {
            // The two true flags turn on AQuery's memory and file caching. The screen width is the
            // target width for downsampling, and 0 means no fallback image.
            aq.id(R.id.view_image).image(imgPath, true, true, Global.getScreenWidth(context), 0, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // A failed download gives no bitmap; the image is then left unchanged.
                    if (bm == null) return;
                    int width = Global.getScreenWidth(context);
                    // Rescales to screen width, keeping the downloaded aspect ratio: a 600x400
                    // bitmap on a 1080-pixel screen becomes 1080x720.
                    int height = (int) (width * ((double) bm.getHeight() / bm.getWidth()));
                    iv.setImageBitmap(Bitmap.createScaledBitmap(bm, width, height, false));
                    // The bitmap already has the target proportions, so FIT_XY only makes it fill
                    // the view.
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.invalidate();
                }
            });
            if (template.equalsIgnoreCase("3")) {
                aq.id(R.id.view_image).clicked(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Coordinates are split on the comma and passed as latitude, then
                        // longitude, with an empty place label.
                        if (!location.equalsIgnoreCase("") && !location.equalsIgnoreCase(",") && !location.equalsIgnoreCase("null")) {
                            String[] locationarr = location.split(",");
                            Global.startGoogleMap(context, locationarr[0], locationarr[1] , "");
                        }
                    }
                });
            }
        } else {
            aq.id(R.id.view_image_preload).getImageView().setVisibility(GONE);
        }

    }
}
