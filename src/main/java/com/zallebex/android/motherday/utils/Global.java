/*
 * Stateless static helpers that every screen calls. Most open methods build an explicit Intent for
 * one screen and start it. Screens that need data get the map as serialized bytes under "data",
 * which SerializerObject turns back into the map. The dialog helpers build a title-less dialog
 * that cannot be cancelled, and they return it without showing it. The text helpers choose Thai or
 * English by the language stored in AppSharedPreferences, and they rewrite API HTML so that
 * Html.fromHtml can show it.
 */
package com.zallebex.android.motherday.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.zallebex.android.motherday.AboutusActivity;
import com.zallebex.android.motherday.ActivityDetailActivity;
import com.zallebex.android.motherday.BiographyActivity;
import com.zallebex.android.motherday.BiographyDetailActivity;
import com.zallebex.android.motherday.CalendarActivity;
import com.zallebex.android.motherday.HomeActivity;
import com.zallebex.android.motherday.PhotographyActivity;
import com.zallebex.android.motherday.PhotographyDetailActivity;
import com.zallebex.android.motherday.ProjectCategoryActivity;
import com.zallebex.android.motherday.ProjectDetailActivity;
import com.zallebex.android.motherday.SettingActivity;
import com.zallebex.android.motherday.SpeechActivity;
import com.zallebex.android.motherday.SpeechDetailActivity;
import com.zallebex.android.motherday.SpeechSendShareActivity;
import com.zallebex.android.motherday.SplashActivity;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.view.AlertConfirmDialog;
import com.zallebex.android.motherday.view.AlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by every screen: sizes, dates, texts from the API, dialogs and the screens and
 * outside apps the app opens.
 */
public class Global {

	/**
	 * Values for the "type" extra of openSendShareActivity.
	 */
	public static final String TYPE_SHARE_SPEECH = "speech";
	public static final String TYPE_SHARE_PHOTOGRAPHY = "photography";

