/*
 * Shows a paged list of chat messages in a RecyclerView, giving each message one of eleven row
 * kinds based on three things: whether it is a notification, whether it was sent by the current
 * user, and its type string. getItemViewType picks a type constant. onCreateViewHolder maps that
 * constant through containerLayoutRes to a layout and a nested holder class. onBindViewHolder
 * casts the holder back to that class and calls its bind method. Holders inherit from
 * AdapterViewHolder, mostly through QBMessageViewHolder, and each bind calls up the chain first,
 * so the time, upload progress, media, and then the sender name or status icon are filled in that
 * order. Row clicks go to the ItemTransitionListener unless ChatActivityArch is in multi-select
 * mode, and the row highlight is read from that activity's static selected list.
 */
package com.jallerel.chat.arch;

import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jallerel.chat.R;
import com.jallerel.chat.listeners.AdapterLoadListener;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.listeners.ItemTransitionListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.jallerel.videotrimmer.utils.FileUtils;

/**
 * Holders are typed as AdapterViewHolder so that a subclass can add its own row kinds through
 * onCreateCustomViewHolder and onBindViewCustomHolder.
 */
public class ChatAdapterWithViewType extends PagedListAdapter<ChatMessageArch, ChatAdapterWithViewType.AdapterViewHolder> {

    private static final String TAG = ChatAdapterWithViewType.class.getSimpleName();
    /**
     * Returned for a null placeholder item and for any type string that getItemViewType does not
     * name. It has no case in onCreateViewHolder, so it goes to onCreateCustomViewHolder. The
     * constants 1 to 11 must stay distinct, and each one needs a layout in containerLayoutRes and
     * a matching case in both switch statements.
     */
    protected static final int TYPE_DEFAULT = -1;
    protected static final int TYPE_NOTIFICATION = 1;
    protected static final int TYPE_TEXT_RIGHT = 2;
    protected static final int TYPE_TEXT_LEFT = 3;
    protected static final int TYPE_ATTACH_RIGHT = 4;
    protected static final int TYPE_ATTACH_LEFT = 5;
    protected static final int TYPE_ATTACH_RIGHT_AUDIO = 6;
    protected static final int TYPE_ATTACH_LEFT_AUDIO = 7;
    protected static final int TYPE_ATTACH_RIGHT_VIDEO = 8;
    protected static final int TYPE_ATTACH_LEFT_VIDEO = 9;
    protected static final int TYPE_INTERNAL_SHARE_LEFT = 10;
    protected static final int TYPE_INTERNAL_SHARE_RIGHT = 11;

    /**
     * Reassigned every time a holder is created, so it refers to the most recently created holder,
     * not to the one currently being bound.
     */
    protected AdapterViewHolder qbViewHolder;
    /**
     * Loaded once in the constructor from the font path given there.
     */
    private Typeface tfMessage;
    private Context context;
    private LayoutInflater inflater;
    private ItemTransitionListener onItemClickListener;
    /**
     * Read once from stored preferences at construction. Which side a row appears on is decided by
     * isMsgFromMe, not by this id.
     */
    private int currentUserId;
    private AdapterLoadListener adapterLoadListener;

    /**
     * Maps each view type to its layout resource and is filled by the instance initializer of an
     * anonymous SparseIntArray. A key that is not present returns 0, which is why types outside
     * this table must be created through onCreateCustomViewHolder instead.
     */
    private SparseIntArray containerLayoutRes = new SparseIntArray() {
        {
            put(TYPE_NOTIFICATION, R.layout.list_item_notification);
            put(TYPE_TEXT_RIGHT, R.layout.list_item_text_right);
            put(TYPE_TEXT_LEFT, R.layout.list_item_text_left);
            put(TYPE_ATTACH_RIGHT, R.layout.list_item_attach_right);
            put(TYPE_ATTACH_LEFT, R.layout.list_item_attach_left);
            put(TYPE_ATTACH_RIGHT_AUDIO, R.layout.list_item_attach_right_audio);
            put(TYPE_ATTACH_LEFT_AUDIO, R.layout.list_item_attach_left_audio);
            put(TYPE_ATTACH_RIGHT_VIDEO, R.layout.list_item_attach_right_video);
            put(TYPE_ATTACH_LEFT_VIDEO, R.layout.list_item_attach_left_video);
            // The two internal share types reuse the audio layouts. This is why
            // InternalShareViewHolder looks up the same view ids as AudioBaseViewHolder.
            put(TYPE_INTERNAL_SHARE_RIGHT, R.layout.list_item_attach_right_audio);
            put(TYPE_INTERNAL_SHARE_LEFT, R.layout.list_item_attach_left_audio);
        }
    };


