/*
 * Shows a bottom-sheet dialog of choices and hands the chosen one back as an enum value through
 * OnItemClickListener. Each constructor turns the requested enum values into BottomSheetData rows
 * tagged with a type string and gives them to a BottomSheetAdapter. On a tap it switches that
 * string back to the matching enum before dismissing the dialog. The picker constructor lays rows
 * out in a four-column grid; the share constructor hides the header, uses a vertical list with
 * dividers and passes view_type on to the adapter. onCreate then sizes the window to the shorter
 * screen side for both.
 */
package com.jallerel.network.hepickerhelper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jallerel.album.R;
import com.jallerel.network.utils.DividerItemDecoration;

import java.util.ArrayList;

public class HEBottomSheet extends BottomSheetDialog {

    /**
     * Both overloads must be implemented even though each constructor only calls one: the picker
     * sheet calls the PICKER_TYPE form, the share sheet the SHARE_TYPE form.
     */
    interface OnItemClickListener {
        void onItemClick(HEPickerManager.PICKER_TYPE type);

        void onItemClick(HEPickerManager.SHARE_TYPE shareType);
    }

    public HEBottomSheet(Activity context, HEPickerManager.PICKER_TYPE[] pickerTypes, final OnItemClickListener onItemClickListener) {

        // The dialog style comes from the album module's R while the layout and views come from
        // the network module's R, so both resource sets must be present.
        super(context, R.style.Album_Dialog_Folder);
        setContentView(com.jallerel.network.R.layout.fragment_bottom_sheet_dialog);

        // Looked up after setContentView so the inflated layout already contains the recyclerview
        // id.
        RecyclerView recyclerView = (RecyclerView) getDelegate().findViewById(com.jallerel.network.R.id.recyclerview);
        // Create a grid layout with four columns
        assert recyclerView != null;
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(mLayoutManager);

        ArrayList<BottomSheetData> list = new ArrayList<>();


        // Rows follow the order of pickerTypes, so a repeated value yields a repeated row and an
        // empty array yields an empty sheet; values with no case here are skipped by default.
        for (int i = 0; i < pickerTypes.length; i++) {
            switch (pickerTypes[i]) {
                case IMAGE_VIDEO:
                    BottomSheetData gallery = new BottomSheetData();
                    gallery.setTitle("Gallery");
                    // Each type string equals the enum constant's name and must match a case in
                    // the click switch below, or taps on that row only dismiss the sheet.
                    gallery.setType("IMAGE_VIDEO");
                    gallery.setIcon(com.jallerel.network.R.drawable.ic_gallery);
                    list.add(gallery);
                    break;
                case IMAGE:
                    BottomSheetData sheetData = new BottomSheetData();
                    sheetData.setTitle("Images");
                    sheetData.setType("IMAGE");
                    sheetData.setIcon(com.jallerel.network.R.drawable.ic_gallery);
                    list.add(sheetData);
                    break;
                case VIDEO:
                    BottomSheetData video = new BottomSheetData();
                    video.setTitle("Video");
                    video.setType("VIDEO");
                    video.setIcon(com.jallerel.network.R.drawable.ic_video_icon);
                    list.add(video);
                    break;

                case GIF:
                    BottomSheetData gif = new BottomSheetData();
                    gif.setTitle("GIF");
                    gif.setType("GIF");
                    gif.setIcon(com.jallerel.network.R.drawable.ic_gif_icon);
                    list.add(gif);
                    break;

                case RECORDER:
                    BottomSheetData recorder = new BottomSheetData();
                    recorder.setTitle("Recorder");
                    recorder.setType("RECORDER");
                    recorder.setIcon(com.jallerel.network.R.drawable.ic_record_icon);
                    list.add(recorder);
                    break;

                case PICK_AUDIO:
                    BottomSheetData pickAudio = new BottomSheetData();
                    pickAudio.setTitle("Audio");
                    pickAudio.setType("PICK_AUDIO");
                    pickAudio.setIcon(com.jallerel.network.R.drawable.ic_aduio);
                    list.add(pickAudio);
                    break;

                case PICK_AUDIO_WITH_RECORDER:
                    BottomSheetData audioRecorder = new BottomSheetData();
                    // PICK_AUDIO and PICK_AUDIO_WITH_RECORDER show the same title and icon; only
                    // the type string tells them apart when clicked.
                    audioRecorder.setTitle("Audio");
                    audioRecorder.setType("PICK_AUDIO_WITH_RECORDER");
                    audioRecorder.setIcon(com.jallerel.network.R.drawable.ic_aduio);
                    list.add(audioRecorder);
                    break;

                case DOCUMENTS:
                    BottomSheetData doc = new BottomSheetData();
                    doc.setTitle("Documents");
                    doc.setType("DOCUMENTS");
                    doc.setIcon(com.jallerel.network.R.drawable.ic_documents);
                    list.add(doc);
                    break;
                default:
                    break;
            }
        }


        // The two-argument adapter leaves view_type null, so picker rows use the grid item layout
        // without the black icon tint.
        BottomSheetAdapter bottomSheetAdapter = new BottomSheetAdapter(context, list);

        recyclerView.setAdapter(bottomSheetAdapter);

        bottomSheetAdapter.setOnItemClickListener(new BottomSheetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String pickerType) {

                // Maps the tapped row's string back to the enum; for example, a row built from
                // VIDEO carries "VIDEO" and reports PICKER_TYPE.VIDEO.
                switch (pickerType) {
                    case "IMAGE_VIDEO":
                        // onItemClickListener is called without a null check, so callers must pass
                        // a non-null listener.
                        onItemClickListener.onItemClick(HEPickerManager.PICKER_TYPE.IMAGE_VIDEO);
                        break;

                    case "IMAGE":
                        onItemClickListener.onItemClick(HEPickerManager.PICKER_TYPE.IMAGE);
                        break;

                    case "VIDEO":
                        onItemClickListener.onItemClick(HEPickerManager.PICKER_TYPE.VIDEO);
                        break;

                    case "GIF":
                        onItemClickListener.onItemClick(HEPickerManager.PICKER_TYPE.GIF);
                        break;

                    case "RECORDER":
                        onItemClickListener.onItemClick(HEPickerManager.PICKER_TYPE.RECORDER);
                        break;

                    case "PICK_AUDIO":
                        onItemClickListener.onItemClick(HEPickerManager.PICKER_TYPE.PICK_AUDIO);
                        break;

                    case "PICK_AUDIO_WITH_RECORDER":
                        onItemClickListener.onItemClick(HEPickerManager.PICKER_TYPE.PICK_AUDIO_WITH_RECORDER);
                        break;

                    case "DOCUMENTS":
                        onItemClickListener.onItemClick(HEPickerManager.PICKER_TYPE.DOCUMENTS);
                        break;
                    default:
                        break;
                }
                // The sheet closes after every tap, including one whose string matched no case and
                // so reported nothing.
                dismiss();
            }
        });

    }

    public HEBottomSheet(Activity context, HEPickerManager.SHARE_TYPE[] shareTypes, HEPickerManager.VIEW_TYPE view_type, final OnItemClickListener onItemClickListener) {

        super(context, R.style.Album_Dialog_Folder);
        setContentView(com.jallerel.network.R.layout.fragment_bottom_sheet_dialog);

        TextView tvHeader = (TextView) getDelegate().findViewById(com.jallerel.network.R.id.tvHeader);
        // The share sheet has no header, unlike the picker sheet, which leaves it as laid out.
        tvHeader.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) getDelegate().findViewById(com.jallerel.network.R.id.recyclerview);
        assert recyclerView != null;
        // A single-column vertical list replaces the picker's four-column grid.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        ArrayList<BottomSheetData> list = new ArrayList<>();


        for (int i = 0; i < shareTypes.length; i++) {
            switch (shareTypes[i]) {
                case INTERNAL_SHARE:
                    BottomSheetData iShare = new BottomSheetData();
                    // Titles come from string resources here, unlike the fixed English titles of
                    // the picker rows.
                    iShare.setTitle(context.getResources().getString(com.jallerel.network.R.string.internal_share));
                    // Share rows use "INTERNAL" and "EXTERNAL" rather than the enum names, and the
                    // click switch below matches these exact strings.
                    iShare.setType("INTERNAL");
                    iShare.setIcon(com.jallerel.network.R.drawable.ic_interaction_share_svg);
                    list.add(iShare);
                    break;
                case EXTERNAL_SHARE:
                    BottomSheetData urlShare = new BottomSheetData();
                    urlShare.setTitle(context.getResources().getString(com.jallerel.network.R.string.share_url));
                    urlShare.setType("EXTERNAL");
                    urlShare.setIcon(com.jallerel.network.R.drawable.ic_action_share);
                    list.add(urlShare);
                    break;

                default:
                    break;
            }
        }

        // view_type picks the item layout: VIEW_TYPE.LIST gives list rows with black-tinted icons,
        // and any other value gives grid-style items stacked in this vertical list.
        BottomSheetAdapter bottomSheetAdapter = new BottomSheetAdapter(context, list, view_type);
        // Adds a divider decoration between rows; the picker grid gets none.
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        recyclerView.setAdapter(bottomSheetAdapter);

        bottomSheetAdapter.setOnItemClickListener(new BottomSheetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String shareType) {

                switch (shareType) {
                    case "INTERNAL":
                        onItemClickListener.onItemClick(HEPickerManager.SHARE_TYPE.INTERNAL_SHARE);
                        break;

                    case "EXTERNAL":
                        onItemClickListener.onItemClick(HEPickerManager.SHARE_TYPE.EXTERNAL_SHARE);
                        break;

                    default:
                        break;
                }
                // Dismisses after every tap, whether or not a share type was reported.
                dismiss();
            }
        });

    }

    /**
     * Sizes the dialog to the shorter screen side and clears the status bar color
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // can use getRealMetrics, only available API 17+
                display.getRealMetrics(metrics);
            } else {
                // use getMetrics
                display.getMetrics(metrics);
            }
            // Width is the shorter of the two screen sides, so the sheet keeps portrait width on a
            // rotated screen; for example, 1920x1080 in landscape gives a width of 1080 pixels,
            // while the height always fills the parent.
            int min = Math.min(metrics.widthPixels, metrics.heightPixels);
            window.setLayout(min, ViewGroup.LayoutParams.MATCH_PARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Status bar color can only be set from API 21, so older devices keep the theme's
                // color.
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }


}
