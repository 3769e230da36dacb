/*
 * Shows an in-game store of paid products. The store builds a list of product IDs, asks the
 * billing helper for the matching inventory and prices, and shows one row for each product the
 * player does not own. onCreateView calls accepter, which both gates the store and fills
 * additionalSkuList, and then starts queryInventoryAsync. That query's listener builds the rows in
 * createItems. Tapping a row starts a purchase; the purchase listener either stops there (ads
 * unlock) or consumes the purchase, and the consume listener grants the reward and saves. The
 * classes share state through static MainActivity fields, such as isQueryGoogleRun, which stays
 * true while a billing call is pending.
 */
package com.dalvovex.pacanisback.dialogs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.ObjectSerializer;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.helper.TextProgressBar;
import com.dalvovex.pacanisback.helper.billing.IabHelper;
import com.dalvovex.pacanisback.helper.billing.IabResult;
import com.dalvovex.pacanisback.helper.billing.Inventory;
import com.dalvovex.pacanisback.helper.billing.Purchase;
import com.dalvovex.pacanisback.helper.expansion.licensing.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class DonateFragment extends Fragment{
    ImageView close;
    LinearLayout donateList;
    /**
     * Holds one slot for each entry in additionalSkuList, filled by createItems; a slot stays null
     * when its product is skipped.
     */
    View[] donates;

    /**
     * Visible until createItems finishes. If accepter returns false, no query runs, so the spinner
     * stays up and only the close button works.
     */
    ProgressBar load;

    /**
     * Product IDs sent to the inventory query, in this order: the IDs accepter adds, then any car
     * IDs added by onCreateView. The field is filled by side effect, so accepter must run before
     * the query and before createItems.
     */
    ArrayList<String> additionalSkuList = new ArrayList<>();

    /**
     * Product IDs used by the query, the consume dispatch and getDrawable; a new product needs an
     * entry in all three places.
     */
    public final static String SKU_BESTCAR = "car_diablo";
    public final static String SKU_CAR = "bmw_x6";
    public final static String SKU_BETTERCAR = "gelik";

    public final static String SKU_REKLAMA = "unlock_ads";

    public final static String SKU_GIFT1 = "gift_one";
    public final static String SKU_GIFT2 = "gift_two";
    public final static String SKU_GIFT3 = "gift_three";

    public final static String SKU_CHAIN = "weapon1";
    public final static String SKU_BITA = "weapon2";
    public final static String SKU_TESAK = "weapon3";
    public final static String SKU_OBREZ = "weapon4";
    public final static String SKU_PISTOLS = "weapon5";
    public final static String SKU_MACHETE = "weapon6";
    public final static String SKU_KATANA = "weapon7";

    public final static String SKU_MINIGUN = "minigun";

    public final static String SKU_APTECH = "healing_three";

    public final static String SKU_MONEY15k = "money_15k";
    public final static String SKU_MONEY50k = "money_50k";
    public final static String SKU_MONEY100k = "money_100k";
    public final static String SKU_MONEY500k = "money_500k";


    /**
     * Runs when the inventory query returns and clears the in-progress flag first, so the flag is
     * reset on both failure and success.
     */
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            MainActivity.isQueryGoogleRun = false;
            if (result.isFailure()) {
                // On failure, removes the store and shows an error dialog instead of an empty
                // list.
                destroy();
                MainActivity.map.showMessageDialog("Ошибка. Подвал закрыт на ремонт, попробуйте позже. Обязательно со включенным интернетом.");
                return;
            }
            else {
                try {
                    // The ads product is never consumed (see the purchase listener), so it still
                    // shows in the inventory after purchase. This line restores the unlock state,
                    // and the activity timer is started only while ads remain locked.
                    MainActivity.isAdsUnlock = inventory.hasPurchase(SKU_REKLAMA);
                    if (!MainActivity.isAdsUnlock) {
                        ((MainActivity) getActivity()).runTimer();
                    }
                }
                catch (NullPointerException npe) {}


                // Rows are built only when this separate check also passes.
                if (TextProgressBar.accepter()) {
                    createItems(inventory);
                }
            }
        }
    };

    /**
     * Handles the result of the purchase flow started by itemListener.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                MainActivity.isQueryGoogleRun = false;
                MainActivity.map.showMessageDialog("Что-то пошло не так! Попробуй позже, если не удастся, пиши в support@studio.example");
                return;
            }
            else if (purchase.getSku().equals(SKU_REKLAMA)) {
                MainActivity.isQueryGoogleRun = false;
                Log.e("DONATE", "РЕКЛАМУ ОТРУБИЛИ");
                ((MainActivity) getActivity()).killTimer();
            }
            else {
                // Every other product is consumed so it can be bought again. The in-progress flag
                // stays true until the consume listener clears it.
                MainActivity.isQueryGoogleRun = true;
                MainActivity.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Grants the reward that matches the consumed product ID. A product ID not in the chain
        // grants nothing but still reaches the save step.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            MainActivity.isQueryGoogleRun = false;
            if (result.isSuccess()) {
                // Gift products open a GiftDialog whose count is 1, 2 or 3.
                if (purchase.getSku().equals(SKU_GIFT1))
                    createGift(1);
                else if (purchase.getSku().equals(SKU_GIFT2)) {
                    createGift(2);
                }
                else if (purchase.getSku().equals(SKU_GIFT3)) {
                    createGift(3);
                }
                else if (purchase.getSku().equals(SKU_APTECH)) {
                    MainActivity.map.showMessageDialog("Ты получил три супер-аптечки! Оцени нашу игру на Google play!");
                    // Item IDs passed to addItem here and below are the game's inventory item
                    // numbers for each reward.
                    MainActivity.player.inventory.addItem(89);
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON, 0);
                }
                else if (purchase.getSku().equals(SKU_KATANA)) {
                    MainActivity.map.showMessageDialog("Ты купил крутейшее в игре оружие, это очень почётно и круто. Поздравления от разработчиков! Оцени нашу игру на Google play!");
                    MainActivity.player.inventory.addItem(54);
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON, 0);
                }
                else if (purchase.getSku().equals(SKU_BITA)) {
                    MainActivity.map.showMessageDialog("Ты купил биту смотрящего! Это потчётное оружие. Ты крут. Оцени нашу игру на Google play!");
                    MainActivity.player.inventory.addItem(83);
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON, 0);
                }
                else if (purchase.getSku().equals(SKU_CHAIN)) {
                    MainActivity.map.showMessageDialog("Ты купил цепь смотрящего! Это потчётное оружие. Ты крут. Оцени нашу игру на Google play!");
                    MainActivity.player.inventory.addItem(84);
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON, 0);
                }
                else if (purchase.getSku().equals(SKU_TESAK)) {
                    MainActivity.map.showMessageDialog("Ты купил тесак смотрящего! Это потчётное оружие. Ты крут. Оцени нашу игру на Google play!");
                    MainActivity.player.inventory.addItem(85);
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON, 0);
                }
                else if (purchase.getSku().equals(SKU_OBREZ)) {
                    MainActivity.map.showMessageDialog("Ты купил обрез смотрящего! Это потчётное оружие. Ты крут. Оцени нашу игру на Google play!");
                    MainActivity.player.inventory.addItem(86);
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON, 0);
                }
                else if (purchase.getSku().equals(SKU_PISTOLS)) {
                    MainActivity.map.showMessageDialog("Ты купил ствол смотрящего! Это потчётное оружие. Ты крут. Оцени нашу игру на Google play!");
                    MainActivity.player.inventory.addItem(87);
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON, 0);
                }
                else if (purchase.getSku().equals(SKU_MACHETE)) {
                    MainActivity.map.showMessageDialog("Ты купил мачете смотрящего! Это потчётное оружие. Ты крут. Оцени нашу игру на Google play!");
                    MainActivity.player.inventory.addItem(88);
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON, 0);
                }
                else if (purchase.getSku().equals(SKU_CAR)) {
                    MainActivity.map.showMessageDialog("Ты приобрёл крутую тачку! Оцени нашу игру на Google play!");
                    // Car products set the car level to 7, 8 or 9 and save it. onCreateView leaves
                    // out the car whose level the player already has.
                    MainActivity.player.tachka_LVL = 7;
                    MainActivity.player.saveCar();
                }
                else if (purchase.getSku().equals(SKU_BESTCAR)) {
                    MainActivity.map.showMessageDialog("Ты приобрёл крутую тачку! Оцени нашу игру на Google play!");
                    MainActivity.player.tachka_LVL = 8;
                    MainActivity.player.saveCar();
                }
                else if (purchase.getSku().equals(SKU_BETTERCAR)) {
                    MainActivity.map.showMessageDialog("Ты приобрёл офигенную тачку! Оцени нашу игру на Google play!");
                    MainActivity.player.tachka_LVL = 9;
                    MainActivity.player.saveCar();
                }
                else if (purchase.getSku().equals(SKU_MINIGUN)) {
                    MainActivity.map.showMessageDialog("Ты приобрёл превосходное оружие - миниган смотрящего! Оцени нашу игру на Google play!");
                    MainActivity.player.inventory.addItem(101);
                    MainActivity.player.saveCar();
                }
                else if (purchase.getSku().equals(SKU_MONEY15k)) {
                    MainActivity.map.showMessageDialog("Ты получил 15 000!");
                    // Adds the amount named in the product ID, for example money_50k adds 50000.
                    MainActivity.player.addMoney(15000);
                }
                else if (purchase.getSku().equals(SKU_MONEY50k)) {
                    MainActivity.map.showMessageDialog("Ты получил 50 000!");
                    MainActivity.player.addMoney(50000);
                }
                else if (purchase.getSku().equals(SKU_MONEY100k)) {
                    MainActivity.map.showMessageDialog("Ты получил 100 000!");
                    MainActivity.player.addMoney(100000);
                }
                else if (purchase.getSku().equals(SKU_MONEY500k)) {
                    MainActivity.map.showMessageDialog("Ты получил 500 000!");
                    MainActivity.player.addMoney(500000);
                }
                // Saves all game data after any successful consume, so the reward is kept even if
                // the app closes soon after.
                MainActivity.bully.saveAllData(false);
            }
            else {
                // A failed consume shows a long toast and grants nothing.
                Toast.makeText(getActivity(), "Ошибка 102, сообщите об этом в support@studio.example", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_donate, container, false);

        donateList = (LinearLayout) v.findViewById(R.id.donate_list);
        close = (ImageView) v.findViewById(R.id.donate_close);
        load = (ProgressBar) v.findViewById(R.id.loading_donate);

        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                destroy();
            }
        });

        // accepter both decides whether the store opens and appends the shared product IDs. Car
        // IDs are added after it, so they come last in the list. For example, a player with car
        // level 8 is offered only the level 7 and level 9 cars.
        if (accepter()) {
            if (MainActivity.player.getTachkaLVL() != 7)
                additionalSkuList.add(SKU_CAR);
            if (MainActivity.player.getTachkaLVL() != 8)
                additionalSkuList.add(SKU_BESTCAR);
            if (MainActivity.player.getTachkaLVL() != 9)
                additionalSkuList.add(SKU_BETTERCAR);

            // When a helper exists, flagEndAsync is called before the new query is started.
            if (MainActivity.mHelper != null) MainActivity.mHelper.flagEndAsync();
            try {

                // Passing true asks for product details as well as purchases; createItems needs
                // those details for titles, descriptions and prices.
                MainActivity.mHelper.queryInventoryAsync(true, additionalSkuList, mQueryFinishedListener);
                MainActivity.isQueryGoogleRun = true;
            }
            catch (IllegalStateException ise) {
                // If the query throws IllegalStateException, the helper is set up first and the
                // query is retried once setup succeeds. The retry passes only the listener, not
                // the product ID list.
                MainActivity.isQueryGoogleRun = true;
                MainActivity.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            Log.e("ERROR", "Problem setting up In-app Billing: " + result);
                        } else {
                            Log.e("SUCCES", "Problem setting up In-app Billing: " + result);
                            MainActivity.mHelper.queryInventoryAsync(mQueryFinishedListener);
                        }

                    }
                });
            }
        }

        return v;
    }

    /**
     * Returns false, and leaves additionalSkuList unchanged, if any installed application's
     * package name appears in ResponseData.getLowShitList(). Otherwise it appends the 17 shared
     * product IDs and returns true.
     */
    protected boolean accepter() {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = MainActivity.sharedCtx.getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        ArrayList<String> lowShit = ResponseData.getLowShitList();

        for (ApplicationInfo packageInfo : packages) {
            if (lowShit.contains(packageInfo.packageName)) {
                return false;
            }
        }

        additionalSkuList.add(SKU_REKLAMA);

        additionalSkuList.add(SKU_GIFT1);
        additionalSkuList.add(SKU_GIFT2);
        additionalSkuList.add(SKU_GIFT3);

        additionalSkuList.add(SKU_CHAIN);
        additionalSkuList.add(SKU_BITA);
        additionalSkuList.add(SKU_TESAK);
        additionalSkuList.add(SKU_OBREZ);
        additionalSkuList.add(SKU_PISTOLS);
        additionalSkuList.add(SKU_MACHETE);
        additionalSkuList.add(SKU_KATANA);

        additionalSkuList.add(SKU_APTECH);

        additionalSkuList.add(SKU_MINIGUN);

        additionalSkuList.add(SKU_MONEY15k);
        additionalSkuList.add(SKU_MONEY50k);
        additionalSkuList.add(SKU_MONEY100k);
        additionalSkuList.add(SKU_MONEY500k);

        return true;
    }


    public void createItems(Inventory inventory) {
        // Walks every product ID in the list. The ads row is skipped once ads are unlocked, and
        // owned, unconsumed products are skipped as well.
        donates = new View[additionalSkuList.size()];
        for (int i = 0; i < additionalSkuList.size(); i++) {

            try {
                if (!MainActivity.isAdsUnlock || !additionalSkuList.get(i).equals(SKU_REKLAMA)) {
                    if (!inventory.hasPurchase(additionalSkuList.get(i))) {
                        donates[i] = getActivity().getLayoutInflater().inflate(R.layout.donate_item, null);

                        TextView tv = (TextView) donates[i].findViewById(R.id.donate_item_caption);
                        String tit = inventory.getSkuDetails(additionalSkuList.get(i)).getTitle();
                        StringBuffer str = new StringBuffer(tit);
                        // Removes the last 20 characters of the product title. For example, a
                        // 30-character title keeps its first 10 characters, and a title shorter
                        // than 20 characters becomes empty.
                        if (tit.length() >= 20)
                            str.setLength(tit.length() - 20);
                        else
                            str.setLength(0);

                        // For the first gift product only, if its price string is one of these two
                        // values, an error dialog is shown and the fragment is removed.
                        if (inventory.getSkuDetails(additionalSkuList.get(i)).getSku().equals(SKU_GIFT1))
                            if (inventory.getSkuDetails(additionalSkuList.get(i)).getPrice().equals("$0,0") || inventory.getSkuDetails(additionalSkuList.get(i)).getPrice().equals("$0.0")) {
                                MainActivity.map.showMessageDialog("Что-то пошло не так. Это возможно из-за попытки взлома игры.");
                                destroy();
                            }
                        tv.setText(str.toString());

                        tv = (TextView) donates[i].findViewById(R.id.donate_item_desc);
                        tv.setText(inventory.getSkuDetails(additionalSkuList.get(i)).getDescription());

                        tv = (TextView) donates[i].findViewById(R.id.donate_item_cost);
                        tv.setText(inventory.getSkuDetails(additionalSkuList.get(i)).getPrice());

                        // A hidden field on each row stores the product ID so itemListener can
                        // read it back from the tapped view.
                        tv = (TextView) donates[i].findViewById(R.id.kostyl_donate);
                        tv.setText(inventory.getSkuDetails(additionalSkuList.get(i)).getSku());

                        ImageView imageView = (ImageView) donates[i].findViewById(R.id.donate_item_image);
                        imageView.setImageDrawable(getDrawable(getActivity(), additionalSkuList.get(i)));

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        // Margins are in pixels, giving each row a 30 px left gap.
                        lp.setMargins(30, 0, 0, 0);
                        donates[i].setLayoutParams(lp);

                        donates[i].setOnClickListener(itemListener);
                        donateList.addView(donates[i]);
                    }
                }

            }catch (NullPointerException npe) {}
        }

        // Swaps the spinner for the list once every product has been handled.
        load.setVisibility(View.INVISIBLE);
        donateList.setVisibility(View.VISIBLE);
    }

    View.OnClickListener itemListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Purchases start only when ObjectSerializer.accepter() also passes.
            if (ObjectSerializer.accepter()) {
                try{
                    TextView tv = (TextView) view.findViewById(R.id.kostyl_donate);
                    String curSKU = (String) tv.getText().toString();

                    // Uses the first account of type com.google and passes its name as the last
                    // argument of launchPurchaseFlow. With no such account the tap does nothing.
                    Account[] ac = AccountManager.get(getActivity()).getAccountsByType("com.google");
                    if (ac.length > 0 && ac[0] != null) {
                        MainActivity.isQueryGoogleRun = true;
                        // The in-progress flag is set before the flow starts; the purchase or
                        // consume listener clears it later.
                        MainActivity.mHelper.launchPurchaseFlow(getActivity(), curSKU, 10001, mPurchaseFinishedListener, ac[0].name);
                        Log.e("АККАУНТ: ", ac[0].name);
                    }
                }
                catch (IllegalStateException e) {
                    Toast.makeText(getActivity(), "Возникла небольшая ошибка, попробуйте позже, или напишите об это support@studio.example", Toast.LENGTH_LONG).show();
                }
            }
        }

    };


    /**
     * Removes and detaches this fragment in one transaction. If getActivity() is null, the
     * resulting NullPointerException is caught, and an error toast is tried, with any further
     * exception swallowed.
     */
    public void destroy(){
        try {
            FragmentManager fm = getActivity().getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.remove(this);
            ft.detach(this);
            ft.commit();
        }
        catch (NullPointerException npe) {
            try {
                Toast.makeText(getActivity(), "Ошибка 800, сообщите об этом в support@studio.example", Toast.LENGTH_LONG).show();
            }
            catch (Exception e) {}
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the store as on screen while the fragment is resumed, and onPause clears the mark.
        MainActivity.isDonateOpen = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.isDonateOpen = false;
    }

    /**
     * Opens a no-title GiftDialog, using the default theme (0), with the gift count passed under
     * the key cnt.
     */
    private void createGift(int cnt){
        GiftDialog gift = new GiftDialog();
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = 0;
        Bundle args = new Bundle();
        args.putInt("cnt", cnt);
        gift.setArguments(args);
        gift.setStyle(style, theme);
        gift.show(getFragmentManager(), "dialoggift");
    }

    /**
     * Maps a product ID to its row image. All four money products share one image. Every ID that
     * accepter or onCreateView can add has a case here.
     */
    public static Drawable getDrawable(Context context, String SKU) {
        final int sdk = android.os.Build.VERSION.SDK_INT;
        int id = 0;
        switch (SKU) {
            case SKU_BESTCAR: id = R.drawable.donate_car2; break;
            case SKU_CAR: id = R.drawable.donate_car; break;
            case SKU_BETTERCAR: id = R.drawable.donate_car3; break;

            case SKU_REKLAMA: id = R.drawable.donate_reklama; break;

            case SKU_GIFT1: id = R.drawable.donate_posilka; break;
            case SKU_GIFT2: id = R.drawable.donate_posilka2; break;
            case SKU_GIFT3: id = R.drawable.donate_posilka3; break;

            case SKU_CHAIN: id = R.drawable.donate_chain_gold; break;
            case SKU_BITA: id = R.drawable.donate_bita_gold; break;
            case SKU_TESAK: id = R.drawable.donate_knife_big_gold; break;
            case SKU_OBREZ: id = R.drawable.donate_obrez_gold; break;
            case SKU_PISTOLS: id = R.drawable.donate_pistol_gold; break;
            case SKU_MACHETE: id = R.drawable.donate_machete_gold; break;
            case SKU_KATANA: id = R.drawable.donate_katana; break;

            case SKU_APTECH: id = R.drawable.donate_aptech; break;

            case SKU_MINIGUN: id = R.drawable.donate_minigun_gold; break;

            case SKU_MONEY15k: id = R.drawable.donate_money; break;
            case SKU_MONEY50k: id = R.drawable.donate_money; break;
            case SKU_MONEY100k: id = R.drawable.donate_money; break;
            case SKU_MONEY500k: id = R.drawable.donate_money; break;
        }

        // Resources.getDrawable(int) is deprecated from API 21, so API 21 and later use
        // ContextCompat.getDrawable, and older versions use the resources call directly.
        if (sdk >= 21)
        {
            return ContextCompat.getDrawable(context, id);
        }
        else
        {
            return context.getResources().getDrawable(id);
        }
    }
}
