/*
 * Drives the photo gallery, photo detail, royal-words list, speech pager and share screens against
 * the server's photography and speech answers. Screens are started with a "data" extra that
 * withData builds from a server list entry, then waitFor() runs the main looper until a progress
 * bar is gone or views fill in. Taps are checked through the next started Intent and its
 * deserialized "data". The share tests build their preview from a speech, whose category caption
 * is copied in, or from a photo, and then check saving to external Pictures, a refused permission,
 * a missing image and the e-mail and Facebook intents.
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
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zallebex.android.motherday.fragments.SpeechDetailFragment;
import com.zallebex.android.motherday.fragments.SpeechDetailFragment2;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class GalleryWordsShareTest extends AppTest {

    /**
     * Reads a TextView from the activity's window.
     */
    private static String shown(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void galleryPutsEvenItemsLeftAndOddRightAndATapOpensThePhoto() {
        // Raising the badge first lets the zero check show that the gallery cleared it.
        prefs().addBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PHOTOGRAPH);
        storeStaticTexts("th");
        PhotographyActivity gallery = start(PhotographyActivity.class, null);
        LinearLayout left = gallery.findViewById(R.id.photo_column_list_1), right = gallery.findViewById(R.id.photo_column_list_2);
        // The four photos are split over two columns; with even indices left, items 0 and 2 go
        // left and 1 and 3 right, so the left column holds 2.
        waitFor(() -> left.getChildCount() + right.getChildCount() == 4);
        assertEquals(2, left.getChildCount());
        assertEquals(0, prefs().getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PHOTOGRAPH));
        assertEquals("ภาพ\n\nทรงพระเจริญ", shown(gallery, R.id.photo_text_title).trim());

        // The right column's first view is item 1, so the detail screen must receive the item with
        // id "302".
        right.getChildAt(0).performClick();
        Intent photo = next(gallery);
        assertEquals(PhotographyDetailActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("302", ((HashMap<?, ?>) SerializerObject.deserializeObject(photo.getByteArrayExtra("data"))).get("id"));
    }

    /**
     * Passes the index-th photolist entry as the screen's data and waits until its progress bar is
     * gone, that is, until the image load has ended.
     */
    private PhotographyDetailActivity openPhoto(int index) {
        storeStaticTexts("th");
        PhotographyDetailActivity photo = start(PhotographyDetailActivity.class, withData(PhotographyDetailActivity.class, serverItem("photography", "photolist", index)));
        waitFor(() -> photo.findViewById(R.id.photodetail_progressbar).getVisibility() == View.GONE);
        return photo;
    }

    @Test
    public void photoShowsItsTextsByTemplate() {
        PhotographyDetailActivity shareOnly = openPhoto(0);
        ImageView image = shareOnly.findViewById(R.id.photodetail_img);
        // The image is scaled to the screen's width.
        assertEquals(Global.getScreenWidth(shareOnly), image.getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, shareOnly.findViewById(R.id.photodetail_detail1).getVisibility());
        assertEquals(View.GONE, shareOnly.findViewById(R.id.photodetail_view_line).getVisibility());

        // Item 0 shows neither caption nor line, item 1 shows only its book reference and item 2
        // only its caption, so the template in the data picks the texts shown.
        PhotographyDetailActivity withBook = openPhoto(1);
        assertEquals(View.GONE, withBook.findViewById(R.id.photodetail_detail1).getVisibility());
        assertEquals(View.VISIBLE, withBook.findViewById(R.id.photodetail_refbook).getVisibility());
        assertEquals("จากหนังสือ หนังสือภาพ", shown(withBook, R.id.photodetail_refbook).trim());

        PhotographyDetailActivity withCaption = openPhoto(2);
        assertEquals(View.VISIBLE, withCaption.findViewById(R.id.photodetail_detail1).getVisibility());
        assertEquals("ภาพที่สาม", shown(withCaption, R.id.photodetail_detail1).trim());
        assertEquals(View.GONE, withCaption.findViewById(R.id.photodetail_refbook).getVisibility());

        // The share button hands the photo to the share screen with the photography type.
        withCaption.findViewById(R.id.photodetail_text_sentshare).performClick();
        Intent share = next(withCaption);
        assertEquals(SpeechSendShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(Global.TYPE_SHARE_PHOTOGRAPHY, share.getStringExtra("type"));
    }

    @Test
    public void royalWordsOpenACategoryOnlyWhenItHasSpeeches() {
        prefs().addBadgeCounter(AppSharedPreferences.BADGE_COUNTER_SPEECH);
        storeStaticTexts("th");
        SpeechActivity words = start(SpeechActivity.class, null);
        ListView list = words.findViewById(R.id.speech_listview);
        // Three rows: the title row at 0 and two categories.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(0, prefs().getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_SPEECH));
        assertEquals("พระราชดำรัส", text(list.getAdapter().getView(0, null, list), R.id.speech_text_title));

        // Row 2's category has no speeches, so its tap starts nothing; row 1 opens its category,
        // whose caption is a map keyed by language.
        list.getAdapter().getView(2, null, list).findViewById(R.id.row_speech_img).performClick();
        assertNull(next(words));
        list.getAdapter().getView(1, null, list).findViewById(R.id.row_speech_img).performClick();
        HashMap<?, ?> opened = (HashMap<?, ?>) SerializerObject.deserializeObject(next(words).getByteArrayExtra("data"));
        assertEquals("401", opened.get("id"));
        assertEquals("พระราชดำรัสเนื่องในวันแม่", ((HashMap<?, ?>) opened.get("caption")).get("th"));
    }

    /**
     * Parsed fresh on each call, so callers may change the map it returns.
     */
    private static HashMap<String, Object> category() {
        return serverItem("speech", "categorylist", 0);
    }

    @Test
    public void speechesPageWithThaiCountsWrapAroundAndShareTheImageShown() {
        storeStaticTexts("th");
        SpeechDetailActivity speeches = start(SpeechDetailActivity.class, withData(SpeechDetailActivity.class, category()));
        // With Thai texts the counter uses Thai digits; next on the last page wraps to the first
        // and previous on the first wraps to the last: 1/2, 2/2, 1/2, 2/2, and the last press ends
        // on page 1.
        assertEquals("๑/๒", shown(speeches, R.id.speechdetail_text_pagecount));
        speeches.findViewById(R.id.speech_btn_next).performClick();
        assertEquals("๒/๒", shown(speeches, R.id.speechdetail_text_pagecount));
        speeches.findViewById(R.id.speech_btn_next).performClick();
        assertEquals("๑/๒", shown(speeches, R.id.speechdetail_text_pagecount));
        speeches.findViewById(R.id.speech_btn_previous).performClick();
        assertEquals("๒/๒", shown(speeches, R.id.speechdetail_text_pagecount));
        speeches.findViewById(R.id.speech_btn_previous).performClick();

        SpeechDetailFragment first = null;
        // The pager may hold neighbouring pages as well, so the page is found by its shown index
        // 0.
        for (Fragment page : speeches.getSupportFragmentManager().getFragments()) {
            if (page instanceof SpeechDetailFragment && ((SpeechDetailFragment) page).getShownIndex() == 0) first = (SpeechDetailFragment) page;
        }
        ViewPager images = first.getView().findViewById(R.id.fragment_speechdetail_pager);
        // The image pager gets its adapter only once the data has loaded; selecting the second of
        // its two images, then idling the looper, lets the page change reach the activity.
        waitFor(() -> images.getAdapter() != null);
        assertEquals(2, images.getAdapter().getCount());
        images.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        speeches.findViewById(R.id.speechdetail_text_sentshare).performClick();
        Intent share = next(speeches);
        // The share intent carries the image that is on screen (1) and the category's first
        // speech, whose id is "411".
        assertEquals(1, share.getIntExtra("image_position", -1));
        assertEquals(Global.TYPE_SHARE_SPEECH, share.getStringExtra("type"));
        assertEquals("411", ((HashMap<?, ?>) SerializerObject.deserializeObject(share.getByteArrayExtra("data"))).get("id"));
    }

    @Test
    public void textOnlySpeechPageRendersFromTheSameArguments() {
        storeStaticTexts("en");
        // The text-only page takes the same position and data arguments as the pager's pages;
        // commitNow attaches it at once so its views can be read, and the English texts are shown
        // because the language is "en".
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("position", 0);
        args.putSerializable("data", SerializerObject.serializeObject(speech()));
        SpeechDetailActivity host = start(SpeechDetailActivity.class, withData(SpeechDetailActivity.class, category()));
        Fragment page = Fragment.instantiate(host, SpeechDetailFragment2.class.getName(), args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("Words on Mother's Day", text(page.getView(), R.id.fragment_speechdetail_title));
        assertEquals("Words from Book of words", text(page.getView(), R.id.fragment_speechdetail_refbook).trim());
        assertEquals("A mother's love", text(page.getView(), R.id.fragment_speechdetail_detail1).trim());
    }

    /**
     * Stores Thai texts, grants the permissions given (none when empty), starts the share screen
     * with data, image_position and type, and waits until its progress bar is gone.
     */
    private SpeechSendShareActivity openShare(HashMap<String, Object> data, int image, String type, String... granted) {
        storeStaticTexts("th");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Intent intent = withData(SpeechSendShareActivity.class, data).putExtra("image_position", image).putExtra("type", type);
        SpeechSendShareActivity share = start(SpeechSendShareActivity.class, intent);
        waitFor(() -> share.findViewById(R.id.sendshare_progressbar).getVisibility() == View.GONE);
        return share;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> speech() {
        // Copies the category's caption onto the first speech, and the share preview shows that
        // caption as the speech title.
        HashMap<String, Object> speech = ((List<HashMap<String, Object>>) category().get("speechlist")).get(0);
        speech.put("caption", category().get("caption"));
        return speech;
    }

    @Test
    public void sharePreviewIsBuiltFromTheTypesData() {
        // The speech type shows the first title and hides the second; the photo type does the
        // reverse and hides the speech title and caption, but keeps the line.
        SpeechSendShareActivity words = openShare(speech(), 1, Global.TYPE_SHARE_SPEECH);
        assertEquals("พระราชดำรัส", shown(words, R.id.sendshare_text_title));
        assertEquals(View.GONE, words.findViewById(R.id.sendshare_text_title2).getVisibility());
        assertEquals("พระราชดำรัสเนื่องในวันแม่", shown(words, R.id.sendshare_speechdetail_title));
        assertEquals("ความรักของแม่", shown(words, R.id.sendshare_speechdetail_detail1).trim());
        assertEquals("ยิ่งใหญ่", shown(words, R.id.sendshare_speechdetail_detail2).trim());

        SpeechSendShareActivity photo = openShare(serverItem("photography", "photolist", 1), 0, Global.TYPE_SHARE_PHOTOGRAPHY);
        assertEquals(View.GONE, photo.findViewById(R.id.sendshare_text_title).getVisibility());
        assertEquals("ภาพ\nทรงพระเจริญ", shown(photo, R.id.sendshare_text_title2).trim());
        assertEquals(View.GONE, photo.findViewById(R.id.sendshare_speechdetail_detail1).getVisibility());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.sendshare_view_line).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.sendshare_speechdetail_title).getVisibility());
    }

    @Test
    public void saveWritesThePreviewAsAPngAndSaysSo() {
        // The Pictures folder must exist for the save; the app writes into its own folder inside
        // it, named by R.string.folder_name.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        SpeechSendShareActivity share = openShare(speech(), 0, Global.TYPE_SHARE_SPEECH, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.findViewById(R.id.sendshare_btn_save).performClick();
        waitFor(() -> alertText() != null);
        assertEquals("บันทึกภาพเรียบร้อย", alertText());
        File[] saved = new File(pictures, share.getString(R.string.folder_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedImageOrSaveEndsTheWaitAndARefusedSaveWritesNothing() {
        HashMap<String, Object> broken = speech();
        HashMap<String, Object> image = new HashMap<>();
        // The server answers this address with 404, so the preview image stays empty but the wait
        // still ends.
        image.put("2x", missingImage("share-missing"));
        ((List<HashMap<String, Object>>) broken.get("picture")).get(0).put("img_share", image);
        SpeechSendShareActivity share = openShare(broken, 0, Global.TYPE_SHARE_SPEECH);
        assertNull(((ImageView) share.findViewById(R.id.sendshare_info_img)).getDrawable());

        // Refused: the storage request comes back without a grant and nothing is saved.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        share.findViewById(R.id.sendshare_btn_save).performClick();
        // Without the storage grant, save asks for it with request code 98; refusing leaves no
        // progress dialog and no file.
        assertEquals(98, shadowOf(share).getLastRequestedPermission().requestCode);
        refuseLastRequest(share);
        assertNull(field(share, "progress_dialog"));
        assertEquals(0, pictures.list().length);

        // Granted, but the Pictures folder cannot hold the app's folder: the wait ends and says so.
        pictures.delete();
        // With the grant, the next press skips the request and tries the write itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.findViewById(R.id.sendshare_btn_save).performClick();
        waitFor(() -> alertText() != null);
        assertEquals(share.getString(R.string.alert_system_error), alertText());
        // The screen still finishes on back after the error.
        share.onBackPressed();
        assertTrue(share.isFinishing());
    }

    @Test
    public void emailAndFacebookShareThePreview() {
        SpeechSendShareActivity share = openShare(speech(), 0, Global.TYPE_SHARE_SPEECH, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // E-mail goes through a chooser; waitForStarted skips any other started intents, and the
        // wrapped intent has the Thai title in its subject, the image attached and a link to
        // speech 411 at the end of its text.
        share.findViewById(R.id.sendshare_btn_send_email).performClick();
        Intent mail = waitForStarted(share, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mother's Day : พระราชดำรัส", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/speech/411"));

        share.findViewById(R.id.sendshare_btn_fb_share).performClick();
        // Facebook sharing is started for a result with the PNG under "photo"; sending RESULT_OK
        // back makes the screen show its success alert.
        Intent post = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("image/png", post.getType());
        assertNotNull(post.getParcelableExtra("photo"));
        shadowOf(share).receiveResult(post, Activity.RESULT_OK, null);
        assertEquals("แบ่งปันสำเร็จ", alertText());
    }
}
