package com.cybenex.common.activities;

import android.content.Intent;
import android.webkit.WebView;

import com.cybenex.R;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser hands its WebView the intent's URL; a PDF, once its load starts, is reloaded
 * once through the Google Docs viewer.
 */
public class HEInappBrowserActivityTest extends BackendTestBase {

    private WebView open(String url) {
        Intent intent = new Intent(context, HEInappBrowserActivity.class).putExtra("URL", url);
        HEInappBrowserActivity browser = Robolectric.buildActivity(HEInappBrowserActivity.class, intent).setup().get();
        return (WebView) browser.findViewById(R.id.wvInapp);
    }

    @Test
    public void aPageLoadsAsGiven() {
        WebView view = open("https://localhost/lobby");
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://localhost/lobby", null);
        assertEquals("https://localhost/lobby", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aPdfIsReloadedOnceThroughTheDocsViewer() {
        String pdf = "https://localhost/files/hub_guide.pdf";
        WebView view = open(pdf);
        ShadowWebView webView = shadowOf(view);
        assertEquals(pdf, webView.getLastLoadedUrl());
        // As the WebView reports it: the page starts, and then the wrapped address starts too.
        webView.getWebViewClient().onPageStarted(view, pdf, null);
        String viewer = "https://docs.google.com/gview?embedded=true&url=" + pdf;
        assertEquals(viewer, webView.getLastLoadedUrl());
        webView.getWebViewClient().onPageStarted(view, viewer, null);
        assertEquals(viewer, webView.getLastLoadedUrl());
    }
}
