/*
 * Holds one player's stats and owns their inventory, gang, districts and quest journal, and moves
 * those stats along over time. Each constructor starts a 40-second CountDownTimer that restarts
 * itself when it finishes. Each one-second tick lowers alcohol, refreshes the rank title and
 * pushes stats to the host Context. Each finish handles mother respect, rest at home, dance
 * reputation, hunger and autosave. The add* methods clamp each stat into its range, and core stats
 * go through a Cursor and ContentValues via MainActivity.bully while car, mother respect and arena
 * level live in SharedPreferences. The host Context is cast to MainActivity and to the three
 * listener interfaces declared below, so it has to be all of them.
 */
package com.dalvovex.pacanisback;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.dalvovex.pacanisback.helper.SimpleGestureFilter;
import com.dalvovex.pacanisback.map_fragments.districts.Districts;
import com.dalvovex.pacanisback.quests.QuestJournal;

public class Player {
    public static final String PREFERENCE_NAME = "com.dalvovex.pacanisback.preference";
    private static final String TAG_PLAYER_CLASS = "PLAYER CLASS ACTION ";
    /**
     * Packs seven values as strings in a fixed slot order: 0 strength, 1 speed, 2 reputation_b, 3
     * name, 4 food, 5 str_b, 6 speed_b. Anything that reads the array by index depends on this
     * order.
     */
    public String[] getParams() {
        String[] predparams = new String[7];
        predparams[0] = Integer.toString(str);
        predparams[1] = Integer.toString(speed);
        predparams[2] = Integer.toString(reputation_b);
        predparams[3] = P_NAME;
        predparams[4] = Integer.toString(food);
        predparams[5] = Integer.toString(str_b);
        predparams[6] = Integer.toString(speed_b);
        return predparams;
    }
    public String P_NAME = "";
    //Очки действий
    public int action;
    //Параметры силы, скорости, урона и защиты
    public int str, speed,dmg,def; public int reputation;//Репутация
    public int food; //Сытость..
    public int hp;//Здоровье
    public int mny;//Бабки, бабосики, мани, патимейкерс, экю и прочие
    public int alco;//Уровень выпитого
    public int tachka_LVL;//Уровень тачки
    public int home_LVL = 1;//Уровень дома)
    public int rarity;//Базовая рарность
    public String P_REPUTATION = "Лох";
    public Inventor inventory; //Инвентарь.
    public Districts districts;//Данные по районам
    public Banda banda;//Данные о банде
    public QuestJournal questJournal;

    /**
     * These are not assigned anywhere in this class. Rank (calculateLevel), the mother bonus and
     * the timer's rank refresh all read reputation_b, while addRep changes only reputation.
     */
    public int reputation_b;
    public int str_b;
    public int speed_b;
    /**
     * Kept in [-100, 100] by addMamkaResp and stored under the "ads_resp" key by saveMom and
     * loadMom.
     */
    public int mamka_respects = 0;
    /**
     * Read and written under a default-preferences key in loadPlayerData and savePlayer. While it
     * is true, each timer cycle counts up a preference counter.
     */
    public boolean isBss = false;

    /**
     * Starts as "centr"; the timer only checks whether it equals "home".
     */
    public String player_location;
    private Context context;

    /**
     * Path for an existing player. prefs comes from MainActivity.sharedCtx rather than tx, and
     * stats stay at their defaults until loadPlayerData fills them.
     */
    public Player (Context tx) {
        runTimer(tx);
        prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
        this.context = tx;
        banda = new Banda(this.context);
        inventory = new Inventor(this.context);
        districts = new Districts();
        questJournal = new QuestJournal(tx);
        mamka_respects = loadMom();
        player_location = "centr";
        animation_alarm = AnimationUtils.loadAnimation(context, R.anim.scale_cycle);
        animation_damage = AnimationUtils.loadAnimation(context, R.anim.scale_damage);
    }
    /**
     * Path for a new player. setNewPlayer sets the starting stats and schedules a save and reload,
     * which run only after this constructor has created the remaining objects.
     */
    public Player(Context tx, String str) {
        setNewPlayer(str);
        runTimer(tx);
        this.context = tx;
        inventory = new Inventor(this.context);
        districts = new Districts();
        player_location = "centr";
        mamka_respects = loadMom();
        questJournal = new QuestJournal(tx);
        animation_alarm = AnimationUtils.loadAnimation(context, R.anim.scale_cycle);
        animation_damage = AnimationUtils.loadAnimation(context, R.anim.scale_damage);
        banda = new Banda(tx);
    }

