/*
 * Checks, under Robolectric on plain SpannableStringBuilder text, how a WordTokenizer with the
 * default config bounds a token around a cursor and which ranges it accepts as mentions.
 */
package com.cybenex.socialfeed.tokenization.impl;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Where a mention query starts and ends, and when it is long enough to search. */
@RunWith(RobolectricTestRunner.class)
public class WordTokenizerRulesTest {

    private final WordTokenizer tokenizer = new WordTokenizer(new WordTokenizerConfig.Builder().build());

    @Test
    public void theTokenIsTheWordAtTheCursorFromItsExplicitCharacter() {
        SpannableStringBuilder text = new SpannableStringBuilder("mail@al here");
        // The '@' starts a token even inside "mail", so from cursor 7 the start is index 4. From 5
        // the end stops at the space at index 7.
        assertEquals(4, tokenizer.findTokenStart(text, 7));
        assertEquals(7, tokenizer.findTokenEnd(text, 5));
        // Without an explicit character, the token is the plain word "here", from 8 to 12.
        assertEquals(8, tokenizer.findTokenStart(text, 12));
        assertEquals(12, tokenizer.findTokenEnd(text, 10));
    }

    @Test
    public void anExplicitTokenNeedsACharacterAPlainWordTheThreshold() {
        SpannableStringBuilder text = new SpannableStringBuilder("@ @a ann anna");
        // A lone "@" fails, while "@a" passes with one character. For plain words, "ann" (three
        // letters) fails and "anna" (four) passes, so the default threshold falls at four.
        assertFalse(tokenizer.isValidMention(text, 0, 1));
        assertTrue(tokenizer.isValidMention(text, 2, 4));
        assertFalse(tokenizer.isValidMention(text, 5, 8));
        assertTrue(tokenizer.isValidMention(text, 9, 13));
    }
}
