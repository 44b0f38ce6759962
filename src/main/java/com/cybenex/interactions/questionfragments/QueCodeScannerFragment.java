/*
 * Shows a scanned QR or bar code as the answer to one question and hands it to the hosting
 * activity, along with whether it matches the expected answer. The scan button first asks for
 * camera permission, and onPermissionsGranted then calls openScanner, which starts a scan only if
 * the device reports a camera. onActivityResult writes the scanned text into the answer view. When
 * the host calls getInteractionAnswers, that text is compared with the question's first answer and
 * sent through the AddToSubmitInteractionData callback that onAttach takes from the activity.
 */
package com.cybenex.interactions.questionfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jallerel.network.connectivity.HEBaseFragment;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.RuntimePermissionsUtils;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;

//Fragment for QR code and bar code questions
//View.OnClickListener is used for the scan button click
public class QueCodeScannerFragment extends HEBaseFragment implements View.OnClickListener, GetInteractionAnswers {

    private TextView tvAnswer;
    private Button btnScan;
    private Typeface helvetica;
    private View parentView;
    /**
     * Holds the result of the last comparison made in getInteractionAnswers. When the answer view
     * is empty, no comparison runs, and the previous value (false at first) is what gets reported.
     */
    private boolean isCorrect = false;
    private InteractionsQuestionsDTO questionDTO;
    private int sectionId;
    private AddToSubmitInteractionData addToSubmitInteractionData;
    private Context context;
    /**
     * Copied from the question in setupViews; QR questions get the QR hint, and every other type
     * gets the bar code hint.
     */
    private int type;

    //constructor of the QueCodeScannerFragment
    public QueCodeScannerFragment() {
    }

