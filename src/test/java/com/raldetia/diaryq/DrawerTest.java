/*
 * Drives the main screen's navigation drawer under Robolectric after a real pass through the login
 * screen, and checks what the header and menu show for Google and anonymous users and what each
 * item starts. Each test reaches MainActivity first and then taps items with select, which fires
 * the menu action and then calls idle so posted work finishes before any assertion. Header text is
 * read from the drawer's first header view, and item visibility is read from the drawer's menu.
 */
package com.raldetia.diaryq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppTest {

    @Test
    public void headerShowsTheGoogleUser() {
        MainActivity main = signInWithGoogle();

        assertEquals("Ann Lee", header(main, R.id.txt_user_name));
        assertEquals("ann@example.com", header(main, R.id.txt_user_email));
    }

    @Test
    public void headerShowsTheAppForAnAnonymousFreeUser() {
        MainActivity main = signInAnonymously();

        assertEquals(main.getString(R.string.app_name), header(main, R.id.txt_user_name));
        assertEquals(main.getString(R.string.diary_content), header(main, R.id.txt_user_email));
        // An anonymous free user gets no VIP badge in the header, but the subscription item stays
        // in the menu.
        assertEquals(View.GONE, main.navigationView.getHeaderView(0).findViewById(R.id.iv_vip).getVisibility());
        assertTrue(visible(main, R.id.nav_vip));
    }

    @Test
    public void loginItemLinksGoogleToTheAnonymousUser() {
        MainActivity main = signInAnonymously();
        // The uid is captured before linking so the test can show that the Google account was
        // attached to the same Firebase user, not swapped for a new one.
        String uid = uid();

        select(main, R.id.nav_login);
        answerGoogleSignIn(main, ann());

        assertEquals(uid, uid());
        assertFalse(main.auth.getCurrentUser().isAnonymous());
        assertFalse(visible(main, R.id.nav_login));
        assertTrue(visible(main, R.id.nav_logout));
        assertEquals("Ann Lee", header(main, R.id.txt_user_name));
    }

    @Test
    public void linkingAnAccountOfAnotherUserShowsTheCollisionToast() {
        // Another user already holds the Google account.
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Signs in with a Google credential for the same email and then signs out, so the account
        // already belongs to a different user when the anonymous user tries to link it.
        result(auth.signInWithCredential(GoogleAuthProvider.getCredential("{\"email\":\"ann@example.com\"}", null)));
        auth.signOut();
        MainActivity main = signInAnonymously();

        select(main, R.id.nav_login);
        answerGoogleSignIn(main, ann());

        assertEquals(main.getString(R.string.toast_email_collision), ShadowToast.getTextOfLatestToast());
        // After the failed link the anonymous user is still current and the login item is still
        // offered.
        assertTrue(main.auth.getCurrentUser().isAnonymous());
        assertTrue(visible(main, R.id.nav_login));
    }

    @Test
    public void logoutSignsOutAndOpensLogin() {
        MainActivity main = signInWithGoogle();

        select(main, R.id.nav_logout);
        // Logout first asks for confirmation, and only the positive button signs out; idle lets
        // the sign-out and the activity start complete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsAndVipItemsOpenTheirScreens() {
        MainActivity main = signInAnonymously();

        select(main, R.id.nav_settings);
        // Each intent is taken right after its own tap, because getNextStartedActivity removes
        // intents from the queue in the order they were started.
        Intent settings = shadowOf(main).getNextStartedActivity();
        select(main, R.id.nav_vip);
        Intent vip = shadowOf(main).getNextStartedActivity();

        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Both screens receive the current user's uid under the "user_id" extra.
        assertEquals(uid(), settings.getStringExtra("user_id"));
        assertEquals(SubscriptionActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(uid(), vip.getStringExtra("user_id"));
    }

    /**
     * Taps the Google button, feeds a faked sign-in result and returns the MainActivity that the
     * login screen went on to start.
     */
    private MainActivity signInWithGoogle() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_login).performClick();
        answerGoogleSignIn(login, ann());
        return follow(login, MainActivity.class);
    }

    /**
     * These extras carry the email and display name that the drawer header is expected to show.
     */
    private static Intent ann() {
        return new Intent().putExtra("email", "ann@example.com").putExtra("displayName", "Ann Lee");
    }

    /** Taps a drawer item. */
    static void select(MainActivity main, int itemId) {
        // performIdentifierAction with flags 0 runs the item's handler as a tap would, and idle
        // then runs whatever that handler posted.
        main.navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static boolean visible(MainActivity main, int itemId) {
        return main.navigationView.getMenu().findItem(itemId).isVisible();
    }

    private static String header(MainActivity main, int viewId) {
        // The name and email text views are looked up inside header view 0.
        TextView view = main.navigationView.getHeaderView(0).findViewById(viewId);
        return view.getText().toString();
    }
}
