/*
 * Fetches the first news item and lists its attachments by label. The first attachment, a PDF,
 * opens in `PDFViewPagerActivity`. `ShadowPdfRenderer` stands in for the platform renderer there,
 * and the pager saves the file to the cache and labels each page. The second attachment opens in
 * `HEViewAttachmentActivity`, whose save action must queue a DownloadManager request for the
 * file's URL.
 */
package com.cybenex.content.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.Recorder;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.content.jsonmodels.ContentResult;
import com.cybenex.content.listeners.ContentListListener;
import com.cybenex.content.usecases.ContentListUsecase;
import com.cybenex.pdfviewpager.ShadowPdfRenderer;
import com.cybenex.pdfviewpager.activities.PDFViewPagerActivity;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A content item's attachments are listed by label; a PDF opens page by page in the SDK's pager,
 * any other file in the attachment viewer, whose save action downloads the file itself.
 */
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class AttachmentsTest extends BackendTestBase {

    private ContentItem welcome() {
        Recorder list = new Recorder();
        ContentListUsecase usecase = new ContentListUsecase();
        usecase.setListener(list.as(ContentListListener.class));
        // The first item of the "news" content list is the one whose attachments are listed.
        usecase.getContentList(HttpURLConnectionManager.buildGetURL("content", Collections.singletonMap("type", "news")));
        return ((ContentResult) list.extra("ExtraParamsResult")).getData().getItems().get(0);
    }

    private static TextView row(RecyclerView list, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out; without this
        // step the holder lookup returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvAttachment);
    }

    @Test
    public void aPdfOpensPageByPageAndAnyOtherFileInTheViewer() throws Exception {
        HEAttachmentListActivity screen = Robolectric.buildActivity(HEAttachmentListActivity.class,
                new Intent().putExtra("ATTACHMENTS", welcome().getAttachments())).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rvAttachment);
        assertEquals("Guide", row(rows, 0).getText().toString());

        // The PDF row; its click must start the page viewer.
        row(rows, 0).performClick();
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(PDFViewPagerActivity.class.getName(), pdf.getComponent().getClassName());
        PDFViewPagerActivity pages = Robolectric.buildActivity(PDFViewPagerActivity.class, pdf).setup().get();
        TextView pageNumber = pages.findViewById(R.id.tvPageNumber);
        // The file is fetched before any page is shown; an empty page label means loading is not
        // done yet.
        await(() -> pageNumber.getText().length() > 0);
        // The cached copy must match the stub server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/files/hub_guide.pdf")),
                Files.readAllBytes(new File(pages.getCacheDir(), "hub_guide.pdf").toPath()));
        assertEquals("Page 1 of 2", pageNumber.getText().toString());
        ViewPager pager = pages.findViewById(R.id.vpPages);
        // Moving to the second page updates the label to that page's number.
        pager.setCurrentItem(1);
        assertEquals("Page 2 of 2", pageNumber.getText().toString());

        // The second row holds a file that is not a PDF, so it opens in the attachment viewer.
        row(rows, 1).performClick();
        Intent other = shadowOf(screen).getNextStartedActivity();
        assertEquals(HEViewAttachmentActivity.class.getName(), other.getComponent().getClassName());
        HEViewAttachmentActivity viewer = Robolectric.buildActivity(HEViewAttachmentActivity.class, other).setup().get();
        assertEquals("Handbook", viewer.getSupportActionBar().getTitle().toString());
        // The save action is triggered directly with a menu item carrying its id; no menu is
        // inflated.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE));
        // Request 0 is the first download queued, and it must point at the file's own URL.
        assertEquals("https://localhost/files/member_handbook.txt",
                shadowOf(downloads.getRequest(0)).getUri().toString());
    }
}
