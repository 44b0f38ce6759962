/*
 * Shows a list of comments in a RecyclerView, one row per SocialFeedPostData entry in the list
 * given to the constructor. The constructor loads the fonts and image options once, and each
 * holder is inflated from the comment layout with its view type, which is the row position.
 * bindView then fills in the author name, letter avatar, profile image, comment text and relative
 * time. Taps and long taps on the comment text or the row container send the holder's position to
 * the supplied listener. Taps on the author name or avatar open that user's profile.
 */
package com.cybenex.socialfeed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerel.network.listeners.OnItemLognClickListener;
import com.jallerel.network.utils.AlphabetWithBorderImageView;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.autolinklibrary.AutoLinkMode;
import com.cybenex.autolinklibrary.AutoLinkOnClickListener;
import com.cybenex.autolinklibrary.RichTextView;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class SocialFeedCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Receives onItemClick and onLongClick with the position captured when the holder was created,
     * not the holder's current adapter position.
     */
    OnItemLognClickListener onItemClickListener;
    /**
     * Passed with each comment to RichTextView.setAutoLinkText when a row is bound.
     */
    public static final String TYPE = "COMMENT";
    private ArrayList<SocialFeedPostData> arlstCommentItems;
    /**
     * The username and the time share the regular Roboto font, and the comment body uses the light
     * one.
     */
    private Typeface contentCommentTimeTypeface, contentCommentUsernameTypeface, contentCommentTextTypeface;
    private DisplayImageOptions options;

    public SocialFeedCommentAdapter(Context context, ArrayList<SocialFeedPostData> arlstCommentItems,
            OnItemLognClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.arlstCommentItems = arlstCommentItems;
        contentCommentUsernameTypeface = HESdkStyleSheet
                .getRequiredFonts(context, "fonts/roboto_regular.ttf");
        contentCommentTimeTypeface = HESdkStyleSheet
                .getRequiredFonts(context, "fonts/roboto_regular.ttf");
        contentCommentTextTypeface = HESdkStyleSheet
                .getRequiredFonts(context, "fonts/roboto_light.ttf");
        // Avatars are cached in memory and on disk and downsampled by powers of two while
        // decoding. They are decoded as ARGB_8888 and displayed through a circle displayer with a
        // red stroke of width 15.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new CircleBitmapDisplayer(Color.RED, 15))
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView adds the row to itself; attaching here as
        // well would give the view two parents.
        View view = inflater.inflate(R.layout.he_component_commentlist, viewGroup, false);
        // viewType equals the position (see getItemViewType), so the holder's click listeners
        // capture that position.
        return new CommentsViewHolder(view, viewType);
    }

    /**
     * Reads straight from the caller's list, so the list must not shrink without a notify call, or
     * get(position) throws.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView(holder, arlstCommentItems.get(position));
    }

    @Override
    public int getItemCount() {
        return arlstCommentItems.size();
    }

    // Each row gets its own view type, so the view holder is created with its position.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The whole bind runs inside one try block. An exception anywhere is only printed, which
     * leaves the row partly filled with whatever was set before the failure.
     */
    private void bindView(final RecyclerView.ViewHolder holder, final SocialFeedPostData socialFeedPostData) {
        try {
            final CommentsViewHolder commentsViewHolder = (CommentsViewHolder) holder;
            commentsViewHolder.tvComment.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                }
            });

            // The name and the avatar open the same profile. Each gets the user id, the image URL
            // derived from that id, and true as the last argument.
            commentsViewHolder.tvUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HEUtils.goToProfileScreen(context, socialFeedPostData.getHeUserData().getId(),
                            socialFeedPostData.getHeUserData().profileImageUrlFromID(), true);
                }
            });
            // A zero border and an oval shape make the letter avatar a plain circle.
            commentsViewHolder.ivUser.setBorderWidth(0);
            commentsViewHolder.ivUser.setOval(true);
            commentsViewHolder.ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HEUtils.goToProfileScreen(context, socialFeedPostData.getHeUserData().getId(),
                            socialFeedPostData.getHeUserData().profileImageUrlFromID(), true);
                }
            });

            commentsViewHolder.tvUser.setText(socialFeedPostData.getHeUserData().getFirstName()
                    + " " + socialFeedPostData.getHeUserData().getLastName());

            commentsViewHolder.tvComment.setAutoLinkText(socialFeedPostData, SocialFeedCommentAdapter.TYPE);

            // Picks the display name and the last-name part for the letter avatar. First and last
            // both set gives "First Last" and "Last". Only the first name gives "First" and "".
            // Only the last name gives "Last" and "Last". If neither is set (null or empty), both
            // stay "".
            String nameFull = "", nameLast = "";

            if (socialFeedPostData.getHeUserData().getFirstName() != null &&
                    socialFeedPostData.getHeUserData().getLastName() != null &&
                    socialFeedPostData.getHeUserData().getFirstName().length() > 0 &&
                    socialFeedPostData.getHeUserData().getLastName().length() > 0) {
                nameFull = socialFeedPostData.getHeUserData().getFirstName() + " "
                        + socialFeedPostData.getHeUserData().getLastName();
                nameLast = socialFeedPostData.getHeUserData().getLastName();
            } else if (socialFeedPostData.getHeUserData().getFirstName() != null &&
                    socialFeedPostData.getHeUserData().getFirstName().length() > 0) {
                nameFull = socialFeedPostData.getHeUserData().getFirstName();
            } else if (socialFeedPostData.getHeUserData().getLastName() != null &&
                    socialFeedPostData.getHeUserData().getLastName().length() > 0) {
                // Only the last name is set here, so it alone becomes the display name.
                nameFull = socialFeedPostData.getHeUserData().getLastName();
                nameLast = socialFeedPostData.getHeUserData().getLastName();
            }

            // Clears any previous drawable, so the letter from the current names shows until an
            // image arrives or when there is none.
            commentsViewHolder.ivUser.setImageDrawable(null);
            commentsViewHolder.ivUser.setLetter(Utilities.getName(nameFull, nameLast));
            commentsViewHolder.tvUser.setText(nameFull);
            // With a URL, the loader fetches the image. Its listener clears the drawable when
            // loading starts, fails or is cancelled, and sets the loaded bitmap only when loading
            // completes.
            if (!TextUtils.isEmpty(socialFeedPostData.getHeUserData().getProfileImage())) {
                ImageLoader.getInstance().displayImage(socialFeedPostData.getHeUserData().getProfileImage(), commentsViewHolder.ivUser, options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                commentsViewHolder.ivUser.setImageDrawable(null);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
                                commentsViewHolder.ivUser.setImageDrawable(null);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage) {
                                // Wrapping the bitmap with the context's Resources gives the
                                // drawable the display's density for scaling.
                                Drawable d = new BitmapDrawable(context.getResources(),
                                        loadedImage);
                                commentsViewHolder.ivUser.setImageDrawable(d);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                commentsViewHolder.ivUser.setImageDrawable(null);
                            }
                        });
            } else {
                // Without a URL, the letter is recomputed from the raw first and last names, not
                // from nameFull and nameLast as chosen above.
                commentsViewHolder.ivUser.setImageDrawable(null);
                commentsViewHolder.ivUser.setLetter(Utilities.getName(socialFeedPostData.getHeUserData().getFirstName(),
                        socialFeedPostData.getHeUserData().getLastName()));
            }

            // The time is formatted separately, so a bad or missing comment date only blanks the
            // time text.
            try {
                String strTime = HEUtils.getDateDifferenceinGMT(context, socialFeedPostData.getCommentDate());
                commentsViewHolder.tvTime.setText(strTime);
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the text avoids keeping stale content in the view if the date cannot be
                // formatted.
                commentsViewHolder.tvTime.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the row's views once and applies their fonts, styles, link modes and colours. It also
     * wires the click and long-click listeners that report the row position.
     */
    private class CommentsViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUser, tvTime;
        private RichTextView tvComment;
        private AlphabetWithBorderImageView ivUser;
        private LinearLayout linearLayout;
        private View vSeparator;

        /**
         * position is the view type from onCreateViewHolder, which equals the adapter position at
         * creation time.
         */
        CommentsViewHolder(View itemView, final int position) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            tvComment = (RichTextView) itemView.findViewById(R.id.tvComment);
            ivUser = (AlphabetWithBorderImageView) itemView.findViewById(R.id.ivUser);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.llMain);
            vSeparator = itemView.findViewById(R.id.vSeparator);

            // Each text view gets its typeface first and then its text appearance style from
            // resources.
            tvTime.setTypeface(contentCommentTimeTypeface);
            tvTime.setTextAppearance(context, R.style.contentCommentTime);
            tvUser.setTypeface(contentCommentUsernameTypeface);
            tvUser.setTextAppearance(context, R.style.contentCommentUsername);
            tvComment.setTypeface(contentCommentTextTypeface);
            tvComment.setTextAppearance(context, R.style.contentCommentText);

            // Hashtags, mentions, URLs, email addresses and phone numbers are all detected in the
            // comment text. The calls below give all five the same username colour.
            tvComment.addAutoLinkMode(
                    AutoLinkMode.MODE_HASHTAG,
                    AutoLinkMode.MODE_MENTION,
                    AutoLinkMode.MODE_URL,
                    AutoLinkMode.MODE_EMAIL,
                    AutoLinkMode.MODE_PHONE);
            tvComment.setHashtagModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
            tvComment.setMentionModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
            tvComment.setUrlModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
            tvComment.setEmailModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
            tvComment.setPhoneModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));

            // The comment text has its own click listener, so taps on it report the position just
            // as taps on the row container do.
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });

            // Returning true consumes the long press, so no ordinary click fires after it.
            tvComment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onLongClick(position);
                    return true;
                }
            });

            // The row container repeats the same click and long-click handling, so taps outside
            // the comment text also reach the listener.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });

            linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onLongClick(position);
                    return true;
                }
            });
        }
    }
}
