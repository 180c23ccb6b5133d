/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt: there is no ad server, each
 * load answers at once as loaded with a plain placeholder ad. Only the members the app calls.
 */
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
