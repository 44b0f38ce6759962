/*
 * Shows a sort button that, when tapped, fills a row with one ActionLayout per stored Sort option,
 * dims the background and swaps its icon to a close icon. Tapping the button again, or the dimmed
 * area around it, hides the row and discards the option views. setSortOptions and
 * setDefaultSelected only store data, which the next opening reads as the row is rebuilt. Choosing
 * an option marks it alone as selected, reports its id to the MenuActionButtonListener, remembers
 * it for later openings and closes the menu.
 */
package com.cybenex.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cybenex.R;
import com.cybenex.app.listeners.ActionLayoutClickListener;
import com.cybenex.app.views.ActionLayout;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.unifiedfeed.models.Sort;

import java.util.ArrayList;

public class MultipleFloatingActionButtons extends RelativeLayout implements View.OnClickListener, ActionLayoutClickListener {

    private FloatingActionButton mFloatingActionButton;
    private LinearLayout mRelativeLayoutTop;
    private Context context;
    private MenuActionButtonListener menuActionButtonListener;
    private boolean isActionMenuVisible = false;
    private int direction;
    private ArrayList<Sort> sortArrayList;
    private int currentSelected;

    public MultipleFloatingActionButtons(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, context);
    }

    public MultipleFloatingActionButtons(Context context) {
        this(context, null);
    }

    public MultipleFloatingActionButtons(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleFloatingActionButtons(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void init(AttributeSet attrs, Context context) {
        sortArrayList = new ArrayList<>();
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleFloatingActionButtons);

        // Falls back to 2 when the attribute is absent; the value is passed unchanged to every
        // option view.
        direction = a.getInt(R.styleable.MultipleFloatingActionButtons_direction, 2);

        a.recycle();
    }

    /**
     * Runs once the XML children exist, so the rlActionButtonTop and fbSort lookups can succeed.
     */
    @Override
    protected void onFinishInflate() {
        findViews();
    }

    private void findViews() {
        // Get main button instance
        mRelativeLayoutTop = (LinearLayout) findViewById(R.id.rlActionButtonTop);
        mRelativeLayoutTop.setVisibility(View.GONE);
        mFloatingActionButton = (FloatingActionButton) findViewById(R.id.fbSort);
        mFloatingActionButton.setOnClickListener(this);

        // setOnClickListener makes the view clickable, so the next call turns that off and touches
        // pass through while the menu is closed.
        setOnClickListener(this);

        setClickable(false);

    }

    /**
     * Clears only the option row, leaving the main button and row attached; hideActionButtons
     * relies on this to discard the options rebuilt on each opening.
     */
    @Override
    public void removeAllViews() {
        if (mRelativeLayoutTop != null) {
            mRelativeLayoutTop.removeAllViews();
        }

    }

    /**
     * Copies into the view's own list, replacing rather than appending, so later edits to the
     * caller's list have no effect.
     */
    public void setSortOptions(ArrayList<Sort> sortOptions) {
        sortArrayList.clear();
        sortArrayList.addAll(sortOptions);
    }

    /**
     * Only read when options are next built; options already on screen keep their state.
     */
    public void setDefaultSelected(int sortType) {
        currentSelected = sortType;
    }

    public void addActionButton(Sort sort, int sortType) {

        try {

            // setMarginStart takes pixels, so the 8 is not scaled for screen density.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(8);

            final ActionLayout actionLayout = new ActionLayout(getContext());
            actionLayout.setLayoutParams(layoutParams);

            actionLayout.setTextColor(context.getResources().getColor(R.color.white));
            actionLayout.setBackGroundColor(context.getResources().getColor(R.color.blue_button_places));
            actionLayout.setIconColor(context.getResources().getColor(R.color.white));
            actionLayout.setHighlightColor(context.getResources().getColor(R.color.highlighted_green));

            actionLayout.setDirectionOfView(direction);

            actionLayout.setActionView(sort);

            actionLayout.setListener(this);
            // Only the option whose id equals sortType starts highlighted.
            if (sort.getId() == sortType)
                actionLayout.setSelected(true);
            else
                actionLayout.setSelected(false);
            mRelativeLayoutTop.addView(actionLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setSortType(int sortType) {
    }

    public void setActionButtonListener(MenuActionButtonListener actionButtonListener) {
        this.menuActionButtonListener = actionButtonListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from this view itself arrive only while the menu is open, because it is clickable
        // only then, and they close the menu.
        if (v == mFloatingActionButton) {
            if (isActionMenuVisible) {
                hideActionButtons();
            } else {
                showActionButtons();
            }
        } else {
            if (isActionMenuVisible) {
                hideActionButtons();
            }
        }
    }

    private void showActionButtons() {
        // Options are rebuilt on every opening, which works only because hiding clears them; both
        // opening and closing notify onMainActionClick.
        showSortOptions();
        if (menuActionButtonListener != null) {
            menuActionButtonListener.onMainActionClick();
        }
        isActionMenuVisible = true;

        mFloatingActionButton.setImageResource(R.drawable.ic_close_svg);

        mRelativeLayoutTop.setVisibility(View.VISIBLE);

        setBackgroundColor(getResources().getColor(R.color.transparent_black_60));

        setClickable(true);
    }


    private void hideActionButtons() {
        removeAllViews();
        if (menuActionButtonListener != null) {
            menuActionButtonListener.onMainActionClick();
        }
        isActionMenuVisible = false;

        mFloatingActionButton.setImageResource(R.drawable.ic_sort_svg);

        mRelativeLayoutTop.setVisibility(View.GONE);

        // Removes the dim set when the menu opened.
        setBackground(null);

        setClickable(false);
    }

    private void showSortOptions() {

        for (Sort sort : sortArrayList) {
            addActionButton(sort, currentSelected);
        }
    }


    @Override
    public void onActionLayoutClick(String type, HEMenus heMenus) {

    }

    /**
     * With options 1, 2, 3 and 1 selected, tapping 3 selects 3, reports 3, stores it and deselects
     * 1 and 2; tapping the already selected option reports nothing and only closes the menu. Views
     * without a Sort are left untouched.
     */
    @Override
    public void onActionLayoutClick(int sortId) {

        for (int i = 0; i < mRelativeLayoutTop.getChildCount(); i++) {
            ActionLayout actionLayout = (ActionLayout) mRelativeLayoutTop.getChildAt(i);
            if (actionLayout.getSort() != null) {
                if (actionLayout.getSort().getId() == sortId) {
                    if (!actionLayout.isSelected()) {
                        actionLayout.setSelected(true);
                        menuActionButtonListener.onSubActionClick(sortId);
                        setDefaultSelected(sortId);
                    }
                } else {
                    actionLayout.setSelected(false);
                }
            }
        }

        if (isActionMenuVisible) {
            hideActionButtons();
        }

    }
}
