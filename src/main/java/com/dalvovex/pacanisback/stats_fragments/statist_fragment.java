/*
 * Builds the game's stats screen: a fragment whose buttons each open a dialog, swap in a fragment,
 * or start a VK share, after checks on player state, stored preferences or installed packages.
 * onCreateView inflates the layout and routes every button's clicks to this fragment. It shows the
 * district-management button only when MainActivity.player has isBss set, and re-checks once after
 * a delay if the player is not loaded yet. onClick plays a sound, then branches on the view id.
 * Player, map, sound helper and context all come from static MainActivity fields, which must be
 * set before clicks arrive.
 */
package com.dalvovex.pacanisback.stats_fragments;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalvovex.pacanisback.Inventor;
import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.dialogs.DonateFragment;
import com.dalvovex.pacanisback.dialogs.PromoDialog;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.helper.expansion.licensing.ResponseData;
import com.dalvovex.pacanisback.map_fragments.Mamka_dialog;
import com.dalvovex.pacanisback.map_fragments.car.MyCar;
import com.dalvovex.pacanisback.map_fragments.districts.DistrictsBuild;
import com.dalvovex.pacanisback.map_fragments.home.Home;
import com.dalvovex.pacanisback.online.Table_score;
import com.dalvovex.pacanisback.online.Table_scoreNew;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the single click listener for all its buttons, so onClick tells them apart only by view
 * id.
 */
