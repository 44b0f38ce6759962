/*
 * Holds the compiled regexes used to find mentions, hashtags, emails, URLs and phone numbers in
 * styled text. It also maps an AutoLinkMode to the regex string for that mode. The patterns are
 * compiled once and shared. Each getter returns a new Matcher over the given builder.
 */
package com.cybenex.autolinklibrary;

import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class to parse the provided text as per the Regex provided
 */

public class Utils {

    /**
     * Matches "@{" plus a digit, then the shortest run up to the first "}". For "@{12:Ann} hi" it
     * matches "@{12:Ann}".
     */
    static Pattern userMentionPattern = Pattern.compile("(@\\{[\\d].*?\\})");
    /**
     * \B means the "#" must not follow a word character. In " #tag" it matches "tag", but in
     * "a#tag" it does not match.
     */
    static Pattern hashTagPattern = Pattern.compile("(^|\\B)#(\\w+)");
    static Pattern emailPattern = Pattern.compile(RegexParser.EMAIL_PATTERN);
    static Pattern urlPattern = Pattern.compile(RegexParser.URL_PATTERN);
    /**
     * Matches 7 to 12 digits with an optional leading "+". Longer digit runs still match as
     * 12-digit pieces.
     */
    static Pattern phoneNumberPattern = Pattern.compile("(\\+?\\d{7,12})");

    private static boolean isValidRegex(final String regex) {
        // The length check alone rejects anything under three characters. So a custom "ab" is not
        // valid, and neither are null or empty.
        return regex != null && !regex.isEmpty() && regex.length() > 2;
    }

    /**
     * Only MODE_CUSTOM keeps the caller's regex, and then only if it is valid. Every other mode
     * overwrites it with a fixed pattern. Any unmatched mode falls back to the URL pattern.
     */
    public static String getRegexByAutoLinkMode(final AutoLinkMode anAutoLinkMode, String aRegex) {
        switch (anAutoLinkMode) {
            case MODE_HASHTAG:
                aRegex = "(^|\\B)#(\\w+)";
                break;
            case MODE_MENTION:
                aRegex = "(@\\{[\\d].*?\\})";
                break;
            case MODE_URL:
                aRegex = RegexParser.URL_PATTERN;
                break;
            case MODE_PHONE:
                aRegex = "(\\+?\\d{7,12})";
                break;
            case MODE_EMAIL:
                aRegex = RegexParser.EMAIL_PATTERN;
                break;
            case MODE_CUSTOM:
                if (!isValidRegex(aRegex)) {
                    aRegex = RegexParser.URL_PATTERN;
                }
                break;
            default:
                aRegex = RegexParser.URL_PATTERN;
                break;
        }

        return aRegex;
    }

    /**
     * A new Matcher per call keeps state like find() position separate per caller, while the
     * Pattern is shared.
     */
    public static Matcher getUserMentionMatcher(final SpannableStringBuilder aBuilder) {
        return userMentionPattern.matcher(aBuilder);
    }

    public static Matcher getHashTagMatcher(final SpannableStringBuilder aBuilder) {
        return hashTagPattern.matcher(aBuilder);
    }

    public static Matcher getEmailMatcher(final SpannableStringBuilder aBuilder) {
        return emailPattern.matcher(aBuilder);
    }

    public static Matcher getPhoneNumberMatcher(final SpannableStringBuilder aBuilder) {
        return phoneNumberPattern.matcher(aBuilder);
    }

    public static Matcher getUrlMatcher(final SpannableStringBuilder aBuilder) {
        return urlPattern.matcher(aBuilder);
    }


}
