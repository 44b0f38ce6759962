// Stand-in for the media composer library's (com.netcompss, not served) factory of the platform's
// codecs; the stand-in composer makes none.
package com.netcompss.android;

import android.content.Context;

/**
 * The platform side of a media composer.
 */
public class AndroidMediaObjectFactory {

    public AndroidMediaObjectFactory(Context context) {
    }
}
