/*
 * Holds the player's carried items in memory, works out which ones are worn, and turns their
 * bonuses into the player's derived stats. setInventory fills the list from a database cursor and
 * then calls calculate, which rescans every item to rebuild the slot positions, catalog ids, image
 * names and stat totals, and writes the results into MainActivity.player. useItem, sellItem,
 * addItem and the drop methods change the list or the worn flags without calling calculate, so the
 * derived fields stay stale until calculate runs again. Items are addressed in two ways: by list
 * position (useItem, sellItem, getItemData, isItemOn) or by catalog _id (isItemExists,
 * itemDropIfExists, getItemName). Food used in a fight moves through getItemFood, then eatFood,
 * then destroyFoodAfterFight, which share the food and foodTable fields. saveInventory writes back
 * one id and worn-flag pair per item.
 */
package com.dalvovex.pacanisback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.map_fragments.car.MyCar;
import com.dalvovex.pacanisback.map_fragments.home.Home;

import java.util.ArrayList;

public class Inventor {

    /**
     * Built by getItemFood; each row is image name, food value, list position in items, and an
     * eaten flag of "0" or "1"; it is null again after destroyFoodAfterFight.
     */
    String[][] foodTable;
    /**
     * The food items gathered by getItemFood, in the same order as the rows of foodTable.
     */
    ArrayList< Item > food;

    //weapon types
    public static final int WEAPONTYPE_UNARMED     = 0;
    public static final int WEAPONTYPE_BLUNT       = 1;
    public static final int WEAPONTYPE_SINGLESHOT  = 2;
    public static final int WEAPONTYPE_BURSTSHOT   = 3;
    public static final int WEAPONTYPE_BLADE       = 4;
    public static final int WEAPONTYPE_MISS        = 5; //miss weapon

    //current weapontype
    public int CUR_WEAPONTYPE = WEAPONTYPE_UNARMED;

    //items
    public int head, hand, torso, foot, boots;
    /**
     * Image names of the worn items, set by calculate; null when a slot is empty, except shand,
     * which falls back to "i_no_weapon".
     */
    public String shead, shand, storso, sfoot, sboots;

    Context ctx;
    /**
     * Shared by every instance; it sets the length of itemIcon and the capacity check in addItem.
     */
    public static int inventorySize = 40;


    public static final String TAG_INVENTORY_CLASS = "Inventory class:";
    public static final String TAG_INVENTORY_ERROR = "Inventory Error:";
    public static final String TAG_INVENTORY_ITEMS = "Inventory items:";

    public static final String TYPE_HEAD     = "HEAD";
    public static final String TYPE_HAND     = "HAND";
    public static final String TYPE_TORSO    = "TORSO";
    public static final String TYPE_BOOTS    = "BOOTS";
    public static final String TYPE_FOOT     = "FOOT";

    public ArrayList< Item > items; //contains current user items
    /**
     * List positions of worn items in the order HAND, HEAD, TORSO, FOOT, BOOTS, with -1 for an
     * empty slot; useItem relies on this slot order, and it is rebuilt only in calculate.
     */
    int[] itemON_listids; //contains id's from list items

    /**
     * Image name for each list position, filled by calculate and capped at inventorySize entries.
     */
    public String[] itemIcon;

    public Inventor(Context cx){
        items = new ArrayList<>();
        // Every slot starts empty until calculate fills it.
        itemON_listids = new int[]{ -1,-1,-1,-1,-1 };
        shand = "i_no_weapon";
        itemIcon = new String[inventorySize];
        ctx = cx;
    }

    public int getItemCount(){
        return items.size();
    }

