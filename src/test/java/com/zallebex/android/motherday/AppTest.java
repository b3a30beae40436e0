package com.zallebex.android.motherday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zallebex.android.motherday.json.JSONParser;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.SerializerObject;
import com.zallebex.android.motherday.utils.UtilHttpConnection;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in API server (stubs/api) runs once per JVM and utils/APIs
 * points at it; every test starts with fresh settings and connections.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // System properties are shared by the whole JVM, so this check keeps one server per JVM
        // even if this class is loaded again.
        if (System.getProperty("motherday.api") == null) {
            System.setProperty("motherday.api", startServer());
        }
    }

    /** Starts stubs/api/server.py on a free port and returns its base address. */
    static String startServer() {
        try {
            // Port 0 lets the server pick a free port. Its first output line is taken as the base
            // address, and it must end in "/" because callers append "api/" or "images/". Error
            // output is merged into the same stream, so an error printed first would be read as
            // the address.
            final Process server = new ProcessBuilder("python3", new File("stubs/api/server.py").getAbsolutePath(), "--port", "0")
                    .redirectErrorStream(true).start();
            // Stops the server when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            return new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        } catch (Exception e) {
            throw new IllegalStateException("The stub API server did not start", e);
        }
    }

    @Before
    public void freshSingletons() {
        // Clears both singletons so each test builds them again for its own application. Otherwise
        // settings and connections would carry over from the previous test.
        setStatic(AppSharedPreferences.class, "instance", null);
        setStatic(UtilHttpConnection.class, "instance", null);
    }

    /**
     * Static fields only: the value is set with a null owner.
     */
    static void setStatic(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The body of a stub server answer. */
    static String serverBody(String api) {
        try (InputStream in = new URL(System.getProperty("motherday.api") + "api/" + api).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "data" of a stub server answer, read as the app reads it. */
    @SuppressWarnings("unchecked")
    static HashMap<String, Object> serverData(String api) {
        try {
            // A "data" entry that is not a map fails on the cast and comes out as
            // IllegalStateException.
            return (HashMap<String, Object>) new JSONParser(serverBody(api)).convertJson2HashMap().get("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One entry of a list in a stub server answer. */
    @SuppressWarnings("unchecked")
    static HashMap<String, Object> serverItem(String api, String list, int index) {
        // An index past the end of the list throws IndexOutOfBoundsException.
        return ((List<HashMap<String, Object>>) serverData(api).get(list)).get(index);
    }

    /** Stores the static texts from the server, as the launcher does. */
    @SuppressWarnings("unchecked")
    static void storeStaticTexts(String language) {
        prefs().setLanguage(language);
        for (HashMap<String, Object> t : (List<HashMap<String, Object>>) serverData("statictext").get("statictext")) {
            prefs().setStaticText((String) t.get("key"), (String) t.get("th"), (String) t.get("en"));
        }
    }

    static Intent withData(Class<?> screen, HashMap<String, Object> data) {
        // The data travels as serialized bytes under "data", the extra the tests read back with
        // getByteArrayExtra.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("data", SerializerObject.serializeObject(data));
    }

    static AppSharedPreferences prefs() {
        return AppSharedPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds: answers from the server arrive on other threads. */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s. Each round moves the looper 50 ms on and sleeps 20 ms so background
        // answers can arrive.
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
        // Runs what was posted for the current time once the condition holds, so callers see the
        // finished state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the screen's e-mail button, whose share image cannot be had: the wait ends with the system error. */
    static void assertMailFailsWithTheSystemError(Activity screen, int mailButton, int progressbar) {
        screen.findViewById(mailButton).performClick();
        waitFor(() -> alertText() != null);
        assertEquals(screen.getString(R.string.alert_system_error), alertText());
        // Once the alert shows, the progress bar must be hidden.
        assertEquals(View.GONE, screen.findViewById(progressbar).getVisibility());
    }

    /** Answers the screen's last permission request with a refusal of each permission asked. */
    static void refuseLastRequest(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // One denial per permission asked, in the same order.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
    }

    /** An image address that the stub server answers with 404: the name has no size. */
    static String missingImage(String name) {
        return System.getProperty("motherday.api") + "images/" + name + ".png";
    }

    /** Whether the screen's banner timer is cancelled: a cancelled Timer takes no more tasks. */
    static boolean timerCancelled(Timer timer) {
        try {
            // With a 60 s delay the probe never runs during a test. A live timer keeps it
            // scheduled. schedule also throws if the timer's thread has died, which counts as
            // cancelled here.
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** A private field of an object. */
    static Object field(Object owner, String name) {
        try {
            // Looks only at fields declared on the object's own class. A field inherited from a
            // superclass throws, wrapped as IllegalStateException.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the screen to start an activity with that action, passing over others. */
    static Intent waitForStarted(Activity activity, String action) {
        // A one-slot array, because the lambda can only capture effectively final variables.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Takes started intents until one with the action turns up. Those before it are
            // dropped; those after it stay queued.
            for (Intent started = next(activity); started != null && found[0] == null; started = next(activity)) {
                if (action.equals(started.getAction())) found[0] = started;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the alert or confirm dialog on screen, or null. */
    static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog counts. A dismissed dialog, or one without view_alert_text, gives
        // null.
        View alert = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(R.id.view_alert_text) : null;
        return alert != null ? ((TextView) alert).getText().toString() : null;
    }

    /** Presses a button of the dialog on screen: view_alert_btn_ok or view_alert_btn_cancel. */
    static void pressAlert(int button) {
        // Needs a dialog to have been shown. With none, getLatestDialog gives null and this
        // throws.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(button).performClick();
    }
}
