/*
 * Uploads local files to an S3 bucket one at a time through TransferUtility and returns the
 * collected names or URLs to a listener. The singleton's index, filePaths and fileUrls hold the
 * batch state. Each COMPLETED transfer records a result and starts the next file. The last one
 * resets index, hides the progress dialog, delivers the list and clears it. An error resets index
 * and reports the message. Because all state is shared, a new batch must not start before the
 * previous one finishes.
 */
package com.jallerel.network.awss3fileupload;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.jallerel.filecompression.CompressionProgressDialog;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class S3FileUploader {
    /**
     * Directory constants used as key prefixes. CHAT_IMAGE and CHAT_VIDEO are not folders but mode
     * values that the upload maps onto the chat folders.
     */
    public static final String SOCIAL_FEED_DIRECORY = "77795/social-feed";
    public static final String OTHER_DIRECORY = "77795";
    public static final String USER_DIRECORY = "users";
    public static final String CHAT_IMAGE = "chat_image";
    public static final String CHAT_VIDEO = "chat_video";
    public static final String CHAT_UPLOAD_DIRECORY = "77795/chat/chat_media/abcd-1234-1234-123456";
    public static final String CHAT_THUMBNAIL_DIRECORY = "77795/chat/thumbnails/abcd-1234-1234-123456";
    private static S3FileUploader s3FileUploader;
    private String ACCESS_KEY = "";
    private String SECRET_KEY = "";
    private String SESSION_TOKEN = "";
    private String BUCKET = "sample-media-bucket";
    private String BASE_URL = "https://s3.amazonaws.com";
    /**
     * Position in filePaths of the file being uploaded. It is reset to 0 when a batch completes or
     * fails.
     */
    private int index = 0;
    private ArrayList<String> filePaths = new ArrayList<>();
    /**
     * The listener receives this same list object, which is cleared right after onCallbacks
     * returns, so its contents are only valid during the callback.
     */
    private ArrayList<String> fileUrls = new ArrayList<>();
    private ArrayList<FileData> fileDatas = new ArrayList<>();
    private CompressionProgressDialog progressDialog;

    private S3FileUploader() {

    }

    /**
     * Lazily creates the single instance, with a second null check inside the lock so two threads
     * cannot both create one.
     */
    public static S3FileUploader getInstance() {
        if (s3FileUploader == null) {
            synchronized (S3FileUploader.class) {
                if (s3FileUploader == null) {
                    s3FileUploader = new S3FileUploader();

                }
            }
        }
        return s3FileUploader;
    }

    public void uploadFiles(Context context, ArrayList<String> paths, String directory, S3UploaderListener listener) {
        uploadFilesToS3(context, paths, directory, listener);
    }

    public void uploadFile(Context context, String filePath, String directory, S3UploaderListener listener) {

        ArrayList<String> filePaths = new ArrayList<String>();
        filePaths.add(filePath);
        uploadFilesToS3(context, filePaths, directory, listener);
    }

    private void uploadFilesToS3(Context context, ArrayList<String> paths, String directory, S3UploaderListener listener) {
        getToken();
        // Keeps the caller's list itself. paths must hold at least one entry, since
        // filePaths.get(index) is read without a check.
        filePaths = paths;
        try {
            // Chat uploads run without the progress dialog. All other directories show one that
            // cannot be cancelled.
            if (!directory.equals(CHAT_IMAGE) && !directory.equals(CHAT_VIDEO)) {
                showProgress(context);
            }
            uploadFileRecurcive(context, filePaths.get(index), directory, listener);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void showProgress(Context context) {
        progressDialog = new CompressionProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void uploadFileRecurcive(final Context context, String filePath, final String directory, final S3UploaderListener listener) throws URISyntaxException {

        // Builds an S3 client from the three key fields for the TransferUtility that performs the
        // upload.
        BasicSessionCredentials credentials = new BasicSessionCredentials(ACCESS_KEY,
                SECRET_KEY, SESSION_TOKEN);
        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(ACCESS_KEY, SECRET_KEY);
        AmazonS3Client amazonS3Client = new AmazonS3Client(credentials);
        File file = new File(filePath);
        TransferUtility transferUtility = TransferUtility.builder()
                .context(context)
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(amazonS3Client)
                .build();
        // Takes the text after the last "/", so "/storage/x/pic.jpg" gives "pic.jpg". A path with
        // no "/" is used whole, since lastIndexOf returns -1 and the substring starts at 0.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        String threadDirecory = directory;
        if (directory.equals(CHAT_IMAGE)) {
            int dotIndex = fileName.lastIndexOf('.');
            // The suffix goes before the last dot, so "pic.jpg" becomes "pic___chat_thumb.jpg"
            // and "a.b.jpg" becomes "a.b___chat_thumb.jpg"; a name without a dot gets it at the end.
            fileName = dotIndex < 0 ? fileName + "___chat_thumb"
                    : fileName.substring(0, dotIndex) + "___chat_thumb" + fileName.substring(dotIndex);
            // Chat images go to the chat media folder under the suffixed name.
            threadDirecory = CHAT_UPLOAD_DIRECORY;
        } else if (directory.equals(CHAT_VIDEO)) {
            // The first file of a chat video upload goes to the thumbnail folder
            if (index == 0) {
                threadDirecory = CHAT_THUMBNAIL_DIRECORY;
            } else {
                threadDirecory = CHAT_UPLOAD_DIRECORY;
            }
        }
        // On Android File.separator is "/", so a social feed upload of "pic.jpg" gets the key
        // "77795/social-feed/pic.jpg".
        TransferObserver uploadObserver = transferUtility.upload(BUCKET, threadDirecory + File.separator + fileName, file);

        // Final copies let the anonymous listener read the name and folder chosen for this file.
        final String finalFileName = fileName;
        final String finalDirecory = threadDirecory;
        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED advances the batch. Other states are ignored here.
                if (TransferState.COMPLETED == state) {
                    // Handle a completed upload.

                    if (directory.equals(CHAT_IMAGE)) {
                        // Chat results are full URLs with a scheme prefix; they are built from
                        // literal bucket strings (and a literal folder for images), so they will
                        // not follow changes to BUCKET or, for images, the directory constants.
                        fileUrls.add("app:///?image=" + "https://s3.amazonaws.com/sample-media-bucket/" + "77795/chat/chat_media/abcd-1234-1234-123456" + "/" + finalFileName);

                    } else if (directory.equals(CHAT_VIDEO)) {
                        fileUrls.add("app:///?video=" + "https://s3.amazonaws.com/sample-media-bucket/" + finalDirecory + "/" + finalFileName);

                    } else {
                        // Non-chat results are bare file names, without the folder used in the
                        // key.
                        fileUrls.add(finalFileName);
                    }
                    try {
                        // With three paths, completing index 0 starts index 1, and completing 1
                        // starts 2. Completing 2 fails the 2 < 2 test, so the three collected
                        // results are delivered.
                        if (index < filePaths.size() - 1) {
                            index++;
                            uploadFileRecurcive(context, filePaths.get(index), directory, listener);
                        } else {
                            index = 0;
                            hideProgress();
                            if (listener != null) {
                                listener.onCallbacks(fileUrls);
                            }
                            fileUrls.clear();
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (TransferState.FAILED == state) {
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                if (progressDialog != null) {
                    // Percent of the current file only. Float division means a total of 0 gives
                    // NaN or Infinity instead of throwing.
                    float progress = (float) current / (float) total * 100.0f;
                    // Multi-file batches show which file is uploading, such as "Uploading 2/3".
                    if (filePaths.size() > 1) {
                        progressDialog.onProgressChange("Uploading " + (index + 1) + "/" + filePaths.size(), progress);
                    } else {
                        progressDialog.onProgressChange("Uploading... ", progress);
                    }
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                ex.printStackTrace();
                // After an error, fileUrls is cleared only when a listener exists to receive
                // onCancel.
                index = 0;
                hideProgress();
                if (listener != null) {
                    listener.onCancel(ex.getMessage());
                    fileUrls.clear();
                }
            }
        });
    }

    private String buildUrl(String folder, String fileName) {
        return BASE_URL + File.separator + BUCKET + File.separator + folder + fileName;
    }

    private void getToken() {
    }

    public interface S3UploaderListener {
        void onCallbacks(ArrayList<String> keys);

        void onCancel(String message);
    }
}
