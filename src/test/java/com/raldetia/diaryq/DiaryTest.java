/*
 * End-to-end tests of the diary screens, run on a fresh simulated app for each test. A test signs
 * in anonymously, stores diaries in Firestore with the store helper, opens screens with the
 * helpers at the bottom and drives them by clicks. It then checks what reached Firestore, Firebase
 * Storage and the views. Rows are read through row, which lays the list out first. Steps that post
 * work are followed by idle, so the main looper's queue runs before the next assertion.
 */
package com.raldetia.diaryq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.raldetia.diaryq.model.Diary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.util.CryptoUtil;
import app.util.DateUtil;
import lib.preference.store.PreferenceStore;

/**
 * Inherits AppTest's per-test reset and its sign-in, store, follow and purchase helpers.
 */
public class DiaryTest extends AppTest {

    @Test
    public void mainListsDiariesNewestFirstInSettingsTextSizeWithAdRowAtOne() {
        // Signing in first gives store a user id to write under; with nothing stored yet the list
        // shows its empty view.
        MainActivity empty = signInAnonymously();
        assertEquals(View.VISIBLE, empty.noDiaryView.getVisibility());
        // The ad has loaded, but there is no row for it without a diary.
        assertNotNull(empty.nativeAd);
        assertEquals(0, empty.adapter.getItemCount());
        // A text size offset of 5 and a line spacing of 8, under the keys AppCodes reads; they are
        // set before the list is reopened so its rows pick them up.
        PreferenceStore.putInt("2000002", 5);
        PreferenceStore.putInt("2000001", 8);
        // Day 2 holds two diaries whose order, Later before Earlier, follows lastUpdatedTime 2
        // over 1. Older's larger updated time of 9 does not lift it above day 2, so the timestamp
        // is compared first.
        store("Older", day(1), 9);
        store("Earlier", day(2), 1);
        store("Later", day(2), 2);

        // A new main screen loads the diaries stored above.
        MainActivity main = reopenMain().get();

        assertEquals(View.GONE, main.noDiaryView.getVisibility());
        assertEquals("[Later, Earlier, Older]", titles(main.recyclerView));
        MainActivity.DiaryViewHolder top = (MainActivity.DiaryViewHolder) row(main.recyclerView, 0);
        assertEquals("Notes " + DateUtil.formatMillis(day(2)), top.content.getText() + " " + top.date.getText());
        // 15 + 5 dp, at the host's one pixel per dp.
        assertEquals(20, top.content.getTextSize(), 0.01);
        // The line spacing is the stored 8 as it is, with no offset added.
        assertEquals(8, top.content.getLineSpacingExtra(), 0.01);
        // Position 1 is the ad row, between the newest diary and the rest.
        View ad = row(main.recyclerView, 1).itemView;
        assertEquals("Sample ad An ad from the sample ad service. Open",
                text(ad, R.id.ad_headline) + " " + text(ad, R.id.ad_body) + " " + text(ad, R.id.ad_call_to_action));
    }

    @Test
    public void newDiaryFromFabSavesEncryptedOnPickedDate() {
        DiaryActivity editor = newDiary(signInAnonymously());
        // With neither a title nor content, the save is refused with a toast.
        editor.fab.performClick();
        idle();
        assertEquals(editor.getString(R.string.toast_no_diary_title_or_content), ShadowToast.getTextOfLatestToast());

        editor.dateView.performClick();
        idle();
        // The test takes the editor's first fragment to be the date picker's DialogFragment.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) editor.getSupportFragmentManager()
                .getFragments().get(0)).getDialog();
        // 14 March 2021; the date text holds only the day, so the saved timestamp must be day(14),
        // that day's start.
        picker.updateDate(2021, Calendar.MARCH, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        editor.contentInput.setText("Rain all day");
        editor.fab.performClick();
        idle();

        assertTrue(editor.isFinishing());
        DocumentSnapshot saved = only(result(diaries().get()));
        // Even the empty title is stored encrypted. Encryption gives the same output for the same
        // text, so encrypting the expected text again reproduces the stored value.
        assertEquals(CryptoUtil.encrypt(""), saved.get("title"));
        assertEquals(CryptoUtil.encrypt("Rain all day"), saved.get("content"));
        assertEquals(day(14), saved.get("timestamp"));
        assertEquals(false, saved.get("hasImage"));
    }

