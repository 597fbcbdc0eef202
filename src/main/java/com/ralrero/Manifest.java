/*
 * Holds the package's cloud-to-device message permission name as a constant.
 */
package com.ralrero;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralrero.permission.C2D_MESSAGE";
    }
}
