// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): see README.md.
package com.google.android.gms.ads;

/** An ad request; carries nothing, as there is no ad network to ask. */
public class AdRequest {
    /** The error code reported for every load: no ad network can be reached. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
