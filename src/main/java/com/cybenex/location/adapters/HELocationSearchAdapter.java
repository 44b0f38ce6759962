/*
 * Binds a list of Entity search results to RecyclerView rows showing name, city, state, a rounded
 * distance and a remote image, and opens HELocationDetailsActivity with the tapped Entity. The
 * constructor prepares typefaces and one DisplayImageOptions that every row reuses.
 * onCreateViewHolder inflates he_location_list_row into a LocationListViewHolder, and
 * onBindViewHolder fills it through setDataContentView and attaches the click handler. The adapter
 * keeps the caller's ArrayList itself rather than a copy, so getItemCount and each bind read its
 * current contents.
 */
package com.cybenex.location.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.network.jsonmodels.Entity;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.R;
import com.cybenex.location.activities.HELocationDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class HELocationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Entity> locationItems;
    private Typeface tfLocationName;
    private Typeface tfLocation;
    private Typeface tfDistance;
    /**
     * Shared by every row: defaultplace is shown while loading, for an empty URI and on failure,
     * and results are cached in memory and on disk.
     */
    DisplayImageOptions options;

    public HELocationSearchAdapter(Context context, ArrayList<Entity> locationItems) {
        this.context = context;
        this.locationItems = locationItems;
        this.tfLocationName = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        this.tfLocation = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        this.tfDistance = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");

        // IN_SAMPLE_POWER_OF_2 decodes images subsampled by powers of two, trading some sharpness
        // for memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaultplace)
                .showImageForEmptyUri(R.drawable.defaultplace)
                .showImageOnFail(R.drawable.defaultplace)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }


    @Override
    public LocationListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.he_location_list_row, viewGroup, false);
        LocationListViewHolder viewHolder = new LocationListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder creates only LocationListViewHolder instances.
        LocationListViewHolder locationItemHolder = (LocationListViewHolder) viewHolder;
        locationItemHolder.setDataContentView(locationItems.get(position));
        // Each bind sets a new listener, replacing the one a recycled row carried from its earlier
        // position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HELocationDetailsActivity.class);
                // Intent.putExtra has no Object overload, so this compiles only because Entity is
                // Serializable or Parcelable; it travels under the key ExtraParamsResult.
                intent.putExtra("ExtraParamsResult", locationItems.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return locationItems.size();
    }

    /**
     * Inner rather than static so it can read the adapter's context, typefaces and options.
     */
    class LocationListViewHolder extends RecyclerView.ViewHolder {
        TextView locationName;
        TextView city;
        TextView state;
        TextView distance;
        ImageView imageView;

        public LocationListViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder, so later binds only set content.
            locationName = (TextView) itemView.findViewById(R.id.LocationName);
            locationName.setTypeface(HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf"));
            city = (TextView) itemView.findViewById(R.id.City);
            city.setTypeface(HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf"));
            state = (TextView) itemView.findViewById(R.id.state);
            state.setTypeface(HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf"));
            distance = (TextView) itemView.findViewById(R.id.distance_places);
            distance.setTypeface(HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf"));
            // These typeface fields are applied last, so they are the ones the views keep.
            locationName.setTypeface(tfLocationName);
            city.setTypeface(tfLocation);
            state.setTypeface(tfLocation);
            distance.setTypeface(tfDistance);
            imageView = (ImageView) itemView.findViewById(R.id.location_image);
        }

        public void setDataContentView(Entity data) {
            locationName.setText(data.getName());
            // The trailing comma and space let the city and state views read as one "city, state"
            // line.
            city.setText(data.getCity() + ", ");
            state.setText(data.getState());
            // Any negative distance shows NA; zero is not negative and shows as 0.0 followed by
            // the miles string.
            if (data.getDistance() < 0) {
                distance.setText("NA");
            } else {
                //round the distance to two decimals
                double roundOff = Math.round(data.getDistance() * 100.0) / 100.0;
                // For 3.14159 the product is 314.159, Math.round gives 314, and dividing by 100.0
                // yields 3.14; for 2.0 the text becomes "2.0", since a double's string form keeps
                // one decimal.
                distance.setText(roundOff + " " + context.getString(R.string.miles));
            }
            // The ImageLoader singleton has to be configured before displayImage; this class
            // performs no configuration, unlike LocationAdapter's constructor.
            ImageLoader.getInstance().displayImage(data.getImage(), imageView, options);
        }
    }
}
