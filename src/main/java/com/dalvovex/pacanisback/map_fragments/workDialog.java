/*
 * Runs a non-cancelable work dialog with three buttons: a random manual job, an online-ad job, and
 * a way out. Its intro text, button labels, job outcomes and pay range all depend on whether
 * player reputation_b is below 11000. It reads and changes shared static state on MainActivity
 * (player, map, qList) rather than returning results to a caller. setReward is static and takes an
 * isAd flag, so code outside this dialog can pay the same reward with an extra message.
 */
package com.dalvovex.pacanisback.map_fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;

import java.util.Random;

public class workDialog extends DialogFragment {

    TextView tv;
    Button randomka;
    Button reklama;
    Button goout;
    /**
     * One static Random is shared by the job button's coin flip and by setReward's payout roll.
     */
    public static Random r = new Random();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.dialog_shaurma, null);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // Back presses and outside touches cannot close the dialog. Only the leave button, a
        // finished job, a failed ad start, or onPause close it.
        setCancelable(false);
        tv = (TextView) v.findViewById(R.id.d_shaurma_text);
        randomka = (Button) v.findViewById(R.id.d_shaurma_button1);
        reklama = (Button) v.findViewById(R.id.d_shaurma_button2);
        goout = (Button) v.findViewById(R.id.d_shaurma_button3);
        goout.setText("Свалить");
        reklama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection only a toast appears and the dialog stays open.
                if(MainActivity.hasConnection(getActivity()))
                {
                    // If the ad flow is already running, it starts with AdColony_WORK and the
                    // dialog stays open. Otherwise adColony() is called, the dialog closes and a
                    // try-again message is shown.
                    if(MainActivity.isAdColonyRun){
                        ((MainActivity)getActivity()).goAdColony(MainActivity.AdColony_WORK, false);
                    }
                    else
                    {
                        ((MainActivity)getActivity()).adColony();
                        dismiss();
                        MainActivity.map.showMessageDialog("Братан, тут кароч проблема, попробуй ещё.");
                    }
                }
                else
                    {
                    Toast.makeText(getActivity(), "Как ты собрался смотреть рекламу в интерненте без интернета?", Toast.LENGTH_SHORT).show();
                }
            }
        });
        goout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving also closes the shared qList dialog, not just this one.
                MainActivity.qList.dismiss();
                dismiss();
            }
        });
        randomka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HP must be strictly above 30. At exactly 30 only a toast appears and nothing
                // changes. The two failure branches below each cost 40 HP, so a player at 31 drops
                // to -9 unless addHp clamps it.
                if(MainActivity.player.hp>30){
                    // Half the time the job pays through setReward(false), with no ad message.
                    // Otherwise a low-reputation player gets a fixed 40 money, and a
                    // high-reputation player gets no money; both lose 40 HP.
                    if (r.nextBoolean()) {
                        setReward(false);
                        MainActivity.map.showMessageDialog("Тебе удалось нарыть бабла!");
                    } else if (MainActivity.player.reputation_b < 11000) {
                        MainActivity.map.showMessageDialog("Мало того, что тебя киданул работодатель на деньги, заплатив не всю сумму, так ты ещё и надорвал спину.");
                        MainActivity.player.addMoney(40);
                        MainActivity.player.addHp(-40, true);
                        Toast.makeText(getActivity(), "Ты получил денег: 40", Toast.LENGTH_SHORT).show();
                    } else {
                        MainActivity.map.showMessageDialog("Только ты начал серьёзно давить на продавца, как тот не выдержал, схватил нож и заорал. Продавцы из других ларьков тоже выбежали. Ты еле-еле свалил оттуда.");
                        MainActivity.player.addHp(-40, true);
                    }

                    dismiss();
                }
                else
                    Toast.makeText(getActivity(), "Ты хреново себя чувствуешь для такой работы.", Toast.LENGTH_SHORT).show();
            }
        });
        // The same 11000 threshold used for outcomes and pay chooses which story and button labels
        // are shown.
        if (MainActivity.player.reputation_b < 11000) {
            tv.setText("Лавэ мало не бывает, хоть и не в них счастье. Ты решил поискать в этом районе, где можно подзаработать. Быстрый осмотр местности вокруг выявил, что срубить капусты можно двумя способами: пойти работать грузчиком в непонятном магазине, просто и без напрягов, но хозяин может кинуть или спину надорвать можно. Либо можно пойти хитро подработать, как многие чёткие пацаны делают, просмотр рекламы в интернете. Стопудовый заработок, и спину не надорвёшь.");
            randomka.setText("Пойти грузчиком работать");
            reklama.setText("Просмотр рекламы в интернете.");
        } else {
            tv.setText("Лавэ мало не бывает, хоть и не в них счастье. Ты решил, что тебе нужно подзаработать. Подраскинув мозгами, ты решил, что можно трухануть ларёк с шаурмой. Если, конечно, его не крышует куча людей, или если повар там не мастер владения столовым ножом. Если повезёт - будут деньги, если нет - огрести можно. Ну или можно заработать на farex - нужен интернет и мобильный. Стопудовый заработок.");
            randomka.setText("Трухануть ларёк с шаурмой");
            reklama.setText("Заработать на farex");
        }
        return v;
    }

    public static void setReward(boolean isAd) {
        int reward;
        if (isAd) {
            MainActivity.map.showMessageDialog("\"Непыльная работёнка\", - подумал ты обналичвая лавэ.");
        }
        if(MainActivity.player.reputation_b < 11000){
            // nextInt(51) returns 0..50, so low reputation pays 200..250; nextInt(101)+400 gives
            // 400..500.
            reward = r.nextInt(51) + 200;
        }else {
            reward = r.nextInt(101) + 400;
        }
        MainActivity.player.addMoney(reward);
        // MainActivity.sharedCtx is used because a static method has no fragment activity to
        // supply a context.
        Toast.makeText(MainActivity.sharedCtx, "Ты получил денег: " + reward, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause keeps this dialog from staying up after the screen is left.
        dismiss();
    }
}
