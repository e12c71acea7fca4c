/* Stand-in for the Google Mobile Ads SDK (not rebuilt here): the ad service's response, one entry per mediation adapter asked. */
package com.google.android.gms.ads;

import java.util.List;

public class ResponseInfo {

    private final List<AdapterResponseInfo> adapterResponses;

    public ResponseInfo(List<AdapterResponseInfo> adapterResponses) {
        this.adapterResponses = adapterResponses;
    }

    public List<AdapterResponseInfo> getAdapterResponses() {
        return adapterResponses;
    }
}
