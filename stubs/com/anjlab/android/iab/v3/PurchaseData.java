// Stand-in for anjlab's billing library PurchaseData: the product and token of one purchase.
package com.anjlab.android.iab.v3;

/**
 * What the store says about one purchase.
 */
public class PurchaseData {

    public String productId;

    public String purchaseToken;
}
