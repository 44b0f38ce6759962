// Stand-in for the media composer library's (com.netcompss, not served) frame size.
package com.netcompss.android.domain;

/**
 * A video frame's size in pixels.
 */
public class Resolution {

    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
