/*
 * Binds a list of HEMenus into RecyclerView rows built from row_dynamic_menu, showing an icon, an
 * optional upper-cased label and a badge count coloured from one HEMenuStyle. Unlike the
 * horizontal adapter, it draws the row background at about 80% opacity and passes only the item
 * and the style to its OnMenuClickListener. setMenuArrayList replaces the data and redraws every
 * row itself. Binding reads the list and the style directly, so neither may be null once rows are
 * shown.
 */
package com.cybenex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.common.listeners.OnMenuClickListener;
import com.cybenex.menus.jsonmodels.HEMenuStyle;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.notifications.JalleRelNotification;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    /**
     * Views are found once per holder and the label font is set here, so rebinding only changes
     * text, colours and visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivMenu;
        public TextView tvMenu;
        public TextView tvBadgeNumber;
        RelativeLayout top_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            ivMenu = (ImageView) itemView.findViewById(R.id.ivMenu);
            tvMenu = (TextView) itemView.findViewById(R.id.tvMenu);
            tvBadgeNumber= (TextView) itemView.findViewById(R.id.tvBadgeNumber);
            tvMenu.setTypeface(HESdkStyleSheet.getRequiredFonts(mContext, "fonts/roboto_light.ttf"));
            top_layout = (RelativeLayout) itemView.findViewById(R.id.top_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item is fetched by the holder's position at tap time; no position is passed to
            // the listener, only the item and the style.
            if (onMenuClickListener != null)
                onMenuClickListener.onItemClick(v, arlsHEMenus.get(getPosition()), menuStyle);
        }
    }

    /**
     * Package-private and shared with the inner holder, which reads the list and listener when a
     * row is tapped.
     */
    ArrayList<HEMenus> arlsHEMenus;
    OnMenuClickListener onMenuClickListener;
    HEMenuStyle menuStyle;
    Context mContext;
    DisplayImageOptions options;

    public MenuAdapter(Context context, ArrayList<HEMenus> arlsHEMenus, HEMenuStyle menuStyle) {
        this.arlsHEMenus = arlsHEMenus;
        this.menuStyle = menuStyle;
        mContext = context;
        // Runs before any row binds, so it precedes every displayImage call in onBindViewHolder.
        HEBaseActivity.initImageLoader(mContext);

        // Uses the same options as the horizontal adapter: memory and disc caching, clearing a
        // reused view before loading, power-of-two downsampling and ARGB_8888 bitmaps.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * The list held until now is emptied in place before the new one is adopted, so any other code
     * holding that old list sees it empty; notifyDataSetChanged then rebinds every visible row.
     */
    public void setMenuArrayList(ArrayList<HEMenus> arlsHEMenus) {
        this.arlsHEMenus.clear();
        this.arlsHEMenus = arlsHEMenus;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated against the parent for layout params but not attached, since the
        // RecyclerView attaches it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_dynamic_menu, viewGroup, false);
        HEMenus aMenu = arlsHEMenus.get(i);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        HEMenus heMenus=arlsHEMenus.get(i);
        // A non-empty submenu list gets the swipe_from_bottom hint; every other item gets
        // double_tap_open.
        if(heMenus.isHasSubMenu()&&heMenus.getArlstSubMenus()!=null&&heMenus.getArlstSubMenus().size()>0){
            viewHolder.itemView.setContentDescription(heMenus.getLabel()
                    +mContext.getString(R.string.image_button)+mContext.getString(R.string.swipe_from_bottom));
        }
        else{
            viewHolder.itemView.setContentDescription(heMenus.getLabel()
                    +mContext.getString(R.string.image_button)+mContext.getString(R.string.double_tap_open));
        }
        if(menuStyle.getMenuLabelBgColor()!=null)
            HESdkStyleSheet.setBackgroundDrawable(mContext,viewHolder.tvMenu,Color.parseColor(menuStyle.getMenuLabelBgColor()));
        if(menuStyle.getMenuBgColor()!=null) {
            // Inserting CC after "#" adds an alpha byte, so "#336699" becomes "#CC336699", which
            // is 204 of 255, about 80% opaque. This needs a six-digit colour, because an
            // eight-digit value would grow to ten digits and Color.parseColor rejects it.
            HESdkStyleSheet.setBackgroundDrawable(mContext, viewHolder.top_layout,
                    Color.parseColor(   menuStyle.getMenuBgColor().replace("#", "#CC")   ));
        }
        // Because the options reset the view first, a recycled row never shows the previous item's
        // icon while the new one loads.
        ImageLoader.getInstance().displayImage(heMenus.getIcon(), viewHolder.ivMenu, options);
        if (heMenus.isShowLabel()) {
            viewHolder.tvMenu.setVisibility(View.VISIBLE);
            viewHolder.tvMenu.setText(heMenus.getLabel().toUpperCase());
            // As in the horizontal adapter, the label text uses the foreground colour.
            viewHolder.tvMenu.setTextColor(Color.parseColor(menuStyle.getMenuLabelFgColor()));
        } else
            viewHolder.tvMenu.setVisibility(View.GONE);

        //Badge Number Setup
        if(heMenus.getBadgeNumber()>0){
            // Only counts above zero show the badge. Its drawable uses the label background
            // colour, and its text parses the label foreground colour without a null check.
            viewHolder.tvBadgeNumber.setVisibility(View.VISIBLE);
            JalleRel.getNotificationBadgeDrawable(mContext,viewHolder.tvBadgeNumber,menuStyle.getMenuLabelBgColor());
            viewHolder.tvBadgeNumber.setTextColor(Color.parseColor(menuStyle.getMenuLabelFgColor()));
            viewHolder.tvBadgeNumber.setText(JalleRelNotification.getBadgeNumber(heMenus.getBadgeNumber()));
        }else{
            viewHolder.tvBadgeNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts whichever list setMenuArrayList last installed.
        return arlsHEMenus.size();
    }

    /**
     * Until this is called, taps on rows do nothing.
     */
    public void SetOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }
}