    /**
     * Rebuilds the list from every row of the cursor, reading the catalog id from the "id_item"
     * column and the worn flag from "is_on", then recomputes derived state; a
     * NullPointerException, for example from a null cursor, is logged and the list keeps whatever
     * it held by then.
     */
    public void setInventory(Cursor cursor){
       try{
           // A fresh list replaces the old one, so Item references obtained earlier no longer
           // belong to the inventory.
           if (items.size() != 0){
               items = new ArrayList<>();
           }
           cursor.moveToFirst();
           while (cursor.isAfterLast() == false) {

               items.add(new Item(cursor.getString(cursor.getColumnIndex("item_name")),
                       cursor.getString(cursor.getColumnIndex("item_type")),
                       cursor.getInt(cursor.getColumnIndex("item_rarity")),
                       cursor.getInt(cursor.getColumnIndex("item_b_str")),
                       cursor.getInt(cursor.getColumnIndex("item_b_speed")),
                       cursor.getInt(cursor.getColumnIndex("item_b_rep")),
                       cursor.getInt(cursor.getColumnIndex("item_b_dmg")),
                       cursor.getInt(cursor.getColumnIndex("item_b_def")),
                       cursor.getInt(cursor.getColumnIndex("item_b_alco")),
                       cursor.getInt(cursor.getColumnIndex("item_b_food")),
                       cursor.getInt(cursor.getColumnIndex("item_cost")),
                       cursor.getString(cursor.getColumnIndex("item_image")),
                       cursor.getInt(cursor.getColumnIndex("id_item")),
                       cursor.getString(cursor.getColumnIndex("is_on"))));

               cursor.moveToNext();
           }

           Log.e("Предметов в инвентаре:",Integer.toString(items.size()));
           // Recomputes slots and stats as soon as the list is loaded.
           calculate();
       }catch (NullPointerException ex){
           Log.e("NPE AT"," INVENTORY SET");
       }

    }

    /**
     * Maps a catalog item id to a weapon category through fixed id lists; any id not listed ends
     * up UNARMED, because the final else overrides the SINGLESHOT default. For example, 26 gives
     * BURSTSHOT, 84 gives BLADE and 5 gives UNARMED.
     */
    public int calculateWeaponType(int id){
        int result = WEAPONTYPE_SINGLESHOT;

        if (id == 2 || id == 26 || id == 69 || id == 100 || id == 101){
            result = WEAPONTYPE_BURSTSHOT;
        }else if (id == 9 || id == 34 || id == 28 || id == 47 || id == 50 || id == 83 ){
            result = WEAPONTYPE_BLUNT;
        }else if (id == 22 || id == 42 || id == 44 || id == 52 || id == 49 || id == 48 || id == 65 || id == 86
                || id == 87){
            result = WEAPONTYPE_SINGLESHOT;
        }else if (id == 35 || id == 36 || id == 43 || id == 54 || id == 64 || id == 66 || id == 84 || id == 85
                    || id == 88){
            result = WEAPONTYPE_BLADE;
        }else{
            result = WEAPONTYPE_UNARMED;
        }
        return result;
    }

    /**
     * One inventory entry with public fields; _id is the catalog id, not the list position, and
     * the worn state is a string compared against "True" and "False".
     */
    public class Item{

        public int _id;
        public String i_name      ;
        public String i_type      ;
        public int i_rarity       ;
        public int i_str          ;
        public int i_speed        ;
        public int i_rep          ;
        public int i_dmg          ;
        public int i_def          ;
        public int i_alco         ;
        public int i_food         ;
        public int i_cost         ;
        public String i_image     ;
        public String i_isOn;

        public Item(String itemName, String itemType, int itemRarity, int itemStr, int itemSpeed, int itemReputation,
                    int itemDamage, int itemDef, int itemAlco, int itemFood, int itemCost, String itemImage, int id
                    ,String isOn){
            _id = id;
            i_name = itemName;
            i_type = itemType;
            i_rarity = itemRarity;
            i_str = itemStr;
            i_speed = itemSpeed;
            i_rep = itemReputation;
            i_dmg = itemDamage;
            i_def = itemDef;
            i_alco = itemAlco;
            i_food = itemFood;
            i_cost = itemCost;
            i_image = itemImage;

            i_isOn = isOn;
        }

    }

