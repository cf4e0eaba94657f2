// Stand-in for anjlab's billing library SkuDetails: one product of the stand-in's catalogue.
package com.anjlab.android.iab.v3;

/**
 * A listed product with its price.
 */
public class SkuDetails {

    public final String productId;

    public final String currency;

    public final Double priceValue;

    public SkuDetails(String productId, String currency, Double priceValue) {
        this.productId = productId;
        this.currency = currency;
        this.priceValue = priceValue;
    }
}
