// Stand-in for the media composer library's (com.netcompss, not served) media address.
package com.netcompss.android.domain;

/**
 * A media file's path.
 */
public class Uri {

    private final String path;

    public Uri(String path) {
        this.path = path;
    }

    public String getString() {
        return path;
    }
}
