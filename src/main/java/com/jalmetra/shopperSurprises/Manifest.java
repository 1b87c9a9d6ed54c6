/*
 * Holds the permission name strings the app declares for cloud-to-device messaging and map data.
 */
package com.jalmetra.shopperSurprises;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.jalmetra.shopperSurprises.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.jalmetra.shopperSurprises.permission.MAPS_RECEIVE";
    }
}
