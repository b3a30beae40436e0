/*
 * Shows a project-detail heading whose form depends on the template code. Template "1" renders the
 * "1f" entry of data as formatted HTML. Any other template shows the plain "th" or "en" entry,
 * left-aligned, and makes the whole inflated view a tap target that opens the given YouTube id.
 */
package com.zallebex.android.motherday.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.widgets.SukhumvitHTMLTextView;

import java.util.HashMap;

public class ViewProjectDetailTextTitle extends RelativeLayout {

    private View v = null;
    private AQuery aq = null;
    private LayoutInflater vi = null;
    private String template = "";
    private String youtube_id = "";
    private HashMap<String, Object> data;
    private Context context;

    public ViewProjectDetailTextTitle(Context context, String template, HashMap<String, Object> data, String youtube_id) {
        super(context);

        this.data = data;
        this.context = context;
        this.template = template;
        this.youtube_id = youtube_id;

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.view_projectdetail_title, null);

        init();

        addView(v);
    }

    private void init(){
        aq = new AQuery(v);

        // Only "1", compared ignoring case, takes the HTML path, and that path attaches no tap
        // handler.
        if (template.equalsIgnoreCase("1")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_text_title).getView()).setText(Html.fromHtml(Global.replacePTag2NewLine(Global.convertSpan2Font(Global.getTextFormatFromAPI(context, data, "1f"))), Html.FROM_HTML_MODE_COMPACT));
            else
                ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_text_title).getView()).setText(Html.fromHtml(Global.replacePTag2NewLine(Global.convertSpan2Font(Global.getTextFormatFromAPI(context, data, "1f")))));
        } else {
            // Any language other than "th" falls back to the English entry; a missing entry shows
            // as "null".
            if (AppSharedPreferences.getInstance(context).getLanguage().equalsIgnoreCase("th")) {
                ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_text_title).getView()).setText(String.valueOf(data.get("th")));
            } else {
                ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_text_title).getView()).setText(String.valueOf(data.get("en")));
            }
            ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_text_title).getView()).setGravity(Gravity.LEFT);

            // The listener sits on the inflated root, not the text view, so a tap anywhere in the
            // heading counts.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.printLog(true, "youtube_id", String.valueOf(youtube_id));
                    // Both "" and the text "null" mean no video, and the tap then does nothing.
                    // youtube_id itself must be non-null, or equalsIgnoreCase throws after the log
                    // line.
                    if (!youtube_id.equalsIgnoreCase("")  && !youtube_id.equalsIgnoreCase("null")) {
                        Global.openYoutubeActivity(context , youtube_id);
                    }
                }
            });
        }
    }
}
