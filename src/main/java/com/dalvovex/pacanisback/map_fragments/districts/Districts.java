/*
 * Holds the in-memory list of map districts loaded from a database cursor, tracks which are
 * captured and which carry a level-1 building, and turns that list into income, reputation, attack
 * outcomes, build menus and map markers. setDistricts must run first to fill the list; the other
 * methods scan it linearly by id or name and fall back to defaults ("", "noboss", 0, false or
 * {0,0}) when nothing matches. Building levels live in default SharedPreferences under keys from
 * buildPointer, picked by row position, while capture flags are written back through
 * MainActivity.bully.setLocationData in saveDistrict. A single shared buildsHp value, saved under
 * "hss", scales building income and band damage; damageBuild lowers it and repairBuild raises it.
 */
package com.dalvovex.pacanisback.map_fragments.districts;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.ArrayList;
import java.util.Random;

public class Districts {
    /**
     * Filled only by setDistricts, in cursor row order; saveDistrict pairs list index i with
     * buildPointer row i.
     */
    ArrayList<District> locations = new ArrayList<>();
    /**
     * Column 1 of each row is the SharedPreferences key for a building level; both setDistricts
     * and saveDistrict pick the row by position, not by the name in column 0.
     */
    public static String[][] buildPointer = {
            {"svolokno","svq"},
            {"sad","saqqf"},
            {"murynovka","mUrOn"},
            {"rublevka","rR_ub"},
            {"aeroport","aEt"},
            {"stadion","std??"},
            {"shkolnaya","shk"},
            {"kicha","kch_resource"},
            {"musorskoy","MSR_resourse"},
            {"kichevoy","library_bmp"},
            {"byurokrat","hdr"},
            {"centr","mul/div"},
            {"soyuz","svq1"},
            {"army","dll's"},
            {"galyun","gal_onew"},
            {"arbat", "svar"},
            {"ozero","deagkjag"},
            {"rynki","sv_RNK"},
            {"klykova","sssvq"},
            {"hram","shrvq"},
            {"garazhi","sec_GL"},
            {"hospital","OGLES_ffdx"}
    };
    /**
     * Result codes produced by attackDistrict and read by getAttackReward; attackDistrict also
     * returns 0 when no district has the given id.
     */
    public static final int CODE_ATTACK_ERROR = 0;//ошибка атаки.
    public static final int CODE_ATTACK_NOTENOUGH = -1;//недостаточно силы
    public static final int CODE_ATTACK_Y_NORMAL = 1;//слабая победа.
    public static final int CODE_ATTACK_Y_GOOD = 2;//хорошая победа.
    public static final int CODE_ATTACK_Y_BEST = 3;//отличная победа.
    public static final int CODE_ATTACK_N_NORMAL = 4;//нормальное поражение.
    public static final int CODE_ATTACK_N_BAD = 5;//разбитая жопа.
    public static int needpowMod = 150;
//---------------------------------------------------------- СТРОИТЕЛЬНЫЙ СПЕЙС
    public int buildsHp = 100;
//----------------------------------------------------------- ФОРМИРОВАНИЕ СПИСКА ИД ВСЕХ ЗАХВАЧЕННЫХ.
    public String getDistrictsListAsString(){
        // Each captured id is followed by "#", so two captured ids 3 and 7 give "3#7#".
        String res ="";
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).loc_isCaptured){
                res+=locations.get(i).loc_id+"#";
            }
        }
        // With nothing captured the result is "#" rather than an empty string.
        if(res.equals("")){
            res = "#";
        }
        return res;
    }
