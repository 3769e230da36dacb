/*
 * Shows the bank-robbery checklist dialog and holds the static helpers that save and read the two
 * side-quest stages. Each check method reads player state or a saved stage, sets its button's
 * enabled flag and right-hand icon, and returns whether that step is ready. The stages live in
 * shared preferences as '#'-separated strings; loadInCode parses them into the static fields cod
 * and inkasat, inkQuest and codeQuest advance them, and stopTheft and endTheft reset them to 0.
 * onResume reveals closer and wires start only when balaklava, weapon, car and band checks all
 * pass; pressing start then opens ConfirmDialBank.
 */
package com.dalvovex.pacanisback.map_fragments.bank;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

public class TaskTheft extends DialogFragment implements View.OnClickListener {
    ImageView close;
    /**
     * Checklist buttons bound in onCreateView; every check method writes to one of them, so no
     * check may run before the view is inflated.
     */
    Button weapon, code, inkassator, car, balaklava, band, start;
    LinearLayout closer;

    public static final String PREFERENCE_NAME = "com.dalvovex.pacanisback.preference";
    /**
     * Codepress quest stage as last parsed by loadInCode: 0 means not started, 1 means started, 2
     * shows the ok icon. Static and shared with the static helpers, so it is stale until
     * loadInCode runs again.
     */
    public static int cod;
    /**
     * Inkassator quest stage, with the same 0/1/2 meaning and the same staleness rule as cod.
     */
    public static int inkasat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_tasktheft, null);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;

        close = (ImageView) v.findViewById(R.id.theft_close);

        weapon = (Button) v.findViewById(R.id.weapon_theft);

        code = (Button) v.findViewById(R.id.codepress_theft);

        inkassator = (Button) v.findViewById(R.id.inkassator_theft);

        car = (Button) v.findViewById(R.id.car_theft);

        balaklava = (Button) v.findViewById(R.id.balaklava_theft);

        band = (Button) v.findViewById(R.id.band_theft);

        closer = (LinearLayout) v.findViewById(R.id.closer_theft);

        start = (Button) v.findViewById(R.id.start_theft);

        // setCancelable(false) below blocks back and outside taps, so this icon, start and the two
        // quest branches are the ways the dialog closes.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        weapon.setOnClickListener(this);
        code.setOnClickListener(this);
        inkassator.setOnClickListener(this);
        car.setOnClickListener(this);
        balaklava.setOnClickListener(this);
        band.setOnClickListener(this);

        // Wired here, but onResume then keeps or clears this listener depending on readiness.
        start.setOnClickListener(this);

        setCancelable(false);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_theft:
                // The && stops at the first failing check, so checks after it skip their icon
                // refresh on this click. Only a missing band gets a message here; the other items
                // explain themselves through their own buttons.
                if (checkBalaklava() && checkWeapon() && checkCar() && checkBandit()){
                    // Refreshes cod and inkasat from preferences so the static fields match the
                    // saved stages when the confirm dialog opens.
                    TaskTheft.loadInCode();
                     dismiss();
                     DialogFragment dialogFragment = new ConfirmDialBank();

                     dialogFragment.show(getFragmentManager(), "bank");
                } else {
                    if (!checkBandit()) {
                        MainActivity.map.showMessageDialog("Необходимо перейти на вкладку с бандой и выбрать трех бандитов, уровень которых выше первого. ");
                    }
                }
                break;
            case R.id.balaklava_theft:
                // A button is disabled once its requirement holds, so this handler mostly runs
                // when the check fails; the call still refreshes the icon.
                if (!checkBalaklava()) {
                    MainActivity.map.showMessageDialog("Необходимо приобрести балаклаву или маску спецназовца, чтобы спрятать лицо. Их можно купить в \"Магазине одежды\".");
                }
                break;
            case R.id.car_theft:
                if (!checkCar()) {
                    MainActivity.map.showMessageDialog("Без машины никуда. Грабь тачки, проходи игру и тебе удастся ее угнать. Машина нужна, чтобы скрыться с места преступления.");
                }
                break;
            case R.id.band_theft:
                if (!checkBandit()) {
                    MainActivity.map.showMessageDialog("Необходимо перейти на вкладку с бандой и выбрать трех бандитов, уровень которых выше первого.  ");
                }
                break;
            case R.id.weapon_theft:

                if (!checkWeapon()) {
                    MainActivity.map.showMessageDialog("Нужно огнестрельное оружие. Его можно купить в \"Подпольном магазине\". Не факт, что оно круче холодного, но выглядит для работников банка гораздо опаснее. Без него никак.");
                }
                break;
            case R.id.inkassator_theft:

                // At stage 0 the quest starts only if bully.active(977) is true. Then arbat is
                // marked on the map, the story is shown, stage 1 is saved and the dialog closes.
                // If it is false, an error message appears and nothing is saved.
                if (checkInkassator() == 0) {
                    if (MainActivity.bully.active(977)) {
                        MainActivity.map.showQuestMarkedAtMap("arbat");
                        MainActivity.map.showMessageDialog("Бандиты посовещались между собой, затем один из них подошел к тебе и сказал: \"Мы можем притвориться инкассаторами, чтобы без лишнего шума пройти к хранилищу. Но для этого придётся попотеть. Из нужного нам банка каждый день выезжает машина в торговый центр Цитрус на Арбате, проходит по одному и тому же маршруту и возвращается обратно. Если \"помочь\" им поменять курс, можно заманить их туда, куда нам нужно и забрать их одежду вместе с машиной.\"");
                        inkQuest(1);
                        dismiss();
                    } else {
                        MainActivity.map.showMessageDialog("Что-то пошло не так. Ошибка.");
                    }
                } else {

                    // Calls checkInkassator again, which rereads preferences. Stage 1 shows a
                    // toast and re-marks arbat; stage 2 does nothing.
                    if (checkInkassator() == 1) {
                        Toast.makeText(getActivity(), "Задание уже начато! Дуй на Арбат!", Toast.LENGTH_SHORT).show();
                        MainActivity.map.showQuestMarkedAtMap("arbat");
                    }
                }

                break;
            case R.id.codepress_theft:

                // Same flow as the inkassator branch but gated by bully.active(950) and marking
                // shkolnaya. At stage 1 only a toast is shown, with no map marking.
                if (checkCodepress() == 0) {
                    if (MainActivity.bully.active(950)) {
                        MainActivity.map.showQuestMarkedAtMap("shkolnaya");

                        MainActivity.map.showMessageDialog("Один из твоих бандитов намекнул, что знает как разобраться с сигнализацией в банке: \"Есть на Школьной один поц по кличке Бубен. Прям шаман компьютерного дела. Если его хорошенько припугнуть, то он чо хош достанет. А коды дали бы нам больше времени на взлом хранилища.\" Ты быстренько подраскинул мозгами, стоит ли тратить своё драгоценное время на задрота.");

                        codeQuest(1);
                        dismiss();
                    } else {

                        MainActivity.map.showMessageDialog("Что-то пошло не так. Ошибка.");
                    }
                } else {
                    if (checkCodepress()  == 1) 	{
                        Toast.makeText(getActivity(), "Задание уже начато! Хакер живёт на Школьной!", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }

    }

    @Override
    public void onResume() {
        // Each call refreshes its button and the returned values are ignored, so the checklist
        // picks up changes made while the dialog was hidden.
        super.onResume();
        checkBalaklava();
        checkWeapon();
        checkCar();
        checkBandit();
        checkInkassator();
        checkCodepress();
        // Quest stages do not gate starting; only these four checks do. When any fails, the start
        // listener is removed so taps on start do nothing.
        if (checkBalaklava() && checkWeapon() && checkCar() && checkBandit()) {
            closer.setVisibility(View.VISIBLE);
            start.setOnClickListener(this);
        } else {
            closer.setVisibility(View.GONE);
            start.setOnClickListener(null);
        }
    }

    public boolean checkBalaklava() {
        boolean ready = false;

        // Either item 3 or item 99 in the inventory satisfies this; endTheft later consumes
        // whichever one is found.
        if (MainActivity.player.inventory.isItemExists(3) || MainActivity.player.inventory.isItemExists(99)) {
            balaklava.setEnabled(false);
            balaklava.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_ok, 0);
            ready = true;
        } else {
            balaklava.setEnabled(true);
            balaklava.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_no, 0);
        }

        return ready;
    }

    public boolean checkCar() {
        boolean ready = true;

        // Any car level of 1 or more passes; 0 fails.
        if (MainActivity.player.getTachkaLVL() >= 1) {
            car.setEnabled(false);
            car.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_ok, 0);
        } else {
            car.setEnabled(true);
            car.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_no, 0);
            ready = false;
        }

        return ready;
    }

    public boolean checkWeapon() {

        boolean ready = true;

        if (MainActivity.player.inventory.checkGun()) {
            weapon.setEnabled(false);
            weapon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_ok, 0);
        } else {
            weapon.setEnabled(true);
            weapon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_no, 0);
            ready = false;
        }

        return ready;
    }

    public int checkInkassator() {
        int result = 0;
        // Rereads preferences on every call, so the result always matches the stored stage. The
        // three ifs are independent; a stored value outside 0..2, such as 5, returns 0 and leaves
        // the button as it was.
        TaskTheft.loadInCode();

        if (inkasat == 0) {
            result = 0;
            inkassator.setEnabled(true);
            inkassator.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_no, 0);
        }
        if (inkasat == 1) {
            result = 1;
            inkassator.setEnabled(false);
            inkassator.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_no, 0);
        }
        if (inkasat == 2) {
            result = 2;
            inkassator.setEnabled(false);
            inkassator.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_ok, 0);
        }
        return result;
    }

    public int checkCodepress() {

        int result = 0;
        TaskTheft.loadInCode();

        if (cod == 0) {
            result = 0;
            code.setEnabled(true);
            code.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_no, 0);
        }
        if (cod == 1) {
            result = 1;
            code.setEnabled(false);
            code.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_no, 0);
        }
        if (cod == 2) {
            result = 2;
            code.setEnabled(false);
            code.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_ok, 0);
        }
        return result;
    }

    public boolean checkBandit() {
        boolean ready = true;

        // Requires exactly three team members: a count of 2 or 4 both fail.
        if (MainActivity.player.banda.getPersTeamCount() == 3) {
            band.setEnabled(false);
            band.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_ok, 0);
        } else {
            band.setEnabled(true);
            band.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bank_no, 0);
            ready = false;
        }

        return ready;
    }

    public static void loadInCode() {
        // Uses the static MainActivity.sharedCtx, so that context must be set before any static
        // helper here is called.
        SharedPreferences mySharedPreferences = MainActivity.sharedCtx.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);

        String cd = "";
        String codelis = "lisX#0#11";
        // A missing key falls back to a value whose middle field is 0, so a fresh save reads as
        // stage 0.
        cd = mySharedPreferences.getString("gsm_low_1", codelis);

        String inkValue = "";
        String inklis = "lisX#0#22";
        inkValue = mySharedPreferences.getString("gsm_low_2", inklis);

        String[] co = cd.split("#");
        String[] ink = inkValue.split("#");

        // Only the middle field is used: "lisX#1#22".split("#") gives ["lisX","1","22"], and index
        // 1 parses to 1. A stored string without a second field throws
        // ArrayIndexOutOfBoundsException, and a non-numeric one throws NumberFormatException.
        cod = Integer.parseInt(co[1]);
        inkasat = Integer.parseInt(ink[1]);

    }

    /**
     * id 1 saves stage 1 and id 2 saves stage 2; any other id writes nothing. apply() updates the
     * in-memory preferences at once, but the static inkasat keeps its old value until the next
     * loadInCode, because the load at 310 runs before the write.
     */
    public static void inkQuest(int id) {

        SharedPreferences mySharedPreferences;
        mySharedPreferences = MainActivity.sharedCtx.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = mySharedPreferences.edit();

        String inkassator;

        TaskTheft.loadInCode();

        switch (id) {
            case 1:
                inkassator = "lisX#1#22";
                editor.putString("gsm_low_2", inkassator);
                editor.apply();
                break;
            case 2:
                inkassator = "lisX#2#22";
                editor.putString("gsm_low_2", inkassator);
                editor.apply();
                break;
        }
    }

    /**
     * Mirrors inkQuest for the gsm_low_1 key: id 1 or 2 sets the stage, and cod stays stale until
     * the next loadInCode.
     */
    public static void codeQuest(int id) {

        SharedPreferences mySharedPreferences;
        mySharedPreferences = MainActivity.sharedCtx.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = mySharedPreferences.edit();

        String codelis;

        TaskTheft.loadInCode();

        switch (id) {
            case 1:
                codelis = "lisX#1#11";
                editor.putString("gsm_low_1", codelis);
                editor.apply();
                break;
            case 2:
                codelis = "lisX#2#11";
                editor.putString("gsm_low_1", codelis);
                editor.apply();
                break;
        }

    }

    /**
     * Returns a fresh read as {cod, inkasat}, in that order.
     */
    public static int[] getValues() {
        TaskTheft.loadInCode();
        return new int[]{cod, inkasat};
    }

    /**
     * Resets both stages to 0 on disk and also in the static fields, since the load at 362
     * happened before the write. It then removes the m_t1m key.
     */
    public static void stopTheft() {
        SharedPreferences mySharedPreferences;
        mySharedPreferences = MainActivity.sharedCtx.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = mySharedPreferences.edit();
        TaskTheft.loadInCode();

        String codelis = "lisX#0#11";
        String inkassator = "lisX#0#22";
        editor.putString("gsm_low_1", codelis);
        editor.putString("gsm_low_2", inkassator);
        editor.apply();

        // Set by hand because the earlier loadInCode read the old stages.
        inkasat = 0;
        cod = 0;

        //clear saves
        SharedPreferences sp1 = MainActivity.sharedCtx.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
        sp1.edit().remove("m_t1m").apply();
    }

    /**
     * Resets the stages like stopTheft, then settles the robbery with the gang and the player.
     * Worked case: success while holding only item 99 gives 30000 + 40000 = 70000 money and 1000
     * rep.
     */
    public static void endTheft(boolean result) {
        SharedPreferences mySharedPreferences;
        mySharedPreferences = MainActivity.sharedCtx.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = mySharedPreferences.edit();
        TaskTheft.loadInCode();

        String codelis = "lisX#0#11";
        String inkassator = "lisX#0#22";
        editor.putString("gsm_low_1", codelis);
        editor.putString("gsm_low_2", inkassator);
        editor.apply();

        inkasat = 0;
        cod = 0;

        MainActivity.player.banda.sendBankTeam();
        MainActivity.player.banda.setBankOk(1);

        // Item 3 is dropped first; only when it is absent is item 99 tried, and dropping 99 adds
        // 30000 money. Holding both drops just item 3, with no money.
        if (!MainActivity.player.inventory.itemDropIfExists(3)) {
            if (MainActivity.player.inventory.itemDropIfExists(99)) {
                MainActivity.player.addMoney(30000);
            }
        }

        // result true plays the sell sound and adds 40000 money and 1000 rep; false adds 200 rep
        // only.
        if (result) {
            MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0.0F);
            MainActivity.player.addMoney(40000);
            MainActivity.player.addRep(1000);
        } else {
            MainActivity.player.addRep(200);
        }
        // Clears BankGame's saved string and its static res so the next robbery starts empty.
        BankGame.savePreferences("");
        BankGame.res = "";

        //clear saves
        SharedPreferences sp1 = MainActivity.sharedCtx.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
        sp1.edit().remove("m_t1m").apply();
    }

    /**
     * True only when the saved codepress stage is above 1, so stages 0 and 1 both return false.
     */
    public static boolean codeTrue() {
        TaskTheft.loadInCode();
        if (cod > 1) {
            return true;
        } else {
            return false;
        }
    }

}
