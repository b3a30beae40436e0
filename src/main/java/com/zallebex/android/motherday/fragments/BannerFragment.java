/*
 * Shows one banner image in a frame that spans the screen width with the aspect ratio of the
 * home_banner drawable. The template is decoded in onCreateView and kept in a field. The download
 * callback, which may run later, reuses those dimensions to scale the fetched image to the same
 * frame size.
 */
package com.zallebex.android.motherday.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.utils.Global;

public class BannerFragment extends Fragment {
    private AQuery aq = null;
    private int template = 0;
    private int position = 0;
    private Bitmap bmp = null;
    private String resource = "";

    /**
     * Returns a new instance for the index, sized by the home banner template.
     */
    public static BannerFragment newInstance(int index) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("template", R.drawable.home_banner);
        fragment.setArguments(args);
        return fragment;
    }

    public int getShownIndex() {
        return getArguments().getInt("index", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields the Bundle defaults, position 0 and resource null, which is the
        // case for an instance from newInstance, since it stores only index and template.
        position = getArguments() != null ? getArguments().getInt("position") : 0;
        template = getArguments() != null ? getArguments().getInt("template") : 0;
        resource = getArguments() != null ? getArguments().getString("resource") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction, container, false);

        // The template resource is decoded to learn the target aspect ratio.
        bmp = BitmapFactory.decodeResource(getResources(), template);

        // frame takes full screen width with the template's aspect ratio
        final int sw = Global.getScreenWidth(getContext());
        // For example, a 720x360 template on a 1080px-wide screen gives sh = 1080 * (360 / 720) =
        // 540, and the double division keeps the fraction until the final truncation.
        final int sh = (int)(sw * ((double)bmp.getHeight() / (double)bmp.getWidth()));

        aq = new AQuery(view);
        aq.id(R.id.fragment_intro_frame).getView().setLayoutParams(new RelativeLayout.LayoutParams(sw, sh));


        // Loads the image at resource with memory and file caching on, requested at the template's
        // width, and passes the result to the callback below.
        aq.id(R.id.fragment_intro_img).image(resource, true, true, bmp.getWidth(), 0, new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // A failed download gives no bitmap, and scaling to full screen width can exhaust
                // memory; the image is then left unchanged.
                if (bm == null) return;
                try {
                    int sw = Global.getScreenWidth(getActivity());
                    // The height comes from the template's ratio, not the downloaded image's, so
                    // the fetched bitmap is stretched to exactly the frame size computed in
                    // onCreateView.
                    int sh = (int)(sw * ((double)bmp.getHeight() / (double)bmp.getWidth()));
                    iv.setImageBitmap(Bitmap.createScaledBitmap(bm, sw, sh, false));
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.invalidate();
                }catch (OutOfMemoryError e){

                }
            }
        });

        return view;
    }


}
