package com.cybenex.common.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.cybenex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An answer's or a question's picture ("ExtraParamsImage", its address) shown full screen; a
 * tap on the close button or Back returns.
 */
public class HEImageEnlargeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_image_enlarge);
        HEBaseActivity.initImageLoader(this);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("ExtraParamsImage"),
                (ImageView) findViewById(R.id.ivEnlarged));
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
