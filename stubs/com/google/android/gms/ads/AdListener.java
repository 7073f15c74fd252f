// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): see README.md.
package com.google.android.gms.ads;

/** Receives the outcome of an ad load; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
