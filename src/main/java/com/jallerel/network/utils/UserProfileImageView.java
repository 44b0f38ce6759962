/*
 * Shows a user or group avatar as a circle or a rounded rectangle. setUser stores the name and
 * URL, then setValues picks a fill color from the name, builds a placeholder drawable that draws
 * the name text, and either shows that placeholder or starts a Universal Image Loader request.
 * onMeasure records the view size in rectF, and onDraw uses it to fill the shape and clip the
 * image to it. init must run before setUser, because setValues needs paint, hmColors and the other
 * objects it creates.
 */
package com.jallerel.network.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jallerel.network.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;

public class UserProfileImageView extends AppCompatImageView {

    /**
     * An int field defaults to 0, which equals CIRCLE, so any path that never assigns shape draws
     * a circle.
     */
    protected static final int CIRCLE = 0;

    protected static final int RECTANGLE = 1;

    private Context mContext;

    /**
     * Holds the whole name string, not one letter: the placeholder draws the full string, and
     * getBgColorAsPerName uses it as a map key.
     */
    private String mLetter = "";

    private DisplayImageOptions ivOptions;

    private String imageUrl;

    Drawable drawable;

    int shape;

    private boolean isGroup = false;

    RectF rectF;

    private Paint paintBorder;

    int cornerRadius;

    Paint paint;

    Path clipPath;

    private Map<String, String> hmColors;

    TextPaint textPaint;

    public UserProfileImageView(Context context) {
        // This constructor reads no attributes, so the shape stays CIRCLE.
        super(context);
        this.mContext = context;
        init(context);
    }

