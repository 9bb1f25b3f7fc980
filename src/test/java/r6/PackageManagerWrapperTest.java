package r6;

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
    private final d_2 wrapper = new d_2(context);

    @Test
    public void readsTheAppsOwnPackage() throws Exception {
        assertEquals(pkg, wrapper.f(pkg, 0).packageName);
        assertEquals(pkg, wrapper.c(pkg, 0).packageName);
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                wrapper.d(pkg).toString());
        assertEquals(wrapper.d(pkg), wrapper.e(pkg).first);
        assertEquals(PackageManager.PERMISSION_GRANTED, wrapper.b(Manifest.permission.INTERNET, pkg));
        assertThrows(PackageManager.NameNotFoundException.class, () -> wrapper.f("no.such.package", 0));
    }

    @Test
    public void checksWhichPackagesBelongToAUid() {
        assertTrue(wrapper.h(Process.myUid(), pkg));
        assertFalse(wrapper.h(Process.myUid(), "no.such.package"));
    }

    @Test
    public void anInstalledAppIsNoInstantApp() {
        assertFalse(wrapper.g());
    }

    @Test
    public void anInstantAppIsToldApart() {
        PackageInfo own = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(pkg);
        int instant = ReflectionHelpers.getStaticField(ApplicationInfo.class, "PRIVATE_FLAG_INSTANT");
        int flags = ReflectionHelpers.getField(own.applicationInfo, "privateFlags");
        ReflectionHelpers.setField(own.applicationInfo, "privateFlags", flags | instant);
        assertTrue(wrapper.g());
    }
}
