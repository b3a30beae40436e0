/*
 * Shows the text-only form of a speech entry from a serialized map in the "data" argument: a
 * title, an optional reference-book line and two HTML detail blocks. It uses layout
 * fragment_speechdetail3 and has no image pager or download. Caption and refbook come from the
 * "th" keys when the stored language is "th", otherwise from "en".
 */
package com.zallebex.android.motherday.fragments;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;
import com.zallebex.android.motherday.widgets.SukhumvitHTMLTextView;

import java.util.HashMap;

public class SpeechDetailFragment2 extends Fragment {
    private AQuery aq = null;
    /**
     * Read in onCreate from "position", but getShownIndex does not use it.
     */
    private int position = -1;
    private HashMap<String, Object> data;

    /**
     * Returns a new instance for the index.
     */
    public static SpeechDetailFragment2 newInstance(int index) {
        SpeechDetailFragment2 fragment = new SpeechDetailFragment2();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public int getShownIndex() {
        // Reads the "index" argument, not the position field, and gives 0 when it is absent.
        return getArguments().getInt("index", 0);
    }

    @Override
    public void onDestroyView() {
        // Only onCreateView sets aq, so it is null between views.
        aq = null;
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate reads "position" and "data", not the "index" set by newInstance, so a fragment
        // from newInstance alone has no data. It dereferences getArguments() before the null check
        // on the next line.
        position = getArguments().getInt("position", -1);
        data = getArguments() != null ? (HashMap<String, Object>) SerializerObject.deserializeObject(getArguments().getByteArray("data")) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Without data (a fragment from newInstance alone) the page stays empty. Otherwise data must
        // contain caption and details, and refbook is read only when refbookshow is "1".
        if (data == null) return inflater.inflate(R.layout.fragment_speechdetail3, container, false);
        HashMap caption = (HashMap) data.get("caption");
        HashMap details = (HashMap) data.get("details");
        HashMap details2 = (HashMap) data.get("details2");
        HashMap refbook = (HashMap) data.get("refbook");

        // Inflated after the maps are read, so a map whose entries are not HashMaps fails before
        // any view is built.
        View view = inflater.inflate(R.layout.fragment_speechdetail3, container, false);
        aq = new AQuery(view);

        // Bottom padding is the sum of two drawable heights in pixels, e.g. 12 px of
        // photosharestoryshadow plus 96 px of navigatebgpage gives 108 px.
        aq.id(R.id.speechdetail_detail_framelayout).getView().setPadding(0, 0, 0,
                BitmapFactory.decodeResource(getResources(), R.drawable.photosharestoryshadow).getHeight() + BitmapFactory
                        .decodeResource(getResources(), R.drawable.navigatebgpage).getHeight());

        if (AppSharedPreferences.getInstance(getContext()).getLanguage()
                .equalsIgnoreCase("th")) {
            // String.valueOf shows a missing caption key as the text "null".
            aq.id(R.id.fragment_speechdetail_title).text(String.valueOf(caption.get("th")));
            // Compared as text, so an Integer 1 and the String "1" both match; any other value
            // hides the reference line.
            if (String.valueOf(data.get("refbookshow")).equalsIgnoreCase("1")) {
                // Built as the static "refbookspeech" text, a space and the localized refbook
                // value, with p tags turned into newlines before HTML parsing.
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

        // From Android N the flags overload with compact mode is used, with single line breaks
        // between block elements; older versions use the one-argument Html.fromHtml.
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
}
