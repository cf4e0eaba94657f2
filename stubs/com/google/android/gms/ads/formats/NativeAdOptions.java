// Stand-in for Google Mobile Ads' NativeAdOptions: options of native ads.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * Native ad options; the stand-in's ads look the same whatever is set, so nothing is kept.
 */
public class NativeAdOptions {

    private NativeAdOptions() {
    }

    /**
     * Builds native ad options.
     */
    public static final class Builder {

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
