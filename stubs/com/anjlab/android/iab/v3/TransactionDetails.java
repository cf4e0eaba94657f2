// Stand-in for anjlab's billing library TransactionDetails: the details of one owned purchase.
package com.anjlab.android.iab.v3;

/**
 * An owned purchase.
 */
public class TransactionDetails {

    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
