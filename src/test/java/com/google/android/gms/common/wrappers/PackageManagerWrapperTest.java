/*
 * Robolectric tests of PackageManagerWrapper against the app's own package in the shadow package
 * manager: package and application info, label and icon, a permission check, the uid-to-package
 * check and instant-app detection. A missing package is expected to throw NameNotFoundException.
 */
package com.google.android.gms.common.wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerWrapperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String pkg = context.getPackageName();
    private final PackageManagerWrapper wrapper = new PackageManagerWrapper(context);

    @Test
    public void readsTheAppsOwnPackage() throws Exception {
        assertEquals(pkg, wrapper.getPackageInfo(pkg, 0).packageName);
        assertEquals(pkg, wrapper.getApplicationInfo(pkg, 0).packageName);
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                wrapper.getApplicationLabel(pkg).toString());
        // The label paired with the icon is the same label that getApplicationLabel returns.
        assertEquals(wrapper.getApplicationLabel(pkg), wrapper.getApplicationLabelAndIcon(pkg).first);
        assertEquals(PackageManager.PERMISSION_GRANTED, wrapper.checkPermission(Manifest.permission.INTERNET, pkg));
        assertThrows(PackageManager.NameNotFoundException.class, () -> wrapper.getPackageInfo("no.such.package", 0));
    }

    @Test
    public void checksWhichPackagesBelongToAUid() {
        // The app's own uid from Process.myUid is matched against the package name the context
        // reports.
        assertTrue(wrapper.uidHasPackageName(Process.myUid(), pkg));
        assertFalse(wrapper.uidHasPackageName(Process.myUid(), "no.such.package"));
    }

    @Test
    public void anInstalledAppIsNoInstantApp() {
        assertFalse(wrapper.isCallerInstantApp());
    }

    @Test
    public void anInstantAppIsToldApart() {
        // The shadow hands back its internal PackageInfo, so changing it changes what the wrapper
        // reads later.
        PackageInfo own = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(pkg);
        // The instant flag and the privateFlags field are hidden from the public API, so both are
        // reached by reflection; the flag is ORed in, leaving the other bits as they were.
        int instant = ReflectionHelpers.getStaticField(ApplicationInfo.class, "PRIVATE_FLAG_INSTANT");
        int flags = ReflectionHelpers.getField(own.applicationInfo, "privateFlags");
        ReflectionHelpers.setField(own.applicationInfo, "privateFlags", flags | instant);
        assertTrue(wrapper.isCallerInstantApp());
    }
}
