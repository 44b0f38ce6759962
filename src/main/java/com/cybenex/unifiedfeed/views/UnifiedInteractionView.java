/*
 * Binds one interaction item to a row inflated from row_unified_interaction. init caches the child
 * views and loads the app color map once. Each setData call then recolors the cap and icon and
 * passes the interaction on to the header and footer views. Submitted items get fixed resource
 * colors; other items take colors from the map when the keys exist, and otherwise keep whatever
 * filter the view already had. The two-argument setData hides the read/unread strip, while the
 * three-argument one shows and colors the strip and can also hide the cap and icon.
 */
package com.cybenex.unifiedfeed.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.Interaction;

import java.util.HashMap;

public class UnifiedInteractionView extends RelativeLayout {

    View view;
    Context context;
    private InteractionHeaderView interactionHeaderView;
    private InteractionFooterView interactionFooterView;
    private LinearLayout llInteractionContentLayout;
    private ImageView ivUnifiedInteractionCap,ivUnifiedInteractionIcon;
    View vReadUnreadStrip;
    public UnifiedInteractionView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UnifiedInteractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public UnifiedInteractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

    }

    /**
     * Filled once in init from Utilities.getAppColorsInHashMap and then read by key as color
     * strings; it may be null, which every lookup checks before use.
     */
    private HashMap<String, String> hmAppColors;

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root, inflate attaches the layout's children to this view and returns
        // the root, so view refers to this object itself.
        view = inflater.inflate(R.layout.row_unified_interaction, this);
        vReadUnreadStrip = view.findViewById(R.id.vReadUnreadStrip);
        interactionHeaderView = (InteractionHeaderView) view.findViewById(R.id.header);
        interactionFooterView= (InteractionFooterView) view.findViewById(R.id.footer);
        llInteractionContentLayout = (LinearLayout) view.findViewById(R.id.llInteractionContentLayout);
        ivUnifiedInteractionCap = (ImageView) view.findViewById(R.id.ivUnifiedInteractionCap);
        ivUnifiedInteractionIcon = (ImageView) view.findViewById(R.id.ivUnifiedInteractionIcon);

        hmAppColors = Utilities.getAppColorsInHashMap(context);
    }

    public void setData(Interaction interaction, int position) {
        // The strip is hidden on every call, even when interaction is null and nothing else
        // changes.
        vReadUnreadStrip.setVisibility(GONE);
        if (interaction != null) {
            if(interaction.isSubmitted()){
                // MULTIPLY tints the cap while keeping its shading; SRC_IN on the icon replaces
                // its opaque pixels with white and keeps the icon's alpha shape.
                ivUnifiedInteractionCap.setColorFilter(ContextCompat.getColor(context, R.color.read_feed_cap), android.graphics.PorterDuff.Mode.MULTIPLY);

                ivUnifiedInteractionIcon.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
            } else{
                // Color.parseColor throws IllegalArgumentException if the stored value is not a
                // recognised color string, and nothing here catches it.
                if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_BACKGROUND_COLOR")) {
                    ivUnifiedInteractionCap.setColorFilter(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_BACKGROUND_COLOR")), android.graphics.PorterDuff.Mode.MULTIPLY);
                }
                if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_FOREGROUND_COLOR")) {
                    ivUnifiedInteractionIcon.setColorFilter(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")), android.graphics.PorterDuff.Mode.SRC_IN);
                }
            }
            // Header and footer are bound only after the colors are set, and only for a non-null
            // interaction.
            interactionHeaderView.setData(interaction, position);
            interactionFooterView.setData(interaction);
        }
    }


    public void setData(Interaction interaction, int position, boolean hideCap) {
        // The strip is shown even for a null interaction, which falls into the unread color branch
        // below.
        vReadUnreadStrip.setVisibility(VISIBLE);
        if (interaction != null && interaction.isSubmitted()) {
            vReadUnreadStrip.setBackgroundColor(context.getResources().getColor(R.color.content_read_strip));
        } else {
            vReadUnreadStrip.setBackgroundColor(context.getResources().getColor(R.color.content_unread_strip));
        }
        if (interaction != null) {
            if(interaction.isSubmitted()){
                ivUnifiedInteractionCap.setColorFilter(ContextCompat.getColor(context, R.color.read_feed_cap), android.graphics.PorterDuff.Mode.MULTIPLY);

                ivUnifiedInteractionIcon.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
            } else{
                if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_BACKGROUND_COLOR")) {
                    ivUnifiedInteractionCap.setColorFilter(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_BACKGROUND_COLOR")), android.graphics.PorterDuff.Mode.MULTIPLY);
                }
                if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_FOREGROUND_COLOR")) {
                    ivUnifiedInteractionIcon.setColorFilter(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")), android.graphics.PorterDuff.Mode.SRC_IN);
                }
            }

            // Hiding the cap also zeroes every margin of the content layout so it fills the space
            // the cap and icon used.
            if (hideCap){
                RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) llInteractionContentLayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                params.setMarginStart(0);
                params.setMarginEnd(0);
                llInteractionContentLayout.setLayoutParams(params);
                ivUnifiedInteractionCap.setVisibility(GONE);
                ivUnifiedInteractionIcon.setVisibility(GONE);
            }else {
                ivUnifiedInteractionCap.setVisibility(VISIBLE);
                ivUnifiedInteractionIcon.setVisibility(VISIBLE);
            }
            // hideCap is forwarded so the header and footer can adjust to the same layout choice.
            interactionHeaderView.setData(interaction, position,hideCap);
            interactionFooterView.setData(interaction,hideCap,position);
        }
    }




}
