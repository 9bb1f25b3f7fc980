// Stand-in for Jetpack Compose's composition tracing (androidx.compose.runtime.ComposerKt): trace sections of
// composable calls go to Android's system trace.
package androidx.compose.runtime;

import android.os.Trace;

public final class ComposerKt {
    private ComposerKt() {
    }

    public static boolean isTraceInProgress() {
        return Trace.isEnabled();
    }

    /** A section named by the call's info (the system trace takes at most 127 characters). */
    public static void traceEventStart(int key, int dirty1, int dirty2, String info) {
        Trace.beginSection(info.length() > 127 ? info.substring(0, 127) : info);
    }

    public static void traceEventEnd() {
        Trace.endSection();
    }
}
