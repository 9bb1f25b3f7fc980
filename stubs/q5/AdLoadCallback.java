// Stand-in for the ads SDK's AdLoadCallback (com.google.android.gms.ads.AdLoadCallback, package q5 of the app's
// shrunk build): told the outcome of one ad load.
package q5;

import com.google.android.gms.ads.AdError;

public abstract class AdLoadCallback {
    public abstract void onAdFailedToLoad(AdError adError);

    public abstract void onAdLoaded(Object ad);
}