    /**
     * Stores the question and section id in the arguments bundle as well as in fields, because
     * onAttach reads them back from the bundle and overwrites the fields.
     */
    public QueCodeScannerFragment(InteractionsQuestionsDTO questionDTO, int currentSectionID) {
        this.questionDTO = questionDTO;
        sectionId = currentSectionID;
        Bundle arguments = new Bundle();
        arguments.putParcelable("questionDTO", questionDTO);
        arguments.putInt("sectionId", currentSectionID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.he_fragment_codescanner, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews has to run before setFont, which styles the views it looks up, and it relies
        // on the questionDTO that onAttach has already restored.
        setupViews();
        setFont();
    }

    private void setupViews() {
        tvAnswer = (TextView) parentView.findViewById(R.id.tvAnswer);
        btnScan = (Button) parentView.findViewById(R.id.btnScan);
        btnScan.setOnClickListener(this);
        type = questionDTO.getType();
        if (type == PreferenceHelper.QRCODE) {
            tvAnswer.setHint(getString(R.string.scan_qr_code));
        } else {
            tvAnswer.setHint(getString(R.string.scan_bar_code));
        }
    }

    private void setFont() {
        helvetica = JalleRel.getHelveticaNeueMedium(getActivity());
        tvAnswer.setTypeface(helvetica);
        btnScan.setTypeface(helvetica);
    }

    @Override
    public void onClick(View v) {
        if (v == btnScan) {
            // The click does not open the scanner itself; it asks for permission, and the scan
            // starts from onPermissionsGranted once the camera request code comes back.
            RuntimePermissionsUtils.requestCameraPermission(QueCodeScannerFragment.this);
        }
    }

    //opens the scanner used for BARCODE and QR code scanning
    public void openScanner() {
        // Without a camera feature, only a short toast is shown, and no scan is started.
        if (isCameraAvailable()) {
            HEUtils.scanBarcodeFromFragment(this);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.rare_camera_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    //this method checks whether the camera is available to scan the code or not
    public boolean isCameraAvailable() {
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    //this method is used for to set the scanned result to the textview
    public void setCodeText(String result) {
        tvAnswer.setText(result);
    }

    //this calls back to fragment after the scanning completed
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored, so an earlier scan stays in the answer view.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only results carrying the zxing integrator's request code are parsed; other
                // request codes fall through and are ignored.
                case IntentIntegrator.REQUEST_CODE:
                    //converts activity result to the IntentResult
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    //Scan contents are retrieved from the IntentResult Object
                    if (scanResult != null) {
                        String scannedText = scanResult.getContents();
                        // Empty or null contents leave the current text untouched rather than
                        // clearing it.
                        if (!TextUtils.isEmpty(scannedText)) {
                            setCodeText(scannedText);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //this GetInteractionAnswers interface method is overridden to pass the submitted BarCode or QR code to the parent activity
    @Override
    public void getInteractionAnswers() {
        // An empty list reaches the host when nothing has been scanned.
        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<InteractionSubmitData>();
        // Mandatory and optional questions build the same record here; in both cases an empty
        // answer produces no record.
        if (questionDTO.isMandatory()) {
            if (tvAnswer.getText().toString().trim().length() > 0) {
                InteractionSubmitData submitData = new InteractionSubmitData();
                // The question must carry at least one answer, and its first entry supplies both
                // the answer id and the expected text.
                submitData.setAnswerID(questionDTO.getArlstAnswers().get(0).getId());
                submitData.setValue(tvAnswer.getText().toString().trim());
                submitData.setSectionID(sectionId);
                submitData.setQuestionID(questionDTO.getId());
                submitData.setQuestion(questionDTO.getQuestion());
                submitData.setType(questionDTO.getType());
                submitData.setArlstAnswers(questionDTO.getArlstAnswers());
                // The match is case-insensitive against the trimmed text, so an expected "ABC12"
                // and a scanned " abc12 " count as correct.
                if (submitData.getArlstAnswers().get(0).getAnswer().equalsIgnoreCase(submitData.getValue())) {
                    submitData.setCorrectAnswer(true);
                    isCorrect = true;
                    if (submitData.getAnswers() == null) {
                        submitData.setAnswers(new ArrayList<String>());
                    }
                    // The answers list gets the scanned value whether it matched or not;
                    // correctness is recorded only in the flag.
                    submitData.getAnswers().add(tvAnswer.getText().toString().trim());
                } else {
                    submitData.setCorrectAnswer(false);
                    isCorrect = false;
                    if (submitData.getAnswers() == null) {
                        submitData.setAnswers(new ArrayList<String>());
                    }
                    submitData.getAnswers().add(tvAnswer.getText().toString().trim());
                }
                arlstSubmitData.add(submitData);
            }
        } else {
            if (tvAnswer.getText().toString().trim().length() > 0) {
                InteractionSubmitData submitData = new InteractionSubmitData();
                submitData.setAnswerID(questionDTO.getArlstAnswers().get(0).getId());
                submitData.setValue(tvAnswer.getText().toString().trim());
                submitData.setSectionID(sectionId);
                submitData.setQuestionID(questionDTO.getId());
                submitData.setArlstAnswers(questionDTO.getArlstAnswers());
                submitData.setQuestion(questionDTO.getQuestion());
                submitData.setType(questionDTO.getType());
                if (submitData.getArlstAnswers().get(0).getAnswer().equalsIgnoreCase(submitData.getValue())) {
                    submitData.setCorrectAnswer(true);
                    isCorrect = true;
                    if (submitData.getAnswers() == null) {
                        submitData.setAnswers(new ArrayList<String>());
                    }
                    submitData.getAnswers().add(tvAnswer.getText().toString().trim());
                } else {
                    submitData.setCorrectAnswer(false);
                    isCorrect = false;
                    if (submitData.getAnswers() == null) {
                        submitData.setAnswers(new ArrayList<String>());
                    }
                    submitData.getAnswers().add(tvAnswer.getText().toString().trim());
                }
                arlstSubmitData.add(submitData);
            }
        }
        // The host is called on every request, even with an empty list, together with the current
        // isCorrect value.
        addToSubmitInteractionData.addToSubmitInteractionData(arlstSubmitData, isCorrect);
    }

    //this onAttach method is used to set the context and to get addToSubmitInteractionData interface
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A page that the system rebuilds after a rotation or a process restore gets its
        // question back from the arguments that the constructor set.
        questionDTO = getArguments().getParcelable("questionDTO");
        sectionId = getArguments().getInt("sectionId");
        this.context = getActivity();
        // The hosting activity must implement AddToSubmitInteractionData, or this cast throws
        // ClassCastException.
        addToSubmitInteractionData = (AddToSubmitInteractionData) context;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            // camera permission request
            case REQUEST_PERMISSIONS_CAMERA:
                // This is the only path that opens the scanner, so the scan starts only after the
                // camera permission has been granted.
                openScanner();
                break;
            default:
                break;
        }
    }
}
