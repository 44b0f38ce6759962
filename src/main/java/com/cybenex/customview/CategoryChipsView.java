package com.cybenex.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.chat.R;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.content.jsonmodels.Category;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps category chips left to right and starts a new row when the next chip would reach the
 * measured width. Chips are built only after the first global layout, because mWidth is unknown
 * until then.
 */
public class CategoryChipsView extends RelativeLayout {
    private static final String DEFAULT_DELETABLE_STRING = "X";
    private static final int DEFAULT_TAG_LAYOUT_COLOR = Color.parseColor("#ffffff");
    private static final int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#676767");
    private static final int DEFAULT_TEXT_SIZE = 14;

    private static final int DEFAULT_DELETABLE_TEXT_COLOR =
            Color.parseColor("#676767");

    private static final int LAYOUT_WIDTH_OFFSET = 5;

    private static final int TAG_LAYOUT_TOP_MERGIN = 20;
    private static final int TAG_LAYOUT_LEFT_MERGIN = 20;
    // Maximum height of this view.
    private static int MAX_HEIGHT_IN_DP = 100;

    private static final int HEIGHT_WC = -2;
    private static final int INNER_VIEW_PADDING = 10;

    /**
     * Interface to callback when a tag is deleted from this view.
     */
    public interface OnTagDeleteListener {
        /**
         * Callback when a tag is deleted.
         *
         * @param category Category that was deleted.
         * @param position position of the category item.
         */
        void onTagDeleted(Category category, int position);
    }

    /**
     * Interface to callback when a tag is selected from this view.
     */
    public interface OnTagSelectListener {
        /**
         * Callback when a tag is selected.
         *
         * @param category Category that was selected.
         * @param position position of the category item.
         */
        void onTagSelected(Category category, int position);
    }

    private LayoutInflater mInflater;

    // Height of the view.
    private int mHeight;

    // Width of the view.
    private int mWidth;

    // Display information.
    private Display mDisplay;

    // List of tags shown on this view.
    private List<Category> mTags = new ArrayList<>();

    // Layout is initialized or not.
    private boolean mInitialized = false;

    // Listener to get an callback when a tag i deleted.
    private OnTagDeleteListener mDeleteListener;

    // Listener to get an callback when a tag i selected.
    private OnTagSelectListener mSelectListener;

    // Color of the tag layout that will contain text and cancel.
    private int mTagLayoutColor;

    // Text color of tag.
    private int mTagTextColor;

    // Tag text size.
    private float mTagTextSize;
    private ViewTreeObserver mViewTreeObserber;

    // To make a view deletable.
    private boolean mIsDeletable;

    // Cancel text text color.
    private int mDeletableTextColor;
    // Cancel text text size.
    private float mDeletableTextSize;
    private Context context;
    private boolean isImageShow = true;
    private DisplayImageOptions options;
    private Typeface chipsUsernameFont;

