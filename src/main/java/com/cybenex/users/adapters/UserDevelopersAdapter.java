/*
 * Shows a list of user records in a RecyclerView and lets it be narrowed by a text search. Each
 * row shows the user's full name, an optional title and a profile image, and a tap on the row
 * opens that user's profile. The adapter keeps the list it was given and shows it directly. The
 * first call to getFilter snapshots that list. Each search then clears the adapter's list, refills
 * it with the matches, refreshes the rows and switches the hosting activity between its empty and
 * normal view states.
 */
package com.cybenex.users.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.users.activities.HEUserDeveloperListActivity;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class UserDevelopersAdapter extends RecyclerView.Adapter<UserDevelopersAdapter.UsersViewHolder> implements
        Filterable {

    private boolean isSearchOnly = false;
    private DisplayImageOptions options;
    private UserFilter userFilter;
    private Context mContext;
    private ArrayList<HEUserData> mArlstUsers;
    private Typeface tfUsername, tfTitle;

    public UserDevelopersAdapter(Context context, ArrayList<HEUserData> arlstUserData,
                                 boolean isSearchOnly) {
        this.mContext = context;
        this.mArlstUsers = arlstUserData;
        // Fonts are loaded once here and shared by every row, which applies them when its holder
        // is created.
        this.tfUsername = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        this.tfTitle = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();
        this.isSearchOnly = isSearchOnly;
    }

    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_developers_row, parent, false);

        return new UsersViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UsersViewHolder holder, int position) {

        // The row reads from the same list that publishResults rewrites, so positions always match
        // the current search result.
        final HEUserData userData = mArlstUsers.get(position);

        String username = "";
        // Builds the name from whichever parts are present: "Ann" and "Lee" give "Ann Lee", only
        // "Lee" gives "Lee", and neither leaves an empty row label.
        if (userData.getFirstName() != null && userData.getLastName() != null) {
            username = userData.getFirstName() + " " + userData.getLastName();
        } else if (userData.getFirstName() != null) {
            username = userData.getFirstName();
        } else if (userData.getLastName() != null) {
            username = userData.getLastName();
        }

        holder.firstName.setText(username);

        if (userData.getTitle() != null) {
            // Holders are recycled, so a row hidden for a missing title must be made visible again
            // when it is bound to a user who has one.
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(userData.getTitle());
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }

        String imageUrl = userData.profileImageUrlFromID();
        holder.ivUser.setUser(Utilities.getName(userData.getFirstName(), userData.getLastName()), imageUrl);
        // A new listener is set on each bind, and it captures this position's userData, so a
        // recycled row never opens the previous user's profile.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HEUtils.goToProfileScreen(mContext, userData.getUserId(), userData.profileImageUrlFromID(), true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (mArlstUsers != null) ? mArlstUsers.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Created once, so the snapshot holds the list as it was at the first call, and later
        // additions to the list are not searchable.
        if (userFilter == null) {
            userFilter = new UserFilter(this, mArlstUsers);
        }
        return userFilter;
    }

    /**
     * Non-static, so it can read the adapter's fonts when it looks up its views.
     */
    class UsersViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, firstName;
        RelativeLayout rlMain;
        UserProfileImageView ivUser;

        public UsersViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTitle.setTypeface(tfTitle);
            firstName = (TextView) itemView.findViewById(R.id.firstName);
            firstName.setTypeface(tfUsername);
            ivUser = (UserProfileImageView) itemView.findViewById(R.id.top_user_image);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
        }
    }

    private class UserFilter extends Filter {

        private final UserDevelopersAdapter adapter;

        private final List<HEUserData> originalList;

        private UserFilter(UserDevelopersAdapter adapter, List<HEUserData> originalList) {
            super();
            this.adapter = adapter;
            // The copy is needed because the adapter's list is the same object that publishResults
            // clears; without it, the first search would empty the source and later searches would
            // find nothing.
            this.originalList = new ArrayList<>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            final List<HEUserData> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // The length is checked before trimming, so a query of only spaces trims to "" and
            // matches every user whose username is non-null. An empty query returns everyone,
            // including those with a null username.
            if (charSequence.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Matching is a case-insensitive substring test: " ANN " becomes "ann", which
                // matches a username "JoAnna".
                final String filterPattern = charSequence.toString().toLowerCase().trim();
                for (final HEUserData user : originalList) {
                    if (user.getUserName() != null &&
                            user.getUserName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(user);
                    }
                }
            }
            // Each call returns its own new list, so a later pass never changes a published one.
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Replaces the contents in place, so the list object the adapter was built with, which
            // the caller also holds, changes too.
            adapter.mArlstUsers.clear();
            adapter.mArlstUsers.addAll((ArrayList<HEUserData>) results.values);
            adapter.notifyDataSetChanged();
            try {
                // Reads the enclosing adapter's count after refilling. An empty result sets the
                // search-criteria message and the EMPTY state whatever isSearchOnly is, and
                // anything else sets NORMAL.
                if (getItemCount() == 0 && isSearchOnly) {
                    ((HEUserDeveloperListActivity) mContext).setConnectivityError(
                            mContext.getString(R.string.inproper_search_criteria));
                    ((HEUserDeveloperListActivity) mContext)
                            .setCurrentViewState(HEBaseConnectivity.VIEW_STATE.EMPTY);
                } else if (getItemCount() == 0 && !isSearchOnly) {
                    ((HEUserDeveloperListActivity) mContext).setConnectivityError(
                            mContext.getString(R.string.inproper_search_criteria));
                    ((HEUserDeveloperListActivity) mContext)
                            .setCurrentViewState(HEBaseConnectivity.VIEW_STATE.EMPTY);
                } else {
                    ((HEUserDeveloperListActivity) mContext)
                            .setCurrentViewState(HEBaseConnectivity.VIEW_STATE.NORMAL);
                }
            } catch (Exception ex) {
                // If the context is not that activity, the cast fails here and is only logged,
                // while the list itself has already been updated.
                ex.printStackTrace();
            }
        }

    }

}
