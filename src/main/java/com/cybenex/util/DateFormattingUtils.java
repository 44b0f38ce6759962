/*
 * Converts date and time strings between SimpleDateFormat patterns for display, and builds
 * relative-time labels, day-of-month ordinals and current-time strings. Most converters build a
 * parser and a formatter per call, parse the input, catch and print a ParseException, then format
 * the Date and log the result through Utilities.d. The locale-aware variants read
 * PreferenceHelper.LANGUAGE_CODE and map both Chinese script codes to plain zh.
 * getDateDifferenceinGMT takes its unit words from Android string resources, and getContentDate
 * reuses the static inputFormat across calls.
 */
package com.cybenex.util;

import android.content.Context;

import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormattingUtils {
    /**
     * Shared parser used only by getContentDate; its pattern has no zone letter, so it reads times
     * in the device default zone unless a UTC copy is made.
     */
    static SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ss");
    static SimpleDateFormat outputFormat = new SimpleDateFormat();

    /**
     * Reads a space-separated date-time with seconds and returns only the day, short month and
     * year, in the default locale and zone.
     */
    public static String ConvertToDate(String date) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM, yyyy");
        Date formatedDate = null;
        try {
            formatedDate = sdf1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = sdf2.format(formatedDate);
        Utilities.d("ConvertToDate", "msg : " + date);
        return date;
    }

    /**
     * Takes a date-only string and returns it with a short weekday name in front of the month, day
     * and year.
     */
    public static String ConvertToDateWithoutTime(String date) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEE MMM dd, yyyy");
        Date formatedDate = null;
        try {
            formatedDate = sdf1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = sdf2.format(formatedDate);
        Utilities.d("ConvertToDate", "msg : " + date);
        return date;
    }

    /**
     * The z in this pattern reads zone names such as GMT, so the parsed instant is exact before
     * being reformatted in the device zone without the time.
     */
    public static String ConvertToDateWithGMT(String date) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM, yyyy");
        Date formatedDate = null;
        try {
            formatedDate = sdf1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = sdf2.format(formatedDate);
        Utilities.d("ConvertToDateWithGMT", "msg : " + date);
        return date;
    }

    /**
     * General converter: format1 parses and format2 formats, both in the device default zone, so
     * the wall-clock time is carried over unshifted.
     */
    public static String ConvertToDateFromFormat1ToFormat2(String date, String format1, String format2) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(format1);
        SimpleDateFormat sdf2 = new SimpleDateFormat(format2);
        Date formatedDate = null;
        try {
            sdf1.setTimeZone(TimeZone.getDefault());
            formatedDate = sdf1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = sdf2.format(formatedDate);
        Utilities.d("ConvertToDateFromFormat1ToFormat2", "msg : " + date);
        return date;
    }

    /**
     * Parse and output both use UTC, so the time is shown as written in UTC. Dates in the current
     * year use a time-first pattern without the year; other years use format2.
     */
    public static String ConvertToDateFromFormat1ToFormat2ForEvent(String date, String format1, String format2) {
        Locale locale;
        // The Chinese script codes are not plain language codes, so both collapse to zh; any other
        // code is passed to Locale as it stands.
        if (PreferenceHelper.LANGUAGE_CODE.equalsIgnoreCase("zh-Hans") || PreferenceHelper.LANGUAGE_CODE.equalsIgnoreCase("zh-Hant")) {
            locale = new Locale("zh");
        } else {
            locale = new Locale(PreferenceHelper.LANGUAGE_CODE);
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat(format1);
        SimpleDateFormat sdf2 = new SimpleDateFormat(format2, locale);
        SimpleDateFormat sdf3 = new SimpleDateFormat("h:mm aaa, dd MMMM", locale);
        Date formatedDate = null;
        Date currentDate = new Date();
        try {
            sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));
            formatedDate = sdf1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // getYear is read in the device default zone while the output is in UTC; equal years pick
        // the short pattern that leaves the year out.
        if (currentDate.getYear() == formatedDate.getYear()) {
            date = sdf3.format(formatedDate);
        } else {
            date = sdf2.format(formatedDate);
        }
        Utilities.d("ConvertToDateFromFormat1ToFormat2", "msg : " + date);
        return date;
    }

    /**
     * Current-year claims use a locale-aware day, full month and 12-hour time pattern; claims from
     * other years keep format2, which was built with the default locale.
     */
    public static String convertToDateFromFormat1ToFormat2ForClaimedRewards(String date, String format1, String format2) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(format1);
        SimpleDateFormat sdf2 = new SimpleDateFormat(format2);
        Locale locale;
        if (PreferenceHelper.LANGUAGE_CODE.equalsIgnoreCase("zh-Hans") || PreferenceHelper.LANGUAGE_CODE.equalsIgnoreCase("zh-Hant")) {
            locale = new Locale("zh");
        } else {
            locale = new Locale(PreferenceHelper.LANGUAGE_CODE);
        }
        Date formatedDate = null;
        try {
            formatedDate = sdf1.parse(date);
            // The year check uses Calendar in the device default zone, the same zone sdf1 parses
            // in.
            Calendar claimDate = Calendar.getInstance();
            claimDate.setTime(formatedDate);
            int claimedYear = claimDate.get(Calendar.YEAR);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            if (claimedYear == currentYear) {
                sdf2 = new SimpleDateFormat("dd MMMM, hh:mm aa", locale);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = sdf2.format(formatedDate);
        Utilities.d("ConvertToDateFromFormat1ToFormat2", "msg : " + date);
        return date;
    }

    /**
     * Differs from the String-returning method above only by the case of its first letter; it
     * returns the parsed Date and formats with format2 just for the log line.
     */
    public static Date convertToDateFromFormat1ToFormat2ForEvent(String date, String format1, String format2) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(format1);
        SimpleDateFormat sdf2 = new SimpleDateFormat(format2);
        Date formatedDate = null;
        try {
            formatedDate = sdf1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = sdf2.format(formatedDate);
        Utilities.d("ConvertToDateFromFormat1ToFormat2", "msg : " + date);
        return formatedDate;
    }

    /**
     * Overload of ConvertToDate that strips a trailing Z, moves the parsed date one calendar day
     * ahead, and appends Z to the formatted output.
     */
    public static String ConvertToDate(String date, String format1,
                                       String format2) {
        if (date.endsWith("Z")) {
            // replace removes every Z in the string, not only the last one, so the input must not
            // need a Z anywhere else.
            date = date.replace("Z", "");

        }

        SimpleDateFormat sdf1 = new SimpleDateFormat(format1);
        SimpleDateFormat sdf2 = new SimpleDateFormat(format2);
        Date formatedDate = null;
        try {
            formatedDate = sdf1.parse(date);
            // setDate is lenient: adding one to the last day of a month rolls over into day 1 of
            // the next month.
            formatedDate.setDate(formatedDate.getDate() + 1);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = sdf2.format(formatedDate);
        Utilities.d("ConvertToDateFromFormat1ToFormat2", "msg : " + date);
        date = date + "Z";
        return date;
    }

    /**
     * Adds one day in the device zone and keeps the current time of day.
     */
    public static Date getTomorrowDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        return new Date(cal.getTimeInMillis());
    }

    /**
     * Returns a localized relative label, a count with a unit word followed by an ago or left
     * word, chosen by whether the parsed time is past or future.
     */
    public static String getDateDifferenceinGMT(Context mContext, String strDate) {

        if (strDate.endsWith("Z")) {
            // Z becomes +0000 so the Z letter in the pattern, which reads numeric offsets, can
            // parse UTC times.
            strDate = strDate.replace("Z", "+0000");

        }


            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date then = null;
            try {
                then = dateFormat.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calThen = Calendar.getInstance();
            Calendar calNow = Calendar.getInstance();
            calNow.setTime(new Date());
            calThen.setTime(then);

            /**
             * Get difference in DATE
             */
            String value = null;
            long miliNow = calNow.getTimeInMillis();
            long miliThen = calThen.getTimeInMillis();

            // value holds the trailing word: ago for past times, left for future ones; the gap
            // computed below is always non-negative.
            if (miliNow > miliThen) {
                value = mContext.getResources().getString(R.string.ago);
            } else {
                value = mContext.getResources().getString(R.string.left);
            }

            long difference = 0;
            if (miliNow > miliThen) {
                difference = miliNow - miliThen;
            } else {
                difference = miliThen - miliNow;
            }

            // Each unit is an integer division of the same millisecond gap, so 90000 ms gives 90
            // seconds, 1 minute, 0 hours and 0 days.
            long diffSeconds = difference / 1000;
            long diffMinutes = difference / (60 * 1000);
            long diffHours = difference / (60 * 60 * 1000);
            long diffDays = difference / (24 * 60 * 60 * 1000);

            String resDate = "";

            // A gap under 1000 ms truncates to 0 seconds and takes the went_wrong string rather
            // than just_moment.
            if (diffSeconds > 0) {
                if (diffSeconds < 60) {
                    // Only a gap of one whole second, 1000 to 1999 ms, reaches just_moment, since
                    // 0 seconds was excluded above.
                    if (diffSeconds <= 1) {
                        resDate = mContext.getResources().getString(
                                R.string.just_moment) + value;
                    } else {
                        resDate = diffSeconds + mContext.getResources().getString(
                                R.string.seconds) + value;
                    }
                } else {
                    if (diffMinutes < 60) {
                        if (diffMinutes == 1) {
                            resDate = diffMinutes + mContext.getResources().getString(
                                    R.string.minute) + value;
                        } else {
                            resDate = diffMinutes + mContext.getResources().getString(
                                    R.string.minutes) + value;
                        }
                    } else {
                        // Hours are used up to 23; a gap of 24 hours or more falls through to the
                        // day tiers.
                        if (diffHours < 24) {
                            if (diffHours == 1) {
                                resDate = diffHours + mContext.getResources()
                                        .getString(R.string.hour) + value;
                            } else {
                                resDate = diffHours + mContext.getResources()
                                        .getString(R.string.hours)
                                        + value;
                            }
                        } else {
                            if (diffDays > 0) {

                                if (diffDays == 1) {
                                    resDate = diffDays + mContext.getResources()
                                            .getString(R.string.day)
                                            + value;
                                } else {
                                    // Above 365 days the year_ago string is used alone, without
                                    // the ago or left word.
                                    if (diffDays > 365) {
                                        resDate = mContext.getResources().getString(
                                                R.string.year_ago);

                                    } else {
                                        if (diffDays < 30) {
                                            resDate = diffDays + mContext
                                                    .getResources().getString(
                                                            R.string.days)
                                                    + value;
                                        } else {
                                            // Months are 30-day blocks: 45 days gives 1 month, 75
                                            // days gives 2 months, and 365 days gives 12 months.
                                            if (diffDays / 30 == 1) {
                                                resDate = diffDays / 30 + mContext
                                                        .getResources()
                                                        .getString(R.string.month)
                                                        + value;
                                            } else {
                                                resDate = diffDays / 30 + mContext
                                                        .getResources().getString(
                                                                R.string.months)
                                                        + value;
                                            }
                                        }
                                    }

                                }

                            } else {
                                resDate = ConvertToDateFromFormat1ToFormat2(strDate, "yyyy-MM-dd'T'HH:mm:ssZ", "EEEE");

                            }

                        }

                    }
                }
            } else {
                resDate = mContext.getResources().getString(R.string.went_wrong);
            }

            return resDate;
        }

    /**
     * Formats the current time in the device zone and default locale; the digit 0 after the
     * seconds is not a pattern letter, so it is printed as a literal.
     */
    public static String getCurrentDate(){
        Calendar cal = Calendar.getInstance();
        String formatedDate = "";

            SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss0");
            formatedDate = df.format(cal.getTime());
            return formatedDate;
    }

    /**
     * Formats now as an ISO-style UTC string whose numeric offset comes out as +0000; any
     * exception leaves formatedDate as initialized.
     */
    public static String getDate() {
        Date inputDate = Calendar.getInstance().getTime();
        String formatedDate = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            formatedDate = df.format(inputDate);
        } catch (Exception e) {

        }
        return formatedDate;
    }

    /**
     * Shows a date as full weekday, day number with an English ordinal suffix and short month in
     * the user's language; any caught exception makes it return null.
     */
    public static String getContentDate(String date) {

        // Without a trailing Z the shared inputFormat itself parses, in the device zone.
        SimpleDateFormat parser = inputFormat;
        if (date.endsWith("Z")) {
            // inputFormat has no zone letter and drops any offset text, so a time that ends in Z
            // is read by a copy set to UTC and shown in the device zone.
            parser = (SimpleDateFormat) inputFormat.clone();
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = date.replace("Z", "+00.00");

        }

        String outputDate = null;
        try {
            Date formatedDate = parser.parse(date);
            // Day of month as text, read in the device zone, the same zone sdf2 formats in, so it
            // matches the day number in the output.
            String dd = formatedDate.getDate() + "";
            Locale locale;
            if (PreferenceHelper.LANGUAGE_CODE.equalsIgnoreCase("zh-Hans") || PreferenceHelper.LANGUAGE_CODE.equalsIgnoreCase("zh-Hant")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(PreferenceHelper.LANGUAGE_CODE);
            }
            SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE, d MMM",locale);
            outputDate = sdf2.format(formatedDate);
            // Inserts the suffix after the first match of the day digits, for example day 3 gives
            // 3rd and day 22 gives 22nd.
            outputDate = outputDate.replaceFirst(dd, dd + getDayNumberSuffix(formatedDate.getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputDate;
    }

    /**
     * Ordinal suffix for a day of month: 11 to 13 take th, otherwise the last digit decides, so 1,
     * 21 and 31 take st while 12 takes th.
     */
    private static String getDayNumberSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

}
