/*
 * Builds one row of a suggestion dropdown by reusing or inflating the spinner item layout. When
 * the suggestion is a Person, it fills the text in the username colour and sets the avatar from
 * the person's name and profile image.
 */
package com.cybenex.socialfeed.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.suggestions.impl.BasicSuggestionsListBuilder;
import com.cybenex.socialfeed.suggestions.interfaces.Suggestible;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CustomSuggestionsListBuilder extends BasicSuggestionsListBuilder {
    DisplayImageOptions options;

    @NonNull
    @Override
    public View getView(
            @NonNull Suggestible suggestion, @Nullable View convertView,
            ViewGroup parent, @NonNull Context context,
            @NonNull LayoutInflater inflater, @NonNull Resources resources) {
        // A recycled row is reused as it is, so its earlier text and avatar stay unless they are
        // overwritten below.
        View v = convertView;

        if (v == null) {
            // Inflate your custom view item
            v = inflater.inflate(R.layout.spinner_item_layout, parent, false);
        }

        // Set data into your custom view item
        TextView tv = (TextView) v.findViewById(R.id.text1);
        UserProfileImageView ivUser = (UserProfileImageView) v.findViewById(R.id.ivUser);

        // Only Person suggestions are filled in; any other suggestion gets the row back as
        // inflated or as recycled.
        if (suggestion instanceof Person) {
            tv.setText(suggestion.getPrimaryText());
            tv.setTextColor(context.getResources().getColor(R.color.contentCommentUsernameColor));
            ivUser.setVisibility(View.VISIBLE);
            // The avatar gets a display name built from the first and last name, plus the image
            // URL derived from the person's ID.
            ivUser.setUser(Utilities.getName(((Person) suggestion).getFirstName(), ((Person) suggestion).getLastName()), ((Person) suggestion).profileImageUrlFromID());

        }


        return v;
    }
}
