package r5;

import android.os.Bundle;

/**
 * Holds a request and an extras bundle exactly as passed in. Both are final and set only here.
 */
public class l_2 {
    private final f5.b_2 a;
    private final Bundle b;

    public l_2(f5.b_2 request, Bundle extras) {
        this.a = request;
        this.b = extras;
    }
}
