package com.jallerel.network.helpoverlay;

import android.view.View;

/**
 * One coach mark of a help overlay: the view (or view id) it points at, its title and message,
 * its slot among the bottom menus, the preference key (menu_type) that records it as seen and
 * whether it has been seen.
 */
public class OverlayData {

    private String title;
    private String message;
    private String menu_type;
    private boolean shown;
    private View view;
    private int viewId;
    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMenu_type() {
        return menu_type;
    }

    public void setMenu_type(String menu_type) {
        this.menu_type = menu_type;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getViewId() {
        return viewId;
    }

    public int getPosition() {
        return position;
    }
}
