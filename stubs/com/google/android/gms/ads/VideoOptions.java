// Stand-in for Google Mobile Ads' VideoOptions: the stand-in's ads have no video to play.
package com.google.android.gms.ads;

/**
 * Video options of native ads.
 */
public class VideoOptions {

    private VideoOptions() {
    }

    /**
     * Builds video options; there is no video, so the settings are not kept.
     */
    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
