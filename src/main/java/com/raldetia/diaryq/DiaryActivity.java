/*
 * Screen for writing a new diary entry or editing an existing one. The "edit" intent extra chooses
 * the mode, "user_id" names the owner, and "diary" carries the entry to edit. Saving starts at the
 * FAB: checkDuplicateDiary counts entries on the chosen date unless ads are suppressed, and
 * saveDiary writes the encrypted title and content under users/{userId}/diaries. Its success
 * callback passes the document id to uploadImage, which compresses and uploads the picked image
 * held in imageUri before finishing. showProgress disables the FAB for the whole save, and each
 * failure path calls hideProgress to enable it again.
 */
package com.raldetia.diaryq;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import app.ui.datepicker.DatePickerFragment;
import app.util.AppCodes;
import app.util.CryptoUtil;
import app.util.DateUtil;
import app.util.FilePathUtil;
import app.util.PermissionHelper;
import app.util.ToastHelper;
import common.logging.Logger;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import lib.preference.store.PreferenceStore;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.anjlab.android.iab.v3.PurchaseData;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.raldetia.diaryq.model.Diary;
import com.raldetia.diaryq.model.GlideApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class DiaryActivity extends BaseActivity {

    /**
     * Request codes that route picker and permission results back to this activity.
     */
    private static final int REQUEST_CODE_IMAGE_PICKER = 111;
    private static final int REQUEST_CODE_STORAGE_READ = 112;

    public FirebaseFirestore firestore;

    public FirebaseStorage storage;
    public StorageReference storageRef;

    @Nullable
    public String userId;

    /**
     * Decides whether diary is read from the intent, whether the delete menu appears, and whether
     * saving updates or adds a document.
     */
    public boolean editMode;
    public Diary diary;

    public View progressBar;
    public FloatingActionButton fab;
    public Toolbar toolbar;

    public EditText titleInput;
    public EditText contentInput;
    public TextView dateView;
    public ImageView pictureView;
    public ImageView addPictureView;

    /**
     * Image picked in this session; null means there is no new image, and uploadImage then
     * finishes without uploading.
     */
    @Nullable
    public Uri imageUri;

    /**
     * inSampleSize shrinks both dimensions and acts as a power of two rounded down. For example, 5
     * behaves as 4, so a 4000px-wide image decodes about 1000px wide. Returns null when the image
     * cannot be opened or decoded.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri imageUri, int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        AssetFileDescriptor fileDescriptor = null;
        try {
            // If the open throws, the descriptor stays null and the method returns null below.
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(imageUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileDescriptor == null) {
            return null;
        }
        return BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null,
                options);
    }

    /**
     * Tries sample sizes 5, 3, 2 and 1 in turn and stops at the first decode at least 400px wide.
     * For example, a 1200px-wide image decodes at 300px with 5 (acting as 4), then at 600px with 3
     * (acting as 2), and that 600px bitmap is returned. If even sample 1 stays under 400px, the
     * loop ends when the index passes the last entry and that bitmap is returned. A null from any
     * attempt returns null at once.
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri imageUri) {
        Bitmap bitmap;
        int[] samples = {5, 3, 2, 1};
        int sampleSizeIndex = 0;
        // decode with inSampleSize, decreasing it until the bitmap is at least 400px wide
        do {
            bitmap = decodeSampledBitmap(context, imageUri, samples[sampleSizeIndex]);
            if (bitmap == null) {
                return null;
            }
        } while (bitmap.getWidth() < 400 && ++sampleSizeIndex < samples.length);

        return bitmap;
    }

    /**
     * Needs editMode to be set already, because the delete menu listener is attached only in edit
     * mode; onCreate reads the intent extras before calling this.
     */
    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);

        if (toolbar == null) {
            return;
        }

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        if (!editMode) {
            return;
        }

        toolbar.setOnMenuItemClickListener(this::onDeleteMenuClicked);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // BaseActivity's billing check runs before the picker result is handled here.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_IMAGE_PICKER) {
            if (data != null && data.getData() != null) {
                try {
                    // When the result arrives while the activity is finishing, nothing is decoded
                    // or shown.
                    if (!isActivityAlive(this)) {
                        return;
                    }

                    // An image that cannot be decoded changes nothing: the add-picture view stays
                    // and no undisplayed image is uploaded.
                    Bitmap bitmap = decodeScaledBitmap(this, data.getData());
                    if (bitmap == null) {
                        return;
                    }

                    addPictureView.setVisibility(View.GONE);

                    // imageUri is set only after a successful decode. Saving uploads the file
                    // behind this uri, not the scaled bitmap shown on screen.
                    imageUri = data.getData();

                    // Shown center-cropped with the same rounded corners that loadDiaryImage uses
                    // for a stored image.
                    final int radius = (int) getResources().getDimension(R.dimen.image_radius);
                    GlideApp.with(this)
                            .load(bitmap)
                            .placeholder(R.drawable.bg_placeholder)
                            .error(R.drawable.bg_placeholder)
                            .transforms(new CenterCrop(), new RoundedCorners(radius))
                            .into(pictureView);

                } catch (Exception e) {
                    // Any exception while decoding or showing the picked image is printed and
                    // otherwise ignored.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);

        firestore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();

        final Intent intent = getIntent();
        // May be null; saveDiary and deleteDiary return early without it.
        userId = intent.getStringExtra("user_id");
        editMode = intent.getBooleanExtra("edit", false);

        setupToolbar();

        titleInput = findViewById(R.id.et_diary_title);
        // The text sizes of all three text views and the content line spacing come from AppCodes.
        titleInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppCodes.getTextSize());
        contentInput = findViewById(R.id.et_diary_content);
        contentInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppCodes.getTextSize());
        contentInput.setLineSpacing(AppCodes.getLineSpacing(), 1f);
        dateView = findViewById(R.id.txt_date);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppCodes.getTextSize());
        pictureView = findViewById(R.id.iv_picture);
        addPictureView = findViewById(R.id.iv_picture_add);
        progressBar = findViewById(R.id.progress_bar);

        final int margin = (int) getResources().getDimension(R.dimen.marginPrimary);

        // The cast requires pictureView to sit in a RelativeLayout in activity_diary;
        // marginPrimary is applied on all four sides.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
        lp.setMargins(margin, margin, margin, margin);

        if (editMode) {
            // In edit mode the "diary" extra must be present, since its fields are read below
            // without a null check.
            diary = (Diary) intent.getSerializableExtra("diary");

            if (!TextUtils.isEmpty(diary.title)) {
                titleInput.setText(diary.title);
            }

            if (!TextUtils.isEmpty(diary.content)) {
                contentInput.setText(diary.content);
            }

            // A negative timestamp leaves the date text as the layout sets it.
            if (diary.timestamp >= 0) {
                dateView.setText(DateUtil.formatMillis(diary.timestamp));
            }

            // The add-picture prompt is hidden up front. The metadata is fetched first so its
            // update time can key the image cache, and a failed lookup brings the prompt back
            // through onImageLoadFailed.
            if (diary.hasImage && !TextUtils.isEmpty(diary.imagePath)) {
                addPictureView.setVisibility(View.GONE);

                final StorageReference ref = storage.getReference(diary.imagePath);
                ref.getMetadata()
                        .addOnSuccessListener(metadata -> loadDiaryImage(ref, metadata))
                        .addOnFailureListener(this::onImageLoadFailed);
            } else {
                addPictureView.setVisibility(View.VISIBLE);
            }
        } else {
            // Set the date for a new diary.
            dateView.setText(DateUtil.formatToday(DateUtil.FULL_DATE_PATTERN));
            addPictureView.setVisibility(View.VISIBLE);
        }

        dateView.setOnClickListener(this::onDateClicked);
        pictureView.setOnClickListener(this::onPictureClicked);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this::onFabClicked);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The delete menu exists only in edit mode, matching the listener that setupToolbar
        // attaches.
        if (editMode) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] permissionResults) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE_READ: {
                // An empty result array, as when the request is interrupted, counts as a denial.
                // Granting does not reopen the picker; the user has to tap the picture again.
                if (permissionResults.length <= 0
                        || permissionResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PreferenceStore.putBoolean("3000001", true);
                }
                break;
            }
        }
    }

    /**
     * Billing and ad callbacks need no work on this screen.
     */
    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onProductPurchased(final PurchaseData data) {
    }

    @Override
    public void onNativeAdReady(final UnifiedNativeAd nativeAd) {
    }

    private void onDiaryUpdated(Void aVoid) {
        Logger.info("addDiary() > succeed");

        // An update keeps the existing document id, so the image is uploaded under diary.id.
        uploadImage(userId, diary.id);
    }

    private void onDiaryUpdateFailed(@NonNull Exception e) {
        Logger.error(e, "addDiary() > failed");

        hideProgress();
    }

    private void onDiaryAdded(DocumentReference diaryRef) {
        Logger.info("addDiary() > succeed");

        // Saving again, after a failed upload, updates this document instead of adding another.
        editMode = true;
        diary = new Diary();
        diary.id = diaryRef.getId();

        // uploadImage builds the storage path from the user and this new id.
        uploadImage(userId, diaryRef.getId());
    }

    private void onDiaryAddFailed(@NonNull Exception e) {
        Logger.error(e, "addDiary() > failed");

        hideProgress();
    }

    /**
     * Returns when userId is empty, and shows a toast when both title and content are empty;
     * either one alone is enough to save. The timestamp is the chosen date, while lastUpdatedTime
     * is the moment of saving.
     */
    public final void saveDiary(final long timestamp) {
        Logger.info("addDiary()");

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        final String diaryTitle = titleInput.getText().toString();
        final String diaryContent = contentInput.getText().toString();

        if (TextUtils.isEmpty(diaryTitle) && TextUtils.isEmpty(diaryContent)) {
            ToastHelper.show(this, R.string.toast_no_diary_title_or_content);
            return;
        }

        final Map<String, Object> diary = new HashMap<>();
        diary.put("title", CryptoUtil.encrypt(diaryTitle));
        diary.put("content", CryptoUtil.encrypt(diaryContent));
        diary.put("timestamp", timestamp);
        diary.put("lastUpdatedTime", System.currentTimeMillis());

        // When editing, an earlier image keeps hasImage true even if nothing new is picked. A new
        // entry counts as having an image only when one was picked.
        if (editMode) {
            diary.put("hasImage", this.diary.hasImage || imageUri != null);
        } else {
            diary.put("hasImage", imageUri != null);
        }

        // The FAB stays disabled until a failure or uploadImage enables it again, so another tap
        // can't start a second save meanwhile.
        showProgress();

        // An update needs a known id; otherwise a new document is added, even in edit mode.
        if (editMode && this.diary != null && !TextUtils.isEmpty(this.diary.id)) {
            firestore.collection("users").document(userId)
                    .collection("diaries").document(this.diary.id)
                    .update(diary)
                    .addOnSuccessListener(this::onDiaryUpdated)
                    .addOnFailureListener(this::onDiaryUpdateFailed);
        } else {
            firestore.collection("users").document(userId)
                    .collection("diaries").add(diary)
                    .addOnSuccessListener(this::onDiaryAdded)
                    .addOnFailureListener(this::onDiaryAddFailed);
        }

    }

    private void onDiaryCountChecked(long timestamp, QuerySnapshot snapshot) {
        // A date with 5 or more entries shows the upgrade dialog instead of saving: with 4
        // existing entries the save goes ahead as the fifth, with 5 it stops. The dialog is
        // skipped when the activity is finishing, and nothing is saved either way. A null snapshot
        // skips the count and saves.
        if (snapshot != null && snapshot.size() >= 5) {
            if (!isFinishing()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.upgrade_premium)
                        .setMessage(R.string.dialog_upgrade_diary_count)
                        .setPositiveButton(R.string.upgrade, (dialog, which) ->
                                onUpgradeClicked(dialog, which))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }

            return;
        }

        saveDiary(timestamp);
    }

    private void onUpgradeClicked(DialogInterface dialog, int which) {
        openSubscription(userId);
    }

    /**
     * Does nothing until billing is initialized. The date text is parsed into the same timestamp
     * that saveDiary stores, so the query matches entries saved for that date. While ads are
     * suppressed the count check is skipped and the entry is saved directly, and a failed query is
     * only logged, without saving.
     */
    public final void checkDuplicateDiary() {
        Logger.info("checkDiary()");

        hideKeyboard();

        if (!billingProcessor.isInitialized()) {
            return;
        }

        final long timestamp = DateUtil.parseDate(dateView.getText().toString());

        if (!DQApplication.isAdSuppressed()) {
            firestore.collection("users").document(userId)
                    .collection("diaries")
                    .whereEqualTo("timestamp", timestamp).get()
                    .addOnSuccessListener(snapshot -> onDiaryCountChecked(timestamp, snapshot))
                    .addOnFailureListener(e -> Logger.error(e, "checkDiary() > failed"));
        } else {
            saveDiary(timestamp);
        }
    }

    /**
     * Requires diary, so it is reached only through the edit-mode delete menu. The image delete is
     * not awaited and its outcome is not observed. The screen closes only after the Firestore
     * document delete succeeds, and a failure is just logged.
     */
    public final void deleteDiary() {
        Logger.info("deleteDiary()");

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // The stored image goes with the diary, as from the main screen's list.
        if (diary.hasImage && !TextUtils.isEmpty(diary.imagePath)) {
            storage.getReference(diary.imagePath).delete();
        }

        firestore.collection("users").document(userId)
                .collection("diaries").document(diary.id)
                .delete()
                .addOnSuccessListener(this::onDiaryDeleted)
                .addOnFailureListener(e -> Logger.error(e, "deleteDiary() > failed"));
    }

    private void onDiaryDeleted(Void aVoid) {
        Logger.info("deleteDiary() > succeed");

        finish();
    }

    private void onFabClicked(View view) {
        checkDuplicateDiary();
    }

    private void onPictureClicked(View view) {
        hideKeyboard();

        // Without read-storage permission it asks for it and returns, and a later tap opens the
        // picker once it is granted. A null picker intent opens nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestStoragePermission(this, REQUEST_CODE_STORAGE_READ);
            return;
        }

        final Intent intent = FilePathUtil.createImagePickerIntent(this);

        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_IMAGE_PICKER);
        }
    }

    private void onDateClicked(View view) {
        hideKeyboard();

        // The picker starts from the date text shown, and setDateText writes the chosen date back;
        // checkDuplicateDiary parses that text when saving.
        DatePickerFragment.newInstance(AlertDialog.THEME_TRADITIONAL,
                dateView.getText().toString(), this::setDateText)
                .show(getSupportFragmentManager(), DatePickerFragment.class.getName());
    }

    private void setDateText(String selectedDate) {
        dateView.setText(selectedDate);
    }

    private void onImageLoadFailed(@NonNull Exception e) {
        // Brings the add-picture prompt back so another image can be picked.
        addPictureView.setVisibility(View.VISIBLE);
    }

    /**
     * The metadata update time serves as the Glide cache signature, so after a new upload to the
     * same reference the cached image is not reused. Nothing is loaded if the activity is gone by
     * the time the metadata arrives.
     */
    private void loadDiaryImage(final StorageReference ref, final StorageMetadata meta) {
        if (isActivityAlive(this)) {
            final int radius = (int) getResources().getDimension(R.dimen.image_radius);

            GlideApp.with(this)
                    .load(ref)
                    .placeholder(R.drawable.bg_placeholder)
                    .error(R.drawable.bg_placeholder)
                    .transforms(new CenterCrop(), new RoundedCorners(radius))
                    .signature(new ObjectKey(meta.getUpdatedTimeMillis()))
                    .into(pictureView);
        }
    }

    private boolean onDeleteMenuClicked(MenuItem item) {
        // Only opens a confirmation dialog; deletion runs from its positive button through
        // onDeleteConfirmed.
        if (item.getItemId() == R.id.menu_delete) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.dialog_delete_diary)
                    .setPositiveButton(R.string.delete, (dialog, which) ->
                            onDeleteConfirmed(dialog, which))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return false;
        }
        return false;
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteDiary();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * The way back from the busy state after any failure or finished upload. The null checks allow
     * calls before the views are found.
     */
    public final void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (fab != null) {
            fab.setEnabled(true);
        }
    }

    public final void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (fab != null) {
            fab.setEnabled(false);
        }
    }

    /**
     * Opens SubscriptionActivity with the same user id, leaving this screen open behind it.
     */
    public final void openSubscription(String userId) {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    /**
     * Ends the save flow, with the document already written. With no picked image it finishes at
     * once. If the path can't be resolved or the file doesn't exist, it stops here with the FAB
     * enabled. Otherwise Luban compresses the file asynchronously and its onSuccess uploads the
     * result.
     */
    public final void uploadImage(String userId, final String docId) {
        Logger.info("uploadImage()");

        if (imageUri == null) {
            hideProgress();
            finish();
            return;
        }

        Logger.info("compressImage()");

        String filePath = FilePathUtil.getPathFromUri(this, imageUri);

        // Without a file to upload, the FAB is enabled again so the user can save once more.
        if (TextUtils.isEmpty(filePath)) {
            hideProgress();
            return;
        }

        File file = new File(filePath);

        if (!file.exists()) {
            hideProgress();
            return;
        }

        Luban.Builder builder = Luban.with(this);
        builder.load(file);
        // Passes 150 as Luban's size threshold, below which a file is left uncompressed.
        builder.ignoreBy(150);
        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File compressed) {
                Logger.info("compressImage() > succeed");
                // The storage path comes from Diary.getImagePath with the user and document ids.
                // The screen finishes only after the upload succeeds, and a failed upload leaves
                // it open with the FAB enabled.
                UploadTask uploadTask = storageRef
                        .child(Diary.getImagePath(userId, docId))
                        .putFile(Uri.fromFile(compressed));

                uploadTask.addOnSuccessListener(taskSnapshot -> {
                    Logger.info("uploadImage() > succeed");

                    hideProgress();
                    DiaryActivity.this.finish();
                });
                uploadTask.addOnFailureListener(ex -> {
                    Logger.error(ex, "uploadImage() > failed");

                    hideProgress();
                });
            }

            @Override
            public void onError(Throwable ex) {
                // A compression failure leaves the screen open with the FAB enabled again.
                Logger.error(ex, "compressImage() > failed");

                hideProgress();
            }
        });
        builder.launch();
    }
}
