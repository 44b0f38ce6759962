/*
 * Lists the users who liked an item through a BaseAdapter, one row per LikedUser with a display
 * name and an avatar. getView inflates a row only when none is offered for reuse and stores the
 * row's looked-up views as its tag. On every call it then refills the row and resets its click
 * handler and separator margin for the given position. Tapping a row opens that user's profile.
 */
package com.cybenex.socialfeed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class HELikesAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount, getItem and getView all index straight into it.
     */
    List<LikedUser> arlstLikesItems;
    Typeface contentCommentUsernameTypeface, contentCommentTimeTypeface, contentCommentTextTypeface;
    DisplayImageOptions options;

    /**
     * Loads the fonts once per adapter instead of on every getView.
     */
    public HELikesAdapter(Context context, List<LikedUser> arlstLikesItems) {
        this.context = context;
        this.arlstLikesItems = arlstLikesItems;

        contentCommentUsernameTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        contentCommentTimeTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        contentCommentTextTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new CircleBitmapDisplayer(Color.RED, 15f)).build();
    }

    @Override
    public int getCount() {
        return arlstLikesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return arlstLikesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentsViewHolder commentsViewHolder = null;
        // A new row is inflated and its views are looked up once. The holder is kept as the view's
        // tag so that recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.he_likes_list, parent, false);
            commentsViewHolder = new CommentsViewHolder();

            commentsViewHolder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
            commentsViewHolder.tvUser.setTypeface(contentCommentUsernameTypeface);
            // The username font and style are set only at inflation, since every row uses the same
            // ones.
            commentsViewHolder.tvUser.setTextAppearance(context, R.style.contentCommentUsername);

            commentsViewHolder.ivUser = (UserProfileImageView) convertView.findViewById(R.id.ivUser);
            commentsViewHolder.rlUser = (RelativeLayout) convertView.findViewById(R.id.rlUser);
            commentsViewHolder.vSeparator = convertView.findViewById(R.id.vSeparator);

            convertView.setTag(commentsViewHolder);
        } else {
            commentsViewHolder = (CommentsViewHolder) convertView.getTag();
        }

        // Set on each call because a recycled row may have shown another user; the captured
        // position is the one being displayed now.
        commentsViewHolder.rlUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HEUtils.goToProfileScreen(context, arlstLikesItems.get(position).getUserID(), arlstLikesItems.get(position).getUserImg(), true);
            }
        });

        LikedUser likedUser = arlstLikesItems.get(position);

        // lastName is computed but never used; the avatar below uses the raw first
        // and last names.
        String userName = "";
        String lastName = "";
        // Same name choice as for comments: both parts, else the first name, else the last name,
        // else empty. For example, an empty first name and last name Lee give Lee.
        if (likedUser.getFirstName() != null && likedUser.getLastName() != null && likedUser.getFirstName().length() > 0 && likedUser.getLastName().length() > 0) {
            userName = likedUser.getFirstName() + " " + likedUser.getLastName();
            lastName = likedUser.getLastName();
        } else if (likedUser.getFirstName() != null && likedUser.getFirstName().length() > 0) {
            userName = likedUser.getFirstName();
        } else if (likedUser.getLastName() != null && likedUser.getLastName().length() > 0) {
            userName = likedUser.getLastName();
            lastName = likedUser.getLastName();
        }

        commentsViewHolder.tvUser.setText(userName);

        String imageUrl = (likedUser.getUserImg());
        commentsViewHolder.ivUser.setUser(Utilities.getName(likedUser.getFirstName(), likedUser.getLastName()), imageUrl);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                commentsViewHolder.vSeparator.getLayoutParams();
        // Only the last row gets the comment activity's rlSentHeight as its bottom margin. Other
        // rows are reset to 0 because a recycled last row may come back at an earlier position.
        if (position == arlstLikesItems.size() - 1) {
            params.bottomMargin = HEContentCommentsActivity.rlSentHeight;
            commentsViewHolder.vSeparator.setLayoutParams(params);
        } else {
            params.bottomMargin = 0;
            commentsViewHolder.vSeparator.setLayoutParams(params);
        }
        return convertView;
    }


    /**
     * Plain holder kept in each row's tag, holding the views that getView refills.
     */
    class CommentsViewHolder {
        TextView tvUser;

        UserProfileImageView ivUser;
        RelativeLayout rlUser;
        View vSeparator;
    }
}
