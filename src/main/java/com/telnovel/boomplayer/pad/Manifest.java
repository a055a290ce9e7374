/*
 * Holds the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.telnovel.boomplayer.pad;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.telnovel.boomplayer.pad.permission.C2D_MESSAGE";
    }
}
