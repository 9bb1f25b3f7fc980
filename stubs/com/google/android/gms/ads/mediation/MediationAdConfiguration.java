// Stand-in for the ads SDK's MediationAdConfiguration (com.google.android.gms.ads.mediation.MediationAdConfiguration):
// what a mediation adapter is told about one ad request.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * Only stores its values in protected fields, while the SDK's class also offers getters such as
 * getServerParameters and getBidResponse.
 */
public class MediationAdConfiguration {
    protected final Context context;
    protected final String bidResponse;
    protected final Bundle serverParameters;
    protected final Bundle mediationExtras;
    protected final boolean isTestRequest;
    protected final Location location;
    protected final int childDirectedTreatment;
    protected final int underAgeTreatment;
    protected final String maxAdContentRating;
    protected final String watermark;

    public MediationAdConfiguration(Context context, String bidResponse, Bundle serverParameters, Bundle mediationExtras,
                                    boolean isTestRequest, Location location, int childDirectedTreatment,
                                    int underAgeTreatment, String maxAdContentRating, String watermark) {
        this.context = context;
        this.bidResponse = bidResponse;
        this.serverParameters = serverParameters;
        this.mediationExtras = mediationExtras;
        this.isTestRequest = isTestRequest;
        this.location = location;
        this.childDirectedTreatment = childDirectedTreatment;
        this.underAgeTreatment = underAgeTreatment;
        this.maxAdContentRating = maxAdContentRating;
        this.watermark = watermark;
    }
}
