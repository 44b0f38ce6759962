/*
 * Shows one user's profile image full screen from a URL passed in the intent, and closes on the
 * close button, the back key or a drag-to-dismiss gesture. onCreate reads the URL, sets up the
 * views and the display options, then creates the presenter and asks it to load. showImage, part
 * of the view contract, hands the URL to the shared ImageLoader together with those options.
 */
package com.cybenex.users.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.dragtodismiss.DragToDismissImageView;
import com.cybenex.R;
import com.cybenex.users.listeners.ProfileImageViewContractor;
import com.cybenex.users.presenter.ProfileImageViewPresenter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class HEUserProfileImageViewActivity extends HEBaseAppCompatActivity implements ProfileImageViewContractor.View {

    private String imageUrl;
    private ProfileImageViewContractor.Presenter presenter;
    private DragToDismissImageView imageView;
    private Button closeBtn;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_image_view);

        // The URL, the image view and the display options must all be in place before the
        // presenter is asked to load, because showImage reads all three.
        getIntentData();
        initViews();

        presenter = new ProfileImageViewPresenter(this);
        presenter.loadImage();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    private void getIntentData() {
        // Leaves imageUrl null when there is no intent or no IMAGE_URL extra; showImage then draws
        // nothing.
        if(getIntent()!=null) imageUrl = getIntent().getStringExtra("IMAGE_URL");
    }

    private void initViews() {
        final View root = findViewById(R.id.root);
        imageView = (DragToDismissImageView) findViewById(R.id.imageView);
        imageView.attachView(imageView,root);

        // The name is the shared transition string with the digit 0 appended.
        imageView.setTransitionName(getResources().getString(com.jallerel.network.R.string.transition) + 0);
        imageView.setDragListener(new DragToDismissImageView.DragListener() {
            @Override
            public void OnDrag() {

            }

            @Override
            public void OnFinish() {
                // Finishing after the transition lets a shared-element return animation run when
                // the drag completes.
                supportFinishAfterTransition();
            }

            @Override
            public void OnRelease() {

            }
        });
        closeBtn = (Button) findViewById(R.id.closeBtn);
        // Images are cached neither in memory nor on disk, so each display loads the image anew;
        // power-of-two sampling shrinks the decoded bitmap while ARGB_8888 keeps full color depth.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public void onBackPressed() {
        // Finishes at once, without the transition used by the drag finish.
        finish();
    }

    @Override
    public void showImage() {
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
        }
    }
}
