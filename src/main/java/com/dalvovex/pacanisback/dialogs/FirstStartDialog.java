/*
 * A non-cancelable dialog that shows one of three tutorial texts, chosen by the "pos" argument.
 * Each time its view is built, it sets the "bully_fighttutor" preference to "0". A tap at text 0
 * moves on to text 1. A tap at text 1 swaps a "tutor_fight" Tutorial fragment into the fight
 * container and closes. A tap at text 2 marks "aeroport" on the map and loads quest 326 if the
 * journal lacks it, sets the preference to "321" through stopTutorial, and sends a right swipe to
 * the activity.
 */
package com.dalvovex.pacanisback.dialogs;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.Tutorial;
import com.dalvovex.pacanisback.helper.SimpleGestureFilter;

public class FirstStartDialog extends DialogFragment implements View.OnClickListener{
    Button next;
    TextView text;
    String[] texts={"Здаров, бандиты! Рады видеть вас в нашей игре. Это небольшое введение в курс дела. Как и в прошлой части игры, вы играете четким пацаном, который стремится стать смотрящим всего города.",
            "В этот раз история начинается с того, чем обычно занимаются четкие пацаны. Главный герой игры решил докопаться до терпилы, чтобы отжать у него бабло.",
            "Поздравляем, ты прошел первую часть обучения. Ты можешь открыть меню персонажа потянув пальцем от левой стороны экрана закрыть свайпом справа налево. На карте ты можешь увидеть мигающий красным район. Как закончишь разбираться с меню, которое сейчас откроется, иди туда, там у тебя есть дела. Прибыв туда, нажми кнопку:\"Закончить дела\"."};
    /**
     * Index into texts, valid only from 0 to 2; a larger "pos" argument makes the lookup below
     * throw.
     */
    int curPosition=0;

    SharedPreferences sp;

    public FirstStartDialog(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_first_run, null);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;

        next=(Button)v.findViewById(R.id.d_first_button);
        next.setOnClickListener(this);

        text=(TextView) v.findViewById(R.id.d_first_text);
        // "pos" is read as a String and parsed, so a missing key or a non-numeric value throws
        // here.
        curPosition=Integer.parseInt(getArguments().getString("pos"));
        text.setText(texts[curPosition]);

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Runs on every view creation, even when opened at text 2; stopTutorial later overwrites
        // the value with "321".
        SharedPreferences.Editor e=sp.edit();
        e.putString("bully_fighttutor","0");
        e.apply();

        setCancelable(false);

        return v;
    }



    @Override
    public void onClick(View v) {
        // Text 0 only advances the text and keeps the dialog open; the next tap then takes the
        // text 1 branch.
        if(curPosition==0){
            curPosition++;
            text.setText(texts[curPosition]);
        } else if(curPosition==1){
            FragmentTransaction ft=getActivity().getFragmentManager().beginTransaction();
            Bundle bundle=new Bundle();
            bundle.putString("type","tutor_fight");
            // Stored in the static MainActivity field, so other code can reach the running
            // tutorial fragment.
            MainActivity.tutorFragment=new Tutorial();
            MainActivity.tutorFragment.setArguments(bundle);
            ft.replace(R.id.fragment_fight,MainActivity.tutorFragment);
            ft.commit();
            dismiss();
        } else if(curPosition==2){
            try {

                // The quest and its map marker are added only once; if 326 is already in the
                // journal, only the preference is updated.
                if (!MainActivity.player.questJournal.contains(326)) {
                    MainActivity activity = (MainActivity) getActivity();
                    MainActivity.map.showQuestMarkedAtMap("aeroport");
                    activity.loadQuest(326);
                }
                stopTutorial();
                dismiss();
            } catch (Exception e){
                stopTutorial();
            }
            ((MainActivity)getActivity()).onSwipe(SimpleGestureFilter.SWIPE_RIGHT);

        }
    }

    /**
     * Writes "321" to the same key that onCreateView resets to "0". It uses sp, which is assigned
     * only in onCreateView, so it must run after the view exists.
     */
    public void stopTutorial(){
        SharedPreferences.Editor e=sp.edit();
        e.putString("bully_fighttutor","321");
        e.apply();
    }

}
