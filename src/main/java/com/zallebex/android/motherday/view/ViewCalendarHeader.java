/*
 * Calendar header that shows a month grid, marks days that have activities and hands the matching
 * activity lists to an OnCalendarListener. A month that is not yet cached is requested through
 * UtilHttpConnection with its "yyyy-MM" string as the request tag. onHttpSuccess parses the reply,
 * and prepareData sorts the activities by day into the data cache under that tag.
 * drawEventOnCalendar then decorates those days and drawListMonthEvent sends the month's list.
 * Progress is shown before each request and hidden in both HTTP callbacks, and errors appear in an
 * alert that this view dismisses itself.
 */
package com.zallebex.android.motherday.view;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;
import com.zallebex.android.motherday.MotherDayApplication;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.decorators.EventBigDecorator;
import com.zallebex.android.motherday.json.JSONParser;
import com.zallebex.android.motherday.listener.HttpConnectionListener;
import com.zallebex.android.motherday.listener.OnCalendarListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.UtilHttpConnection;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class ViewCalendarHeader extends RelativeLayout implements HttpConnectionListener, AlertDialog.AlertDialogListener {
	private View v = null;
	private AQuery aq = null;
	private LayoutInflater vi = null;
	private Dialog dialog = null;
	/**
	 * year and month hold "yyyy" and "MM" strings; the month-change and date-selection callbacks
	 * both overwrite them.
	 */
	private String year = "";
	private String month = "";
	/**
	 * Days to decorate; this list only grows, so days from every loaded month stay in it.
	 */
	private List<CalendarDay> calendarEventDays = null;

	// WIDGETS
	private MaterialCalendarView calendar_view = null;

	private JSONParser json = null;
	/**
	 * Cache keyed by "yyyy-MM"; each value maps "yyyy-MM-dd" to that day's activities, or is null
	 * when the month had none. A key holding null still counts as loaded.
	 */
	private HashMap<String, Object> data = null;

	// CALLBACK
	private OnCalendarListener listener = null;

	private Context context;
	private MotherDayApplication application;

	public ViewCalendarHeader(Context context, final MotherDayApplication application, OnCalendarListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.application = application;
		vi = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(R.layout.view_calendar, null);
		// Starts at the current month: a "yyyy-MM" string split on the dash gives the year and the
		// month.
		String[] data = Global.getCurrentDate("yyyy-MM").split("-");
		year = data[0];
		month = data[1];
		this.data = new HashMap<String, Object>();
		calendarEventDays = new ArrayList<CalendarDay>();
		init();
		addView(v);
	}

	private void init() {
		aq = new AQuery(v);
		aq.id(R.id.view_calendar_frame).getView().setLayoutParams(new RelativeLayout.LayoutParams(
				Global.getScreenWidth(context), RelativeLayout.LayoutParams.WRAP_CONTENT));
		aq.id(R.id.view_calendar_frame).getView().setPadding(0, BitmapFactory.decodeResource(context.getResources(), R.drawable.navibartop).getHeight() + 20, 0, 0);
		aq.id(R.id.calendar_title).text(context.getString(R.string.home_menu_005));
		calendar_view = (MaterialCalendarView) aq.id(R.id.calendar_view).getView();
		calendar_view.setSelectedDate(Calendar.getInstance());
		calendar_view.setHeaderTextAppearance(R.style.TextDrawer_Widget_CalendarHeaderText);
		calendar_view.setWeekDayTextAppearance(R.style.TextDrawer_Widget_CalendarWeekText);
		calendar_view.setDateTextAppearance(R.style.TextDrawer_Widget_CalendarDateText);
		// The cast needs the context to be an AppCompatActivity. A Global.isTablet value above 9.5
		// gives 100x45 dp tiles, above 7.5 gives 80x40 dp, and anything else sets only a 25 dp
		// height.
		if (Global.isTablet((AppCompatActivity) context) > 9.5) {
			calendar_view.setTileWidthDp(100);
			calendar_view.setTileHeightDp(45);
		} else if (Global.isTablet((AppCompatActivity) context) > 7.5) {
			calendar_view.setTileWidthDp(80);
			calendar_view.setTileHeightDp(40);
		} else {
			calendar_view.setTileHeightDp(25);
		}
		calendar_view.setShowOtherDates(0);
		// Thai takes both weekday and month labels from resources; any other language changes only
		// the month title and keeps the library's weekday labels.
		if (AppSharedPreferences.getInstance(context).getLanguage().equalsIgnoreCase("th")) {
			calendar_view.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.array_week_label)));
			calendar_view.setTitleFormatter(new MonthArrayTitleFormatter(getResources().getTextArray(R.array.month_array)));
		} else {
			calendar_view.setTitleFormatter(new MonthArrayTitleFormatter(getResources().getTextArray(R.array.month_array_en)));
		}
		calendar_view.setOnMonthChangedListener(new OnMonthChangedListener() {
			@Override
			public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
				String[] dateList = Global.getCurrentDate(date.getCalendar(), "yyyy-MM").split("-");
				year = dateList[0];
				month = dateList[1];
				String timeline = year + "-" + month;
				if (application != null) application.setTrackEvent("UI Action", "Button Press", "Calendar Date : " + timeline);
				// The check uses containsKey rather than a null test, so a month cached as empty
				// is not requested again.
				if (data.containsKey(timeline)) {
					drawListMonthEvent(timeline);
				} else {
					if (listener != null) listener.onProgressVisibility(true);
					// The request tag is the "yyyy-MM" timeline; onHttpSuccess gets it back as its tag
					// and uses it as the cache key.
					UtilHttpConnection.getInstance(context).get((year + "-" + month), APIs.getAPIAllActivity(year, month), ViewCalendarHeader.this);
				}
			}
		});
		calendar_view.setOnDateChangedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
				// Selecting a day also moves year and month to that day's month.
				String[] dateList = Global.getCurrentDate(date.getCalendar(), "yyyy-MM-dd").split("-");
				year = dateList[0];
				month = dateList[1];
				if (application != null) application.setTrackEvent("UI Action", "Button Press", "Calendar Date : " + year + "-" + month + "-" + dateList[2]);
				drawListDayEvent((year + "-" + month), dateList[2]);
			}
		});
		// The first request covers the current month, and its reply arrives later through
		// onHttpSuccess.
		if (listener != null) listener.onProgressVisibility(true);
		UtilHttpConnection.getInstance(context).get((year + "-" + month), APIs.getAPIAllActivity(year, month), this);
	}

	@Override
	public void onAlertClick() {
		// The field holds the alert last shown by showAlertDialog, so only that one is dismissed.
		if (dialog != null) dialog.dismiss();
		dialog = null;
	}

	// HTTP CONNECTION LISTENER
	@Override
	public void onHttpSuccess(String tag, String response, AjaxStatus status) {
		// Progress is hidden first, so every outcome below, data or alert, ends the spinner.
		if (listener != null) listener.onProgressVisibility(false);
		// Only HTTP 200 reaches parsing; other codes show the status error, and "network error" is
		// mapped to the localized network message.
		if (status.getCode() == HttpURLConnection.HTTP_OK) {
			if (!response.trim().equalsIgnoreCase("")) {
				try {
					json = new JSONParser(response);
					HashMap<String, Object> json_result = json.convertJson2HashMap();
					HashMap<String, String> meta = (HashMap<String, String>) json_result.get("meta");
					// The body's own meta code is compared as a string, so both a numeric 200 and
					// the text "200" pass.
					if (String.valueOf(meta.get("code")).equalsIgnoreCase("200")) {
						HashMap<String, Object> temp = (HashMap<String, Object>) json_result.get("data");
						List<HashMap<String, Object>> activity = (List<HashMap<String, Object>>) temp.get("activitylist");
						// The tag is the "yyyy-MM" used when the request was made, so the reply is
						// stored under the month it asked for, even if the user has moved on.
						prepareData(tag, activity);
					} else {
						showAlertDialog(String.valueOf(meta.get("error_message")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showAlertDialog(context.getString(R.string.alert_system_error));
				}
			} else {
				showAlertDialog(context.getString(R.string.alert_system_error));
			}
		} else {
			if (String.valueOf(status.getError()).equalsIgnoreCase("network error")) {
				showAlertDialog(context.getString(R.string.network_error));
			} else {
				showAlertDialog(status.getError());
			}
		}
	}

	@Override
	public void onHttpError(String tag, String error) {
		if (listener != null) listener.onProgressVisibility(false);
		if (error.equalsIgnoreCase("network error")) {
			showAlertDialog(context.getString(R.string.network_error));
		} else {
			showAlertDialog(error);
		}
	}

	private void showAlertDialog(String message) {
		// The alert uses this view as its listener, so its button calls onAlertClick; a newer
		// alert replaces the reference in the field.
		dialog = Global.showAlertDialog(context, context.getString(R.string.app_name), message, AppSharedPreferences.getInstance(context).getStaticText("txt_ok"), ViewCalendarHeader.this);
		dialog.show();
	}

	private void prepareData(String timeline, List<HashMap<String, Object>> activity) {
		// A null or empty list caches the month as null and sends the listener an empty list.
		if (activity != null && activity.size() != 0) {
			HashMap<String, List<HashMap<String, Object>>> temp = null;
			// The day count comes from the requested month ("yyyy-MM"), so its last day is checked too.
			Calendar mycal = Global.convertDateString2Calendar(timeline + "-01", "yyyy-MM-dd", 0);
			int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);

			for (int i = 1; i <= daysInMonth; i++) {
				// Days are zero-padded to match the "yyyy-MM-dd" strings in the events, so day 5
				// becomes "-05".
				String datetime = timeline + "-" + String.format("%02d", i);
				List<HashMap<String, Object>> events = new ArrayList<HashMap<String, Object>>();
				for (int j = 0; j < activity.size(); j++) {
					HashMap<String, Object> event = activity.get(j);
					String date_start = String.valueOf(event.get("date_start"));
					String date_end = String.valueOf(event.get("date_end"));


					// A date equal to "0000-00-00" never matches. An event lands on its start day,
					// its end day and, through the strict after/before test, each day in between:
					// an event from day 03 to day 06 is filed under 03, 04, 05 and 06.
					if (!date_start.equalsIgnoreCase("0000-00-00") && date_start.equalsIgnoreCase(datetime)) {
						events.add(event);
					} else if (!date_end.equalsIgnoreCase("0000-00-00") && date_end.equalsIgnoreCase(datetime)) {
						events.add(event);
					} else if (!date_start.equalsIgnoreCase("0000-00-00") && !date_end.equalsIgnoreCase("0000-00-00")) {
						// This branch needs both dates set; an unparseable date only prints the
						// stack trace, and the event is skipped for that day.
						SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
						try {
							if (myFormat.parse(datetime).after(myFormat.parse(date_start)) && myFormat.parse(datetime).before(myFormat.parse(date_end))) {
								events.add(event);
							}
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
					}
				}

				if (events.size() > 0) {
					// temp is created lazily, so a month whose activities all fall outside it is
					// also cached as null.
					if (temp == null) temp = new HashMap<String, List<HashMap<String, Object>>>();
					temp.put(datetime, events);
				}
			}
			data.put(timeline, temp);
		} else {
			data.put(timeline, null);
			if (listener != null) listener.setActivityData(new ArrayList<HashMap<String, Object>>());
		}
		// Drawing comes after caching so that drawListMonthEvent finds the new entry.
		drawEventOnCalendar(timeline);
	}

	private void drawEventOnCalendar(String timeline) {
		if (data.get(timeline) != null) {
			// Each day key becomes a CalendarDay in calendarEventDays, and a decorator built from
			// the whole list colours those days blue with white text.
			Set<String> dateTime = ((HashMap<String, List<HashMap<String, Object>>>) data.get(timeline)).keySet();
			for (String datetime : dateTime) {
				if (!datetime.equalsIgnoreCase("") && !datetime.equalsIgnoreCase("null")) {
					calendarEventDays.add(CalendarDay.from(Global.convertDateString2Calendar(datetime, "yyyy-MM-dd", 0)));
				}
				calendar_view.addDecorator(new EventBigDecorator(ContextCompat.getColor(context, R.color.blue), ContextCompat.getColor(context, R.color.white), calendarEventDays));
			}
		}
		// Always ends by sending the month list, even when nothing was decorated.
		drawListMonthEvent(timeline);
	}

	/**
	 * time is "yyyy-MM" and day is "dd"; a missing month, a missing day or a null bucket sends an
	 * empty list, which replaces the listener's previous list.
	 */
	private void drawListDayEvent(String time, String day) {
		if (data.containsKey(time) && data.get(time) != null) {
			HashMap<String, List<HashMap<String, Object>>> timeline = (HashMap<String, List<HashMap<String, Object>>>) data.get(time);
			if (timeline.containsKey(time + "-" + day) && timeline.get(time + "-" + day) != null) {
				if (!String.valueOf(timeline.get(time + "-" + day)).equalsIgnoreCase("null")) {
					List<HashMap<String, Object>> list = timeline.get(time + "-" + day);
					if (listener != null) listener.setActivityData(list);
				} else {
					if (listener != null) listener.setActivityData(new ArrayList<HashMap<String, Object>>());
				}
			} else {
				if (listener != null) listener.setActivityData(new ArrayList<HashMap<String, Object>>());
			}
		} else {
			if (listener != null) listener.setActivityData(new ArrayList<HashMap<String, Object>>());
		}
	}

	/**
	 * Flattens the month's day buckets into one list. An event spanning several days sits in
	 * several buckets, so the id map keeps only its first copy, and the day 03 to 06 event is sent
	 * once. Order follows the HashMap key set.
	 */
	private void drawListMonthEvent(String time) {
		if (data.containsKey(time) && data.get(time) != null) {
			HashMap<String, List<HashMap<String, Object>>> timeline = (HashMap<String, List<HashMap<String, Object>>>) data.get(time);
			HashMap<String, String> keys = new HashMap<String, String>();
			List<HashMap<String, Object>> monthEvents = new ArrayList<HashMap<String, Object>>();
			Set<String> days = timeline.keySet();
			for (String day : days) {
				List<HashMap<String, Object>> list = timeline.get(day);
				for (int i=0;i<list.size();i++) {
					HashMap<String, Object> event = list.get(i);
					if (!keys.containsKey(String.valueOf(event.get("id")))) {
						keys.put(String.valueOf(event.get("id")), "true");
						monthEvents.add(list.get(i));
					}
				}
			}
			if (listener != null) listener.setActivityData(monthEvents);
			keys.clear();
		} else {
			if (listener != null) listener.setActivityData(new ArrayList<HashMap<String, Object>>());
		}
	}
}
