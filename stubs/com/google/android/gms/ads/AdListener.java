// Stand-in for Google Mobile Ads' AdListener: ad events, each empty by default.
package com.google.android.gms.ads;

/**
 * Receives the events of an ad loader on the main thread.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}
