/*
 * Drives the app's opening screens through the AppTest helpers. Each test starts SplashActivity,
 * waits until it is finishing, and reads the intent it launched through next() to see which screen
 * comes after it. First-run state is set and checked through prefs(), and the last test shows that
 * a failing request keeps the splash open behind an alert.
 */
package com.zallebex.android.motherday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchShowsTheTutorialFromTheServer() {
        SplashActivity splash = start(SplashActivity.class, null);
        waitFor(splash::isFinishing);
        Intent intent = next(splash);
        assertEquals(IntroductionActivity.class.getName(), intent.getComponent().getClassName());
        // The splash has already stored the txt_ok static text by the time it finishes, before the
        // introduction is even started.
        assertEquals("ตกลง", prefs().getStaticText("txt_ok"));

        // The introduction is started with the splash's own intent, so it gets whatever extras the
        // splash put in it.
        IntroductionActivity intro = start(IntroductionActivity.class, intent);
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("ตกลง", text(intro.getWindow().getDecorView(), R.id.intro_btn_ok));
        intro.findViewById(R.id.intro_btn_ok).performClick();
        assertEquals(HomeActivity.class.getName(), next(intro).getComponent().getClassName());
        assertFalse(prefs().getIsFirstTime());
    }

    @Test
    public void tutorialBackTwiceLeavesWithoutClearingTheFlag() {
        SplashActivity splash = start(SplashActivity.class, null);
        waitFor(splash::isFinishing);
        IntroductionActivity intro = start(IntroductionActivity.class, next(splash));
        // Clearing the static back_pressed time stops a press left over from an earlier test in
        // the same JVM from making this first press count as the second.
        setStatic(IntroductionActivity.class, "back_pressed", 0L);
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
        // Leaving with two back presses keeps the first-run flag set, while the OK button in the
        // first test clears it.
        assertTrue(prefs().getIsFirstTime());
    }

    @Test
    public void laterLaunchGoesStraightHome() {
        // Clearing the flag before the splash starts is what sends it to HomeActivity instead of
        // the introduction.
        prefs().setIsFirstTime(false);
        SplashActivity splash = start(SplashActivity.class, null);
        waitFor(splash::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void withoutServerTheNetworkErrorIsShown() {
        String api = System.getProperty("motherday.api");
        // Nothing normally listens on port 1 of localhost, so the splash's request fails and the
        // network error alert appears.
        System.setProperty("motherday.api", "http://localhost:1/");
        try {
            SplashActivity splash = start(SplashActivity.class, null);
            waitFor(() -> alertText() != null);
            assertEquals(splash.getString(R.string.network_error), alertText());
            pressAlert(R.id.view_alert_btn_ok);
            assertNull(alertText());
            // Dismissing the alert does not move the splash on to another screen.
            assertFalse(splash.isFinishing());
        } finally {
            // The old address is restored in finally, so a failed assertion does not leave later
            // tests pointed at the dead one.
            System.setProperty("motherday.api", api);
        }
    }
}
