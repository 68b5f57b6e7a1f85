/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.lanravio.amrdiab;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanravio.amrdiab.permission.C2D_MESSAGE";
    }
}
