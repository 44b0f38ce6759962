/*
 * Stands in for PdfRenderer and its Page under Robolectric. The constructor reads the whole file
 * as Latin-1 text, counts the page objects with a regular expression and takes the first MediaBox
 * as the size of every page. openPage builds a real Page object whose ShadowPage then gets those
 * sizes, and render paints the target bitmap white.
 */
package com.cybenex.pdfviewpager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the device's part in the tests: Robolectric has no PDF library behind PdfRenderer. It reads
 * the document's pages and their sizes from the file, and draws each page as a blank sheet.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;
    private int pageCount;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(input.getFileDescriptor())) {
            in.transferTo(bytes);
        }
        // ISO-8859-1 maps every byte to exactly one character, so binary streams decode without
        // errors and the text can still be searched.
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF document");
        }
        // The lookahead excludes "/Type /Pages", the page tree's own entry, and \b excludes names
        // such as "/PageLabel"; so "/Type/Page" counts once and "/Type /Pages" not at all.
        pageCount = count(Pattern.compile("/Type\\s*/Page\\b(?!s)").matcher(text));
        // Only boxes that start at 0 0 are matched, and only the first is used.
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*0\\s+0\\s+(\\d+)\\s+(\\d+)").matcher(text);
        boolean sized = box.find();
        // When no box matches, 612 by 792 points is used, the US Letter size.
        width = sized ? Integer.parseInt(box.group(1)) : 612;
        height = sized ? Integer.parseInt(box.group(2)) : 792;
    }

    private static int count(Matcher m) {
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Page's constructor is not public, so it is called by reflection; the shadowed
        // constructor below does nothing, so no native code runs.
        PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
        // The sizes are set after construction because the no-op constructor receives only the
        // renderer and the index.
        ShadowPage shadowPage = Shadow.extract(page);
        shadowPage.width = width;
        shadowPage.height = height;
        return page;
    }

    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        /**
         * Package-private, so the outer shadow can set them from openPage.
         */
        int width;
        int height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // The clip, the transform and the render mode are ignored; the whole bitmap becomes
            // white.
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
