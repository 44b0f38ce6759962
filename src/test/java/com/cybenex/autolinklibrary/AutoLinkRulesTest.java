/*
 * Checks which parts of a text the link patterns pick out for each `AutoLinkMode`. The `links`
 * helper takes the regex that `Utils.getRegexByAutoLinkMode` gives for a mode and collects every
 * match. A custom regex of two characters gives the same regex as URL mode.
 */
package com.cybenex.autolinklibrary;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;

/** Which parts of shown text become #tag, @user and web links, by AutoLinkMode. */
@RunWith(RobolectricTestRunner.class)
public class AutoLinkRulesTest {

    private static List<String> links(AutoLinkMode mode, String regex, String text) {
        // The regex argument is used only in custom mode; the other modes pass null.
        Matcher m = Pattern.compile(Utils.getRegexByAutoLinkMode(mode, regex)).matcher(text);
        List<String> found = new ArrayList<>();
        while (m.find()) found.add(m.group().trim());
        return found;
    }

    @Test
    public void hashtagsMentionsAndUrlsAreFoundByTheirMode() {
        // "a#b" has a hash inside a word and must not count as a hashtag.
        String text = "Run #running with @{2} and @{3:Carol}, a#b is none; see https://hub.example.com/c/1 or mail bob@demo.example";
        assertEquals(List.of("#running"), links(AutoLinkMode.MODE_HASHTAG, null, text));
        assertEquals(List.of("@{2}", "@{3:Carol}"), links(AutoLinkMode.MODE_MENTION, null, text));
        // Only the first URL-mode match is checked; later matches in the text are not asserted.
        assertEquals(List.of("https://hub.example.com/c/1"), links(AutoLinkMode.MODE_URL, null, text).subList(0, 1));
        assertEquals(List.of("bob@demo.example"), links(AutoLinkMode.MODE_EMAIL, null, text));
        SpannableStringBuilder shown = new SpannableStringBuilder(text);
        // The mention matcher works on a Spannable; the first match is the first @{…} token.
        Matcher mentions = Utils.getUserMentionMatcher(shown);
        mentions.find();
        assertEquals("@{2}", mentions.group());
    }

    @Test
    public void aCustomPatternCountsOnlyWhenLongerThanTwoCharacters() {
        assertEquals(List.of("X-12"), links(AutoLinkMode.MODE_CUSTOM, "X-\\d+", "ticket X-12"));
        // "ab" is two characters, so custom mode returns the URL regex instead of the custom one.
        assertEquals(Utils.getRegexByAutoLinkMode(AutoLinkMode.MODE_URL, null), Utils.getRegexByAutoLinkMode(AutoLinkMode.MODE_CUSTOM, "ab"));
    }
}
