// Stand-in for an ads-SDK internal (app.ads.AdSlotRegistry): the registry of the ad slots the SDK serves. No ad
// service exists here, so no slot is ever registered and ENTRIES stays empty.
package app.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdSlotRegistry {
    public static final List ENTRIES = Collections.synchronizedList(new ArrayList());
}
