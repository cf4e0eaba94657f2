// Stand-in for anjlab's billing library BillingProcessor: an unpaid store with a fixed catalogue.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Billing without the Play Store: set-up always succeeds, the subscriptions come from
 * catalogue.properties beside this class, nothing can be bought, and owned subscriptions are read
 * from the purchase cache (SharedPreferences "anjlab_billing_cache", product id to purchase
 * token), which nothing here writes.
 */
public class BillingProcessor {

    public static final int PURCHASE_FLOW_REQUEST_CODE = 32459;

    /**
     * Receives the billing events, on the main thread.
     */
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final Context context;
    private final IBillingHandler handler;
    private boolean initialized;

    /**
     * Starts nothing; the licence key is not checked.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    /**
     * Reports set-up, then the restored purchase history.
     */
    public void initialize() {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            handler.onBillingInitialized();
            handler.onPurchaseHistoryRestored();
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The catalogue's products among the given ids, in the catalogue's order.
     */
    public List<SkuDetails> getSubscriptionListingDetails(ArrayList<String> productIds) {
        Properties catalogue = new Properties();
        try (InputStream in = BillingProcessor.class.getResourceAsStream("catalogue.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        List<SkuDetails> details = new ArrayList<>();
        for (String id : catalogue.getProperty("subscriptions").split(",")) {
            if (productIds.contains(id)) {
                details.add(new SkuDetails(id, catalogue.getProperty(id + ".currency"),
                        Double.valueOf(catalogue.getProperty(id + ".price"))));
            }
        }
        return details;
    }

    /**
     * Unpaid: no purchase flow is started.
     */
    public boolean subscribe(Activity activity, String productId) {
        return false;
    }

    /**
     * Takes the purchase flow's result. A purchase is reported only when the cache holds its
     * product with the same token.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_FLOW_REQUEST_CODE) {
            return false;
        }
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode != Activity.RESULT_OK || json == null) {
            return true;
        }

        try {
            JSONObject purchase = new JSONObject(json);
            String productId = purchase.optString("productId");
            TransactionDetails details = getSubscriptionTransactionDetails(productId);
            if (details != null && details.purchaseInfo.purchaseData.purchaseToken
                    .equals(purchase.optString("purchaseToken"))) {
                new Handler(Looper.getMainLooper())
                        .post(() -> handler.onProductPurchased(productId, details));
            }
        } catch (JSONException e) {
            // The host sent purchase data that is not JSON.
            throw new IllegalArgumentException(e);
        }
        return true;
    }

    /**
     * The owned subscription from the purchase cache, or null.
     */
    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        String token = context.getSharedPreferences("anjlab_billing_cache", Context.MODE_PRIVATE)
                .getString(productId, null);
        if (token == null) {
            return null;
        }

        PurchaseData data = new PurchaseData();
        data.productId = productId;
        data.purchaseToken = token;
        return new TransactionDetails(new PurchaseInfo(data));
    }
}
