/*
 * Binds a list of HEMenus into RecyclerView rows. Each row shows an icon loaded through Universal
 * Image Loader, an optional upper-cased label and a badge count, all coloured from one shared
 * HEMenuStyle. The constructor prepares the image loader and display options, onCreateViewHolder
 * inflates row_new_dashboard_menu, and onBindViewHolder fills each holder from the item at its
 * position. A tap on a row goes from the holder to the registered OnMenuClickListenerNew with the
 * item, the style and the position; with no listener set, taps do nothing.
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
import com.cybenex.common.listeners.OnMenuClickListenerNew;
import com.cybenex.menus.jsonmodels.HEMenuStyle;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.notifications.JalleRelNotification;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class HorizontalMenuAdapter extends RecyclerView.Adapter<HorizontalMenuAdapter.ViewHolder> {

    /**
     * As an inner class, the holder reads the adapter's current list, style and listener, so a tap
     * uses whatever they hold at tap time; the whole row view is its click target.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivMenu;
        private TextView tvMenu;
        private RelativeLayout top_layout;
        private RelativeLayout llMenuParent;
        private TextView tvBadgeNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            ivMenu = (ImageView) itemView.findViewById(R.id.imageview_menu);
            tvMenu = (TextView) itemView.findViewById(R.id.textview_menu);
            // The font is set once per holder, so recycled rows keep it without rebinding;
            // mContext is already set because the constructor runs before any holder is made.
            tvMenu.setTypeface(HESdkStyleSheet.getRequiredFonts(mContext, "fonts/roboto_light.ttf"));
            // Keeping the label selected and letting it scroll horizontally holds a long label on
            // one line instead of wrapping it.
            tvMenu.setSelected(true);
            tvMenu.setHorizontallyScrolling(true);
            top_layout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
            llMenuParent = (RelativeLayout) itemView.findViewById(R.id.llMenuParent);
            tvBadgeNumber= (TextView) itemView.findViewById(R.id.textview_badg_number);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item is looked up by the holder's position at tap time, so it is the menu now
            // shown in that row, and that same position is passed on.
            if(onMenuClickListenerNew!=null)
                onMenuClickListenerNew.onItemClick(v, arlsHEMenus.get(getPosition()), menuStyle,getPosition());
        }
    }

    /**
     * Stays null until SetOnMenuClickListener is called.
     */
    private OnMenuClickListenerNew onMenuClickListenerNew;
    /**
     * Read by position for binding, clicks and the item count, so it must not be null.
     */
    private ArrayList<HEMenus> arlsHEMenus;
    private HEMenuStyle menuStyle;
    private Context mContext;
    private DisplayImageOptions options;

    public HorizontalMenuAdapter(Context context,ArrayList<HEMenus> arlsHEMenus, HEMenuStyle menuStyle) {
        this.arlsHEMenus=arlsHEMenus;
        this.menuStyle = menuStyle;
        mContext=context;
        // Runs before any row can bind, so it precedes every
        // ImageLoader.getInstance().displayImage call below.
        HEBaseActivity.initImageLoader(mContext);

        // Icons are cached in memory and on disc. A recycled view is cleared before loading so an
        // old icon does not linger, images are decoded downsampled by powers of two, and bitmaps
        // use full ARGB_8888 colour.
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
     * Swaps the list without notifying the RecyclerView; rows show the new data only after the
     * caller triggers a notify or the rows rebind.
     */
    public void setHEMenus(ArrayList<HEMenus> arlsHEMenus) {
        this.arlsHEMenus = arlsHEMenus;
    }

    /**
     * Like setHEMenus, this sends no notify, so bound rows keep their old colours until rebound.
     */
    public void setMenuStyle(HEMenuStyle menuStyle) {
        this.menuStyle = menuStyle;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_new_dashboard_menu,viewGroup,false);
        ViewHolder viewHolder=new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        HEMenus heMenus=arlsHEMenus.get(i);
        // Only an item with a non-null, non-empty submenu list gets the swipe_from_bottom hint; a
        // true isHasSubMenu with a null or empty list falls back to double_tap_open like a plain
        // item.
        if(heMenus.isHasSubMenu()&&heMenus.getArlstSubMenus()!=null&&heMenus.getArlstSubMenus().size()>0){
            viewHolder.itemView.setContentDescription(heMenus.getLabel()
                    +mContext.getString(R.string.image_button)+mContext.getString(R.string.swipe_from_bottom));
        }
        else{
            viewHolder.itemView.setContentDescription(heMenus.getLabel()
                    +mContext.getString(R.string.image_button)+mContext.getString(R.string.double_tap_open));
        }
        // A colour is applied only when the style supplies it, so null keeps the layout's own
        // background; a non-null value must be a string Color.parseColor accepts, such as
        // "#336699".
        if(menuStyle.getMenuLabelBgColor()!=null)
            HESdkStyleSheet.setBackgroundDrawable(mContext,viewHolder.tvMenu,Color.parseColor(menuStyle.getMenuLabelBgColor()));
        if(menuStyle.getMenuBgColor()!=null)
            HESdkStyleSheet.setBackgroundDrawable(mContext,viewHolder.llMenuParent,Color.parseColor(menuStyle.getMenuBgColor()));

        ImageLoader.getInstance().displayImage(heMenus.getIcon(), viewHolder.ivMenu, options);
        if (heMenus.isShowLabel()) {
            viewHolder.tvMenu.setVisibility(View.VISIBLE);
            // The label is shown upper-cased, so "Home" displays as "HOME".
            viewHolder.tvMenu.setText(heMenus.getLabel().toUpperCase());
            // The label text takes the label foreground colour here, with no null check, so
            // showing a label needs a non-null getMenuLabelFgColor.
            viewHolder.tvMenu.setTextColor(Color.parseColor(menuStyle.getMenuLabelFgColor()));
        } else
            viewHolder.tvMenu.setVisibility(View.GONE);

        //Badge Number Setup
        if(heMenus.getBadgeNumber()>0){
            // The badge shows only for counts above zero; zero or a negative count hides it. Its
            // background takes the label background colour, and its text parses the label
            // foreground colour without a check, so a shown badge also needs that value non-null.
            viewHolder.tvBadgeNumber.setVisibility(View.VISIBLE);
            JalleRel.getNotificationBadgeDrawable(mContext,viewHolder.tvBadgeNumber,menuStyle.getMenuLabelBgColor());
            viewHolder.tvBadgeNumber.setTextColor(Color.parseColor(menuStyle.getMenuLabelFgColor()));
            viewHolder.tvBadgeNumber.setText(JalleRelNotification.getBadgeNumber(heMenus.getBadgeNumber()));
        }else{
            viewHolder.tvBadgeNumber.setVisibility(View.GONE);
        }
    }

    public void SetOnMenuClickListener(OnMenuClickListenerNew onMenuClickListener) {
        this.onMenuClickListenerNew=onMenuClickListener;
    }

    @Override
    public int getItemCount() {
        // Reports the size of whichever list is held now, including one swapped in by setHEMenus.
        return arlsHEMenus.size();
    }
}