public class statist_fragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the stats area inside the inflated layout; the shown code only assigns it.
     */
    View workView;
    Button start_donate;
    Button promo;
    Button highscore;
    Button highscore_new;
    Button vk_post;
    Button home;
    Button mamka;
    Button garage;
    /**
     * Kept as a field so the delayed runnable in onCreateView can still reach it after that method
     * returns.
     */
    Button cityManage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_statist, container, false);
        workView = view.findViewById(R.id.statist_view);
        vk_post = (Button) view.findViewById(R.id.VK);
        promo = (Button) view.findViewById(R.id.promo);
        home = (Button) view.findViewById(R.id.home);
        mamka = (Button) view.findViewById(R.id.mamka);
        cityManage = (Button) view.findViewById(R.id.manage);
        // Every button registered below must have a matching case in onClick, or its clicks only
        // play the sound.
        cityManage.setOnClickListener(this);
        home.setOnClickListener(this);
        garage = (Button) view.findViewById(R.id.garage);
        garage.setOnClickListener(this);
        start_donate = (Button) view.findViewById(R.id.donate);
        highscore = (Button) view.findViewById(R.id.highscore);
        highscore_new = (Button) view.findViewById(R.id.highscore_new);
        start_donate.setOnClickListener(this);
        promo.setOnClickListener(this);
        highscore.setOnClickListener(this);
        highscore_new.setOnClickListener(this);
        vk_post.setOnClickListener(this);
        mamka.setOnClickListener(this);

        // cityManage stays at its layout visibility unless isBss is true; this code never hides
        // it.
        if (MainActivity.player != null) {
            if (MainActivity.player.isBss) {
                cityManage.setVisibility(View.VISIBLE);
            }
        } else {
            // When the player is not loaded yet, the check is retried once, 1500 ms later, on the
            // thread that created the Handler. If the player is still null then, the button keeps
            // its layout visibility.
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.player != null && MainActivity.player.isBss) {
                            cityManage.setVisibility(View.VISIBLE);
                        }
                    }
                }, 1500);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Log.e("statist","create");
        return view;
    }

    @Override
    public void onClick(View view) {
        // The sound plays before the switch, so it also plays for an id that no case handles.
        MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
        switch (view.getId()) {

            case R.id.home: {
                try {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // The hint dialog appears only on the first visit. The hm_ttr flag is written
                    // after showMessageDialog returns, so if that call throws, the catch skips the
                    // save and the hint shows again next time.
                    if (!settings.contains("hm_ttr")) {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("hm_ttr", true);
                        MainActivity.map.showMessageDialog("Ты зашел к себе домой. Дом - это место, где ты можешь отдыхать восстанавливая здоровье и сытость," +
                                " и откуда ты можешь управлять захваченными районами, если таковые есть. Если нажать кнопку отдыхать, пацан начнёт восстанавливаться со скоростью 25 здоровья и сытости в час реального времени, даже если игра свёрнута." +
                                " Если уйти в какой-нибудь район - то отдых прекратится.", 568);
                        editor.apply();
                    }
                    Home home = new Home();
                    home.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    // Home is shown through the framework FragmentManager. The score tables and
                    // the VK dialog use the support manager, and each dialog must go to the
                    // manager that matches its base class.
                    home.show(getActivity().getFragmentManager(), "home");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.highscore_new: {
                // Only isBss players reach the new table, and only if no package from
                // ResponseData's list is installed. If the check fails, nothing is shown; everyone
                // else gets an explanation.
                if (MainActivity.player.isBss) {
                    if (chkShit()) {
                        Table_scoreNew table = new Table_scoreNew();
                        Bundle args = new Bundle();
                        // Both tables get the same "name" argument; what the table does with it
                        // lies outside this code.
                        args.putString("name", "!!");
                        table.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        table.setArguments(args);
                        table.show(getActivity().getSupportFragmentManager(), "tablenew");
                    }
                } else {
                    MainActivity.map.showMessageDialog("На этой доске рекордов собраны игроки, которые захватили власть в городе. Там они могут атаковать друг друга и соревновться за ценные награды.");
                }
            }
            break;
            case R.id.donate: {
                // Leaves at least ten free slots. If inventorySize were 40, a player with 29 items
                // passes (29 < 30), but one with 30 gets the full-inventory message.
                if (MainActivity.player.inventory.getItemCount() < Inventor.inventorySize - 10) {
                    if (chkLowShit()) {
                        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                        MainActivity.donateFragment = new DonateFragment();
                        // Swaps DonateFragment into the fragment_fight container and keeps the
                        // instance in a static MainActivity field, so other code can reach it. The
                        // commit is asynchronous.
                        ft.replace(R.id.fragment_fight, MainActivity.donateFragment);
                        ft.commit();
                    } else {
                        MainActivity.map.showMessageDialog("У вас установлены приложения для взлома игр. В том числе Lucky patcher. Удалите их, чтобы войти в блатной магазинчик!");
                    }
                } else {
                    MainActivity.map.showMessageDialog("Ты надумал сходить в Блатной подвал, но как только ты туда выдвинулся, ты сообразил, что ты всё равно ничего не сможешь себе купить, так как твой инвентарь итак очень забит. ");
                }
            }
            break;
            case R.id.highscore: {
                Table_score table = new Table_score();
                Bundle args = new Bundle();
                args.putString("name", "!!");
                table.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                table.setArguments(args);
                table.show(getActivity().getSupportFragmentManager(), "table");
            }
            break;
            //Обработка кнопки с мамкой.
            case R.id.mamka: {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                Calendar cld = Calendar.getInstance();
                // One-minute cooldown measured from the last successful visit. If the dialog
                // opened at time t, a click at t+59 s or exactly t+60 s is refused (<=), and one
                // at t+61 s opens it again. With no stored m_tm, the first click always passes.
                if (settings.contains("m_tm") && (cld.getTimeInMillis() - (settings.getLong("m_tm",0)) <= 60000)) {
                    MainActivity.map.showMessageDialog("Мамки сейчас не оказалось дома, нужно позже зайти.");
                } else {
                    Mamka_dialog mamka_dialog = new Mamka_dialog();
                    // The timestamp is saved only on this branch, so refused clicks do not extend
                    // the cooldown.
                    settings.edit().putLong("m_tm", cld.getTimeInMillis()).apply();
                    mamka_dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    mamka_dialog.show(getActivity().getFragmentManager(), "home");
                }

            }
            break;
            case R.id.garage: {
                // A tachka level of 0 means no car, and the garage is not opened.
                if (MainActivity.player.getTachkaLVL() == 0) {
                    MainActivity.map.showMessageDialog("У тебя пока что нет тачки, поэтому делать в гараже нечего. Гуляй!");
                } else {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // Only the presence of c_tm matters here: it marks that the garage intro has
                    // been shown once. The stored value is never read in this code.
                    if (!settings.contains("c_tm")) {
                        settings.edit().putInt("c_tm", 35413).apply();
                        MainActivity.map.showMessageDialog("Ты заглянул к себе в гараж. Это дом для твоей тачки - место, где ты можешь побыть с ней наедине." +
                                " Также, если у тебя достаточно денег, есть возможность прокачать авто до следующего уровня, чтобы быть самым четким на районе." +
                                " Прокачка приносит тебе репутацию, необходима для выполнения ряда важных заданий," +
                                " а также позволяет перемещаться между локациями без потери характеристик персонажа. " +
                                "Кроме того, ты всегда можешь успешно свалить из боя на своей тачке! Дерзай!");
                    }
                    MyCar mycar = new MyCar();
                    mycar.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    mycar.show(getActivity().getFragmentManager(), "mycar");
                }

            }
            break;
            case R.id.manage: {
                // Unlike the other dialogs, this one is shown without setStyle, so it keeps its
                // default title style.
                DistrictsBuild districtsBuild = new DistrictsBuild();
                districtsBuild.show(getActivity().getFragmentManager(), "dist");
            }
            break;
            case R.id.VK: {

                // The bundled image is decoded on every click and attached to the post as a PNG
                // upload.
                final Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.start_loading_back);
                MainActivity.token = VKAccessToken.tokenFromSharedPreferences(getActivity(), MainActivity.vkTokenKey);
                // Authorization is requested when no token is stored or it has expired. The share
                // dialog below is still built and shown in the same call, without waiting for
                // authorization to finish.
                if ((MainActivity.token == null) || (MainActivity.token.isExpired())) {
                    VKSdk.authorize(MainActivity.vkScope, true, false);
                }
                VKShareDialog vkShareDialog = new VKShareDialog()
                        .setText("#Симулятор_пацана2 #ExampleStudio \n" +
                                "Бандиты, я набрал " + MainActivity.player.reputation_b + " очков репутации в самой чёткой игре Симулятор Пацана 2. Я - " + MainActivity.player.calculateLevel() + ", присоединяйся ко мне!")
                        .setAttachmentLink("Симулятор пацана 2", "https://play.google.com/store/apps/details?id=com.examplestudio.pacanisback")
                        .setAttachmentImages(new VKUploadImage[]{
                                new VKUploadImage(bmp, VKImageParameters.pngImage())
                        })
                        .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                            @Override
                            public void onVkShareComplete(int postId) {
                                // Only a completed share earns the reward of 5 reputation and 10
                                // money. A cancel only shows a message and changes nothing.
                                MainActivity.player.addRep(5);
                                MainActivity.player.addMoney(10);
                                MainActivity.map.showMessageDialog("Теперь о тебе знают больше людей. Добавлено 5 репутации и 10 рублей");
                            }

                            @Override
                            public void onVkShareCancel() {
                                MainActivity.map.showMessageDialog("Не удалось поделиться, попробуй позже");
                            }
                        });
                vkShareDialog.show(getActivity().getSupportFragmentManager(), "VK_SHARE_DIALOG");
            }
            break;
            case R.id.promo: {
                PromoDialog promo = new PromoDialog();
                promo.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                promo.show(getActivity().getFragmentManager(), "promo");
            }
            break;
        }

    }

    /**
     * Returns true when no installed package name appears in ResponseData.getShitList(), and stops
     * at the first match. An empty list, or no installed apps, gives true. Because it is static
     * and uses MainActivity.sharedCtx, it depends on that context being set, not on this fragment
     * being attached. It gates the new score table.
     */
    protected static boolean chkShit() {
        boolean v;
        List<ApplicationInfo> listPackages = MainActivity.sharedCtx.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<String> shitList = ResponseData.getShitList();
        v = true;
        for (ApplicationInfo info : listPackages) {
            if (shitList.contains(info.packageName)) {
                v = false;
                break;
            }
        }
        return v;
    }

    /**
     * Same scan as chkShit but against ResponseData.getLowShitList(). It gates the donate
     * fragment, whose failure message blames installed game-hacking apps.
     */
    protected static boolean chkLowShit() {
        boolean v;
        List<ApplicationInfo> listPackages = MainActivity.sharedCtx.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<String> shitList = ResponseData.getLowShitList();
        v = true;
        for (ApplicationInfo info : listPackages) {
            if (shitList.contains(info.packageName)) {
                v = false;
                break;
            }
        }
        return v;
    }


}
