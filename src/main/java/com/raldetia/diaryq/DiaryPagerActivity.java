/*
 * Shows a user's diaries as a horizontal carousel of scaling cards, one diary per page, and can
 * splice one native ad page into it. onCreate reads the user id, a serialized diary list and a
 * start position from the launching intent, and finishes at once if the id or the list is missing
 * or empty. Each billing callback requests an ad unless ads are suppressed. When the ad arrives,
 * onNativeAdReady records adPosition and inserts a page. From then on, getItemCount,
 * getItemViewType and toDiaryIndex all shift the diary pages after that slot by one. Tapping a
 * card opens the diary editor and closes this screen.
 */
package com.raldetia.diaryq;

import app.util.AppCodes;
import app.util.DateUtil;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;
import lib.preference.store.PreferenceStore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.PurchaseData;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.raldetia.diaryq.model.Diary;
import com.raldetia.diaryq.model.GlideApp;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.List;

public class DiaryPagerActivity extends BaseActivity {

    /**
     * Signed-in user's id, passed on unchanged to the editor intent in openDiaryEditor.
     */
    public String userId;

    /**
     * Diaries in page order as received; never null or empty once onCreate has returned without
     * finishing.
     */
    public List<Diary> diaries;

    /**
     * First page to show. No ad exists when it is applied, so it equals a diary index.
     */
    public int initialPosition;

    public DiscreteScrollView pager;

    public DiaryPagerAdapter adapter;

