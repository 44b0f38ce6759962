/*
 * Contract pairing a rich-text view's setup with its presenter's init.
 */
package com.cybenex.content.contractor;

public interface RichTextContractor {
    interface View{
        void initView();
        void displayToolbar();
    }
    interface Presenter{
        void init();
    }
}
