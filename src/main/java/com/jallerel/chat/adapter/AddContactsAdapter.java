/*
 * Shows a checkable list of chat users for picking group members. The selection lives in the
 * static list GroupContactsActivity.arlstSelectedUsers, which the activity shares. Each bind reads
 * that list to set the row's checkbox. Each checkbox click adds the user to or removes it from
 * that list and reports the change to the GroupMemberListener. getFilter narrows the rows by
 * search text, working from a snapshot of the full list. Publishing a result swaps the displayed
 * list and tells the activity whether to show its empty view; because selection is matched by user
 * ID, checked users stay checked across searches.
 */
package com.jallerel.chat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.chat.R;
import com.jallerel.chat.activity.GroupContactsActivity;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.chat.listeners.GroupMemberListener;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class AddContactsAdapter extends RecyclerView.Adapter<AddContactsAdapter.MyViewHolder> {

    private Context context;
    /**
     * The list currently on screen. publishResults replaces it with each filter result, so row
     * positions always index the filtered list, not the full one.
     */
    private ArrayList<ChatSearchUser> arlstUsers;

    private Typeface addContactTypeface;
    private LayoutInflater inflater;
    private GroupMemberListener mGroupMemberListener;

    /**
     * Full unfiltered list, copied on the first performFiltering call and null until then. Every
     * later search filters this copy.
     */
    private ArrayList<ChatSearchUser> mOriginalValues; // Original Values
    /**
     * Built once from the constructor's list and keyed by user ID; a later user with the same ID
     * replaces an earlier one. Filter results contain only objects from that same list, so lookups
     * by a displayed user's ID still find an entry.
     */
    private HashMap<Integer, ChatSearchUser> usersById;

    public AddContactsAdapter(GroupMemberListener groupMemberListener, Context context,
                                  ArrayList<ChatSearchUser> arlstUsers,
                                  Drawable defaultUserIconDrawable) {
        this.context = context;
        mGroupMemberListener = groupMemberListener;
        this.arlstUsers = arlstUsers;

        addContactTypeface = HESdkStyleSheet.getRequiredFonts(context,
                "fonts/roboto_regular.ttf");
        ChatApplication.initImageLoader(context);
        inflater = LayoutInflater.from(context);

        usersById = new HashMap<Integer, ChatSearchUser>();
        for(int i=0;i<arlstUsers.size();i++){
            usersById.put(arlstUsers.get(i).getUserID(),arlstUsers.get(i));
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chat_list_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        // This row layout has a message line that this list never fills, so it is hidden on every
        // bind.
        viewHolder.tvUserMessage.setVisibility(View.GONE);
        final ChatSearchUser chatUser = arlstUsers.get(position);
        viewHolder.tvUserName.setText(chatUser.getFirstName() + " " + chatUser.getLastName());
        String imageUrl = chatUser.profileImageUrlFromID();

        viewHolder.ivUser.setUser(Utilities.getName(chatUser.getFirstName(), chatUser.getLastName()), imageUrl, false);

        // Both the checkbox and the user's checked flag are rebuilt from the shared selected list
        // on each bind. A recycled holder would otherwise keep the previous row's tick, and the
        // click handler below relies on isChecked being current.
        if(isUserSelected(usersById.get(arlstUsers.get(position).getUserID()))){
            viewHolder.cbSelect.setChecked(true);
            arlstUsers.get(position).setChecked(true);
        } else{
            viewHolder.cbSelect.setChecked(false);
            arlstUsers.get(position).setChecked(false);
        }

        // A new listener replaces the old one on each bind, so the click acts on the user bound
        // here. The captured position stays correct because every click ends in
        // notifyDataSetChanged, which rebinds all rows.
        viewHolder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatUser.isChecked()){
                    chatUser.setChecked(false);
                    // Removal matches by user ID and drops every entry with that ID, including
                    // duplicates added by earlier clicks.
                    removeUserSelected(arlstUsers.get(position));
                    viewHolder.cbSelect.setChecked(false);
                    mGroupMemberListener.removeMemberFromGroup(arlstUsers.get(position));
                } else {
                    chatUser.setChecked(true);
                    viewHolder.cbSelect.setChecked(true);
                    // The user's type is set to 1 and the user is appended to the shared list
                    // without checking for an existing entry with the same ID.
                    arlstUsers.get(position).setType(1);
                    GroupContactsActivity.arlstSelectedUsers.add(arlstUsers.get(position));
                    mGroupMemberListener.addMemberToGroup(arlstUsers.get(position));
                }

                // Rebinds every row, so any other row showing the same user ID also picks up the
                // new state.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return arlstUsers.size();
    }

    /**
     * Linear scan of the shared list that compares user IDs, so a different object for the same
     * user still counts as selected. It returns false when the list is null or empty.
     */
    private boolean isUserSelected(ChatSearchUser chatSearchUser){

        if (GroupContactsActivity.arlstSelectedUsers != null && GroupContactsActivity.arlstSelectedUsers.size() > 0) {
            for(int i=0;i< GroupContactsActivity.arlstSelectedUsers.size();i++){
                if (GroupContactsActivity.arlstSelectedUsers.get(i).getUserID() == chatSearchUser.getUserID()){
                    return  true;
                }
            }
        }

        return false;
    }


    /**
     * Removes entries whose user ID matches. Removing inside a forward loop shifts the next
     * element into index i, so the index steps back to check it. The return value is always
     * false.
     */
    private boolean removeUserSelected(ChatSearchUser chatSearchUser){

        if (GroupContactsActivity.arlstSelectedUsers != null && GroupContactsActivity.arlstSelectedUsers.size() > 0) {
            for(int i=0;i< GroupContactsActivity.arlstSelectedUsers.size();i++){
                if (GroupContactsActivity.arlstSelectedUsers.get(i).getUserID() == chatSearchUser.getUserID()){
                    GroupContactsActivity.arlstSelectedUsers.remove(i);
                    i--;
                }
            }
        }

        return false;
    }

    /**
     * Looks up each row's views once. It reads the outer adapter's context and typeface, so it
     * needs an adapter instance. The layout's checkbox is made visible and its time block hidden,
     * because this list shows only a name, an avatar and a checkbox.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View vSeparator;
        RelativeLayout rlMain;
        TextView tvUserName, tvUserMessage, tvMessageCount, tvLastSeen;
        UserProfileImageView ivUser;
        CheckBox cbSelect;
        LinearLayout llTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvUserName.setTextAppearance(context, R.style.addContactUsername);
            tvUserName.setTypeface(addContactTypeface);
            tvUserMessage = (TextView) itemView.findViewById(R.id.tvUserMessage);
            tvMessageCount = (TextView) itemView.findViewById(R.id.tvMessageCount);
            tvLastSeen = (TextView) itemView.findViewById(R.id.tvLastSeen);

            ivUser = (UserProfileImageView) itemView.findViewById(R.id.ivUser);

            cbSelect = (CheckBox) itemView.findViewById(R.id.cbSelect);
            cbSelect.setVisibility(View.VISIBLE);
            llTime = (LinearLayout) itemView.findViewById(R.id.llTime);
            llTime.setVisibility(View.GONE);
        }
    }

    /**
     * Each call returns a new Filter. Android runs performFiltering on a worker thread and
     * publishResults on the UI thread, so the displayed list is swapped only on the UI thread.
     */
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // For an empty search this is the mOriginalValues object itself, so the adapter
                // then shows the snapshot directly rather than a copy.
                arlstUsers = (ArrayList<ChatSearchUser>) results.values; // has
                // the
                // filtered
                // values
                notifyDataSetChanged(); // notifies the data with new filtered
                // values
                try {
                    // The empty view is requested only when the search matched nothing. A context
                    // that is not a GroupContactsActivity makes the cast throw, and the catch just
                    // prints the stack trace.
                    if (arlstUsers != null && arlstUsers.size() == 0)
                        ((GroupContactsActivity) context).checkEmptyView(true);
                    else
                        ((GroupContactsActivity) context).checkEmptyView(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults(); // Holds the results
                // of a filtering
                // operation in values
                ArrayList<ChatSearchUser> FilteredArrList = new ArrayList<ChatSearchUser>();
                // The snapshot is taken once so that every search runs over all users. With 10
                // users, typing "a" might show 4; then typing "ab" still searches all 10, not only
                // those 4.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<ChatSearchUser>(arlstUsers); // saves
                    // the
                    // original
                    // data
                    // in
                    // mOriginalValues
                }
            /********
             * If constraint(CharSequence that is received) is null returns the
             * mOriginalValues(Original) values else does the Filtering and
             * returns FilteredArrList(Filtered)
             ********/
                if (constraint == null || constraint.length() == 0) {
                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // The search text is lower-cased before matching, so "Ann" is passed to
                    // isSearchMatch as "ann".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        ChatSearchUser demBean = mOriginalValues.get(i);
                        if (demBean.isSearchMatch(constraint.toString())) {
                            FilteredArrList.add(demBean);
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
        return filter;
    }

}
