package com.zallebex.android.motherday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.UtilHttpConnection;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in API server (stubs/api) runs once per JVM and utils/APIs
 * points at it; every test starts with fresh settings and connections.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        if (System.getProperty("motherday.api") == null) {
            System.setProperty("motherday.api", startServer());
        }
    }

    /** Starts stubs/api/server.py on a free port and returns its base address. */
    static String startServer() {
        try {
            final Process server = new ProcessBuilder("python3", new File("stubs/api/server.py").getAbsolutePath(), "--port", "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            return new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        } catch (Exception e) {
            throw new IllegalStateException("The stub API server did not start", e);
        }
    }

    @Before
    public void freshSingletons() throws Exception {
        reset(AppSharedPreferences.class, "instance");
        reset(UtilHttpConnection.class, "instance");
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    static AppSharedPreferences prefs() {
        return AppSharedPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds: answers from the server arrive on other threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the alert on screen, or null. */
    static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView(), R.id.view_alert_text) : null;
    }
}