    /**
     * Adapter position of the ad page. It stays at its default 0 until an ad arrives and only
     * matters while nativeAd is set and there are two or more diaries.
     */
    public int adPosition;

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_pager);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        userId = intent.getStringExtra("user_id");
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        // Unchecked cast: the launcher must store a serializable List of Diary under this key.
        diaries = (List<Diary>) intent.getSerializableExtra("diary_list");
        if (diaries == null || diaries.size() <= 0) {
            finish();
            return;
        }

        // Without a position extra the carousel opens on the first diary.
        initialPosition = intent.getIntExtra("position", 0);

        setupToolbar();
        setupPager();

        // The ad request is made from the billing callbacks below, not here, so it waits for
        // billing to report.
        loadBilling();
    }

    @Override
    public void onBillingInitialized() {
        loadNativeAd();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        loadNativeAd();
    }

    /**
     * Every billing callback funnels here, and a suppressed-ad state makes the call a no-op.
     */
    public final void loadNativeAd() {
        if (!DQApplication.isAdSuppressed()) {
            loadNativeAd(R.string.ad_native_2);
        }
    }

    @Override
    public void onProductPurchased(PurchaseData purchaseData) {
        loadNativeAd();
    }

    @Override
    public void onNativeAdReady(UnifiedNativeAd ad) {
        // Insert the ad page right after the page currently shown
        if (ad == nativeAd && diaries.size() > 1) {
            // Example: the user is on page 2 of 5 diaries, so the ad takes position 3 and the old
            // pages 3 and 4 move to 4 and 5. A single diary never gets an ad page, which matches
            // getItemCount.
            adPosition = pager.getCurrentItem() + 1;
            adapter.notifyItemInserted(adPosition);
        }
    }

    /**
     * Maps an adapter position to an index in diaries by skipping the ad slot. With 5 diaries and
     * adPosition 2, positions 0 and 1 map to 0 and 1, 3 maps to 2 and 5 maps to 4. The ad position
     * itself is never passed here, because onBindViewHolder checks the view type first. With one
     * diary every position maps to 0.
     */
    public final int toDiaryIndex(int position) {
        if (diaries.size() <= 1) {
            return 0;
        }

        return (position >= adPosition) && (nativeAd != null) ? position - 1 : position;
    }

    private void onNavigationClicked(View view) {
        finish();
    }

    /**
     * Must run after diaries and initialPosition are set, because the adapter reads them as soon
     * as it is attached.
     */
    public final void setupPager() {
        adapter = new DiaryPagerAdapter(this);

        pager = findViewById(R.id.recycler_view);
        pager.setOrientation(DSVOrientation.HORIZONTAL);
        pager.setHasFixedSize(true);
        pager.setAdapter(adapter);

        ScaleTransformer.Builder transformerBuilder = new ScaleTransformer.Builder();
        // Pages beside the centered one shrink to 80% of full size.
        transformerBuilder.setMinScale(0.8f);

        pager.setItemTransformer(transformerBuilder.build());
        pager.setItemTransitionTimeMillis(150);
        pager.scrollToPosition(initialPosition);
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }

        // An empty title leaves the bar showing only the back arrow.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));
    }

    /**
     * Diary card holder that adds the card and its clickable layout to the title, content, date
     * and image fields of the shared holder.
     */
    public static class DiaryPageViewHolder extends MainActivity.DiaryViewHolder {

        public LinearLayout diaryLayout;

        public CardView cardView;

        public DiaryPageViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            // Reserves shadow space for up to five times the card's resting elevation.
            cardView.setMaxCardElevation(cardView.getCardElevation() * 5.0f);

            diaryLayout = itemView.findViewById(R.id.ll_diary);
        }
    }

    /**
     * Binds diary cards and the optional ad page, reading the list and the ad state straight from
     * the activity on every call. Any change to them there must be followed by a notify call.
     */
    public static class DiaryPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final DiaryPagerActivity activity;

        /**
         * Text colors are read once, when the adapter is built, from stored preferences with theme
         * colors as fallback. A later preference change shows only in a new adapter.
         */
        public final int titleColor;
        public final int contentColor;

        public DiaryPagerAdapter(DiaryPagerActivity activity) {
            this.activity = activity;

            this.titleColor = PreferenceStore.getIntOrDefault(
                    "2000003",
                    ContextCompat.getColor(activity, R.color.textColorPrimary)
            );

            this.contentColor = PreferenceStore.getIntOrDefault(
                    "2000004",
                    ContextCompat.getColor(activity, R.color.textColorSecondary)
            );
        }

        /**
         * One extra page while an ad is held, except with a single diary, so 5 diaries plus an ad
         * give 6 pages. These rules must match onNativeAdReady and toDiaryIndex.
         */
        @Override
        public int getItemCount() {
            int size = activity.diaries.size();
            if (size <= 0) {
                return 0;
            }

            return (activity.nativeAd != null) && (size != 1) ? size + 1 : size;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 is the ad page and 0 a diary card. onCreateViewHolder inflates by the
            // same codes.
            return (activity.nativeAd != null) && (activity.diaries.size() > 1)
                    && (position == activity.adPosition) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 1) {
                MainActivity.NativeAdViewHolder adViewHolder = (MainActivity.NativeAdViewHolder) holder;
                activity.populateNativeAdView(activity.nativeAd, adViewHolder.adView);
                return;
            }

            int diaryIndex = activity.toDiaryIndex(position);
            Diary diary = activity.diaries.get(diaryIndex);
            DiaryPageViewHolder vh = (DiaryPageViewHolder) holder;

            vh.title.setTextColor(titleColor);
            // An empty title or empty content hides its view instead of leaving a gap. The VISIBLE
            // branches restore views hidden by an earlier bind, since holders are recycled.
            if (TextUtils.isEmpty(diary.title)) {
                vh.title.setVisibility(View.GONE);
            } else {
                vh.title.setVisibility(View.VISIBLE);
                vh.title.setText(diary.title);
                vh.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppCodes.getTextSize());
            }

            vh.content.setTextColor(contentColor);
            if (TextUtils.isEmpty(diary.content)) {
                vh.content.setVisibility(View.GONE);
            } else {
                vh.content.setVisibility(View.VISIBLE);
                vh.content.setText(diary.content);
                vh.content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppCodes.getTextSize());
                vh.content.setLineSpacing(AppCodes.getLineSpacing(), 1.0f);
            }

            vh.date.setText(DateUtil.formatMillis(diary.timestamp));
            vh.date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppCodes.getTextSize());

            // The item view's tag holds the diary index last bound to this holder. When the holder
            // is reused for a different diary, the old Glide request is cleared so the previous
            // picture neither lingers nor lands late.
            Object tag = vh.itemView.getTag();
            if (tag != null) {
                int viewHolderIndex = (Integer) tag;
                if ((viewHolderIndex != diaryIndex) && BaseActivity.isActivityAlive(activity)) {
                    GlideApp.with(activity).clear(vh.image);
                }
            }

            vh.itemView.setTag(diaryIndex);

            if (diary.hasImage && !TextUtils.isEmpty(diary.imagePath)) {
                // Metadata is fetched first because its update time becomes the cache signature in
                // loadImage.
                StorageReference fileRef = FirebaseStorage.getInstance().getReference(diary.imagePath);
                // A late reply is dropped once the holder shows another diary.
                fileRef
                        .getMetadata()
                        .addOnSuccessListener(metadata -> {
                            if (vh.itemView.getTag().equals(diaryIndex)) {
                                loadImage(fileRef, vh, metadata);
                            }
                        });
            } else {
                // Diaries without an image get a stock picture with the same crop and corner
                // radius.
                if (BaseActivity.isActivityAlive(activity)) {
                    int radius = (int) activity.getResources().getDimension(R.dimen.image_radius);
                    GlideApp
                            .with(activity)
                            .load(R.drawable.no_image)
                            .placeholder(R.drawable.bg_placeholder)
                            .error(R.drawable.bg_placeholder)
                            .transforms(new CenterCrop(), new RoundedCorners(radius))
                            .into(vh.image);
                }
            }

            vh.diaryLayout.setOnClickListener(v -> openDiaryEditor(diary, v));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater
                        .from(activity)
                        .inflate(R.layout.item_native_page, parent, false);

                return new MainActivity.NativeAdViewHolder(view);
            }

            View view = LayoutInflater
                    .from(activity)
                    .inflate(R.layout.item_diary_page, parent, false);

            return new DiaryPageViewHolder(view);
        }

        /**
         * Keying the request on the file's update time makes Glide treat a replaced file as a new
         * image instead of serving the cached one. Loading is skipped once the activity is no
         * longer alive.
         */
        private void loadImage(StorageReference fileRef, DiaryPageViewHolder vh, StorageMetadata metadata) {
            if (BaseActivity.isActivityAlive(activity)) {
                int radius = (int) activity.getResources().getDimension(R.dimen.image_radius);

                GlideApp
                        .with(activity)
                        .load(fileRef)
                        .placeholder(R.drawable.bg_placeholder)
                        .error(R.drawable.bg_placeholder)
                        .transforms(new CenterCrop(), new RoundedCorners(radius))
                        .signature(new ObjectKey(metadata.getUpdatedTimeMillis()))
                        .into(vh.image);
            }
        }

        /**
         * Opens the editor in edit mode with the tapped diary and finishes this pager, so pressing
         * back in the editor does not return here.
         */
        private void openDiaryEditor(Diary diary, View view) {
            Intent intent = new Intent(activity, DiaryActivity.class);
            intent.putExtra("user_id", activity.userId);
            intent.putExtra("edit", true);
            intent.putExtra("diary", diary);

            activity.startActivity(intent);
            activity.finish();
        }
    }
}
