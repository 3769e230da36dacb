/*
 * Runs a non-cancelable dialog where the player buys more tochek (capped at five per captured
 * location), repairs tochek_dest, and splits band strength between two linked seek bars whose
 * position sets effective_percent. All state is held in static fields shared by every instance and
 * by the static nabeg path. setValues reloads that state from a private SharedPreferences file
 * before drawing, and every change is written back first. nabeg can run while the dialog is
 * closed; it records its outcome as flags, and the next setValues turns those flags into messages.
 * Income is computed the same way in each place: money × (tochek − tochek_dest) ×
 * effective_percent / 100, truncated to int.
 */
package com.dalvovex.pacanisback.map_fragments.districts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.Random;

import static com.dalvovex.pacanisback.MainActivity.map;
import static com.dalvovex.pacanisback.MainActivity.player;
import static com.dalvovex.pacanisback.MainActivity.sharedCtx;
import static com.dalvovex.pacanisback.MainActivity.soundHelper;

public class ManageDistricts extends android.app.DialogFragment {
    public static final String PREFERENCE_NAME = "com.dalvovex.pacanisback.preference";
    public SeekBar defs_tochki;
    public SeekBar effect_tochki;
    public TextView tochki;
    public TextView tochki_destroy;
    public TextView tochki_dohod;
    public TextView distr_dohod;
    public TextView all_dohod;
    public TextView defs_title;
    public TextView effect_title;
    public Button buy_tochka;
    public Button prikaz;
    public Button go_out;
    public Button serv_tochka;
    /**
     * roll and variant hold the most recent random draws from nabeg and calculateNabeg; they are
     * static so the static attack path can use them without an instance.
     */
    static int roll, variant;
    /**
     * show_tutor, nabegBad and nabegGood mirror boolean keys in the preference file;
     * loadPreferencesDistrict overwrites them, so in-memory edits are lost unless
     * saveBooleanDistrict runs first.
     */
    static boolean nabegBad, nabegGood,show_tutor;
    /**
     * Only costService gets an explicit 0 here; setValues sets it to tochek_dest × 110 whenever
     * something is destroyed, and serviceTochka charges that amount.
     */
    static int tochek, tochek_dest, uTochek,effective_percent, costService = 0;
    static Random random = new Random();
    /**
     * Rate for each working unit in the income formula: with 10 tochek, 3 destroyed and 80%
     * efficiency, (int)(19 × 7 × 0.8) = 106.
     */
    private static int money = 19;

