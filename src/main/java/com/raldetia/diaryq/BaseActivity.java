/*
 * Shared base for the app's activities that ties together billing, native ads and the rating
 * prompt. onCreate fetches the BillingManager instance, loadBilling registers a listener that
 * forwards billing events to abstract methods, and onDestroy removes that listener and destroys
 * any held ads. The two ad loaders only run once Play services is available, billing is
 * initialized and DQApplication reports no ad suppression. Each loaded ad replaces and destroys
 * the one held in its slot before onNativeAdReady is called, and populateNativeAdView then binds
 * such an ad into a layout with the expected view ids.
 */
package com.raldetia.diaryq;

import app.util.BillingManager;
import common.logging.Logger;
import hotchemi.android.rate.AppRate;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.PurchaseData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public abstract class BaseActivity extends AppCompatActivity {

    public UnifiedNativeAd nativeAd;
    public UnifiedNativeAd mediumNativeAd;

    public AlertDialog dialog;

    /**
     * Returns false for null and for an Activity that is destroyed or already finishing, so
     * callbacks that arrive after the user left a screen can skip touching its views.
     */
    public static boolean isActivityAlive(final Context context) {
        if (context == null) {
            return false;
        }

        // A Context that is not an Activity is always considered alive
        if (!(context instanceof Activity)) {
            return true;
        }

        final Activity activity = (Activity) context;
        final boolean isDestroyed = activity.isDestroyed() || activity.isFinishing();
        return !isDestroyed;
    }

    /**
     * True while the device has a connected network.
     */
    public static boolean isNetworkAvailable(final Context context) {
        // When no network is active, getActiveNetworkInfo returns null and the result is false.
        final ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Set in onCreate from BillingManager.getInstance(). Every use except onDestroy dereferences
     * it without a null check, so those calls rely on onCreate having run first.
     */
    @Nullable
    public BillingManager billingProcessor;

    /**
     * Forwards each billing event to the matching abstract method. It is registered by loadBilling
     * and removed in onDestroy, so subclasses only receive events between those two calls.
     */
    public BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {
        @Override
        public void onBillingInitialized() {
            BaseActivity.this.onBillingInitialized();
        }

        @Override
        public void onProductPurchased(final PurchaseData data) {
            BaseActivity.this.onProductPurchased(data);
        }

        @Override
        public void onPurchaseHistoryRestored() {
            BaseActivity.this.onPurchaseHistoryRestored();
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            @Nullable final Intent data) {
        // Billing sees each result first, and only results it reports as unhandled reach the
        // framework's default handling.
        if (billingProcessor.isUnhandledActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        billingProcessor = BillingManager.getInstance();
    }

    @Override
    public void onDestroy() {
        // Both ad slots are destroyed to release their resources, and the billing listener is
        // removed so the manager no longer calls back into this activity.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (mediumNativeAd != null) {
            mediumNativeAd.destroy();
        }

        if (billingProcessor != null) {
            billingProcessor.removeListener(billingListener);
        }

        super.onDestroy();
    }

    public abstract void onBillingInitialized();

    public abstract void onPurchaseHistoryRestored();

    public abstract void onProductPurchased(PurchaseData data);

    /**
     * Called for every newly loaded ad from either slot. An implementation tells the two apart by
     * comparing against nativeAd and mediumNativeAd, which already hold the new ad when this runs.
     */
    public abstract void onNativeAdReady(UnifiedNativeAd nativeAd);

    /**
     * The previously held small ad is destroyed before the new one is stored, so repeated
     * loadNativeAd calls keep at most one live ad in this slot.
     */
    private void replaceNativeAd(final UnifiedNativeAd nativeAd) {
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }

        this.nativeAd = nativeAd;
        onNativeAdReady(nativeAd);
    }

    /**
     * Same replacement as replaceNativeAd, but for the mediumNativeAd slot.
     */
    private void replaceMediumNativeAd(final UnifiedNativeAd nativeAd) {
        if (this.mediumNativeAd != null) {
            this.mediumNativeAd.destroy();
        }

        this.mediumNativeAd = nativeAd;
        onNativeAdReady(nativeAd);
    }

    public void hideKeyboard() {
        final View currentFocusedView = getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from, so it only
        // logs.
        if (currentFocusedView == null) {
            Logger.debug("hideKeyboard() > currentFocusedView is null");
            return;
        }

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sets the rating prompt to 1 install day, 2 launches and a 1-day remind interval, with a
     * later button. monitor() runs before the conditions are checked.
     */
    public void configureLibrary() {
        final AppRate appRate = AppRate.with(this);
        appRate.setInstallDays(1);
        appRate.setLaunchTimes(2);
        appRate.setRemindInterval(1);
        appRate.setShowLaterButton(true);
        appRate.setDebug(false);
        appRate.monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Must follow onCreate, since it dereferences billingProcessor. Until it runs, the abstract
     * billing callbacks are never invoked.
     */
    public void loadBilling() {
        billingProcessor.addListener(billingListener);
    }

    /**
     * Returns without loading when Play services is missing, billing isn't initialized yet, or ads
     * are suppressed app-wide. A caller that calls too early gets no ad and no callback. Video
     * starts muted, the loaded ad goes through replaceNativeAd, and failures are only logged with
     * their error code.
     */
    public void loadNativeAd(@StringRes final int adUnitID) {
        if (!isPlayServicesAvailable()) {
            return;
        }

        if (!billingProcessor.isInitialized()) {
            return;
        }

        if (DQApplication.isAdSuppressed()) {
            return;
        }

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(adUnitID));
        builder.forUnifiedNativeAd(this::replaceNativeAd)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.warn("[AdMob Mediation] Native onAdFailedToLoad " + errorCode);
                    }

                    @Override
                    public void onAdImpression() {
                        Logger.info("[AdMob Mediation] Native onAdImpression");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Logger.info("[AdMob Mediation] Native onAdLeftApplication");
                    }

                    @Override
                    public void onAdLoaded() {
                        Logger.info("[AdMob Mediation] Native onAdLoaded");
                    }
                })
                .withNativeAdOptions(adOptions)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Same gates and options as loadNativeAd, but for the mediumNativeAd slot. It also differs in
     * that leaving the app through this ad dismisses the dialog field when it is showing.
     */
    public void loadMediumNativeAd(@StringRes final int adUnitID) {
        if (!isPlayServicesAvailable()) {
            return;
        }

        if (!billingProcessor.isInitialized()) {
            return;
        }

        if (DQApplication.isAdSuppressed()) {
            return;
        }

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(adUnitID));
        builder.forUnifiedNativeAd(this::replaceMediumNativeAd)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.warn("[AdMob Mediation] Native Medium onAdFailedToLoad " + errorCode);
                    }

                    @Override
                    public void onAdImpression() {
                        Logger.info("[AdMob Mediation] Native Medium onAdImpression");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Logger.info("[AdMob Mediation] Native Medium onAdLeftApplication");
                        if (dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        Logger.info("[AdMob Mediation] Native Medium onAdLoaded");
                    }
                })
                .withNativeAdOptions(adOptions)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public final boolean isPlayServicesAvailable() {
        final int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // Any status other than SUCCESS counts as unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Expects a layout with the ids ad_media, ad_icon, ad_stars, ad_headline, ad_body and
     * ad_call_to_action. The views are registered with adView first, then filled in, and
     * setNativeAd comes last.
     */
    public void populateNativeAdView(final UnifiedNativeAd nativeAd, final UnifiedNativeAdView adView) {
        if (nativeAd == null || adView == null) {
            return;
        }

        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        final MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        // The headline and media content are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // Missing body or call-to-action text uses INVISIBLE, which keeps its space in the
            // layout, while a missing icon or rating below uses GONE.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon and rating views may be absent from the layout, and an absent one is skipped.
        if (adView.getIconView() != null) {
            final NativeAd.Image icon = nativeAd.getIcon();

            if (icon == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                float rating = nativeAd.getStarRating().floatValue();
                // A rating of zero or below is hidden like a missing one. For example, 0.0 hides
                // the bar, while 4.5 is set on the RatingBar and shown.
                if (rating <= 0) {
                    adView.getStarRatingView().setVisibility(View.GONE);
                } else {
                    ((RatingBar) adView.getStarRatingView()).setRating(rating);
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
            }
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }
}
