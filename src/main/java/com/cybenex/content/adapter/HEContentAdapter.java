/*
 * Feeds a RecyclerView with content rows, picking one of two row layouts for the whole list from
 * the content type given at construction. The value "events" gives event rows with date and
 * location, and anything else gives news-style rows with caption, description and an optional
 * author. Each row's holder fills its views from a ContentItem, marks it read or unread with a
 * colored strip and a title style, and loads images through the shared ImageLoader singleton.
 * Tapping a row opens the content details screen for a result, passing the item's id, position,
 * tags and viewed flag. The context must be an Activity, because the click handler casts it to
 * start that screen.
 */
package com.cybenex.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.listeners.OnItemClickListener;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.util.DateFormattingUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class HEContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Request code used when starting the details screen, so the hosting activity's
     * onActivityResult receives this value.
     */
    public static final int REQUEST_SEARCHED_CONTENT = 3;
    Typeface contentRowCaptionTypeface;
    Typeface contentRowTitleTypeface;
    Typeface contentRowBodyTypeface;
    Typeface contentRowWhenTypeface;
    Typeface contentRowWhereTypeface;
    /**
     * Only the exact value "events" selects the event layout; the default empty string and null
     * both fall to the news layout.
     */
    String contentType = "";
    /**
     * Compared case-insensitively with "your-story" when binding news rows, where it swaps caption
     * and description; it is also forwarded to the details screen.
     */
    String tags = "";
    private Context context;
    OnItemClickListener onItemClickListener;
    private ArrayList<ContentItem> contentItems;
    /**
     * Options for author avatars, built with the same settings as options below and used only for
     * profile images.
     */
    DisplayImageOptions userImageOptions;
    DisplayImageOptions options;

    public HEContentAdapter(Context context, String contentType, String tags, ArrayList<ContentItem> newsList,
                            OnItemClickListener onItemClickListener) {
        this.context = context;
        contentItems = newsList;
        this.onItemClickListener = onItemClickListener;
        this.contentType = contentType;
        this.tags = tags;


        userImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();


        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);

        View view;
        // Layout and holder class are chosen together: type 0 pairs row_events with
        // ContentListViewHolder, and every other type uses row_news with
        // OtherContentListViewHolder, which is why the default case repeats case 1.
        if (viewType == 0) { // EVENT CONTENT TYPE LIST VIEW
            view = inflater.inflate(R.layout.row_events, viewGroup, false);
        } else { // OTHER CONTENT TYPE LIST VIEW

            view = inflater.inflate(R.layout.row_news, viewGroup, false);
        }
        switch (viewType) {
            case 0:
                viewHolder = new ContentListViewHolder(view);
                break;
            case 1:
                viewHolder = new OtherContentListViewHolder(view);
                break;
            default:
                viewHolder = new OtherContentListViewHolder(view);
                break;
        }

        return viewHolder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Each cast relies on onCreateViewHolder having built the matching holder class for the
        // same view type.
        switch (viewHolder.getItemViewType()) {
            case 0:
                ContentListViewHolder contentListViewHolder = (ContentListViewHolder) viewHolder;
                contentListViewHolder.setDataContentView(contentItems.get(position));
                break;
            case 1:
                OtherContentListViewHolder otherContentListViewHolder = (OtherContentListViewHolder) viewHolder;
                otherContentListViewHolder.setData(contentItems.get(position));
                break;
            default:
                OtherContentListViewHolder otherContentListViewHolder1 = (OtherContentListViewHolder) viewHolder;
                otherContentListViewHolder1.setData(contentItems.get(position));
                break;
        }


        // NAVIGATING TO THE CONTENT DETAIL VIEW
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Position is the one captured when this row was bound, and the listener is
                // replaced on every bind, so a recycled view does not keep an earlier row's
                // target. The cast below needs the adapter's context to be an Activity, and the
                // result comes back to it under REQUEST_SEARCHED_CONTENT.
                Intent mIntent = new Intent(context, HEContentDetailsActivity.class);
                mIntent.putExtra("POSITION", position);
                mIntent.putExtra("CONTENT_ID", contentItems.get(position).getId());
                mIntent.putExtra("TAGS", tags);
                mIntent.putExtra("IS_VIEWD", contentItems.get(position).isViewed());
                ((Activity) context).startActivityForResult(mIntent, REQUEST_SEARCHED_CONTENT);


            }
        });


    }

    @Override
    public int getItemCount() {
        // Row count follows the list stored by the constructor, so code that changes that list
        // must notify the adapter.
        return contentItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position, so every row in one adapter gets the same type. For example,
        // contentType "events" gives 0 for all rows, while "news" or null gives 1.
        return contentType != null && contentType.equals("events") ? 0 : 1;
    }

    /**
     * Holder for event rows; it looks up the date, location, title and image views once, so
     * binding does not search the layout again.
     */
    class ContentListViewHolder extends RecyclerView.ViewHolder {
        TextView eventWhen, eventTitle, eventWhere;
        ImageView eventImage;
        RelativeLayout rlEvent;
        View vReadUnreadStrip;

        public ContentListViewHolder(View convertView) {
            super(convertView);
            eventWhen = (TextView) convertView.findViewById(R.id.whenTxt);
            eventWhen.setTypeface(contentRowWhenTypeface);

            eventWhere = (TextView) convertView.findViewById(R.id.whereTxt);
            eventWhere.setTypeface(contentRowWhereTypeface);

            eventTitle = (TextView) convertView.findViewById(R.id.eventTitleTxt);
            eventTitle.setTypeface(contentRowTitleTypeface);

            eventImage = (ImageView) convertView.findViewById(R.id.eventsImg);
            rlEvent = (RelativeLayout) convertView.findViewById(R.id.mainLayout);
            vReadUnreadStrip = convertView.findViewById(R.id.vReadUnreadStrip);
        }

        /**
         * Styles are reapplied on each call because a recycled view may still carry the other read
         * state from its previous item.
         */
        public void setDataContentView(ContentItem result) {

            if (result.isViewed()) {
                vReadUnreadStrip.setBackgroundColor(context.getResources().getColor(R.color.content_read_strip));
                eventTitle.setTextAppearance(context, R.style.contentRowTitleRead);
            } else {
                vReadUnreadStrip.setBackgroundColor(context.getResources().getColor(R.color.content_unread_strip));
                eventTitle.setTextAppearance(context, R.style.contentRowTitleUnread);
            }
            eventWhere.setTextAppearance(context, R.style.contentRowEventLocation);
            eventWhen.setTextAppearance(context, R.style.contentRowEventDate);

            // WHEN
            if (result.getContentData() != null && result.getContentData().getStartDate() != null && !result.getContentData().getStartDate().equals("")) {
                // Converts the server timestamp pattern, which includes a zone offset, into a
                // twelve-hour time followed by day, month name and year. When the content data or
                // the start date is null or empty, the text is not changed here.
                String date = DateFormattingUtils.ConvertToDateFromFormat1ToFormat2ForEvent(result.getContentData().getStartDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "hh:mm aaa, dd MMM yyyy");
                eventWhen.setText(date);
            }

            // TITLE
            eventTitle.setText(result.getTitle());

            // WHERE
            if (result.getContentData() != null) {
                // Location is set whenever content data exists, even if the location itself is
                // null, which leaves the view empty.
                eventWhere.setText(result.getContentData().getLocation());
            }


            // Scale type follows the load state: CENTER_CROP while loading and after a failure or
            // cancel, and CENTER once the bitmap arrives, which the complete callback then sets on
            // the view itself.
            ImageLoader.getInstance().displayImage(result.getImage(),
                    eventImage, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            eventImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {
                            eventImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            eventImage.setScaleType(ImageView.ScaleType.CENTER);
                            eventImage.setImageBitmap(loadedImage);

                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            eventImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    });

        }
    }

    /**
     * Holder for news-style rows, including the author name and avatar shown when an item has a
     * user.
     */
    class OtherContentListViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title, description, caption, userText;
        RelativeLayout rlNews;
        UserProfileImageView ivUser;
        View vReadUnreadStrip;

        public OtherContentListViewHolder(View convertView) {
            super(convertView);
            vReadUnreadStrip = convertView.findViewById(R.id.vReadUnreadStrip);
            imageView = (ImageView) convertView.findViewById(R.id.img);
            caption = (TextView) convertView.findViewById(R.id.captionText);
            caption.setTypeface(contentRowCaptionTypeface);
            description = (TextView) convertView.findViewById(R.id.descText);
            description.setTypeface(contentRowBodyTypeface);
            title = (TextView) convertView.findViewById(R.id.titleText);
            title.setTypeface(contentRowTitleTypeface);

            userText = (TextView) convertView.findViewById(R.id.userText);
            userText.setTypeface(contentRowTitleTypeface);
            ivUser = (UserProfileImageView) convertView.findViewById(R.id.ivUser);

            rlNews = (RelativeLayout) convertView.findViewById(R.id.contentLayout);
        }

        /**
         * The tag check and the user block run after the standard fields are set and overwrite
         * some of them, so their order matters.
         */
        public void setData(ContentItem result) {

            if (result.isViewed()) {
                vReadUnreadStrip.setBackgroundColor(context.getResources().getColor(R.color.content_read_strip));

                title.setTextAppearance(context, R.style.contentRowTitleRead);
            } else {
                vReadUnreadStrip.setBackgroundColor(context.getResources().getColor(R.color.content_unread_strip));
                title.setTextAppearance(context, R.style.contentRowTitleUnread);
            }
            caption.setTextAppearance(context, R.style.contentRowCaption);
            description.setTextAppearance(context, R.style.contentRowBody);

            title.setText(result.getTitle());
            description.setText(result.getShortDescriptions());
            // Caption is hidden for null or empty text, so the row collapses instead of leaving a
            // blank line.
            if (result.getCaption() != null && !result.getCaption().equals("")) {
                caption.setVisibility(View.VISIBLE);
                caption.setText(result.getCaption());
            } else {
                caption.setVisibility(View.GONE);
            }


            ImageLoader.getInstance().displayImage(result.getImage(),
                    imageView, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                            imageView.setImageBitmap(loadedImage);

                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    });
            // For the "your-story" tag, in any letter case, description and caption trade places:
            // the description view shows the caption and the caption view shows the full
            // description. The title always uses the unread style here. The caption view is shown
            // only when the caption itself is non-empty, even though it then displays the
            // description.
            if (tags != null && tags.equalsIgnoreCase("your-story")) {
                title.setTextAppearance(context, R.style.contentRowTitleUnread);
                description.setText(result.getCaption());
                description.setTextAppearance(context, R.style.contentRowCaption);
                if (result.getCaption() != null && !result.getCaption().equals("")) {
                    caption.setVisibility(View.VISIBLE);
                    caption.setText(result.getDescription());
                    caption.setTextAppearance(context, R.style.contentRowBody);
                } else {
                    caption.setVisibility(View.GONE);
                }
            }

            // Author views appear only for items with a user; otherwise both are hidden, so a
            // recycled row does not show a previous author.
            if (result.getUser() != null) {
                userText.setVisibility(View.VISIBLE);
                ivUser.setVisibility(View.VISIBLE);
                // setUser receives the combined name and the image URL; the image itself is loaded
                // separately below when a URL exists.
                ivUser.setUser(Utilities.getName(result.getUser().getFirstName(),result.getUser().getLastName()), result.getUser().getProfileImage());

                if (result.getUser().getProfileImage() != null) {

                    // The avatar is cleared at start, on failure and on cancel, so only a fully
                    // loaded bitmap is shown.
                    ImageLoader.getInstance().displayImage(result.getUser().getProfileImage(),
                            ivUser, userImageOptions, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    ivUser.setImageDrawable(null);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    ivUser.setImageDrawable(null);

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    ivUser.setImageBitmap(loadedImage);

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    ivUser.setImageDrawable(null);
                                }
                            });
                }
                // When both names are present the result is the first and last name joined by one
                // space. If either is missing the first name alone is used, so a missing last name
                // shows just the first name and a missing first name shows empty text.
                String userName =null;
                if (result.getUser().getFirstName() != null && result.getUser().getLastName() != null){
                    userName = result.getUser().getFirstName()+ " "+ result.getUser().getLastName();
                }
                else {
                    userName = result.getUser().getFirstName();
                }

                userText.setText(userName);
            } else {
                userText.setVisibility(View.GONE);
                ivUser.setVisibility(View.GONE);
            }
        }
    }
}
