/*
 * Shows a list of media items as swipeable pages. Each page shows an image loaded with Glide, a
 * play button for videos that opens PlayerActivity, and an optional caption field. The caption
 * field writes every edit back into the shared MediaDataForCaption list, so captions survive when
 * pages are destroyed and rebuilt. Captions are capped at 100 characters.
 */
package com.jallerel.network.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.jallerel.network.R;
import com.jallerel.network.models.MediaDataForCaption;
import com.jallerel.network.utils.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.MessageFormat;
import java.util.List;

public class SwipeAdapter extends PagerAdapter {

    ImageLoader imageLoader;
    Context mContext;
    LayoutInflater mLayoutInflater;
    List<MediaDataForCaption> feedItems;
    private DisplayImageOptions options;
    /**
     * When false, the caption field is hidden and its text is never filled in, although its
     * watcher is still attached.
     */
    private boolean isShowCaptionView;

    public SwipeAdapter(Context context, List<MediaDataForCaption> feedItems, boolean isShowCaptionView) {
        this.isShowCaptionView = isShowCaptionView;
        this.mContext = context;
        this.feedItems = feedItems;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // Universal Image Loader options: no memory or disk cache, power-of-two downsampling, full
        // ARGB_8888 colour and EXIF-aware rotation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the inflated page view itself, so identity
        // comparison is enough. The cast assumes the row_caption root is a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the view is added to the container explicitly further
        // down.
        View itemView = mLayoutInflater.inflate(R.layout.row_caption, container, false);
        final TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageView);
        final EditText etCaption = (EditText) itemView.findViewById(R.id.etCaption);
        // The watcher is attached before the caption text is set below, so the initial setText
        // also runs onTextChanged and writes the caption back into the model.
        etCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: pasting that brings the text to 105 characters shows the dialog, keeps
                // the first 100 and stores those 100 in the model. The setText call fires
                // onTextChanged again with length 100, which takes the else branch and stores the
                // same text.
                if (s.length() > 100) {
                    try {
                        String msg = mContext.getString(R.string.msg_char_limit_exceed_description);
                        // Puts the limit into the resource's MessageFormat pattern, so the message
                        // always shows the same limit the code enforces.
                        msg = MessageFormat.format(msg, 100);
                        new AlertDialog.Builder(mContext).setTitle(R.string.msg_char_limit_exceed_title).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
                        etCaption.setText(s.subSequence(0, 100));
                        // setText moves the cursor to the start, so the cursor is put back at the
                        // end of the shortened text.
                        etCaption.setSelection(etCaption.getText().length());
                        feedItems.get(position).setCaption(s.subSequence(0, 100).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    feedItems.get(position).setCaption(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        final ImageView playButton = (ImageView) itemView.findViewById(R.id.playButton);
        // An empty or null URL skips loading entirely, so the page shows no image and no
        // placeholder.
        if (!TextUtils.isEmpty(feedItems.get(position).getImageUrl())) {
            String imageUrl;
            if (feedItems.get(position).getImageUrl().contains("http") || feedItems.get(position).getImageUrl().contains("https")) {
                imageUrl = feedItems.get(position).getImageUrl();
            } else {
                imageUrl = "file:///" + feedItems.get(position).getImageUrl();
            }
            // The application context keeps the load from being tied to one activity. The 0.1
            // thumbnail shows a tenth-size version while the full image arrives.
            Glide.with(mContext.getApplicationContext()).load(imageUrl)
                    .placeholder(R.drawable.content_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.1f)
                    .into(imageView);
        }
        if (feedItems.get(position).isVideo()) {
            playButton.setVisibility(View.VISIBLE);
            imageView.setInteractionListener(false);
        } else {
            playButton.setVisibility(View.GONE);
            imageView.setInteractionListener(true);
        }

        // Caption setup comes after this. When the stored caption is empty, setText("") still
        // fires the watcher, which stores "" in the model.
        container.addView(itemView);
        if (isShowCaptionView) {
            etCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(feedItems.get(position).getCaption())) {
                etCaption.setText(feedItems.get(position).getCaption());
            } else {
                etCaption.setText("");
            }
        } else {
            etCaption.setVisibility(View.GONE);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The play button opens PlayerActivity with the item's video URL as the intent
                // data and a content_type extra of 3.
                Intent mpdIntent = new Intent(mContext, PlayerActivity.class)
                        .setData(Uri.parse(feedItems.get(position).getVideoUrl()))
                        .putExtra("content_type", 3);
                mContext.startActivity(mpdIntent);
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused: each destroyed page view is removed, and instantiateItem inflates
        // a fresh one.
        container.removeView((RelativeLayout) object);
    }

}
