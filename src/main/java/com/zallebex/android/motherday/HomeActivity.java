/*
 * Runs the home screen: a banner pager that advances by itself, a list of activities, and a
 * slide-up menu whose entries carry count badges. Requests are chained: onCreate calls init, which
 * asks for the home data; the banner reply builds the pager and then asks for the activity list,
 * whose reply fills the list. onHttpSuccess routes every reply by its tag, the hash code of the
 * request URL. A reply with no "meta" key is treated as the answer to the notification-token
 * upload. The Timer and banner_position are shared between the lifecycle methods, the page
 * listener and TimeTask.
 */
package com.zallebex.android.motherday;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zallebex.android.motherday.adapter.ActivityListAdapter;
import com.zallebex.android.motherday.adapter.ViewPagerAdapter;
import com.zallebex.android.motherday.adapter.listener.ActivityListAdapterListener;
import com.zallebex.android.motherday.fragments.BannerFragment;
import com.zallebex.android.motherday.json.JSONParser;
import com.zallebex.android.motherday.listener.HttpConnectionListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.UtilHttpConnection;
import com.zallebex.android.motherday.view.AlertDialog;
import com.zallebex.android.motherday.view.ViewHomeActivityTitle;
import com.viewpagerindicator.CirclePageIndicator;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class HomeActivity extends AppCompatActivity implements HttpConnectionListener, AlertDialog.AlertDialogListener, View.OnClickListener, ActivityListAdapterListener {

	private static String TAG = "HomeActivity";
	private Dialog dialog = null;
	/**
	 * Static, so it keeps its value across HomeActivity instances. It starts at 0, so the first
	 * back press only shows the toast.
	 */
	private static long back_pressed;
	private AQuery aq;
	private MotherDayApplication application;
	private JSONParser json;
	/**
	 * Both the activity-list request and the tag check in onHttpSuccess build the URL from these
	 * same two fields, so the tags match. month stays empty here.
	 */
	private String year = "", month = "";

	private ActivityListAdapter listadapter;
	private ViewPager home_pager;
	private CirclePageIndicator home_indicator;
	private ViewPagerAdapter adapter;
	private List<Fragment> fragments;
	private Bundle param;
	/**
	 * Written by the page listener when the user swipes. TimeTask reads it on the UI thread to
	 * choose the next page.
	 */
	private int banner_position = 0;
	/**
	 * Stays null until at least one banner has loaded. onResume relies on this to avoid starting
	 * rotation early.
	 */
	private Timer timer = null;
	private TimerTask task = null;

	/**
	 * Holds a freshly fetched token only while it is being uploaded. It is written to preferences
	 * once the server confirms it.
	 */
	private String firebase_token = "";

	@Override
	public void onDestroy() {
		// Set before teardown, as the counterpart of the false value stored in onCreate.
		AppSharedPreferences.getInstance(this).setAppIsCloseFlag(true);
		super.onDestroy();
		if (timer != null)
			timer.cancel();
		
		if(broadcastReceiver!=null){
			// This pairs with the registerReceiver call in onCreate. Every onCreate registration
			// needs this call, or the receiver leaks past the activity.
			unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		// When the menu is open, back only closes it, because openMenuFrame toggles the frame.
		if (aq.id(R.id.home_main_menu_frame).getView().getVisibility() == View.VISIBLE) {
			openMenuFrame();
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Dismiss Menu");
			}
		} else {
			// Needs two presses within 2000 ms to exit. A press at t=10000 shows the toast; one at
			// 11500 gives 12000 > 11500 and finishes; one at 12500 would show the toast again.
			if (back_pressed + 2000 > System.currentTimeMillis())
				finish();
			else
				Toast.makeText(getBaseContext(), getString(R.string.alert_backpress), Toast.LENGTH_SHORT).show();
			// Updated on every press, so each press that shows the toast starts a new 2-second
			// window.
			back_pressed = System.currentTimeMillis();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		filter=new IntentFilter();
		filter.addAction(MyFirebaseMessagingService.BROADCAST_ACTION);
		// The receiver refreshes the menu badges when a push message asks for it.
		registerReceiver(broadcastReceiver,filter);

		application = (MotherDayApplication) getApplication();
		AppSharedPreferences.getInstance(this).setAppIsCloseFlag(false);

		year = Global.getCurrentDate("yyyy");
		aq = new AQuery(this);

		// A token is fetched and sent only when none is stored. It is stored after the server
		// accepts it, so a failed upload is retried on the next launch.
		if(AppSharedPreferences.getInstance(this).getFirebaseNotificationToken().equalsIgnoreCase("")){
			firebase_token = FirebaseInstanceId.getInstance().getToken();
			Global.printLog(true,"Token",firebase_token);
			sendFirebaseNotificationToken2Server(firebase_token);
		}else{
			Global.printLog(true,"Token",AppSharedPreferences.getInstance(this).getFirebaseNotificationToken());
		}

		init();
		application.setScreenName("Home Screen");
		
		
	}

	@Override
	public void onResume() {
		// A fresh Timer is needed here because onPause cancels the old one, and a cancelled Timer
		// cannot schedule again. One started while the screen was paused is cancelled first. Timer
		// stays null until banners have loaded, so no rotation starts before that.
		super.onResume();
		// Refreshed on every resume, because the badge counts in preferences may change while
		// other screens are in front.
		setBadgeCounter();
		if (home_pager != null ) {
			if(timer!=null)
			{
				timer.cancel();
				task = new TimeTask();
				timer = new Timer();
				timer.schedule(task, 4000, 4000);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Sets the localized menu label and points every menu button at onClick. It then attaches the
	 * list header, builds the list adapter and starts the home request, the first link of the
	 * request chain.
	 */
	private void init() {

		aq.id(R.id.home_btn_menu).text(Html.fromHtml("<b>" + AppSharedPreferences.getInstance(this).getStaticText("txt_menu") + "</b>"));

		aq.id(R.id.home_btn_menu).clicked(this);
		aq.id(R.id.home_btn_menu_close).clicked(this);
		aq.id(R.id.home_menu_bio).clicked(this);
		aq.id(R.id.home_menu_photo).clicked(this);
		aq.id(R.id.home_menu_speech).clicked(this);
		aq.id(R.id.home_menu_project).clicked(this);
		aq.id(R.id.home_menu_activity).clicked(this);
		aq.id(R.id.home_menu_about).clicked(this);
		aq.id(R.id.home_btn_setting).clicked(this);
		
		// The header view is added before the adapter is built around the same ListView.
		aq.id(R.id.home_listview).getListView().addHeaderView(new ViewHomeActivityTitle(this,AppSharedPreferences.getInstance(this).getStaticText("txt_activity")));
		listadapter = new ActivityListAdapter(this, ActivityListAdapter.VIEW_HOME, aq.id(R.id.home_listview).getListView(),this);
		// set progress bar visibility
		setProgressbarVisibility(true);
		// The tag is the URL's hash code as a string. onHttpSuccess recomputes it to tell this
		// reply apart from the others.
		UtilHttpConnection.getInstance(this).get(String.valueOf(APIs.getAPIHome().hashCode()), APIs.getAPIHome(), this);

	}

	/**
	 * Sizes the banner area to the home_banner drawable's aspect ratio at full screen width. For a
	 * 720x360 drawable on a 1080-pixel screen, scale 0.5 gives a height of 540. It builds one
	 * BannerFragment per banner and then requests the activity list, even when no banners arrived.
	 */
	private void renderBannerViewPager(List<HashMap<String, Object>> data) {
		home_pager = (ViewPager) aq.id(R.id.home_pager).getView();
		home_indicator = (CirclePageIndicator) aq.id(R.id.home_indicator).getView();
		
		// load bitmap
		Bitmap main = BitmapFactory.decodeResource(getResources(), R.drawable.home_banner);
		int screenW = Global.getScreenWidth(this);
		// Casting to double keeps the fractional ratio. Integer division would give 0 for any
		// image wider than it is tall.
		double scale = (double) main.getHeight() / (double) main.getWidth();
		int webH = (int) (scale * screenW);
		aq.id(R.id.banner_frame).getView().setBackgroundColor(Color.WHITE);
		aq.id(R.id.banner_frame).getView().setLayoutParams(new LinearLayout.LayoutParams(screenW, webH));
		home_pager.setLayoutParams(new RelativeLayout.LayoutParams(screenW, webH));

		if (data.size() > 0) {
			fragments = new ArrayList<Fragment>();
			for (int i = 0; i < data.size(); i++) {

				HashMap<String, Object> banner = data.get(i);
				// Every banner entry must hold an "img" map. A missing "4x" value becomes the text
				// "null" through String.valueOf.
				HashMap<String, Object> img = (HashMap<String, Object>) banner.get("img");

				param = new Bundle();
				param.putInt("position", 0);
				param.putInt("template", R.drawable.home_banner);
				param.putString("resource", String.valueOf(img.get("4x")));
				fragments.add(Fragment.instantiate(this, BannerFragment.class.getName(), param));
			}

			adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, null);
			home_pager.setAdapter(adapter);
			home_pager.setCurrentItem(0);
			home_indicator.setViewPager(home_pager);
			home_pager.setVisibility(View.VISIBLE);
			home_indicator.setVisibility(View.VISIBLE);
			// Keeping banner_position in sync means auto-advance carries on from the page the user
			// swiped to.
			home_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					banner_position = position;
				}
			});
			// First fires after 4 s and then every 4 s. Rotation only starts once there is at
			// least one banner, and TimeTask moves nothing with a single banner.
			task = new TimeTask();
			timer = new Timer();
			timer.schedule(task, 4000, 4000);
		}

		setProgressbarVisibility(true);
		// The activity list is requested only after the home reply has been handled, so the two
		// replies arrive in a fixed order.
		UtilHttpConnection.getInstance(this).get(String.valueOf(APIs.getAPIAllActivity(year,month).hashCode()), APIs.getAPIAllActivity(year,month), this);
	}

	private void preparedActivityDataforList(List<HashMap<String, Object>> data) {
		// An empty list leaves the adapter's existing data unchanged.
		if (data.size() > 0) {
			listadapter.setData(data);
		}
	}

	@Override
	public void onClick(View v) {

		// Each menu entry opens its screen and then calls openMenuFrame, which closes the menu
		// because it is showing. The settings button sends no tracking event.
		switch (v.getId()) {
		case R.id.home_btn_menu:
			openMenuFrame();
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Show Menu");
			}
			break;
		case R.id.home_btn_menu_close:
			openMenuFrame();
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Dismiss Menu");
			}
			break;
		case R.id.home_btn_setting:
			Global.openSettingActivity(this);
			openMenuFrame();
			 break;
		case R.id.home_menu_bio:
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Select Menu Name : History");
			}
			Global.openBiographyActivity(this);
			openMenuFrame();
			break;
		case R.id.home_menu_photo:
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Select Menu Name : Galley and Royal");
			}
			Global.openPhotographyActivity(this);
			openMenuFrame();
			break;
		case R.id.home_menu_speech:
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Select Menu Name : Royal Words");
			}
			Global.openSpeechActivity(this);
			openMenuFrame();
			break;
		case R.id.home_menu_project:
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Select Menu Name : Project Initiative");
			}
			Global.openProjectCategoryActivity(this);
			openMenuFrame();
			break;
		case R.id.home_menu_activity:
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Select Menu Name : Calendar");
			}
				Global.openCalendarActivity(this);
				openMenuFrame();
			break;
		case R.id.home_menu_about:
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Select Menu Name : About Us");
			}
				Global.openAboutusActivity(this);
				openMenuFrame();
			break;
		}
	}

	/**
	 * Toggles the menu frame. If it is hidden, it slides in and becomes visible; otherwise it
	 * slides out and is set to GONE. The animation starts before the visibility change, so both
	 * directions animate.
	 */
	private void openMenuFrame() {
		if (aq.id(R.id.home_main_menu_frame).getView().getVisibility() == View.GONE) {
			Animation animation = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(), R.anim.libeye_buttom_in);
			aq.id(R.id.home_main_menu_frame).getView().startAnimation(animation);
			aq.id(R.id.home_main_menu_frame).visibility(View.VISIBLE);
		} else {
			Animation animation = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(), R.anim.libeye_buttom_out);
			aq.id(R.id.home_main_menu_frame).getView().startAnimation(animation);
			aq.id(R.id.home_main_menu_frame).visibility(View.GONE);
		}
	}

	private void setProgressbarVisibility(boolean isVisible) {
		if (isVisible)
			aq.id(R.id.home_progressbar).visibility(View.VISIBLE);
		else
			aq.id(R.id.home_progressbar).visibility(View.GONE);
	}

	private void showAlertDialog(String msg) {
		// The reference is kept so onAlertClick can dismiss this dialog and clear it.
		dialog = Global.showAlertDialog(this, getString(R.string.app_name), msg, AppSharedPreferences.getInstance(this).getStaticText("txt_ok"), this);
		dialog.show();
	}

	@Override
	public void onAlertClick() {
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}

	@Override
	public void onHttpSuccess(final String tag, final String response, AjaxStatus status) {
		// set progress bar visibility
		setProgressbarVisibility(false);

		if (status.getCode() == HttpURLConnection.HTTP_OK) {
			if (!response.trim().equalsIgnoreCase("")) {
				try {
					json = new JSONParser(response);
					HashMap<String, Object> json_response = json.convertJson2HashMap();

					if( json_response.containsKey("meta")){

									HashMap<String, Object> meta = (HashMap<String, Object>) json_response.get("meta");

								// String.valueOf lets either a numeric 200 or the text "200"
								// match.
								if (String.valueOf(meta.get("code")).equalsIgnoreCase("200")) {

								HashMap<String, Object> data = (HashMap<String, Object>) json_response.get("data");

								// A tag matching neither URL, such as the token upload's, is
								// ignored here.
								if (tag.equalsIgnoreCase(String.valueOf(APIs.getAPIHome().hashCode()))) {
									renderBannerViewPager((List<HashMap<String, Object>>) data.get("img"));
								} else if (tag.equalsIgnoreCase(String.valueOf(APIs.getAPIAllActivity(year,month).hashCode()))) {
										preparedActivityDataforList((List<HashMap<String, Object>>) data.get("activitylist"));
								}

								} else {
										showAlertDialog(String.valueOf(meta.get("error_message")));
								}

					}else{

						// Accepts "true" or "1" in any case, so both a boolean true and a numeric
						// 1 match.
						if(String.valueOf(json_response.get("status")).equalsIgnoreCase("true") || String.valueOf(json_response.get("status")).equalsIgnoreCase("1") ){
							AppSharedPreferences.getInstance(this).setFirebaseNotificationToken(firebase_token);
						}

					}


				} catch (JSONException e) {
					e.printStackTrace();
					showAlertDialog(getString(R.string.alert_system_error));
				}
			} else {
				showAlertDialog(getString(R.string.alert_system_error));
			}
		} else {
			// The library's "network error" text is replaced by the localized message. Any other
			// error text is shown as it is.
			if (String.valueOf(status.getError()).equalsIgnoreCase("network error")) {
				showAlertDialog(getString(R.string.network_error));
			} else {
				showAlertDialog(status.getError());
			}
		}
	}

	@Override
	public void onHttpError(String tag, String error) {
		// set progress bar visibility
		setProgressbarVisibility(false);
		// Errors other than a network error only hide the progress bar, with no alert.
		if (error.equalsIgnoreCase("network error")) {
			showAlertDialog(getString(R.string.network_error));
		}
	}

	@Override
	public void onActivityClicked(HashMap<String, Object> data) {

		if (application != null) {
			application.setTrackEvent("UI Action", "Touch Cell", "Home Event Id : " + data.get("id"));
		}

		if (data!=null) {
			Global.openActivityDetailActivity(this,data);
		}
	}



	/**
	 * Runs on the Timer's own thread, so the page change is posted to the UI thread. Nothing
	 * happens with fewer than two banners or before the pager exists.
	 */
	private class TimeTask extends TimerTask {
		public void run() {
			if (fragments  != null && fragments .size() > 1  && home_pager != null ) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Wraps around. With 3 banners at position 2, 2+1 >= 3 jumps to page 0
						// without animation; from position 0 it scrolls smoothly to page 1.
						if (banner_position +1 >= fragments .size()) {
							home_pager.setCurrentItem(0, false);
						} else {
							home_pager.setCurrentItem(banner_position +1, true);
						}
					}
				});
			}
		}
	}

	/**
	 * Sends the device ID and token as a GET request, tagged with the hash of that URL. The reply
	 * is handled by the no-"meta" branch of onHttpSuccess.
	 */
	private void sendFirebaseNotificationToken2Server(String token){

		String uri = APIs.getAPINotification(Global.getDeviceID(this),token);
		UtilHttpConnection.getInstance(this).get(String.valueOf(uri.hashCode()), uri, this);

	}

	
	/**
	 * Refreshes the badges only for this app's broadcast action carrying a true update_badge
	 * extra.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(MyFirebaseMessagingService.BROADCAST_ACTION.equalsIgnoreCase(action)){
			
				if(intent.hasExtra("update_badge")){
					boolean flag = intent.getBooleanExtra("update_badge", false);
					if(flag){
						setBadgeCounter();
					}
					
				}
				
			}						
			
		}
	};
	
	private IntentFilter filter;
	
	/**
	 * For each of the five menu entries, shows the badge when its stored count is above 0 and
	 * hides it otherwise. It then writes every count as the badge text. It does nothing until aq
	 * has been created in onCreate.
	 */
	private void setBadgeCounter(){
		
		if (aq != null) {
			
            if(AppSharedPreferences.getInstance(this).getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_BIOGRAPH) > 0){
                aq.id(R.id.home_menu_bio_badge).visibility(View.VISIBLE);
            }else{
                aq.id(R.id.home_menu_bio_badge).visibility(View.GONE);
            }

            if(AppSharedPreferences.getInstance(this).getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PHOTOGRAPH) > 0){
                aq.id(R.id.home_menu_photo_badge).visibility(View.VISIBLE);
            }else{
                aq.id(R.id.home_menu_photo_badge).visibility(View.GONE);
            }

            if(AppSharedPreferences.getInstance(this).getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_SPEECH) > 0){
                aq.id(R.id.home_menu_speech_badge).visibility(View.VISIBLE);
            }else{
                aq.id(R.id.home_menu_speech_badge).visibility(View.GONE);
            }

            if(AppSharedPreferences.getInstance(this).getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PROJECT) > 0){
                aq.id(R.id.home_menu_project_badge).visibility(View.VISIBLE);
            }else{
                aq.id(R.id.home_menu_project_badge).visibility(View.GONE);
            }

            if(AppSharedPreferences.getInstance(this).getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_ACTIVITY) > 0){
                aq.id(R.id.home_menu_activity_badge).visibility(View.VISIBLE);
            }else{
                aq.id(R.id.home_menu_activity_badge).visibility(View.GONE);
            }
			
			aq.id(R.id.home_menu_bio_badge).text(String.valueOf(AppSharedPreferences.getInstance(this).getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_BIOGRAPH)));
			aq.id(R.id.home_menu_photo_badge).text(String.valueOf(AppSharedPreferences.getInstance(this).getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PHOTOGRAPH)));
			aq.id(R.id.home_menu_speech_badge).text(String.valueOf(AppSharedPreferences.getInstance(this).getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_SPEECH)));
			aq.id(R.id.home_menu_project_badge).text(String.valueOf(AppSharedPreferences.getInstance(this).getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PROJECT)));
			aq.id(R.id.home_menu_activity_badge).text(String.valueOf(AppSharedPreferences.getInstance(this).getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_ACTIVITY)));
		}		
		
	}
	
}
