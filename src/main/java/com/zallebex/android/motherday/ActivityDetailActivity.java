/*
 * Shows the full details of one activity record and offers actions on it: open its location in a
 * map app, share it to Facebook, e-mail it, add it to the calendar and watch its video. The record
 * arrives in one of two ways: as a serialized map in the intent's "data" extra, or fetched by
 * "activity_id" over HTTP, in which case onHttpSuccess keeps the first list entry. Either way,
 * init fills the views from the map in the data field and then calls setMapView, which loads the
 * map asynchronously; onMapReady then places the pin through setMarker, directly or after a
 * permission answer. The activity is its own listener for clicks, map events, dialogs and HTTP
 * results, and every action handler reads the same data map. The dialog and dialogconfirm fields
 * allow only one alert and one confirmation on screen at a time.
 */
package com.zallebex.android.motherday;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zallebex.android.motherday.json.JSONParser;
import com.zallebex.android.motherday.listener.HttpConnectionListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.Convert2ThaiNumeralFormat;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;
import com.zallebex.android.motherday.utils.UtilHttpConnection;
import com.zallebex.android.motherday.view.AlertConfirmDialog;
import com.zallebex.android.motherday.view.AlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * The confirmation dialog hands back the key it was opened with, and onAlertConfirmAcceptClick
 * uses that key to choose between navigation and the calendar.
 */
public class ActivityDetailActivity extends AppCompatActivity implements View.OnClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback, AlertDialog.AlertDialogListener, AlertConfirmDialog.AlertConfirmDialogListener, HttpConnectionListener {
	
	private AQuery aq;
	private CallbackManager callbackManager;
	private MotherDayApplication application;
	
	/**
	 * onCreate calls containsKey on this without a null check, so the activity must be started
	 * with extras holding either "data" or "activity_id".
	 */
	private Bundle extras;
	private SupportMapFragment mapFragment;

	private JSONParser json;
	private AccessToken accessToken;

	private GoogleMap mapview;
	private CameraPosition panto_location;
	private LatLng destination_location;
	private Marker destination_marker;
	/**
	 * Holds the "lat,lng" string split on the comma, or null when the record has no usable
	 * location. Index 0 is read as latitude and index 1 as longitude. A null value hides the map
	 * and the navigation button and disables the marker and navigation actions.
	 */
	String[] location = null;
	
	/**
	 * Set in onCreate from the extra, or in onHttpSuccess from the response. Every click, share,
	 * e-mail and calendar handler reads keys from it, so those actions assume init has already
	 * run.
	 */
	private HashMap<String, Object> data;

	/**
	 * These keys travel through showAlertDialogConfirm and come back in onAlertConfirmAcceptClick,
	 * where they are compared with equalsIgnoreCase.
	 */
	private static final String KEY_GOTO_MAP = "gotomap";
	private static final String KEY_OPEN_YOUTUBE = "openyoutube";
	private static final String KEY_ADD_CALENDAR = "add2calendar";
	
	/**
	 * The placeholder bitmap's width is the target width for the image request, and its width and
	 * height are the size the downloaded image is scaled to.
	 */
	private Bitmap bmp = null;
	/**
	 * Used only for its height-to-width ratio in setMapView, which then recycles it and sets it to
	 * null.
	 */
	private Bitmap mapframe = null;
	
	/**
	 * sendEmail fills these on the UI thread before it starts the download thread. The thread's UI
	 * runnable then reads them.
	 */
	private String email_title = "";
	private String email_detail = "";
	private String email_image = "";
	
	/**
	 * Non-null while an alert is open. showAlertDialog ignores new alerts until onAlertClick
	 * dismisses this one and clears it.
	 */
	private Dialog dialog = null;
	private ShareDialog shareDialog = null;
	/**
	 * Works like dialog, but for the two-button confirmation. It is cleared by either the accept
	 * callback or the cancel callback.
	 */
	private Dialog dialogconfirm = null;
	private String activity_id = "";
	