    /**
     * Resets every slot and the weapon type, then walks all items to record the worn ones and sum
     * their bonuses. If two worn items share a type, the later one in the list takes the slot
     * fields, but both bonuses are added.
     */
    public void calculate(){

        shead = null;
        shand = "i_no_weapon";
        sboots = null;
        storso = null;
        sfoot = null;

        head = -1;
        hand = -1;
        torso = -1;
        foot = -1;
        boots = -1;
        CUR_WEAPONTYPE = WEAPONTYPE_UNARMED;

        int incrementorBAG = 0;
        itemIcon = new String[inventorySize];

        // Index order is rarity, str, speed, rep, dmg, def; the alco, food and cost fields are not
        // summed.
        int[] Bonuses = new int[6]; //depending on the sequence of parameters when initiating the "items"

        itemON_listids = new int[]{ -1,-1,-1,-1,-1 };

        if (items != null) {

            for (int i = 0; i < items.size(); i++) {

                // Only worn items add bonuses and fill slots, but every item gets an icon below.
                if (items.get(i).i_isOn.equals("True") == true) {

                    Bonuses[0] += items.get(i).i_rarity;
                    Bonuses[1] += items.get(i).i_str;
                    Bonuses[2] += items.get(i).i_speed;
                    Bonuses[3] += items.get(i).i_rep;
                    Bonuses[4] += items.get(i).i_dmg;
                    Bonuses[5] += items.get(i).i_def;

                    switch (items.get(i).i_type) {
                        case TYPE_HAND:
                            hand = items.get(i)._id;
                            // CUR_WEAPONTYPE follows the worn HAND item. With none it stays
                            // UNARMED from the reset above.
                            CUR_WEAPONTYPE = calculateWeaponType(items.get(i)._id);
                            shand = items.get(i).i_image;
                            itemON_listids[0] = i;

                            break;
                        case TYPE_TORSO:
                            torso = items.get(i)._id;
                            storso = items.get(i).i_image;
                            itemON_listids[2] = i;

                            break;
                        case TYPE_HEAD:
                            head = items.get(i)._id;
                            shead = items.get(i).i_image;
                            itemON_listids[1] = i;

                            break;
                        case TYPE_BOOTS:
                            boots = items.get(i)._id;
                            sboots = items.get(i).i_image;
                            itemON_listids[4] = i;

                            break;
                        case TYPE_FOOT:
                            foot = items.get(i)._id;
                            sfoot = items.get(i).i_image;
                            itemON_listids[3] = i;

                            break;
                    }
                }

                // Items past inventorySize get no icon and are only logged.
                if (incrementorBAG < itemIcon.length) {
                    itemIcon[incrementorBAG] = items.get(i).i_image;
                    incrementorBAG++;
                }else{
                    Log.e(Inventor.TAG_INVENTORY_ITEMS,"Сумка переполнена в "+Integer.toString(i));
                }

            }

            Log.e(Inventor.TAG_INVENTORY_ITEMS,"IS ON " +
                    Integer.toString(itemON_listids[0])+","+
                    Integer.toString(itemON_listids[0])+","+
                    Integer.toString(itemON_listids[1])+","+
                    Integer.toString(itemON_listids[2])+","+
                    Integer.toString(itemON_listids[3])+","+
                    Integer.toString(itemON_listids[4]));


            //set chars
            MainActivity.player.str_b = MainActivity.player.str + Bonuses[1];
            MainActivity.player.speed_b = MainActivity.player.speed + Bonuses[2];
            if(MainActivity.player.getTachkaLVL()==7) MainActivity.player.speed_b = MainActivity.player.speed_b+5;
            else if(MainActivity.player.getTachkaLVL()==8) MainActivity.player.speed_b = MainActivity.player.speed_b+8;
            MainActivity.player.reputation_b = MainActivity.player.reputation + Bonuses[3] + MyCar.getCarReward() + Home.getRepForHome() + MainActivity.player.getRepForMomBonus();

            // For example, str_b 15 plus a dmg bonus of 4 gives 39.
            MainActivity.player.dmg = MainActivity.player.str_b + Bonuses[4] + 20;
            // The cast truncates: str_b 15, speed_b 10 and a def bonus of 2 give 1.5 + 4.8 + 2 =
            // 8.3, which becomes 8.
            MainActivity.player.def = (int) (MainActivity.player.str_b*0.1F + MainActivity.player.speed_b*0.48F + Bonuses[5]);

            // Rarity is the plain sum of the worn items' rarity values.
            MainActivity.player.rarity = Bonuses[0];
        }
    }

    /**
     * The order here is head, torso, foot, boots, hand, which differs from the slot order of
     * itemON_listids.
     */
    public String[] getItemDrawable(){

        return new String[]{shead,storso,sfoot,sboots,shand};
    }

    public String[] getItemIcons(){
        return itemIcon;
    }


    public int[] getItemOn(){
        return itemON_listids;
    }

    /**
     * curItem is a list position; an out-of-range value throws IndexOutOfBoundsException to the
     * caller.
     */
    public boolean isItemFood(int curItem){
        boolean res = false;

        if(items.get(curItem).i_type.equals("FOOD")){
            res = true;
        }else{
            res = false;
        }

        return res;
    }

