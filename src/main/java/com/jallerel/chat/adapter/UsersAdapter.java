/*
 * Each row reads its entry's ChatMessage and unread count and fills the row views. Whether the
 * message is a group one decides which name and avatar source are used. The click handler stores
 * the conversation's room ID in the static PreferenceHelper field and in chat preferences, then
 * starts ChatActivity with the user, the last sent date and a not-from-search flag as extras.
 */
package com.jallerel.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerel.chat.ChatPreferences.ChatPreferenceHelper;
import com.jallerel.chat.R;
import com.jallerel.chat.activity.ChatActivity;
import com.jallerel.chat.model.ChatListMessages;
import com.jallerel.chat.model.ChatMessage;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;

import java.text.ParseException;
import java.util.List;

/**
 * The stored conversations as a plain list, for the chat list screen before its paged list takes
 * over: the other user (or the group), the last message, the unread count and its time. A tap
 * opens the conversation in ChatActivity.
 */
public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.MyViewHolder> {

    private final Context context;
    private final List<ChatListMessages> chatList;

    /**
     * Keeps the caller's list itself, not a copy, so the caller must call notifyDataSetChanged
     * after changing it.
     */
    public UsersAdapter(Context context, List<ChatListMessages> chatList, Drawable defaultUserIconDrawable) {
        this.context = context;
        this.chatList = chatList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_list_row_only_for_chatlist, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        // The message and toUser are final so the click listener below can capture this position's
        // values.
        final ChatMessage chatMessage = chatList.get(position).getChatDataValue().getMessage();
        final ChatSearchUser toUser = chatMessage.getToUser();
        String count = Utilities.getCountForDisplay(chatList.get(position).getChatDataValue().getCount());
        // An empty display string hides the badge with GONE, so it takes no space in the row.
        viewHolder.tvMessageCount.setVisibility(TextUtils.isEmpty(count) ? View.GONE : View.VISIBLE);
        viewHolder.tvMessageCount.setText(count);
        viewHolder.tvUserName.setText(chatMessage.isGroup() ? toUser.getName() : toUser.getUserName());
        // A group gets an empty name and its stored profile image; a single user gets first and
        // last name joined by Utilities and the URL built from its ID.
        viewHolder.ivUser.setUser(chatMessage.isGroup() ? "" : Utilities.getName(toUser.getFirstName(), toUser.getLastName()),
                chatMessage.isGroup() ? toUser.getProfileImage() : toUser.profileImageUrlFromID(), chatMessage.isGroup());
        viewHolder.tvUserMessage.setText(chatMessage.getMessage());
        // If the sent date cannot be parsed, the trace is printed and the time view's text is left
        // as it was.
        try {
            viewHolder.tvLastSeen.setText(Utilities.formatToYesterdayOrToday(context, chatMessage.getSentDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room ID is written to the static field and to chat preferences before
                // ChatActivity starts.
                PreferenceHelper.myRoomID = toUser.getRoomId();
                ChatPreferenceHelper.setMyChatRoomID(context, PreferenceHelper.myRoomID);
                // Copies the message's group flag onto the user so the extra carries it.
                toUser.setGroup(chatMessage.isGroup());
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("CHAT_USER", toUser);
                intent.putExtra("LAST_SEEN_DATE", chatMessage.getSentDate());
                intent.putExtra("IS_FROM_SEARCH", false);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chatList == null ? 0 : chatList.size();
    }

    /**
     * Looks up the five views once per holder, so binding does not search the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName, tvUserMessage, tvMessageCount, tvLastSeen;
        UserProfileImageView ivUser;

        MyViewHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvUserMessage = itemView.findViewById(R.id.tvUserMessage);
            tvMessageCount = itemView.findViewById(R.id.tvMessageCount);
            tvLastSeen = itemView.findViewById(R.id.tvLastSeen);
            ivUser = itemView.findViewById(R.id.ivUser);
        }
    }
}
