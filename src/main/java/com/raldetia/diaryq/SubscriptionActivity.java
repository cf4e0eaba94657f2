/*
 * Sells premium subscriptions through the in-app billing library and confirms each purchase with a
 * Firebase callable function. onCreate finishes early if the user id is missing or billing is
 * unavailable. The billing callbacks then drive the screen: initialization hides the progress
 * view, and restored purchase history loads the two subscription listings into a two-column grid.
 * The subscribe button buys the selected listing. A finished purchase is sent to the "subscribe"
 * function, whose productType answer sets the app's ad-suppression count, and then the screen
 * closes with RESULT_OK.
 */
package com.raldetia.diaryq;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.SkuDetails;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.raldetia.diaryq.model.GlideApp;

import common.logging.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionActivity extends BaseActivity {

    @Nullable
    public Toolbar toolbar;

    @Nullable
    public Button subscribeButton;

    @Nullable
    public String userId;

    @Nullable
    public SkuAdapter adapter;

    @Nullable
    public View progressBar;

    /**
     * Filled only in loadSkus. Until purchase history is restored it stays null, and subscribe
     * clicks are ignored.
     */
    @Nullable
    public List<SkuDetails> skuList;

    @Nullable
    public RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        userId = intent.getStringExtra("user_id");
        // The id is required: without it the activity closes before the toolbar or billing are set
        // up.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        setupToolbar();

        progressBar = findViewById(R.id.progress_bar);

        // Checked before starting the Glide load so it is not bound to an activity that is already
        // ending.
        if (isActivityAlive(this)) {
            ImageView imageView = findViewById(R.id.iv_upgrade);
            int radius = (int) getResources().getDimension(R.dimen.image_radius);
            GlideApp.with(this)
                .load(R.drawable.bg_upgrade)
                .placeholder(R.drawable.bg_placeholder)
                .transforms(new CenterCrop(),
                    new RoundedCorners(radius))
                .into(imageView);
        }

        // Finishes when the billing service is missing, so none of the billing callbacks run.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            finish();
            return;
        }

        loadBilling();

        subscribeButton = findViewById(R.id.btn_subscribe);
        // The listener is set after loadBilling, and clicks do nothing until the listings have
        // been loaded.
        subscribeButton.setOnClickListener(this::onSubscribeClick);
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }

        toolbar.setTitle(R.string.upgrade_premium);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    private void onNavigateBack(View view) {
        finish();
    }

    @Override
    public void onBillingInitialized() {
        hideProgress();
    }

    private void onSubscribeClick(View view) {
        if (skuList == null || skuList.size() <= 0 || adapter == null) {
            return;
        }

        // The selection is 1 until the user taps a card, so it starts on the second item of the
        // reversed list.
        int selectedPosition = SkuAdapter.getSelectedPosition(adapter);
        SkuDetails sku = skuList.get(selectedPosition);
        billingProcessor.subscribe(this, sku.productId);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        hideProgress();

        loadSkus();
    }

    @Override
    public void onProductPurchased(PurchaseData purchaseData) {
        if (purchaseData == null) {
            return;
        }

        // Verification and granting happen in the cloud function call below, not here.
        subscribe2(purchaseData.productId, purchaseData.purchaseToken);
    }

    @Override
    public void onNativeAdReady(UnifiedNativeAd nativeAd) {
        // Not used here.
    }

    public final void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public final void subscribe2(String productId, String token) {
        showProgress();

        Map<String, String> data = new HashMap<>();
        data.put("productId", productId);
        data.put("token", token);

        // Sends the product id and purchase token to the callable function "subscribe". The screen
        // reacts only when that call completes.
        FirebaseFunctions.getInstance()
            .getHttpsCallable("subscribe")
            .call(data)
            .addOnCompleteListener(this::onPurchaseResult);
    }

    private void onPurchaseResult(Task task) {
        hideProgress();

        if (task.isSuccessful()) {
            Logger.info("subscribe() > succeed");

            HttpsCallableResult result = (HttpsCallableResult) task.getResult();
            if (result != null) {
                // The function's answer is read as a map, and only an Integer productType is used,
                // as the new ad-suppression count.
                Map<String, Object> response = (HashMap) result.getData();
                if (response != null && response.containsKey("productType")) {
                    Object typeObject = response.get("productType");
                    if (typeObject instanceof Integer) {
                        DQApplication.setAdSuppressionCount((Integer) typeObject);
                    }
                }
            }
        } else {
            Logger.error(task.getException(), "subscribe() > failed");
        }

        // Success and failure both close the screen with RESULT_OK; a failure is only logged.
        setResult(RESULT_OK);
        finish();
    }

    public final void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public final void loadSkus() {
        recyclerView = findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            return;
        }

        ArrayList<String> subscriptionIds =
            new ArrayList<>(Arrays.asList("premium_1m", "premium_12m"));
        skuList = billingProcessor.getSubscriptionListingDetails(subscriptionIds);
        // A null listing result closes the screen, since there would be nothing to show or buy.
        if (skuList == null) {
            finish();
            return;
        }
        // Reversed from the order the billing library returned. The adapter uses index 0 as the
        // monthly price basis for the yearly discount.
        Collections.reverse(skuList);

        adapter = new SkuAdapter(this, skuList);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager =
            new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        float spacing = getResources().getDimension(R.dimen.marginSecondary);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        recyclerView.setAdapter(adapter);
    }

    public static class SkuAdapter extends RecyclerView.Adapter<SkuViewHolder> {

        public final Activity activity;
        public final List<SkuDetails> skus;

        /**
         * The "#" pattern prints whole numbers only, so a price of 4.99 shows as 5.
         */
        public final DecimalFormat priceFormat = new DecimalFormat("#");

        public int selectedPosition = 1;

        public SkuAdapter(Activity activity, List<SkuDetails> skus) {
            this.activity = activity;
            this.skus = skus;
        }

        @NonNull
        @Override
        public SkuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.item_subscription, parent, false);

            return new SkuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SkuViewHolder holder, int position) {
            SkuDetails skuInfo = skus.get(position);
            holder.priceText.setText(priceFormat.format(skuInfo.priceValue));
            holder.currencyText.setText(skuInfo.currency);

            // The card for the selected position is marked selected, and onItemClick rebinds every
            // item when that changes.
            holder.cardView.setSelected(holder.getAdapterPosition() == selectedPosition);

            holder.typeText.setText(skuInfo.productId.equals("premium_1m") ? R.string.month :
                R.string.year);
            holder.contentText.setText(skuInfo.productId.equals("premium_1m") ?
                R.string.sub_1m_free_trial :
                R.string.sub_12m_free_trial);

            if (skuInfo.productId.equals("premium_12m")) {
                holder.discountText.setVisibility(View.VISIBLE);
                // The yearly price is compared with twelve times the price at index 0. For
                // example, 60 against 10 × 12 gives 1 − 60/120 = 0.5, which is shown as 50.
                double reversedRate =
                    1.0 - (skuInfo.priceValue / (skus.get(0).priceValue * 12.0));
                String percentage = priceFormat.format(reversedRate * 100);
                holder.discountText.setText(activity.getString(R.string.sub_discount, percentage));
            } else {
                holder.discountText.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener((view) -> onItemClick(holder, view));
        }

        @Override
        public int getItemCount() {
            return skus == null ? 0 : skus.size();
        }

        public static int getSelectedPosition(SkuAdapter adapter) {
            return adapter.selectedPosition;
        }

        private void onItemClick(SkuViewHolder holder, View view) {
            // The position is read at tap time from the holder, and then all items are rebound so
            // only the new card shows as selected.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        }
    }

    public static class SkuViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView priceText;
        public TextView currencyText;
        public TextView typeText;
        public TextView contentText;
        public TextView discountText;

        public SkuViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            priceText = itemView.findViewById(R.id.txt_price);
            currencyText = itemView.findViewById(R.id.txt_currency);
            typeText = itemView.findViewById(R.id.txt_type);
            contentText = itemView.findViewById(R.id.txt_content);
            discountText = itemView.findViewById(R.id.txt_discount);
        }
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        public final int spacing;

        public SpaceItemDecoration(float spacing) {
            // The dimension is cut down to whole pixels, so 16.7 becomes 16.
            this.spacing = (int) spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            // Two columns: the inner edges between them get a narrower gap.
            int position = parent.getChildAdapterPosition(view);
            outRect.top = spacing;
            // Only positions 0 and 1 get the narrower inner gap: one eighth of the spacing, so 16
            // gives 2 and 10 gives 1 by integer division. Every other position gets the full
            // spacing on both sides.
            outRect.left = position == 1 ? spacing / 8 : spacing;
            outRect.right = position == 0 ? spacing / 8 : spacing;
            outRect.bottom = spacing;
        }
    }
}
