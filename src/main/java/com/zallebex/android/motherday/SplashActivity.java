/*
 * Fetches the static texts on launch and routes the app from the answer. onCreate starts an
 * asynchronous GET whose answer comes back through onHttpSuccess or onHttpError. On success every
 * text is stored in AppSharedPreferences, then openNextScreen opens the tutorial on the first run
 * or Home after that, and the splash closes. Any failure shows a one-button alert instead. The
 * dialog field keeps that alert so its button can dismiss it.
 */
package com.zallebex.android.motherday;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.androidquery.callback.AjaxStatus;
import com.zallebex.android.motherday.json.JSONParser;
import com.zallebex.android.motherday.listener.HttpConnectionListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;
import com.zallebex.android.motherday.utils.UtilHttpConnection;
import com.zallebex.android.motherday.view.AlertDialog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Launcher screen. It stores the static texts every screen reads, then opens the tutorial on the
 * first run and Home after that.
 */
public class SplashActivity extends AppCompatActivity implements HttpConnectionListener, AlertDialog.AlertDialogListener {

	/**
	 * The alert on screen now, or null when none is shown; onAlertClick clears it.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The tag is the URL's hash code as text; onHttpSuccess never reads it, since this screen
		// makes a single request.
		UtilHttpConnection.getInstance(this).get(String.valueOf(APIs.getAPIStaticText().hashCode()), APIs.getAPIStaticText(), this);
	}

	@Override
	public void onHttpSuccess(String tag, String response, AjaxStatus status) {
		// Any HTTP code but 200 shows AQuery's error, which may print as "null".
		if (status.getCode() != HttpURLConnection.HTTP_OK) {
			showAlertDialog(String.valueOf(status.getError()));
		} else if (response.trim().equalsIgnoreCase("")) {
			showAlertDialog(getString(R.string.alert_system_error));
		} else {
			try {
				HashMap<String, Object> json_response = new JSONParser(response).convertJson2HashMap();
				HashMap<String, Object> meta = (HashMap<String, Object>) json_response.get("meta");
				// The body's own status is compared as text, so a number 200 and a string "200"
				// both pass.
				if (String.valueOf(meta.get("code")).equalsIgnoreCase("200")) {
					HashMap<String, Object> data = (HashMap<String, Object>) json_response.get("data");
					for (HashMap<String, Object> text : (List<HashMap<String, Object>>) data.get("statictext")) {
						// Each entry gives a key with its Thai and English text.
						AppSharedPreferences.getInstance(this).setStaticText(String.valueOf(text.get("key")), (String) text.get("th"), (String) text.get("en"));
					}
					// The texts are stored before navigating so the next screen can read them at
					// once.
					openNextScreen(data);
				} else {
					showAlertDialog(String.valueOf(meta.get("error_message")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showAlertDialog(getString(R.string.alert_system_error));
			}
		}
	}

	@Override
	public void onHttpError(String tag, String error) {
		// "network error" is the fixed string UtilHttpConnection sends when nothing answered; it
		// becomes the localized message, and any other error is shown as it is.
		showAlertDialog(error.equalsIgnoreCase("network error") ? getString(R.string.network_error) : error);
	}

	private void openNextScreen(HashMap<String, Object> data) {
		if (AppSharedPreferences.getInstance(this).getIsFirstTime()) {
			Intent intent = new Intent(this, IntroductionActivity.class);
			// The tutorial gets the whole data map as serialized bytes under "data".
			intent.putExtra("data", SerializerObject.serializeObject(data));
			startActivity(intent);
		} else {
			Global.openHomeActivity(this);
		}
		// Finishing in both branches keeps Back from returning to the splash.
		finish();
	}

	private void showAlertDialog(String msg) {
		dialog = Global.showAlertDialog(this, getString(R.string.app_name), msg, AppSharedPreferences.getInstance(this).getStaticText("txt_ok"), this);
		dialog.show();
	}

	@Override
	public void onAlertClick() {
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}
}
