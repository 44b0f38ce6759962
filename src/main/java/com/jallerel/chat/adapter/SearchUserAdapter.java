/*
 * Shows the chat user search results in a RecyclerView, where each entry of the backing list is
 * either a section header row or a user or group row, chosen by the entry's header flag. Binding
 * styles each user row, loads its profile image and attaches a click handler. While share content
 * is set, a click toggles the row's selection, capped at 20 selected users, and reports it to the
 * registered listener; otherwise the click opens the chat screen. The filter searches first and
 * last names against a snapshot of the list taken on its first run, then swaps the filtered list
 * in and tells the hosting search screen whether to show its empty view.
 */
package com.jallerel.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.chat.R;
import com.jallerel.chat.activity.ChatListActivity;
import com.jallerel.chat.activity.SearchChatUsers;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.chat.arch.ChatActivityArch;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.jsonmodels.InternalShare;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Adapter listing users (and section headers) for the chat user search.
 */

public class SearchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private String[] headers = {"Recent Chats", "Other"};

    private Context context;
    /**
     * List currently displayed; the filter replaces it with each result, so positions always refer
     * to this list rather than to the full one.
     */
    private ArrayList<ChatSearchUser> arlstUsers;
    /**
     * Full list copied on the first filter run; every later query, including an empty one, reads
     * from this copy.
     */
    private ArrayList<ChatSearchUser> mOriginalValues;
    private Typeface addContactTypeface;
    private int VIEW_TYPE_HEADER = 1;
    private int VIEW_TYPE_ITEM = 2;
    private InternalShare internalShare;

    /**
     * Receives selection toggles only while share content is set; without one, share-mode clicks
     * do nothing.
     */
    private OnItemClickListener onItemClickListener;


    /**
     * Constructor taking the users' list; also sets up the image loader
     * and its display options for profile images.
     *
     * @param context                 - instance of the context from where this adapter
     *                                is called.
     * @param arlstUsers              - list of users to attach with the adapter.
     * @param defaultUserIconDrawable - Drawable of default placeholder user icon (not used).
     */
    public SearchUserAdapter(Context context, ArrayList<ChatSearchUser> arlstUsers, Drawable defaultUserIconDrawable) {

        this.context = context;
        this.arlstUsers = arlstUsers;
        addContactTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        this.inflater = LayoutInflater.from(context);
        // Sets up the image loader before any row asks ImageLoader.getInstance() for it during
        // binding.
        ChatApplication.initImageLoader(context);
        // Images are cached on disc but not in memory, decoded at a power-of-two reduced size, and
        // kept at full 32-bit colour.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the view type from getItemViewType to a layout; any other value yields no holder.
        if (viewType == VIEW_TYPE_ITEM) {
            return new MyViewHolder(inflater.inflate(R.layout.chat_list_row, parent, false));
        } else if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.chat_list_header, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows get only their title; every other part of this branch applies to user and
        // group rows.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).tvUserName.setTypeface(addContactTypeface);
            ((MyViewHolder) holder).tvUserMessage.setVisibility(View.GONE);
            ((MyViewHolder) holder).tvMessageCount.setVisibility(View.GONE);
            ((MyViewHolder) holder).tvLastSeen.setVisibility(View.GONE);

            final ChatSearchUser chatUser = arlstUsers.get(position);

            // Both branches set the colour because holders are recycled, so a row that was
            // selected would otherwise keep the highlight after being reused for an unselected
            // user.
            if (chatUser.isSelected()) {
                ((MyViewHolder) holder).itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.message_selection_bg));
            } else {
                ((MyViewHolder) holder).itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }

            String imageUrl = chatUser.profileImageUrlFromID();
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Loads the profile image asynchronously into the row's image view; only a successful,
            // non-null bitmap is applied, and the other callbacks leave the view as it is.
            ImageLoader.getInstance().displayImage(imageUrl, ((MyViewHolder) holder).ivUser, options, new ImageLoadingListener() {

                public void onLoadingStarted(String imageUri, View view) {
                }

                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {

                    if (loadedBitmap != null)
                        myViewHolder.ivUser.setImageBitmap(loadedBitmap);
                }

                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

            // Groups show their single name and pass an empty display name with the stored profile
            // image; users show first and last name joined by a space and pass the URL built
            // above.
            if (chatUser.isGroup()) {
                ((MyViewHolder) holder).tvUserName.setText(chatUser.getName());
                ((MyViewHolder) holder).ivUser.setUser("", chatUser.getProfileImage(), true);
            } else {
                ((MyViewHolder) holder).tvUserName.setText(chatUser.getFirstName() + " " + chatUser.getLastName());
                ((MyViewHolder) holder).ivUser.setUser(Utilities.getName(chatUser.getFirstName(), chatUser.getLastName()), imageUrl, false);
            }

            ((MyViewHolder) holder).rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With share content set, clicks manage a multi-selection; without it, a click
                    // opens the chat with this user.
                    if (internalShare != null) {
                        if (onItemClickListener != null) {
                            // Deselecting is allowed at any time and does not check the selection
                            // limit.
                            if (chatUser.isSelected()) {
                                chatUser.setSelected(false);
                                notifyItemChanged(position);
                                onItemClickListener.onItemClick((Activity) context, position, chatUser, null, internalShare);
                            } else {

                                // Counts the selection held by ChatListActivity: with 19 users
                                // selected, a 20th is accepted; with 20 already selected, or if
                                // the map is null, the toast is shown and nothing changes.
                                if (ChatListActivity.selectedUserMap != null && ChatListActivity.selectedUserMap.size() < 20) {
                                    chatUser.setSelected(true);
                                    notifyItemChanged(position);
                                    onItemClickListener.onItemClick((Activity) context, position, chatUser, null, internalShare);
                                } else {
                                    String errorMessage = context.getString(R.string.message_limit_20);
                                    // Fills the message's argument placeholder with the limit of
                                    // 20 so the text matches the check above.
                                    errorMessage = MessageFormat.format(errorMessage, 20);
                                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        // Assumes the adapter was created with the search screen as its context;
                        // internalShare is always null on this path.
                        ChatActivityArch.StartActivity(((SearchChatUsers) context), chatUser, internalShare);
                    }

                }
            });

        } else {
            ((HeaderViewHolder) holder).tvHeaderName.setText(arlstUsers.get(position).getName());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for both a null and an empty list, so the view shows no rows before any data
        // or after a null filter result.
        if (arlstUsers != null && arlstUsers.size() > 0)
            return arlstUsers.size();
        else
            return 0;
    }

    /**
     * Holder for user and group rows; the message, count and last-seen views in the layout are
     * hidden on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View vSeparator;
        TextView tvUserName, tvLastSeen, tvMessageCount, tvUserMessage;
        UserProfileImageView ivUser;
        RelativeLayout rlMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            // Applies the username style once per holder; the typeface is set again on each bind.
            tvUserName.setTextAppearance(context, R.style.addContactUsername);
            tvUserMessage = (TextView) itemView.findViewById(R.id.tvUserMessage);
            tvMessageCount = (TextView) itemView.findViewById(R.id.tvMessageCount);
            tvLastSeen = (TextView) itemView.findViewById(R.id.tvLastSeen);
            ivUser = (UserProfileImageView) itemView.findViewById(R.id.ivUser);
        }
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView tvHeaderName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeaderName = (TextView) itemView.findViewById(R.id.tvHeader);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Each entry's header flag chooses between the two layouts, and onBindViewHolder tells
        // them apart by holder class.
        return arlstUsers.get(position).isHeader() ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }


    /**
     * Creates a new Filter on each call; they all share the adapter's list fields.
     */
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Runs on the UI thread after filtering, replacing the displayed list and
                // redrawing everything.
                arlstUsers = (ArrayList<ChatSearchUser>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
                // Passes 1 to show the empty view when the filter matched nothing, and 0
                // otherwise.
                if (arlstUsers != null && arlstUsers.size() == 0) {
                    ((SearchChatUsers) context).showEmptyView(1);
                } else {
                    ((SearchChatUsers) context).showEmptyView(0);
                }

            }

            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<ChatSearchUser> FilteredArrList = new ArrayList<>();

                // The snapshot is taken only once, from whatever arlstUsers holds at the first
                // query.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(arlstUsers); // saves the original data in mOriginalValues
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null or empty returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    // An empty or null query restores the full snapshot, headers included.
                    results.values = mOriginalValues;
                } else {
                    // Lowercases the query once so every name can be compared against it
                    // case-insensitively.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        ChatSearchUser demBean = mOriginalValues.get(i);
                        String lastName = demBean.getLastName();
                        String firstName = demBean.getFirstName();
                        try {
                            // A row matches if either name contains the query: with query "AN", a
                            // first name of "Dana" is lowercased to "dana", contains "an" and is
                            // kept even if the last name is null.
                            if (lastName != null && ((lastName.toLowerCase()).contains(constraint.toString())) || (firstName != null && (firstName.toLowerCase()).contains(constraint.toString()))) {
                                FilteredArrList.add(demBean);
                            }

                        } catch(Exception e) {}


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


    /**
     * Sets the content being shared; while set, item clicks toggle the
     * selection instead of opening the chat screen.
     *
     * @param internalShare - content to share, or null
     */
    public void setInternalShare(InternalShare internalShare) {
        // Switches row clicks into selection mode when non-null and back to opening chats when
        // null.
        this.internalShare = internalShare;
    }

    public interface OnItemClickListener {
        /**
         * The contact string argument is always passed as null from this adapter.
         */
        public void onItemClick(Activity activity, int position, ChatSearchUser searchChatUser, String searchChatContact, InternalShare internalShare);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
