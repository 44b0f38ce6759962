package com.cybenex.socialfeed.tokenization.impl;

import android.support.annotation.NonNull;
import android.text.Spanned;

import com.cybenex.socialfeed.mentions.MentionSpan;
import com.cybenex.socialfeed.tokenization.interfaces.Tokenizer;

/**
 * Finds the word at the cursor: it starts after the last word break (or at an explicit character
 * such as '@', or where a mention ends) and runs to the next word break.
 */
public class WordTokenizer implements Tokenizer {

    private final WordTokenizerConfig config;

    public WordTokenizer(@NonNull WordTokenizerConfig config) {
        this.config = config;
    }

    @Override
    public int findTokenStart(@NonNull Spanned text, int cursor) {
        int start = Math.min(cursor, text.length());
        while (start > 0 && !isWordBreakingChar(text.charAt(start - 1)) && !endsMention(text, start)) {
            start--;
            if (isExplicitChar(text.charAt(start))) {
                break;
            }
        }
        return start;
    }

    private boolean endsMention(Spanned text, int offset) {
        for (MentionSpan span : text.getSpans(offset, offset, MentionSpan.class)) {
            if (text.getSpanEnd(span) == offset) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int findTokenEnd(@NonNull Spanned text, int cursor) {
        int end = Math.max(cursor, 0);
        while (end < text.length() && !isWordBreakingChar(text.charAt(end))) {
            end++;
        }
        return end;
    }

    @NonNull
    @Override
    public Spanned terminateToken(@NonNull Spanned text) {
        return text;
    }

    /**
     * An explicit token ("@a") needs one character after its explicit character; a plain word needs
     * the configured threshold. Text already inside a mention is never a new one.
     */
    @Override
    public boolean isValidMention(@NonNull Spanned text, int start, int end) {
        if (start < 0 || end > text.length() || start >= end) {
            return false;
        }
        if (text.getSpans(start, end, MentionSpan.class).length > 0) {
            return false;
        }
        if (isExplicitChar(text.charAt(start))) {
            return end - start > 1;
        }
        return end - start >= config.threshold;
    }

    @Override
    public boolean isExplicitChar(char c) {
        return config.explicitChars.indexOf(c) >= 0;
    }

    @Override
    public boolean isWordBreakingChar(char c) {
        return config.wordBreakChars.indexOf(c) >= 0;
    }
}
