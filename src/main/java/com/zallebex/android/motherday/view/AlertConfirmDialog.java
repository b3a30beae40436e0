/*
 * Builds a confirm view by inflating view_dialogconfirm, filling its title, message and two button
 * labels, and wiring the OK and cancel buttons to the listener. The constructor stores every
 * argument before init runs, because init reads those fields. Each click hands the stored key
 * back, so one listener can tell several confirms apart. The view does not hide or remove itself
 * on a click.
 */
package com.zallebex.android.motherday.view;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.zallebex.android.motherday.R;

public class AlertConfirmDialog extends RelativeLayout {
	/**
	 * Both callbacks receive the key given to the constructor.
	 */
	public interface AlertConfirmDialogListener {
		void onAlertConfirmAcceptClick(String key);
		void onAlertConfirmCancelClick(String key);
	}

	private String title = "";
	private String message = "";
	private String cancelLabel = "";
	private String okLabel = "";
	private String key = "";

	private View v = null;
	private AQuery aq = null;
	private LayoutInflater vi = null;

	private AlertConfirmDialogListener listener = null;

	private Context context;

	public AlertConfirmDialog(Context context, String title, String message,
							  String cancel, String accept, String key, AlertConfirmDialogListener listener) {
		super(context);
		this.key = key;
		this.title = title;
		this.context = context;
		this.message = message;
		this.listener = listener;
		this.okLabel = accept ;
		this.cancelLabel = cancel;
		vi = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout params are set by hand before addView.
		v = vi.inflate(R.layout.view_dialogconfirm, null);
		LayoutParams param_frame = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(param_frame);
		addView(v);
		init();
	}

	private void init() {
		aq = new AQuery(v);

		aq.id(R.id.view_alert_title).text(title);
		aq.id(R.id.view_alert_text).text(message);
		// An empty label keeps the button text the layout defines.
		if (!okLabel.equalsIgnoreCase("")) aq.id(R.id.view_alert_btn_ok).text(okLabel);
		if (!cancelLabel.equalsIgnoreCase("")) aq.id(R.id.view_alert_btn_cancel).text(cancelLabel);
		aq.id(R.id.view_alert_btn_ok).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener a click does nothing.
				if (listener != null) listener.onAlertConfirmAcceptClick(key);
			}
		});

		aq.id(R.id.view_alert_btn_cancel).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onAlertConfirmCancelClick(key);
			}
		});
	}
}
