package com.cybenex.socialfeed.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.socialfeed.listeners.ViewMoreClickListener;

/**
 * A post's or item's text, cut to a few lines with "View more" under it when it is longer. "View
 * more" shows the whole text and tells the listener. Whether a row's text is shown whole is kept
 * in the caller's array by the row's position, so a list's rows keep their state when rebound.
 * Links in the text (mentions, tags, addresses) stay clickable.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 4;

    private final TextView tvText;
    private final TextView tvViewMore;
    private SparseBooleanArray collapsedStatus;
    private int position;
    private boolean collapsed = true;
    private ViewMoreClickListener viewMoreClickListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvText = new TextView(context);
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        addView(tvText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvViewMore = new TextView(context);
        tvViewMore.setText(R.string.view_more);
        tvViewMore.setTextColor(getResources().getColor(R.color.aboutDescriptionLinkColor));
        tvViewMore.setVisibility(GONE);
        tvViewMore.setOnClickListener(this);
        addView(tvViewMore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the text, whole or cut as the array holds for this position (cut when unknown). */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        collapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        tvText.setText(text);
        requestLayout();
    }

    public CharSequence getText() {
        return tvText.getText();
    }

    public void setViewMoreClickListener(ViewMoreClickListener viewMoreClickListener) {
        this.viewMoreClickListener = viewMoreClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        tvText.setMaxLines(Integer.MAX_VALUE);
        tvViewMore.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (collapsed && tvText.getLineCount() > MAX_COLLAPSED_LINES) {
            tvText.setMaxLines(MAX_COLLAPSED_LINES);
            tvViewMore.setVisibility(VISIBLE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onClick(View view) {
        collapsed = false;
        if (collapsedStatus != null) {
            collapsedStatus.put(position, false);
        }
        requestLayout();
        if (viewMoreClickListener != null) {
            viewMoreClickListener.onViewMoreClick();
        }
    }
}
