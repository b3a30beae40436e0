/*
 * Calls the app's static helpers directly with small, hand-built inputs and checks the exact
 * output of each. A JSON answer is parsed, serialized and read back. API texts are looked up by
 * language, and HTML tags are rewritten to newlines and font tags. Dates are parsed under a Thai
 * locale, and calendar events are written through the content resolver, whose inserts the
 * Robolectric shadow records.
 */
package com.zallebex.android.motherday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.zallebex.android.motherday.json.JSONParser;
import com.zallebex.android.motherday.utils.Convert2ThaiNumeralFormat;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** The rules the screens rest on: API answers, texts, numerals, dates and calendar events. */
public class RulesTest extends AppTest {

    @Test
    public void apiAnswersBecomeSerializableMapsAndListsWithNulls() throws Exception {
        // A JSON null stays as a key mapped to null. The meta code is compared through
        // String.valueOf, so the test does not depend on which numeric type the parser returns.
        HashMap<String, Object> answer = new JSONParser("{\"meta\":{\"code\":200},\"data\":{\"list\":[{\"a\":null},2],\"t\":\"x\"}}").convertJson2HashMap();
        HashMap<?, ?> data = (HashMap<?, ?>) answer.get("data");
        List<?> list = (List<?>) data.get("list");
        assertTrue(list instanceof ArrayList);
        assertTrue(((HashMap<?, ?>) list.get(0)).containsKey("a"));
        assertNull(((HashMap<?, ?>) list.get(0)).get("a"));
        assertEquals("200", String.valueOf(((HashMap<?, ?>) answer.get("meta")).get("code")));
        // The parsed map must survive a serialize and deserialize round trip as an equal object,
        // which is how screens pass server items between each other.
        assertEquals(answer, SerializerObject.deserializeObject(SerializerObject.serializeObject(answer)));
        // An array root, a truncated object and a bare null must each throw JSONException;
        // reaching fail means the parser accepted one of them.
        for (String notAnObject : new String[] { "[1]", "{\"a\":", "null" }) {
            try {
                new JSONParser(notAnObject).convertJson2HashMap();
                fail(notAnObject);
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void textsFromTheApiFollowTheLanguageAndTheirTagsAreConverted() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, Object> text = new HashMap<>();
        text.put("th", "ไทย");
        // With the default language and a null third argument, the Thai entry is returned.
        assertEquals("ไทย", Global.getTextFormatFromAPI(context, text, null));
        prefs().setLanguage("en");
        // After switching to English, a map with no English entry gives an empty string, as does a
        // null map.
        assertEquals("", Global.getTextFormatFromAPI(context, text, "1f"));
        assertEquals("", Global.getTextFormatFromAPI(context, null, null));

        // Opening and closing p tags in either case, with attributes, become text followed by
        // <br/>. The second variant turns p and br tags into newline characters instead.
        assertEquals("a<br/>b<br/>", Global.replacePTag2NewLine("<p>a</p><P class=\"x\">b</P>"));
        assertEquals("a\nb\nc\n", Global.replacePTag2NewLine2("<p>a</p>b<br>c<br/>"));
        // A span with a colour style becomes a font tag with that colour, and the newline inside
        // it is kept.
        assertEquals("<font color=\"#1e4b9b\">x\ny</font> z", Global.convertSpan2Font("<span style=\"color:#1e4b9b\">x\ny</span> z"));
        assertEquals("๑๒:๓๐ น.", Convert2ThaiNumeralFormat.getText("12:30 น."));
    }

    @Test
    public void datesKeepGregorianYearsAndDayOffsets() {
        Locale locale = Locale.getDefault();
        // The th-TH-TH locale makes Java's default calendar Buddhist, so this checks that parsing
        // still yields Gregorian years.
        Locale.setDefault(new Locale("th", "TH", "TH"));
        try {
            // The last argument is a day offset: one day added to the last day of January carries
            // the result into February.
            Calendar day = Global.convertDateString2Calendar("2026-01-31", "yyyy-MM-dd", 1);
            assertEquals(2026, day.get(Calendar.YEAR));
            assertEquals("2026-02-01", Global.getCurrentDate(day, "yyyy-MM-dd"));
            assertEquals(String.valueOf(new GregorianCalendar().get(Calendar.YEAR)), Global.getCurrentDate("yyyy"));
        } finally {
            Locale.setDefault(locale);
        }
        try {
            // Text that does not match the pattern throws IllegalArgumentException.
            Global.convertDateString2Calendar("31/01/2026", "yyyy-MM-dd", 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void calendarEventsGetAReminderOnlyForANumber() {
        Context context = RuntimeEnvironment.getApplication();
        // The first event has a time and an empty reminder; the second has no time and a reminder
        // of "10". Across both calls the resolver records exactly one insert.
        Global.addEvent2NativeCalendar(context, "2026-08-12", "09:30", "Event", "About it", "");
        Global.addEvent2NativeCalendar(context, "2026-08-12", "", "No time", "", "10");
        assertEquals(1, shadowOf(context.getContentResolver()).getInsertStatements().size());
    }
}
