/*
 * Shows the projects of one category as swipeable pages, one fragment for each entry of
 * "projectlist" in the serialized map passed in the launching intent, and lets the visible project
 * be shared through the Facebook share dialog or by e-mail. onCreate deserializes the data,
 * registers the share callback and calls init. init sets the localized title and builds the pager
 * only once location permission is held or has been answered. The index field tracks the visible
 * page and is read by the page counter, the next and previous buttons and both share paths. The
 * e-mail path first checks storage permission, then downloads the share image on a worker thread,
 * saves it to the media store and passes its Uri to Global.sendEmail on the UI thread.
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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.androidquery.AQuery;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zallebex.android.motherday.adapter.ViewPagerAdapter;
import com.zallebex.android.motherday.fragments.ProjectDetailFragment;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;
import com.zallebex.android.motherday.view.AlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectDetailActivity extends AppCompatActivity implements View.OnClickListener,AlertDialog.AlertDialogListener{
	private AQuery aq;
	private HashMap<String,Object> data;
	private ViewPager projectdetail_pager; 	
	private ViewPagerAdapter adapter;
	private List<Fragment> fragments;
	private Bundle extras,param;
	private List<HashMap<String,Object>> projectList;
	/**
	 * setPageCount reads entries 1 to projectList.size(), so the resource array needs at least
	 * size() + 1 items.
	 */
	private String[] thainumber_format;
	private String title = "";
	private Dialog dialog=null;
	/**
	 * The visible page, 0 at start and updated in onPageSelected.
	 */
	private int index = 0;
	/**
	 * The e-mail fields are set on the UI thread before the download thread starts. The UI-thread
	 * callback reads them after the download.
	 */
	private String email_title="",email_detail="",email_image="";
	private ShareDialog shareDialog =null;
	private CallbackManager callbackManager;
	private MotherDayApplication application;
	private AccessToken accessToken;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // The SDK is initialized before the CallbackManager and ShareDialog are created from it.
		 FacebookSdk.sdkInitialize(getApplicationContext());
		
		 callbackManager = CallbackManager.Factory.create();
		 application = (MotherDayApplication)getApplication();
		setContentView(R.layout.activity_projectdetail);
		extras = this.getIntent().getExtras();
		title = extras.getString("title","");
		thainumber_format = this.getResources().getStringArray(R.array.number_thai);
		// The category map arrives as a byte array under "data". It is read for "projectlist",
		// "caption" and "id".
		data = (HashMap<String, Object>) SerializerObject.deserializeObject((byte[])extras.get("data"));
		projectList = (List<HashMap<String, Object>>) data.get("projectlist");
		aq = new AQuery(this);
		
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>(){
			@Override
			public void onSuccess(Sharer.Result result) {
				// Success and cancel each show a result alert built from stored static texts.
				ProjectDetailActivity.this.showAlertDialog(AppSharedPreferences.getInstance(ProjectDetailActivity.this).getStaticText("txt_result"), AppSharedPreferences.getInstance(ProjectDetailActivity.this).getStaticText("txt_share_fb_success"),AppSharedPreferences.getInstance(ProjectDetailActivity.this).getStaticText("txt_ok"));
			
			}
			@Override
			public void onCancel() {
				ProjectDetailActivity.this.showAlertDialog(AppSharedPreferences.getInstance(ProjectDetailActivity.this).getStaticText("txt_result"), AppSharedPreferences.getInstance(ProjectDetailActivity.this).getStaticText("txt_share_fb_cancel"),AppSharedPreferences.getInstance(ProjectDetailActivity.this).getStaticText("txt_ok"));
			}
			@Override
			public void onError(FacebookException error) {
				
			}
		});
		init();
		if(application!=null) application.setScreenName("Project Initiative Detail Screen");
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if(application!=null)application.setTrackEvent("UI Action", "Button Press", "Back");
		finish();
	}
	
	private void init(){
		// The language "th" picks the "th" caption and any other picks "en". String.valueOf shows
		// a missing key as "null".
		HashMap<String,Object> caption = (HashMap) data.get("caption");
		if(AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")){
			aq.id(R.id.projectdetail_text_title).text(String.valueOf(caption.get("th")));
		}else{
			aq.id(R.id.projectdetail_text_title).text(String.valueOf(caption.get("en")));
		}
		
		aq.id(R.id.projectdetail_btn_back).clicked(this);
		// With an empty project list, no pages are built and the navigation and share buttons are
		// never bound.
		if(projectList.size()>0){
			// Permission is requested only when both fine and coarse location are denied. If
			// either one is held, the pages are built at once.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Request code 99 is handled in onRequestPermissionsResult. There the pager is
				// rendered on the first answer, whether or not permission was granted.
				ActivityCompat.requestPermissions(this,
						new String[] { 	Manifest.permission.ACCESS_FINE_LOCATION,
										Manifest.permission.ACCESS_FINE_LOCATION,
										Manifest.permission.ACCESS_COARSE_LOCATION }, MotherDayApplication.MY_PERMISSIONS_REQUEST_READ_MAP);
			}else{
				renderViewPager();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Forwarding to callbackManager is what lets the share dialog's onSuccess and onCancel
	    // run.
	    callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode){
		// These codes match the ones passed to requestPermissions. Code 96 does not check the
		// grant results, so a denial sends the e-mail the same way as a grant. Code 99 renders the
		// pages on the first answer and again only on a grant, so a map's own request that is
		// refused or interrupted is not asked again.
		case MotherDayApplication.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_EMAIL: this.sendEmail(); break;
		case MotherDayApplication.MY_PERMISSIONS_REQUEST_READ_MAP:
			if (projectdetail_pager == null || (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				this.renderViewPager();
			}
			break;
		}
	}
	 
	private void renderViewPager(){
		
		projectdetail_pager = (ViewPager) aq.id(R.id.projectdetail_pager).getView();
		// The fragments are built from scratch on each call. Each fragment gets its position as
		// both "index" and "position", and its project entry serialized to bytes.
		fragments = new ArrayList<Fragment>();
		for(int i=0;i<projectList.size();i++){
			HashMap<String,Object> dmap = projectList.get(i);
			
			param = new Bundle();
			param.putInt("index",i);
			param.putInt("position", i);
			param.putSerializable("data",SerializerObject.serializeObject(dmap));
			fragments.add(Fragment.instantiate(this, ProjectDetailFragment.class.getName(), param));
		}
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, null);
		projectdetail_pager.setAdapter(adapter);
		// Restores the page held in index, 0 on the first build.
		projectdetail_pager.setCurrentItem(index);
		projectdetail_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {}
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
			public void onPageSelected(int position) {
				index = position;
				setPageCount(index);
			}
		});
		// The listener is attached after the first setCurrentItem, so the counter for the starting
		// page is set here.
		setPageCount(index);
		
		// The navigation and share buttons are bound only once pages exist.
		aq.id(R.id.projectdetail_btn_next).clicked(this);
		aq.id(R.id.projectdetail_btn_previous).clicked(this);
		aq.id(R.id.projectdetail_btn_fb_share).clicked(this);
		aq.id(R.id.projectdetail_btn_send_email).clicked(this);
	}
	
	private void setPageCount(int index){
		// With 3 projects on page 0, this joins entry [1] and entry [3] of the array with "/".
		aq.id(R.id.projectdetail_text_pagecount).text(thainumber_format[index+1]+"/"+thainumber_format[projectList.size()]);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.projectdetail_btn_back: 	finish(); break;
			case R.id.projectdetail_btn_fb_share: shareFBwithDialog(); break;
			case R.id.projectdetail_btn_send_email: 
				checkWriteExternalStorage();
				break;
			case R.id.projectdetail_btn_next:
				// Next wraps around. With 3 projects, index 1 animates to 2, and index 2 jumps to
				// 0 without animation.
				if(projectdetail_pager!=null && (index+1)<projectList.size()){
					projectdetail_pager.setCurrentItem((index+1),true);
				}else{
					projectdetail_pager.setCurrentItem(0,false);
				}
				break;
			case R.id.projectdetail_btn_previous:
				// Previous wraps the other way. With 3 projects, index 0 jumps to size - 1 = 2
				// without animation.
				if(projectdetail_pager!=null && (index-1)>=0){
					projectdetail_pager.setCurrentItem((index-1),true);
				}else{
					projectdetail_pager.setCurrentItem((projectList.size()-1),false);
				}
				break;
		}
	}
	
	private void setProgressbarVisibility(boolean visibility){
		if(visibility) 	aq.id(R.id.projectdetail_progressbar).visibility(View.VISIBLE);
		else 			aq.id(R.id.projectdetail_progressbar).visibility(View.GONE);
	}
	
	private void checkWriteExternalStorage(){
		// Permission is requested only when both write and read storage are denied. Otherwise the
		// e-mail starts at once.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
			ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE },MotherDayApplication.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_EMAIL);
		}else{
			sendEmail();
		}
	}
	
	private void shareFBwithDialog(){
		// The tracked id is the category's, while the shared link uses the current project's id.
		if(application!=null)application.setTrackEvent("Social Sharing", "Button Press", "Share Facebook Project Initiative Id : "+data.get("id"));
		// Shares the visible project. The title is the app name plus " : " plus the localized
		// project name, and the link is the share domain plus "project/" plus the project id.
		HashMap<String,Object> mapdata = projectList.get(index);
		String title;
		String description;
		HashMap<String,Object> name_project = (HashMap<String, Object>) mapdata.get("name_project");
		if(AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")){
			title =getString(R.string.app_name)+" : "+name_project.get("th");
		}else{
			title =getString(R.string.app_name)+" : "+name_project.get("en");	
		}
		
		HashMap<String,Object> detail_shared = (HashMap<String, Object>) mapdata.get("detail_shared");
		if(AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")) description=String.valueOf(detail_shared.get("th"));
		else 																			description=String.valueOf(detail_shared.get("en"));
		
		ShareLinkContent content = new ShareLinkContent.Builder()
		.setContentTitle(title)
		.setContentDescription(description)
		.setImageUrl(Uri.parse(String.valueOf(mapdata.get("image_sharedbig"))))
		.setContentUrl(Uri.parse(APIs.domain_share+"project/"+mapdata.get("id")))
		.build();
		
		shareDialog.show(content);
	}
	public void sendEmail(){
		HashMap<String,Object> dmap = projectList.get(index);
		HashMap<String,Object> caption = (HashMap<String, Object>) dmap.get("caption");
		HashMap<String,Object> img1 =   (HashMap<String, Object>) dmap.get("img1");
		if(application!=null)application.setTrackEvent("Social Sharing", "Button Press", "Share E-mail Project Initiative Id : "+dmap.get("id"));
		
		HashMap<String,Object> name_project=null;
		// A missing or null name_project turns into the text "null" through String.valueOf, so a
		// fixed map with "th" and "en" entries is used instead.
		if(String.valueOf(dmap.get("name_project")).equalsIgnoreCase("null")){
			name_project = new HashMap<String, Object>();
			name_project.put("th","\u0e40\u0e17\u0e2a"); 	
			name_project.put("en","Test");
		}else{
			name_project = (HashMap<String,Object>)dmap.get("name_project");
		}
		
		if(AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")){
			// The body is the localized project name, then "<BR/>", then the formatted caption.
			email_detail = name_project.get("th")+"<BR/>"+Global.getTextFormatFromAPI(this,caption,"1f");
		}else{
			email_detail = name_project.get("en")+"<BR/>"+Global.getTextFormatFromAPI(this,caption,"1f");
		}
		email_title = getString(R.string.app_name)+" : "+AppSharedPreferences.getInstance(this).getStaticText("txt_project");
		email_image = String.valueOf(dmap.get("image_shared"));
		// Hidden again on the UI thread after either outcome of the download.
		this.setProgressbarVisibility(true);
		// download the share image into the gallery so it can be attached to the e-mail
		new Thread(new Runnable() {
			public void run() {
				try {
					// The download runs on its own thread because Android does not allow network
					// I/O on the main thread.
					HttpURLConnection connection = (HttpURLConnection) new URL(email_image).openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					Bitmap mybitmap = BitmapFactory.decodeStream(input);
					// The decoded bitmap is copied to a mutable ARGB_8888 copy before it is
					// inserted. If decodeStream returns null, this throws into the catch below.
					Bitmap tempBMPtoFile = mybitmap.copy(Bitmap.Config.ARGB_8888, true);
					
					// Saved with an empty title and no description. insertImage returns the new
					// item's Uri as text; a null return makes Uri.parse throw into the catch
					// below.
					String path = MediaStore.Images.Media.insertImage(getContentResolver(),tempBMPtoFile,"", null);
					final Uri uri = Uri.parse(path);
					
					// Asks the media scanner to index the saved image.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		            mediaScanIntent.setData(uri);
		            sendBroadcast(mediaScanIntent);
		            
					runOnUiThread(new Runnable() {
						public void run() {
							ProjectDetailActivity.this.setProgressbarVisibility(false);
							// The link is built the same way as in shareFBwithDialog.
							String url = APIs.domain_share+"project/"+dmap.get("id");
							Global.sendEmail(ProjectDetailActivity.this,email_title, email_detail,email_image,uri,url);
						}
					});
				}catch (Exception e) {
					// A failed download, decode or save hides the progress bar and says so.
					runOnUiThread(new Runnable() {
						public void run() {
							ProjectDetailActivity.this.setProgressbarVisibility(false);
							showAlertDialog(getString(R.string.app_name), getString(R.string.alert_system_error), AppSharedPreferences.getInstance(ProjectDetailActivity.this).getStaticText("txt_ok"));
						}
					});
				}
			}
		}).start();
	}
	
	
	private void showAlertDialog(String title,String msg,String button){
		// Calls are ignored while an alert is open. onAlertClick clears the field so the next
		// alert can show.
		if(dialog == null){
			dialog = Global.showAlertDialog(this,title, msg,button , this);
			dialog.show();
		}
	}
	
	@Override
	public void onAlertClick() {
		if(dialog!=null) dialog.dismiss();
		dialog = null;
	}
}
