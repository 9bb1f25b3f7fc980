package application.womancalendarlite.android.activities.tabs;

import a0.l_2;
import a0.n_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class ThemedGreetingContent extends Lambda implements Function2 {
    final PillsActivity activity;

    ThemedGreetingContent(PillsActivity pillsactivity) {
        super(2);
        activity = pillsactivity;
    }

    @Override
    public Object invoke(Object obj, Object obj1) {
        invoke((l_2)obj, ((Number)obj1).intValue());
        return Unit.INSTANCE;
    }

    /**
     * Same skip rule as Greeting: i & 0xb equal to 2 with composer.o() true returns early.
     * Otherwise Greeting runs with "compose" and 6.
     */
    public final void invoke(l_2 composer, int i) {
        if ((i & 0xb) == 2 && composer.o()) {
            composer.r();
            return;
        }
        if (n_2.K()) {
            n_2.V(-923216230, i, -1, "application.womancalendarlite.android.activities.tabs.PillsActivity.onCreate.<anonymous>.<anonymous> (PillsActivity.kt:13)");
        }
        activity.Greeting("compose", composer, 6);
        if (n_2.K()) {
            n_2.U();
        }
    }
}
