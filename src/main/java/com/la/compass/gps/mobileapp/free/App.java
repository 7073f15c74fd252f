/*
 * Creates one interstitial ad when the app process starts and begins loading it. Every caller of
 * getInterstitialAd then gets that same instance, and its ad unit id comes from a string resource.
 */
package com.la.compass.gps.mobileapp.free;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class App extends Application {

    private static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns null until App.onCreate has run, because the field is only assigned there.
     */
    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }
}