    /**
     * curItem is a list position, matched against the slot table from the last calculate, so a
     * change made by useItem since then is not reflected.
     */
    public boolean isItemOn(int curitem){
        //check if item is wearing
        boolean res = false;

        for (int i = 0; i < itemON_listids.length; i++){
            if(itemON_listids[i] == curitem){
                return true;
            }
        }
        return res;
    }

    /**
     * id is a list position. An OTHER item outside a fight is not removed; the method only opens a
     * confirmation dialog with the code 654 and the position as text, then returns false. Other
     * items are removed, and outside a fight the player gets half the cost, rounded down by
     * integer division, so a cost of 75 pays 37. Inside a fight the item is removed and no money
     * is paid. An out-of-range id returns false.
     */
    public boolean sellItem(int id, boolean fromFight){
        boolean result = false;

        Item yoItem;
        try{
            yoItem = items.get(id);
            //запрет продажи И ИНВЕНТАРЬ ИЗ ПРЕДМЕТОВ КЛАССА OTHER
            if(yoItem.i_type.equals("OTHER") && fromFight == false){
                String msg = "Вы действительно хотите выбросить этот предмет?" +
                        " Он может пригодиться для задания. Денег за него вы не получите точно," +
                        " если выбросите.";
                MainActivity.map.showConfirmDialog(msg,
                        654,Integer.toString(id));

            }else{
                if (fromFight == false) {
                    MainActivity.player.addMoney((yoItem.i_cost) / 2);
                    // The sell sound is skipped for items worth nothing.
                    if (yoItem.i_cost != 0) MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0);
                }
                items.remove(id);
                result = true;
            }

        }catch (IndexOutOfBoundsException ex){

        }

