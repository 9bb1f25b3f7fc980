package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;

public class MediationBannerAdConfiguration extends MediationAdConfiguration {
    private final AdSize adSize;

    /**
     * Takes the same arguments as MediationAdConfiguration plus the ad size. Only the size stays in this subclass;
     * the rest go to the superclass.
     */
    public MediationBannerAdConfiguration(Context context, String bidResponse, Bundle serverParameters,
                          Bundle mediationExtras, boolean isTestRequest, Location location, int childDirectedTreatment,
                          int underAgeTreatment, String maxAdContentRating, AdSize adSize, String watermark) {
        super(context, bidResponse, serverParameters, mediationExtras, isTestRequest, location, childDirectedTreatment,
                underAgeTreatment, maxAdContentRating, watermark);
        this.adSize = adSize;
    }
}
