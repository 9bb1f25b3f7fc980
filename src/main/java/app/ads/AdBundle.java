/*
 * Abstract holder that hands out three ad objects through getters, each supplied by a concrete
 * subclass.
 */
package app.ads;

import com.google.android.gms.internal.ads.tm1;
import com.google.android.gms.internal.ads.za3;
import com.google.android.gms.internal.ads.zt2;

public abstract class AdBundle {

    public abstract za3 getAdMetadata();

    public abstract tm1 getAdView();

    public abstract zt2 getAdRequest();
}
