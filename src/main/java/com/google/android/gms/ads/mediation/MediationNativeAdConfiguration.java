package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.internal.ads.ut;

public class MediationNativeAdConfiguration extends MediationAdConfiguration {
    private final ut nativeAdOptions;

    /**
     * Argument order differs from MediationBannerAdConfiguration: the native ad options come last, after watermark.
     * Both still pass maxAdContentRating and watermark to MediationAdConfiguration in that order.
     */
    public MediationNativeAdConfiguration(Context context, String bidResponse, Bundle serverParameters,
                          Bundle mediationExtras, boolean isTestRequest, Location location, int childDirectedTreatment,
                          int underAgeTreatment, String maxAdContentRating, String watermark, ut nativeAdOptions) {
        super(context, bidResponse, serverParameters, mediationExtras, isTestRequest, location, childDirectedTreatment,
                underAgeTreatment, maxAdContentRating, watermark);
        this.nativeAdOptions = nativeAdOptions;
    }
}
