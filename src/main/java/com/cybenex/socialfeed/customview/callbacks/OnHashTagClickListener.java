/*
 * Receives hashtag taps from a HashTagView, with the tag character and the tag's text.
 */
package com.cybenex.socialfeed.customview.callbacks;

import com.cybenex.socialfeed.customview.views.HashTagView;

public interface OnHashTagClickListener {
    void onClick(HashTagView hashTagView, char hashTagChar, String hashTagString);
}
