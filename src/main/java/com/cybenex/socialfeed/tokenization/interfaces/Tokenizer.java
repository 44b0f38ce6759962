package com.cybenex.socialfeed.tokenization.interfaces;

import android.support.annotation.NonNull;
import android.text.Spanned;

/**
 * Splits text into tokens for mentions.
 */
public interface Tokenizer {

    /**
     * Find token start.
     *
     * @param spanned the spanned
     * @param cursor the cursor
     * @return the int
     */
    int findTokenStart(@NonNull Spanned spanned, int cursor);

    /**
     * Find token end.
     *
     * @param spanned the spanned
     * @param cursor the cursor
     * @return the int
     */
    int findTokenEnd(@NonNull Spanned spanned, int cursor);

    /**
     * Terminate token.
     *
     * @param spanned the spanned
     * @return the spanned
     */
    @NonNull
    Spanned terminateToken(@NonNull Spanned spanned);

    /**
     * Checks if is valid mention.
     *
     * @param spanned the spanned
     * @param start the start
     * @param end the end
     * @return true, if is valid mention
     */
    boolean isValidMention(@NonNull Spanned spanned, int start, int end);

    /**
     * Checks if is explicit char.
     *
     * @param c the c
     * @return true, if is explicit char
     */
    boolean isExplicitChar(char c);

    /**
     * Checks if is word breaking char.
     *
     * @param c the c
     * @return true, if is word breaking char
     */
    boolean isWordBreakingChar(char c);

}
