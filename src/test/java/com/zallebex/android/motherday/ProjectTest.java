/*
 * Robolectric tests for the project screens. They cover the category list with its rotating
 * banners, the paged project detail built from template-driven rows, its map rows and location
 * permission handling, paging with wrap-around, sharing and mailing the project on screen, and the
 * banner timer's life cycle. openCategory grants fine location and starts the detail with the
 * first stored category. page() finds a page's content frame through the fragment whose shown
 * index matches. mapOf and runTasks drive the asynchronous map callback and queued looper tasks.
 * Where a test needs control over timing, server answers are fed straight into onHttpSuccess.
 */
package com.zallebex.android.motherday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.zallebex.android.motherday.fragments.ProjectDetailFragment;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.SerializerObject;
import com.zallebex.android.motherday.view.ViewSubProjectTitle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicReference;

public class ProjectTest extends AppTest {

    @Test
    public void projectsShowTheTitleRotatingBannersAndCategoriesThatOpenTheirProjects() {
        // The project badge is raised first, so the zero check after loading proves that opening
        // the screen clears it.
        prefs().addBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PROJECT);
        storeStaticTexts("th");
        ProjectCategoryActivity projects = start(ProjectCategoryActivity.class, null);
        ListView list = projects.findViewById(R.id.project_list);
        // The adapter is null until the answer arrives, so it is checked before getCount to avoid
        // a NullPointerException during the wait.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(0, prefs().getBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PROJECT));
        View banners = list.getAdapter().getView(0, null, list);
        assertEquals("โครงการพระราชดำริ", text(banners, R.id.project_text_title));
        ViewPager pager = banners.findViewById(R.id.bannerlist_pager);
        // With 2 banners, waiting for page 1 and then page 0 shows an automatic advance followed
        // by a wrap back to the start.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, banners.findViewById(R.id.bannerlist_indicator).getVisibility());
        waitFor(() -> pager.getCurrentItem() == 1);
        waitFor(() -> pager.getCurrentItem() == 0);

        // Position 1 is the first category row; tapping its image opens the detail with that
        // category, id 501.
        list.getAdapter().getView(1, null, list).findViewById(R.id.row_projectcat_img).performClick();
        Intent opened = next(projects);
        assertEquals(ProjectDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("501", ((HashMap<?, ?>) SerializerObject.deserializeObject(opened.getByteArrayExtra("data"))).get("id"));
    }

    private ProjectDetailActivity openCategory() {
        storeStaticTexts("th");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The detail starts with the first category from the stored project answer. Location is
        // already granted, so the pages build without a permission prompt.
        return start(ProjectDetailActivity.class, withData(ProjectDetailActivity.class, serverItem("project", "categorylist", 0)));
    }

