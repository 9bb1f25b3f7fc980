package r5;

import java.util.Map;

@Deprecated
public interface u_2 extends e_2 {
    Map a();

    boolean b();

    u5.d_2 c();

    boolean e();

    /**
     * Deprecated separately from the rest of this interface, which also extends e_2.
     */
    @Deprecated
    i5.e_2 j();
}