//---------------------------------------------------------- БД, округи
    public void setDistricts(Cursor cursor){
        try {
            cursor.moveToFirst();
            boolean isCap;
            // Building levels come from the default preferences, while the capture flag comes from
            // the cursor.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
            Log.e("Loc count loaded", Integer.toString(cursor.getCount()));
            // i counts every cursor row, including the skipped "_id" = 0 row, so buildPointer[i]
            // is chosen by raw row position; the cursor must hold no more rows than buildPointer's
            // 22 entries, or the lookup throws.
            for(int i = 0; !cursor.isAfterLast(); cursor.moveToNext(), i++){
                if(!cursor.getString(cursor.getColumnIndex("_id")).equals("0")){//ячейка с ид = 0 не собирает данные.
                    // isCaptured is stored as text; any value other than "true", ignoring case,
                    // parses to false.
                    isCap = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isCaptured")));
                    locations.add(new District(
                            cursor.getString(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("location_name")),
                            cursor.getInt(cursor.getColumnIndex("cost")),
                            isCap,
                            sp.getInt(buildPointer[i][1],0)
                    ));
                }
            }
            Log.e("Загружено локаций:", Integer.toString(locations.size()));
            // Without a saved "hss" value, building health starts at 100.
            buildsHp = sp.getInt("hss", 100);
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one; the quest checks below run about 1020 ms later, after the list
            // is filled.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        SharedPreferences sp = MainActivity.sharedCtx.getSharedPreferences("pref_ffsd", Context.MODE_PRIVATE);
                        // The first quest check runs only while "t_lo" is absent from the
                        // "pref_ffsd" preferences.
                        if(!sp.contains("t_lo"))
                            MainActivity.isQuestTachkaReady = MainActivity.bully.isQuestExists(792);
                        MainActivity.isQuestMamkaReady = MainActivity.bully.isQuestExists(916);
                        // Needs at least 22 captured districts, no "bs_over" flag and an existing
                        // "upd_is" flag before it marks the boss message as needed.
                        if(!sp.contains("bs_over") && MainActivity.player.districts.getCountCapturedLocs()>=22){
                            if(sp.contains("upd_is")) {
                                MainActivity.isNeedMsgToBoss = true;
                                MainActivity.bully.active(1190);
                            }
                        }
                    }catch (Exception ignored){

                    }
                }
            }, 1020);
        }catch (NullPointerException e){
            // Only a NullPointerException is caught, for example a null MainActivity.sharedCtx;
            // the list keeps whatever rows were added before it was thrown.
            Log.e("NPE AT"," DISTRICTS LOADING!!! FUCK.");
        }
    }
//---------------------------------------------------------- УСТАНОВКА ЗАХВАЧЕННЫМ ЛОКАЦИЯМ СТАТУСА
    public void setDistrictCaptured(String _id, boolean captured){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
        // "is_ram_enabled" is written before the event runs, so the event fires on the first call
        // only, whatever the captured argument or _id.
        if(!sp.contains("is_ram_enabled")){
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("is_ram_enabled", true);
            e.apply();
            MainActivity.map.showQuestMarkedAtMap("byurokrat");
            // The dialog text depends on whether "num_sr_wet_l" still holds its default value,
            // meaning it was never written.
            if(sp.getString("num_sr_wet_l", "2113336647aasdf12235hd07g7--").equals("2113336647aasdf12235hd07g7--"))
                MainActivity.map.showMessageDialog("Как только всё закончилось, к тебе подошёл странные типуганы, один из них начал:\"У меня тебе послание: смотрящий города забил тебе стрелу в Административном районе, нужно поговорить. Но ты не дойдёшь до него, потому что я тебя замочу. Я - Сухой, брат Мокрого, которого ты завалил не так давно. Я отомщу!\". Вспомнилось: Мокрый - тип который пристрелил Бориса Бритву. Начался махач!",22000);
            else
                MainActivity.map.showMessageDialog("Как только всё закончилось, к тебе подошёл твой старый занкомый: Мокрый, который застрелил Бориса Бритву, и которого ты оставил в живых. \"Здаров, у меня тебе послание: смотрящий города забил тебе стрелу в Административном районе, нужно поговорить.\" - сказал Мокрый и попытался свалить. Но ты остановил его, отвесил ему смачный поджопник и после этого отпустил и отправился в Административный(выделен на карте).");
            MainActivity.bully.active(665);
        }
        // Only the first district with a matching id is changed; the string form is updated too
        // because saveDistrict persists isLocationCaptured, not the boolean.
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).loc_id.equals(_id)){
                locations.get(i).loc_isCaptured = captured;
                locations.get(i).isLocationCaptured = Boolean.toString(captured);
                break;
            }
        }
    }
//---------------------------------------------------------- ВЫЗОВ НАЗВАНИЯ ЛОКАЦИИ ПО ЕЁ _ID
    public String getLocationName(String id){
        // Returns "" when no district has this id.
        String result = "";
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).loc_id.equals(id)){
                result = locations.get(i).loc_name;
                break;
            }
        }
        return result;
    }
