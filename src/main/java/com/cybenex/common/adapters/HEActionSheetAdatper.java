/*
 * Shows a list of plain menu labels in a RecyclerView, one action_sheet_row per string, and
 * reports a tap on a label to an HEActionSheetListener by its list index. Binding and each touch
 * read the colours given to setMenuStyle, so the style should be set before rows bind. An empty
 * colour string keeps the layout's own colour. A touch listener on the label greys it on press,
 * fires the listener on release and then restores the style colour or white.
 */
package com.cybenex.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.interactions.listeners.HEActionSheetListener;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * Purpose : This adapter is used to show the menu items. When the user clicks on any item
 * the action sheet listener is notified
 *
 */
public class HEActionSheetAdatper extends RecyclerView.Adapter<HEActionSheetAdatper.MyViewHolder> {
    /**
     * The list reference is stored as given, so binding and getItemCount read the caller's list
     * live; changing it needs a notify call on the adapter.
     */
    ArrayList<String> mArlstMenus;
    private LayoutInflater inflater;
    private Context context;
    private HEActionSheetListener actionSheetListener;
    /**
     * Colour strings in a form Color.parseColor accepts, such as #RRGGBB, and an unparseable one
     * throws at bind time. Empty means no override, and null must not be passed, because length()
     * is read on them.
     */
    String menuTextColor = "", menuBackgroundColor = "";
    HashMap<String, String> hmAppColors;
    StateListDrawable stateListDrawable = null;

    public HEActionSheetAdatper(Context context, ArrayList<String> arlstMenus) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mArlstMenus = arlstMenus;
        hmAppColors = Utilities.getAppColorsInHashMap(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.action_sheet_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }
    /**
     * Without a listener the press highlight still runs, but no click is reported.
     */
    public void setOnActionSheetMenuClick(HEActionSheetListener mActionSheetListener) {
        this.actionSheetListener = mActionSheetListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        myViewHolder.tvUserName.setText( mArlstMenus.get(position));
        if( menuTextColor.length() > 0 ) {
            myViewHolder.tvUserName.setTextColor(Color.parseColor(menuTextColor));
        }
        if( menuBackgroundColor.length() > 0 ) {
            myViewHolder.llRow.setBackgroundColor(Color.parseColor(menuBackgroundColor));
            myViewHolder.tvUserName.setBackgroundColor(Color.parseColor(menuBackgroundColor));
        }

        // Selection runs through this touch listener and not a click listener. It captures the
        // position at bind time, so it reports the index the row was bound with.
        myViewHolder.tvUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;



                // Returning true for DOWN claims the gesture, so the later UP still reaches this
                // listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    myViewHolder.tvUserName.setBackgroundColor(context.getResources().getColor(R.color.light_grey));


                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // UP reports the click even after a MOVE has cleared the highlight. For
                    // example, DOWN greys the label, MOVE restores it, and UP still calls
                    // onActionSheetClick(position).
                    if (actionSheetListener != null) {
                        actionSheetListener.onActionSheetClick(position);
                    }

                    restoreBackground(myViewHolder);

                } else {

                    // MOVE, CANCEL and other actions restore the normal background, as UP does,
                    // and return false.
                    restoreBackground(myViewHolder);

                    consumed = false;
                }

                return consumed;
            }
        });
    }
    /***
     * This function is used to set the menu fetaure page style,
     * @param menuTextColor
     * @param menuBackgroundColor
     */
    public void setMenuStyle( String menuTextColor , String menuBackgroundColor){
        this.menuTextColor = menuTextColor;
        this.menuBackgroundColor = menuBackgroundColor;
    }

    @Override
    public int getItemCount() {
        return mArlstMenus.size();
    }

    /** Clears the press highlight from the label. */
    private void restoreBackground(MyViewHolder myViewHolder) {
        if( menuBackgroundColor.length() > 0 ) {
            myViewHolder.tvUserName.setBackgroundColor(Color.parseColor(menuBackgroundColor));
        }else {
            myViewHolder.tvUserName.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        }
    }

    /**
     * Holds the row's label, badge and container views, looked up once per inflated row and reused
     * across binds.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvBadgeNumber;
        TextView tvUserName;
        LinearLayout llRow ;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvUserName = (TextView)itemView.findViewById(R.id.tvMenu);
            tvBadgeNumber = (TextView)itemView.findViewById(R.id.tvBadgeNumber);
            // The font is loaded each time a holder is created, not on each bind.
            tvUserName.setTypeface(HESdkStyleSheet.getRequiredFonts(context,"fonts/roboto_light.ttf"));
            llRow   = (LinearLayout)itemView.findViewById(R.id.llRow)   ;

        }

        @Override
        public void onClick(View v) {
            if( actionSheetListener != null ){
                // Uses the holder's current position from getPosition, unlike the touch path,
                // which uses the index captured at bind.
                actionSheetListener.onActionSheetClick(getPosition());
            }
        }
    }
}
