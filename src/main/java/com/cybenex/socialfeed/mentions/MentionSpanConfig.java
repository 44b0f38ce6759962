/*
 * Holds two mention colours that are fixed once build() runs. The Builder lets a caller set either
 * colour and keeps blue for any colour left unset.
 */
package com.cybenex.socialfeed.mentions;

import android.graphics.Color;

/**
 * The colours mentions are drawn in, built once for a text view.
 */
public class MentionSpanConfig {

    public final int normalTextColor;
    public final int selectedTextBackgroundColor;

    private MentionSpanConfig(int normalTextColor, int selectedTextBackgroundColor) {
        this.normalTextColor = normalTextColor;
        this.selectedTextBackgroundColor = selectedTextBackgroundColor;
    }

    public static class Builder {
        private int mentionTextColor = Color.BLUE;
        /**
         * Both defaults are blue, so a config built with no setters uses blue for the text and for
         * the selected background alike.
         */
        private int selectedMentionTextBackgroundColor = Color.BLUE;

        /**
         * Each setter returns the builder so that calls can be chained before build().
         */
        public Builder setMentionTextColor(int color) {
            mentionTextColor = color;
            return this;
        }

        public Builder setSelectedMentionTextBackgroundColor(int color) {
            selectedMentionTextBackgroundColor = color;
            return this;
        }

        public MentionSpanConfig build() {
            return new MentionSpanConfig(mentionTextColor, selectedMentionTextBackgroundColor);
        }
    }
}
