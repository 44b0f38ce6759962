/*
 * Renders chat history rows from a list of HEChatMessage. Each bind decodes the message's user
 * JSON with Gson, then shows either a notification line, an outgoing bubble or an incoming bubble.
 * For group messages, ownership is decided by comparing the sender's user ID with the logged-in
 * user's ID, read once at construction. For one-to-one messages it is decided by comparing the
 * sender room ID with PreferenceHelper.myRoomID. addNewItems swaps in a new list and redraws
 * everything. The last row also gets a bottom margin taken from ChatActivity.rlSentHeight.
 */
package com.jallerel.chat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jallerel.chat.R;
import com.jallerel.chat.activity.ChatActivity;
import com.jallerel.chat.model.ChatGroupUser;
import com.jallerel.chat.model.HEChatMessage;
import com.jallerel.chat.model.MessageObject;
import com.jallerel.chat.utils.RoundedImageView;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<HEChatMessage> arlstMessages;

    private Typeface tfMessage;
    private LayoutInflater inflater;
    /**
     * Read from the stored user preferences once, in the constructor; later changes to the stored
     * user are not seen by this adapter.
     */
    private int currentUserId;
    /**
     * One Gson instance is reused for every bind to parse each message's user JSON.
     */
    Gson gson;

    public ChatAdapter(Context context, ArrayList<HEChatMessage> arlstMessage) {
        this.context = context;
        tfMessage = HESdkStyleSheet.getRequiredFonts(context,
                "fonts/roboto_light.ttf");
        inflater = LayoutInflater.from(context);
        HEUserData userData = PreferenceHelper.getUserPreferences();
        currentUserId = userData.getId();
        gson = new Gson();
        this.arlstMessages = arlstMessage;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chat_contents, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    /**
     * Keeps the caller's list itself rather than a copy and redraws every row, so the caller's
     * later changes to that list show up on the next bind.
     */
    public void addNewItems(ArrayList<HEChatMessage> arlstMessage) {
        this.arlstMessages = arlstMessage;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        HEChatMessage heChatMessage = arlstMessages.get(position);
        MessageObject messageObject = heChatMessage.getMessageObject();
        // Parsed on every bind, but only the group branch reads the result.
        ChatGroupUser user = gson.fromJson(messageObject.getUser(), ChatGroupUser.class);
        // A notification row shows only the log line. Both bubbles are hidden explicitly, because
        // a recycled holder may still show one from an earlier message.
        if (heChatMessage.getIsNotification() == 1) {
            viewHolder.incoming_layout_bubble.setVisibility(View.GONE);
            viewHolder.outgoing_layout_bubble.setVisibility(View.GONE);
            viewHolder.tvChatLog.setVisibility(View.VISIBLE);
            viewHolder.tvChatLog.setText(messageObject.getMessage());
        } else {
            viewHolder.tvChatLog.setVisibility(View.GONE);
            // Only "text" messages fill a bubble. Other types hide both bubbles of the recycled
            // row.
            if (messageObject.getMessageType().equalsIgnoreCase("text")) {
                // Converts the message date from the input pattern to the "hh:mm aa" pattern. Each
                // display upper-cases the result, so a value formatted as "02:05 pm" appears as
                // "02:05 PM".
                String strTime= Utilities.getDateInUTFFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","hh:mm aa",heChatMessage.getMessageDate());
                // Group messages identify the sender by user ID from the parsed user JSON;
                // one-to-one messages use room IDs instead, in the else branch.
                if (heChatMessage.getIsGroup() == 1) {  //group MESSAGE
                    if (currentUserId == user.getUserID()) {   //MESSAGE SENT BY ME
                        viewHolder.incoming_layout_bubble.setVisibility(View.GONE);
                        viewHolder.outgoing_layout_bubble.setVisibility(View.VISIBLE);

                        // Status 0 shows the sent icon and 1 the read icon; any other value shows
                        // the not-sent icon. The icon sits at the right end of the time text.
                        if (heChatMessage.getMessageStatus() == 0) {
                            viewHolder.tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_sent, 0);
                        } else if (heChatMessage.getMessageStatus() == 1) {
                            viewHolder.tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_read, 0);
                        } else {
                            viewHolder.tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_not_sent, 0);
                        }
                        // Group messages are set as plain text, while one-to-one messages below
                        // are parsed as HTML with tappable links.
                        viewHolder.tvOutgoingMsg.setText(messageObject.getMessage());
                        viewHolder.tvOutgoingTime.setText(strTime.toUpperCase());
                    } else {      //MESSAGE SENT BY OTHER
                        viewHolder.incoming_layout_bubble.setVisibility(View.VISIBLE);
                        viewHolder.outgoing_layout_bubble.setVisibility(View.GONE);
                        viewHolder.tvIncomingMsg.setText(messageObject.getMessage());
                        viewHolder.tvIncomingTime.setText(strTime.toUpperCase());
                        if (heChatMessage.getIsGroup() == 1) {
                            viewHolder.tvIncomingUserName.setVisibility(View.VISIBLE);
                            // The sender's name is built from the first and last names in the
                            // parsed user JSON, joined by a single space.
                            viewHolder.tvIncomingUserName.setText(user.getFirstName() + " " + user.getLastName());
                        } else {
                            viewHolder.tvIncomingUserName.setVisibility(View.GONE);
                        }

                    }


                } else {
                    // Ownership is a case-insensitive comparison of the message's sender room ID
                    // with the stored room ID of this device's user.
                    if (PreferenceHelper.myRoomID.equalsIgnoreCase(heChatMessage.getFromRoomId())) {   //MESSAGE SENT BY ME
                        viewHolder.incoming_layout_bubble.setVisibility(View.GONE);
                        viewHolder.outgoing_layout_bubble.setVisibility(View.VISIBLE);

                        if (heChatMessage.getMessageStatus() == 0) {
                            viewHolder.tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_sent, 0);
                        } else if (heChatMessage.getMessageStatus() == 1) {
                            viewHolder.tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_read, 0);
                        } else {
                            viewHolder.tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_not_sent, 0);
                        }
                        // Html.fromHtml renders tags in the message, and LinkMovementMethod makes
                        // any links in it respond to taps.
                        viewHolder.tvOutgoingMsg.setText(Html.fromHtml(messageObject.getMessage()));
                        viewHolder.tvOutgoingMsg.setMovementMethod(LinkMovementMethod.getInstance());
                        viewHolder.tvOutgoingTime.setText(strTime.toUpperCase());
                    } else {      //MESSAGE SENT BY OTHER
                        viewHolder.incoming_layout_bubble.setVisibility(View.VISIBLE);
                        viewHolder.outgoing_layout_bubble.setVisibility(View.GONE);
                        viewHolder.tvIncomingMsg.setText(Html.fromHtml(messageObject.getMessage()));
                        viewHolder.tvIncomingMsg.setMovementMethod(LinkMovementMethod.getInstance());
                        viewHolder.tvIncomingTime.setText(strTime.toUpperCase());
                        // This is the one-to-one branch, where getIsGroup is not 1, so the name
                        // line is hidden.
                        if (heChatMessage.getIsGroup() == 1) {
                            viewHolder.tvIncomingUserName.setVisibility(View.VISIBLE);
                            viewHolder.tvIncomingUserName.setText(user.getFirstName() + " " + user.getLastName());
                        } else {
                            viewHolder.tvIncomingUserName.setVisibility(View.GONE);
                        }

                    }


                }

            } else {
                viewHolder.incoming_layout_bubble.setVisibility(View.GONE);
                viewHolder.outgoing_layout_bubble.setVisibility(View.GONE);
            }
        }

        // The margin is set on every bind, not only on the last row. A recycled holder that was
        // once the last row would otherwise keep its extra space. For 5 messages, only position 4
        // gets the rlSentHeight margin and the rest get 0.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.rlChatRow.getLayoutParams();
        if (position == (arlstMessages.size() - 1)) {
            params.bottomMargin = ChatActivity.rlSentHeight;
            viewHolder.rlChatRow.setLayoutParams(params);
        } else {
            params.bottomMargin = 0;
            viewHolder.rlChatRow.setLayoutParams(params);
        }

    }


    @Override
    public int getItemCount() {
        return arlstMessages.size();
    }

    /**
     * Finds each row's views once. Each text view gets its style first and then the loaded
     * typeface, so the font set later overrides any typeface the style applies.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View vSeparator;
        RelativeLayout rlMain, rlChatRow;
        TextView tvIncomingMsg, tvOutgoingMsg, tvIncomingTime, tvOutgoingTime, tvChatLog, tvIncomingUserName;
        RoundedImageView ivUser;
        LinearLayout outgoing_layout_bubble, incoming_layout_bubble;

        public MyViewHolder(View itemView) {
            super(itemView);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            tvIncomingMsg = (TextView) itemView.findViewById(R.id.tvIncomingMsg);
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
            rlChatRow = (RelativeLayout) itemView.findViewById(R.id.rlChatRow);

            outgoing_layout_bubble = (LinearLayout) itemView.findViewById(R.id.outgoing_layout_bubble);
            incoming_layout_bubble = (LinearLayout) itemView.findViewById(R.id.incoming_layout_bubble);

        }
    }

}
