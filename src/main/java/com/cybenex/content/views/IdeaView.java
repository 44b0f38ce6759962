/*
 * Renders one content item as a list row and picks which parts of the row to show from the item's
 * content type. Construction unwraps the given context to an Activity, inflates the row layout
 * into this view and caches its child views. setData then fills the row through show helpers that
 * set text and visibility, and it wires clicks back to the hosting list activity. The Activity,
 * the row position and the formatted date are fields shared by the helpers and the click handlers.
 */
package com.cybenex.content.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.content.activities.HEContentListActivity;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.customview.AspectRatioImageView;
import com.cybenex.util.DateFormattingUtils;

/**
 * Row widget whose children come from the inflated layout rather than being added in code, so
 * every cached field below is valid only after init has run.
 */
public class IdeaView extends LinearLayout {


    /**
     * <p>
     * Instantiates a new idea view.
     * </p>
     *
     * @param context {@link Context} which launch {@link IdeaView}
     */
    public IdeaView(Context context) {
        this(context, null);
    }

    /**
     * <p>
     * Instantiates a new idea view.
     * </p>
     *
     * @param context {@link Context} which launch {@link IdeaView}
     * @param attrs   {@link AttributeSet}
     */
    public IdeaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * <p>
     * Instantiates a new idea view.
     * </p>
     *
     * @param context  {@link Context} which launch {@link IdeaView}
     * @param attrs    {@link AttributeSet}
     * @param defStyle default style
     */
    public IdeaView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * The other constructors all funnel into this one. setContext must run before init, because
     * init needs the resolved Activity to get the inflater, load fonts and set text styles; init
     * requires that an Activity be found in the context chain.
     */
    public IdeaView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setContext(context);
        init();
    }

    /**
     * The Activity resolved by setContext, kept apart from getContext(); it is used for inflation,
     * fonts, text styles, Glide loading and the click navigation casts.
     */
    private Activity context;

    private LinearLayout rlMain;
    private RelativeLayout imgRL;

    private UserProfileImageView userProfileImageView;

    private ImageView ivInternalShare;

    private TextView tvLocation;
    private TextView tvUserName;

    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvDescription;
    private TextView tvIdeaCount;
    private TextView tvLikeCount;
    private TextView tvCommentCount;
    private TextView tvCaption;

    private AspectRatioImageView aspectImageViewDetailsViews;

    private ImageView ivImplemented;
    private ImageView ivIdea;


    private View vReadUnreadStrip;

    /**
     * Position passed to setData, kept so that a row click can report which row was opened to
     * goToContentDetail.
     */
    private int rowIndex;

    /**
     * Formatted date text that showDate computes; it is reset to null at the start of each
     * showDate call.
     */
    private String date;

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity; for
     * example, a theme wrapper around an Activity resolves to that Activity. If the chain ends in
     * a context that is neither a wrapper nor an Activity, the field keeps its previous value,
     * which is null during construction.
     */
    private void setContext(Context context) {
        try {
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                this.context = (Activity) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's views as children of this view, so the
        // returned view is this row and the lookups below search inside it.
        View view = layoutInflater.inflate(R.layout.row_idea_list, this);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        tvLikeCount = (TextView) view.findViewById(R.id.tvLikeCount);
        tvCommentCount = (TextView) view.findViewById(R.id.tvCommentCount);
        tvIdeaCount = (TextView) view.findViewById(R.id.tvIdeaCount);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvCaption = (TextView) view.findViewById(R.id.tvCaption);

        userProfileImageView = (UserProfileImageView) view.findViewById(R.id.ivUser);
        aspectImageViewDetailsViews = (AspectRatioImageView) view.findViewById(R.id.ivImage);


        ivImplemented = (ImageView) view.findViewById(R.id.ivEye);
        ivIdea = (ImageView) view.findViewById(R.id.ivIdea);
        ivInternalShare = (ImageView) view.findViewById(R.id.ivInternalShare);

        imgRL = (RelativeLayout) view.findViewById(R.id.rlImage);
        rlMain = (LinearLayout) view.findViewById(R.id.rlMain);

        vReadUnreadStrip = view.findViewById(R.id.vReadUnreadStrip);

        // All four roles load the same font asset, but each keeps its own variable so one role's
        // font can be changed alone.
        Typeface contentRowCaptionTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        Typeface contentRowBodyTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        Typeface contentRowWhenTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        Typeface contentRowWhereTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");

        tvLocation.setTypeface(contentRowWhereTypeface);
        tvCaption.setTypeface(contentRowCaptionTypeface);
        tvDate.setTypeface(contentRowWhenTypeface);
        tvDescription.setTypeface(contentRowBodyTypeface);

        // The in-app share icon is shown only when the chat module reports that it is available;
        // otherwise it takes no space.
        if (JalleRel.IS_CHAT_MODULE_AVAILABLE()) {
            ivInternalShare.setVisibility(VISIBLE);
        } else {
            ivInternalShare.setVisibility(GONE);
        }
    }

    /**
     * Fills the row for one item. A null item or a null content type leaves the row untouched. Any
     * exception is caught and printed, which can leave the row partly updated.
     */
    public void setData(final ContentItem contentItem, int position) {
        try {
            if (contentItem != null && contentItem.getContentType() != null) {
                this.rowIndex = position;


                // The strip color marks whether the item has already been viewed, and it matches
                // the read or unread title style chosen in showTitle.
                if (contentItem.isViewed()) {
                    vReadUnreadStrip.setBackgroundColor(getContext().getResources().getColor(R.color
                            .content_read_strip));
                } else {
                    vReadUnreadStrip.setBackgroundColor(getContext().getResources().getColor(R.color
                            .content_unread_strip));
                }

                // Title, caption, description, counts and image are shown for every content type;
                // the branches below handle only the type-specific parts.
                showTitle(contentItem);
                showCaption(contentItem);
                showDescription(contentItem);
                showComments(contentItem);
                showLikes(contentItem);
                showImageView(contentItem);

                // Type names are compared without regard to case, so "Events" and "EVENTS" both
                // match. A type outside these four sets none of the user, date, idea or
                // implemented views, so they keep whatever state they had before the call.
                if (contentItem.getContentType().getType().equalsIgnoreCase("events")) {
                    showLocation(contentItem);
                    showDate(contentItem);
                    userProfileImageView.setVisibility(GONE);
                    tvUserName.setVisibility(GONE);
                    ivIdea.setVisibility(GONE);
                    tvIdeaCount.setVisibility(GONE);
                    ivImplemented.setVisibility(GONE);
                } else if (contentItem.getContentType().getType().equalsIgnoreCase("news")) {
                    showUser(contentItem);
                    showDate(contentItem);
                    ivIdea.setVisibility(GONE);
                    tvIdeaCount.setVisibility(GONE);
                    ivImplemented.setVisibility(GONE);
                } else if (contentItem.getContentType().getType().equalsIgnoreCase("problems")) {
                    showUser(contentItem);
                    showDate(contentItem);
                    showIdeas(contentItem);
                } else if (contentItem.getContentType().getType().equalsIgnoreCase("ideas")) {
                    showUser(contentItem);
                    showDate(contentItem);
                    showImplemented(contentItem);
                }


                // Listeners are set again on every call and capture the current item, so a click
                // always acts on the item most recently bound.
                rlMain.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToContentDetail(contentItem);
                    }
                });

                ivIdea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToIdeaList(contentItem);
                    }
                });

                ivInternalShare.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Share errors are caught here so that a failed share does not
                            // propagate out of the click handler.
                            JalleRel.ChatShare(context, contentItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the title when it is empty. Otherwise it chooses the read or unread style from
     * isViewed before setting the text.
     */
    private void showTitle(ContentItem contentItem) {
        if (!TextUtils.isEmpty(contentItem.getTitle())) {

            if (contentItem.isViewed()) {
                tvTitle.setTextAppearance(context, R.style.contentRowTitleRead);
            } else {
                tvTitle.setTextAppearance(context, R.style.contentRowTitleUnread);
            }

            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(contentItem.getTitle());
        } else {
            tvTitle.setVisibility(GONE);
        }
    }

    private void showCaption(ContentItem contentItem) {
        if (!TextUtils.isEmpty(contentItem.getCaption())) {

            tvCaption.setTextAppearance(context, R.style.contentRowCaption);

            tvCaption.setVisibility(VISIBLE);
            tvCaption.setText(contentItem.getCaption());
        } else {
            tvCaption.setVisibility(GONE);
        }
    }

    private void showDescription(ContentItem contentItem) {
        if (!TextUtils.isEmpty(contentItem.getShortDescriptions())) {

            tvDescription.setTextAppearance(context, R.style.contentRowBody);

            tvDescription.setVisibility(VISIBLE);
            tvDescription.setText(contentItem.getShortDescriptions());
        } else {
            tvDescription.setVisibility(GONE);
        }
    }

    private void showLocation(ContentItem contentItem) {
        if (contentItem.getContentData() != null && !TextUtils.isEmpty(contentItem.getContentData().getLocation())) {
            tvLocation.setVisibility(VISIBLE);
            tvLocation.setText(contentItem.getContentData().getLocation());
        } else {
            tvLocation.setVisibility(GONE);
        }
    }

    private void showImplemented(ContentItem contentItem) {
        if (contentItem.isImplemented()) {
            ivImplemented.setVisibility(VISIBLE);
        } else {
            ivImplemented.setVisibility(GONE);
        }
    }

    /**
     * A count of zero hides the text. Otherwise getQuantityString chooses the plural form for the
     * count and formats the count into it; for example, 3 selects the form for 3 and inserts "3".
     */
    private void showComments(ContentItem contentItem) {
        if (contentItem.getCommentCount() == 0) {
            tvCommentCount.setVisibility(GONE);
        } else {
            tvCommentCount.setVisibility(VISIBLE);

            tvCommentCount.setText(String.valueOf(context.getResources()
                    .getQuantityString(R.plurals.plurals_comment, contentItem.getCommentCount(), contentItem.getCommentCount())));
        }
    }

    private void showLikes(ContentItem contentItem) {
        if (contentItem.getLikeCount() == 0) {
            tvLikeCount.setVisibility(GONE);
        } else {
            tvLikeCount.setVisibility(VISIBLE);

            String mStringLike = context.getResources()
                    .getQuantityString(R.plurals.plurals_like, contentItem.getLikeCount(), contentItem.getLikeCount());

            // Separate the like count from the comment count shown after it
            if (contentItem.getCommentCount() != 0) {
                mStringLike = mStringLike + ",";
            }
            tvLikeCount.setText(mStringLike);
        }
    }

    /**
     * For problems the idea icon is always visible, even when the count is zero, so the idea list
     * can still be opened; only the number is hidden at zero.
     */
    private void showIdeas(ContentItem contentItem) {
        ivIdea.setVisibility(VISIBLE);
        if (contentItem.getIdeasCount() == 0) {

            tvIdeaCount.setVisibility(GONE);
        } else {
            ivIdea.setVisibility(VISIBLE);
            tvIdeaCount.setVisibility(VISIBLE);
            tvIdeaCount.setText(String.valueOf(contentItem.getIdeasCount()));
        }
    }

    /**
     * Needs both a user and a non-empty user name. The avatar gets a display name built from the
     * first and last names, and an image URL derived from the user.
     */
    private void showUser(ContentItem contentItem) {
        if (contentItem.getUser() != null && !TextUtils.isEmpty(contentItem.getUser().getUserName())) {
            userProfileImageView.setVisibility(VISIBLE);
            tvUserName.setVisibility(VISIBLE);
            tvUserName.setText(contentItem.getUser().getUserName());

            userProfileImageView.setUser(Utilities.getName(contentItem.getUser().getFirstName(), contentItem.getUser
                    ().getLastName()), contentItem.getUser().profileImageUrlFromID());
        } else {
            userProfileImageView.setVisibility(GONE);
            tvUserName.setVisibility(GONE);
        }
    }

    /**
     * Events use the start date, parsed with a numeric-offset timestamp pattern and shown as hour,
     * minute, AM/PM, day, short month and year. Other types use the published date and fall back
     * to the created date. If neither source gives text, the date view is hidden.
     */
    private void showDate(ContentItem contentItem) {
        // Cleared first so a date from the previous item cannot be shown when the new item has no
        // usable date.
        date = null;
        if (contentItem.getContentType() != null && contentItem.getContentType().getType()
                .equalsIgnoreCase("events")) {
            if (contentItem.getContentData() != null && !TextUtils.isEmpty(contentItem.getContentData().getStartDate())) {
                date = DateFormattingUtils.ConvertToDateFromFormat1ToFormat2ForEvent(contentItem.getContentData()
                        .getStartDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "hh:mm aaa, dd MMM yyyy");
            }
        } else {
            if (contentItem.getContentData() != null && !TextUtils.isEmpty(contentItem.getContentData()
                    .getPublishedDate())) {
                date = DateFormattingUtils.getContentDate(contentItem.getContentData().getPublishedDate());

            } else if (!TextUtils.isEmpty(contentItem.getCreatedDate())) {
                date = DateFormattingUtils.getContentDate(contentItem.getCreatedDate());
            }
        }

        if (!TextUtils.isEmpty(date)) {
            tvDate.setVisibility(VISIBLE);
            tvDate.setText(date);
        } else {
            tvDate.setVisibility(GONE);
        }
    }

    /**
     * Hides the whole image container when the item has no image URL, so no empty space is left in
     * the row.
     */
    private void showImageView(ContentItem contentItem) {

        if (!TextUtils.isEmpty(contentItem.getImage())) {
            imgRL.setVisibility(VISIBLE);
            setImage(contentItem);
        } else {
            imgRL.setVisibility(GONE);
        }
    }

    private void setImage(ContentItem contentItem) {

        if (!TextUtils.isEmpty(contentItem.getImage())) {
            aspectImageViewDetailsViews.setVisibility(VISIBLE);
            // Glide shows a thumbnail at 10 percent of the full size first and the placeholder
            // drawable until loading finishes.
            Glide.with(context).load(contentItem.getImage()).thumbnail(0.1f)
                    .placeholder(R.drawable.content_placeholder).into(aspectImageViewDetailsViews);
        } else {
            aspectImageViewDetailsViews.setVisibility(GONE);
        }

    }

    /**
     * Requires the hosting Activity to be HEContentListActivity. With any other host, or a null
     * one, the exception is caught and printed and the click does nothing.
     */
    private void goToContentDetail(ContentItem contentItem) {
        try {
            ((HEContentListActivity) context).goToContentDetail(contentItem, rowIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same host requirement as goToContentDetail. It opens the idea list for the item without
     * passing the row position.
     */
    private void goToIdeaList(ContentItem contentItem) {
        try {
            ((HEContentListActivity) context).goToIdeaList(contentItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
