/*
 * Defines the view and presenter pairs for eight screens: album, audio, document, GIF, selected
 * list, null, gallery and recorder. Each view is an abstract class that extends BaseView, typed by
 * its own presenter interface. Its constructor passes the activity, widget and presenter straight
 * to BaseView, so a concrete view is always built around a presenter. Each presenter interface
 * extends BasePresenter and declares the operations an implementation must supply, while each view
 * declares the display updates a subclass must implement. Nothing here holds state; the types only
 * fix the calls each side exposes.
 */
package com.jallerel.album.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.AlbumFolder;
import com.jallerel.album.AudioFile;
import com.jallerel.album.DocFile;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.gallery.PreviewAdapter;
import com.jallerel.album.mvp.BasePresenter;
import com.jallerel.album.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Only nested types live here; the class has no fields or methods of its own.
 */
public final class Contract {

    public abstract static class AlbumView extends BaseView<AlbumPresenter> {

        public AlbumView(Activity activity, Widget widget, AlbumPresenter presenter) {
            super(activity, widget, presenter);
        }


        /**
         * Unlike the other views' setupViews, this one receives plain values instead of a Widget,
         * so the toolbar color comes from the caller rather than from the widget passed to the
         * constructor.
         */
        public abstract void setupViews(int toolBarColor, boolean isSingle, int checkedLimit);

        public abstract void setCheckedCount(int count);

        public abstract void setLoadingDisplay(boolean display);

        public abstract void bindAlbumFolder(AlbumFolder albumFolder);

        /**
         * Two separate hooks exist for a single position, notifyItem and notifyInsertItem, so an
         * implementation can handle a changed item and an inserted item differently.
         */
        public abstract void notifyItem(int position);

        public abstract void notifyInsertItem(int position);

        public abstract void setCompleteDisplay(boolean display);

        public abstract void onConfigurationChanged(Configuration configuration);

    }

    public interface AlbumPresenter extends BasePresenter {
        void complete();

        void clickFolderSwitch();

        void clickCamera(View clickView);

        /**
         * The adapter position and the second position are passed separately, so the two values
         * can differ and must not be swapped.
         */
        void tryCheckItem(int adapterPosition, int position);

        void tryPreviewItem(int positionInAll);

        void tryPreviewChecked();
    }

    /**
     * Mirrors the document and GIF views but adds setRecorderDisplay, and its list refresh works
     * on AudioFile items.
     */
    public static abstract class AudioView extends BaseView<AudioPresenter> {

        public AudioView(Activity activity, Widget widget, AudioPresenter presenter) {
            super(activity, widget, presenter);
        }

        public abstract void setupViews(Widget widget);

        public abstract void onConfigurationChanged(Configuration newConfig);

        public abstract void bindAlbumFolder(AlbumFolder albumFolder);

        public abstract void notifyItem(int position);

        public abstract void setCheckedCount(int count);

        public abstract void setCompleteDisplay(boolean display);

        public abstract void setLoadingDisplay(boolean display);

        public abstract void setRecorderDisplay(boolean display);

        /**
         * Replaces the whole list at once, whereas notifyItem touches a single position.
         */
        public abstract void notifyDataSetChanged(List<AudioFile> audioFiles);
    }

    public interface AudioPresenter extends BasePresenter {
        void onComplete();

        /**
         * The audio check takes a single position, unlike the album presenter's two-index version.
         */
        void tryCheckItem(int position);

        void onPlayClick(int position);

        void onRecorderClick();
    }

    public static abstract class DocView extends BaseView<DocPresenter>{

        public DocView(Activity activity, Widget widget, DocPresenter presenter) {
            super(activity, widget, presenter);
        }

        public abstract void setupViews(Widget widget);

        public abstract void onConfigurationChanged(Configuration newConfig);

        public abstract void bindAlbumFolder(AlbumFolder albumFolder);

        public abstract void notifyItem(int position);

        public abstract void setCheckedCount(int count);

        public abstract void setCompleteDisplay(boolean display);

        public abstract void setLoadingDisplay(boolean display);

        public abstract void notifyDataSetChanged(List<DocFile> docFiles);
    }

    /**
     * The static modifier changes nothing here, since a nested interface is implicitly static.
     */
    public static interface DocPresenter extends BasePresenter {
        void tryCheckItem(int position);
        void onComplete();
    }

    /**
     * Its list refresh works on AlbumFile items rather than a type of its own, the same type the
     * gallery and selected-list views use.
     */
    public static abstract class GifView extends BaseView<GifPresenter> {

        public GifView(Activity activity, Widget widget, GifPresenter presenter) {
            super(activity, widget, presenter);
        }

        public abstract void setupViews(Widget widget);

        public abstract void onConfigurationChanged(Configuration newConfig);

        public abstract void bindAlbumFolder(AlbumFolder albumFolder);

        public abstract void notifyItem(int position);

        public abstract void setCheckedCount(int count);

