/*
 * Answers every billing call from its own product table and owned set, posting each result to the
 * main looper, whereas Google's helper asks the Play billing service; a purchase succeeds only
 * when store.pay returns true.
 */
package com.dalvovex.pacanisback.helper.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google's in-app billing helper: a store with its own product table. Its payment
 * side takes no payment, so a purchase flow ends unpaid. Answers arrive on the main thread.
 */
public class IabHelper {
    public interface Store {
        boolean pay(String sku, String extraData);
    }

    public static Store store = new Store() {
        public boolean pay(String sku, String extraData) {
            return false;
        }
    };

    static final String APP_SUFFIX = " (Pacanisback: game)";

    static final String[][] PRODUCTS = {
            {"car_diablo", "Дьябло", "$4.99", "Спорткар восьмого уровня."},
            {"bmw_x6", "БМВ X6", "$2.99", "Крутая тачка седьмого уровня."},
            {"gelik", "Гелик", "$6.99", "Офигенная тачка девятого уровня."},
            {"unlock_ads", "Без рекламы", "$1.99", "Отключает рекламу в игре."},
            {"gift_one", "Посылка", "$0.99", "Карты с деньгами, репутацией и шмотом."},
            {"gift_two", "Большая посылка", "$1.79", "Больше карт с деньгами, репутацией и шмотом."},
            {"gift_three", "Огромная посылка", "$2.49", "Ещё больше карт с деньгами, репутацией и шмотом."},
            {"weapon1", "Цепь смотрящего", "$0.99", "Золотая цепь."},
            {"weapon2", "Бита смотрящего", "$0.99", "Золотая бита."},
            {"weapon3", "Тесак смотрящего", "$1.49", "Золотой тесак."},
            {"weapon4", "Обрез смотрящего", "$1.99", "Золотой обрез."},
            {"weapon5", "Ствол смотрящего", "$2.49", "Золотой ствол."},
            {"weapon6", "Мачете смотрящего", "$2.99", "Золотое мачете."},
            {"weapon7", "Катана", "$3.99", "Крутейшее оружие в игре."},
            {"minigun", "Миниган смотрящего", "$5.99", "Превосходное оружие."},
            {"healing_three", "Супер-аптечки", "$0.99", "Три супер-аптечки."},
            {"money_15k", "15 000 рублей", "$0.99", "Пачка лавэ."},
            {"money_50k", "50 000 рублей", "$2.49", "Чемодан лавэ."},
            {"money_100k", "100 000 рублей", "$3.99", "Сумка лавэ."},
            {"money_500k", "500 000 рублей", "$14.99", "Мешок лавэ."},
    };

    Handler handler = new Handler(Looper.getMainLooper());
    Set<String> owned = new HashSet<>();
    boolean setupDone, asyncInProgress, disposed;

    /**
     * Both arguments are ignored; Google's helper keeps the context to bind the billing service
     * and the key to verify purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        flagStartAsync("refresh inventory");
        final Inventory inv = new Inventory();
        inv.purchases.addAll(owned);
        List<String> skus = new ArrayList<>(owned);
        if (moreSkus != null) skus.addAll(moreSkus);
        if (querySkuDetails) {
            for (String[] row : PRODUCTS) {
                if (skus.contains(row[0])) inv.details.put(row[0], new SkuDetails(row));
            }
        }
        post(new Runnable() {
            public void run() {
                flagEndAsync();
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, final String extraData) {
        flagStartAsync("launchPurchaseFlow");
        post(new Runnable() {
            public void run() {
                flagEndAsync();
                boolean listed = false;
                for (String[] row : PRODUCTS) listed |= row[0].equals(sku);
                if (listed && !owned.contains(sku) && store.pay(sku, extraData)) {
                    owned.add(sku);
                    listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(1, "No payment taken for " + sku), null);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        flagStartAsync("consume");
        post(new Runnable() {
            public void run() {
                flagEndAsync();
                if (owned.remove(purchase.getSku())) {
                    listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
                } else {
                    listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned: " + purchase.getSku()));
                }
            }
        });
    }

    /**
     * Always false, unlike Google's helper, which returns true and finishes the purchase when
     * requestCode matches its flow; here launchPurchaseFlow reports its own result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void flagEndAsync() {
        asyncInProgress = false;
    }

    /**
     * Only stops callbacks not yet delivered, through post; Google's dispose also unbinds the
     * billing service.
     */
    public void dispose() {
        disposed = true;
        setupDone = false;
    }

    void flagStartAsync(String operation) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform " + operation);
        if (asyncInProgress) throw new IllegalStateException("Can't start " + operation + ": another async operation is in progress.");
        asyncInProgress = true;
    }

    void post(final Runnable r) {
        handler.post(new Runnable() {
            public void run() {
                if (!disposed) r.run();
            }
        });
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
