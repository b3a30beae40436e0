/*
 * Builds a header view for a sub-project screen: it inflates a layout holding a framed text label,
 * stretches the frame to the full screen width, pushes the label down below the height of a bar
 * graphic, and shows the trimmed title.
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

public class ViewSubProjectTitle extends RelativeLayout {

	private View view = null;
	private AQuery query = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private String title = "";

	public ViewSubProjectTitle(Context context,String title) {
		super(context);
		this.context = context;
		this.title = title;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's root params are not applied here; init() sets
		// the frame's params itself and must run after this line because it wraps the inflated
		// view.
		this.view = inflater.inflate(R.layout.view_subproject_title, null);
		init();
		addView(view);
	}

	private void init() {
		query = new AQuery(view);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				Global.getScreenWidth(context),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		query.id(R.id.subproject_text_subtitle_frame)
				.getView()
				.setLayoutParams(para);
		
		query.id(R.id.subproject_text_subtitle_frame)
		.getView().setPadding(0, 0, 0, Global.convertDP2PX(10));
		
		// The bar drawable is decoded only to read its pixel height; the label's top padding is
		// that height plus 20 px, so a 96 px bar gives 116 px.
		final int actionBarHeight = BitmapFactory.decodeResource(
				context.getResources(),
				R.drawable.navibartop).getHeight();

		query.id(R.id.subproject_text_subtitle).getTextView()
				.setPadding(0, actionBarHeight + 20, 0, 0);
		
		
		// trim() drops leading and trailing spaces; a null title passed to the constructor fails
		// here.
		query.id(R.id.subproject_text_subtitle).text(title.trim());
	}
}