//--------------------------------------------------------- ВЫЗОВ ТИПА НАЧАЛЬНИКА ДЛЯ ПОИСКА В QUEST КлюЧ АКТИВА.
    public String getLocationBossType(String _id){
        // Returns "noboss" when no district has this id.
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).loc_id.equals(_id)){
                return locations.get(i).bossType;
            }
        }
        return "noboss";
    }
//--------------------------------------------------------- ВЫЧИСЛЕНИЕ ОБЩЕЙ СУММЫ ОТ ЗАХОЛАЪВЕННЫХ РАЙОНОВ.
    public int getTotalCapturedMoney(){
        // Adds loc_cost of captured districts only, so three captured districts of cost 400 each
        // give 1200.
        int result = 0;
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).loc_isCaptured){
                result = result+locations.get(i).loc_cost;
            }
        }
        return result;
    }
//-------------------------------------------------------- ВЫЧИСЛЕНИЕ ОБЩЕГО РЕПА ОТ ЗАХВАЧЕННЫХ РАЙОНОВ.
    public int getTotalCapturedRep(){
        // Integer division: a total of 1240 gives 24 reputation, and anything under 50 gives 0.
        return getTotalCapturedMoney()/50;
    }
//----------------------------------------------------------- ПРОВЕРКА НА ВОЗМОЖНОСТЬ ЗАХВАТА ЛОКАЩИИ.
    public boolean isLocCapturable(String _id){
        boolean result = false;
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).loc_id.equals(_id)){
                // Reputation must be strictly above needRep and the district not yet captured; an
                // unknown id stays false.
                if(MainActivity.player.reputation_b > locations.get(i).needRep && !locations.get(i).loc_isCaptured)
                    result = true;
                else
                    result = false;
                break;
            }
        }
        return result;
    }
//---------------------------------------------------------- СТРОКА С ДИАПАЗОНОМ СИЛЫ, НУЖНОЙ ДЛЯ ЗАХВАТА РАЙОНА.
    public String needPowerForCapture(String _id){
        String result = "";
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).loc_id.equals(_id)){
                // The range is needPower minus and plus an eighth, with integer division:
                // needPower 400 gives "Сила: 350-450".
                String minPower = Integer.toString(locations.get(i).needPower-locations.get(i).needPower/8);
                result = "Сила: "+minPower+"-"+Integer.toString(locations.get(i).needPower+locations.get(i).needPower/8);
                break;
            }
        }
        return result;
    }
//---------------------------------------------------------- АТАКА РАЙОНА
    public int attackDistrict(String _id, int bandPower){
        int result = 0;
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).loc_id.equals(_id)){
                // Trace with needPower 700: bandPower 100 is not above 100, so NOTENOUGH; 300
                // falls short by 400, which is over 350, so N_BAD; 400 falls short by 300, so
                // N_NORMAL; 800 exceeds by 100, so Y_NORMAL; 900 exceeds by 200, which is over
                // 175, so Y_GOOD; 950 exceeds by 250, which is over 233, so Y_BEST.
                if(bandPower>locations.get(i).needPower/7) {
                    Log.e("DISTRICT ATTACK", Integer.toString(bandPower)+" "+Integer.toString(locations.get(i).needPower));
                    // Equal power counts as a loss, never a win.
                    if(bandPower <= locations.get(i).needPower) {
                        if(locations.get(i).needPower-bandPower>locations.get(i).needPower/2) {
                            result = CODE_ATTACK_N_BAD;//нихуя.
                        } else {
                            result = CODE_ATTACK_N_NORMAL;//когда недостаёт не больше половины силы
                        }
                    } else if(bandPower-locations.get(i).needPower>locations.get(i).needPower/3){
                        result = CODE_ATTACK_Y_BEST;
                    }else if(bandPower-locations.get(i).needPower>locations.get(i).needPower/4){
                        result = CODE_ATTACK_Y_GOOD;
                    }else{
                        result = CODE_ATTACK_Y_NORMAL;//когда перевес не больше четверти
                    }
                }else{
                    result = CODE_ATTACK_NOTENOUGH;
                }
                break;
            }
        }
        return result;
    }
