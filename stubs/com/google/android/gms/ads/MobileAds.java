// Stand-in for Google Mobile Ads' MobileAds: set-up of an ad service that needs none.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Entry point of the ads SDK.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Nothing to set up: ads are made on request.
     */
    public static void initialize(Context context) {
    }
}
