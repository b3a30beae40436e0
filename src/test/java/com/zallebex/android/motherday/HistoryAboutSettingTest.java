/*
 * Robolectric tests that drive the history list and detail screens, the about screen and the
 * settings screen through their views, then check the texts shown, the intents started and the
 * preferences stored. Most tests first store the static texts for a language and start an
 * activity, often handing it a serialized server item. They wait for asynchronous loads before
 * asserting. The push-setting tests also call a live API whose base address comes from the
 * motherday.api system property, so whether the server accepts a change depends on the token
 * registered there.
 */
package com.zallebex.android.motherday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class HistoryAboutSettingTest extends AppTest {

    @Test
    public void historyListsTheTopicsAndARowOrItsArrowOpensTheDetail() {
        // The badge is raised before the screen starts, so the zero check below proves that
        // opening the history list clears it.
        prefs().addBadgeCounter(AppSharedPreferences.BADGE_COUNTER_BIOGRAPH);
        storeStaticTexts("th");
        BiographyActivity history = start(BiographyActivity.class, null);
        ListView list = history.findViewById(R.id.bio_listview);
        // Position 0 is read as the header (title and description) and position 2 as a topic row,
        // so the test waits for all 3 positions before asking the adapter for any view.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(0, prefs().getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_BIOGRAPH));
        // Passing a null convertView makes the adapter inflate a fresh view for that position, so
        // its texts can be read without laying out the list.
        View title = list.getAdapter().getView(0, null, list);
        assertEquals("พระราชประวัติ", text(title, R.id.bio_text_title));
        assertEquals("สมเด็จพระนางเจ้าฯ พระบรมราชินีนาถ", text(title, R.id.bio_text_desc));

        View row = list.getAdapter().getView(2, null, list);
        assertEquals("พระราชกรณียกิจ", text(row, R.id.row_bio_text_title));
        // A row has two click targets, the frame and the arrow button. The frame's intent is
        // checked for the serialized topic carrying id 202, and the button's intent for the detail
        // screen's class; next(history) is read after each click.
        row.findViewById(R.id.row_bio_main_frame).performClick();
        assertEquals("202", ((HashMap<?, ?>) SerializerObject.deserializeObject(next(history).getByteArrayExtra("data"))).get("id"));
        row.findViewById(R.id.row_bio_btn_next).performClick();
        assertEquals(BiographyDetailActivity.class.getName(), next(history).getComponent().getClassName());
    }

    /**
     * Picks a topic by its index in the stored biography topic list. The given permissions are
     * granted before the activity starts, so they are in place from creation on. Returns only once
     * the detail image has a drawable, which marks the asynchronous image load as done.
     */
    private BiographyDetailActivity openDetail(int topic, String... granted) {
        storeStaticTexts("th");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        BiographyDetailActivity detail = start(BiographyDetailActivity.class, withData(BiographyDetailActivity.class, serverItem("biography", "topiclist", topic)));
        waitFor(() -> ((ImageView) detail.findViewById(R.id.biodetail_img)).getDrawable() != null);
        return detail;
    }

    @Test
    public void historyDetailShowsTheTopicAndSharesItsLink() {
        // Topic 0 has a visible reference and a share link ending in 201. Topic 1, in the next
        // test, hides its reference and links to 202.
        BiographyDetailActivity detail = openDetail(0);
        View screen = detail.getWindow().getDecorView();
        assertEquals("พระราชสมภพ", text(screen, R.id.biodetail_text_name));
        assertTrue(text(screen, R.id.biodetail_text_detail).contains("วันที่ 12 สิงหาคม"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.biodetail_text_ref).getVisibility());
        assertEquals("อ้างอิงจาก หนังสือพระราชประวัติ", text(screen, R.id.biodetail_text_ref).trim());

        detail.findViewById(R.id.biodetail_btn_fb_share).performClick();
        // The share goes out through startActivityForResult. Feeding RESULT_OK back with
        // receiveResult runs the screen's result handling, which is expected to show the success
        // alert.
        Intent share = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/biograph/201"));
        shadowOf(detail).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals("แบ่งปันสำเร็จ", alertText());
    }

    @Test
    public void historyDetailHidesAnUnshownReferenceAndMailsTheLanguagesImage() {
        // The storage permission is granted for the mail flow, whose chooser intent is then
        // expected to carry an attachment stream.
        BiographyDetailActivity detail = openDetail(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.biodetail_text_ref).getVisibility());
        detail.findViewById(R.id.biodetail_btn_send_email).performClick();
        // The mail intent is wrapped in an ACTION_CHOOSER intent, so the test waits for the
        // chooser and unwraps the real intent from its EXTRA_INTENT.
        Intent mail = waitForStarted(detail, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mother's Day : พระราชประวัติ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body names the Thai mail image of topic 202, showing that the image is picked by the
        // current language.
        assertTrue(body.contains("images/bio-202-mail-th-600x315.png"));
        assertTrue(body.endsWith("share/biograph/202"));
    }

    @Test
    public void historyMailEndsTheWaitAndSaysSoWhenTheShareImageFails() {
        storeStaticTexts("th");
        // Topic 0's Thai mail image is replaced with one that cannot be fetched. The shared
        // assertion then checks that the progress bar stops and the system error alert appears.
        HashMap<String, Object> topic = serverItem("biography", "topiclist", 0);
        topic.put("image_sharedemail_th", missingImage("bio-mail-missing"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BiographyDetailActivity detail = start(BiographyDetailActivity.class, withData(BiographyDetailActivity.class, topic));

        assertMailFailsWithTheSystemError(detail, R.id.biodetail_btn_send_email, R.id.biodetail_progressbar);
    }

    @Test
    public void aboutUsShowsTheLogoTextsAndConvertedDetails() {
        storeStaticTexts("en");
        AboutusActivity about = start(AboutusActivity.class, null);
        TextView detail1 = about.findViewById(R.id.aboutus_detail1);
        // The detail text and the logo load separately, so the test waits for both before reading
        // the screen.
        waitFor(() -> detail1.getText().length() > 0 && ((ImageView) about.findViewById(R.id.aboutus_logo)).getDrawable() != null);
        View screen = about.getWindow().getDecorView();
        assertEquals("About us", text(screen, R.id.aboutus_title));
        assertEquals("An application in honour of the Queen", text(screen, R.id.aboutus_description));
        assertTrue(detail1.getText().toString().startsWith("An application in honour of the Queen\n"));
        // The first colour span shows that the server's HTML colour markup reaches the displayed
        // Spanned text as a ForegroundColorSpan.
        ForegroundColorSpan[] colours = ((Spanned) detail1.getText()).getSpans(0, detail1.length(), ForegroundColorSpan.class);
        assertEquals(0xFF1E4B9B, colours[0].getForegroundColor());
        assertEquals("Contact us", text(screen, R.id.aboutus_detail2).trim());
    }

    /**
     * Sends a real GET to the register endpoint with the URL-encoded device id and reads the whole
     * response so the request completes. Only then does it store the token locally, so the
     * settings screen later sends a token the server knows. A network or HTTP failure throws and
     * fails the calling test.
     */
    private static void registerPushToken(String token) throws Exception {
        String device = String.valueOf(Global.getDeviceID(RuntimeEnvironment.getApplication()));
        try (InputStream in = new URL(System.getProperty("motherday.api") + "api/notification/register?device_id="
                + URLEncoder.encode(device, StandardCharsets.UTF_8) + "&token=" + token).openStream()) {
            in.readAllBytes();
        }
        prefs().setFirebaseNotificationToken(token);
    }

    @Test
    public void settingKeepsThePushChoiceAndSendsIt() throws Exception {
        storeStaticTexts("en");
        registerPushToken("token-1");
        // The choice is stored as off before the screen starts, so the switch is expected to open
        // unchecked.
        prefs().setAppSettingPushNoti(false);
        SettingActivity setting = start(SettingActivity.class, null);
        assertEquals("Notifications", text(setting.getWindow().getDecorView(), R.id.setting_text_push_title));
        Switch push = setting.findViewById(R.id.setting_push_setting_btn);
        assertFalse(push.isChecked());

        // Toggling the switch fires its listener. The preference is written at once, as the next
        // assertion checks, while the server call runs asynchronously; a hidden progress bar with
        // no alert marks that call as accepted.
        push.setChecked(true);
        assertTrue(prefs().getAppSettingPushNoti());
        View progress = setting.findViewById(R.id.setting_progressbar);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertNull(alertText());
    }

    @Test
    public void settingShowsTheServersMessageWhenItRefuses() throws Exception {
        storeStaticTexts("en");
        // A token the server never registered makes it refuse the change. With no push choice
        // stored in this test, the switch starts checked.
        prefs().setFirebaseNotificationToken("never-registered");
        SettingActivity setting = start(SettingActivity.class, null);
        Switch push = setting.findViewById(R.id.setting_push_setting_btn);
        assertTrue(push.isChecked());
        push.setChecked(false);
        assertFalse(prefs().getAppSettingPushNoti());
        // The alert shows the server's own refusal message, not a generic error.
        waitFor(() -> alertText() != null);
        assertEquals("This device has no push token.", alertText());
    }
}
