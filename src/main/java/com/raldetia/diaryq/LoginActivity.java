/*
 * Signs the user in with Google or anonymously through Firebase Auth, then enforces a one-device
 * rule before moving on. Each onResume calls checkLoginState. For a signed-in user, it reads
 * users/{uid} from Firestore and compares the stored deviceId with this device's id. A missing id
 * is written, and a matching id or a paid productType passes. A mismatch raises a dialog offering
 * force login, cancel or upgrade. Every passing path ends in registerDevice, whose reply sets ad
 * suppression before goToNextScreen opens the PIN screen or the main screen.
 */
package com.raldetia.diaryq;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import lib.preference.store.PreferenceStore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.anjlab.android.iab.v3.PurchaseData;
import com.diaryapp.common.util.DeviceUtils;
import com.diaryapp.common.util.GoogleSignInHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.raldetia.diaryq.widgets.DQTextView;

import common.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    public FirebaseAuth auth;

    /**
     * True from the moment the conflict dialog is raised until it is dismissed. While it is set,
     * checkLoginState only shows the buttons.
     */
    public boolean forceLoginPending;

    public FirebaseFirestore firestore;

    public Button loginButton;
    public Button anonymousLoginButton;

    public DQTextView anonymousLoginText;

    public View progressBar;

    public GoogleSignInHelper signInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        firestore = FirebaseFirestore.getInstance();
        auth = FirebaseAuth.getInstance();
        signInClient = new GoogleSignInHelper(this);

        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(v -> onLoginClicked(v));

        anonymousLoginButton = findViewById(R.id.btn_anonymous_login);
        anonymousLoginButton.setOnClickListener(v -> onAnonymousLoginClicked(v));

        anonymousLoginText = findViewById(R.id.txt_anonymous_login);

        progressBar = findViewById(R.id.progress_bar);
    }

    /**
     * Billing and ad callbacks have no role on this screen.
     */
    @Override
    public void onBillingInitialized() {
        // do nothing
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // do nothing
    }

    @Override
    public void onProductPurchased(PurchaseData purchaseData) {
        // do nothing
    }

    @Override
    public void onNativeAdReady(UnifiedNativeAd nativeAd) {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show and again on return from the sign-in and subscription screens, so an
        // already signed-in user goes straight to the device check.
        checkLoginState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the helper yields no account, firebaseAuthWithGoogle returns without changing the
        // screen.
        if (requestCode == GoogleSignInHelper.RC_SIGN_IN) {
            GoogleSignInAccount account = signInClient.getSignInAccount(data);
            firebaseAuthWithGoogle(account);
        }
    }

    public final void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        if (acct == null) {
            return;
        }

        showProgress();

        // Only the ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth
                .signInWithCredential(credential)
                .addOnCompleteListener(this, task -> onGoogleSignInResult(task));
    }

    public final void startAnonymousLogin() {
        showProgress();

        auth
                .signInAnonymously()
                .addOnCompleteListener(this, task -> onAnonymousSignInResult(task));
    }

    /**
     * Hides and disables every login control while an auth or lookup request runs, so a second tap
     * cannot start a parallel sign-in. showLoginButtons is its exact inverse, and each view is
     * null-checked.
     */
    public final void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (loginButton != null) {
            loginButton.setEnabled(false);
            loginButton.setVisibility(View.INVISIBLE);
        }

        if (anonymousLoginButton != null) {
            anonymousLoginButton.setEnabled(false);
            anonymousLoginButton.setVisibility(View.INVISIBLE);
        }

        if (anonymousLoginText != null) {
            anonymousLoginText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Calls the register HTTPS function with no payload. onRegisterResult then moves to the next
     * screen whether or not the call succeeds.
     */
    public final void registerDevice() {
        FirebaseFunctions functions = FirebaseFunctions.getInstance();
        Task data = functions
                .getHttpsCallable("register")
                .call();

        data.addOnCompleteListener(task -> onRegisterResult(task));
    }

    public final void checkLoginState() {
        if (forceLoginPending) {
            showLoginButtons();
            return;
        }

        showProgress();

        // With no signed-in user there is nothing to check, so the buttons come back.
        FirebaseUser user = auth.getCurrentUser();
        if (user == null) {
            showLoginButtons();
            return;
        }

        DocumentReference userDoc = firestore
                .collection("users")
                .document(user.getUid());

        userDoc
                .get()
                .addOnCompleteListener(task -> onLoginStateResult(userDoc, user, task));
    }

    public final void showLoginButtons() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        if (loginButton != null) {
            loginButton.setEnabled(true);
            loginButton.setVisibility(View.VISIBLE);
        }

        if (anonymousLoginButton != null) {
            anonymousLoginButton.setEnabled(true);
            anonymousLoginButton.setVisibility(View.VISIBLE);
        }

        if (anonymousLoginText != null) {
            anonymousLoginText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-empty stored PIN routes through PinActivity with the login flag set; otherwise
     * MainActivity opens directly. This activity finishes either way, so back does not return to
     * login.
     */
    public final void goToNextScreen() {
        Intent intent;

        String pinCode = PreferenceStore.getString("2000005");
        if (!TextUtils.isEmpty(pinCode)) {
            intent = new Intent(this, PinActivity.class);
            intent.putExtra("login", true);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        startActivity(intent);
        finish();
    }

    public final void openSubscription(String userId) {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    public final void saveDeviceId(DocumentReference userDoc, String deviceId) {
        writeDeviceId(userDoc, deviceId, false);
    }

    /**
     * With forced false, only deviceId is merged into the user document and registration follows.
     * With forced true, deleteDiaries is called with the same map, and registration happens only
     * if the server reports isSuccessful true.
     */
    public final void writeDeviceId(DocumentReference userDoc, String deviceId, boolean forced) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);

        if (!forced) {
            // Merged, so the user document keeps its other fields, such as productType.
            userDoc
                    .set(map, SetOptions.merge())
                    .addOnSuccessListener(aVoid -> onDeviceIdSaved(aVoid))
                    .addOnFailureListener(e -> Logger.error(e, "addDeviceId() > failed"));
        } else {
            // Forced login: the server deletes the diaries bound to the other device
            FirebaseFunctions functions = FirebaseFunctions.getInstance();
            Task callable = functions
                    .getHttpsCallable("deleteDiaries")
                    .call(map);

            // Unwraps the callable result to its data. If the call failed, getResult throws, the
            // continuation fails too, and onDeleteDiariesResult treats it as a failed task.
            Task result = callable.continueWith(task -> {
                if (task.getResult() == null) {
                    return null;
                }

                Object resultsObj = ((HttpsCallableResult) task.getResult()).getData();
                if (resultsObj == null) {
                    return null;
                }

                return resultsObj;
            });

            result.addOnCompleteListener(task -> onDeleteDiariesResult(task));
        }
    }

    private void onUpgradeSelected(FirebaseUser user, DialogInterface d, int which) {
        openSubscription(user.getUid());
    }

    private void onForceLoginCancelled(DialogInterface d, int which) {
        showLoginButtons();
    }

    private void onForceLoginConfirmed(DocumentReference userDoc, String deviceId, DialogInterface d, int which) {
        writeDeviceId(userDoc, deviceId, true);
    }

    /**
     * AlertDialog buttons dismiss the dialog, so every choice clears the flag and the next
     * onResume runs the full check again.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        forceLoginPending = false;
    }

    private void onLoginClicked(View view) {
        signInClient.signIn();
    }

    private void onAnonymousLoginClicked(View view) {
        startAnonymousLogin();
    }

    private void onAnonymousSignInResult(Task task) {
        if (!task.isSuccessful()) {
            showLoginButtons();
            Logger.error(task.getException(), "signInAnonymously() > failed");
            return;
        }

        Logger.info("signInAnonymously() > succeed");
        checkLoginState();
    }

    private void onGoogleSignInResult(Task task) {
        if (!task.isSuccessful()) {
            Logger.error(task.getException(), "signInWithGoogle() > failed");
            showLoginButtons();
            return;
        }

        Logger.info("signInWithGoogle() > succeed");
        checkLoginState();
    }

    /**
     * Decision chain: a failed read restores the buttons. A missing or empty stored deviceId is
     * written for this device, and a match registers directly. A mismatch registers only for a
     * paid account; otherwise it asks the user.
     */
    private void onLoginStateResult(DocumentReference userDoc, FirebaseUser user, Task task) {
        if (!task.isSuccessful() || task.getResult() == null) {
            Logger.error(task.getException(), "login() > failed");
            showLoginButtons();
            return;
        }

        String deviceId = DeviceUtils.getDeviceId(this);
        DocumentSnapshot snapshot = (DocumentSnapshot) task.getResult();
        if (snapshot == null) {
            saveDeviceId(userDoc, deviceId);
            return;
        }

        Object deviceIdVal = snapshot.get("deviceId");
        if (deviceIdVal == null) {
            saveDeviceId(userDoc, deviceId);
            return;
        }

        String savedDeviceId = (String) deviceIdVal;
        if (TextUtils.isEmpty(savedDeviceId)) {
            saveDeviceId(userDoc, deviceId);
            return;
        }

        if (deviceId.equals(savedDeviceId)) {
            registerDevice();
            return;
        }

        Object productTypeVal = snapshot.get("productType");
        // Firestore returns whole numbers as Long, hence the long cast. For example, productType 1
        // skips the dialog, while 0 or a missing field falls through to it.
        if ((productTypeVal != null) && ((long) productTypeVal > 0)) {
            registerDevice();
            return;
        }

        // Set before the finishing check, so onResume does not restart the lookup underneath the
        // dialog.
        forceLoginPending = true;

        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must pick force login, cancel or upgrade. Upgrade opens the
        // subscription screen for this user's id.
        builder
                .setMessage(R.string.dialog_already_logged_in)
                .setPositiveButton(R.string.force_login, (d, which) -> onForceLoginConfirmed(userDoc, deviceId, d, which))
                .setNegativeButton(R.string.cancel, (d, which) -> onForceLoginCancelled(d, which))
                .setNeutralButton(R.string.upgrade, (d, which) -> onUpgradeSelected(user, d, which))
                .setOnDismissListener(d -> onDialogDismissed(d))
                .setCancelable(false)
                .show();
    }

    private void onDeviceIdSaved(Void aVoid) {
        Logger.info("addDeviceId() > succeed");
        registerDevice();
    }

    private void onDeleteDiariesResult(Task task) {
        if (!task.isSuccessful()) {
            Logger.error(task.getException(), "deleteDiaries() > failed : Task is not successful");
            showLoginButtons();
            return;
        }

        // deleteDiaries must reply with a map whose isSuccessful entry is true. Any other reply
        // restores the buttons without registering.
        Map result = (Map) task.getResult();
        if ((result == null) || !result.containsKey("isSuccessful")) {
            Logger.error(task.getException(), "deleteDiaries() > failed : Result does NOT contains isSuccessful");
            showLoginButtons();
            return;
        }

        Boolean isSuccessful = (Boolean) result.get("isSuccessful");
        if ((isSuccessful == null) || !isSuccessful) {
            Logger.error(task.getException(), "deleteDiaries() > failed : isSuccessful is null or false");
            showLoginButtons();
            return;
        }

        Logger.info("deleteDiaries() > succeed");
        registerDevice();
    }

    private void onRegisterResult(Task task) {
        if (!task.isSuccessful()) {
            Logger.error(task.getException(), "register() > failed");
        } else {
            Logger.info("register() > succeed");

            HttpsCallableResult result = (HttpsCallableResult) task.getResult();
            if (result != null) {
                // productType is applied only when it arrives as an Integer; any other type leaves
                // the ad suppression count as it was.
                Map<String, Object> resultsMap = (HashMap<String, Object>) result.getData();
                if (resultsMap != null) {
                    if (resultsMap.containsKey("productType")) {
                        Object productTypeVal = resultsMap.get("productType");
                        if (productTypeVal instanceof Integer) {
                            DQApplication.setAdSuppressionCount((int) productTypeVal);
                        }
                    }
                }
            }
        }

        // Reached after both success and failure of register, so a failed call still lets the user
        // through.
        goToNextScreen();
    }
}
