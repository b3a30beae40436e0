/*
 * Plain TextView that draws its text in the Sukhumvit font from the app's assets. Built in code it
 * always gets the regular face; built from XML it reads android:textStyle and picks the bold file
 * for BOLD, the regular file otherwise.
 */
package com.zallebex.android.motherday.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SukhumvitTextView extends TextView {
	public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

	public SukhumvitTextView(Context context) {
		super(context);
		setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/SukhumvitSet.ttc"));
	}

	public SukhumvitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The style comes from the android namespace, with Typeface.NORMAL as the default when the
		// attribute is absent.
		setTypeface(selectTypeface(context,
				attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle",
						Typeface.NORMAL)));
	}

	public SukhumvitTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(selectTypeface(context,
				attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle",
						Typeface.NORMAL)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Each call loads a fresh Typeface from assets; any style other than BOLD, such as italic (2),
	 * falls to the regular face.
	 */
	private Typeface selectTypeface(Context context, int textStyle) {
		switch (textStyle) {
		case Typeface.NORMAL:
			return Typeface.createFromAsset(context.getAssets(),
					"fonts/SukhumvitSet.ttc");
		case Typeface.BOLD:
			return Typeface.createFromAsset(context.getAssets(),
					"fonts/SukhumvitSet-Bold.ttf");
		default:
			return Typeface.createFromAsset(context.getAssets(),
					"fonts/SukhumvitSet.ttc");
		}
	}

}
