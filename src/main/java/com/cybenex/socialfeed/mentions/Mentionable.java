package com.cybenex.socialfeed.mentions;

import com.cybenex.socialfeed.suggestions.interfaces.Suggestible;

/**
 * Something that can be mentioned in text (a user): a suggestion that knows how it is shown in a
 * mention and how a mention of it is deleted.
 */
public interface Mentionable extends Suggestible {

    /** How much of the mentioned name the text shows. */
    enum MentionDisplayMode {
        FULL, PARTIAL, NONE
    }

    /** Whether deleting into a mention removes it whole or a name part at a time. */
    enum MentionDeleteStyle {
        FULL_DELETE, PARTIAL_NAME_DELETE
    }

    String getTextForDisplayMode(MentionDisplayMode mode);

    MentionDeleteStyle getDeleteStyle();

    int getUserId(MentionDisplayMode displayMode);

    String getFirstName(MentionDisplayMode displayMode);

    String getLastName(MentionDisplayMode displayMode);
}
