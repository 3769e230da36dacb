/*
 * Shows the player's current quest as a dialog: the quest text plus answer buttons the quest
 * builds itself, placed into a container. Creating the view raises isShowing and
 * MainActivity.isTutorOn. Closing goes through dismiss, including on pause, and onDismiss lowers
 * both flags. When the quest journal calls needClose, the dialog first marks the given place on
 * the map.
 */
package com.dalvovex.pacanisback.quests;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.DataBase;

public class CurQuestDialog extends DialogFragment implements QuestJournal.questDialogClose {
    TextView q_text;
    LinearLayout q_container;
    boolean isShowing=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // Quest data is read through the player's database, so a closed connection is replaced by
        // a new one on the same file before anything is built.
        if(!(MainActivity.bully.isOpen())){
            MainActivity.bully = new DataBase(getActivity(),"bully_db.sqlite3");
            Toast.makeText(getActivity(),"Переподключение к базе данных, не спешите...",Toast.LENGTH_LONG).show();
        }
        isShowing=true;
        MainActivity.isTutorOn=true;
        View v = inflater.inflate(R.layout.dialog_quest,null);
        q_container = (LinearLayout)v.findViewById(R.id.quest_button_container);
        q_text = (TextView)v.findViewById(R.id.quest_text);
        // A null anywhere on the path from player to current quest means there is nothing to show,
        // so the dialog closes itself and ignores any error from that early dismiss.
        try {
            createBtns(MainActivity.player.questJournal.curQuest.returnAnswerBtns());
        }catch (NullPointerException e){
            try{dismiss();}catch(Exception e1){}
        }
        return v;
    }
    public void createBtns(Button[] btns){
        try {
            // Both branches add the same buttons; the non-empty case clears old ones first so a
            // repeat call replaces rather than appends. Null slots are skipped: an array of four
            // with two nulls adds two buttons.
            if (q_container.getChildCount() == 0) {
                for (int i = 0; i < btns.length; i++) {
                    if (btns[i] != null) {
                        q_container.addView(btns[i]);
                    }
                }
            } else {
                q_container.removeAllViews();
                for (int i = 0; i < btns.length; i++) {
                    if (btns[i] != null) {
                        q_container.addView(btns[i]);
                    }
                }
            }
        }catch (NullPointerException e){
            // Views are not ready yet, retry a second later
            Handler handler = new Handler();
            // Each failed attempt schedules one more try after 1000 ms.
            handler.postDelayed(new Runnable(){

                @Override
                public void run() {
                    createBtns(btns);
                    Log.e("Сервис","Запущен");
                }
            },1000);
        }

        // This also runs after a caught exception above, so each call either sets the text or
        // closes the dialog.
        if (MainActivity.player.questJournal.curQuest != null) {
                q_text.setText(MainActivity.player.questJournal.curQuest.q_text);
            }
        else{
            dismiss();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing=false;
        MainActivity.isTutorOn=false;
    }

    @Override
    public void needClose(String place) {
        MainActivity.map.showQuestMarkedAtMap(place);
        // dismiss throws IllegalStateException once state is saved; the state-loss variant still
        // closes the dialog then.
        try {
            dismiss();
        }catch (IllegalStateException e){dismissAllowingStateLoss();}
    }
}
