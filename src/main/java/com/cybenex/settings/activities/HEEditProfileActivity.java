/*
 * Edits the saved user's first name, last name and picture. The form is prefilled from the user
 * that PreferenceHelper stored, and showPicture draws the picture from the current names and
 * imageUrl. Picking an image hands the first chosen file to PostStoryFileUploader, and the upload
 * callback replaces imageUrl, so Done sends whatever address is current at that moment. Done
 * checks the first name, the last name and the network in that order before EditProfileUsecase
 * starts; its listener callbacks then drive the progress dialog.
 */
package com.cybenex.settings.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cybenex.R;
import com.cybenex.settings.listeners.EditProfileListener;
import com.cybenex.settings.usecases.EditProfileUsecase;
import com.jallerel.album.AlbumFile;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.hepickerhelper.HEPickerManager;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.poststoryfileupload.PostStoryFileUploader;
import com.jallerel.network.poststoryfileupload.UploadMediaResult;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings: the signed-in user's basic profile, first and last name and picture, as stored at
 * login. Tapping the picture picks a new one, which goes up at once (uploadMedia); Done sends the
 * names and the picture's address through EditProfileUsecase (user/updateProfile). Home reads the
 * user again when it comes back.
 */
public class HEEditProfileActivity extends HEBaseAppCompatActivity implements EditProfileListener,
        HEPickerManager.HEPickerListener<AlbumFile>, PostStoryFileUploader.PostStoryFileUploaderListener {

    private EditText etFirstName;
    private EditText etLastName;
    private UserProfileImageView ivProfile;
    private ProgressDialog heProgressIndicator;
    /** The picture's address sent with the names: the stored one until a new one is uploaded. */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        ivProfile = (UserProfileImageView) findViewById(R.id.ivProfile);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), getString(R.string.edit_profile));

        // With no saved user the fields stay empty and imageUrl stays null. checkAndUpdateProfile
        // later sends a null imageUrl as an empty string.
        HEUserData userData = PreferenceHelper.getUserPreferences();
        if (userData != null) {
            etFirstName.setText(userData.getFirstName());
            etLastName.setText(userData.getLastName());
            imageUrl = userData.getProfileImage();
        }
        // Called after the names are filled in, so the picture view gets the stored names together
        // with the stored picture address.
        showPicture();
        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image picker in the app's colours, with this activity as listener. The
                // choice comes back through the AlbumFile onCallbacks below.
                HEPickerManager.openImage(HEEditProfileActivity.this, false, false, false, false,
                        Utilities.getAppColorsInHashMap(HEEditProfileActivity.this), HEEditProfileActivity.this);
            }
        });
    }

    private void showPicture() {
        // Reads the field texts at call time, so after an upload it uses the names typed at that
        // moment, not the saved ones.
        ivProfile.setUser(Utilities.getName(etFirstName.getText().toString(), etLastName.getText().toString()), imageUrl);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    /** The picked picture goes up to the server. */
    @Override
    public void onCallbacks(HEPickerManager.PICKER_TYPE pickerType, ArrayList<AlbumFile> result) {
        if (result != null && !result.isEmpty()) {
            // Only the first picked file is uploaded, wrapped in a new one-element list. A null or
            // empty pick does nothing.
            ArrayList<AlbumFile> picture = new ArrayList<>();
            picture.add(result.get(0));
            PostStoryFileUploader.getInstance().uploadFiles(this, picture, this);
        }
    }

    /** The uploaded picture: its address is sent with the names. */
    @Override
    public void onCallbacks(List<UploadMediaResult> uploadMediaResults) {
        if (!uploadMediaResults.isEmpty()) {
            // Only the first upload result is used. Until this callback arrives, Done sends the
            // previous address.
            imageUrl = uploadMediaResults.get(0).getUrl();
            showPicture();
        }
    }

    @Override
    public void onCancel(String message) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_done) {
            checkAndUpdateProfile();
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkAndUpdateProfile() {
        // Names are trimmed before both the blank check and sending, so "  Ann " is sent as "Ann".
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        if (firstName.isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_first_name), Toast.LENGTH_SHORT).show();
            etFirstName.requestFocus();
        } else if (lastName.isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_last_name), Toast.LENGTH_SHORT).show();
            etLastName.requestFocus();
        } else if (!HttpURLConnectionManager.IsNetAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            // A null imageUrl, left when no user or no picture was stored, is sent as an empty
            // string rather than null.
            new EditProfileUsecase(this, firstName, lastName, imageUrl == null ? "" : imageUrl).start();
        }
    }

    @Override
    public void onStartEditProfile() {
        heProgressIndicator.show();
    }

    @Override
    public void onFinishSuccessfullEditingProfile(Result result) {
        heProgressIndicator.dismiss();
        // Unlike the password screen, success shows the Result's own message before closing.
        Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onErrorEditingProfile(Result result) {
        heProgressIndicator.dismiss();
        Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
