/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt: there is no ad server, each
 * load answers at once as loaded with a plain placeholder ad. Only the members the app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