        public abstract void setCompleteDisplay(boolean display);

        public abstract void setLoadingDisplay(boolean display);

        public abstract void notifyDataSetChanged(List<AlbumFile> albumFiles);
    }

    public static interface GifPresenter extends BasePresenter {
        void tryCheckItem(int position);

        void onComplete();
    }

    public abstract static class SelectedListView extends BaseView<SelectedListPresenter> {

        public SelectedListView(Activity activity, Widget widget, SelectedListPresenter presenter) {
            super(activity, widget, presenter);
        }

        public abstract void setupViews(Widget widget);

        public abstract void notifyDataSetChanged(List<AlbumFile> checkedList);
    }

    /**
     * Offers only onComplete; its view has no per-item notification, just a full refresh of the
     * checked list.
     */
    public interface SelectedListPresenter extends BasePresenter {
        void onComplete();
    }

    /**
     * Three display toggles match the presenter's three actions, and setMessage takes an int
     * identifier rather than text.
     */
    public abstract static class NullView extends BaseView<NullPresenter> {

        public NullView(Activity activity, Widget widget, NullPresenter presenter) {
            super(activity, widget, presenter);
        }

        public abstract void setupViews(Widget widget);

        public abstract void setMakeVideoDisplay(boolean display);

        public abstract void setMakeImageDisplay(boolean display);

        public abstract void setMakeAudioDisplay(boolean display);

        public abstract void setMessage(int messageId);
    }

    public interface NullPresenter extends BasePresenter {
        void takePicture();

        void takeVideo();

        void recordAudio();
    }

    /**
     * Data only types the PreviewAdapter passed to bindData; the presenter type is not generic, so
     * one GalleryPresenter type serves any Data.
     */
    public static abstract class GalleryView<Data> extends BaseView<GalleryPresenter> {

        public GalleryView(Activity activity, Widget widget, GalleryPresenter presenter) {
            super(activity, widget, presenter);
        }

        public abstract void setupViews(boolean hasCaption, boolean hasEditable);

        public abstract void setCurrentItem(int currentIndex);

        /**
         * Takes the mode as a String, unlike the int choice mode passed to bindData.
         */
        public abstract void setCompleteText(String mode);

        public abstract void setChecked(boolean selected);

        public abstract void displayCaption(AlbumFile albumFile);

        public abstract void setMediaType(int mediaType);

        public abstract void setBottomDisplay(boolean display);

        public abstract void setCaption(int position, AlbumFile albumFile);

        public abstract void setDurationDisplay(boolean display);

        /**
         * Receives the whole AlbumFile, so the implementation reads the duration from it rather
         * than being given a number.
         */
        public abstract void setDuration(AlbumFile albumFile);

        public abstract void setLayerDisplay(boolean display);

        public abstract void setLoadingDisplay(boolean display);

        /**
         * The adapter and the file list are handed over together with the choice mode, which
         * decides whether the thumbnail strip is shown.
         */
        public abstract void bindData(int choiceMode, PreviewAdapter<Data> adapter, ArrayList<AlbumFile> albumFiles);
    }

    public static interface GalleryPresenter extends BasePresenter {
        void onCheckedChanged();
        void onCurrentChanged(int position);
        void complete();
        void cropImage();
        void cutVideo();
        void onDisplayCaption(int position);
        /**
         * Takes the position and the new caption text for the changed file.
         */
        void notifyCationChanged(int position, String caption);
        /**
         * Takes only the position; the caption text itself is delivered separately through
         * notifyCationChanged.
         */
        void onSetCation(int position);
        /**
         * Like onCheckedChanged, delete takes no position, so an implementation must act on an
         * item it tracks itself, such as the one last reported to onCurrentChanged.
         */
        void delete();

        void onSelectedItemClick(int position);
    }

    /**
     * Its presenter type is RecordPresenter, and its setLoadingDisplay names the flag visibility
     * while taking the same boolean as the other views.
     */
    public static abstract class RecorderView extends BaseView<RecordPresenter> {

        public RecorderView(Activity activity, Widget widget, RecordPresenter presenter) {
            super(activity, widget, presenter);
        }

        public abstract void setupViews(Widget widget);

        public abstract void setCompleteDisplay(boolean display);

        public abstract void setLoadingDisplay(boolean visibility);

        public abstract void onBack();

        public abstract void onConfigurationChanged(Configuration configuration);

        /**
         * Takes no arguments, so whatever it attaches must already be reachable from the view
         * itself.
         */
        public abstract void bindVisualizer();
    }

    /**
     * Recording is driven by a start and stop pair, with a separate delete hook.
     */
    public static interface RecordPresenter extends BasePresenter {

        void onStartRecording();

        void onStopRecording();

        /**
         * The only completion callback in this contract that receives an argument, an AudioFile;
         * the other presenters' complete methods take nothing.
         */
        void onComplete(AudioFile audioFile);

        void onDeleteRecording();
    }
}
