/*
 * Shows an about screen with the app version, a powered-by link, an about text and logo fetched
 * from the server, and a terms dialog. onCreate wires the views first, then styles them. Last,
 * when the network is available, it starts HEAboutUsecase with this activity as its AboutListener.
 * The listener callbacks show and dismiss one shared progress dialog. A successful load stores the
 * result in mHeAboutData, which the terms link later reads to build its dialog, where MyTagHandler
 * turns list tags in the terms HTML into bullet and numbered lines.
 */
package com.cybenex.app.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.AspectImageView;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.common.jsonmodels.HEAboutData;
import com.cybenex.common.jsonmodels.HEAboutResult;
import com.cybenex.common.listeners.AboutListener;
import com.cybenex.common.usecases.HEAboutUsecase;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;

public class AboutScreen extends AppCompatActivity implements View.OnClickListener, AboutListener {
    // Declare Variables

    private TextView tvAbout;
    private TextView tvPoweredBy;
    private TextView tvTerms;
    private Toolbar toolbar;
    /**
     * Set only by a successful load and null until then; onClick checks it before it opens the
     * terms dialog.
     */
    private HEAboutData mHeAboutData;
    private HEAboutUsecase aboutUsecase;
    private TextView tvVersion;
    /**
     * Image loader options for the logo, built in setupViews: cached in memory and on disc,
     * subsampled by powers of two and decoded as ARGB_8888.
     */
    private DisplayImageOptions options;
    private AspectImageView ivLogo;
    private ProgressDialog heProgressIndicator;

