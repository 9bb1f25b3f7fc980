package application.womancalendarlite.android.activities.tabs;

import a0.l_2;
import a0.n1_2;
import a0.u1_2;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import y.j_2;

public final class PillsActivity extends ComponentActivity {
    /**
     * Draws "Hello " + name + "!". changed carries flags from the caller, and its low bits are
     * rebuilt into dirty below.
     */
    public final void Greeting(String name, l_2 composer, final int changed) {
        int dirty;
        Intrinsics.checkNotNullParameter(name, "name");
        l_2 group = composer.m(241677794);
        int nameChanged = 2;
        // If the caller's bits under mask 0xe are zero, dirty gets 4 when group.F(name) returns
        // true and 2 otherwise. Nonzero caller bits are kept as given.
        if ((changed & 0xe) == 0) {
            if (group.F(name)) {
                nameChanged = 4;
            }
            dirty = nameChanged | changed;
        } else {
            dirty = changed;
        }
        // The body is skipped through group.r() only when dirty & 0xb is exactly 2 and group.o()
        // is true. Every other case draws the text.
        if (!((dirty & 0xb) != 2 || !group.o())) {
            group.r();
        } else {
            if (a0.n_2.K()) {
                a0.n_2.V(241677794, changed, -1, "application.womancalendarlite.android.activities.tabs.PillsActivity.Greeting (PillsActivity.kt:20)");
            }
            y.n_2.b("Hello " + name + "!", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, group, 0, 0, 131070);
            if (a0.n_2.K()) {
                a0.n_2.U();
            }
        }
        // A non-null scope gets a callback that calls Greeting again with the same name and
        // changed | 1 passed through n1_2.a.
        u1_2 scope = group.q();
        if (scope != null) {
            final class RestartGreeting extends Lambda implements Function2 {
                RestartGreeting() {
                    super(2);
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((l_2) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(l_2 restartComposer, int changedFlags) {
                    PillsActivity.this.Greeting(name, restartComposer, n1_2.a(changed | 1));
                }
            }

            scope.a(new RestartGreeting());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final class Content extends Lambda implements Function2 {
            Content() {
                super(2);
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                invoke((l_2) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(l_2 composer, int changed) {
                if (!((changed & 0xb) != 2 || !composer.o())) {
                    composer.r();
                } else {
                    if (a0.n_2.K()) {
                        a0.n_2.V(1697668590, changed, -1, "application.womancalendarlite.android.activities.tabs.PillsActivity.onCreate.<anonymous> (PillsActivity.kt:12)");
                    }
                    j_2.a(null, null, null, (Function2) g0.c_2.b(composer, -923216230, true, new ThemedGreetingContent(PillsActivity.this)), composer, 3072, 7);
                    if (a0.n_2.K()) {
                        a0.n_2.U();
                    }
                }
            }
        }

        // Content uses the same key, 1697668590, here and in its trace call. Content in turn wraps
        // ThemedGreetingContent under key -923216230.
        c.a_2.b(this, null, g0.c_2.c(1697668590, true, new Content()), 1, null);
    }
}
