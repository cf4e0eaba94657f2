/*
 * Application entry point that starts analytics, the Mobile Ads SDK and billing before any
 * activity is created, and holds the app-wide ad suppression count.
 */
package com.raldetia.diaryq;

import app.util.BillingManager;
import analytics.Analytics;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

public class DQApplication extends MultiDexApplication {

    /**
     * While this is above zero, the ad loaders and the diary count check in DiaryActivity are
     * skipped. Zero or below means not suppressed.
     */
    public static int adSuppressionCount = 0;

    public static boolean isAdSuppressed() {
        return adSuppressionCount > 0;
    }

    public static void setAdSuppressionCount(int adSuppressionCount) {
        DQApplication.adSuppressionCount = adSuppressionCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Analytics analytics = new Analytics(this);
        analytics.setPackageName(getPackageName());
        analytics.init();

        MobileAds.initialize(this);

        BillingManager billingManager = BillingManager.getInstance();
        billingManager.initialize(this);
    }
}