    /**
     * Searches the fragments the manager holds for a ProjectDetailFragment with the given shown
     * index. Throws an AssertionError when no fragment for that page exists yet, for example one
     * the pager has not created.
     */
    private static LinearLayout page(ProjectDetailActivity detail, int index) {
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            if (page instanceof ProjectDetailFragment && ((ProjectDetailFragment) page).getShownIndex() == index) {
                return page.getView().findViewById(R.id.fragment_projectdetail_content_frame);
            }
        }
        throw new AssertionError("No page " + index);
    }

    /** The map that a map row of a project page shows. */
    private static GoogleMap mapOf(View mapRow) {
        // getMapAsync hands the map over in a callback. The AtomicReference is an effectively
        // final holder the lambda can set, and the wait ends once it holds the map.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapView) mapRow.findViewById(R.id.view_map_view)).getMapAsync(map::set);
        waitFor(() -> map.get() != null);
        return map.get();
    }

    @Test
    public void aProjectPageDrawsEachBodyRowByItsTemplateThenTopicsAndTheLine() {
        ProjectDetailActivity detail = openCategory();
        assertEquals("โครงการด้านการเกษตร", text(detail.getWindow().getDecorView(), R.id.projectdetail_text_title));
        LinearLayout content = page(detail, 0);
        // 6 body rows, 2 topic rows and 1 closing line. Children 1 to 5 are body rows, each drawn
        // by its own template: title, detail, image, video and map.
        assertEquals(6 + 2 + 1, content.getChildCount());
        assertEquals("ศูนย์ศิลปาชีพ", text(content.getChildAt(1), R.id.view_projectdetail_text_title).trim());
        assertEquals("งานฝีมือ ของชาวบ้าน", text(content.getChildAt(2), R.id.view_projectdetail_text_detail).trim());

        content.getChildAt(3).findViewById(R.id.view_image).performClick();
        // Tapping the image row opens a geo URI built from the place's latitude and longitude,
        // with an empty label.
        assertEquals("geo:14.2050,100.5960?q=14.2050,100.5960()", next(detail).getDataString());
        ((ViewGroup) content.getChildAt(4)).getChildAt(0).performClick();
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", next(detail).getDataString());

        // The first marker sits at the project's latitude, compared with a tolerance of 1e-9.
        assertEquals(14.2050, mapOf(content.getChildAt(5)).getMarkers().get(0).getPosition().latitude, 1e-9);

        View topic = content.getChildAt(6);
        assertEquals("ความเป็นมา", text(topic, R.id.view_projectdetail_expand_text_title));
        View topicText = topic.findViewById(R.id.view_projectdetail_expand_text_detail);
        // A topic starts collapsed, and each tap on its title frame flips the detail between GONE
        // and VISIBLE.
        assertEquals(View.GONE, topicText.getVisibility());
        topic.findViewById(R.id.view_projectdetail_expand_title_frame).performClick();
        assertEquals(View.VISIBLE, topicText.getVisibility());
        topic.findViewById(R.id.view_projectdetail_expand_title_frame).performClick();
        assertEquals(View.GONE, topicText.getVisibility());
        assertTrue(content.getChildAt(8) instanceof ImageView);

        // The second page is built too, with fewer children than the first.
        assertEquals(2 + 1, page(detail, 1).getChildCount());
    }

    /** Runs the main looper's tasks one by one, at most the given number, until it is idle. */
    private static void runTasks(int most) {
        // The cap keeps a task that keeps posting new tasks from looping forever. The loop also
        // stops as soon as the looper is idle.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < most && !main.isIdle(); i++) main.runOneTask();
    }

    @Test
    public void refusedLocationStillShowsThePagesWithTheirPinsAndIsNotAskedAgainAndAgain() {
        storeStaticTexts("th");
        ProjectDetailActivity detail = start(ProjectDetailActivity.class, withData(ProjectDetailActivity.class, serverItem("project", "categorylist", 0)));
        // No location permission is granted here, so the screen requests it on start.
        // refuseLastRequest answers that request with a refusal.
        assertEquals(99, shadowOf(detail).getLastRequestedPermission().requestCode);
        refuseLastRequest(detail);
        // The page counter still reads "๑/๒" after the refusal, so the pages are built anyway.
        assertEquals("๑/๒", text(detail.getWindow().getDecorView(), R.id.projectdetail_text_pagecount));
        // The map on the first page asks once more; that answer brings no further request.
        runTasks(200);
        Object lastRequest = shadowOf(detail).getLastRequestedPermission();
        runTasks(200);
        // assertSame compares the request objects, so any new request made during the second run
        // of tasks would fail this check.
        assertSame(lastRequest, shadowOf(detail).getLastRequestedPermission());
        // The destination pin needs no location permission.
        assertEquals(14.2050, mapOf(page(detail, 0).getChildAt(5)).getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void nextAndPreviousWrapAroundAndShareTheProjectOnScreen() {
        ProjectDetailActivity detail = openCategory();
        View screen = detail.getWindow().getDecorView();
        // Previous from the first page wraps to the last, and next from the last wraps back to the
        // first.
        assertEquals("๑/๒", text(screen, R.id.projectdetail_text_pagecount));
        detail.findViewById(R.id.projectdetail_btn_previous).performClick();
        assertEquals("๒/๒", text(screen, R.id.projectdetail_text_pagecount));

        detail.findViewById(R.id.projectdetail_btn_fb_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The share is taken from the page on screen, here the second project, 512, not the first.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/project/512"));
        assertEquals("Mother's Day : ฟาร์มตัวอย่าง", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // A cancelled result is expected to raise the cancel alert, not the success alert.
        shadowOf(detail).receiveResult(share, Activity.RESULT_CANCELED, null);
        assertEquals("ยกเลิกการแบ่งปัน", alertText());

        detail.findViewById(R.id.projectdetail_btn_next).performClick();
        assertEquals("๑/๒", text(screen, R.id.projectdetail_text_pagecount));
        detail.findViewById(R.id.projectdetail_btn_next).performClick();
        assertEquals("๒/๒", text(screen, R.id.projectdetail_text_pagecount));
    }

    @Test
    public void emailSendsTheProjectOnScreen() {
        // Storage is granted before openCategory starts the screen, alongside the location
        // permission that helper grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProjectDetailActivity detail = openCategory();
        detail.findViewById(R.id.projectdetail_btn_send_email).performClick();
        Intent mail = waitForStarted(detail, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mother's Day : โครงการพระราชดำริ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail body holds the project title on its first line, the detail text, the share
        // image path, and ends with the project's link.
        assertTrue(body.startsWith("ศูนย์ศิลปาชีพ\n") && body.contains("ส่งเสริมอาชีพ"));
        assertTrue(body.contains("images/project-511-share-600x315.png"));
        assertTrue(body.endsWith("share/project/511"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void emailEndsTheWaitAndSaysSoWhenTheShareImageFails() {
        // The first project's share image is replaced with one that cannot be fetched, so mailing
        // it fails.
        HashMap<String, Object> category = serverItem("project", "categorylist", 0);
        ((List<HashMap<String, Object>>) category.get("projectlist")).get(0).put("image_shared", missingImage("project-mail-missing"));
        storeStaticTexts("th");
        // This test starts the screen itself rather than through openCategory, so it grants both
        // permissions here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProjectDetailActivity detail = start(ProjectDetailActivity.class, withData(ProjectDetailActivity.class, category));

        assertMailFailsWithTheSystemError(detail, R.id.projectdetail_btn_send_email, R.id.projectdetail_progressbar);
    }

    @Test
    public void bannerTimerStartedWhilePausedIsReplacedOnResumeAndStoppedAtDestroy() {
        storeStaticTexts("th");
        ActivityController<ProjectCategoryActivity> screen = Robolectric.buildActivity(ProjectCategoryActivity.class).setup();
        // The wait ensures the first timer exists, so the one started while paused below is a
        // second timer.
        waitFor(() -> field(screen.get(), "timer") != null);
        screen.pause();
        // An answer that comes while the screen is paused starts the banners' timer.
        screen.get().onHttpSuccess("project", serverBody("project"), new AjaxStatus(200, "OK"));
        Timer startedWhilePaused = (Timer) field(screen.get(), "timer");
        screen.resume();
        assertTrue(timerCancelled(startedWhilePaused));

        // In a second round the timer started while paused is never followed by a resume. Destroy
        // alone must then cancel it.
        screen.pause();
        screen.get().onHttpSuccess("project", serverBody("project"), new AjaxStatus(200, "OK"));
        screen.stop().destroy();
        assertTrue(timerCancelled((Timer) field(screen.get(), "timer")));
    }

    @Test
    public void subProjectTitleRendersItsTitle() {
        ProjectDetailActivity detail = openCategory();
        // The title is passed with spaces around it; the view is expected to show it trimmed.
        ViewGroup title = new ViewSubProjectTitle(detail, "  ฟาร์มตัวอย่าง ");
        assertEquals("ฟาร์มตัวอย่าง", text(title, R.id.subproject_text_subtitle));
    }
}
