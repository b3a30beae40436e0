/*
 * Robolectric tests for the home screen: its banner pager and timer, the activity list, the
 * slide-out menu, leaving on a double back press, handling of server answers, and push messages
 * arriving through the messaging service. openHome stores Thai texts, starts HomeActivity and
 * waits until the list holds more than its header row, which shows the home answer has been bound.
 * Some tests call onHttpSuccess directly with a request key and body, which tests answer handling
 * without the network, and read private fields such as the banner timer by name. The push tests
 * run the service with a start intent, then inspect notifications, badge counters and broadcasts.
 */
package com.zallebex.android.motherday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.SerializerObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

public class HomeTest extends AppTest {

    private HomeActivity openHome() {
        storeStaticTexts("th");
        HomeActivity home = start(HomeActivity.class, null);
        ListView list = home.findViewById(R.id.home_listview);
        // Position 0 is the activity header, so a count above 1 means the server's activities are
        // in the list.
        waitFor(() -> list.getAdapter().getCount() > 1);
        return home;
    }

    @Test
    public void bannersMoveOnEveryFourSecondsAndWrapAround() {
        HomeActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.home_pager);
        // With 3 banners, waiting for page 1 shows the pager advancing on its own. Jumping to the
        // last page (2) and waiting for page 0 shows that it wraps around.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_indicator).getVisibility());
        waitFor(() -> pager.getCurrentItem() == 1);
        pager.setCurrentItem(2);
        waitFor(() -> pager.getCurrentItem() == 0);
    }

    @Test
    public void bannerTimerStartedWhilePausedIsReplacedOnResume() {
        storeStaticTexts("th");
        // setup() runs create, start and resume, so the screen's normal timer exists once the wait
        // below ends. Pausing before that could leave no first timer to compare against.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> field(home.get(), "timer") != null);
        home.pause();
        // A home answer that comes while the screen is paused starts the banners' timer.
        home.get().onHttpSuccess(String.valueOf(APIs.getAPIHome().hashCode()), serverBody("home"), new AjaxStatus(200, "OK"));
        Timer startedWhilePaused = (Timer) field(home.get(), "timer");
        assertFalse(timerCancelled(startedWhilePaused));
        home.resume();
        // Resume is expected to cancel the timer started while paused rather than leave it running
        // beside a new one.
        assertTrue(timerCancelled(startedWhilePaused));
    }

    @Test
    public void listShowsThisYearsActivitiesInThaiAndARowOpensItsDetail() {
        HomeActivity home = openHome();
        ListView list = home.findViewById(R.id.home_listview);
        assertEquals("กิจกรรม", text(list.getAdapter().getView(0, null, list), R.id.home_text_activity));
        // One header row plus this year's 4 activities.
        assertEquals(1 + 4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // The row's date is shown in Thai digits.
        assertEquals("๕ เดือนนี้", text(row, R.id.row_activity_date));
        assertEquals("สวนลุมพินี", text(row, R.id.row_activity_place));

        row.findViewById(R.id.row_activity_frame).performClick();
        Intent detail = next(home);
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", ((HashMap<?, ?>) SerializerObject.deserializeObject(detail.getByteArrayExtra("data"))).get("id"));
    }

    @Test
    public void menuSlidesUpAndDownAndEachEntryOpensItsScreen() {
        HomeActivity home = openHome();
        View menu = home.findViewById(R.id.home_main_menu_frame);
        // Each open and close is checked on the menu frame's visibility. A back press while the
        // menu is open must close the menu, not finish the activity.
        home.findViewById(R.id.home_btn_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        home.findViewById(R.id.home_btn_menu_close).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        home.findViewById(R.id.home_btn_menu).performClick();
        home.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(home.isFinishing());

        int[] entries = { R.id.home_menu_bio, R.id.home_menu_photo, R.id.home_menu_speech, R.id.home_menu_project,
                R.id.home_menu_activity, R.id.home_menu_about, R.id.home_btn_setting };
        Class<?>[] screens = { BiographyActivity.class, PhotographyActivity.class, SpeechActivity.class,
                ProjectCategoryActivity.class, CalendarActivity.class, AboutusActivity.class, SettingActivity.class };
        // The menu is opened again before each entry because choosing an entry closes it, which
        // the last assertion in the loop confirms.
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(R.id.home_btn_menu).performClick();
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
            assertEquals(View.GONE, menu.getVisibility());
        }
    }

    @Test
    public void firstRunKeepsThePushTokenOnceTheServerTookIt() {
        openHome();
        // The stored token starts empty, so a non-empty value means the token reply was kept. It
        // must equal the token the Firebase instance reports.
        waitFor(() -> !prefs().getFirebaseNotificationToken().isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getFirebaseNotificationToken());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        HomeActivity home = openHome();
        // back_pressed is static and so outlives any one activity. Resetting it to 0 makes the
        // first press below count as a first press, whatever an earlier test left there.
        setStatic(HomeActivity.class, "back_pressed", 0L);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // The second press comes right after the first, well inside the exit window.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void answersHomeRestsOn() {
        HomeActivity home = openHome();
        AjaxStatus ok = new AjaxStatus(200, "OK");
        // A token reply that is not status true keeps no token.
        prefs().setFirebaseNotificationToken("");
        home.onHttpSuccess("token", "{\"status\":false}", ok);
        assertEquals("", prefs().getFirebaseNotificationToken());
        assertNull(alertText());
        // A meta code other than 200 shows the server's message.
        home.onHttpSuccess("home", "{\"meta\":{\"code\":500,\"error_message\":\"Server busy\"}}", ok);
        assertEquals("Server busy", alertText());
        // The first alert is dismissed so that the next alertText reads the alert raised by the
        // invalid body.
        pressAlert(R.id.view_alert_btn_ok);
        home.onHttpSuccess("home", "not json", ok);
        assertEquals(home.getString(R.string.alert_system_error), alertText());
    }

    /**
     * Delivers a push message as a start intent whose extras are screen, id, title and text. It
     * then runs the service's create and onStartCommand with flags 0 and start id 1.
     */
    private void push(String screen, String id) {
        Intent message = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class)
                .putExtra("screen", screen).putExtra("id", id).putExtra("title", "News").putExtra("text", "Something new");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushMessageBumpsItsBadgeNotifiesAndOpensTheActivity() {
        HomeActivity home = openHome();
        assertEquals(View.GONE, home.findViewById(R.id.home_menu_activity_badge).getVisibility());
        push("activity", "103");
        // Runs what the service posted to the main looper, so the badge view on the open home
        // screen is updated before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, prefs().getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_ACTIVITY));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_menu_activity_badge).getVisibility());
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.home_menu_activity_badge));

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        // The shadow of the notification's PendingIntent returns the intent it wraps, showing
        // which screen a tap opens.
        Intent opens = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("103", opens.getStringExtra("activity_id"));

        Intent badge = null;
        // Keeps the last launcher badge broadcast among all those sent. If none was sent, badge
        // stays null and the next line fails with a NullPointerException.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) badge = sent;
        }
        assertEquals(1, badge.getIntExtra("badge_count", 0));
        assertEquals(SplashActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));

        // A later message leaves each earlier notification opening its own activity.
        push("activity", "999");
        // The activity ids are gathered from every notification. A set of both ids shows that the
        // second notification's pending intent did not replace the first one's extras.
        HashSet<String> opened = new HashSet<>();
        for (Notification each : shadowOf(manager).getAllNotifications()) {
            opened.add(shadowOf(each.contentIntent).getSavedIntent().getStringExtra("activity_id"));
        }
        assertEquals(new HashSet<>(Arrays.asList("103", "999")), opened);
    }

    @Test
    public void pushMessageForAnotherScreenOpensHome() {
        // The screen name is written with a capital and a trailing space, yet the speech badge
        // still rises. A message that is not for an activity opens HomeActivity.
        push("Speech ", "9");
        assertEquals(1, prefs().getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_SPEECH));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opens = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
    }
}
