/*
 * Exercises the login screen end to end: anonymous and Google sign-in, binding the device's
 * ANDROID_ID into the users document, the dialog shown when the account is bound elsewhere, and
 * the PIN screen. Tests set up Firestore and Storage state through result, which waits for each
 * task, then start LoginActivity and follow it to the activity it opens. The device check compares
 * users/{uid}.deviceId with Host.DEVICE_ID. When they differ, productType 0 brings up a
 * three-button dialog, while productType 1 goes straight to MainActivity.
 */
package com.raldetia.diaryq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.CryptoUtil;
import lib.preference.store.PreferenceStore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class LoginTest extends AppTest {

    @Test
    public void startShowsBothButtons() {
        LoginActivity login = start(LoginActivity.class, new Intent());

        // The progress bar starts INVISIBLE rather than GONE, so it still takes up its space in
        // the layout.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_anonymous_login).getVisibility());
    }

    @Test
    public void anonymousSignInBindsThisDeviceAndOpensMain() {
        MainActivity main = signInAnonymously();

        // After anonymous sign-in, users/{uid} holds this device's id.
        DocumentSnapshot user = result(firestore().collection("users").document(uid()).get());
        assertEquals(Host.DEVICE_ID, user.get("deviceId"));
        assertTrue(main.auth.getCurrentUser().isAnonymous());
    }

    @Test
    public void googleSignInBindsThisDeviceAndOpensMain() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_login).performClick();
        answerGoogleSignIn(login, new Intent().putExtra("email", "ann@example.com").putExtra("displayName", "Ann"));
        follow(login, MainActivity.class);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals("ann@example.com", user.getEmail());
        assertFalse(user.isAnonymous());
        assertEquals(Host.DEVICE_ID, result(firestore().collection("users").document(uid()).get()).get("deviceId"));
    }

    @Test
    public void accountWithAnEmptyDeviceIdIsBoundKeepingItsOtherFields() {
        signInAnonymously();
        DocumentReference userDoc = firestore().collection("users").document(uid());
        // An empty deviceId counts as unbound, so a later login writes this device's id. The
        // productType check shows that this write keeps the document's other fields. Firestore
        // returns whole numbers as Long, which is why the expected value is 1L.
        result(userDoc.set(Map.of("deviceId", "", "productType", 1)));
        follow(start(LoginActivity.class, new Intent()), MainActivity.class);

        DocumentSnapshot user = result(userDoc.get());
        assertEquals(Host.DEVICE_ID, user.get("deviceId"));
        assertEquals(1L, user.get("productType"));
    }

    @Test
    public void googleResultWithoutAccountChangesNothing() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_login).performClick();
        // An empty result intent stands for a sign-in with no account: nobody is signed in, no
        // activity starts and the buttons stay visible.
        answerGoogleSignIn(login, new Intent());

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void forceLoginOnAnotherDeviceDeletesTheDiariesAndOpensMain() throws Exception {
        signInAnonymously();
        // Creates one diary and an image stored at users/{uid}/{diaryId}, so the test can check
        // that the forced login removes both.
        DocumentReference diary = result(diaries().add(new HashMap<>()));
        StorageReference image = FirebaseStorage.getInstance().getReference("users/" + uid() + "/" + diary.getId());
        File file = new File(app.getCacheDir(), "picture.jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        result(image.putFile(Uri.fromFile(file)));

        LoginActivity login = loginFromOtherDevice(0);
        // The positive button forces the login on this device: the diaries and their images are
        // deleted and deviceId is rebound to this device.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        follow(login, MainActivity.class);

        assertEquals(0, result(diaries().get()).size());
        assertFalse(image.getMetadata().isSuccessful());
        assertEquals(Host.DEVICE_ID, result(firestore().collection("users").document(uid()).get()).get("deviceId"));
    }

    @Test
    public void cancelOnAnotherDeviceShowsTheButtonsAgain() {
        signInAnonymously();
        LoginActivity login = loginFromOtherDevice(0);
        // The negative button cancels: the buttons come back, nothing starts, and the stored
        // deviceId stays "other-device".
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_anonymous_login).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("other-device", result(firestore().collection("users").document(uid()).get()).get("deviceId"));
    }

    @Test
    public void upgradeOnAnotherDeviceOpensTheSubscription() {
        signInAnonymously();
        LoginActivity login = loginFromOtherDevice(0);
        // The neutral button opens the subscription screen for the same uid.
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);

        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(uid(), intent.getStringExtra("user_id"));
    }

    @Test
    public void paidAccountOnAnotherDeviceOpensMainWithoutDialog() {
        signInAnonymously();
        // With productType 1 the device mismatch shows no dialog at all.
        LoginActivity login = loginFromOtherDevice(1);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        follow(login, MainActivity.class);
    }

    @Test
    public void storedPinIsAskedBeforeMain() {
        // An encrypted "1234" is stored under this key before login, so anonymous sign-in goes to
        // PinActivity instead of MainActivity.
        PreferenceStore.putString("2000005", CryptoUtil.encrypt("1234"));
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_anonymous_login).performClick();
        idle();
        PinActivity pin = follow(login, PinActivity.class);

        // "1243" has two digits swapped, so it is rejected with the error toast and no activity
        // starts.
        enterPin(pin, "1243");
        assertEquals(app.getString(R.string.toast_pin_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pin).getNextStartedActivity());

        // Clears the entered digits before the second attempt.
        pin.pinLockView.resetPinLockView();
        enterPin(pin, "1234");
        follow(pin, MainActivity.class);
    }

    @Test
    public void newPinIsStoredOnlyWhenEnteredTwiceAlike() {
        PinActivity pin = start(PinActivity.class, new Intent());
        // The first entry sets the pin and the second must match it; on a mismatch nothing is
        // stored, so the key still reads "".
        enterPin(pin, "1234");
        enterPin(pin, "4321");

        assertEquals(app.getString(R.string.toast_pin_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceStore.getString("2000005"));

        pin = start(PinActivity.class, new Intent());
        enterPin(pin, "1234");
        // Two matching entries store the pin encrypted under the same key and finish the screen.
        enterPin(pin, "1234");

        assertEquals("1234", CryptoUtil.decrypt(PreferenceStore.getString("2000005")));
        assertTrue(pin.isFinishing());
    }

    /** The signed-in user's account was last bound to another device; the login screen opens. */
    private LoginActivity loginFromOtherDevice(int productType) {
        Map<String, Object> user = new HashMap<>();
        user.put("deviceId", "other-device");
        user.put("productType", productType);
        // set without a merge option replaces the whole users document, so only deviceId and
        // productType remain when the fresh login screen runs its device check.
        result(firestore().collection("users").document(uid()).set(user));
        return start(LoginActivity.class, new Intent());
    }

    private static void clickDialogButton(int which) {
        // The latest dialog must still be showing before a button is clicked, and idle then lets
        // the click's follow-up tasks finish.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        idle();
    }

}
