/*
 * Answers whether the app runs as an instant app and caches the answer in static fields keyed by
 * the application context; synchronized keeps the cached pair consistent across threads.
 */
package com.google.android.gms.common.wrappers;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantApps {
    private static Boolean b;
    private static Context a;

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        Context cachedContext = a;
        // Recomputes when nothing is cached or the application context differs by reference from
        // the cached one.
        if (cachedContext == null || b == null || cachedContext != applicationContext) {
            b = null;
            if (PlatformVersion.isAtLeastO()) {
                b = applicationContext.getPackageManager().isInstantApp();
            } else {
                // Before the platform check existed, detect the instant apps runtime by its class.
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    b = Boolean.TRUE;
                } catch (ClassNotFoundException e) {
                    b = Boolean.FALSE;
                }
            }
            a = applicationContext;
        }
        // b is non-null at this point, because every branch above assigns it.
        return b;
    }
}
