// Stand-in for anjlab's billing library PurchaseInfo: holds the purchase data.
package com.anjlab.android.iab.v3;

/**
 * The store's answer for one purchase.
 */
public class PurchaseInfo {

    public final PurchaseData purchaseData;

    public PurchaseInfo(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}
