/*
 * Shows the signed-in user's diaries, read from Firestore under users/{uid}/diaries with the
 * newest first, in a list that can carry a native ad row at position 1. onResume reloads the
 * static diaries list, which the static adapter reads. adjustPositionForAd maps adapter positions
 * back to list indices around the ad row, for binding, opening the pager and deleting. A drawer
 * holds settings, the subscription screen, Google login (linking the current account) and logout.
 * Billing callbacks switch the VIP views and reload ads, and a medium native ad dialog appears on
 * some resumes.
 */
package com.raldetia.diaryq;

import app.util.AppCodes;
import app.util.DateUtil;
import app.util.ToastHelper;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.GoogleAuthProvider;
import lib.preference.store.PreferenceStore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.PurchaseData;
import com.diaryapp.common.util.GoogleSignInHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.raldetia.diaryq.model.Diary;
import com.raldetia.diaryq.model.GlideApp;

import common.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the navigation listener so drawer taps arrive in onNavigationItemSelected. Its fields
 * are public because the static nested adapter reads them through its activity reference.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    public DrawerLayout drawerLayout;
    public RecyclerView recyclerView;
    public DiaryAdapter adapter;
    public View progressBar;
    public FloatingActionButton fab;
    public NavigationView navigationView;
    /**
     * True from onCreate or onResume until onPause. While false, updateAdVisibility returns at
     * once, so billing callbacks that arrive while paused change no views.
     */
    public boolean resumed;
    public Toolbar toolbar;

    public FirebaseAuth auth;
    /**
     * Set from the current user's uid in onResume and null before then. It is passed as the
     * "user_id" extra to every screen opened here, and it builds the Firestore and image paths.
     */
    public String userId;
    /**
     * Added in onResume and removed in onPause, so only one registration is ever active. Each auth
     * change refreshes the drawer header.
     */
    public FirebaseAuth.AuthStateListener authListener;

    public FirebaseFirestore firestore;

    public TextView upgradeVipText;
    public View noDiaryView;

    /**
     * Static, so the static adapter can read it and it outlives any one activity instance.
     * onDiariesLoaded refills it in place, and openDiaryPager passes it whole to the pager.
     */
    public static List<Diary> diaries = new ArrayList<>();

    public GoogleSignInHelper signInClient;
    /**
     * Set by openDiaryPager and cleared by the next onResume once that resume has used it.
     */
    public boolean showAdOnResume;

    /**
     * Runs when the Google sign-out finishes. Only a successful sign-out also signs out of
     * Firebase and opens LoginActivity. finish() removes this screen, so Back cannot return to a
     * signed-out diary list. On failure the user stays signed in and the error is only logged.
     */
    private void confirmLogout(Task task) {
        if (task.isSuccessful()) {
            Logger.info("logout() > succeed");
            auth.signOut();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Exception exception = task.getException();
            Logger.error(exception, "logout() > failed");
        }
    }

    /**
     * Builds the same options used for sign-in, with an ID token for default_web_client_id and the
     * email, to get a matching client. The Firebase sign-out waits until that client's sign-out
     * completes.
     */
    private void onLogoutClicked(DialogInterface dialog, int which) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        GoogleSignIn.getClient(this, options).signOut().addOnCompleteListener(this::confirmLogout);
    }

    /**
     * Links the Google credential to the current Firebase user rather than signing in a new one,
     * so the uid, and with it the users/{uid}/diaries path, stays the same. A null account or no
     * current user returns before the progress bar is shown. hideProgress runs on every
     * completion, whether it succeeds or fails.
     */
    public final void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        if (account == null) {
            return;
        }

        FirebaseUser user = auth.getCurrentUser();

        if (user == null) {
            return;
        }

        showProgress();

        // Only the ID token is supplied; the access token argument is null.
        user.linkWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                .addOnCompleteListener(MainActivity.this, task -> {
                    hideProgress();

                    if (task.isSuccessful()) {
                        Logger.info("linkWithCredential() > succeed");
                        if (task.getResult() != null) {
                            // The linked user is no longer anonymous, so the menu swaps the login
                            // item for the logout item.
                            updateMenuForUser(task.getResult().getUser());
                        }
                    } else {
                        Exception exception = task.getException();

                        // A user collision gets a collision toast. In every failure case the
                        // Google sign-in is signed out, so the next attempt starts fresh.
                        if (exception instanceof FirebaseAuthUserCollisionException) {
                            ToastHelper.show(MainActivity.this, R.string.toast_email_collision);
                        }

                        Logger.error(exception, "linkWithCredential() > failed");

                        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken(getString(R.string.default_web_client_id))
                                .requestEmail()
                                .build();

                        GoogleSignIn.getClient(MainActivity.this, options).signOut().addOnCompleteListener(signOutTask -> {
                            if (signOutTask.isSuccessful()) {
                                Logger.info("logout() > succeed");
                            } else {
                                Logger.error(signOutTask.getException(), "logout() > failed");
                            }
                        });
                    }
                });
    }

    /**
     * Must run before setupProgressBar, because showProgress disables this button only when the
     * field is already set.
     */
    public final void setupFab() {
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this::openNewDiary);
    }

    /**
     * Returns quietly when the layout has no drawer. syncState matches the toggle's indicator to
     * the drawer's current open or closed state.
     */
    public final void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);

        if (drawerLayout == null) {
            return;
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer, R.string.navigation_drawer);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    private void onUpgradeClicked(View view) {
        openSubscription();
    }

    /**
     * The title is blanked, and the navigation button opens the drawer through
     * onNavigationClicked.
     */
    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);

        if (toolbar == null) {
            return;
        }

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
    }

    /**
     * Uses drawerLayout without a null check, unlike the setup methods.
     */
    private void onNavigationClicked(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * No "edit" or "diary" extra is sent, unlike the edit path in onItemMenuClicked.
     */
    private void openNewDiary(View view) {
        Intent intent = new Intent(this, DiaryActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    public final void setupNavigation() {
        navigationView = findViewById(R.id.nav_view);

        if (navigationView == null) {
            return;
        }

        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Any missing view or menu item makes this a no-op.
     */
    public final void setVipMenuVisible(boolean visible) {
        if (navigationView == null) {
            return;
        }

        MenuItem itemVip = navigationView.getMenu().findItem(R.id.nav_vip);

        if (itemVip == null) {
            return;
        }

        itemVip.setVisible(visible);
    }

    /**
     * The badge lives in the first drawer header view; a missing header or badge makes this a
     * no-op.
     */
    public final void setVipBadgeVisibility(int visibility) {
        if (navigationView == null) {
            return;
        }

        View headerView = navigationView.getHeaderView(0);

        if (headerView == null) {
            return;
        }

        View menuVip = headerView.findViewById(R.id.iv_vip);

        if (menuVip == null) {
            return;
        }

        menuVip.setVisibility(visibility);
    }

    /**
     * Called from onResume and after a successful link. The user must not be null, since
     * isAnonymous is called on it directly.
     */
    public final void updateMenuForUser(FirebaseUser user) {
        if (navigationView == null) {
            return;
        }

        Menu menu = navigationView.getMenu();
        // The login item is shown for an anonymous user and the logout item when it is false, so at most
        // one of the two is visible. Every item is also unchecked.
        boolean anonymous = user.isAnonymous();

        for (int index = 0; index < menu.size(); index++) {
            MenuItem menuItem = menu.getItem(index);

            if (menuItem == null) {
                continue;
            }

            if (menuItem.getItemId() == R.id.nav_login) {
                menuItem.setVisible(anonymous);
            } else if (menuItem.getItemId() == R.id.nav_logout) {
                menuItem.setVisible(!anonymous);
            }

            menuItem.setChecked(false);
        }
    }

    /**
     * The negative button has no listener, so Cancel only closes the dialog.
     */
    public final void showLogoutDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_logout)
                .setPositiveButton(R.string.logout, this::onLogoutClicked)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public final void openSubscription() {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    /**
     * The bar is shown as soon as it is found, and the button stays disabled until onDiariesLoaded
     * hides it.
     */
    public final void setupProgressBar() {
        progressBar = findViewById(R.id.progress_bar);
        showProgress();
    }

    /**
     * Disabling the button while loading or linking stops a new diary from being opened until that
     * work finishes.
     */
    public final void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (fab != null) {
            fab.setEnabled(false);
        }
    }

    public final void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (fab != null) {
            fab.setEnabled(true);
        }
    }

    /**
     * setHasFixedSize tells the RecyclerView that adapter changes do not resize it. The spacing
     * comes from the marginPrimary dimension, in pixels.
     */
    public final void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new DiaryAdapter(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimension(R.dimen.marginPrimary)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hides the progress bar on every outcome. On success the list is cleared and refilled in
     * place, so the same list object stays shared with the adapter. On failure the old contents
     * are kept, and the empty view reflects them.
     */
    private void onDiariesLoaded(Task<QuerySnapshot> task) {
        hideProgress();

        if (task.isSuccessful() && task.getResult() != null) {
            diaries.clear();

            for (QueryDocumentSnapshot snapshot : task.getResult()) {
                if (snapshot == null) {
                    continue;
                }

                Diary diary = snapshot.toObject(Diary.class);
                String diaryId = snapshot.getId();
                // The document id is not part of the stored fields, so it is copied in here.
                // deleteDiary relies on it being set.
                diary.id = diaryId;
                // Overwrites any value toObject set, deriving the path from the current userId and
                // document id on every load.
                diary.imagePath = Diary.getImagePath(this.userId, diaryId);
                diaries.add(diary);
            }

            // The whole list was replaced, so a full refresh is used. The row count again includes
            // the ad row according to getItemCount.
            adapter.notifyDataSetChanged();

            updateEmptyView();
        } else {
            updateEmptyView();
        }
    }

    /**
     * The empty-state view shows whenever the list is empty. getItemCount also returns 0 then, so
     * no ad row appears on its own.
     */
    public final void updateEmptyView() {
        if (diaries != null && diaries.size() > 0) {
            noDiaryView.setVisibility(View.GONE);
        } else {
            noDiaryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing without a userId or document id. position is an adapter position, mapped to a
     * list index only after the delete succeeds.
     */
    public final void deleteDiary(Diary diary, int position) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(diary.id)) {
            return;
        }

        if (diary.hasImage && !TextUtils.isEmpty(diary.imagePath)) {
            StorageReference fileRef = FirebaseStorage.getInstance().getReference(diary.imagePath);
            // The file deletion is started without waiting, and its outcome is not checked. The
            // document delete below runs whether or not it succeeds.
            fileRef.delete();
        }

        firestore.collection("users")
                .document(userId)
                .collection("diaries")
                .document(diary.id)
                .delete()
                .addOnSuccessListener(aVoid -> onDeleteSucceeded(position, aVoid))
                .addOnFailureListener(e -> Logger.error(e, "deleteDiary() > failed"));
    }

    private void onDeleteSucceeded(int position, Void aVoid) {
        Logger.info("deleteDiary() > succeed");

        // The position passed in is the adapter position captured when the row was long-pressed,
        // so it is mapped back to a list index before removing the diary.
        int diaryIndex = adjustPositionForAd(position);

        // If the list has shrunk since the long press, the index is out of range and the removal
        // is skipped.
        if (diaryIndex < diaries.size()) {
            diaries.remove(diaryIndex);
        }

        // Example: one diary plus an ad gives two rows, the diary at 0 and the ad at 1. After the
        // delete getItemCount returns 0, so both rows are removed. getItemViewType(1) still
        // reports the ad while nativeAd is set. Otherwise only the deleted row is removed.
        if (diaries.size() == 0 && adapter.getItemViewType(1) == DiaryAdapter.TYPE_NATIVE) {
            adapter.notifyItemRangeRemoved(0, 2);
        } else {
            adapter.notifyItemRemoved(position);
        }

        updateEmptyView();
    }

    // Maps an adapter position to a diary index, skipping the native ad row
    public final int adjustPositionForAd(int position) {
        // Adapter row 1 holds the native ad whenever nativeAd is set, so positions from 1 up are
        // shifted back by one. For example, adapter position 3 maps to diaries index 2, and
        // position 0 stays at index 0. A subscriber keeps an ad loaded before the purchase but has
        // no ad row, as in the adapter's getItemViewType and getItemCount.
        return position >= 1 && nativeAd != null && !DQApplication.isAdSuppressed() ? position - 1 : position;
    }

    public final void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    /**
     * Setup order matters. resumed is set first, so billing callbacks that arrive before the first
     * onResume are not ignored. setupFab runs before setupProgressBar, so the button starts out
     * disabled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        resumed = true;

        auth = FirebaseAuth.getInstance();
        // The lambda parameter shadows the field; it receives the FirebaseAuth instance that
        // reported the change.
        authListener = auth -> updateHeader(auth);

        firestore = FirebaseFirestore.getInstance();

        signInClient = new GoogleSignInHelper(this);

        upgradeVipText = findViewById(R.id.txt_upgrade_vip);
        upgradeVipText.setOnClickListener(this::onUpgradeClicked);

        noDiaryView = findViewById(R.id.ll_no_diary);

        configureLibrary();
        setupFab();
        setupDrawer();
        setupNavigation();
        loadBilling();
        setupToolbar();
        setupRecyclerView();
        setupProgressBar();
    }

    /**
     * Only the Google sign-in request code is handled. If no account comes back,
     * firebaseAuthWithGoogle returns at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GoogleSignInHelper.RC_SIGN_IN) {
            firebaseAuthWithGoogle(signInClient.getSignInAccount(data));
        }
    }

    /**
     * Returns false so the tapped item is not shown as selected, matching updateMenuForUser, which
     * unchecks every item.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_settings:
                openSettings();
                break;
            case R.id.nav_vip:
                openSubscription();
                break;
            case R.id.nav_login:
                signInClient.signIn();
                break;
            case R.id.nav_logout:
                showLogoutDialog();
                break;
        }

        return false;
    }

    /**
     * Clears resumed and removes the listener, the counterparts of the two steps in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        resumed = false;

        auth.removeAuthStateListener(authListener);
    }

    /**
     * The list is fetched again on every resume, so diaries added, edited or deleted in other
     * screens appear when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        auth.addAuthStateListener(authListener);

        // Returning from the diary pager shows the ad dialog once one has loaded, and the flag is
        // cleared so that this happens once per visit.
        if (showAdOnResume) {
            if (mediumNativeAd != null) {
                showNativeAdDialog();
            }

            showAdOnResume = false;
        } else {
            // Show the ad dialog on every third resume
            int resumeCount = PreferenceStore.getInt("1000001");
            resumeCount++;
            // Example: a stored count of 1 becomes 2, so no dialog is shown and 2 is saved. On the
            // next resume it reaches 3, and if an ad is ready the dialog shows and 0 is saved. If
            // no ad is ready, the count keeps rising, and the dialog shows on the first later
            // resume that has one.
            if (resumeCount >= 3 && mediumNativeAd != null && !DQApplication.isAdSuppressed()) {
                showNativeAdDialog();
                resumeCount = 0;
            }
            PreferenceStore.putInt("1000001", resumeCount);
        }

        FirebaseUser user = auth.getCurrentUser();

        // Without a signed-in user the menu, list and ad views are left as they were.
        if (user == null) {
            return;
        }

        updateMenuForUser(user);

        userId = user.getUid();
        CollectionReference collectionReference = firestore.collection("users")
                .document(userId)
                .collection("diaries");
        // Diaries with equal timestamps are ordered by lastUpdatedTime, newest first.
        Query query = collectionReference
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .orderBy("lastUpdatedTime", Query.Direction.DESCENDING);
        query.get().addOnCompleteListener(this::onDiariesLoaded);

        // false refreshes only the VIP views; ads are reloaded only by the billing callbacks,
        // which pass true.
        updateAdVisibility(false);
    }

    /**
     * Runs from the auth listener. An empty name or address leaves whatever text the header
     * already shows. Without a photo URL or network, the launcher icon is shown instead of loading
     * the photo.
     */
    private void updateHeader(FirebaseAuth auth) {
        if (navigationView == null) {
            return;
        }

        View headerView = navigationView.getHeaderView(0);

        if (headerView == null) {
            return;
        }

        FirebaseUser user = auth.getCurrentUser();

        if (user == null) {
            return;
        }

        String userName;
        String address;

        // For an anonymous user, app strings are shown in the header instead of the account's name and
        // email.
        if (user.isAnonymous()) {
            userName = getString(R.string.app_name);
            address = getString(R.string.diary_content);
        } else {
            userName = user.getDisplayName();
            address = user.getEmail();
        }

        if (!TextUtils.isEmpty(userName)) {
            TextView txtUserName = headerView.findViewById(R.id.txt_user_name);

            if (txtUserName != null) {
                txtUserName.setText(userName);
            }
        }

        if (!TextUtils.isEmpty(address)) {
            TextView txtEmail = headerView.findViewById(R.id.txt_user_email);

            if (txtEmail != null) {
                txtEmail.setText(address);
            }
        }

        ImageView imageView = headerView.findViewById(R.id.iv_user);

        if (imageView == null) {
            return;
        }

        Uri photoUrl = user.getPhotoUrl();

        if (photoUrl == null || !isNetworkAvailable(this)) {
            imageView.setImageResource(R.mipmap.ic_launcher_round);
            return;
        }

        GlideApp.with(this)
                .load(photoUrl)
                .placeholder(R.drawable.bg_placeholder)
                .error(R.drawable.bg_placeholder)
                .transforms(new CircleCrop())
                .into(imageView);
    }

    /**
     * The drawer is closed whenever the screen stops, so it is shut when the user returns.
     */
    @Override
    public void onStop() {
        super.onStop();

        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onNativeAdReady(UnifiedNativeAd unifiedNativeAd) {
        // The ad row is inserted at position 1 only when at least one diary exists, matching the
        // rule in getItemCount. An ad pending for the dialog does not change the list. A later ad
        // replaces the one already in that row, so the list is refreshed rather than told of an
        // insert.
        if (unifiedNativeAd == nativeAd && diaries.size() >= 1) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each of the three billing events calls updateAdVisibility(true): VIP views follow the
     * current suppression state, and both ads reload when ads are allowed.
     */
    @Override
    public void onBillingInitialized() {
        updateAdVisibility(true);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        updateAdVisibility(true);
    }

    @Override
    public void onProductPurchased(PurchaseData data) {
        updateAdVisibility(true);
    }

    /**
     * With ads suppressed, the upgrade text and VIP menu item are hidden and the header badge is
     * shown, and no ads are loaded. Otherwise the reverse applies, and forceReload requests both
     * ads again.
     */
    public final void updateAdVisibility(boolean forceReload) {
        if (!resumed) {
            return;
        }

        if (DQApplication.isAdSuppressed()) {
            upgradeVipText.setVisibility(View.GONE);
            setVipBadgeVisibility(View.VISIBLE);
            setVipMenuVisible(false);
        } else {
            upgradeVipText.setVisibility(View.VISIBLE);
            setVipBadgeVisibility(View.GONE);
            setVipMenuVisible(true);

            if (forceReload) {
                loadNativeAd(R.string.ad_native);
                loadMediumNativeAd(R.string.ad_native_2);
            }
        }
    }

    /**
     * Returns if a dialog is already showing, so repeated resumes do not stack dialogs. Callers
     * check mediumNativeAd before calling. The dialog cannot be cancelled, so only the close view
     * or another dismiss call closes it.
     */
    public final void showNativeAdDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        View rootView = LayoutInflater.from(this).inflate(R.layout.item_native_medium, null);

        dialog = new AlertDialog.Builder(this, R.style.NativeMediumAdStyle)
                .setView(rootView)
                .setCancelable(false)
                .setOnDismissListener(this::onAdDismissed)
                .create();

        UnifiedNativeAdView unifiedNativeAdView = rootView.findViewById(R.id.native_ad);

        if (unifiedNativeAdView != null) {
            populateNativeAdView(mediumNativeAd, unifiedNativeAdView);
        }

        View closeView = rootView.findViewById(R.id.ad_close);

        if (closeView != null) {
            closeView.setOnClickListener(this::closeAdDialog);
        }

        dialog.show();

        Window window = dialog.getWindow();

        if (window == null) {
            return;
        }

        // The width is set after show(), because the window size is applied when the dialog is
        // shown.
        window.setLayout((int) getResources().getDimension(R.dimen.native_ad_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Every dismissal requests a fresh medium ad, so a later dialog does not show the same one
     * again.
     */
    private void onAdDismissed(DialogInterface dialog) {
        loadMediumNativeAd(R.string.ad_native_2);
    }

    private void closeAdDialog(View view) {
        if (dialog == null) {
            return;
        }

        dialog.dismiss();
    }

    /**
     * Rows are laid out as the first diary at 0, the ad at 1 when there is one, and the remaining
     * diaries after it. Every diary row after the ad sits one position past its list index.
     */
    public static class DiaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int LAYOUT_DIARY = R.layout.item_diary;
        private static final int LAYOUT_NATIVE = R.layout.item_native;
        /**
         * onDeleteSucceeded also compares a row's type with this value.
         */
        private static final int TYPE_NATIVE = 1;
        private static final int TYPE_DIARY = 0;

        public final MainActivity activity;

        public DiaryAdapter(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Example: three diaries with an ad give four rows, typed diary, ad, diary, diary. With
         * ads suppressed or no ad loaded, every row is a diary.
         */
        @Override
        public int getItemViewType(int position) {
            if (activity.nativeAd != null && position == 1 && !DQApplication.isAdSuppressed()) {
                return TYPE_NATIVE;
            }
            return TYPE_DIARY;
        }

        /**
         * An empty list gives no rows at all, so the ad row never appears without a diary above
         * it.
         */
        @Override
        public int getItemCount() {
            int count = diaries.size();

            if (count <= 0) {
                return 0;
            }

            return activity.nativeAd == null || DQApplication.isAdSuppressed() ? count : count + 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_NATIVE) {
                View view = LayoutInflater.from(activity).inflate(LAYOUT_NATIVE, parent, false);
                return new NativeAdViewHolder(view);
            }

            View view = LayoutInflater.from(activity).inflate(LAYOUT_DIARY, parent, false);
            return new DiaryViewHolder(view);
        }

        /**
         * Binding is skipped while the activity is finishing. Ad rows are filled by
         * populateNativeAdView, and diary rows map their position to a list index first.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            int itemType = getItemViewType(position);

            if (itemType == TYPE_NATIVE) {
                NativeAdViewHolder nativeAdHolder = (NativeAdViewHolder) holder;
                activity.populateNativeAdView(activity.nativeAd, nativeAdHolder.adView);
                return;
            }

            int diaryIndex = activity.adjustPositionForAd(position);

            Diary item = diaries.get(diaryIndex);
            DiaryViewHolder diaryHolder = (DiaryViewHolder) holder;

            if (TextUtils.isEmpty(item.title)) {
                diaryHolder.title.setVisibility(View.GONE);
            } else {
                diaryHolder.title.setVisibility(View.VISIBLE);
                diaryHolder.title.setText(item.title);
                diaryHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        AppCodes.getTextSize());
            }

            if (TextUtils.isEmpty(item.content)) {
                diaryHolder.content.setVisibility(View.GONE);
            } else {
                diaryHolder.content.setVisibility(View.VISIBLE);
                diaryHolder.content.setText(item.content);
                diaryHolder.content.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        AppCodes.getTextSize());
                diaryHolder.content.setLineSpacing(AppCodes.getLineSpacing(), 1.0f);
            }

            diaryHolder.date.setText(DateUtil.formatMillis(item.timestamp));
            diaryHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    AppCodes.getTextSize());

            // The tag holds the list index last bound to this view. When a recycled view now shows
            // another diary, its pending Glide load is cleared so the old image is not left
            // behind.
            Object oldIndex = diaryHolder.itemView.getTag();

            if (oldIndex != null && (int) oldIndex != diaryIndex && isNetworkAvailable(activity)) {
                GlideApp.with(activity).clear(diaryHolder.image);
            }

            diaryHolder.itemView.setTag(diaryIndex);

            if (item.hasImage && !TextUtils.isEmpty(item.imagePath)) {
                StorageReference fileRef = FirebaseStorage.getInstance().getReference(item.imagePath);
                // The storage metadata is fetched first so that its value can feed the Glide
                // signature in loadImage. A late reply is dropped once the view shows another diary.
                fileRef.getMetadata().addOnSuccessListener(metadata -> {
                    // The current tag is compared with the boxed index through equals, so a reply
                    // for an index the view no longer shows is ignored.
                    if (diaryHolder.itemView.getTag().equals(diaryIndex)) {
                        loadImage(fileRef, diaryHolder, metadata);
                    }
                });
            } else if (isNetworkAvailable(activity)) {
                int radius = (int) activity.getResources().getDimension(R.dimen.image_radius);
                GlideApp.with(activity)
                        .load(R.drawable.no_image)
                        .placeholder(R.drawable.bg_placeholder)
                        .error(R.drawable.bg_placeholder)
                        .transforms(new CenterCrop(),
                                new RoundedCorners(radius))
                        .into(diaryHolder.image);
            }

            // The click handler passes the diary index, not the adapter position, because the
            // pager receives the plain diaries list. Both handlers read the row's position when
            // they run, since a delete above it moves the row without binding it again.
            diaryHolder.itemView.setOnClickListener(view -> openDiaryPager(activity.adjustPositionForAd(diaryHolder.getAdapterPosition()), view));
            // The long-press path passes the raw adapter position; deleteDiary maps it to a list
            // index later.
            diaryHolder.itemView.setOnLongClickListener(view -> onItemLongClicked(item, diaryHolder.getAdapterPosition(), view));
        }

        private boolean onItemLongClicked(Diary item, int position, View view) {
            new AlertDialog.Builder(activity)
                    .setItems(R.array.menu_edit, (dialog, which) -> onItemMenuClicked(item, position, dialog, which))
                    .show();

            // The long click is consumed, so releasing the press does not also open the pager.
            return true;
        }

        /**
         * Item 0 opens the editor with the diary and the "edit" flag. Any other item asks to
         * confirm a delete.
         */
        private void onItemMenuClicked(Diary item, int position, DialogInterface dialog, int which) {
            if (which == 0) {
                Intent intent = new Intent(activity, DiaryActivity.class);
                intent.putExtra("user_id", activity.userId);
                intent.putExtra("edit", true);
                intent.putExtra("diary", item);
                activity.startActivity(intent);
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.dialog_delete_diary)
                        .setPositiveButton(R.string.delete, (dialog1, which1) -> confirmDelete(item, position, dialog1, which1))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        }

        private void confirmDelete(Diary item, int position, DialogInterface dialog, int which) {
            activity.deleteDiary(item, position);
        }

        /**
         * The pager gets the full list plus a list index, so it can start at the tapped diary.
         */
        private void openDiaryPager(int position, View view) {
            Intent intent = new Intent(activity, DiaryPagerActivity.class);
            intent.putExtra("user_id", activity.userId);
            intent.putExtra("diary_list", (Serializable) diaries);
            intent.putExtra("position", position);
            activity.startActivity(intent);

            // This makes the next onResume of the main screen show the ad dialog, except to
            // subscribers, who get no ads.
            activity.showAdOnResume = !DQApplication.isAdSuppressed();
        }

        /**
         * Does nothing when offline. The signature is the file's updated time, so a file replaced
         * at the same path gets a new cache key and loads again, while an unchanged file can come
         * from Glide's cache.
         */
        private void loadImage(StorageReference fileRef, DiaryViewHolder holder, StorageMetadata metadata) {
            if (!isNetworkAvailable(activity)) {
                return;
            }

            int radius = (int) activity.getResources().getDimension(R.dimen.image_radius);

            GlideApp.with(activity)
                    .load(fileRef)
                    .placeholder(R.drawable.bg_placeholder)
                    .error(R.drawable.bg_placeholder)
                    .transforms(new CenterCrop(),
                            new RoundedCorners(radius))
                    .signature(new ObjectKey(metadata.getUpdatedTimeMillis()))
                    .into(holder.image);
        }
    }

    /**
     * Holds the ad view that onBindViewHolder passes to populateNativeAdView for the row at
     * position 1.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public UnifiedNativeAdView adView;

        public NativeAdViewHolder(View itemView) {
            super(itemView);

            adView = itemView.findViewById(R.id.native_ad);
        }
    }

    /**
     * Looks up the row's views once per holder so binding does not search the layout again.
     */
    public static class DiaryViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView content;
        public TextView date;

        public DiaryViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_picture);
            title = itemView.findViewById(R.id.txt_diary_title);
            content = itemView.findViewById(R.id.txt_diary_content);
            date = itemView.findViewById(R.id.txt_diary_date);
        }
    }

    /**
     * The float dimension is cut to whole pixels. Only the first row gets a top gap, and every row
     * gets a bottom gap, so rows are one spacing apart, not two. Example: a spacing of 16 gives 16
     * above the first row and 16 between each pair of rows.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public SpacingItemDecoration(float spacing) {
            this.spacing = (int) spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            }

            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }
}
