/*
 * Shows one introduction image whose height is the screen height left after the status bar and the
 * fixed-size header and button drawables, with a width that follows the downloaded image's own
 * aspect ratio. onCreateView computes that height into the HEIGHT field before the download
 * starts. The download callback reads the field when it later scales the bitmap.
 */
package com.zallebex.android.motherday.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.utils.Global;

public class IntroductionFragment extends Fragment {
    private AQuery aq = null;
    private int template = 0;
    private int position = 0;
    private Bitmap bmp = null;
    private String resource = "";
    /**
     * Target image height in pixels, set in onCreateView and read by the download callback.
     */
    private int HEIGHT = 0;

    /**
     * Returns a new instance for the index, with the intro1 template.
     */
    public static IntroductionFragment newInstance(int index) {
        IntroductionFragment fragment = new IntroductionFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("template", R.drawable.intro1);
        fragment.setArguments(args);
        return fragment;
    }

    public int getShownIndex() {
        return getArguments().getInt("index", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments() != null ? getArguments().getInt("position") : 0;
        template = getArguments() != null ? getArguments().getInt("template") : 0;
        resource = getArguments() != null ? getArguments().getString("resource") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction, container, false);

        // The intro1 template is decoded only to supply the requested width for the download.
        bmp = BitmapFactory.decodeResource(getResources(), template);

        // image height is the screen space left below the status bar, header images and button
        HEIGHT = Global.getScreenHeight(getContext());

        int statusBarHeight = Global.getStatusBarHeight(getContext());
        int normalTopHeight = BitmapFactory.decodeResource(getResources(), R.drawable.first_top).getHeight();
        int headerHeight = BitmapFactory.decodeResource(getResources(), R.drawable.introheader).getHeight();
        int btnHeight = BitmapFactory.decodeResource(getResources(), R.drawable.introbtnoknotext).getHeight();

        int padding = Global.convertDP2PX(20);
        // For example, a 1920px screen with a 75px status bar, drawables 200, 300 and 150 high,
        // and 60px of padding leaves 1920 - 785 = 1135.
        HEIGHT = HEIGHT - (statusBarHeight+normalTopHeight+headerHeight+btnHeight+padding);

        aq = new AQuery(view);
        aq.id(R.id.fragment_intro_frame).getView().setBackgroundColor(Color.TRANSPARENT);

        // Loads the image with memory and file caching on, at the template's width, and passes the
        // result to the callback below.
        aq.id(R.id.fragment_intro_img).image(resource, true, true, bmp.getWidth(), 0, new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // A failed download gives no bitmap; the image is then left unchanged.
                if (bm == null) return;
                int originWidth = bm.getWidth();
                int originHeight = bm.getHeight();
                // This keeps the downloaded image's proportions, so an 800x1000 bitmap with HEIGHT
                // 1135 becomes 800 * 1135 / 1000 = 908 wide, and multiplying before dividing keeps
                // integer precision.
                int scaledWidth = originWidth * HEIGHT / originHeight;

                iv.setImageBitmap(Bitmap.createScaledBitmap(bm, scaledWidth, HEIGHT, false));

                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.invalidate();
            }
        });

        return view;
    }


}