	@Override
	public void onDestroy() {
		// If the shared close flag is set when this screen is destroyed, the home activity is
		// opened.
		boolean isclosed = AppSharedPreferences.getInstance(this).getAppIsCloseFlag();

		if(isclosed)
			Global.openHomeActivity(this);

		super.onDestroy();
	}

	/**
	 * The system back key does the same as the on-screen back button: it logs a "Back" event when
	 * the application object is present, then finishes.
	 */
	@Override 
	public void onBackPressed() {
		if(application != null){
			application.setTrackEvent("UI Action", "Button Press", "Back");
		}
		finish();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized and the callback manager created before the share dialog
		// registers its callback, because that registration needs the manager.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		
		application = (MotherDayApplication) getApplication();
		
        setContentView(R.layout.activity_activitydetail);
        
        // The placeholder is decoded before init can run, because init's image request reads bmp's
        // size.
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.activityimage);
		mapframe = BitmapFactory.decodeResource(getResources(), R.drawable.activitymap);
        aq = new AQuery(this);

		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(
				callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {

						// A successful or cancelled share reports its result in the single alert
						// slot. The static texts come from AppSharedPreferences.
						showAlertDialog(AppSharedPreferences.getInstance(ActivityDetailActivity.this).getStaticText("txt_result"), AppSharedPreferences.getInstance(ActivityDetailActivity.this).getStaticText("txt_share_fb_success"), AppSharedPreferences.getInstance(ActivityDetailActivity.this).getStaticText("txt_ok"));
					}

					@Override
					public void onCancel() {

						showAlertDialog(AppSharedPreferences.getInstance(ActivityDetailActivity.this).getStaticText("txt_result"), AppSharedPreferences.getInstance(ActivityDetailActivity.this).getStaticText("txt_share_fb_cancel"), AppSharedPreferences.getInstance(ActivityDetailActivity.this).getStaticText("txt_ok"));
					}

					@Override
					public void onError(FacebookException error) {

					}
				});

		extras = getIntent().getExtras();
		
		// With the record in the extra, the screen is built at once. Otherwise it waits for the
		// HTTP callbacks.
		if(extras.containsKey("data")){
			// The extra is a byte array turned back into the record map. The unchecked cast
			// assumes SerializerObject produced a HashMap.
			data = (HashMap<String, Object>) SerializerObject.deserializeObject((byte[]) extras.get("data"));

			init();
			
		}else{
			// The progress bar stays visible until onHttpSuccess or onHttpError hides it.
			setProgressbarVisibility(true);
			activity_id = extras.getString("activity_id");
			// The request tag is the URL's hashCode written as text. The same URL gives the same
			// tag, and results come back to this activity through HttpConnectionListener.
			UtilHttpConnection.getInstance(this).get(String.valueOf(APIs.getActivityByID(activity_id).hashCode()), APIs.getActivityByID(activity_id), this);
		}
		
		
		if(application != null){
			application.setScreenName("Event Screen");
		}
	}

	@Override
    public void onResume() {
        super.onResume();
	}
	  
    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding results lets the Facebook callback manager fire the share dialog's onSuccess
		// or onCancel.
		callbackManager.onActivityResult(requestCode, resultCode, data);

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MotherDayApplication.MY_PERMISSIONS_REQUEST_READ_MAP:
				{
					// Code 99 comes from the location request in onMapReady. The pin needs no
					// location, so it is placed on any answer: a grant, a denial or an empty
					// result when the request is interrupted.
					setMarker();
			    return;
		    }

		// Only the first entry of grantResults is checked. An empty array, as happens when the
		// request is interrupted, counts as a refusal and shows the cancel message.
		case MotherDayApplication.MY_PERMISSIONS_REQUEST_CALENDAR:
		{
			if (grantResults.length > 0
			&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				addEvent2Calendar();
			} else {
				showAlertDialog(getString(R.string.app_name), AppSharedPreferences.getInstance(this).getStaticText("txt_addcalendar_cancel"), AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
			}
			return;
		}

		// The permission answer is not inspected here. Any result continues with sendEmail.
		case MotherDayApplication.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_EMAIL:
		{
			sendEmail();
			return;
		}
		}
	}
	/**
	 * Requires data to be set. It writes the labels and record texts, works out location, wires
	 * the buttons and finally calls setMapView, which depends on the location value worked out
	 * here.
	 */
	private void init(){
		aq.id(R.id.activitydetail_text_share).text(AppSharedPreferences.getInstance(this).getStaticText("txt_shared"));
		aq.id(R.id.activitydetail_text_navi).text(AppSharedPreferences.getInstance(this).getStaticText("txt_navigate"));
		aq.id(R.id.activitydetail_text_add_calendar).text(AppSharedPreferences.getInstance(this).getStaticText("txt_addcalendar"));
		aq.id(R.id.activitydetail_text_watch_vdo).text(AppSharedPreferences.getInstance(this).getStaticText("txt_watchvdo"));

		// String.valueOf turns a missing key into "null", so a missing location, an empty string,
		// "null" and a bare "," all count as no location. For example, "13.75,100.50" splits into
		// {"13.75", "100.50"}.
		if(String.valueOf(data.get("location")).equalsIgnoreCase(",") || String.valueOf(data.get("location")).equalsIgnoreCase("") || String.valueOf(data.get("location")).equalsIgnoreCase("null")){
			location = null;
		}else{
			location = String.valueOf(data.get("location")).split(",");
		}
		
		
		HashMap<String, Object> mountevent = (HashMap<String, Object>) data.get("mountevent");
		HashMap<String, Object> yearevent = (HashMap<String, Object>) data.get("yearevent");
		HashMap<String, Object> img = (HashMap<String, Object>) data.get("img");
		HashMap<String, Object> headTitle1 = (HashMap<String, Object>) data.get("headtitle1");
		HashMap<String, Object> headTitle2 = (HashMap<String, Object>) data.get("headtitle2");
		HashMap<String, Object> headTitle3 = (HashMap<String, Object>) data.get("headtitle3");
		HashMap<String, Object> headDetail = (HashMap<String, Object>) data.get("headdetail");
		HashMap<String, Object> detailnew = (HashMap<String, Object>) data.get("detail_new");
		
		// The image view's background is cleared before the remote image is requested.
		aq.id(R.id.activitydetail_img).background(0);
		// The two false flags turn off AQuery's memory and file caching, and bmp's width is passed
		// as the target width for the download.
		aq.id(R.id.activitydetail_img).image(String.valueOf(img.get("4x")), false, false, bmp.getWidth(), 0, new BitmapAjaxCallback(){
		    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		    	// The downloaded image is stretched to the placeholder drawable's exact size, so
		    	// the layout keeps the same footprint whatever size the server image has. A failed
		    	// download gives no bitmap and leaves the placeholder image.
		    	if (bm != null) {
		    		iv.setImageBitmap(Bitmap.createScaledBitmap(bm, bmp.getWidth(), bmp.getHeight(), false));
		    		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		    		iv.invalidate();
		    	}
		    	// The loading spinner is hidden whether or not a bitmap arrived.
		    	aq.id(R.id.activitydetail_img_loading).getImageView().setVisibility(View.GONE);
		    }
		});
		
		// The day comes straight from "dayevent" and goes through Convert2ThaiNumeralFormat in
		// every language, while the year below goes through it only for "th".
		aq.id(R.id.activitydetail_text_date).text(Convert2ThaiNumeralFormat.getText(String.valueOf(data.get("dayevent"))));
		// Each text block is a language map passed through Global.getTextFormatFromAPI. Its
		// paragraph tags are then replaced by Global.replacePTag2NewLine before Html.fromHtml
		// renders it.
		aq.id(R.id.activitydetail_text_name).text(Html.fromHtml(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(this, headTitle1, null))));
		aq.id(R.id.activitydetail_text_time).text(Html.fromHtml(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(this, headTitle2, null))));
		aq.id(R.id.activitydetail_text_place).text(Html.fromHtml(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(this, headTitle3, null))));
		aq.id(R.id.activitydetail_text_headdetail).text(Html.fromHtml(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(this, headDetail, null))));
		aq.id(R.id.activitydetail_text_detail).text(Html.fromHtml(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(this, detailnew, null))));
		
		// The language setting "th", compared without case, picks the "th" entries. Any other
		// value uses the "en" entries.
		if(AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")){
			aq.id(R.id.activitydetail_text_month).text(String.valueOf(mountevent.get("th")));
			aq.id(R.id.activitydetail_text_year).text(Convert2ThaiNumeralFormat.getText(String.valueOf(yearevent.get("th"))));
		}else{
			aq.id(R.id.activitydetail_text_month).text(String.valueOf(mountevent.get("en")));
			aq.id(R.id.activitydetail_text_year).text(String.valueOf(yearevent.get("en")));
		}
		
		
		aq.id(R.id.activitydetail_btn_back).clicked(this);
		
		// Without a location the navigation frame is hidden and never gets a click listener.
		if(location != null)
			aq.id(R.id.activitydetail_btn_navi_frame).clicked(this);
		else
			aq.id(R.id.activitydetail_btn_navi_frame).getView().setVisibility(View.GONE);
		aq.id(R.id.activitydetail_btn_fb_share).clicked(this);
		aq.id(R.id.activitydetail_btn_send_email).clicked(this);
		aq.id(R.id.activitydetail_footer_frame).clicked(this);
		aq.id(R.id.activitydetail_btn_add_calendar_frame).clicked(this);
		aq.id(R.id.activitydetail_text_watch_vdo).clicked(this);

		setMapView();
	}
	/**
	 * With a location, the map loads asynchronously and work continues in onMapReady. Here the
	 * fragment is sized to the full screen width, with a height taken from the map frame
	 * drawable's aspect ratio: for a 1080 wide screen and a 600x400 frame, the ratio is 0.666… and
	 * the height is 720.
	 */
	private void setMapView(){
		if(location != null){
			mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activitydetail_map_view));
			mapFragment.getMapAsync(this);

			int width = Global.getScreenWidth(this);
			double ratio = ((double)mapframe.getHeight() / (double)mapframe.getWidth());
			int height = (int) (width * ratio); 
			ViewGroup.LayoutParams layoutparam = mapFragment.getView().getLayoutParams();
            layoutparam.width = width;
            layoutparam.height = height;
            mapFragment.getView().setLayoutParams(layoutparam);
			
            // The frame bitmap is freed once its ratio is used, so this branch can run only once
            // per instance: a second pass would read a null mapframe.
            mapframe.recycle();
            mapframe = null;
		}else{
			// Without a location the whole map view is hidden, so onMapReady and setMarker never
			// run.
			aq.id( R.id.activitydetail_map_view).getView().setVisibility(View.GONE);
			
			
		}
	}
	/**
	 * Called only after mapview is set, from onMapReady or from a location-permission answer.
	 * Double.parseDouble throws NumberFormatException on an entry that is not a number, and a
	 * location with fewer than two parts throws ArrayIndexOutOfBoundsException.
	 */
	private void setMarker(){
		if(location != null){
			destination_location = new LatLng(Double.parseDouble(location[0]), Double.parseDouble(location[1]));

			destination_marker = mapview.addMarker(new MarkerOptions().position(destination_location).icon(BitmapDescriptorFactory.fromResource(R.drawable.activitypin)));

			// Frames the pin at zoom 15, facing north with a 25 degree tilt.
			panto_location =  new CameraPosition.Builder().target(destination_location).zoom(15).bearing(0).tilt(25).build();

			changeCamera(CameraUpdateFactory.newCameraPosition(panto_location));
		}
	}

	/**
	 * Animates with no completion callback and does nothing while the map is not yet ready.
	 */
	private void changeCamera(CameraUpdate update) {
		if(mapview != null){
			mapview.animateCamera(update, null);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.activitydetail_btn_back:
			if(application != null){
				application.setTrackEvent("UI Action", "Button Press", "Back");
			}
			finish();
			break;
			
		case R.id.activitydetail_btn_navi_frame:
			// Navigation never opens the map app directly: it asks for confirmation under
			// KEY_GOTO_MAP, and onAlertConfirmAcceptClick does the rest.
			if(location != null){
				if(application != null){
					application.setTrackEvent("UI Action", "Button Press", "Linkout to Google Map Id : "+data.get("id"));
				}
				showAlertDialogConfirm(KEY_GOTO_MAP, AppSharedPreferences.getInstance(this).getStaticText("txt_navigate"), AppSharedPreferences.getInstance(this).getStaticText("txt_gotomap"), AppSharedPreferences.getInstance(this).getStaticText("txt_cancel"), AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
			}
			break;
			
		case R.id.activitydetail_text_watch_vdo:
			// The video path comes from the "vdo" language map. A missing entry becomes "null"
			// through String.valueOf and, like an empty string, shows a message in place of
			// opening the player.
			HashMap<String, Object>  vdo = (HashMap<String, Object>) data.get("vdo");
			String path;
			
			if(AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th"))
				 path = String.valueOf(vdo.get("th"));
			else
				 path = String.valueOf(vdo.get("en"));
			
			if(path.equalsIgnoreCase("") || path.equalsIgnoreCase("null")){
				showAlertDialog(AppSharedPreferences.getInstance(this).getStaticText("txt_watchvdo"), AppSharedPreferences.getInstance(this).getStaticText("txt_no_watchvdo_msg"), AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
			}else{
				Global.openYoutubeActivity(this, path);
			}
			
			break;
			
		case R.id.activitydetail_btn_fb_share:
			
			shareFBwithDialog();
			break;
			
		case R.id.activitydetail_btn_send_email:
			// E-mail first passes through the storage permission check, which leads to sendEmail
			// directly or after the permission answer.
			checkWriteExternalStorage();
			break;
		case R.id.activitydetail_btn_add_calendar_frame:
			// Adding to the calendar needs confirmation first. The permission check and the insert
			// happen in onAlertConfirmAcceptClick.
			showAlertDialogConfirm(KEY_ADD_CALENDAR, AppSharedPreferences.getInstance(this).getStaticText("txt_addcalendar_msg"), AppSharedPreferences.getInstance(this).getStaticText("txt_addcalendar"), AppSharedPreferences.getInstance(this).getStaticText("txt_cancel"), AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
			break;
			
		default:
			break;
		}
		
	}
	/*
 	* InfoWindowClickListener
	 */ 
	@Override
	public void onInfoWindowClick(Marker marker) {
		
		
	}

	/*
 	* OnMarkerClickListener
	*/
	@Override
	public boolean onMarkerClick(Marker marker) {
		
		// Marker taps offer navigation through the same confirmation as the navigation button.
		// Returning false keeps the map's default behaviour of centring on the marker and showing
		// its info window.
		if(location != null)
			showAlertDialogConfirm(KEY_GOTO_MAP, AppSharedPreferences.getInstance(this).getStaticText("txt_navigate"), AppSharedPreferences.getInstance(this).getStaticText("txt_gotomap"), AppSharedPreferences.getInstance(this).getStaticText("txt_cancel"), AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
		
		return false;
	}
	@Override
	public void onMapReady(GoogleMap map) {
		// Kept for setMarker and changeCamera, both of which need the ready map.
		mapview = map;
		if(mapview != null){
			mapview.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			mapview.getUiSettings().setZoomControlsEnabled(false);
			mapview.setOnMarkerClickListener(this);
			mapview.setOnInfoWindowClickListener(this);

			// If location permission is missing, request code 99 asks for it and
			// onRequestPermissionsResult places the marker once it is answered. If it is
			// already held, the marker is placed now.
			if (ActivityCompat.checkSelfPermission(ActivityDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ActivityDetailActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// A denial still gets the pin, and no message is given.
				ActivityCompat.requestPermissions(ActivityDetailActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MotherDayApplication.MY_PERMISSIONS_REQUEST_READ_MAP);
			}else{
				setMarker();
			}
		}else{
			// A null map leads to a Google Play services availability check, and getErrorDialog is
			// called with request code 0 when the result is not SUCCESS.
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if(status != ConnectionResult.SUCCESS){
                int requestCode = 0;
                GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            }
		}
	}
	

	private void setProgressbarVisibility(boolean flag){
		if(flag)
			aq.id(R.id.activitydetail_progressbar).visibility(View.VISIBLE);
		else
			aq.id(R.id.activitydetail_progressbar).visibility(View.GONE);
	}
	/**
	 * Builds a link share with the title "app name : localized title", the localized caption, the
	 * "image_sharedbig" URL and a page URL of domain_share + "activity/" + id. For example, id 12
	 * gives domain_share + "activity/12".
	 */
	private void shareFBwithDialog(){
		if(application != null){
			application.setTrackEvent("UI Action", "Button Press", "Share Facebook Event Id : "+data.get("id"));
		}
		HashMap<String, Object> title = (HashMap<String, Object>) data.get("title_share");
		HashMap<String, Object> caption = (HashMap<String, Object>) data.get("caption_shared");
		
		String title_tmp = "";
		String caption_tmp = "";
		if(AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")){
			title_tmp = getString(R.string.app_name)+" : "+title.get("th");
			caption_tmp = String.valueOf(caption.get("th"));
		}else{
			title_tmp = getString(R.string.app_name)+" : "+title.get("en");
			caption_tmp = String.valueOf(caption.get("en"));
		}
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle(title_tmp)
				.setContentDescription(caption_tmp)
				.setImageUrl(Uri.parse(String.valueOf(data.get("image_sharedbig"))))
				.setContentUrl(Uri.parse(APIs.domain_share + "activity/"+data.get("id")))
				.build();

		// The outcome returns through onActivityResult and callbackManager to the callback
		// registered in onCreate.
		shareDialog.show(content);
	}
	private void checkWriteExternalStorage(){
		// Permission is requested only when both storage permissions are missing. If either one is
		// held, the e-mail goes ahead at once.
		if (ActivityCompat.checkSelfPermission(this,
			Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED
			&& ActivityCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
				MotherDayApplication.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_EMAIL);
		} else {
			sendEmail();

		}

	}

	/**
	 * Builds the e-mail from the texts currently shown on screen, not from the raw record, so init
	 * must have filled the views. The date line joins day, month and year with spaces, and each
	 * block is separated by <BR/>.
	 */
	public void sendEmail(){
		if(application != null){
			application.setTrackEvent("UI Action", "Button Press", "Share E-mail Event Id : "+data.get("id"));
		}
		
		HashMap<String, Object> title = (HashMap<String, Object>) data.get("title_share");
		HashMap<String, Object> detail = (HashMap<String, Object>) data.get("detail");
		
		email_detail = aq.id( R.id.activitydetail_text_date).getText() +" "+ aq.id( R.id.activitydetail_text_month).getText() +" "+ aq.id( R.id.activitydetail_text_year).getText() + "<BR/>";
		
		email_detail += aq.id( R.id.activitydetail_text_name).getText() + "<BR/>";
		email_detail += aq.id( R.id.activitydetail_text_time).getText() + "<BR/>";
		email_detail += aq.id( R.id.activitydetail_text_place).getText() + "<BR/>";
		email_detail += aq.id( R.id.activitydetail_text_headdetail).getText() + "<BR/>";
		email_detail += aq.id( R.id.activitydetail_text_detail).getText();
		
		if(AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")){
			email_title = getString(R.string.app_name)+" : "+ AppSharedPreferences.getInstance(this).getStaticText("txt_activity");
		}else{
			email_title = getString(R.string.app_name)+" : " + AppSharedPreferences.getInstance(this).getStaticText("txt_activity");
		}
		// The image URL is kept both for the download below and for Global.sendEmail.
		email_image = String.valueOf(data.get("image_sharedbig"));
		
		
		
		// The progress bar covers the download and is hidden on both the success path and the
		// failure path.
		setProgressbarVisibility(true);
		
		// Download the share image and store it in the gallery so it can be attached to the e-mail
		new Thread(new Runnable() {
			public void run() {
				try{ 
					// The image is fetched with a plain HttpURLConnection on a worker thread,
					// because network access is not allowed on the main thread.
					URL newurl = new URL(email_image); 
					HttpURLConnection connection = (HttpURLConnection) newurl.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					Bitmap image = BitmapFactory.decodeStream(input);
					// A mutable ARGB_8888 copy of the decoded image is what gets written to the
					// gallery. If decoding fails, image is null and the catch below handles it.
					Bitmap mainBitmap = image.copy(Bitmap.Config.ARGB_8888, true);  
					
					// insertImage returns the new content URI as a string. That URI is passed to
					// Global.sendEmail along with the rest of the message.
					final String url = MediaStore.Images.Media.insertImage(getContentResolver(), mainBitmap, "", null);
					final Uri path = Uri.parse(url);
					
				    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
				    mediaScanIntent.setData(path); 
				    // A media-scan broadcast is sent for the saved image's URI.
				    sendBroadcast(mediaScanIntent);
				    
					// The progress bar and the e-mail intent are UI work, so they run back on the
					// main thread.
					runOnUiThread(new Runnable() {
						public void run() {
							setProgressbarVisibility(false);
							
							String link = APIs.domain_share + "activity/"+data.get("id");
							
							Global.sendEmail(ActivityDetailActivity.this, email_title, email_detail, email_image, path, link);
						}
					});
				}catch(Exception ex) {
					// A failed download, decode or save hides the progress bar and says so.
					runOnUiThread(new Runnable() {
						public void run() {
							setProgressbarVisibility(false);
							showAlertDialog(getString(R.string.app_name), getString(R.string.alert_system_error), AppSharedPreferences.getInstance(ActivityDetailActivity.this).getStaticText("txt_ok"));
						}
					});
				}
			}
		}).start();
	}

	
	/**
	 * At most one alert is open at a time. Calls made while one is already showing are dropped,
	 * not queued.
	 */
	private void showAlertDialog(String header, String msg, String button1){
		if(dialog == null){
			dialog = Global.showAlertDialog(this, header, msg, button1, this);
			dialog.show();
		}
	}
	/*
	 * AlertDialogListener
	 */
	@Override
	public void onAlertClick() {
		// The slot is cleared even if it was already empty, so the next showAlertDialog can open a
		// new alert.
		if(dialog != null)
			dialog.dismiss();
		dialog = null;
	}
	
	/**
	 * The key is given to the dialog and comes back unchanged in the accept or cancel callback.
	 */
	private void showAlertDialogConfirm(String key, String header, String msg, String button1, String button2){
		if(dialogconfirm == null){
			dialogconfirm = Global.showAlertConfirmDialog(this, header, msg, button1, button2, key, this);
			dialogconfirm.show();
		}
	}
	@Override
	public void onAlertConfirmAcceptClick(String key) {
		// The confirmation is dismissed and cleared before the key is handled, so the action can
		// open an alert of its own.
		if(dialogconfirm != null)
			dialogconfirm.dismiss();
		dialogconfirm = null;
		Global.printLog(true, "key", String.valueOf(key));
		if(key.equalsIgnoreCase(KEY_ADD_CALENDAR)){

			// Permission is requested only when all three calendar-related permissions are
			// missing. If any one is held, the event is added straight away.
			if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.READ_CALENDAR)
					!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_CALENDAR)
						!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this,
						Manifest.permission.GET_ACCOUNTS)
							!= PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.GET_ACCOUNTS},
						MotherDayApplication.MY_PERMISSIONS_REQUEST_CALENDAR);
			}else{
				addEvent2Calendar();
			}

			
		}
		else if(key.equalsIgnoreCase(KEY_GOTO_MAP)){
			// This key is offered only when location is non-null, so both coordinates exist here.
			// The activity name shown on screen labels the place in the map app.
			Global.printLog(true, "lat, lng", location[0]+", "+location[1]);
			Global.startGoogleMap(this, location[0], location[1], String.valueOf( aq.id( R.id.activitydetail_text_name).getText()));
			
		}
	}
	
	@Override
	public void onAlertConfirmCancelClick(String key) {
		// Cancelling only frees the confirmation slot, and no action runs.
		if(dialogconfirm != null)
			dialogconfirm.dismiss();
		dialogconfirm = null;
		
	}

	/**
	 * Takes the title and caption from the same language maps as the Facebook share. It passes
	 * "date_start", "time_start" and "beforereminder" as strings, then shows the success alert
	 * right after the Global call.
	 */
	private void addEvent2Calendar() {
		String reminder = String.valueOf(data.get("beforereminder"));
		String title_tmp = "";
		String caption_tmp = "";
		HashMap<String, Object> title = (HashMap<String, Object>) data.get("title_share");
		HashMap<String, Object> caption = (HashMap<String, Object>) data.get("caption_shared");
		if(AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")){
			title_tmp = getString(R.string.app_name)+" : "+title.get("th");
			caption_tmp = String.valueOf(caption.get("th"));
		}else{
			title_tmp = getString(R.string.app_name)+" : "+title.get("en");
			caption_tmp = String.valueOf(caption.get("en"));
		}

		Global.addEvent2NativeCalendar(this, String.valueOf(data.get("date_start")), String.valueOf(data.get("time_start")), title_tmp, caption_tmp, reminder);
		showAlertDialog(getString(R.string.app_name), AppSharedPreferences.getInstance(this).getStaticText("txt_addcalendar_success"), AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
	}
	/*
	 * HttpConnectionListener
	 */
	@Override
	public void onHttpSuccess(String tag, String response, AjaxStatus status) {
		// The record is accepted only if four checks pass in order: HTTP status 200, a non-blank
		// body, a meta code of "200" and a non-empty "activitylist". Each failure shows its own
		// alert and leaves the screen without a record.
		setProgressbarVisibility(false);
		
		if(status.getCode() == HttpURLConnection.HTTP_OK) {
			if(!response.trim().equalsIgnoreCase("")){
				//Success
				try {
					this.json = new JSONParser(response);
					// This local map of the whole response hides the field of the same name, which
					// is why the chosen entry is stored through this.data.
					HashMap<String, Object> data = this.json.convertJson2HashMap();
					HashMap<String, Object> data_meta = (HashMap<String, Object>) data.get("meta");
					
					if(String.valueOf(data_meta.get("code")).equalsIgnoreCase("200")){
						HashMap<String, Object> data_body = (HashMap<String, Object>) data.get("data");
						List<HashMap<String, Object>> listdata = (List<HashMap<String, Object>>) data_body.get("activitylist");
						if(listdata.size() > 0){
							// Only the first list entry is used. init then runs just as it does
							// when the record comes through the extra.
							this.data = listdata.get(0);
							init();
						}else{
							showAlertDialog(getString(R.string.app_name), "Activity not found.", AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
							return;
						}
					}else{
						showAlertDialog(getString(R.string.app_name), String.valueOf(data_meta.get("error_message")), AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					showAlertDialog(getString(R.string.app_name), getString(R.string.alert_system_error), AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
				}
			}else{
				showAlertDialog(getString(R.string.app_name), getString(R.string.alert_system_error), AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
			}
		}else{
			// An error text of "network error", compared without case, shows the localized network
			// message. Any other error text is shown as it is.
			if(String.valueOf(status.getError()).equalsIgnoreCase("network error"))
				showAlertDialog(getString(R.string.app_name), getString(R.string.network_error), AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
			else
				showAlertDialog(getString(R.string.app_name), status.getError(), AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
			
		}
		
	}
	@Override
	public void onHttpError(String tag, String error_message) {
		// Transport failures hide the progress bar and map the error text to a message the same
		// way as onHttpSuccess.
		setProgressbarVisibility(false);
		if(error_message.equalsIgnoreCase("network error"))
			showAlertDialog(getString(R.string.app_name), getString(R.string.network_error), AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
		else
			showAlertDialog(getString(R.string.app_name), error_message, AppSharedPreferences.getInstance(this).getStaticText("txt_ok"));
	}
}
