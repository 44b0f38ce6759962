package com.jallerel.network.hepickerhelper;

/**
 * One row of the picker or share bottom sheet: its title, icon and the type string that a tap
 * reports.
 */
public class BottomSheetData {

    private String title;
    private String type;
    private int icon;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
}
