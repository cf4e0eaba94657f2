// Stand-in for Google Mobile Ads' UnifiedNativeAd: a text-only native ad.
package com.google.android.gms.ads.formats;

/**
 * A native ad with headline, body and call to action, and no icon or star rating.
 */
public class UnifiedNativeAd extends NativeAd {

    /**
     * Receives each loaded ad on the main thread.
     */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String headline;
    private final String body;
    private final String callToAction;

    public UnifiedNativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    /**
     * Holds no resources to free.
     */
    public void destroy() {
    }
}
