/*
 * Shows a vertical list of the attachments passed in the launching intent, handing the list and a
 * share flag to ContentAttachmentAdapter. onCreate runs initView, then getIntentData, then
 * showAttachments. The adapter is built only once both the RecyclerView and the intent data are in
 * place.
 */
package com.cybenex.content.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.R;
import com.cybenex.content.adapter.ContentAttachmentAdapter;
import com.cybenex.content.jsonmodels.ContentAttachment;

import java.util.ArrayList;

public class HEAttachmentListActivity extends HEBaseConnectivity {

    private RecyclerView rvAttachment;
    private ContentAttachmentAdapter attachmentAdapter;
    public ArrayList<ContentAttachment> attachments;
    private boolean isAttachmentShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_list);
        // initView must run before showAttachments because it assigns rvAttachment, which
        // showAttachments configures.
        initView();
        getIntentData();
        showAttachments();
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onPermissionsGranted(int requestcode) {

    }

    private void getIntentData() {
        if (getIntent() != null) {
            // If the "ATTACHMENTS" extra is absent this yields null, which showAttachments
            // replaces with an empty list. "SHARE" defaults to false.
            attachments = getIntent().getParcelableArrayListExtra("ATTACHMENTS");
            isAttachmentShare = getIntent().getBooleanExtra("SHARE", false);
        }
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getString(R.string.attachments));
        rvAttachment = (RecyclerView) findViewById(R.id.rvAttachment);
    }

    private void showAttachments() {
        // A missing intent or extra leaves attachments null, so an empty list is used and the
        // adapter always receives a list.
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvAttachment.setLayoutManager(linearLayoutManager);
        attachmentAdapter = new ContentAttachmentAdapter(this, attachments, isAttachmentShare);
        rvAttachment.setAdapter(attachmentAdapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow is handled like the back key, which also finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
