/*
 * Shows one block of formatted project-detail text from the data map. The "1f" entry is fetched
 * through Global.getTextFormatFromAPI, its span tags are turned into font tags and its paragraph
 * tags into newlines, and the result is parsed as HTML into a single text view.
 */
package com.zallebex.android.motherday.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.widgets.SukhumvitHTMLTextView;

import java.util.HashMap;

public class ViewProjectDetailTextDetail extends RelativeLayout {

    private View v = null;
    private AQuery aq = null;
    private LayoutInflater vi = null;
    private HashMap<String, Object> data;
    private Context context;

    public ViewProjectDetailTextDetail(Context context, HashMap<String, Object> data) {
        super(context);

        this.data = data;
        this.context = context;

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.view_projectdetail_detail, null);

        init();

        addView(v);
    }

    private void init(){
        aq = new AQuery(v);
        // From API 24 on, fromHtml takes a mode flag, and FROM_HTML_MODE_COMPACT separates block
        // elements with single newlines. Older releases use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_text_detail).getView()).setText(Html.fromHtml(Global.replacePTag2NewLine(Global.convertSpan2Font(Global.getTextFormatFromAPI(context, data, "1f"))), Html.FROM_HTML_MODE_COMPACT));
        else
            ((SukhumvitHTMLTextView) aq.id(R.id.view_projectdetail_text_detail).getView()).setText(Html.fromHtml(Global.replacePTag2NewLine(Global.convertSpan2Font(Global.getTextFormatFromAPI(context, data, "1f")))));
    }
}
