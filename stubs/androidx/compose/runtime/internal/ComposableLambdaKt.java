// Stand-in for Jetpack Compose's ComposableLambdaKt (androidx.compose.runtime.internal.ComposableLambdaKt): wraps a
// composable block as a function of (composer, changed) that draws the block inside a group of its own key.
package androidx.compose.runtime.internal;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableLambdaKt {
    private ComposableLambdaKt() {
    }

    /** The block as drawn within the composer's current composition. */
    public static Function2 composableLambda(Composer composer, int key, boolean tracked, Object block) {
        return composableLambdaInstance(key, tracked, block);
    }

    public static Function2 composableLambdaInstance(int key, boolean tracked, Object block) {
        return new Function2() {
            @Override
            public Object invoke(Object composer, Object changed) {
                Composer group = ((Composer) composer).startRestartGroup(key);
                ((Function2) block).invoke(group, changed);
                group.endRestartGroup();
                return Unit.INSTANCE;
            }
        };
    }
}
