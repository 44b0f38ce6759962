/*
 * Full-screen HTML editor that is opened through StartActivity with existing HTML and a hint. It
 * sets up a RichEditor and a strip of formatting icons themed from the app color map, and applies
 * bold, heading, list, strike-through or image insertion when an icon is tapped. Tapping Done
 * sends the edited HTML, plus every image src found in it, back to the caller as the activity
 * result. Setup is split into the contract's initView and displayToolbar callbacks; toolbar is
 * only assigned in initView, so initView must run first.
 */
package com.cybenex.content.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.jallerel.album.AlbumFile;
import com.jallerel.network.hepickerhelper.HEPickerManager;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.content.Presenters.RichTextPresenter;
import com.cybenex.content.contractor.RichTextContractor;
import com.cybenex.richeditor.RichEditor;
import com.cybenex.util.HEUtils;
import com.cybenex.util.RequestCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextActivity extends AppCompatActivity implements RichTextContractor.View, View.OnClickListener {
    private RichEditor mEditor;
    /**
     * HTML handed in by the caller; it stays null when the extra is missing, and initView then
     * loads nothing into the editor.
     */
    private String htmlText;
    /**
     * Used as both the editor placeholder and the toolbar title; it is never null after
     * getIntentData, which turns a missing or empty extra into an empty string.
     */
    private String hintText = "";
    /**
     * Formatting strip icons; onClick tells them apart by reference, so each must be bound in
     * initView before any tap arrives.
     */
    private ImageView boldImageButton, italicImageButton, underLineImageButton, h1ImageButton, h2ImageButton, h3ImageButton, tvStrikethrough, tvNumber, tvBullets, tvImage;
    private RichTextPresenter richTextPresenter;
    private Toolbar toolbar;
    private HorizontalScrollView hrScrollview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_richtext);
        // The extras are read before the presenter is built, so hintText and htmlText are already
        // set for any view setup that reads them.
        getIntentData();
        richTextPresenter = new RichTextPresenter(this);
        richTextPresenter.init();
    }

    private void getIntentData() {
        try {
            if (getIntent() != null) {
                htmlText = getIntent().getStringExtra("extra_html_text");
                hintText = getIntent().getStringExtra("extra_hint_text");
                // getStringExtra returns null for a missing extra; the empty string keeps null out
                // of the placeholder and title calls.
                if (TextUtils.isEmpty(hintText))
                    hintText = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void displayToolbar() {
        // toolbar is assigned in initView, so calling this before initView passes null.
        HESdkStyleSheet.setNavigationBarBlue(RichTextActivity.this, toolbar, hintText);
    }

    @Override
    public void initView() {
        mEditor = (RichEditor) findViewById(R.id.editor);
        mEditor.setEditorHeight(Utilities.getHeight(this));
        mEditor.setEditorFontSize(16);
        mEditor.setEditorFontColor(Color.BLACK);

        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder(hintText);
        mEditor.setEditorePlaceholderColor(Color.BLACK);
        mEditor.setInputEnabled(true);
        mEditor.setFocusEnabled(true);
        // The theme colors come from the app color map, and each key is checked on its own, so a
        // missing key leaves only that part at its layout default.
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(RichTextActivity.this);
        if (hmAppColors != null && hmAppColors.containsKey("APP_BACKGROUND_COLOR")) {
            mEditor.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_BACKGROUND_COLOR")));
        }
        hrScrollview = (HorizontalScrollView) findViewById(R.id.hrScrollview);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        boldImageButton = (ImageView) findViewById(R.id.ivBold);
        italicImageButton = (ImageView) findViewById(R.id.ivItalic);
        underLineImageButton = (ImageView) findViewById(R.id.ivUnderLine);
        h1ImageButton = (ImageView) findViewById(R.id.ivHeader1);
        h2ImageButton = (ImageView) findViewById(R.id.ivHeader2);
        h3ImageButton = (ImageView) findViewById(R.id.ivHeader3);
        tvStrikethrough = (ImageView) findViewById(R.id.ivStrikethrough);
        tvNumber = (ImageView) findViewById(R.id.ivNumber);
        tvBullets = (ImageView) findViewById(R.id.ivBullets);
        tvImage = (ImageView) findViewById(R.id.ivImage);
        // All ten icons share this activity as their listener, and onClick does the dispatch.
        boldImageButton.setOnClickListener(this);
        italicImageButton.setOnClickListener(this);
        underLineImageButton.setOnClickListener(this);
        h1ImageButton.setOnClickListener(this);
        h2ImageButton.setOnClickListener(this);
        h3ImageButton.setOnClickListener(this);
        tvStrikethrough.setOnClickListener(this);
        tvNumber.setOnClickListener(this);
        tvBullets.setOnClickListener(this);
        tvImage.setOnClickListener(this);

        // Only the key's presence is tested here; the color value is not passed, because
        // setNavigationBarColor receives only the activity and the strip.
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            HESdkStyleSheet.setNavigationBarColor(this, hrScrollview);
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            String foregroundColor = hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR");
            // An empty title color leaves all ten icons untinted.
            if (!TextUtils.isEmpty(foregroundColor)) {
                HESdkStyleSheet.setDrawableColor(RichTextActivity.this, boldImageButton, foregroundColor);
                HESdkStyleSheet.setDrawableColor(RichTextActivity.this, italicImageButton, foregroundColor);
                HESdkStyleSheet.setDrawableColor(RichTextActivity.this, underLineImageButton, foregroundColor);
                HESdkStyleSheet.setDrawableColor(RichTextActivity.this, h1ImageButton, foregroundColor);
                HESdkStyleSheet.setDrawableColor(RichTextActivity.this, h2ImageButton, foregroundColor);
                HESdkStyleSheet.setDrawableColor(RichTextActivity.this, h3ImageButton, foregroundColor);
                HESdkStyleSheet.setDrawableColor(RichTextActivity.this, tvStrikethrough, foregroundColor);
                HESdkStyleSheet.setDrawableColor(RichTextActivity.this, tvNumber, foregroundColor);
                HESdkStyleSheet.setDrawableColor(RichTextActivity.this, tvBullets, foregroundColor);
                HESdkStyleSheet.setDrawableColor(RichTextActivity.this, tvImage, foregroundColor);

            }
        }
        // Existing HTML is loaded last, after the font, placeholder, color and input settings are
        // applied.
        if (!TextUtils.isEmpty(htmlText)) {
            mEditor.setHtml(htmlText);
        }

    }

    /**
     * Launches the editor for a result with request code RequestCodes.REQUEST_HTML_TEXT and a
     * shared-element transition that maps scrollView to the name "profile". The caller reads
     * extra_html_text, and extra_html_text_url when images exist, in onActivityResult. Any failure
     * while launching is printed and swallowed, so no editor opens and no result comes back.
     */
    public static void StartActivity(Activity context, String htmlText, ScrollView scrollView, String hint) {
        try {
            Intent intent = new Intent(context, RichTextActivity.class);
            intent.putExtra("extra_html_text", htmlText);
            intent.putExtra("extra_hint_text", hint);
            context.startActivityForResult(intent, RequestCodes.REQUEST_HTML_TEXT, ActivityOptionsCompat
                    .makeSceneTransitionAnimation(context, scrollView, "profile").toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in initView, and a view that
        // matches none does nothing.
        if (v == boldImageButton) {
            mEditor.setBold();
        } else if (v == italicImageButton) {
            mEditor.setItalic();
        } else if (v == underLineImageButton) {
            mEditor.setUnderline();
        } else if (v == h1ImageButton) {
            // The three header icons map directly to heading levels 1, 2 and 3.
            mEditor.setHeading(1);
        } else if (v == h2ImageButton) {
            mEditor.setHeading(2);
        } else if (v == h3ImageButton) {
            mEditor.setHeading(3);
        } else if (v == tvStrikethrough) {
            mEditor.setStrikeThrough();
        } else if (v == tvNumber) {
            mEditor.setNumbers();
        } else if (v == tvBullets) {
            mEditor.setBullets();
        } else if (v == tvImage) {
            getImages();
        }
    }

    /**
     * Only the first picked file is used: its path is passed as both arguments of insertImage, and
     * then the keyboard is shown again. A null or empty result, or a cancel, leaves the editor
     * unchanged.
     */
    private void getImages() {
        HEPickerManager.openImage(this, false, true,
                false, false,
                Utilities.getAppColorsInHashMap(this),
                new HEPickerManager.HEPickerListener() {
                    @Override
                    public void onCallbacks(HEPickerManager.PICKER_TYPE type, ArrayList result) {
                        ArrayList<AlbumFile> mAlbumFiles = result;
                        if (mAlbumFiles == null || mAlbumFiles.isEmpty())
                            return;
                        mEditor.insertImage(mAlbumFiles.get(0).getPath(), mAlbumFiles.get(0).getPath());
                        showKeyboard();
                    }

                    @Override
                    public void onCancel(String message) {

                    }
                });
    }


    /**
     * Uses the editor's window token, so it needs mEditor to be non-null, which onDestroy no
     * longer guarantees.
     */
    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(mEditor.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the Done action that onOptionsItemSelected matches, and it is always shown
        // in the bar.
        menu.add(0, 1, 0, getString(R.string.done)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back without setting a result, so the caller sees RESULT_CANCELED; Done hides
        // the keyboard and returns the HTML.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == (1)) {
            HEUtils.hideKeyboard(RichTextActivity.this);
            setResult();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects every double-quoted src value in the current HTML, in document order and with
     * duplicates kept. The lazy group stops at the first closing quote, so <img src="a.png"><img
     * src="b.png"> yields [a.png, b.png] rather than one long match. Single-quoted or unquoted src
     * values are not found.
     */
    private ArrayList<String> getImagePath() {
        ArrayList<String> imagePaths = new ArrayList<>();
        Pattern p = Pattern.compile("src=\"(.*?)\"");
        Matcher m = p.matcher(mEditor.getHtml());
        //Find every match and store it in the List
        while (m.find()) {
            imagePaths.add(m.group(1));
        }
        return imagePaths;
    }

    public void onBackPressed() {
        super.onBackPressed();
        finishAfterTransition();
    }

    /**
     * Returns the editor's HTML as extra_html_text, and adds extra_html_text_url only when at
     * least one src was found, so callers must treat a missing extra as no images. If an exception
     * is thrown, it is printed and the activity stays open with no result set.
     */
    private void setResult() {
        try {
            Intent intent = new Intent();
            intent.putExtra("extra_html_text", mEditor.getHtml());
            if (getImagePath() != null
                    && getImagePath().size() > 0) {
                intent.putExtra("extra_html_text_url", getImagePath());
            }
            setResult(RESULT_OK, intent);
            finishAfterTransition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEditor != null) {
            mEditor = null;
        }
    }
}
