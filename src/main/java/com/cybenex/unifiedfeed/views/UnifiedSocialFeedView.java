/*
 * Binds a social feed post to a row inflated from row_unified_socialfeed. init caches the header,
 * content, footer, frame layout, cap and icon. setData applies fixed cap and icon colors, then
 * hands the post and its position to the header, content and footer in that order. The frame
 * layout is shown or hidden once, at construction, depending on the type of the context.
 * clearViewAfterRecycle lets a list adapter reset the header and content before the row is reused.
 */
package com.cybenex.unifiedfeed.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.R;
import com.cybenex.socialfeed.activities.HashFeedActivity;
import com.cybenex.socialfeed.activities.SocialFeedActivity;
import com.cybenex.socialfeed.models.SocialFeedPostData;

public class UnifiedSocialFeedView extends RelativeLayout {
    View view;
    Context context;
    private SocialFeedHeaderView socialFeedHeaderView;
    private SocialFeedFooterView socialFeedFooterView;
    private ContentView contentView;
    private FrameLayout frameLayout;
    private ImageView ivUnifiedSocialFeedCap, ivUnifiedSocialFeedIcon;

    public UnifiedSocialFeedView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UnifiedSocialFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public UnifiedSocialFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Only the content and header are cleared; the footer keeps its state until the next setData.
     * The null checks cover a layout in which findViewById found no such child.
     */
    public void clearViewAfterRecycle() {
        if (contentView != null) {
            contentView.clearViewAsymmetric();
        }
        if (socialFeedHeaderView != null) {
            socialFeedHeaderView.clearViewAsymmetric();
        }
    }

    /**
     * Exposes the cached content view so callers can work with it directly.
     */
    public ContentView getContentView() {
        return contentView;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.row_unified_socialfeed, this);
        socialFeedHeaderView = (SocialFeedHeaderView) view.findViewById(R.id.header);
        socialFeedFooterView = (SocialFeedFooterView) view.findViewById(R.id.footer);
        contentView = (ContentView) view.findViewById(R.id.content);
        frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);
        ivUnifiedSocialFeedCap = (ImageView) view.findViewById(R.id.ivUnifiedSocialFeedCap);
        ivUnifiedSocialFeedIcon = (ImageView) view.findViewById(R.id.ivUnifiedSocialFeedIcon);
        // instanceof tests the exact context given to the constructor, so a wrapped context
        // matches neither activity and the frame stays visible. The choice is made once and is not
        // revisited when the row is rebound.
        if (context instanceof SocialFeedActivity || context instanceof HashFeedActivity) {
            frameLayout.setVisibility(GONE);
        } else {
            frameLayout.setVisibility(VISIBLE);
        }
    }

    public void setData(SocialFeedPostData socialFeedPostData, int position) {
        // A null post leaves the row showing whatever was last bound.
        if (socialFeedPostData != null) {
            // Unlike the interaction row, these colors are fixed resources and do not depend on
            // any read or submitted state.
            ivUnifiedSocialFeedCap.setColorFilter(ContextCompat.getColor(context, R.color.blue_socialfeed_cap), android.graphics.PorterDuff.Mode.MULTIPLY);

            ivUnifiedSocialFeedIcon.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);

            HESdkStyleSheet.setBackgroundDrawable(context, ivUnifiedSocialFeedIcon, ContextCompat.getColor(context, R.color.white));

            // Each child view receives the same post and position.
            socialFeedHeaderView.setData(socialFeedPostData, position);
            contentView.setData(socialFeedPostData, position);
            socialFeedFooterView.setData(socialFeedPostData, position);
        }

    }


}