//--------------------------------------------------------- возвращает репутацию и деньги по результату атаки
    public int[] getAttackReward(String _id, int result){
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).loc_id.equals(_id)){
                // Returns {reputation, money}. Every win pays needPower*8 money, so needPower 700
                // pays 5600, and only the reputation differs by tier.
                switch (result){
                    case CODE_ATTACK_ERROR:
                        return new int[]{0,0};
                    case CODE_ATTACK_Y_NORMAL:
                        return new int[]{5,locations.get(i).needPower*8};
                    case CODE_ATTACK_Y_GOOD:
                        return new int[]{8,locations.get(i).needPower*8};
                    case CODE_ATTACK_Y_BEST:
                        return new int[]{10,locations.get(i).needPower*8};
                    case CODE_ATTACK_N_NORMAL:
                        return new int[]{-10,0};
                    case CODE_ATTACK_N_BAD:
                        return new int[]{-15,0};
                }
                // CODE_ATTACK_NOTENOUGH and any other unlisted code leave the switch and end with
                // {0,0}, as an unknown id does.
                break;
            }
        }
        return new int[]{0,0};
    }
//---------------------------------------------------------- СОХРАНЕНИЕ РАЙОНОВ
    public boolean saveDistrict(){
        ContentValues[] cv = new ContentValues[locations.size()];
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
        int max;
        SharedPreferences.Editor e = sp.edit();
        e.putInt("hss", buildsHp);
        // max is the smaller of the list size and the buildPointer row count, so the loop overruns
        // neither array.
        if(cv.length > buildPointer.length)
            max = buildPointer.length;
        else
            max = cv.length;
        for(int i = 0; i < max; i++){
            e.putInt(buildPointer[i][1],locations.get(i).buildLvl);
            cv[i] = new ContentValues();
            cv[i].put("_id", locations.get(i).loc_id);
            cv[i].put("isCaptured", locations.get(i).isLocationCaptured);
        }
        // apply() writes the preferences asynchronously; the returned value reflects only the
        // database write.
        e.apply();
        // The return value is whatever bully.setLocationData reports for the capture rows.
        return MainActivity.bully.setLocationData(cv);
    }
//---------------------------------------------------------- ВЫВОД ЗАХВАЧЕННЫХ ЛОКОВ НА КАРТУ
    public void drawMap(){
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).loc_isCaptured){
                // Only captured districts are marked; uncaptured ones are left as the map already
                // shows them.
                MainActivity.map.setLocationCaptured(locations.get(i).loc_id);
            }
        }
    }
//---------------------------------------------------------- УБРАТЬ ЗАХВАЧЕННЫЕ ЛОКИ С КАРТЫ.
    public void undrawMap(){
        for(int i = 0; i < locations.size(); i++){
            // Clears every district, captured or not.
            MainActivity.map.setLocationUncaptured(locations.get(i).loc_id);
        }
    }
//----------------------------------------------------------- ФУНКЦИЯ ВЫЯВЛЕНИЯ КОЛИЧЕСТВА ВСЕХ ЗАХВАТЕННЫХ РАЙОНОВ
    public int getCountCapturedLocs(){
        int result = 0;
        for(int i = 0; i < locations.size(); i++)
            if(locations.get(i).loc_isCaptured)
                result++;
        return result;
    }
//---------------------------------------------------------- СТРОИТЕЛЬНЫЙ СПЕЙС
    public int getRewardForBuildings(){
        int rew = 0;
        for(int i = 0; i < locations.size(); i++){
            // Only buildLvl exactly 1 earns income; each such district adds 450.
            if(locations.get(i).buildLvl == 1){
                rew+=450;//базовое кол-во разбивается на %, и затем умножается от хп.
            }
        }
        // Divides before multiplying: three buildings give 1350/100 = 13, so 1300 at buildsHp 100
        // and 650 at buildsHp 50.
        return (rew/100)*buildsHp;
    }
//---------------------------------------------------------------------- ФОРМИРОВАНИЕ СПИСКА НЫНЕШНИХ ЗДАНИЙ.
    public String getAlreadyBuildings(){
        String res = "Функционирующие предприятия:";
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).buildLvl!=0){
                // Numbers come from list position i+1, so they can skip values when some districts
                // have no building.
                res+="\n  "+Integer.toString(i+1)+") "+locations.get(i).loc_name+": "+locations.get(i).getNameBuild()+"\n";
            }
        }
        // Matching the bare header means no district had a building.
        if(res.equals("Функционирующие предприятия:"))
            res = "Пока что под твоим контролем нет ни одного производственного здания! Жми кнопку: \"Строительство\"!";
        return res;
    }
