/*
 * Keeps an in-memory roster of bandits loaded from a database cursor and runs everything the game
 * does with them: buying, levelling, experience, strength, clothes and training tiers, and timed
 * trips away. Trips are stored as three parallel string lists (id, return time in epoch seconds,
 * trip type) in shared preferences. The send methods append to those lists and returnBandit
 * consumes the entries that are due, reactivating bandits and paying rewards. A second preferences
 * file holds the bank-raid team ids and a busy flag, and a third holds per-bandit clothes and
 * training tiers indexed by roster position. The trip and team methods reload their stored lists
 * before changing and saving them, and several read or change MainActivity.player directly.
 */
package com.dalvovex.pacanisback;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.dalvovex.pacanisback.helper.ObjectSerializer;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Banda {
    public Resources res;
    /**
     * File holding the trip queue; PREFERENCE_NAME_CLOTHES holds the clothes and training tiers,
     * and PREFERENCE_NAME_BANK holds the bank team and its flag.
     */
    public static final String PREFERENCE_NAME = "com.dalvovex.pacanisback.preference";
    public static final String PREFERENCE_NAME_CLOTHES = "com.dalvovex";
    public static final String PREFERENCE_NAME_BANK = "com.dalvovex.pacanisback";
    /**
     * Used for preferences, toasts and resource lookups.
     */
    Context ctx;

    public Banda(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Roster in cursor order; position i also indexes bndClothes and bndTrainLvl, so reordering or
     * removing entries would break that pairing.
     */
    public ArrayList<Item_band> items_b = new ArrayList<>();

    /**
     * One roster row. isActive_b and isMember_b hold the strings "true" or "false" and are
     * compared with equals, so any other spelling counts as false.
     */
    public class Item_band {

        public String _id_b;
        public int dmg_b;
        public int hp_b;
        public int defs_b;
        public int lvl_b;

        public int rep_cost_b;
        public String isActive_b;
        public String isMember_b;

        public int exp_b;

        public Item_band(String _id_b, int dmg_b, int hp_b, int defs_b,
                         int lvl_b, int rep_cost_b, String isActive_b, String isMember_b, int exp_b) {

            this._id_b = _id_b;
            this.dmg_b = dmg_b;
            this.hp_b = hp_b;
            this.defs_b = defs_b;
            this.lvl_b = lvl_b;

            this.rep_cost_b = rep_cost_b;
            this.isActive_b = isActive_b;
            this.isMember_b = isMember_b;

            this.exp_b = exp_b;

        }

    }

    /**
     * Rebuilds the roster from the cursor, reading columns by name, and records the row count in
     * bandSize, which loadBandTrainClothes uses to pad the tier lists, so call this first. A null
     * cursor raises NullPointerException at moveToFirst; it is logged and items_b is left empty.
     */
    public void setBanda(Cursor c) {
        try {
            // Starts from a fresh list so that rows from an earlier cursor are not kept.
            if (items_b.size() != 0) {
                items_b = new ArrayList<>();
            }

            c.moveToFirst();
            bandSize = c.getCount();
            while (!c.isAfterLast()) {
                items_b.add(new Item_band(c.getString(c.getColumnIndex("_id")),
                        c.getInt(c.getColumnIndex("dmg")),
                        c.getInt(c.getColumnIndex("hp")),
                        c.getInt(c.getColumnIndex("defs")),
                        c.getInt(c.getColumnIndex("lvl")),
                        c.getInt(c.getColumnIndex("rep_cost")),
                        c.getString(c.getColumnIndex("isActive")),
                        c.getString(c.getColumnIndex("isMember")),
                        c.getInt(c.getColumnIndex("exp"))));
                c.moveToNext();
            }
        } catch (NullPointerException e) {
            Log.e("NPE AT", " Banda SET");
        }
    }

    /**
     * rewards[0] picks the outcome and rewards[1] is the experience. Codes 5, 8 and 10 add that
     * percent of current reputation and split rewards[1] among active members. Codes -10 and -15
     * remove 10 or 15 percent and send every active member away with trip type "0" for 2 or 20
     * hours. Any other code changes nothing. Example: with reputation 1000, code 8 adds 80 and
     * code -15 removes 150.
     */
    public void setReward(int[] rewards) {
        switch (rewards[0]) {
            case 5: {
                int rp = (int) (MainActivity.player.reputation * 0.05);
                MainActivity.player.addRep(rp);
                addExpAllBand(rewards[1]);
                break;
            }

            case 8: {
                int rp = (int) (MainActivity.player.reputation * 0.08);
                MainActivity.player.addRep(rp);
                addExpAllBand(rewards[1]);
                break;
            }
            case 10: {
                int rp = (int) (MainActivity.player.reputation * 0.1);
                MainActivity.player.addRep(rp);
                addExpAllBand(rewards[1]);
                break;
            }
            case -10: {
                int rp = (int) (MainActivity.player.reputation * 0.1);
                MainActivity.player.addRep(-rp);
                // The return time is the current epoch seconds plus 7200.
                sendAllBand(Long.toString(System.currentTimeMillis() / 1000 + 3600 * 2));
                break;
            }
            case -15: {
                int rp = (int) (MainActivity.player.reputation * 0.15);
                MainActivity.player.addRep(-rp);
                sendAllBand(Long.toString(System.currentTimeMillis() / 1000 + 3600 * 20));
                break;
            }
        }
    }

    /**
     * Marks every roster entry with this id as a member and plays the purchase sound. It takes no
     * payment itself and returns true even when no id matched.
     */
    public boolean buyBandit(String _id_b) {
        for (int i = 0; i < items_b.size(); i++) {
            if (items_b.get(i)._id_b.equals(_id_b)) {
                items_b.get(i).isMember_b = "true";
                MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0F);

            }
        }
        return true;
    }

    /**
     * Sums damage × clothes multiplier × training factor over the active members, truncating each
     * bandit's product to int, then adds a flat bonus for the player's home level. Example: damage
     * 10, clothes tier 1 (multiplier "1") and training level 1 (factor "1.100") give 11.
     */
    public int getBandStrength() {
        int str = 0;

        for (int i = 0; i < items_b.size(); i++) {

            if (items_b.get(i).isMember_b.equals("true") && items_b.get(i).isActive_b.equals("true")) {
                // checkClothes with code 0 returns the current tier, with its multiplier at index
                // 3. TrainLVL returns a dot-formatted decimal string that Float.valueOf can parse.
                str += (int) (items_b.get(i).dmg_b * Integer.parseInt(checkClothes(items_b.get(i)._id_b, 0)[3]) * Float.valueOf(TrainLVL(items_b.get(i)._id_b)));
            }
        }

        // Home levels 1 to 22 add 300 to 1500; any other level adds nothing.
        switch (MainActivity.player.home_LVL) {
            case 1: {
                str += 300;
                break;
            }
            case 2: {
                str += 350;
                break;
            }
            case 3: {
                str += 400;
                break;
            }
            case 4: {
                str += 500;
                break;
            }
            case 5: {
                str += 600;
                break;
            }
            case 6: {
                str += 650;
                break;
            }
            case 7: {
                str += 700;
                break;
            }
            case 8: {
                str += 750;
                break;
            }
            case 9: {
                str += 800;
                break;
            }
            case 10: {
                str += 850;
                break;
            }
            case 11: {
                str += 900;
                break;
            }
            case 12: {
                str += 950;
                break;
            }
            case 13: {
                str += 1000;
                break;
            }
            case 14: {
                str += 1050;
                break;
            }
            case 15: {
                str += 1100;
                break;
            }
            case 16: {
                str += 1200;
                break;
            }
            case 17: {
                str += 1250;
                break;
            }
            case 18: {
                str += 1300;
                break;
            }
            case 19: {
                str += 1350;
                break;
            }
            case 20: {
                str += 1400;
                break;
            }
            case 21: {
                str += 1450;
                break;
            }
            case 22: {
                str += 1500;
                break;
            }
        }


        Log.e("Сила банды", Integer.toString(str));
        return str;
    }

    /**
     * Sums damage over every roster entry, members or not, multiplies by 6.48 and truncates. It
     * shows the figure as a toast instead of returning it. Example: a total damage of 100 shows
     * 648.
     */
    public void getAllStrengthBand() {
        int str = 0;
        int fullStr;
        for (int i = 0; i < items_b.size(); i++) {
            str += items_b.get(i).dmg_b;
        }
        fullStr = (int) (str * 6.48);

        Toast.makeText(ctx, Integer.toString(fullStr), Toast.LENGTH_LONG).show();
    }

    /**
     * Counts member entries that are also active; this equals calActMem()[1].
     */
    public int getActivBandit() {
        int a = 0;
        for (int i = 0; i < items_b.size(); i++)
            if (items_b.get(i).isMember_b.equals("true") && items_b.get(i).isActive_b.equals("true")) {
                a++;
            }
        return a;
    }

    /**
     * Counts members, whether active or away; this equals calActMem()[0].
     */
    public int whoMember() {
        int o = 0;
        for (int i = 0; i < items_b.size(); i++)
            if (items_b.get(i).isMember_b.equals("true")) {
                o++;
            }
        return o;
    }

    /**
     * Returns {members, active}. Members minus active is the number currently away, which the send
     * limits compare against 30 percent of members.
     */
    public int[] calActMem() {
        int members = 0;
        for (int i = 0; i < items_b.size(); i++)
            if (items_b.get(i).isMember_b.equals("true")) {
                members++;
            }
        int active = 0;
        for (int i = 0; i < items_b.size(); i++)
            if (items_b.get(i).isMember_b.equals("true") && items_b.get(i).isActive_b.equals("true")) {
                active++;
            }
        return new int[]{members, active};
    }

    /**
     * Sends one bandit on a trip of type "1" that returns two hours after time, an epoch-seconds
     * decimal string. It refuses with a toast when the number away has already reached the limit.
     * The queue is reloaded before appending so that stored entries survive the save. Returns true
     * only when the id was found and queued.
     */
    public boolean sendLohPress(String _id_b, String time) {
        int members = 0;
        int active = 0;
        String returnTime = Long.toString(Long.parseLong(time) + 3600 * 2);

        for (int i = 0; i < items_b.size(); i++)
            if (items_b.get(i).isMember_b.equals("true")) {
                members++;
            }
        for (int i = 0; i < items_b.size(); i++)
            if (items_b.get(i).isMember_b.equals("true") && items_b.get(i).isActive_b.equals("true")) {
                active++;
            }
        // The number away must stay below (int)(members × 0.3) + 0.2. Example: 7 members give
        // (int)2.1 + 0.2 = 2.2, so sending is allowed while at most 2 are away.
        if (!(members - active < (int) (members * 0.3) + 0.2)) {
            Toast.makeText(ctx, "Достигнуто максимальное количество отсутствующих бандитов." +
                    "Дождись,пока другие вернутся!", Toast.LENGTH_LONG).show();

        } else {
            for (int i = 0; i < items_b.size(); i++) {
                if (items_b.get(i)._id_b.equals(_id_b)) {

                    items_b.get(i).isActive_b = "false";
                    loadPreferencesBand();

                    bndNameGO.add(_id_b);
                    bndTimeGO.add(returnTime);
                    bndNumGO.add("1");

                    savePreferencesBand(bndNameGO, bndTimeGO, bndNumGO);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives how many more bandits may leave now: (int)(members × 0.3 + 0.2) minus the number away,
     * floored at 0. Example: 7 members with 1 away give (int)2.3 − 1 = 1.
     */
    public int canSend() {
        loadPreferencesBand();
        int[] m = calActMem();
        int can = (int) ((double) m[0] * 0.3 + 0.2) - (m[0] - m[1]);
        if (can <= 0) can = 0;
        return can;
    }

    /**
     * Sends as many active members as the limit allows on type "1" trips that return two hours
     * after time, skipping any bandit listed in the bank team. The queue is saved even when
     * nothing was sent.
     */
    public void sendAllLohPress(String time) {
        loadPreferencesBand();

        int[] m = calActMem();
        // can is the same allowance that canSend computes; the loop stops when it reaches 0.
        int can = (int) ((double) m[0] * 0.3 + 0.2) - (m[0] - m[1]);

        if (m[0] - m[1] < (int) (m[0] * 0.3) + 0.2) {
            String returnTime = Long.toString(Long.parseLong(time) + 3600 * 2);
            // Walks the roster in order, so earlier entries are sent first.
            for (int i = 0; (i < items_b.size()) && (can > 0); i++) {

                if (items_b.get(i).isMember_b.equals("true") && items_b.get(i).isActive_b.equals("true")) {
                    if (!persInTeam(items_b.get(i)._id_b)) {
                        items_b.get(i).isActive_b = "false";

                        bndNameGO.add(items_b.get(i)._id_b);
                        bndTimeGO.add(returnTime);
                        bndNumGO.add("1");

                        can--;
                    }

                }
            }
        }
        savePreferencesBand(bndNameGO, bndTimeGO, bndNumGO);
    }

    /**
     * Sends every active member away until time with trip type "0", which returnBandit handles by
     * reactivation alone. time is an epoch-seconds string and is stored as is.
     */
    public void sendAllBand(String time) {
        loadPreferencesBand();
        for (int i = 0; i < items_b.size(); i++) {
            if (items_b.get(i).isMember_b.equals("true") && items_b.get(i).isActive_b.equals("true")) {

                items_b.get(i).isActive_b = "false";

                bndNameGO.add(items_b.get(i)._id_b);
                bndTimeGO.add(time);
                bndNumGO.add("0");

            }
        }
        savePreferencesBand(bndNameGO, bndTimeGO, bndNumGO);
    }

    /**
     * lvl is the current level. Values 1 to 4 raise the level by one and multiply hp, defs and dmg
     * by 1.2, 1.5, 1.8 or 2. The compound assignment casts back to int and truncates: dmg 9 at
     * level 1 becomes 10. Any other lvl changes nothing but still plays the sound. Returns true in
     * every case.
     */
    public boolean upBandit(String b_id, int lvl) {
        for (int i = 0; i < items_b.size(); i++) {
            if (items_b.get(i)._id_b.equals(b_id)) {

                switch (lvl) {
                    case 1: {
                        items_b.get(i).lvl_b = 2;
                        items_b.get(i).hp_b *= 1.2;
                        items_b.get(i).defs_b *= 1.2;
                        items_b.get(i).dmg_b *= 1.2;
                        break;
                    }
                    case 2: {
                        items_b.get(i).lvl_b = 3;
                        items_b.get(i).hp_b *= 1.5;
                        items_b.get(i).defs_b *= 1.5;
                        items_b.get(i).dmg_b *= 1.5;
                        break;
                    }
                    case 3: {
                        items_b.get(i).lvl_b = 4;
                        items_b.get(i).hp_b *= 1.8;
                        items_b.get(i).defs_b *= 1.8;
                        items_b.get(i).dmg_b *= 1.8;
                        break;
                    }
                    case 4: {
                        items_b.get(i).lvl_b = 5;
                        items_b.get(i).hp_b *= 2;
                        items_b.get(i).defs_b *= 2;
                        items_b.get(i).dmg_b *= 2;
                        break;
                    }
                }
                MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0F);

            }
        }
        return true;
    }

    /**
     * Experience size of a level step: (int)(level × 0.27 × cost). Example: level 2 with cost 100
     * gives 54.
     */
    public int getLevelUP(int level, int cost) {
        return (int) (((double) level * 0.27) * (double) cost);
    }

    /**
     * Experience granted after a bank raid, for levels 2 to 4; any other level gives 0. a is the
     * current step and c is the sum of the truncated steps for the levels below. The result is a +
     * 5 − (exp − c). Example: level 2, cost 100 and exp 30 give 54 + 5 − (30 − 27) = 56.
     */
    public int LevelBankUp(int level, int cost, int exp) {
        int will = 0;
        int a = (int) (((double) level * 0.27) * (double) cost);

        switch (level) {
            case 2: {
                int c = (int) (((double) (level - 1) * 0.27) * (double) cost);
                will = a + 5 - (exp - c);
                break;
            }
            case 3: {
                int c = (int) (((double) (level - 2) * 0.27) * (double) cost)
                        + (int) (((double) (level - 1) * 0.27) * (double) cost);
                will = a + 5 - (exp - c);
                break;
            }
            case 4: {
                int c = (int) (((double) (level - 3) * 0.27) * (double) cost)
                        + (int) (((double) (level - 2) * 0.27) * (double) cost)
                        + (int) (((double) (level - 1) * 0.27) * (double) cost);
                will = a + 5 - (exp - c);
                break;
            }
        }

        return will;
    }

    /**
     * Purchase price, returned as {money, rep}: reputation is (int)(point × cost × 0.11) and money
     * is seven times that. Example: point 2 and cost 100 give rep 22 and money 154.
     */
    public int[] getCostBuy(int point, int cost) {
        int rep = (int) ((double) point * (double) cost * 0.11);
        int mny = (rep * 7);
        return (new int[]{mny, rep});
    }


    /**
     * Adds exp to every entry with this id, member or not; an unmatched id changes nothing.
     */
    public void addExp(String b_id, int exp) {
        for (int i = 0; i < items_b.size(); i++) {
            if (items_b.get(i)._id_b.equals(b_id)) {

                items_b.get(i).exp_b = items_b.get(i).exp_b + exp;
            }
        }
    }

    /**
     * Splits exp evenly among active members by integer division and drops the remainder, so 10
     * over 3 bandits gives each 3. Returns early when no member is active, which avoids dividing
     * by zero.
     */
    public void addExpAllBand(int exp) {
        int active = 0;
        for (int i = 0; i < items_b.size(); i++) {
            if (items_b.get(i).isMember_b.equals("true") && items_b.get(i).isActive_b.equals("true")) {
                active++;
            }
        }
        if (active == 0) return;
        int perBandit = exp / active;

        for (int i = 0; i < items_b.size(); i++) {
            if (items_b.get(i).isMember_b.equals("true") && items_b.get(i).isActive_b.equals("true")) {

                items_b.get(i).exp_b = items_b.get(i).exp_b + perBandit;
            }
        }
    }

    /**
     * Writes the whole roster back as one ContentValues per bandit, under the same column names
     * setBanda reads, and returns whatever MainActivity.bully.setBand reports.
     */
    public boolean saveBanda() {
        ContentValues[] cv = new ContentValues[items_b.size()];

        for (int i = 0; i < cv.length; i++) {
            cv[i] = new ContentValues();

            cv[i].put("_id", items_b.get(i)._id_b);

            cv[i].put("dmg", items_b.get(i).dmg_b);

            cv[i].put("hp", items_b.get(i).hp_b);

            cv[i].put("defs", items_b.get(i).defs_b);

            cv[i].put("lvl", items_b.get(i).lvl_b);

            cv[i].put("rep_cost", items_b.get(i).rep_cost_b);

            cv[i].put("isActive", items_b.get(i).isActive_b);

            cv[i].put("isMember", items_b.get(i).isMember_b);

            cv[i].put("exp", items_b.get(i).exp_b);
        }
        return MainActivity.bully.setBand(cv);
    }

    /**
     * Fills the caller's lists in place and also returns them in the order names, damage, security, health, lvl,
     * active, cost, exp; lvlup is filled but not in the result. The "true" pass fills all lists
     * for members, with a drawable id in lvl only for levels 1 to 5. The "false" pass fills only
     * names, damage, security, health and cost for non-members.
     */
    public List[] calculate(List names, List damage, List security, List health, List lvl, List active, List cost, List exp, String memberFlag, List lvlup) {

        if (memberFlag.equals("true")) {
            for (int i = 0; i < items_b.size(); i++)
                if (items_b.get(i).isMember_b.equals(memberFlag)) {
                    names.add(items_b.get(i)._id_b);
                    damage.add(items_b.get(i).dmg_b);
                    security.add(items_b.get(i).defs_b);
                    health.add(items_b.get(i).hp_b);
                    active.add(items_b.get(i).isActive_b);
                    exp.add(items_b.get(i).exp_b);
                    lvlup.add(items_b.get(i).lvl_b);
                    cost.add(items_b.get(i).rep_cost_b);

                    // getIdentifier looks the drawable up by name at run time and returns 0 when
                    // no resource has that name.
                    if (items_b.get(i).lvl_b == 1) {
                        lvl.add(ctx.getResources().getIdentifier("band1", "drawable",
                                "com.dalvovex.pacanisback"));
                    }
                    if (items_b.get(i).lvl_b == 2 && items_b.get(i).isMember_b.equals("true")) {
                        lvl.add(ctx.getResources().getIdentifier("band2", "drawable",
                                "com.dalvovex.pacanisback"));
                    }
                    if (items_b.get(i).lvl_b == 3 && items_b.get(i).isMember_b.equals("true")) {
                        lvl.add(ctx.getResources().getIdentifier("band3", "drawable",
                                "com.dalvovex.pacanisback"));
                    }
                    if (items_b.get(i).lvl_b == 4 && items_b.get(i).isMember_b.equals("true")) {
                        lvl.add(ctx.getResources().getIdentifier("band4", "drawable",
                                "com.dalvovex.pacanisback"));
                    }
                    if (items_b.get(i).lvl_b == 5 && items_b.get(i).isMember_b.equals("true")) {
                        lvl.add(ctx.getResources().getIdentifier("band5", "drawable",
                                "com.dalvovex.pacanisback"));
                    }

                }
        }

        if (memberFlag.equals("false")) {
            for (int i = 0; i < items_b.size(); i++) {
                if (items_b.get(i).isMember_b.equals(memberFlag)) {
                    names.add(items_b.get(i)._id_b);
                    damage.add(items_b.get(i).dmg_b);
                    security.add(items_b.get(i).defs_b);
                    health.add(items_b.get(i).hp_b);
                    cost.add(items_b.get(i).rep_cost_b);
                }
            }
        }


        return new List[]{names, damage, security, health, lvl, active, cost, exp};
    }

    public Resources getResources() {
        return res;
    }

    /**
     * Trip queue as three parallel lists: index i holds a bandit id, its return time in epoch
     * seconds and a trip type. Type "0" comes from sendAllBand, "1" from sendLohPress and
     * sendAllLohPress, and "2" from sendBankTeam. Every add or remove must touch all three lists
     * to keep them aligned.
     */
    ArrayList<String> bndNameGO = new ArrayList<>();
    ArrayList<String> bndTimeGO = new ArrayList<>();
    ArrayList<String> bndNumGO = new ArrayList<>();

    /**
     * Replaces the three queue fields with the stored lists, or with empty lists when a key is
     * missing. Senders call it before appending so that saving does not overwrite entries stored
     * by earlier calls.
     */
    public void loadPreferencesBand() {
        SharedPreferences mySharedPreferences;
        mySharedPreferences = ctx.getSharedPreferences(PREFERENCE_NAME, ctx.MODE_PRIVATE);

        bndNameGO = (ArrayList<String>) ObjectSerializer.deserialize(mySharedPreferences.getString("bNameGO", ObjectSerializer.serialize(new ArrayList<String>())));
        bndTimeGO = (ArrayList<String>) ObjectSerializer.deserialize(mySharedPreferences.getString("bTimeGO", ObjectSerializer.serialize(new ArrayList<String>())));
        bndNumGO = (ArrayList<String>) ObjectSerializer.deserialize(mySharedPreferences.getString("bNumGO", ObjectSerializer.serialize(new ArrayList<String>())));

        Log.e("Сервис", "Шареды загружены банда " + bndNameGO + " " + bndTimeGO + " " + bndNumGO);
    }

    /**
     * Stores the given lists. apply() updates the in-memory preferences at once and writes to disk
     * in the background, so a following loadPreferencesBand sees the new values. The log line
     * prints the fields, not the arguments.
     */
    protected void savePreferencesBand(ArrayList<String> a, ArrayList<String> b, ArrayList<String> c) {
        SharedPreferences mySharedPreferences;
        mySharedPreferences = ctx.getSharedPreferences(PREFERENCE_NAME, ctx.MODE_PRIVATE);

        SharedPreferences.Editor editor = mySharedPreferences.edit();

        editor.putString("bNameGO", ObjectSerializer.serialize(a));
        editor.putString("bTimeGO", ObjectSerializer.serialize(b));
        editor.putString("bNumGO", ObjectSerializer.serialize(c));

        editor.apply();
        Log.e("Сервис", "Шареды сохранены,приложение закрыто банда " + bndNameGO + " " + bndTimeGO + " " + bndNumGO);
    }

    /**
     * Result state of whenBackGo, kept between calls.
     */
    public double time = 0.0;
    public int hours, minutes1;
    public double minutes;

    /**
     * Returns {hours, minutes} left until the named bandit's queued return, as strings. Example:
     * 5400 seconds left give 90 whole minutes, then 1.5 hours, so {"1", "30"}. If the id appears
     * more than once the last entry wins; if it is absent, the values from the previous call are
     * returned.
     */
    public String[] whenBackGo(String b_id) {
        loadPreferencesBand();
        for (int i = 0; i < bndNameGO.size(); i++) {
            if (bndNameGO.get(i).equals(b_id)) {
                time = Long.parseLong(bndTimeGO.get(i)) - System.currentTimeMillis() / 1000;
                // whole minutes left
                time = Math.round((long) time / 60);
                // Converts back to fractional hours so that the integer part gives the hours and
                // the fraction gives the minutes.
                time = time / 60.0;
                hours = (int) time;

                minutes = (time - hours) * 60;
                minutes1 = (int) Math.round(minutes);
                // A return that is overdue by less than an hour gives negative minutes with hours
                // 0; it is shown as 0.
                if (hours == 0 && minutes1 <= 0) {
                    minutes1 = 0;
                }
            }
        }

        return new String[]{Integer.toString(hours), Integer.toString(minutes1)};
    }

    /**
     * Scratch values of returnBandit for the entry being processed.
     */
    String nameBanditBack = null;
    int numberBandit = 0;
    int levelBandit = 0;
    int costBandit = 0;
    int optBandit = 0;

    /**
     * True while returnBandit is running.
     */
    public boolean workReturn = false;

    /**
     * Per-call totals of returnBandit: the number of returned entries and the money and reputation
     * gained or lost. They are reset at the start of each call so callers can read them afterward.
     */
    int size = 0;
    int cash = 0;
    int rep = 0;

    public boolean workService = false;

    /**
     * Processes every queue entry due within the next 59 seconds. For each one it finds the
     * bandit, removes the entry from all three lists, reactivates the bandit and applies the
     * outcome for its trip type. It then plays a sound and saves the queue, with totals left in
     * size, cash and rep. With an empty queue it reactivates every inactive bandit instead, so
     * roster flags cannot stay "false" with nothing queued. Always returns true.
     */
    public boolean returnBandit() {
        workReturn = true;
        loadPreferencesBand();
        cash = 0;
        rep = 0;
        size = 0;

        if (bndNameGO.size() != 0) {
            int i = 0;
            // i advances only past entries that are not yet due; removing a due entry shifts the
            // next one into position i.
            while (i < bndNameGO.size()) {
                    // The 59-second margin counts a bandit as back up to a minute early.
                    if (((System.currentTimeMillis() / 1000) + 59) >= Long.parseLong(bndTimeGO.get(i))) {
                        size++;
                        nameBanditBack = bndNameGO.get(i);
                        numberBandit = i;
                        for (int n = 0; n < items_b.size(); n++) {
                            try {
                                if (items_b.get(n)._id_b.equals(nameBanditBack)) {
                                    levelBandit = items_b.get(n).lvl_b;
                                    costBandit = items_b.get(n).rep_cost_b;
                                    optBandit = items_b.get(n).exp_b;

                                    // Bank-raid return: a bandit below level 5 gains LevelBankUp
                                    // experience. The bank team is then cleared, which also resets
                                    // the bank flag to 0.
                                    if (bndNumGO.get(numberBandit).equals("2")) {
                                        bndNameGO.remove(numberBandit);
                                        bndTimeGO.remove(numberBandit);
                                        bndNumGO.remove(numberBandit);
                                        items_b.get(n).isActive_b = "true";

                                        if (levelBandit < 5) {
                                            addExp(nameBanditBack, LevelBankUp(levelBandit, costBandit, optBandit));
                                        }
                                        clearTeamBank();
                                        break;
                                    }

                                    // Type "0" only reactivates the bandit.
                                    if (bndNumGO.get(numberBandit).equals("0")) {
                                        bndNameGO.remove(numberBandit);
                                        bndTimeGO.remove(numberBandit);
                                        bndNumGO.remove(numberBandit);
                                        items_b.get(n).isActive_b = "true";

                                        break;
                                    }

                                    // Ordinary trip: luck is uniform over 1 to 5. Luck 1 gives
                                    // nothing, 2 costs 21 reputation, 3 gives 100 money and 15
                                    // reputation, 4 gives 200 and 25, and 5 gives 150 and 20. For
                                    // 3 to 5, a level 1 bandit gains getLevelUP + 1 experience,
                                    // levels 2 to 4 a seventh of getLevelUP, and level 5 nothing.
                                    // Example: level 3 with cost 100 gains 81 / 7 = 11.
                                    if (bndNumGO.get(numberBandit).equals("1")) {
                                        bndNameGO.remove(numberBandit);
                                        bndTimeGO.remove(numberBandit);
                                        bndNumGO.remove(numberBandit);
                                        items_b.get(n).isActive_b = "true";
                                        int luck = new Random().nextInt(5) + 1;
                                        switch (luck) {
                                            case 2: {
                                                //теряет репутацию
                                                MainActivity.player.addRep(-21);
                                                rep -= 21;
                                                break;
                                            }
                                            case 3: {
                                                //Наличка 100 репа 15 + опыт
                                                MainActivity.player.addMoney(100);
                                                MainActivity.player.addRep(15);
                                                rep += 15;
                                                cash += 100;
                                                if (levelBandit < 2) {
                                                    addExp(nameBanditBack, (getLevelUP(levelBandit, costBandit) + 1));
                                                } else if (levelBandit < 5) {
                                                    addExp(nameBanditBack, (getLevelUP(levelBandit, costBandit) / 7));
                                                }
                                                break;
                                            }
                                            case 4: {
                                                //Много репы + наличка + опыт
                                                rep += 25;
                                                cash += 200;
                                                MainActivity.player.addMoney(200);
                                                MainActivity.player.addRep(25);
                                                if (levelBandit < 2) {
                                                    addExp(nameBanditBack, (getLevelUP(levelBandit, costBandit) + 1));
                                                } else if (levelBandit < 5) {
                                                    addExp(nameBanditBack, (getLevelUP(levelBandit, costBandit) / 7));
                                                }

                                                break;
                                            }
                                            case 5: {

                                                MainActivity.player.addMoney(150);
                                                MainActivity.player.addRep(20);
                                                rep += 20;
                                                cash += 150;
                                                if (levelBandit < 2) {
                                                    addExp(nameBanditBack, (getLevelUP(levelBandit, costBandit) + 1));
                                                } else if (levelBandit < 5) {
                                                    addExp(nameBanditBack, (getLevelUP(levelBandit, costBandit) / 7));
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    // Leaves the roster scan once the matching bandit has been
                                    // handled.
                                    break;
                                }
                            } catch (IndexOutOfBoundsException e) {
                            }
                        }
                    }
                    else{ i += 1;
                    }

            }
            // The good sound plays only when the call's reputation total is positive. A zero
            // total, such as from type "0" returns or luck 1, plays the bad one.
            if(size != 0){
                if (rep > 0) {
                    MainActivity.soundHelper.playSound(SoundHelper.BAND_BACK_GOOD, 0F);
                }
                else if (rep <= 0) {
                    MainActivity.soundHelper.playSound(SoundHelper.BAND_BACK_BAD, 0F);
                }
            }

            // The queue is saved once, after all removals.
            savePreferencesBand(bndNameGO, bndTimeGO, bndNumGO);
        } else {
            for (int i = 0; i < items_b.size(); i++) {
                if (items_b.get(i).isActive_b.equals("false")) {
                    items_b.get(i).isActive_b = "true";
                }
            }
        }
        workReturn = false;
        return true;
    }

    /**
     * Ids of the bank-raid team.
     */
    ArrayList<String> bndNameBank = new ArrayList<>();
    public int cashes = 0;
    public int reps = 0;

    /**
     * Team size after reloading the team from storage.
     */
    public int getPersTeamCount() {
        loadPreferencesBank();
        return bndNameBank.size();
    }

    /**
     * Reloads the team from storage on each call.
     */
    public boolean persInTeam(String b_id) {
        loadPreferencesBank();
        for (int i = 0; i < bndNameBank.size(); i++) {
            if (bndNameBank.get(i).equals(b_id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Level of the named bandit only while it is an active member; otherwise 0.
     */
    public int getBanditLevel(String b_id) {
        int a = 0;
        for (int i = 0; i < items_b.size(); i++) {
            if (items_b.get(i).isMember_b.equals("true") && items_b.get(i).isActive_b.equals("true") && items_b.get(i)._id_b.equals(b_id)) {
                a = items_b.get(i).lvl_b;
            }
        }
        return a;
    }

    /**
     * Reads the team list and the bank flag. bOkCh holds a '#'-separated string whose second field
     * is parsed into bank; with no stored value, the default gives 0.
     */
    public void loadPreferencesBank() {
        SharedPreferences mySharedPreferences = ctx.getSharedPreferences(PREFERENCE_NAME_BANK, ctx.MODE_PRIVATE);

        String a = mySharedPreferences.getString("bOkCh", "libQQ#0#47");
        bndNameBank = (ArrayList<String>) ObjectSerializer.deserialize(mySharedPreferences.getString("bNameB", ObjectSerializer.serialize(new ArrayList<String>())));
        bank = Integer.parseInt(a.split("#")[1]);

        Log.e("Загрузили бандюков", "" + bndNameBank);
    }

    /**
     * Saves the team list and rebuilds bOkCh in the same '#'-separated layout, with bank in the
     * second field. The log prints the field, not the argument.
     */
    public void savePreferencesBank(ArrayList<String> a) {
        SharedPreferences mySharedPreferences;
        mySharedPreferences = ctx.getSharedPreferences(PREFERENCE_NAME_BANK, ctx.MODE_PRIVATE);

        SharedPreferences.Editor editor = mySharedPreferences.edit();

        String g = "libQQ\u0023" + Integer.toString(bank) + "\u002347";
        editor.putString("bNameB", ObjectSerializer.serialize(a));
        editor.putString("bOkCh", g);


        editor.apply();
        Log.e("Сохранили бандюков", "" + bndNameBank);
    }

    /**
     * Adds the name to the team only when a roster entry has that id; no duplicate or size check
     * is made. Returns whether it was added.
     */
    public boolean followTeam(String name) {
        loadPreferencesBank();
        for (int i = 0; i < items_b.size(); i++) {
            if (items_b.get(i)._id_b.equals(name)) {
                bndNameBank.add(name);
                savePreferencesBank(bndNameBank);
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first occurrence and returns whether one was found.
     */
    public boolean deleteFromTeam(String name) {
        loadPreferencesBank();
        for (int i = 0; i < bndNameBank.size(); i++) {
            if (bndNameBank.get(i).equals(name)) {
                bndNameBank.remove(i);
                savePreferencesBank(bndNameBank);
                return true;
            }
        }
        return false;
    }

    /**
     * setBankOk reloads bndNameBank from storage, so the list must be cleared after it; the second
     * save then stores the empty list with bank 0.
     */
    public void clearTeamBank() {
        setBankOk(0);
        bndNameBank.clear();

        savePreferencesBank(bndNameBank);
    }

    /**
     * Sends the first three team members on a bank raid, trip type "2", returning in 10800 seconds
     * (three hours). The team list must hold at least three names; otherwise get throws and the
     * catch leaves the queue unsaved. The bank flag is not set here.
     */
    public void sendBankTeam() {
        try {
            loadPreferencesBank();
            loadPreferencesBand();
            String timeLoh = Long.toString(System.currentTimeMillis() / 1000 + 10800);
            for (int i = 0; i < items_b.size(); i++) {
                if (items_b.get(i)._id_b.equals(bndNameBank.get(0))
                        || items_b.get(i)._id_b.equals(bndNameBank.get(1))
                        || items_b.get(i)._id_b.equals(bndNameBank.get(2))) {
                    items_b.get(i).isActive_b = "false";
                    bndNameGO.add(items_b.get(i)._id_b);
                    bndTimeGO.add(timeLoh);
                    bndNumGO.add("2");
                }
            }
            savePreferencesBand(bndNameGO, bndTimeGO, bndNumGO);
        } catch (Exception e) {

        }
    }

    //Методы для проверки возможности ограбления банка (отправки банды)
    public int bank;

    /**
     * True when the stored flag is 0, checked after a reload.
     */
    public boolean checkBankOk() {
        loadPreferencesBank();
        return bank == 0;
    }

    /**
     * Only 0 and 1 are stored, each saved together with the current team list; any other value
     * just reloads.
     */
    public void setBankOk(int a) {
        loadPreferencesBank();
        if (a == 0) {
            bank = 0;
            savePreferencesBank(bndNameBank);
        }
        if (a == 1) {
            bank = 1;
            savePreferencesBank(bndNameBank);
        }
    }
    // Конец проверки

    //Методы для определения уровня тренировки
    ArrayList<String> bndTrainLvl = new ArrayList<>();
    /**
     * Tier lists with one string per roster position; new entries start at "1".
     */
    ArrayList<String> bndClothes = new ArrayList<>();

    /**
     * Row count from the last setBanda call.
     */
    int bandSize;

    /**
     * Reads the tiers from PREFERENCE_NAME_CLOTHES. When both lists differ in size from bandSize,
     * it pads them with "1" up to bandSize and saves them. Example: bandSize 5 with three stored
     * entries each adds two. It depends on setBanda having set bandSize.
     */
    public void loadBandTrainClothes() {
        SharedPreferences mySharedPreferences = ctx.getSharedPreferences(PREFERENCE_NAME_CLOTHES, ctx.MODE_PRIVATE);
        bndClothes = (ArrayList<String>) ObjectSerializer.deserialize(mySharedPreferences.getString("bCl", ObjectSerializer.serialize(new ArrayList<String>())));
        bndTrainLvl = (ArrayList<String>) ObjectSerializer.deserialize(mySharedPreferences.getString("bLV", ObjectSerializer.serialize(new ArrayList<String>())));
        if (bndClothes.size() != bandSize && bndTrainLvl.size() != bandSize) {
            for (int i = bndClothes.size(); i < bandSize; i++) {
                bndClothes.add(i, "1");
                bndTrainLvl.add(i, "1");
            }
            saveBandTrainClothes(bndClothes, bndTrainLvl);
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public void saveBandTrainClothes(ArrayList<String> cl, ArrayList<String> trl) {
        SharedPreferences mySharedPreference = ctx.getSharedPreferences(PREFERENCE_NAME_CLOTHES, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreference.edit();

        editor.putString("bCl", ObjectSerializer.serialize(cl));
        editor.putString("bLV", ObjectSerializer.serialize(trl));

        editor.apply();
    }

    /**
     * Returns {name, tier, cost, multiplier} for a member: code 0 describes the current clothes
     * tier and code 1 the next one. Tier 1 has no cost. A tier outside 1 to 9, or an id that is
     * not a member, leaves name, cost and multiplier empty. The tier is read from bndClothes at
     * the roster position of the match.
     */
    public String[] checkClothes(String bName, int code) {
        String clothes = "";
        String clothesLVL = "";
        String cost = "";
        String up = "";
        if (bndClothes.size() == 0) {
            // Loads the tier lists through MainActivity.player.banda when this instance holds
            // none.
            MainActivity.player.banda.loadBandTrainClothes();
        }
        for (int i = 0; i < items_b.size(); i++) {
            if (items_b.get(i).isMember_b.equals("true") && items_b.get(i)._id_b.equals(bName)) {

                if (code == 0) {
                    clothesLVL = bndClothes.get(i);
                }
                else if(code == 1) {
                    clothesLVL = Integer.toString(Integer.parseInt(bndClothes.get(i)) + 1);
                }
                switch (clothesLVL) {

                    case "1":

                        clothes = "Рваные тряпки (x1)";
                        up = "1";
                        break;

                    case "2":

                        clothes = "Китайские спортивки (x5)";
                        cost = "1000";
                        up = "5";
                        break;

                    case "3":

                        clothes = "Джинсовые шмотки (x7)";
                        cost = "4000";
                        up = "7";
                        break;

                    case "4":

                        clothes = "Фирменные спортивки (x9)";
                        cost = "7000";
                        up = "9";
                        break;

                    case "5":

                        clothes = "Кожанки из дермантина (x10)";
                        cost = "10000";
                        up = "10";
                        break;

                    case "6":

                        clothes = "Толстовки EverLost (x11)";
                        cost = "13000";
                        up = "11";
                        break;

                    case "7":

                        clothes = "Крутые кожанки (x12)";
                        cost = "15000";
                        up = "12";
                        break;

                    case "8":

                        clothes = "Армейское снаряжение (x13)";
                        cost = "20000";
                        up = "13";
                        break;

                    case "9":

                        clothes = "Спецназовское снаряжение (x15)";
                        cost = "40000";
                        up = "15";
                        break;
                }
                break;
            }
        }
        return new String[]{clothes, clothesLVL, cost, up};
    }

    /**
     * Training factor as a three-decimal string: the sum over z = 1 to the level of 1/z + 0.1.
     * Level 1 gives "1.100" and level 2 gives "1.700". Non-members and unknown ids give "1".
     */
    public String TrainLVL(String bName) {

        String result = "1";
        double res = 0;
        for (int i = 0; i < items_b.size(); i++) {
            if (items_b.get(i).isMember_b.equals("true") && items_b.get(i)._id_b.equals(bName)) {

                int b = Integer.parseInt(bndTrainLvl.get(i));
                for (int z = 1; z <= b; z++) {
                    res = 1.0 / (double) z + res + 0.1;
                }
                // String.format uses the default locale, which may write a comma; replacing it
                // lets Float.valueOf in getBandStrength parse the value.
                result = String.format("%.3f", res).replace(",", ".");
                break;
            }
        }
        return result;
    }

    /**
     * Price of the next training level: below level 10, 350 money and 100 reputation per current
     * level; from level 10 on, 650 and 200. Example: level 3 costs {1050, 300} and level 10 costs
     * {6500, 2000}. Unknown ids give {0, 0}.
     */
    public int[] TrainingCost(String bName) {
        int cost = 0;
        int rep = 0;
        for (int i = 0; i < items_b.size(); i++) {
            if (items_b.get(i)._id_b.equals(bName)) {

                if (Integer.parseInt(bndTrainLvl.get(i)) < 10) {
                    cost = (Integer.parseInt(bndTrainLvl.get(i)) * 350);
                    rep = (Integer.parseInt(bndTrainLvl.get(i)) * 100);
                } else {
                    cost = (Integer.parseInt(bndTrainLvl.get(i)) * 650);
                    rep = (Integer.parseInt(bndTrainLvl.get(i)) * 200);
                }
                break;

            }
        }
        return new int[]{cost, rep};
    }

    /**
     * Buys the next clothes tier, priced by checkClothes with code 1. If money suffices, the price
     * is deducted, the tier at the bandit's roster position rises by one and both tier lists are
     * saved. Otherwise a toast explains and false is returned.
     */
    public boolean buyClothes(String bName) {

        String[] a = checkClothes(bName, 1);
        if (MainActivity.player.mny >= Integer.parseInt(a[2])) {
            MainActivity.player.addMoney(-Integer.parseInt(a[2]));
            MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0F);

            for (int i = 0; i < items_b.size(); i++) {
                if (items_b.get(i)._id_b.equals(bName)) {
                    bndClothes.set(i, Integer.toString(Integer.parseInt(bndClothes.get(i)) + 1));
                    break;
                }
            }
            saveBandTrainClothes(bndClothes, bndTrainLvl);

            return true;
        } else {
            Toast.makeText(ctx, "У тебя недостаточно лавэ!", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Buys the next training level, priced by TrainingCost. Money is checked before reputation and
     * each shortfall shows its own toast. Only when both suffice are both deducted, the level
     * raised and the lists saved.
     */
    public boolean buyTraining(String bName) {

        int[] a = TrainingCost(bName);
        if (MainActivity.player.mny >= a[0]) {
            if (MainActivity.player.reputation >= a[1]) {
                MainActivity.player.addMoney(-a[0]);
                MainActivity.player.addRep(-a[1]);
                MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0F);

                for (int i = 0; i < items_b.size(); i++) {
                    if (items_b.get(i)._id_b.equals(bName)) {
                        bndTrainLvl.set(i, Integer.toString(Integer.parseInt(bndTrainLvl.get(i)) + 1));
                        break;
                    }
                }
                saveBandTrainClothes(bndClothes, bndTrainLvl);
                return true;
            } else {
                Toast.makeText(ctx, "У тебя недостаточно репутации!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ctx, "У тебя недостаточно лавэ!", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