    public ChatAdapterWithViewType(Context context, ItemTransitionListener onItemClickListener, AdapterLoadListener adapterLoadListener) {
        // The diff callback decides which rows change when a new PagedList is submitted.
        super(ChatMessageArch.DIFF_CALLBACK);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        tfMessage = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        inflater = LayoutInflater.from(context);
        // The stored user data must be non-null, because getUserId is called on it straight away.
        HEUserData userData = PreferenceHelper.getUserPreferences();
        currentUserId = userData.getUserId();
        this.adapterLoadListener = adapterLoadListener;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each case builds the holder class that onBindViewHolder later casts to for the same
        // type. A new type needs a case here, an entry in containerLayoutRes and a matching cast
        // below; without all three, the cast fails.
        switch (viewType) {
            case TYPE_NOTIFICATION:
                qbViewHolder = new NotificationViewHolder(inflater.inflate(containerLayoutRes.get(viewType), parent, false));
                return qbViewHolder;
            case TYPE_TEXT_RIGHT:
                qbViewHolder = new TextBaseViewHolderRight(inflater.inflate(containerLayoutRes.get(viewType), parent, false));
                return qbViewHolder;
            case TYPE_TEXT_LEFT:
                qbViewHolder = new TextBaseViewHolderLeft(inflater.inflate(containerLayoutRes.get(viewType), parent, false));
                return qbViewHolder;
            case TYPE_ATTACH_RIGHT:
                qbViewHolder = new ImageBaseViewHolderRight(inflater.inflate(containerLayoutRes.get(viewType), parent, false));
                return qbViewHolder;
            case TYPE_ATTACH_LEFT:
                qbViewHolder = new ImageBaseViewHolderLeft(inflater.inflate(containerLayoutRes.get(viewType), parent, false));
                return qbViewHolder;
            case TYPE_ATTACH_RIGHT_AUDIO:
                qbViewHolder = new AudioBaseViewHolderRight(inflater.inflate(containerLayoutRes.get(viewType), parent, false));
                return qbViewHolder;
            case TYPE_ATTACH_LEFT_AUDIO:
                qbViewHolder = new AudioBaseViewHolderLeft(inflater.inflate(containerLayoutRes.get(viewType), parent, false));
                return qbViewHolder;
            case TYPE_ATTACH_RIGHT_VIDEO:
                qbViewHolder = new VideoBaseViewHolderRight(inflater.inflate(containerLayoutRes.get(viewType), parent, false));
                return qbViewHolder;
            case TYPE_ATTACH_LEFT_VIDEO:
                qbViewHolder = new VideoBaseViewHolderLeft(inflater.inflate(containerLayoutRes.get(viewType), parent, false));
                return qbViewHolder;
            case TYPE_INTERNAL_SHARE_LEFT:
                qbViewHolder = new InternalShareViewHolderLeft(inflater.inflate(containerLayoutRes.get(viewType), parent, false));
                return qbViewHolder;
            case TYPE_INTERNAL_SHARE_RIGHT:
                qbViewHolder = new InternalShareViewHolderRight(inflater.inflate(containerLayoutRes.get(viewType), parent, false));
                return qbViewHolder;
        }
        // Reached for TYPE_DEFAULT and for any type a subclass adds.
        Log.d(TAG, "onCreateViewHolder case default");
        return onCreateCustomViewHolder(parent, viewType);
    }

