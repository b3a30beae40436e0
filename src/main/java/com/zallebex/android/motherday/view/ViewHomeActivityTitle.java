/*
 * Title bar for the home activity list: inflates view_activity_title, sizes its frame to the
 * screen width with 10 dp of bottom padding, and offsets the title text by the height of the
 * home_text_title image before setting the trimmed title. The constructor stores the title before
 * init, which reads it.
 */
package com.zallebex.android.motherday.view;

import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.utils.Global;

public class ViewHomeActivityTitle extends RelativeLayout {
	private View v = null;
	private AQuery aq = null;
	private LayoutInflater vi = null;
	private String title = "";

	private Context context;

	public ViewHomeActivityTitle(Context context, String title) {
		super(context);
		this.context = context;
		this.title = title;
		vi = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(R.layout.view_activity_title, null);
		init();
		addView(v);
	}

	private void init() {
		aq = new AQuery(v);
		// The width is the screen width in pixels from Global, not MATCH_PARENT.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Global.getScreenWidth(context), RelativeLayout.LayoutParams.WRAP_CONTENT);
		aq.id(R.id.activityhome_text_title_frame).getView().setLayoutParams(params);
		// 10 dp is converted to pixels because setPadding takes pixels.
		aq.id(R.id.activityhome_text_title_frame).getView().setPadding(0, 0, 0, Global.convertDP2PX(10.0f));
		// The top padding equals the decoded bitmap's pixel height, so the text sits below the
		// space that image takes.
		aq.id(R.id.home_text_activity).getTextView().setPadding(0, BitmapFactory.decodeResource(context.getResources(), R.drawable.home_text_title).getHeight(), 0, 0);
		aq.id(R.id.home_text_activity).text(title.trim());
	}
}
