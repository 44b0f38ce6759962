/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.jallerel.luconnect;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.jallerel.luconnect.permission.C2D_MESSAGE";
    }
}
