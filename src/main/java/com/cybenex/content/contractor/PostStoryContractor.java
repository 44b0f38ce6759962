/*
 * Contract between a story-posting screen's view and its presenter, covering progress, dialog,
 * errors and submit.
 */
package com.cybenex.content.contractor;

public interface PostStoryContractor {
    interface View{
        void setDialogProgress(int progress);
        void showDialog();
        void dismissDialog();
        void showErrorMessage(String string);
    }
    interface Presenter{
        void submit();
    }

}
