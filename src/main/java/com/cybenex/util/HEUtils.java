/*
 * Static helpers for an Android app's screens: switching the app locale, scoring quiz submissions
 * into coloured answer text, turning server timestamps into localized "time ago" strings, routing
 * to the home, profile or share screens, checking file sizes before upload, and building dialogs
 * and the quick-launch row. Home routing runs through one rule used by several methods: the
 * package-name check in isKraft or a SCREEN_VIEW_TYPE preference of 1 selects HomeActivity, and
 * anything else selects MainScreen. The class keeps state that outlives each call: cached user
 * data that setUserNull clears, the Calendars and date formats reused by both time-difference
 * methods, and the Connectivity.MAX_SIZE limit that isValidVideo rewrites. Preferences are read
 * and written through PreferenceHelper, so write order matters where a later step reads the same
 * key.
 */
package com.cybenex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Layout;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.jallerel.network.ShareIntentData;
import com.jallerel.network.deeplinking.DeepLinkManager;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Connectivity;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.activities.HomeActivity;
import com.cybenex.app.activities.MainScreen;
import com.cybenex.app.views.ActionLayout;
import com.cybenex.appactivitytrackor.ActivityTrackerService;
import com.cybenex.content.jsonmodels.Category;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsAnswersDTO;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.menus.jsonmodels.Messages;
import com.cybenex.menus.jsonmodels.SocialPost;
import com.cybenex.socialfeed.activities.PostFeedActivity;
import com.cybenex.users.activities.HEDashBoardActivity;
import com.cybenex.users.activities.HEUserProfileActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only static members; every method takes its Context, Activity or view as a parameter, and
 * the static fields are shared by all callers in the process.
 */
public class HEUtils {

    /**
     * Character limit used by ValidateLength for any counter TextView other than R.id.tvLength.
     */
    public static final int MAX_TITLE_CAPTION_CHARACTERS = 100;
    /**
     * Character limit used by ValidateLength when the counter TextView has the id R.id.tvLength.
     */
    public static final int MAX_DESCRIPTION_CHARACTERS = 20000;
    public static final int MAX_ATTACHMENT_SIZE = 100;
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * Cache for getUserId, loaded from PreferenceHelper on first use and kept until setUserNull
     * clears it.
     */
    private static HEUserData heUserData;
    /**
     * Parses the timestamps given to both getDateDifferenceinGMT methods; the trailing Z takes a
     * numeric zone offset such as +0000, so strings ending in a literal 'Z' fail to parse and
     * those methods return "".
     */
    private static SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Here the 'Z' is a quoted literal, not an offset, so text is read in the device's default
     * time zone.
     */
    private static SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Formats a date as the full weekday name in the default locale.
     */
    private static SimpleDateFormat toFormate = new SimpleDateFormat("EEEE");
    /**
     * Both Calendars are reused by each time-difference call rather than created per call, so
     * their values are overwritten on every call.
     */
    private static Calendar now = Calendar.getInstance();
    private static Calendar then = Calendar.getInstance();
    public static int NOTIFICATION_ENABLED = 1;
    public static int NOTIFICATION_DISABLED = 2;


    private static DisplayImageOptions options;




    /**
     * Callback contract for ShowDialog; it is reached only when the Context passed to ShowDialog
     * implements this interface itself.
     */
    public interface DialogListener {
        void onDialogPositiveClick();

        void onDialogNegativeClick();
    }


