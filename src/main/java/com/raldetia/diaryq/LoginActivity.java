package com.raldetia.diaryq;

import a.g.b.b.l.l;
import a.g.e.p.m;
import a.g.e.x.g_2;
import a.g.e.x.o;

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
import com.raldetia.diaryq.widgets.DQTextView;

import g.a.a_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in screen. A user account is tied to one device id; other devices must force a login, and
 * that removes the account's diaries on the server.
 */
public class LoginActivity extends BaseActivity {

    public FirebaseAuth auth;

    /**
     * Set while the "already logged in" dialog is open, so onResume shows the buttons and does not
     * check the login again.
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

    @Override
    public void onBillingInitialized() {
        // do nothing
    }

    @Override
    public void onSubscriptionChecked() {
        // do nothing
    }

    @Override
    public void onProductPurchased(PurchaseData purchaseData) {
        // do nothing
    }

    @Override
    public void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // do nothing
    }

    /**
     * The login state is checked on every resume, so a user who is already signed in moves
     * straight on.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkLoginState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9001 is the request code for the Google sign-in result; a null account is ignored in
        // firebaseAuthWithGoogle.
        if (requestCode == 9001) {
            GoogleSignInAccount account = signInClient.getSignInAccount(data);
            firebaseAuthWithGoogle(account);
        }
    }

    public final void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        if (acct == null) {
            return;
        }

        showProgress();

        AuthCredential credential = m.a(acct.b1(), null);
        auth
                .j(credential)
                .c(this, task -> onGoogleSignInResult(task));
    }

    public final void startAnonymousLogin() {
        showProgress();

        auth
                .i()
                .c(this, task -> onAnonymousSignInResult(task));
    }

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

    public final void registerDevice() {
        g_2 functions = g_2.f();
        l data = functions
                .e("register")
                .a();

        data.d(task -> onRegisterResult(task));
    }

    /**
     * Runs after every successful sign-in as well. It reads the user's document to decide between
     * saving the device id, registering the device, or asking to force the login.
     */
    public final void checkLoginState() {
        if (forceLoginPending) {
            showLoginButtons();
            return;
        }

        showProgress();

        FirebaseUser user = auth.e();
        if (user == null) {
            showLoginButtons();
            return;
        }

        DocumentReference userDoc = firestore
                .collection("users")
                .document(user.c1());

        userDoc
                .get()
                .d(task -> onLoginStateResult(userDoc, user, task));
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

    public final void goToNextScreen() {
        Intent intent;

        // A stored PIN sends the user to the PIN screen before the main screen.
        String pinCode = a.i.a.a_2.e("2000005");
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
     * With forced false, the device id is written straight to the user document. With forced true,
     * it goes to the deleteDiaries function, whose reply must be a map holding isSuccessful as
     * true.
     */
    public final void writeDeviceId(DocumentReference userDoc, String deviceId, boolean forced) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);

        if (!forced) {
            // set() replaces the whole user document with this map, not only the deviceId field.
            userDoc
                    .set(map)
                    .h(aVoid -> onDeviceIdSaved(aVoid))
                    .f(e -> a_2.d(e, "addDeviceId() > failed"));
        } else {
            // Forced login: the server deletes the diaries bound to the other device
            g_2 functions = g_2.f();
            l callable = functions
                    .e("deleteDiaries")
                    .b(map);

            // Pulls the result map out of the callable reply; a missing reply or missing data
            // gives null, and onDeleteDiariesResult treats that as a failure.
            l result = callable.j(task -> {
                if (task.o() == null) {
                    return null;
                }

                Object resultsObj = ((o) task.o()).a();
                if (resultsObj == null) {
                    return null;
                }

                return (Map) resultsObj;
            });

            result.d(task -> onDeleteDiariesResult(task));
        }
    }

    private void onUpgradeSelected(FirebaseUser user, DialogInterface d, int which) {
        openSubscription(user.c1());
    }

    private void onForceLoginCancelled(DialogInterface d, int which) {
        showLoginButtons();
    }

    private void onForceLoginConfirmed(DocumentReference userDoc, String deviceId, DialogInterface d, int which) {
        writeDeviceId(userDoc, deviceId, true);
    }

    /**
     * Every dialog button dismisses it, so the pending flag is always cleared here.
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

    private void onAnonymousSignInResult(l task) {
        if (!task.s()) {
            showLoginButtons();
            a_2.d(task.n(), "signInAnonymously() > failed");
            return;
        }

        a_2.a("signInAnonymously() > succeed");
        checkLoginState();
    }

    private void onGoogleSignInResult(l task) {
        if (!task.s()) {
            a_2.d(task.n(), "signInWithGoogle() > failed");
            showLoginButtons();
            return;
        }

        a_2.a("signInWithGoogle() > succeed");
        checkLoginState();
    }

    private void onLoginStateResult(DocumentReference userDoc, FirebaseUser user, l task) {
        if (!task.s() || task.o() == null) {
            a_2.d(task.n(), "login() > failed");
            showLoginButtons();
            return;
        }

        // An empty or missing stored device id means the account has no bound device yet, so this
        // device claims it.
        String deviceId = DeviceUtils.getDeviceId(this);
        DocumentSnapshot snapshot = (DocumentSnapshot) task.o();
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

        // A productType above zero skips the device check, so the account can be used on more than
        // one device.
        Object productTypeVal = snapshot.get("productType");
        if ((productTypeVal != null) && ((long) productTypeVal > 0)) {
            registerDevice();
            return;
        }

        // Set before the finishing check, so onResume still holds back the automatic check even if
        // no dialog is shown.
        forceLoginPending = true;

        if (isFinishing()) {
            return;
        }

        // The dialog cannot be cancelled, so the user must pick force login, cancel or upgrade.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
        a_2.a("addDeviceId() > succeed");
        registerDevice();
    }

    private void onDeleteDiariesResult(l task) {
        if (!task.s()) {
            a_2.d(task.n(), "deleteDiaries() > failed : Task is not successful");
            showLoginButtons();
            return;
        }

        Map result = (Map) task.o();
        if ((result == null) || !result.containsKey("isSuccessful")) {
            a_2.d(task.n(), "deleteDiaries() > failed : Result does NOT contains isSuccessful");
            showLoginButtons();
            return;
        }

        Boolean isSuccessful = (Boolean) result.get("isSuccessful");
        if ((isSuccessful == null) || !isSuccessful) {
            a_2.d(task.n(), "deleteDiaries() > failed : isSuccessful is null or false");
            showLoginButtons();
            return;
        }

        a_2.a("deleteDiaries() > succeed");
        registerDevice();
    }

    /**
     * The next screen opens whether registration succeeded or failed; the product type is stored
     * only when the reply holds it as an Integer.
     */
    private void onRegisterResult(l task) {
        if (!task.s()) {
            a_2.d(task.n(), "register() > failed");
        } else {
            a_2.a("register() > succeed");

            o result = (o) task.o();
            if (result != null) {
                Map<String, Object> resultsMap = (HashMap<String, Object>) result.a();
                if (resultsMap != null) {
                    if (resultsMap.containsKey("productType")) {
                        Object productTypeVal = resultsMap.get("productType");
                        if (productTypeVal instanceof Integer) {
                            DQApplication.setProductType((int) productTypeVal);
                        }
                    }
                }
            }
        }

        goToNextScreen();
    }
}
