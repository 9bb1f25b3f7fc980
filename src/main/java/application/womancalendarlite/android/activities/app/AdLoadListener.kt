/*
 * Logs ad load results under the PPP tag, failures with the LoadAdError and successes with an
 * empty marker, after calling the AdListener defaults.
 */
package application.womancalendarlite.android.activities.app

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

internal class AdLoadListener : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        Log.d("PPP", "PPP onAdFailedToLoad ---- >>> $error")
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        Log.d("PPP", "PPP onAdLoaded ---- >>> ")
    }
}
