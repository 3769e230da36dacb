/*
 * Runs one street encounter as a dialog: it reads the player's reputation and location from the
 * static MainActivity.player, maps the location name to a row of the location table, and picks a
 * reputation tier from 0 to 3. The dialog then shows location_text[row][tier][stage] and a set of
 * buttons that depends on the stage. The talk handler moves the encounter through its stages with
 * dice rolls and alco/str checks, changing reputation and money. The attack handler starts a fight
 * whose code depends on the tier. setLocation and setText must fill their arrays before any
 * lookup, and the dialog closes on leave, attack or pause.
 */
package com.dalvovex.pacanisback.map_fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;

import java.util.Random;

/**
 * Encounter state lives in instance fields so that each button click can read and advance it; the
 * fragment instance carries it from onCreateView to every later click.
 */
public class LohPressing extends DialogFragment {
    /**
     * Root view of the inflated dialog layout; addButton searches it again for the button
     * container each time the stage changes.
     */
    private View v;
    /**
     * Reputation snapshot taken once in onCreateView; addRep calls during the dialog do not update
     * it, so the tier and the attack fight code both use the value from when the dialog opened.
     */
    int reput;
    TextView tLoh;
    LinearLayout bsLoh;
    /**
     * Row index, stage and tier of the current encounter; -1 means not yet set, and getLocationNum
     * relies on num_locate_dialog starting at -1 so its outer break fires only after a match.
     */
    int num_locate_dialog = -1, level_dialog = -1, reput_dialog = -1;

    /**
     * Location names grouped into rows; the row index, not the column, selects the encounter
     * texts, so every name in a row shares one set of stories.
     */
    String[][] location = new String[3][5];
    /**
     * Story texts indexed [row][tier][stage]: stage 0 is the opening, 1 follows a successful first
     * talk, 2 a failed one, 3 the payout that comes with addMoney, and 4 the failure reached
     * through the alco/str check.
     */
    String[][][] location_text = new String[3][4][5];
    String locate;
    /**
     * Button-count selectors passed to addButton: 3 shows attack, talk and leave, 2 shows attack
     * and talk, 1 shows only leave.
     */
    private static final int buttons1 = 3, buttons2 = 2, buttons3 = 1;

    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // Both calls act on the dialog window before the content view is returned: the title bar
        // is removed and R.style.Dialog supplies the open and close animations.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;

        // Keeps this fragment instance, and so its fields, across configuration changes, although
        // onPause dismisses the dialog anyway.
        setRetainInstance(true);

        // Inflated without attaching; the returned view becomes the dialog content and is kept in
        // v for later lookups.
        v= inflater.inflate(R.layout.dialog_lohpressing, null, false);
        this.setCancelable(true);

        tLoh = (TextView)v.findViewById(R.id.text_loh);
        bsLoh = (LinearLayout)v.findViewById(R.id.buttons_loh);

        // The player is read through static fields of MainActivity, so that object must exist
        // before this dialog is shown.
        reput = MainActivity.player.reputation_b;
        locate = MainActivity.player.player_location;
        // Both arrays are empty until these run, so they must come before getLocationNum and
        // setContentView, which index into them.
        setLocation();
        setText();

        // Picks the tier from the reputation band, always starting at stage 0: for example reput
        // 2500 fails the first test, passes 1000 to 2999 and gives tier 1. A negative reputation
        // matches no branch, so the layout keeps no text or buttons from this code.
        if(reput >= 0 && reput < 1000) {
            reput_dialog = 0;
            level_dialog = 0;
            setContentView(getLocationNum(locate), reput_dialog, level_dialog);
        }
        else if(reput >= 1000 && reput < 3000) {
            reput_dialog = 1;
            level_dialog = 0;
            setContentView(getLocationNum(locate), reput_dialog, level_dialog);
        }
        else if(reput >= 3000 && reput < 8000) {
            reput_dialog = 2;
            level_dialog = 0;
            setContentView(getLocationNum(locate), reput_dialog, level_dialog);
        }
        else if(reput >= 8000) {
            reput_dialog = 3;
            level_dialog = 0;
            setContentView(getLocationNum(locate), reput_dialog, level_dialog);
        }

