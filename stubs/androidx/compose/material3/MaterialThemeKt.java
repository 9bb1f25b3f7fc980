// Stand-in for Material 3's MaterialTheme (androidx.compose.material3.MaterialThemeKt). Plain: it keeps no colour
// scheme, shapes or typography (the Text stand-in draws in the activity's default style) and draws the content.
package androidx.compose.material3;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class MaterialThemeKt {
    private static final int KEY = -2127166334;

    private MaterialThemeKt() {
    }

    public static void MaterialTheme(Object colorScheme, Object shapes, Object typography, Function2 content,
                                     Composer composer, int changed, int defaults) {
        Composer group = composer.startRestartGroup(KEY);
        // the content is the fourth parameter: its three changed bits are bits 10-12
        content.invoke(group, (changed >> 9) & 0xe);
        group.endRestartGroup();
    }
}
