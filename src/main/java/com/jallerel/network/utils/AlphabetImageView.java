package com.jallerel.network.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * User picture that shows the user's initials on a coloured background until an image is set;
 * setOval(true) clips both to a circle.
 */
public class AlphabetImageView extends ImageView {

    private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B};

    private String letter;
    private boolean oval;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public AlphabetImageView(Context context) {
        super(context);
        init();
    }

    public AlphabetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlphabetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetter(String letter) {
        this.letter = letter;
        if (!TextUtils.isEmpty(letter)) {
            background.setColor(COLORS[Math.abs(letter.hashCode()) % COLORS.length]);
        }
        setImageDrawable(null);
        invalidate();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (oval) {
            clip.reset();
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        Drawable d = getDrawable();
        if (d == null && !TextUtils.isEmpty(letter)) {
            canvas.drawRect(0, 0, w, h, background);
            text.setTextSize(Math.min(w, h) * 0.4f);
            canvas.drawText(letter, w / 2f, h / 2f - (text.descent() + text.ascent()) / 2, text);
            return;
        }
        super.onDraw(canvas);
    }
}
