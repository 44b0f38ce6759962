/*
 * Shows one content item as a row: it inflates row_unified_content, which holds a header view, a
 * footer view and a cap image with an icon on it. setData picks the icon from the content type and
 * tints the cap and icon, then passes the item and position on to the header and footer. The cap
 * is green for a featured item and uses a read color for a viewed item. Otherwise it uses the
 * app's configured colors when they are present, falling back to a color chosen by content type.
 */
package com.cybenex.unifiedfeed.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.content.jsonmodels.ContentItem;

import java.util.HashMap;

public class UnifiedContentView extends RelativeLayout {
    private ContentHeaderView contentHeaderView;
    private ContentFooterView contentFooterView;
    Context context;
    /**
     * Loaded once in init and reused for every bind.
     */
    private HashMap<String, String> hmAppColors;
    private ImageView ivUnifiedContentCap, ivUnifiedContentIcon;
    View view;

    public UnifiedContentView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UnifiedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public UnifiedContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Recycling cleanup goes only to the header; the cap and icon are retinted on the next setData
     * with a non-null item.
     */
    public void clearViewAfterRecycle() {
        if (contentHeaderView != null) {
            contentHeaderView.clearViewAfterRecycle();
        }
    }

    public ContentHeaderView getContentHeaderView() {

        return contentHeaderView;
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.row_unified_content, this);
        contentHeaderView = (ContentHeaderView) view.findViewById(R.id.header);
        contentFooterView = (ContentFooterView) view.findViewById(R.id.footer);
        ivUnifiedContentCap = (ImageView) view.findViewById(R.id.ivUnifiedContentCap);
        ivUnifiedContentIcon = (ImageView) view.findViewById(R.id.ivUnifiedContentIcon);
        hmAppColors = Utilities.getAppColorsInHashMap(context);
    }

    /**
     * A null item changes nothing, so the row keeps the previous item's content.
     */
    public void setData(ContentItem contentItem, int position) {
        if (contentItem != null) {
            ivUnifiedContentIcon.setImageResource(getCapIcon(contentItem));

            // MULTIPLY blends the color into the cap image's own pixels, while SRC_IN paints the
            // icon's shape in flat color. Example: an item that is neither featured nor viewed, of
            // type "Problems", with a color map that lacks both keys, gets a problem_orang cap and
            // a white icon.
            if(contentItem.isFeatured()){
                ivUnifiedContentCap.setColorFilter(ContextCompat.getColor(context, R.color.green_content_cap), android.graphics.PorterDuff.Mode.MULTIPLY);
                ivUnifiedContentIcon.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
            }else if(contentItem.isViewed()){
                ivUnifiedContentCap.setColorFilter(ContextCompat.getColor(context, getCapBackgroundColor(contentItem)), android.graphics.PorterDuff.Mode.MULTIPLY);
                ivUnifiedContentIcon.setColorFilter(ContextCompat.getColor(context, getCapIconColor(contentItem)), android.graphics.PorterDuff.Mode.SRC_IN);
            }else{
                // Each configured key overrides only its own part. The map's value must be a
                // string that Color.parseColor accepts, such as #RRGGBB.
                if(hmAppColors != null){
                    if(hmAppColors.containsKey("APP_CONTENT_TITLE_BACKGROUND_COLOR")){
                        ivUnifiedContentCap.setColorFilter(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_BACKGROUND_COLOR")), android.graphics.PorterDuff.Mode.MULTIPLY);
                    }else{
                        ivUnifiedContentCap.setColorFilter(ContextCompat.getColor(context, getCapBackgroundColor(contentItem)), android.graphics.PorterDuff.Mode.MULTIPLY);
                    }
                    if(hmAppColors.containsKey("APP_CONTENT_TITLE_FOREGROUND_COLOR")){
                        ivUnifiedContentIcon.setColorFilter(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")), android.graphics.PorterDuff.Mode.SRC_IN);
                    }else{
                        ivUnifiedContentIcon.setColorFilter(ContextCompat.getColor(context, getCapIconColor(contentItem)), android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                }else{
                    ivUnifiedContentCap.setColorFilter(ContextCompat.getColor(context, getCapBackgroundColor(contentItem)), android.graphics.PorterDuff.Mode.MULTIPLY);
                    ivUnifiedContentIcon.setColorFilter(ContextCompat.getColor(context, getCapIconColor(contentItem)), android.graphics.PorterDuff.Mode.SRC_IN);
                }
            }



            contentHeaderView.setData(contentItem, position);
            contentFooterView.setData(contentItem, position);
        }
    }

    /**
     * Matches the type name without regard to case: ideas and problems get their own icons, and
     * any other type or a missing content type gets the interaction icon.
     */
    private int getCapIcon(ContentItem contentItem){
        int icon;
        if(contentItem != null && contentItem.getContentType() != null){
            if(contentItem.getContentType().getType().equalsIgnoreCase("ideas")){
                icon = R.drawable.ic_idea_cap_svg;
            }else if(contentItem.getContentType().getType().equalsIgnoreCase("problems")){
                icon = R.drawable.ic_problem_svg;
            }else{
                icon = R.drawable.ic_interaction;
            }
        }else{
            icon = R.drawable.ic_interaction;
        }

        return icon;
    }

    /**
     * Returns white for every item, so the icon is white in every state.
     */
    private int getCapIconColor(ContentItem contentItem){
        return R.color.white;
    }

    /**
     * A viewed item gets read_feed_cap whatever its type. Otherwise ideas map to idea_green,
     * problems to problem_orang, and anything else to blue_icon. In setData only the viewed branch
     * reaches read_feed_cap, so the calls in the other branches always get the color for the type.
     */
    private int getCapBackgroundColor(ContentItem contentItem){
        int capColor;
        if(contentItem.isViewed()){
            capColor = R.color.read_feed_cap;
        }else{
            if(contentItem != null && contentItem.getContentType() != null){
                if(contentItem.getContentType().getType().equalsIgnoreCase("ideas")){
                    capColor = R.color.idea_green;
                }else if(contentItem.getContentType().getType().equalsIgnoreCase("problems")){
                    capColor = R.color.problem_orang;
                }else{
                    capColor = R.color.blue_icon;
                }
            }else{
                capColor = R.color.blue_icon;
            }
        }

        return capColor;
    }
}
