/*
 * Resolves the GoogleDriveViewModel instance from Koin's root scope when invoked, so a lazy field
 * can put off the lookup until first use. The component callbacks supply the Koin context, and the
 * qualifier and parameters pass through unchanged.
 */
package app.backup.ui;

import android.content.ComponentCallbacks;

import app.googledrive.GoogleDriveViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class GoogleDriveViewModelProvider extends Lambda implements Function0 {

    final ComponentCallbacks callbacks;

    final Qualifier qualifier;

    final Function0 parameters;

    public GoogleDriveViewModelProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final GoogleDriveViewModel invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        // Because the lookup uses the root scope, repeated lookups return whatever that scope's
        // definition yields, not an instance tied to this fragment.
        return (GoogleDriveViewModel) ComponentCallbackExtKt.getKoin(componentCallbacks).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(GoogleDriveViewModel.class), this.qualifier, this.parameters);
    }
}
