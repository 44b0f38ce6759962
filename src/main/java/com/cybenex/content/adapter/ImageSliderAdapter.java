/*
 * Supplies pages to a ViewPager for featured content, one page per ContentFeatured item, each
 * showing an image with a title. The constructor prepares a title font, initializes the image
 * loader and takes the context as the click listener, so the context must be an Activity that
 * implements HEFeaturedContentListener. Each page is built fresh in instantiateItem, added to the
 * container and used as its own key, then removed again in destroyItem. Taps on a page's image or
 * title report its position and item to the listener.
 */
package com.cybenex.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.content.jsonmodels.ContentFeatured;
import com.cybenex.content.listeners.HEFeaturedContentListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class ImageSliderAdapter extends PagerAdapter {

    private Context context;
    ArrayList<ContentFeatured> contentFeatured;
    private Typeface contentFeaturedTitleTypeface;
    RelativeLayout.LayoutParams params;
    DisplayImageOptions options;
    private HEFeaturedContentListener heFeaturedContentListener;
    public ImageSliderAdapter(Context context, ArrayList<ContentFeatured> contentFeatured, String contentType, String tags, int circlePageIndicatorHeight) {
        this.context = context;
        this.contentFeatured = contentFeatured;
        contentFeaturedTitleTypeface = HESdkStyleSheet.getRequiredFonts(context,"fonts/roboto_light.ttf");
		HEBaseActivity.initImageLoader(context);
        // Throws ClassCastException if the context does not implement the listener.
        heFeaturedContentListener = (HEFeaturedContentListener) context;

        // One placeholder drawable covers the empty-URI, failure and loading states, so a page
        // shows it instead of nothing while loading or after a failed load.
        options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_ic_content_details)
				.showImageOnFail(R.drawable.default_ic_content_details)
				.showImageOnLoading(R.drawable.default_ic_content_details)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888) 
				.displayer(new SimpleBitmapDisplayer())
				.build();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager treat every existing page as gone after
        // notifyDataSetChanged, so all pages are destroyed and rebuilt from the current list.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return contentFeatured.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes the view added in instantiateItem; the key object is that same view.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View rowView = null;
        ViewHolder holder = null;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.component_pager_image, container, false);
            holder = new ViewHolder();
            holder.rlText = (RelativeLayout) rowView.findViewById(R.id.rlText);
            holder.contentImage = (ImageView) rowView.findViewById(R.id.image_display);
            holder.featuredTitleTV = (TextView) rowView.findViewById(R.id.featuredTitleTV);
            holder.featuredTitleTV.setTextAppearance(context, R.style.contentFeatured);
            holder.featuredTitleTV.setTypeface(contentFeaturedTitleTypeface);
            rowView.setTag(holder);
        } else {

            holder = (ViewHolder) rowView.getTag();
        }
        // Without an image URL, the image is hidden but keeps its space (INVISIBLE), and the text
        // block is stretched to full height so the title fills the page.
        if (TextUtils.isEmpty(contentFeatured.get(position).getImage())) {
            holder.contentImage.setVisibility(View.INVISIBLE);
            params = (RelativeLayout.LayoutParams) holder.rlText.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;

            holder.rlText.setLayoutParams(params);
        } else {
            holder.contentImage.setVisibility(View.VISIBLE);
            holder.contentImage.setContentDescription(context.getString(R.string.swipe_more));
            ImageLoader.getInstance().displayImage(contentFeatured.get(position).getImage(), holder.contentImage, options);
        }

        holder.featuredTitleTV.setText(contentFeatured.get(position).getTitle());
        holder.contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and item are captured when the page is built; the title listener below
                // reports the same pair.
                heFeaturedContentListener.onFeaturedContentClick(position,contentFeatured.get(position));
            }
        });

        holder.featuredTitleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heFeaturedContentListener.onFeaturedContentClick(position,contentFeatured.get(position));

            }
        });


        container.addView(rowView);
        return rowView;
    }

    class ViewHolder {
        ImageView contentImage;
        TextView featuredTitleTV;
        RelativeLayout rlText;
    }
}
