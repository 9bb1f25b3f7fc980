// Stand-in for Play services' PlatformVersion (com.google.android.gms.common.util.PlatformVersion, shrunk name
// q6.m_2): which Android release the device runs.
package q6;

import android.os.Build;

public final class m_2 {
    private m_2() {
    }

    /** Android 4.4 (KitKat, API 19) or later. */
    public static boolean d() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** Android 8.0 (Oreo, API 26) or later. */
    public static boolean i() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
