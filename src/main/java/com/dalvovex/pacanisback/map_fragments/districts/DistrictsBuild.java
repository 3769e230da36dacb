/*
 * A game dialog shows the player's city business: expected income, city condition in percent, gang
 * attack strength and the list of buildings. From it the player can repair, open the building
 * chooser, or collect income. onCreateView wires the buttons once. onResume fills the texts from
 * MainActivity.player.districts and, when the condition is below 100, sets up the repair picker
 * whose value drives both the cost preview and the repair. The rewarder listener clears the stored
 * "tmms_rew00" value and then pays a randomised amount.
 */
package com.dalvovex.pacanisback.map_fragments.districts;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.Random;

public class DistrictsBuild extends DialogFragment {
    TextView stats;
    TextView list;
    View repair;
    TextView repairInfo;
    /**
     * Chooses how many condition points to repair; onResume sets its range to 1 through 100 minus
     * buildsHp, so the picked value never takes the condition above 100.
     */
    NumberPicker np;
    Button repairBtn;
    Button buildMenu;
    Button getCash;
    Button help;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is created, which is
        // why this call comes first in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Applies the R.style.Dialog window animations to this dialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;

        View v;
        v = inflater.inflate(R.layout.dialog_builddistrict, null);
        stats = (TextView)v.findViewById(R.id.build_stats);
        list = (TextView)v.findViewById(R.id.build_list);
        repair = v.findViewById(R.id.build_repair_view);
        repairInfo = (TextView)v.findViewById(R.id.build_repair_stat);
        np = (NumberPicker)v.findViewById(R.id.build_numberpick);
        repairBtn = (Button)v.findViewById(R.id.build_repair_btn);
        getCash = (Button)v.findViewById(R.id.build_getmoney);
        help = (Button)v.findViewById(R.id.help);
        // Help only shows an explanatory message through the map's message dialog and changes no
        // game state.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.map.showMessageDialog("Это меню управления бизнесом. " +
                        "Раз в несколько минут игры тебе будет предлагаться забрать доход от бизнеса. " +
                        "Надпись \"Ориентировочный доход\" показывает сколько примерно денег ты сможешь заработать. " +
                        "Чтобы увеличить это число, нужно открывать в городе различные предприятия, для этого нужно нажать на кнопку строительство. " +
                        "Тебя могут атаковать другие игроки и рушить тем самым твой город. " +
                        "Надпись \"Состояние города\" показывает насколько твой город цел. " +
                        "Состояние города влияет на доход от предприятий и на силу твоих бандитов для атаки других игроков.");
            }
        });

        // The income button is offered only once enough time has passed and there is something to collect
        long rwtime = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx).getLong("tmms_rew00",0);
        // An absent preference reads as 0 and keeps the button hidden. Outside this branch getCash
        // gets no listener here and keeps whatever visibility the layout gives it.
        if (rwtime > 10 && MainActivity.player.districts.getRewardForBuildings()>0)
        {
            getCash.setOnClickListener(rewarder);
            getCash.setVisibility(View.VISIBLE);
        }

        buildMenu = (Button) v.findViewById(R.id.new_build);
        buildMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Building needs at least one free location. This dialog closes after the chooser
               // opens, and with no free location only a short toast appears.
               if (MainActivity.player.districts.getLocsForBuildCount() > 0) {
                   DistrictsBuildChoose choose = new DistrictsBuildChoose();
                   choose.show(getActivity().getFragmentManager(), "dstchoose");
                   dismiss();
               }
               else
               {
                   Toast.makeText(MainActivity.sharedCtx,"На данный момент всё построено!",Toast.LENGTH_SHORT).show();
               }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview adds 1 because the picker's minimum is 1, so it matches the smallest
        // possible repair before the user moves the picker; at buildsHp 70 it reads condition 71
        // and the cost of one point.
        repairInfo.setText("Состояние города: " + (MainActivity.player.districts.buildsHp + 1)
                + "\nСтоимость работ:" + MainActivity.player.districts.costOfRepairBuilds(1));
        stats.setText("Ориентировочный доход: " + MainActivity.player.districts.getRewardForBuildings()
                + "\nСостояние города: " + MainActivity.player.districts.buildsHp
                + "%\nCила атаки банды: " + MainActivity.player.districts.getBandDamage());
        list.setText(MainActivity.player.districts.getAlreadyBuildings());
        // Repair controls are set up only when the city is damaged. At exactly 100 the repair view
        // is not made visible here.
        if (MainActivity.player.districts.buildsHp != 100)
        {
            repairBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int part = np.getValue();
                    // The repair happens only when the player's money covers the cost of the
                    // chosen number of points; otherwise only a miss sound plays.
                    if (MainActivity.player.mny >= MainActivity.player.districts.costOfRepairBuilds(part))
                    {
                        MainActivity.player.districts.repairBuild(part);
                        // Once the condition reaches 100 nothing is left to repair, so the whole
                        // repair block is hidden.
                        if (MainActivity.player.districts.buildsHp == 100) {
                            repair.setVisibility(View.GONE);
                        }
                        // Shrinking the maximum keeps the picker within the remaining damage;
                        // buildsHp 90 after a repair leaves a range of 1 to 10. NumberPicker
                        // clamps its current value into the new range, so the preview below must
                        // read the picker after this call.
                        np.setMaxValue(100 - MainActivity.player.districts.buildsHp);
                        stats.setText("Ориентировочный доход: " + MainActivity.player.districts.getRewardForBuildings()
                                + "\nСостояние города: " + MainActivity.player.districts.buildsHp
                                + "%\nCила атаки банды: " + MainActivity.player.districts.getBandDamage());
                        // Reads np.getValue() rather than reusing part, because the picker value
                        // may have been clamped just above.
                        repairInfo.setText("Состояние города: " + (MainActivity.player.districts.buildsHp + np.getValue())
                                + "\nСтоимость работ:" + MainActivity.player.districts.costOfRepairBuilds(np.getValue()));
                    }
                    else MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS,0.0f);
                }
            });
            repair.setVisibility(View.VISIBLE);
            np.setMinValue(1);
            np.setMaxValue(100 - MainActivity.player.districts.buildsHp);
            // Each picker change recomputes the preview for the new value; with buildsHp 70 and
            // newVal 5 it shows condition 75 and the cost of 5 points.
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                             @Override
                                             public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                                 repairInfo.setText("Состояние города: " + (MainActivity.player.districts.buildsHp + newVal)
                                                         + "\nСтоимость работ:" + MainActivity.player.districts.costOfRepairBuilds(newVal));
                                             }
                                         }
            );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the dialog does not outlive the activity going to the
        // background; reopening it reruns the checks in onCreateView and onResume.
        dismiss();
    }

    /**
     * Collects the business income. It is attached to getCash only in onCreateView, and only when
     * the stored value and the income conditions hold.
     */
    View.OnClickListener rewarder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Random r = new Random();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
            SharedPreferences.Editor e = sp.edit();

            // Resetting the stored value to 0 before paying makes the check in onCreateView fail
            // on later openings until that value rises above 10 again.
            e.putLong("tmms_rew00",0);
            e.apply();


            // The roll picks one of five outcomes. Case 3 splits again on a coin flip, so a full
            // payout happens on 0, 4 and half of 3, and nothing is paid on the other half of 3.
            switch (r.nextInt(5))
            {
                case 0: MainActivity.map.showMessageDialog("Твой управляющий делами по городу пришёл с широкой улыбкой и мешком денег: " +
                        "\"Босс, собрал бабки без проишествий, всё ровно по ориентировочным оценкам!\". " +
                        "Получено: " + MainActivity.player.districts.getRewardForBuildings());
                    MainActivity.player.addMoney(MainActivity.player.districts.getRewardForBuildings());
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0.0f);
                    break;
                // Pays the expected income minus a random loss below one fifth of it; with income
                // 100, nextInt(20) gives 0 to 19, so 81 to 100 is paid.
                case 1:int rew = MainActivity.player.districts.getRewardForBuildings() - r.nextInt(MainActivity.player.districts.getRewardForBuildings()/5);
                    MainActivity.map.showMessageDialog("Твой управляющий делами по городу, судя по всему, нещадно очковал: " +
                            "\"Босс, собрал бабки с предприятий, но какие-то рабочие тупо пробухали часть денег! Не убивайте меня, я уже рабочих наказал.\". " +
                            "Получено: " + rew);
                    MainActivity.player.addMoney(rew);
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0.0f);
                    break;
                // Pays the expected income plus a random bonus below one fifth of it; with income
                // 100 the payout is 100 to 119.
                case 2: int rew2 = MainActivity.player.districts.getRewardForBuildings() + r.nextInt(MainActivity.player.districts.getRewardForBuildings()/5);
                    MainActivity.map.showMessageDialog("Твой управляющий делами по городу пришёл счастливый: " +
                            "\"Босс, собрал бабки с предприятий! Не знаю в чём дело, но походу мы обсчитались! Доход больше чем мы ожидали!\". " +
                            "Получено: " + rew2);
                    MainActivity.player.addMoney(rew2);
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0.0f);
                    break;
                case 4: MainActivity.map.showMessageDialog("Твой управляющий делами по городу пришёл с фингалом под глазом: " +
                        "\"Босс, тут рабочие взбунтовались, говорят, что вы не платите им денег. Я пытался их успокоить но никак. А деньги я принёс. Вот.\" " +
                        "Как всегда, нужно самому разбираться! " +
                        "Получено: " + MainActivity.player.districts.getRewardForBuildings(),236);
                    MainActivity.player.addMoney(MainActivity.player.districts.getRewardForBuildings());
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0.0f);
                    // After this outcome the dialog closes instead of staying open with the button
                    // hidden.
                    dismiss();
                    break;
                // On true nothing is paid and the dialog closes. On false the full expected income
                // is paid, exactly as in case 0.
                case 3: if (r.nextBoolean()) {
                    MainActivity.map.showMessageDialog("Твой управляющий делами по городу пришёл бухой в очко: " +
                            "\"Босс, собрал бабки с предприятий! И знаете что, босс? Я их пропил! Потому что вы, босс, жадный мудак!\". " +
                            "Управляющий совсем потерял страх, нужно его похоронить!", 235);
                    dismiss();
                    break;
                }
                else
                {
                    MainActivity.map.showMessageDialog("Твой управляющий делами по городу пришёл с широкой улыбкой и мешком денег: " +
                            "\"Босс, собрал бабки без проишествий, всё ровно по ориентировочным оценкам!\". " +
                            "Получено: " + MainActivity.player.districts.getRewardForBuildings());
                    MainActivity.player.addMoney(MainActivity.player.districts.getRewardForBuildings());
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0.0f);
                    break;
                }
            }
            // Hides the income button so the same opening of the dialog cannot collect twice; v
            // here is the clicked button.
            v.setVisibility(View.GONE);


        }
    };
}
