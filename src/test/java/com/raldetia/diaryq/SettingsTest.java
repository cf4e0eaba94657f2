/*
 * Drives SettingsActivity under Robolectric through its preference items: text size and line
 * spacing, title and content colours, the version, diary export and the PIN lock. Most tests sign
 * in with AppTest helpers, seed diaries with addDiary, reach settings through the main screen's
 * drawer, then click preferences by their key strings and work the latest dialog. Each step calls
 * idle so posted work runs before anything is read. Outcomes are checked where they show up: rows
 * of the list and pager, started intents, files written to external storage and the latest toast.
 */
package com.raldetia.diaryq;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.util.CryptoUtil;
import app.util.DateUtil;

import com.google.firebase.storage.FirebaseStorage;
import com.raldetia.diaryq.model.Diary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class SettingsTest extends AppTest {

    /**
     * Dates in the text form DateUtil.parseDate reads; the export test puts three diaries on
     * MARCH_4 so that their files need numbered names.
     */
    private static final String MARCH_4 = "Monday, March 4, 2024";
    private static final String MARCH_5 = "Tuesday, March 5, 2024";

    @Test
    public void textSizeAndLineSpacingAreStoredOnlyOnDone() throws IOException {
        SettingsActivity settings = settingsWithADiary();

        // Each setting gets a value kept with the positive button, then another dropped with the
        // negative one, so the checks below pass only if a cancelled dialog leaves the stored
        // value alone; progress 8 is the kept size that the comment below reads as +3.
        seek(settings, R.string.text_size, 8, BUTTON_POSITIVE);
        seek(settings, R.string.text_size, 0, BUTTON_NEGATIVE);
        seek(settings, R.string.text_line_spacing, 20, BUTTON_POSITIVE);
        seek(settings, R.string.text_line_spacing, 40, BUTTON_NEGATIVE);

        // The list is opened after the settings were changed, and its first row is the one diary
        // that settingsWithADiary added.
        MainActivity.DiaryViewHolder row = (MainActivity.DiaryViewHolder) row(
                start(MainActivity.class, new Intent()).recyclerView, 0);
        // The stored offset +3 on the base size 15, at a density of 1.
        assertEquals(18f, row.title.getTextSize(), 0.01f);
        // The kept progress 20 shows directly as the extra spacing; the cancelled 40 leaves no
        // trace.
        assertEquals(20f, row.content.getLineSpacingExtra(), 0.01f);
    }

    @Test
    public void coloursArePickedOrResetAndThePagerUsesThem() throws IOException {
        SettingsActivity settings = settingsWithADiary();

        pickColour(settings, R.string.title_color, 3);
        pickColour(settings, R.string.content_color, 5);
        // Reopens the content colour dialog and presses its neutral button, which replaces swatch
        // 5 with the default that the last assertion checks.
        click(settings, R.string.content_color);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_NEUTRAL).performClick();
        idle();

        MainActivity list = start(MainActivity.class, new Intent());
        // Tapping the row opens the pager, whose pages use the same view holder as the list rows.
        row(list.recyclerView, 0).itemView.performClick();
        DiaryPagerActivity pager = follow(list, DiaryPagerActivity.class);
        MainActivity.DiaryViewHolder page = (MainActivity.DiaryViewHolder) row(pager.pager, 0);
        assertEquals(0xFFD32F2F, page.title.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, R.color.textColorSecondary), page.content.getCurrentTextColor());
    }

    @Test
    public void versionItemShowsTheVersionAndOpensTheStorePage() {
        // Needs no sign-in or diary, so the activity is started directly.
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        assertEquals("1.0", summary(settings, R.string.version));

        click(settings, R.string.version);

        // The click must start a view intent on the app's store page.
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.raldetia.diaryq", store.getDataString());
    }

    /** Numbering by date, the optional title line and the images of only the diaries that have one. */
    @Test
    public void exportWritesEachDiaryAndItsImageForAPremiumUser() throws IOException {
        signInAnonymously();
        // Walk, Rain and Tea share March 4 and are added in that order with lastUpdatedTime 3, 2
        // and 1; the files below give them no suffix, -1 and -2 in that same order.
        String walk = addDiary("Walk", "By the river", MARCH_4, 3, true);
        addDiary("", "Rain all day", MARCH_4, 2, false);
        addDiary("Tea", "With Mia", MARCH_4, 1, false);
        String trip = addDiary("Trip", "To the sea", MARCH_5, 1, true);
        // Export is checked for a paid user, so the user signs in again as paid before settings
        // opens.
        SettingsActivity settings = openSettings(signInAgainAsPaid());

        click(settings, R.string.export_diaries);
        // Without the storage permission the first click only asks for it with request code 113;
        // the second click, once it is granted, shows the confirmation.
        assertEquals(113, shadowOf(settings).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(settings, R.string.export_diaries);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        idle();
        // After idle the latest dialog is the export progress, which must be closed once the files
        // are written.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

        File folder = new File(Environment.getExternalStorageDirectory(), "DiaryQ");
        assertEquals("Walk\nMar 4, 2024\nBy the river", read(folder, "2024-03-04.txt"));
        // An empty title drops the title line, leaving the date and content.
        assertEquals("Mar 4, 2024\nRain all day", read(folder, "2024-03-04-1.txt"));
        assertEquals("Tea\nMar 4, 2024\nWith Mia", read(folder, "2024-03-04-2.txt"));
        assertEquals("Trip\nMar 5, 2024\nTo the sea", read(folder, "2024-03-05.txt"));
        // Each image file holds exactly the diary id, because addDiary uploads the id's bytes as
        // the picture.
        assertEquals(walk, read(folder, "2024-03-04.jpg"));
        assertEquals(trip, read(folder, "2024-03-05.jpg"));
        // 4 text files and 2 images, so the diaries without a picture add no image file.
        assertEquals(6, folder.list().length);
        assertFalse(progress.isShowing());
        assertEquals(app.getString(R.string.toast_export_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportIntoAFolderThatCannotBeMadeReportsTheFailure() throws IOException {
        signInAnonymously();
        addDiary("Walk", "By the river", MARCH_4, 1, false);
        SettingsActivity settings = openSettings(signInAgainAsPaid());
        // Granting before the first click skips the permission request, so that click goes
        // straight to the confirmation.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file where the folder should be.
        Files.write(new File(Environment.getExternalStorageDirectory(), "DiaryQ").toPath(), new byte[0]);

        click(settings, R.string.export_diaries);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.toast_export_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportOffersAFreeUserTheUpgrade() {
        // An anonymous user is free, so export shows the upgrade alert in place of the export
        // confirmation.
        SettingsActivity settings = openSettings(signInAnonymously());

        click(settings, R.string.export_diaries);
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        idle();

        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        // The offers screen gets the signed-in user's id as the user_id extra.
        assertEquals(uid(), intent.getStringExtra("user_id"));
    }

    @Test
    public void pinIsSetThenCheckedToChangeOrRemoveIt() {
        // A controller is kept so the activity can be taken through stop and restart once the PIN
        // is saved.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals(settings.getString(R.string.pin_unlocked), summary(settings, R.string.pin));
        click(settings, R.string.pin);
        PinActivity set = follow(settings, PinActivity.class);
        // The PIN is typed twice, once to set it and once to confirm it.
        enterPin(set, "1234");
        enterPin(set, "1234");
        // The summary is read again only after this lifecycle cycle, so the locked text is checked
        // as the resumed activity shows it.
        controller.pause().stop().restart().resume();
        assertEquals(settings.getString(R.string.pin_locked), summary(settings, R.string.pin));

        // Menu item 1 is the change choice, which starts PinActivity for a result with the edit
        // flag set.
        openPinMenu(settings, "1234", 1);
        ShadowActivity.IntentForResult change = shadowOf(settings).getNextStartedActivityForResult();
        assertTrue(change.intent.getBooleanExtra("edit", false));
        PinActivity edit = start(PinActivity.class, change.intent);
        enterPin(edit, "5678");
        enterPin(edit, "5678");
        // With the new PIN, item 0 removes the lock, and the summary goes back to unlocked.
        openPinMenu(settings, "5678", 0);

        assertEquals(settings.getString(R.string.pin_unlocked), summary(settings, R.string.pin));
    }

    /**
     * Stores one diary the way the app keeps it, with title and content encrypted and the date as
     * a parsed timestamp, and returns the new document's id.
     */
    private String addDiary(String title, String content, String date, long updated, boolean hasImage)
            throws IOException {
        Map<String, Object> diary = new HashMap<>();
        diary.put("title", CryptoUtil.encrypt(title));
        diary.put("content", CryptoUtil.encrypt(content));
        diary.put("timestamp", DateUtil.parseDate(date));
        diary.put("lastUpdatedTime", updated);
        diary.put("hasImage", hasImage);
        String id = result(diaries().add(diary)).getId();
        if (hasImage) {
            // The picture's bytes are its diary's id.
            File picture = new File(app.getCacheDir(), id);
            Files.write(picture.toPath(), id.getBytes());
            result(FirebaseStorage.getInstance().getReference(Diary.getImagePath(uid(), id)).putFile(Uri.fromFile(picture)));
        }
        return id;
    }

    private SettingsActivity settingsWithADiary() throws IOException {
        MainActivity main = signInAnonymously();
        addDiary("Walk", "By the river", MARCH_4, 1, false);
        return openSettings(main);
    }

    private static SettingsActivity openSettings(MainActivity main) {
        DrawerTest.select(main, R.id.nav_settings);
        return follow(main, SettingsActivity.class);
    }

    /**
     * Looks the preference up by the string behind its key resource, then idles so any dialog or
     * intent the click makes is in place.
     */
    private static void click(SettingsActivity settings, int keyRes) {
        settings.settingsFragment.findPreference(settings.getString(keyRes)).performClick();
        idle();
    }

    private static String summary(SettingsActivity settings, int keyRes) {
        return settings.settingsFragment.findPreference(settings.getString(keyRes)).getSummary().toString();
    }

    /** Moves the bar of the text size or line spacing dialog, then presses the button. */
    private static void seek(SettingsActivity settings, int keyRes, int progress, int button) {
        click(settings, keyRes);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(progress);
        dialog.getButton(button).performClick();
        idle();
    }

    /** Taps a swatch of the colour picker; 3 is red, 5 green. */
    private static void pickColour(SettingsActivity settings, int keyRes, int swatch) {
        click(settings, keyRes);
        // The dialog's custom frame holds one group whose children are the swatches, so swatch is
        // an index into that group.
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(R.id.custom);
        ((ViewGroup) custom.getChildAt(0)).getChildAt(swatch).performClick();
        idle();
    }

    /** Enters the PIN on the screen the PIN item opens for its result, then picks from the menu. */
    private static void openPinMenu(SettingsActivity settings, String pin, int item) {
        click(settings, R.string.pin);
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        // The PIN item asks for a check with request code 1009; the result is then handed back to
        // settings by hand, and settings answers with the menu dialog.
        assertEquals(1009, request.requestCode);
        PinActivity check = start(PinActivity.class, request.intent);
        enterPin(check, pin);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle();
    }

    private static String read(File folder, String name) throws IOException {
        // Reads the file as a string in the platform's default charset.
        return new String(Files.readAllBytes(new File(folder, name).toPath()));
    }
}
