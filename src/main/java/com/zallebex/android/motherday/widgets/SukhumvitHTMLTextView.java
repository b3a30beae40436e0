/*
 * Shows HTML text in the Sukhumvit font loaded from the app's assets. The code-only constructor
 * always uses the regular face, while the XML constructors read android:textStyle from the
 * attribute set and pass it to selectTypeface, which maps bold to the bold file and every other
 * style to the regular one.
 */
package com.zallebex.android.motherday.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class SukhumvitHTMLTextView extends HtmlTextView {
	public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

	public SukhumvitHTMLTextView(Context context) {
		super(context);
		setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/SukhumvitSet.ttc"));
		
	}

	public SukhumvitHTMLTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When the XML has no android:textStyle, Typeface.NORMAL is used, so the view gets the
		// regular face.
		setTypeface(selectTypeface(context,
				attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle",
						Typeface.NORMAL)));
	}

	public SukhumvitHTMLTextView(Context context, AttributeSet attrs,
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
	 * Each call loads a new Typeface from assets; italic (2) and bold-italic (3) reach the default
	 * branch and get the regular face.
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