	public static void printLog(boolean show, String tag, String msg) {
		// String.valueOf logs a null message as "null" instead of throwing.
		if (show) Log.d(tag, String.valueOf(msg));
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier gives 0 when the platform has no such dimen, so the height is then 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** The screen's diagonal in inches. */
	public static double isTablet(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Inches are pixels divided by pixels per inch; for example 1080 px at 432 dpi gives 2.5
		// in.
		double width = metrics.widthPixels / metrics.xdpi;
		double height = metrics.heightPixels / metrics.ydpi;
		// The diagonal follows Pythagoras: sides of 3 and 4 inches give 5.
		return Math.sqrt(width * width + height * height);
	}

	public static int convertDP2PX(float dp) {
		// This uses the system density, not a context: 16 dp at density 2.0 gives 32 px, and 10 dp
		// at 1.5 rounds 15.0 to 15.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	// Locale.US keeps Gregorian years: a Thai locale would give Buddhist years to the API.
	public static String getCurrentDate(String pattern) {
		return getCurrentDate(Calendar.getInstance(), pattern);
	}

	public static String getCurrentDate(Calendar calendar, String pattern) {
		// Each call makes its own formatter, so no formatter state is shared between callers.
		return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
	}

	public static Calendar convertDateString2Calendar(String date, String pattern, int days) {
		try {
			Calendar calendar = new GregorianCalendar();
			// The date parses at midnight in the default time zone, and the days are added after
			// that. A negative count goes back, and adding rolls over months, so the 31st plus 1
			// day gives the 1st of the next month.
			calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(date));
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return calendar;
		} catch (ParseException e) {
			// A bad date becomes an unchecked exception, so callers need no try block.
			throw new IllegalArgumentException("Not a date of " + pattern + ": " + date, e);
		}
	}

	/** The text of a {"th", "en"} map in the app's language; "" when there is none. */
	public static String getTextFormatFromAPI(Context context, HashMap<String, ?> text, String format) {
		if (text == null) return "";
		// Only the language "th" (in any case) chooses Thai; every other setting reads the "en"
		// entry.
		String language = AppSharedPreferences.getInstance(context).getLanguage().equalsIgnoreCase("th") ? "th" : "en";
		Object value = text.get(language);
		// A missing entry gives ""; a value that is not a String, such as a number, is shown
		// through String.valueOf.
		return value == null ? "" : String.valueOf(value);
	}

	/** Paragraphs as line breaks, for Html.fromHtml. */
	public static String replacePTag2NewLine(String text) {
		// Opening p tags go, with or without attributes, and each closing tag becomes a break. For
		// example "<p>a</p><p>b</p>" gives "a<br/>b<br/>".
		return text.replaceAll("(?i)<p(\\s[^>]*)?>", "").replaceAll("(?i)</p>", "<br/>");
	}

	/** Paragraphs and breaks as new lines, for plain text. */
	public static String replacePTag2NewLine2(String text) {
		// "<p>a</p>b<br />" gives "a\nb\n"; br tags with or without a slash count.
		return text.replaceAll("(?i)<p(\\s[^>]*)?>", "").replaceAll("(?i)</p>|<br\\s*/?>", "\n");
	}

	/** Coloured spans as font tags, which Html.fromHtml understands. */
	public static String convertSpan2Font(String text) {
		// Only a style of exactly "color:" and a six-digit hex colour, with an optional semicolon,
		// is matched. The (?is) flags ignore case and let the text span lines, and the lazy match
		// stops at the first closing span. For example <span style="color:#ff0000;">Hi</span>
		// gives <font color="#ff0000">Hi</font>.
		return text.replaceAll("(?is)<span style=\"color:\\s*(#[0-9a-f]{6});?\">(.*?)</span>", "<font color=\"$1\">$2</font>");
	}

	public static String getDeviceID(Context context) {
		// The platform's ANDROID_ID for this device.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Sends the launcher badge the total of the unread counts. */
	public static void setAppBadgeCounter(Context context) {
		AppSharedPreferences pref = AppSharedPreferences.getInstance(context);
		int total = pref.getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_BIOGRAPH)
				+ pref.getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PHOTOGRAPH)
				+ pref.getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_SPEECH)
				+ pref.getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PROJECT)
				+ pref.getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_ACTIVITY);
		// The broadcast carries the sum of the five stored counts, for example 2+0+1+0+3 = 6. It
		// names SplashActivity as the launcher entry the badge belongs to.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", total);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", SplashActivity.class.getName());
		context.sendBroadcast(intent);
	}

	/**
	 * The dialog is returned unshown; the caller must call show(), as SplashActivity does.
	 */
	public static Dialog showAlertDialog(Context context, String title, String message, String button, AlertDialog.AlertDialogListener listener) {
		return dialogOf(context, new AlertDialog(context, title, message, button, listener));
	}

	public static Dialog showAlertConfirmDialog(Context context, String title, String message, String cancel, String accept, String key, AlertConfirmDialog.AlertConfirmDialogListener listener) {
		return dialogOf(context, new AlertConfirmDialog(context, title, message, cancel, accept, key, listener));
	}

	private static Dialog dialogOf(Context context, android.view.View content) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		// Back and taps outside cannot close the dialog, so only its own buttons, through the
		// listener, end it.
		dialog.setCancelable(false);
		return dialog;
	}

	private static void open(Context context, Class<?> screen) {
		context.startActivity(new Intent(context, screen));
	}

	private static void open(Context context, Class<?> screen, HashMap<String, Object> data) {
		Intent intent = new Intent(context, screen);
		// The receiving screen must deserialize "data" with SerializerObject. Every value in the
		// map must be Serializable, which JSONParser's maps are.
		intent.putExtra("data", SerializerObject.serializeObject(data));
		context.startActivity(intent);
	}

	public static void openHomeActivity(Context context) {
		open(context, HomeActivity.class);
	}

	public static void openSettingActivity(Context context) {
		open(context, SettingActivity.class);
	}

	public static void openBiographyActivity(Context context) {
		open(context, BiographyActivity.class);
	}

	public static void openPhotographyActivity(Context context) {
		open(context, PhotographyActivity.class);
	}

	public static void openSpeechActivity(Context context) {
		open(context, SpeechActivity.class);
	}

	public static void openProjectCategoryActivity(Context context) {
		open(context, ProjectCategoryActivity.class);
	}

	public static void openCalendarActivity(Context context) {
		open(context, CalendarActivity.class);
	}

	public static void openAboutusActivity(Context context) {
		open(context, AboutusActivity.class);
	}

	public static void openActivityDetailActivity(Context context, HashMap<String, Object> data) {
		open(context, ActivityDetailActivity.class, data);
	}

	public static void openBiographyDetailActivity(Context context, HashMap<String, Object> data) {
		open(context, BiographyDetailActivity.class, data);
	}

	public static void openPhotographyDetailActivity(Context context, HashMap<String, Object> data) {
		open(context, PhotographyDetailActivity.class, data);
	}

	public static void openSpeechDetailActivity(Context context, HashMap<String, Object> data) {
		open(context, SpeechDetailActivity.class, data);
	}

	/** A project category pages through its projects. */
	public static void openSubProjectCategoryActivity(Context context, HashMap<String, Object> data) {
		// The data map opens ProjectDetailActivity.
		open(context, ProjectDetailActivity.class, data);
	}

	public static void openSendShareActivity(Context context, int imagePosition, HashMap<String, Object> data, String type) {
		Intent intent = new Intent(context, SpeechSendShareActivity.class);
		// The receiving screen reads image_position, data and type; type is one of the TYPE_SHARE
		// constants.
		intent.putExtra("image_position", imagePosition);
		intent.putExtra("data", SerializerObject.serializeObject(data));
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/** The value is a video's URL or its YouTube id. */
	public static void openYoutubeActivity(Context context, String video) {
		String url = video.matches("(?i)https?://.*") ? video : "https://www.youtube.com/watch?v=" + video;
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void startGoogleMap(Context context, String lat, String lng, String label) {
		// Only the label is URL-encoded. For example 13.7314, 100.5414 gives
		// "geo:13.7314,100.5414?q=13.7314,100.5414(" followed by the encoded label and ")".
		String geo = "geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(label) + ")";
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)));
	}

	public static void sendEmail(Activity activity, String title, String detail, String image, Uri attachment, String link) {
		StringBuilder body = new StringBuilder();
		// The detail's HTML becomes trimmed plain text. Empty parts are skipped, and a new line
		// goes only between kept parts: detail "x", image "" and link "L" give "x\nL".
		for (CharSequence line : new CharSequence[] { Html.fromHtml(detail).toString().trim(), image, link }) {
			if (line.length() > 0) body.append(body.length() > 0 ? "\n" : "").append(line);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The image type goes with the attachment stream; the chooser lets the user pick the mail
		// app.
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, body.toString());
		intent.putExtra(Intent.EXTRA_STREAM, attachment);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/** A one hour event in calendar 1, with an alert that many minutes before when a reminder is given. */
	public static void addEvent2NativeCalendar(Context context, String dateStart, String timeStart, String title, String description, String reminderMinutes) {
		Date start;
		try {
			// The date is expected as yyyy-MM-dd and the time as HH:mm, read in the default time
			// zone. On a parse failure the error is logged and no event is added.
			start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(dateStart + " " + timeStart);
		} catch (ParseException e) {
			printLog(true, "addEvent2NativeCalendar", e.toString());
			return;
		}
		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.CALENDAR_ID, 1);
		event.put(CalendarContract.Events.DTSTART, start.getTime());
		// The event ends 60 * 60 * 1000 = 3,600,000 ms after it starts.
		event.put(CalendarContract.Events.DTEND, start.getTime() + 60 * 60 * 1000);
		event.put(CalendarContract.Events.TITLE, title);
		event.put(CalendarContract.Events.DESCRIPTION, description);
		event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
		// A reminder is added only when the event insert gave a URI and the minutes are all
		// digits. "30" gives 30, while "" or "-5" give no reminder. The event id is the last
		// segment of the returned URI.
		if (uri != null && reminderMinutes.matches("\\d+")) {
			ContentValues reminder = new ContentValues();
			reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
			reminder.put(CalendarContract.Reminders.MINUTES, Integer.parseInt(reminderMinutes));
			reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
		}
	}
}