    @Test
    public void sixthDiaryOnOneDateAsksFreeUserToUpgrade() {
        MainActivity main = signInAnonymously();
        // Five diaries on today's date. Each timestamp is today's start, as the editor stores it,
        // because today's text parsed back gives midnight.
        for (int i = 0; i < 5; i++) {
            store("Entry " + i, DateUtil.parseDate(DateUtil.formatToday(DateUtil.FULL_DATE_PATTERN)), i);
        }
        DiaryActivity editor = newDiary(main);
        editor.titleInput.setText("One more");
        // The sixth save for the same date is held back: the upgrade dialog shows, the count stays
        // five and the editor stays open.
        editor.fab.performClick();
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.dialog_upgrade_diary_count), shadowOf(dialog).getMessage().toString());
        assertEquals(5, result(diaries().get()).size());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void pickedPictureIsCompressedUploadedAndShownAgain() throws Exception {
        DiaryActivity editor = newDiary(signInAnonymously());
        // Without the storage permission the first click only asks for it. The started activities
        // are then cleared, so the next read returns the picker that the second click opens.
        editor.pictureView.performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(editor).clearNextStartedActivities();

        // Granting the permission to the app lets the second click open the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.pictureView.performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // 1200 by 1200 pixels of noise, large enough that the uploaded copy must come out smaller.
        File photo = photo(1200);
        // The picker answers with a file URI, and the add-picture prompt then hides.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.GONE, editor.addPictureView.getVisibility());
        editor.titleInput.setText("Beach");
        editor.fab.performClick();
        // Idling alone does not finish this save. The loop idles and sleeps up to 250 times 20 ms,
        // about five seconds, until the editor finishes.
        for (int i = 0; i < 250 && !editor.isFinishing(); i++) {
            idle();
            Thread.sleep(20);
        }

        assertTrue(editor.isFinishing());
        DocumentSnapshot saved = only(result(diaries().get()));
        assertEquals(true, saved.get("hasImage"));
        // The image sits under users, the uid and the diary id. Reading at most the original's
        // length and getting fewer bytes shows it was compressed.
        String path = "users/" + uid() + "/" + saved.getId();
        assertTrue(result(FirebaseStorage.getInstance().getReference(path).getBytes(photo.length())).length < photo.length());

        // The editor finds the stored image again through the listed diary.
        assertEquals(View.GONE, editFromLongPress(reopenMain().get()).addPictureView.getVisibility());
    }

    @Test
    public void missingPictureFileEnablesSaveAgainAndTheRetryKeepsOneDiary() throws Exception {
        DiaryActivity editor = newDiary(signInAnonymously());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.pictureView.performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        File photo = photo(400);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The file is deleted after it was picked, so the save cannot upload it.
        assertTrue(photo.delete());
        editor.titleInput.setText("Lost");
        editor.fab.performClick();
        idle();

        // The failed save leaves the button enabled and the editor open. The retry that follows
        // must not add a second document.
        assertTrue(editor.fab.isEnabled());
        assertFalse(editor.isFinishing());
        editor.fab.performClick();
        idle();
        assertEquals(1, result(diaries().get()).size());
    }

    @Test
    public void editFromLongPressUpdatesTheSameDiary() {
        signInAnonymously();
        // The only diary, so it is row 0 of the reopened list.
        String id = store("Draft", day(3), 1);
        DiaryActivity editor = editFromLongPress(reopenMain().get());
        assertEquals("Draft", editor.titleInput.getText().toString());

        editor.titleInput.setText("Final");
        editor.fab.performClick();
        idle();

        assertTrue(editor.isFinishing());
        DocumentSnapshot saved = only(result(diaries().get()));
        // The same document id shows the edit updated the diary instead of adding one.
        assertEquals(id, saved.getId());
        assertEquals(CryptoUtil.encrypt("Final"), saved.get("title"));
    }

    @Test
    public void deleteFromLongPressRemovesRowAndImage() throws Exception {
        signInAnonymously();
        String id = store("Gone", day(4), 1);
        // Marks the diary as having an image and uploads one at Diary.getImagePath, so the delete
        // has an image to remove.
        result(diaries().document(id).update(Map.of("hasImage", true)));
        StorageReference image = FirebaseStorage.getInstance().getReference(Diary.getImagePath(uid(), id));
        result(image.putFile(Uri.fromFile(photo(100))));
        MainActivity main = reopenMain().get();
        // The diary and the ad row.
        assertEquals(2, main.adapter.getItemCount());

        // Menu item 1 is delete; deleteRow then confirms with the positive button.
        deleteRow(main, 0);

        assertEquals(0, result(diaries().get()).size());
        // A metadata request that does not succeed shows the image is gone.
        assertFalse(image.getMetadata().isSuccessful());
        // Laying the list out again lets the removal reach the views before the children are
        // counted.
        row(main.recyclerView, 0);
        assertEquals(0, main.recyclerView.getChildCount());
        assertEquals(View.VISIBLE, main.noDiaryView.getVisibility());
    }

    @Test
    public void rowsBelowADeletedRowOpenAndDeleteTheirOwnDiary() {
        signInAnonymously();
        // Newest first, the list reads Apple, ad, Bird, Cloud; deleting row 0 leaves Bird, ad,
        // Cloud.
        store("Cloud", day(1), 1);
        store("Bird", day(2), 1);
        store("Apple", day(3), 1);
        MainActivity main = reopenMain().get();
        deleteRow(main, 0);

        // Cloud's row, after Bird and the ad, is not bound again after the delete.
        row(main.recyclerView, 2).itemView.performClick();
        // The extra is the diary's index among diaries, with the ad left out. Cloud is now the
        // second diary, so 1, although its row was bound at another position.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("position", -1));
        // Row 2 must remove Cloud and leave Bird, both in the list and in Firestore.
        deleteRow(main, 2);
        assertEquals("[Bird]", titles(main.recyclerView));
        assertEquals(CryptoUtil.encrypt("Bird"), only(result(diaries().get())).get("title"));
    }

    @Test
    public void longPressOpensTheMenuAndNotThePager() {
        signInAnonymously();
        store("Hold", day(1), 1);
        MainActivity main = reopenMain().get();
        View item = row(main.recyclerView, 0).itemView;

        // A hand-made touch: DOWN, then the looper runs for twice the long-press timeout, then UP
        // at the same spot.
        long down = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2L * ViewConfiguration.getLongPressTimeout()));
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The long press consumes the gesture, so the UP starts no pager.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deleteFromEditorMenuRemovesDiaryAndImage() throws Exception {
        signInAnonymously();
        String id = store("Mistake", day(5), 1);
        result(diaries().document(id).update(Map.of("hasImage", true)));
        StorageReference image = FirebaseStorage.getInstance().getReference(Diary.getImagePath(uid(), id));
        result(image.putFile(Uri.fromFile(photo(100))));
        DiaryActivity editor = editFromLongPress(reopenMain().get());

        // Delete from the editor's toolbar menu, confirmed in the dialog it shows.
        editor.toolbar.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(editor.isFinishing());
        assertEquals(0, result(diaries().get()).size());
        assertFalse(image.getMetadata().isSuccessful());
    }

    @Test
    public void pagerOpensAtTappedDiaryPagesWithAdAfterItAndEditsAPage() {
        signInAnonymously();
        // The order of storing does not matter; by timestamp the list reads Third, ad, Second,
        // First.
        store("Third", day(3), 1);
        store("Second", day(2), 1);
        String first = store("First", day(1), 1);
        // Row 2 of the list is the second diary, after the ad row.
        DiaryPagerActivity pager = openPager(reopenMain().get(), 2);

        // The pages read Third, Second, ad, First, four in all. In the pager the ad follows the
        // tapped diary instead of sitting at 1.
        assertEquals(1, pager.pager.getCurrentItem());
        assertEquals("Second", title(row(pager.pager, 1)));
        assertEquals(4, pager.adapter.getItemCount());
        // scrollToPosition moves the current item, which the test reads back as 3.
        pager.pager.scrollToPosition(2);
        assertEquals("Sample ad", text(row(pager.pager, 2).itemView, R.id.ad_headline));
        pager.pager.scrollToPosition(3);
        assertEquals(3, pager.pager.getCurrentItem());
        assertEquals("First", title(row(pager.pager, 3)));

        ((DiaryPagerActivity.DiaryPageViewHolder) row(pager.pager, 3)).diaryLayout.performClick();
        // Tapping a page closes the pager and opens the editor on that diary.
        assertTrue(pager.isFinishing());
        DiaryActivity editor = follow(pager, DiaryActivity.class);
        editor.contentInput.setText("Long day");
        editor.fab.performClick();
        idle();
        // The edit reaches First's document and the count stays three.
        assertEquals(CryptoUtil.encrypt("Long day"), result(diaries().document(first).get()).get("content"));
        assertEquals(3, result(diaries().get()).size());
    }

    @Test
    public void rowAndPageBoundAgainToAnotherDiaryKeepThatDiarysPicture() throws Exception {
        signInAnonymously();
        String id = store("Photo", day(2), 1);
        store("Plain", day(1), 1);
        // Photo (day 2) gets an image and comes first; Plain has none.
        result(diaries().document(id).update(Map.of("hasImage", true)));
        result(FirebaseStorage.getInstance().getReference(Diary.getImagePath(uid(), id)).putFile(Uri.fromFile(photo(100))));
        // No ad row or page, so position 1 is the second diary.
        ShadowGoogleApiAvailability.result = ConnectionResult.SERVICE_MISSING;
        MainActivity main = reopenMain().get();
        MainActivity.DiaryViewHolder diaryRow = (MainActivity.DiaryViewHolder) row(main.recyclerView, 0);
        // The same check runs on the list adapter and then on the pager's, which binds the same
        // holder type.
        assertKeepsPlainPicture(main.adapter, diaryRow);
        DiaryPagerActivity pager = openPager(main, 0);
        assertKeepsPlainPicture(pager.adapter, (MainActivity.DiaryViewHolder) row(pager.pager, 0));
    }

    @Test
    public void adDialogAfterPagerAndOnEveryThirdResume() {
        signInAnonymously();
        store("Walk", day(1), 1);
        ActivityController<MainActivity> controller = reopenMain();
        MainActivity main = controller.get();
        // Two resumes so far: after sign-in and now.
        openPager(main, 0);
        // Returning from the pager is expected to show the ad dialog.
        controller.pause().stop().restart().start().resume();
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sample ad", text(dialog.getWindow().getDecorView(), R.id.ad_headline));
        UnifiedNativeAd shown = main.mediumNativeAd;
        dialog.findViewById(R.id.ad_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Closing the dialog replaces the medium ad that was shown with a new one.
        assertNotSame(shown, main.mediumNativeAd);

        for (int resume = 3; resume <= 6; resume++) {
            controller.pause().resume();
            idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog shows only where the label is a multiple of three, here at 3 and 6.
            assertEquals("resume " + resume, resume % 3 == 0, latest.isShowing());
            latest.dismiss();
            idle();
        }
    }

    @Test
    public void noAdDialogAfterPagerWhileNoAdHasLoaded() {
        signInAnonymously();
        store("Walk", day(1), 1);
        // With the services missing no ad loads, so the return from the pager has nothing to show.
        ShadowGoogleApiAvailability.result = ConnectionResult.SERVICE_MISSING;
        ActivityController<MainActivity> controller = reopenMain();
        openPager(controller.get(), 0);
        controller.pause().stop().restart().start().resume();
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void premiumUserGetsNoAdRowNorAdDialog() {
        signInAnonymously();
        store("Two", day(2), 1);
        store("One", day(1), 1);
        ActivityController<MainActivity> controller = reopenMain();
        MainActivity main = controller.get();
        main.upgradeVipText.performClick();
        SubscriptionActivity subscription = follow(main, SubscriptionActivity.class);
        // The main screen is paused while the subscription screen takes the purchase, as it would
        // be behind it.
        controller.pause();
        // The cached token equals the purchase token "t".
        purchaseYear(subscription, "t");
        // Back from the subscription: the main screen's third resume.
        controller.resume();
        idle();

        assertEquals(View.GONE, main.upgradeVipText.getVisibility());
        // Two rows for two diaries, with no ad row for a premium user.
        assertEquals(2, main.adapter.getItemCount());
        assertEquals("[Two, One]", titles(main.recyclerView));
        openPager(main, 0);
        controller.pause().resume();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void ratePromptShowsOnceDayAndLaunchCountsAreMet() {
        signInAnonymously();
        // The first launch shows no prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        store("Yesterday", day(1), 1);
        store("Today", day(2), 1);

        // A day later, the second launch.
        app.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        // Reopening is the second launch; with the install date two days back, the rate library's
        // prompt appears.
        MainActivity main = reopenMain().get();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(hotchemi.android.rate.R.string.rate_dialog_message),
                shadowOf(prompt).getMessage().toString());
        // The list stays whole although the prompt lets a frame run between the two ad loads.
        assertEquals("[Today, Yesterday]", titles(main.recyclerView));
    }

    /**
     * Start of the given day of March 2021 in the default time zone. clear zeroes the time fields,
     * so day(14) equals what parseDate gives for that date's text.
     */
    private static long day(int dayOfMarch) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2021, Calendar.MARCH, dayOfMarch);
        return calendar.getTimeInMillis();
    }

    /**
     * Asserts exactly one document and returns it.
     */
    private static DocumentSnapshot only(QuerySnapshot snapshot) {
        assertEquals(1, snapshot.size());
        return snapshot.iterator().next();
    }

    /** The main screen opened again on what is stored now, with its lifecycle in hand. */
    private static ActivityController<MainActivity> reopenMain() {
        // setup runs create, start and resume; idle then lets the posted loads run.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        idle();
        return controller;
    }

    private static DiaryActivity newDiary(MainActivity main) {
        // The FAB opens the editor for a new diary.
        main.fab.performClick();
        return follow(main, DiaryActivity.class);
    }

    /** Long-presses the first row and picks edit. */
    private static DiaryActivity editFromLongPress(MainActivity main) {
        row(main.recyclerView, 0).itemView.performLongClick();
        // Item 0 of the long-press menu is edit.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return follow(main, DiaryActivity.class);
    }

    private static void deleteRow(MainActivity main, int row) {
        row(main.recyclerView, row).itemView.performLongClick();
        // Item 1 is delete, followed by the confirmation's positive button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * A quick scroll binds the holder to the photo, then to the plain diary, before the photo's
     * metadata arrives; the plain diary's picture stays.
     */
    private static void assertKeepsPlainPicture(RecyclerView.Adapter adapter, MainActivity.DiaryViewHolder holder) {
        // Binds position 0, the photo, and then 1, the plain diary, before idling. The request is
        // read through a fresh target on the same ImageView, which reads the request Glide keeps
        // on the view. assertSame shows the photo's late answer started no other request there.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        Request plain = new DrawableImageViewTarget(holder.image).getRequest();
        idle();
        assertNotNull(plain);
        assertSame(plain, new DrawableImageViewTarget(holder.image).getRequest());
    }

    private static DiaryPagerActivity openPager(MainActivity main, int row) {
        // A plain tap, unlike a long press, opens the pager.
        row(main.recyclerView, row).itemView.performClick();
        return follow(main, DiaryPagerActivity.class);
    }

    /** The titles of the diary rows, ad rows left out. */
    private static String titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Any position whose holder is not a diary holder, such as the ad row, is skipped.
            if (row(list, i) instanceof MainActivity.DiaryViewHolder) {
                titles.add(title(row(list, i)));
            }
        }
        return titles.toString();
    }

    private static String title(RecyclerView.ViewHolder row) {
        return text(row.itemView, R.id.txt_diary_title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A JPEG of noise, too large to pass uncompressed, in the app's cache as a picker hands it over. */
    private File photo(int width) throws Exception {
        // A Random seeded with 7 gives the same noise every run. OR with 0xFF000000 makes each
        // pixel opaque. Noise keeps the JPEG large, so the upload's compression has room to shrink
        // it.
        int[] pixels = new Random(7).ints(width * width).map(color -> color | 0xFF000000).toArray();
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, width, Bitmap.Config.ARGB_8888);
        // Named by width so that the different sizes do not overwrite each other.
        File file = new File(app.getCacheDir(), "photo" + width + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the file as large as the JPEG encoder makes it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}
