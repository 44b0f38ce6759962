/*
 * Lists a group's participants in a RecyclerView, one row per entry of the supplied list. It
 * reuses the chat list row layout with the message, checkbox and time views hidden. Each row shows
 * the participant's name, or the localized "you" string when the id matches the logged-in user. It
 * also shows a profile image loaded through Universal Image Loader, and an owner marker when the
 * id equals the owner's. Taps and long presses are forwarded by row position to the listener set
 * through setOnLongClick, and are ignored until one is set.
 */
package com.jallerel.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.chat.R;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.chat.listeners.GroupMemberListener;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.listeners.OnItemLognClickListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class GroupDetailsAdapter extends RecyclerView.Adapter<GroupDetailsAdapter.MyViewHolder> {
    private Context context;
    private int currentUserId;
    /**
     * Held by reference; getItemCount returns its size, and binding reads entries by position.
     */
    private ArrayList<ChatSearchUser> arlstParticipants;
    private LayoutInflater inflater;
    OnItemLognClickListener mOnItemLognClickListener;
    private DisplayImageOptions options;
    private Typeface addContactTypeface;
    private GroupMemberListener mGroupMemberListener;
    /**
     * Must be non-null, because every bind compares each participant's id with owner.getUserID().
     */
    ChatSearchUser owner;

    public GroupDetailsAdapter(Context context, ArrayList<ChatSearchUser> arlstParticipants, ChatSearchUser owner) {
        Utilities.v("IMAGE PROFILE URL", "Constructor");
        this.context = context;
        this.owner = owner;

        HEUserData userData = PreferenceHelper.getUserPreferences();
        currentUserId = userData.getId();

        this.arlstParticipants = arlstParticipants;
        addContactTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");

        // Initializes the image loader before onBindViewHolder calls
        // ImageLoader.getInstance().displayImage.
        ChatApplication.initImageLoader(context);

        inflater = LayoutInflater.from(context);
        // With both caches off, each bind fetches the image again. RGB_565 uses 2 bytes per pixel
        // instead of the 4 used by ARGB_8888. Power-of-two subsampling halves the size while the
        // result stays at or above the target, so a 1024-pixel image for a 200-pixel view decodes
        // at 256.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chat_list_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {

        viewHolder.tvUserName.setTypeface(addContactTypeface);
        viewHolder.tvUserMessage.setVisibility(View.GONE);
        ChatSearchUser chatUser = arlstParticipants.get(position);

        // The logged-in user is shown with the "you" string instead of their own name.
        if (currentUserId == (chatUser.getUserID())) {
            viewHolder.tvUserName.setText(context.getString(R.string.you));
        } else {
            viewHolder.tvUserName.setText(chatUser.getFirstName() + " " + chatUser.getLastName());
        }
        String imageUrl = chatUser.profileImageUrlFromID();
        Utilities.v("IMAGE PROFILE URL", "" + position);
        // Only completion is handled: the bitmap is set on the holder's view when non-null.
        // Failures and cancellations leave the view as it was.
        ImageLoader.getInstance().displayImage(imageUrl, viewHolder.ivUser, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                if (loadedImage != null) {
                    viewHolder.ivUser.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {

            }
        });
        viewHolder.ivUser.setUser(Utilities.getName(
                chatUser.getFirstName(),
                chatUser.getLastName()),
                imageUrl,
                false);

        // Mark the group owner
        if(chatUser.getUserID()==owner.getUserID()) {
            // Both branches set visibility so a recycled row does not keep the marker from an
            // earlier participant.
            viewHolder.tvShowner.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvShowner.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return arlstParticipants.size();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    /**
     * Listens on the whole row, so a tap or long press anywhere in the row is reported.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        TextView tvUserName, tvUserMessage, tvMessageCount, tvLastSeen,tvShowner;
        RelativeLayout rlMain;
        UserProfileImageView ivUser;
        LinearLayout llTime;
        View vSeparator;
        CheckBox cbSelect;

        public MyViewHolder(View itemView) {
            super(itemView);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvUserName.setTextAppearance(context, R.style.addContactUsername);
            tvUserMessage = (TextView) itemView.findViewById(R.id.tvUserMessage);

            tvMessageCount = (TextView) itemView.findViewById(R.id.tvMessageCount);
            tvLastSeen = (TextView) itemView.findViewById(R.id.tvLastSeen);
            tvShowner = (TextView) itemView.findViewById(R.id.tvShowner);

            ivUser = (UserProfileImageView) itemView.findViewById(R.id.ivUser);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cbSelect);
            // The checkbox and time block belong to the shared row layout and have no use in a
            // member list, so they are hidden once per holder.
            cbSelect.setVisibility(View.GONE);
            llTime = (LinearLayout) itemView.findViewById(R.id.llTime);
            llTime.setVisibility(View.GONE);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLognClickListener != null) {
                // Reports the holder's current adapter position rather than the position it had
                // when last bound.
                mOnItemLognClickListener.onLongClick(getPosition());
            }
            // Returning true consumes the long press, so the click handler is not also invoked for
            // the same gesture.
            return true;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemLognClickListener != null) {
                mOnItemLognClickListener.onItemClick(getPosition());
            }
        }
    }

    /**
     * Sets the listener for both taps and long presses. Passing null makes both handlers ignore
     * events again.
     */
    public void setOnLongClick(OnItemLognClickListener onItemLognClickListener) {
        this.mOnItemLognClickListener = onItemLognClickListener;
    }

}
