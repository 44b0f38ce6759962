/*
 * Renders a chat conversation from a database cursor into RecyclerView rows. For each bound row,
 * getMessageFromCursor maps the cursor's current columns into a ChatMessage with a ChatSearchUser
 * sender, and onBindViewHolderCursor then picks one of three views. Notification rows show only
 * the log line. Other rows show an outgoing bubble when the sender id equals the logged-in user's
 * id, and an incoming bubble otherwise. The constructor caches the user id, font and inflater, and
 * the inner holder class reads these adapter fields too, so they must be set before any holder is
 * created.
 */
package com.jallerel.chat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jallerel.chat.R;
import com.jallerel.chat.activity.ChatActivity;
import com.jallerel.chat.model.ChatMessage;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.utils.RoundedImageView;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;

public class ChatCursorAdapter extends CursorRecyclerViewAdapter<ChatCursorAdapter.MyViewHolder> {
    private Context context;
    /**
     * Read once from stored preferences at construction; only the group branch of binding compares
     * against this cached value.
     */
    private int currentUserId;
    private Typeface tfMessage;
    Gson gson;

    private LayoutInflater inflater;

    /**
     * Expects stored user preferences to exist, since getId is called on the returned object with
     * no null check.
     */
    public ChatCursorAdapter(Context context, Cursor cursor) {
        super(cursor);
        this.context = context;
        tfMessage = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");

        inflater = LayoutInflater.from(context);

        HEUserData userData = PreferenceHelper.getUserPreferences();
        currentUserId = userData.getId();

        gson = new Gson();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout parameters resolve against the RecyclerView.
        // attachToRoot is false because the RecyclerView attaches item views itself.
        View view = inflater.inflate(R.layout.chat_contents, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Reads the row the cursor currently points at, so it must be called while the cursor is
     * positioned on the row being bound.
     */
    private ChatMessage getMessageFromCursor(Cursor cursor) {
        ChatMessage heChatMessage = new ChatMessage();
        try {
            String locaDbId = cursor.getString(cursor.getColumnIndex("localMsgId"));
            String fromRoomId = cursor.getString(cursor.getColumnIndex("fromRoomId"));
            String toRoomId = cursor.getString(cursor.getColumnIndex("toRoomId"));
            String message = cursor.getString(cursor.getColumnIndex("message"));
            String messageDate = cursor.getString(cursor.getColumnIndex("msgDate"));
            int messageStatus = cursor.getInt(cursor.getColumnIndex("msgStatus"));
            String messageId = cursor.getString(cursor.getColumnIndex("msgId"));
            int isGroup = cursor.getInt(cursor.getColumnIndex("fromUserIsGroup"));
            int senderType = cursor.getInt(cursor.getColumnIndex("msgSender"));

            heChatMessage.setLocalDBId(locaDbId);
            heChatMessage.setId(messageId);
            heChatMessage.setSentDate(messageDate);
            // A sender value of 2 marks a notification entry
            heChatMessage.setNotification((senderType == 2));
            heChatMessage.setStatus(messageStatus);
            heChatMessage.setMessage(message);

            ChatSearchUser from = new ChatSearchUser();

            from.setGroup((isGroup!=0));

            // Group messages take the sender's identity from the userFromGrp* columns, which hold
            // the member who posted inside the group. Direct messages use the fromUser* columns
            // instead.
            if (from.isGroup()) {
                from.setUserID(cursor.getInt(cursor.getColumnIndex("userFromGrpUId")));
                from.setFirstName(cursor.getString(cursor.getColumnIndex("userFromGrpFirst")));
                from.setLastName(cursor.getString(cursor.getColumnIndex("userFromGrpLast")));
                from.setRoomId(cursor.getString(cursor.getColumnIndex("userFromGrpRoom_Id")));

            } else {
                from.setUserID(cursor.getInt(cursor.getColumnIndex("fromUserUserId")));
                from.setFirstName(cursor.getString(cursor.getColumnIndex("fromUserFirstName")));
                from.setLastName(cursor.getString(cursor.getColumnIndex("fromUserLastName")));
                from.setRoomId(cursor.getString(cursor.getColumnIndex("fromUserRoomId")));
            }


            heChatMessage.setFrom(new ChatSearchUser());
            // The type is fixed to text here, so every mapped row that is not a notification
            // passes the text check during binding.
            heChatMessage.setType("text");
            heChatMessage.setFrom(from);


        } catch (Exception e) {
            e.printStackTrace();

            Log.e("Get message in adapter", "" + e.getMessage());

        }
        return heChatMessage;
    }

    @Override
    public void onBindViewHolderCursor(MyViewHolder holder, Cursor cursor, int position) {

        if (position == (getItemCount() - 1)) {
            Utilities.i("User Details", "User details");
        }


        ChatMessage chatMessage = getMessageFromCursor(cursor);
        ChatSearchUser user = chatMessage.getFrom();


        // Both bubbles are hidden explicitly because holders are recycled, and a reused row may
        // still show a bubble from an earlier message.
        if (chatMessage.getSenderMessageType() == 2) {
            holder.incoming_layout_bubble.setVisibility(View.GONE);
            holder.outgoing_layout_bubble.setVisibility(View.GONE);
            holder.tvChatLog.setVisibility(View.VISIBLE);
            holder.tvChatLog.setText(chatMessage.getMessage());
        } else {
            // The log line must be hidden again for the same reason, since a recycled holder may
            // last have displayed a notification.
            holder.tvChatLog.setVisibility(View.GONE);

            if (chatMessage.getType().equalsIgnoreCase("text")) {
                // Converts the stored UTC timestamp in ISO-8601 form to a 12-hour clock with an
                // am/pm marker. It is upper-cased before display.
                String strTime = Utilities.getDateInUTFFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", chatMessage.getSentDate());

                // Group messages are shown as plain text. Direct messages below are parsed as
                // HTML.
                if (chatMessage.getFrom().isGroup()) {
                    if (currentUserId == (user.getUserID())) {
                        holder.incoming_layout_bubble.setVisibility(View.GONE);
                        holder.outgoing_layout_bubble.setVisibility(View.VISIBLE);

                        // Status 0 shows the sent icon and 1 shows the read icon. Any other value,
                        // such as 2 or -1, shows the not-sent icon.
                        if (chatMessage.getStatus() == 0)
                            holder.tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_sent, 0);
                        else if (chatMessage.getStatus() == 1)
                            holder.tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_read, 0);
                        else
                            holder.tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_not_sent, 0);


                        holder.tvOutgoingMsg.setText(chatMessage.getMessage());
                        holder.tvOutgoingTime.setText((strTime.toUpperCase()));
                    } else {
                        holder.incoming_layout_bubble.setVisibility(View.VISIBLE);
                        holder.outgoing_layout_bubble.setVisibility(View.GONE);

                        holder.tvIncomingMsg.setText(chatMessage.getMessage());
                        holder.tvIncomingTime.setText(strTime.toUpperCase());

                        // In this branch the sender is a group member, so the member's first and
                        // last name label the incoming bubble.
                        if (chatMessage.getFrom().isGroup()) {
                            holder.tvIncomingUserName.setVisibility(View.VISIBLE);

                            holder.tvIncomingUserName.setText(user.getFirstName() + " " + user.getLastName());

                        } else {
                            holder.tvIncomingUserName.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Unlike the group branch, this compares against a fresh read of the stored
                    // preferences rather than the cached currentUserId.
                    if (PreferenceHelper.getUserPreferences().getId() == (chatMessage.getFrom().getUserID())) {

                        holder.incoming_layout_bubble.setVisibility(View.GONE);
                        holder.outgoing_layout_bubble.setVisibility(View.VISIBLE);

                        if (chatMessage.getStatus() == 0) {
                            holder.tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_sent, 0);
                        } else if (chatMessage.getStatus() == 1) {
                            holder.tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_read, 0);
                        } else {
                            holder.tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_not_sent, 0);
                        }

                        // Html.fromHtml turns markup in the message into styled text.
                        // LinkMovementMethod then makes the resulting links respond to taps inside
                        // the bubble.
                        holder.tvOutgoingMsg.setText(Html.fromHtml(chatMessage.getMessage()));
                        holder.tvOutgoingMsg.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.tvOutgoingTime.setText((strTime.toUpperCase()));

                    } else {
                        holder.incoming_layout_bubble.setVisibility(View.VISIBLE);
                        holder.outgoing_layout_bubble.setVisibility(View.GONE);

                        holder.tvIncomingMsg.setText(Html.fromHtml(chatMessage.getMessage()));
                        holder.tvIncomingMsg.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.tvIncomingTime.setText(strTime.toUpperCase());

                        if (chatMessage.getFrom().isGroup()) {
                            holder.tvIncomingUserName.setVisibility(View.VISIBLE);
                            holder.tvIncomingUserName.setText(user.getFirstName() + " " + user.getLastName());

                        } else {
                            holder.tvIncomingUserName.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }

        // The cast requires the row's layout parameters to be margin-capable, which depends on the
        // parent the row is laid out in.
        ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) holder.rlChatRow.getLayoutParams();

        // Keep the last row clear of the send bar
        if (cursor.isLast()) {
            // The margin height comes from a static field on ChatActivity, so that activity must
            // have set it before this row is bound.
            layoutParam.bottomMargin = ChatActivity.rlSentHeight;
            holder.rlChatRow.setLayoutParams(layoutParam);
        } else {
            // The margin is reset to zero because a recycled holder may previously have been the
            // last row and still carry the extra margin.
            layoutParam.bottomMargin=0;
            holder.rlChatRow.setLayoutParams(layoutParam);
        }


    }

    /**
     * Non-static so the constructor can read the adapter's context and tfMessage when styling the
     * message and time views.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvIncomingMsg, tvOutgoingMsg, tvChatLog, tvIncomingUserName, tvIncomingTime, tvOutgoingTime;
        RelativeLayout rlMain;
        RoundedImageView ivUser;
        View vSeparator;
        RelativeLayout rlChatRow;
        LinearLayout outgoing_layout_bubble,incoming_layout_bubble;

        public MyViewHolder(View itemView) {
            super(itemView);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            tvIncomingMsg = (TextView) itemView.findViewById(R.id.tvIncomingMsg);
            // The typeface is applied after the text appearance, so the loaded font is not
            // replaced by any typeface the style sets.
            tvIncomingMsg.setTextAppearance(context, R.style.chatMessage);
            tvIncomingMsg.setTypeface(tfMessage);

            tvOutgoingMsg = (TextView) itemView.findViewById(R.id.tvOutgoingMsg);
            tvOutgoingMsg.setTextAppearance(context, R.style.chatMessage);
            tvOutgoingMsg.setTypeface(tfMessage);

            tvChatLog = (TextView) itemView.findViewById(R.id.tvChatLog);

            tvIncomingUserName = (TextView) itemView.findViewById(R.id.tvIncomingUserName);

            tvIncomingTime = (TextView) itemView.findViewById(R.id.tvIncomingTime);
            tvIncomingTime.setTextAppearance(context, R.style.chatMessageTime);
            tvIncomingTime.setTypeface(tfMessage);

            tvOutgoingTime = (TextView) itemView.findViewById(R.id.tvOutgoingTime);
            tvOutgoingTime.setTextAppearance(context, R.style.chatMessageTime);
            tvOutgoingTime.setTypeface(tfMessage);

            rlChatRow = (RelativeLayout)itemView.findViewById(R.id.rlChatRow);

            outgoing_layout_bubble = (LinearLayout)itemView.findViewById(R.id.outgoing_layout_bubble);
            incoming_layout_bubble = (LinearLayout)itemView.findViewById(R.id.incoming_layout_bubble);

        }
    }
}
