// Stand-in for androidx.activity.compose's setContent (ComponentActivityKt, shrunk name c.a_2.b, the $default form):
// composes the content with the Composer stand-in into a vertical LinearLayout and makes it the activity's view.
package c;

import a0.l_2;

import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function2;

public final class a_2 {
    private a_2() {
    }

    /** parent: the parent composition (none when bit 1 of defaults is set); there is only one composition here. */
    public static void b(ComponentActivity activity, Object parent, Function2 content, int defaults, Object marker) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // a composition calls its root content with the force bit, so it draws
        content.invoke(new l_2(root), 1);
        activity.setContentView(root);
    }
}
