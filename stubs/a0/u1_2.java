// Stand-in for Jetpack Compose's ScopeUpdateScope (androidx.compose.runtime.ScopeUpdateScope, shrunk name a0.u1_2):
// takes the block that redraws a group when it is recomposed.
package a0;

import kotlin.jvm.functions.Function2;

public interface u1_2 {
    void a(Function2 block);
}