        return result;
    }

    /**
     * Searches by catalog _id and removes only the first match, showing a toast with its name, or
     * a separate fixed message for id 99; returns false if no item matches.
     */
    public boolean itemDropIfExists(int id){

        boolean result = false;

        for (int i = 0; i < items.size(); i++ ){
            if (items.get(i)._id == id){
                result = true;

                MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_OPEN,0);

                if (id != 99){
                    Toast.makeText(ctx,"Потеряно: "+ items.get(i).i_name,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(ctx,"Вы избавились от: спецназовской маски и получили за неё деньги!",Toast.LENGTH_SHORT).show();
                }

                items.remove(i);
                break;
            }
        }

        return result;
    }

    /**
     * Searches by catalog _id; an id of 0 is reported as present without any search.
     */
    public boolean isItemExists(int id){

        if (id != 0){
            boolean result = false;

            for (int i = 0; i < items.size(); i++){
                if (items.get(i)._id == id) return true;
            }

            return result;
        }else{
            return true;
        }
    }

    /**
     * Returns the name of the first item with this catalog _id, or an empty string if there is
     * none.
     */
    public String getItemName(int id){
        String result = "";

        for (int i = 0; i < items.size(); i++){
            if (items.get(i)._id == id){
                result = items.get(i).i_name;
                break;
            }
        }

        return result;
    }

    /**
     * id is a list position. Putting on a wearable item clears the worn flag of the item whose
     * position the slot table holds from the last calculate, then marks this one worn. Food is
     * consumed at once: an i_food of 30 heals 15 HP, adds 30 food and the alco value, and the item
     * is removed. OTHER and unknown types return false. Taking off any worn item just clears its
     * flag. Slots and stats update only after a later calculate.
     */
    public boolean useItem(int id){

        boolean result = false;

        int takeOff = -1;

        try{

            Log.e(Inventor.TAG_INVENTORY_CLASS,"USE ITEM ID: "+Integer.toString(id));
            Item yoItem = items.get(id);

            if (yoItem.i_isOn.equals("False")){
                switch (yoItem.i_type){
                    case("HAND"):
                        takeOff = 0;
                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_WEAPON_ON,0);
                        break;
                    case("HEAD"):
                        takeOff = 1;
                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON,0);
                        break;
                    case("TORSO"):
                        takeOff = 2;
                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON,0);
                        break;

                    case("FOOT"):
                        takeOff = 3;
                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON,0);
                        break;
                    case("BOOTS"):
                        takeOff = 4;
                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON,0);
                        break;
                    case("FOOD"):
                        Log.e(Inventor.TAG_INVENTORY_CLASS,"СЪЕДЕНО: " + yoItem.i_name);

                        MainActivity.player.addHp(yoItem.i_food/2,true);
                        MainActivity.player.addFood(yoItem.i_food);
                        MainActivity.player.addAlco(yoItem.i_alco);
                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_FOOD,0);
                        items.remove(id);
                        return true;
                    case("OTHER"):
                        return false;

                }

                // takeOff stays -1 only for a type that matched no case, so nothing is changed.
                if (takeOff != -1){
                        if (itemON_listids[takeOff] != -1){
                            items.get(itemON_listids[takeOff]).i_isOn = "False";
                        }

                    yoItem.i_isOn = "True";
                    result = true;
                }else{
                    result = false;
                }
            }else{
                // Only the weapon type changes immediately; the other derived fields wait for
                // calculate.
                if (items.get(id).i_type.equals(Inventor.TYPE_HAND) == true){
                    CUR_WEAPONTYPE = WEAPONTYPE_UNARMED;
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_WEAPON_OFF,0);
                }else{
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_OFF,0);
                }
                items.get(id).i_isOn = "False";

                result = true;
            }

        }catch (IndexOutOfBoundsException ex){

        }

        return result;
    }

    public boolean saveInventory(){

        boolean result;

        // Nothing is written while the player has an empty name, zero hp or zero action, yet the
        // method still reports success.
        if (MainActivity.player.P_NAME.equals("") || MainActivity.player.hp == 0 || MainActivity.player.action == 0){
            result = true;
        }else{

            ContentValues[] cv;

            // One row per item in list order, holding only the catalog id and the worn flag; the
            // other stats are read back from the catalog when items are added.
            cv = new ContentValues[items.size()];

            for (int i = 0; i < cv.length; i++){
                cv[i] = new ContentValues();
                cv[i].put("id_item",items.get(i)._id);
                cv[i].put("is_on",items.get(i).i_isOn);
            }

            result = MainActivity.bully.setInventory(cv);
        }

        return result;
    }

    /**
     * Loads a catalog row by id and appends it as an unworn item, then saves all data. It refuses
     * when 36 or more items are held, so at most 35 + 3 = 38 items remain within inventorySize. An
     * id of 0 returns false, and a NullPointerException, for example from a null cursor, is logged
     * and returns false.
     */
    public boolean addItem(int id){

        boolean result = false;
        if (id != 0){
            try{
                if (items.size() <= inventorySize - 5){
                    Cursor cursor = MainActivity.bully.getItemData(id);

                    cursor.moveToFirst();

                    int count = 1;

                    // Id 89 is added as three separate copies.
                    if (id == 89){
                        count = 3;
                    }

                    for (int i = 0; i < count; i++) {
                        // Here the catalog id comes from the "_id" column, while setInventory
                        // reads it from "id_item".
                        items.add(new Item(cursor.getString(cursor.getColumnIndex("item_name")),
                                cursor.getString(cursor.getColumnIndex("item_type")),
                                cursor.getInt(cursor.getColumnIndex("item_rarity")),
                                cursor.getInt(cursor.getColumnIndex("item_b_str")),
                                cursor.getInt(cursor.getColumnIndex("item_b_speed")),
                                cursor.getInt(cursor.getColumnIndex("item_b_rep")),
                                cursor.getInt(cursor.getColumnIndex("item_b_dmg")),
                                cursor.getInt(cursor.getColumnIndex("item_b_def")),
                                cursor.getInt(cursor.getColumnIndex("item_b_alco")),
                                cursor.getInt(cursor.getColumnIndex("item_b_food")),
                                cursor.getInt(cursor.getColumnIndex("item_cost")),
                                cursor.getString(cursor.getColumnIndex("item_image")),
                                cursor.getInt(cursor.getColumnIndex("_id")),
                                "False"));
                    }
                    cursor.close();

                    MainActivity.bully.saveAllData(false);

                    result = true;
                }else{
                    Log.e("Инвентарь полон, чел",Integer.toString(items.size()));
                    Toast.makeText(ctx,"Инвентарь полон, чел",Toast.LENGTH_SHORT).show();
                }
            }catch (NullPointerException e){
                Log.e(Inventor.TAG_INVENTORY_ERROR,"NPE AT ADDITEM WITH ID="+Integer.toString(id));
            }
        }

        return result;
    }

    /**
     * Turns a slot name into the worn item's catalog id, then returns the data of the first item
     * in the list with that id; an unknown name, an empty slot or an id not in the list gives
     * null.
     */
    public String[] getDataFor(String objName){
        int wantedId = -1;

        switch (objName){
            case TYPE_HEAD:
                wantedId = head;
                break;

            case TYPE_HAND:
                wantedId = hand;
                break;

            case TYPE_TORSO:
                wantedId = torso;
                break;

            case TYPE_FOOT:
                wantedId = foot;
                break;

            case TYPE_BOOTS:
                wantedId = boots;
                break;
        }

        if (wantedId != -1) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i)._id == wantedId) {
                    return getItemData(i);
                }
            }
        }else {
            return null;
        }

        return null;
    }

    /**
     * id is a list position. The array holds, in order, name, type, rarity, str, speed, rep, dmg,
     * def, alco, food, cost, worn flag and catalog id; the image name is not included. An
     * out-of-range position gives null.
     */
    public String[] getItemData(int id){

        String[] data;

        try{
            Item yoItem = items.get(id);

            if(yoItem != null) {

                data = new String[]{yoItem.i_name,
                        yoItem.i_type,
                        Integer.toString(yoItem.i_rarity),
                        Integer.toString(yoItem.i_str),
                        Integer.toString(yoItem.i_speed),
                        Integer.toString(yoItem.i_rep),
                        Integer.toString(yoItem.i_dmg),
                        Integer.toString(yoItem.i_def),
                        Integer.toString(yoItem.i_alco),
                        Integer.toString(yoItem.i_food),
                        Integer.toString(yoItem.i_cost),
                        yoItem.i_isOn,
                        Integer.toString(yoItem._id)
                };

            }else{
                Log.e(Inventor.TAG_INVENTORY_ERROR,"get item data returns null with"+ Integer.toString(id));
                data = null;
            }
        }catch (IndexOutOfBoundsException ex){
            Log.e(Inventor.TAG_INVENTORY_ERROR,"Index of bound at getitem");
            data = null;
        }

        return data;
    }

    /**
     * Rebuilds the fight food table from every FOOD item, whether worn or not. With items HAND,
     * FOOD, FOOD, it gets two rows whose stored positions are 1 and 2, both with eaten flag "0".
     * The positions stay valid only while the list is unchanged.
     */
    public String[][] getItemFood(){

        int foodArray[] = new int[inventorySize];

        food = new ArrayList<>();

        int increment = 0;

        for(int i = 0; i <items.size(); i++){
            if (items.get(i).i_type.equals("FOOD")){
               food.add(items.get(i));
               foodArray[increment] = i; //position in items
               ++increment;
            }
        }

        foodTable = new String [food.size()][4];

        for (int i=0; i<food.size(); i++){
            foodTable[i] = new String[]{food.get(i).i_image, Integer.toString(food.get(i).i_food), Integer.toString(foodArray[i]),"0"};
        }

        return foodTable;
    }

    /**
     * Only marks a row of the table from the last getItemFood as eaten and plays a sound; the item
     * stays in the list until destroyFoodAfterFight.
     */
    public void eatFood (int id){
        //id - id by list, not a items
        foodTable[id][3] = "1";
        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_FOOD,0);

    }

    /**
     * Gathers the Item objects for the rows marked eaten, through their stored positions, and
     * removes them from the list. Item does not override equals, so the match is by object
     * identity. Any NullPointerException or IndexOutOfBoundsException, such as no earlier
     * getItemFood call, is swallowed.
     */
    public void destroyFoodAfterFight(){
        try{
            food.clear();

            for (int i=0; i< foodTable.length; i++){
                if(foodTable[i][3].equals("1")){
                    food.add(items.get(Integer.parseInt(foodTable[i][2])));
                }
            }

            for (int i=0; i<food.size(); i++) {
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).equals(food.get(i))) items.remove(j);
                }
            }

            // Clearing the table means a new fight needs a fresh getItemFood before eatFood.
            foodTable = null;
            food.clear();

        }catch (NullPointerException | IndexOutOfBoundsException ex){

        }

    }


    /**
     * True if any carried item, worn or not, maps to a single-shot or burst-shot weapon type.
     */
    public boolean checkGun(){
        boolean result = false;
        for (int i = 0; i<items.size(); i++){
            if (calculateWeaponType(items.get(i)._id) == Inventor.WEAPONTYPE_BURSTSHOT
                    || calculateWeaponType(items.get(i)._id) == Inventor.WEAPONTYPE_SINGLESHOT){
                return true;
            }
        }
        return result;
    }

}
