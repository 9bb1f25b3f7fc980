/*
 * Forwards permission, package-information and caller-identity queries to the held Context,
 * fetching its PackageManager anew on each call. Lookups by package name let
 * PackageManager.NameNotFoundException reach the caller, while the two identity checks fall back
 * to older mechanisms when the platform version is below the one each check needs.
 */
package com.google.android.gms.common.wrappers;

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

import com.google.android.gms.common.util.PlatformVersion;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public class PackageManagerWrapper {
    protected final Context a;

    public PackageManagerWrapper(Context context) {
        this.a = context;
    }

    public int checkCallingOrSelfPermission(String permission) {
        return this.a.checkCallingOrSelfPermission(permission);
    }

    @ResultIgnorabilityUnspecified
    public int checkPermission(String permission, String packageName) {
        return this.a.getPackageManager().checkPermission(permission, packageName);
    }

    @ResultIgnorabilityUnspecified
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel(String packageName) throws PackageManager.NameNotFoundException {
        // Resolves the ApplicationInfo with flags 0 first, since getApplicationLabel takes that
        // object rather than a name.
        return this.a.getPackageManager().getApplicationLabel(this.a.getPackageManager().getApplicationInfo(packageName, 0));
    }

    @ResultIgnorabilityUnspecified
    public Pair<CharSequence, Drawable> getApplicationLabelAndIcon(String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = this.a.getPackageManager().getApplicationInfo(packageName, 0);
        // One ApplicationInfo lookup serves both the label and the icon.
        return Pair.create(this.a.getPackageManager().getApplicationLabel(applicationInfo), this.a.getPackageManager().getApplicationIcon(applicationInfo));
    }

    @ResultIgnorabilityUnspecified
    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Same-process calls use the cached InstantApps result. Other callers are resolved by calling uid and
     * count only when PlatformVersion.isAtLeastO() holds; otherwise the answer is false.
     */
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantApps.isInstantApp(this.a);
        }
        if (PlatformVersion.isAtLeastO()) {
            // getNameForUid yields null for a uid with no known package, which counts as not an
            // instant app.
            String nameForUid = this.a.getPackageManager().getNameForUid(Binder.getCallingUid());
            return nameForUid != null && this.a.getPackageManager().isInstantApp(nameForUid);
        }
        return false;
    }

    @TargetApi(19)
    public final boolean uidHasPackageName(int uid, String packageName) {
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                // checkPackage throws SecurityException when the package does not belong to the
                // uid, which is turned into false; the NullPointerException below is not caught
                // and reaches the caller.
                AppOpsManager appOpsManager = (AppOpsManager) this.a.getSystemService("appops");
                if (appOpsManager == null) {
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                appOpsManager.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException securityException) {
                return false;
            }
        }
        // Before KitKat the uid's packages are scanned directly: for uid packages {p1, p2} and
        // name p2, the match at i = 1 returns true; a null name or a null package list returns
        // false.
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
