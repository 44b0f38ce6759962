/*
 * Static entry point that hands out the builder for each kind of picker. Image, video and album
 * return an anonymous Choice whose two methods each build a fresh multiple-choice or single-choice
 * wrapper on the captured context. Gif, docs, audio, record and the selected list return their own
 * builder objects directly. One AlbumConfig is shared for the whole process: it is either given by
 * initialize or created as a default on first read.
 */
package com.jallerel.album;

import android.content.Context;

import com.jallerel.album.api.AlbumMultipleWrapper;
import com.jallerel.album.api.AlbumSingleWrapper;
import com.jallerel.album.api.ImageMultipleWrapper;
import com.jallerel.album.api.ImageSingleWrapper;
import com.jallerel.album.api.RecordWrapper;
import com.jallerel.album.api.SelectedListWapper;
import com.jallerel.album.api.VideoMultipleWrapper;
import com.jallerel.album.api.VideoSingleWrapper;
import com.jallerel.album.api.choice.AudioChoice;
import com.jallerel.album.api.choice.Choice;
import com.jallerel.album.api.choice.DocChoice;
import com.jallerel.album.api.choice.GifChoice;

/**
 * Entry of the picker: each method gives the builder of one kind of picker, which is then
 * configured and started.
 */
public final class HEPicker {

    /**
     * Shared by every caller in the process. It is null until initialize or getAlbumConfig sets
     * it.
     */
    private static AlbumConfig sAlbumConfig;

    private HEPicker() {
    }

    public static void initialize(AlbumConfig albumConfig) {
        sAlbumConfig = albumConfig;
    }

    public static AlbumConfig getAlbumConfig() {
        // Creates the default config only when nothing was set before. A later initialize call
        // replaces whatever is stored, including the default.
        if (sAlbumConfig == null) sAlbumConfig = AlbumConfig.newDefault();
        return sAlbumConfig;
    }

    /**
     * Each call to multipleChoice or singleChoice makes a new wrapper, so settings made on one
     * builder never carry over to another.
     */
    public static Choice<ImageMultipleWrapper, ImageSingleWrapper> image(final Context context) {
        return new Choice<ImageMultipleWrapper, ImageSingleWrapper>() {
            public ImageMultipleWrapper multipleChoice() { return new ImageMultipleWrapper(context); }
            public ImageSingleWrapper singleChoice() { return new ImageSingleWrapper(context); }
        };
    }

    public static Choice<VideoMultipleWrapper, VideoSingleWrapper> video(final Context context) {
        return new Choice<VideoMultipleWrapper, VideoSingleWrapper>() {
            public VideoMultipleWrapper multipleChoice() { return new VideoMultipleWrapper(context); }
            public VideoSingleWrapper singleChoice() { return new VideoSingleWrapper(context); }
        };
    }

    public static Choice<AlbumMultipleWrapper, AlbumSingleWrapper> album(final Context context) {
        return new Choice<AlbumMultipleWrapper, AlbumSingleWrapper>() {
            public AlbumMultipleWrapper multipleChoice() { return new AlbumMultipleWrapper(context); }
            public AlbumSingleWrapper singleChoice() { return new AlbumSingleWrapper(context); }
        };
    }

    /**
     * Gif, document and audio pickers return their own choice types, not the generic Choice used
     * above.
     */
    public static GifChoice gif(Context context) {
        return new GifChoice(context);
    }

    public static DocChoice docs(Context context) {
        return new DocChoice(context);
    }

    public static AudioChoice audio(Context context) {
        return new AudioChoice(context);
    }

    public static RecordWrapper record(Context context) {
        return new RecordWrapper(context);
    }

    public static SelectedListWapper selectedList(Context context) {
        return new SelectedListWapper(context);
    }
}