    private void setNewPlayer(String str) {
        this.P_NAME = str;
        this.str = 5;
        this.speed = 5;
        this.reputation = 50;
        this.mny = 250;
        this.action = 15;
        this.hp = 90;
        this.alco = 15;
        this.food = 90;
        this.home_LVL = 1;
        // Kept in a field so close() can remove the pending save and reload.
        handler = new Handler();
        // After 800 ms the fresh stats are written with saveAllData(true) and the host reloads the
        // player, so a new character goes through the same load path as a saved one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.bully.saveAllData(true);
                ((MainActivity) context).loadPlayer();
            }
        }, 800);
    }

    /**
     * Clamps to [-100, 100]: at 95, +10 gives 105, which becomes 100; at -95, -10 gives -105,
     * which becomes -100. Zero takes the else branch and changes nothing. inventory.calculate()
     * runs afterwards in every case.
     */
    public void addMamkaResp(int i) {
        if (i < 0) {
            mamka_respects += i;
            if (mamka_respects < -100) {
                mamka_respects = -100;
            }
        } else {
            mamka_respects += i;
            if (mamka_respects > 100) {
                mamka_respects = 100;
            }
        }
        inventory.calculate();
    }

    /**
     * Floors reputation at 0 with no upper cap, then calls inventory.calculate() and
     * calculateLevel(); the title itself is derived from reputation_b.
     */
    public void addRep(int i){
        reputation += i;
        if (reputation < 0) {
            reputation = 0;
        }
        inventory.calculate();
        calculateLevel();
    }
    /**
     * Does nothing when hp is above 150 or i is 0. Healing caps at 100. Damage plays the hp bar
     * animation and then, with isC true, turns any result below 1 into 5, for example hp 8 with
     * addHp(-20, true) gives -12 and then 5. With isC false the floor is 0.
     */
    public void addHp(int i, boolean isC) {
        if (hp <= 150 && i != 0) {
            hp += i;
            if (i > 0) {
                if (hp > 100) {
                    hp = 100;
                }
            } else {
                MainActivity.hp_bar.startAnimation(animation_damage);
                if (hp < 1 && !isC) {
                    hp = 0;
                } else if (hp < 1 && isC) { //защита от смерти
                    hp = 5;
                }
            }
        }
    }
    /**
     * Clamps to [0, 100].
     */
    public void addFood(int i){
        food += i;
        if (food > 100) {
            food = 100;
        } else if (food < 1){
            food = 0;
        }
    }
    /**
     * Floors money at 0; there is no upper cap.
     */
    public void addMoney(int i){
        mny += i;
        if (mny < 1) {
            mny = 0;
        }
    }
    /**
     * Clamps to [0, 100].
     */
    public void addAlco(int i){
        alco += i;
        if (alco > 100) {
            alco = 100;
        } else if (alco < 1){
            alco = 0;
        }
    }
    /**
     * Caps at 100. With isC true any result below 5 becomes 5, even a small gain: action 3 with
     * addAction(1, true) gives 4 and then 5. With isC false the floor is 0.
     */
    public void addAction(int i, boolean isC) {
        action += i;
        if (action > 100) {
            action = 100;
        } else if (action < 1 && !isC){
            action = 0;
        }  else if (action < 5 && isC){
            action = 5;  //при безопасном расходе не опускается ниже 5
        }
    }
    /**
     * Clamps to [0, 110], the same range as addStr.
     */
    public void addSpeed(int i) {
        speed += i;
        if (speed > 110) {
            speed = 110;
        } else if (speed < 1){
            speed = 0;
        }
    }
    public void addStr(int i){
        str += i;
        if (str > 110) {
            str = 110;
        } else if (str < 1){
            str = 0;
        }
    }

    /**
     * Adds base rarity, 10 per captured location and 2 per point of strength and speed. For
     * example rarity 0, 3 locations, str 5 and speed 5 give 0 + 30 + 10 + 10, so "50".
     */
    public String getRarityStr() {
        return Integer.toString(rarity + districts.getCountCapturedLocs() * 10 + str * 2 + speed * 2);
    }
    /**
     * Wipes the items and sets the name to "tester". savePlayer and loadPlayerData treat that name as
     * "no character", so this player is never written back. Only code -1 stops the service and
     * shows a dialog. The method always returns true.
     */
    public boolean killChar(int code) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("hasVisited", false).apply();
        // The emptied item list is saved right away, so the stored inventory is cleared even
        // though the player row itself is no longer saved.
        inventory.items.clear();
        inventory.saveInventory();
        P_NAME = "tester";
        switch (code) {
            case -1:
                ((MainActivity)context).killService();
                MainActivity.map.showMessageDialog("Скорее всего, вы пытались взломать игру" +
                        ", изменить её файлы," +
                        " или просто испытать на прочность." +
                        " Это повредило данные вашего персонажа," +
                        " и вам придётся начать игру сначала." +
                        " Если вы не пытались взломать игру и это произошло напишите" +
                        " подробные обстоятельства произошедшего на support@mail.example" +
                        " мы постараемся вам помочь вернуть" +
                        " персонажа.", 2222);
                break;
        }
        return true;
    }

    /**
     * The thresholds are the P_REPA_LVL constants below. Each bound
     * is exclusive: reputation_b 300 already counts as the third rank.
     */
    public String calculateLevel() {
        String lvl;
        if (reputation_b < P_REPA_LVL1) {
            lvl = "Лох";
        } else if (reputation_b < P_REPA_LVL2) {
            lvl = "Шестерка";
        } else if (reputation_b < P_REPA_LVL3) {
            lvl = "Четкий пацан";
        } else if (reputation_b < P_REPA_LVL4) {
            lvl = "Самый четкий пацан";
        } else if (reputation_b < P_REPA_LVL5) {
            lvl = "Жиган";
        } else if (reputation_b < P_REPA_LVL6) {
            lvl = "Блатной";
        } else if (reputation_b < P_REPA_LVL7) {
            lvl = "Крыша";
        } else if (reputation_b < P_REPA_LVL8) {
            lvl = "Смотрящий";
        } else if (reputation_b < P_REPA_LVL9) {
            lvl = "Ферзь";
        } else if (reputation_b < P_REPA_LVL10) {
            lvl = "Пиковый туз";
        } else if (reputation_b < P_REPA_LVL11) {
            lvl = "Пиковый мыслитель";
        } else if (reputation_b < P_REPA_LVL12) {
            lvl = "Одержимый мыслитель";
        } else if (reputation_b < P_REPA_LVL13) {
            lvl = "Поехавший мыслитель";
        } else if (reputation_b < P_REPA_LVL14) {
            lvl = "Легендарный мыслитель";
        } else if (reputation_b < P_REPA_LVL15) {
            lvl = "Легенда уличной элиты";
        } else {
            lvl = "Инфернальный мыслитель улиц";
        }
        // Stores the title in P_REPUTATION as well as returning it, so code reading the field sees
        // the same rank.
        P_REPUTATION = lvl;
        return lvl;
    }

    //Пороги репутации для званий
    final public static int P_REPA_LVL1 = 50;
    /**
     * The thresholds must stay strictly increasing, because calculateLevel tests them in this
     * order and returns at the first bound that is not yet reached.
     */
    public static final int P_REPA_LVL2 = 300;
    public static final int P_REPA_LVL3 = 1000;
    public static final int P_REPA_LVL4 = 1900;
    public static final int P_REPA_LVL5 = 3000;
    public static final int P_REPA_LVL6 = 7000;
    public static final int P_REPA_LVL7 = 11000;
    public static final int P_REPA_LVL8 = 20000;
    public static final int P_REPA_LVL9 = 35000;
    public static final int P_REPA_LVL10 = 60000;
    public static final int P_REPA_LVL11 = 90000;
    public static final int P_REPA_LVL12 = 140000;
    public static final int P_REPA_LVL13 = 256000;
    public static final int P_REPA_LVL14 = 1000000;
    public static final int P_REPA_LVL15 = 2700000;
    /**
     * Eleven titles indexed by dancelvl from 0 to 10. The bonus in brackets matches
     * getRepForDance: 1 at index 1, 2 at 2 to 4, 3 at 5 and 6, 4 at 7 and 8, 5 at 9 and 10.
     */
    public static final String[] P_DANCE_LVLS = {
            "Столб",
            "Омежка (+1реп/время)",
            "Корявый танцор (+2реп/время)",
            "Любитель подрыгаться (+2реп/время)",
            "Плясун (+2реп/время)",
            "Танцор локтями(+3реп/время)",
            "Нормально двигаешься (+3реп/время)",
            "Мастер тектоника (+4реп/время)",
            "Король танцпола (+4реп/время)",
            "Звезда танцпола (+5реп/время)",
            "Пиковый танцор (+5реп/время)"
    };
    /**
     * The same titles without the bonus text, indexed the same way by calculateDanceLvlWo.
     */
    public static final String[] P_DANCE_LVLSWO = {
            "Столб",
            "Омежка",
            "Корявый танцор",
            "Любитель подрыгаться",
            "Плясун",
            "Танцор локтями",
            "Нормально двигаешься",
            "Мастер тектоника",
            "Король танцпола",
            "Звезда танцпола",
            "Пиковый танцор"
    };
    /**
     * Indexes both title arrays, so it must stay within 0 to 10; it is also stored as "dance_lvl".
     */
    public int dancelvl = 0;
    /**
     * The reputation reward uses the level before the increment: going from 2 to 3 adds 20. At
     * level 10 each call still adds 100 while the level stays the same. Reaching level 3, 4, 9 or
     * 10 also adds 1 speed.
     */
    public String addDanceLvl() {
        addRep(dancelvl * 10);
        String msg;
        if (dancelvl < 10) {
            dancelvl++;
            msg = "Поздравляем, ты теперь на танцполе " + calculateDanceLvl()
                    + "! Тебе еще есть куда расти. Чем выше твой уровень танцора, тем круче твоя репутация в клубе"
                    + " и тем с большей вероятностью ты сможешь найти себе тут девушку!"
                    + " А еще пацаны тупо завидуют тому, как ты способен двигаться. Репутация улучшена!";
            if (dancelvl == 3 || dancelvl == 4 || dancelvl == 9 || dancelvl == 10) {
                //на этих уровнях танцора растет и скорость
                addSpeed(1);
                msg = "Поздравляем, ты теперь на танцполе " + calculateDanceLvl()
                        + "! Твоя СКОРОСТЬ улучшена! Тебе еще есть куда расти. Чем выше твой уровень танцора,"
                        + " тем круче твоя репутация в клубе и тем с большей вероятностью ты сможешь найти себе тут девушку!"
                        + " А еще пацаны тупо завидуют тому, как ты способен двигаться. Репутация улучшена!";
            }
        } else {
            msg = "Ты и так пиковый танцор, и круче танцором тебе не быть, но всё равно заглядывай сюда время от времени!";
        }
        return msg;
    }
    public String calculateDanceLvl() {
        return P_DANCE_LVLS[dancelvl];
    }
    public String calculateDanceLvlWo() {return P_DANCE_LVLSWO[dancelvl]; }
    /**
     * Per-cycle reputation for the current dance level, added in the timer's onFinish, that is
     * once every 40 seconds.
     */
    public int getRepForDance(){
        switch (dancelvl){
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                if (dancelvl < 5) {
                    return 2;
                } else if (dancelvl < 7) {
                    return 3;
                } else if (dancelvl < 9) {
                    return 4;
                } else {
                    return 5;
                }
        }
    }
    /**
     * The bounds are strict, so reputation_b 1000 still uses 2 and 1001 uses 3. The result keeps
     * the sign of mamka_respects, for example -50 at reputation_b 6000 gives -200.
     */
    public int getRepForMomBonus(){  //расчет множителя от репутации, чем выше - тем больше бонус от матери за репутацию
        int mul = 2;
        if (reputation_b > 1000) {mul = 3;}
        if (reputation_b > 5000) {mul = 4;}
        if (reputation_b > 10000) {mul = 8; }
        if (reputation_b > 30000) {mul = 10; }
        return mamka_respects * mul;
    }

    CountDownTimer countDownTimer;
    /**
     * Counts ticks within the current cycle and is reset in onFinish, so the modulo-10 check
     * restarts every cycle.
     */
    int timerCounter = 0;
    /**
     * counterRest paces rest at home to every second cycle; counterMom paces the drift of mother
     * respect.
     */
    int counterRest = 0;
    int counterMom = 0;
    boolean isAlarm = false;
    final Animation animation_alarm;
    final Animation animation_damage;
    /**
     * Starts at -1 so the first tick recomputes the title unless reputation_b is also -1.
     */
    int oldrep = -1;
    SharedPreferences prefs;
    private void runTimer(final Context tx) {
        // Runs 40 seconds with one-second ticks, and onFinish calls start() again, so it loops
        // until close() cancels it.
        countDownTimer = new CountDownTimer(40000, 1000) {
            @Override
            public void onTick(long generalTime) {
                timerCounter++;
                // Every tenth tick alcohol drops by 1, but this step never takes it below 1.
                if (timerCounter % 10 == 0) {
                    if (alco > 1)
                        alco -= 1;
                }
                // The rank is recomputed only when reputation_b has changed since the last tick.
                if (oldrep != reputation_b) {
                    oldrep = reputation_b;
                    P_REPUTATION = calculateLevel();
                }
                // At 100 alcohol the player loses 15 alcohol and 20 hp, with isC true so this
                // damage can't bring hp to 0.
                if (alco > 99) {
                    addAlco(-15);
                    addHp(-20, true);
                    Toast.makeText(context, "Ты проблевался от синьки, завязывай с этим!", Toast.LENGTH_SHORT).show();
                }
                // The alarm starts once, when hp drops below 10 and the bar exists. It clears only
                // after hp rises above 10, so at exactly 10 the current state persists.
                if (hp < 10 && !isAlarm) {
                    if (MainActivity.bar_container != null) {
                        MainActivity.bar_container.startAnimation(animation_alarm);
                        isAlarm = true;
                    }
                } else if (isAlarm && hp > 10) {
                    isAlarm = false;
                    MainActivity.bar_container.clearAnimation();
                }
                ((PlayerStatsListener) tx).onPlayerStatsRecieve(hp, alco, action, mny, reputation_b, food);
            }

            @Override
            public void onFinish() {
                //раз в 4 цикла таймера уважение мамки смещается на 1 к нулю
                if (counterMom < 3) {
                    // counterMom runs 0, 1, 2, 3, and the drift happens on the cycle after 3.
                    // Values at -60 or lower don't drift: -30 becomes -29, but -70 stays -70.
                    counterMom++;
                } else {
                    counterMom = 0;
                    if (mamka_respects > -60 && mamka_respects < 0) {
                        mamka_respects += 1;
                    } else if (mamka_respects > 0) {
                        mamka_respects -= 1;
                    }
                }
                if (mamka_respects > 89) {  //Мамка лучшая
                    addHp(5, true);
                }
                if (player_location.equals("home")) {   //Дома игрок отдыхает
                    // Resting happens every second cycle at home: counterRest goes from 0 to 1,
                    // and on the next cycle it resets and gives +1 food and +10 hp.
                    if (counterRest == 1) {
                        counterRest = 0;
                        addFood(1);
                        addHp(10, true);

                    } else {
                        counterRest++;
                    }
                }
                addRep(getRepForDance());
                // Food falls by 1 per cycle while above 1. At 1 or below, hunger deals 4 damage
                // through the death guard, and the toast is skipped during a fight.
                if (food > 1) {
                    food--;
                } else {
                    addHp(-4, true);
                    if (!MainActivity.isFightOn)
                        Toast.makeText(context, "Ты очень проголодался!", Toast.LENGTH_SHORT).show();
                }
                timerCounter = 0;
                if (mny > SimpleGestureFilter.cap) {
                    MainActivity.stats.shm();
                }
                // Autosave passes false; setNewPlayer's first save passes true.
                if (MainActivity.isAutosaveOn) {MainActivity.bully.saveAllData(false);}
                if (isBss) {
                    // Each cycle while isBss is true adds 1 to the stored counter, and once it is
                    // above 9 the toast repeats every cycle outside fights. Exceptions are
                    // swallowed, so start() below still runs.
                    try {
                        Long tmm = prefs.getLong("tmms_rew00", 0);
                        if (tmm > 9 && !MainActivity.isFightOn) {
                            Toast.makeText(MainActivity.sharedCtx, "В меню управления бизнесом есть выручка!", Toast.LENGTH_SHORT).show();
                        }
                        prefs.edit().putLong("tmms_rew00", tmm + 1).apply();
                    } catch (Exception ex) {}
                }
                // Without this restart the timer would stop after its first 40 seconds.
                start();
            }
        }.start();
    }
    /**
     * Only the new-player path creates it; otherwise it stays null, which close() checks.
     */
    Handler handler;
    /**
     * The pending save and the timer are cancelled before the final save so neither runs
     * afterwards. isDbClose also closes the database helper, and the method returns true in every
     * case.
     */
    public boolean close(boolean isDbClose) {
        if (handler != null) {handler.removeCallbacksAndMessages(null); }
        if (countDownTimer != null) {countDownTimer.cancel(); }
        MainActivity.bully.saveAllData(false);
        if (isDbClose) {
            MainActivity.bully.close();
        }
        return true;
    }
    public boolean loadPlayerData(Cursor cursor) {

        //Загрузка ядра
        try {
            // Reads only the first row. A name of "tester" or "" skips every assignment, so P_NAME
            // keeps its current value.
            cursor.moveToFirst();
            Log.e("LOADERRRR", "isLOADED");
            if (!cursor.getString(cursor.getColumnIndex("nick_name")).equals("tester")
                    && !cursor.getString(cursor.getColumnIndex("nick_name")).equals("")) {
                P_NAME = cursor.getString(cursor.getColumnIndex("nick_name"));
                str = cursor.getInt(cursor.getColumnIndex("str"));
                speed = cursor.getInt(cursor.getColumnIndex("speed"));
                reputation = cursor.getInt(cursor.getColumnIndex("reputation"));
                mny = cursor.getInt(cursor.getColumnIndex("money"));
                action = cursor.getInt(cursor.getColumnIndex("act"));
                hp = cursor.getInt(cursor.getColumnIndex("hp"));
                alco = cursor.getInt(cursor.getColumnIndex("alco"));
                food = cursor.getInt(cursor.getColumnIndex("food"));
                dancelvl = cursor.getInt(cursor.getColumnIndex("dance_lvl"));
                home_LVL = cursor.getInt(cursor.getColumnIndex("home_lvl"));
                // Also assigns prefs from MainActivity.sharedCtx. A NullPointerException here
                // leaves isBss and prefs unchanged.
                try {
                    prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
                    isBss = prefs.getBoolean("s_rare_0x00d1ff", false);
                } catch (NullPointerException ex) {}
            }

        } catch (Exception e) {
            e.printStackTrace();
           // Any failure, such as an empty cursor or a missing column, returns false before the
           // band and inventory callbacks run.
           return false;
        }
        ((PlayerBandLoader)context).onPlayerBandLoaded();
        ((PlayerInventoryLoader)context).onPlayerInfoLoaded();

        if (!P_NAME.equals("")) {
            Log.e(TAG_PLAYER_CLASS, "name = " + P_NAME + Integer.toString(food)
            + Integer.toString(alco) + Integer.toString(action));
        } else {
            Log.e(TAG_PLAYER_CLASS, "SDFASklfjsdokfjsdklgjsdlk");
        }
        Log.e("ЗАГРУЗКА СНАЧАЛА:", "PLAYER IS LOADED FROM DATA BASE");
        // Returns true only when a name is set, either loaded here or already present.
        return !P_NAME.equals("");
    }
    /**
     * Implemented by the host; it is called right after the core stats load.
     */
    public interface PlayerInventoryLoader {
        void onPlayerInfoLoaded();
    }
    /**
     * Called on every timer tick; action is an int and widens to float here.
     */
    public interface PlayerStatsListener {
        void onPlayerStatsRecieve(int hp, int alco, float action, int mny, int reputation, int food);
    }
    public interface PlayerBandLoader {
        void onPlayerBandLoaded();
    }

    public void savePlayer() {
        // A killed ("tester") or unnamed character is never saved. The column names must match
        // those read in loadPlayerData.
        if (!P_NAME.equals("") && !P_NAME.equals("tester")) {
            // Mother respect is written to SharedPreferences separately from the database row.
            saveMom();
            ContentValues cv = new ContentValues();
            cv.put("nick_name", P_NAME);
            cv.put("str", str);
            cv.put("speed", speed);
            cv.put("reputation", reputation);
            cv.put("money", mny);
            cv.put("act", action);
            cv.put("hp", hp);
            cv.put("alco", alco);
            cv.put("food", food);
            cv.put("dance_lvl", dancelvl);
            cv.put("home_lvl", home_LVL);
            MainActivity.bully.setPlayerData(cv);
            // The new-player constructor doesn't assign prefs, so it can be null until
            // loadPlayerData runs; the catch keeps the database save in place either way.
            try {
                prefs.edit().putBoolean("s_rare_0x00d1ff", isBss).apply();
            } catch (NullPointerException ex) {}

        }
    }
    /**
     * Hands the cursor to Banda and returns true without checking the outcome, like loadInventory
     * and loadLocations.
     */
    public boolean loadBand(Cursor cursor) {
        banda.setBanda(cursor);
        Log.e(TAG_PLAYER_CLASS, "Банда вроде как загружена");
        return true;
    }
    public boolean loadInventory(Cursor cursor){
        inventory.setInventory(cursor);
        Log.e(TAG_PLAYER_CLASS, "Инвентарь вроде как загружен");
        return true;
    }
    public boolean loadLocations(Cursor cursor){
        districts.setDistricts(cursor);
        Log.e(TAG_PLAYER_CLASS, "Инфа о локациях вроде как загружена");
        return true;
    }
    public void saveCar(){
        SharedPreferences mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The level is the middle field of a '#'-separated string, and loadCar reads it back as
        // fields[1], so both methods must keep that layout.
        String stored = "libs#"+Integer.toString(tachka_LVL) + "#11";
        editor.putString("gsm_mod_l", stored);
        editor.apply();
    }
    public void loadCar(){
        SharedPreferences mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        String stored = mySharedPreferences.getString("gsm_mod_l", "libs#0#11");
        String[] fields = stored.split("#");
        // With nothing saved the default string gives level 0. A stored value whose second field
        // is not a number makes parseInt throw NumberFormatException.
        tachka_LVL = Integer.parseInt(fields[1]);
    }
    public void saveMom(){
        SharedPreferences mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("ads_resp", mamka_respects);
        editor.apply();
    }
    /**
     * Returns 0 when nothing has been saved yet.
     */
    public int loadMom(){
        SharedPreferences mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mySharedPreferences.getInt("ads_resp", 0);
    }
    /**
     * Returns 1 when nothing has been saved yet.
     */
    public int loadArena() {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mySharedPreferences.getInt("ar_libs", 1);
    }
    public void saveArena(int arenaLvl) {
        // Only an upper cap of 54 is applied; values at or below 54 are stored unchanged.
        if (arenaLvl > 54) {
            arenaLvl = 54;
        }
        SharedPreferences mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("ar_libs", arenaLvl);
        editor.apply();
    }

    /**
     * Rereads the level from preferences on every call, so an unsaved change to tachka_LVL is
     * overwritten by the last value saveCar stored.
     */
    public int getTachkaLVL() {
        loadCar();
        return tachka_LVL;
    }

}
