/*
 * Maps a question's integer type code to the Fragment that renders it and builds that fragment
 * from the question DTO and the current section id. Both static methods hold the same switch
 * table, so a new code must be added to both or their results will differ. Several codes share a
 * fragment: 1, 6 and 28–33 use QueEmailFragment, 9 and 10 use QueCodeScannerFragment, and 4, 16–27
 * and 34–38 use QueRatingFragment. Any code without a case, such as 15, falls to DummyFragment, so
 * neither method returns null.
 */
package com.cybenex.interactions.questionfactory;

import android.support.v4.app.Fragment;

import com.cybenex.interactions.activities.HESurveyActivity;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.questionfragments.DummyFragment;
import com.cybenex.interactions.questionfragments.QueAudioUploadFragment;
import com.cybenex.interactions.questionfragments.QueCheckboxFragment;
import com.cybenex.interactions.questionfragments.QueCodeScannerFragment;
import com.cybenex.interactions.questionfragments.QueDateFragment;
import com.cybenex.interactions.questionfragments.QueDateTimeFragment;
import com.cybenex.interactions.questionfragments.QueDropDownFragment;
import com.cybenex.interactions.questionfragments.QueEmailFragment;
import com.cybenex.interactions.questionfragments.QueImageUploadFragment;
import com.cybenex.interactions.questionfragments.QueMultilineTextFragment;
import com.cybenex.interactions.questionfragments.QueRadioBoxFragment;
import com.cybenex.interactions.questionfragments.QueRatingFragment;
import com.cybenex.interactions.questionfragments.QueVideoUploadFragment;

public class QuestionFragmentFactory {

    /**
     * Holds no state; both methods are static, so no instance is needed.
     */
    public QuestionFragmentFactory() {
    }

    // Picks the fragment that renders a question, keyed by the question's numeric type code
    public static Fragment getFragment(HESurveyActivity context, InteractionsQuestionsDTO queDTO, int currentSectionID) {
        Fragment fragment = null;
        // queDTO must be non-null; its type is read once and the switch takes the matching case.
        int tempOpType = queDTO.getType();
        switch (tempOpType) {
            // Eight codes share this fragment: 1, 6 and 28 through 33.
            case 1:
            case 6:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33: {
                fragment = new QueEmailFragment(queDTO, currentSectionID);
                break;
            }
            case 2: {
                fragment = new QueCheckboxFragment(queDTO, currentSectionID);
                break;
            }
            case 5: {
                fragment = new QueDropDownFragment(queDTO, currentSectionID);
                break;
            }
            case 3: {
                fragment = new QueRadioBoxFragment(queDTO, currentSectionID);
                break;
            }
            case 7: {
                fragment = new QueDateFragment(queDTO, currentSectionID);
                break;
            }
            case 8: {
                fragment = new QueDateTimeFragment(queDTO, currentSectionID);
                break;
            }
            // Codes 9 and 10 are separate cases but build the same QueCodeScannerFragment.
            case 9: {
                fragment = new QueCodeScannerFragment(queDTO, currentSectionID);
                break;
            }
            case 10: {
                fragment = new QueCodeScannerFragment(queDTO, currentSectionID);
                break;
            }
            // Codes 11, 12 and 13 map in order to the image, video and audio upload fragments.
            case 11: {
                fragment = new QueImageUploadFragment(queDTO, currentSectionID);
                break;
            }
            case 12: {
                fragment = new QueVideoUploadFragment(queDTO, currentSectionID);
                break;
            }
            case 13: {
                fragment = new QueAudioUploadFragment(queDTO, currentSectionID);
                break;
            }
            // Eighteen codes render as rating: 4, 16 to 27, and 34 to 38.
            case 4:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38: {
                fragment = new QueRatingFragment(queDTO, currentSectionID);
                break;
            }
            // Only code 14 uses the multiline text fragment.
            case 14: {
                fragment = new QueMultilineTextFragment(queDTO, currentSectionID);
                break;
            }
            // Catches any code not listed, such as 0, 15, negatives or anything above 38.
            default: {
                fragment = new DummyFragment(queDTO, currentSectionID);
                break;
            }
        }
        return fragment;
    }


    /**
     * Same mapping as getFragment but without the activity argument.
     */
    public static Fragment getFragments(InteractionsQuestionsDTO queDTO, int currentSectionID) {

        Fragment fragment = null;
        int tempOpType = queDTO.getType();
        switch (tempOpType) {
            // Email-style group, the same eight codes as in getFragment.
            case 1:
            case 6:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33: {
                fragment = new QueEmailFragment(queDTO, currentSectionID);
                break;
            }
            case 2: {
                fragment = new QueCheckboxFragment(queDTO, currentSectionID);
                break;
            }
            case 5: {
                fragment = new QueDropDownFragment(queDTO, currentSectionID);
                break;
            }
            case 3: {
                fragment = new QueRadioBoxFragment(queDTO, currentSectionID);
                break;
            }
            case 7: {
                fragment = new QueDateFragment(queDTO, currentSectionID);
                break;
            }
            case 8: {
                fragment = new QueDateTimeFragment(queDTO, currentSectionID);
                break;
            }
            // As in getFragment, 9 and 10 both give a code scanner fragment.
            case 9: {
                fragment = new QueCodeScannerFragment(queDTO, currentSectionID);
                break;
            }
            case 10: {
                fragment = new QueCodeScannerFragment(queDTO, currentSectionID);
                break;
            }
            case 11: {
                fragment = new QueImageUploadFragment(queDTO, currentSectionID);
                break;
            }
            case 12: {
                fragment = new QueVideoUploadFragment(queDTO, currentSectionID);
                break;
            }
            case 13: {
                fragment = new QueAudioUploadFragment(queDTO, currentSectionID);
                break;
            }
            // Rating group, matching getFragment's eighteen codes.
            case 4:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38: {
                fragment = new QueRatingFragment(queDTO, currentSectionID);
                break;
            }
            case 14: {
                fragment = new QueMultilineTextFragment(queDTO, currentSectionID);
                break;
            }
            // Fallback that keeps the result non-null for unlisted codes.
            default: {
                fragment = new DummyFragment(queDTO, currentSectionID);
                break;
            }
        }
        return fragment;

    }

}