    /**
     * Reports whether the user allows notifications for this app, as answered by
     * NotificationManagerCompat for the given context.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    /**
     * Applies a locale to the process default and to the context's Resources, then records the
     * code in PreferenceHelper.LANGUAGE_CODE. Matching ignores case, and languageCode must not be
     * null because equalsIgnoreCase is called on it. Each branch follows the same steps and
     * differs only in the Locale it builds.
     */
    public static void selectLanguage(Context context, String languageCode) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Every branch sets the JVM default first, so code that formats with Locale.getDefault()
        // follows the new language as well as resource lookups.
        if (languageCode.equalsIgnoreCase("fr")) {
            Locale locale = new Locale("fr");

            Locale.setDefault(locale);

            // From API 26 the locale is also set with setLocale, but the updateConfiguration call
            // below is what changes the Resources object in place on every API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
            config.locale = locale;
            res.updateConfiguration(config, dm);
            PreferenceHelper.LANGUAGE_CODE = languageCode;

        } else if (languageCode.equalsIgnoreCase("es")) {
            Locale locale = new Locale("es");

            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
            config.locale = locale;
            res.updateConfiguration(config, dm);
            PreferenceHelper.LANGUAGE_CODE = languageCode;

        } else if (languageCode.equalsIgnoreCase("zh-Hans") || languageCode.equalsIgnoreCase("zh")) {
            Locale locale = new Locale("zh", "CN");

            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
            config.locale = locale;
            res.updateConfiguration(config, dm);
            PreferenceHelper.LANGUAGE_CODE = languageCode;

        } else if (languageCode.equalsIgnoreCase("zh-Hant")) {
            Locale locale = new Locale("zh", "TW");

            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
            config.locale = locale;
            res.updateConfiguration(config, dm);
            PreferenceHelper.LANGUAGE_CODE = languageCode;

        } else if (languageCode.equalsIgnoreCase("de")) {
            Locale locale = new Locale("de");

            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
            config.locale = locale;
            res.updateConfiguration(config, dm);
            PreferenceHelper.LANGUAGE_CODE = languageCode;
        } else if (languageCode.equalsIgnoreCase("it")) {
            Locale locale = new Locale("it");

            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
            config.locale = locale;
            res.updateConfiguration(config, dm);
            PreferenceHelper.LANGUAGE_CODE = languageCode;
        } else if (languageCode.equalsIgnoreCase("ja")) {
            Locale locale = new Locale("ja");

            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
            config.locale = locale;
            res.updateConfiguration(config, dm);
            PreferenceHelper.LANGUAGE_CODE = languageCode;
        } else if (languageCode.equalsIgnoreCase("ko")) {
            Locale locale = new Locale("ko");

            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
            config.locale = locale;
            res.updateConfiguration(config, dm);
            PreferenceHelper.LANGUAGE_CODE = languageCode;
        } else if (languageCode.equalsIgnoreCase("pt")) {
            Locale locale = new Locale("pt");

            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
            config.locale = locale;
            res.updateConfiguration(config, dm);
            PreferenceHelper.LANGUAGE_CODE = languageCode;
        } else if (languageCode.equalsIgnoreCase("ru")) {
            Locale locale = new Locale("ru");

            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
            config.locale = locale;
            res.updateConfiguration(config, dm);
            PreferenceHelper.LANGUAGE_CODE = languageCode;
            PreferenceHelper.LANGUAGE_CODE = languageCode;
        } else if (languageCode.equalsIgnoreCase("nl")) {
            Locale locale = new Locale("nl");

            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
            config.locale = locale;
            res.updateConfiguration(config, dm);
            PreferenceHelper.LANGUAGE_CODE = languageCode;
        } else {
            Locale locale = new Locale("en");

            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
            config.locale = locale;
            res.updateConfiguration(config, dm);
            // The raw code is stored even in the fallback case; for example "sv" loads English
            // strings but leaves LANGUAGE_CODE as "sv".
            PreferenceHelper.LANGUAGE_CODE = languageCode;
        }

    }

    /**
     * Scores quiz answers per question. Returns a map with "RESULT_ARRAY", the list of questions
     * each marked correct or not, and "ANS_ARRAY", a parallel list of styled answer text at the
     * same indexes. With an empty input list both puts are skipped and the map comes back empty.
     */
    public static HashMap<String, Object> getResultOfQuiz(ArrayList<InteractionSubmitData> arlstfinalSubmitData) {

        HashMap<String, Object> hmResult = new HashMap<>();
        ArrayList<InteractionSubmitData> arlstResult = new ArrayList<>();

        // Duplicates are removed only when they sit next to each other: for question ids 4, 4, 7,
        // 4 the kept entries are the first 4, the 7 and the last 4.
        int previousQId = -1;
        int currentQuestionId;

        for (int i = 0; i < arlstfinalSubmitData.size(); i++) {
            currentQuestionId = arlstfinalSubmitData.get(i).getQuestionID();
            // The first entry of each run of equal question ids is the one scored; later entries
            // in the run are dropped.
            if (currentQuestionId != previousQId) {
                previousQId = currentQuestionId;
                arlstResult.add(arlstfinalSubmitData.get(i));
                if (arlstResult.get(arlstResult.size() - 1).getAnswers() != null && arlstResult.get(arlstResult.size() - 1).getAnswers().size() > 0) {

                }
            }
        }


        // Each kept question gets its own builder1, which is added to arlstSpanAns so index j in
        // both result lists refers to the same question.
        ArrayList<SpannableStringBuilder> arlstSpanAns = new ArrayList<>();
        for (int j = 0; j < arlstResult.size(); j++) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            ArrayList<String> arlstAsnwers = new ArrayList<>();
            ArrayList<String> selectedAns = arlstResult.get(j).getAnswers();
            boolean isCorrect = true;
            ArrayList<InteractionsAnswersDTO> arlstAns = arlstResult.get(j).getArlstAnswers();
            ArrayList<String> correctAnswer = new ArrayList<>();
            ArrayList<String> wrongAnswer = new ArrayList<>();
            ArrayList<String> actualCorrectAnswer = new ArrayList<>();

            SpannableStringBuilder builder1 = new SpannableStringBuilder();

            // Walks every option of the question; getAnswers() must not be null because contains
            // is called on it for each option. For example, with options A and B correct, C wrong,
            // and A and C selected: A goes to correctAnswer, B to actualCorrectAnswer, C to
            // wrongAnswer, and the question is marked incorrect.
            for (int k = 0; k < arlstAns.size(); k++) {
                String ansText = "";
                // The "- " or "\n- " prefix depends on whether builder already holds text, so only
                // the first line has no leading newline.
                if (builder.length() == 0) {
                    ansText = "- ";
                } else {
                    ansText = "\n- ";
                }

                // A correct option counts in the user's favour only if its text appears among the
                // selected answers; matching is by exact string equality.
                if (arlstAns.get(k).isCorrect()) {
                    if (selectedAns.contains(arlstAns.get(k).getAnswer())) {
                        String ans = arlstAns.get(k).getAnswer();
                        correctAnswer.add(ans);
                    } else {
                        isCorrect = false;
                        String ans = arlstAns.get(k).getAnswer();
                        actualCorrectAnswer.add(ans);
                        // For QR code and barcode questions, the first selected answer is recorded
                        // as the wrong answer when a correct option was not chosen, so selectedAns
                        // must not be empty for these types.
                        if (arlstResult.get(j).getType() == PreferenceHelper.QRCODE || arlstResult.get(j).getType() == PreferenceHelper.BARCODE) {
                            wrongAnswer.add(selectedAns.get(0));
                        }
                    }
                } else {
                    // A wrong option lowers the score only when it was selected; unselected wrong
                    // options leave isCorrect unchanged.
                    String ans = arlstAns.get(k).getAnswer();
                    if (selectedAns.contains(arlstAns.get(k).getAnswer())) {

                        wrongAnswer.add(ans);
                        builder.append(JalleRel.getSelectedAnsStyle(ansText + ans, Color.parseColor("#ff0000")));
                        isCorrect = false;
                    }
                }
            }
            // A question is correct only when every correct option was selected and no wrong
            // option was.
            arlstResult.get(j).setCorrectAnswer(isCorrect);

            // Lines are built in a fixed order: selected correct answers in #59CE59, then wrong
            // answers in #ff0000, then missed correct answers in #000000. The A/B/C example gives
            // "- A", "\n- C", "\n- B". Empty answer strings are skipped so they never leave a
            // blank bullet.
            if (correctAnswer.size() > 0) {
                for (int i = 0; i < correctAnswer.size(); i++) {
                    if (!TextUtils.isEmpty(correctAnswer.get(i))) {
                        if (builder1.length() > 0) {
                            builder1.append(JalleRel.getSelectedAnsStyle("\n- " + correctAnswer.get(i), Color.parseColor("#59CE59")));
                        } else {
                            builder1.append(JalleRel.getSelectedAnsStyle("- " + correctAnswer.get(i), Color.parseColor("#59CE59")));

                        }
                    }
                }
            }
            if (wrongAnswer.size() > 0) {
                for (int i = 0; i < wrongAnswer.size(); i++) {
                    if (!TextUtils.isEmpty(wrongAnswer.get(i))) {

                        if (builder1.length() > 0) {
                            builder1.append(JalleRel.getSelectedAnsStyle("\n- " + wrongAnswer.get(i), Color.parseColor("#ff0000")));
                        } else {
                            builder1.append(JalleRel.getSelectedAnsStyle("- " + wrongAnswer.get(i), Color.parseColor("#ff0000")));
                        }
                    }
                }
            }

            if (actualCorrectAnswer.size() > 0) {
                for (int i = 0; i < actualCorrectAnswer.size(); i++) {
                    if (!TextUtils.isEmpty(actualCorrectAnswer.get(i))) {
                        if (builder1.length() > 0) {
                            builder1.append(JalleRel.getSelectedAnsStyle("\n- " + actualCorrectAnswer.get(i), Color.parseColor("#000000")));
                        } else {
                            builder1.append(JalleRel.getSelectedAnsStyle("- " + actualCorrectAnswer.get(i), Color.parseColor("#000000")));
                        }
                    }
                }
            }
            arlstSpanAns.add(builder1);
            // Both keys are rewritten on every loop pass with the same list objects, so after the
            // loop they hold the full lists.
            hmResult.put("RESULT_ARRAY", arlstResult);
            hmResult.put("ANS_ARRAY", arlstSpanAns);
        }
        return hmResult;
    }

    /**
     * Returns a localized "n units ago" string for the gap between now and the given timestamp, or
     * "" if parsing fails. The gap is taken as an absolute value, so a future time is also
     * described as "ago".
     */
    public static String getDateDifferenceinGMT(Context context, String thanDateString) {
        String returnString = "";

        try {
            HashMap<String, Integer> timeScale = getTimeScale();
            Date nowDate = new Date();

            // The timestamp must match inputFormat, including a numeric offset;
            // getCurrentDateTimeInUTC produces strings in this same pattern.
            Date thenDate = inputFormat.parse(thanDateString);
            now.setTime(nowDate);
            then.setTime(thenDate);


            long nowMs = now.getTimeInMillis();
            long thenMs = then.getTimeInMillis();
            String ago = context.getResources().getString(R.string.ago);

            // Integer division by 1000 drops the milliseconds before the unit is chosen.
            long diffSeconds = (nowMs > thenMs ? nowMs - thenMs : thenMs - nowMs) / 1000;
            String scale;

            // The largest unit whose size does not exceed the gap is chosen; the thresholds equal
            // the divisors in getTimeScale. For example, 7,200 seconds is below 86,400 but not
            // below 3,600, so the unit is Hour.
            if (diffSeconds < 60) {
                scale = "Second";
            } else if (diffSeconds < 3600) {
                scale = "Minute";
            } else if (diffSeconds < 86400) {
                scale = "Hour";
            } else if (diffSeconds < 604800) {
                scale = "Day";
            } else if (diffSeconds < 2629743) {
                scale = "Week";
            } else if (diffSeconds < 31556926) {
                scale = "Month";
            } else {
                scale = "Year";
            }

            // Integer division truncates: 7,200 / 3,600 gives 2 hours, and 5,399 / 3,600 gives 1
            // hour.
            diffSeconds = diffSeconds / timeScale.get(scale);

            // A count above 1 takes the plural string resources. Any unit above Second always
            // yields a count of at least 1, so the singular branch handles exactly 1.
            if (diffSeconds > 1) {
                switch (scale) {
                    case "Second":
                        returnString = context.getResources().getString(R.string.just_now);
                        break;
                    case "Minute":
                        returnString = diffSeconds + context.getResources().getString(R.string.minutes) + ago;
                        break;
                    case "Hour":
                        returnString = diffSeconds + context.getResources().getString(R.string.hours) + ago;
                        break;
                    case "Day":
                        returnString = diffSeconds + context.getResources().getString(R.string.days) + ago;
                        break;
                    case "Week":
                        returnString = diffSeconds + context.getResources().getString(R.string.weeks) + ago;
                        break;
                    case "Month":
                        returnString = diffSeconds + context.getResources().getString(R.string.months) + ago;
                        break;
                    case "Year":
                        returnString = diffSeconds + context.getResources().getString(R.string.years) + ago;
                        break;
                }
            } else {
                // The number, unit and "ago" strings are joined with no separator, so any spacing
                // must come from the string resources themselves.
                switch (scale) {
                    case "Second":
                        returnString = context.getResources().getString(R.string.just_now);
                        break;
                    case "Minute":
                        returnString = diffSeconds + context.getResources().getString(R.string.minute) + ago;
                        break;
                    case "Hour":
                        returnString = diffSeconds + context.getResources().getString(R.string.hour) + ago;
                        break;
                    case "Day":
                        returnString = diffSeconds + context.getResources().getString(R.string.day) + ago;
                        break;
                    case "Week":
                        returnString = diffSeconds + context.getResources().getString(R.string.week) + ago;
                        break;
                    case "Month":
                        returnString = diffSeconds + context.getResources().getString(R.string.month) + ago;
                        break;

                    case "Year":
                        returnString = diffSeconds + context.getResources().getString(R.string.year) + ago;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception anywhere in the try, including a failed parse, leaves returnString at "".
        return returnString;
    }

    /**
     * Maps each unit name to its length in seconds; Month and Year use fixed average lengths
     * rather than calendar months. A new map is built on each call.
     */
    private static HashMap<String, Integer> getTimeScale() {


        HashMap<String, Integer> timeScale = new HashMap<>();

        timeScale.put("Second", 1);
        timeScale.put("Minute", 60);
        timeScale.put("Hour", 3600);
        timeScale.put("Day", 86400);
        timeScale.put("Week", 604800);
        timeScale.put("Month", 2629743);
        timeScale.put("Year", 31556926);


        return timeScale;
    }


    /**
     * Same calculation as getDateDifferenceinGMT, but minutes and hours use the short string
     * resources (mins/min, hrs/hr); the other units use the same resources.
     */
    public static String getDateDifferenceinGMTWithSortName(Context context, String thanDateString) {
        String returnString = "";

        try {
            HashMap<String, Integer> timeScale = getTimeScale();
            Date nowDate = new Date();

            Date thenDate = inputFormat.parse(thanDateString);
            now.setTime(nowDate);
            then.setTime(thenDate);


            long nowMs = now.getTimeInMillis();
            long thenMs = then.getTimeInMillis();
            String ago = context.getResources().getString(R.string.ago);

            long diffSeconds = (nowMs > thenMs ? nowMs - thenMs : thenMs - nowMs) / 1000;
            String scale;

            if (diffSeconds < 60) {
                scale = "Second";
            } else if (diffSeconds < 3600) {
                scale = "Minute";
            } else if (diffSeconds < 86400) {
                scale = "Hour";
            } else if (diffSeconds < 604800) {
                scale = "Day";
            } else if (diffSeconds < 2629743) {
                scale = "Week";
            } else if (diffSeconds < 31556926) {
                scale = "Month";
            } else {
                scale = "Year";
            }

            // Same truncating division as the long form: 150 seconds falls under Minute and gives
            // 2, so the plural "mins" resource is used.
            diffSeconds = diffSeconds / timeScale.get(scale);

            if (diffSeconds > 1) {
                switch (scale) {
                    case "Second":
                        returnString = context.getResources().getString(R.string.just_now);
                        break;
                    case "Minute":
                        returnString = diffSeconds + context.getResources().getString(R.string.mins) + ago;
                        break;
                    case "Hour":
                        returnString = diffSeconds + context.getResources().getString(R.string.hrs) + ago;
                        break;
                    case "Day":
                        returnString = diffSeconds + context.getResources().getString(R.string.days) + ago;
                        break;
                    case "Week":
                        returnString = diffSeconds + context.getResources().getString(R.string.weeks) + ago;
                        break;
                    case "Month":
                        returnString = diffSeconds + context.getResources().getString(R.string.months) + ago;
                        break;
                    case "Year":
                        returnString = diffSeconds + context.getResources().getString(R.string.years) + ago;
                        break;
                }
            } else {
                switch (scale) {
                    case "Second":
                        returnString = context.getResources().getString(R.string.just_now);
                        break;
                    case "Minute":
                        returnString = diffSeconds + context.getResources().getString(R.string.min) + ago;
                        break;
                    case "Hour":
                        returnString = diffSeconds + context.getResources().getString(R.string.hr) + ago;
                        break;
                    case "Day":
                        returnString = diffSeconds + context.getResources().getString(R.string.day) + ago;
                        break;
                    case "Week":
                        returnString = diffSeconds + context.getResources().getString(R.string.week) + ago;
                        break;
                    case "Month":
                        returnString = diffSeconds + context.getResources().getString(R.string.month) + ago;
                        break;

                    case "Year":
                        returnString = diffSeconds + context.getResources().getString(R.string.year) + ago;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnString;
    }


    /**
     * Converts a timestamp with milliseconds and a literal trailing 'Z' into its weekday name,
     * read in the default time zone.
     */
    private static String ConvertToDateFromFormat1ToFormat2(String dateString) {
        Date parsed = null;
        try {
            parsed = fromFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return toFormate.format(parsed);
    }


    /**
     * Joins first and last name with a space only when both are non-empty; otherwise returns
     * whichever one is present. The result is upper-cased, so ("ann", null) gives "ANN", and two
     * missing names give "".
     */
    public static String getUserName(String firstName, String lastName) {
        String strLetters = "";
        if (firstName != null && lastName != null && firstName.length() > 0 && lastName.length() > 0) {
            strLetters = firstName + " " + lastName;
        } else {
            if (firstName != null && firstName.length() > 0) {
                strLetters = strLetters + firstName;
            }
            if (lastName != null && lastName.length() > 0) {
                strLetters = strLetters + lastName;
            }
        }
        return strLetters.toUpperCase();
    }


    /**
     * Opens the profile screen for another user, or the dashboard when the selected id matches the
     * logged-in user. Nothing starts when no user is stored in preferences.
     */
    public static void goToProfileScreen(Context context, int selectedUserId, String imageUrl, boolean showMessageButton) {
        HEUserData currentUser = PreferenceHelper.getUserPreferences();
        if (currentUser != null) {
            // Compares against getId() of the stored user; showMessageButton and imageUrl are
            // passed only to the other-user screen.
            if (currentUser.getId() != selectedUserId) {
                Intent intent = new Intent(context, HEUserProfileActivity.class);
                intent.putExtra("IS_SHOW_MESSAGE_BUTTON", showMessageButton);
                intent.putExtra("USER_ID", selectedUserId);
                intent.putExtra("USER_IMAGE", imageUrl);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, HEDashBoardActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Routes to the home screen, or hands off shared or deep-linked data when mIntentData is
     * present. In that case the preference-chosen intent is built but not started.
     */
    public static void goToHomeScreen(Activity context, ShareIntentData mIntentData) {

        Intent intent;
        // The package check comes first, so the SCREEN_VIEW_TYPE preference is only read when
        // isKraft is false; values other than 1 all lead to MainScreen.
        if (HEUtils.isKraft(context)) {
            intent = new Intent(context, HomeActivity.class);
        } else if (PreferenceHelper.getIntPreferenceValue(context, PreferenceHelper.SCREEN_VIEW_TYPE) == 1) {
            intent = new Intent(context, HomeActivity.class);
        } else if (PreferenceHelper.getIntPreferenceValue(context, PreferenceHelper.SCREEN_VIEW_TYPE) == 0) {
            intent = new Intent(context, MainScreen.class);
        } else {
            intent = new Intent(context, MainScreen.class);
        }

        if (mIntentData != null) {
            // getAction() must not be null here because equals is called on it; ACTION_VIEW data
            // is passed to DeepLinkManager as a URI string.
            if (mIntentData.getAction().equals(Intent.ACTION_VIEW)){
                DeepLinkManager.callDeepLinkIntent(context,mIntentData.getDeepLinkUri().toString(),true);
            }
            else {
                // Any other action is treated as shared content for PostFeedActivity.
                Intent shareIntent = new Intent(context, PostFeedActivity.class);
                shareIntent.putExtra("ExtraParamsResult", mIntentData);

                // The back stack is built with HomeActivity underneath PostFeedActivity, whatever
                // screen the preference would choose, so Back from the post screen lands on
                // HomeActivity.
                TaskStackBuilder.create(context)
                        .addNextIntent(new Intent(context, HomeActivity.class))
                        .addNextIntentWithParentStack(shareIntent)
                        .startActivities();
            }
        } else {

            context.startActivity(intent);
        }
    }

    /**
     * Same screen choice as goToHomeScreen, but the share data always travels as an extra, even
     * when null, and the calling Activity is finished so Back cannot return to it.
     */
    public static void goToHomeAfterLogin(Activity context, ShareIntentData mIntentData) {

        Intent intent;
        if (HEUtils.isKraft(context)) {
            intent = new Intent(context, HomeActivity.class);
        } else if (PreferenceHelper.getIntPreferenceValue(context, PreferenceHelper.SCREEN_VIEW_TYPE) == 1) {
            intent = new Intent(context, HomeActivity.class);
        } else if (PreferenceHelper.getIntPreferenceValue(context, PreferenceHelper.SCREEN_VIEW_TYPE) == 0) {
            intent = new Intent(context, MainScreen.class);
        } else {
            intent = new Intent(context, MainScreen.class);
        }
        intent.putExtra("ExtraParamsResult", mIntentData);
        context.startActivity(intent);
        context.finish();
    }


    /**
     * Passing true starts the home screen in a fresh task and clears the existing one, which also
     * lets a non-Activity context start it; with false the current back stack is kept.
     */
    public static void goToHomeScreen(Context context, boolean isFlag) {
        Intent intent;
        if (HEUtils.isKraft(context)) {
            intent = new Intent(context, HomeActivity.class);
        } else if (PreferenceHelper.getIntPreferenceValue(context, PreferenceHelper.SCREEN_VIEW_TYPE) == 1) {
            intent = new Intent(context, HomeActivity.class);
        } else if (PreferenceHelper.getIntPreferenceValue(context, PreferenceHelper.SCREEN_VIEW_TYPE) == 0) {
            intent = new Intent(context, MainScreen.class);
        } else {
            intent = new Intent(context, MainScreen.class);
        }
        if (isFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing home instance in the task and closes the
     * activities above it instead of stacking a second copy.
     */
    public static void goToHomeScreen(Context context) {
        Intent intent;
        if (HEUtils.isKraft(context)) {
            intent = new Intent(context, HomeActivity.class);

        } else if (PreferenceHelper.getIntPreferenceValue(context, PreferenceHelper.SCREEN_VIEW_TYPE) == 1) {
            intent = new Intent(context, HomeActivity.class);

        } else if (PreferenceHelper.getIntPreferenceValue(context, PreferenceHelper.SCREEN_VIEW_TYPE) == 0) {
            intent = new Intent(context, MainScreen.class);

        } else {
            intent = new Intent(context, MainScreen.class);

        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }


    /**
     * Returns the fully qualified class name of the home screen under the same rule as the
     * navigation methods, so callers can compare it with a running activity's name.
     */
    public static String getHomeScreenName(Context context) {

        String className = MainScreen.class.getName();

        if (HEUtils.isKraft(context)) {
            className = HomeActivity.class.getName();
        } else if (PreferenceHelper.getIntPreferenceValue(context, PreferenceHelper.SCREEN_VIEW_TYPE) == 1) {
            className = HomeActivity.class.getName();
        } else if (PreferenceHelper.getIntPreferenceValue(context, PreferenceHelper.SCREEN_VIEW_TYPE) == 0) {
            className = MainScreen.class.getName();
        } else {
            className = MainScreen.class.getName();
        }


        return className;
    }

    /**
     * Starts the ZXing scanner from an Activity, so the scan result is delivered to that
     * Activity's onActivityResult.
     */
    public static void scanBarcode(Activity context) {
        IntentIntegrator integrator = new IntentIntegrator(context);

        // Accepts every barcode format, uses camera 0 with no prompt text and no beep, allows
        // rotation, and asks for the barcode image to be saved with the result.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(true);

        integrator.initiateScan();

    }

    /**
     * Same scanner setup as scanBarcode, but created with forSupportFragment so the result returns
     * to the fragment's onActivityResult instead of its host Activity's.
     */
    public static void scanBarcodeFromFragment(Fragment fragment) {
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(fragment);

        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(true);

        integrator.initiateScan();

    }

    /**
     * Returns the zero-based layout line that holds the start of the selection, or -1 when there
     * is no selection. The EditText must already be laid out, because the result of getLayout() is
     * used directly.
     */
    public static int getCurrentCursorLine(EditText editText) {
        int selectionStart = Selection.getSelectionStart(editText.getText());
        Layout layout = editText.getLayout();
        if (!(selectionStart == -1)) {
            return layout.getLineForOffset(selectionStart);
        }
        return -1;
    }

    /**
     * Checks a video file against a limit of 100 MB, or 150 MB on a fast connection. A path with
     * no file gives a length of 0 and therefore passes.
     */
    public static boolean isValidVideo(String path) {

        boolean isValidVideoToUpload = false;
        // The static limit is reset to 100 MB on every call and raised to 150 MB only when the
        // connectivity check returns CONNECTED_FAST. Other code reading Connectivity.MAX_SIZE sees
        // the value from the last call.
        Connectivity.MAX_SIZE = 100;
        if (Connectivity.isConnectedFast(PreferenceHelper.context) == Connectivity.CONNECTED_FAST) {
            Connectivity.MAX_SIZE = 150;
        }
        try {
            File file = new File(path);
            // The size is truncated to whole KB before being converted to MB, so 104,857,600 bytes
            // is exactly 100.0 MB and passes at the 100 MB limit.
            long fileSizeInKB = file.length() / 1024;

//Convert the KB to MegaBytes (1 MB = 1024 KBytes)
            double fileSizeInMB = fileSizeInKB / 1024.0;

            if (fileSizeInMB <= Connectivity.MAX_SIZE) {
                isValidVideoToUpload = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValidVideoToUpload;
    }

    /**
     * Checks a file against a fixed 5 MB limit using the same KB-then-MB conversion; for example,
     * a 6,000,000-byte file is 5859 KB, about 5.72 MB, and fails.
     */
    public static boolean isValidFileSize(String path) {

        boolean isValidVideoToUpload = false;
        try {
            File file = new File(path);
            long fileSizeInKB = file.length() / 1024;

//Convert the KB to MegaBytes (1 MB = 1024 KBytes)
            double fileSizeInMB = fileSizeInKB / 1024.0;

            if (fileSizeInMB <= 5) {
                isValidVideoToUpload = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValidVideoToUpload;
    }

    /**
     * Same check as isValidFileSize with a 100 MB limit.
     */
    public static boolean isValidAttachmentFileSize(String path) {

        boolean isValidAttachmentFile = false;
        try {
            File file = new File(path);
            long fileSizeInKB = file.length() / 1024;

//Convert the KB to MegaBytes (1 MB = 1024 KBytes)
            double fileSizeInMB = fileSizeInKB / 1024.0;

            if (fileSizeInMB <= 100) {
                isValidAttachmentFile = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValidAttachmentFile;
    }

    /**
     * Same check as isValidFileSize with a 20 MB limit, separate from the connection-based limit
     * in isValidVideo.
     */
    public static boolean isValidPickedVideo(String path) {

        boolean isValidVideoToUpload = false;
        try {
            File file = new File(path);
            long fileSizeInKB = file.length() / 1024;

//Convert the KB to MegaBytes (1 MB = 1024 KBytes)
            double fileSizeInMB = fileSizeInKB / 1024.0;

            if (fileSizeInMB <= 20) {
                isValidVideoToUpload = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValidVideoToUpload;
    }

    /**
     * Returns the size in bytes; File.length gives 0 for a missing file, and 0 is also returned if
     * an exception is caught.
     */
    public static long mediaFileSize(String path) {

        long fileSize = 0;
        try {
            File file = new File(path);
            fileSize = file.length();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * Builds a horizontal upload progress bar but does not show it; the caller sets progress and
     * shows it, for example through ShowProgressIndicator.
     */
    public static ProgressDialog createHorizontleProgressDialog(Context context) {
        ProgressDialog progressDialogHorizontle = new ProgressDialog(context);
        progressDialogHorizontle.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialogHorizontle.setMessage(context.getString(R.string.uploading_media));

        progressDialogHorizontle.setCancelable(false);
        // A null number format hides the "current/max" counter, leaving only the percentage;
        // together with setCancelable(false) the user cannot dismiss the dialog with Back.
        progressDialogHorizontle.setProgressNumberFormat(null);

        return progressDialogHorizontle;
    }


    public static void ShowOverlay(final Context context, final ImageView imgOverlay, final RelativeLayout relativeLayout, final String overlay) {
    }

    public static void ShowOverlay(final Context context, final ImageView imgOverlay, final RelativeLayout relativeLayout, final String overlay, final FloatingActionButton fabHome) {
    }
    public static void sendEmail(Context context, String emailTo) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The address follows "mailto:" directly, and the intent is fired only when an
        // app can handle it.
        emailIntent.setData(Uri.parse("mailto:" + emailTo));
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call; the
     * intent starts only if some app can handle it.
     */
    public static void makeCall(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Scales by the screen's physical horizontal dpi (xdpi) divided by 160, not by the logical
     * density. For example, xdpi 320 turns 10 dp into 20 px.
     */
    public static int dpToPx(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int pixals = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return pixals;
    }

    /**
     * Sends a plain broadcast with no extras; any receiver registered for this action string gets
     * it.
     */
    public static void invokFeedUpdateBroadCast(Context context) {
        Intent intnet = new Intent("com.cybenex.recivers.android.OBJECT_UPDATE");
        context.sendBroadcast(intnet);
    }

    /**
     * True only when the running package name equals the fixed id, ignoring case. This result
     * forces HomeActivity in all the home-routing methods.
     */
    public static boolean isKraft(Context context) {
        boolean isKraft = false;
        try {
            if (context.getPackageName().equalsIgnoreCase("com.jallerel.partnerapp")) {
                isKraft = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isKraft;
    }

    /**
     * Shows the dialog only if it exists and its Activity is not destroyed; any exception from
     * show() is caught and logged rather than passed to the caller.
     */
    public static void ShowProgressIndicator(ProgressDialog heProgressIndicator, Activity activity) {
        try {
            if (null != heProgressIndicator) {
                if (!activity.isDestroyed()) {
                    heProgressIndicator.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a dialog that is currently showing, and only while its Activity is not
     * destroyed, so calling it twice or with null does nothing.
     */
    public static void DismissProgressIndicator(ProgressDialog heProgressIndicator, Activity activity) {
        try {
            if (null != heProgressIndicator)
                if (heProgressIndicator.isShowing()) {
                    if (!activity.isDestroyed()) {
                        heProgressIndicator.dismiss();
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the quick-launch row from the menu data. Every view is inserted at index 0, so the
     * final order is the reverse of insertion: for visible menus M1 and M2 the row reads M2, M1,
     * Messages, Social Post.
     */
    public static void setDynamicActionMenu(HEMenuData heMenuData, final HomeActivity context, LinearLayout linearLayout) {
        // The old views are cleared even when heMenuData is null, which leaves the row empty.
        linearLayout.removeAllViewsInLayout();
        if (heMenuData != null && heMenuData.getAppOptions() != null && heMenuData.getAppOptions().getQuickLaunch() != null) {

            SocialPost socialPost = heMenuData.getAppOptions().getQuickLaunch().getSocialPost();
            if (socialPost != null && socialPost.isShow()) {
                ActionLayout socialPostLayout = new ActionLayout(context);
                socialPostLayout.setSocialPostLayout(heMenuData);
                socialPostLayout.setListener(context);
                linearLayout.addView(socialPostLayout, 0);
            }


            // The messages shortcut is added only when the chat module is available and the menu
            // data marks it as shown.
            if (JalleRel.IS_CHAT_MODULE_AVAILABLE()) {
                Messages messages = heMenuData.getAppOptions().getQuickLaunch().getMessages();
                if (messages != null && messages.isShow()) {
                    ActionLayout messageLayout = new ActionLayout(context);
                    messageLayout.setMessageLayout(heMenuData);
                    messageLayout.setListener(context);
                    linearLayout.addView(messageLayout, 0);
                }
            }

            ArrayList<HEMenus> heMenus = heMenuData.getArlsHEMenus();
            if (heMenus != null && !heMenus.isEmpty()) {

                for (HEMenus menus : heMenus) {

                    if (menus != null) {
                        // A menu with submenus contributes only those submenus marked for quick
                        // launch, never itself; nesting is read one level deep, and
                        // getArlstSubMenus() must not be null when isHasSubMenu() is true.
                        if (menus.isHasSubMenu()) {

                            ArrayList<HEMenus> subMenus = menus.getArlstSubMenus();
                            for (HEMenus subMenu : subMenus) {
                                if (subMenu != null && subMenu.isShowInQuickLaunch()) {
                                    ActionLayout layout = new ActionLayout(context);
                                    layout.setData(subMenu, heMenuData.getMenuStyle());
                                    layout.setListener(context);
                                    linearLayout.addView(layout, 0);
                                }
                            }


                        } else {
                            if (menus != null && menus.isShowInQuickLaunch()) {
                                ActionLayout layout = new ActionLayout(context);
                                layout.setData(menus, heMenuData.getMenuStyle());
                                layout.setListener(context);
                                linearLayout.addView(layout, 0);
                            }
                        }
                    }
                }

            }
            // Redraw is requested only when menu data was present; the null-data path returns
            // after clearing.
            linearLayout.invalidate();

        }
    }

    /**
     * Switches to the new home screen once, when the server marks the home view type as 1 and
     * MainScreen's flag is still set. heMenuData must not be null.
     */
    public static void CheckForNewHomeScreen(Activity context, HEMenuData heMenuData, ShareIntentData intent) {
        if (heMenuData.getAppOptions() != null && heMenuData.getAppOptions().getHomeScreen() != null && heMenuData.getAppOptions().getHomeScreen().getViewType() == 1 && MainScreen.isNeedToGoNewHomeScreen) {
            // Clearing the flag first means a repeat call during the same run does nothing.
            MainScreen.isNeedToGoNewHomeScreen = false;
            int viewType = heMenuData.getAppOptions().getHomeScreen().getViewType();
            // The preference must be written before goToHomeScreen, because that method reads
            // SCREEN_VIEW_TYPE to pick HomeActivity.
            PreferenceHelper.setPreferenceValue(context, PreferenceHelper.SCREEN_VIEW_TYPE, viewType);
            goToHomeScreen(context, intent);
            context.finish();
        }
    }

    /**
     * Formats the current time in UTC using a local formatter, so the static inputFormat is left
     * untouched. The offset part comes out as "+0000", and the result matches the pattern that
     * getDateDifferenceinGMT parses.
     */
    public static String getCurrentDateTimeInUTC() {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String strCurrentDate = null;
        try {
            strCurrentDate = inputFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strCurrentDate;
    }


    /**
     * Returns the stored user's id, loading user data from preferences only on the first call
     * after startup or setUserNull. If no user is stored, the exception is caught, -1 is returned
     * and the cache stays empty.
     */
    public static int getUserId() {
        int userId = -1;
        try {
            if (heUserData == null) {
                heUserData = PreferenceHelper.getUserPreferences();
                userId = heUserData.getUserId();
            } else {
                userId = heUserData.getUserId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }


    /**
     * Clears the cached user data so the next getUserId call reads preferences again, for example
     * after a different user signs in.
     */
    public static void setUserNull() {
        try {
            if (heUserData != null) {
                heUserData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes false to each help-overlay preference key. The unified-feed setting decides whether
     * the two newsstand keys or the single home key are written; all the other keys are written in
     * both cases.
     */
    public static void SetHelpOverlayOn(Context context) {
        if (PreferenceHelper.isShowUnifiedFeed) {
            PreferenceHelper.setPreferenceValue(context, "newsstandup", false);
            PreferenceHelper.setPreferenceValue(context, "newsstanddown", false);
        } else {
            PreferenceHelper.setPreferenceValue(context, "homeoverlay", false);
        }

        PreferenceHelper.setPreferenceValue(context, "homeoverlaynew", false);
        PreferenceHelper.setPreferenceValue(context, "userprofileoverlay", false);
        PreferenceHelper.setPreferenceValue(context, "interactionlistoverlay", false);
        PreferenceHelper.setPreferenceValue(context, "contentoverlay", false);
        PreferenceHelper.setPreferenceValue(context, "contentdetailoverlay", false);
        PreferenceHelper.setPreferenceValue(context, "eventdetailoverlay", false);
        PreferenceHelper.setPreferenceValue(context, "pdf_swipe_overlay", false);
        PreferenceHelper.setPreferenceValue(context, "pdf_swipe_overlay", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_like", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_comment", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_idea", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_event", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_share", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_post_story", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_post_idea", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_swipe", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_search", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_globle_search", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_sort", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_internalshare", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_filter", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_notification", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_info", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_profile", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_menus", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_quick_menus", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_menu_flag", false);
        PreferenceHelper.setPreferenceValue(context, "overlay_profile_internalshare", false);

    }

    /**
     * Updates a character counter for the given text. The view is INVISIBLE (keeping its space)
     * for empty text; otherwise it shows the remaining count in the gray colour or the excess
     * count in the red colour. A null string throws inside the try and leaves the view unchanged.
     */
    public static void ValidateLength(Context context, String updatedString, TextView textView) {
        try {
            int size = updatedString.length();
            if (size >= 1) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }

            // The description limit applies only to the view with id R.id.tvLength; every other
            // counter uses the title and caption limit.
            if (textView.getId() == R.id.tvLength) {

                if (size <= MAX_DESCRIPTION_CHARACTERS) {
                    int remainingCount = MAX_DESCRIPTION_CHARACTERS - size;

                    // The singular resource is used for counts 0 and 1 and the plural for the
                    // rest. A 98-character title leaves 2, giving "2" + characters + remaining;
                    // exactly 100 leaves 0 and uses the singular form.
                    String remainingString = String.valueOf(remainingCount) + String.valueOf((remainingCount != 1 && remainingCount != 0) ? context.getString(R.string.characters) : context.getString(R.string.character)) + context.getString(R.string.remaining);
                    textView.setText(remainingString);
                    textView.setTextColor(context.getResources().getColor(R.color.gray_common));
                } else if (size > MAX_DESCRIPTION_CHARACTERS) {
                    // Over the limit the text becomes count + extra + unit; 20,005 characters in a
                    // description gives 5 with the plural unit.
                    int extraCount = size - MAX_DESCRIPTION_CHARACTERS;

                    String extraString = String.valueOf(extraCount) + context.getString(R.string.extra) + String.valueOf((extraCount != 1 && extraCount != 0) ? context.getString(R.string.characters) : context.getString(R.string.character));
                    textView.setText(extraString);
                    textView.setTextColor(context.getResources().getColor(R.color.red));
                }
            } else {
                if (size <= MAX_TITLE_CAPTION_CHARACTERS) {
                    int remainingCount = MAX_TITLE_CAPTION_CHARACTERS - size;
                    String remainingString = String.valueOf(remainingCount) + String.valueOf((remainingCount != 1 && remainingCount != 0) ? context.getString(R.string.characters) : context.getString(R.string.character)) + context.getString(R.string.remaining);
                    textView.setText(remainingString);
                    textView.setTextColor(context.getResources().getColor(R.color.gray_common));
                } else if (size > MAX_TITLE_CAPTION_CHARACTERS) {
                    int extraCount = size - MAX_TITLE_CAPTION_CHARACTERS;
                    String extraString = String.valueOf(extraCount) + context.getString(R.string.extra) + String.valueOf((extraCount != 1 && extraCount != 0) ? context.getString(R.string.characters) : context.getString(R.string.character));
                    textView.setText(extraString);
                    textView.setTextColor(context.getResources().getColor(R.color.red));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(activity);
            }
            // Flags of 0 ask the keyboard to hide no matter how it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the tracker service only when it is not already running, by handing the intent to
     * ActivityTrackerService.enqueueWork.
     */
    public static void callActivityTracker(Context activity) {
        try {
            boolean isServiceIsRunning = JalleRel.isServiceRunning(activity, ActivityTrackerService.class);
            if (!isServiceIsRunning) {
                Intent intent = new Intent(activity, ActivityTrackerService.class);
                ActivityTrackerService.enqueueWork(activity, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defers the tracker start by 2000 ms. new Handler() binds to the calling thread's Looper, so
     * it must be called on a thread that has one, such as the main thread, and the Activity stays
     * referenced until the delay ends.
     */
    public static void callActivityTrackerWithDelay(final Activity activity) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callActivityTracker(activity);
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true on the first run and after any upgrade, storing the current versionCode so the
     * next call with the same build returns false. For example, a stored 12 with an installed 13
     * returns true and stores 13.
     */
    public static boolean isVersionUpdated(Context context) {
        boolean isVersionUpdated = false;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = pInfo.versionCode;

            int oldVersion = PreferenceHelper.getIntPreferenceValue(context, "app_version_code");
            // A stored value of 0 counts as a first run; an equal or lower installed version
            // leaves the stored value unchanged.
            if (oldVersion == 0) {
                isVersionUpdated = true;
                PreferenceHelper.setPreferenceValue(context, "app_version_code", versionCode);
            } else if (versionCode > oldVersion) {
                isVersionUpdated = true;
                PreferenceHelper.setPreferenceValue(context, "app_version_code", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isVersionUpdated;
    }

    /**
     * Joins category ids with commas by appending a separator after each id and then cutting the
     * last character; ids 3 and 7 give "3,7," and then "3,7". A null or empty list gives "". List
     * elements must not be null.
     */
    public static String getCategories(ArrayList<Category> categoryArrayList) {
        StringBuffer categories = new StringBuffer();
        if (categoryArrayList != null && !categoryArrayList.isEmpty()) {
            for (Category category : categoryArrayList) {
                categories.append(category.getId());
                categories.append(",");
            }
        }
        return !TextUtils.isEmpty(categories) ? categories.substring(0, categories.length() - 1) : "";
    }

    /**
     * Shows a non-cancelable alert whose button clicks are forwarded to the context when it
     * implements DialogListener. Each button is added only for non-empty text and shows that text
     * upper-cased; with both texts empty, no button exists and Back cannot close the dialog.
     */
    public static void ShowDialog(final Context context, String title, String message, String positiveText, String negativeText) {
        AlertDialog dialog = null;
        try {
            AlertDialog.Builder alertDialogBuilder;
            // Lollipop and later use the platform Material alert theme; older versions use the
            // app's own Theme_AlertDialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(context, R.style.Theme_AlertDialog);
            }
            alertDialogBuilder.setMessage(message);
            if (!TextUtils.isEmpty(positiveText)) {
                alertDialogBuilder.setPositiveButton(positiveText.toUpperCase(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface arg0, final int arg1) {
                                // The positive button needs no explicit dismiss because
                                // AlertDialog closes itself after a button click; without the
                                // instanceof check, the click only closes the dialog.
                                if (context instanceof DialogListener)
                                    ((DialogListener) context).onDialogPositiveClick();
                            }
                        });
            }
            if (!TextUtils.isEmpty(negativeText)) {
                alertDialogBuilder.setNegativeButton(negativeText.toUpperCase(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // The dialog is cancelled before the listener runs, so the
                                // listener sees it already closing.
                                dialog.cancel();
                                if (context instanceof DialogListener)
                                    ((DialogListener) context).onDialogNegativeClick();
                            }
                        });
            }
            alertDialogBuilder.setCancelable(false);
            if (dialog != null) {
                dialog.dismiss();
            }

            dialog = alertDialogBuilder.create();
            // The title is set only for non-empty text, so a dialog without a title shows just the
            // message and buttons.
            if (!TextUtils.isEmpty(title))
                dialog.setTitle(title);

            dialog.setInverseBackgroundForced(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the default display's height in pixels as reported by getMetrics, or 0 if the lookup
     * throws.
     */
    public static int GetHeight(Activity context){
        int height = 0;
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
        }catch (Exception e){
            e.printStackTrace();
        }
        return height;
    }
}
