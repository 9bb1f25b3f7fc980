// Stand-in for Jetpack Compose's ComposableLambdaKt (androidx.compose.runtime.internal, shrunk name g0.c_2): wraps a
// composable block as a function of (composer, changed) that draws the block inside a group of its own key.
package g0;

import a0.l_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class c_2 {
    private c_2() {
    }

    /** composableLambda: the block as drawn within the composer's current composition. */
    public static Function2 b(l_2 composer, int key, boolean tracked, Object block) {
        return c(key, tracked, block);
    }

    /** composableLambdaInstance */
    public static Function2 c(int key, boolean tracked, Object block) {
        return new Function2() {
            @Override
            public Object invoke(Object composer, Object changed) {
                l_2 group = ((l_2) composer).m(key);
                ((Function2) block).invoke(group, changed);
                group.q();
                return Unit.INSTANCE;
            }
        };
    }
}
