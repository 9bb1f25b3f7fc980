// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.AdView, the banner view. There is no ad
// service here, so a request loads no ad: the view stays empty and its listener hears onAdFailedToLoad (posted to
// the main thread, as the SDK answers a request later, so a listener set just after loadAd hears it too).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                        "No ad: this build has no ad service.", AdRequest.ERROR_DOMAIN));
            }
        });
    }
}
