/*
 * Theme-level content lambda that PillsActivity hands to MaterialTheme; when it runs, it calls the
 * activity's Greeting with the name "compose".
 */
package application.womancalendarlite.android.activities.tabs;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class ThemedGreetingContent extends Lambda implements Function2 {
    final PillsActivity activity;

    /**
     * An arity of 2 matches the composer and changed-flags pair that invoke takes.
     */
    ThemedGreetingContent(PillsActivity pillsactivity) {
        super(2);
        activity = pillsactivity;
    }

    @Override
    public Object invoke(Object obj, Object obj1) {
        invoke((Composer)obj, ((Number)obj1).intValue());
        return Unit.INSTANCE;
    }

    /**
     * Same skip rule as Greeting: changed & 0xb equal to 2 with composer.getSkipping() true returns early.
     * Otherwise Greeting runs with "compose" and 6.
     */
    public final void invoke(Composer composer, int changed) {
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-923216230, changed, -1, "application.womancalendarlite.android.activities.tabs.PillsActivity.onCreate.<anonymous>.<anonymous> (PillsActivity.kt:13)");
        }
        // 6 & 0xe is nonzero, so Greeting keeps 6 as its dirty flags without calling
        // group.changed. 6 & 0xb is 2, so Greeting skips its body whenever the composer is
        // skipping.
        activity.Greeting("compose", composer, 6);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
