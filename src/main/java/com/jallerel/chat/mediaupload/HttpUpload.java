/*
 * Uploads a media file, plus an optional thumbnail, to the uploadMedia endpoint as a multipart
 * POST and reports the result in a toast. AsyncTask fixes the order: onPreExecute builds the
 * client and shows a progress dialog on the UI thread, doInBackground sends the request and
 * publishes percentages, onProgressUpdate moves the bar, and onPostExecute closes the dialog. The
 * fields totalSize and errorMessage carry state between these phases, and an errorMessage that is
 * still empty at the end means success.
 */
package com.jallerel.chat.mediaupload;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.R;
import com.jallerel.network.jsonmodels.UploadMdiaResult;
import com.jallerel.network.poststoryfileupload.MyMultipartEntity;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.Utilities;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUpload extends AsyncTask<Void, Integer, Void> {

	/**
	 * Built once when the class loads, so every instance posts to the same address.
	 */
	private static final String url = ProcessApi.buildUrl("uploadMedia", "");
    private HttpClient client;
    private ProgressDialog pd;
    private Context context;
    /**
     * Starts empty; each failure path assigns text, and onPostExecute treats empty or null as
     * success.
     */
    private String imgPath, errorMessage = "";
    
    private String urlToPost = "";
    private String thumbnail_path = "";

    /**
     * Byte length of the whole multipart body, which the progress listener uses to turn sent bytes
     * into a percentage.
     */
    private long totalSize;

    public HttpUpload(Context context, String imgPath, String thumbnail_path) {
        this.context = context;
        this.imgPath = imgPath;
        this.thumbnail_path = thumbnail_path;
    }

    @Override
    protected void onPreExecute() {
        // 10 * 1000 ms = 10 s; the same limit covers connecting and each wait for socket data, so
        // a stalled server ends in an IOException caught below.
        int timeout = 10 * 1000;
        
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        
        client = new DefaultHttpClient(httpParameters);
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("Uploading Media");
        // The user cannot dismiss the dialog; only onPostExecute closes it.
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            File file = new File(imgPath);
            HttpPost post = new HttpPost(url);

            MultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    // Example: num = 512000 with totalSize = 2048000 gives 0.25 * 100 = 25. If
                    // totalSize were still 0, the float division would give NaN or infinity, which
                    // the cast turns into 0 or Integer.MAX_VALUE.
                    publishProgress((int) (((float) num / (float) totalSize) * 100));
                    Utilities.d("DEBUG", num + " - " + totalSize);
                }
            });
            
           
            post.setHeader("Authorization", "Basic " +HttpURLConnectionManager.generateAuthorizationString());
            post.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
            post.setHeader("Device_Type", "Android");
            post.setHeader("Device_ID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            post.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
            // The build header is sent only when the build number is positive and the build name
            // is non-empty.
            if(PreferenceHelper.APP_BUILD_VERSION>0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME)) {
                post.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
                Utilities.v("Version_Build: ", PreferenceHelper.APP_BUILD_VERSION + "_" + PreferenceHelper.APP_BUILD_NAME);
            }
            if(!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID)) {
                post.setHeader("activityTrackerID", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
                Utilities.v("activityTrackerID: ", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
            }

            // The main file always goes in the "file" part; a null or empty thumbnail path skips
            // the "thumb-file" part.
            ContentBody cbFile = new FileBody(file, bodyMimeType(file));
            entity.addPart("file", cbFile);
            if(!TextUtils.isEmpty(thumbnail_path)){
                File thumbnai_file = new File(thumbnail_path);
                ContentBody cbThumbnai = new FileBody(thumbnai_file, bodyMimeType(thumbnai_file));
                entity.addPart("thumb-file", cbThumbnai);
            }

            // Must run after both parts are added, so the length covers both files, and before
            // execute, so the listener divides by the full size.
            totalSize = entity.getContentLength();

            post.setEntity(entity);

            // Making server call
            HttpResponse response = client.execute(post);

            HttpEntity r_entity = response.getEntity();

            int responseCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 is logged and reported to the user as a failure.
            if (responseCode == 200) {
                // Server response  
            	final String fullRes = EntityUtils.toString(r_entity);
            	Utilities.d("DEBUG", fullRes);
            	Gson gson = new Gson();
            	// Pre-filled so the catch below has an object to read; when fromJson throws, this
            	// empty instance is what the check sees, not anything from the response body.
            	UploadMdiaResult uploadMdiaResult = new UploadMdiaResult();
                try {
                    Utilities.v("UPLOAD MEDIA RESULT:", fullRes);
            		uploadMdiaResult = gson.fromJson(fullRes, UploadMdiaResult.class);
            		urlToPost = uploadMdiaResult.getData();
            	} catch (JsonSyntaxException e) {
            		e.printStackTrace();
                    if (uploadMdiaResult != null && uploadMdiaResult.getMessage() != null) {
                        errorMessage = uploadMdiaResult.getMessage();
                    } else {
                        errorMessage = context.getString(R.string.error_while_parsing);
                    }
            	}
            } else {
            	Utilities.d("DEBUG", "HTTP Fail, Response Code: " + responseCode);
            	errorMessage = "HTTP Fail, Response Code: " + responseCode;
            }

        } catch (ClientProtocolException e) {
            // Network failures are printed and reported to the user as a failure.
            e.printStackTrace();
            errorMessage = "Upload failed";
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = "Upload failed";
        } 

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Runs on the UI thread with the single percentage passed to publishProgress.
        pd.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Dismisses only a dialog that exists and is still showing.
        if (pd != null && pd.isShowing()){
            pd.dismiss();
        }

        if(errorMessage == null || errorMessage.length() <= 0)
            Toast.makeText(context, context.getString(R.string.upload_successfully), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }
    
    
    /**
     * Uses the ContentResolver for content URIs and the lower-cased file extension otherwise, then
     * maps every image type to image/jpeg and every video type to video/mp4. For example, clip.mov
     * gives video/quicktime, then video/mp4. Returns null when no type is known.
     */
    public String getMimeType(File file) {

        String mimeType = null;
        Uri uri = Uri.fromFile(file);
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }

        if(mimeType != null && mimeType.startsWith("image")) mimeType = "image/jpeg";
        else if(mimeType != null && mimeType.startsWith("video")) mimeType = "video/mp4";
        
        return mimeType;
    }

    /**
     * Falls back to application/octet-stream so FileBody always gets a type, for example for a
     * file with no extension.
     */
    private String bodyMimeType(File file) {
        String mimeType = getMimeType(file);
        return mimeType != null ? mimeType : "application/octet-stream";
    }
}
