package com.cybenex.socialfeed.tokenization.impl;

/**
 * What a WordTokenizer treats as a mention: the characters that start an explicit mention, the
 * characters that end a word, and how many characters a mention needs before it is searched.
 */
public class WordTokenizerConfig {

    public final String explicitChars;
    public final String wordBreakChars;
    /** Characters a word needs, without an explicit character, to count as a mention. */
    public final int threshold;

    private WordTokenizerConfig(String explicitChars, String wordBreakChars, int threshold) {
        this.explicitChars = explicitChars;
        this.wordBreakChars = wordBreakChars;
        this.threshold = threshold;
    }

    public static class Builder {
        private String explicitChars = "@";
        private String wordBreakChars = " \n\t";
        private int threshold = 4;

        public WordTokenizerConfig build() {
            return new WordTokenizerConfig(explicitChars, wordBreakChars, threshold);
        }
    }
}
