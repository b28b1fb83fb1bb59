/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package org.syneza.onlineladakh;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "org.syneza.onlineladakh.permission.C2D_MESSAGE";
    }
}
