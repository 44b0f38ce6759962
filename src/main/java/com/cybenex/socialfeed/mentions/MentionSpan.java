/*
 * Paints a mention with no underline, in normalTextColor until it is tapped and then in white on
 * selectedBackgroundColor. It passes the tap, with the user's id and image, to the listener set
 * through setListener.
 */
package com.cybenex.socialfeed.mentions;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cybenex.socialfeed.customview.callbacks.OnMentionUserClickListener;

/**
 * Marks a mentioned user's name in text: drawn in the mention colour, and a tap hands the user's
 * id and picture to the listener (which opens the profile).
 */
public class MentionSpan extends ClickableSpan {

    private final Mentionable mention;
    private OnMentionUserClickListener listener;
    private int normalTextColor = Color.BLUE;
    private int selectedBackgroundColor = Color.TRANSPARENT;
    private boolean selected;

    public MentionSpan(@NonNull Context context, @NonNull Mentionable mention) {
        this.mention = mention;
    }

    public void setListener(OnMentionUserClickListener listener) {
        this.listener = listener;
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
    }

    public void setSelectedBackgroundColor(int color) {
        selectedBackgroundColor = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The new colours appear at the text's next draw. With no listener set, a tap only changes
        // the colours.
        selected = true;
        if (listener != null) {
            listener.onMentionUserClick(mention.getUserId(Mentionable.MentionDisplayMode.FULL), mention.getProfileImage());
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        // Removes the underline that ClickableSpan draws by default.
        paint.setUnderlineText(false);
        if (selected) {
            paint.setColor(Color.WHITE);
            // bgColor fills the area behind the span's text. With the default transparent colour,
            // the background stays as it is.
            paint.bgColor = selectedBackgroundColor;
        } else {
            paint.setColor(normalTextColor);
        }
    }
}
