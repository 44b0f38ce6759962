/*
 * Presenter for a rich text screen; its only work is init, which asks the view to build itself and
 * then show its toolbar.
 */
package com.cybenex.content.Presenters;

import com.cybenex.content.contractor.RichTextContractor;

public class RichTextPresenter implements RichTextContractor.Presenter {

    private RichTextContractor.View view;

    public RichTextPresenter(RichTextContractor.View view) {
        this.view = view;
    }

    @Override
    public void init() {
        view.initView();
        view.displayToolbar();
    }
}
