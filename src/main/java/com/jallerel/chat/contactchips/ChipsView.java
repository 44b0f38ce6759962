/*
 * Shows a list of ChatSearchUser entries as chips inside a RelativeLayout, each chip with a name
 * label, an optional avatar and an optional delete mark. add() only appends to the list, while
 * drawTags() discards and rebuilds every child view from that list. drawTags() does nothing until
 * the first global layout has set mInitialized and triggered the first draw. Chips are laid out in
 * rows: each chip's width is estimated from measured text plus fixed extras, and a new row starts
 * when the running total would reach the width recorded in onSizeChanged. Select and delete clicks
 * go to optional listeners, and every removal method edits the list and then redraws.
 */
package com.jallerel.chat.contactchips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.chat.R;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.utils.AlphabetImageView;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ChipsView extends RelativeLayout {

    private static final int DEFAULT_TAG_LAYOUT_COLOR = Color.parseColor("#aa66cc");
    private static final int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#1a1a1a");
    private static final int DEFAULT_DELETABLE_TEXT_COLOR = Color.parseColor("#1a1a1a");
    private static final String DEFAULT_DELETABLE_STRING = "\u00D7"; //"×";
    /**
     * getDimension returns pixels, so when tagTextSize is not set this fallback is used as a raw
     * pixel value.
     */
    private static final int DEFAULT_TEXT_SIZE = 14;
    /**
     * Wraps the chip to its content; it is used for both width and height.
     */
    private static final int HEIGHT_WC = LayoutParams.WRAP_CONTENT;
    /**
     * These margin, padding and offset values are raw pixels, used both for the chip views and in
     * the row-width estimate.
     */
    private static final int TAG_LAYOUT_LEFT_MERGIN = 10;
    private static final int TAG_LAYOUT_TOP_MERGIN = 10;
    private static final int INNER_VIEW_PADDING = 10;
    /**
     * Slack added to the row-fit test in drawTags, so a chip that would come within 5 px of the
     * edge also wraps.
     */
    private static final int LAYOUT_WIDTH_OFFSET = 5;
    /**
     * The field is static, and initialize overwrites it with 100 dp converted to pixels, so the
     * value is shared by every instance.
     */
    private static int MAX_HEIGHT_IN_DP = 100;
    private LayoutInflater mInflater;
    private Display mDisplay;
    /**
     * Set in onSizeChanged and zero until then; drawTags uses mWidth as the row limit.
     */
    private int mHeight, mWidth;
    private List<ChatSearchUser> mTags;
    /**
     * Stays false until the first global layout, and drawTags returns without drawing while it is
     * false.
     */
    private boolean mInitialized;
    private ViewTreeObserver mViewTreeObserber;

    private OnTagSelectListener mSelectListener;
    private OnTagDeleteListener mDeleteListener;

    /**
     * Selects the label style and the avatar visibility when drawTags runs. showTagImage only sets
     * this flag, so the change shows after the next redraw.
     */
    private boolean isImageShow = true;


    // Tag custom attrs
    private int mTagLayoutColor, mTagTextColor;
    private float mTagTextSize;
    private boolean mIsDeletable;
    private int mDeletableTextColor;
    private float mDeletableTextSize;
    /**
     * Image options for avatars: in-memory and disk caching, power-of-two downsampling, and
     * ARGB_8888 bitmaps.
     */
    private DisplayImageOptions options;
    private Typeface chipsUsernameFont;
    /**
     * Kept so that drawTags can call setTextAppearance, which needs a Context.
     */
    private Context context;

    public ChipsView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
        initialize(ctx, attrs, 0);
    }

    public ChipsView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        context = ctx;
        initialize(ctx, attrs, defStyle);
    }

    public void showTagImage(boolean isImageShow){
        this.isImageShow = isImageShow;
    }

    /**
     * Shared by both constructors: resets the chip list, prepares image options, the font, the
     * inflater and the display, hooks the first-layout draw, and then reads the XML attributes.
     */
    private void initialize(Context ctx, AttributeSet attrs, int defStyle) {

        mTags = new ArrayList<ChatSearchUser>();
        mInitialized = false;

        MAX_HEIGHT_IN_DP = Utilities.dpToPx(100, getResources());

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();

        chipsUsernameFont = HESdkStyleSheet.getRequiredFonts(ctx, "fonts/roboto_light.ttf");


        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDisplay = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        mViewTreeObserber = getViewTreeObserver();
        // The listener fires on every global layout, but only the first one draws. By then layout
        // has already called onSizeChanged, so mWidth is known for the row wrapping.
        mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mInitialized) {
                    mInitialized = true;
                    drawTags();
                }
            }
        });

        // Set Tag custom attrs array
        TypedArray typeArray = ctx.obtainStyledAttributes(attrs, R.styleable.ContactChips, defStyle, defStyle);
        // Each attribute falls back to a class default when the XML does not set it.
        mTagLayoutColor = typeArray.getColor(R.styleable.ContactChips_tagLayoutColor, DEFAULT_TAG_LAYOUT_COLOR);
        mTagTextColor = typeArray.getColor(R.styleable.ContactChips_tagTextColor, DEFAULT_TAG_TEXT_COLOR);
        mTagTextSize = typeArray.getDimension(R.styleable.ContactChips_tagTextSize, DEFAULT_TEXT_SIZE);

        mIsDeletable = typeArray.getBoolean(R.styleable.ContactChips_isDeletable, false);
        mDeletableTextColor = typeArray.getColor(R.styleable.ContactChips_deletableTextColor, DEFAULT_TAG_TEXT_COLOR);
        mDeletableTextSize = typeArray.getDimension(R.styleable.ContactChips_deletableTextSize, DEFAULT_DELETABLE_TEXT_COLOR);
        // A TypedArray must be recycled after reading so the framework can reuse it.
        typeArray.recycle();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
    }

    public int width() {
        return mWidth;
    }

    public int height() {
        return mHeight;
    }

    /**
     * Only appends to the list; the chip does not appear until drawTags is called.
     */
    public void add(ChatSearchUser tag) {
        mTags.add(tag);
    }

    /**
     * Rebuilds every chip from mTags in list order and places each one with RelativeLayout rules
     * relative to earlier chips. Each call discards the previous views and their click listeners.
     */
    public void drawTags() {
        if (mInitialized) {
            removeAllViews();
            // Running width of the current row, starting from the horizontal padding.
            float total = (getPaddingLeft() + getPaddingRight());
            // index is the 1-based view id of the chip being built, so RIGHT_OF index - 1 points
            // at the chip before it. pindex is the id of the first chip in the current row, and
            // position is the 0-based list index passed to listeners.
            int index = 1;
            int pindex = 1;
            int position = 0;

            for (final ChatSearchUser tag : mTags) {
                // Captured by both click listeners. Every removal redraws and rebinds the
                // listeners, so this stays equal to the chip's current list index.
                final int i = position;
                View tagLayout = mInflater.inflate(R.layout.tag, null);
                // The id lets later chips point at this view in their BELOW, ALIGN_TOP and
                // RIGHT_OF rules.
                tagLayout.setId(index);

                TextView tagView = (TextView) tagLayout.findViewById(R.id.tag_txt);
                tagView.setText(Utilities.getUserName(tag.getFirstName(),tag.getLastName()));
                tagView.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING,
                        INNER_VIEW_PADDING, INNER_VIEW_PADDING);
                if(isImageShow){
                    tagView.setTextAppearance(context, R.style.chipsUsernameText);
                }else{
                    tagView.setTextAppearance(context, R.style.chipsUsernameTextForFeed);

                }
                // Applied after setTextAppearance, because a text appearance can set its own
                // typeface, which this call then overrides.
                tagView.setTypeface(chipsUsernameFont);

                // set click listener
                tagView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mSelectListener != null) {
                            mSelectListener.onTagSelected(tag, i);
                        }

                    }
                });
                Utilities.v("Text WIDTH", tagView.getPaint().measureText(tag.getFirstName())+"");
                // The chip width estimate starts with the measured full name plus 20 for the 10 px
                // padding on each side; for example, a 100 px name gives 120.
                float w = tagView.getPaint().measureText(Utilities.getUserName(tag.getFirstName(),tag.getLastName())) + 20;

                TextView deletableView = (TextView) tagLayout.findViewById(R.id.delete_txt);
                // check deletable
                if (mIsDeletable) {
                    deletableView.setVisibility(View.VISIBLE);
                    deletableView.setText(DEFAULT_DELETABLE_STRING);
                    deletableView.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING,
                            INNER_VIEW_PADDING, INNER_VIEW_PADDING);
                    deletableView.setTextAppearance(context, R.style.chipsUsernameText);
                    deletableView.setTypeface(chipsUsernameFont);
                    deletableView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mDeleteListener != null) {
                                // remove(i) updates the list and redraws before the listener runs,
                                // so the listener sees the new list together with the old
                                // position.
                                ChatSearchUser targetTag = tag;
                                remove(i);
                                mDeleteListener.onTagDeleted(targetTag, i);
                            }
                        }
                    });
                    Utilities.v("CROSS WIDTH", deletableView.getPaint().measureText(DEFAULT_DELETABLE_STRING)+"");
                    // Adds the width of the delete mark plus its 20 px of padding to the estimate.
                    w += deletableView.getPaint().measureText(DEFAULT_DELETABLE_STRING) + 20;
                } else {
                    deletableView.setVisibility(View.GONE);
                }

                final AlphabetImageView ivUser = (AlphabetImageView) tagLayout.findViewById(R.id.ivUser);
                if(isImageShow){
                    ivUser.setVisibility(View.VISIBLE);
                }else{
                    ivUser.setVisibility(View.GONE);
                }

                // The avatar falls back to the first-name letter when loading starts, fails or is
                // cancelled, or when it completes with a null bitmap.
                String imageUrl = tag.profileImageUrlFromID();
                ImageLoader.getInstance().displayImage(imageUrl, ivUser, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ivUser.setLetter(Utilities.getName(tag.getFirstName(), ""));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ivUser.setLetter(Utilities.getName(tag.getFirstName(), ""));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            ivUser.setImageBitmap(loadedImage);
                        } else {
                            ivUser.setLetter(Utilities.getName(tag.getFirstName(), ""));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ivUser.setLetter(Utilities.getName(tag.getFirstName(), ""));
                    }
                });

               // Adds a fixed 120 to every chip's estimate, whether or not the avatar is shown; so
               // far the example gives 120 + 120 = 240.
               w = w + (8 * 15);

                LayoutParams params = new LayoutParams(HEIGHT_WC, HEIGHT_WC);
                params.setMargins(0, 0, 0, 0);

                // Wrap test. With mWidth 600, no padding, total 400 and w 240, the sum 400 + 240 +
                // 5 = 645 is at least 600, so the chip starts a new row. If mWidth is still 0,
                // every chip takes this branch.
                if (mWidth <= (total + w + LAYOUT_WIDTH_OFFSET)) {
                    params.addRule(RelativeLayout.BELOW, pindex);
                    params.topMargin = TAG_LAYOUT_TOP_MERGIN;
                    // The new row starts from the padding again; this chip's width is added to
                    // total below.
                    total = (getPaddingLeft() + getPaddingRight());
                    // The chip that opens a row becomes the anchor that later chips in that row
                    // align their tops to.
                    pindex = index;
                } else {
                    params.addRule(RelativeLayout.ALIGN_TOP, pindex);
                    params.addRule(RelativeLayout.RIGHT_OF, index - 1);
                    // Only chips after the very first one get a left gap, and total counts that
                    // gap so the fit test stays in step.
                    if (index > 1) {
                        params.leftMargin = TAG_LAYOUT_LEFT_MERGIN;
                        total = total + TAG_LAYOUT_LEFT_MERGIN;
                    }

                }
                total = total + w;
                addView(tagLayout, params);
                index++;
                position++;
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes show up at the next
     * drawTags.
     */
    public List<ChatSearchUser> getTags() {
        return mTags;
    }

    /**
     * Remove single tag at selected index
     *
     * @param index
     */
    public void remove(int index) {
        mTags.remove(index);
        drawTags();
    }

    /**
     * Removes every chip whose user id matches, then redraws. Each remove(i) also redraws, so k
     * matches cause k + 1 drawTags calls.
     */
    public void removeTag(ChatSearchUser chatSearchUser) {
        removeTagsOfUser(chatSearchUser);
        drawTags();
    }

    private void removeTagsOfUser(ChatSearchUser chatSearchUser){
        if (mTags != null && mTags.size() > 0){
            for (int i = 0; i < mTags.size(); i++){
                // Ids are compared with ==, which matches equal values only for primitive ids.
                // Each removal shifts later chips down by one, so the index steps back to check the
                // chip that moved into this position.
                if (mTags.get(i).getUserID() == chatSearchUser.getUserID()) {
                    remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Remove all view / tags
     */
    public void removeAllTag() {
        // Replaces the list instead of clearing it, so a list obtained earlier from getTags no
        // longer tracks this view.
        mTags = new ArrayList<ChatSearchUser>();
        drawTags();
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * With no delete listener set, clicking the delete mark does nothing and the chip stays.
     */
    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        mDeleteListener = listener;
    }

    /**
     * The position passed is the 0-based index the chip had in mTags when it was last drawn.
     */
    public interface OnTagSelectListener {
        void onTagSelected(ChatSearchUser tag, int position);
    }

    public interface OnTagDeleteListener {
        void onTagDeleted(ChatSearchUser tag, int position);
    }

}
