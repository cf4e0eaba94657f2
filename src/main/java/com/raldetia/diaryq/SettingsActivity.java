/*
 * Shows the app settings through a preference fragment. Its clicks call back into this activity to
 * open dialogs for text size, line spacing, title and content colours, the store page, diary
 * export and PIN management. Each dialog writes its value to PreferenceStore only when the user
 * confirms. The export dialog is reached only when ads are suppressed and storage permission is
 * granted. Export writes one text file per diary and downloads attached images from Firebase
 * Storage, with a progress dialog. PIN changes go through PinActivity, and onStart refreshes the
 * PIN and version summaries so they reflect what happened there.
 */
package com.raldetia.diaryq;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import app.util.AppCodes;
import app.util.BrowserHelper;
import app.util.DateUtil;
import app.util.PermissionHelper;
import app.util.PreferenceFragmentBase;
import app.util.ToastHelper;
import lib.color.picker.ColorPickerDialog;
import lib.preference.store.PreferenceStore;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import com.anjlab.android.iab.v3.PurchaseData;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.raldetia.diaryq.model.Diary;

import common.logging.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends BaseActivity {

    @Nullable
    public Toolbar toolbar;

    @Nullable
    public SettingsFragment settingsFragment;

    /**
     * Passed on to SubscriptionActivity when the user chooses to upgrade. It may be null if the
     * launching intent had no such extra, and in that case SubscriptionActivity finishes straight
     * away.
     */
    @Nullable
    public String userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");

        setupToolbar();

        // The fragment keeps a reference to this activity and calls its public methods when a
        // preference is clicked.
        settingsFragment = SettingsFragment.newInstance(this);
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.content, settingsFragment)
            .commit();
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }

        toolbar.setTitle(R.string.settings);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    private void onNavigateBack(View view) {
        finish();
    }

    public void showTextSizeDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_text_size, null);

        TextView dialogTitle = view.findViewById(R.id.txt_title);
        // Both previews start from the sizes now in effect, so the dialog opens showing the
        // current look.
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppCodes.getTitleSize());

        TextView dialogContent = view.findViewById(R.id.txt_content);
        dialogContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppCodes.getTextSize());
        dialogContent.setLineSpacing(AppCodes.getLineSpacing(), 1.0f);

        // The stored size offset ranges from -5 to 5, shifted onto a 0..10 seek bar.
        final SeekBar seekBar = view.findViewById(R.id.seek_bar);
        seekBar.setMax(10);
        seekBar.setProgress(PreferenceStore.getInt("2000002") + 5);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts the 0..10 position back to the stored offset. For example, position 7
                // becomes 2, and both preview views are resized from that offset.
                progress -= 5;
                dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppCodes.addFifteen(progress));
                dialogContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppCodes.addFifteen(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        new androidx.appcompat.app.AlertDialog.Builder(this)
            .setView(view)
            .setPositiveButton(R.string.done, (dialog, which) -> {
                // Only Done saves the value; Cancel keeps the old value. The preview changes made
                // while dragging exist only in this dialog view.
                PreferenceStore.putInt("2000002", seekBar.getProgress() - 5);
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    public void showLineSpacingDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_text_size, null);

        TextView dialogTitle = view.findViewById(R.id.txt_title);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppCodes.getTitleSize());

        final TextView dialogContent = view.findViewById(R.id.txt_content);
        dialogContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppCodes.getTextSize());
        int spacing = AppCodes.getLineSpacing();
        dialogContent.setLineSpacing(spacing, 1.0f);

        final SeekBar seekBar = view.findViewById(R.id.seek_bar);
        // Line spacing is stored as the raw bar position from 0 to 40, with no shift.
        // setLineSpacing adds it as extra space with a multiplier of 1.0.
        seekBar.setMax(40);
        seekBar.setProgress(spacing);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dialogContent.setLineSpacing(progress, 1.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        new androidx.appcompat.app.AlertDialog.Builder(this)
            .setView(view)
            .setPositiveButton(R.string.done,
                (dialog, which) -> PreferenceStore.putInt("2000001", seekBar.getProgress()))
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    public void openRateApp() {
        final String appPackageName = getPackageName();
        final String playStoreUrl =
            "https://play.google.com/store/apps/details?id=" + appPackageName;
        BrowserHelper.open(this, playStoreUrl);
    }

    public void showTitleColorDialog() {
        int defaultColor = ContextCompat.getColor(this, R.color.textColorPrimary);
        // Falls back to the theme's primary text colour when no title colour has been saved yet.
        final int currentColor = PreferenceStore.getIntOrDefault("2000003", defaultColor);

        ColorPickerDialog dialog = new ColorPickerDialog(this, currentColor,
            new ColorPickerDialog.OnColorListener() {
                @Override
                public void onColorSelected(int color) {
                    PreferenceStore.putInt("2000003", color);
                }

                @Override
                public void onColorReset() {
                    // Reset stores the theme default explicitly instead of removing the key, so
                    // later reads return that colour.
                    PreferenceStore.putInt("2000003", defaultColor);
                }
            });
        dialog.setTitle(R.string.title_color);
        dialog.show();
    }

    public void showContentColorDialog() {
        // Same pattern as the title colour, but with the secondary text colour and its own key.
        int defaultColor = ContextCompat.getColor(this, R.color.textColorSecondary);
        final int currentColor = PreferenceStore.getIntOrDefault("2000004", defaultColor);

        ColorPickerDialog dialog = new ColorPickerDialog(this, currentColor,
            new ColorPickerDialog.OnColorListener() {
                @Override
                public void onColorSelected(int color) {
                    PreferenceStore.putInt("2000004", color);
                }

                @Override
                public void onColorReset() {
                    PreferenceStore.putInt("2000004", defaultColor);
                }
            });
        dialog.setTitle(R.string.content_color);
        dialog.show();
    }

    public void showExportDialogOrUpgrade() {
        // Without ad suppression the user is sent to the upgrade offer instead of the export
        // dialog.
        if (!DQApplication.isAdSuppressed()) {
            new AlertDialog.Builder(this)
                .setTitle(R.string.upgrade_premium)
                .setMessage(R.string.dialog_upgrade_export)
                .setPositiveButton(R.string.upgrade, this::onUpgradeClick)
                .setNegativeButton(R.string.cancel, null)
                .show();

        } else {
            int result =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Returns after asking for permission. The result handler below does not reopen
                // this dialog, so after granting, the user taps export again.
                PermissionHelper.requestStoragePermission(this, 113);
                return;
            }
            new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.export)
                .setMessage(R.string.dialog_export_diaries)
                .setPositiveButton(R.string.done, this::onExportConfirmed)
                .setNegativeButton(R.string.cancel, null)
                .show();
        }
    }

    private void onUpgradeClick(DialogInterface dialog, int which) {
        openSubscription(userId);
    }

    private void onExportConfirmed(DialogInterface dialog, int which) {
        exportDiaries();
    }

    /**
     * Any PinActivity started from here has no login extra, so a correct PIN returns RESULT_OK
     * rather than opening the main screen.
     */
    public void openPinSettings(boolean edit) {
        Intent intent = new Intent(this, PinActivity.class);
        if (edit) {
            intent.putExtra("edit", true);
        }

        // With a PIN set, it has to be entered before the PIN menu is shown.
        if (TextUtils.isEmpty(PreferenceStore.getString("2000005"))) {
            startActivity(intent);
        } else {
            // If edit was true and a PIN exists, PinActivity runs its setup flow and finishes
            // without setting a result, so the result handler does not show the menu again.
            startActivityForResult(intent, 1009);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs every time the screen becomes visible, for example after returning from
        // PinActivity, so the PIN summary shows whether a PIN is now stored.
        refreshSummaries();
    }

    public final void refreshSummaries() {
        // The guard covers calls made before the fragment field has been assigned.
        if (settingsFragment == null) {
            return;
        }

        settingsFragment.setVersionSummary(getAppVersion(this));
        settingsFragment.setPinSummary(
            TextUtils.isEmpty(PreferenceStore.getString("2000005")) ? R.string.pin_unlocked
                : R.string.pin_locked);
    }

    @Override
    public void onBillingInitialized() {
        // Not used here.
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Not used here.
    }

    @Override
    public void onProductPurchased(PurchaseData purchaseData) {
        // Not used here.
    }

    @Override
    public void onNativeAdReady(UnifiedNativeAd nativeAd) {
        // Not used here.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a PIN that was verified successfully opens the menu; cancelling or a wrong PIN
        // leaves the screen as it is.
        if (requestCode == 1009 && resultCode == RESULT_OK) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                .setItems(R.array.menu_pin, this::onPinMenuSelected)
                .show();
        }
    }

    private void onPinMenuSelected(DialogInterface dialog, int which) {
        // Position 0 of the menu array removes the PIN. Any other position starts a new PIN setup
        // in edit mode.
        if (which == 0) {
            PreferenceStore.remove("2000005");
            refreshSummaries();

        } else {
            openPinSettings(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {

        if (113 == requestCode) {
            // An empty result array, which happens when the request is interrupted, counts as a
            // denial just like an explicit refusal, and records the denied flag under "3000002".
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PreferenceStore.putBoolean("3000002", true);
            }
        }
    }

    public final void exportDiaries() {
        // With no loaded diary list, export does nothing, not even a toast.
        if (MainActivity.diaries == null) {
            return;
        }

        // Created before the loop so the image download listeners can share it. It is configured
        // and shown only after the loop, and only when at least one image download started.
        final ProgressDialog progressDialog = new ProgressDialog(this);

        int imageCount = 0;
        try {
            // All files go into one DiaryQ folder at the root of external storage, and files with
            // the same name are overwritten.
            File diaryFolder = new File(Environment.getExternalStorageDirectory() + "/DiaryQ");
            if (!diaryFolder.exists()) {
                diaryFolder.mkdirs();
            }

            // Maps each date name to the highest suffix handed out so far for that date.
            Map<String, Integer> fileNames = new HashMap<>();
            for (Diary diary : MainActivity.diaries) {

                String fileName =
                    DateUtil.formatMillisWithPattern(diary.timestamp, DateUtil.ISO_DATE_PATTERN);
                if (TextUtils.isEmpty(fileName)) {
                    // A diary whose timestamp gives no date name is skipped completely, with no
                    // text file and no image.
                    continue;
                }

                // Diaries of the same date get a numbered suffix.
                if (fileNames.containsKey(fileName)) {
                    // For three diaries on the same date D, the names come out as D, D-1 and D-2:
                    // the first stores 0, and each later one stores and appends the next number.
                    int index = fileNames.get(fileName) + 1;
                    fileNames.put(fileName, index);
                    fileName += "-" + index;
                } else {
                    fileNames.put(fileName, 0);
                }

                if (diary.hasImage && !TextUtils.isEmpty(diary.imagePath)) {
                    File imageFile = new File(diaryFolder, String.format("%s.jpg", fileName));

                    // Counts downloads that have started, not ones that finished. This count
                    // becomes the progress maximum that the success callbacks count up to.
                    imageCount++;
                    FileDownloadTask task =
                        FirebaseStorage.getInstance().getReference(diary.imagePath).getFile(imageFile);
                    task.addOnSuccessListener(snapshot -> onExportImageProgress(progressDialog, diary, snapshot));
                    task.addOnFailureListener(exception -> {
                        // A failed image closes the progress dialog with no toast, so completion
                        // is never reported for that export.
                        progressDialog.dismiss();
                        Logger.error(exception, "exportImage() > failed : " + diary.id);
                    });
                }

                File file = new File(diaryFolder, String.format("%s.txt", fileName));
                FileWriter writer = new FileWriter(file);
                // Text file layout: an optional title line, then a line with the short date, then
                // the content if there is any.
                if (!TextUtils.isEmpty(diary.title)) {
                    writer.append(diary.title);
                    writer.append("\n");
                }

                String writtenDate =
                    DateUtil.formatMillisWithPattern(diary.timestamp, DateUtil.SHORT_DATE_PATTERN);
                writer.append(writtenDate);
                writer.append("\n");

                if (!TextUtils.isEmpty(diary.content)) {
                    writer.append(diary.content);
                }

                writer.flush();
                writer.close();
            }

        } catch (IOException e) {
            // An IOException ends the loop, so diaries after the failing one are not written, and
            // the export is reported as failed rather than done.
            Logger.error(e);
            ToastHelper.show(this, R.string.toast_export_failed);
            return;
        }

        // Without images the export is already complete here, because every text file was written
        // in the loop above.
        if (imageCount <= 0) {
            ToastHelper.show(this, R.string.toast_export_succeed);
            return;
        }
        progressDialog.setTitle(R.string.export_diaries);
        progressDialog.setMessage(getString(R.string.export_path));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(imageCount);
        // Not cancelable, so the dialog stays until the last download succeeds or one fails.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void onExportImageProgress(ProgressDialog progressDialog, Diary diary,
        FileDownloadTask.TaskSnapshot snapshot) {
        // Each successful download adds one. Reaching the maximum, which is the number of
        // downloads started, closes the dialog and reports success.
        int progress = progressDialog.getProgress() + 1;
        progressDialog.setProgress(progress);
        if (progress == progressDialog.getMax()) {
            progressDialog.dismiss();
            ToastHelper.show(this, R.string.toast_export_succeed);
        }

        Logger.info("exportImage() > succeed : " + diary.id);
    }

    public String getAppVersion(Context context) {
        // Stays empty when the package lookup fails, so the version summary is then blank.
        String result = "";
        try {
            result = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void openSubscription(String userId) {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    public static class SettingsFragment extends PreferenceFragmentBase {

        @Nullable
        public SettingsActivity activity;

        /**
         * The activity is passed in here and not as an argument. If the fragment is created
         * through its no-argument constructor, the field stays null and clicks only get the base
         * handling.
         */
        public static SettingsFragment newInstance(SettingsActivity a) {
            SettingsFragment f = new SettingsFragment();
            f.activity = a;
            return f;
        }

        public void setPinSummary(@StringRes int summaryRes) {
            setSummaryRes(R.string.pin, summaryRes);
        }

        public void setVersionSummary(String version) {
            setSummaryText(R.string.version, version);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.settings);
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // Without an owning activity there is nothing to open, so the click is left to the
            // base class.
            if (activity == null) {
                return super.onPreferenceTreeClick(preference);
            }
            String key = preference.getKey();

            if (TextUtils.isEmpty(key)) {
                return super.onPreferenceTreeClick(preference);
            }

            if (isPreferenceKey(key, R.string.version)) {
                activity.openRateApp();

            } else if (isPreferenceKey(key, R.string.text_line_spacing)) {
                activity.showLineSpacingDialog();

            } else if (isPreferenceKey(key, R.string.text_size)) {
                activity.showTextSizeDialog();

            } else if (isPreferenceKey(key, R.string.title_color)) {
                activity.showTitleColorDialog();

            } else if (isPreferenceKey(key, R.string.content_color)) {
                activity.showContentColorDialog();

            } else if (isPreferenceKey(key, R.string.export_diaries)) {
                activity.showExportDialogOrUpgrade();

            } else if (isPreferenceKey(key, R.string.pin)) {
                activity.openPinSettings(false);
            }

            // The base result is returned even when a branch above already handled the click.
            return super.onPreferenceTreeClick(preference);
        }
    }
}
