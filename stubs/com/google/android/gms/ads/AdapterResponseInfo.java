/* Stand-in for the Google Mobile Ads SDK (not rebuilt here): one adapter's answer. */
package com.google.android.gms.ads;

public class AdapterResponseInfo {

    private final String adapterClassName;
    private final AdError error;

    public AdapterResponseInfo(String adapterClassName, AdError error) {
        this.adapterClassName = adapterClassName;
        this.error = error;
    }

    @Override
    public String toString() {
        return adapterClassName + ": " + error;
    }
}
