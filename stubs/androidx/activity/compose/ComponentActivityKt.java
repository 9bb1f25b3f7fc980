// Stand-in for androidx.activity.compose's setContent (androidx.activity.compose.ComponentActivityKt): composes the
// content with the Composer stand-in into a vertical LinearLayout and makes it the activity's view.
package androidx.activity.compose;

import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ComponentActivityKt {
    private ComponentActivityKt() {
    }

    /** parent: the parent composition (null: none); there is only one composition here. */
    public static void setContent(ComponentActivity activity, Object parent, Function2 content) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // a composition calls its root content with the force bit, so it draws
        content.invoke(new Composer(root), 1);
        activity.setContentView(root);
    }
}