    /**
     * The base version only logs and returns null. A subclass must override it for every type its
     * getItemViewType can return outside 1 to 11, including TYPE_DEFAULT whenever placeholders or
     * unknown type strings can occur.
     */
    protected AdapterViewHolder onCreateCustomViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, "You must create ViewHolder by your own");
        return null;
    }

    @Override
    public void onBindViewHolder(final AdapterViewHolder holder, final int position) {
        // Can be null for a placeholder item. Most bind methods check for null before reading the
        // message.
        final ChatMessageArch chatMessage = getItem(position);
        // Uses the same classification as at creation time, so the cast below matches the holder
        // that was created for this position.
        int valueType = getItemViewType(position);
        switch (valueType) {
            case TYPE_NOTIFICATION:
                ((NotificationViewHolder) holder).onBindViewAttachNotificationHolder(chatMessage, position);
                break;
            case TYPE_TEXT_RIGHT:
                ((TextBaseViewHolderRight) holder).onBindViewAttachTextBaserRight(chatMessage, position);
                break;
            case TYPE_TEXT_LEFT:
                ((TextBaseViewHolderLeft) holder).onBindViewAttachTextBaserLeft(chatMessage, position);
                break;
            case TYPE_ATTACH_RIGHT:
                Log.i(TAG, "onBindViewHolder TYPE_ATTACH_RIGHT");
                ((ImageBaseViewHolderRight) holder).onBindViewAttachImageBaseRight(chatMessage, position);
                break;
            case TYPE_ATTACH_LEFT:
                Log.i(TAG, "onBindViewHolder TYPE_ATTACH_LEFT");
                ((ImageBaseViewHolderLeft) holder).onBindViewAttachImageBaseLeft(chatMessage, position);
                break;
            case TYPE_ATTACH_RIGHT_AUDIO:
                Log.i(TAG, "onBindViewHolder TYPE_ATTACH_RIGHT_AUDIO");
                ((AudioBaseViewHolderRight) holder).onBindViewAttachTextBaserRight(chatMessage, position);
                break;
            case TYPE_ATTACH_LEFT_AUDIO:
                Log.i(TAG, "onBindViewHolder TYPE_ATTACH_LEFT_AUDIO");
                ((AudioBaseViewHolderLeft) holder).onBindViewAttachTextBaserLeft(chatMessage, position);
                break;
            case TYPE_ATTACH_RIGHT_VIDEO:
                Log.i(TAG, "onBindViewHolder TYPE_ATTACH_RIGHT_VIDEO");
                ((VideoBaseViewHolderRight) holder).onBindViewAttachImageBaseRight(chatMessage, position);
                break;
            case TYPE_ATTACH_LEFT_VIDEO:
                Log.i(TAG, "onBindViewHolder TYPE_ATTACH_LEFT_VIDEO");
                ((VideoBaseViewHolderLeft) holder).onBindViewAttachImageBaseLeft(chatMessage, position);
                break;
            case TYPE_INTERNAL_SHARE_LEFT:
                Log.i(TAG, "onBindViewHolder TYPE_ATTACH_LEFT_VIDEO");
                ((InternalShareViewHolderLeft) holder).onBindViewAttachTextBaserLeft(chatMessage, position);
                break;
            case TYPE_INTERNAL_SHARE_RIGHT:
                Log.i(TAG, "onBindViewHolder TYPE_ATTACH_RIGHT_VIDEO");
                ((InternalShareViewHolderRight) holder).onBindViewAttachTextBaserRight(chatMessage, position);
                break;
            // Covers TYPE_DEFAULT and subclass types, whose holders came from
            // onCreateCustomViewHolder.
            default:
                onBindViewCustomHolder(holder, chatMessage, position);
                Log.i(TAG, "onBindViewHolder TYPE_ATTACHMENT_CUSTOM");
                break;
        }

        // A new listener is set on every bind and captures this message and position, so a
        // recycled row reports the message it currently shows rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are not forwarded while the multi-select flag is set.
                if (!ChatActivityArch.isMultiSelect) {
                    // This is a case-sensitive comparison, and getType must be non-null. For
                    // "video" and "image" the holder is an ImageBaseViewHolder subclass, so the
                    // listener receives the preview image view and the bubble view.
                    if (chatMessage.getType().equals("video") || chatMessage.getType().equals("image")) {
                        onItemClickListener.onItemClick(position, chatMessage, ((ImageBaseViewHolder) holder).msg_image_attach, ((QBMessageViewHolder)holder).msg_bubble_background);
                    } else {
                        // Every other type passes null for both views.
                        onItemClickListener.onItemClick(position, chatMessage, null, null);
                    }
                }
            }
        });

        // Highlight the row when the message is in the multi-select list (matched by server id or local id)
        ChatMessageArch heChatMessage = getCurrentList().get(position);
        // A row counts as selected when any selected entry has the same server id or the same
        // local id. For example, a selected entry with id "a" and local id "5" highlights a row
        // with id "b" and local id "5". The loop does not stop early, but one match is enough to
        // set the flag.
        boolean isPresent = false;

        // A null or empty selected list leaves the flag false, so no row is highlighted.
        if(ChatActivityArch.getSelectedList() != null && ChatActivityArch.getSelectedList().size() > 0){
            for(ChatMessageArch heChatMessageById : ChatActivityArch.getSelectedList()){
                if(!heChatMessageById.getId().equals(heChatMessage.getId())
                        && !heChatMessageById.getLocalDBId().equals(heChatMessage.getLocalDBId())){
                    continue;
                }
                isPresent = true;
            }
        }

        // Both branches set a colour because rows are recycled. Without the white branch, a
        // recycled row that was once selected would keep the highlight.
        if(isPresent){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.message_selection_bg));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
        }
    }

    /**
     * Does nothing by default. Subclasses bind their own row kinds here.
     */
    protected void onBindViewCustomHolder(AdapterViewHolder holder, ChatMessageArch chatMessage, int position) {
    }

    @Override
    public int getItemCount() {
        // Returns 0 before the first list is submitted, while the current list is still null.
        return getCurrentList() != null ? getCurrentList().size() : 0;
    }

    @Override
    public ChatMessageArch getItem(int position) {
        // Goes through PagedListAdapter's getItem so that further pages load around the position.
        // With a placeholder-enabled PagedList this can be null, and getItemViewType
        // handles that case.
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Classification runs in a fixed order: notification first, then the sender side, then the
        // type string compared without regard to case.
        ChatMessageArch chatMessage = getItem(position);
        if (chatMessage != null) {
            // A notification gets the centred row whatever its sender.
            if (chatMessage.isNotification()) {
                return TYPE_NOTIFICATION;
            } else if(chatMessage.isMsgFromMe()) {
                // getType must be non-null for every message that is not a notification.
                if(chatMessage.getType().equalsIgnoreCase("text")) {
                    return TYPE_TEXT_RIGHT;
                } else if(chatMessage.getType().equalsIgnoreCase("image")) {
                    return TYPE_ATTACH_RIGHT;
                } else if(chatMessage.getType().equalsIgnoreCase("video")) {
                    return TYPE_ATTACH_RIGHT_VIDEO;
                } else if(chatMessage.getType().equalsIgnoreCase("audio") || chatMessage.getType().equalsIgnoreCase("document")) {
                    return TYPE_ATTACH_RIGHT_AUDIO;
                } else if(chatMessage.getType().equalsIgnoreCase("content") || chatMessage.getType().equalsIgnoreCase("interaction")
                        || chatMessage.getType().equalsIgnoreCase("profile") || chatMessage.getType().equalsIgnoreCase("socialfeed")) {
                    // "content", "interaction", "profile" and "socialfeed" all produce the share
                    // row. For example, a "Profile" message from someone else returns 10, which
                    // inflates the left audio layout.
                    return TYPE_INTERNAL_SHARE_RIGHT;
                }
            }else {
                if(chatMessage.getType().equalsIgnoreCase("text")) {
                    return TYPE_TEXT_LEFT;
                } else if(chatMessage.getType().equalsIgnoreCase("image")) {
                    return TYPE_ATTACH_LEFT;
                } else if(chatMessage.getType().equalsIgnoreCase("video")) {
                    return TYPE_ATTACH_LEFT_VIDEO;
                } else if(chatMessage.getType().equalsIgnoreCase("audio") || chatMessage.getType().equalsIgnoreCase("document")) {
                    return TYPE_ATTACH_LEFT_AUDIO;
                } else if(chatMessage.getType().equalsIgnoreCase("content") || chatMessage.getType().equalsIgnoreCase("interaction")
                        || chatMessage.getType().equalsIgnoreCase("profile") || chatMessage.getType().equalsIgnoreCase("socialfeed")) {
                    return TYPE_INTERNAL_SHARE_LEFT;
                }
            }
        }
        // Also reached for a message from either side whose type string matches none of the
        // branches above.
        return TYPE_DEFAULT;
    }

    /**
     * Adapter-level copy of the name logic. The nested holders resolve setUserName to the copy
     * they inherit from AdapterViewHolder.
     */
    protected void setUserName(TextView tvIncomingUserName, ChatMessageArch chatMessage){
        if(chatMessage != null && chatMessage.isGroup()) {
            // Shown first, then hidden again below if the group message carries no user.
            tvIncomingUserName.setVisibility(View.VISIBLE);
            ChatSearchUser chatUser = chatMessage.getUser();
            if(chatUser != null) {
                tvIncomingUserName.setVisibility(View.VISIBLE);
                tvIncomingUserName.setText(chatUser.getFirstName() + " "+chatUser.getLastName());
            } else {
                tvIncomingUserName.setVisibility(View.GONE);
            }
        } else {
            tvIncomingUserName.setVisibility(View.GONE);
        }
    }


    /**
     * Row for outgoing text, showing the message and its delivery status icon.
     */
    protected static class TextBaseViewHolderRight extends QBMessageViewHolder {

        protected TextView tvMessage;
        protected ImageView msg_signs_attach;

        public TextBaseViewHolderRight(View itemView) {
            super(itemView);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            msg_signs_attach = (ImageView) itemView.findViewById(R.id.msg_signs_attach);
        }

        /**
         * Binds the time through QBMessageViewHolder first, then the text, then the status icon.
         */
        protected void onBindViewAttachTextBaserRight(ChatMessageArch chatMessage, int position){
            super.onBindView(chatMessage, position);

            if(chatMessage != null) {
                String message = chatMessage.getMessage();
                // Text is written only when the message is non-empty and its type is "text";
                // otherwise tvMessage keeps whatever it held before.
                if(!TextUtils.isEmpty(message) && chatMessage.getType().equalsIgnoreCase("text")) {
                    tvMessage.setText(chatMessage.getMessage());
                }
                setMessageStatus(msg_signs_attach,chatMessage);
            }
        }
    }

    /**
     * Row for incoming text, with a sender name that is used in group chats.
     */
    protected static class TextBaseViewHolderLeft extends QBMessageViewHolder {

        protected TextView tvMessage;
        protected TextView tvIncomingUserName;

        public TextBaseViewHolderLeft(View itemView) {
            super(itemView);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            tvIncomingUserName = (TextView) itemView.findViewById(R.id.tvIncomingUserName);
        }

        protected void onBindViewAttachTextBaserLeft(ChatMessageArch chatMessage, int position){
            super.onBindView(chatMessage, position);

            if(chatMessage != null) {
                String message = chatMessage.getMessage();
                if(!TextUtils.isEmpty(message) && chatMessage.getType().equalsIgnoreCase("text")) {
                    tvMessage.setText(chatMessage.getMessage());
                }
                setUserName(tvIncomingUserName, chatMessage);
            }
        }
    }

    /**
     * Outgoing share row, which adds the status icon to the shared share-row binding.
     */
    protected static class InternalShareViewHolderRight extends InternalShareViewHolder {

        protected ImageView msg_signs_attach;

        public InternalShareViewHolderRight(View itemView) {
            super(itemView);
            msg_signs_attach = (ImageView) itemView.findViewById(R.id.msg_signs_attach);
        }

        /**
         * Binds progress, time, icon and label through the parent, then the status icon.
         */
        protected void onBindViewAttachTextBaserRight(ChatMessageArch chatMessage, int position){
            super.onBindViewAttachAudioBase(chatMessage, position);
            if (chatMessage != null){
                setMessageStatus(msg_signs_attach, chatMessage);
            }
        }
    }

    /**
     * Incoming share row, which adds the sender name to the shared share-row binding.
     */
    protected static class InternalShareViewHolderLeft extends InternalShareViewHolder {

        protected TextView tvIncomingUserName;

        public InternalShareViewHolderLeft(View itemView) {
            super(itemView);
            tvIncomingUserName = (TextView) itemView.findViewById(R.id.tvIncomingUserName);
        }

        protected void onBindViewAttachTextBaserLeft(ChatMessageArch chatMessage, int position){
            super.onBindViewAttachAudioBase(chatMessage, position);
            if (chatMessage != null) {
                setUserName(tvIncomingUserName, chatMessage);
            }
        }
    }

    /**
     * Base for share rows. It reuses the audio layout's icon and file-path views to show a type
     * icon and a caption label.
     */
    protected static abstract class InternalShareViewHolder extends ImageBaseAttachViewHolder {

        protected TextView msg_attach_duration;
        protected TextView msg_attach_file_path;
        protected ImageView msg_audio_play_icon;

        public InternalShareViewHolder(View itemView) {
            super(itemView);
            msg_attach_duration = (TextView) itemView.findViewById(R.id.msg_attach_duration);
            msg_attach_file_path = (TextView) itemView.findViewById(R.id.msg_attach_file_path);
            msg_audio_play_icon = (ImageView) itemView.findViewById(R.id.msg_audio_play_icon);
        }

        /**
         * Binds upload progress and time through the parent first, then sets the icon and label.
         */
        protected void onBindViewAttachAudioBase(ChatMessageArch chatMessage, int position){
            super.onBindImageBaseAttachViewHolder(chatMessage, position);
            if(chatMessage != null) {
                if (chatMessage.getType() != null) {
                    // A Java string switch matches exact text, unlike the case-insensitive check
                    // in getItemViewType. A message typed "Content" still gets this row, but the
                    // icon keeps whatever it showed before.
                    switch (chatMessage.getType()) {
                        case "content":
                            msg_audio_play_icon.setImageResource(R.drawable.ic_content_ns);
                            break;
                        case "interaction":
                            msg_audio_play_icon.setImageResource(R.drawable.ic_interaction_ns);
                            break;
                        case "socialfeed":
                            msg_audio_play_icon.setImageResource(R.drawable.ic_social_feed_ns);
                            break;
                        case "profile":
                            msg_audio_play_icon.setImageResource(R.drawable.ic_user_feed_ns);
                            break;
                    }
                }

                // The attachment caption is used as the row's label. Without a caption, the label
                // text is left as it was.
                if (chatMessage.getAttachment() != null && !TextUtils.isEmpty(chatMessage.getAttachment().getCaption())) {
                    msg_attach_file_path.setText(chatMessage.getAttachment().getCaption());
                }
            }
        }

    }

    /**
     * Outgoing audio or document row, which adds the status icon.
     */
    protected static class AudioBaseViewHolderRight extends AudioBaseViewHolder {

        protected ImageView msg_signs_attach;

        public AudioBaseViewHolderRight(View itemView) {
            super(itemView);
            msg_signs_attach = (ImageView) itemView.findViewById(R.id.msg_signs_attach);
        }

        protected void onBindViewAttachTextBaserRight(ChatMessageArch chatMessage, int position){
            super.onBindViewAttachAudioBase(chatMessage, position);
            if (chatMessage != null){
                setMessageStatus(msg_signs_attach, chatMessage);
            }
        }
    }

    /**
     * Incoming audio or document row, which adds the sender name.
     */
    protected static class AudioBaseViewHolderLeft extends AudioBaseViewHolder {

        protected TextView tvIncomingUserName;

        public AudioBaseViewHolderLeft(View itemView) {
            super(itemView);
            tvIncomingUserName = (TextView) itemView.findViewById(R.id.tvIncomingUserName);
        }

        protected void onBindViewAttachTextBaserLeft(ChatMessageArch chatMessage, int position){
            super.onBindViewAttachAudioBase(chatMessage, position);
            if (chatMessage != null) {
                setUserName(tvIncomingUserName, chatMessage);
            }
        }
    }

    /**
     * Base for audio and document rows. It shows a type icon and the file name taken from the
     * attachment URL.
     */
    protected static abstract class AudioBaseViewHolder extends ImageBaseAttachViewHolder {

        protected TextView msg_attach_duration;
        protected TextView msg_attach_file_path;
        protected ImageView msg_audio_play_icon;

        public AudioBaseViewHolder(View itemView) {
            super(itemView);
            msg_attach_duration = (TextView) itemView.findViewById(R.id.msg_attach_duration);
            msg_attach_file_path = (TextView) itemView.findViewById(R.id.msg_attach_file_path);
            msg_audio_play_icon = (ImageView) itemView.findViewById(R.id.msg_audio_play_icon);
        }

        /**
         * Binds upload progress and time through the parent first, then sets the icon and file
         * name.
         */
        protected void onBindViewAttachAudioBase(ChatMessageArch chatMessage, int position){
            super.onBindImageBaseAttachViewHolder(chatMessage, position);
            if (chatMessage != null) {
                // "document" shows the album_raw icon and "audio" shows the chat_audio icon. Any
                // other type hides the icon.
                if (chatMessage.getType().equalsIgnoreCase("audio") || chatMessage.getType().equalsIgnoreCase("document")) {

                    if (chatMessage.getType().equalsIgnoreCase("document")) {
                        msg_audio_play_icon.setImageResource(R.drawable.album_raw);
                    } else {
                        msg_audio_play_icon.setImageResource(R.drawable.chat_audio);
                    }
                    msg_audio_play_icon.setVisibility(View.VISIBLE);
                } else {
                    msg_audio_play_icon.setVisibility(View.GONE);
                }

                // Only changes the file-name view for audio and document messages.
                setFilePath(msg_attach_file_path, chatMessage);
            }

        }

    }

    /**
     * Outgoing video row. It uses the outgoing image binding and adds the play badge.
     */
    protected static class VideoBaseViewHolderRight extends ImageBaseViewHolderRight {

        protected TextView msg_attach_duration;

        public VideoBaseViewHolderRight(View itemView) {
            super(itemView);
            msg_attach_duration = (TextView) itemView.findViewById(R.id.msg_attach_duration);
        }

        @Override
        protected void onBindViewAttachImageBaseRight(ChatMessageArch chatMessage, int position){
            // The parent binds the image, badge and status icon. The badge step is then repeated
            // with the same message, so it ends in the same state as the parent left it.
            super.onBindViewAttachImageBaseRight(chatMessage, position);
            if (chatMessage != null) {
                setPlayIcon(msg_video_play_icon, chatMessage);
            }
        }

    }

    /**
     * Incoming video row. It uses the shared image binding and adds the play badge and sender
     * name.
     */
    protected static class VideoBaseViewHolderLeft extends ImageBaseViewHolderLeft {

        protected TextView msg_attach_duration;
        protected TextView tvIncomingUserName;

        public VideoBaseViewHolderLeft(View itemView) {
            super(itemView);
            msg_attach_duration = (TextView) itemView.findViewById(R.id.msg_attach_duration);
            tvIncomingUserName = (TextView) itemView.findViewById(R.id.tvIncomingUserName);
        }

        @Override
        protected void onBindViewAttachImageBaseLeft(ChatMessageArch chatMessage, int position){
            // Calls the shared image binding directly rather than ImageBaseViewHolderLeft's
            // override, and then sets the sender name itself, so the name is set only once. For a
            // null message the name is hidden.
            super.onBindViewAttachImageBase(chatMessage, position);
            if (chatMessage != null) {
                setPlayIcon(msg_video_play_icon, chatMessage);
            }
            setUserName(tvIncomingUserName, chatMessage);
        }
    }

    /**
     * Incoming image row, which adds the sender name.
     */
    protected static class ImageBaseViewHolderLeft extends ImageBaseViewHolder {
        protected TextView tvIncomingUserName;

        public ImageBaseViewHolderLeft(View itemView) {
            super(itemView);
            tvIncomingUserName = (TextView) itemView.findViewById(R.id.tvIncomingUserName);
        }

        /**
         * The image binding runs first, then the name. setUserName hides the name for a null or
         * non-group message.
         */
        protected void onBindViewAttachImageBaseLeft(ChatMessageArch chatMessage, int position){
            super.onBindViewAttachImageBase(chatMessage, position);
            setUserName(tvIncomingUserName, chatMessage);
        }
    }

    /**
     * Outgoing image row, which adds the delivery status icon.
     */
    protected static class ImageBaseViewHolderRight extends ImageBaseViewHolder {

        protected ImageView msg_signs_attach;

        public ImageBaseViewHolderRight(View itemView) {
            super(itemView);
            msg_signs_attach = (ImageView) itemView.findViewById(R.id.msg_signs_attach);
        }

        /**
         * The message must be non-null, because setMessageStatus reads its status without a check.
         */
        protected void onBindViewAttachImageBaseRight(ChatMessageArch chatMessage, int position){
            super.onBindViewAttachImageBase(chatMessage, position);
            setMessageStatus(msg_signs_attach, chatMessage);
        }
    }

    /**
     * Base for image and video rows. The click handler in onBindViewHolder casts to this class to
     * reach msg_image_attach.
     */
    protected static abstract class ImageBaseViewHolder extends ImageBaseAttachViewHolder  {

        protected ImageView msg_image_attach;
        protected ImageView msg_video_play_icon;
        protected TextView mTxtCaption;

        public ImageBaseViewHolder(View itemView) {
            super(itemView);
            msg_image_attach = (ImageView) itemView.findViewById(R.id.msg_image_attach);
            msg_video_play_icon = (ImageView) itemView.findViewById(R.id.msg_video_play_icon);
            mTxtCaption = (TextView)itemView.findViewById(R.id.mTxtCaption);
        }

        /**
         * Runs in this order: progress and time from the parents, then the badge, image and
         * caption. The badge and caption are then raised above the image so that the loaded
         * picture does not cover them.
         */
        protected void onBindViewAttachImageBase(ChatMessageArch chatMessage, int position){
            super.onBindImageBaseAttachViewHolder(chatMessage, position);

            setPlayIcon(msg_video_play_icon, chatMessage);
            setImage(msg_image_attach, chatMessage);
            setCaption(mTxtCaption, chatMessage);
            msg_video_play_icon.bringToFront();
            mTxtCaption.bringToFront();
        }
    }

    /**
     * Base for every row with an attachment, adding the upload progress bar.
     */
    protected static abstract class ImageBaseAttachViewHolder extends QBMessageViewHolder {

        protected ProgressBar msg_progressbar_attach;

        public ImageBaseAttachViewHolder(View itemView) {
            super(itemView);
            msg_progressbar_attach = (ProgressBar) itemView.findViewById(R.id.msg_progressbar_attach);
        }

        /**
         * The message must be non-null here, because getAttachment is called without a check.
         */
        protected void onBindImageBaseAttachViewHolder(ChatMessageArch chatMessage, int position){
            super.onBindView(chatMessage, position);
            if (chatMessage.getAttachment() != null) {
                // While uploading, the bar is shown, raised above its siblings, and set to the
                // attachment's uploaded percentage.
                if (chatMessage.getAttachment().isUploading()) {
                    msg_progressbar_attach.setVisibility(View.VISIBLE);
                    msg_progressbar_attach.bringToFront();

                    msg_progressbar_attach.setProgress(chatMessage.getAttachment().getUploadedPercentage());

                } else {
                    // Hidden in both cases where no upload is running, so a recycled row does not
                    // keep a bar from another message.
                    msg_progressbar_attach.setVisibility(View.GONE);
                }
            } else {
                msg_progressbar_attach.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Base for bubble rows. It holds the name layout, the bubble background that the click handler
     * passes on, and the time label.
     */
    protected static abstract class QBMessageViewHolder extends AdapterViewHolder {

        protected LinearLayout mNameLayout;
        protected RelativeLayout msg_bubble_background;
        protected TextView msg_text_time_attach;
        public QBMessageViewHolder(View itemView) {
            super(itemView);
            mNameLayout = (LinearLayout) itemView.findViewById(R.id.mNameLayout);
            msg_bubble_background = (RelativeLayout) itemView.findViewById(R.id.msg_bubble_background);
            msg_text_time_attach = (TextView) itemView.findViewById(R.id.msg_text_time_attach);
        }

        /**
         * Calls the empty onBindViews hook, then fills the time label only when a sent date is
         * present.
         */
        protected void onBindView(ChatMessageArch chatMessage, int position){
            super.onBindViews();
            if(chatMessage != null){
                if(!TextUtils.isEmpty(chatMessage.getSentDate())) {
                    // Converts the sent date from the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' to a
                    // 12-hour hh:mm aa time and upper-cases it, so a marker such as "pm" shows as
                    // "PM". An empty date leaves the label as it was.
                    String strTime = Utilities.getDateInUTFFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", chatMessage.getSentDate());
                    msg_text_time_attach.setText(""+strTime.toUpperCase());

                }
            }
        }
    }

    /**
     * Centred row for notification messages, showing only their text.
     */
    protected static class NotificationViewHolder extends AdapterViewHolder {

        protected TextView tvChatLog;
        public NotificationViewHolder(View itemView) {
            super(itemView);
            tvChatLog = (TextView) itemView.findViewById(R.id.tvChatLog);
        }

        protected void onBindViewAttachNotificationHolder(ChatMessageArch chatMessage, int position){
            super.onBindViews();

            // The text is shown only for a non-null notification message; in every other case the
            // view is hidden.
            if(chatMessage != null && chatMessage.isNotification()) {
                tvChatLog.setText(chatMessage.getMessage());
                tvChatLog.setVisibility(View.VISIBLE);
            }else{
                tvChatLog.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Root holder for every row kind, giving all holders the bind hook and the name helper.
     */
    protected static abstract class AdapterViewHolder extends RecyclerView.ViewHolder {
        public AdapterViewHolder(View itemView) {
            super(itemView);
        }

       /**
        * An empty hook that the bind methods call before they fill their views.
        */
       public void onBindViews(){

       }

       /**
        * For a group message that has a user, the name is shown as the first name and last name
        * joined by one space. A group message with no user, a non-group message, or a null message
        * hides it.
        */
       protected void setUserName(TextView tvIncomingUserName, ChatMessageArch chatMessage){
           if(chatMessage != null && chatMessage.isGroup()) {
               tvIncomingUserName.setVisibility(View.VISIBLE);
               ChatSearchUser chatUser = chatMessage.getUser();
               if(chatUser != null) {
                   tvIncomingUserName.setVisibility(View.VISIBLE);
                   tvIncomingUserName.setText(chatUser.getFirstName() + " "+chatUser.getLastName());
               } else {
                   tvIncomingUserName.setVisibility(View.GONE);
               }
           } else {
               tvIncomingUserName.setVisibility(View.GONE);
           }
       }
    }

    /**
     * Maps a status code to an icon: 0 gives message_sent, 1 gives message_read, and any other
     * value, such as 2 or -1, gives message_not_sent.
     */
    public static int getMessageReadStatus(int status) {
        int statusIconRes;
        if (status == 0) {
            statusIconRes = R.drawable.message_sent;
        } else if (status == 1) {
            statusIconRes = R.drawable.message_read;
        } else {
            statusIconRes = R.drawable.message_not_sent;
        }
        return statusIconRes;
    }

    /**
     * Shows and raises the caption when the attachment has a non-empty caption; otherwise the
     * caption is hidden.
     */
    public static void setCaption(TextView txtCaptionView, ChatMessageArch chatMessageArch) {
        if (chatMessageArch != null && chatMessageArch.getAttachment() != null && !TextUtils.isEmpty(chatMessageArch.getAttachment().getCaption())) {
            txtCaptionView.setVisibility(View.VISIBLE);
            txtCaptionView.bringToFront();
            txtCaptionView.setText(chatMessageArch.getAttachment().getCaption());
        } else {
            txtCaptionView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on audio and document messages; for every other type the view is left as it is.
     * With a non-empty URL it shows the file name that FileUtils takes from that URL, and
     * otherwise it hides the view.
     */
    public static void setFilePath(TextView fileNameView, ChatMessageArch chatMessageArch) {
        if(chatMessageArch != null && (chatMessageArch.getType().equalsIgnoreCase("audio") || chatMessageArch.getType().equalsIgnoreCase("document"))) {

            if (chatMessageArch != null && chatMessageArch.getAttachment() != null && !TextUtils.isEmpty(chatMessageArch.getAttachment().getUrl())) {
                fileNameView.setVisibility(View.VISIBLE);
                fileNameView.bringToFront();
                fileNameView.setText(FileUtils.getFileNameFromURL(chatMessageArch.getAttachment().getUrl()));
            } else {
                fileNameView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the same rules as setFilePath, but shows the extension that Utilities takes from the
     * attachment URL.
     */
    public static void setFileExtension(TextView fileExtensionView, ChatMessageArch chatMessageArch) {
        if(chatMessageArch != null && (chatMessageArch.getType().equalsIgnoreCase("audio") || chatMessageArch.getType().equalsIgnoreCase("document"))) {

            if (chatMessageArch != null && chatMessageArch.getAttachment() != null && !TextUtils.isEmpty(chatMessageArch.getAttachment().getUrl())) {
                fileExtensionView.setVisibility(View.VISIBLE);
                fileExtensionView.bringToFront();
                fileExtensionView.setText(Utilities.getExtentionFromPath(chatMessageArch.getAttachment().getUrl()));
            } else {
                fileExtensionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The message must be non-null. The icon comes from getMessageReadStatus applied to its
     * status.
     */
    public static void setMessageStatus(ImageView messageStatusView, ChatMessageArch chatMessageArch){
        messageStatusView.setImageResource(getMessageReadStatus(chatMessageArch.getStatus()));
    }

    /**
     * Text and audio never show a badge, nor does a message with no attachment. Otherwise the
     * attachment needs a URL.
     */
    public static void setPlayIcon(ImageView playIcon, ChatMessageArch chatMessage){

        // A null message leaves the badge untouched. For any other message, getType must be
        // non-null.
        if (chatMessage != null) {
            String extension;
            if (chatMessage.getType().equalsIgnoreCase("text") || chatMessage.getType().equalsIgnoreCase("audio")) {
                playIcon.setVisibility(View.GONE);
            } else if (chatMessage.getAttachment() == null) {
                playIcon.setVisibility(View.GONE);
            } else {
                if (!chatMessage.getAttachment().getUrl().contains("http") && !chatMessage.getAttachment().getUrl().contains("https")) {
                    extension = Utilities.getExtentionFromPath("file:///" + chatMessage.getAttachment().getPreviewImage());
                } else {
                    extension = Utilities.getExtentionFromPath(chatMessage.getAttachment().getUrl());
                    chatMessage.getAttachment().getPreviewImage();
                }
                // The badge shows for video and for any gif, and the gif icon wins even on a video
                // whose extension is gif. An image with extension "jpg" hides the badge.
                if (chatMessage.getType().equalsIgnoreCase("video") || extension.equalsIgnoreCase("gif")) {
                    playIcon.setVisibility(View.VISIBLE);
                    playIcon.bringToFront();
                    if (extension.equalsIgnoreCase("gif")) {
                        playIcon.setImageResource(R.drawable.gif_icon);
                    } else {
                        playIcon.setImageResource(R.drawable.content_play);
                    }
                } else {
                    playIcon.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Loads a preview only for image or video messages that have a preview path. Every other case
     * leaves the ImageView as it was.
     */
    public static void setImage(ImageView imageView, ChatMessageArch chatMessage){

        if(chatMessage != null) {

            if ((chatMessage.getType().equalsIgnoreCase("image") || chatMessage.getType().equalsIgnoreCase("video")) && chatMessage.getAttachment() != null && chatMessage.getAttachment().getPreviewImage() != null) {
                String imageUrl = null;
                if(!chatMessage.getAttachment().getPreviewImage().contains("http") && !chatMessage.getAttachment().getPreviewImage().contains("https")) {
                    imageUrl = "file://"+chatMessage.getAttachment().getPreviewImage();
                } else {
                    imageUrl = chatMessage.getAttachment().getPreviewImage();
                }

                loadImage(imageUrl,imageView);
            }
        }
    }

    /**
     * Skips empty URLs, which leaves any earlier image in the view.
     */
    private static void loadImage(String contentUrl,ImageView imgViewCardUrl) {

        if (!TextUtils.isEmpty(contentUrl)) {
            // Uses the application context so the request is not tied to the activity. It shows
            // the placeholder while loading, skips the disk cache, and loads a tenth-size
            // thumbnail first.
            Glide.with(imgViewCardUrl.getContext().getApplicationContext()).load(contentUrl).placeholder(R.drawable.content_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).thumbnail(0.1f).into(imgViewCardUrl);
        }
    }
}
