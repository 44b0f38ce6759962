/*
 * A paging-library adapter that shows ChatMessageArch items; PagedListAdapter works out list
 * changes with ChatMessageArch.DIFF_CALLBACK. A message with sender type 2 is shown as a plain log
 * line; any other message goes to the sent or the received custom view, depending on whether it
 * came from this user. Taps are passed to the OnItemClickListener unless ChatActivityArch's static
 * multi-select flag is on. Rows whose message is in ChatActivityArch's selected list get a
 * highlight background.
 */
package com.jallerel.chat.adapter;

import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerel.chat.R;
import com.jallerel.chat.arch.ChatActivityArch;
import com.jallerel.chat.customview.ChatMessageReceiverView;
import com.jallerel.chat.customview.ChatMessageSentView;
import com.jallerel.chat.listeners.AdapterLoadListener;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.listeners.OnItemClickListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;

public class ChatArchAdapter extends PagedListAdapter<ChatMessageArch, ChatArchAdapter.MyViewHolder> {

    private Context context;
    private OnItemClickListener onItemClickListener;

    private Typeface tfMessage;
    private LayoutInflater inflater;
    private int currentUserId;
    private AdapterLoadListener adapterLoadListener;

    public ChatArchAdapter(Context context, OnItemClickListener onItemClickListener, AdapterLoadListener adapterLoadListener) {
        // The diff callback lets PagedListAdapter compute item changes between paged lists on a
        // background thread, instead of redrawing every row.
        super(ChatMessageArch.DIFF_CALLBACK);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        tfMessage = HESdkStyleSheet.getRequiredFonts(context,
                "fonts/roboto_light.ttf");
        inflater = LayoutInflater.from(context);
        HEUserData userData = PreferenceHelper.getUserPreferences();
        currentUserId = userData.getId();
        this.adapterLoadListener = adapterLoadListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chat_msg_row_new, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        ChatMessageArch heChatMessage = getCurrentList().get(position);
        // Sender type 2 rows show only the log text. Both message views are hidden, because the
        // holder may have been recycled from a normal message.
        if (heChatMessage.getSenderMessageType() == 2) {
            viewHolder.chatMessageReceiverView.setVisibility(View.GONE);
            viewHolder.chatMessageSentView.setVisibility(View.GONE);
            viewHolder.tvChatLog.setVisibility(View.VISIBLE);
            viewHolder.tvChatLog.setText(heChatMessage.getMessage());
        } else {
            viewHolder.tvChatLog.setVisibility(View.GONE);
            if (heChatMessage.isMsgFromMe()) {
                viewHolder.chatMessageSentView.setVisibility(View.VISIBLE);
                // The custom view fills itself from the message and its position; the other view
                // is hidden so only one bubble shows.
                viewHolder.chatMessageSentView.setMessageData(heChatMessage, position);
                viewHolder.chatMessageReceiverView.setVisibility(View.GONE);
            } else {
                viewHolder.chatMessageReceiverView.setVisibility(View.VISIBLE);
                viewHolder.chatMessageSentView.setVisibility(View.GONE);
                viewHolder.chatMessageReceiverView.setMessageData(heChatMessage, position);
            }
        }



        // The position is read when the tap happens, not captured at bind time, because paging
        // updates can shift items. NO_POSITION means the holder no longer maps to an item, so the
        // tap is ignored.
        viewHolder.chatMessageSentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = viewHolder.getAdapterPosition();
                if (!ChatActivityArch.isMultiSelect && pos != RecyclerView.NO_POSITION)
                    onItemClickListener.onItemClick(pos, getCurrentList().get(pos));
            }
        });

        viewHolder.chatMessageReceiverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = viewHolder.getAdapterPosition();
                if (!ChatActivityArch.isMultiSelect && pos != RecyclerView.NO_POSITION)
                    onItemClickListener.onItemClick(pos, getCurrentList().get(pos));
            }
        });

        // Selection is recomputed on every bind, and both branches below set a background, so a
        // recycled row never keeps an old highlight.
        boolean isPresent = false;
        if (ChatActivityArch.getSelectedList() != null && ChatActivityArch.getSelectedList().size() > 0){
            for (final ChatMessageArch selectedMessage : ChatActivityArch.getSelectedList()){
               // A message counts as selected when either its id or its local database id equals
               // that of a selected entry. The loop keeps scanning after a match, which does not
               // change the result.
               if (selectedMessage.getId().equals(heChatMessage.getId()) || selectedMessage.getLocalDBId().equals(heChatMessage.getLocalDBId())){
                   isPresent = true;
               }
            }
        }

        if (isPresent){
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.message_selection_bg));
        }else {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }


    }

    /**
     * Caches the log line and both custom message views of the row layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private View parentView;
        ChatMessageReceiverView chatMessageReceiverView;
        ChatMessageSentView chatMessageSentView;
        TextView tvChatLog;

        public MyViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;
            tvChatLog = (TextView) parentView.findViewById(R.id.tvChatLog);
            chatMessageReceiverView = (ChatMessageReceiverView) parentView.findViewById(R.id.incoming_layout);
            chatMessageSentView = (ChatMessageSentView) parentView.findViewById(R.id.outgoing_layout);
        }
    }
}
