// Stand-in for Jetpack Compose's Composer (androidx.compose.runtime.Composer, shrunk name a0.l_2). Plain: it composes
// a content once, into a vertical LinearLayout, where each Text call becomes a TextView. Nothing it composes holds
// state, so nothing recomposes: every group is new, none is skipped and none gets a scope to restart.
package a0;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public final class l_2 {
    private final ViewGroup root;
    private final ArrayDeque<Integer> groupKeys = new ArrayDeque<>();

    public l_2(ViewGroup root) {
        this.root = root;
    }

    /** startRestartGroup: opens the group of a composable call. */
    public l_2 m(int key) {
        groupKeys.push(key);
        return this;
    }

    /** changed: whether a parameter differs from the last composition; there was none before this one. */
    public boolean F(Object value) {
        return true;
    }

    /** skipping: a group may be skipped only on a recomposition, which this composer never makes. */
    public boolean o() {
        return false;
    }

    /** skipToGroupEnd: only asked for when o() says skipping. */
    public void r() {
        throw new IllegalStateException("group " + groupKeys.peek() + " can't be skipped: this composer never recomposes");
    }

    /** endRestartGroup: closes the group; it read no state, so it has no scope to restart (null). */
    public u1_2 q() {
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
