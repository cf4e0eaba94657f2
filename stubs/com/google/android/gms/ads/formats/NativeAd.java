// Stand-in for Google Mobile Ads' NativeAd: holds the image asset type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Base of native ads.
 */
public abstract class NativeAd {

    /**
     * An image asset of an ad.
     */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
