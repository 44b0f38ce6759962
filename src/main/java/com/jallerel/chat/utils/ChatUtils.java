/*
 * Static helpers for chat screens. They build image-loader settings for personal and group chats,
 * check picked files against size limits, create an upload progress dialog, open media viewers,
 * and queue unsent media messages for HEChatMediaUploadService. The methods share no state and
 * build everything they need from their arguments. Viewer launches put the media list under the
 * "ExtraParamsResult" extra with captions turned off. Uploads use the same key to hand a message
 * to the service.
 */
package com.jallerel.chat.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.jallerel.chat.R;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.services.HEChatMediaUploadService;
import com.jallerel.network.activity.SwipeMediaCaptionActivity;
import com.jallerel.network.dragtodismiss.DragToDismissActivity;
import com.jallerel.network.dragtodismiss.MediaData;
import com.jallerel.network.models.MediaDataForCaption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatUtils {
    public static DisplayImageOptions getImageLoaderOptionsForPersonalChat() {
        // Memory and disk caching are both off. Power-of-two subsampling and RGB_565 (two bytes
        // per pixel) keep decoded bitmaps small. No placeholder images are set.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
                .build();
        return options;
    }

    public static DisplayImageOptions getImageLoaderOptionsForGroupChat() {
        // Uses the same decoding settings as personal chat, but shows the default group drawable
        // while loading, for an empty URI and on failure.
        DisplayImageOptions groupOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_group)
                .showImageForEmptyUri(R.drawable.ic_default_group)
                .showImageOnFail(R.drawable.ic_default_group)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        return groupOptions;
    }

    /**
     * Returns true if provided file is at most five mb
     *
     * @return boolean value
     */
    public static boolean isValidFileSize(String pickedFilePath) {
        boolean isLessThanFiveMb = false;
        try {
            File file = new File(pickedFilePath);
            // File.length() returns 0 for a path that does not exist, so such a path passes the
            // check.
            long size = file.length();
            // The first division by 1024 is integer division, so leftover bytes below a whole KB
            // are dropped before comparing. Example: 5,243,903 bytes truncates to 5120 KB, exactly
            // 5.0 MB, and passes. 5,243,904 bytes gives 5121 KB, about 5.001 MB, and fails.
            long file_size = size / 1024;
            double actualsize = ((double) file_size) / 1024;

            if (actualsize <= 5)
                isLessThanFiveMb = true;
            else
                isLessThanFiveMb = false;


        } catch (Exception e) {
            // A null path makes the File constructor throw; the trace is printed and the method
            // returns false.
            e.printStackTrace();
        }

        return isLessThanFiveMb;
    }

    /**
     * Returns true if provided file is at most twenty mb
     *
     * @return boolean value
     */
    public static boolean isValidPickedVideo(String pickedFilePath) {
        boolean isLessThanTwentyMb = false;
        try {
            File file = new File(pickedFilePath);
            long size = file.length();
            long file_size = size / 1024;
            // Same truncating KB step as isValidFileSize, with a 20 MB limit: anything up to
            // 20,972,543 bytes truncates to 20480 KB and passes.
            double actualsize = ((double) file_size) / 1024;

            if (actualsize <= 20)
                isLessThanTwentyMb = true;
            else
                isLessThanTwentyMb = false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isLessThanTwentyMb;
    }

    /**
     * @return size of media file
     */
    public static long mediaFileSize(String pickedFilePath) {
        long size = 0;
        try {
            File file = new File(pickedFilePath);
            // The size is returned in raw bytes, not MB. It is 0 for a missing file, or when a
            // null path throws and is caught.
            size = file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Creates a progress dialog
     *
     * @return ProgressDialog object
     */
    public static ProgressDialog createHorizontleProgressDialog(Context context) {

        ProgressDialog progressDialogHorizontle = new ProgressDialog(context);
        progressDialogHorizontle.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialogHorizontle.setMessage(context.getString(R.string.uploading_media));
        // The dialog cannot be cancelled by the user, so the caller must dismiss it when the
        // upload ends.
        progressDialogHorizontle.setCancelable(false);
        return progressDialogHorizontle;
    }

    /**
     * Opens SwipeMediaCaptionActivity from activity having a list of medias
     */
    public static void callMediaViewer(Context context, ArrayList<MediaDataForCaption> mediaDataArrayList) {

        // A null or empty list opens nothing.
        if (mediaDataArrayList != null && mediaDataArrayList.size() > 0) {
            Intent i = new Intent(context, SwipeMediaCaptionActivity.class);
            i.putExtra("ExtraParamsResult", mediaDataArrayList);
            i.putExtra("isCaptionSHow", false);
            context.startActivity(i);
        }
    }

    /**
     * Opens SwipeMediaCaptionActivity from activity which have a media's data object
     */
    public static void callMediaViewer(Context context, MediaDataForCaption mediaDataForCaption) {

        if (mediaDataForCaption != null) {
            // The single item is wrapped in a list so the viewer receives the same extra type as
            // in the list overload.
            ArrayList<MediaDataForCaption> mediaDataArrayList = new ArrayList<>();
            mediaDataArrayList.add(mediaDataForCaption);

            Intent i = new Intent(context, SwipeMediaCaptionActivity.class);
            i.putExtra("ExtraParamsResult", mediaDataArrayList);
            i.putExtra("isCaptionSHow", false);
            context.startActivity(i);
        }
    }

    /**
     * Opens DragToDismissActivity from activity which have a media's data object
     */
    public static void callMediaViewer(Activity context, MediaDataForCaption mediaDataForCaption, View thumbnailView,View viewGroup) {

        if (mediaDataForCaption != null) {
            ArrayList<MediaDataForCaption> mediaDataArrayList = new ArrayList<>();
            mediaDataArrayList.add(mediaDataForCaption);

            ArrayList<MediaData> mediaDataArrayList2 = new ArrayList<>();
            // Copies the id and image URL into the MediaData the drag-to-dismiss viewer takes,
            // plus the video flag and video URL for videos only. The loop runs once because the
            // list holds just the one item.
            for (int i = 0; i < mediaDataArrayList.size(); i++) {
                MediaData mediaData = new MediaData();
                mediaData.setId(mediaDataArrayList.get(i).getId());
                mediaData.setImageUrl(mediaDataArrayList.get(i).getImageUrl());
                if (mediaDataArrayList.get(i).isVideo()) {
                    mediaData.setVideo(true);
                    mediaData.setVideoUrl(mediaDataArrayList.get(i).getVideoUrl());
                }
                mediaDataArrayList2.add(mediaData);
            }
            DragToDismissActivity.animateIntent(context, mediaDataArrayList2, -1, 0, thumbnailView, viewGroup);
        }
    }

    /**
     * Queues an unsent media message for upload by HEChatMediaUploadService.
     */
    public static void sendUnsentMediaMessage(Context context, ChatMessageArch chatMessageArch) {

        Intent mediaUploadIntent = new Intent(context, HEChatMediaUploadService.class);
        mediaUploadIntent.putExtra("ExtraParamsResult", chatMessageArch);
        // The message travels inside the intent under "ExtraParamsResult", and enqueueWork queues
        // that intent for the service.
        HEChatMediaUploadService.enqueueWork(context, mediaUploadIntent);
    }

    /**
     * Queues each of the given unsent media messages for upload.
     *
     * @param context     application context
     * @param mediaMsgsToSend  contain the list of message which is in pending state
     */
    public static void sendUnsentMediaMessages(Context context,List<ChatMessageArch> mediaMsgsToSend){
        // Each message gets its own intent and enqueue call, so one upload is queued per entry;
        // the list must not be null.
        for (int i = 0; i < mediaMsgsToSend.size(); i++) {
            sendUnsentMediaMessage(context,mediaMsgsToSend.get(i));
        }
    }
}
