// Stand-in for Google Mobile Ads' AdRequest: a request without targeting.
package com.google.android.gms.ads;

/**
 * One ad request.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds a request.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
