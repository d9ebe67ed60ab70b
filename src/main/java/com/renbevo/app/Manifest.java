/*
 * Constant name of the app's C2D_MESSAGE permission, for use in code.
 */
package com.renbevo.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renbevo.app.permission.C2D_MESSAGE";
    }
}
