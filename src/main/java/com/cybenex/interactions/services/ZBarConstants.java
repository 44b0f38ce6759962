package com.cybenex.interactions.services;

/**
 * The Interface ZBarConstants.
 */
public interface ZBarConstants {

    /** The string extra used to return the symbol scanned. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    /**
     * String extra key, next to the scan result, under which failure details for a scan are
     * returned instead of a symbol.
     */
    public static final String ERROR_INFO = "ERROR_INFO";

    /** The string extra used to return the symbol type scanned. */
    public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";

    /** The string extra used to set the symbol scanning formats. */
    public static final String SCAN_MODES = "SCAN_MODES";

}
