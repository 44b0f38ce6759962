/*
 * Lists a user's profile details from an ordered key-to-value map, one row per key in the map's
 * insertion order. The constructor copies the keys into a list so rows can be addressed by
 * position, and the mType argument fixes one view type for the whole adapter. TYPE_BASIC rows show
 * an icon chosen from the key beside the value; any other type shows the key as a title above a
 * String value. Basic rows report taps to the OnItemClickListener with the row position and its
 * raw map value, and stripUnderlines swaps URL spans for a subclass that draws without underline.
 */
package com.cybenex.users.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.network.jsonmodels.Entity;
import com.jallerel.network.jsonmodels.HEUserDepartment;
import com.jallerel.network.listeners.OnItemClickListener;
import com.cybenex.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class UseInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read on every bind, while keys is a snapshot taken in the constructor; entries added to the
     * map later get no row.
     */
    private LinkedHashMap<String, Object> linkedListInfo;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private List<String> keys;
    public static final int TYPE_BASIC = 1;
    public static final int TYPE_OTHER = 2;
    /**
     * Set once from the constructor; every row uses the type it selects.
     */
    private int VIEW_TYPE =0;

    public UseInfoAdapter(Context context, LinkedHashMap<String, Object> linkedListInfo,
                          OnItemClickListener onItemClickListener,int mType) {
        this.mContext = context;
        this.linkedListInfo = linkedListInfo;
        this.onItemClickListener = onItemClickListener;


        // LinkedHashMap iteration follows insertion order, so row i shows the i-th key put into
        // the map.
        Iterator<String> keyData = linkedListInfo.keySet().iterator();
        keys = new ArrayList<>();
        while (keyData.hasNext()) {
            String key = keyData.next();
            keys.add(key);
        }

        VIEW_TYPE = mType;

    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than TYPE_BASIC, including 0, gives TYPE_OTHER.
        return VIEW_TYPE==TYPE_BASIC ? TYPE_BASIC : TYPE_OTHER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view ;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder;

        // i is the view type from getItemViewType, not a position; the default branch builds the
        // same holder as TYPE_OTHER.
        switch (i){
            case TYPE_BASIC:
                view = inflater.inflate(R.layout.he_user_profile_basic_info_item, viewGroup, false);
                holder =new BasicInfoHolder(view);
                break;

            case TYPE_OTHER:
                view = inflater.inflate(R.layout.he_user_profile_info_item, viewGroup, false);
                holder=  new UsersViewHolder(view);
                break;

            default:
                view = inflater.inflate(R.layout.he_user_profile_info_item, viewGroup, false);
                holder=  new UsersViewHolder(view);
                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatches on the holder's own view type, which matches the cast because
        // onCreateViewHolder built the holder for that type.
        switch (viewHolder.getItemViewType()) {
            case TYPE_BASIC:
                BasicInfoHolder basicInfoHolder = (BasicInfoHolder) viewHolder;
                basicInfoHolder.setBasicInfo(i,keys.get(i));
                break;

            case TYPE_OTHER:
                UsersViewHolder usersViewHolder = (UsersViewHolder) viewHolder;
                usersViewHolder.setBasicInfo(keys.get(i));
                break;

            default:
                UsersViewHolder holder = (UsersViewHolder) viewHolder;
                holder.setBasicInfo(keys.get(i));
                break;
        }
    }


    @Override
    public int getItemCount() {
        return keys != null ? keys.size() : 0;
    }

    class BasicInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvInfoText;
        ImageView ivIcon;

        public BasicInfoHolder(View itemView) {
            super(itemView);
            tvInfoText = (TextView) itemView.findViewById(R.id.tvInfoText);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);

        }

        /**
         * Chooses the icon and value by the key, trimmed and compared without case, e.g. "
         * BirthDate " becomes "birthdate", which matches "birthDate". A key matching no branch
         * shows empty text.
         */
        public void setBasicInfo(int position,String keyTitle) {
            String value = "";
            Object valueObject = linkedListInfo.get(keyTitle);

            if (keyTitle.trim().toLowerCase().equalsIgnoreCase("email")) {
                ivIcon.setImageResource(R.drawable.ic_email_svg);
                ivIcon.setColorFilter(mContext.getResources().getColor(R.color.dashboardUsernameTextColor), PorterDuff.Mode.SRC_IN);
                // Linkify runs on the text already in the view, before the new value is set, so
                // the new value gets no links; a tap reaches the row's click listener, which opens
                // mail or the dialer.
                Linkify.addLinks(tvInfoText, Linkify.EMAIL_ADDRESSES);
                // Email and phone values are cast to String, so their map values must be Strings
                // or null.
                value = (String)valueObject;
                tvInfoText.setLinkTextColor(mContext.getResources().getColor(R.color.dashboardUsernameTextColor));
                tvInfoText.setTextColor(mContext.getResources().getColor(R.color.dashboardUsernameTextColor));

            }  else if (keyTitle.trim().toLowerCase().equalsIgnoreCase("phone")) {
                ivIcon.setImageResource(R.drawable.ic_mobile_svg);
                ivIcon.setColorFilter(mContext.getResources().getColor(R.color.dashboardUsernameTextColor), PorterDuff.Mode.SRC_IN);
                Linkify.addLinks(tvInfoText, Linkify.PHONE_NUMBERS);
                value = (String)valueObject;
                tvInfoText.setLinkTextColor(mContext.getResources().getColor(R.color.dashboardUsernameTextColor));
                tvInfoText.setTextColor(mContext.getResources().getColor(R.color.dashboardUsernameTextColor));

            } else if (keyTitle.trim().toLowerCase().equalsIgnoreCase("location")) {
                ivIcon.setImageResource(R.drawable.ic_location_gray_svg);
                ivIcon.setColorFilter(mContext.getResources().getColor(R.color.dashboardUsernameTextColor), PorterDuff.Mode.SRC_IN);
                // Location and department show the entity's name only when the value has the
                // expected type and a non-empty name; otherwise the row shows empty text.
                if(valueObject instanceof Entity && (!TextUtils.isEmpty(((Entity) valueObject).getName()))) {
                    value = ((Entity) valueObject).getName();
                }
                tvInfoText.setLinkTextColor(mContext.getResources().getColor(R.color.dashboardUsernameTextColor));
                tvInfoText.setTextColor(mContext.getResources().getColor(R.color.dashboardUsernameTextColor));

            } else if (keyTitle.trim().toLowerCase().equalsIgnoreCase("department")) {
                ivIcon.setImageResource(R.drawable.ic_department_svg);
                // Department, gender, birth date and id icons draw in their own colors, so a color
                // filter left by a recycled email, phone or location row is cleared.
                ivIcon.clearColorFilter();
                if(valueObject instanceof HEUserDepartment && (!TextUtils.isEmpty(((HEUserDepartment) valueObject).getName()))) {
                    value = ((HEUserDepartment) valueObject).getName();
                }
                tvInfoText.setLinkTextColor(tvInfoText.getCurrentTextColor());

            } else if (keyTitle.trim().toLowerCase().equalsIgnoreCase("gender")) {
                ivIcon.setImageResource(R.drawable.ic_gender_svg);
                ivIcon.clearColorFilter();
                value = (String)valueObject;
            } else if (keyTitle.trim().toLowerCase().equalsIgnoreCase("birthDate")) {
                ivIcon.setImageResource(R.drawable.ic_birth_date_svg);
                ivIcon.clearColorFilter();
                value = (String)valueObject;
            } else if (keyTitle.trim().toLowerCase().equalsIgnoreCase("id")) {
                ivIcon.setImageResource(R.drawable.ic_employee_id_svg);
                ivIcon.clearColorFilter();
                // String.valueOf accepts any type, so a numeric id shows as its digits and a null
                // value as the word null.
                value = String.valueOf(valueObject);
            }

            // A null value is shown as empty text.
            tvInfoText.setText(value == null ? "" : value);
            // LinkMovementMethod makes URL spans in the text respond to taps; stripUnderlines then
            // rebuilds the text so those spans draw without underline.
            tvInfoText.setMovementMethod(LinkMovementMethod.getInstance());
            stripUnderlines(tvInfoText);
            tvInfoText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onItemClickListener!=null){
                // Looks up the value through keys by the holder's position, so the listener gets
                // the raw map object, such as an Entity for location or a String for email, not
                // the shown text.
                onItemClickListener.onItemClick(getPosition(),linkedListInfo.get(keys.get(getPosition())));
            }
        }
    }


    /**
     * Used for every view type other than TYPE_BASIC; shows the key itself as the title.
     */
    class UsersViewHolder extends RecyclerView.ViewHolder {
        TextView tvInfoTitle;
        TextView tvInfoText;

        public UsersViewHolder(View itemView) {
            super(itemView);
            tvInfoTitle = (TextView) itemView.findViewById(R.id.tvInfoTitle);
            tvInfoText = (TextView) itemView.findViewById(R.id.tvInfoText);

        }

        public void setBasicInfo(String key) {
            Object valueObject = linkedListInfo.get(key);
            // Values that are not Strings show the key with an empty text.
            if(valueObject!=null&& valueObject instanceof String){
                String value = (String)valueObject;
                tvInfoText.setText(value);
                tvInfoTitle.setVisibility(View.VISIBLE);
                tvInfoTitle.setText(key);
            } else {
                tvInfoText.setText("");
                tvInfoTitle.setText(key);
            }
        }
    }

    private void stripUnderlines(TextView textView) {
        // Copies the shown text into a new SpannableString so spans can be replaced, then sets the
        // copy back; text without URL spans is set back with the same content.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            // The replacement keeps the URL and the old span's start and end, so tapping still
            // opens the same link.
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Behaves as URLSpan for clicks and changes only how the link is drawn.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after the parent's styling, which applies link color and underline, so only the
            // underline is turned off.
            ds.setUnderlineText(false);
        }
    }
}
