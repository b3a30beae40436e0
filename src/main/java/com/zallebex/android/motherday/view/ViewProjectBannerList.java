/*
 * Builds a titled, swipeable banner carousel from a list of result maps, with one BannerFragment
 * per entry and a circle page indicator. init sizes the pager to the home_banner drawable's
 * proportions at screen width and connects the adapter. A page-change listener records the
 * selected page in image_position; setAutoScroll reads it to advance one page or wrap back to the
 * first. The context must be an AppCompatActivity, since its support fragment manager hosts the
 * fragments.
 */
package com.zallebex.android.motherday.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.adapter.ViewPagerAdapter;
import com.zallebex.android.motherday.fragments.BannerFragment;
import com.zallebex.android.motherday.utils.Global;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewProjectBannerList extends RelativeLayout {

    private View v = null;
    private AQuery aq = null;
    private LayoutInflater vi = null;
    private String title = "";
    /**
     * Index of the page last reported by onPageSelected; it starts at 0 to match
     * setCurrentItem(0).
     */
    private int image_position = 0;
    private Context context;
    private List<HashMap<String, Object>> resultList;

    private ViewPager project_pager;
    private ViewPagerAdapter adapter;
    private CirclePageIndicator project_indicator;
    private List<Fragment> fragments;
    private Bundle param;

    public ViewProjectBannerList(Context context ,String title, List<HashMap<String, Object>> resultList) {
        super(context);

        this.title = title;
        this.context = context;
        this.resultList = resultList;

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.view_bannerlist, null);

        init();

        addView(v);
    }

    private void init(){
        aq = new AQuery(v);

        aq.id(R.id.project_text_title).text(title);
        aq.id(R.id.project_text_title).getTextView().setVisibility(VISIBLE);
        // Top padding is the navibartop drawable's pixel height plus 20 raw pixels; bottom padding
        // is 10 dp converted to pixels.
        aq.id(R.id.project_text_title).getTextView().setPadding(0, BitmapFactory.decodeResource(context.getResources(), R.drawable.navibartop).getHeight() + 20, 0, Global.convertDP2PX(10));

        project_pager = (ViewPager) aq.id(R.id.bannerlist_pager).getView();
        project_indicator = (CirclePageIndicator) aq.id(R.id.bannerlist_indicator).getView();

        Bitmap mapframe = BitmapFactory.decodeResource(getResources(), R.drawable.home_banner);

        int width = Global.getScreenWidth(context);
        // For example, a 1080-pixel screen and a 1000x500 banner drawable give a pager 540 pixels
        // tall.
        int height = (int) (width * ((double) mapframe.getHeight() / mapframe.getWidth()));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // BELOW keeps the pager under the title text, whatever height the padding gives the title.
        params.addRule(RelativeLayout.BELOW, R.id.project_text_title);
        project_pager.setLayoutParams(params);

        // With an empty list, no fragments or adapter are created and the pager and indicator keep
        // their layout visibility.
        if (resultList.size() > 0) {
            fragments = new ArrayList<>();
            for (int i = 0; i < resultList.size(); i++) {
                // Each entry must hold an "img" map. Its "4x" value becomes the fragment's
                // resource, and a missing key arrives as the text "null".
                HashMap<String, Object> img = (HashMap<String, Object>) resultList.get(i).get("img");
                param = new Bundle();
                param.putInt("position", i);
                // BannerFragment receives the home_banner drawable id under "template", alongside
                // the page index.
                param.putInt("template", R.drawable.home_banner);
                param.putString("resource", String.valueOf(img.get("4x")));
                fragments.add(Fragment.instantiate(context, BannerFragment.class.getName(), param));
            }

            adapter = new ViewPagerAdapter(((AppCompatActivity) context).getSupportFragmentManager(), fragments, null);
            project_pager.setAdapter(adapter);

            project_pager.setCurrentItem(0);

            // The indicator needs the pager to have its adapter already, so this call follows
            // setAdapter.
            project_indicator.setViewPager(project_pager);
            project_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    image_position = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) { }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            });

            project_pager.setVisibility(VISIBLE);
            project_indicator.setVisibility(VISIBLE);
        }
    }

    /**
     * Each call moves one page forward with animation, and after the last page jumps back to page
     * 0 without it. With 3 banners, position 2 gives 3 >= 3 and wraps; position 0 moves to 1.
     * Because it reads image_position, pages the user swiped to are counted too.
     */
    public void setAutoScroll(){
        if (image_position + 1 >= resultList.size()){
            project_pager.setCurrentItem(0, false);
        } else {
            project_pager.setCurrentItem(image_position + 1, true);
        }
    }
}
