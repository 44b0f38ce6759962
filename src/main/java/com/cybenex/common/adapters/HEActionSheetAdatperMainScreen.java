/*
 * Shows HEMenus items as rows with a label, an optional badge count and a spoken description, and
 * reports a tap on a label to an HEActionSheetListener by list index. The context passed in must
 * itself implement that listener, because the constructor casts it; setOnActionSheetMenuClick can
 * replace it later. setMenuStyle supplies the row, label and badge colours that binding and touch
 * handling read, and it must run before any row with a badge binds. The touch flow greys the whole
 * row on press, reports the click on release and restores the style colour or white.
 */
package com.cybenex.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.listeners.HEActionSheetListener;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.notifications.JalleRelNotification;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * Purpose : This adapter is used to show the menu items. When the user clicks on any item
 * the action sheet listener is notified
 *
 */
public class HEActionSheetAdatperMainScreen extends RecyclerView.Adapter<HEActionSheetAdatperMainScreen.MyViewHolder> {
    ArrayList<HEMenus> mArlstMenus;
    private LayoutInflater inflater;
    private Context context;
    private HEActionSheetListener actionSheetListener;
    /**
     * All four start empty, which means no override. badgeTextColor has no such fallback and is
     * parsed whenever a badge shows.
     */
    String menuTextColor = "", menuBackgroundColor = "", badgeBgColor = "", badgeTextColor = "";
    HashMap<String, String> hmAppColors;
    StateListDrawable stateListDrawable = null;

    public HEActionSheetAdatperMainScreen(Context context, ArrayList<HEMenus> arlstMenus) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mArlstMenus = arlstMenus;
        // Throws ClassCastException if the context does not implement HEActionSheetListener.
        actionSheetListener = ((HEActionSheetListener) context);
        hmAppColors = Utilities.getAppColorsInHashMap(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.action_sheet_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public void setOnActionSheetMenuClick(HEActionSheetListener mActionSheetListener) {
        this.actionSheetListener = mActionSheetListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        myViewHolder.tvUserName.setText(mArlstMenus.get(position).getLabel());
        // Only a count above zero shows the badge, so 0 or a negative count hides it.
        if (mArlstMenus.get(position).getBadgeNumber() > 0) {
            myViewHolder.tvBadgeNumber.setVisibility(View.VISIBLE);
            myViewHolder.tvBadgeNumber.setText(JalleRelNotification.getBadgeNumber(mArlstMenus.get(position).getBadgeNumber()));
            JalleRel.getNotificationBadgeDrawable(context,myViewHolder.tvBadgeNumber, badgeBgColor);
            // With badgeTextColor still empty, Color.parseColor throws here, so setMenuStyle must
            // have given a parseable badge text colour first.
            myViewHolder.tvBadgeNumber.setTextColor(Color.parseColor(badgeTextColor));
            myViewHolder.tvBadgeNumber.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space in the layout. It also clears a badge left by an
            // earlier bind of a recycled holder.
            myViewHolder.tvBadgeNumber.setVisibility(View.INVISIBLE);
        }

        if (menuTextColor.length() > 0) {
            myViewHolder.tvUserName.setTextColor(Color.parseColor(menuTextColor));
        }
        if (menuBackgroundColor.length() > 0) {
            myViewHolder.llRow.setBackgroundColor(Color.parseColor(menuBackgroundColor));
            myViewHolder.tvUserName.setBackgroundColor(Color.parseColor(menuBackgroundColor));
        }

        myViewHolder.tvUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;


                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Greys both the row container and the label, where the plain-string adapter
                    // greys only the label.
                    myViewHolder.llRow.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                    myViewHolder.tvUserName.setBackgroundColor(context.getResources().getColor(R.color.light_grey));

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // The position is the one captured when this row was bound.
                    if (actionSheetListener != null) {
                        actionSheetListener.onActionSheetClick(position);
                    }

                    restoreBackground(myViewHolder);

                } else {

                    restoreBackground(myViewHolder);

                    // Returning false for MOVE, CANCEL and other actions lets the view's own touch
                    // handling see them.
                    consumed = false;
                }

                return consumed;
            }
        });
        // Builds the spoken description from the item's show value and the first entry of its type
        // list. Missing values fall back to empty strings and take the double_tap suffix.
        String showValues="";
        String type="";
        if(mArlstMenus.get(position).getShow()!=null){
            showValues=mArlstMenus.get(position).getShow();
        }
        if(mArlstMenus.get(position).getArlstType()!=null && mArlstMenus.get(position).getArlstType().size()>0){
            type=mArlstMenus.get(position).getArlstType().get(0);
        }
        // For example, show "Content" with types ["scan-qr", ...] gives label plus
        // scan_code_description, because both checks ignore case. show "content" with type
        // "scan-ar" gives label plus scan_image_description.
        if(!TextUtils.isEmpty(showValues) && showValues.equalsIgnoreCase("content")){
            if(!TextUtils.isEmpty(type) && type.equalsIgnoreCase("scan-ar")){
                myViewHolder.tvUserName.setContentDescription(mArlstMenus.get(position).getLabel()+context.getString(R.string.scan_image_description));
            }else if(!TextUtils.isEmpty(type) && type.equalsIgnoreCase("scan-qr")){
                myViewHolder.tvUserName.setContentDescription(mArlstMenus.get(position).getLabel()+context.getString(R.string.scan_code_description));
            }else{
                myViewHolder.tvUserName.setContentDescription(mArlstMenus.get(position).getLabel()+context.getString(R.string.double_tap));
            }
        }else{
            // Any show value other than "content" gets the double-tap hint, whatever the type.
            myViewHolder.tvUserName.setContentDescription(mArlstMenus.get(position).getLabel()+context.getString(R.string.double_tap));
        }

    }

    /***
     * This function is used to set the menu fetaure page style,
     *
     * @param menuTextColor
     * @param menuBackgroundColor
     * @param badgeFgColor
     * @param badgeBgColor
     */
    public void setMenuStyle(String menuTextColor, String menuBackgroundColor, String badgeFgColor, String badgeBgColor) {
        // The third argument is stored as the badge text colour and the fourth as the badge
        // background, so callers must keep that order.
        this.menuTextColor = menuTextColor;
        this.menuBackgroundColor = menuBackgroundColor;
        this.badgeBgColor = badgeBgColor;
        this.badgeTextColor = badgeFgColor;
    }

    @Override
    public int getItemCount() {
        return mArlstMenus.size();
    }

    /**
     * Clears the press highlight from the row and its label. With no style set, it goes back to
     * white and not to the layout's original background.
     */
    private void restoreBackground(MyViewHolder myViewHolder) {
        if (menuBackgroundColor.length() > 0) {
            myViewHolder.llRow.setBackgroundColor(Color.parseColor(menuBackgroundColor));
            myViewHolder.tvUserName.setBackgroundColor(Color.parseColor(menuBackgroundColor));
        } else {
            myViewHolder.llRow.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            myViewHolder.tvUserName.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvBadgeNumber;
        TextView tvUserName;
        LinearLayout llRow;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvUserName = (TextView) itemView.findViewById(R.id.tvMenu);
            tvBadgeNumber = (TextView) itemView.findViewById(R.id.tvBadgeNumber);
            // The font is loaded each time a holder is created, not on each bind.
            tvUserName.setTypeface(HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf"));
            llRow = (LinearLayout) itemView.findViewById(R.id.llRow);

        }

        @Override
        public void onClick(View v) {
            if (actionSheetListener != null) {
                // Uses getPosition at click time, not the index captured during binding.
                actionSheetListener.onActionSheetClick(getPosition());
            }
        }
    }
}
