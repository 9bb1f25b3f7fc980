package r5;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.internal.ads.ut;

public class q_2 extends c_2 {
    private final ut j;

    /**
     * Argument order differs from j_2: the extra value comes last, after string3. Both still pass
     * string2 and string3 to c_2 in that order.
     */
    public q_2(Context context, String string, Bundle bundle, Bundle bundle2, boolean flag, Location location,
                          int value, int value2, String string2, String string3, ut nativeAdData) {
        super(context, string, bundle, bundle2, flag, location, value, value2, string2, string3);
        this.j = nativeAdData;
    }
}