        return v;
    }

    /**
     * Returns the index of the row that contains loc and also stores it in num_locate_dialog for
     * the click handlers; if no entry equals loc the result stays -1.
     */
    public int getLocationNum(String loc)
    {
        for(int i=0;i<location.length;i++)
        {
            // The inner break leaves only this loop, so the check after it is what stops the outer
            // loop once a row has matched.
            for(int j=0;j<location[i].length;j++)
            {
                // Row 2 fills only three of its five slots, so the null slots must be skipped
                // before equals is called.
                if(location[i][j]!= null) {
                    if (location[i][j].equals(loc)) {
                        num_locate_dialog = i;
                        break;
                    }
                }
            }
            if(num_locate_dialog != -1)
            {
                break;
            }
        }
        return num_locate_dialog;
    }

    /**
     * Shows one stage of the encounter: it sets the text for the row, tier and stage, then
     * rebuilds the buttons for that stage; the click handlers call it again each time level_dialog
     * changes.
     */
    public void setContentView(int num_l, int num_r, int num_lev)
    {
        // Logs the row as the tag and the tier and stage as the message, at error level.
        Log.e(Integer.toString(num_l), Integer.toString(num_r) + " " + Integer.toString(num_lev));

        tLoh.setText(location_text[num_l][num_r][num_lev]);

        // Stage 0 offers all three actions, stage 1 offers attack and talk, and stages 2 to 4 are
        // endings that offer only leave.
        switch(num_lev) {
            case 0: addButton(buttons1);break;
            case 1: addButton(buttons2);break;
            case 2: addButton(buttons3);break;
            case 3: addButton(buttons3);break;
            case 4: addButton(buttons3);break;
        }
    }

    /**
     * Rebuilds the action buttons for the current stage; num must be one of the button constants,
     * and any other value leaves the container empty.
     */
    public void addButton(int num) {
        final int version = Build.VERSION.SDK_INT;

        // Removing the old children first makes each stage replace the previous buttons instead of
        // adding to them.
        bsLoh = (LinearLayout) v.findViewById(R.id.buttons_loh);
        bsLoh.removeAllViews();

        // All three buttons are created on every call with their handlers attached; only some of
        // them are added below, so the others are simply dropped.
        Button but1 = new Button(getActivity());
        but1.setOnClickListener(attackLoh);
        but1.setText("Нарезать типу");
        but1.setTextColor(Color.parseColor("#eeeeee"));
        // View.setBackground exists only from API 16, so older versions use the older
        // setBackgroundDrawable with the same selector drawable.
        if (version < 16) {
            but1.setBackgroundDrawable(getDrawable(getActivity(), R.drawable.button_selector));
        } else
            but1.setBackground(getDrawable(getActivity(), R.drawable.button_selector));

        Button but2 = new Button(getActivity());
        but2.setOnClickListener(sayLoh);
        but2.setText("Забазарить");
        but2.setTextColor(Color.parseColor("#eeeeee"));
        if (version < 16) {
            but2.setBackgroundDrawable(getDrawable(getActivity(), R.drawable.button_selector));
        } else
            but2.setBackground(getDrawable(getActivity(), R.drawable.button_selector));

        Button but3 = new Button(getActivity());
        but3.setOnClickListener(otsosLoh);
        but3.setText("Отвалить");
        but3.setTextColor(Color.parseColor("#eeeeee"));
        if(version < 16)
            but3.setBackgroundDrawable(getDrawable(getActivity(), R.drawable.button_selector));
        else
            but3.setBackground(getDrawable(getActivity(), R.drawable.button_selector));

        // The three ifs test distinct constants, so exactly one of them adds views for a valid
        // num.
        if(num == buttons1) {
            bsLoh.addView(but1);
            bsLoh.addView(but2);
            bsLoh.addView(but3);
        }
        if(num == buttons2) {
            bsLoh.addView(but1);
            bsLoh.addView(but2);
        }
        if(num == buttons3)
            bsLoh.addView(but3);
    }

    /**
     * Closing the dialog whenever the fragment pauses means an encounter never resumes after the
     * app leaves the foreground; it has to be opened again.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    /**
     * Loads a drawable through ContextCompat on API 21 and later, and through
     * Resources.getDrawable on older versions.
     */
    public static final Drawable getDrawable(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 21) {
            return ContextCompat.getDrawable(context, id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * Fills the location table and returns it; only rows 0 to 2 are used, and row 2 leaves columns
     * 3 and 4 null.
     */
    public String[][] setLocation(){
        //0
        location[0][0]= "svolokno";    location[0][1]= "murynovka";  location[0][2]= "shkolnaya";
        location[0][3]= "soyuz";       location[0][4]= "klykova";
        //1
        location[1][0]= "sad";         location[1][1]= "centr";      location[1][2]= "galyun";
        location[1][3]= "arbat";       location[1][4]= "ozero";
        //2
        location[2][0]= "rublevka";    location[2][1]= "aeroport";   location[2][2]= "byurokrat";
        return location;
    }

    /**
     * Starts a fight through MainActivity.qList with code 100 to 103 for tiers 0 to 3 and closes
     * the dialog. The ranges do not overlap, so at most one fight starts; with a negative
     * reputation none starts and the dialog stays open.
     */
    View.OnClickListener attackLoh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                if (reput >= 8000) {
                    // The fight code comes from the reput snapshot, so reputation gained or lost
                    // earlier in this same dialog does not change which fight starts.
                    MainActivity.qList.fight(103);
                    dismiss();
                }
                if (reput >= 3000 && reput < 8000) {
                    MainActivity.qList.fight(102);
                    dismiss();
                }
                if (reput >= 1000 && reput < 3000) {
                    MainActivity.qList.fight(101);
                    dismiss();
                }
                if (reput >= 0 && reput < 1000) {
                    MainActivity.qList.fight(100);
                    dismiss();
                }
            }
            catch (Exception e)
            {
                // Any exception while starting the fight shows a short error toast and still
                // closes the dialog.
                Toast.makeText(getActivity(), "Ошибка!", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    };

    /**
     * Advances the encounter by one stage per click. In every tier the stage-1 block is tested
     * before the stage-0 block, so when stage 0 moves to stage 1, the stage-1 block for that tier
     * has already been passed. Later blocks test other tiers, so one click never moves two stages.
     */
    View.OnClickListener sayLoh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // r.nextInt(9 + 1) + 1 is uniform over 1 to 10, so ">= 4" succeeds for 4 to 10, which
            // is 7 in 10, and "> 9" succeeds only on 10, which is 1 in 10.
            Random r = new Random();

            if (reput_dialog == 0 && level_dialog == 1){
                // Tier 0, stage 1: a player with alco at least 80 and str at most 20 goes to stage
                // 4 and loses 50 reputation; otherwise the player goes to stage 3, gains 5
                // reputation and gets 50 to 150 money, since nextInt(101) gives 0 to 100.
                if (MainActivity.player.alco >= 80 && MainActivity.player.str <= 20) {
                    level_dialog += 3;
                    setContentView(num_locate_dialog, reput_dialog, level_dialog);
                    MainActivity.player.addRep(-50);
                }
                else
                {
                    level_dialog +=2;
                    setContentView(num_locate_dialog, reput_dialog, level_dialog);
                    MainActivity.player.addRep(+5);
                    MainActivity.player.addMoney(r.nextInt(100 + 1) + 50);
                }
            }

            // Tier 0, stage 0: reputation above 200 gives a 7-in-10 chance of stage 1 with +5;
            // otherwise the chance is 1 in 10. A failed roll jumps to stage 2 with -20, which
            // shows only the leave button.
            if (reput_dialog == 0 && level_dialog == 0)
            {
                if (reput > 200)
                {
                    if ((r.nextInt(9 + 1)+1) >= 4)
                    {
                        level_dialog +=1;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(+5);
                    }

                    else
                    {
                        level_dialog +=2;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(-20);
                    }
                }

                else {
                    if ((r.nextInt(9 + 1)+1) > 9)
                    {
                        level_dialog +=1;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(+5);
                    }

                    else
                    {
                        level_dialog +=2;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(-20);
                    }
                }
            }

            // Tier 1, stage 1: alco at least 70 and str at most 30 give stage 4 and -70; otherwise
            // stage 3, +20 reputation and 100 to 250 money from nextInt(151) + 100.
            if (reput_dialog == 1 && level_dialog == 1)
            {
                if (MainActivity.player.alco >= 70 && MainActivity.player.str <= 30) {
                    level_dialog +=3;
                    setContentView(num_locate_dialog, reput_dialog, level_dialog);
                    MainActivity.player.addRep(-70);
                }
                else
                {
                    level_dialog +=2;
                    setContentView(num_locate_dialog, reput_dialog, level_dialog);
                    MainActivity.player.addRep(+20);
                    MainActivity.player.addMoney(r.nextInt(150 + 1) + 100);
                }
            }

            // Tier 1, stage 0: the better odds need reputation above 1800 within the 1000 to 2999
            // band; success gives +20 and stage 1, failure gives -100 and stage 2.
            if (reput_dialog == 1 && level_dialog == 0)
            {
                if (reput > 1800)
                {
                    if ((r.nextInt(9 + 1)+1) >= 4)
                    {
                        level_dialog +=1;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(+20);
                    }

                    else
                    {
                        level_dialog +=2;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(-100);
                    }
                }

                else {
                    if ((r.nextInt(9 + 1)+1) > 9)
                    {
                        level_dialog +=1;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(+20);
                    }

                    else
                    {
                        level_dialog +=2;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(-100);
                    }
                }
            }

            // Tier 2, stage 1: the drunk check loosens to alco at least 60 and str at most 40,
            // costing 100 reputation; otherwise +40 and 200 to 350 money.
            if (reput_dialog == 2 && level_dialog == 1)
            {
                if (MainActivity.player.alco >=60 && MainActivity.player.str <= 40) {
                    level_dialog +=3;
                    setContentView(num_locate_dialog, reput_dialog, level_dialog);
                    MainActivity.player.addRep(-100);

                }
                else
                {
                    level_dialog +=2;
                    setContentView(num_locate_dialog, reput_dialog, level_dialog);
                    MainActivity.player.addRep(+40);
                    MainActivity.player.addMoney(r.nextInt(150 + 1) + 200);
                }
            }

            // Tier 2, stage 0: the 7-in-10 odds need reputation above 4500; success gives +80,
            // failure gives -220.
            if (reput_dialog == 2 && level_dialog == 0)
            {
                if (reput > 4500)
                {
                    if ((r.nextInt(9 + 1)+1) >= 4)
                    {
                        level_dialog +=1;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(+80);
                    }

                    else
                    {
                        level_dialog +=2;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(-220);
                    }
                }

                else {
                    if ((r.nextInt(9 + 1)+1) > 9)
                    {
                        level_dialog +=1;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(+80);
                    }

                    else
                    {
                        level_dialog +=2;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(-220);
                    }
                }
            }

            // Tier 3, stage 1: alco at least 50 and str at most 50 give stage 4 and -180;
            // otherwise stage 3 with +80 and 400 to 650 money from nextInt(251) + 400.
            if (reput_dialog == 3 && level_dialog == 1)
            {
                if (MainActivity.player.alco >=50 && MainActivity.player.str <= 50) {
                    level_dialog +=3;
                    setContentView(num_locate_dialog, reput_dialog, level_dialog);
                    MainActivity.player.addRep(-180);
                }
                else
                {
                    level_dialog +=2;
                    setContentView(num_locate_dialog, reput_dialog, level_dialog);
                    MainActivity.player.addRep(+80);
                    MainActivity.player.addMoney(r.nextInt(250 + 1) + 400);
                }
            }

            // Tier 3, stage 0: success gives +140 and failure -350.
            if (reput_dialog == 3 && level_dialog == 0)
            {
                // Tier 3 starts at 8000 but this test is strict, so a reputation of exactly 8000
                // takes the 1-in-10 branch, and 8001 takes the 7-in-10 branch.
                if (reput > 8000)
                {
                    if ((r.nextInt(9 + 1)+1) >= 4)
                    {
                        level_dialog +=1;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(+140);
                    }

                    else
                    {
                        level_dialog +=2;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(-350);
                    }
                }

                else {
                    if ((r.nextInt(9 + 1)+1) > 9)
                    {
                        level_dialog +=1;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(+140);
                    }

                    else
                    {
                        level_dialog +=2;
                        setContentView(num_locate_dialog, reput_dialog, level_dialog);
                        MainActivity.player.addRep(-350);
                    }
                }
            }
        }
    };

    /**
     * The leave action closes the dialog without changing reputation or money.
     */
    View.OnClickListener otsosLoh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Fills every story text and returns the array. Rows 0 to 2 each have tiers 0 to 3 and stages
     * 0 to 4, so every index that setContentView can build from a found row, a tier and a stage is
     * filled.
     */
    public String[][][] setText(){
        //1 0
        location_text[0][0][0] = "Подходя к магазину за пивком,ты заметил,как из него выходит какой-то лохозавр. Не срубить с него бабла было бы глупо,поэтому ты быстро направился навстречу. Немного подумав и подойдя к нему,ты решил... ";
        location_text[0][0][1] = "Типок заметно занервничал, ноги затряслись,а на лбу выступил пот. Нужно было идти до конца и ты решил... (+репутация)";
        location_text[0][0][2] = "А лох оказался-то и не таким лохом. Он быстро сообразил и послал тебя на ЙУХ. (-репутация) ";
        // Stage-3 texts are the ones shown together with the money payout.
        location_text[0][0][3] = "Ты конкретно подсадил терпилу на очко, поэтому он отдал тебе все свои деньги и быстро свалил, дабы не отхватить люлей. (+репутация, лавэ)";
        // Stage-4 texts go with the drunk-player check in the talk handler.
        location_text[0][0][4] = "Типок понял, что ты люто синий, поэтому послал тебя куда подальше, да еще и пендаля отвесил. Нефиг нажираться так! (-репутация)";
        //1 1
        location_text[0][1][0] = "В очередной раз прогуливаясь по райончику, в темном переулке ты заметил, как навстречу движется объект в очках с петушками-корешками. Такой шанс упускать было нельзя, поэтому ты захотел докопаться и решил...";
        location_text[0][1][1] = "Бедный ботан чуть было сознание не потерял и был готов прощаться с жизнью. Дальше ты решил... (+репутация)";
        location_text[0][1][2] = "Вот тебе и лох. Он послал тебя на три буквы, чтоб ты не выпендривался и пошел дальше, а ты даже и возразить не смог. Это тебе не 90-е... (-репутация)";
        location_text[0][1][3] = "Ботан отдал тебе все что было, лишь бы ты ему очки по лицу не размазал. Так-то! Пусть знают, кто главный. (+репутация, лавэ)";
        location_text[0][1][4] = "Ты нерассчитал свои возможности, ибо был бухой как свинья. А терпила-то, как оказалось, еще и каратист. Он съездил тебе с ноги, чтоб ты впредь не дерзил, и пошел дальше. (-репутация)";
        //1 2
        location_text[0][2][0] = "Районы-кварталы...В одном из таких, дожидаясь своих братков, ты встретил какого-то местного терпилу. \"Хорошо было б у него на пивас нарезать\" - подумал ты и решил...";
        location_text[0][2][1] = "Лох хотел предъявить в ответ, но сразу же очканул, ибо настрой у тебя был боевой. А дальше ты решил... (+репутация)";
        location_text[0][2][2] = "Местный решил, что ты совсем охренел, и послал тебя нах.. Не стоит дерзить всем подряд. (-репутация) ";
        location_text[0][2][3] = "Лох, как и полагалось, рамсить не стал, а отдал бабло по-хорошему. Ништяк! (+репутация, лавэ)";
        location_text[0][2][4] = "Снова ты оказался бухой в зюзю. И что ты можешь в таком состояниии? Да ничего, потому лох послал тебя и свалил кабанчиком, пока ты сообразил, что произошло. (-репутация)";
        //1 3
        location_text[0][3][0] = "Шел ты, значится, мимо местной тренажерки и заметил, как оттуда выползает типа спортсмен. Надо же его осадить, подумал ты и решил...";
        location_text[0][3][1] = "Типок сразу понял, что дело пахнет жареным и решил не связываться с тобой, ибо твоя четкость зашкаливала. Но так просто отпускать его было нельзя, ты решил... (+репутация)";
        location_text[0][3][2] = "Спортстмен не зря в качалочку-то ходит, поэтому он послал тебя. Ты чутка очканул и не стал с ним связываться. Так-то подкачаться тебе тоже бы не помешало! (-репутация)";
        location_text[0][3][3] = "Деваться было некуда, ибо твои кулаки были наготове, поэтому тип решил отсыпать тебе лавэ на пивас и удалиться по-хорошему. (+репутация, лавэ)";
        location_text[0][3][4] = "Так как ты был изрядно пьян, спортсмен этим воспользовался и втащил тебе с локтя. Ибо нечего таким бухим до пацанов докапываться! (-репутация) ";
        //2 0
        location_text[1][0][0] = "Ты надумал докопаться до какого-нибудь терпилы, ведь было бы неплохо подсрубить бабла и самовыразиться. Так получилось, что в округе не оказалось просто терпил, а были одни хипстеры в зауженных штанишках и очках с излишне толстой оправой. \"Тем лучше\", - подумал ты, ведь у них точно должны водиться лавэ. Ты подошёл к первому хипстеру, что встретил и...";
        location_text[1][0][1] = "Терпила начал очковать, было видно как его коленки в зауженных штанишках начали ходить ходуном. Ты решил, что... (+репутация)";
        location_text[1][0][2] = "На понт взять хипстера не удалось. Ты предъявил ему, а он сфоткал тебя и смылся со словами: \"Выложу в инстагрумчик, типа шестерку сфоткал, лол\". Ты растрерялся и потерял хипстера из вида. (-репутация)";
        location_text[1][0][3] = "Хипстер заочковал, начал судорожно рыться по карманам и выуживать оттуда деньги. Он слышал о твоей репутации четкого пацана и боялся расправы. Дрожащими руками он протянул последние деньги, что у него были. (+репутация, лавэ)";
        location_text[1][0][4] = "Только ты начал предъявлять по серьезному, хипстер понял, что ты синий в стельку, и не выглядишь очень сильным. Он послал тебя к такой-то матери и ушел. (-репутация)";
        //2 1
        location_text[1][1][0] = "Хорошенько так смекнув, ты решил что немного лавэ тебе не помешает. В этот самый момент тебе попались на глаза три петушка. Докопаться до троих сразу - отличный способ добыть денег, казалось тебе. Ну ты и решил... ";
        location_text[1][1][1] = "Петушки слышали о том, что ты таких как они можешь размотать одной левой. Стало понятно, что их можно развести, ты решил не упускать момента... (+репутация)";
        location_text[1][1][2] = "Ты так и сказал, что размотаешь их, и что вообще: \"Знают ли они, кто ты такой?\". Ну они и ответили, что не знают. Не ловкая вышла ситуация. (-репутация)";
        location_text[1][1][3] = "Ты так и сказал, что размотаешь их, и что вообще: \"Знают ли они, кто ты такой?\". Было видно, что знают... Двое свалили сразу, кинув своего кореша тебе на растерзание. Он начал рыться в бумажнике. Ты забрал весь бумажник, и сказал терпиле, чтоб он свалил в спешке. Денег оказалось не так уж много, да и бумажник такой, что одни понты: коричневый кожзам. (+репутация, лавэ)";
        location_text[1][1][4] = "Один из хипстеров, спортивного вида такой, принюхался и сказал: \"Хах, да он бухой, и на вид слабак, я его размотаю если что!\". Ты подумал, что да, наверное ты слишком пьян для этого типа. (-репутация)";
        //2 2
        location_text[1][2][0] = "Хоть ты уже и блатной пацан, ты себе решил не отказывать в удовольствии тряхнуть стариной и напрячь пару терпил. Особенно, если они тебя бесят. А эти типы, на которых ты только что наткнулся, тебя бесили.";
        location_text[1][2][1] = "Только ты начал спрашивать с них, как понял, что они знают тебя. Конечно эти пацаны в зауженных спортивках выглядят крепкими, но ты силён духом и своей репутацией. Ты продолжил напрягать их и... (+репутация)";
        location_text[1][2][2] = "Только ты начал спрашивать с них, как понял, что узнаёшь их. Один из них сынок смотрящего за стадионом. Ты решил, что не стоит пока дерзить смотрящим, даже если их дети тебя бесят. (-репутация)";
        location_text[1][2][3] = "Эти петушки напряглись. Ты увидел как у одного из них на лбу выступила испарина, а второй прижал руки поближе к себе, а третий... А третий и вовсе уже куда-то слился. Ты додавил их, и они быстро вывернули карманы. (+репутация, лавэ)";
        location_text[1][2][4] = "Эти петушки даже не напряглись. Ты подумал, что это вышло так, либо потому, что ты им кажешься дрищём, что маловероятно, либо да... да... Ты слишком пьян, чтоб докапываться, или хотя бы продолжать думать. Ты решил уйти. (-репутация)";
        //2 3
        location_text[1][3][0] = "Докопаться до терпилы, если это долбанный хипстер - не зашквар никогда, даже если ты крутой и чёткий мужик. Именно этим ты и решил заняться тусуясь в одном из центральных районов города. Конечно, было так жарко в этот день, что кроме того, как докопаться до хипстера, ты делать, очевидно, ничего не хотел.";
        location_text[1][3][1] = "Хипстер был один, такой весь из себя на спорте. Видно, что он слышал о тебе: слухи о твоей жесткости и чёткости давно ходили по районам. Тебе казалось, что этот терпила - сынок одного из авторитетов, но это тебя никак не пугало. А терпила к этому моменту уже был на взводе. (+репутация)";
        location_text[1][3][2] = "Хипстер был один, такой весь из себя на спорте. Оказалось, что этот терпила - сынок одного из авторитетов. Резко подтянулись здоровенные мужики - телохранители походу - с битами и поинтересовались: \"Проблемы?\". Ты подумал, что не стоит лишний раз, искать эти проблемы на свою голову. Ответил, что проблем нет, и вообще попутал чуток, и ушел. (-репутация)";
        location_text[1][3][3] = "Ты ловко воспользовался тем, что терпила был на взводе и предъявил ему. Резко подтянулись здоровенные мужики - телохранители походу - с битами и поинтересовались: \"Проблемы?\". Ты ответил, что это у них могут быть проблемы, если они не свалят в спешке. Они слышали о тебе, и заочковали. Терпила вывернул карманы. Ты ушел довольный сегодняшним уловом. (+репутация, лавэ)";
        location_text[1][3][4] = "Ты начал было предъявлять, как вдруг подтянулись здоровенные мужики - телохранители походу - с битами и поинтересовались: \"Проблемы?\". Ты был очень пьяный, но соображал, что в случае чего, эти громилы тебя размотают. Был бы ты трезвее... (-репутация)";
        //3 0
        location_text[2][0][0] = "Шатаясь по одному из богатых районов, где тусят мажорчики и цивилы, ты заметил какого-то понтующегося лошка с iПоном. Это был хороший шанс срубить бабла на сиги и пивас. Подойдя к нему, ты решил... ";
        location_text[2][0][1] = "Понторез заочковал, весь труситься начал. Действовать нужно было немедленно и ты решил... (+репутация)";
        location_text[2][0][2] = "А мажорчик-то не промах. Пригрозив тебе братанами, он послал тебя нах... Так как ты был один, оставалось только смириться. (-репутация)";
        location_text[2][0][3] = "Опа-опа. Тип конкретно осел, достал кошель и отсчитал тебе несколько купюр. Так-то, будет знать! (+репутация, лавэ)";
        location_text[2][0][4] = "И снова ты был слишком бухим. Паря послал тебя и вшатал с ноги, чтоб ты не выпендривался боле, лошара. (-репутация)";
        //3 1
        location_text[2][1][0] = "Очередного модника в пижмаке ты встретил, направляясь к себе на район. Таких перцев ты терпеть не мог, поэтому подумал осадить его по масти. Направившись к нему, ты решил...";
        location_text[2][1][1] = "Как и предполагалось, тип оказался редкостным очкуном. Он сразу понял, что дела его плохи. А ты решил дальше... (+репутация)";
        location_text[2][1][2] = "Модник оказался сынком ФСБ-шника, поэтому с легкостью послал тебя нах... С таким связываться не стоило вообще. (-репутация)";
        location_text[2][1][3] = "Паренек конкретно зассал. Чтобы решить все мирно, он отсыпал тебе лавэ и удалился восвояси. (+репутация, лавэ)";
        location_text[2][1][4] = "Такого поворота ты не ожидал. Пацан достал волыну и направил на твою башню и быстро свалил. Хорошо, ты хоть бухой был - драться не полез, а то бы кончили тебя. (-репутация)";
        //3 2
        location_text[2][2][0] = "Проходя мимо одного из лучших клубов города, ты заметил, что из него в твою стороны вышел какой-то понтующийся фраер. Ты сразу понял, что он тебя раздражает, поэтому подойдя к нему, чтобы разъяснить все по понятиям, ты решил...";
        location_text[2][2][1] = "Тип вообще не ожидал такого, поэтому заметно очканул и начал кричать, мол, сейчас папке позвоню. Ты понял, что это вообще не по-пацански и решил... (+репутация)";
        location_text[2][2][2] = "А фраерок оказался непростым. Это был знаменитый в городе боксер, которого ты сразу не узнал. Поэтому, тут очканул уже ты, а не он, и решил удалиться по-хорошему. (-репутация)";
        location_text[2][2][3] = "Фраер понял, что лучше решить все по-хорошему, поэтому подсобил тебе на пивко без лишних проблем. (+репутация, лавэ)";
        location_text[2][2][4] = "И зря ты его не послушал. Мгновенно подтянулись непонятные фигуры, которые твою пьяную морду хотели изрядно помять. Но ты решил откланяться и свалить, пока живой. (-репутация)";
        //3 3
        location_text[2][3][0] = "Ты всю жизнь цивил да всяких мажорчиков терпеть не мог, а уж в этот раз, когда он сам к тебе шел навстречу, из ресторана, ты не мог пропустить его мимо. Подойдя, ты решил...";
        location_text[2][3][1] = "После хорошего вечера, чел даже и подумать не мог, что до него кто-то докопается. Он изрядно очканул и уже было хотел звонить в полицию. Но ты быстро решил... (+репутация)";
        location_text[2][3][2] = "Ты был жестоко послан нах.., ибо наехал на местного авторитета. Дальше наезжать было не резон.. (-репутация)";
        location_text[2][3][3] = "Ты конкретно заставил типа занервничать, о полиции он и думать забыл и решил все решить мирно, забашляв тебе. (+репутация, лавэ)";
        location_text[2][3][4] = "Опять бухло подвело. Это фраер втащил тебе, пока ты думал, что делать дальше, так как под синькой туго соображается. А уже через 5 минут приехали мусора и приняли тебя, лошара. (-репутация)";
        // The return value is not used by onCreateView, which relies only on the filled field.
        return location_text;
    }

}
