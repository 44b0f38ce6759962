// Stand-in for the image cropper library's screen (com.jallerel.cropper, not served), written
// from the picker's calls: it shows the picture, lets a rectangle be dragged on it and writes
// the chosen rectangle of the picture (Bitmap.createBitmap) to a new file.
package com.jallerel.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen: the crop window starts inset by the padding ratio; a drag on the picture chooses
 * another rectangle; "Crop" writes that part of the picture and returns its Uri.
 */
public class CropImageActivity extends Activity {

    private Bitmap mBitmap;
    private Rect mCropRect;
    private ImageView mImageView;
    private float mDownX, mDownY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        mBitmap = BitmapFactory.decodeFile(source.getPath());
        if (mBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        float ratio = getIntent().getFloatExtra(CropImage.EXTRA_PADDING_RATIO, 0.1f);
        int dx = (int) (mBitmap.getWidth() * ratio), dy = (int) (mBitmap.getHeight() * ratio);
        mCropRect = new Rect(dx, dy, mBitmap.getWidth() - dx, mBitmap.getHeight() - dy);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(getIntent().getIntExtra(CropImage.EXTRA_TOOLBAR_COLOR, 0xFF000000));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setTextColor(getIntent().getIntExtra(CropImage.EXTRA_TEXT_COLOR, 0xFFFFFFFF));
        crop.setGravity(Gravity.CENTER);
        crop.setOnClickListener(v -> crop());
        mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setImageBitmap(mBitmap);
        mImageView.setOnTouchListener((v, event) -> onTouch(event));
        root.addView(crop, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(mImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * Chooses the rectangle (in picture pixels) to crop to; it is kept inside the picture.
     */
    public void setCropRect(Rect rect) {
        Rect bounds = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        Rect chosen = new Rect(rect);
        chosen.sort();
        if (chosen.intersect(bounds) && chosen.width() > 0 && chosen.height() > 0) mCropRect = chosen;
    }

    private boolean onTouch(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        mImageView.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = point[0];
            mDownY = point[1];
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            setCropRect(new Rect((int) mDownX, (int) mDownY, (int) point[0], (int) point[1]));
        }
        return true;
    }

    private void crop() {
        Bitmap cropped = Bitmap.createBitmap(mBitmap, mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(Uri.fromFile(out))));
        finish();
    }
}
