/*
 * Runs a short branching text scene as a dialog, in which the player picks buttons and each choice
 * moves the story to another step. The integer level_dialog holds the current step from 0 to 5.
 * setContentView shows that step's text from vpiska_text and asks addButton to rebuild the buttons
 * for it. The three click listeners read the player's stats through MainActivity.player, change
 * those stats, and then either set a new step or end the scene, sometimes by starting a fight
 * through MainActivity.qList. The text array must be filled by setText before any step is shown,
 * which onCreateView does first.
 */
package com.dalvovex.pacanisback.map_fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

public class Vpiska extends DialogFragment {

    /**
     * Root view inflated in onCreateView, which addButton searches again for the button container
     * each time it runs.
     */
    private View v;
    TextView tVpiska;
    LinearLayout bsVpiska;

    /**
     * Holds -1 until onCreateView sets it to 0. Every listener branches on this value, so it must
     * be updated before setContentView is called for the new step.
     */
    int level_dialog = -1; //текущий контекст диалога

    /**
     * One story text for each step. setText fills this same array and returns it, so the
     * assignment in onCreateView keeps the same reference.
     */
    String[] vpiska_text = new String[6];

    //количество кнопок
    private static final int buttons1 = 3;
    /**
     * These sizes are matched with == in addButton, so each of the three values must stay
     * distinct.
     */
    private static final int buttons2 = 2;
    private static final int buttons3 = 1;

    /**
     * Sets up the dialog window, shows step 0 with its three buttons, and adds 20 alcohol to the
     * player each time the view is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must run before the dialog's content is added, because the title feature can't be
        // changed after that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        setRetainInstance(true);
        v = inflater.inflate(R.layout.dialog_vpiska, null, false);
        setCancelable(true);

        tVpiska = (TextView) v.findViewById(R.id.text_vpiska);
        bsVpiska = (LinearLayout) v.findViewById(R.id.buttons_vpiska);

        // The text has to be filled before setContentView(0) reads vpiska_text[0].
        vpiska_text = setText();
        level_dialog=0;
        setContentView(level_dialog);

        MainActivity.player.addAlco(20);

        return v;
    }

    /**
     * num_l must be between 0 and 5, because vpiska_text is read before the switch and a larger
     * index would throw. Step 0 gets three buttons, step 1 gets two, and steps 2 to 5 get one.
     */
    public void setContentView(int num_l) {
        tVpiska.setText(vpiska_text[num_l]);
        switch (num_l) {
            case 0:
                addButton(buttons1);
                break;
            case 1:
                addButton(buttons2);
                break;
            case 2:
                addButton(buttons3);
                break;
            case 3:
                addButton(buttons3);
                break;
            case 4:
                addButton(buttons3);
                break;
            case 5:
                addButton(buttons3);
                break;
        }
    }

    /**
     * Builds all five buttons on every call, then adds only the ones that match size and, for a
     * single button, the current level_dialog. The container is cleared first so that buttons from
     * the previous step don't pile up.
     */
    public void addButton(int size) {

        final int version = Build.VERSION.SDK_INT;
        bsVpiska = (LinearLayout) v.findViewById(R.id.buttons_vpiska);
        bsVpiska.removeAllViews();

        Button but1 = new Button(getActivity());
        but1.setOnClickListener(buhlo);
        but1.setText("Бухать и орать, пока соседи не начнут баговать");
        but1.setTextColor(Color.parseColor("#eeeeee"));
        // View.setBackground only exists from API 16 on, so older devices use the older
        // setBackgroundDrawable.
        if (version<16) {
            but1.setBackgroundDrawable(getDrawable(getActivity(), R.drawable.button_selector));
        } else {but1.setBackground(getDrawable(getActivity(), R.drawable.button_selector));}

        Button but2 = new Button(getActivity());
        but2.setOnClickListener(sayLoh);
        but2.setText("Кадрить тёлку");
        but2.setTextColor(Color.parseColor("#eeeeee"));
        if (version<16) {
            but2.setBackgroundDrawable(getDrawable(getActivity(), R.drawable.button_selector));
        } else {but2.setBackground(getDrawable(getActivity(), R.drawable.button_selector));}

        Button but3 = new Button(getActivity());
        but3.setOnClickListener(otsosLoh);
        but3.setText("Свалить");
        but3.setTextColor(Color.parseColor("#eeeeee"));
        if (version<16) {
            but3.setBackgroundDrawable(getDrawable(getActivity(), R.drawable.button_selector));
        } else {but3.setBackground(getDrawable(getActivity(), R.drawable.button_selector));}

        Button but4 = new Button(getActivity());
        but4.setOnClickListener(attackLoh);
        but4.setText("Устроить махач");
        but4.setTextColor(Color.parseColor("#eeeeee"));
        if (version<16) {
            but4.setBackgroundDrawable(getDrawable(getActivity(), R.drawable.button_selector));
        } else {but4.setBackground(getDrawable(getActivity(), R.drawable.button_selector));}

        Button but5 = new Button(getActivity());
        but5.setOnClickListener(sayLoh);
        but5.setText("Послать нах.., чтобы отвалил");
        but5.setTextColor(Color.parseColor("#eeeeee"));
        if (version<16) {
            but5.setBackgroundDrawable(getDrawable(getActivity(), R.drawable.button_selector));
        } else {but5.setBackground(getDrawable(getActivity(), R.drawable.button_selector));}


        // but2 and but5 share sayLoh, which tells them apart by level_dialog, 0 for but2 and 1 for
        // but5.
        if (size == buttons1) {
            bsVpiska.addView(but1);
            bsVpiska.addView(but2);
            bsVpiska.addView(but3);
        }
        if (size == buttons2) {
            bsVpiska.addView(but4);
            bsVpiska.addView(but5);
        }
        // Steps 2 and 3 are endings, so they only offer but3, which closes the dialog. Steps 4 and
        // 5 only offer but4, the fight.
        if (size == buttons3) {
            if (level_dialog == 2 || level_dialog == 3)
                bsVpiska.addView(but3);
            if (level_dialog == 4 || level_dialog == 5)
                bsVpiska.addView(but4);
        }
    }

