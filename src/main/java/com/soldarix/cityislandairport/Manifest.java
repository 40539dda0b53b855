/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.soldarix.cityislandairport;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.soldarix.cityislandairport.permission.C2D_MESSAGE";
    }
}
