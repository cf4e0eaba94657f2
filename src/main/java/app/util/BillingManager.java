package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one billing processor, set up in DQApplication and shared by every screen. Screens
 * listen through BillingListener; one that starts listening after the library has reported still
 * gets those events.
 */
public final class BillingManager implements BillingProcessor.IBillingHandler {

    public interface BillingListener {
        void onBillingInitialized();

        void onProductPurchased(PurchaseData data);

        void onPurchaseHistoryRestored();
    }

    private static final BillingManager INSTANCE = new BillingManager();

    private final List<BillingListener> listeners = new ArrayList<>();

    private BillingProcessor processor;
    private boolean billingInitialized;
    private boolean historyRestored;

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the processor without a licence key. An application start begins with no listeners
     * and nothing reported.
     */
    public void initialize(Context context) {
        listeners.clear();
        billingInitialized = false;
        historyRestored = false;

        processor = new BillingProcessor(context, null, this);
        processor.initialize();
    }

    public boolean isInitialized() {
        return processor != null && processor.isInitialized();
    }

    /**
     * Events already reported are posted to the new listener on the main thread, unless it is
     * removed before they run.
     */
    public void addListener(BillingListener listener) {
        listeners.add(listener);

        Handler handler = new Handler(Looper.getMainLooper());
        if (billingInitialized) {
            handler.post(() -> {
                if (listeners.contains(listener)) {
                    listener.onBillingInitialized();
                }
            });
        }
        if (historyRestored) {
            handler.post(() -> {
                if (listeners.contains(listener)) {
                    listener.onPurchaseHistoryRestored();
                }
            });
        }
    }

    public void removeListener(BillingListener listener) {
        listeners.remove(listener);
    }

    /**
     * False when the billing library handled the result (its purchase flow).
     */
    public boolean isUnhandledActivityResult(int requestCode, int resultCode, Intent data) {
        return !processor.handleActivityResult(requestCode, resultCode, data);
    }

    public boolean subscribe(Activity activity, String productId) {
        return processor.subscribe(activity, productId);
    }

    public List<SkuDetails> getSubscriptionListingDetails(ArrayList<String> productIds) {
        return processor.getSubscriptionListingDetails(productIds);
    }

    @Override
    public void onBillingInitialized() {
        billingInitialized = true;
        // A copy, so a listener may add or remove listeners while being called.
        for (BillingListener listener : new ArrayList<>(listeners)) {
            listener.onBillingInitialized();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        historyRestored = true;
        for (BillingListener listener : new ArrayList<>(listeners)) {
            listener.onPurchaseHistoryRestored();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        for (BillingListener listener : new ArrayList<>(listeners)) {
            listener.onProductPurchased(details.purchaseInfo.purchaseData);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Logger.error(error, "onBillingError() : " + errorCode);
    }
}
