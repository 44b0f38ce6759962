package com.jallerel.chat.databasenew;

import android.arch.paging.PagedList;
import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.chat.ChatPreferences.ChatPreferenceHelper;
import com.jallerel.chat.R;
import com.jallerel.chat.activity.ChatListActivity;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.chat.arch.ChatActivityArch;
import com.jallerel.chat.model.ChatListMessages;
import com.jallerel.chat.model.ChatMessage;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.ParseException;
import java.util.List;

/**
 * Paged adapter for the chat list; rows are diffed with ChatListMessages.DIFF_CALLBACK and can be
 * narrowed by a name filter.
 */
public class UsersArchAdapter extends PagedListAdapter<ChatListMessages, UsersArchAdapter.MyViewHolder> implements Filterable {
    private Context context;

    private int currentUserId;
    private DisplayImageOptions options;
    private DisplayImageOptions groupOptions;

    private UserFilter userFilter;

    private LayoutInflater inflater;
    Typeface chatUsernameTypeface;
    Typeface chatTimeTypeface;
    Typeface chatTextTypeface;
    Typeface unreadMessageCountTypeface;
    private String todayAtString;
    private String[] firstSplit;

    public UsersArchAdapter(Context context) {
        super(ChatListMessages.DIFF_CALLBACK);

        this.context = context;

        chatUsernameTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        chatTimeTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        chatTextTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        unreadMessageCountTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");

        todayAtString = context.getResources().getString(R.string.today_at);
        // Only the first word of the "today at" text is kept, so a relative time can be matched by
        // its prefix in onBindViewHolder.
        firstSplit = todayAtString.split(" ");

        HEUserData userData = PreferenceHelper.getUserPreferences();
        // The signed-in user's id is read once here and decides later whether a group preview
        // starts with the "you" label or the sender's first name.
        currentUserId = userData.getId();

        // For showing images
        ChatApplication.initImageLoader(context);
        inflater = LayoutInflater.from(context);

        // Images are cached neither in memory nor on disc, and power-of-two subsampling keeps
        // decoded avatars small.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();

        // Group avatars fall back to the default group drawable while loading, for an empty URI
        // and on failure.
        groupOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_group)
                .showImageForEmptyUri(R.drawable.ic_default_group).showImageOnFail(R.drawable.ic_default_group)
                .cacheInMemory(false).cacheOnDisc(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chat_list_row_only_for_chatlist, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        final ChatListMessages chatListModel = getItem(position);
        final ChatMessage chatMessage = chatListModel.getChatDataValue().getMessage();

        // The count badge is hidden whenever the display helper returns an empty string for the
        // count.
        if(TextUtils.isEmpty(Utilities.getCountForDisplay(chatListModel.getChatDataValue().getCount()))){
            viewHolder.tvMessageCount.setVisibility(View.GONE);
        }else {
            viewHolder.tvMessageCount.setVisibility(View.VISIBLE);
            viewHolder.tvMessageCount.setText(Utilities.getCountForDisplay(chatListModel.getChatDataValue().getCount()));
        }

        // Group rows show the room name and the sender's avatar, while direct rows show the other
        // user's name and avatar.
        if (chatMessage.isGroup()) {
            viewHolder.tvUserName.setText(chatMessage.getToUser().getName());
            viewHolder.ivUser.setUser("", chatMessage.getFrom().getProfileImage(), true);

            // A notification is shown as plain text only when it has content, and otherwise falls
            // through to the "sender: text" preview.
            if(chatMessage.isNotification() && !TextUtils.isEmpty(chatMessage.getMessage())){
                viewHolder.tvUserMessage.setText(chatMessage.getMessage());
            }else {
                if (currentUserId == chatMessage.getUser().getUserID()) {
                    viewHolder.tvUserMessage.setText(getSpannableString(chatMessage, context.getString(R.string.you_new) + " ", chatMessage.getMessage()));
                } else {
                    viewHolder.tvUserMessage.setText(getSpannableString(chatMessage, chatMessage.getUser().getFirstName() + ": ", chatMessage.getMessage()));
                }
            }
        } else {
            final String imageUrl = chatMessage.getToUser().profileImageUrlFromID();

            viewHolder.tvUserName.setText(chatMessage.getToUser().getUserName());
            viewHolder.ivUser.setUser(Utilities.getName(chatMessage.getToUser().getFirstName(), chatMessage.getToUser().getLastName()), imageUrl, false);
            viewHolder.tvUserMessage.setText(getSpannableString(chatMessage, "", chatMessage.getMessage()));
        }

        final String sentDate = chatMessage.getSentDate();

        String strTime = null;
        try {
            // If the date cannot be parsed, strTime stays null and the time label keeps whatever
            // text the recycled row last held.
            strTime = Utilities.formatToYesterdayOrToday(context, sentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (strTime != null) {
            // For today only the time is kept, for example "Today at 10:30" becomes "10:30"; for
            // yesterday only the word is shown; any other date keeps the part before the "at"
            // separator.
            if (strTime.contains(firstSplit[0])) {
                viewHolder.tvLastSeen.setText(strTime.replace(todayAtString, ""));
            } else if (strTime.contains(context.getResources().getString(R.string.yesterday))) {
                viewHolder.tvLastSeen.setText(context.getResources().getString(R.string.yesterday));
            } else {
                String[] split = strTime.split(context.getResources().getString(R.string.at));
                viewHolder.tvLastSeen.setText(split[0]);
            }
        }

        viewHolder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room id is stored both in the static field and in chat preferences before
                // the chat screen opens.
                PreferenceHelper.myRoomID = chatMessage.getToUser().getRoomId();
                ChatPreferenceHelper.setMyChatRoomID(context, PreferenceHelper.myRoomID);

                Intent intent = new Intent(context, ChatActivityArch.class);
                intent.putExtra("CHAT_USER", chatMessage.getUser());
                intent.putExtra("LAST_SEEN_DATE", sentDate);
                intent.putExtra("IS_FROM_SEARCH", false);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Joins the prefix and the body. For a deleted message, only the body is italicised, starting
     * after the prefix length; for example "Ann: hi" italicises from index 5.
     */
    private SpannableString getSpannableString(ChatMessage chatMessage, String firstString, String secondString) {
        String finalString;
        if (TextUtils.isEmpty(firstString)) {
            finalString = secondString;
        } else {
            finalString = firstString + secondString;
        }
        SpannableString ss1 = new SpannableString(finalString);
        if (chatMessage.isMessageIsDeleted()) { // if is deleted
            ss1.setSpan(new StyleSpan(Typeface.ITALIC), firstString.length(), finalString.length(), 0);
        }
        return ss1;
    }

    /**
     * Applies the fonts and text styles once per inflated row, so binding only needs to set text
     * and visibility.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlMain;
        TextView tvUserName, tvUserMessage, tvMessageCount, tvLastSeen;
        UserProfileImageView ivUser;
        Context context;
        LinearLayout llTime;
        View vSeparator;

        public MyViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            rlMain = itemView.findViewById(R.id.rlMain);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvUserName.setTypeface(chatUsernameTypeface);
            tvUserName.setTextAppearance(context, R.style.chatUsername);
            tvUserMessage = itemView.findViewById(R.id.tvUserMessage);
            tvUserMessage.setTypeface(chatTextTypeface);
            tvUserMessage.setTextAppearance(context, R.style.chatText);
            tvMessageCount = itemView.findViewById(R.id.tvMessageCount);
            tvMessageCount.setTypeface(unreadMessageCountTypeface);
            tvMessageCount.setTextAppearance(context, R.style.chatUnreadCount);
            tvLastSeen = itemView.findViewById(R.id.tvLastSeen);
            tvLastSeen.setTypeface(chatTimeTypeface);
            tvLastSeen.setTextAppearance(context, R.style.chatTime);
            ivUser = itemView.findViewById(R.id.ivUser);
            llTime = itemView.findViewById(R.id.llTime);
            llTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Filter getFilter() {
        if (userFilter == null) {
            userFilter = new UserFilter(this, getCurrentList());
        }
        return userFilter;
    }

    private class UserFilter extends Filter {

        private final UsersArchAdapter adapter;
        private final List<ChatListMessages> originalList;
        private List<ChatListMessages> filteredList;

        private UserFilter(UsersArchAdapter usersAdapter, PagedList<ChatListMessages> originalList) {
            this.adapter = usersAdapter;
            this.originalList = originalList;
            // filteredList starts as the same object as originalList, so clearing it also empties
            // the source list.
            this.filteredList = this.originalList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            try {
                // Clearing can throw when the list does not allow changes; the exception is logged
                // and filtering goes on.
                filteredList.clear();
            }catch (Exception e){
                e.printStackTrace();
            }

            final FilterResults results = new FilterResults();

            // An empty query restores every row, while any other query keeps rows whose user name
            // contains the lower-cased, trimmed pattern.
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (ChatListMessages messages : originalList) {
                    if(messages.getChatDataValue().getMessage().getUser() != null &&
                            messages.getChatDataValue().getMessage().getUser().getName().toLowerCase().contains(filterPattern)){
                        filteredList.add(messages);
                    }
                }
            }

            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result must be a PagedList, because setList takes only that type.
            adapter.setList((PagedList<ChatListMessages>) results.values);
            try{
                ((ChatListActivity) context).showEmptyView(1);
                // An empty result switches the screen to the empty state with a message; otherwise
                // it returns to the normal state.
                if (getItemCount() == 0) {
                    ((ChatListActivity) context).setConnectivityError("Uh... can't find users with this " +
                            "search criteria. Try something else.");
                    ((ChatListActivity) context).setCurrentViewState(HEBaseConnectivity.VIEW_STATE.EMPTY);
                } else {
                    ((ChatListActivity) context).setCurrentViewState(HEBaseConnectivity.VIEW_STATE.NORMAL);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
