// Stand-in for Jetpack Compose's ScopeUpdateScope (androidx.compose.runtime.ScopeUpdateScope): takes the block that
// redraws a group when it is recomposed.
package androidx.compose.runtime;

import kotlin.jvm.functions.Function2;

public interface ScopeUpdateScope {
    void updateScope(Function2 block);
}