    /**
     * From API 21 this goes through ContextCompat, and below that it falls back to
     * Resources.getDrawable, which takes no theme.
     */
    public static final Drawable getDrawable(final Context context, final int id) {
        final int version = Build.VERSION.SDK_INT;

        if (version >= 21) {
            return ContextCompat.getDrawable(context, id);

        } else {
            return context.getResources().getDrawable(id);
        }

    }

    /**
     * Fight button, shown on steps 1, 4 and 5. Step 5 passes 113 and steps 1 and 4 pass 114 to
     * qList.fight, and the dialog is dismissed only after that call. If the call throws, the
     * dialog stays open and a short error toast appears.
     */
    View.OnClickListener attackLoh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (level_dialog == 5) {
                    MainActivity.qList.fight(113);
                    dismiss();
                }
                if (level_dialog == 1 || level_dialog == 4) {
                    MainActivity.qList.fight(114);
                    dismiss();
                }
            }
            catch (Exception e){
                Toast.makeText(getActivity(), "Ошибка!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Only shown on step 0. It adds 100 alcohol and jumps straight to step 5, which offers only
     * the fight.
     */
    View.OnClickListener buhlo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MainActivity.player.addAlco(100);
            level_dialog=5; //переход уровня диалога после нажатия кнопки "Бухать"
            setContentView(level_dialog);
        }
    };

    /**
     * The step-1 checks run before the step-0 checks. Because of that order, a click on step 0
     * that sets the level to 1 can't also fall into the step-1 branches during the same click.
     */
    View.OnClickListener sayLoh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Either stat passing is enough. For example, str 60 and reputation 500 reach step 3
            // with +50 reputation and +50 health. Setting the level to 3 stops the next check from
            // also matching.
            if (level_dialog==1 && (MainActivity.player.str>50 || MainActivity.player.reputation>1000)){

                level_dialog = 3;
                setContentView(level_dialog);
                MainActivity.player.addRep(50);
                MainActivity.player.addHp(50, true);
            }
            // Only runs while the level is still 1. For example, str 50 and reputation 1000 fail
            // both conditions above and lead to step 4.
            if (level_dialog==1 && (MainActivity.player.str<=50 || MainActivity.player.reputation<=1000)){

                level_dialog = 4;
                setContentView(level_dialog);
            }

            // The threshold includes the 20 alcohol added when the dialog opened. Alcohol 39 leads
            // to step 1, and alcohol 40 leads to step 2 with -50 reputation.
            if (level_dialog==0 && MainActivity.player.alco<40){

                level_dialog = 1;
                setContentView(level_dialog);
            }

            if (level_dialog==0 && MainActivity.player.alco>=40){

                level_dialog = 2;
                setContentView(level_dialog);
                MainActivity.player.addRep(-50);
            }
        }
    };

    /**
     * Leave button, shown on steps 0, 2 and 3. It closes the dialog without changing any stats.
     */
    View.OnClickListener otsosLoh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dismiss();
        }
    };

    /**
     * Fills all six entries in order of their step number and returns the field itself, so
     * setContentView can index it directly by level_dialog.
     */
    public String[] setText(){

        vpiska_text[0] = "Вписка - годная тема, особенно на халяву. Так случилось и в этот раз. " +
                "Один из твоих хороших корешей устроил у себя на хате знатную тусу, о которой можно " +
                "было только мечтать. В тесной однушке веселились около 40 человек - даже мухам " +
                "поэтому было тесно. Как и полагается хорошей вечеринке, все было на месте: " +
                "пивас, Яжка - лились рекой, а дым от сигарет застилал глаза. Конечно, не обошлось и " +
                "без девчонок, на одну из которых ты сразу положил глаз. Ей была шикарная длинноволосая " +
                "брюнетка по имени Джессика, перед которой ты не мог устоять. Вечер был в самом разгаре " +
                "и то, как он пройдет, зависело только от тебя. Поэтому, ты решил...  ";

        vpiska_text[1] = "\"Какая классная самка\" - думал ты, наблюдая, как она манерно пьет Ягу " +
                "и закуривает сигарету. Но, как оказалось, поклонником Джессики был не только ты. " +
                "На этой вечеринке находился один из местных братков (кстати, давненько положивший на особу глаз) " +
                "со своим другом-дураком по кличке \"лобзик\" - прозвали его так, потому что он ножовкой палец себе по " +
                "малолетке отпилил. Так вот, заметив, что у тебя появился конкурент, ты, как истинный " +
                "джентельмен, решил урегулировать этот вопрос, дабы дать всем понять что сегодня эта самка твоя! " +
                "Подойдя к этому терпиле, ты решил..."   ;

        vpiska_text[2] = "Нажравшись в стельку, ты все-таки решил подкатить к даме своей мечты. " +
                "Как и ты, Джессика была достаточно пьяна, всадив с десяток банок Яжки. Но каково же " +
                "было твое удивление, когда она послала тебя после пары подкатов, которые назвала \"школьными\". " +
                "К такому ты точно не был готов, ибо надеялся на лучшее. Однако, такой позор ты не мог пережить - " +
                "вечер был окончательно испорчен, поэтому ты решил незамедлительно удалиться с тусовки. (-репутация)";

        vpiska_text[3] = "Твой авторитет был непобедим. Пацаны сразу поняли, что ты тип серьезный - с тобой " +
                "шутки плохи. Принеся тысячу извинений, они решили в этот вечер не появляться боле на твоих глазах. " +
                "А Джессика, как истинная дама, сразу почувствовала в тебе \"тигра\", который жаждит мяса. " +
                "Недолго думаю, вы вместе решили покинуть это мероприятие и отправиться к тебе домой на ночь..." +
                "Ну а ночью, ночью Джессика сделала все в лучшем виде, исполняя незабываемые вещи. " +
                "Тусовка удалась на славу! (+репутация, здоровье)";

        vpiska_text[4] = "Эти пацаны просто так уходить не хотели, ибо не только ты желал вечерком \"погреть шишку\"." +
                " Вариантов других не оставалось, кроме как выяснить отношения по-пацански, за гаражом. " +
                "Поэтому, ты и два этих терпилы отправились на улицу, а дальше..." ;

        vpiska_text[5] = "Тусовка была в полном разгаре, когда часы показали 03:00. Музыка, ор и крики - " +
                "все это не могло остаться незамеченным со стороны соседей. Допивая 15-ую банку Яги, ты " +
                "почувствовал себя нехорошо и направился в туалет, дабы проблеваться. Спустя 10 минут, выходя из него, " +
                "раздался звонок в дверь. А так как ближе всех к ней был ты (туалет был рядом со входом в квартиру), то и открывать пришлось тебе. " +
                "И вот, уже через минуту на пороге стоял " +
                "здоровенный верзила с недовольным лицом (как выяснилось позже, кстати, он был ВДВшником). " +
                "Разговор между вами завязался напряженный, ибо на дворе ночь, а люди спать хотят. " +
                "В итоге, вариантов было два: либо он вызывает мусоров, либо вы сами расходитесь. " +
                "Но тусовку, естественно, прерывать никто не хотел, да и мусора не к месту, поэтому ты, " +
                "взвесив все \"за\" и \"против\", а также оценив обстановку, решил нарезать этому петуху на месте. " +
                "Выйдя с ним в коридор, ты решил...";

        return vpiska_text;
    }
}
