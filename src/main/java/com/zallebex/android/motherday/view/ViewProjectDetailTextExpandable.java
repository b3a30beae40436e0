/*
 * Shows a coloured, tappable header with a localized title above an HTML detail text that expands
 * and collapses. init reads the "title" and "details" maps from data, fills both views, sets the
 * starting visibility from the constructor flag, colours the header and attaches the tap handler.
 * Each tap calls openTextFrame, which checks the detail view's current visibility to decide
 * whether to open or close it. The open state therefore lives in the view, not in a field.
 */
package com.zallebex.android.motherday.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.widgets.SukhumvitHTMLTextView;

import java.util.HashMap;

public class ViewProjectDetailTextExpandable extends LinearLayout {

    private View v = null;
    private AQuery aq = null;
    private LayoutInflater vi = null;
    /**
     * A colour int applied to the header frame's background, not a resource id.
     */
    private int color = 0;
    private HashMap<String, Object> data;
    private Context context;
    /**
     * Whether the detail text starts expanded; later taps do not update this field.
     */
    private boolean visibility;

    public ViewProjectDetailTextExpandable(Context context, int color, HashMap<String, Object> data, boolean visibility) {
        super(context);

        this.data = data;
        this.color = color;
        this.context = context;
        this.visibility = visibility;

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.view_projectdetail_text_expandable, null);

        init();

        addView(v);
    }

    private void init(){
        aq = new AQuery(v);

        // data must hold "title" and "details" as maps. Any language other than "th" uses "en",
        // and a missing entry shows as the text "null".
        HashMap<String, Object> title = (HashMap<String, Object>) this.data.get("title");
        HashMap<String, Object> details = (HashMap<String, Object>) this.data.get("details");

        if (AppSharedPreferences.getInstance(context).getLanguage().equalsIgnoreCase("th")) {
            aq.id(R.id.view_projectdetail_expand_text_title).text(String.valueOf(title.get("th")));
        } else {
            aq.id(R.id.view_projectdetail_expand_text_title).text(String.valueOf(title.get("en")));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_expand_text_detail).getView()).setText(Html.fromHtml(Global.replacePTag2NewLine(Global.convertSpan2Font(Global.getTextFormatFromAPI(context, details, "1f"))) , Html.FROM_HTML_MODE_COMPACT));
        else
            ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_expand_text_detail).getView()).setText(Html.fromHtml(Global.replacePTag2NewLine(Global.replacePTag2NewLine(Global.convertSpan2Font(Global.getTextFormatFromAPI(context, details, "1f"))))));

        // Sets the starting state that openTextFrame reads on the first tap.
        if (visibility) {
            ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_expand_text_detail).getView()).setVisibility(VISIBLE);
        } else {
            ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_expand_text_detail).getView()).setVisibility(GONE);
        }

        aq.id(R.id.view_projectdetail_expand_title_frame).getView().setBackgroundColor(color);

        aq.id(R.id.view_projectdetail_expand_title_frame).clicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTextFrame();
            }
        });
    }

    private void openTextFrame(){
        // Opening rotates the arrow to 90 degrees and slides the text in; closing rotates it back
        // to 0 and slides it out. Each animation is started before the visibility change on the
        // same view.
        if (aq.id(R.id.view_projectdetail_expand_text_detail).getView().getVisibility() == View.GONE) {

            aq.id(R.id.view_projectdetail_expand_btn_next).getImageView().animate().rotation(Float.valueOf(90)).start();

            Animation slide_in = AnimationUtils.loadAnimation(context, R.anim.libeye_buttom_in);
            ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_expand_text_detail).getView()).startAnimation(slide_in);
            aq.id(R.id.view_projectdetail_expand_text_detail).visibility(View.VISIBLE);

        } else {

            aq.id(R.id.view_projectdetail_expand_btn_next).getImageView().animate().rotation(Float.valueOf(0)).start();

            Animation slide_out = AnimationUtils.loadAnimation(context, R.anim.libeye_buttom_out);
            ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_expand_text_detail).getView()).startAnimation(slide_out);
            aq.id(R.id.view_projectdetail_expand_text_detail).visibility(View.GONE);

        }
    }
}
