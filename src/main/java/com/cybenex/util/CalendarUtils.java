/*
 * Adds a ContentItem to the device calendar through CalendarContract and reports the outcome with
 * a Toast. It also resets daily greeting flags when the date changes. createEvent reads the item's
 * id, title, description and start and end dates, then picks the first id from
 * getInstalledCalendars. It inserts only when isEventPresent finds no event with that id.
 * checkForDateChangeEvent compares a stored "current_date" with today's dd-MM-yyyy string and
 * clears four boolean preferences when they differ.
 */
package com.cybenex.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.jallerel.network.preferences.PreferenceHelper;
import com.cybenex.R;
import com.cybenex.content.jsonmodels.ContentItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/*
  This class is used to add an event to the native calendar
 */

public class CalendarUtils {

    /**
     * With a null contentItem, eventId stays -1, so the insert branch is not taken and the
     * "already added" toast is shown whenever a calendar exists.
     */
    public static void createEvent(Activity context, ContentItem contentItem){

        long eventId = -1;
        String title = "";
        String description = "";
        long startMilliSeconds = 0;
        long endMilliSeconds = 0;
        Date startDate = null;
        Date endDate = null;
        if (contentItem!=null){
            eventId = contentItem.getId();
            title = contentItem.getTitle();
            description = contentItem.getDescription();

            // The start and end strings are passed with the pattern yyyy-MM-dd'T'HH:mm:ss and a
            // display pattern to DateFormattingUtils, whose returned Dates become DTSTART and
            // DTEND.
            startDate = DateFormattingUtils.convertToDateFromFormat1ToFormat2ForEvent(contentItem.getContentData().getStartDate(),"yyyy-MM-dd'T'HH:mm:ss","hh:mm aaa, dd MMM yyyy");
            endDate = DateFormattingUtils.convertToDateFromFormat1ToFormat2ForEvent(contentItem.getContentData().getEndDate(),"yyyy-MM-dd'T'HH:mm:ss","hh:mm aaa, dd MMM yyyy");

        }
        ArrayList<String> CALENDAR_ID = getInstalledCalendars(context);

        // If no calendar is found, the calender_not_available toast is shown instead.
        if (CALENDAR_ID!= null && CALENDAR_ID.size()>0) {

            if (eventId != -1 && !isEventPresent(context,eventId)) {

                // The Calendar round trip yields the same epoch milliseconds as the Date's
                // getTime.
                Calendar startTime = Calendar.getInstance();
                startTime.setTime(startDate);
                startMilliSeconds = startTime.getTimeInMillis();

                Calendar endTime = Calendar.getInstance();
                endTime.setTime(endDate);
                endMilliSeconds = endTime.getTimeInMillis();

                try {
                    ContentResolver cr = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.DTSTART, startMilliSeconds);
                    values.put(CalendarContract.Events.DTEND, endMilliSeconds);
                    values.put(CalendarContract.Events.TITLE, title);
                    values.put(CalendarContract.Events.DESCRIPTION, description);
                    // Index 0 is a calendar whose display name ends in "@gmail.com" when one
                    // exists. For cursor order A(gmail), B, C(gmail), the list is [C, A, B], so C
                    // is used.
                    values.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID.get(0));
                    // The content id becomes the event's _ID, which lets isEventPresent look the
                    // event up by the same id on a later call.
                    values.put(CalendarContract.Events._ID, eventId);
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    // Any exception from the insert or from parsing the returned Uri is caught
                    // before the success toast, so no toast is shown in that case.
                    Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                    // get the event ID that is the last element in the Uri
                    long eventID = Long.parseLong(uri.getLastPathSegment());
                    Toast.makeText(context,context.getString(R.string.event_add_success),Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.event_already_added), Toast.LENGTH_SHORT).show();
            }
        } else {
                Toast.makeText(context,context.getString(R.string.calender_not_available),Toast.LENGTH_SHORT).show();
        }
    }

    private static ArrayList<String> getInstalledCalendars(Context context) {

        Cursor cursor;
        // Provider authority and name column vary by API level: the old "calendar" authority up to
        // ECLAIR_MR1, "displayName" up to ICE_CREAM_SANDWICH, and "calendar_displayName" after
        // that. In each case column 0 is the id and column 1 the name.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            cursor = context.getContentResolver().query(Uri.parse("content://calendar/calendars"), new String[]{"_id", "displayName"}, null, null, null);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            cursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), new String[]{"_id", "displayName"}, null, null, null);
        } else {
            cursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), new String[]{"_id", "calendar_displayName"}, null, null, null);
        }

        ArrayList<String> CALENDAR_ID = new ArrayList<String>();

        String[] calNames = new String[cursor.getCount()];

        String[] calIds = new String[cursor.getCount()];

        cursor.moveToFirst();

        for (int i = 0; i < calNames.length; i++) {

            calIds[i] = cursor.getString(0);

            calNames[i] = cursor.getString(1);

            // Gmail-suffixed calendars are inserted at the front, so the last one seen ends up
            // first.
            if (cursor.getString(1).endsWith("@gmail.com")) {

/*your gmail calendar is at 0th position in CALENDAR_ID arrylist*/

                CALENDAR_ID.add(0, cursor.getString(0));

            } else {

                CALENDAR_ID.add(cursor.getString(0));
            }

            cursor.moveToNext();
        }

        return CALENDAR_ID;

    }

    /**
     * Queries the Events URI with the id appended and counts the event as present only if exactly
     * one row comes back. The context must be an Activity, because of the cast for managedQuery.
     */
    private static boolean isEventPresent(Context context, long eventID) {
        boolean isPresent = false;
        Uri CALENDER_URL = CalendarContract.Events.CONTENT_URI;
        Uri calender_data = ContentUris.withAppendedId(CALENDER_URL, eventID);
        Cursor cursor = ((Activity) context).managedQuery(calender_data, null, null, null, null);
        if (cursor.getCount() == 1) {
            isPresent = true;
        }
        return isPresent;
    }

    /**
     * On the first run no date is stored, so the flags are reset and today is saved. The second
     * check then finds the dates equal and does not reset them again. Later runs reset the flags
     * once per new day.
     */
    public static void checkForDateChangeEvent(Context context) {

        if (PreferenceHelper.getStringPreferenceValue(context,"current_date") == null ) {

            changePreferenceValues(context);

            PreferenceHelper.setPreferenceValue(context,"current_date", getTodaysDate());

        }
        if ( PreferenceHelper.getStringPreferenceValue(context,"current_date") != null &&
                 !(PreferenceHelper.getStringPreferenceValue(context,"current_date").equals(getTodaysDate()))) {

            changePreferenceValues(context);

            PreferenceHelper.setPreferenceValue(context,"current_date", getTodaysDate());

        }
    }

    private static String getTodaysDate() {
        // Formatted in the default time zone, so the stored date changes at local midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = dateFormat.format(new Date());
        return currentDate;
    }

    /**
     * Clears the four greeting flags by setting each to false.
     */
    private static void changePreferenceValues(Context context) {

        PreferenceHelper.setPreferenceValue(context,"goodmorning",false);
        PreferenceHelper.setPreferenceValue(context,"goodafternoon",false);
        PreferenceHelper.setPreferenceValue(context,"goodevening",false);
        PreferenceHelper.setPreferenceValue(context,"hello",false);
    }
}
