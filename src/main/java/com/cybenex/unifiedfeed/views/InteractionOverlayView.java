/*
 * Builds an overlay card for one Interaction. init inflates overlay_interaction_new into this
 * RelativeLayout, caches its child views in fields, tints the bottom-bar icons white and pads the
 * four menus. setData then fills and rearranges those cached views for a non-null Interaction. The
 * title and bottom bar are laid out differently depending on whether the interaction has a banner.
 * The visible badges depend on the incentive type, anonymity, submission state and whether the
 * chat module is available.
 */
package com.cybenex.unifiedfeed.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.utils.AspectImageViewDetailsViews;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.util.HEUtils;

/**
 * Children are looked up once in init and kept in fields so setData can change them directly; data
 * holds the last value passed to setData, including null.
 */
public class InteractionOverlayView extends RelativeLayout {
    private RelativeLayout menu1, menu2, menu3,menu4;
    private TextView tvPoints, tvStart,tvResults,tvLeaderboard,tvLeftBorderLine;
    private AspectImageViewDetailsViews ivFeedImage;
    private ImageView ivRewards, ivStart,ivResults,ivLeaderboard,ivAnonymous,ivInternalShare;
    private LinearLayout llOverlayMenus,llInternalShare, llBoottom,llLeaderBoard,llStart,llResults;
    private RelativeLayout imgRL;
    private Interaction data;
    View view;
    /**
     * POINT and REWARD are compared case-insensitively against the incentive type in setData.
     */
    public static final String POINT = "point",REWARD="reward",NONE="none";
    Context context;
    private TextView tvTitle;
    /**
     * Each constructor stores the context before calling init, because init needs it for
     * inflation, drawables and strings.
     */
    public InteractionOverlayView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public InteractionOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public InteractionOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so view.findViewById and findViewById search the same tree.
        view = mInflater.inflate(R.layout.overlay_interaction_new, this);
        menu1 = (RelativeLayout) findViewById(R.id.menu1);
        menu2 = (RelativeLayout)findViewById(R.id.menu2);
        menu3 = (RelativeLayout) findViewById(R.id.menu3) ;
        menu4 =(RelativeLayout) findViewById(R.id.menu4) ;
        tvTitle = view.findViewById(R.id.tvTitle);
        tvPoints = view.findViewById(R.id.tvPoints);
        ivFeedImage = view.findViewById(R.id.ivFeedImage);
        llOverlayMenus = view.findViewById(R.id.llOverlayMenus);
        imgRL = (RelativeLayout) view.findViewById(R.id.imgRL);
        llBoottom = (LinearLayout) view.findViewById(R.id.llBottom);
        // AppCompatResources loads the points drawable, which is then placed at the start of
        // tvPoints at its own intrinsic size.
        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_points);
        tvPoints.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        ivRewards = (ImageView) view.findViewById(R.id.ivRewards);
        ivAnonymous =(ImageView) view.findViewById(R.id.ivAnonymous);
        llInternalShare = (LinearLayout) view.findViewById(R.id.llInternalShare);
        llStart = view.findViewById(R.id.llStart);
        llResults = view.findViewById(R.id.llResults);
        llLeaderBoard = view.findViewById(R.id.llLeaderboard);
        // These four widths are read right after inflation and are used only in the menu padding
        // sums below.
        int widthLeaderBoard = llLeaderBoard.getMeasuredWidth();
        int  widthResult = llResults.getMeasuredWidth();
        int widthStart = llStart.getMeasuredWidth();
        int  widthShare = llInternalShare.getMeasuredWidth();
        tvStart = view.findViewById(R.id.tvStart);
        tvResults = view.findViewById(R.id.tvResults);
        tvLeaderboard = view.findViewById(R.id.tvLeaderboard);
        tvLeftBorderLine = view.findViewById(R.id.tvLeftBorderLine);
        ivStart = view.findViewById(R.id.ivStart);
        ivInternalShare = view.findViewById(R.id.ivInternalShare);
        ivResults = view.findViewById(R.id.ivResults);
        ivLeaderboard = view.findViewById(R.id.ivLeaderboard);
        // The content descriptions give screen readers a label for each bottom item from string
        // resources rather than from whatever text the views hold.
        tvStart.setContentDescription(context.getString(R.string.start));
        tvResults.setContentDescription(context.getString(R.string.results));
        tvLeaderboard.setContentDescription(context.getString(R.string.leaderboard));
        // Moves the border line to the end of its parent's child list, so it is drawn above its
        // siblings.
        tvLeftBorderLine.bringToFront();
        // SRC_IN keeps each icon's shape but paints it entirely in the white colour resource.
        ivLeaderboard.setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        ivResults.setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        ivStart.setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        ivInternalShare.setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        int n = 10;
        // n starts as 10 and is passed through HEUtils.dpToPx, so the same base offset is added to
        // every menu's right padding.
        n = HEUtils.dpToPx(n, getContext());
        // Each menu's right padding is the sum of n, the container's right padding, the menu's own
        // right padding, half of one item's width and the full widths of the items before it in
        // the order leaderboard, results, start, share. For example, with n = 30, both paddings 0,
        // leaderboard 100 and results 80, menu2 gets 30 + 0 + 0 + 40 + 100 = 170.
        int menu1RightPadding = n + llOverlayMenus.getPaddingRight() + (menu1.getPaddingRight() + widthLeaderBoard/2);
        int menu2RightPadding = n + llOverlayMenus.getPaddingRight() + (menu2.getPaddingRight() + (widthResult/2+ widthLeaderBoard));
        int menu3RightPadding = n + llOverlayMenus.getPaddingRight() + (menu3.getPaddingRight() + (widthStart/2 + widthLeaderBoard + widthResult));
        int menu4RightPadding = n + llOverlayMenus.getPaddingRight() + (menu4.getPaddingRight() +(widthShare/2 + widthStart + widthLeaderBoard + widthResult));
        // Only the right padding changes; the other three sides are read back and passed through
        // unchanged.
        menu1.setPadding(menu1.getPaddingLeft(),menu1.getPaddingTop(),menu1RightPadding,menu1.getPaddingBottom());
        menu2.setPadding(menu2.getPaddingLeft(),menu2.getPaddingTop(),menu2RightPadding,menu2.getPaddingBottom());
        menu3.setPadding(menu3.getPaddingLeft(),menu3.getPaddingTop(),menu3RightPadding,menu3.getPaddingBottom());
        menu4.setPadding(menu4.getPaddingLeft(),menu4.getPaddingTop(),menu4RightPadding,menu4.getPaddingBottom());
    }

    /**
     * top_margin is read only when the interaction has no banner. Null data is stored but leaves
     * every view as it was.
     */
    public void setData(Interaction data,boolean top_margin) {
        this.data = data;
        if(data != null){
            // With a banner, the image block shows (again, after data without one), the title sits
            // below it and the bottom bar below the title, indented 5dp.
            if(!TextUtils.isEmpty(data.getBanner())) {
                imgRL.setVisibility(VISIBLE);
                // Fresh LayoutParams replace whatever the XML or an earlier call set, so a BELOW
                // rule or margin from the other branch does not carry over.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.imgRL);
                tvTitle.setLayoutParams(params);
                tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                tvTitle.setMaxLines(2);
                tvTitle.invalidate();
                RelativeLayout.LayoutParams paramsCenterView = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsCenterView.setMargins(HEUtils.dpToPx(5, context), 0, 0, 0);
                paramsCenterView.addRule(RelativeLayout.BELOW, R.id.tvTitle);
                llBoottom.setLayoutParams(paramsCenterView);
                llBoottom.invalidate();
            }else{
                // With the image block GONE and no BELOW rule, the title moves up and starts 40dp
                // from the left.
                imgRL.setVisibility(GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(top_margin){
                    params.setMargins(HEUtils.dpToPx(40, context), 0, 0, 0);
                }else{
                    // Without top_margin, the title also gets a top margin of 40 raw pixels, which
                    // is not passed through dpToPx.
                    params.setMargins(HEUtils.dpToPx(40, context), 40, 0, 0);
                }
                tvTitle.setLayoutParams(params);
                // The title gets 10dp of top and bottom padding and no right padding; its existing
                // left padding is kept.
                tvTitle.setPadding(tvTitle.getPaddingLeft(),HEUtils.dpToPx(10, context),0,HEUtils.dpToPx(10, context));
                tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                tvTitle.setMaxLines(2);
                tvTitle.invalidate();
                RelativeLayout.LayoutParams paramsCenterView = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);;
                if(top_margin){
                    params.setMargins(0, 0, 0, 0);
                }else{
                    params.setMargins(HEUtils.dpToPx(40, context), 40, 0, 0);
                }
                // In this branch the bottom bar is indented 10dp rather than the 5dp used with a
                // banner.
                paramsCenterView.setMargins(HEUtils.dpToPx(10, context), 0,0, 0);
                paramsCenterView.addRule(RelativeLayout.BELOW, R.id.tvTitle);
                llBoottom.setLayoutParams(paramsCenterView);
                llBoottom.invalidate();
            }
            // An incentive with no type shows neither points nor a reward. Points are shown as the
            // number followed by the short "points" suffix.
            if (data.getIncentives() != null && POINT.equalsIgnoreCase(data.getIncentives().getType())) {
                tvPoints.setVisibility(VISIBLE);
                tvPoints.setText(String.valueOf(data.getIncentives().getPoints()) + context.getString(R.string.points_short_form));
                ivRewards.setVisibility(GONE);
            } else if (data.getIncentives() != null && REWARD.equalsIgnoreCase(data.getIncentives().getType())) {
                ivRewards.setVisibility(VISIBLE);
                tvPoints.setVisibility(GONE);
            } else {
                tvPoints.setVisibility(GONE);
                ivRewards.setVisibility(GONE);
            }

            if(data.isAnonymousSubmission()){
                ivAnonymous.setVisibility(VISIBLE);
            } else{
                ivAnonymous.setVisibility(GONE);
            }

            // The start item shows the submitted state only for show-once interactions that are
            // already submitted. It then uses contentCommentUsernameColor in place of the white
            // tint from init and an upper-cased label.
            if (data.isShowOnlyOnce()) {
                if (data.isSubmitted()) {
                    ivStart.setImageResource(R.drawable.ic_uf_submitted);
                    ivStart.setColorFilter(getResources().getColor(R.color.contentCommentUsernameColor), android.graphics.PorterDuff.Mode.SRC_IN);
                    tvStart.setText(context.getString(R.string.submitted).toUpperCase());
                } else {
                    ivStart.setImageResource(R.drawable.ic_start_svg);
                    tvStart.setText(context.getString(R.string.start));
                }
            } else {
                ivStart.setImageResource(R.drawable.ic_start_svg);
                tvStart.setText(context.getString(R.string.start));
            }

            // One flag controls both the share item in the bottom bar and its menu4 entry, so the
            // two are always shown or hidden together.
            if(JalleRel.IS_CHAT_MODULE_AVAILABLE()){
                llInternalShare.setVisibility(VISIBLE);
                menu4.setVisibility(VISIBLE);
            }else{
                llInternalShare.setVisibility(GONE);
                menu4.setVisibility(GONE);
            }
        }
    }
}
