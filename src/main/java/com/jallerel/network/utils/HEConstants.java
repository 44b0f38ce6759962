/*
 * Gathers fixed codes for campaigns and beacons: numeric campaign types, campaign action names,
 * numeric and one-letter beacon codes, and a set of one-letter mode codes.
 */
package com.jallerel.network.utils;

public class HEConstants {

    public static final int HE_CAMPAIGN_TYPE_GEOFENCE = 1;
    public static final int HE_CAMPAIGN_TYPE_BEACON = 2;
    public static final int HE_CAMPAIGN_TYPE_PUSH = 3;
    public static final String CAMPAIN_ACTION_BADGES = "badges";
    public static final String CAMPAIN_ACTION_REWARDS = "rewards";
    public static final String CAMPAIN_ACTION_INTERACTIONS = "interactions";
    public static final String CAMPAIN_ACTION_VIDEOS = "videos";
    public static final String CAMPAIN_ACTION_ARSCAN = "ARScan";
    /**
     * A transition exists both as an int (1, 2) and as a letter (E, X below), so code that maps
     * between them must keep the pairs in step.
     */
    public static final int BEACON_TRANSITION_ENTER = 1;
    public static final int BEACON_TRANSITION_EXIT = 2;
    public static final String BEACON_ENTER = "E";
    public static final String BEACON_EXIT = "X";
    public static final String BEACON_PROXIMITY_IMMEDIATE = "I";
    public static final String BEACON_PROXIMITY_NEAR = "N";
    public static final String BEACON_PROXIMITY_FAR = "F";
    public static String BEACON_EXIT_ACTIVITY_TYPE = "beacon-exit";
    public static String BEACON_EXIT_NOTE = "Exiting Beacon";

    /**
     * Letters repeat across groups: NONE and BEACON_PROXIMITY_NEAR are both "N", so a letter means
     * something only together with the field it came from.
     */
    public static String NONE = "N";
    public static String ONLINE = "O";
    public static String CASH = "C";
    public static String BARCODE = "B";
    public static String QRCODE = "Q";
}
