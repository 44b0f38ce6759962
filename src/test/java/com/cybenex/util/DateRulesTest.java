/*
 * Checks the English text of the SDK's date helpers under Robolectric. Relative dates are built
 * from times offset from now and formatted in UTC; content dates come from fixed UTC instants;
 * event dates fall in this year and in another. The daily greeting reset is tested with a stored
 * date of yesterday and then of today. One case swaps the default time zone and
 * DateFormattingUtils.inputFormat, and restores both afterwards.
 */
package com.cybenex.util;

import android.content.Context;

import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The date and calendar rules that the SDK's lists and greetings show. */
@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // LANGUAGE_CODE en makes the helpers' words English, matching the expected strings.
        PreferenceHelper.LANGUAGE_CODE = "en";
    }

    /**
     * Formats the instant millisFromNow away from now, in UTC, with the given pattern; negative
     * values give past times.
     */
    private static String utc(long millisFromNow, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + millisFromNow));
    }

    @Test
    public void relativeDatesCountUnitsAndSayAgoOrLeft() {
        long minute = 60 * 1000L, day = 24 * 60 * minute;
        // The server's dates end in "Z".
        assertEquals("5 minutes ago", DateFormattingUtils.getDateDifferenceinGMT(context, utc(-5 * minute - 2000, "yyyy-MM-dd'T'HH:mm:ss'Z'")));
        // Ninety minutes ahead reads as one whole hour left; the pattern's unquoted Z writes the
        // offset as +0000, not a literal Z.
        assertEquals("1 hour left", DateFormattingUtils.getDateDifferenceinGMT(context, utc(90 * minute, "yyyy-MM-dd'T'HH:mm:ssZ")));
        // 59 days is under two months, so it counts as one month.
        assertEquals("1 month ago", DateFormattingUtils.getDateDifferenceinGMT(context, utc(-59 * day, "yyyy-MM-dd'T'HH:mm:ssZ")));
        assertEquals("A year ago", DateFormattingUtils.getDateDifferenceinGMT(context, utc(-400 * day, "yyyy-MM-dd'T'HH:mm:ssZ")));
    }

    @Test
    public void contentDatesGetTheDaysOrdinal() {
        // The ordinals follow English rules: 1st, 12th for the teens, 22nd, 23rd.
        assertEquals("Friday, 1st Mar", DateFormattingUtils.getContentDate("2024-03-01T10:00:00Z"));
        assertEquals("Tuesday, 12th Mar", DateFormattingUtils.getContentDate("2024-03-12T10:00:00Z"));
        assertEquals("Friday, 22nd Mar", DateFormattingUtils.getContentDate("2024-03-22T10:00:00Z"));
        assertEquals("Saturday, 23rd Mar", DateFormattingUtils.getContentDate("2024-03-23T10:00:00Z"));
        // A UTC time is shown on the day of a device in New York, where the app's formats are made in its zone.
        TimeZone zone = TimeZone.getDefault();
        SimpleDateFormat format = DateFormattingUtils.inputFormat;
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // SimpleDateFormat takes the default time zone when it is made, so the format is rebuilt
        // after the switch in order to parse in New York's zone.
        DateFormattingUtils.inputFormat = new SimpleDateFormat(format.toPattern());
        try {
            // 02:00 UTC on 1 March 2024 is 21:00 on 29 February in New York, which is five hours
            // behind UTC in winter.
            assertEquals("Thursday, 29th Feb", DateFormattingUtils.getContentDate("2024-03-01T02:00:00Z"));
        } finally {
            // Restoring the zone and the format in finally keeps the switch from leaking into
            // other tests, even when the assertion fails.
            TimeZone.setDefault(zone);
            DateFormattingUtils.inputFormat = format;
        }
    }

    @Test
    public void eventDatesOfThisYearDropTheYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // In the current year the year is dropped and the output changes shape: the hour has no
        // leading zero and the month is written in full.
        assertEquals("3:05 PM, 12 June", DateFormattingUtils.ConvertToDateFromFormat1ToFormat2ForEvent(
                year + "-06-12T15:05:00", "yyyy-MM-dd'T'HH:mm:ss", "hh:mm aaa, dd MMM yyyy"));
        // Any other year keeps the requested pattern as given.
        assertEquals("03:05 PM, 12 Jun 2001", DateFormattingUtils.ConvertToDateFromFormat1ToFormat2ForEvent(
                "2001-06-12T15:05:00", "yyyy-MM-dd'T'HH:mm:ss", "hh:mm aaa, dd MMM yyyy"));
    }

    @Test
    public void theGreetingsAreClearedOnceADay() {
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        // 86400000 ms is one day, so the stored date is yesterday's and the check sees a date
        // change.
        PreferenceHelper.setPreferenceValue(context, "current_date", day.format(new Date(System.currentTimeMillis() - 86400000L)));
        PreferenceHelper.setPreferenceValue(context, "goodmorning", true);
        CalendarUtils.checkForDateChangeEvent(context);
        assertFalse(PreferenceHelper.getBooleanPreferenceValue(context, "goodmorning"));
        // The check clears the greeting flag and stores today as the new current_date.
        assertEquals(day.format(new Date()), PreferenceHelper.getStringPreferenceValue(context, "current_date"));

        // Later the same day the greeting already shown stays shown.
        PreferenceHelper.setPreferenceValue(context, "goodmorning", true);
        CalendarUtils.checkForDateChangeEvent(context);
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(context, "goodmorning"));
    }
}
