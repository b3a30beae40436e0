/*
 * Shows one trimmed title at screen width, with padding so the text starts below the height of the
 * navibartop drawable.
 */
package com.zallebex.android.motherday.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.utils.Global;

public class ViewSpeechTitle extends RelativeLayout {

    private View v = null;
    private AQuery aq = null;
    private LayoutInflater vi = null;
    private String title = "";
    private Context context;

    public ViewSpeechTitle(Context context ,String title) {
        super(context);

        this.context = context;
        this.title = title;

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.view_speech_title, null);

        init();

        addView(v);
    }

    private void init(){
        aq = new AQuery(v);

        // Forces the frame to full screen width with content height; its bottom padding is 10 dp
        // converted to pixels.
        LayoutParams params = new LayoutParams(Global.getScreenWidth(context) , LayoutParams.WRAP_CONTENT);
        aq.id(R.id.speech_text_title_frame).getView().setLayoutParams(params);
        aq.id(R.id.speech_text_title_frame).getView().setPadding(0 , 0 , 0, Global.convertDP2PX(10));
        // Decodes the navibartop drawable only to read its pixel height, then adds 20 raw pixels.
        // title must be non-null because it is trimmed.
        aq.id(R.id.speech_text_title).getTextView().setPadding(0 , BitmapFactory.decodeResource(context.getResources() , R.drawable.navibartop).getHeight() + 20 ,0 , 0);
        aq.id(R.id.speech_text_title).text(title.trim());

    }
}
