/*
 * Lets the user attach one image as the answer to a question, shows a small preview of it, and
 * reports the image's path when the host asks for answers. There are two ways in. Tapping the
 * camera icon opens the picker, whose callback passes the chosen path to setImage. Alternatively,
 * a granted camera/storage permission leads to ChoosePicture, which offers the gallery (request 2)
 * or the camera (request 1), and onActivityResult scales the returned image before calling
 * setImage. The camera target is held in the file field, which is written to saved state so that
 * the result can still be found after the fragment is rebuilt. getInteractionAnswers sends
 * whatever imageViewPath holds to the activity, which onAttach casts to
 * AddToSubmitInteractionData.
 */
package com.cybenex.interactions.questionfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jallerel.album.AlbumFile;
import com.jallerel.network.connectivity.HEBaseFragment;
import com.jallerel.network.hepickerhelper.HEPickerManager;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.ImageUtils;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * UI view to show image upload question type
 */
public class QueImageUploadFragment extends HEBaseFragment implements View.OnClickListener, GetInteractionAnswers {

    private InteractionsQuestionsDTO questionDTO;
    private View parentView;
    private Context context;
    /**
     * The host activity, cast in onAttach; every answer report goes through it, so the host must
     * implement AddToSubmitInteractionData.
     */
    private AddToSubmitInteractionData addToSubmitInteractionData;

    private Typeface helvetica;
    private ImageView ivTakePic;
    private ImageView ivImageCross;
    private ImageView ivAnswer;
    /**
     * Path of the current answer image, set only by setImage and cleared by the cross button; null
     * or empty means the question is unanswered.
     */
    private String imageViewPath;
    private int sectionId;
    /**
     * Output file for the camera, created in ChoosePicture before the camera starts and read again
     * in onActivityResult case 1, so it must survive recreation through onSaveInstanceState.
     */
    private File file;
    private long sizeInBytes;
    /**
     * Whole megabytes by integer division, e.g. 3,500,000 bytes / 1,048,576 gives 3.
     */
    private long sizeInMb;
    private RelativeLayout rlMain;

    Bitmap bitmap;

    public QueImageUploadFragment() {

    }

