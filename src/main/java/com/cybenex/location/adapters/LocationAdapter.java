/*
 * Feeds a list of Entity locations to a RecyclerView, where each non-null entry becomes a location
 * row and each null entry becomes an animated loading row. getItemViewType derives the type from
 * the entry, onCreateViewHolder inflates either the caller-supplied row layout or progress_item,
 * and onBindViewHolder either fills text, distance and a rounded image or starts the loading
 * animation. Taps on location rows go to the OnItemClickListener given at construction, along with
 * the bound position and Entity. The constructor casts the context to Activity and initializes the
 * image loader, so it needs an Activity.
 */
package com.cybenex.location.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.network.jsonmodels.Entity;
import com.jallerel.network.listeners.OnItemClickListener;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an Activity, because the constructor casts it to one.
     */
    Context context;
    /**
     * Layout for location rows, which must contain the LocationName, City, state, distance_places
     * and location_image views that CommentsViewHolder looks up.
     */
    int resource;
    private OnItemClickListener onItemClickListener;

    private Typeface tfLocationName;
    private Typeface tfLocation;
    private Typeface tfDistance;

    /**
     * May hold null entries, and each one is drawn as a loading row.
     */
    ArrayList<Entity> listDatas;
    DisplayImageOptions options;

    //Parameteric constuctor
    public LocationAdapter(Context context, int resource, ArrayList<Entity> listDatas, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.resource = resource;
        this.onItemClickListener = onItemClickListener;
        this.tfLocationName = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        this.tfLocation = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        this.tfDistance = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        // Filling these metrics needs the context cast to Activity, and any other Context type
        // throws ClassCastException here.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.listDatas = listDatas;

        // Runs before any bind calls ImageLoader.getInstance().displayImage.
        HEBaseActivity.initImageLoader(context);
        // RoundedBitmapDisplayer(5) draws each image with corners of radius 5 pixels; the other
        // settings match the search adapter's placeholder and caching setup.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaultplace)
                .showImageForEmptyUri(R.drawable.defaultplace)
                .showImageOnFail(R.drawable.defaultplace)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(5))                              //5. Makes image rounded
                .build();                                                               //6. Builds the DisplayImageOptions instance
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        // Any inflation failure is rethrown so the original cause reaches the caller.
        // Unknown view types fall back to a location row.
        try {
            // 0: location row, 1: loading indicator
            switch (viewType) {
                case 0:
                    View view = inflater.inflate(resource, parent, false);
                    holder = new CommentsViewHolder(view);
                    break;
                case 1:
                    View progressView = inflater.inflate(R.layout.progress_item, parent, false);
                    holder = new ProgressViewHolder(progressView);
                    break;
                default:
                    // getItemViewType returns only 0 or 1, so this branch is reached only if that
                    // method changes.
                    View defaultView = inflater.inflate(resource, parent, false);
                    holder = new CommentsViewHolder(defaultView);
                    break;
            }
            return holder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // Each bind of a type 0 row sets the text, distance, image and listener again, because
            // a recycled holder still shows its previous entry.
            if ((holder != null)) {
                switch (holder.getItemViewType()) {
                    case 0:
                        // Final so the click handler reports the Entity bound at this moment.
                        final Entity data = listDatas.get(position);
                        ((CommentsViewHolder) holder).locationName.setText(data.getName());
                        ((CommentsViewHolder) holder).city.setText(data.getCity() + ", ");
                        ((CommentsViewHolder) holder).state.setText(data.getState());
                        // For 12.345 the product is 1234.5, Math.round gives 1235, and the row
                        // shows 12.35 followed by the miles string; any negative value shows NA.
                        if (data.getDistance() < 0) {
                            ((CommentsViewHolder) holder).distance.setText("NA");
                        } else {
                            //round the distance to two decimals
                            double roundOff = Math.round(data.getDistance() * 100.0) / 100.0;
                            ((CommentsViewHolder) holder).distance.setText(roundOff + " " + context.getString(R.string.miles));
                        }
                        ImageLoader.getInstance().displayImage(data.getImage(), ((CommentsViewHolder) holder).imageView, options);
                        // The listener is set only in the constructor, so either every location
                        // row gets a handler or none does.
                        if (onItemClickListener != null) {
                            ((CommentsViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reports the position captured at bind time, not one re-read
                                    // at tap time.
                                    onItemClickListener.onItemClick(position, data);
                                }
                            });
                        }
                        break;
                    case 1:
                        ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                        // The animation restarts on every bind of a loading row.
                        progressViewHolder.loadingAnimation.start();
                        break;
                }
            }
        } catch (Exception e) {
            // Any binding exception, such as a failed cast or an out-of-range index, is printed
            // and swallowed, so that row keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null loading entries.
        return this.listDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with an item whenever entries shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // a null entry stands for the loading indicator
        return listDatas.get(position) == null ? 1 : 0;
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivLoading;
        AnimationDrawable loadingAnimation;

        ProgressViewHolder(View v) {
            super(v);
            ivLoading = (ImageView) v.findViewById(R.id.ivLoading);
            // loading_animation must be an animation-list drawable, or the cast on the next line
            // throws ClassCastException.
            ivLoading.setBackgroundResource(R.drawable.loading_animation);
            loadingAnimation = (AnimationDrawable) ivLoading.getBackground();
        }
    }

    /**
     * Inner so it can read the adapter's context and typeface fields.
     */
    public class CommentsViewHolder extends RecyclerView.ViewHolder {
        TextView locationName;
        TextView city;
        TextView state;
        TextView distance;
        ImageView imageView;


        public CommentsViewHolder(View itemView) {
            super(itemView);
            locationName = (TextView) itemView.findViewById(R.id.LocationName);
            locationName.setTypeface(HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf"));
            city = (TextView) itemView.findViewById(R.id.City);
            city.setTypeface(HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf"));
            state = (TextView) itemView.findViewById(R.id.state);
            state.setTypeface(HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf"));
            distance = (TextView) itemView.findViewById(R.id.distance_places);
            distance.setTypeface(HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf"));
            // The constructor's typeface fields are applied last and are the ones the views keep.
            locationName.setTypeface(tfLocationName);
            city.setTypeface(tfLocation);
            state.setTypeface(tfLocation);
            distance.setTypeface(tfDistance);
            imageView = (ImageView) itemView.findViewById(R.id.location_image);

        }

    }
}
