/*
 * Holds one quest's data and turns its answers into dialog buttons whose clicks drive the player's
 * progress through the quest chain. When answers are needed, prepareReturnAnsBtns asks the
 * Context, as a questAnsLoader, to load them; setAnswers then fills the list from a Cursor and
 * calls prepareReturnAnsBtns again, which puts the buttons into the journal's quest dialog if it
 * is showing. A click finds the answer by button text and runs any one-off effect tied to the
 * journal's current quest id. It then branches on the answer type to finish the quest, start a
 * fight or move to another quest. Shared static state in MainActivity (player, journal, map,
 * bully) carries all of these effects.
 */
package com.dalvovex.pacanisback.quests;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.fight.FightFragment;
import com.dalvovex.pacanisback.map_fragments.bank.TaskTheft;

import java.util.ArrayList;
import java.util.Random;

public class Quest {
    public int q_id;
    String q_label;
    String q_text;
    String q_place;
    /**
     * Id of the fight that a FIGHT answer starts; zero means the quest has no fight.
     */
    int q_target_fight = 0;
    boolean isFight;
    String _id_Reward_fail;
    String _id_Reward_win;
    int needTime1;
    int needTime2;
    /**
     * Passed to bully.reactive as the id to reactivate when a final answer is chosen; the value
     * 3141592 instead makes the quest deactivate.
     */
    public int isRepeat;
    boolean isActive;
    /**
     * Filled only by setAnswers; it stays empty until then, and an empty list is what makes
     * prepareReturnAnsBtns ask for a load.
     */
    ArrayList<Answer> answers = new ArrayList<>();
    /**
     * Used to build buttons and read resources, and cast to questAnsLoader, so it must be an
     * Activity that implements that interface.
     */
    Context ctx;

    /**
     * Values compared against an answer's type, read from the "answer_condition" column; any other
     * value takes the branch to another quest.
     */
    public static final String FINAL = "final";
    public static final String FINAL_END = "final_end";
    public static final String FIGHT = "fight";

    public Quest(Context ctx, int q_id, String q_label, String q_text, String q_place, int q_target_fight, String _id_Reward_win, String _id_Reward_fail, String isActive, int isRepeat, int needTimeOne, int needTimeTwo) {
        this.q_id = q_id;
        this.q_label = q_label;
        this.q_text = q_text;
        this.q_place = q_place;
        this.q_target_fight = q_target_fight;
        // isFight stays false for a zero target, so it follows q_target_fight as the constructor
        // set it.
        if (q_target_fight != 0)
            isFight = true;
        this._id_Reward_fail = _id_Reward_fail;
        this._id_Reward_win = _id_Reward_win;
        needTime1 = needTimeOne;
        needTime2 = needTimeTwo;
        this.isRepeat = isRepeat;
        // Boolean.parseBoolean gives true only for "true" in any letter case; null or any other
        // text gives false.
        this.isActive = Boolean.parseBoolean(isActive);
        this.ctx = ctx;
    }

    /**
     * With answers loaded, buttons are built only while the dialog exists and reports showing;
     * otherwise nothing is shown and the call does nothing.
     */
    public void prepareReturnAnsBtns() {
        if (answers.size() != 0) {
            if (MainActivity.player.questJournal.questDialog != null && MainActivity.player.questJournal.questDialog.isShowing) {
                MainActivity.player.questJournal.questDialog.createBtns(returnAnswerBtns());
            }
        } else {
            // Throws ClassCastException if ctx does not implement questAnsLoader; the loader is
            // expected to call setAnswers back with the rows for this quest id.
            questAnsLoader activity = (questAnsLoader) ctx;
            activity.onNeedLoadAnswer(Integer.toString(q_id));
        }
    }