    /**
     * Copies the question and section into the arguments Bundle, because a fragment rebuilt
     * through the empty constructor only gets its data back from there in onAttach.
     */
    public QueImageUploadFragment(InteractionsQuestionsDTO questionDTO, int currentSectionID) {
        this.questionDTO = questionDTO;
        this.sectionId = currentSectionID;
        Bundle arguments = new Bundle();
        arguments.putParcelable("questionDTO", questionDTO);
        arguments.putInt("sectionId", currentSectionID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.he_fragment_imageupload, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the camera target before the views are set up, since the activity can be
        // recreated while the camera app is open and case 1 of onActivityResult reads file.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file_path") != null) {
            file = new File(savedInstanceState.getString("camera_file_path"));
        }
        setupViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("camera_file_path", file.getAbsolutePath());
        }
    }

    private void setupViews() {
        helvetica = JalleRel.getHelveticaNeueMedium(getActivity());
        ivTakePic = (ImageView) parentView.findViewById(R.id.ivTakePic);
        ivTakePic.setOnClickListener(this);

        ivAnswer = (ImageView) parentView.findViewById(R.id.ivAnswer);

        ivImageCross = (ImageView) parentView.findViewById(R.id.ivImageCross);
        ivImageCross.setOnClickListener(this);
        rlMain = (RelativeLayout) parentView.findViewById(R.id.rlMain);
        // mutate() gives this view its own drawable state, so the stroke change does not spread to
        // other views sharing the same background; the cast requires the layout background to be a
        // GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) rlMain.getBackground().mutate();
        gradientDrawable.setStroke(2, getActivity().getResources().getColor(R.color.blue_nav_bar_bg));
        rlMain.invalidate();

    }

    @Override
    public void onClick(View v) {
        if (v == ivTakePic) {
            HEPickerManager.openImage(getActivity(), false, true, false, false, Utilities.getAppColorsInHashMap(getActivity()), new HEPickerManager.HEPickerListener() {
                @Override
                public void onCallbacks(HEPickerManager.PICKER_TYPE pickerType, ArrayList result) {
                    ArrayList<AlbumFile> mAlbumFiles = result;

                    // Only the first picked entry is used, so the result list must hold at least
                    // one item.
                    imageViewPath = mAlbumFiles.get(0).getPath();
                    if (!TextUtils.isEmpty(imageViewPath)) {
                        // This local shadows the camera file field, so picking from here leaves
                        // the camera target untouched.
                        File file = new File(imageViewPath);
                        sizeInBytes = file.length();
                        sizeInMb = sizeInBytes / (1024 * 1024);
                        setImage(imageViewPath);
                    }
                }

                @Override
                public void onCancel(String message) {

                }
            });
        }
        if (v == ivImageCross) {
            // Clearing the path makes the next getInteractionAnswers send an empty list; the icons
            // swap back so a new image can be picked.
            imageViewPath = null;
            ivAnswer.setImageBitmap(null);
            ivTakePic.setVisibility(View.VISIBLE);
            ivImageCross.setVisibility(View.GONE);
        }
    }

    /**
     * Reached only from onPermissionsGranted; the request codes 2 (gallery) and 1 (camera) must
     * match the cases in onActivityResult.
     */
    private void ChoosePicture() {
        CharSequence[] items = {getString(R.string.gallery), getString(R.string.camera)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.choose_source));
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                PreferenceHelper.isPerformingAction = true;
                if (item == 0) {
                    Intent gallaryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(gallaryIntent, 2);
                    PreferenceHelper.IS_GALLARY_CAMERA_OPEN = true;
                } else {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    file = ImageUtils.getFile();
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(context
                                , context.getPackageName() + ".provider", file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(cameraIntent, 1);
                    PreferenceHelper.IS_GALLARY_CAMERA_OPEN = true;
                }
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so any image already chosen stays as the
        // answer.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Broadcasting a media scan for the new photo lets the system media store
                    // index it.
                    final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                    Uri contentUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The content URI is rebuilt from the same file field that was set when
                        // the camera was launched; it is restored from saved state when the
                        // fragment is recreated.
                        contentUri = FileProvider.getUriForFile(context
                                , context.getPackageName() + ".provider", file);
                    } else {
                        contentUri = Uri.fromFile(file);
                    }
                    mediaScanIntent.setData(contentUri);
                    getActivity().sendBroadcast(mediaScanIntent);

                    try {
                        // The raw path is replaced by the scaled copy's path, and that scaled path
                        // becomes the answer; any exception while scaling is only printed, leaving
                        // the previous answer in place.
                        String picturePath = file.getAbsolutePath();
                        Uri uri = FileProvider.getUriForFile(context
                                , context.getPackageName() + ".provider", file);
                        picturePath = ImageUtils.GetScaledBitmapPath(uri, getActivity());
                        setImage(picturePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // For ACTION_PICK, the selected image comes back as a content URI in the
                    // result data.
                    Uri selectedImageUri = data.getData();

                    String scaledPath = ImageUtils.GetScaledBitmapPath(selectedImageUri, getActivity());

                    // A null path from scaling leaves both the preview and imageViewPath as they
                    // were.
                    if (scaledPath != null) {
                        File file = new File(scaledPath);
                        sizeInBytes = file.length();
                        sizeInMb = sizeInBytes / (1024 * 1024);
                        setImage(scaledPath);
                    }
                    break;
            }
        }
    }

    /**
     * Stores the full path as the answer but displays only a thumbnail decoded for a 100 by 100
     * request, then hides the camera icon and shows the cross for removal.
     */
    public void setImage(String compressedText) {
        imageViewPath = compressedText;

        Bitmap b1 = ImageUtils.decodeSampledBitmapFromResource(imageViewPath, 100, 100);
        ivAnswer.setImageBitmap(b1);
        ivImageCross.setVisibility(View.VISIBLE);
        ivTakePic.setVisibility(View.GONE);
    }

    /**
     * Reads the EXIF orientation from uri.getPath(), so the URI's path must be a readable file
     * path; the full bitmap then comes from the content resolver and is turned upright by
     * rotateBitmap. An IOException yields null.
     */
    public static Bitmap normalizeImageForUri(Context context, Uri uri) {
        Bitmap rotatedBitmap = null;
        try {
            ExifInterface exif = new ExifInterface(uri.getPath());

            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Bitmap temp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            rotatedBitmap = rotateBitmap(temp, rotation);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotatedBitmap;
    }

    /**
     * Turns an EXIF orientation code into a matrix; normal and unknown codes return the source
     * itself. ROTATE_270 uses -90, which equals 270 degrees clockwise. The flip and transpose
     * cases combine a rotation with a horizontal mirror applied afterwards.
     */
    private static Bitmap rotateBitmap(Bitmap source, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return source;
        }


        try {
            // The output covers the whole source with the matrix applied.
            Bitmap bmRotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // After a successful copy the source is recycled, so callers must use only the
            // returned bitmap; on OutOfMemoryError null is returned and the source is left intact.
            source.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the file path in the media DATA column of the first row; managedQuery ties the
     * cursor's lifetime to the activity. A null URI yields null.
     */
    public String getImagePath(Uri uri) {
        String path = null;
        if (uri != null) {

            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }

        return path;
    }

    public boolean fileLimitCheck(String path) {
        File file = new File(path);
        // Shows the size toast only above 4 whole megabytes: 5,000,000 bytes gives 4 and no toast,
        // while 5,300,000 gives 5 and a toast. The method returns false either way.
        if (file != null && file.length() / (1024 * 1024) > 4) {
            Toast.makeText(getActivity(), getString(R.string.invalid_file_size), Toast.LENGTH_LONG).show();
        }
        return false;
    }


    /**
     * Maps the three EXIF rotation codes to clockwise degrees; any other code gives 0.
     */
    private static float exifToDegrees(float exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    @Override
    public void getInteractionAnswers() {
        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<>();
        if (imageViewPath != null && imageViewPath.length() > 0) {
            InteractionSubmitData submitData = new InteractionSubmitData();
            submitData.setAnswerID(questionDTO.getArlstAnswers().get(0).getId());
            submitData.setValue(imageViewPath);
            submitData.setSectionID(sectionId);
            submitData.setQuestionID(questionDTO.getId());
            submitData.setFileType(11);
            arlstSubmitData.add(submitData);
            addToSubmitInteractionData.addToSubmitInteractionData(arlstSubmitData, true);
        } else {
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
    public void onPermissionsGranted(int requestCode) {
        // The camera and storage request code is the one that leads to the source chooser; other
        // codes are ignored.
        if (requestCode == REQUEST_PERMISSIONS_CAMERA_STORAGE) {
            ChoosePicture();
        }
    }
}
