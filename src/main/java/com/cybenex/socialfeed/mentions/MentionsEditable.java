package com.cybenex.socialfeed.mentions;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

/**
 * The editable text of a view that shows mentions; its mention spans are MentionSpans.
 */
public class MentionsEditable extends SpannableStringBuilder {

    public MentionsEditable(@NonNull CharSequence text) {
        super(text);
    }
}
