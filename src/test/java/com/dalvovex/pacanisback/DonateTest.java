/*
 * Robolectric tests that drive the donate shop, the cheat-tool check, VK sharing and ad rewards
 * through the started game's own views and dialogs. Each test starts a fresh game with
 * TestGame.start() and a registered Google account. Payments go through IabHelper.store, which a
 * test may replace with a store that always pays; tearDown puts back the store saved in unpaid so
 * the replacement does not carry over to later tests. Helpers find shop rows by the SKU text in
 * each row and read the last message dialog's arguments, and clicks are followed by
 * TestGame.idle() so posted work runs before the asserts.
 */
package com.dalvovex.pacanisback;

import static com.dalvovex.pacanisback.LocationJobsTest.click;
import static com.dalvovex.pacanisback.LocationJobsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvovex.pacanisback.helper.billing.IabHelper;
import com.dalvovex.pacanisback.map_fragments.carHack.CarHack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The donate shop, the store, the cheat-tool checks, VK sharing and the ad offers.
 */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {
    MainActivity activity;
    /**
     * Read when JUnit creates the test instance, which happens before any test body can replace
     * the store.
     */
    IabHelper.Store unpaid = IabHelper.store;

    @Before
    public void setUp() {
        activity = TestGame.start();
        shadowOf(AccountManager.get(activity)).addAccount(new Account("pacan@example.com", "com.google"));
    }

    @After
    public void tearDown() {
        IabHelper.store = unpaid;
    }

    /** Clicks a button of the statistics tab. */
    void statist(int id) {
        ((FragmentTabHost) activity.findViewById(R.id.tabHost)).setCurrentTab(3);
        TestGame.idle();
        activity.findViewById(id).performClick();
        TestGame.idle();
    }

    /** The shop's item for this SKU, or null. */
    View item(String sku) {
        ViewGroup list = activity.findViewById(R.id.donate_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // The first row whose hidden SKU text matches is returned; null means the shop does
            // not list that SKU, which the ad-removal test relies on.
            if (text(v, R.id.kostyl_donate).equals(sku)) return v;
        }
        return null;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    String message() {
        // The tagged message fragment must exist, or the lookup fails with a NullPointerException.
        return activity.getFragmentManager().findFragmentByTag("messageFrag").getArguments().getString("message");
    }

    void buy(String sku) {
        item(sku).performClick();
        TestGame.idle();
    }

    void payingStore() {
        IabHelper.store = new IabHelper.Store() {
            public boolean pay(String sku, String extraData) {
                // Every payment succeeds, so the shop's grant path runs for any SKU.
                return true;
            }
        };
    }

    @Test
    public void shopOpensFromStatisticsWithTheStorePrices() {
        statist(R.id.donate);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.donate_list).getVisibility());
        assertEquals("Катана", text(item("weapon7"), R.id.donate_item_caption));
        assertEquals("$3.99", text(item("weapon7"), R.id.donate_item_cost));
        assertEquals("$14.99", text(item("money_500k"), R.id.donate_item_cost));
    }

    @Test
    public void purchaseWithoutPaymentGrantsNothing() {
        statist(R.id.donate);
        // With the unchanged store, neither the money SKU nor the item SKU may change these
        // counts.
        int money = MainActivity.player.mny, items = MainActivity.player.inventory.getItemCount();
        buy("money_15k");
        buy("weapon7");
        assertEquals(money, MainActivity.player.mny);
        assertEquals(items, MainActivity.player.inventory.getItemCount());
        assertTrue(message().startsWith("Что-то пошло не так!"));
    }

    @Test
    public void paidPurchaseGrantsAndIsConsumed() {
        payingStore();
        statist(R.id.donate);
        int money = MainActivity.player.mny;
        buy("money_15k");
        assertEquals(money + 15000, MainActivity.player.mny);
        // A second purchase of the same SKU must pay out again, so each money_15k purchase adds
        // 15000 to the total.
        buy("money_15k");
        assertEquals(money + 30000, MainActivity.player.mny);
    }

    @Test
    public void boughtAdRemovalStaysOwnedAndLeavesTheShop() {
        payingStore();
        statist(R.id.donate);
        buy("unlock_ads");
        // Reopening the shop rebuilds the list, and the bought ad removal must no longer be in it
        // while other SKUs still are.
        statist(R.id.donate);
        assertTrue(MainActivity.isAdsUnlock);
        assertNull(item("unlock_ads"));
        assertNotNull(item("money_15k"));
    }

    @Test
    public void paidGiftParcelOpensCardByCard() {
        payingStore();
        statist(R.id.donate);
        buy("gift_one");
        // Money, reputation and item count are summed, so the test passes whichever of them the
        // parcel's cards raise.
        int before = MainActivity.player.mny + MainActivity.player.reputation + MainActivity.player.inventory.getItemCount();
        // The clickable parcel is the parent of the view with id left.
        View parcel = (View) view(R.id.left).getParent();
        parcel.performClick();
        TestGame.idle(3000);
        parcel.performClick();
        TestGame.idle(3000);
        int after = MainActivity.player.mny + MainActivity.player.reputation + MainActivity.player.inventory.getItemCount();
        assertTrue(after > before);
    }

    @Test
    public void cheatToolClosesShopAndBossesBoard() {
        // A package with the cheat tool's name is installed in the shadow PackageManager before
        // the shop is opened.
        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.chelpus.lackypatch";
        tool.applicationInfo = new ApplicationInfo();
        tool.applicationInfo.packageName = tool.packageName;
        shadowOf(activity.getPackageManager()).installPackage(tool);
        MainActivity.player.isBss = true;
        statist(R.id.donate);
        assertNull(MainActivity.donateFragment);
        assertTrue(message().contains("Lucky patcher"));
        Dialog shown = ShadowDialog.getLatestDialog();
        // A click on the bosses-board button must open no new dialog, so the latest dialog stays
        // the same object.
        activity.findViewById(R.id.highscore_new).performClick();
        TestGame.idle();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void vkShareGivesRepAndMoneyCancelGivesNothing() {
        int rep = MainActivity.player.reputation, money = MainActivity.player.mny;
        statist(R.id.VK);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestGame.idle();
        assertEquals(rep + 5, MainActivity.player.reputation);
        assertEquals(money + 10, MainActivity.player.mny);
        statist(R.id.VK);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestGame.idle();
        assertEquals(rep + 5, MainActivity.player.reputation);
        assertEquals(money + 10, MainActivity.player.mny);
    }

    @Test
    public void adOffersPayTheirRewards() {
        // Known starting money and food let the asserts show that each offer paid something: at
        // least 200 money, then more food.
        MainActivity.player.mny = 1000;
        MainActivity.player.food = 10;
        activity.qlistStart("musorskoy");
        TestGame.idle();
        click("Подработать");
        view(R.id.d_shaurma_button2).performClick();
        TestGame.idle();
        assertTrue(MainActivity.player.mny >= 1200);

        activity.qlistStart("galyun");
        TestGame.idle();
        click("Поесть в");
        view(R.id.d_shaurma_button2).performClick();
        TestGame.idle();
        assertTrue(MainActivity.player.food > 10);

        activity.qlistStart("murynovka");
        TestGame.idle();
        click("Грабануть тачку");
        click("Начать взлом");
        // Presses a side chosen from curCombination[0] up to five times, one second apart,
        // stopping once text_startHack is found again.
        for (int i = 0; i < 5 && view(R.id.text_startHack) == null; i++) {
            view(CarHack.curCombination[0] == 0 ? R.id.buttons_right : R.id.buttons_left).performClick();
            TestGame.idle(1000);
        }
        click("Посмотреть рекламу");
        TestGame.idle(500);
        // After the ad, the lock-pick counter must read 3.
        assertEquals("Отмычки: 3", ((TextView) view(R.id.otmichki)).getText().toString());
    }
}
