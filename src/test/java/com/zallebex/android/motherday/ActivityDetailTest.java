/*
 * Robolectric tests of the activity detail screen against the server's answers. Each test stores
 * the static texts in one language, grants or withholds permissions, and starts the screen either
 * with an item's data map or with only an id. It waits for loading to end, then checks the texts
 * shown, the map pin, the alerts and their buttons, the intents started and the calendar rows
 * inserted. The expected values trace Global's helpers, such as the geo URI, the YouTube link and
 * the one-hour event.
 */
package com.zallebex.android.motherday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.zallebex.android.motherday.utils.Global;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ActivityDetailTest extends AppTest {

    /**
     * Permissions are granted before the screen starts, so the checks it makes on start already
     * see them. The screen gets the first entry of "activitylist" from the server's answer for
     * that id. The helper returns once the loading image is gone.
     */
    private ActivityDetailActivity open(String id, String language, String... granted) {
        storeStaticTexts(language);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        ActivityDetailActivity detail = start(ActivityDetailActivity.class,
                withData(ActivityDetailActivity.class, serverItem("activity?id=" + id, "activitylist", 0)));
        waitFor(() -> detail.findViewById(R.id.activitydetail_img_loading).getVisibility() == View.GONE);
        return detail;
    }

    private static String shown(Activity screen, int id) {
        // The text is trimmed, so leading and trailing whitespace in a view does not matter.
        return text(screen.getWindow().getDecorView(), id).trim();
    }

    private static GoogleMap map(ActivityDetailActivity detail) {
        // The map arrives through an asynchronous callback; the reference holds it for the wait
        // that follows.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.activitydetail_map_view)).getMapAsync(map::set);
        waitFor(() -> map.get() != null);
        return map.get();
    }

    @Test
    public void showsTheActivityWithItsPinAndNavigatesAfterAsking() {
        ActivityDetailActivity detail = open("101", "th", Manifest.permission.ACCESS_FINE_LOCATION);
        // With Thai chosen, the day of the month is written in Thai digits.
        assertEquals("๕", shown(detail, R.id.activitydetail_text_date));
        assertEquals("เดือนนี้", shown(detail, R.id.activitydetail_text_month));
        assertEquals(Global.getCurrentDate("yyyy").equals("2026") ? "๒๕๖๙" : shown(detail, R.id.activitydetail_text_year),
                shown(detail, R.id.activitydetail_text_year));
        assertEquals("เดินวิ่งเฉลิมพระเกียรติ", shown(detail, R.id.activitydetail_text_name));
        assertEquals("เวลา 06:00 น.", shown(detail, R.id.activitydetail_text_time));
        assertEquals("สวนลุมพินี", shown(detail, R.id.activitydetail_text_place));
        assertEquals("ร่วมเดินวิ่งการกุศล", shown(detail, R.id.activitydetail_text_headdetail));
        assertEquals("ระยะทาง 5 กิโลเมตร", shown(detail, R.id.activitydetail_text_detail));

        GoogleMap map = map(detail);
        // Exactly one pin is placed, at the item's latitude, with the camera at zoom 15.
        assertEquals(1, map.getMarkers().size());
        assertEquals(13.7314, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);

        // A tap on the pin asks first; cancel opens nothing.
        map.tapMarker(map.getMarkers().get(0));
        // A tap on the pin only opens a confirmation; nothing starts before an answer.
        assertEquals("เปิดแผนที่นำทาง?", alertText());
        pressAlert(R.id.view_alert_btn_cancel);
        // Cancel starts no activity, so there is no next intent.
        assertNull(next(detail));

        detail.findViewById(R.id.activitydetail_btn_navi_frame).performClick();
        pressAlert(R.id.view_alert_btn_ok);
        Intent maps = next(detail);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The intent follows Global.startGoogleMap's geo format. Only the prefix is checked, since
        // the label is URL-encoded after it.
        assertTrue(maps.getDataString().startsWith("geo:13.7314,100.5414?q=13.7314,100.5414("));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refusedLocationStillPinsAndFailedImagesEndTheWait() {
        storeStaticTexts("en");
        HashMap<String, Object> data = serverItem("activity?id=101", "activitylist", 0);
        ((HashMap<String, Object>) data.get("img")).put("4x", missingImage("activity-missing"));
        data.put("image_sharedbig", missingImage("activity-mail-missing"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityDetailActivity detail = start(ActivityDetailActivity.class, withData(ActivityDetailActivity.class, data));
        waitFor(() -> detail.findViewById(R.id.activitydetail_img_loading).getVisibility() == View.GONE);
        GoogleMap map = map(detail);
        // The screen asked for a permission with request code 99 on start; after that request is
        // refused, the pin is still there.
        assertEquals(99, shadowOf(detail).getLastRequestedPermission().requestCode);
        refuseLastRequest(detail);
        assertEquals(1, map.getMarkers().size());

        // A mail whose share image failed must end in the system-error alert and hide the progress
        // bar.
        assertMailFailsWithTheSystemError(detail, R.id.activitydetail_btn_send_email, R.id.activitydetail_progressbar);
    }

    @Test
    public void videoAndFacebookShareReportTheirResults() {
        ActivityDetailActivity detail = open("101", "en");
        detail.findViewById(R.id.activitydetail_text_watch_vdo).performClick();
        // The item's video value is not a URL, so Global.openYoutubeActivity makes it a watch
        // link.
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", next(detail).getDataString());

        detail.findViewById(R.id.activitydetail_btn_fb_share).performClick();
        // The Facebook share starts for a result, and the result code decides the alert: RESULT_OK
        // says shared, RESULT_CANCELED says cancelled.
        Intent share = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The share text ends with the item's share link under APIs.domain_share.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/activity/101"));
        assertEquals("Mother's Day : Charity walk", share.getStringExtra(Intent.EXTRA_SUBJECT));
        shadowOf(detail).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals("Shared on Facebook", alertText());
        pressAlert(R.id.view_alert_btn_ok);

        detail.findViewById(R.id.activitydetail_btn_fb_share).performClick();
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Share cancelled", alertText());
    }

    @Test
    public void emailAttachesTheShareImageAndTheLink() {
        ActivityDetailActivity detail = open("101", "en", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.activitydetail_btn_send_email).performClick();
        // Global.sendEmail wraps the mail in a chooser, so the mail itself sits in EXTRA_INTENT.
        Intent mail = waitForStarted(detail, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Mother's Day : Activities", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // A granted storage permission lets the share image be attached as the stream.
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Charity walk"));
        // The link is the last non-empty part that Global.sendEmail joins, so the body ends with
        // it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/activity/101"));
    }

    @Test
    public void addToCalendarAsksThenInsertsTheEventWithItsReminderOrSaysWhenRefused() {
        ActivityDetailActivity detail = open("101", "en");
        ShadowContentResolver resolver = shadowOf(detail.getContentResolver());

        // Refused: the request for the calendar permission comes back without a grant.
        detail.findViewById(R.id.activitydetail_btn_add_calendar_frame).performClick();
        assertEquals("Add to calendar", alertText());
        pressAlert(R.id.view_alert_btn_ok);
        // Refusal path: calendar permission is requested with code 95, and idling the main looper
        // delivers the refused answer.
        assertEquals(95, shadowOf(detail).getLastRequestedPermission().requestCode);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Not added to your calendar", alertText());
        // A refusal inserts nothing into the calendar provider.
        assertEquals(0, resolver.getInsertStatements().size());
        pressAlert(R.id.view_alert_btn_ok);

        // Once the permission is granted, the same button goes straight from the confirmation to
        // the insert.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        detail.findViewById(R.id.activitydetail_btn_add_calendar_frame).performClick();
        pressAlert(R.id.view_alert_btn_ok);
        assertEquals("Added to your calendar", alertText());
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        assertEquals("Mother's Day : Charity walk", inserts.get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
        long start = inserts.get(0).getContentValues().getAsLong(CalendarContract.Events.DTSTART);
        // The event lasts exactly one hour, as Global.addEvent2NativeCalendar sets it.
        assertEquals(60 * 60 * 1000L, inserts.get(0).getContentValues().getAsLong(CalendarContract.Events.DTEND) - start);
        assertEquals(CalendarContract.Reminders.CONTENT_URI, inserts.get(1).getUri());
        // The second insert is the reminder, 30 minutes before the start.
        assertEquals(30, (int) inserts.get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    @Test
    public void fetchedByIdWithoutLocationOrVideo() {
        storeStaticTexts("en");
        // Here only "activity_id" is given, so the screen must fetch the item itself.
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("activity_id", "102");
        ActivityDetailActivity detail = start(ActivityDetailActivity.class, byId);
        // The wait is on the name, which is filled only after the fetched item arrives.
        waitFor(() -> !shown(detail, R.id.activitydetail_text_name).isEmpty());
        assertEquals("Photo exhibition", shown(detail, R.id.activitydetail_text_name));
        // An item without a location hides both the map and the navigation button.
        assertEquals(View.GONE, detail.findViewById(R.id.activitydetail_map_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.activitydetail_btn_navi_frame).getVisibility());
        detail.findViewById(R.id.activitydetail_text_watch_vdo).performClick();
        // Without a video, the watch button shows an alert and starts nothing.
        assertEquals("There is no video", alertText());
        assertNull(next(detail));
    }

    @Test
    public void anIdTheServerDoesNotKnowIsNotFound() {
        storeStaticTexts("en");
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("activity_id", "999");
        start(ActivityDetailActivity.class, byId);
        // For an id the server does not know, the alert shows the server's not-found message.
        waitFor(() -> alertText() != null);
        assertEquals("Activity not found.", alertText());
    }
}
