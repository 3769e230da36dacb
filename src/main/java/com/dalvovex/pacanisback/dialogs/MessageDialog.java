/*
 * Shows a one-button message dialog whose text comes from the "message" argument and whose button
 * action is picked by the integer "code" argument. The click handler switches on that code to do
 * one of several things: start fights through MainActivity.qList or a new FightFragment, open
 * other dialogs, write "t_lo" into the "pref_ffsd" preferences, or move on quest and theft state
 * kept in static fields of MainActivity. Codes with no matching case only close the dialog.
 * Several cases pass control on through MainActivity.map.showMessageDialog, and escape() either
 * ends a theft directly or passes code 3211555, whose case here starts fight 22.
 */
package com.dalvovex.pacanisback.dialogs;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.fight.FightFragment;
import com.dalvovex.pacanisback.map_fragments.bank.TaskTheft;
import com.dalvovex.pacanisback.map_fragments.club.Club_dialog;

/**
 * Must be created with a Bundle holding "message" and "code"; every getArguments() call assumes
 * that Bundle is set.
 */
public class MessageDialog extends DialogFragment{
/**
 * tv shows the message text and go is the single button whose click runs the code's action.
 */
TextView tv;
    Button go;
/**
 * Android needs this empty public constructor to recreate the fragment, so all input has to come
 * through the arguments Bundle rather than constructor parameters.
 */
public MessageDialog(){

}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root parameters are not resolved against the
        // dialog's container.
        View v = inflater.inflate(R.layout.dialog_message,null);
        // Sets the window animation from R.style.Dialog before the dialog is shown.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        tv = (TextView) v.findViewById(R.id.d_message_text);
      go = (Button) v.findViewById(R.id.d_message_button);
        tv.setText(getArguments().getString("message"));
// For both club fight codes, a null qList shows a toast and dismisses at once. The view is still
// returned and the listener is still attached below.
if (getArguments().getInt("code")==Club_dialog.CLUB_FIGHT_CODE_POCANS||getArguments().getInt("code")==Club_dialog.CLUB_FIGHT_CODE){
    if (MainActivity.qList == null) {Toast.makeText(getActivity(), "Что-то как-то сегодня спокойно", Toast.LENGTH_SHORT).show(); dismiss();}
}
        // Only code 321321 relabels the button; every other code keeps the layout's default label.
        if (getArguments().getInt("code")==321321){
            go.setText("Поднять трубку!");
        }
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read again from the arguments on each click, and unmatched codes
                // fall through to the dismiss() after the switch.
                switch (getArguments().getInt("code")){
                    case 666:{
                       MainActivity.musicHelper.startMusicPlaying(0);
                        break;
                    }
                    case 2222:{
                        // The cast assumes the host activity is MainActivity; finish() closes it.
                        MainActivity a = (MainActivity) getActivity();
                        a.finish();
                        break;
                    }
                    case 1000002:{

                        // Mode 0 is Context.MODE_PRIVATE. Code 1000002 is the money branch of the
                        // theft escape, handled in escape(true).
                        SharedPreferences sp = getActivity().getSharedPreferences("pref_ffsd",0);
                        // The value is stored before escape() so it is already saved when the
                        // follow-up dialog or the end of the theft runs.
                        sp.edit().putLong("t_lo",865572L).apply();
                        escape(true);
                        break;
                    }
                    case 1000001:{

                        // The no-money branch stores a different "t_lo" value and then runs
                        // escape(false), which always ends the theft without a fight.
                        SharedPreferences sp = getActivity().getSharedPreferences("pref_ffsd",0);
                        sp.edit().putLong("t_lo",865572222226L).apply();
                        escape(false);
                        break;
                    }
                    case 1201:{
                        // Codes 1201, 1202 and 1203 differ only in the fight id and do nothing if
                        // qList is null.
                        if (MainActivity.qList != null)
                        MainActivity.qList.fight(611);
                        break;
                    }
                    case 1202:{
                        if (MainActivity.qList != null)
                            MainActivity.qList.fight(837);
                        break;
                    }
                    case 1203:{
                        if (MainActivity.qList != null)
                            MainActivity.qList.fight(838);
                        break;
                    }
                    case 321321:{
                        // The editor writes "t_lo" and then clears the car-quest flag, activates
                        // bully entry 792, marks "murynovka" on the map and shows the phone
                        // message as a new dialog. This dialog is dismissed here and again after
                        // the switch.
                        SharedPreferences sp = getActivity().getSharedPreferences("pref_ffsd",0);
                        SharedPreferences.Editor e = sp.edit();
                        e.putLong("t_lo",8634135465486L);
                        e.apply();
                        MainActivity.isQuestTachkaReady = false;
                        MainActivity.bully.active(792);
                        MainActivity.map.showQuestMarkedAtMap("murynovka");
                        MainActivity.map.showMessageDialog("Ты услышал из динамика трубки: \"Братан, здаров, есть дело, можно бабла срубить: знакомым авторитетным пацанам срочно нужно наказать одного кента. Он тусуется на Мурыновке, ты сразу узнаешь его тёмно-красную приору. Забери у него приору и пригони к гаражам. Ждём там!\". Вертяй бросил трубку, что-то было странное в его голосе.");
                        dismiss();
                        break;
                    }
                    case 3211555:{
                        // escape() passes code 3211555 to showMessageDialog when the car level is
                        // 6 or below, so this fight is the police chase result. The fragment gets
                        // fight 22 at the player's current location, with hp modifier 1 and
                        // isQuest -1.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putInt("fightid", 22);
                        bundle.putString("place", MainActivity.player.player_location);
                        bundle.putFloat("modHp", 1f);
                        bundle.putInt("isQuest",-1);
                        // The new FightFragment is stored in the static MainActivity.fightFragment
                        // before it replaces whatever is in the fragment_fight container.
                        MainActivity.fightFragment = new FightFragment();
                        MainActivity.fightFragment.setArguments(bundle);
                        ft.replace(R.id.fragment_fight, MainActivity.fightFragment);
                        ft.commit();
                        break;

                    }
                    case -12322: {
                        // The name dialog is shown through the stats screen's fragment manager
                        // rather than this dialog's own.
                        ChangeNameDialog cnd = new ChangeNameDialog();
                        cnd.setStyle(STYLE_NO_TITLE, 0);
                        cnd.show(MainActivity.stats.getFragmentManager(), "change");
                        break;
                    }
                    case Club_dialog.CLUB_FIGHT_CODE_POCANS:{
                        int fightId;
                        // Picks the fight id from reputation bands: below 500 gives 108, below
                        // 2500 gives 109, below 8500 gives 110, below 15000 gives 111, and
                        // anything else gives 112. For example, reputation 3000 gives 110.
                        if (MainActivity.player.reputation_b<500)
                            fightId = 108;
                        else if(MainActivity.player.reputation_b<2500)
                            fightId = 109;
                        else if (MainActivity.player.reputation_b<8500)
                            fightId = 110;
                        else if (MainActivity.player.reputation_b<15000)
                            fightId = 111;
                        else fightId = 112;

                        // qList is not checked here; the null case is handled in onCreateView,
                        // which dismisses the dialog.
                        MainActivity.qList.fight(fightId);
                        break;
                    }
                    case 22323:{
                        // Sets the reupdate flag of bully to 1 and shows nothing else.
                        MainActivity.bully.setReupdate(1);
                        break;
                    }
                    case 22000:{
                        // Same fragment setup as code 3211555 but with fight id 9301.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putInt("fightid",9301);
                        bundle.putString("place", MainActivity.player.player_location);
                        bundle.putFloat("modHp",1f);
                        bundle.putInt("isQuest",-1);
                        MainActivity.fightFragment = new FightFragment();
                        MainActivity.fightFragment.setArguments(bundle);
                        ft.replace(R.id.fragment_fight,MainActivity.fightFragment);
                        ft.commit();
                        break;
                    }
                    case 568:{
                        // Opens a second message dialog with help text about upgrading the home;
                        // this one closes after the switch.
                        MainActivity.map.showMessageDialog("Дом можно прокачивать, если нажать на кнопку с изображением монеты. Чем круче дом и обстановка в нём, тем быстрее восстанавливается пацан и тем больше он дает репутации и силы банды. Ты можешь просматривать обстановку дома, для этого нужно пролистывать картинку в стороны.");
                        break;
                    }
                    case Club_dialog.CLUB_FIGHT_CODE:{
                        int fightId;
                        // Uses the bands below 1500, 8500 and 15500 for fights 104 to 106, and 107
                        // above them. For example, reputation 3000 gives 105.
                        if (MainActivity.player.reputation_b<1500)
                            fightId = 104;
                        else if(MainActivity.player.reputation_b<8500)
                            fightId = 105;
                        else if (MainActivity.player.reputation_b<15500)
                            fightId = 106;
                        else fightId = 107;

                        MainActivity.qList.fight(fightId);
                        break;
                    }
                    // Codes 1, 2 and 3 start the same fight 9206 against the boss type of the
                    // player's current location. They differ only in the multiplier: 1.1, 0.9 and
                    // 0.8, which FightFragment.destruction maps to reward tiers 1, 2 and 3.
                    case 1:{
                        MainActivity.qList.fight(9206,1.1f, MainActivity.player.districts.getLocationBossType(MainActivity.player.player_location));
                        break;
                    }
                    case 2:{
                        MainActivity.qList.fight(9206,0.9f, MainActivity.player.districts.getLocationBossType(MainActivity.player.player_location));
                        break;
                    }
                    case 3:{
                        MainActivity.qList.fight(9206,0.8f, MainActivity.player.districts.getLocationBossType(MainActivity.player.player_location));
                        break;
                    }
                    case 235:{
                        // Codes 235 and 236 build the same fragment for fight 25 with hp modifier
                        // 1.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putInt("fightid",25);
                        bundle.putString("place", MainActivity.player.player_location);
                        bundle.putFloat("modHp",1f);
                        bundle.putInt("isQuest",-1);
                        MainActivity.fightFragment = new FightFragment();
                        MainActivity.fightFragment.setArguments(bundle);
                        ft.replace(R.id.fragment_fight,MainActivity.fightFragment);
                        ft.commit();
                        break;
                    }
                    case 236:{
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putInt("fightid",25);
                        bundle.putString("place", MainActivity.player.player_location);
                        bundle.putFloat("modHp",1f);
                        bundle.putInt("isQuest",-1);
                        MainActivity.fightFragment = new FightFragment();
                        MainActivity.fightFragment.setArguments(bundle);
                        ft.replace(R.id.fragment_fight,MainActivity.fightFragment);
                        ft.commit();
                        break;
                    }
                    case 707:
                        // A car level of 0 or 1 is set to 1 and saved with saveCar(); level 2 and
                        // up is left unchanged.
                        if (MainActivity.player.tachka_LVL < 2) {
                            MainActivity.player.getTachkaLVL();
                            MainActivity.player.tachka_LVL = 1;
                            MainActivity.player.saveCar();
                        }
                        break;
                    case 32:{
                        // Opens the first-start dialog at position "2" without a title, keeping it
                        // in the static MainActivity.firstStartDialog.
                        int style = STYLE_NO_TITLE;
                        MainActivity.firstStartDialog = new FirstStartDialog();
                        Bundle bndl = new Bundle();
                        bndl.putString("pos","2");
                        MainActivity.firstStartDialog.setArguments(bndl);
                        MainActivity.firstStartDialog.setStyle(style,0);
                        MainActivity.firstStartDialog.show(getFragmentManager(),"firstStart");
                        break;
                    }

                }
                // Runs after every case, including unmatched codes, so each click closes this
                // dialog.
                dismiss();
            }
        });
        return v;
    }

    /**
     * Ends the getaway after a theft. With money, the result depends on the car level; without
     * money, the theft always ends with the low-reward outcome.
     */
    private void escape(Boolean money){
        if (money){
            // A car level above 6 escapes. For example, level 7 shows the success text and calls
            // endTheft(true), while level 6 shows the chase text with code 3211555, whose click
            // starts fight 22 instead of ending the theft here.
            if (MainActivity.player.getTachkaLVL()>6){
                MainActivity.map.showMessageDialog("Вы выехали на одну из обычно тихих улочек города. В этот раз улочка была шумной: мусорские тачки крякали и сигналили, выжигая всю мощь из своих двигателей, чтобы догнать тебя. Но это было попросту невозможно, настолько крутая у тебя тачка. Ты успешно свалил. На месте вы быстро избавились от палевных шмоток, сменили номера тачки, поделили бабло и разошлись. \nПолучено 40000 рублей! Репутация увеличилась на 1000! ");
                TaskTheft.endTheft(true);
            }
            else MainActivity.map.showMessageDialog("Ты пытался выжать всё, что мог из своей тачки, чтобы свалить от единственного тазика мусоров, что от тебя никак не отставал. Вы поняли, что вариантов нет: нужно остановиться и разобраться с ними, иначе никак от них не оторваться. Вы остановились. Ты с бандитами вышел из тачки. Мусора тоже остановились. Дверь их тачки раскрылась и из неё полезли легавые толпой. Часть на себя взяли твои подельники, часть пришлось размотать тебе...", 3211555);
        }
        else {
            // The no-money branch ends the theft with endTheft(false) right after its message,
            // with no chase and no fight.
            MainActivity.map.showMessageDialog("Вы выехали на одну из обычно тихих улочек города. Вроде бы всё спокойно, мусора наверное выясняют, кто пытался совершить ограбление. Нет никаких намёков на преследование конкретно вас. Скоро вы были в гараже. На месте вы быстро избавились от палевных шмоток, сменили номера тачки и разошлись.  \nРепутация увеличилась всего на 200! Но денег нет.");
            TaskTheft.endTheft(false);
        }
    }
}