    /**
     * Called on before creation of the activity.
     *
     * Sets the screen ui to R.layout.about_screen
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Get the view from about_screen.xml
        super.onCreate(savedInstanceState);

        // The layout must be set before setupViews, because every later step reads views found
        // there; the fetch runs last, so its callbacks find all fields already assigned.
        setContentView(R.layout.about_screen);
        setupViews();
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getString(R.string.about_us));
        setFont();
        setPowereByText();
        setVersionText();
        getAboutText();
    }

    private void setVersionText() {
        try {
            // Appends "<versionName>-(<versionCode>)" to the version label; the package info is
            // looked up once for each of the two values, and a lookup failure only logs the stack
            // trace.
            tvVersion.setText(getString(R.string.version) + (getPackageManager().getPackageInfo(getPackageName(), 0).versionName) + "-" +
                    "(" + (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setPowereByText() {
        // The anchor becomes tappable only because the LinkMovementMethod set on the next line
        // routes touches to its link span.
        tvPoweredBy.setText(Html.fromHtml("<a href=\"http://www.brightpath.example\">Powered by Brightpath</a> "));
        tvPoweredBy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPoweredBy.setLinkTextColor(getResources().getColor(R.color.aboutDescriptionLinkColor));
    }

    private void getAboutText() {
        // Without a connection no request starts, so no progress dialog appears and mHeAboutData
        // stays null.
        if (HttpURLConnectionManager.IsNetAvailable(AboutScreen.this)) {
            // The usecase is given this activity as its AboutListener, so its outcome arrives in
            // the on...About callbacks below.
            aboutUsecase = new HEAboutUsecase(this);
            aboutUsecase.start();

        } else {
            Toast.makeText(AboutScreen.this, getString(R.string.connection_issue), Toast.LENGTH_SHORT).show();
        }

    }

    private void setFont() {
        Typeface aboutTypeface = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface versionNameTypeface = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");

        tvAbout.setTextAppearance(this, R.style.aboutDescription);

        tvAbout.setTypeface(aboutTypeface);
        tvVersion.setTypeface(versionNameTypeface);
    }


    /**
     * Method to setup the UI elements
     */
    private void setupViews() {

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // Registering the toolbar as the action bar lets its home item reach onOptionsItemSelected
        // as android.R.id.home.
        setSupportActionBar(toolbar);

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        ivLogo = (AspectImageView) findViewById(R.id.ivLogo);
        // One progress dialog is created here and reused by every show and dismiss call in the
        // load callbacks.
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        tvAbout = (TextView) findViewById(R.id.aboutText);
        // Makes links in the about text, which is filled in later from the server response,
        // respond to taps.
        tvAbout.setMovementMethod(LinkMovementMethod.getInstance());
        tvPoweredBy = (TextView) findViewById(R.id.tvPoweredBy);
        tvTerms = (TextView) findViewById(R.id.tvTerms);
        // The activity itself is the click handler; onClick tells this view apart by comparing
        // against tvTerms.
        tvTerms.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow finishes the screen, and the call still falls through to super
                // afterwards.
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStartLoadingAbout() {
        // Paired with the dismiss calls at the top of both the success and the error callbacks.
        HEUtils.ShowProgressIndicator(heProgressIndicator, this);
    }

    @Override
    public void onSuccessfullyLoadingAbout(HEAboutResult aboutResult) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
        // Kept in a field so the terms link can open its dialog later from the same result.
        mHeAboutData = aboutResult.getAboutData();
        if (mHeAboutData != null) {
            // Text and logo are applied separately, so a result holding only one of them still
            // shows that one; the link colour is set either way.
            if (mHeAboutData.getAbout() != null)
                tvAbout.setText(mHeAboutData.getAbout());
            tvAbout.setLinkTextColor(getResources().getColor(R.color.aboutDescriptionLinkColor));
            if (mHeAboutData.getLogoImage() != null)
                ImageLoader.getInstance().displayImage(mHeAboutData.getLogoImage(), ivLogo, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The downloaded bitmap is rescaled to the view's current width and
                        // height, then set on the view in place of what the loader displayed.
                        Bitmap bMapScaled = Bitmap.createScaledBitmap(bitmap, ivLogo.getWidth(), ivLogo.getHeight(), true);
                        ivLogo.setImageBitmap(bMapScaled);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
        }
    }

    @Override
    public void onErrorLoadingAbout(HEAboutResult aboutResult) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
        // An error code of -1 is treated as an authentication failure with its own dialog;
        // otherwise the server message is toasted, and a generic no-data toast covers a missing
        // result or message.
        if (aboutResult != null && aboutResult.getErrorCode() == -1) {
            JalleRel.showAuthenticationErrorDialog(this, aboutResult.getMessage());
        } else if (aboutResult != null && aboutResult.getMessage() != null) {
            Toast.makeText(this, aboutResult.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires mHeAboutData with non-empty terms text, which onClick checks before calling.
     */
    private void showTermsConditionsDialog() {

        final Dialog dialog = new Dialog(AboutScreen.this, R.style.CommentDetailsDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.component_terms);
        WebView wvTermsAndServices = (WebView) dialog.findViewById(R.id.wvTermsAndServices);
        // The same terms HTML is shown twice: rendered by the WebView here, and converted to spans
        // for the TextView below.
        wvTermsAndServices.loadData(mHeAboutData.getTermsOfservice(), "text/html", "utf-8");
        TextView tvTermsConditions = (TextView) dialog.findViewById(R.id.tvTermsConditions);
        // MyTagHandler adds the list markers for the tags it is handed, and the text is stored as
        // a Spannable.
        tvTermsConditions.setText(Html.fromHtml(mHeAboutData.getTermsOfservice(), null, new MyTagHandler()), TextView.BufferType.SPANNABLE);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == tvTerms) {
            // Opens the dialog only when loaded terms text exists and is not empty; otherwise a
            // toast says there are no terms.
            if (mHeAboutData != null && mHeAboutData.getTermsOfservice() != null && mHeAboutData.getTermsOfservice().length() > 0) {
                showTermsConditionsDialog();
            } else {
                Toast.makeText(this, getString(R.string.no_terms_of_service), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Html.fromHtml passes the tags it leaves to this handler, calling handleTag once at an
     * opening tag and once at a closing tag.
     */
    public class MyTagHandler implements Html.TagHandler {
        /**
         * Flips on every li callback, so only every other call writes a marker; in a well-formed
         * list that is the opening tag.
         */
        boolean first = true;
        /**
         * The kind of the innermost open list, or of the last closed list when none is open, which
         * decides the marker style for li.
         */
        String parent = null;
        /**
         * Kinds of the lists currently open, innermost first.
         */
        private final ArrayDeque<String> openLists = new ArrayDeque<>();
        /**
         * Next number for ordered items; it grows by one per item and is reset to one at each
         * opening ol.
         */
        int index = 1;

        @Override
        public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
            if (tag.equals("ul") || tag.equals("ol")) {
                if (opening) {
                    openLists.push(tag);
                    if (tag.equals("ol")) index = 1;
                } else if (!openLists.isEmpty()) {
                    openLists.pop();
                }
                parent = openLists.isEmpty() ? tag : openLists.peek();
            }
            // Example: "<ol><li>A</li><li>B</li></ol>" gives a new line, a tab and "1. " before A,
            // then the same with "2. " before B; each closing li only sets first back to true.
            if (tag.equals("li")) {
                if (parent.equals("ul")) {
                    if (first) {
                        // Each unordered item is preceded by a new line, a tab and a bullet
                        // character.
                        output.append("\n\t\u2022");
                        first = false;
                    } else {
                        first = true;
                    }
                } else {
                    if (first) {
                        output.append("\n\t" + index + ". ");
                        first = false;
                        index++;
                    } else {
                        first = true;
                    }
                }
            }
        }
    }
}
