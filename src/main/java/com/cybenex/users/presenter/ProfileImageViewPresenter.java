/*
 * Presenter that keeps only the View passed to its constructor and, when asked to load the image,
 * simply tells that View to show it.
 */
package com.cybenex.users.presenter;

import com.cybenex.users.listeners.ProfileImageViewContractor;

public class ProfileImageViewPresenter implements ProfileImageViewContractor.Presenter {

    private ProfileImageViewContractor.View view;

    public ProfileImageViewPresenter(ProfileImageViewContractor.View view){

        this.view = view;
    }

    @Override
    public void loadImage() {

        view.showImage();
    }
}
