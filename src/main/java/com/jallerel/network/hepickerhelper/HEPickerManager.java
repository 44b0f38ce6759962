/*
 * Configures and launches the HEPicker media, audio, recorder and document pickers, shows a bottom
 * sheet for choosing a picker or a share target, and turns shared content into an editable
 * preview. Each picker-opening public method first calls setDefault, then writes its arguments
 * into the static option fields, then routes through a Choice method that picks the single or
 * multiple variant from MULTI_SELECTION. A Basic method then reads those fields into an HEPicker
 * builder and starts it. Because the options live in static fields, each call also sees what
 * earlier calls left in the fields that setDefault does not reset, such as MULTI_SELECTION,
 * ALLOW_GIF and the pre-checked lists. Results and cancellations come back through
 * HEPickerListener, tagged with a PICKER_TYPE. The handlers of the image, video, album, gif and
 * preview pickers also empty AlbumActivity.mCheckedList in place through clearSelectedList.
 */
package com.jallerel.network.hepickerhelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jallerel.album.Action;
import com.jallerel.album.AlbumFile;
import com.jallerel.album.AudioFile;
import com.jallerel.album.DocFile;
import com.jallerel.album.HEPicker;
import com.jallerel.album.api.AlbumMultipleWrapper;
import com.jallerel.album.api.AlbumSingleWrapper;
import com.jallerel.album.api.AudioMultipleWrapper;
import com.jallerel.album.api.AudioSingleWrapper;
import com.jallerel.album.api.DocMultipleWrapper;
import com.jallerel.album.api.DocSingleWrapper;
import com.jallerel.album.api.GifMultipleWrapper;
import com.jallerel.album.api.GifSingleWrapper;
import com.jallerel.album.api.ImageMultipleWrapper;
import com.jallerel.album.api.ImageSingleWrapper;
import com.jallerel.album.api.RecordWrapper;
import com.jallerel.album.api.SelectedListWapper;
import com.jallerel.album.api.VideoMultipleWrapper;
import com.jallerel.album.api.VideoSingleWrapper;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.album.AlbumActivity;
import com.jallerel.album.app.album.data.MultiPathConverTask;
import com.jallerel.album.app.album.data.PathConversion;
import com.jallerel.filecompression.FileCompressionTask;
import com.jallerel.network.ShareIntentData;
import com.jallerel.videotrimmer.utils.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HEPickerManager {

    /**
     * String names for the picker and share kinds. Most equal the PICKER_TYPE constant names,
     * while INTERNAL_SHARE and EXTERNAL_SHARE hold the shorter values INTERNAL and EXTERNAL rather
     * than the SHARE_TYPE constant names.
     */
    public static final String IMAGE_VIDEO = "IMAGE_VIDEO";
    public static final String INTERNAL_SHARE = "INTERNAL";
    public static final String EXTERNAL_SHARE = "EXTERNAL";
    public static final String RECORDER = "RECORDER";
    public static final String PICK_AUDIO = "PICK_AUDIO";
    public static final String PICK_AUDIO_WITH_RECORDER = "PICK_AUDIO_WITH_RECORDER";
    public static final String IMAGE = "IMAGE";
    public static final String VIDEO = "VIDEO";
    public static final String GIF = "GIF";
    public static final String DOCUMENTS = "DOCUMENTS";

    /**
     * Pre-checked items handed through checkedList to the multiple-choice image, video, album and
     * gif pickers. One list serves all four, so a list given to openGallery also preselects in a
     * later image, video or gif picker unless another call replaces it.
     */
    private static ArrayList<AlbumFile> mAlbumFiles;
    /**
     * Pre-checked items for the multiple-choice audio picker.
     */
    private static ArrayList<AudioFile> mAudioFiles;
    /**
     * Pre-checked items for the multiple-choice document picker, set by the openDocument overload
     * that takes a docFiles list and kept until another such call replaces it.
     */
    private static ArrayList<DocFile> mDocFiles;

    /**
     * Shared picker options, read by each Basic method at the moment it builds its picker.
     * setDefault restores NUM_COLUMN, SELECTION_COUNT, EDITABLE, CAPTION, ALLOW_RECORDER and
     * SCREEN_TITLE, but MULTI_SELECTION, ALLOW_GIF and COMPRESSION keep the value of their last
     * assignment.
     */
    private static int NUM_COLUMN = 3;
    /**
     * The selectCount limit for multiple-choice pickers. Every picker-opening open method calls
     * setDefault first, which sets it back to 10, so a value written here from outside before the
     * call does not reach the picker.
     */
    public static int SELECTION_COUNT = 10;
    private static boolean MULTI_SELECTION = true;
    private static boolean EDITABLE = true;
    private static boolean CAPTION = false;
    private static boolean ALLOW_GIF = false;
    private static boolean ALLOW_RECORDER = true;
    private static boolean COMPRESSION = true;
    private static String SCREEN_TITLE = "";

    /**
     * Color strings that the Basic methods pass to Color.parseColor when building the picker
     * widget. Each must be in a form parseColor accepts, such as #RRGGBB, or parseColor throws
     * IllegalArgumentException while the picker is being set up.
     */
    private static String STATUS_BAR_COLOR = "#0d47a1";
    private static String TOOLBAR_COLOR = "#1565c0";
    private static String TITLE_COLOR = "#FFFFFF";
    private PICKER_TYPE pickerType;
    /**
     * Set only by the share-type openChooserBasic, which keeps here the sheet it last created,
     * together with the Activity that sheet was built with.
     */
    private static HEBottomSheet heBottomSheet;

    /**
     * Chooses which picker to open and also tags each result, which tells the listener the element
     * type of the list: AlbumFile for IMAGE, VIDEO, IMAGE_VIDEO and GIF, AudioFile for PICK_AUDIO
     * and RECORDER, and DocFile for DOCUMENTS. PICK_AUDIO_WITH_RECORDER only chooses the picker;
     * its results arrive tagged PICK_AUDIO.
     */
    public enum PICKER_TYPE {
        IMAGE,
        VIDEO,
        IMAGE_VIDEO,
        GIF,
        RECORDER,
        PICK_AUDIO,
        PICK_AUDIO_WITH_RECORDER,
        DOCUMENTS
    }

    /**
     * Targets offered by the share sheet; the tapped one is passed straight back to
     * HEShareListener.onCallbacks.
     */
    public enum SHARE_TYPE {
        EXTERNAL_SHARE,
        INTERNAL_SHARE
    }

    /**
     * Layout requested for the share sheet, passed unchanged to HEBottomSheet.
     */
    public enum VIEW_TYPE {
        LIST,
        GRID
    }

    /**
     * Applies the selection, edit and caption flags and the colors. With several pickerTypes it
     * then shows a chooser sheet; with one type it opens that picker directly. ALLOW_GIF and
     * mAlbumFiles are not set here, so they keep their values from earlier calls.
     */
    public static void openChooser(Activity context, PICKER_TYPE[] pickerTypes,
                            boolean multiSelection, boolean editable, boolean caption,
                            HashMap<String, String> hashMapColors,
                            HEPickerListener listener) {
        setDefault();
        setDefault();
        EDITABLE = editable;
        CAPTION = caption;
        setColors(hashMapColors);
        MULTI_SELECTION = multiSelection;
        openChooserBasic(context, pickerTypes, listener);
    }

    /**
     * Shows the share sheet with the given targets and layout. No setDefault or color setup runs,
     * because the share sheet takes none of the static picker options.
     */
    public static void openChooser(Activity context, SHARE_TYPE[] shareTypes, VIEW_TYPE view_type,
                                   HEShareListener listener) {
        openChooserBasic(context, shareTypes, listener,view_type);
    }


    /**
     * Works like the first chooser overload and also sets ALLOW_GIF. It replaces mAlbumFiles with
     * a new empty list, so the multiple-choice media pickers open with nothing preselected from
     * earlier calls.
     */
    public static void openChooser(Activity context, PICKER_TYPE[] pickerTypes,
                                   boolean multiSelection, boolean editable, boolean caption, boolean allowGif,
                                   HashMap<String, String> hashMapColors,
                                   HEPickerListener listener) {
        setDefault();
        EDITABLE = editable;
        CAPTION = caption;
        setColors(hashMapColors);
        MULTI_SELECTION = multiSelection;
        ALLOW_GIF = allowGif;
        mAlbumFiles = new ArrayList<>();
        openChooserBasic(context, pickerTypes, listener);
    }

    /**
     * Opens the chooser with the default options. MULTI_SELECTION keeps its last value, which is
     * true until some call sets it to false.
     */
    public static void openChooser(Activity context,
                                   PICKER_TYPE[] pickerTypes,
                                   HEPickerListener listener) {
        setDefault();
        openChooserBasic(context, pickerTypes, listener);
    }

    /**
     * Goes straight to the multiple-choice image picker regardless of MULTI_SELECTION. It uses the
     * default options and preselects whatever mAlbumFiles currently holds.
     */
    public static void openImage(Activity activity,
                                 HEPickerListener listener) {
        setDefault();
        pickMultipleImageBasic(activity, listener);
    }


    /**
     * Opens the multiple-choice image picker with the given edit, caption and color settings; like
     * the two-argument form, it does not consult MULTI_SELECTION.
     */
    public static void openImage(Activity activity, boolean editable,
                                 boolean caption,
                                 HashMap<String, String> hashMapColors,
                                 HEPickerListener listener) {
        setDefault();
        EDITABLE = editable;
        CAPTION = caption;
        setColors(hashMapColors);
        pickMultipleImageBasic(activity, listener);
    }

    /**
     * Unlike the other openImage overloads, this one stores multiSelection and allowGif and goes
     * through pickImageChoice, so false gives the single-choice picker. Both flags stay set for
     * later calls.
     */
    public static void openImage(Activity activity, boolean multiSelection, boolean editable,
                                 boolean caption,
                                 boolean allowGif,
                                 HashMap<String, String> hashMapColors,
                                 HEPickerListener listener) {
        setDefault();
        EDITABLE = editable;
        CAPTION = caption;
        setColors(hashMapColors);
        MULTI_SELECTION = multiSelection;
        ALLOW_GIF = allowGif;
        pickImageChoice(activity, listener);
    }

    /**
     * Opens the multiple-choice video picker with the default options, without consulting
     * MULTI_SELECTION.
     */
    public static void openVideo(Activity activity,
                                 HEPickerListener listener) {
        setDefault();
        pickMultipleVideoBasic(activity, listener);
    }

    /**
     * Opens the multiple-choice video picker with the given edit, caption and color settings.
     */
    public static void openVideo(Activity activity, boolean editable,
                                 boolean caption,
                                 HashMap<String, String> hashMapColors,
                                 HEPickerListener listener) {
        setDefault();
        EDITABLE = editable;
        CAPTION = caption;
        setColors(hashMapColors);
        pickMultipleVideoBasic(activity, listener);
    }


    /**
     * Stores multiSelection before routing through pickVideoChoice, so the flag decides single or
     * multiple here and also stays set for later calls.
     */
    public static void openVideo(Activity activity, boolean multiSelection, boolean editable,
                                 boolean caption,
                                 HashMap<String, String> hashMapColors,
                                 HEPickerListener listener) {
        setDefault();
        EDITABLE = editable;
        CAPTION = caption;
        setColors(hashMapColors);
        MULTI_SELECTION = multiSelection;
        pickVideoChoice(activity, listener);
    }


    /**
     * Opens the multiple-choice album picker for images and videos with the default options.
     * ALLOW_GIF keeps its previous value because setDefault does not reset it.
     */
    public static void openGallery(Activity activity,
                                   HEPickerListener listener) {
        setDefault();
        pickMultipleGalleryBasic(activity, listener);
    }

    /**
     * Stores checkedList itself as mAlbumFiles. It becomes the preselection for this picker and
     * for later multiple-choice image, video and gif pickers until another call replaces it. The
     * gif flag sets ALLOW_GIF for the album picker.
     */
    public static void openGallery(Activity activity, boolean editable,
                                   boolean caption, boolean gif,
                                   ArrayList<AlbumFile> checkedList,
                                   HashMap<String, String> hashMapColors,
                                   HEPickerListener listener) {
        setDefault();
        EDITABLE = editable;
        CAPTION = caption;
        mAlbumFiles = checkedList;
        setColors(hashMapColors);
        ALLOW_GIF = gif;
        pickMultipleGalleryBasic(activity, listener);
    }


    /**
     * Routes through pickGalleryChoice after storing multiSelection; ALLOW_GIF is not touched
     * here.
     */
    public static void openGallery(Activity activity, boolean multiSelection, boolean editable,
                                   boolean caption,
                                   HashMap<String, String> hashMapColors,
                                   HEPickerListener listener) {
        setDefault();
        EDITABLE = editable;
        CAPTION = caption;
        setColors(hashMapColors);
        MULTI_SELECTION = multiSelection;
        pickGalleryChoice(activity, listener);
    }

    /**
     * setDefault sets ALLOW_RECORDER to true, so this opens the multiple-choice audio picker with
     * the recorder option switched on.
     */
    public static void openAudio(Activity activity,
                                 HEPickerListener listener) {
        setDefault();
        pickMultipleAudioBasic(activity, listener);
    }

    /**
     * Opens the same multiple-choice audio picker, with the recorder on, after applying the given
     * colors.
     */
    public static void openAudio(Activity activity,
                                 HashMap<String, String> hashMapColors,
                                 HEPickerListener listener) {
        setDefault();
        setColors(hashMapColors);
        pickMultipleAudioBasic(activity, listener);
    }

    /**
     * Stores multiSelection and routes through pickAudioChoice. The recorder option is on for the
     * same reason as in the one-listener openAudio.
     */
    public static void openAudio(Activity activity, boolean multiSelection,
                                 HashMap<String, String> hashMapColors,
                                 HEPickerListener listener) {
        setDefault();
        setColors(hashMapColors);
        MULTI_SELECTION = multiSelection;
        pickAudioChoice(activity, listener);
    }

    /**
     * Opens the multiple-choice audio picker with ALLOW_RECORDER true, a value setDefault has
     * already given it.
     */
    public static void openAudioWithRecorder(Activity activity,
                                             HEPickerListener listener) {
        setDefault();
        ALLOW_RECORDER = true;
        pickMultipleAudioBasic(activity, listener);
    }

    public static void openAudioWithRecorder(Activity activity,
                                             HashMap<String, String> hashMapColors,
                                             HEPickerListener listener) {
        setDefault();
        ALLOW_RECORDER = true;
        setColors(hashMapColors);
        pickMultipleAudioBasic(activity, listener);
    }

    /**
     * multiSelection chooses between single and multiple audio through pickAudioChoice, with the
     * recorder enabled in both cases.
     */
    public static void openAudioWithRecorder(Activity activity, boolean multiSelection,
                                             HashMap<String, String> hashMapColors,
                                             HEPickerListener listener) {
        setDefault();
        ALLOW_RECORDER = true;
        setColors(hashMapColors);
        MULTI_SELECTION = multiSelection;
        pickAudioChoice(activity, listener);
    }

    /**
     * Opens the recorder screen. Only the title and colors from the static fields are applied to
     * it.
     */
    public static void openRecorder(Activity activity, HEPickerListener listener) {
        setDefault();
        recorderBasic(activity, listener);
    }

    public static void openRecorder(Activity activity, HashMap<String, String> hashMapColors, HEPickerListener listener) {
        setDefault();
        setColors(hashMapColors);
        recorderBasic(activity, listener);
    }

    /**
     * Opens the multiple-choice gif picker. Its preselection is mAlbumFiles, the list it shares
     * with the image, video and album pickers.
     */
    public static void openGif(Activity activity,
                               HEPickerListener listener) {
        setDefault();
        pickMultipleGifBasic(activity, listener);
    }

    public static void openGif(Activity activity,
                               HashMap<String, String> hashMapColors,
                               HEPickerListener listener) {
        setDefault();
        setColors(hashMapColors);
        pickMultipleGifBasic(activity, listener);
    }

    /**
     * Stores multiSelection and routes through pickGifChoice, so false gives the single-choice gif
     * picker.
     */
    public static void openGif(Activity activity, boolean multiSelection,
                               HashMap<String, String> hashMapColors,
                               HEPickerListener listener) {
        setDefault();
        setColors(hashMapColors);
        MULTI_SELECTION = multiSelection;
        pickGifChoice(activity, listener);
    }

    /**
     * Opens the multiple-choice document picker, preselecting mDocFiles, which still holds the
     * list from the last openDocument call that passed one.
     */
    public static void openDocument(Activity activity,
                                    HEPickerListener listener) {
        setDefault();
        pickMultipleDocumentBasic(activity, listener);
    }

    /**
     * docFiles becomes the shared mDocFiles preselection. It only takes effect when multiSelection
     * is true, because the single-choice document picker takes no checked list.
     */
    public static void openDocument(Activity activity, boolean multiSelection,
                                    ArrayList<DocFile> docFiles,
                                    HashMap<String, String> hashMapColors,
                                    HEPickerListener listener) {
        setDefault();
        mDocFiles = docFiles;
        setColors(hashMapColors);
        MULTI_SELECTION = multiSelection;

        pickDocumentChoice(activity, listener);
    }

    /**
     * Opens the multiple-choice document picker with the given colors and the current mDocFiles
     * preselection.
     */
    public static void openDocument(Activity activity,
                                    HashMap<String, String> hashMapColors,
                                    HEPickerListener listener) {
        setDefault();
        setColors(hashMapColors);
        pickMultipleDocumentBasic(activity, listener);
    }

    //---------------------Picker Manager---------------------
    private static void openChooserBasic(Activity context, PICKER_TYPE[] pickerTypes, final HEPickerListener listener) {
        // Proceeds only when the Activity exists and is not finishing, so nothing is shown on an
        // Activity that is closing. With two or more types, a sheet lets the user pick one and the
        // tap runs selectPicker. With exactly one type, that picker opens at once. An empty array
        // throws ArrayIndexOutOfBoundsException at pickerTypes[0].
        WeakReference<Activity> mainActivityWeakRef = new WeakReference<Activity>(context);
        if (mainActivityWeakRef.get() != null && !mainActivityWeakRef.get().isFinishing()) {

            if (pickerTypes.length > 1) {
                final HEBottomSheet heBottomSheet = new HEBottomSheet(context, pickerTypes, new HEBottomSheet.OnItemClickListener() {
                    @Override
                    public void onItemClick(PICKER_TYPE pickerType) {
                        selectPicker(context, pickerType, listener);
                    }

                    // A picker sheet reports only PICKER_TYPE taps, so the share-type overload
                    // does nothing.
                    @Override
                    public void onItemClick(SHARE_TYPE shareType) {
                    }
                });
                // heBottomSheet here is a local, so no static reference to the sheet is kept.
                if (!heBottomSheet.isShowing())
                    heBottomSheet.show();
            } else {
                selectPicker(context, pickerTypes[0], listener);
            }

        }
    }

    /**
     * Builds a share sheet from the targets and layout, stores it in the static heBottomSheet and
     * shows it, under the same liveness check as the picker chooser. listener is called without a
     * null check, so it must be non-null by the time a target is tapped.
     */
    private static void openChooserBasic(Activity context, SHARE_TYPE[] shareTypes, final HEShareListener listener, VIEW_TYPE view_type) {
        WeakReference<Activity> mainActivityWeakRef = new WeakReference<Activity>(context);
        if (mainActivityWeakRef.get() != null && !mainActivityWeakRef.get().isFinishing()) {
            heBottomSheet = new HEBottomSheet(context, shareTypes, view_type, new HEBottomSheet.OnItemClickListener() {
                // A share sheet reports only SHARE_TYPE taps, so the picker-type overload does
                // nothing.
                @Override
                public void onItemClick(PICKER_TYPE pickerType) {
                }

                @Override
                public void onItemClick(SHARE_TYPE shareType) {
                    // Each target is passed back as the same SHARE_TYPE constant. The switch
                    // covers both values, so every tap reaches the listener.
                    switch (shareType) {
                        case EXTERNAL_SHARE:
                            listener.onCallbacks(SHARE_TYPE.EXTERNAL_SHARE);
                            break;

                        case INTERNAL_SHARE:
                            listener.onCallbacks(SHARE_TYPE.INTERNAL_SHARE);
                            break;
                    }


                }
            });
            if (!heBottomSheet.isShowing())
                heBottomSheet.show();
        }
    }

    /**
     * Restores the options that each picker-opening call starts from. MULTI_SELECTION, ALLOW_GIF,
     * COMPRESSION and the three pre-checked lists are not reset, so they carry over between calls.
     */
    private static void setDefault() {
        NUM_COLUMN = 3;
        SELECTION_COUNT = 10;
        EDITABLE = true;
        CAPTION = false;
        ALLOW_RECORDER = true;
        SCREEN_TITLE = "";
        STATUS_BAR_COLOR = "#0d47a1";
        TOOLBAR_COLOR = "#1565c0";
        TITLE_COLOR = "#FFFFFF";
    }

    /**
     * Reads the three color keys; a missing key gives the same default that setDefault uses. A
     * null map makes containsKey throw inside the try, and the catch then writes all three
     * defaults, so passing null has the same effect as passing no colors.
     */
    private static void setColors(HashMap<String, String> hashMapColors) {
        try {
            STATUS_BAR_COLOR = hashMapColors.containsKey("APP_TOOLBAR_COLOR") ? hashMapColors.get("APP_TOOLBAR_COLOR") : "#0d47a1";
            TOOLBAR_COLOR = hashMapColors.containsKey("APP_STATUS_BAR_COLOR") ? hashMapColors.get("APP_STATUS_BAR_COLOR") : "#1565c0";
            TITLE_COLOR = hashMapColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR") ? hashMapColors.get("APP_NAVIGATION_BAR_TITLE_COLOR") : "#FFFFFF";
        } catch (Exception e) {
            STATUS_BAR_COLOR = "#0d47a1";
            TOOLBAR_COLOR = "#1565c0";
            TITLE_COLOR = "#FFFFFF";
        }
    }

    /**
     * Maps a picker type to its Choice method or to the recorder. The two audio types differ only
     * in ALLOW_RECORDER, written here after setDefault has run. PICK_AUDIO therefore turns the
     * recorder off for this audio picker and for later audio pickers until the next setDefault.
     * The default branch does nothing, since each current constant has its own case.
     */
    private static void selectPicker(Context context, PICKER_TYPE pickerType, HEPickerListener listener) {
        switch (pickerType) {
            case IMAGE:
                pickImageChoice(context, listener);
                break;
            case VIDEO:
                pickVideoChoice(context, listener);
                break;
            case IMAGE_VIDEO:
                pickGalleryChoice(context, listener);
                break;
            case GIF:
                pickGifChoice(context, listener);
                break;
            case RECORDER:
                recorderBasic(context, listener);
                break;
            case PICK_AUDIO:
                ALLOW_RECORDER = false;
                pickAudioChoice(context, listener);
                break;
            case PICK_AUDIO_WITH_RECORDER:
                ALLOW_RECORDER = true;
                pickAudioChoice(context, listener);
                break;
            case DOCUMENTS:
                pickDocumentChoice(context, listener);
                break;
            default:

                break;
        }
    }


    /**
     * Takes the colors straight from the map with no fallback, unlike setColors, and stores
     * multipleChoice before routing through pickImageChoice.
     */
    private void pickImage(Context context, boolean multipleChoice, HashMap<String, String> hashMapColors, HEPickerListener listener) {
        STATUS_BAR_COLOR = hashMapColors.get("APP_TOOLBAR_COLOR");
        TOOLBAR_COLOR = hashMapColors.get("APP_STATUS_BAR_COLOR");
        TITLE_COLOR = hashMapColors.get("APP_NAVIGATION_BAR_TITLE_COLOR");
        MULTI_SELECTION = multipleChoice;
        pickImageChoice(context, listener);
    }

    private void pickImage(Context context, boolean multipleChoice, HEPickerListener listener) {
        pickImageChoice(context, listener);
    }

    /**
     * Always opens the multiple-choice image picker.
     */
    private void pickImage(Context context, HEPickerListener listener) {
        pickMultipleImageBasic(context, listener);
    }

    /**
     * MULTI_SELECTION decides the variant, and the same pattern repeats for each media type below.
     * The flag holds whatever the last call wrote, true by default.
     */
    private static void pickImageChoice(Context context, HEPickerListener listener) {
        if (MULTI_SELECTION)
            pickMultipleImageBasic(context, listener);
        else
            pickSingleImageBasic(context, listener);
    }

    private static void pickVideoChoice(Context context, HEPickerListener listener) {
        if (MULTI_SELECTION)
            pickMultipleVideoBasic(context, listener);
        else
            pickSingleVideoBasic(context, listener);
    }

    private static void pickGalleryChoice(Context context, HEPickerListener listener) {
        if (MULTI_SELECTION)
            pickMultipleGalleryBasic(context, listener);
        else
            pickSingleGalleryBasic(context, listener);
    }

    /**
     * For audio, the single-choice variant takes the recorder flag but neither a count limit nor a
     * preselection.
     */
    private static void pickAudioChoice(Context context, HEPickerListener listener) {
        if (MULTI_SELECTION)
            pickMultipleAudioBasic(context, listener);
        else
            pickSingleAudioBasic(context, listener);
    }

    private static void pickGifChoice(Context context, HEPickerListener listener) {
        if (MULTI_SELECTION)
            pickMultipleGifBasic(context, listener);
        else
            pickSingleGifBasic(context, listener);
    }

    /**
     * The single-choice document variant does not use mDocFiles.
     */
    private static void pickDocumentChoice(Context context, HEPickerListener listener) {
        if (MULTI_SELECTION)
            pickMultipleDocumentBasic(context, listener);
        else
            pickSingleDocumentBasic(context, listener);
    }
    //----------------------------------------Basic picker

    //IMAGE **************************************************
    private static void pickSingleImageBasic(Context context, HEPickerListener pickerListener) {
        // Builds the single-choice image picker from the static options as they are at call time.
        // Single choice takes no selectCount or checkedList.
        HEPicker.image(context)
                .singleChoice()
                .columnCount(NUM_COLUMN)
                .caption(CAPTION)
                .editable(EDITABLE)
                .allowGIF(ALLOW_GIF)
                .compression(COMPRESSION)
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // The listener is optional. With null, the result is dropped but the
                        // shared checked list is still emptied.
                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.IMAGE, result);
                        }
                        // Empties AlbumActivity.mCheckedList only after the listener returns, so
                        // anything the listener reads from that shared list during the callback is
                        // still there.
                        clearSelectedList();

                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                        // Cancelling also clears the shared list, so both outcomes leave it empty
                        // or null.
                        clearSelectedList();
                    }
                })
                .start();
    }

    private static void pickMultipleImageBasic(Context context, HEPickerListener pickerListener) {
        // Multiple-choice variant. selectCount caps the picks at SELECTION_COUNT, which is 10
        // after setDefault. checkedList preselects mAlbumFiles, which may still hold a list from
        // an earlier openGallery call.
        HEPicker.image(context)
                .multipleChoice()
                .columnCount(NUM_COLUMN)
                .caption(CAPTION)
                .editable(EDITABLE)
                .allowGIF(ALLOW_GIF)
                .compression(COMPRESSION)
                .selectCount(SELECTION_COUNT)
                .checkedList(mAlbumFiles)
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.IMAGE, result);
                        }
                        clearSelectedList();
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                        clearSelectedList();
                    }
                })
                .start();
    }

    //VIDEO ************************************************************
    private static void pickSingleVideoBasic(Context context, HEPickerListener pickerListener) {
        // Builds the single-choice video picker in the same shape as the image pickers. It has no
        // allowGIF option, and its results are tagged VIDEO.
        HEPicker.video(context)
                .singleChoice()
                .columnCount(NUM_COLUMN)
                .caption(CAPTION)
                .editable(EDITABLE)
                .compression(COMPRESSION)
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.VIDEO, result);
                        }
                        clearSelectedList();
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                        clearSelectedList();
                    }
                })
                .start();
    }

    private static void pickMultipleVideoBasic(Context context, HEPickerListener pickerListener) {
        // Multiple-choice video picker. Its preselection is mAlbumFiles, shared with the image,
        // album and gif pickers, and picks are capped at SELECTION_COUNT.
        HEPicker.video(context)
                .multipleChoice()
                .columnCount(NUM_COLUMN)
                .caption(CAPTION)
                .editable(EDITABLE)
                .compression(COMPRESSION)
                .selectCount(SELECTION_COUNT)
                .checkedList(mAlbumFiles)
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.VIDEO, result);
                        }
                        clearSelectedList();
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                        clearSelectedList();
                    }
                })
                .start();
    }

    //GALLERY ********************************************************
    private static void pickSingleGalleryBasic(Context context, HEPickerListener pickerListener) {
        // Single-choice album picker that mixes images and videos. Its results are tagged
        // IMAGE_VIDEO, and ALLOW_GIF is passed through as allowGIF.
        HEPicker.album(context)
                .singleChoice()
                .columnCount(NUM_COLUMN)
                .caption(CAPTION)
                .editable(EDITABLE)
                .allowGIF(ALLOW_GIF)
                .compression(COMPRESSION)
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {

                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.IMAGE_VIDEO, result);
                        }
                        clearSelectedList();
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                        clearSelectedList();
                    }
                })
                .start();
    }

    private static void pickMultipleGalleryBasic(Context context, HEPickerListener pickerListener) {
        // Multiple-choice album picker. This is the path on which a list given to openGallery is
        // preselected.
        HEPicker.album(context)
                .multipleChoice()
                .columnCount(NUM_COLUMN)
                .caption(CAPTION)
                .editable(EDITABLE)
                .allowGIF(ALLOW_GIF)
                .compression(COMPRESSION)
                .selectCount(SELECTION_COUNT)
                .checkedList(mAlbumFiles)
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )

                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.IMAGE_VIDEO, result);
                        }
                        clearSelectedList();
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                        clearSelectedList();
                    }
                })
                .start();
    }

    /**
     * Opens the selected-items preview at position. The builder receives a copy of checkedList,
     * and its start points AlbumActivity.mCheckedList at that copy, which the result and cancel
     * handlers later clear.
     */
    public static void showSelected(Context context, int position, ArrayList<AlbumFile> checkedList, HEPickerListener pickerListener) {
        // The preview works on its own copy; mAlbumFiles is left as earlier calls set it.
        ArrayList<AlbumFile> selectedFiles = new ArrayList<>();
        selectedFiles.addAll(checkedList);
        // The shared list points at the caller's own list, not at the copy, before start runs.
        AlbumActivity.mCheckedList = checkedList;

        // editMode and currentPosition open the preview on the item at position, which is 0 when
        // called from the share handlers. Results are tagged IMAGE_VIDEO whatever the items are.
        HEPicker.selectedList(context)
                .caption(CAPTION)
                .editable(EDITABLE)
                .multiSelection(1)
                .compression(COMPRESSION)
                .editMode(true)
                .currentPosition(position)
                .checkedList(selectedFiles)
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.IMAGE_VIDEO, result);
                        }
                        clearSelectedList();
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                        clearSelectedList();
                    }
                })
                .start();
    }

    //AUDIO **********************************************************
    private static void pickSingleAudioBasic(Context context, HEPickerListener pickerListener) {
        // Single-choice audio picker. ALLOW_RECORDER is true unless selectPicker set it to false
        // for PICK_AUDIO. The audio handlers do not touch AlbumActivity.mCheckedList.
        HEPicker.audio(context)
                .singleChoice()
                .recorder(ALLOW_RECORDER)
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<AudioFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AudioFile> result) {
                        if (pickerListener != null) {
                            // Tagged PICK_AUDIO even when the picker was opened as
                            // PICK_AUDIO_WITH_RECORDER.
                            pickerListener.onCallbacks(PICKER_TYPE.PICK_AUDIO, result);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                    }
                })
                .start();
    }

    private static void pickMultipleAudioBasic(Context context, HEPickerListener pickerListener) {
        // Multiple-choice audio picker that preselects mAudioFiles and caps the picks at
        // SELECTION_COUNT.
        HEPicker.audio(context)
                .multipleChoice()
                .recorder(ALLOW_RECORDER)
                .selectCount(SELECTION_COUNT)
                .checkedList(mAudioFiles)
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<AudioFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AudioFile> result) {
                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.PICK_AUDIO, result);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                    }
                })
                .start();
    }

    //RECORDER PICKER ---------------------------------------------------------------------------------------------------
    private static void recorderBasic(Context context, HEPickerListener pickerListener) {
        // Recorder screen with only the widget set. Its recordings come back as AudioFile items
        // tagged RECORDER, and the shared album list is left alone.
        HEPicker.record(context)
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<AudioFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AudioFile> result) {
                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.RECORDER, result);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                    }
                }).start();
    }

    //DOCUMENT ********************************************************
    private static void pickSingleDocumentBasic(Context context, HEPickerListener pickerListener) {
        // Single-choice document picker. Results are DocFile items tagged DOCUMENTS, and the
        // document handlers do not touch the shared album list.
        HEPicker.docs(context)
                .singleChoice()
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<DocFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<DocFile> result) {
                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.DOCUMENTS, result);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                    }
                })
                .start();
    }

    private static void pickMultipleDocumentBasic(Context context, HEPickerListener pickerListener) {
        // Multiple-choice document picker, capped at SELECTION_COUNT and preselecting mDocFiles.
        HEPicker.docs(context)
                .multipleChoice()
                .selectCount(SELECTION_COUNT)
                .checkedList(mDocFiles)
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<DocFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<DocFile> result) {
                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.DOCUMENTS, result);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                    }
                })
                .start();
    }

    // GIF   ********************************************************
    private static void pickSingleGifBasic(Context context, HEPickerListener pickerListener) {
        // Single-choice gif picker. Unlike the image pickers, it takes no column, caption, edit or
        // compression option, only the widget.
        HEPicker.gif(context)
                .singleChoice()
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.GIF, result);
                        }
                        clearSelectedList();
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                        clearSelectedList();
                    }
                })
                .start();
    }

    private static void pickMultipleGifBasic(Context context, HEPickerListener pickerListener) {
        // Multiple-choice gif picker that preselects mAlbumFiles. Its handlers clear the shared
        // album list like those of the other AlbumFile pickers.
        HEPicker.gif(context)
                .multipleChoice()
                .selectCount(SELECTION_COUNT)
                .checkedList(mAlbumFiles)
                .widget(
                        Widget.newDarkBuilder(context)
                                .title(SCREEN_TITLE)
                                .toolBarColor(Color.parseColor(TOOLBAR_COLOR))
                                .statusBarColor(Color.parseColor(STATUS_BAR_COLOR))
                                .titleColor(Color.parseColor(TITLE_COLOR))
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (pickerListener != null) {
                            pickerListener.onCallbacks(PICKER_TYPE.GIF, result);
                        }
                        clearSelectedList();
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (pickerListener != null) {
                            pickerListener.onCancel(result);
                        }
                        clearSelectedList();
                    }
                })
                .start();
    }

    //-----------------------------COMPRESSION -------------------

    private static void compress(Context context, ArrayList<AlbumFile> albumFiles, HEPickerListener pickerListener) {
        // Runs FileCompressionTask over the given files and forwards the list delivered by its
        // thumbnail callback as an IMAGE_VIDEO result. The false flag is passed through unchanged.
        new FileCompressionTask(context, albumFiles, false, new FileCompressionTask.CompressionCallback() {
            @Override
            public void onThumbnailCallback(ArrayList<AlbumFile> albumFiles) {
                if (pickerListener != null) {
                    pickerListener.onCallbacks(PICKER_TYPE.IMAGE_VIDEO, albumFiles);
                }
            }
        }).execute();
    }

    //--------------------------------------EXTERNAL SHARE------------------------
    public static void handleShareIntentSingle(final Context context, ShareIntentData intent, HEPickerListener pickerListener) {

        intent.getAction();
        // A null MIME type throws NullPointerException at the substring call.
        final String type = intent.getType();
        // Only the first URI is used; an empty URI list throws IndexOutOfBoundsException here.
        Uri imageUri = intent.getImageUris().get(0);
        // Passes the subtype after the last slash to FileUtils.getPath; for example, image/jpeg
        // gives jpeg. A type with no slash gives lastIndexOf -1, so substring(0) passes the whole
        // type.
        String fileUrl = FileUtils.getPath(context, imageUri, type.substring(type.lastIndexOf("/") + 1));

        // A null or empty path ends the call quietly: no conversion runs and neither listener
        // method is called.
        if (!TextUtils.isEmpty(fileUrl)) {
            PathConversion conversion = new PathConversion(null);
            // The task converts paths into AlbumFile items and returns them through
            // onConvertCallback; onConvertStart needs no work here.
            MultiPathConverTask task = new MultiPathConverTask(conversion, new MultiPathConverTask.Callback() {

                @Override
                public void onConvertStart() {

                }

                @Override
                public void onConvertCallback(ArrayList<AlbumFile> albumFiles) {
                    // The converted list becomes the shared checked list before the preview opens.
                    // showSelected then assigns the same reference again.
                    AlbumActivity.mCheckedList = albumFiles;

                    // Each item is flagged as edited before the preview receives it.
                    for (int i = 0; i < albumFiles.size(); i++) {
                        albumFiles.get(i).setEdited(true);
                    }

                    // The preview starts at position 0, and its result reaches the caller tagged
                    // IMAGE_VIDEO.
                    HEPickerManager.showSelected(context, 0, albumFiles, new HEPickerListener() {

                        @Override
                        public void onCallbacks(PICKER_TYPE pickerType, ArrayList result) {
                            if (pickerListener != null) {
                                // The shared checked list is set to a copy of the preview result
                                // before the caller is notified. clearSelectedList then empties
                                // that copy, so the list given to the caller keeps its items.
                                AlbumActivity.mCheckedList = new ArrayList<>(result);
                                pickerListener.onCallbacks(PICKER_TYPE.IMAGE_VIDEO, result);
                            }
                            // Runs even when pickerListener is null, so the shared list is emptied
                            // in both branches.
                            clearSelectedList();
                        }

                        @Override
                        public void onCancel(String message) {
                            // A cancelled preview only clears the shared list; the caller's
                            // listener is not called on cancel.
                            clearSelectedList();
                        }
                    });
                }
            });
            // Conversion runs with the single path as its only argument.
            task.execute(fileUrl);
        }
    }

    //------------------------------MULTIPLE EXTERNAL SHARE---------------------
    public static void handleShareIntentMultiple(final Context context, ShareIntentData intent, HEPickerListener pickerListener) {

        // Handles a share with several items and converts all of their paths in one task.
        intent.getAction();
        final String type = intent.getType();
        ArrayList<Uri> imageUris = intent.getImageUris();
        ArrayList<String> fileUrls = new ArrayList<>();
        for (Uri imageUri : imageUris) {
            String fileUrl = FileUtils.getPath(context, imageUri, type.substring(type.lastIndexOf("/") + 1));
            // Only null paths are dropped. An empty string is kept, whereas the single-item
            // handler also skips empty paths. For three URIs where one path is null, two paths are
            // converted.
            if (fileUrl != null) {
                fileUrls.add(fileUrl);
            }
        }

        // With no usable path, nothing runs and the listener is not called.
        if (!fileUrls.isEmpty()) {
            PathConversion conversion = new PathConversion(null);
            MultiPathConverTask task = new MultiPathConverTask(conversion, new MultiPathConverTask.Callback() {

                @Override
                public void onConvertStart() {
                }

                @Override
                public void onConvertCallback(ArrayList<AlbumFile> albumFiles) {
                    // Same flow as the single-item share: the shared list is set, the items are
                    // marked edited, and the preview opens at position 0.
                    AlbumActivity.mCheckedList = albumFiles;
                    for (int i = 0; i < albumFiles.size(); i++) {
                        albumFiles.get(i).setEdited(true);
                    }
                    HEPickerManager.showSelected(context, 0, albumFiles, new HEPickerListener() {

                        @Override
                        public void onCallbacks(PICKER_TYPE pickerType, ArrayList result) {
                            if (pickerListener != null) {
                                // mCheckedList is pointed at a copy of the preview result, which
                                // clearSelectedList then empties after the caller has been
                                // notified.
                                AlbumActivity.mCheckedList = new ArrayList<>(result);
                                pickerListener.onCallbacks(PICKER_TYPE.IMAGE_VIDEO, result);
                            }
                            // Clears the shared list whether or not a listener was given.
                            clearSelectedList();
                        }

                        @Override
                        public void onCancel(String message) {
                            // The cancel is not forwarded to pickerListener; only the shared list
                            // is cleared.
                            clearSelectedList();
                        }
                    });
                }
            });


            // toArray with a zero-length array returns a String array sized to the list, which the
            // task receives as its varargs.
            task.execute(fileUrls.toArray(new String[0]));
        }
    }

    /**
     * Empties the shared list in place rather than replacing it, so every holder of that same list
     * instance sees it emptied, including a list that a caller passed to showSelected. A null or
     * already empty list is left as it is.
     */
    public static void clearSelectedList(){
        if(AlbumActivity.mCheckedList!=null && !AlbumActivity.mCheckedList.isEmpty()){
            AlbumActivity.mCheckedList.clear();
        }
    }


    //----------------------------Callback-------------------------------------------------------------------------------------
    public interface HEPickerListener<T> {
        /**
         * Request callback.
         */
        void onCallbacks(PICKER_TYPE pickerType, ArrayList<T> result);

        /**
         * Cancellation callback.
         */
        void onCancel(String errorMsg);
    }

    /**
     * Share Listener
     *
     * @param <T>
     */
    public interface HEShareListener<T> {
        /**
         * Request callback.
         */
        void onCallbacks(SHARE_TYPE shareType);

        /**
         * Cancellation callback.
         */
        void onCancel(String errorMsg);
    }
}
