/*
 * Drives CalendarActivity against the server's calendar answers and checks which activity ids it
 * lists under the calendar: for the current month, for a tapped day and for another month, plus
 * the badge reset and the error dialog. Each test first calls open(), which stores Thai texts,
 * starts the screen, takes the calendar view from the list's first row and waits for rows to
 * arrive; listed() and tapDay() then read and drive that state. The month under test comes from
 * the device clock, so some checks branch on whether it is January.
 */
package com.zallebex.android.motherday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.SerializerObject;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarTest extends AppTest {

    /**
     * Set by open(), so every helper below needs open() to have run first.
     */
    private CalendarActivity calendar;
    private ListView list;
    private MaterialCalendarView calendarView;

    private void open() {
        storeStaticTexts("th");
        calendar = start(CalendarActivity.class, null);
        list = calendar.findViewById(R.id.calendar_listview);
        // The calendar is the list's row 0, so it is reached through the adapter's view rather
        // than through the activity.
        calendarView = list.getAdapter().getView(0, null, list).findViewById(R.id.calendar_view);
        // Waits for more than one row because the calendar row is there before any data arrives.
        waitFor(() -> list.getAdapter().getCount() > 1);
    }

    /** The ids of the activities listed under the calendar. */
    private List<String> listed() {
        List<String> ids = new ArrayList<>();
        // Starts at 1 to skip the calendar row.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            ids.add(String.valueOf(((HashMap<?, ?>) list.getAdapter().getItem(i)).get("id")));
        }
        // Sorted so the comparison does not depend on the screen's order.
        ids.sort(null);
        return ids;
    }

    /** A tap on a day of the calendar. */
    private void tapDay(int year, int month, int day) throws Exception {
        // The day-click handler is not public, so it is called by reflection to act as a tap.
        Method clicked = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        clicked.setAccessible(true);
        clicked.invoke(calendarView, CalendarDay.from(year, month, day), true);
    }

    @Test
    public void opensOnThisMonthListingEachActivityOnceAndClearsTheBadge() {
        // Raising the badge first lets the zero check show that opening the screen cleared it.
        prefs().addBadgeCounter(AppSharedPreferences.BADGE_COUNTER_ACTIVITY);
        open();
        assertEquals(List.of("101", "102", "103"), listed());
        assertEquals(0, prefs().getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_ACTIVITY));
        assertEquals("ปฏิทินกิจกรรม", text(list.getAdapter().getView(0, null, list), R.id.calendar_title));

        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.row_activity_frame).performClick();
        HashMap<?, ?> opened = (HashMap<?, ?>) SerializerObject.deserializeObject(next(calendar).getByteArrayExtra("data"));
        assertEquals(((HashMap<?, ?>) list.getAdapter().getItem(1)).get("id"), opened.get("id"));
    }

    @Test
    public void aDayListsTheActivitiesOnItsStartEndAndEveryDayBetween() throws Exception {
        open();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH);
        // Days 11 and 12 both list only 102, day 20 only 103 and day 21 nothing, so a day lists
        // exactly the activities whose span covers it.
        tapDay(year, month, 11);
        assertEquals(List.of("102"), listed());
        tapDay(year, month, 12);
        assertEquals(List.of("102"), listed());
        tapDay(year, month, 20);
        assertEquals(List.of("103"), listed());
        tapDay(year, month, 21);
        assertEquals(List.of(), listed());
    }

    @Test
    public void anotherMonthIsFetchedOnceThenKeptAndItsLastDayCounts() throws Exception {
        open();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH);
        View progress = calendar.findViewById(R.id.calendar_progressbar);

        // Months are 0-based: this moves to February in January and to January otherwise, so the
        // first move always leaves the current month and must fetch.
        calendarView.setCurrentDate(CalendarDay.from(year, month == 0 ? 1 : 0, 1));
        if (month != 0) {
            assertEquals(View.VISIBLE, progress.getVisibility());
            calendarView.setCurrentDate(CalendarDay.from(year, 0, 1));
        }
        waitFor(() -> progress.getVisibility() == View.GONE && !listed().isEmpty());
        assertEquals(List.of("104"), listed());
        // Day 31 is January's last day, and 104 is still listed there.
        tapDay(year, 0, 31);
        assertEquals(List.of("104"), listed());

        // Going back shows no progress bar because the first month's data was kept; in January
        // that month also holds 104.
        calendarView.setCurrentDate(CalendarDay.from(year, month, 1));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(month == 0 ? List.of("101", "102", "103", "104") : List.of("101", "102", "103"), listed());
    }

    @Test
    public void aServerErrorAnswerIsShown() {
        storeStaticTexts("en");
        String api = System.getProperty("motherday.api");
        // An address the server does not serve; the finally block restores it so later tests in
        // the same JVM reach the real answers.
        System.setProperty("motherday.api", api + "missing/");
        try {
            start(CalendarActivity.class, null);
            waitFor(() -> alertText() != null);
            assertTrue(alertText().contains("Not found"));
        } finally {
            System.setProperty("motherday.api", api);
        }
    }
}