    public UserProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttributes(attrs);
        init(mContext);
    }

    public UserProfileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getAttributes(attrs);
        init(mContext);
    }

    private void getAttributes(AttributeSet attributeSet) {
        // avatar_shape becomes RECTANGLE only when it equals the text of R.string.rectangle. A
        // missing value or any other text gives CIRCLE.
        final TypedArray ta = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.UserProfileImageView, 0, 0);
        try {
            String shapeString = ta.getString(R.styleable.UserProfileImageView_avatar_shape);
            if (shapeString == null) {
                shape = CIRCLE;
            } else {
                if (getContext().getString(R.string.rectangle).equals(shapeString)) {
                    shape = RECTANGLE;
                } else {
                    shape = CIRCLE;
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            ta.recycle();
        }
    }

    protected void init(Context mContext) {
        this.mContext = mContext;
        // Default options: cache in memory and on disc, power-of-two downsampling, and ARGB_8888
        // bitmaps. setUpDisplayOptions rebuilds these for each three-argument setUser call.
        ivOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new CircleBitmapDisplayer(10))
                .build();

        // Covers API 11 through 17 only, where canvas clipPath needs a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //Needed to draw canvas clip path as we are adding padding to image
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        //Scale type - forcing to center crop
        setScaleType(ImageView.ScaleType.CENTER_CROP);

        rectF = new RectF();

        clipPath = new Path();

        // Looked up by getBgColorAsPerName with name-derived keys and the key "DEFAULT".
        hmColors = Utilities.GetInitialsColorHashMap();

        // 2 dp in pixels. It serves as the rectangle's corner radius and as the inset of the
        // circle fill in onDraw.
        cornerRadius = Utilities.dpToPx(2, getResources());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#f1f1f1"));

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Only a starting value: the placeholder drawable resets the text size to half the canvas
        // height on each draw.
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.WHITE);

        paintBorder = new Paint();
        paintBorder.setStrokeWidth(5);
        paintBorder.setColor(Color.parseColor("#D3D3D3"));
        paintBorder.setStyle(Paint.Style.STROKE);
    }

    /**
     * Group mode shows R.drawable.ic_default_group while loading, for an empty URI and on failure,
     * and turns both caches off. isGroup stays set, so a later two-argument setUser keeps group
     * mode.
     */
    private void setUpDisplayOptions() {
        if (isGroup) {
            ivOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_default_group)
                    .showImageForEmptyUri(R.drawable.ic_default_group)
                    .showImageOnFail(R.drawable.ic_default_group)
                    .cacheInMemory(false)
                    .cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new CircleBitmapDisplayer(10))
                    .build();
        } else {
            ivOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new CircleBitmapDisplayer(10))
                    .build();
        }
    }

    /**
     * An empty or null name becomes one space. Only names longer than one character are trimmed.
     * For example, "  " trims to "", which leaves mLetter empty, so the placeholder draws nothing
     * and the DEFAULT color is used.
     */
    public void setUser(String sNickName, String sProfileImageUrl) {
        if (!TextUtils.isEmpty(sNickName)) {
            if (sNickName.length() > 1) {
                sNickName = sNickName.trim();
            }
        } else {
            sNickName = " ";
        }
        mLetter = sNickName;
        imageUrl = sProfileImageUrl;
        setValues();
    }

    public void setUser(String sNickName, String sProfileImageUrl, boolean isGroup) {
        this.isGroup = isGroup;
        setUpDisplayOptions();
        if (!TextUtils.isEmpty(sNickName)) {
            if (sNickName.length() > 1) {
                sNickName = sNickName.trim();
            }
        } else {
            sNickName = " ";
        }
        mLetter = sNickName;
        imageUrl = sProfileImageUrl;
        setValues();
    }

    private void setValues() {
        // The color is chosen first so the placeholder built next already fills with it.
        paint.setColor(Color.parseColor(getBgColorAsPerName()));
        setDrawable();
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage();
        } else {
            // A group with no URL still goes through the loader, so its empty-URI option shows the
            // group icon instead of the text placeholder.
            if (isGroup) {
                loadImage();
            } else {
                setImageDrawable(drawable);
                invalidate();
            }
        }
    }

    private void loadImage() {
        // Shows the text placeholder at once; it stays visible until the loader displays
        // something.
        setImageDrawable(drawable);
        ImageLoader.getInstance().displayImage(imageUrl, this, ivOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                Utilities.i("onLoadingStarted", "onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Utilities.i("onLoadingFailed", "onLoadingFailed");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Replaces what the loader displayed with the bitmap itself and forces CENTER_CROP
                // again. A null bitmap leaves the current image in place.
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                    setScaleType(ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                Utilities.i("onLoadingCancelled", "onLoadingCancelled");
            }
        });
    }

    private void setDrawable() {
        drawable = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                // The canvas center; the circle is drawn around this point.
                int cX = Math.round(canvas.getWidth() * 0.5f);
                int cY = Math.round(canvas.getHeight() * 0.5f);

                if (!TextUtils.isEmpty(mLetter)) {
                    // Integer division, so a 101-pixel canvas gives text size 50.
                    textPaint.setTextSize(canvas.getHeight() / 2);
                    Rect textBounds = new Rect();
                    // Only the first character's bounds set textHeight, but measureText and
                    // drawText use the whole string.
                    textPaint.getTextBounds(String.valueOf(mLetter), 0, 1, textBounds);
                    float textWidth = textPaint.measureText(String.valueOf(mLetter));
                    float textHeight = textBounds.height();

                    if (shape == RECTANGLE) {
                        Log.e("RECT", "RECT");
                        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
                    } else {
                        // The radius grows to half the text width when the text is wider than the
                        // canvas is tall. For example, on a 100-pixel-high canvas, text 120 pixels
                        // wide gives radius 60, not 50.
                        canvas.drawCircle(cX, cY, Math.max(canvas.getHeight() / 2, textWidth / 2), paint);
                    }

                    // Centers the text: x backs off half the text width, and y drops half the
                    // first character's height below the middle.
                    canvas.drawText(
                            String.valueOf(mLetter),
                            (canvas.getWidth() / 2f) - (textWidth / 2f),
                            (canvas.getHeight() / 2f) + (textHeight / 2f),
                            textPaint
                    );
                }
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // rectF takes the measured size; onDraw sizes its shapes
        // from it.
        rectF.set(0f, 0f, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset on each draw so the shapes from earlier frames do not build up in the clip.
        clipPath.reset();
        if (shape == RECTANGLE) {
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        } else {
            // The fill radius is cornerRadius smaller than the clip radius. At height 100 with
            // cornerRadius 4, the fill is 46 and the clip is 50, so a 4-pixel ring shows only the
            // image.
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.height() / 2 - cornerRadius, paint);
            clipPath.addCircle(rectF.centerX(), rectF.centerY(), rectF.height() / 2, Path.Direction.CW);
        }

        // The clip is applied after the fill and before super.onDraw, so only the image is cut to
        // the shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);

    }

    /**
     * A two-character name is keyed by its second character ("AB" looks up "B"). Any other length
     * is keyed by the whole string ("A" looks up "A", "Anna" looks up "Anna"). A missing key or an
     * empty name falls back to "DEFAULT".
     */
    private String getBgColorAsPerName() {

        String getColor;

        if (mLetter != null && mLetter.length() > 0) {
            if (mLetter.length() == 2) {
                char[] initials = mLetter.toCharArray();
                if (hmColors.containsKey(String.valueOf(initials[1]))) {
                    getColor = hmColors.get(String.valueOf(initials[1]));
                } else {
                    getColor = hmColors.get("DEFAULT");
                }
            } else {
                if (hmColors.containsKey(mLetter)) {
                    getColor = hmColors.get(mLetter);
                } else {
                    getColor = hmColors.get("DEFAULT");
                }
            }
        } else {
            getColor = hmColors.get("DEFAULT");
        }
        return getColor;
    }
}
