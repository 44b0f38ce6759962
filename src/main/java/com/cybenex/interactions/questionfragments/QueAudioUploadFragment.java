/*
 * Lets the user record an audio answer with the picker library's recorder, play it back in a
 * dialog or clear it, and reports the recorded file path as the answer. The audioPath field is
 * shared state: the recorder callback and getRecordeAudioPath set it, the cross button clears it,
 * and getInteractionAnswers reads it. onAttach must run first to fill in the question and the
 * submit listener. onActivityCreated looks up the views in the layout that onCreateView inflated,
 * so clicks and path updates only work after both have run.
 */
package com.cybenex.interactions.questionfragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallerel.album.AudioFile;
import com.jallerel.audioplayer.AudioExoPlayerDialog;
import com.jallerel.network.connectivity.HEBaseFragment;
import com.jallerel.network.hepickerhelper.HEPickerManager;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;
import com.cybenex.interactions.listeners.GetRecordedAudioPathListener;

import java.io.File;
import java.util.ArrayList;

public class QueAudioUploadFragment extends HEBaseFragment implements View.OnClickListener, GetInteractionAnswers, GetRecordedAudioPathListener {
    public final String TAG = "QuesAudioUploadView";
    private Context context;
    private AddToSubmitInteractionData addToSubmitInteractionData;
    private InteractionsQuestionsDTO questionDTO;
    boolean recordingFlg = false;
    boolean isRecoreded = false;
    private String audioPath;

    private View parentView;
    private Typeface helvetica;
    private ImageView ivRecordPlay,ivImageCross;
    private RelativeLayout rlMain;
    File audiofile;
    private int sectionId;

    public QueAudioUploadFragment() {

    }

    /**
     * The question and section are kept in fields and in the arguments, which a fragment that the
     * system recreates through the empty constructor gets back in onAttach.
     */
    public QueAudioUploadFragment(InteractionsQuestionsDTO questionDTO, int currentSectionID) {
        this.questionDTO = questionDTO;
        sectionId = currentSectionID;
        Bundle arguments = new Bundle();
        arguments.putParcelable("questionDTO", questionDTO);
        arguments.putInt("sectionId", currentSectionID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.he_fragment_audioupload, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        setFont();
    }

    private void setFont() {
        helvetica = JalleRel.getHelveticaNeueMedium(getActivity());
    }

    private void setupViews() {
        ivRecordPlay = (ImageView)parentView.findViewById(R.id.ivRecordPlay);
        ivRecordPlay.setOnClickListener(this);
        ivImageCross = (ImageView)parentView.findViewById(R.id.ivImageCross);
        ivImageCross.setOnClickListener(this);
        rlMain = (RelativeLayout)parentView.findViewById(R.id.rlMain);
        // mutate() gives this view its own copy of the background state, so changing the stroke
        // does not recolor other views that share the same drawable; the cast needs the layout's
        // background to be a GradientDrawable.
        GradientDrawable shapeDrawable = (GradientDrawable) rlMain.getBackground().mutate();
        // Draws a 2 pixel border in the nav bar blue around the answer area.
        shapeDrawable.setStroke(2, getActivity().getResources().getColor(R.color.blue_nav_bar_bg));
        rlMain.invalidate();
    }

    @Override
    public void onClick(View v) {
        // The same button plays or records: with a non-empty path it opens the player dialog,
        // otherwise it opens the recorder.
        if (v == ivRecordPlay) {
            if(audioPath != null && audioPath.length()>0) {
                AudioExoPlayerDialog cdd = AudioExoPlayerDialog.getInstance(getActivity(),audioPath);
                cdd.show();
            }
            else {
                HEPickerManager.openRecorder(getActivity(), Utilities.getAppColorsInHashMap
                        (getActivity()),new HEPickerManager.HEPickerListener() {
                    @Override
                    public void onCallbacks(HEPickerManager.PICKER_TYPE pickerType, ArrayList result) {

                        // The result is used as a list of AudioFile items and only the first
                        // entry's path is kept, so the recorder must return at least one file.
                        ArrayList<AudioFile> mAudioFiles = result;
                        audioPath = mAudioFiles.get(0).getmData();

                        // Only a non-empty path switches the icon to the play state and shows the
                        // cross.
                        if (audioPath != null && audioPath.length() > 0) {
                            ivImageCross.setVisibility(View.VISIBLE);
                            ivRecordPlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_audio_video));
                        }
                    }

                    @Override
                    public void onCancel(String message) {

                    }
                });
            }
        }
        // Clearing sets the path to null, which turns the next tap back into recording and makes
        // getInteractionAnswers report an empty list.
        if (v == ivImageCross) {
            ivImageCross.setVisibility(View.GONE);
            ivRecordPlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_record_audio));
            audioPath = null;
        }
    }

    private void recordAudio() {

    }

    @Override
    public void getInteractionAnswers() {
        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<>();
        // Both branches report true, so a missing recording never marks this page wrong; with a
        // path the list holds one entry, otherwise none.
        if(audioPath != null && audioPath.length()>0){
            InteractionSubmitData intSubmitData = new InteractionSubmitData();
            // The audio is filed under the first answer's ID, so the question needs at least one
            // answer entry.
            intSubmitData.setAnswerID(questionDTO.getArlstAnswers().get(0).getId());
            intSubmitData.setValue(audioPath);
            intSubmitData.setSectionID(sectionId);
            intSubmitData.setQuestionID(questionDTO.getId());
            intSubmitData.setFileType(22); // 22 audio file
            arlstSubmitData.add(intSubmitData);
            addToSubmitInteractionData.addToSubmitInteractionData(arlstSubmitData, true);
        }
        else {
            addToSubmitInteractionData.addToSubmitInteractionData(arlstSubmitData, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A page that the system rebuilds after a rotation or a process restore gets its
        // question back from the arguments that the constructor set.
        questionDTO = getArguments().getParcelable("questionDTO");
        sectionId = getArguments().getInt("sectionId");
        context = getActivity();
        addToSubmitInteractionData = (AddToSubmitInteractionData) context;
    }

    @Override
    public void getRecordeAudioPath(String strPath) {
        audioPath = strPath;
        if(audioPath != null && audioPath.length()>0){
            ivImageCross.setVisibility(View.VISIBLE);
            ivRecordPlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_audio_video));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only the microphone request code leads to recording.
        if(requestCode == REQUEST_PERMISSIONS_MICROPHONE){
            recordAudio();
        }
    }
}