    public void setAnswers(Cursor data) {
        // Rows are appended, not replaced, so loading the same cursor twice duplicates every
        // answer.
        data.moveToFirst();
        while (!data.isAfterLast()) {
            answers.add(new Answer(data.getInt(data.getColumnIndex("_id")),
                    data.getString(data.getColumnIndex("answer_txt")),
                    data.getString(data.getColumnIndex("answer_condition_good")),
                    data.getString(data.getColumnIndex("answer_condition_bad")),
                    data.getString(data.getColumnIndex("answer_condition")),
                    data.getInt(data.getColumnIndex("need_rep")),
                    data.getInt(data.getColumnIndex("need_item")),
                    data.getInt(data.getColumnIndex("need_money"))));
            data.moveToNext();
        }
        // If the cursor had no rows the list is still empty, so this call asks the loader for the
        // answers again.
        prepareReturnAnsBtns();
    }

    /**
     * Builds one button per answer, in list order. The button text must match the answer text
     * exactly, because the click listener finds the answer by text alone.
     */
    public Button[] returnAnswerBtns() {
        Button[] result = new Button[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            result[i] = new Button(ctx);
            // All buttons share one listener, which tells them apart only by their text.
            result[i].setOnClickListener(listener);
            result[i].setText(answers.get(i).a_text);
            result[i].setTextColor(Color.parseColor("#eeeeee"));

            result[i].setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_selector));
        }
        return result;
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When two answers have the same text, the first one in the list wins, because the
            // loop stops at the break below.
            for (int i = 0; i < answers.size(); i++) {
                Button btn = (Button) v;
                // The quest's own effects below run once, for the clicked answer only.
                if (!answers.get(i).a_text.equals(btn.getText().toString())) continue;
                // These effects are keyed on the journal's current quest, not on this object's
                // q_id, and at most one branch runs per click.
                if (MainActivity.player.questJournal.curQuest.q_id == 331) {

                    // The introductory quests 331, 341, 349 and 347 deactivate themselves here,
                    // whatever the answer type does next.
                    MainActivity.bully.disactive(331);
                    MainActivity.map.showMessageDialog("Ты получил задание. Его всегда можно посмотреть у себя в журнале заданий и узнать подробности: где его нужно выполнить, и, если есть ограничение по времени, в который час его можно выполнить. Он находится в меню во вкладке характеристик персонажа. Одновременно может быть получено не более 10 заданий. На карте всегда отмечено, где находится локация с текущим заданием, ступай туда, ведь Борис Бритва не знает, где это место. ");
                } else if (MainActivity.player.questJournal.curQuest.q_id == 341) {

                    MainActivity.map.showMessageDialog("Вертяй дал тебе атпечки. Такие аптечки очень редкие, но зато полностью лечат в бою. Вне боя они тоже лечат, но в два раза меньше, как и вся еда. Их и другие вещи ты можешь посмотреть в инвентаре, во вкладке. Инвентарь вмещает всего 25 предметов, в том числе надетых на тебя. А сейчас иди на Союзную, там твоё текущее задание, и разберись с Мокрым.");

                    // Gives the inventory item with id 89, the same id used as a gift entry for
                    // quests 676 and 1239.
                    MainActivity.player.inventory.addItem(89);


                    MainActivity.bully.disactive(341);
                } else if (MainActivity.player.questJournal.curQuest.q_id == 349) {

                    // Each gift entry is a two-int array passed as-is to map.showGift; 347 builds
                    // the same three entries and differs only in the first entry's second value
                    // (400 instead of 300).
                    Bundle bund = new Bundle();
                    bund.putIntArray("1_gift", new int[]{5, 300});
                    bund.putIntArray("2_gift", new int[]{3, 4});
                    bund.putIntArray("3_gift", new int[]{3, 63});
                    MainActivity.map.showGift(bund,
                            "Ты получил ништяки, которые предназначались Борису. Такие ништяки можно купить в Блатном подвале, который можно найти в меню. В посылке могут быть кроме репутации и денег очень редкие предметы и аптечки. Документов Бориса тут не было, значит Мокрый говорил правду. Но зачем они могли понадобится смотрящему города, самому крутому и властному человеку в городе - неизвестно. Но отомстить за Бориса нужно именно смотрящему, а для этого нужно попытаться самому стать смотрящим города. С этого момента ты сам решаешь чем тебе заняться, может быть ты сможешь узнать, что за документы были в посылке позже. Рядом с больницей район гаражей, там всегда тусуются твои кореша из 45ого гаража, можешь пойти туда.");
                    // 349 and 347 store different values under the same key "num_sr_wet_l", so the
                    // stored value records which of the two branches the player took.
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("num_sr_wet_l", "2113336647aasdf12235hd07g7--");
                    editor.apply();
                    MainActivity.bully.disactive(349);
                } else if (MainActivity.player.questJournal.curQuest.q_id == 347) {

                    Bundle bund = new Bundle();
                    bund.putIntArray("1_gift", new int[]{5, 400});
                    bund.putIntArray("2_gift", new int[]{3, 4});
                    bund.putIntArray("3_gift", new int[]{3, 63});
                    MainActivity.map.showGift(bund,
                            "Ты получил ништяки, которые предназначались Борису. Такие ништяки можно купить в Блатном подвале, который можно найти в меню. В посылке могут быть кроме репутации и денег очень редкие предметы и аптечки. Документов Бориса тут не было, значит Мокрый говорил правду. Но зачем они могли понадобится смотрящему города, самому крутому и властному человеку в городе - неизвестно. Но отомстить за Бориса нужно именно смотрящему, а для этого нужно попытаться самому стать смотрящим города. С этого момента ты сам решаешь чем тебе заняться, может быть ты сможешь узнать, что за документы были в посылке позже. Рядом с больницей район гаражей, там всегда тусуются твои кореша из 45ого гаража, можешь пойти туда.");
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("num_sr_wet_l", "2113336647aasdf12235hd07g7++");
                    editor.apply();
                    MainActivity.bully.disactive(347);
                } else if (MainActivity.player.questJournal.curQuest.q_id == 676) {
                    Bundle bund = new Bundle();
                    // The quest marker is hidden before the gift and the message are shown.
                    MainActivity.map.hideQuestAtMap();
                    bund.putIntArray("1_gift", new int[]{1, 500});
                    bund.putIntArray("2_gift", new int[]{2, 1000});
                    bund.putIntArray("3_gift", new int[]{3, 89});
                    MainActivity.map.showGift(bund,
                            "Теперь ты можешь управлять районами у себя дома. А ещё тебе постоянно приходит с них прибыль. ");
                    MainActivity.map.showMessageDialog("Кстати, после последнего боя, ты успел по-быстрому порыскать по телам побитых. У одного из них ты нашёл любопытный свёрток, вроде такого, как продают в Блатном Подвале.");


                } else if (MainActivity.player.questJournal.curQuest.q_id == 776) {
                    // Sets health to exactly 125 rather than adding to it.
                    MainActivity.player.hp = 125;
                } else if (MainActivity.player.questJournal.curQuest.q_id == 805) {
                    // A tachka_LVL below 2 gets the message with extra argument 707. At level 2 or
                    // higher the player gets 20000 money instead, for example 5000 becomes 25000.
                    if (MainActivity.player.tachka_LVL < 2) {
                        MainActivity.map.showMessageDialog("Теперь у тебя есть тачка! Пацаны уважают это, поэтому твоя репутация будет повышаться в зависимости от того, насколько крутая у тебя тачка. Также, если у тебя есть тачка, ты всегда можешь заскочить в неё, когда сваливаешь из боя - тебя никто не догонит. В будущем она тебе поможет в некоторых прибыльных делах!", 707);
                    } else {
                        MainActivity.map.showMessageDialog("У тебя уже был тачка, а потому вы решили продать по-быстрому эту ворованную тачку. Ты получил 20000 рублей.");
                        // Money is added only in the level 2 or higher branch.
                        MainActivity.player.addMoney(20000);
                    }
                } else if (MainActivity.player.questJournal.curQuest.q_id == 907) {

                    // Quests 907, 919 and 921 add 15 to the mother's attitude and 922 subtracts
                    // 10. All four reset "mm_res" to 0 in the "pref_ffsd" preferences.
                    MainActivity.player.addMamkaResp(15);
                    Toast.makeText(MainActivity.sharedCtx, "Отношение мамки улучшилось!", Toast.LENGTH_SHORT).show();
                    SharedPreferences pref = MainActivity.sharedCtx.getSharedPreferences("pref_ffsd", Context.MODE_PRIVATE);
                    pref.edit().putInt("mm_res", 0).apply();
                } else if (MainActivity.player.questJournal.curQuest.q_id == 919) {

                    MainActivity.player.addMamkaResp(15);
                    Toast.makeText(MainActivity.sharedCtx, "Отношение мамки улучшилось!", Toast.LENGTH_SHORT).show();
                    SharedPreferences pref = MainActivity.sharedCtx.getSharedPreferences("pref_ffsd", Context.MODE_PRIVATE);
                    pref.edit().putInt("mm_res", 0).apply();
                } else if (MainActivity.player.questJournal.curQuest.q_id == 921) {

                    MainActivity.player.addMamkaResp(15);
                    Toast.makeText(MainActivity.sharedCtx, "Отношение мамки улучшилось!", Toast.LENGTH_SHORT).show();
                    SharedPreferences pref = MainActivity.sharedCtx.getSharedPreferences("pref_ffsd", Context.MODE_PRIVATE);
                    pref.edit().putInt("mm_res", 0).apply();
                } else if (MainActivity.player.questJournal.curQuest.q_id == 922) {

                    MainActivity.player.addMamkaResp(-10);
                    Toast.makeText(MainActivity.sharedCtx, "Отношение мамки ухудшилось!", Toast.LENGTH_SHORT).show();
                    SharedPreferences pref = MainActivity.sharedCtx.getSharedPreferences("pref_ffsd", Context.MODE_PRIVATE);
                    pref.edit().putInt("mm_res", 0).apply();
                } else if (MainActivity.player.questJournal.curQuest.q_id == 980) {
                    // Quests 980 and 959 call different TaskTheft methods with the same argument,
                    // 2.
                    TaskTheft.inkQuest(2);
                } else if (MainActivity.player.questJournal.curQuest.q_id == 959) {
                    TaskTheft.codeQuest(2);
                } else if (MainActivity.player.questJournal.curQuest.q_id == 972 || MainActivity.player.questJournal.curQuest.q_id == 993) {
                    // Both bank quests open the same bank game, told apart by passing the quest
                    // id.
                    MainActivity.map.showBankGame(MainActivity.player.questJournal.curQuest.q_id);
                } else if (MainActivity.player.questJournal.curQuest.q_id == 1205) {

                    // Quests 1205, 1226 and 1239 each activate a later quest id (1207, 1228, 1241)
                    // and mark that quest's place on the map.
                    MainActivity.bully.active(1207);
                    MainActivity.map.showQuestMarkedAtMap("rublevka");
                } else if (MainActivity.player.questJournal.curQuest.q_id == 1226) {

                    MainActivity.bully.active(1228);
                    MainActivity.map.showQuestMarkedAtMap("musorskoy");
                } else if (MainActivity.player.questJournal.curQuest.q_id == 1239) {
                    // The message is requested before the gift, and the map is marked after both.
                    MainActivity.bully.active(1241);
                    Bundle bund = new Bundle();
                    bund.putIntArray("1_gift", new int[]{2, 4000});
                    bund.putIntArray("2_gift", new int[]{3, 89});
                    bund.putIntArray("3_gift", new int[]{3, 73});
                    MainActivity.map.showMessageDialog("Ты направился в аэропорт и один чел из твоей банды прибежал с посылкой. Он сказал: \"Мы  тут с братанами слышали, что у тебя проблемы какие-то. В общем скинулись и купили тебе ништяков по мелочи чисто.\"");
                    MainActivity.map.showGift(bund,
                            "Расчехлив подгон от корешей и заценив его, ты отправился в аэропорт.");
                    MainActivity.map.showQuestMarkedAtMap("aeroport");
                } else if (MainActivity.player.questJournal.curQuest.q_id == 1246) {
                    MainActivity.map.showMessageDialog("Пацан, теперь ты не просто пацан, а смотрящий города! Теперь ты можешь соревноваться с другими игроками-смотрящими и заниматься бизнесом. Для этого нужно открыть игровое меню там, где доска рекордов. Там появилась новая кнопка и разблокировалась доска рекордов для смотрящих.");
                    // savePlayer is called right after setting isBss so the flag is persisted
                    // along with the player.
                    MainActivity.player.isBss = true;
                    MainActivity.player.savePlayer();
                } else if (MainActivity.player.questJournal.curQuest.q_id == 1190)
                {
                    // Writes to the same "pref_ffsd" file used by the mother-attitude quests
                    // above.
                    SharedPreferences pref = MainActivity.sharedCtx.getSharedPreferences("pref_ffsd", Context.MODE_PRIVATE);
                    pref.edit().putBoolean("bs_over", false).apply();

                }

                // Always true here, since non-matching answers were skipped by the continue above.
                if (answers.get(i).a_text.equals(btn.getText().toString())) {
                    // Recorded before any branch runs, so questComplete and showQuest can see the
                    // chosen answer id.
                    MainActivity.player.questJournal.lastAnsNum = answers.get(i).a_id;
                    Log.e(answers.get(i).a_text, "");
                    // FINAL reactivates whatever the chain should return to: the previous quest if
                    // there is one, otherwise isRepeat, unless the sentinel applies. prevQuest is
                    // not cleared in this branch.
                    if (answers.get(i).a_type.equals(Quest.FINAL)) {
                        MainActivity.player.questJournal.questDialog.dismiss();
                        // reactive is given this object's q_id, while questComplete below gets the
                        // journal's current quest id.
                        if (MainActivity.player.questJournal.prevQuest != null)
                            MainActivity.bully.reactive(q_id, MainActivity.player.questJournal.prevQuest.q_id);
                        else {

                            // isRepeat of 3141592 marks a quest that is not reactivated
                            if (isRepeat != 3141592)
                                MainActivity.bully.reactive(MainActivity.player.questJournal.curQuest.q_id, MainActivity.player.questJournal.curQuest.isRepeat);
                            else MainActivity.bully.disactive(q_id);

                        }
                        // Passes null as the second argument, the same as the FINAL_END branch.
                        MainActivity.player.questJournal.questComplete(MainActivity.player.questJournal.curQuest.q_id, null);

                    } else if (answers.get(i).a_type.equals(Quest.FINAL_END)) {
                        MainActivity.player.questJournal.questDialog.dismiss();
                        // For FINAL_END, unlike FINAL, the previous quest is ignored and prevQuest
                        // is cleared, ending the chain.
                        if (isRepeat != 3141592) {
                            // A quest whose isRepeat equals its own id is left as it is rather
                            // than reactivated to itself.
                            if (MainActivity.player.questJournal.curQuest.q_id != MainActivity.player.questJournal.curQuest.isRepeat)
                                MainActivity.bully.reactive(MainActivity.player.questJournal.curQuest.q_id, MainActivity.player.questJournal.curQuest.isRepeat);
                        } else MainActivity.bully.disactive(MainActivity.player.questJournal.curQuest.q_id);
                        // Cleared before questComplete runs, so that call sees no previous quest.
                        MainActivity.player.questJournal.prevQuest = null;
                        MainActivity.player.questJournal.questComplete(MainActivity.player.questJournal.curQuest.q_id, null);

                    } else if (answers.get(i).a_type.equals(Quest.FIGHT)) {
                        // Builds the fight arguments: the good outcome is passed on as
                        // "isQuestNext", and "isQuest" is the string "true", not a boolean.
                        FragmentTransaction ft = MainActivity.player.questJournal.activity.getFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();

                        // q_target_fight is sent even when it is zero; nothing here checks isFight
                        // first.
                        bundle.putInt("fightid", q_target_fight);
                        bundle.putString("place", q_place);
                        bundle.putFloat("modHp", 1.0F);
                        bundle.putString("isQuestNext", answers.get(i).a_good);
                        bundle.putString("isQuest", "true");
                        // Only this quest is marked inactive; the previous quest in the chain, if
                        // any, is deactivated through bully.
                        Quest.this.isActive = false;
                        if (MainActivity.player.questJournal.prevQuest != null)
                            MainActivity.bully.disactive(MainActivity.player.questJournal.prevQuest.q_id);

                        // The new fragment is kept in the static MainActivity.fightFragment and
                        // replaces whatever is in the fragment_fight container.
                        MainActivity.fightFragment = new FightFragment();
                        MainActivity.fightFragment.setArguments(bundle);
                        ft.replace(R.id.fragment_fight, MainActivity.fightFragment);
                        ft.commit();
                        // The dialog is dismissed only after the transaction is committed.
                        MainActivity.player.questJournal.questDialog.dismiss();
                    } else {
                        Log.e("НЕ КОНЕЦ", "ПРОСТ");
                        // Any other answer type moves to another quest id. a_good and a_bad must
                        // hold integer strings, or Integer.parseInt throws NumberFormatException.
                        if (answers.get(i).isAllNeedsComplete()) {
                            Log.e("НЕ КОНЕЦ", "ЗАЕБИСЬ");
                            MainActivity.player.questJournal.questDialog.dismiss();
                            // The current quest becomes the previous one, so a later FINAL or
                            // failed answer can return to it.
                            MainActivity.player.questJournal.prevQuest = MainActivity.player.questJournal.curQuest;
                            // Called before showQuest, so the quest is reactivated under the next
                            // id before that quest is displayed.
                            MainActivity.bully.reactive(q_id, Integer.parseInt(answers.get(i).a_good));
                            MainActivity.player.questJournal.showQuest(Integer.parseInt(answers.get(i).a_good));
                        } else {
                            // On failure, prevQuest is left unchanged and the quest returns to the
                            // previous one if any, then the a_bad quest is shown.
                            Log.e("НЕ КОНЕЦ", answers.get(i).a_bad);
                            if (MainActivity.player.questJournal.prevQuest != null)
                                MainActivity.bully.reactive(q_id, MainActivity.player.questJournal.prevQuest.q_id);
                            MainActivity.player.questJournal.questDialog.dismiss();
                            MainActivity.player.questJournal.showQuest(Integer.parseInt(answers.get(i).a_bad));
                        }
                    }
                    // Ends the loop after the first matching answer.
                    break;
                }
            }
        }
    };

    /**
     * Holds one answer row. a_good and a_bad hold the next quest id on success or failure, or for
     * FIGHT answers the value passed on as "isQuestNext". The n_ fields are the requirements that
     * isAllNeedsComplete checks.
     */
    private class Answer {
        int a_id;
        String a_text;
        String a_good;
        String a_bad;
        String a_type;

        /**
         * Minimum reputation, required item id and minimum money, each compared with the player's
         * current values.
         */
        int n_rep;
        int n_item_id;
        int n_money;

        public Answer(int _id, String _text, String _good, String _bad, String a_type, int _rep, int _item, int _money) {
            a_id = _id;
            a_text = _text;
            a_good = _good;
            a_bad = _bad;
            this.a_type = a_type;
            n_rep = _rep;
            n_item_id = _item;
            n_money = _money;
        }

        /**
         * Answer 10169 ignores the requirements and succeeds with even odds on every call. Any
         * other answer needs all three: with n_rep 10, n_money 0 and reputation_b 12, mny 50, it
         * succeeds only if item n_item_id is in the inventory.
         */
        public boolean isAllNeedsComplete() {

            boolean isComplete;
            // answer 10169 succeeds at random
            if (a_id == 10169) {
                Random random = new Random();
                isComplete = random.nextBoolean();
            } else
                isComplete = n_rep <= MainActivity.player.reputation_b && n_money <= MainActivity.player.mny && MainActivity.player.inventory.isItemExists(n_item_id);

            return isComplete;
        }
    }

    /**
     * Must be implemented by the Context given to Quest, which receives the quest id as a decimal
     * string and is expected to deliver the rows through setAnswers.
     */
    public interface questAnsLoader {
        void onNeedLoadAnswer(String q_id);
    }
}
