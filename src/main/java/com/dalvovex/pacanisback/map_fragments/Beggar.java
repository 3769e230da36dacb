/*
 * Runs the begging dialog, where the player gives up reputation for a random sum of money.
 * onCreateView bounds the number picker by the player's current reputation. onResume then picks
 * the prompt and the picker step from the reputation_b threshold of 3000. The OK handler reads the
 * picker, updates the shared MainActivity.player, plays a sound and shows the result. Either
 * button or any pause closes the dialog.
 */
package com.dalvovex.pacanisback.map_fragments;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.Random;

public class Beggar extends DialogFragment implements View.OnClickListener{

    Button ok,close;
    TextView tv;
    Random r = new Random();
    NumberPicker numberPicker;
    /**
     * Step the picker moves by on each tick: 5 by default, raised to 20 in onResume when
     * reputation_b exceeds 3000.
     */
    int repCount=5;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches cannot close the dialog, so it ends only through the
        // two buttons or onPause.
        setCancelable(false);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        View v = inflater.inflate(R.layout.dialog_beggar,null);
        ok = (Button)v.findViewById(R.id.beg_ok);
        close = (Button)v.findViewById(R.id.beg_close);
        ok.setOnClickListener(this);
        close.setOnClickListener(this);
        tv = (TextView)v.findViewById(R.id.beg_tv);
        numberPicker = (NumberPicker)v.findViewById(R.id.beg_number_picker);
        // The upper bound is the player's current reputation, so more than the player has cannot
        // be offered. The lower bound of 5 drops to it for a player with less.
        numberPicker.setMaxValue(MainActivity.player.reputation);
        numberPicker.setMinValue(Math.min(5, MainActivity.player.reputation));
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Turns each single tick into a jump of repCount in the direction scrolled. With
                // repCount 5 and the value at 10, scrolling up to 11 sets 15 and scrolling down to
                // 9 sets 5.
                if(newVal<oldVal) numberPicker.setValue(oldVal-repCount); else numberPicker.setValue(oldVal+repCount);
            }
        });
        return v;
    }

    @Override
    public void onResume(){
        super.onResume();
        if(MainActivity.player.reputation_b>3000){
            tv.setText("Задумайся: ты уважаемый на районе тип, ты даже не Жиган какой-нибудь, а крутой тип. И ты собираешься попрошайничать. Дело твоё, но знай: чтобы получить номально так лавэ придётся сильней пожертвовать репутацией.");
            tv.setTextColor(Color.parseColor("#ffeeee"));
            repCount=20;
        }else {
            tv.setText("Попрошайничать дело неблагодарное, но тяжёлые времена требуют отчаянных мер. Выбери насколько ты готов пожертвовать своей репутацией в глазах окружающих. Чем ниже ты опустишься, тем больше денег сможешь получить. Но это, конечно, не точно, тут как повезёт.");
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Dismissing on pause means the dialog does not survive the app going to the background
        // and has to be opened again.
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.beg_close:
                dismiss();
                break;
            case R.id.beg_ok:
                int rep = numberPicker.getValue();
                // Random.nextInt below needs a positive bound; a player with no reputation offers 0.
                if(rep<1) rep=1;
                // Reputation is taken before the reward is rolled, so it is lost even when the
                // roll comes out at 0.
                MainActivity.player.addRep(-1*rep);
                // nextInt yields 0 to rep-1, and the cap below then limits it. For rep 40, a
                // player above 3000 gets at most 20 and anyone else at most 10; rep 1 always
                // yields 0.
                int rew = r.nextInt(rep);
                if(MainActivity.player.reputation_b>3000){
                    if(rew>rep/2) rew = rep/2;
                }else { //если не уважаемый, то меньше награды
                    if (rew > rep / 4) rew = rep / 4;
                }
                MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0);
                Toast.makeText(getActivity(),"Ты напопрошайничал: "+rew,Toast.LENGTH_LONG).show();
                MainActivity.player.addMoney(rew);
                dismiss();
                break;
        }
    }
}
