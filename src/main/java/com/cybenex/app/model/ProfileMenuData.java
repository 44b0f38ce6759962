package com.cybenex.app.model;

/**
 * One item of the profile menu: its type (0 profile, 1 settings, 2 referral code, 3 help, 4 log
 * out), which picks its icon and action, and its title.
 */
public class ProfileMenuData {

    private final int type;
    private final String title;

    public ProfileMenuData(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
