package com.zallebex.android.motherday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchShowsTheTutorialFromTheServer() {
        SplashActivity splash = start(SplashActivity.class, null);
        waitFor(splash::isFinishing);
        Intent intent = next(splash);
        assertEquals(IntroductionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ตกลง", prefs().getStaticText("txt_ok"));

        IntroductionActivity intro = start(IntroductionActivity.class, intent);
        android.support.v4.view.ViewPager pager = intro.findViewById(R.id.intro_pager);
        assertEquals(3, pager.getAdapter().getCount());
        intro.findViewById(R.id.intro_btn_ok).performClick();
        assertEquals(HomeActivity.class.getName(), next(intro).getComponent().getClassName());
        assertFalse(prefs().getIsFirstTime());
    }
}