    public ManageDistricts() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is removed and the window style applied before inflation; setCancelable(false)
        // below means only go_out, setPrikaz or onPause can close the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        @SuppressLint("InflateParams") final View v = inflater.inflate(R.layout.dialog_managedistricts, null);
        setCancelable(false);
        defs_title = v.findViewById(R.id.defs_title);
        effect_title = v.findViewById(R.id.effect_title);
        tochki = v.findViewById(R.id.tochki);
        tochki_destroy = v.findViewById(R.id.tochki_destroy);
        buy_tochka = v.findViewById(R.id.buy_tochka);
        serv_tochka = v.findViewById(R.id.service_tochka);
        tochki_dohod = v.findViewById(R.id.tochki_dohod);
        distr_dohod = v.findViewById(R.id.district_dohod);
        all_dohod = v.findViewById(R.id.all_dohod);
        defs_tochki = v.findViewById(R.id.defs_tochki);
        effect_tochki = v.findViewById(R.id.effect_tochki);
        prikaz = v.findViewById(R.id.prikaz);
        go_out = v.findViewById(R.id.go_out);
        // Every listener writes to the shared static fields, so the views must be bound before
        // setValues fills them.
        buy_tochka.setOnClickListener(buyTochka);
        go_out.setOnClickListener(goOut);
        serv_tochka.setOnClickListener(serviceTochka);
        prikaz.setOnClickListener(setPrikaz);
        defs_tochki.setOnSeekBarChangeListener(defs);
        effect_tochki.setOnSeekBarChangeListener(effect);
        setValues();
        return v;
    }


    View.OnClickListener buyTochka = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cap is captured locations × 5, e.g. 3 locations allow 15; the purchase is
            // refused only when tochek equals the cap exactly.
            if(tochek==player.districts.getCountCapturedLocs()*5){
                map.showMessageDialog("Ты уже приобрел все точки в этом районе! " +
                        "Захвати другой район и сможешь купить новые.");
            }else {
                // A purchase costs 1100, which is deducted before tochek is incremented.
                if (player.mny >= 1100) {
                    player.addMoney(-1100);
                    tochek++;
                    soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0);
                    map.showMessageDialog("Ты приобрел еще одну точку!");
                    // Saving must come before setValues, because setValues reloads every static
                    // from preferences and would otherwise undo the increment.
                    savePreferencesDistrict(tochek, tochek_dest, uTochek, effective_percent);
                    setValues();
                } else {
                    map.showMessageDialog("У тебя недостаточно средств!");
                }
            }
        }

    };

    View.OnClickListener serviceTochka = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // costService was set by the last setValues, e.g. 3 destroyed cost 330; a cost of 0
            // always passes this check.
            if (player.mny >= costService) {
                player.addMoney(-costService);
                costService = 0;
                // A repair restores every destroyed unit at once; there is no partial repair.
                tochek_dest = 0;
                map.showMessageDialog("Все точки были восстановлены!");
                savePreferencesDistrict(tochek, tochek_dest, uTochek, effective_percent);
                setValues();
            } else {
                map.showMessageDialog("У тебя недостаточно средств!");
            }

        }
    };

    View.OnClickListener goOut = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves without saving, so a slider change not confirmed with setPrikaz is lost when
            // the next setValues reloads effective_percent.
            dismiss();
        }
    };

    View.OnClickListener setPrikaz = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Confirms the slider choice: uTochek is recomputed from the current
            // effective_percent, and both are persisted together.
            uTochek = (int) ((money * (tochek - tochek_dest)) * (effective_percent * 0.01));
            savePreferencesDistrict(tochek, tochek_dest, uTochek, effective_percent);
            ManageDistricts.this.dismiss();
        }
    };

    SeekBar.OnSeekBarChangeListener defs = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each listener moves the other seek bar. That programmatic change fires the other
            // listener with fromUser false, and this guard stops the two from updating each other
            // in a loop.
            if (fromUser) {
                float defenceShare = ((float) defs_tochki.getProgress() / defs_tochki.getMax());
                // Defence and efficiency are complementary: with a defence max of 40 and progress
                // 10, the share is 0.25 and efficiency is 75.
                float efficiency = 100 * (1 - defenceShare);
                defs_title.setText("Защита: " + String.valueOf(defs_tochki.getProgress()));
                effect_tochki.setProgress((int) efficiency);
                effect_title.setText("Эффективность: " + String.valueOf((int) efficiency + "%"));
                effective_percent = (int) efficiency;
                tochki_dohod.setText("Доход от торговых точек: " + (int) ((money * (tochek - tochek_dest)) * (effective_percent * 0.01)) + " руб");
                all_dohod.setText("Суммарный доход: " + (int) ((money * (tochek - tochek_dest)) * (effective_percent * 0.01) +
                        player.districts.getTotalCapturedMoney()) + " руб");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    SeekBar.OnSeekBarChangeListener effect = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                float efficiencyShare = (float) effect_tochki.getProgress() / effect_tochki.getMax();
                // This is the inverse mapping: at 60% efficiency with a defence max of 40, defence
                // is 40 × 0.4 = 16, truncated when set.
                float defence = defs_tochki.getMax() * (1 - efficiencyShare);
                effect_title.setText("Эффективность: " + String.valueOf(effect_tochki.getProgress()) + "%");
                defs_tochki.setProgress((int) defence);
                defs_title.setText("Защита: " + String.valueOf((int) defence));
                // effective_percent changes in memory only; setPrikaz is what persists it.
                effective_percent = effect_tochki.getProgress();
                tochki_dohod.setText("Доход от торговых точек: " + (int) ((money * (tochek - tochek_dest)) * (effective_percent * 0.01)) + " руб");
                all_dohod.setText("Суммарный доход: " + (int) ((money * (tochek - tochek_dest)) * (effective_percent * 0.01) +
                        player.districts.getTotalCapturedMoney()) + " руб");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        setValues();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause means the dialog never survives the activity going to the background;
        // onStart redraws from preferences when it is next shown.
        dismiss();
    }

    /**
     * Refreshes every view from persisted state and then shows any pending tutorial or attack
     * messages. It is called from onCreateView, onStart and after each purchase or repair.
     */
    public void setValues() {
        loadPreferencesDistrict();
        // The sliders are enabled only when at least one bandit is active and at least one unit is
        // owned; in every other branch they are locked at 0 defence and 100% efficiency.
        if(player.banda.getActivBandit()>0) {
            if (tochek == 0) {
                effect_tochki.setMax(100);
                effect_tochki.setProgress(100);
                defs_title.setText("Защита: 0");
                effect_title.setText("Эффективность: 100%");
                defs_tochki.setMax(player.banda.getBandStrength());
                defs_tochki.setProgress(0);
                effect_tochki.setEnabled(false);
                defs_tochki.setEnabled(false);
                uTochek = 0;
            } else {
                effect_tochki.setMax(100);
                effect_tochki.setProgress(effective_percent);
                defs_tochki.setMax(player.banda.getBandStrength());
                // Defence progress is derived from the stored percent: a strength of 40 at 75%
                // efficiency gives (int)(40 × 0.25) = 10.
                defs_tochki.setProgress((int) (player.banda.getBandStrength() * (1-effective_percent * 0.01)));
                effect_tochki.setEnabled(true);
                defs_tochki.setEnabled(true);
                defs_title.setText("Защита: " + (int) (player.banda.getBandStrength() * (1-effective_percent * 0.01)));
                effect_title.setText("Эффективность: " + effective_percent + "%");
            }
        }else{
            if (tochek == 0) {
                effect_tochki.setMax(100);
                effect_tochki.setProgress(100);
                defs_tochki.setMax(player.banda.getBandStrength());
                defs_tochki.setProgress(0);
                effect_tochki.setEnabled(false);
                defs_tochki.setEnabled(false);
                defs_title.setText("Защита: 0");
                effect_title.setText("Эффективность: 100%");
                uTochek = 0;
            } else{
                effect_tochki.setMax(100);
                effect_tochki.setProgress(100);
                defs_tochki.setMax(player.banda.getBandStrength());
                defs_tochki.setProgress(0);
                effect_tochki.setEnabled(false);
                defs_tochki.setEnabled(false);
                defs_title.setText("Защита: 0");
                effect_title.setText("Эффективность: 100%");
            }
        }
        // Shows owned units against the cap, e.g. "4/10" with two captured locations.
        tochki.setText("Торговых точек: " + tochek +"/"+(player.districts.getCountCapturedLocs()*5));
        // uTochek is recomputed here from loaded values regardless of branch, so the per-branch
        // assignments above do not survive this line.
        uTochek = (int) ((money * (tochek - tochek_dest)) * (effective_percent * 0.01));
        // Repair costs 110 per destroyed unit, so 2 destroyed give 220; with nothing destroyed,
        // the repair button and counter are hidden.
        if (tochek_dest > 0) {
            costService = tochek_dest * 110;
            serv_tochka.setVisibility(View.VISIBLE);
            tochki_destroy.setVisibility(View.VISIBLE);
            serv_tochka.setText("Ремонт: " + costService + " руб");
            tochki_destroy.setText("Разрушено: " + tochek_dest);
        }else{
            serv_tochka.setVisibility(View.INVISIBLE);
            tochki_destroy.setVisibility(View.INVISIBLE);
            tochki_destroy.setText("");
        }
        tochki_dohod.setText("Доход от торговых точек: " + (int) ((money * (tochek - tochek_dest)) * (effective_percent * 0.01))+ " руб/час");
        distr_dohod.setText("Доход от районов: " + player.districts.getTotalCapturedMoney()+ " руб/час");
        all_dohod.setText("Суммарный доход: " + (int) ((money * (tochek - tochek_dest)) * (effective_percent * 0.01) +
                player.districts.getTotalCapturedMoney()) + " руб/час");
        // The tutorial needs two things: the show_tutor flag from the district file, and the
        // absence of the "d_tm" key in the default preferences. Once "d_tm" is written, the text
        // will not appear again even if show_tutor is reset.
        if(show_tutor){
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if(!sp.contains("d_tm")){
                sp.edit().putInt("d_tm",3542513).apply();
                map.showMessageDialog("Итак,пацык,это меню управления районами.Оно доступно,только когда ты находишься в квартире и имеешь хотя бы один захваченный район!" +
                        "Каждый из захваченных районов дает возможность построить по 5 торговых точек в нем.Одна точка стоит 2000 рублей и приносит "+Integer.toString(money)+" рублей дохода в час (даже если игра закрыта)." +
                        "Уровень дохода от точки также зависит от выделенной на ее защиту силы банды (она регулируется ползунком), при этом, чем ее уровень (защиты) выше," +
                        " тем ниже доход от точки (ползунок Эффективности).Если вся твоя банда недоступна или ты еще не приобрел ни одной точки - ползунки будут неактивны.Помимо этого, на точки может быть совершен набег противниками, что может вывести их из строя и снизить получаемый доход." +
                        " Если точки были разрушены,то в меню управления появится соответствующее уведомление и кнопка,осуществляющая ремонт точек. Все вносимые изменения,например,новые значения ползунков,подтверждаются кнопкой 'Отдать приказ'. " +
                        "Кнопка 'Свалить' просто закрывает меню управления.");
            }
            // The flag is cleared and saved whether or not the message was shown.
            show_tutor = false;
            saveBooleanDistrict(show_tutor,nabegBad,nabegGood);
        }
        // The two flags are checked together first so that, when both kinds of attack happened
        // since the last visit, one combined message replaces the two separate ones.
        if (nabegBad && nabegGood) {
            map.showMessageDialog("Твои точки подверглись атаке несколько раз." +
                    "Нанесенный ущерб отображен в меню управления.");
            // Flags are cleared and saved right after their message, so each attack report appears
            // only once.
            nabegBad = false;
            nabegGood = false;
            saveBooleanDistrict(show_tutor,nabegBad,nabegGood);
        } else if (nabegBad) {
            map.showMessageDialog("Твои точки подверглись атаке.Видимо, кто-то захотел тебе отомстить." +
                    "Банда не справилась с нападением,и часть точек была выведена из строя.Теперь они не приносят доход." +
                    "Самое время заняться их ремонтом и прокачкой банды!");
            nabegBad = false;
            saveBooleanDistrict(show_tutor,nabegBad,nabegGood);
        } else if (nabegGood) {
            map.showMessageDialog("Твои точки подверглись нападению." +
                    "В этот раз тебе повезло: защита была достаточной и банда справилась с атакой," +
                    "поэтому разрушить точки противникам не удалось.Ништяк!");
            nabegGood = false;
            saveBooleanDistrict(show_tutor,nabegBad,nabegGood);
        }
    }


    /**
     * Each count is stored as a '#'-separated string with the number in the middle field, which
     * loadPreferencesDistrict reads back as element [1]; effect is stored as a plain int. apply()
     * updates the in-memory preferences at once, so an immediate reload sees the new values.
     */
    public static void savePreferencesDistrict(int tch, int tch_d, int uTch, int effect) {
        SharedPreferences mySharedPreferences = sharedCtx.getSharedPreferences(PREFERENCE_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        String tchk = "library" + "#" + Integer.toString(tch) + "#" + "11";
        String tchk_d = "library" + "#" + Integer.toString(tch_d) + "#" + "49";
        String uT = "library" + "#" + Integer.toString(uTch) + "#" + "90";
        editor.putString("libZX_14", tchk);
        editor.putString("libZX_12", tchk_d);
        editor.putString("libZX_9", uT);
        editor.putInt("libZX_10", effect);
        editor.apply();
    }
    /**
     * Writes all three flags at once, so callers must pass the current values of the two they are
     * not changing.
     */
    public static void saveBooleanDistrict(boolean show, boolean nB, boolean nG) {
        SharedPreferences mySharedPreferences = sharedCtx.getSharedPreferences(PREFERENCE_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("libZX_17", show);
        editor.putBoolean("libZX_77", nB);
        editor.putBoolean("libZX_78", nG);
        editor.apply();
    }
    /**
     * Overwrites every static state field. Defaults give 0 units, 0 destroyed, 100% efficiency,
     * the tutorial on and no attacks; a stored string without a numeric middle field makes
     * parseInt throw NumberFormatException.
     */
    public static void loadPreferencesDistrict() {
        SharedPreferences mySharedPreferences = sharedCtx.getSharedPreferences(PREFERENCE_NAME,
                Activity.MODE_PRIVATE);
        String tchk_d = mySharedPreferences.getString("libZX_12", "library#0#49");
        String tchk = mySharedPreferences.getString("libZX_14", "library#0#11");
        String uTch = mySharedPreferences.getString("libZX_9", "library#0#90");
        effective_percent = mySharedPreferences.getInt("libZX_10", 100);
        String[] t = tchk.split("#");
        String[] t_d = tchk_d.split("#");
        tochek = Integer.parseInt(t[1]);
        tochek_dest = Integer.parseInt(t_d[1]);
        String[] uT = uTch.split("#");
        uTochek = Integer.parseInt(uT[1]);
        show_tutor = mySharedPreferences.getBoolean("libZX_17", true);
        nabegBad = mySharedPreferences.getBoolean("libZX_77", false);
        nabegGood = mySharedPreferences.getBoolean("libZX_78", false);
    }

    /**
     * Called with a minute value. A coin flip gates everything, more than one captured location is
     * required, and only 15 and 30 can trigger an attack; any other minute does nothing.
     */
    public static void nabeg(int minute) {
    // A NullPointerException anywhere in the attack path is caught and ignored, so the call ends
    // quietly with whatever changes were already made.
    try {
        if (random.nextBoolean()) {
            loadPreferencesDistrict();
            if (player.districts.getCountCapturedLocs() > 1) {
                // At minute 15 the roll must be in 46..50 (5 of 100), and at minute 30 in 46..55
                // (10 of 100). After the coin flip, the overall chances are 2.5% and 5%.
                switch (minute) {
                    case 15:
                        roll = random.nextInt(100) + 1;
                        if (roll > 45 && roll <= 50) {
                            attackCalculations();
                        }
                        break;
                    case 30:
                        roll = random.nextInt(100) + 1;
                        if (roll > 45 && roll <= 55) {
                            attackCalculations();
                        }
                        break;
                }
            }
        }
    }catch (NullPointerException e){
    }
    }

    /**
     * Decides whether the gang repels the attack. nextInt(10) > 8 is true only for 9, so one
     * attack in ten succeeds regardless of settings.
     */
    public static void attackCalculations() {
        boolean forcedDefence = false;
        if (random.nextInt(10) > 8) {
            forcedDefence = true;
        }
        if (!forcedDefence) {
            // Otherwise defence must exceed half, meaning effective_percent below 50, and then a
            // coin flip decides. At 40% efficiency the defence share is 0.6, giving a 50% chance;
            // at exactly 50% the attack always fails to be repelled.
            if ((1 - (effective_percent * 0.01)) > 0.5 && random.nextBoolean()) {
                calculateNabeg(true);
            } else {
                calculateNabeg(false);
            }
        } else {
            calculateNabeg(true);
        }
    }

    /**
     * A bad outcome costs reputation and destroys a fraction of tochek; a good one grants 50
     * reputation and 300 money and leaves the counts unchanged. Either way, the result is
     * persisted and its flag set for setValues to report.
     */
    public static void calculateNabeg(boolean isGood) {
        // tochekDestDelta first holds the old destroyed count and later becomes the number newly
        // destroyed.
        int repMinus = 0, tochekDestDelta = tochek_dest;
        if (!isGood) {
            // When everything is already destroyed, no reputation is taken and nothing changes,
            // but nabegBad is still set and the message reports zero losses.
            if (tochek_dest < tochek) {
                double tch;
                // Reputation loss is drawn uniformly from 250..499.
                repMinus = random.nextInt(250) + 250;
                player.addRep(-repMinus);
                // variant 1..4 selects a fraction of 0.2, 0.3, 0.4 or 0.5 of tochek to destroy.
                variant = random.nextInt(4) + 1;
                switch (variant) {
                    case 1:
                        tch = tochek * 0.2;
                        // A fraction between 0 and 1 is raised to 1 so small holdings still lose
                        // one unit. Larger values are truncated when added: 7 units at 0.4 give
                        // 2.8, so tochek_dest rises by 2.
                        if (tch > 0 && tch <= 1) {
                            tch = 1;
                        }
                        tochek_dest = (int) (tochek_dest + tch);
                        break;
                    case 2:
                        tch = tochek * 0.3;
                        if (tch > 0 && tch <= 1) {
                            tch = 1;
                        }
                        tochek_dest = (int) (tochek_dest + tch);
                        break;
                    case 3:
                        tch = tochek * 0.4;
                        if (tch > 0 && tch <= 1) {
                            tch = 1;
                        }
                        tochek_dest = (int) (tochek_dest + tch);
                        break;
                    case 4:
                        tch = tochek * 0.5;
                        if (tch > 0 && tch <= 1) {
                            tch = 1;
                        }
                        tochek_dest = (int) (tochek_dest + tch);
                        break;
                }
            }
            // Clamping keeps tochek_dest within tochek, so income never goes negative.
            if (tochek_dest > tochek) {
                tochek_dest = tochek;
            }
            tochekDestDelta = tochek_dest - tochekDestDelta;
            // uTochek is recomputed with the reduced working count before saving, so the persisted
            // income reflects the damage.
            uTochek = (int) ((money * (tochek - tochek_dest)) * (effective_percent * 0.01));
            nabegBad = true;
            savePreferencesDistrict(tochek, tochek_dest, uTochek, effective_percent);
            saveBooleanDistrict(show_tutor,nabegBad,nabegGood);
            map.showMessageDialog("Торговые точки были атакованы! Разрушено точек: " + tochekDestDelta + " Потеряно репутации: " + repMinus + " ед. Подробности в меню управления районами.");
        } else {
            nabegGood = true;
            player.addRep(50);
            player.addMoney(300);
            savePreferencesDistrict(tochek, tochek_dest, uTochek, effective_percent);
            saveBooleanDistrict(show_tutor,nabegBad,nabegGood);
            map.showMessageDialog("Торговые точки были атакованы! Однако силы банды хватило для их защиты. Подробности в меню управления районами. Также твоя репутация повысилась на 50 и было получено 300 рублей. ");
        }
    }
}
