/*
 * Shows one speech entry from a serialized map in the fragment's "data" argument: a title, an
 * optional reference-book line, two HTML detail blocks and an image pager. The first image's "2x"
 * URL is downloaded on a background thread. Its bitmap only sizes the pager to the screen width at
 * the image's aspect ratio. After that, every image URL becomes a BannerFragment page and a circle
 * indicator is added. Selecting a page updates image_position and broadcasts it with the
 * fragment's position. onDestroyView clears aq and the pager, and the download path checks both
 * before touching views.
 */
package com.zallebex.android.motherday.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.adapter.ViewPagerAdapter;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;
import com.zallebex.android.motherday.widgets.SukhumvitHTMLTextView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpeechDetailFragment extends Fragment {
    private AQuery aq = null;
    private CirclePageIndicator fragment_speechdetail_indicator;
    private ViewPagerAdapter adapter;
    private List<Fragment> fragments;
    private ViewPager fragment_speechdetail_pager;
    private Bundle param;
    private List<HashMap<String, Object>> imageList = null;
    /**
     * Stays -1 until onCreate reads it from the arguments; getShownIndex returns it and every
     * page-selection broadcast carries it.
     */
    private int position = -1;
    private HashMap<String, Object> data;

    /**
     * Sent on each page selection with int extras "position" (the fragment's index) and
     * "image_position" (the selected page).
     */
    public static final String BROADCAST_ACTION = "com.zallebex.android.motherday.fragments.broadcast";

    /**
     * Selected image page, starting at 0: onPageSelected updates it, and setImage2ViewPager moves
     * the pager back to it when the adapter is built.
     */
    private int image_position = 0;

    /**
     * Returns a new instance for the index, stored as its position too.
     */
    public static SpeechDetailFragment newInstance(int index) {
        SpeechDetailFragment fragment = new SpeechDetailFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("position", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns -1 before onCreate, or when the arguments hold no "position".
     */
    public int getShownIndex() {
        return position;
    }

    public int getImagePosition() {
        return image_position;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these cleared, initViewPager and its UI-thread runnable find null and skip their
        // view updates once the view is gone.
        aq = null;
        fragment_speechdetail_pager = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate reads "position" and "data". Arguments built through newInstance alone hold no
        // "data", so a null byte array goes to the deserializer and data stays null.
        position = getArguments().getInt("position", -1);
        data = getArguments() != null ? (HashMap<String, Object>) SerializerObject.deserializeObject(getArguments().getByteArray("data")) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_speechdetail2, container, false);
        aq = new AQuery(view);

        // Top padding is navibartop's decoded height in pixels; the scroll frame's bottom padding
        // adds two drawable heights, e.g. 10 px of shadow plus 90 px of navigatebgpage gives 100
        // px.
        aq.id(R.id.fragment_speechdetail_logo).getImageView().setImageResource(0);
        aq.id(R.id.fragment_speechdetail_logo).getImageView()
                .setPadding(0, BitmapFactory.decodeResource(getResources(), R.drawable.navibartop).getHeight(), 0, 0);
        aq.id(R.id.fragment_speechdetail_scroll_frame).getView().setPadding(0, 0, 0,
                BitmapFactory.decodeResource(getResources(), R.drawable.photosharestoryshadow).getHeight() + BitmapFactory
                        .decodeResource(getResources(), R.drawable.navigatebgpage).getHeight());

        fragment_speechdetail_pager = (ViewPager) aq.id(R.id.fragment_speechdetail_pager).getView();

        // Without data (a fragment from newInstance alone) the page stays empty. Otherwise caption,
        // details, details2 and refbook must all be present in data. caption is used on every path,
        // and refbook is used whenever refbookshow is "1".
        if (data == null) return view;
        HashMap caption = (HashMap) data.get("caption");
        HashMap details = (HashMap) data.get("details");
        HashMap details2 = (HashMap) data.get("details2");
        HashMap refbook = (HashMap) data.get("refbook");
        // imageList must not be null here; each entry is a map whose "2x" value is used as an
        // image URL.
        imageList = (List<HashMap<String, Object>>) data.get("img");

        if (imageList.size() > 0) {
            // String.valueOf turns a missing or null "2x" into the text "null", which the next
            // check treats like an empty path and hides the pager.
            String imagePath = String.valueOf(imageList.get(0).get("2x"));
            if (!imagePath.equalsIgnoreCase("") && !imagePath.equalsIgnoreCase("null")) {
                // Only the first image is downloaded, and its size sets the height for all pages.
                // The pager stays visible but has no adapter until the download finishes; if it
                // fails, nothing more happens.
                getBitmapFromURL(imagePath);
            } else {
                fragment_speechdetail_pager.setVisibility(View.GONE);
            }
        } else {
            fragment_speechdetail_pager.setVisibility(View.GONE);
        }

        // Any stored language other than "th", including a different case of another code, reads
        // the "en" keys.
        if (AppSharedPreferences.getInstance(getContext()).getLanguage()
                .equalsIgnoreCase("th")) {
            aq.id(R.id.fragment_speechdetail_title).text(String.valueOf(caption.get("th")));
            // Compared as text, so both an Integer 1 and the String "1" match, while "01" or a
            // missing key hides the reference line.
            if (String.valueOf(data.get("refbookshow")).equalsIgnoreCase("1")) {
                // The line is the static "refbookspeech" text, a space and the localized refbook
                // value, run through Global.replacePTag2NewLine before Html.fromHtml parses it.
                aq.id(R.id.fragment_speechdetail_refbook).text(Html.fromHtml(
                        Global.replacePTag2NewLine(AppSharedPreferences.getInstance(getContext()).getStaticText("refbookspeech") + " "
                                + refbook.get("th"))));
            } else {
                aq.id(R.id.fragment_speechdetail_refbook).getTextView().setVisibility(View.GONE);
            }
        } else {
            aq.id(R.id.fragment_speechdetail_title).text(String.valueOf(caption.get("en")));
            if (String.valueOf(data.get("refbookshow")).equalsIgnoreCase("1")) {
                aq.id(R.id.fragment_speechdetail_refbook).text(Html.fromHtml(
                        Global.replacePTag2NewLine(AppSharedPreferences.getInstance(getContext()).getStaticText("refbookspeech") + " "
                                + refbook.get("en"))));
            } else {
                aq.id(R.id.fragment_speechdetail_refbook).getTextView().setVisibility(View.GONE);
            }
        }

        // The flags overload of Html.fromHtml exists from Android N; compact mode separates block
        // elements with single line breaks, and older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((SukhumvitHTMLTextView) aq.id(R.id.fragment_speechdetail_detail1).getView()).setText(
                    Html.fromHtml(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(getActivity(), details, "1f")),
                            Html.FROM_HTML_MODE_COMPACT));
            ((SukhumvitHTMLTextView) aq.id(R.id.fragment_speechdetail_detail2).getView()).setText(
                    Html.fromHtml(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(getActivity(), details2, "1f")),
                            Html.FROM_HTML_MODE_COMPACT));
        } else {
            ((SukhumvitHTMLTextView) aq.id(R.id.fragment_speechdetail_detail1).getView())
                    .setText(Html.fromHtml(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(getActivity(), details, "1f"))));
            ((SukhumvitHTMLTextView) aq.id(R.id.fragment_speechdetail_detail2).getView())
                    .setText(Html.fromHtml(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(getActivity(), details2, "1f"))));
        }

        return view;
    }

    /**
     * Runs on the download thread. It hops to the UI thread and checks aq and the pager again
     * there, because the view may be destroyed while the image loads. If the fragment is detached,
     * getActivity() returns null: the NullPointerException of the hop is swallowed, and the posted
     * work does nothing.
     */
    private void initViewPager(final Bitmap bmp) {
        if (aq != null) {
            if (fragment_speechdetail_pager != null) {
                try {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() == null) return;

                            // Scale the pager to the screen width, keeping the image's aspect ratio
                            int width = Global.getScreenWidth(getActivity());
                            // Multiplying before dividing leaves truncation to the final step:
                            // width 1080 and an 800x600 bitmap give 1080*600/800 = 810.
                            int height = (width * bmp.getHeight()) / bmp.getWidth();

                            // Each params object must match the layout type of its view's parent,
                            // so the frame and the pager get different classes with the same size.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                            params.setMargins(0, 0, 0, 0);

                            // Any exception while resizing or building pages is swallowed, leaving
                            // whatever was already applied in place.
                            try {
                                if (aq != null)
                                    aq.id(R.id.fragment_speechdetail_pager_frame).getView().setLayoutParams(params);

                                if (fragment_speechdetail_pager != null) {
                                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, height);
                                    fragment_speechdetail_pager.setLayoutParams(params2);
                                    // Opaque light grey behind the images.
                                    fragment_speechdetail_pager.setBackgroundColor(0xffcccccc);
                                    // Pages are built here, on the UI thread, only after the pager
                                    // has its final size.
                                    setImage2ViewPager();
                                }

                            } catch (Exception e) {
                            }

                        }

                    });
                } catch (NullPointerException e) {
                }
            }
        }
    }

    /**
     * Runs once per successful download. It builds one BannerFragment per imageList entry and sets
     * the adapter. It then adds a new CirclePageIndicator to the bottom centre of the frame and
     * registers a page listener. Nothing happens if aq is cleared or imageList is null or empty.
     */
    private void setImage2ViewPager() {
        if (aq != null) {
            if (imageList != null) {
                if (imageList.size() > 0) {

                    fragments = new ArrayList<Fragment>();
                    for (int i = 0; i < imageList.size(); i++) {
                        HashMap<String, Object> imgObject = imageList.get(i);
                        // The param field is replaced for each image, so every page fragment gets
                        // its own Bundle as its arguments.
                        param = new Bundle();
                        param.putInt("position", 0);
                        param.putInt("template", R.drawable.speechviewimage);
                        // String.valueOf passes a missing "2x" on as the text "null"; only the
                        // first entry was checked in onCreateView.
                        param.putString("resource", String.valueOf(imgObject.get("2x")));
                        fragments.add(Fragment.instantiate(getContext(), BannerFragment.class.getName(), param));
                    }

                    // The child fragment manager ties the page fragments to this fragment rather
                    // than to the activity.
                    adapter = new ViewPagerAdapter(getChildFragmentManager(), fragments, null);
                    fragment_speechdetail_pager.setAdapter(adapter);
                    // On the first build image_position is still 0, so the first page shows.
                    fragment_speechdetail_pager.setCurrentItem(image_position);

                    fragment_speechdetail_indicator = new CirclePageIndicator(getActivity());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    fragment_speechdetail_indicator.setLayoutParams(params);
                    // 5 dp on each side, converted to pixels by Global.
                    fragment_speechdetail_indicator.setPadding(Global.convertDP2PX(5), Global.convertDP2PX(5), Global.convertDP2PX(5),
                            Global.convertDP2PX(5));
                    fragment_speechdetail_indicator.setFillColor(ContextCompat.getColor(getContext(), R.color.blue));
                    fragment_speechdetail_indicator.setStrokeColor(ContextCompat.getColor(getContext(), R.color.blue));
                    fragment_speechdetail_indicator.setViewPager(fragment_speechdetail_pager);
                    fragment_speechdetail_indicator.setVisibility(View.VISIBLE);
                    ((RelativeLayout) aq.id(R.id.fragment_speechdetail_pager_frame).getView()).addView(fragment_speechdetail_indicator);

                    fragment_speechdetail_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) {
                            // Kept so getImagePosition reports the page the user is on.
                            image_position = position;

                            Intent intent = new Intent(BROADCAST_ACTION);
                            // The listener's position parameter shadows the field, so the
                            // fragment's own index is read through SpeechDetailFragment.this.
                            intent.putExtra("position", SpeechDetailFragment.this.position);
                            intent.putExtra("image_position", image_position);
                            getActivity().sendBroadcast(intent);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                }
            }
        }
    }

    /**
     * Starts a new thread per call. A non-null decoded bitmap goes to initViewPager, still on that
     * thread. A malformed URL, an IO error or data that decodes to null ends the thread silently,
     * and the pager gets no pages.
     */
    private void getBitmapFromURL(final String src) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(src);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);

                    if (bitmap != null) {
                        initViewPager(bitmap);
                    }

                } catch (IOException e) {
                } catch (Exception ex) {
                }
            }
        }).start();
    }

}
