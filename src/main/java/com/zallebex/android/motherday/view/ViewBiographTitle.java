/*
 * Header for a biography screen: inflates view_biograph_title, stretches its frame to the screen
 * width, pushes the title below the top bar image and shows the trimmed title and description.
 * init runs before addView, so the layout is styled before it joins this view.
 */
package com.zallebex.android.motherday.view;

import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.utils.Global;

public class ViewBiographTitle extends LinearLayout {
	private View v = null;
	private AQuery aq = null;
	private LayoutInflater vi = null;
	private String title = "";
	private String subtitle = "";

	private Context context;

	public ViewBiographTitle(Context context, String title, String desc) {
		super(context);
		this.context = context;
		this.title = title;
		this.subtitle = desc;
		vi = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(R.layout.view_biograph_title, null);
		init();
		addView(v);
	}

	private void init() {
		aq = new AQuery(v);
		// The width is the screen width in pixels from Global, not MATCH_PARENT.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(Global.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
		aq.id(R.id.bio_text_title_frame).getView().setLayoutParams(params1);
		// Top padding is the decoded navibartop bitmap height plus 20 pixels, so a 120 px bitmap
		// gives 140 px and the title starts below that image.
		aq.id(R.id.bio_text_title).getTextView().setPadding(0, BitmapFactory.decodeResource(context.getResources(), R.drawable.navibartop).getHeight()+20, 0, 0);

		// trim needs title and desc to be non-null.
		aq.id(R.id.bio_text_title).text(title.trim());
		aq.id(R.id.bio_text_desc).text(subtitle.trim());
	}
}
