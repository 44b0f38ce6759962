/*
 * Adapts a list of users who liked something into RecyclerView rows, where a null entry in the
 * list stands for a loading row at that position. getItemViewType maps null to type 1 and any user
 * to type 0, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it,
 * catching and printing any exception. User rows show a display name built from the first and last
 * name and a profile image, and they open the profile screen on tap. The last row's separator gets
 * an extra bottom margin read from HEContentCommentsActivity.rlSentHeight. The list passed in is
 * read directly on every call, so its size and contents at bind time decide the rows.
 */
package com.cybenex.socialfeed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.content.activities.HEContentCommentsActivity;
import com.cybenex.socialfeed.models.LikedUser;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.List;

public class HELikesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order, where each null entry becomes a loading row; getItemCount,
     * getItemViewType and binding all read this same list.
     */
    List<LikedUser> arlstLikesItems;
    private Context context;
    DisplayImageOptions options;
    Typeface contentCommentUsernameTypeface;
    Typeface contentCommentTimeTypeface;
    Typeface contentCommentTextTypeface;

    public HELikesRecyclerAdapter(Context context, List<LikedUser> arlstLikesItems) {
        this.context = context;
        this.arlstLikesItems = arlstLikesItems;

        // Fonts are loaded once here rather than per row; CommentsViewHolder applies the username
        // typeface from this adapter instance when it is created.
        contentCommentUsernameTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        contentCommentTimeTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        contentCommentTextTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");

        // Universal Image Loader options: cache in memory and on disk, decode with power-of-two
        // subsampling into ARGB_8888, and draw the bitmap as a circle with a red stroke.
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
        // Stays null if inflation throws, in which case the exception is printed and null is
        // returned.
        RecyclerView.ViewHolder viewHolder = null;

        try {
            // Type 0 is a user row and type 1 a loading row, matching getItemViewType; any other
            // value falls back to a user row.
            switch (viewType) {
                case 0: {
                    View v = inflater.inflate(R.layout.he_likes_list, viewGroup, false);
                    viewHolder = new CommentsViewHolder(v);
                    break;
                }
                case 1: {
                    View v = inflater.inflate(R.layout.progress_item, viewGroup, false);
                    viewHolder = new ProgressViewHolder(v);
                    break;
                }
                default: {
                    View v = inflater.inflate(R.layout.he_likes_list, viewGroup, false);
                    viewHolder = new CommentsViewHolder(v);
                    break;
                }
            }
            return viewHolder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder != null) {
            try {
                // Switches on the holder's own type rather than re-reading the item, so each cast
                // below matches the holder class created for that type.
                switch (viewHolder.getItemViewType()) {
                    case 0: {
                        CommentsViewHolder holder = (CommentsViewHolder) viewHolder;
                        // The handler captures the bind position and looks the user up in the list
                        // only when tapped, then opens that user's profile with their ID and
                        // image.
                        holder.rlUser.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HEUtils.goToProfileScreen(context, arlstLikesItems.get(position).getUserID(), arlstLikesItems.get(position).getUserImg(), true);
                            }
                        });
                        LikedUser likedUser = arlstLikesItems.get(position);

                        // userName is computed with null and empty checks and shown in the row.
                        String userName = "";
                        // Example: first "Ann" and last "Lee" gives "Ann Lee"; first "Ann" and
                        // last "" gives "Ann"; both null or empty leaves "", which also overwrites
                        // any name left from a recycled row.
                        if (likedUser.getFirstName() != null && likedUser.getLastName() != null && likedUser.getFirstName().length() > 0 && likedUser.getLastName().length() > 0)
                            userName = likedUser.getFirstName() + " " + likedUser.getLastName();
                        else if (likedUser.getFirstName() != null && likedUser.getFirstName().length() > 0)
                            userName = likedUser.getFirstName();
                        else if (likedUser.getLastName() != null && likedUser.getLastName().length() > 0)
                            userName = likedUser.getLastName();
                        holder.tvUser.setText(userName);

                        String userImage = likedUser.getUserImg();
                        // The image view gets its name from Utilities.getName together with the
                        // image URL, not from the userName built above.
                        holder.ivUser.setUser(Utilities.getName(likedUser.getFirstName(), likedUser.getLastName()), userImage);

                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.vSeparator.getLayoutParams();
                        // Only the last position gets the extra bottom margin, and every other
                        // position resets it to 0 because a recycled holder may still carry it.
                        // With 5 items, position 4 gets rlSentHeight and positions 0 to 3 get 0.
                        if (position == arlstLikesItems.size() - 1) {
                            params.bottomMargin = HEContentCommentsActivity.rlSentHeight;
                            holder.vSeparator.setLayoutParams(params);
                        } else {
                            params.bottomMargin = 0;
                            holder.vSeparator.setLayoutParams(params);
                        }
                        break;
                    }
                    case 1: {
                        ProgressViewHolder holder = (ProgressViewHolder) viewHolder;
                        // Starts the frame animation that ProgressViewHolder set as the loading
                        // image's background.
                        holder.loadingAnimation.start();
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return arlstLikesItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means a loading row (type 1); every non-null user is type 0.
        if (arlstLikesItems.get(position) == null)
            return 1;
        return 0;
    }

    /**
     * Looks up the row's views once per inflated layout and styles the name text with the
     * adapter's username typeface and the contentCommentUsername text appearance.
     */
    public class CommentsViewHolder extends RecyclerView.ViewHolder {
        TextView tvUser;
        UserProfileImageView ivUser;
        RelativeLayout rlUser;
        View vSeparator;

        public CommentsViewHolder(View itemView) {
            super(itemView);
            tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            tvUser.setTypeface(contentCommentUsernameTypeface);
            tvUser.setTextAppearance(context, R.style.contentCommentUsername);
            ivUser = (UserProfileImageView) itemView.findViewById(R.id.ivUser);
            rlUser = (RelativeLayout) itemView.findViewById(R.id.rlUser);
            vSeparator = itemView.findViewById(R.id.vSeparator);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivLoading;
        AnimationDrawable loadingAnimation;

        ProgressViewHolder(View v) {
            super(v);
            ivLoading = (ImageView) v.findViewById(R.id.ivLoading);
            // Sets the animation as the background and reads it back, so the cast needs
            // loading_animation to be a frame-animation drawable.
            ivLoading.setBackgroundResource(R.drawable.loading_animation);
            loadingAnimation = (AnimationDrawable) ivLoading.getBackground();
        }
    }
}
