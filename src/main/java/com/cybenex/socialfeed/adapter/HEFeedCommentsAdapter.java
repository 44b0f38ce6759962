/*
 * Displays a list of comments in a RecyclerView, where a null list entry stands for a tappable
 * load-more row. getItemViewType sends each position to one of two holders, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. Comment rows get fonts, link
 * styling, author name, avatar, relative time and click handlers, while the load-more row starts
 * its loading animation when tapped. Plain and long clicks on comments go to the
 * OnItemLognClickListener, and load-more taps go to the OnItemClickListener. Creation and binding
 * both catch exceptions and print their stack trace.
 */
package com.cybenex.socialfeed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.listeners.OnItemLognClickListener;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.autolinklibrary.AutoLinkMode;
import com.cybenex.autolinklibrary.RichTextView;
import com.cybenex.content.activities.HEContentCommentsActivity;
import com.cybenex.socialfeed.listeners.OnItemClickListener;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;

public class HEFeedCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shared by reference with the caller, and null entries are allowed. Non-null entries are read
     * through getHeUserData without a null check, so they need user data to bind.
     */
    private ArrayList<SocialFeedPostData> arlstCommentItems;
    private OnItemLognClickListener onItemClickListener;
    private OnItemClickListener itemClickListener;
    /**
     * Loaded once here rather than on each bind; the username and time use the regular font and
     * the comment text uses the light one.
     */
    private Typeface contentCommentUsernameTypeface, contentCommentTimeTypeface, contentCommentTextTypeface;
    private DisplayImageOptions options;
    /**
     * Passed with each comment to setAutoLinkText as the content type.
     */
    public static final String TYPE = "COMMENT";


    public HEFeedCommentsAdapter(Context context, ArrayList<SocialFeedPostData> arlstCommentItems, OnItemLognClickListener onItemClickListener, OnItemClickListener mItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.itemClickListener = mItemClickListener;
        this.arlstCommentItems = arlstCommentItems;

        contentCommentUsernameTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        contentCommentTimeTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        contentCommentTextTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new CircleBitmapDisplayer(Color.RED, 15f)).build();

        // IDs are just positions, so an item's ID changes whenever items are inserted above it;
        // they are therefore not reported as stable.
        setHasStableIds(false);
    }

    @Override
    public int getItemCount() {
        return arlstCommentItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the ID, so the third row has ID 2.
        return position;
    }

    // A null entry marks the "load more" row
    @Override
    public int getItemViewType(int position) {
        // Every non-null row gets its own type equal to its position (position 3 gives type 3), so
        // a holder is recycled only for the same position. The load-more row is always -1.
        return arlstCommentItems.get(position) == null ? -1 : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        // If inflation or a holder constructor throws, the error is printed and null is returned.
        try {
            switch (viewType) {
                case -1:
                    final View v = layoutInflater.inflate(R.layout.progress_view_ontap, parent, false);
                    viewHolder = new ProgressViewHolder(v);
                    break;
                default:
                    // Every type other than -1 is a comment row, whatever position it came from.
                    final View v2 = layoutInflater.inflate(R.layout.he_component_commentlist, parent, false);
                    viewHolder = new CommentsViewHolder(v2);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder == null) {
                return;
            }
            // Switches on the holder's own type, which matches the value getItemViewType returned
            // for this position.
            switch (holder.getItemViewType()) {

                case -1:
                    final ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                    // Each bind puts the row back in its idle state, with the button shown and the
                    // animation stopped.
                    progressViewHolder.rlLoadMore.setVisibility(View.VISIBLE);
                    progressViewHolder.loadingAnimation.stop();
                    progressViewHolder.rlLoadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Hides the button, starts the spinner and then asks the listener for
                            // more with a second argument of 1. The row stays in this state until
                            // it is bound again.
                            progressViewHolder.rlLoadMore.setVisibility(View.GONE);
                            progressViewHolder.loadingAnimation.start();
                            itemClickListener.onItemClick(position, 1);
                        }
                    });
                    break;
                default:
                    CommentsViewHolder commentsViewHolder = (CommentsViewHolder) holder;
                    // Typeface and then text appearance are applied on every bind, in this order,
                    // for the time, user and comment text.
                    commentsViewHolder.tvTime.setTypeface(contentCommentTimeTypeface);
                    commentsViewHolder.tvTime.setTextAppearance(context, R.style.contentCommentTime);
                    commentsViewHolder.tvUser.setTypeface(contentCommentUsernameTypeface);
                    commentsViewHolder.tvUser.setTextAppearance(context, R.style.contentCommentUsername);
                    commentsViewHolder.tvComment.setTypeface(contentCommentTextTypeface);
                    commentsViewHolder.tvComment.setTextAppearance(context, R.style.contentCommentText);


                    // Hashtags, mentions, URLs, emails and phone numbers are all detected, and the
                    // lines below draw every kind in the username colour.
                    commentsViewHolder.tvComment.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_MENTION, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_EMAIL, AutoLinkMode.MODE_PHONE);

                    commentsViewHolder.tvComment.setHashtagModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
                    commentsViewHolder.tvComment.setMentionModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
                    commentsViewHolder.tvComment.setUrlModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
                    commentsViewHolder.tvComment.setEmailModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
                    commentsViewHolder.tvComment.setPhoneModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));


                    // Tapping the name or the avatar opens the author's profile. It reads the
                    // author's ID and profile image URL for this position at click time.
                    commentsViewHolder.tvUser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HEUtils.goToProfileScreen(context, arlstCommentItems.get(position).getHeUserData().getId(), arlstCommentItems.get(position).getHeUserData().profileImageUrlFromID(), true);
                        }
                    });

                    // Taps and long presses on the comment text report the same events as the row
                    // itself below. The long press returns true, which marks the long click as
                    // handled.
                    commentsViewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClickListener.onItemClick(position);
                        }
                    });

                    commentsViewHolder.tvComment.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            onItemClickListener.onLongClick(position);
                            return true;
                        }
                    });


                    commentsViewHolder.ivUser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HEUtils.goToProfileScreen(context, arlstCommentItems.get(position).getHeUserData().getId(), arlstCommentItems.get(position).getHeUserData().profileImageUrlFromID(), true);
                        }
                    });

                    Utilities.v("COMMENTS POSITION: ", position + "");

                    SocialFeedPostData commentItems = arlstCommentItems.get(position);
                    // This full name is overwritten once userName has been worked out below.
                    commentsViewHolder.tvUser.setText(commentItems.getHeUserData().getFirstName() + " " + commentItems.getHeUserData().getLastName());

                    commentsViewHolder.tvComment.setText(commentItems.getRichText());
                    commentsViewHolder.tvComment.setAutoLinkText(commentItems, TYPE);

                    String imageUrl = (commentItems.getHeUserData().getProfileImage());
                    String userName = "";
                    String lastName = "";
                    // Picks a display name: both parts joined by a space, else the first name
                    // alone, else the last name alone, else empty. For example, first name Ana and
                    // last name null give userName Ana and an empty lastName.
                    if (commentItems.getHeUserData().getFirstName() != null && commentItems.getHeUserData().getLastName() != null && commentItems.getHeUserData().getFirstName().length() > 0 && commentItems.getHeUserData().getLastName().length() > 0) {
                        userName = commentItems.getHeUserData().getFirstName() + " " + commentItems.getHeUserData().getLastName();
                        lastName = commentItems.getHeUserData().getLastName();
                    } else if (commentItems.getHeUserData().getFirstName() != null && commentItems.getHeUserData().getFirstName().length() > 0) {
                        userName = commentItems.getHeUserData().getFirstName();
                    } else if (commentItems.getHeUserData().getLastName() != null && commentItems.getHeUserData().getLastName().length() > 0) {
                        // userName is still empty here, so the last name is used on its own.
                        userName = commentItems.getHeUserData().getLastName();
                        lastName = commentItems.getHeUserData().getLastName();
                    }
                    commentsViewHolder.ivUser.setUser(Utilities.getName(userName, lastName), imageUrl);
                    commentsViewHolder.tvUser.setText(userName);
                    try {
                        // Any failure while formatting the comment date leaves the time label
                        // empty, and the rest of the bind still runs.
                        String strTime = HEUtils.getDateDifferenceinGMTWithSortName(context, commentItems.getCommentDate());
                        commentsViewHolder.tvTime.setText(strTime);

                    } catch (Exception e) {
                        e.printStackTrace();
                        commentsViewHolder.tvTime.setText("");
                    }


                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                            commentsViewHolder.vSeparator.getLayoutParams();
                    // Only the last row gets a bottom margin equal to the comment activity's
                    // rlSentHeight. The else branch is needed because the list can grow: a holder
                    // bound as last at position 5 of 6 must drop the margin when position 5 is
                    // bound again in a 9-item list.
                    if (position == arlstCommentItems.size() - 1) {
                        params.bottomMargin = HEContentCommentsActivity.rlSentHeight;
                        commentsViewHolder.vSeparator.setLayoutParams(params);
                    } else {
                        params.bottomMargin = 0;
                        commentsViewHolder.vSeparator.setLayoutParams(params);
                    }

                    // Row taps and long presses go to the same listener as the comment text, again
                    // with the bound position.
                    commentsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClickListener.onItemClick(position);
                        }
                    });

                    commentsViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            onItemClickListener.onLongClick(position);
                            return true;
                        }
                    });
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner so that it can read the adapter's context for the text colour.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivLoading;
        RelativeLayout rlLoadMore;
        AnimationDrawable loadingAnimation;
        TextView tvLoadMore;

        ProgressViewHolder(View v) {
            super(v);
            rlLoadMore = (RelativeLayout) v.findViewById(R.id.rlloadMore);
            tvLoadMore = (TextView) v.findViewById(R.id.loadMore);
            tvLoadMore.setTextColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
            ivLoading = (ImageView) v.findViewById(R.id.ivLoading);
            // The loading drawable is set as the background and read back as an AnimationDrawable,
            // which bind starts and stops.
            ivLoading.setBackgroundResource(R.drawable.loading_animation);
            loadingAnimation = (AnimationDrawable) ivLoading.getBackground();

        }
    }

    /**
     * Holds the views of one comment row, looked up once when the row is inflated.
     */
    public class CommentsViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvUser;
        RichTextView tvComment;
        UserProfileImageView ivUser;
        LinearLayout linearLayout;
        /**
         * Its bottom margin is the one changed for the last row.
         */
        View vSeparator;

        public CommentsViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            tvComment = (RichTextView) itemView.findViewById(R.id.tvComment);
            ivUser = (UserProfileImageView) itemView.findViewById(R.id.ivUser);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.llMain);
            vSeparator = itemView.findViewById(R.id.vSeparator);
        }
    }
}
