/*
 * Shows a list of project categories fetched by one GET request, with a banner header above the
 * list that auto-scrolls every four seconds. onCreate sets the layout, creates the AQuery helper,
 * starts the request through init and clears the project badge counter. The reply arrives in
 * onHttpSuccess or onHttpError: a payload whose meta code is "200" goes to renderList, which adds
 * the banner, fills the adapter and starts the Timer, and every other outcome shows a one-button
 * alert. The timer is cancelled in onPause and onDestroy and rebuilt in onResume. TimeTask moves
 * each tick onto the UI thread.
 */
package com.zallebex.android.motherday;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zallebex.android.motherday.adapter.ProjectCategoryListAdapter;
import com.zallebex.android.motherday.adapter.listener.ProjectListAdapterListener;
import com.zallebex.android.motherday.json.JSONParser;
import com.zallebex.android.motherday.listener.HttpConnectionListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.UtilHttpConnection;
import com.zallebex.android.motherday.view.AlertDialog;
import com.zallebex.android.motherday.view.ViewProjectBannerList;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class ProjectCategoryActivity extends AppCompatActivity implements View.OnClickListener,HttpConnectionListener,AlertDialog.AlertDialogListener,ProjectListAdapterListener {
	private AQuery aq;
	private JSONParser json;
	private ProjectCategoryListAdapter list_adapter;
	private Dialog dialog=null;
	private ViewProjectBannerList bannerView = null;
	/**
	 * Stays null until renderList runs, so onResume restarts scrolling only once the banner
	 * exists.
	 */
	private Timer timer=null; 
	private TimerTask task = null;
	private MotherDayApplication application;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MotherDayApplication)getApplication();
		setContentView(R.layout.activity_project);
		aq = new AQuery(this);
		init();
		if(application!=null) application.setScreenName("Project Initiative Screen");
		
		AppSharedPreferences pref = AppSharedPreferences.getInstance(this);
		pref.resetBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PROJECT);
		
		Global.setAppBadgeCounter(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		// restart the banner auto-scroll after it was stopped in onPause, or started while paused
		if(bannerView!=null && timer!=null){
			// A cancelled java.util.Timer rejects new tasks and a TimerTask cannot be scheduled
			// twice, so both are replaced rather than reused.
			timer.cancel();
			task = new TimeTask();
			timer = new Timer();
			// The first tick comes after 4 * 1000 = 4000 ms, then one every 4000 ms.
			timer.schedule(task,4*1000,4*1000);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if(timer!=null) timer.cancel();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// A timer started by a response that came while paused runs until it is cancelled here.
		if(timer!=null) timer.cancel();
	}
	
	@Override
	public void onBackPressed() {
		if(application!=null)application.setTrackEvent("UI Action", "Button Press", "Back");
		finish();
	}
	
	private void init(){
		aq.id(R.id.project_btn_back).clicked(this);
		this.setProgressbarVisibility(true);
		// The tag is the API URL's hash code as text; the replies below do not read it.
		UtilHttpConnection.getInstance(this).get(String.valueOf(APIs.getAPIProject().hashCode()), APIs.getAPIProject(), this);
	}
	private void renderList(List<HashMap<String,Object>> bannerlist,List<HashMap<String,Object>> categorylist){
		bannerView = new ViewProjectBannerList(ProjectCategoryActivity.this,AppSharedPreferences.getInstance(this).getStaticText("txt_project"),bannerlist);
		// Each call adds one banner header to the list view that the adapter is then given.
		aq.id(R.id.project_list).getListView().addHeaderView(bannerView);
		this.list_adapter = new ProjectCategoryListAdapter(ProjectCategoryActivity.this, aq.id(R.id.project_list).getListView(),this);
		if(list_adapter!=null) list_adapter.setData(categorylist);
		
		task = new TimeTask();
		timer = new Timer();
		timer.schedule(task,4*1000,4*1000);
	}
	private void setProgressbarVisibility(boolean visibility){
		if(visibility) 	aq.id(R.id.project_progressbar).visibility(View.VISIBLE);
		else 			aq.id(R.id.project_progressbar).visibility(View.GONE);
	}
	private void showAlertDialog(String msg){
		// The dialog is kept in a field so onAlertClick can dismiss it.
		dialog = Global.showAlertDialog(this, getString(R.string.app_name), msg, AppSharedPreferences.getInstance(this).getStaticText("txt_ok"), this);
		dialog.show();
	}
	
	@Override
	public void onAlertClick() {
		if(dialog!=null) dialog.dismiss();
		dialog = null;
	}
	
	@Override
	public void onHttpSuccess(String tag, String response, AjaxStatus status) {
		this.setProgressbarVisibility(false);
		// An HTTP 200 with a blank or whitespace-only body is reported as a system error, and any
		// other HTTP code goes to the status error branch.
		if (status.getCode() == HttpURLConnection.HTTP_OK) {
			if(!response.trim().equalsIgnoreCase("")){
				try {
					json = new JSONParser(response);
					HashMap<String,Object> map = json.convertJson2HashMap();
					HashMap<String,Object> meta_map = (HashMap<String, Object>) map.get("meta");
					// The meta code is compared as text, so both a numeric 200 and a string "200"
					// pass.
					if(String.valueOf(meta_map.get("code")).equalsIgnoreCase("200")){
						HashMap<String,Object> data_map = (HashMap<String, Object>) map.get("data");
						this.renderList((List<HashMap<String,Object>>)data_map.get("bannerlist"),(List<HashMap<String,Object>>)data_map.get("categorylist"));
						
					}else{
						this.showAlertDialog(String.valueOf(meta_map.get("error_message")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					this.showAlertDialog(getString(R.string.alert_system_error));
				}
			}else{
				this.showAlertDialog(getString(R.string.alert_system_error));
			}
		}else{
			// A status error equal to "network error", ignoring case, gets the localized network
			// message; any other error text is shown as is.
			if(String.valueOf(status.getError()).equalsIgnoreCase("network error")){
				this.showAlertDialog(getString(R.string.network_error));
			}else{
				this.showAlertDialog(status.getError());
			}
		}
	}
	
	@Override
	public void onHttpError(String tag, String error) {
		this.setProgressbarVisibility(false);
		if(error.equalsIgnoreCase("network error")){
			this.showAlertDialog(getString(R.string.network_error));
		}else{
			this.showAlertDialog(error);
		}
	}
	
	/**
	 * Runs on the Timer's own thread, so the banner is advanced through runOnUiThread, because
	 * views may only be changed on the UI thread.
	 */
	private class TimeTask extends TimerTask{
		public void run(){
			if(bannerView !=null){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bannerView.setAutoScroll();
					}
				});
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.project_btn_back:
				// Does the same as onBackPressed.
				if(application!=null)application.setTrackEvent("UI Action", "Button Press", "Back");
				finish();
				break;
		}
	}

	@Override
	public void onProjectClicked(HashMap<String,Object> data) {
		// Tracked and opened only when the row has data.
		if(application!=null && data!=null)application.setTrackEvent("UI Action", "Touch Cell", "Project Initiative Id : "+data.get("id"));
		if(data!=null) Global.openSubProjectCategoryActivity(ProjectCategoryActivity.this, data);
	}
}
