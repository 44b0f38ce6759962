/*
 * The PDF is downloaded on a plain thread, and opening it is handed back to the UI thread. There
 * PdfRenderer is opened and the pager gets an adapter that draws a page only when the pager asks
 * for that position. The renderer and its file descriptor stay open for the activity's life and
 * are closed in onDestroy. The page label is updated on each page change, and it shows an error
 * text instead if the download or the opening fails.
 */
package com.cybenex.pdfviewpager.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybenex.R;
import com.jallerel.network.utils.HESdkStyleSheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows a PDF attachment a page at a time: the file is fetched from its address into the cache,
 * opened with the platform's PdfRenderer, and each page is drawn to fit the screen's width; the
 * pages are swiped, with "page / pages" shown below.
 */
public class PDFViewPagerActivity extends AppCompatActivity {

    private ViewPager vpPages;
    private TextView tvPageNumber;
    private ProgressBar progressBar;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;

    /**
     * The "URL" and "LABEL" extras set here are the ones onCreate reads back.
     */
    public static void StartACtivity(Context context, String url, String label) {
        Intent intent = new Intent(context, PDFViewPagerActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("LABEL", label);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view_pager);
        String label = getIntent().getStringExtra("LABEL");
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar),
                label == null || label.isEmpty() ? getString(R.string.view_attachment) : label);
        vpPages = (ViewPager) findViewById(R.id.vpPages);
        tvPageNumber = (TextView) findViewById(R.id.tvPageNumber);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Page changes only happen once open has set the adapter, so showPageNumber never runs
        // before the renderer exists.
        vpPages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNumber(position);
            }
        });
        fetch(getIntent().getStringExtra("URL"));
    }

    /** The file's last path segment names the cached copy. */
    private void fetch(final String url) {
        // URLs ending in the same path segment write to the same cache file, and the later
        // download overwrites the earlier one.
        final File file = new File(getCacheDir(), Uri.parse(url).getLastPathSegment());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean fetched;
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    fetched = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    fetched = false;
                }
                // Copied into a final variable so that the inner Runnable can read it.
                final boolean ok = fetched;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The download thread can outlive the screen, so a finishing activity
                        // doesn't open the file.
                        if (!isFinishing()) {
                            // A null file tells open that the download failed.
                            open(ok ? file : null);
                        }
                    }
                });
            }
        }).start();
    }

    private void open(File file) {
        progressBar.setVisibility(View.GONE);
        try {
            if (file == null) {
                // A failed download takes the same error path as a file that PdfRenderer can't
                // open.
                throw new java.io.IOException("not fetched");
            }
            // The descriptor must stay open for as long as the renderer uses it, so it is closed
            // only in onDestroy.
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            vpPages.setAdapter(new PagesAdapter());
            showPageNumber(0);
        } catch (Exception e) {
            e.printStackTrace();
            tvPageNumber.setText(R.string.pdf_not_opened);
        }
    }

    private void showPageNumber(int position) {
        // Positions start at 0, so the first of 12 pages passes 1 and 12 to the format string.
        tvPageNumber.setText(getString(R.string.pdf_page_number, position + 1, renderer.getPageCount()));
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return renderer.getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView pageView = new ImageView(PDFViewPagerActivity.this);
            // PdfRenderer allows only one page open at a time, which is why each page is closed
            // right after it is drawn.
            PdfRenderer.Page page = renderer.openPage(position);
            int width = getResources().getDisplayMetrics().widthPixels;
            // The height keeps the page's aspect ratio at screen width. For example, 1080 px wide
            // and a 612×792 page give 1080*792/612 = 1397 px after integer division; the max(1)
            // guards avoid dividing by zero and creating a zero-height bitmap.
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())),
                    Bitmap.Config.ARGB_8888);
            // The bitmap starts transparent, so it is filled white first and areas the page
            // doesn't paint show as white.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            pageView.setImageBitmap(bitmap);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager drops are removed from the container; they are drawn again if they
            // come back into range.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The renderer is closed before the descriptor it reads from.
        super.onDestroy();
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
