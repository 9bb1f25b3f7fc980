package r5;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

public class j_2 extends c_2 {
    private final f5.g_2 j;

    /**
     * Takes the same arguments as c_2 plus mediationExtras. Only the extras stay in this subclass;
     * the rest go to the superclass.
     */
    public j_2(Context context, String string, Bundle bundle, Bundle bundle2, boolean flag, Location location,
                          int value, int value2, String string2, f5.g_2 mediationExtras, String string3) {
        super(context, string, bundle, bundle2, flag, location, value, value2, string2, string3);
        this.j = mediationExtras;
    }
}
