package com.jallerel.chat.databasenew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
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
import com.jallerel.chat.model.ChatListModel;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Custom adapter use for displaying chat list.
 *
 *
 */
public class UsersAdapterNew extends RecyclerView.Adapter<UsersAdapterNew.MyViewHolder> implements Filterable {

    /**
     * Also used to start ChatActivityNew and to reach ChatListActivity after filtering.
     */
    private Context             context;
    private LayoutInflater inflater;

    /**
     * This is the caller's own list, not a copy. Both add() and filtering change it directly.
     */
    private ArrayList<ChatListModel> arlstMessages;

    private DisplayImageOptions options;
    private DisplayImageOptions groupOptions;
    private UserFilter userFilter;
    Typeface chatUsernameTypeface;
    Typeface chatTimeTypeface;
    Typeface chatTextTypeface;
    Typeface unreadMessageCountTypeface;
    /**
     * Read once at construction. It is used to prefix the current user's own group messages with
     * the "you" string.
     */
    private int currentUserId;

    /**
     * Constructor
     */
    public UsersAdapterNew(Context context, ArrayList<ChatListModel> arlstChatList, Drawable defaultUserIconDrawable) {
        this.context = context;
        chatUsernameTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        chatTimeTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        chatTextTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        unreadMessageCountTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        HEUserData userData = PreferenceHelper.getUserPreferences();
        currentUserId = userData.getId();
        // Initialises the image loader before any row binds a profile image.
        ChatApplication.initImageLoader(context);
        arlstMessages = arlstChatList;

        inflater = LayoutInflater.from(context);

        // Both option sets turn off memory and disk caching, so images are loaded again whenever a
        // row is rebound.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // For groups, the default group drawable appears while loading, when the URI is empty, and
        // when loading fails.
        groupOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_group)
                .showImageForEmptyUri(R.drawable.ic_default_group)
                .showImageOnFail(R.drawable.ic_default_group)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.chat_list_row_only_for_chatlist, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {
        final ChatListModel chatListModel = arlstMessages.get(position);
        viewHolder.tvUserName.setText(chatListModel.getUser().getName());
        // Group rows show the last sender. There is no prefix for notifications, the "you" string
        // for the current user, and the sender's first name otherwise.
        if (chatListModel.getIs_group()) {
            viewHolder.ivUser.setUser("", chatListModel.getUser().getProfileImage(), true);
            if (chatListModel.getIsNotification()) {
                viewHolder.tvUserMessage.setText(chatListModel.getMessage() );
            } else if (currentUserId == chatListModel.getUser().getUserID()){
                viewHolder.tvUserMessage.setText(context.getString(R.string.you_new) + " " + chatListModel.getMessage() );
            } else {
                viewHolder.tvUserMessage.setText(chatListModel.getUser().getFirstName() + ": " + chatListModel.getMessage() );
            }
        } else {
            String imageUrl = chatListModel.getUser().profileImageUrlFromID();
            viewHolder.ivUser.setUser(Utilities.getName(chatListModel.getUser().getFirstName(), chatListModel.getUser().getLastName()), imageUrl, false);
            viewHolder.tvUserMessage.setText(chatListModel.getMessage());
        }
        // Count badge: 0 hides it, 1 to 99 shows the number, and 100 or more shows "99+". For
        // example, 150 shows "99+".
        if (chatListModel.getMessage_count() == 0) {
            viewHolder.tvMessageCount.setVisibility(View.GONE);
        } else {
            viewHolder.tvMessageCount.setVisibility(View.VISIBLE);
            if (chatListModel.getMessage_count() > 9 && chatListModel.getMessage_count() < 100) {
                viewHolder.tvMessageCount.setText("" + chatListModel.getMessage_count());
            } else if (chatListModel.getMessage_count() <= 9) {
                viewHolder.tvMessageCount.setText("" + chatListModel.getMessage_count());
            } else {
                viewHolder.tvMessageCount.setText("99+");
            }
        }
        final String sentDate = chatListModel.getMessage_sent_date();
        // Stays null when the date cannot be parsed. The time view is then left as it was, which
        // may show the text of a recycled row.
        String strTime = null;
        try {
            strTime = Utilities.formatToYesterdayOrToday(context, sentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (strTime != null) {
            // Today's entries show only the time: "Today at 10:30" becomes "10:30".
            if (strTime.contains("Today")) {
                viewHolder.tvLastSeen.setText(strTime.replace("Today at ", ""));
            } else if (strTime.contains("Yesterday")) {
                viewHolder.tvLastSeen.setText("Yesterday");
            } else {
                // Other dates keep the text before the first "at". A date part that itself
                // contains "at" would be cut short there.
                String[] split = strTime.split("at");
                viewHolder.tvLastSeen.setText(split[0]);
            }
        }
        viewHolder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the room id both in the static field and in chat preferences before the
                // chat screen opens.
                PreferenceHelper.myRoomID = chatListModel.getUser().getRoomId();
                ChatPreferenceHelper.setMyChatRoomID(context, PreferenceHelper.myRoomID);
                // Copies the group flag onto the user object, since the chat screen receives only
                // that object.
                chatListModel.getUser().setGroup(chatListModel.getIs_group());
                Intent intent = new Intent(context, ChatActivityNew.class);
                intent.putExtra("CHAT_USER", chatListModel.getUser());
                intent.putExtra("LAST_SEEN_DATE", sentDate);
                intent.putExtra("IS_FROM_SEARCH", false);
                context.startActivity(intent);
            }
        });
    }

    /**
     * ViewHolder class for room list items.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlMain;

        UserProfileImageView ivUser;

        TextView                tvUserName;
        TextView                tvMessageCount;
        TextView                tvUserMessage;
        TextView                tvLastSeen;

        LinearLayout llTime;

        View vSeparator;

        Context context;

        /**
         * Typefaces and text appearances are applied once per holder here, not on every bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvUserName.setTypeface(chatUsernameTypeface);
            tvUserName.setTextAppearance(context, R.style.chatUsername);
            tvUserMessage = (TextView) itemView.findViewById(R.id.tvUserMessage);
            tvUserMessage.setTypeface(chatTextTypeface);
            tvUserMessage.setTextAppearance(context, R.style.chatText);
            tvMessageCount = (TextView) itemView.findViewById(R.id.tvMessageCount);
            tvMessageCount.setTypeface(unreadMessageCountTypeface);
            tvMessageCount.setTextAppearance(context, R.style.chatUnreadCount);
            tvLastSeen = (TextView) itemView.findViewById(R.id.tvLastSeen);
            tvLastSeen.setTypeface(chatTimeTypeface);
            tvLastSeen.setTextAppearance(context, R.style.chatTime);
            ivUser = (UserProfileImageView) itemView.findViewById(R.id.ivUser);

            llTime = (LinearLayout) itemView.findViewById(R.id.llTime);
            // Forces the time container to be visible whatever the layout's default is.
            llTime.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Does not notify the adapter, so the caller must refresh the view. Items added after
     * getFilter is first called are missing from the filter's snapshot.
     */
    public void add(ChatListModel item) {
        arlstMessages.add(item);
    }
    @Override
    public int getItemCount() {
        return arlstMessages.size();
    }

    @Override
    public Filter getFilter() {
        // Created once. It copies the list as it stands on this first call, and every later filter
        // runs against that copy.
        if (userFilter == null) {
            userFilter = new UserFilter(this, arlstMessages);
        }
        return userFilter;
    }

    /**
     * Implemented filter
     */
    private class UserFilter extends Filter {
        private final UsersAdapterNew adapter;
        private final List<ChatListModel> originalList;
        private final List<ChatListModel> filteredList;

        private UserFilter(UsersAdapterNew adapter, List<ChatListModel> originalList) {
            this.adapter = adapter;
            // Copied so that publishResults can clear the adapter list without losing the full
            // set.
            this.originalList = new LinkedList<ChatListModel>(originalList);
            this.filteredList = new ArrayList<ChatListModel>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredList.clear();
            final FilterResults results = new FilterResults();

            // An empty constraint restores the whole snapshot. The constraint must not be null,
            // because length() is called on it directly.
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Case-insensitive substring match on the user name, with spaces trimmed from the
                // pattern. Users with a null name never match.
                final String filterPattern = constraint.toString().toLowerCase().trim();

                // Your filtering logic goes in here
                for (final ChatListModel user : originalList) {
                    if (user.getUser().getName() != null && user.getUser().getName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(user);
                    }
                }
            }
            // Returns the reused filteredList itself, which the next filtering pass clears.
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.arlstMessages.clear();
            // This cast holds because filteredList is always an ArrayList.
            adapter.arlstMessages.addAll((ArrayList<ChatListModel>) results.values);
            adapter.notifyDataSetChanged();

            // for showing no friend found view
            try {
                ((ChatListActivity) context).showEmptyView(1);
            } catch (Exception e) {
                // Errors here are only logged, for example when the context is not a
                // ChatListActivity.
                e.printStackTrace();
            }
        }
    }



}
