/*
 * Shows a list with a calendar header view on top and an ActivityListAdapter, in activity-view
 * mode, bound to the same list. This activity is the listener for both: setActivityData passes
 * rows to the adapter, onProgressVisibility toggles the progress bar, and onActivityClicked opens
 * the detail screen. Opening the screen clears the activity badge counter and refreshes the app
 * badge.
 */
package com.zallebex.android.motherday;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.adapter.ActivityListAdapter;
import com.zallebex.android.motherday.adapter.listener.ActivityListAdapterListener;
import com.zallebex.android.motherday.listener.OnCalendarListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.view.ViewCalendarHeader;

import java.util.HashMap;
import java.util.List;

public class CalendarActivity extends AppCompatActivity implements View.OnClickListener, ActivityListAdapterListener, OnCalendarListener {
	private AQuery aq;
	private MotherDayApplication application;
	private ActivityListAdapter adapter;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (application != null) {
			application.setTrackEvent("UI Action", "Button Press", "Back");
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MotherDayApplication) getApplication();

		setContentView(R.layout.activity_calendar);
		aq = new AQuery(this);
		init();

		if (application != null) {
			application.setScreenName("Calendar Screen");
		}
		
		// The counter is reset first, so setAppBadgeCounter then works from the cleared value.
		AppSharedPreferences.getInstance(this).resetBadgeCounter(AppSharedPreferences.BADGE_COUNTER_ACTIVITY);
		Global.setAppBadgeCounter(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void init() {
		// The header is added before the adapter is built on the same ListView.
		aq.id(R.id.calendar_listview).getListView().addHeaderView(new ViewCalendarHeader(this, application, this));
		adapter = new ActivityListAdapter(this, ActivityListAdapter.VIEW_ACTIVITY, aq.id(R.id.calendar_listview).getListView(), this);
		
		aq.id(R.id.calendar_btn_back).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calendar_btn_back: {
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Back");
			}
			finish();
		}
			break;
		default:
			break;
		}
	}
	
	private void setProgressbarVisibility(boolean visible){
		if(visible){
			aq.id(R.id.calendar_progressbar).visibility(View.VISIBLE);
		}else{
			aq.id(R.id.calendar_progressbar).visibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityClicked(HashMap<String, Object> data) {
		if (data != null) {
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Calendar Event Id : " + data.get("id"));
			}
			Global.openActivityDetailActivity(CalendarActivity.this, data);
		}
	}

	@Override
	public void onProgressVisibility(boolean visible) {
		setProgressbarVisibility(visible);
	}

	@Override
	public void setActivityData(List<HashMap<String, Object>> arrayData) {
		// Rows that arrive before init has created the adapter are dropped.
		if(adapter != null){
			adapter.setData(arrayData);
		}
	}

}
