/*
 * Activity whose content is a single Compose text inside a MaterialTheme. onCreate passes a
 * Content lambda to setContent, Content wraps ThemedGreetingContent in MaterialTheme, and that
 * lambda calls Greeting, which emits "Hello " followed by the name. Each of the three levels skips
 * its body when the composer reports skipping and its changed bits under 0xb equal 2. Greeting
 * also registers a restart lambda so the runtime can call it again by itself.
 */
package application.womancalendarlite.android.activities.tabs;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PillsActivity extends ComponentActivity {
    /**
     * Draws "Hello <name>!" inside a restartable group. startRestartGroup and endRestartGroup
     * bracket the body on both the skip path and the draw path, which keeps the composer's group
     * structure balanced.
     */
    public final void Greeting(String name, Composer composer, final int changed) {
        int dirty;
        Intrinsics.checkNotNullParameter(name, "name");
        Composer group = composer.startRestartGroup(241677794);
        int nameChanged = 2;
        // If the caller's bits under mask 0xe are zero, dirty gets 4 when group.changed(name) returns
        // true and 2 otherwise. Nonzero caller bits are kept as given.
        if ((changed & 0xe) == 0) {
            if (group.changed(name)) {
                nameChanged = 4;
            }
            dirty = nameChanged | changed;
        } else {
            dirty = changed;
        }
        // The body is skipped through group.skipToGroupEnd() only when dirty & 0xb is exactly 2 and group.getSkipping()
        // is true. Every other case draws the text.
        if (!((dirty & 0xb) != 2 || !group.getSkipping())) {
            group.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(241677794, changed, -1, "application.womancalendarlite.android.activities.tabs.PillsActivity.Greeting (PillsActivity.kt:20)");
            }
            // Only the string and the composer carry values here. The other arguments are null or
            // 0, and the trailing integers are passed as they are.
            TextKt.Text("Hello " + name + "!", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, group, 0, 0, 131070);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // A non-null scope gets a callback that calls Greeting again with the same name and
        // changed | 1 passed through updateChangedFlags.
        ScopeUpdateScope scope = group.endRestartGroup();
        if (scope != null) {
            // Captures name and changed, so a restart repeats this call with the same inputs.
            final class RestartGreeting extends Lambda implements Function2 {
                RestartGreeting() {
                    super(2);
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(Composer restartComposer, int changedFlags) {
                    PillsActivity.this.Greeting(name, restartComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                }
            }

            scope.updateScope(new RestartGreeting());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Root content lambda; its arity of two matches the composer and flags arguments of
        // Function2.
        final class Content extends Lambda implements Function2 {
            Content() {
                super(2);
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                invoke((Composer) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
                if (!((changed & 0xb) != 2 || !composer.getSkipping())) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1697668590, changed, -1, "application.womancalendarlite.android.activities.tabs.PillsActivity.onCreate.<anonymous> (PillsActivity.kt:12)");
                    }
                    // The inner content is keyed -923216230, the same number that
                    // ThemedGreetingContent uses for its trace event.
                    MaterialThemeKt.MaterialTheme(null, null, null, ComposableLambdaKt.composableLambda(composer, -923216230, true, new ThemedGreetingContent(PillsActivity.this)), composer, 3072, 7);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
            }
        }

        // The root lambda is keyed 1697668590, which matches the trace event that Content starts.
        ComponentActivityKt.setContent(this, null, ComposableLambdaKt.composableLambdaInstance(1697668590, true, new Content()));
    }
}
