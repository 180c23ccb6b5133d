/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt: there is no ad server, each
 * load answers at once as loaded with a plain placeholder ad. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad: shown, it displays nothing and is closed at once.
 */
public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        adListener.onAdLoaded();
    }

    public void show() {
        adListener.onAdClosed();
    }
}
