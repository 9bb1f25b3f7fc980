// Stand-in for Material 3's Text (androidx.compose.material3.TextKt). Plain: the text is shown as a TextView on the
// activity; the style arguments (all left at their defaults by the app) are not drawn.
package androidx.compose.material3;

import androidx.compose.runtime.Composer;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

public final class TextKt {
    private TextKt() {
    }

    public static void Text(String text, Object modifier, long color, long fontSize, Object fontStyle, Object fontWeight,
                            Object fontFamily, long letterSpacing, Object textDecoration, Object textAlign, long lineHeight,
                            int overflow, boolean softWrap, int maxLines, int minLines, Function1 onTextLayout,
                            Object style, Composer composer, int changed, int changed1, int defaults) {
        TextView view = new TextView(composer.context());
        view.setText(text);
        composer.emit(view);
    }
}
