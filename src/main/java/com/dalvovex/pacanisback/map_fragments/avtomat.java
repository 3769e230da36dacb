/*
 * Runs a three-reel slot machine in a dialog. A spin takes the chosen stake from the player's
 * money at once. A 1500 ms CountDownTimer then rolls the reels still running and stops them one by
 * one through stopReel, which fixes each reel's result in res. When all three have stopped, payout
 * adds the winnings and shows the outcome. The stopped counter, shared by the spin button, the
 * timer and onDismiss, tells whether a spin is running.
 */
package com.dalvovex.pacanisback.map_fragments;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.Random;

/**
 * Slot machine in galyun. Three equal symbols pay the stake times the symbol's multiplier, two
 * equal give the stake back, anything else loses it.
 */
public class avtomat extends DialogFragment {

    final String[] symbols = {"7", "$", "♥", "♣", "♦"};
    /**
     * Multipliers by symbol index: e.g. three "$" on a 50 stake pays 50 * 10 = 500, added after
     * the stake was already taken.
     */
    final int[] pays = {20, 10, 5, 5, 5};
    /**
     * The picker's value is an index into this array; the names shown are built from it.
     */
    final int[] stakes = {10, 50, 100, 500, 1000};
    TextView[] reels = new TextView[3];
    int[] res = new int[3];
    /**
     * Reels stopped in the current spin; 3 means no spin is running.
     */
    int stopped = 3;
    int stake;
    TextView tv;
    NumberPicker picker;
    CountDownTimer spin;
    Random r = new Random();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_avtomat, null);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        setCancelable(false);
        tv = (TextView) v.findViewById(R.id.avt_text);
        reels[0] = (TextView) v.findViewById(R.id.avt_reel1);
        reels[1] = (TextView) v.findViewById(R.id.avt_reel2);
        reels[2] = (TextView) v.findViewById(R.id.avt_reel3);
        for (TextView reel : reels) reel.setText(symbols[r.nextInt(symbols.length)]);
        picker = (NumberPicker) v.findViewById(R.id.avt_stake);
        String[] names = new String[stakes.length];
        for (int i = 0; i < stakes.length; i++) names[i] = stakes[i] + " руб.";
        picker.setMinValue(0);
        picker.setMaxValue(stakes.length - 1);
        picker.setDisplayedValues(names);
        tv.setText("Три одинаковых - выигрыш, два одинаковых - ставка назад.\nУ тебя " + MainActivity.player.mny + " рублей");
        v.findViewById(R.id.avt_spin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during a spin are ignored, so a second stake cannot be taken.
                if (stopped < 3) return;
                stake = stakes[picker.getValue()];
                if (MainActivity.player.mny < stake) {
                    Toast.makeText(getActivity(), "Не хватает лавэ на такую ставку", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stake is taken here; payout later adds the stake back or the full win, never
                // the difference.
                MainActivity.player.addMoney(-stake);
                MainActivity.soundHelper.playSound(SoundHelper.AUTO_COIN_INSERT, 0);
                MainActivity.soundHelper.playSound(SoundHelper.AUTO_LEVER, 0);
                stopped = 0;
                // Every 100 ms the running reels roll; one reel stops each 500 ms.
                spin = new CountDownTimer(1500, 100) {
                    @Override
                    public void onTick(long left) {
                        // Only reels from index stopped onward keep changing, so a reel that has
                        // stopped keeps its final symbol.
                        for (int i = stopped; i < 3; i++) reels[i].setText(symbols[r.nextInt(symbols.length)]);
                        // Elapsed time decides the stops: reel 0 at 500 ms and reel 1 at 1000 ms.
                        // Ticks can drift, so onFinish stops whatever is left.
                        if (1500 - left >= 500 * (stopped + 1)) stopReel();
                    }

                    @Override
                    public void onFinish() {
                        while (stopped < 3) stopReel();
                        payout();
                    }
                }.start();
            }
        });
        v.findViewById(R.id.avt_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }

    void stopReel() {
        int[] snd = {SoundHelper.AUTO_STOP_FIRST_WHEEL, SoundHelper.AUTO_STOP_SECOND_WHEEL, SoundHelper.AUTO_STOP_THIRD_WHEEL};
        // The symbols shown while rolling are only for display; the result is drawn anew here and
        // recorded in res.
        res[stopped] = r.nextInt(symbols.length);
        reels[stopped].setText(symbols[res[stopped]]);
        MainActivity.soundHelper.playSound(snd[stopped], 0);
        stopped++;
    }

    void payout() {
        int win = 0;
        String msg;
        if (res[0] == res[1] && res[1] == res[2]) {
            win = stake * pays[res[0]];
            MainActivity.soundHelper.playSound(SoundHelper.AUTO_WIN_LOOP, 0);
            MainActivity.soundHelper.playSound(SoundHelper.AUTO_WIN_MONEY, 0);
            msg = "Три " + symbols[res[0]] + "! Выигрыш: " + win;
        } else if (res[0] == res[1] || res[1] == res[2] || res[0] == res[2]) {
            win = stake;
            MainActivity.soundHelper.playSound(SoundHelper.AUTO_WIN_MONEY, 0);
            msg = "Два одинаковых - ставка вернулась";
        } else {
            MainActivity.soundHelper.playSound(SoundHelper.AUTO_WOBBLE_LOSE, 0);
            msg = "Мимо! Ставка проиграна";
        }
        // win stays 0 on a loss, so nothing is added.
        MainActivity.player.addMoney(win);
        tv.setText(msg + "\nУ тебя " + MainActivity.player.mny + " рублей");
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A spin cut short still ends and pays out.
        if (stopped < 3) {
            // cancel stops further ticks; calling onFinish by hand then stops the remaining reels
            // and pays out, so a stake taken is always settled even though the dialog is closing.
            spin.cancel();
            spin.onFinish();
        }
    }
}
