/*
 * Shows the list of actions for the player's current location as a small dialog in the bottom-end
 * corner, with one button per action, and starts the fights, shops and side dialogs those buttons
 * lead to. Buttons are first put into a fixed 20-slot array and only then added, in slot order, to
 * a vertical layout. setPostalBtn fills the delivery slot while the view is created;
 * setButtonsQuest receives quest buttons from outside and then builds the location, capture and
 * leave buttons. The build runs into setButtons, which needs the layout that onCreateView assigns.
 * onResume may raise scripted phone calls and switch the map between day and night. onDismiss
 * empties the layout and the journal's location quests for the next opening. All game state is
 * read and changed through static fields of MainActivity (player, map, bully, sharedCtx).
 */
package com.dalvovex.pacanisback.map_fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.Tutorial;
import com.dalvovex.pacanisback.dialogs.DistrictCapureDialog;
import com.dalvovex.pacanisback.fight.FightFragment;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.map_fragments.arena.ArenaDialog;
import com.dalvovex.pacanisback.map_fragments.carHack.CarHackStartClose;
import com.dalvovex.pacanisback.map_fragments.club.Club_dialog;
import com.dalvovex.pacanisback.map_fragments.gym.gym_start;

import java.util.Calendar;
import java.util.Random;

/**
 * A dialog whose buttons are rebuilt each time it is opened. Its fields keep only per-opening UI
 * state and a few flags that decide which scripted events and delivery buttons may appear.
 */
public class QuestListFragment extends DialogFragment {

    /**
     * Boss fight types. fight() puts the chosen value into the fight bundle under "type", and
     * FightFragment reads it there. The one-argument fight() passes FIGHT_NOBOSS.
     */
    public final static String FIGHT_BOSS1 = "boss1";
    public final static String FIGHT_BOSS2 = "boss2";
    public final static String FIGHT_BOSS3 = "boss3";
    public final static String FIGHT_BOSS4 = "boss4";
    public final static String FIGHT_BOSS5 = "boss5";
    public final static String FIGHT_BOSS6 = "boss6";
    public final static String FIGHT_NOBOSS = "noboss";


    /**
     * Log tag for the class. The second tag is used in onCreateView to log the player's location
     * at error level each time the view is built.
     */
    public static String TAG_QUESTLIST_CLASS = "QUEST LIST FRAG";
    public static String TAG_QUESTLIST_LOCATION = "QUEST LIST LOCATION";
    /**
     * The vertical container from fragment_questlist. setButtons adds the header and buttons to
     * it, and onDismiss removes them, so each opening starts empty.
     */
    LinearLayout layout;
    /**
     * Display slots, shown in index order with null slots skipped. Slots 0 to 5 hold location
     * actions and slot 7 holds the delivery job button. A slot left over from an earlier build of
     * this same instance is shown again, because nothing here clears the array.
     */
    Button[] buttons = new Button[20];
    /**
     * Header with the location's display name. setButtons creates a new one on each build.
     */
    TextView locationName;
    Club_dialog club_dialog;
    /**
     * Helper dialogs. lohpress is created only when it is null, so an instance made earlier
     * survives a rebuilt view. vpsk and hack are replaced every time onCreateView runs.
     */
    public DialogFragment lohpress, vpsk, hack;
    /**
     * True from onResume until onPause or onDismiss. It is public, so other classes can check
     * whether the list is showing.
     */
    public boolean isOpen = false;
    /**
     * Set once the friend's call has been shown. It is never cleared in this class, so for the
     * rest of this instance's life it blocks the mother's random call.
     */
    boolean noFortach = false;
    /**
     * True when no delivery job applies here. The aeroport build shows the delivery-work button
     * only while it is true, and setPostalBtn resets it.
     */
    public boolean noPostal = true;
    /**
     * Job kind parsed from the stored delivery code. Values 1 to 3 each build a button in slot 7,
     * and it stays -1 until a code for this location is parsed.
     */
    int postalQuest = -1;

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {

        // The third argument is false because the dialog attaches the returned view itself.
        // Inflating into the container directly would add the view twice.
        View v = inflater.inflate(R.layout.fragment_questlist, container, false);

        // Puts the dialog window in the bottom-end corner so the map stays visible behind it.
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.END);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog1; // анимация

        layout = (LinearLayout) v.findViewById(R.id.ql_layout);
        Log.e(TAG_QUESTLIST_LOCATION, MainActivity.player.player_location);

        // A pressing dialog left from an earlier opening is kept instead of replaced. attackLoh
        // still creates a fresh one on every click.
        if (lohpress == null) lohpress = new LohPressing();
        vpsk = new Vpiska();
        hack = new CarHackStartClose();

        // Resets the journal's last answer number to -1 on every opening, so an answer given
        // earlier is not treated as a fresh one.
        MainActivity.player.questJournal.lastAnsNum = -1;

