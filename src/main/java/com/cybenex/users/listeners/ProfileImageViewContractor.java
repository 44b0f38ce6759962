/*
 * Pairs a View that can show an image with a Presenter that triggers the loading.
 */
package com.cybenex.users.listeners;

public interface ProfileImageViewContractor {

    interface View{
        void showImage();
    }
    interface Presenter{

        void loadImage();
    }
}
