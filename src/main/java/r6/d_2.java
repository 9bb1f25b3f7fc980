package r6;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Process;

import androidx.core.util.Pair;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import q6.m_2;

/**
 * Thin wrapper over the held Context and its PackageManager. NameNotFoundException passes through
 * unchanged to the caller.
 */
public class d_2 {
    protected final Context a;

    public d_2(Context context) {
        this.a = context;
    }

    public int a(String permission) {
        // Checks the binder caller, or this process itself when no IPC call is in progress.
        return this.a.checkCallingOrSelfPermission(permission);
    }

    @ResultIgnorabilityUnspecified
    public int b(String permission, String packageName) {
        return this.a.getPackageManager().checkPermission(permission, packageName);
    }

    @ResultIgnorabilityUnspecified
    public ApplicationInfo c(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence d(String packageName) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getApplicationLabel(this.a.getPackageManager().getApplicationInfo(packageName, 0));
    }

    @ResultIgnorabilityUnspecified
    public Pair<CharSequence, Drawable> e(String packageName) throws PackageManager.NameNotFoundException {
        // A single lookup with flags 0 is reused for both the label and the icon.
        ApplicationInfo applicationInfo = this.a.getPackageManager().getApplicationInfo(packageName, 0);
        return Pair.create(this.a.getPackageManager().getApplicationLabel(applicationInfo), this.a.getPackageManager().getApplicationIcon(applicationInfo));
    }

    @ResultIgnorabilityUnspecified
    public PackageInfo f(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Same-process calls use the cached b_2 result. Other callers are resolved by calling uid and
     * count only when m_2.i() holds; otherwise the answer is false.
     */
    public boolean g() {
        if (Binder.getCallingUid() == Process.myUid()) {
            return b_2.a(this.a);
        }
        if (m_2.i()) {
            // The name can be null for an unknown uid, and that gives false.
            String nameForUid = this.a.getPackageManager().getNameForUid(Binder.getCallingUid());
            return nameForUid != null && this.a.getPackageManager().isInstantApp(nameForUid);
        }
        return false;
    }

    @TargetApi(19)
    public final boolean h(int uid, String packageName) {
        // checkPackage throws SecurityException when the package does not belong to the uid, and
        // that becomes false.
        if (m_2.d()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) this.a.getSystemService("appops");
                if (appOpsManager == null) {
                    // Only SecurityException is caught, so a missing service makes this method
                    // throw rather than return false.
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                appOpsManager.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException securityException) {
                return false;
            }
        }
        // Fallback: a linear scan over the packages that share the uid. A null packageName or a
        // null package list gives false.
        String[] packagesForUid = this.a.getPackageManager().getPackagesForUid(uid);
        if (packageName != null && packagesForUid != null) {
            for (int i = 0; i < packagesForUid.length; i++) {
                if (packageName.equals(packagesForUid[i])) {
                    return true;
                }
            }
        }
        return false;
    }
}
