/*
 * Shows one biography entry from a serialized map passed in the launching intent. It picks Thai or
 * English fields by the saved language, fills the title, name, optional reference line and HTML
 * detail text, then downloads the photo and scales it to fit inside a border image. The back,
 * Facebook-share and email buttons all route through onClick. onCreate must build the callback
 * manager and share dialog before init runs, and init fills email_image, which sendEmail later
 * downloads. The dialog field lets only one result alert show at a time.
 */
package com.zallebex.android.motherday;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.squareup.picasso.Transformation;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;
import com.zallebex.android.motherday.view.AlertDialog;
import com.zallebex.android.motherday.widgets.SukhumvitHTMLTextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class BiographyDetailActivity extends AppCompatActivity implements View.OnClickListener, AlertDialog.AlertDialogListener {
	private AQuery aq;
	private MotherDayApplication application;
	private Bundle extras;
	private HashMap<String, Object> data;
	/**
	 * Receives the activity results forwarded in onActivityResult, so the share dialog's
	 * registered callback can report success or cancel.
	 */
	private CallbackManager callbackManager;
	/**
	 * Decoded border drawable; its pixel size sets the image frame, and its width minus 35dp sets
	 * the photo's target width.
	 */
	private Bitmap bmp;
	private Transformation transformation;
	final int margin = 5;
	final int radius = 25;
	private Transformation transformation_roundcorner;
	private String email_title = "";
	private String email_detail = "";
	/**
	 * Set by init from the language-specific "image_sharedemail_*" field and downloaded by
	 * sendEmail's background thread.
	 */
	private String email_image = "";
	private ShareDialog shareDialog = null;
	/**
	 * Non-null while an alert is open; showAlertDialog drops new alerts until onAlertClick clears
	 * it.
	 */
	private Dialog dialog = null;

	private AccessToken accessToken;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SDK is initialized before the callback manager and ShareDialog are created, since
		// both depend on it.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		application = (MotherDayApplication) getApplication();

		setContentView(R.layout.activity_biographydetail);

		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.biodetailimgborder);

		extras = getIntent().getExtras();

		// The "data" extra must hold bytes that deserialize to a HashMap; a missing extra or a
		// different type fails before anything is shown.
		data = (HashMap<String, Object>) SerializerObject.deserializeObject((byte[]) extras.get("data"));

		aq = new AQuery(this);

		shareDialog = new ShareDialog(this);

		// Only success and cancel raise an alert; an error shows nothing.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {

				showAlertDialog(AppSharedPreferences.getInstance(BiographyDetailActivity.this).getStaticText("txt_result"),
						AppSharedPreferences.getInstance(BiographyDetailActivity.this).getStaticText("txt_share_fb_success"),
						AppSharedPreferences.getInstance(BiographyDetailActivity.this).getStaticText("txt_ok"));

			}

			@Override
			public void onCancel() {
				showAlertDialog(AppSharedPreferences.getInstance(BiographyDetailActivity.this).getStaticText("txt_result"),
						AppSharedPreferences.getInstance(BiographyDetailActivity.this).getStaticText("txt_share_fb_cancel"),
						AppSharedPreferences.getInstance(BiographyDetailActivity.this).getStaticText("txt_ok"));
			}

			@Override
			public void onError(FacebookException error) {
			}
		});

		// init reads the deserialized map, so it has to run after the data extra is decoded.
		init();

		if (application != null) {
			application.setScreenName("History Detail Screen");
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

	private void init() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		aq.id(R.id.biodetail_text_title).text(AppSharedPreferences.getInstance(this).getStaticText("txt_biograph"));
		aq.id(R.id.biodetail_text_share).text(AppSharedPreferences.getInstance(this).getStaticText("txt_shared"));

		// The map needs nested maps under "img" then "4x", and under "name" and "full_details",
		// each keyed by "th" and "en"; a missing "img" or "name" map throws here or below. A
		// missing language key becomes the text "null" through String.valueOf.
		HashMap<String, Object> imgdata = (HashMap<String, Object>) data.get("img");
		HashMap<String, Object> imgdata4x = (HashMap<String, Object>) imgdata.get("4x");
		HashMap<String, Object> namedata = (HashMap<String, Object>) data.get("name");
		HashMap<String, Object> detaildata = (HashMap<String, Object>) data.get("full_details");
		HashMap<String, Object> refbook = (HashMap<String, Object>) data.get("refbook");

		String image = "";
		String name = "";
		String ref = "";

		// The reference line starts visible and is set INVISIBLE, which still keeps its space,
		// unless "refbookshow" reads as "1".
		aq.id(R.id.biodetail_text_ref).getTextView().setVisibility(View.VISIBLE);
		// Any language other than "th" (case ignored) falls through to the English fields.
		if (AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")) {
			image = String.valueOf(imgdata4x.get("th"));
			name = String.valueOf(namedata.get("th"));
			aq.id(R.id.biodetail_text_name).text(name);
			email_image = String.valueOf(data.get("image_sharedemail_th"));
			// String.valueOf turns a missing flag into "null", which hides the line; both a
			// numeric 1 and the string "1" show it, and "refbook" is read only in that case.
			if (String.valueOf(data.get("refbookshow")).equalsIgnoreCase("1")) {
				ref = AppSharedPreferences.getInstance(this).getStaticText("txt_refbookbio") + " " + refbook.get("th");
				aq.id(R.id.biodetail_text_ref).text(Html.fromHtml(Global.replacePTag2NewLine(ref)));
			} else {
				aq.id(R.id.biodetail_text_ref).getTextView().setVisibility(View.INVISIBLE);
			}
		} else {
			image = String.valueOf(imgdata4x.get("en"));
			name = String.valueOf(namedata.get("en"));
			aq.id(R.id.biodetail_text_name).text(name);
			email_image = String.valueOf(data.get("image_sharedemail_en"));
			if (String.valueOf(data.get("refbookshow")).equalsIgnoreCase("1")) {
				ref = AppSharedPreferences.getInstance(this).getStaticText("txt_refbookbio") + " " + refbook.get("en");
				aq.id(R.id.biodetail_text_ref).text(Html.fromHtml(Global.replacePTag2NewLine(ref)));
			} else {
				aq.id(R.id.biodetail_text_ref).getTextView().setVisibility(View.INVISIBLE);
			}
		}

		// Both branches run the same pipeline: getTextFormatFromAPI, then convertSpan2Font, then
		// replacePTag2NewLine, then HTML parsing. API 24 and up need the flags overload, and older
		// versions use the one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			SukhumvitHTMLTextView textView = (SukhumvitHTMLTextView) aq.id(R.id.biodetail_text_detail).getView();

			textView.setText(Html.fromHtml(
					Global.replacePTag2NewLine(Global.convertSpan2Font(Global.getTextFormatFromAPI(this, detaildata, null))),
					Html.FROM_HTML_MODE_COMPACT));
		} else {
			SukhumvitHTMLTextView textView = (SukhumvitHTMLTextView) aq.id(R.id.biodetail_text_detail).getView();
			textView.setText(Html.fromHtml(
					Global.replacePTag2NewLine(Global.convertSpan2Font(Global.getTextFormatFromAPI(this, detaildata, null)))));
		}

		Bitmap bitmapnavibartop = BitmapFactory.decodeResource(this.getResources(), R.drawable.navibartop);

		LinearLayout layout = (LinearLayout) aq.id(R.id.biodetail_content_frame).getView();
		// Top and bottom padding equal the heights of the navigation bar and footer drawables, so
		// the content clears both.
		layout.setPadding(0, bitmapnavibartop.getHeight(), 0, BitmapFactory.decodeResource(this.getResources(), R.drawable.activityfooter).getHeight());
		
		RelativeLayout layout_img = (RelativeLayout) aq.id(R.id.biodetail_img_frame).getView();
		// The frame takes the border bitmap's exact pixel width and height.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());

		layout_img.setLayoutParams(param);

		// Loads the photo with memory and file caching at the inset width. The custom callback
		// takes over displaying the bitmap so it can rescale it, and it hides the progress bar
		// whether or not a bitmap arrived.
		aq.id(R.id.biodetail_img).image(image, true, true, bmp.getWidth() - Global.convertDP2PX(35), 0,
				new BitmapAjaxCallback() {

					@Override
					public void callback(String url, ImageView iv, Bitmap bitmap, AjaxStatus status) {
						
						// Height keeps the photo's aspect ratio: a 35dp inset on a 600px border at
						// 2x density gives width 530, and a 1000x800 photo then scales to 530x424.
						// A failed download gives no bitmap and leaves the frame empty.
						if (bitmap != null) {
							int width = bmp.getWidth() - Global.convertDP2PX(35);
							double aspectRatio = (double) bitmap.getHeight() / bitmap.getWidth();
							int height = (int) (width * aspectRatio);

							Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
							iv.setImageBitmap(newbitmap);

							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							iv.invalidate();
						}

						setProgressbarVisibility(false);
					}
				});

		aq.id(R.id.biodetail_btn_back).clicked(this);
		aq.id(R.id.biodetail_btn_fb_share).clicked(this);
		aq.id(R.id.biodetail_btn_send_email).clicked(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the Facebook share result never reaches the registered
		// callback, and neither alert appears.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// sendEmail runs after any answer to the storage request, because grantResults is not
		// read.
		case MotherDayApplication.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_EMAIL: {
			sendEmail();
		}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biodetail_btn_back: {
			if (application != null) {
				application.setTrackEvent("UI Action", "Button Press", "Back");
			}
			finish();
		}
			break;
		case R.id.biodetail_btn_send_email: {
			checkWriteExternalStorage();
		}
			break;
		case R.id.biodetail_btn_fb_share: {
			shareFBwithDialog();
		}
			break;
		default:
			break;
		}
	}

	private void setProgressbarVisibility(boolean visible) {
		if (visible) {
			aq.id(R.id.biodetail_progressbar).visibility(View.VISIBLE);
		} else {
			aq.id(R.id.biodetail_progressbar).visibility(View.GONE);
		}
	}

	private void checkWriteExternalStorage() {

		// A request is made only when both read and write are ungranted; if either one is granted,
		// the email goes ahead at once.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, MotherDayApplication.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_EMAIL);
		} else {
			sendEmail();
		}
	}

	/**
	 * Shows the progress bar and downloads email_image on a new thread. It then saves the image to
	 * MediaStore, asks the media scanner to index it, and on the UI thread passes the title, an
	 * empty body, the image URL, the saved URI and the share link to Global.sendEmail. Each branch
	 * hides the progress bar again.
	 */
	public void sendEmail() {
		if (application != null) {
			application.setTrackEvent("Social Sharing", "Button Press", "Share E-mail History Id : " + data.get("id"));
		}

		email_title = this.getString(R.string.app_name) + " : " + AppSharedPreferences.getInstance(this).getStaticText("txt_biograph");

		email_detail = "";

		setProgressbarVisibility(true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					URL url = new URL(email_image);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					// If the stream does not decode, decodeStream returns null and copy throws, so
					// the catch below shows the error alert.
					Bitmap myBitmap = BitmapFactory.decodeStream(input).copy(Bitmap.Config.ARGB_8888, true);

					// A null path from insertImage makes Uri.parse throw, which also ends in the
					// error alert.
					String path = MediaStore.Images.Media.insertImage(getContentResolver(), myBitmap, "", null);

					final Uri uri = Uri.parse(path);

					// Set the media scanner to scan the image that got saved.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(uri);
					sendBroadcast(intent);

					// The dialog and view changes have to run back on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setProgressbarVisibility(false);

							// For an entry whose "id" is 42, the link ends in "biograph/42"; the
							// Facebook share uses the same form.
							String share_url = APIs.domain_share + "biograph/" + data.get("id");

							Global.sendEmail(BiographyDetailActivity.this, email_title, email_detail, email_image, uri, share_url);

						}
					});
				} catch (Exception e) {
					// A failed download, decode or save hides the progress bar and says so.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setProgressbarVisibility(false);
							showAlertDialog(getString(R.string.app_name), getString(R.string.alert_system_error), AppSharedPreferences.getInstance(BiographyDetailActivity.this).getStaticText("txt_ok"));
						}
					});
				}
			}
		}).start();
	}

	private void shareFBwithDialog() {

		if (application != null) {
			application.setTrackEvent("Social Sharing", "Button Press", "Share Facebook History Id : " + data.get("id"));
		}

		HashMap<String, Object> title_shared = (HashMap<String, Object>) data.get("title_shared");
		HashMap<String, Object> caption_shared = (HashMap<String, Object>) data.get("caption_shared");

		String share_title;
		String share_caption;
		if (AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")) {
			share_title = this.getString(R.string.app_name) + " : " + title_shared.get("th");
			share_caption = String.valueOf(caption_shared.get("th"));
		} else {
			share_title = this.getString(R.string.app_name) + " : " + title_shared.get("en");
			share_caption = String.valueOf(caption_shared.get("en"));
		}

		Log.w("Img Url", String.valueOf(data.get("image_sharedbig")));

		// The posted content carries only the app name as quote and the entry's share URL.
		ShareLinkContent content = new ShareLinkContent.Builder().setQuote(getResources().getString(R.string.app_name))
				.setContentUrl(Uri.parse(APIs.domain_share + "biograph/" + data.get("id"))).build();
		shareDialog.show(content);

	}

	/**
	 * A call made while an alert is already open is silently ignored.
	 */
	private void showAlertDialog(String title, String message, String txt) {
		if (dialog == null) {
			dialog = Global.showAlertDialog(BiographyDetailActivity.this, title, message, txt, this);
			dialog.show();
		}
	}

	@Override
	public void onAlertClick() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}

}
