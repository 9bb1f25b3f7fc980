// Stand-in for Material 3's MaterialTheme (androidx.compose.material3, shrunk name y.j_2.a). Plain: it keeps no colour
// scheme, shapes or typography (the Text stand-in draws in the activity's default style) and draws the content.
package y;

import a0.l_2;

import kotlin.jvm.functions.Function2;

public final class j_2 {
    private static final int KEY = -2127166334;

    private j_2() {
    }

    public static void a(Object colorScheme, Object shapes, Object typography, Function2 content, l_2 composer,
                         int changed, int defaults) {
        l_2 group = composer.m(KEY);
        // the content is the fourth parameter: its three changed bits are bits 10-12
        content.invoke(group, (changed >> 9) & 0xe);
        group.q();
    }
}
