/*
 * Shows the introduction pages passed in as a serialized map, with one IntroductionFragment per
 * entry in "introlist" and a page indicator. Each page's image URL is picked by the app language.
 * The OK button records that the introduction was seen, opens the home screen and closes this one.
 */
package com.zallebex.android.motherday;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.adapter.ViewPagerAdapter;
import com.zallebex.android.motherday.fragments.IntroductionFragment;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntroductionActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Static and separate from HomeActivity's timestamp. It starts at 0, so the first back press
	 * only shows the toast.
	 */
	private static long back_pressed;
	private AQuery aq;
	private MotherDayApplication application;
	private Bundle extras;
	private HashMap<String, Object> data;

	 private ViewPagerAdapter adapter;
	 private ViewPager intro_pager;
	 private CirclePageIndicator intro_indicator;
	 private List<Fragment> fragments;
	 private Bundle param;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Exits only when a second press comes within 2000 ms of the previous one. The timestamp
		// is reset on every press.
		if (back_pressed + 2000 > System.currentTimeMillis()) {
			finish();
		} else {
			Toast.makeText(getBaseContext(), getString(R.string.alert_backpress), Toast.LENGTH_SHORT).show();
		}
		back_pressed = System.currentTimeMillis();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		application = (MotherDayApplication) getApplication();
		extras = getIntent().getExtras();
		// The "data" extra must be a serialized map holding "header" and "introlist". Without the
		// extra, onCreate throws.
		data = (HashMap<String, Object>) SerializerObject.deserializeObject((byte[]) extras.get("data"));
		aq = new AQuery(this);
		init();
		application.setScreenName("Tutorial Screen");
	}

	private void init() {
		HashMap<String, Object> header = (HashMap<String, Object>) data.get("header");
		List<HashMap<String, Object>> introlist = (List<HashMap<String, Object>>) data.get("introlist");

		intro_pager = (ViewPager) aq.id(R.id.intro_pager).getView();
		intro_indicator = (CirclePageIndicator) aq.id(R.id.intro_indicator).getView();
		
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < introlist.size(); i++) {
			
			HashMap<String, Object> single = introlist.get(i);
			HashMap<String, Object> image = (HashMap<String, Object>) single.get("img");
			
			// Each entry's "img" map holds a "4x" map of image URLs keyed by language.
			HashMap<String, Object> img = (HashMap<String, Object>) image.get("4x");
			param = new Bundle();
			param.putInt("position", i);
			param.putInt("template", R.drawable.intro1);
			// "th" picks the Thai image; any other language falls back to "en".
			if(AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")){
				param.putString("resource", String.valueOf(img.get("th")));
			}else{
				param.putString("resource", String.valueOf(img.get("en")));
			}
			
			fragments.add(Fragment.instantiate(this, IntroductionFragment.class.getName(), param));
		}
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, null);
		intro_pager.setAdapter(adapter);
		intro_pager.setCurrentItem(0);
		intro_indicator.setViewPager(intro_pager);

		aq.id(R.id.intro_btn_ok).text(Html.fromHtml("<b>" + AppSharedPreferences.getInstance(this).getStaticText("txt_ok") + "</b>"));
		aq.id(R.id.intro_btn_ok).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.intro_btn_ok:
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Agree");
			}
			// The first-time flag is cleared before leaving.
			AppSharedPreferences.getInstance(this).setIsFirstTime(false);
			Global.openHomeActivity(this);
			// finish keeps back from the home screen from returning here.
			finish();
			break;
		}
	}
}
