/*
 * Resolves the BackupStore instance from Koin's root scope when invoked, so a lazy field can put
 * off the lookup until first use. The component callbacks supply the Koin context, and the
 * qualifier and parameters pass through unchanged.
 */
package app.backup.ui;

import android.content.ComponentCallbacks;

import app.core.BackupStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class BackupStoreProvider extends Lambda implements Function0 {

    final ComponentCallbacks callbacks;

    final Qualifier qualifier;

    final Function0 parameters;

    public BackupStoreProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final BackupStore invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        // With null qualifier and parameters, as BackupFragment passes, the unqualified definition
        // is chosen with no extra parameters.
        return (BackupStore) ComponentCallbackExtKt.getKoin(componentCallbacks).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(BackupStore.class), this.qualifier, this.parameters);
    }
}