    public CategoryChipsView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
        initialize(ctx, attrs, 0);
    }

    public CategoryChipsView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        this.context = ctx;
        initialize(ctx, attrs, defStyle);
    }

    public void showTagImage(boolean isImageShow) {
        this.isImageShow = isImageShow;
    }

    private void initialize(Context ctx, AttributeSet attrs, int defStyle) {
        // - covert dp in pix
        MAX_HEIGHT_IN_DP = Utilities.dpToPx(100, getResources());

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        chipsUsernameFont = HESdkStyleSheet.getRequiredFonts(ctx, "fonts/roboto_light.ttf");
        mInflater = (LayoutInflater) ctx.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mDisplay = ((WindowManager) ctx.getSystemService
                (Context.WINDOW_SERVICE)).getDefaultDisplay();
        mViewTreeObserber = getViewTreeObserver();
        // The first global layout is the first point where onSizeChanged has supplied mWidth, so
        // the first draw waits for it. Tags added before that are kept and drawn together then.
        mViewTreeObserber.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    public void onGlobalLayout() {
                        if (!mInitialized) {
                            mInitialized = true;
                            drawTags();
                        }
                    }
                });

        // This TypedArray is recycled after reading. The deletable text size falls back to a color int, so
        // its default comes out as a very large negative value rather than a size.
        TypedArray typeArray = ctx.obtainStyledAttributes(attrs,
                R.styleable.ContactChips, defStyle, defStyle);
        mTagLayoutColor = typeArray.getColor(
                R.styleable.ContactChips_tagLayoutColor, DEFAULT_TAG_LAYOUT_COLOR);
        mTagTextColor = typeArray.getColor(
                R.styleable.ContactChips_tagTextColor, DEFAULT_TAG_TEXT_COLOR);
        mTagTextSize = typeArray.getDimension(
                R.styleable.ContactChips_tagTextSize, DEFAULT_TEXT_SIZE);
        mIsDeletable = typeArray.getBoolean(
                R.styleable.ContactChips_isDeletable, false);
        mDeletableTextColor = typeArray.getColor(
                R.styleable.ContactChips_deletableTextColor, DEFAULT_TAG_TEXT_COLOR);
        mDeletableTextSize = typeArray.getDimension(
                R.styleable.ContactChips_deletableTextSize, DEFAULT_DELETABLE_TEXT_COLOR);
        typeArray.recycle();
    }

    /**
     * Only records the size. Existing chips are not re-wrapped to a new width until drawTags is
     * called again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
    }

    /**
     * Return width of this view.
     */
    public int width() {
        return mWidth;
    }

    /**
     * Return height of this view.
     */
    public int height() {
        return mHeight;
    }

    /**
     * Add a new tag.
     *
     * @param tag category that will be displayed as a chip.
     */
    public void add(Category tag) {
        // - Add entered text in list of tags.
        mTags.add(tag);
    }

    /**
     * Draw all tags on this view.
     */
    public void drawTags() {
        // Before the first layout mWidth is 0, and every chip would wrap onto its own row, so
        // drawing is skipped until then.
        if (!mInitialized) {
            return;
        }
        // - Remove all textview from this view.
        this.removeAllViews();

        // - Total width of the view.
        float totalWidth = getPaddingLeft() + getPaddingRight();

        // - Index of last view.
        int lastIndex = 1;
        // Id of the first chip in the current row. Later chips in the row align their top to it,
        // and a wrapped chip is placed BELOW it.
        int rowFirstChipId = lastIndex;

        // - Position of the tag in the list.
        int position = 0;

        // - List of all tags need to be shown on this view.
        for (final Category tag : mTags) {
            // - Add tag layout in parent view.
            View tagLayout = mInflater.inflate(R.layout.categorychiptag, null);

            // - Set id for newly created view to add it in
            // - relative layout by passing its id in RelativeLayout.LayoutParams
            // - methods like "addRule( )".There can be many ways to add view
            // - inside relative layout using id instead of passing id we can
            // - add it with RelativeLayout parent.This will align view in
            // - parent layout means left, right, centre.
            tagLayout.setId(lastIndex);
            TextView tagTextView = (TextView) tagLayout.findViewById(
                    R.id.tag_txt);
            tagTextView.setSingleLine(true);
            tagTextView.setEllipsize(TextUtils.TruncateAt.END);
            tagTextView.setText(tag.getCategoryName());


            tagTextView.setPadding(10, 10, 10, 10);
            tagTextView.setTextAppearance(context, R.style.category_chip_TextAppearance);
            // Captures the position at build time. Every removal redraws all chips, so these
            // captured positions never go stale.
            final int index = position;
            tagTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onTagSelected(tag, index);
                    }
                }
            });

            // - Get width of the tag that will added on this view by measure
            // - above textview and get the measure when the width will be calculated.
            // - View size can be accessed only after UI is rendered.
            float viewWidth = tagTextView.getPaint().measureText(tag.getCategoryName())
                    + TAG_LAYOUT_LEFT_MERGIN;

            ImageView ivClose = (ImageView) tagLayout.findViewById(R.id.ivClose);
            // Tints the close icon gray whether or not it is shown.
            ivClose.setColorFilter(context.getResources().getColor(R.color.text_gray), PorterDuff.Mode.SRC_IN);
            if (mIsDeletable) {
                ivClose.setVisibility(VISIBLE);

                ivClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDeleteListener != null) {
                            // Removes the tag and redraws before the listener runs. The listener
                            // gets the captured category and index, not a fresh lookup.
                            remove(index);
                            mDeleteListener.onTagDeleted(tag, index);
                        }
                    }
                });
            } else {
                ivClose.setVisibility(View.GONE);
            }


            // - Add the width of cancel icon.
            if (true) {
                // The fixed 70px (10 * 7) is added even when the close icon is GONE, so
                // non-deletable chips wrap earlier than their real width.
                viewWidth += INNER_VIEW_PADDING * 7;
            }

            // - RelativeLayout view to define parameters
            // - width and height.
            RelativeLayout.LayoutParams relativeLayoutParams = new
                    RelativeLayout.LayoutParams(HEIGHT_WC, HEIGHT_WC);
            relativeLayoutParams.setMargins(0, 0, 0, 0);

            // - If total element view of  ContactChipView
            // - is greater than device width then next element
            // - row will change.
            if (mWidth <= (totalWidth + viewWidth
                    + (lastIndex > 1 ? TAG_LAYOUT_LEFT_MERGIN : 0))) {
                relativeLayoutParams.addRule(RelativeLayout.BELOW, rowFirstChipId);
                relativeLayoutParams.topMargin = TAG_LAYOUT_LEFT_MERGIN;
                // Restarts the row width from padding only, so the margin added below is not
                // counted for a wrapped chip.
                totalWidth = getPaddingLeft() + getPaddingRight();
                // Sets the row anchor to this chip's id. The next chip in the row then aligns its
                // top to this one.
                rowFirstChipId = lastIndex;
            } else {

                // - RelativeLayout view to define parameters
                // - width and height.
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, rowFirstChipId);
                relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, lastIndex - 1);
                // The first chip gets no left margin. Every later chip in a row gets 20px, and
                // that margin is counted in the row width.
                if (lastIndex > 1) {
                    relativeLayoutParams.leftMargin = TAG_LAYOUT_LEFT_MERGIN;
                    totalWidth += TAG_LAYOUT_LEFT_MERGIN;
                }
            }

            // - Add width of this view in total width of all view in ContactChipView.
            totalWidth += viewWidth;


            // - Add tag layout in the parent view.
            addView(tagLayout, relativeLayoutParams);

            lastIndex++;
            position++;
        }
    }

    /**
     * Get list of tags that are added in this view.
     *
     * @return List of tags that are added.
     */
    public List<Category> getTags() {
        // Returns the live list, so changes made through it appear at the next drawTags call.
        return mTags;
    }

    /**
     * Remove item at the given position from list of tags.
     *
     * @param position position of item that need to be deleted.
     */
    public void remove(int position) {
        mTags.remove(position);
        drawTags();
    }

    /**
     * Remove the given category from list of tags.
     */
    public void removeTag(Category category) {
        isUserSelected(category);
        drawTags();

    }

    /**
     * Despite the name, this removes every tag whose id equals the category's. Each removal shifts
     * later items down, so the index right after a match is skipped. Each remove also redraws on
     * its own.
     */
    private void isUserSelected(Category category) {

        if (mTags != null && mTags.size() > 0) {
            for (int i = 0; i < mTags.size(); i++) {
                // Ids are compared with ==. If getId returns a boxed type, this compares
                // references rather than values.
                if (mTags.get(i).getId() == category.getId()) {
                    remove(i);
                }
            }
        }


    }

    /**
     * Remove all the tags that are added on this view.
     */
    public void removeAllTag() {
        // Replaces the list, so a list obtained earlier from getTags no longer tracks this view.
        mTags = new ArrayList<>();
        drawTags();
    }

    /**
     * Attach the listener which will get callback for tag select.
     *
     * @param selectListener to get a callback once tag is selected.
     */
    public void setOnTagSelectListener(OnTagSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    /**
     * Attach the listener which will get callback for tag delete.
     *
     * @param deleteListener to get a callback once tag is deleted.
     */
    public void setOnTagDeleteListener(OnTagDeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }


}