//------------------------------------------------------------------------ ВЫЗОВ ДЛИНЫ СПИСКА НЕПОСТРОЕННЫХ
    public int getLocsForBuildCount(){
        // Counts every district with buildLvl 0, whether captured or not.
        int res = 0;
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).buildLvl==0)
                res++;
        }
        return res;
    }
//------------------------------------------------------------------------ ВЫДАЧА ЛОКОВ ДЛЯ СТРОИТЕТЕЛЬСТВА
    public String[][] getLocsForBuild(){
        int j = 0;
        // The array is sized by the same buildLvl == 0 test used below, so j ends exactly at its
        // length; each row holds location name, building name and building description.
        String[][] res = new String[getLocsForBuildCount()][3];
        for(int i = 0; i < locations.size(); i++) {
            if(locations.get(i).buildLvl==0){
                res[j][0] = locations.get(i).loc_name;
                res[j][1] = locations.get(i).getNameBuild();
                res[j][2] = locations.get(i).getDescriptionBuild();
                j++;
            }
        }
        return res;
    }
//----------------------------------------------------------- СТРОИТЕЛЬСТВО.
    public String startBuild(String loc_name){
        // Requires at least 45000 money before searching.
        if(MainActivity.player.mny>44999){
            for(int i = 0; i < locations.size(); i++) {
                // Matched by display name, not id; only the first match is considered.
                if(locations.get(i).loc_name.equals(loc_name)){
                    if(locations.get(i).buildLvl==0) {
                        // Building sets the level straight to 1 and charges the fixed 45000.
                        locations.get(i).buildLvl = 1;
                        MainActivity.player.addMoney(-45000);
                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0f);
                        MainActivity.soundHelper.playSound(SoundHelper.BATTLE_LOSE, 0.6f);
                        return "Строительство завершено!";
                    }else {
                        MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0f);
                        return "Уже построено!";
                    }
                }
            }
        }else{
            return "Нет денег на строительство этого предприятия! Нужно 45000 рублей!";
        }
        // Reached only when money suffices but no district has this name.
        return "";//локация с таким названием не найдена.
    }
//------------------------------------------------------------------------ РАСЧЕТ ВРЕДА РАЗРУШЕНИЯ
    public int damageBuild(int playersCount){
        int dmg;
        if(playersCount>1){
            // With more players, damage is a random 1 to 3 times playersCount, capped at 20: five
            // players rolling 3 deal 15; with buildsHp 20 that would leave 5, below 10, so dmg
            // becomes 10 and buildsHp ends at 10.
            dmg = (new Random().nextInt(3)+1)*playersCount;
            if(dmg>20)
                dmg = 20;
            if(buildsHp - dmg < 10)
                dmg = buildsHp - 10;
            buildsHp -= dmg;
        }else{
            // A lone player removes one point at a time and only while buildsHp is above 11, so
            // the floor here is 11.
            if(buildsHp>11){
                buildsHp--;//если меньше 2 игроков.
                dmg = 1;
            }else{
                dmg = 0;
            }
        }
        return dmg;
    }
//------------------------------------------------------------------- СТОИМОСТЬ РЕМОНТА
    public int costOfRepairBuilds(int part){
        // Each repaired point costs 1800, so 20 points cost 36000.
        return part*1800;
    }
//------------------------------------------------------------------- РЕМОНТ
    public void repairBuild(int part){
        // Money is charged through addMoney with a negative amount, then buildsHp rises by exactly
        // part.
        MainActivity.player.addMoney(-costOfRepairBuilds(part));

        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0f);
        buildsHp+=part;
    }
//--------------------------------------------------------------------- РАСЧЕТ СИЛЫ АТАКИ
    public int getBandDamage(){
        // Band strength is scaled by buildsHp as a percentage, multiplying before dividing:
        // strength 250 at buildsHp 80 gives 20000/100 = 200.
        int damage = MainActivity.player.banda.getBandStrength()*buildsHp;
        return damage/100;
    }
}
