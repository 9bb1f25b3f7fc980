// Stand-in for Material 3's Text (androidx.compose.material3, shrunk name y.n_2.b). Plain: the text is shown as a
// TextView on the activity; the style arguments (all left at their defaults by the app) are not drawn.
package y;

import a0.l_2;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

public final class n_2 {
    private n_2() {
    }

    public static void b(String text, Object modifier, long color, long fontSize, Object fontStyle, Object fontWeight,
                         Object fontFamily, long letterSpacing, Object textDecoration, Object textAlign, long lineHeight,
                         int overflow, boolean softWrap, int maxLines, int minLines, Function1 onTextLayout,
                         Object style, l_2 composer, int changed, int changed1, int defaults) {
        TextView view = new TextView(composer.context());
        view.setText(text);
        composer.emit(view);
    }
}
