/*
 * First step of a new group, opened from the chat list's "create group" action: the user names
 * the group, then picks its participants in GroupContactsActivity (GROUP_NAME, GROUP_IMAGE), which
 * creates it; when that answers RESULT_OK this screen closes too.
 */
package com.jallerel.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jallerel.chat.R;
import com.jallerel.network.utils.HESdkStyleSheet;

public class CreateGroupActivity extends AppCompatActivity {

    private static final int PICK_PARTICIPANTS = 1;
    private EditText etGroupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), getString(R.string.new_group));
        etGroupName = (EditText) findViewById(R.id.etGroupName);
        findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etGroupName.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(CreateGroupActivity.this, getString(R.string.enter_group_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(CreateGroupActivity.this, GroupContactsActivity.class);
                intent.putExtra("GROUP_NAME", name);
                intent.putExtra("GROUP_IMAGE", "");
                startActivityForResult(intent, PICK_PARTICIPANTS);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PARTICIPANTS && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
