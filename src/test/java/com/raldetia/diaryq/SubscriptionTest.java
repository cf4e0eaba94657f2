/*
 * Checks the subscription offers screen and premium state: the plans listed with their prices and
 * discount, plan selection, what a subscribe press or a purchase result leaves behind, and what a
 * paid user sees. The paid checks cover no ad dialog, the VIP markers in the drawer, no ad page in
 * the pager, and a sixth diary on one date saved without a dialog. Premium is reached either
 * through purchaseYear or by signing in again as paid, and it is read back through DQApplication
 * and the user's stored productType.
 */
package com.raldetia.diaryq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.util.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SubscriptionTest extends AppTest {

    @Test
    public void drawerOpensTheOffersAndUnpaidSubscribeKeepsTheUserFree() {
        MainActivity main = signInAnonymously();
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_vip, 0);
        idle();
        SubscriptionActivity offers = follow(main, SubscriptionActivity.class);

        View month = row(offers.recyclerView, 0).itemView;
        View year = row(offers.recyclerView, 1).itemView;
        // Type, price and currency of a row are joined with single spaces by text.
        assertEquals("Month 3 USD", text(month, R.id.txt_type, R.id.txt_price, R.id.txt_currency));
        assertEquals(View.GONE, month.findViewById(R.id.txt_discount).getVisibility());
        assertEquals("Year 24 USD", text(year, R.id.txt_type, R.id.txt_price, R.id.txt_currency));
        // 33 matches a year at 24 against twelve months at 3, that is 36, a saving of 12, or one
        // third.
        assertEquals(app.getString(R.string.sub_discount, "33"), text(year, R.id.txt_discount));
        assertFalse(month.findViewById(R.id.card_view).isSelected());
        // The year plan is selected before any tap.
        assertTrue(year.findViewById(R.id.card_view).isSelected());

        month.performClick();
        idle();
        assertTrue(row(offers.recyclerView, 0).itemView.findViewById(R.id.card_view).isSelected());
        assertFalse(row(offers.recyclerView, 1).itemView.findViewById(R.id.card_view).isSelected());

        // A subscribe press that brings no purchase result must leave ads on and the screen open.
        offers.findViewById(R.id.btn_subscribe).performClick();
        idle();
        assertFalse(DQApplication.isAdSuppressed());
        assertFalse(offers.isFinishing());
    }

    @Test
    public void purchaseMakesThePremiumStateAndClosesTheScreen() {
        signInAnonymously();
        SubscriptionActivity offers = openOffers();
        purchaseYear(offers, "t");

        assertEquals(2, DQApplication.adSuppressionCount);
        assertEquals(2L, result(firestore().collection("users").document(uid()).get()).get("productType"));
        assertTrue(offers.isFinishing());
    }

    @Test
    public void purchaseWithATokenBillingDoesNotHoldLeavesTheUserFree() {
        signInAnonymously();
        SubscriptionActivity offers = openOffers();
        // Unlike the token in the test above, this one must not lead to premium: no stored
        // productType and the screen stays open.
        purchaseYear(offers, "other");

        assertFalse(DQApplication.isAdSuppressed());
        assertNull(result(firestore().collection("users").document(uid()).get()).get("productType"));
        assertFalse(offers.isFinishing());
    }

    /** register restores the stored product type; the main screen then has no ads and shows VIP. */
    @Test
    public void paidSignInRestoresPremiumAndMainShowsNoAds() {
        signInAnonymously();
        assertFalse(DQApplication.isAdSuppressed());
        addDiaries(2, 1L);
        // The diaries are stored first, so the paid sign-in starts with a list already filled.
        signInAgainAsPaid();
        assertTrue(DQApplication.isAdSuppressed());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Several resumes give any dialog shown on resume a chance to appear, and the assertions
        // below expect none.
        for (int resume = 0; resume < 3; resume++) {
            controller.pause().resume();
            idle();
        }
        MainActivity main = controller.get();

        assertEquals(2, main.adapter.getItemCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, main.navigationView.getHeaderView(0).findViewById(R.id.iv_vip).getVisibility());
        assertFalse(main.navigationView.getMenu().findItem(R.id.nav_vip).isVisible());
        assertEquals(View.GONE, main.upgradeVipText.getVisibility());
    }

    @Test
    public void premiumPagerHasNoAdPageNorAdDialogAfterIt() {
        signInAnonymously();
        addDiaries(2, 1L);
        signInAgainAsPaid();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        row(main.get().recyclerView, 0).itemView.performClick();
        DiaryPagerActivity pager = follow(main.get(), DiaryPagerActivity.class);
        main.pause().resume();
        idle();

        // No native ad is loaded, and the pager holds just the two diaries.
        assertNull(pager.nativeAd);
        assertEquals(2, pager.adapter.getItemCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void premiumSavesASixthDiaryOnOneDate() {
        signInAnonymously();
        MainActivity main = signInAgainAsPaid();
        main.fab.performClick();
        DiaryActivity diary = follow(main, DiaryActivity.class);
        // The new diary will take the date the screen shows, so five others are stored on that
        // date before saving.
        long date = DateUtil.parseDate(diary.dateView.getText().toString());
        addDiaries(5, date);

        diary.titleInput.setText("Sixth");
        diary.fab.performClick();
        idle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // All six documents carry the same timestamp.
        assertEquals(6, result(diaries().whereEqualTo("timestamp", date).get()).size());
    }

    private SubscriptionActivity openOffers() {
        // Opened directly with the user_id extra, which the drawer path also passes.
        return start(SubscriptionActivity.class, new Intent().putExtra("user_id", uid()));
    }

    private void addDiaries(int count, long timestamp) {
        for (int i = 0; i < count; i++) {
            store("Day " + i, timestamp, i);
        }
    }

    private static String text(View row, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // A space goes before every text but the first.
            text.append(text.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }
}
