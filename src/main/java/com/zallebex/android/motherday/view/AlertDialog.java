/*
 * Single-button alert view: inflates view_alert, sets the title, message and button text from the
 * constructor arguments, and reports the button press through AlertDialogListener. Fields are
 * assigned before init because init reads them.
 */
package com.zallebex.android.motherday.view;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.R;

public class AlertDialog extends RelativeLayout {
	public interface AlertDialogListener {
		void onAlertClick();
	}

	private String title = "";
	private String message = "";
	private String button_name = "";

	private View v = null;
	private AQuery aq = null;
	private LayoutInflater vi = null;

	private AlertDialogListener listener = null;

	private Context context;

	public AlertDialog(Context context, String title, String message, String button, AlertDialogListener listener) {
		super(context);
		this.title = title;
		this.context = context;
		this.message = message;
		this.listener = listener;
		this.button_name = button;
		vi = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so MATCH_PARENT width and WRAP_CONTENT height are applied by
		// hand before the view is added.
		v = vi.inflate(R.layout.view_alert, null);
		LayoutParams param_frame = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(param_frame);
		addView(v);
		init();
	}

	private void init() {
		aq = new AQuery(v);

		aq.id(R.id.view_alert_title).text(title);
		aq.id(R.id.view_alert_text).text(message);
		// The label is always set here, so an empty string gives a blank button.
		aq.id(R.id.view_alert_btn_ok).text(button_name);
		aq.id(R.id.view_alert_btn_ok).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the press is ignored; closing any surrounding dialog is left
				// to the listener.
				if (listener != null) listener.onAlertClick();
			}
		});
	}
}