        // Подсказка при первом приходе в новую локацию (аэропорт)
        try {
            // One-time hint on the first arrival at the aeroport. The key counts as unseen while
            // it still holds the default "1" and is overwritten with another value before the hint
            // appears, so the hint shows only once. Any exception here is swallowed so the list
            // still builds.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (sp.getString("y_om-NN", "1").equals("1")&&MainActivity.player.player_location.equals("aeroport")) {
                SharedPreferences.Editor e = sp.edit();
                e.putString("y_om-NN", "\u0430\u0430\u0430\u04403336647aasdf12235h");
                e.apply();
                MainActivity.map.showMessageDialog("Ты пришёл в новую локацию. " +
                        "За переход персонаж теряет немного сытости, посмотреть уровень которой можно в меню, во вкладке с параментрами персонажа. Также сытость падает со временем. " +
                        "Если она падает до нуля, начинает ухудшаться здоровье персонажа. " +
                        "Ну а сейчас продолжим игру. " +
                        "На локации жми кнопку \"Закончить дела\"");
            }
        }catch (Exception e){
        }

        // Without a car (level 0), every creation of this view costs the player 2 food, which is
        // the travel cost between locations.
        if (MainActivity.player.getTachkaLVL() == 0)
            MainActivity.player.addFood(-2);
        // Reloads loader 7, with the activity as callbacks, on each opening. The activity must
        // implement LoaderManager.LoaderCallbacks, or the cast throws. If the restart throws a
        // NullPointerException, initLoader is tried instead.
        try {
            getActivity().getLoaderManager().restartLoader(7, null,(LoaderManager.LoaderCallbacks) getActivity());
        } catch (NullPointerException npe) {
            getActivity().getLoaderManager().initLoader(7, null,(LoaderManager.LoaderCallbacks) getActivity());
        }
        // The delivery button is considered only once fight 837 exists in the bully registry.
        // Until then no delivery state is read.
        if (MainActivity.bully.isFightExists(837)) setPostalBtn();

        return v;
    }

    @Override
    public void onResume() {

        // Set before super.onResume so the flag is already true while the rest of onResume raises
        // dialogs.
        isOpen = true;
        super.onResume();

        // A pending "go to the Galyun" message takes priority. While it is pending, neither phone
        // call is tried on this resume.
        if (!MainActivity.isNeedMsgToBoss) {
            // The friend's call needs all of these: the car quest flag is ready, the car level is
            // neither 7 nor 8, and reputation is strictly above 7000 (7001 qualifies, 7000 does
            // not). The id 321321 goes to the map with the message.
            if (MainActivity.isQuestTachkaReady && MainActivity.player.getTachkaLVL() != 7 && MainActivity.player.getTachkaLVL() != 8 && MainActivity.player.reputation_b > 7000) {
                noFortach = true;
                MainActivity.map.showMessageDialog("Тебе звонит корешь Вертяй!", 321321);

            }
            if (MainActivity.isQuestMamkaReady) { // звонок мамки
                SharedPreferences sp = getActivity().getSharedPreferences("pref_ffsd", Context.MODE_PRIVATE);
                if (sp.getInt("mm_res", 0) == 0 && !noFortach) { // если звонка ещё не было
                    // The mother never calls in the centr or rynki locations. Elsewhere her call
                    // is left to the random roll below.
                    if (!MainActivity.player.player_location.equals("centr") && !MainActivity.player.player_location.equals("rynki")) {
                        Random r = new Random();
                        // nextInt(120) gives 0 to 119, and only 111 to 119 pass. That is 9 of 120
                        // values, 7.5% per qualifying resume.
                        if (r.nextInt(120) > 110) { // 8%
                            // The flag is stored before the dialog appears, so the call happens
                            // once even if the player never answers it.
                            sp.edit().putInt("mm_res", 1).apply();
                            // A coin flip picks confirm id 7999 or 17999 for the same question.
                            // The two ids let the map's confirm handler take a different path.
                            if (r.nextBoolean())
                                MainActivity.map.showConfirmDialog("Тебе звонит мамка! Поднять трубку?", 7999);
                            else MainActivity.map.showConfirmDialog("Тебе звонит мамка! Поднять трубку?", 17999);
                        }
                    }
                }
            }
        } else {
            // Clears the flag first so this message is shown once. Fight or event 1190 is
            // activated at the same moment.
            MainActivity.isNeedMsgToBoss = false;
            MainActivity.bully.active(1190);
            MainActivity.map.showMessageDialog("У тебя есть ощущение, что нужно прибыть в Гальюн! Ты не можешь объяснить сам себе, отчего ты так решил, но ты уверен, что когда ты будешь там, тебе позвонят.");
        }
        // Compares the map's current mode with the device clock. In day mode, hours 19 to 23 and 0
        // to 6 switch to night. In night mode, hours 8 to 17 switch to day. Hours 7 and 18 change
        // neither mode, so at 18:30 a day map stays day and a night map stays night.
        if (MainActivity.map.isDay) {
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 18 || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 7) {
                MainActivity.map.showMessageDialog("Стемнело...");
                // loadMap(false) loads the night map and loadMap(true) the day map. That matches
                // how isDay is tested above.
                MainActivity.map.loadMap(false);
            }

        } else {
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 18 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 7) {
                MainActivity.map.showMessageDialog("Рассвет...");
                MainActivity.map.loadMap(true);
            }
        }

    }

    // Кнопка службы доставки
    public void setPostalBtn() {
        // The delivery code is read from the default preferences of MainActivity.sharedCtx, not of
        // the activity. A missing key falls through to the final else and sets noPostal to true.
        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
        if (sp1.contains("postCode")) {
            String st = sp1.getString("postCode", "000");
            // At the aeroport no button is built. Only noPostal is set, and the aeroport case of
            // createOtherButtons then offers new delivery work only when the stored code is "000",
            // meaning no job is active.
            if (MainActivity.player.player_location.equals("aeroport")) { // в аэропорту - только отмечаем, есть ли активная доставка
                if (st.equals("000")) noPostal = true;
                else noPostal = false;
            } else // Иначе: если на локации с доставкой - показ одной из главных кнопок.
                if (!st.equals("000")) {
                    try {
                        final Random r = new Random();
                        // The code is split on "%" and the parts are read by index. For example
                        // "x%2%rynki" gives job kind 2, which applies only while the player is in
                        // rynki. Any text before the first "%" is not read.
                        String[] strs = st.split("%");   // 1-QuestID, 2-QuestLoc
                        // A job for another location builds nothing and leaves noPostal unchanged.
                        if (strs[2].equals(MainActivity.player.player_location)) {
                            postalQuest = Integer.parseInt(strs[1]);
                            switch (postalQuest) {
                                case 1:  // идти постить письмо
                                    buttons[7] = new Button(getActivity());
                                    buttons[7].setText("Отдать письмо(Служба доставки)");
                                    buttons[7].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(android.view.View view) {

                                            // Even odds. Success pays m = 20 to 99 money and 10
                                            // reputation, then closes the list. Otherwise it pays
                                            // a fixed 100 money and 15 reputation and shows the
                                            // message with id 1201, which leaves the map to
                                            // continue the scene.
                                            if (r.nextBoolean()) {
                                                int m = r.nextInt(80) + 20;
                                                MainActivity.player.addRep(10);
                                                MainActivity.player.addMoney(m);
                                                MainActivity.map.showMessageDialog("Ты быстро нашёл место, куда нужно доставить письмо. " +
                                                        "Ты позвонил в нужную дверь, к тебе вышел человек, забрал письмо, сунул тебе деньги и ушёл. " +
                                                        "Ты посчитал деньги, там немного: " + m + ". Также ты улучшил свою репутацию на 10.");
                                                dismiss();
                                            } else {
                                                MainActivity.player.addRep(15);
                                                MainActivity.player.addMoney(100);
                                                MainActivity.map.showMessageDialog("Ты подошёл к нужному падику и отнёс письмо куда надо, тебе заплатили. " +
                                                        "Ты посчитал деньги, там немного: 100. " +
                                                        "Также ты улучшил свобю репутацию на 15. На встречу тебе двинулись двое пацанчиков. " +
                                                        "Один из них начал предъявлять: \"Во, слышь, а ты не местный, да? Может есть чо? А что забыл тут?\". " +
                                                        "Ты понял, что вряд ли эти кенты отстанут просто так. Надо бы их осадить.", 1201);
                                            }
                                            // Both outcomes reset the code to "000", so this
                                            // delivery can be done once. Jobs 2 and 3 do not reset
                                            // it here.
                                            SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
                                            SharedPreferences.Editor ed = sp1.edit();
                                            ed.putString("postCode", "000");
                                            ed.apply();
                                        }
                                    });
                                    break;
                                case 2: // Сделать закладку с посылкой
                                    buttons[7] = new Button(getActivity());
                                    buttons[7].setText("Сделать нычку с посылкой(Служба доставки)");
                                    buttons[7].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(android.view.View view) {
                                            // Only shows the message with id 1202. Whatever
                                            // follows is left to the map's handling of that id,
                                            // and the list stays open.
                                            MainActivity.map.showMessageDialog("Ты пришёл куда нужно и начал шарить в поисках нычки с деньгами, чтобы там сделать свою закладку. " +
                                                    "Как тебя и предупреждали, всё вышло не так просто: только ты забрал бабки и начал делать закладку, как к тебе подошёл мент. " +
                                                    "Он понял, что ты тут делаешь. Как и ты он догадывался, что в твоей посылке нечто незаконное. Вариантов нет, нужно вырубить его или валить. ", 1202);
                                        }
                                    });
                                    break;
                                case 3: // Наказать дерзких
                                    buttons[7] = new Button(getActivity());
                                    buttons[7].setText("Наказать дерзких(Служба доставки)");
                                    buttons[7].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(android.view.View view) {
                                            // Like job 2, this shows a message (id 1203) and
                                            // leaves the rest to the map. The stored code is not
                                            // touched here.
                                            MainActivity.map.showMessageDialog("\"Вот они\", - подумал ты, как только увидел троих отпетых типов, что тусили в одной из подворотен. Ты подошёл к ним и обосновал, что ты из службы доставки, и сегодня ты будешь доставлять им наказание, за то, что ни совсем попутали и мешают работать. Твой дерзкий тон им не понравился, но именно этого ты и ждал! К бою! ", 1203);
                                        }
                                    });
                                    break;
                            } // end switch
                            // Set whenever the location matches, even for a job kind other than 1
                            // to 3. In that case no button is added.
                            noPostal = false;
                        }
                    } catch (NullPointerException e) {
                        // A NullPointerException while parsing or building the button counts as
                        // having no job here.
                        noPostal = true;
                    }
                }
        } else noPostal = true;

    }


    public void setButtonsQuest(Button[] buttonsQuest) {
        // Counts the copied entries, so at most seven quest buttons are taken. A 5-element array,
        // for example, copies indexes 1 to 4 into slots 8 to 11.
        int incrementor = 0;
        // At most seven quest buttons are taken. QuestJournal leaves slot 0 empty, so i = 1..7
        // land in slots 8..14 and its slot 8 is left out. Slots 15 to 17 stay empty, 18 is for
        // district capture and 19 for leaving.
        for (int i = 1; i < buttonsQuest.length && incrementor <= 6; i++) {
            incrementor++;
            buttons[i + 7] = buttonsQuest[i];
        }
        try {
            // Builds the rest of the list right after the quest slots. A NullPointerException from
            // the build, for example when the layout has not been assigned yet, is swallowed, so
            // nothing is shown.
            createOtherButtons(MainActivity.player.player_location);
        } catch (NullPointerException npe) {

        }
    }

    private void createOtherButtons(String location) {
        // Quest markers on the map are hidden while the list is open.
        MainActivity.map.hideQuestAtMap();
        // Each known location fills some of slots 0 to 5. Other locations add nothing here, but
        // they still get the capture and leave slots below.
        switch (location) {
            case "galyun":
                // автоматы
                buttons[0] = new Button(getActivity());
                buttons[0].setText("Игровые автоматы");
                buttons[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {

                        // The slot machine dialog replaces the list, which is dismissed right
                        // after being shown.
                        avtomat auto = new avtomat();
                        auto.show(getFragmentManager(), "coilfragment");
                        dismiss();

                    }
                });
                // Докопаться до Хипстера
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Докопаться до хипстера");
                buttons[2].setOnClickListener(attackLoh);
                //шаурма
                buttons[5] = new Button(getActivity());
                buttons[5].setText("Поесть в \"Вахдоналдсе\"(100 рублей)");
                buttons[5].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // Only checks that the player has 100 money. No money is taken here, and
                        // the list stays open behind the food dialog.
                        if (MainActivity.player.mny >= 100) {
                            Shaurma shaurma = new Shaurma();
                            int style = DialogFragment.STYLE_NO_TITLE;
                            shaurma.setStyle(style, 0);
                            shaurma.show(getActivity().getFragmentManager(), "shaurma");
                        } else Toast.makeText(getActivity(), "Не достаточно лавэ", Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            // =====================================================================================================================

            case "stadion":  // стадион
                buttons[1] = new Button(getActivity());
                buttons[1].setText("Сходить в качалку");
                buttons[1].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        // Alcohol must be below 30 to open the gym. A player at 30 or more gets
                        // only a message, and the list stays open.
                        if (MainActivity.player.alco < 30) {
                            gym_start gym = new gym_start();
                            gym.show(getFragmentManager(), "dialog gym");
                            dismiss();
                        } else
                            MainActivity.map.showMessageDialog("Ты слишком пьян для занятий спортом! Протрезвей пацан!");
                    }
                });
                break;
            // ==================================================================================================================
            case "centr": // центр

                // Зайти в гастроном
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Зайти в магазин (Продуктовый)");
                buttons[2].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        // Opens the food shop through openShop, where the food shop also opens
                        // without a connection.
                        openShop("food");
                    }
                });

                // Докопаться до Хипстера
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Докопаться до хипстера");
                buttons[3].setOnClickListener(attackLoh);

                // Граб тачки
                buttons[4] = new Button(getActivity());
                buttons[4].setText("Грабануть тачку");
                buttons[4].setOnClickListener(hackCar);

                // клуб
                buttons[5] = new Button(getActivity());
                buttons[5].setText("Посетить клуб");
                buttons[5].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // The club dialog is kept in a field while the list remains open behind
                        // it.
                        club_dialog = new Club_dialog();
                        int style = DialogFragment.STYLE_NO_TITLE;
                        club_dialog.setStyle(style, 0);
                        club_dialog.show(getActivity().getFragmentManager(), "dialogclub");
                    }
                });
                break;
            // ==================================================================================================================
            case "arbat":
                // Докопаться до Хипстера
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Докопаться до хипстера");
                buttons[3].setOnClickListener(attackLoh);
                //    бухнуть
                buttons[4] = new Button(getActivity());
                buttons[4].setText("Заскочить в рюмочную(-90 рублей, +Алкоголь)");
                buttons[4].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Costs exactly 90 money, with 90 itself enough. It adds 35 alcohol, 5
                        // food and 3 health, plays the food sound, and does not close the list.
                        if (MainActivity.player.mny >= 90) {
                            MainActivity.player.addMoney(-90);
                            MainActivity.player.addAlco(35);
                            MainActivity.player.addFood(5);
                            MainActivity.player.addHp(3, true);
                            MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_FOOD, 0);
                            MainActivity.map.showMessageDialog("Ты зашёл в рюмочную и предъявил официантке полторы сотни рублей, и рявкнул:\"Водку!\". Та метнулась кабанчиком в закрома рюмочной, и через пару мгновений наполнила гранёный стакан пойлом. Ты проглотил его содержимое, дыхание спёрло, тебе протянули малосольный огурец, откусив который, ты знатно поправился. Вскоре ты ушёл оттуда.");
                        } else
                            Toast.makeText(getActivity(), "Не достаточно денег, чтобы выпить.", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            // ==================================================================================================================
            case "rynki": // рынки

                // Одежка в магазине
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Зайти в магазин (Одежда)");
                buttons[2].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        // openShop shows a message instead of the clothing shop when there is no
                        // connection, because only food and weapon open offline.
                        openShop("clothing");
                    }
                });

                // Продукты
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Зайти в магазин (Продуктовый)");
                buttons[3].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        openShop("food");
                    }
                });


                // теневой магазин
                buttons[4] = new Button(getActivity());
                buttons[4].setText("Зайти в подпольный магазин");
                buttons[4].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        openShop("weapon");
                    }
                });


                break;
            case "hram": // храм
                // просить милостыню
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Попрошайничать!");
                buttons[2].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // Begging runs in its own dialog, and the list stays open behind it.
                        Beggar beggar = new Beggar();
                        int style = DialogFragment.STYLE_NO_TITLE;
                        beggar.setStyle(style, 0);
                        beggar.show(getActivity().getFragmentManager(), "dialog_beggar");
                    }
                });
                break;
            // ==================================================================================================================
            case "hospital": // больница

                // Аптека
                buttons[2] = new Button(getActivity());
                // Each hospital button passes its constant to healingHospital, which checks
                // opening hours, money and reputation.
                buttons[2].setText("Зайти в аптеку за обезболивающим\n(-80руб)");
                buttons[2].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        healingHospital(HOSPITAL_REGISTRATURE);
                    }
                });

                // Врач
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Сходить к врачу\n(-300руб(08:00-20:00))");
                buttons[3].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        healingHospital(HOSPITAL_DOCTOR);
                    }
                });

                // Vip
                buttons[4] = new Button(getActivity());
                buttons[4].setText("Использовать связи в больнице\n(-500руб)");
                buttons[4].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        healingHospital(HOSPITAL_BOSS);
                    }
                });

                break;

            // Unlisted locations fall here. Its place before the later cases does not matter,
            // since a Java switch still matches those cases by value.
            default: // другие неважные локации
                break;

            case "svolokno":
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Докопаться до лоха");
                buttons[2].setOnClickListener(attackLoh);
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Пойти на вписку");
                // vpiska shows the vpsk instance made in onCreateView, not a new one.
                buttons[3].setOnClickListener(vpiska);
                break;
            case "murynovka": // мурыновка
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Докопаться до лоха");
                buttons[2].setOnClickListener(attackLoh);
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Грабануть тачку");
                buttons[3].setOnClickListener(hackCar);
                break;
            case "musorskoy":
                buttons[4] = new Button(getActivity());
                buttons[4].setText("Подработать");
                // work opens the same job dialog in every location that offers it.
                buttons[4].setOnClickListener(work);
                break;

            case "sad": // сад
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Докопаться до хипстера");
                buttons[2].setOnClickListener(attackLoh);
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Грабануть тачку");
                buttons[3].setOnClickListener(hackCar);
                buttons[4] = new Button(getActivity());
                buttons[4].setText("Заскочить в рюмочную(-90 рублей, +Алкоголь)");
                buttons[4].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        // Same price and effects as the arbat bar: 90 money for 35 alcohol, 5 food
                        // and 3 health.
                        if (MainActivity.player.mny >= 90) {
                            MainActivity.player.addMoney(-90);
                            MainActivity.player.addAlco(35);
                            MainActivity.player.addFood(5);
                            MainActivity.player.addHp(3, true);
                            MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_FOOD, 0);
                            MainActivity.map.showMessageDialog("Ты зашёл в рюмочную и предъявил официантке полторы сотни рублей, и рявкнул:\"Водку!\". Та метнулась кабанчиком в закрома рюмочной, и через пару мгновений наполнила гранёный стакан пойлом. Ты проглотил его содержимое, дыхание спёрло, тебе протянули малосольный огурец, откусив который, ты знатно поправился. Вскоре ты ушёл оттуда.");
                        } else
                            Toast.makeText(getActivity(), "Не достаточно денег, чтобы выпить.", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case "rublevka":
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Докопаться до лоха с Рублёвки");
                buttons[2].setOnClickListener(attackLoh);
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Грабануть тачку");
                buttons[3].setOnClickListener(hackCar);
                buttons[4] = new Button(getActivity());
                buttons[4].setText("Подработать");
                buttons[4].setOnClickListener(work);
                break;
            case "aeroport":
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Докопаться до лоха-туриста");
                buttons[2].setOnClickListener(attackLoh);
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Грабануть тачку");
                buttons[3].setOnClickListener(hackCar);
                // New delivery work is offered only once fight 837 exists and setPostalBtn has
                // found no active job, that is, the stored code is "000" or missing.
                if (MainActivity.bully.isFightExists(837) && noPostal) {
                    buttons[4] = new Button(getActivity());
                    buttons[4].setText("Подработать в службе доставки");
                    buttons[4].setOnClickListener(postal);
                }
                break;
            case "shkolnaya":
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Докопаться до лоха");
                buttons[2].setOnClickListener(attackLoh);
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Пойти на вписку");
                buttons[3].setOnClickListener(vpiska);
                buttons[4] = new Button(getActivity());
                buttons[4].setText("Подработать");
                buttons[4].setOnClickListener(work);
                break;
            case "kicha":
                // The arena button depends on a nonzero "ads_resp2" in the app's named preference
                // file. That is a different file from the default preferences used elsewhere here.
                SharedPreferences s1 = MainActivity.sharedCtx.getSharedPreferences("com.dalvovex.pacanisback.preference", Context.MODE_PRIVATE);
                if (s1.getInt("ads_resp2", 0) != 0) {
                    buttons[2] = new Button(getActivity());
                    buttons[2].setText("Биться на арене");
                    buttons[2].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArenaDialog arena = new ArenaDialog();
                            int style = DialogFragment.STYLE_NO_TITLE;
                            arena.setStyle(style, 0);
                            arena.show(getActivity().getFragmentManager(), "arena");
                            dismiss();
                        }
                    });
                }
                break;

            case "klykova":
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Докопаться до лоха");
                buttons[2].setOnClickListener(attackLoh);
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Грабануть тачку");
                buttons[3].setOnClickListener(hackCar);
                buttons[4] = new Button(getActivity());
                buttons[4].setText("Подработать");
                buttons[4].setOnClickListener(work);
                break;
            case "soyuz":
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Докопаться до лоха");
                buttons[2].setOnClickListener(attackLoh);
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Грабануть тачку");
                buttons[3].setOnClickListener(hackCar);
                break;
            case "byurokrat":
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Докопаться до цивила");
                buttons[2].setOnClickListener(attackLoh);
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Грабануть тачку");
                buttons[3].setOnClickListener(hackCar);
                buttons[4] = new Button(getActivity());
                buttons[4].setText("Подработать");
                buttons[4].setOnClickListener(work);
                break;
            case "ozero":
                buttons[2] = new Button(getActivity());
                buttons[2].setText("Докопаться до хипстера");
                buttons[2].setOnClickListener(attackLoh);
                buttons[3] = new Button(getActivity());
                buttons[3].setText("Грабануть тачку");
                buttons[3].setOnClickListener(hackCar);
                break;

        }


        // Slot 18 holds the capture button, added only for capturable locations. Its label ends
        // with the power the districts object reports as needed, and setButtons later colours it
        // red.
        if (MainActivity.player.districts.isLocCapturable(location)) {
            buttons[buttons.length - 2] = new Button(getActivity());
            buttons[buttons.length - 2].setOnClickListener(captureDistrict);
            buttons[buttons.length - 2].setText("Захватить район " + MainActivity.player.districts.needPowerForCapture(location));
            buttons[buttons.length - 2].setTextSize(20);
        }
        // Slot 19 is filled on every build, so the list can always be closed, even where no other
        // action exists.
        buttons[buttons.length - 1] = new Button(getActivity());
        buttons[buttons.length - 1].setText("Свалить");
        buttons[buttons.length - 1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });


        // The array is complete only at this point, so the views are added last.
        setButtons();
    }

    /**
     * Начать драку
     *
     * @param fightid - ид фаерата
     */
    public void fight(int fightid) {
        // Normal fight with unchanged enemy health (factor 1) and no boss type.
        fight(fightid, 1f, FIGHT_NOBOSS);
    }

    /**
     * Начать драку
     *
     * @param fightid          - ид фаерата
     * @param modificatorHp    модификатор хп противника
     * @param fightType        тип боя босс или нет
     */
    public void fight(int fightid, float modificatorHp, String fightType) {
        // First tries this dialog's own fragment manager, then the activity's. If both throw a
        // NullPointerException, the list is closed and the activity is asked to reopen it for the
        // current location, and no fight starts.
        FragmentTransaction ft;
        try {
            ft = null;
            try {
                ft = getFragmentManager().beginTransaction();
            } catch (NullPointerException e) {
                try {
                    ft = getActivity().getFragmentManager().beginTransaction();
                } catch (NullPointerException npe) {
                    dismiss();
                    ((MainActivity) getActivity()).qlistStart(MainActivity.player.player_location);
                }
            }

            if (ft == null) return;
        } catch (Exception e) {
            return;
        }

        // While the stored value is "0", which is also the default, the fight runs as the tutorial
        // and the given health factor and type are not passed on.
        String isNeedTutor = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("bully_fighttutor", "0");

        // Fight ids 104 to 112 (105, for example) set the player's location to "club" before the
        // bundle is built. The change is written to player state and stays after the fight.
        if (fightid > 103 && fightid < 113) MainActivity.player.player_location = "club";
        try {
            if (isNeedTutor.equals("0")) {
                // first Fight -> need tutor
                Bundle bundle = new Bundle();
                bundle.putInt("fightid", fightid);
                bundle.putString("place", MainActivity.player.player_location);
                // фаерат с тьюториалом
                bundle.putString("type", "tutor_fight");

                // Stored in the static MainActivity.tutorFragment so the activity can reach the
                // running tutorial.
                MainActivity.tutorFragment = new Tutorial();
                MainActivity.tutorFragment.setArguments(bundle);

                ft.replace(R.id.fragment_fight, MainActivity.tutorFragment);
                ft.commit();
                dismiss();
            } else {
                // other fightid
                Bundle bundle = new Bundle();
                bundle.putInt("fightid", fightid);
                bundle.putString("place", MainActivity.player.player_location);
                bundle.putFloat("modHp", modificatorHp);
                bundle.putString("type", fightType);
                // -1 marks a fight that does not come from a quest. The fight is placed into
                // R.id.fragment_fight, replacing what was there.
                bundle.putInt("isQuest", -1);

                MainActivity.fightFragment = new FightFragment();
                MainActivity.fightFragment.setArguments(bundle);

                ft.replace(R.id.fragment_fight, MainActivity.fightFragment);
                ft.commit();

                dismiss();
            }
        } catch (NullPointerException e) {
            Bundle bundle = new Bundle();
            bundle.putInt("fightid", fightid);
            bundle.putString("place", MainActivity.player.player_location);
            // фаерат с тьюториалом
            bundle.putString("type", "tutor_fight");

            MainActivity.tutorFragment = new Tutorial();
            MainActivity.tutorFragment.setArguments(bundle);

            ft.replace(R.id.fragment_fight, MainActivity.tutorFragment);
            ft.commit();
        }

    }

    // устанавливаем кнопки
    private void setButtons() {
        locationName = new TextView(getActivity());
        // The header text is the district's display name for the current location. It goes in
        // before any button so it stays on top.
        locationName.setText(MainActivity.player.districts.getLocationName(MainActivity.player.player_location));
        locationName.setTextColor(Color.parseColor("#eeeeee"));
        locationName.setTextSize(25);
        locationName.setPadding(15, 15, 15, 15);
        locationName.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_pressed));
        layout.addView(locationName);
        // Buttons are added in slot order: location actions, delivery, quests, capture, leave.
        // Null slots are skipped, and each button gets the same background and light text.
        for (int i = 0; i < buttons.length; i++) {

            if (buttons[i] != null) {
                buttons[i].setBackgroundResource(R.drawable.button_selector);
                buttons[i].setTextColor(Color.parseColor("#EEEEEE"));
                layout.addView(buttons[i]);
            }
        }
        // Slot 18 is the capture button, so a red colour marks it apart from the ordinary actions.
        if (buttons[buttons.length - 2] != null)
            buttons[buttons.length - 2].setTextColor(Color.parseColor("#FF2222"));
    }


    /**
     * Kinds of treatment for healingHospital and isHospitalOpen. Only HOSPITAL_DOCTOR has opening
     * hours.
     */
    private final static int HOSPITAL_REGISTRATURE = 0,
            HOSPITAL_DOCTOR = 1,
            HOSPITAL_BOSS = 2;

    // лечение в больнице
    private void healingHospital(int type) {
        // Checks the hours first, so a closed doctor reports "closed" before money is checked.
        if (isHospitalOpen(type)) {
            switch (type) {
                case HOSPITAL_REGISTRATURE: // регистратура
                    // Costs 80 money with 80 itself enough, heals 20, and closes the list.
                    if (MainActivity.player.mny >= 80) {
                        MainActivity.player.addHp(20, true);
                        MainActivity.player.addMoney(-80);
                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0);
                        dismiss();
                    } else
                        Toast.makeText(getActivity(), "Недостаточно денег", Toast.LENGTH_SHORT).show();
                    break;
                case HOSPITAL_DOCTOR: // доктор

                    // Costs 300 money with 300 itself enough, heals 80, removes 30 alcohol, and
                    // closes the list.
                    if (MainActivity.player.mny >= 300) {
                        MainActivity.player.addHp(80, true);
                        MainActivity.player.addAlco(-30);
                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0);
                        MainActivity.player.addMoney(-300);
                        dismiss();
                    } else
                        Toast.makeText(getActivity(), "Недостаточно денег", Toast.LENGTH_SHORT).show();

                    break;
                case HOSPITAL_BOSS: // связи в больнице
                    // Needs at least 3000 reputation and strictly more than 500 money, so a player
                    // holding exactly 500 is refused. Success heals 100, removes 60 alcohol, takes
                    // 500, and closes the list.
                    if (MainActivity.player.reputation_b >= 3000) {
                        if (MainActivity.player.mny > 500) {
                            MainActivity.player.addHp(100, true);
                            MainActivity.player.addAlco(-60);
                            MainActivity.player.addMoney(-500);
                            MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0);
                            dismiss();
                        } else
                            Toast.makeText(getActivity(), "Недостаточно денег", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(), "У тебя нет связей(авторитет)", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else Toast.makeText(getActivity(), "Закрыто", Toast.LENGTH_SHORT).show();

    }


    // вписка
    View.OnClickListener vpiska = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            vpsk.show(getFragmentManager(), "fragment_vpiska");
        }
    };

    // Докопаться до лоха
    View.OnClickListener attackLoh = new View.OnClickListener() {
        // The pressing dialog is shown only when alcohol is at least 20. Below that only a message
        // is shown.
        @Override
        public void onClick(android.view.View view) {
            if (MainActivity.player.alco >= 20) {
                try {
                    // An instance still attached is dismissed and detached before a new one is
                    // made. Both branches show a fresh LohPressing under the same tag.
                    if (lohpress.isAdded()) {
                        lohpress.dismiss();
                        FragmentManager fm = getFragmentManager();
                        fm.beginTransaction().detach(lohpress).commitAllowingStateLoss();
                        lohpress = null;
                        lohpress = new LohPressing();
                        lohpress.show(getFragmentManager(), "fragment_loh_pressing");
                    } else {
                        lohpress = null;
                        lohpress = new LohPressing();
                        lohpress.show(getFragmentManager(), "fragment_loh_pressing");
                    }
                } catch (java.lang.IllegalStateException ex) {
                    try {
                        if (lohpress.isAdded()) {
                            lohpress.dismiss();
                            FragmentManager fm = getFragmentManager();
                            fm.beginTransaction().detach(lohpress).commitAllowingStateLoss();
                            lohpress = null;
                            lohpress = new LohPressing();
                            lohpress.show(getFragmentManager(), "fragment_loh_pressing");
                        } else {
                            lohpress = null;
                            lohpress = new LohPressing();
                            lohpress.show(getFragmentManager(), "fragment_loh_pressing");
                        }
                    } catch (Exception exf) {
                    }

                }
            } else
                MainActivity.map.showMessageDialog("Что-то ты трезвый слишком - нельзя в таком виде! А ну-ка,давай,подбухни чуток и возвращайся.");
        }
    };

    // Грабануть тачку
    View.OnClickListener hackCar = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
            try {
                try {
                    // The existing instance is shown again when possible. If that throws, a new
                    // one is made and shown under a different tag.
                    hack.show(getFragmentManager(), "fragment_car_hack_start_close");
                } catch (java.lang.IllegalStateException ex) {
                    hack = new CarHackStartClose();
                    hack.show(getFragmentManager(), "fragment_car_hack_st_cl");
                }
            } catch (Exception e) {
            }
        }
    };

    View.OnClickListener work = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
            workDialog dialog = new workDialog();
            int style = DialogFragment.STYLE_NO_TITLE;
            dialog.setStyle(style, 0);
            // Shown through the activity's fragment manager, so the list stays open behind the job
            // dialog.
            dialog.show(getActivity().getFragmentManager(), "work");
        }
    };

    View.OnClickListener postal = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
            Postal dialog = new Postal();
            int style = DialogFragment.STYLE_NO_TITLE;
            dialog.setStyle(style, 0);
            dialog.show(getActivity().getFragmentManager(), "postal");
            // Unlike work, taking a delivery job closes the list. The next opening then rebuilds
            // it, and setPostalBtn can see the new code.
            dismiss();
        }
    };

    /**
     * Init capture district
     */
    View.OnClickListener captureDistrict = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The capture dialog needs no arguments from here, and the list stays open behind it.
            DialogFragment dcd = new DistrictCapureDialog();
            int style = DialogFragment.STYLE_NO_TITLE;
            dcd.setStyle(style, 0);
            dcd.show(getActivity().getFragmentManager(), "capture");
        }
    };


    /**
     * open shop
     *
     * @param shopType string
     */
    private void openShop(String shopType) {
        // Without a connection, the food and weapon shops still open. Any other type, such as
        // clothing, shows only a message. With a connection any type opens. Each shop shown closes
        // the list.
        if (!MainActivity.hasConnection(getActivity())) {
            if (shopType.equals("food") || shopType.equals("weapon")) {
                ShopFragment shop = new ShopFragment();
                Bundle args1 = new Bundle();
                args1.putString("type", shopType);
                shop.setArguments(args1);
                int style = DialogFragment.STYLE_NO_TITLE;
                shop.setStyle(style, 0);
                shop.show(getActivity().getFragmentManager(), "dialogShop");
                dismiss();

            } else {
                // нет инета

                MainActivity.map.showMessageDialog("Нужно подключение к интернету, братан.");
            }
        } else {
            // инет есть
            ShopFragment shop = new ShopFragment();
            Bundle args = new Bundle();
            args.putString("type", shopType);
            shop.setArguments(args);
            int style = DialogFragment.STYLE_NO_TITLE;
            shop.setStyle(style, 0);
            shop.show(getActivity().getFragmentManager(), "dialogShop");
            dismiss();
        }
    }


    // Если открыто
    private boolean isHospitalOpen(int whatTime) {

        switch (whatTime) {
            case HOSPITAL_DOCTOR: // доктор
                // The doctor is open when the hour of MainActivity.c is 9 to 20. Hours 8 and 21
                // are closed, and the other kinds are always open.
                if (MainActivity.c.get(Calendar.HOUR_OF_DAY) > 8 && MainActivity.c.get(Calendar.HOUR_OF_DAY) < 21)
                    return true;
                else return false;
            default:
                return true;

        }
    }


    // когда на паузу
    @Override
    public void onPause() {
        super.onPause();
        // The list is closed whenever the dialog is paused, so it is not restored when the app
        // returns. onDismiss then runs its cleanup.
        dismiss();
        isOpen = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isOpen = false;
        // Removes the header and buttons so the next build does not add them twice to the same
        // layout.
        layout.removeAllViews();
        // Clears the journal's location quests, so each opening fills the quest slots again
        // through setButtonsQuest.
        MainActivity.player.questJournal.clearLocationQuests();
    }
}
