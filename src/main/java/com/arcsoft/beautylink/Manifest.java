/*
 * Holds the app's push-message permission name as a constant.
 */
package com.arcsoft.beautylink;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.arcsoft.beautylink.permission.JPUSH_MESSAGE";
    }
}
