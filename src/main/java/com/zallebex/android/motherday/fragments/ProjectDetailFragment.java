/*
 * Builds a project detail page by appending one view per entry of a deserialized data map into a
 * LinearLayout. onCreate restores the map from serialized bytes in the arguments. onCreateView
 * pads the container by the bar images, then appends the body rows in order, each chosen by its
 * "template" code. After them come alternating-color expandable topic rows from the optional
 * "option" map and a closing dash-line image. Topics and the dash line are added only when the
 * body list has at least one row.
 */
package com.zallebex.android.motherday.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;
import com.zallebex.android.motherday.view.ViewMap;
import com.zallebex.android.motherday.view.ViewProjectDetailImage;
import com.zallebex.android.motherday.view.ViewProjectDetailTextDetail;
import com.zallebex.android.motherday.view.ViewProjectDetailTextExpandable;
import com.zallebex.android.motherday.view.ViewProjectDetailTextTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectDetailFragment extends Fragment {
    private AQuery aq = null;
    /**
     * Page content restored in onCreate, or null when the arguments are absent.
     */
    private HashMap<String,Object> data;

    /**
     * Rows are taken from data on each onCreateView, and topicList is an empty list rather than
     * null when there is no option map.
     */
    private List<HashMap<String,Object>> bodyList = null;
    private List<HashMap<String,Object>> topicList = null;

    /**
     * Returns a new instance for the index.
     */
    public static ProjectDetailFragment newInstance(int index) {
        ProjectDetailFragment fragment = new ProjectDetailFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public int getShownIndex() {
        return getArguments().getInt("index", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is read from serialized bytes under the "data" key, while newInstance itself
        // stores only the index.
        data = (getArguments() != null) ? ((HashMap<String,Object>) SerializerObject.deserializeObject(getArguments().getByteArray("data"))) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_projectdetail, container, false);

        aq = new AQuery(view);

        // Bottom padding is the sum of the photosharestoryshadow and navigatebgpage drawable
        // heights, and top padding is the navibartop height, so the content is inset by those
        // images' pixel sizes.
        int padding = 0;
        padding = BitmapFactory.decodeResource(getResources(), R.drawable.photosharestoryshadow).getHeight();
        padding += BitmapFactory.decodeResource(getResources(), R.drawable.navigatebgpage).getHeight();
        aq.id(R.id.fragment_projectdetail_content_frame).getView()
                .setPadding(0,
                            BitmapFactory.decodeResource(getResources(), R.drawable.navibartop).getHeight(),
                            0,
                            padding);

        // Without data (a fragment from newInstance alone) the page stays empty.
        if (data == null) return view;

        // String.valueOf turns a missing or null "option" into the text "null", so both cases give
        // an empty topic list, while any other value is cast to a map holding a "topic" list.
        if(!String.valueOf(data.get("option")).equalsIgnoreCase("null")) {
            topicList = (List<HashMap<String, Object>>) ((HashMap<String, Object>) data.get("option")).get("topic");
        }else {
            topicList = new ArrayList<>();
        }

        bodyList = (List<HashMap<String,Object>>)data.get("body");
        // Each row is dispatched on its "template" value compared as a string, and values other
        // than 0 to 5 add no view. Views are appended in list order, so the page follows the body
        // order.
        if(bodyList.size() > 0) {
            for(int i = 0; i < bodyList.size(); i++) {
                HashMap<String,Object> rowData = bodyList.get(i);

                if(String.valueOf(rowData.get("template")).equalsIgnoreCase("0") || String.valueOf(rowData.get("template")).equalsIgnoreCase("3")) {
                    HashMap<String, Object> images = (HashMap<String, Object>)rowData.get("images");
                    // Templates 0 and 3 both render images, but only 3 passes its location, which
                    // String.valueOf turns into "null" when the key is missing, while 0 passes an
                    // empty string.
                    if(String.valueOf(rowData.get("template")).equalsIgnoreCase("0")) {
                        ((LinearLayout)aq.id(R.id.fragment_projectdetail_content_frame).getView())
                                .addView(new ViewProjectDetailImage(getActivity(),
                                        String.valueOf(rowData.get("template")),
                                        images,
                                        ""));
                    }else {
                        ((LinearLayout)aq.id(R.id.fragment_projectdetail_content_frame).getView())
                                .addView(new ViewProjectDetailImage(getActivity(),
                                        String.valueOf(rowData.get("template")),
                                        images,
                                        String.valueOf(rowData.get("location"))));
                    }
                }else if(String.valueOf(rowData.get("template")).equalsIgnoreCase("1") || String.valueOf(rowData.get("template")).equalsIgnoreCase("4")) {
                    // Template 1 builds a title view from "header" with no URL, while template 4
                    // uses "title" and a video URL.
                    if(String.valueOf(rowData.get("template")).equalsIgnoreCase("1")) {
                        HashMap<String, Object> header = (HashMap<String, Object>)rowData.get("header");
                        ((LinearLayout)aq.id(R.id.fragment_projectdetail_content_frame).getView())
                                .addView(new ViewProjectDetailTextTitle(getActivity(),
                                        String.valueOf(rowData.get("template")),
                                        header,
                                        ""));
                    }else {
                        HashMap<String, Object> title = (HashMap<String, Object>)rowData.get("title");
                        HashMap<String, Object> vdourl = (HashMap<String, Object>)rowData.get("vdourl");
                        // A "th" language setting picks the "th" video URL and any other language
                        // the "en" one, and "TH" also matches because the comparison ignores case.
                        String url = AppSharedPreferences.getInstance(getContext()).getLanguage().equalsIgnoreCase("th") ? String.valueOf(vdourl.get("th")) : String.valueOf(vdourl.get("en"));
                        ((LinearLayout)aq.id(R.id.fragment_projectdetail_content_frame).getView())
                                .addView(new ViewProjectDetailTextTitle(getActivity(),
                                        String.valueOf(rowData.get("template")),
                                        title,
                                        url));
                    }
                }else if(String.valueOf(rowData.get("template")).equalsIgnoreCase("2")) {
                    // Template 2 renders a text detail view from the "details" map.
                    HashMap<String, Object> details = (HashMap<String, Object>)rowData.get("details");
                    ((LinearLayout)aq.id(R.id.fragment_projectdetail_content_frame).getView())
                            .addView(new ViewProjectDetailTextDetail(getActivity(),
                                    details));
                }else if(String.valueOf(rowData.get("template")).equalsIgnoreCase("5")) {
                    // Template 5 adds a map view built from its title, place and location.
                    HashMap<String, Object> title = (HashMap<String, Object>)rowData.get("title");
                    HashMap<String, Object> place = (HashMap<String, Object>)rowData.get("place");
                    ((LinearLayout)aq.id(R.id.fragment_projectdetail_content_frame).getView())
                            .addView(new ViewMap(getActivity(),
                                    String.valueOf(rowData.get("template")),
                                    title,
                                    place,
                                    String.valueOf(rowData.get("location"))));
                }
            }

            if(topicList.size() > 0) {
                for(int i = 0; i < topicList.size(); i ++) {
                    // Rows alternate colors, with even indexes getting row_activity_01 and odd
                    // ones row_activity_02, so topics 0 and 2 share a color.
                    int color = (i % 2 == 0)? ContextCompat.getColor(getContext(), R.color.row_activity_01) : ContextCompat.getColor(getContext(), R.color.row_activity_02);
                    HashMap<String, Object> rowData = topicList.get(i);

                    ((LinearLayout)aq.id(R.id.fragment_projectdetail_content_frame).getView())
                            .addView(new ViewProjectDetailTextExpandable(getActivity(),color, rowData,false));
                }
            }

            // A dash-line image with 10dp of vertical padding closes the page after the topics.
            ImageView dashline = new ImageView(getContext());
            dashline.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dashline.setPadding(0, Global.convertDP2PX(10),0,Global.convertDP2PX(10));
            dashline.setImageResource(R.drawable.aboutusline);

            ((LinearLayout)aq.id(R.id.fragment_projectdetail_content_frame).getView())
                    .addView(dashline);

        }

        return view;
    }


}
