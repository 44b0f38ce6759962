/*
 * Fills a list with ten sample attachments, shows them through Content_Attachment_Adapter and
 * starts DownloadService. A row click is sent to the service as a local broadcast carrying the row
 * index. The service reports progress back through the static listener set by askUpdates, which
 * writes the percentage into the matching list item and rebinds that row. The row index is the
 * only key linking a download to its row.
 */
package com.jallerel.network.downloadmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jallerel.network.R;

import java.util.ArrayList;

public class DownloadActivity extends AppCompatActivity {

    ArrayList<ContentAttachment> list;
    private RecyclerView recyclerView;
    private Content_Attachment_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_download);

        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Every item gets the same path, and no labels are set.
        list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ContentAttachment attachment = new ContentAttachment();
            attachment.setPath("https://sample-videos.com/video123/flv/240/big_buck_bunny_240p_30mb.flv");
            list.add(attachment);
        }

        adapter = new Content_Attachment_Adapter(this, list, new OnItemClick() {
            @Override
            public void itemClick(int position, String url) {
                // The row position goes along as INDEX, and the service hands it back unchanged in
                // every progress call.
                sendMessageToService("https://sample-videos.com/video123/flv/240/big_buck_bunny_240p_30mb.flv", position);
            }
        });
        recyclerView.setAdapter(adapter);

        Intent intent = new Intent(this, DownloadService.class);
        DownloadService.enqueueWork(this, intent);

        // The listener is static in the service, so setting it here replaces any listener set
        // earlier. Progress arrives through AsyncTask.onProgressUpdate, so the list and adapter
        // are updated on the UI thread.
        DownloadService.askUpdates(new DownloadService.OnProgressListener() {
            @Override
            public void onProgressChange(int position, int currentProgress) {
                // position is the INDEX sent with the click, so it must stay a valid index into
                // this list.
                list.get(position).setProgress(currentProgress);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onComplete(int postion) {

            }

            @Override
            public void onFail(int index) {

            }
        });


    }


    /**
     * Method to send message from activity to service.
     */
    private void sendMessageToService(String url, int index) {
        // Sending data to service using broadcast.
        Intent i = new Intent(DownloadService.DOWNLOAD_BACKGROUND_BROADCAST);
        i.putExtra("URL", url);
        i.putExtra("INDEX", index);
        // A LocalBroadcastManager broadcast reaches only receivers registered through it in this
        // process, which is how DownloadService listens.
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }


    /**
     * Method to check if service is running or not.
     */
    public static boolean isServiceRunning(Context mContext, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Walks every running service the system reports and matches by fully qualified class
        // name: true on the first match, false if none match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
