/*
 * Applies an app color theme to toolbars, the status bar, views, text and drawables. The theme is
 * a JSON object of string keys (APP_STATUS_BAR_COLOR, APP_TOOLBAR_COLOR,
 * APP_NAVIGATION_BAR_TITLE_COLOR and others) mapped to color strings; Gson parses it from
 * PreferenceHelper, or it comes ready-made from Utilities.getAppColorsInHashMap. Each value goes
 * through Color.parseColor, and a missing map or key falls back to a resource color or leaves the
 * view as it was. The toolbar and status-bar helpers cast the Context to AppCompatActivity, so
 * they must be called with an AppCompatActivity. Nothing is cached: each call reads and parses the
 * stored colors again.
 */
package com.jallerel.network.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallerel.network.R;
import com.jallerel.network.preferences.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HESdkStyleSheet {

    public static final String OPACITY_COMMON = "CC";

    /**
     * Loads a Typeface from the app's assets folder, so fontname is an asset-relative path such as
     * "fonts/roboto_light.ttf"; the result is returned without being stored here.
     */
    public static Typeface getRequiredFonts(Context context, String fontname) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), fontname);
        return custom_font;
    }

    /**
     * Makes the toolbar the activity's support action bar and themes it: status bar color, a
     * Roboto Light title, toolbar background, title color and a back arrow. Stored colors win;
     * otherwise the blue resource colors and white are used.
     */
    public static void setNavigationBarBlue(Context context, Toolbar toolbar, String title) {
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(context);
        // The anonymous TypeToken subclass keeps the HashMap<String, String> type arguments at
        // runtime, which Gson needs to build a typed map instead of a raw one.
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // Gson returns null when the stored string is null or empty, so every lookup below checks
        // hmAppColors for null before calling containsKey.
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);

        // Window.setStatusBarColor exists only from API 21 (Lollipop), so on older devices the
        // status bar keeps its current color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A key that is present but holds a string Color.parseColor cannot read, such as
            // "blue" or "#12", throws IllegalArgumentException out of this method; only a missing
            // key reaches the resource fallback.
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.blue_status_bar_bg));
            }
        }

        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        // The title is wrapped in a span so it is drawn in the asset font. setSupportActionBar has
        // to run first, because getSupportActionBar returns the bar set up from this toolbar.
        SpannableStringBuilder SS = new SpannableStringBuilder(title);
        // The span covers the whole title, from 0 to its length, and SPAN_EXCLUSIVE_INCLUSIVE lets
        // text inserted at the end take on the same font.
        SS.setSpan(new CustomTypefaceSpan(context, "fonts/roboto_light.ttf"), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((AppCompatActivity) context).getSupportActionBar().setTitle(SS);
        // The toolbar's own background is set after it becomes the action bar, so the stored
        // APP_TOOLBAR_COLOR, or the blue_nav_bar_bg fallback, is what is shown.
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            toolbar.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        } else {
            toolbar.setBackgroundColor(context.getResources().getColor(R.color.blue_nav_bar_bg));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            toolbar.setTitleTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        } else {
            toolbar.setTitleTextColor(context.getResources().getColor(android.R.color.white));
        }
        ((AppCompatActivity) context).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Setting the navigation icon after setDisplayHomeAsUpEnabled(true) swaps the default up
        // arrow for the app's ic_nav_back drawable. The up action stays in place.
        final Drawable backIcon = ContextCompat.getDrawable(context, R.drawable.ic_nav_back);
        toolbar.setNavigationIcon(backIcon);
    }

    /**
     * Same steps as the blue toolbar, except the toolbar background is transparent and
     * APP_TOOLBAR_COLOR is not read, so content behind the toolbar shows through.
     */
    public static void setNavigationBarTransparent(Context context, Toolbar toolbar, String title) {
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(context);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.blue_status_bar_bg));
            }
        }

        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        SpannableStringBuilder SS = new SpannableStringBuilder(title);
        SS.setSpan(new CustomTypefaceSpan(context, "fonts/roboto_light.ttf"), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((AppCompatActivity) context).getSupportActionBar().setTitle(SS);
        // android.R.color.transparent is fully transparent, so only the title, the back icon and
        // whatever lies under the toolbar stay visible.
        toolbar.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            toolbar.setTitleTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        } else {
            toolbar.setTitleTextColor(context.getResources().getColor(android.R.color.white));
        }
        ((AppCompatActivity) context).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable backIcon = ContextCompat.getDrawable(context, R.drawable.ic_nav_back);
        toolbar.setNavigationIcon(backIcon);
    }

    /**
     * Sets only the status bar color (stored APP_STATUS_BAR_COLOR, else blue_status_bar_bg) on API
     * 21 and up. Below that it has no effect.
     */
    public static void setStatusBarBlue(Context context) {
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(context);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.blue_status_bar_bg));
            }
        }
    }

    /**
     * Themes a header laid out inside the toolbar rather than the action bar title: the layout's
     * background, a title TextView and an optional header image loaded from url. It does not call
     * setSupportActionBar and sets no navigation icon.
     */
    public static void setNavigationBarBlue(Context context, Toolbar toolbar, String title, String url) {
        // The toolbar must contain views with these three ids; findViewById returns null
        // otherwise, and the first use of rlParent or textView throws.
        RelativeLayout rlParent = toolbar.findViewById(R.id.rlInteractionDetails);
        TextView textView = toolbar.findViewById(R.id.tvInteractionTitle);
        ImageView imageView = toolbar.findViewById(R.id.ivInteractionHeader);

        // The header layout is made visible on every call, so a toolbar whose layout starts hidden
        // shows it once this method runs.
        rlParent.setVisibility(View.VISIBLE);

        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(context);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.blue_status_bar_bg));
            }
        }

        SpannableStringBuilder SS = new SpannableStringBuilder(title);
        SS.setSpan(new CustomTypefaceSpan(context, "fonts/roboto_light.ttf"), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The span-styled title goes into the header's TextView, so the colors below are set on
        // that view and on rlParent, not on the toolbar.
        textView.setText(SS);
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            rlParent.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        } else {
            rlParent.setBackgroundColor(context.getResources().getColor(R.color.blue_nav_bar_bg));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            textView.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        } else {
            textView.setTextColor(context.getResources().getColor(android.R.color.white));
        }


        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the image
        // instead of loading it.
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);

            // Glide loads the url into the ImageView; thumbnail(0.1f) first shows a copy at one
            // tenth of the size, and the placeholder drawable shows until an image arrives.
            Glide.with(context)
                    .load(url)
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.content_placeholder)
                    .into(imageView);
        } else {
            // GONE rather than INVISIBLE, so the image takes no space and the title layout can use
            // the full width.
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * Gives the search bar layout the same color as the status bar, so the two blend into one
     * band.
     */
    public static void setBackGroundColorToSearchBar(Context context, RelativeLayout relativeLayout) {
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(context);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
                // Both the status bar and the layout are colored inside the API 21 check, so on
                // older devices the layout keeps its own background.
                relativeLayout.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.blue_status_bar_bg));
                // The fallback uses the status bar resource blue_status_bar_bg for the layout too,
                // not the toolbar color, so the layout still matches the status bar.
                relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.blue_status_bar_bg));
            }
        }
    }

    /**
     * Fixed gray theme that does not read stored colors: content_read_strip for the status bar,
     * gray_nav_bar_bg for the toolbar and a white title. Context must still be an
     * AppCompatActivity.
     */
    public static void setNavigationBarGray(Context context, Toolbar toolbar, String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.content_read_strip));
        }

        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        SpannableStringBuilder SS = new SpannableStringBuilder(title);
        SS.setSpan(new CustomTypefaceSpan(context, "fonts/roboto_light.ttf"), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((AppCompatActivity) context).getSupportActionBar().setTitle(SS);
        toolbar.setBackgroundColor(context.getResources().getColor(R.color.gray_nav_bar_bg));
        toolbar.setTitleTextColor(context.getResources().getColor(android.R.color.white));
        ((AppCompatActivity) context).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(context.getResources().getDrawable(R.drawable.ic_nav_back));
    }

    /**
     * Same steps as the blue toolbar up to the title and colors, but no navigation icon is set
     * here, so the toolbar shows the default up indicator that setDisplayHomeAsUpEnabled(true)
     * enables.
     */
    public static void setNavigationBarPermission(Context context, Toolbar toolbar, String title) {
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(context);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.blue_status_bar_bg));
            }
        }

        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        SpannableStringBuilder SS = new SpannableStringBuilder(title);
        SS.setSpan(new CustomTypefaceSpan(context, "fonts/roboto_light.ttf"), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((AppCompatActivity) context).getSupportActionBar().setTitle(SS);

        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            toolbar.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        } else {
            toolbar.setBackgroundColor(context.getResources().getColor(R.color.blue_nav_bar_bg));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            toolbar.setTitleTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        } else {
            toolbar.setTitleTextColor(context.getResources().getColor(android.R.color.white));
        }
        ((AppCompatActivity) context).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Colors the status bar and any View with the toolbar theme color (APP_TOOLBAR_COLOR, else
     * blue_nav_bar_bg), for custom headers that are not a Toolbar.
     */
    public static void setNavigationBarColor(Context context, View toolbar) {
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(context);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.blue_status_bar_bg));
            }
        }
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            toolbar.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        } else {
            toolbar.setBackgroundColor(context.getResources().getColor(R.color.blue_nav_bar_bg));
        }
    }

    /**
     * Takes colors that are already resolved ARGB ints, not strings, and applies them directly
     * with no lookup or fallback.
     */
    public static void setTextViewColorStyle(Context context, TextView textView, int bgColor, int textColor) {
        textView.setTextColor(textColor);
        textView.setBackgroundColor(bgColor);
    }

    /**
     * Colors a badge from two color strings. Both must be readable by Color.parseColor, or
     * IllegalArgumentException is thrown before the badge changes.
     */
    public static void setMenuNotificationViewColor(Context context, TextView badgeView, String bgColor, String textColor) {
        badgeView.setTextColor(Color.parseColor(textColor));
        // A GradientDrawable background (such as a rounded shape) is refilled in place so its
        // shape and corners are kept.
        if (badgeView.getBackground() instanceof GradientDrawable) {
            setBackgroundDrawable(context, badgeView, Color.parseColor(bgColor));
        } else {
            // Any other background is replaced by a plain color, which drops that drawable's
            // shape.
            badgeView.setBackgroundColor(Color.parseColor(bgColor));
        }
        // This stroke and corner step acts only on a GradientDrawable background. After the
        // plain-color branch the background is a ColorDrawable, so in that case the call changes
        // nothing.
        setMenuBadgeBackgroundDrawable(context, badgeView, bgColor);
    }

    /**
     * Colors the status bar, and sets the TextView's text color to APP_NAVIGATION_BAR_TITLE_COLOR,
     * else white, for titles drawn outside a Toolbar.
     */
    public static void setNavigationBarTextColor(Context context, TextView toolbar) {
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(context);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.blue_status_bar_bg));
            }
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            toolbar.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        } else {
            toolbar.setTextColor(context.getResources().getColor(android.R.color.white));
        }

    }

    /**
     * Sets the status bar, then sets the view background to APP_BACKGROUND_COLOR.
     */
    public static void setAppBackgroundColor(Context context, View view) {
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(context);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.blue_status_bar_bg));
            }
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_BACKGROUND_COLOR")) {
            view.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_BACKGROUND_COLOR")));
        } else {
            // When APP_BACKGROUND_COLOR is absent the view falls back to blue_status_bar_bg, the
            // same resource as the status bar fallback.
            view.setBackgroundColor(context.getResources().getColor(R.color.blue_status_bar_bg));
        }
    }

    /**
     * Sets the status bar, then sets the text color to APP_FOREGROUND_COLOR, falling back to white
     * when the key or the whole map is missing.
     */
    public static void setAppForegroundColor(Context context, TextView textView) {
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(context);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                ((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.blue_status_bar_bg));
            }
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_FOREGROUND_COLOR")) {
            textView.setTextColor(Color.parseColor(hmAppColors.get("APP_FOREGROUND_COLOR")));
        } else {
            textView.setTextColor(context.getResources().getColor(android.R.color.white));
        }
    }

    /**
     * Changes the fill color of a GradientDrawable background; any other background type is left
     * unchanged.
     */
    public static void setBackgroundDrawable(Context context, View view, int color) {
        if (view.getBackground() instanceof GradientDrawable) {
            // mutate() gives this view its own drawable state, so a shape drawable shared with
            // other views that use the same resource is not recolored with it.
            GradientDrawable bgShape = (GradientDrawable) view.getBackground().mutate();
            bgShape.setColor(color);
        }
    }

    /**
     * Changes only the stroke color of a GradientDrawable background and keeps its fill. The color
     * string must be readable by Color.parseColor.
     */
    public static void setBackgroundDrawable(Context context, View view, String color) {
        if (view.getBackground() instanceof GradientDrawable) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground().mutate();
            // The stroke width is taken from the shape's intrinsic width, so a shape 20 px wide
            // gets a 20 px stroke.
            bgShape.setStroke(bgShape.getIntrinsicWidth(), Color.parseColor(color));
        }
    }

    /**
     * Sets both the fill and the stroke color, with the stroke width taken from the intrinsic
     * width as in the String overload above.
     */
    public static void setBackgroundDrawable(Context context, View view, int solidcolor, int strokcolor) {
        if (view.getBackground() instanceof GradientDrawable) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground().mutate();
            bgShape.setColor(solidcolor);
            bgShape.setStroke(bgShape.getIntrinsicWidth(), strokcolor);
        }
    }

    /**
     * Tints a background of any drawable type, not only GradientDrawable, with a color filter. A
     * null background is set back as null.
     */
    public static void setBackgroundDrawable(View view, String color) {
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.mutate();
            // MULTIPLY scales each channel of the drawable by the color's channel. White areas
            // become exactly the given color, black areas stay black, and mid-grey 0x80 under a
            // 0xFF red channel stays 0x80.
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));
        }
        // Setting the same drawable back makes the view use the mutated instance and redraw with
        // the filter.
        view.setBackground(drawable);
    }

    /**
     * Strokes the badge's GradientDrawable and rounds its corners to 10 px. Any other background
     * type is left unchanged.
     */
    public static void setMenuBadgeBackgroundDrawable(Context context, View view, String color) {
        if (view.getBackground() instanceof GradientDrawable) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground().mutate();
            bgShape.setStroke(bgShape.getIntrinsicWidth(), Color.parseColor(color));
            // setCornerRadius overrides any per-corner radii the shape drawable defined, giving
            // all four corners the same 10 px radius.
            bgShape.setCornerRadius(10f);
            view.setBackground(bgShape);
        }
    }

    /**
     * Tints only the left compound drawable of a TextView with a MULTIPLY filter. The top, right
     * and bottom drawables are passed back unchanged.
     */
    public static void setCompoundDrawable(Context context, TextView textView, String color) {
        Drawable[] disDrawables = textView.getCompoundDrawables();
        // getCompoundDrawables returns an array in the order left, top, right, bottom, so index 0
        // is the left drawable.
        Drawable drawable = disDrawables[0];
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));
        }
        /*Drawables at given locations (leftside) which can be null*/
        textView.setCompoundDrawables(drawable, disDrawables[1], disDrawables[2], disDrawables[3]);
    }

    /**
     * Undoes setCompoundDrawable by removing the color filter from the left drawable. The others
     * are set back as they were.
     */
    public static void clearCompoundDrawable(TextView textView) {
        Drawable[] disDrawables = textView.getCompoundDrawables();
        Drawable drawable = disDrawables[0];
        if (drawable != null) {
            // A null filter draws the drawable in its own colors again; this works on the instance
            // mutated by setCompoundDrawable.
            drawable.setColorFilter(null);
        }
        /*Drawables at given locations (leftside) which can be null*/
        textView.setCompoundDrawables(drawable, disDrawables[1], disDrawables[2], disDrawables[3]);
    }
    
    /**
     * Tints a menu item icon with a MULTIPLY filter. mutate() keeps the filter off other users of
     * the same icon resource.
     */
    public static void setCompoundDrawable(Context context, MenuItem menuItem, String color) {
        Drawable drawable = menuItem.getIcon();
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));
        }

        menuItem.setIcon(drawable);
    }

    /**
     * Removes the filter from a menu item icon so it draws in its own colors again; a null icon is
     * set back as null.
     */
    public static void clearCompoundDrawable(MenuItem menuItem) {
        Drawable drawable = menuItem.getIcon();
        if (drawable != null) {
            drawable.setColorFilter(null);
        }
        menuItem.setIcon(drawable);
    }

    /**
     * Tints the right compound drawable (index 2) and sets the drawables again only when a right
     * drawable exists.
     */
    public static void setCompoundDrawableRight(TextView textView, String color) {
        Drawable[] disDrawables = textView.getCompoundDrawables();
        Drawable drawable = disDrawables[2];
        if (drawable != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));
            // setCompoundDrawables reuses each drawable's existing bounds, which drawables
            // returned by getCompoundDrawables already carry, so sizes stay the same.
            textView.setCompoundDrawables(disDrawables[0], disDrawables[1], drawable, disDrawables[3]);
        }
        /*Drawables at given locations (rightside) which can be null*/
    }

    /**
     * Tints the ImageView's current drawable in place with MULTIPLY. The view keeps the same
     * drawable instance, so it is not set again.
     */
    public static void setDrawableColor(Context context, ImageView view, String color) {
        Drawable mDrawable = view.getDrawable();
        if (mDrawable != null) {

            mDrawable.mutate();
            mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));
        }
    }

    /**
     * Same as the String overload but takes an ARGB int, so no parsing happens and no
     * IllegalArgumentException is possible.
     */
    public static void setDrawableColor(Context context, ImageView view, int color) {
        Drawable mDrawable = view.getDrawable();
        if (mDrawable != null) {
            mDrawable.mutate();
            mDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
    }

    /**
     * Returns the stored title color string for callers that apply it themselves.
     */
    public static String getNavigationBarTextColor(Context context) {
        String color = "";
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(context);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);
        // With no map or no key the result stays "", so callers must check isEmpty before passing
        // it to Color.parseColor.
        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            color = hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR");
        }
        return color;
    }


    /**
     * Colors from Utilities.getAppColorsInHashMap. Unlike the toolbar helpers there is no
     * fallback: without the key, or with a null map, the view is left unchanged.
     */
    public static void setAppUserWidgetBackgroundColor(Context context, View view) {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(context);
        if (hmAppColors != null && hmAppColors.containsKey("APP_USER_WIDGET_BACKGROUND_COLOR")) {
            view.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_USER_WIDGET_BACKGROUND_COLOR")));
        }
    }

    /**
     * Sets the text color from APP_USER_WIDGET_FOREGROUND_COLOR, or leaves it unchanged when the
     * key is absent.
     */
    public static void setAppUserWidgetForegroundColor(Context context, TextView view) {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(context);
        if (hmAppColors != null && hmAppColors.containsKey("APP_USER_WIDGET_FOREGROUND_COLOR")) {
            view.setTextColor(Color.parseColor(hmAppColors.get("APP_USER_WIDGET_FOREGROUND_COLOR")));
        }
    }

    /**
     * Sets the view background to APP_USER_POINT_BACKGROUND_COLOR, replacing any drawable it had
     * with a plain color.
     */
    public static void setAppUserPointBackgroundColor(Context context, View view) {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(context);
        if (hmAppColors != null && hmAppColors.containsKey("APP_USER_POINT_BACKGROUND_COLOR")) {
            view.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_USER_POINT_BACKGROUND_COLOR")));
        }
    }


    /**
     * Sets the text color from APP_USER_POINT_FOREGROUND_COLOR, with no fallback.
     */
    public static void setAppUserPointForegroundColor(Context context, TextView view) {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(context);
        if (hmAppColors != null && hmAppColors.containsKey("APP_USER_POINT_FOREGROUND_COLOR")) {
            view.setTextColor(Color.parseColor(hmAppColors.get("APP_USER_POINT_FOREGROUND_COLOR")));
        }
    }

    /**
     * Colors an icon with the same APP_USER_POINT_FOREGROUND_COLOR used for point text, so the
     * icon matches that text.
     */
    public static void setAnimationIconColor(Context context, ImageView view) {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(context);
        if (hmAppColors != null && hmAppColors.containsKey("APP_USER_POINT_FOREGROUND_COLOR")) {
            // SRC_IN keeps the image's alpha but replaces all its colors with the given one, so
            // the icon becomes a flat silhouette in that color.
            view.setColorFilter(Color.parseColor(hmAppColors.get("APP_USER_POINT_FOREGROUND_COLOR")), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Fills a GradientDrawable background with APP_USER_POINT_BACKGROUND_COLOR, so its shape is
     * kept. Other background types are left unchanged.
     */
    public static void setAppUserWidgetBackgroundDrawable(Context context, View view) {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(context);
        if (hmAppColors != null && hmAppColors.containsKey("APP_USER_POINT_BACKGROUND_COLOR")) {
            if (view.getBackground() instanceof GradientDrawable) {
                GradientDrawable bgShape = (GradientDrawable) view.getBackground().mutate();
                bgShape.setColor(Color.parseColor(hmAppColors.get("APP_USER_POINT_BACKGROUND_COLOR")));
            }
        }
    }

    /**
     * Tints the view's background with SRC_IN. The view must have a background, since
     * getBackground() is used without a null check.
     */
    public static void setAnimBackgroundColor(Context context, View view) {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(context);
        if (hmAppColors != null && hmAppColors.containsKey("APP_USER_POINT_BACKGROUND_COLOR")) {
            // There is no mutate() here, so the filter lands on the drawable instance the view
            // holds and reaches whatever shares its state.
            view.getBackground().setColorFilter(Color.parseColor(hmAppColors.get("APP_USER_POINT_BACKGROUND_COLOR")), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Fills a GradientDrawable background with APP_USER_WIDGET_BACKGROUND_COLOR, only when the map
     * has that key.
     */
    public static void setNotificationBackgroundDrawable(Context context, View view) {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(context);
        if (hmAppColors != null && hmAppColors.containsKey("APP_USER_WIDGET_BACKGROUND_COLOR")) {
            if (view.getBackground() instanceof GradientDrawable) {
                GradientDrawable bgShape = (GradientDrawable) view.getBackground().mutate();
                bgShape.setColor(Color.parseColor(hmAppColors.get("APP_USER_WIDGET_BACKGROUND_COLOR")));
            }
        }
    }

    /**
     * Tints the ImageView's drawable with APP_USER_WIDGET_FOREGROUND_COLOR using MULTIPLY.
     */
    public static void setNotificationDrawableColor(Context context, ImageView view) {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(context);
        if (hmAppColors != null && hmAppColors.containsKey("APP_USER_WIDGET_FOREGROUND_COLOR")) {
            // The ImageView must already hold a drawable when the key is present, because mutate()
            // is called on it without a null check.
            Drawable mDrawable = view.getDrawable();
            mDrawable.mutate();
            mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hmAppColors.get("APP_USER_WIDGET_FOREGROUND_COLOR")), PorterDuff.Mode.MULTIPLY));
        }
    }

    /**
     * Themes a floating action button: its icon takes the title color and its background the
     * toolbar color with an alpha prefix. Everything runs inside one try block.
     */
    public static void SetUpScrollButtonBackground(Context context, FloatingActionButton actionButton) {
        try {
            HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(context);
            String color1 = "";
            if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
                color1 = hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR");
                // The icon is tinted first, so if the background step below throws, the new icon
                // color stays in place.
                actionButton.setColorFilter(Color.parseColor(color1), PorterDuff.Mode.SRC_IN);
            } else {
                actionButton.setColorFilter(context.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
            }

            // replace turns every "#" into "#D9", so "#1E88E5" becomes "#D91E88E5", an AARRGGBB
            // string. A stored value that is already eight digits would become ten, and
            // Color.parseColor rejects it.
            if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
                // toolbar color with an added alpha channel
                actionButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR").replace("#", "#D9"))));
            } else {
                // Without a stored toolbar color the background tint is the opaque
                // blue_nav_bar_bg, with no alpha added.
                actionButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.blue_nav_bar_bg)));
            }
        } catch (Exception e) {
            // Any exception, such as a color string that cannot be read, is printed and not
            // rethrown, so the button simply keeps the colors it had when the failure occurred.
            e.printStackTrace();
        }
    }

}
