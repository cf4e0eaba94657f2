/*
 * Runs one of three PIN flows, chosen by the flags read in onCreate. It sets a new PIN when none
 * is stored or the edit extra is true. It opens the main screen after a correct PIN when the login
 * extra is true. Otherwise it checks the PIN and returns RESULT_OK to the caller. The PIN view
 * reports each finished entry to onComplete, which picks the flow and reads or writes the encoded
 * PIN under the "2000005" preference key.
 */
package com.raldetia.diaryq;

import app.util.CryptoUtil;
import app.util.ToastHelper;
import lib.preference.store.PreferenceStore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.anjlab.android.iab.v3.PurchaseData;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PinActivity extends BaseActivity implements PinLockListener {

    public PinLockView pinLockView;
    public TextView pinTitleView;

    public IndicatorDots indicatorDots;

    public Toolbar toolbar;

    public boolean pinNotSet;
    public boolean editMode;
    public boolean loginMode;

    /**
     * Encoded first entry of a new PIN. It stays empty until the first complete entry, and after
     * that it is the value each confirmation entry must match.
     */
    public String firstPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        setupToolbar();

        pinLockView = findViewById(R.id.pin_lock_view);
        pinLockView.setPinLockListener(this);

        indicatorDots = findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(indicatorDots);

        pinTitleView = findViewById(R.id.txt_pin_title);
        // Read only once, so a PIN stored later in this activity does not switch it into verify
        // mode; the activity finishes right after storing anyway.
        pinNotSet = TextUtils.isEmpty(PreferenceStore.getString("2000005"));

        Intent intent = getIntent();
        // Without an intent both mode flags stay false, so a stored PIN is only verified and
        // RESULT_OK is returned.
        if (intent == null) {
            return;
        }

        editMode = intent.getBooleanExtra("edit", false);
        loginMode = intent.getBooleanExtra("login", false);
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    private void onNavigateBack(View view) {
        finish();
    }

    @Override
    public void onComplete(String pin) {
        // In the setup path both entries are encoded first, so the comparison below is between two
        // encoded strings, not raw digits.
        String encodedPin = CryptoUtil.encrypt(pin);

        // A new PIN has to be entered twice before it is stored.
        if (pinNotSet || editMode) {
            if (TextUtils.isEmpty(firstPin)) {
                firstPin = encodedPin;
                // Clears the dots so the same view takes the confirmation entry.
                pinLockView.resetPinLockView();
                pinTitleView.setText(R.string.pin_confirm);

            } else {
                if (firstPin.equals(encodedPin)) {
                    PreferenceStore.putString("2000005", encodedPin);
                    finish();
                } else {
                    // On a mismatch firstPin is kept, so every later entry is again compared
                    // against that first one.
                    ToastHelper.show(this, R.string.toast_pin_error);
                }
            }

        } else {
            // Verification works the other way from setup: it decodes the stored value and
            // compares it with the raw entry.
            String storedPin = CryptoUtil.decrypt(PreferenceStore.getString("2000005"));
            if (pin.equals(storedPin)) {
                // Login mode opens the main screen itself. Otherwise the caller, such as the
                // settings screen waiting on request code 1009, learns of success only through
                // RESULT_OK.
                if (loginMode) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    setResult(RESULT_OK);
                }
                finish();

            } else {
                ToastHelper.show(this, R.string.toast_pin_error);
            }
        }
    }

    @Override
    public void onPinChange(int pinLength, String intermediatePin) {
        // Not used.
    }

    @Override
    public void onEmpty() {
        // Not used.
    }

    @Override
    public void onBillingInitialized() {
        // Not used.
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Not used.
    }

    @Override
    public void onProductPurchased(PurchaseData purchaseData) {
        // Not used.
    }

    @Override
    public void onNativeAdReady(UnifiedNativeAd nativeAd) {
        // Not used.
    }
}
