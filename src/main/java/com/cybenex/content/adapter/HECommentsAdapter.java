/*
 * Shows a list of content comments in a RecyclerView, where any null entry in the list is drawn as
 * a tap-to-load-more row. getItemViewType maps a null entry to -1 and every other entry to its own
 * position, and onCreateViewHolder inflates either the progress layout or the comment layout from
 * that type. onBindViewHolder styles each comment, builds the display name, sets the relative time
 * and wires taps to the two listeners using the bound position. The list is kept by reference from
 * the constructor, so changes the caller makes to it show up here once the adapter is notified.
 */
package com.cybenex.content.adapter;

import android.content.Context;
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
import com.cybenex.content.jsonmodels.ContentCommentItems;
import com.cybenex.socialfeed.listeners.OnItemClickListener;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;

public class HECommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TYPE = "contentcomment";
    private Context context;
    /**
     * Entries are comments, or null where a load-more row should appear; the count and view types
     * are read straight from this list.
     */
    private ArrayList<ContentCommentItems> arlstCommentItems;
    /**
     * Receives taps and long presses on a comment row as the row's position.
     */
    private OnItemLognClickListener onItemClickListener;
    /**
     * Receives the load-more tap as onItemClick(position, 1).
     */
    private OnItemClickListener itemClickListener;
    /**
     * The three typefaces are loaded once in the constructor and reused on every bind.
     */
    private Typeface contentCommentUsernameTypeface;
    private Typeface contentCommentTimeTypeface;
    private Typeface contentCommentTextTypeface;

    public HECommentsAdapter(Context con, ArrayList<ContentCommentItems> arlstCommentItems, OnItemLognClickListener onItemClickListener, OnItemClickListener onClickListener) {
        this.context = con;
        this.arlstCommentItems = arlstCommentItems;
        this.itemClickListener = onClickListener;
        // Username and time use the same regular font file, while the comment body uses the light
        // one.
        this.contentCommentUsernameTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        this.contentCommentTimeTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        this.contentCommentTextTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemViewType(int position) {
        // Non-null rows return their own position, so each comment row gets a distinct type: for
        // the list [c0, c1, null] the types are 0, 1 and -1.
        return arlstCommentItems.get(position) == null ? -1 : position; // -1 = loadMore
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when items are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count includes null load-more entries, not just comments.
        return arlstCommentItems.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        try {
            // Only -1 selects the progress row; any other value, which here is a position, selects
            // the comment row. If inflation throws, the exception is printed and null is returned.
            switch (viewType) {
                case -1:
                    View loadMoreView = inflater.inflate(R.layout.progress_view_ontap, viewGroup, false);
                    viewHolder = new ProgressViewHolder(loadMoreView);
                    break;
                default:
                    View layout = inflater.inflate(R.layout.he_component_commentlist, viewGroup, false);
                    viewHolder = new CommentsViewHolder(layout);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            // Guards against a null holder left by a failed onCreateViewHolder.
            if (viewHolder == null)
                return;
            switch (viewHolder.getItemViewType()) {
                case -1:
                    final ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;
                    // A tap hides the load-more container, starts the loading animation, then
                    // notifies the listener with the position captured at bind time.
                    progressViewHolder.rlLoadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            progressViewHolder.rlLoadMore.setVisibility(View.GONE);
                            progressViewHolder.loadingAnimation.start();
                            itemClickListener.onItemClick(position, 1);
                        }
                    });
                    break;
                default:
                    final CommentsViewHolder holder = (CommentsViewHolder) viewHolder;
                    // setTextAppearance is applied before setTypeface, so the loaded typeface is
                    // set on top of the style's attributes.
                    holder.tvTime.setTextAppearance(context, R.style.contentCommentTime);
                    // Setting the typeface after setTextAppearance keeps the loaded font from
                    // being replaced by the style's font.
                    holder.tvTime.setTypeface(contentCommentTimeTypeface);

                    // The username's style is bold, so the loaded typeface is set in bold.
                    holder.tvUser.setTextAppearance(context, R.style.contentCommentUsername);
                    holder.tvUser.setTypeface(contentCommentUsernameTypeface, Typeface.BOLD);

                    holder.tvComment.setTextAppearance(context, R.style.contentCommentText);
                    holder.tvComment.setTypeface(contentCommentTextTypeface);

                    // All five link kinds are detected in the comment body and all are drawn in
                    // the username color.
                    holder.tvComment.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_MENTION, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_EMAIL, AutoLinkMode.MODE_PHONE);
                    holder.tvComment.setHashtagModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
                    holder.tvComment.setMentionModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
                    holder.tvComment.setUrlModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
                    holder.tvComment.setEmailModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
                    holder.tvComment.setPhoneModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));

                    // Tapping the name reads the list again at click time and opens that user's
                    // profile with their id and profile image URL.
                    holder.tvUser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            HEUtils.goToProfileScreen(context, arlstCommentItems.get(position).getUser().getId(), arlstCommentItems.get(position).getUser().profileImageUrlFromID(), true);
                        }
                    });
                    // Tapping the comment text reports the same bound position as tapping the
                    // whole row.
                    holder.tvComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClickListener.onItemClick(position);
                        }
                    });
                    holder.tvComment.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning true consumes the long press, so no plain click follows
                            // it.
                            onItemClickListener.onLongClick(position);
                            return true;
                        }
                    });

                    // The avatar opens the same profile as the name.
                    holder.ivUser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            HEUtils.goToProfileScreen(context, arlstCommentItems.get(position).getUser().getId(), arlstCommentItems.get(position).getUser().profileImageUrlFromID(), true);
                        }
                    });

                    final ContentCommentItems commentItems = arlstCommentItems.get(position);
                    holder.tvUser.setText(commentItems.getUser().getFirstName() + " " + commentItems.getUser().getLastName());
                    holder.tvComment.setText(commentItems.getRichText());

                    holder.tvComment.setAutoLinkTextContentComment(commentItems);

                    String imageUrl = commentItems.getUser().profileImageUrlFromID();

                    //Build the display name from the first and last name.
                    String userName = "";
                    String lastName = "";
                    // With first "Ann" and last "Lee", userName is "Ann Lee" and lastName "Lee".
                    // With only first, userName is "Ann" and lastName stays empty. With only last,
                    // both are "Lee". With neither, both stay empty.
                    if (commentItems.getUser().getFirstName() != null
                            && commentItems.getUser().getLastName() != null
                            && commentItems.getUser().getFirstName().length() > 0
                            && commentItems.getUser().getLastName().length() > 0) {
                        userName = commentItems.getUser().getFirstName() + " "
                                + commentItems.getUser().getLastName();
                        lastName = commentItems.getUser().getLastName();
                    } else if (commentItems.getUser().getFirstName() != null
                            && commentItems.getUser().getFirstName().length() > 0) {
                        userName = commentItems.getUser().getFirstName();
                    } else if (commentItems.getUser().getLastName() != null
                            && commentItems.getUser().getLastName().length() > 0) {
                        userName = commentItems.getUser().getLastName();
                        lastName = commentItems.getUser().getLastName();
                    }

                    // The avatar gets a name from Utilities.getName plus the image URL. The text
                    // view then shows the computed userName, replacing the name set from the raw
                    // fields earlier in this method.
                    holder.ivUser.setUser(Utilities.getName(userName, lastName), imageUrl);
                    holder.tvUser.setText(userName);

                    try {
                        // The comment date is turned into a short relative time. On any exception
                        // the time is cleared, so a reused holder does not keep another row's
                        // time.
                        String strTime = HEUtils.getDateDifferenceinGMTWithSortName(context, commentItems.getDate());
                        holder.tvTime.setText(strTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.tvTime.setText("");
                    }
                    // Only the row at the last index of the list gets a bottom margin equal to the
                    // static rlSentHeight of the comments activity. In a list of 5, position 4
                    // gets it. If the last entry is a null load-more row, no comment row gets it.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.vSeparator.getLayoutParams();
                    if (position == arlstCommentItems.size() - 1) {
                        params.bottomMargin = HEContentCommentsActivity.rlSentHeight;
                        holder.vSeparator.setLayoutParams(params);
                    } else {
                        // Resetting the margin to 0 keeps a reused holder from keeping the margin
                        // it had as the last row.
                        params.bottomMargin = 0;
                        holder.vSeparator.setLayoutParams(params);
                    }

                    // Taps and long presses anywhere on the row go to the same listener calls as
                    // those on the comment text.
                    holder.llMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClickListener.onItemClick(position);
                        }
                    });
                    holder.llMain.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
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
     * This is the view holder for displaying a single comment as a row
     */
    private class CommentsViewHolder extends RecyclerView.ViewHolder {
        /**
         * The child views are found once when the holder is created, so binding does not search
         * the layout again.
         */
        private UserProfileImageView ivUser;
        private TextView tvTime, tvUser;
        private View vSeparator;
        private RichTextView tvComment;
        private LinearLayout llMain;

        public CommentsViewHolder(View v) {
            super(v);
            ivUser = (UserProfileImageView) v.findViewById(R.id.ivUser);
            tvTime = (TextView) v.findViewById(R.id.tvTime);
            tvUser = (TextView) v.findViewById(R.id.tvUser);
            vSeparator = v.findViewById(R.id.vSeparator);
            tvComment = (RichTextView) v.findViewById(R.id.tvComment);
            llMain = (LinearLayout) v.findViewById(R.id.llMain);
        }
    }

    /**
     * This is the view holder for displaying a single view which has
     * a 'loading' text and animation
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlLoadMore;
        TextView tvLoadMore;
        public ImageView ivLoading;
        AnimationDrawable loadingAnimation;

        ProgressViewHolder(View v) {
            super(v);
            this.rlLoadMore = (RelativeLayout) v.findViewById(R.id.rlloadMore);
            this.tvLoadMore = (TextView) v.findViewById(R.id.loadMore);
            // The load-more text takes the same color used for usernames and links in comment
            // rows.
            tvLoadMore.setTextColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
            ivLoading = (ImageView) v.findViewById(R.id.ivLoading);
            // The loading image gets the animation as its background, then reads it back as an
            // AnimationDrawable. The cast only holds if that resource inflates to an animation
            // drawable, and the tap handler starts it.
            ivLoading.setBackgroundResource(R.drawable.loading_animation);
            loadingAnimation = (AnimationDrawable) ivLoading.getBackground();

        }
    }
}
