// Stand-in for Jetpack Compose's Composer (androidx.compose.runtime.Composer). Plain: it composes a content once,
// into a vertical LinearLayout, where each Text call becomes a TextView. Nothing it composes holds state, so nothing
// recomposes: every group is new, none is skipped and none gets a scope to restart.
package androidx.compose.runtime;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public final class Composer {
    private final ViewGroup root;
    private final ArrayDeque<Integer> groupKeys = new ArrayDeque<>();

    public Composer(ViewGroup root) {
        this.root = root;
    }

    /** Opens the group of a composable call. */
    public Composer startRestartGroup(int key) {
        groupKeys.push(key);
        return this;
    }

    /** Whether a parameter differs from the last composition; there was none before this one. */
    public boolean changed(Object value) {
        return true;
    }

    /** A group may be skipped only on a recomposition, which this composer never makes. */
    public boolean getSkipping() {
        return false;
    }

    /** Only asked for when getSkipping() says skipping. */
    public void skipToGroupEnd() {
        throw new IllegalStateException("group " + groupKeys.peek() + " can't be skipped: this composer never recomposes");
    }

    /** Closes the group; it read no state, so it has no scope to restart (null). */
    public ScopeUpdateScope endRestartGroup() {
        groupKeys.pop();
        return null;
    }

    public Context context() {
        return root.getContext();
    }

    /** Adds the view a composable emits below the ones already emitted. */
    public void emit(View view) {
        root.addView(view);
    }
}
