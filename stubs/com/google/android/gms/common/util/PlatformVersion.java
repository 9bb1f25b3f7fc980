// Stand-in for Play services' PlatformVersion (com.google.android.gms.common.util.PlatformVersion): which Android
// release the device runs.
package com.google.android.gms.common.util;

import android.os.Build;

public final class PlatformVersion {
    private PlatformVersion() {
    }

    /** Android 4.4 (KitKat, API 19) or later. */
    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** Android 8.0 (Oreo, API 26) or later. */
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
