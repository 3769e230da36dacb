/*
 * Shows the player's mamka_respects score as a two-bar gauge with a text label, and offers six
 * action buttons that change shared player state. That state (money, food, hp, rep,
 * mamka_respects, inventory) lives in static fields on MainActivity. onCreateView binds the views,
 * fills the gauge through setProgress before any click, and wires the buttons. Five buttons share
 * this fragment's onClick, which first checks a rescue condition, then dispatches on the view id,
 * and finally may add an inventory item. The sixth button has its own handler. Results are
 * reported through MainActivity.map.showMessageDialog, and most actions dismiss the dialog.
 */
package com.dalvovex.pacanisback.map_fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

public class Mamka_dialog extends DialogFragment implements View.OnClickListener {

    /**
     * Buttons are bound to mom_btn1 through mom_btn6 in order, and loanButton is the only one not
     * routed through onClick.
     */
    Button teaButton,giftButton,sweetsButton,soupButton,helpButton,loanButton;
    /**
     * Together the bars show a signed score: the positive bar carries values of 0 and above, and
     * the negative bar carries values below 0 (see setProgress).
     */
    ProgressBar positiveProgress, negativeProgress;
    ImageView ask;
    TextView tv_lvl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_mamka, null);
        // Sets the dialog window's enter and exit animation to the Dialog style before the view is
        // returned.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        negativeProgress = (ProgressBar) v.findViewById(R.id.mom_neg_pb);
        positiveProgress = (ProgressBar) v.findViewById(R.id.mom_pb);
        tv_lvl = (TextView) v.findViewById(R.id.mom_lvl);
        // Must run after both bars and tv_lvl are bound, because setProgress writes to all three;
        // calling it earlier would hit unassigned fields.
        setProgress();
        ask = (ImageView) v.findViewById(R.id.m_button_ask);
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.map.showMessageDialog(
                        "Отсюда ты можешь сходить в гости к мамке. Её отношение к тебе влияет на твою репутацию среди корешей, а также влияет на то, поможет ли тебе мамка в той или иной ситуации. Отношение со временем становится просто нормальным(т.е. равным нулю), если только оно не было очень плохим. Также улучшить отношение можно заходя к мамке с гостинцем, или помогая ей по её делам, если она позвонит тебе. Если ты совсем без денег или сильно ранен, а её отношение к тебе не очень плохое, она тебе непременно поможет. Если её отношение к тебе очень большое, то у тебя начинает постоянно восстанавливаться здоровье!");
            }
        });
        teaButton = (Button) v.findViewById(R.id.mom_btn1);
        giftButton = (Button) v.findViewById(R.id.mom_btn2);
        sweetsButton = (Button) v.findViewById(R.id.mom_btn3);
        soupButton = (Button) v.findViewById(R.id.mom_btn4);
        helpButton = (Button) v.findViewById(R.id.mom_btn5);
        loanButton = (Button) v.findViewById(R.id.mom_btn6);
        teaButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        sweetsButton.setOnClickListener(this);
        soupButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        // This handler bypasses onClick, so the rescue check, the BUTTON sound and the bonus item
        // at the end of onClick never apply to it.
        loanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check requires more than 999 while the cost is 1000, so this branch never
                // leaves the balance below zero.
                if (MainActivity.player.mny>999) {
                    MainActivity.map.showMessageDialog(
                            "Ты зашёл к матери. Вы с ней поговорили, и она рассказала, что ей задерживают зарплату уже несколько дней. Такие вот дела. Ты решил, что это твой долг, помочь матери в трудной ситуации. Ты ей всучил косарь рублей, она не хотела его брать, но через пару минут уговоров всё же взяла. (Твоя репутация немного улучшилась)");
                    MainActivity.player.addMamkaResp(40);
                    MainActivity.player.addRep(80);
                    MainActivity.player.addMoney(-1000);
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0);
                    dismiss();
                } else {
                    MainActivity.map.showMessageDialog(
                            "Ты зашёл к матери. Вы с ней поговорили, и она рассказала, что ей задерживают зарплату уже несколько дней. Такие вот дела. Ты решил, что это твой долг, помочь матери в трудной ситуации. Но денег у тебя оказалось меньше денег, чем ей нужно было. (Твоя репутация немного ухудшилась)");
                    MainActivity.player.addMamkaResp(-8);
                    MainActivity.player.addRep(-20);
                    dismiss();
                }
            }
        });
        return v;
    }

    /**
     * Example: a score of 35 leaves the negative bar at 100 and the positive bar at 35. A score of
     * -30 sets the positive bar to 0 and the negative bar to 70, so the negative bar shrinks as
     * the score falls.
     */
    private void setProgress(){
        if(MainActivity.player.mamka_respects>=0){
            negativeProgress.setProgress(100);
            positiveProgress.setProgress(MainActivity.player.mamka_respects);
        } else {
            positiveProgress.setProgress(0);
            negativeProgress.setProgress(MainActivity.player.mamka_respects+100);
        }
        // The label is built in two steps: this base text, then a suffix appended by reading
        // getText() back.
        tv_lvl.setText("Отношение мамки: "+Integer.toString(MainActivity.player.mamka_respects));
        // Branch order matters because each score gets only one suffix: 95 gets only the first
        // suffix, and -75 only the "very bad" one. The 90 threshold is the same one onClick uses
        // to grant the item.
        if (MainActivity.player.mamka_respects>90){
            tv_lvl.setText(tv_lvl.getText()+" (Очень хорошо + 5 здоровья/время)");
        } else if (MainActivity.player.mamka_respects>0){
            tv_lvl.setText(tv_lvl.getText()+" (Хорошо)");
        } else if (MainActivity.player.mamka_respects<-70){
            tv_lvl.setText(tv_lvl.getText()+" (Очень плохо)");
        } else if (MainActivity.player.mamka_respects<0){
            tv_lvl.setText(tv_lvl.getText()+" (Плохо)");
        } else if (MainActivity.player.mamka_respects==0){
            // This branch replaces the text instead of appending to it, and it is reached only
            // when the score is exactly 0.
            tv_lvl.setText("Отношение мамки: 0 (Нормально)");
        }
    }

    @Override
    public void onClick(View v) {
        // The sound plays for every shared button before any branching, including clicks that end
        // in the not-enough-money toast.
        MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
        // The rescue overrides whichever button was pressed. Example: with score 10, hp 15 and 500
        // money, pressing the gift button costs nothing and gives food +30, hp +20 and score -5.
        // Because the bonus item check sits in the else, a rescue never grants it.
        if (MainActivity.player.mamka_respects>-80 && (MainActivity.player.hp<20 || MainActivity.player.mny<80)) {
            MainActivity.map.showMessageDialog("C чем бы и зачем ты не зашёл к мамке, ей всё равно, ведь она видит, что её сыну плохо. Она тебе помогла как и чем могла. Ну и накормила! ");
            MainActivity.player.addFood(30);
            // Money is set to 90, not increased by it, so 30 becomes 90. Since 90 is not below 80,
            // money alone won't trigger the rescue again on the next click.
            if (MainActivity.player.mny<80) MainActivity.player.mny = 90;
            // Low hp (below 20) is healed here, since it is one of the two reasons for this
            // rescue.
            if (MainActivity.player.hp<20) MainActivity.player.addHp(20, true);
            MainActivity.player.addMamkaResp(-5);
            dismiss();
        } else {
            switch (v.getId()) {
                case R.id.mom_btn1:
                    // Tea is free. At -80 or lower it gives rep -40 and leaves the score
                    // unchanged, so repeating it cannot climb out of that range.
                    if (MainActivity.player.mamka_respects>-80) {
                        MainActivity.map.showMessageDialog("Ты зашёл к матери, вы с ней попили чай, душевно поточили лясы, ты рассказал, как идёшь к успеху. Её отношение к тебе улучшилось!");
                        MainActivity.player.addFood(3);
                        MainActivity.player.addMamkaResp(5);
                        dismiss();
                    } else {
                        MainActivity.map.showMessageDialog("Ты зашёл к матери, но она была не в духе. С криками о том, что ты позор для её седых волос, она выгнала тебя! Ванька, сынок Ерохиной(соседки), тот-то к матери заходит в гости, помогает, не то, что ты.  Наверное, весь двор слышал, как она причитала!");
                        MainActivity.player.addRep(-40);
                        dismiss();
                    }
                    break;

                case R.id.mom_btn2:
                    // The 50 is deducted before the score is checked, so both branches pay. The
                    // low-score branch gives a bigger score gain (15) than the normal one (10),
                    // plus rep +10.
                    if (MainActivity.player.mny>=50) {
                        MainActivity.player.addMoney(-50);
                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0);
                        if (MainActivity.player.mamka_respects>-80) {
                            MainActivity.map.showMessageDialog("Ты зашёл к матери, она была в восторге от цветов, что ты ей подарил. Вы попили чай и пообщались. Она была рада, что сынок её не забывает, не то что у Ерохиной(соседки), её сын - Ванька - вообще к матери не заходит. Её отношение к тебе улучшилось!");
                            MainActivity.player.addFood(3);
                            MainActivity.player.addMamkaResp(10);
                            dismiss();
                        } else {
                            MainActivity.map.showMessageDialog("Ты зашёл к матери, но она была не в духе. Цветы немного исправили ситуацию, но всё равно ты не стал задерживаться. Её отношение к тебе улучшилось!");
                            MainActivity.player.addRep(10);
                            MainActivity.player.addMamkaResp(15);
                            dismiss();
                        }
                    } else {
                        // When money is short, only a toast is shown: the dialog stays open and no
                        // player state changes.
                        Toast.makeText(getActivity(), "У тебя недостаточно денег!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.mom_btn3:
                    // This has the same structure as the gift case, with a cost of 80; the
                    // low-score branch gives +20 score and rep +10.
                    if (MainActivity.player.mny >= 80) {
                        MainActivity.player.addMoney(-80);
                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0);
                        if (MainActivity.player.mamka_respects>-80){
                            MainActivity.map.showMessageDialog("Ты зашёл к матери, она была в восторге от твоих гостинцев. Вы попили чай и пообщались, ну и съели конфеты что, ты принёс. Она была рада, что сынок её не забывает, не то что у Ерохиной(соседки), её сын - Ванька - вообще к матери не заходит. Её отношение к тебе улучшилось!");
                            MainActivity.player.addFood(8);
                            MainActivity.player.addMamkaResp(15);
                            dismiss();
                        } else {
                            MainActivity.map.showMessageDialog("Ты зашёл к матери, но она была не в духе. Цветы немного исправили ситуацию, но всё равно ты не стал задерживаться. Её отношение к тебе улучшилось!");
                            MainActivity.player.addRep(10);
                            MainActivity.player.addMamkaResp(20);
                            dismiss();
                        }
                    } else {
                        Toast.makeText(getActivity(), "У тебя недостаточно денег!", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.mom_btn4:
                    // The gate here is -70 rather than -80, matching the "very bad" label boundary
                    // in setProgress. The food gain of 45 costs 15 score, so a score of -60 drops
                    // to -75 after one use.
                    if (MainActivity.player.mamka_respects > -70) {
                        MainActivity.map.showMessageDialog("Ты зашёл к матери, сообщил ей, что с радостью бы навернул борща её приготовления, как раньше она делала, когда ты был мелкий. Она накормила тебя, причитая, что уже взрослый, а на поесть себе не заработал. Вот Ванька, сынок соседки, Ерохиной, мамку в рестораны водит, а ты нет. Отношение мамки к тебе чуток ухудшилось.");
                        MainActivity.player.addFood(45);
                        MainActivity.player.addMamkaResp(-15);
                        dismiss();
                    } else {
                        MainActivity.map.showMessageDialog("Ты зашёл к матери, сообщил ей, что с радостью бы навернул борща её приготовления, как раньше она делала, когда ты был мелкий. Мать накричала на тебя, мол, как ей помочь, так до тебя не дозвонишься, а как пожрать к ней, так ты тут как тут. Ты по-быстрому свалил оттуда.");
                        MainActivity.player.addRep(-40);
                        dismiss();
                    }
                    break;

                case R.id.mom_btn5:
                    // This heals 45 at a cost of 25 score, the largest score loss among these
                    // buttons. It uses the same addHp flag as the rescue branch.
                    if (MainActivity.player.mamka_respects > -80) {
                        MainActivity.map.showMessageDialog("Ты зашёл к матери и попросил её помочь тебе, ведь чувствовал ты себя не очень. Матушка помогла тебе чем могла, да сообщила: вот у Ерохиной, соседки моей, сын, Ванька - врач, старший хирург-психолог, сам себя подлечить может и мамку свою полечит. А ты только и делаешь, что заходишь побитый весь.");
                        MainActivity.player.addHp(45, true);
                        MainActivity.player.addMamkaResp(-25);
                        dismiss();
                    } else {
                        MainActivity.map.showMessageDialog("Ты зашёл к матери и попросил её помочь тебе, ведь чувствовал ты себя не очень. Мать накричала на тебя, мол, как ей помочь, так до тебя не дозвонишься, а как тебе по роже настучат, так ты тут как тут. Ты свалил по-быстрому.");
                        MainActivity.player.addRep(-40);
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
            // This runs after the switch on the updated score, so a click that raises 88 to 93
            // grants item 71 at once. It also runs after a money-short toast while the dialog
            // stays open, and it grants one item on every qualifying click.
            if (MainActivity.player.mamka_respects > 90) {
                MainActivity.player.inventory.addItem(71);
                MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON, 0);
                Toast.makeText(getActivity(), "А ещё мамка дала тебе бутерброд с собой! ", Toast.LENGTH_LONG).show();
            }
        }
    }

}
