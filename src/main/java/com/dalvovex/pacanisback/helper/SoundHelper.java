/*
 * Loads and plays the game's sound effects and enemy voice lines through one shared SoundPool. The
 * constructor starts a background loader that fills the static sound-ID fields and arrays, telling
 * the host context when loading starts and ends. Callers then pass those IDs to playSound, or pick
 * a random clip by weapon type with playSoundDamage or by voice kind and enemy name with
 * playSoundVoice. A 600 ms CountDownTimer and the isVoicePlaying flag keep voice lines from
 * starting on top of one another. The host context must implement both listener interfaces,
 * because the constructor casts it to each.
 */
package com.dalvovex.pacanisback.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.dalvovex.pacanisback.R;

import java.util.Random;

public class SoundHelper {

    /**
     * The four voice kinds that playSoundVoice matches with its outer switch; any other string
     * selects no clip.
     */
    public static final String SOUNDTYPE_BEGIN = "begin";
    public static final String SOUNDTYPE_FIGHT = "fight";
    public static final String SOUNDTYPE_DAMAGE = "damage";
    public static final String SOUNDTYPE_LEAVE = "leave";

    /**
     * Shared by playSoundDamage and playSoundVoice to choose an index within the chosen clip
     * array.
     */
    Random random = new Random();

    /**
     * Each voice array is null until loadSound assigns it. playSoundVoice skips playback when its
     * lookup yields null. The arrays are static, so a second SoundHelper overwrites them with IDs
     * from its own pool.
     */
    public static int[] BATTLE_VOICE_TERPILA_BEGIN;
    public static int[] BATTLE_VOICE_TERPILA_FIGHT;
    public static int[] BATTLE_VOICE_TERPILA_LEAVE;
    public static int[] BATTLE_VOICE_TERPILA_DMG;

    public static int[] BATTLE_VOICE_GOPNIK_BEGIN;
    public static int[] BATTLE_VOICE_GOPNIK_FIGHT;
    public static int[] BATTLE_VOICE_GOPNIK_LEAVE;
    public static int[] BATTLE_VOICE_GOPNIK_DMG;

    public static int[] BATTLE_VOICE_BANDIT_BEGIN;
    public static int[] BATTLE_VOICE_BANDIT_FIGHT;
    public static int[] BATTLE_VOICE_BANDIT_LEAVE;
    public static int[] BATTLE_VOICE_BANDIT_DMG;

    public static int[] BATTLE_VOICE_POLICE_BEGIN;
    public static int[] BATTLE_VOICE_POLICE_FIGHT;
    public static int[] BATTLE_VOICE_POLICE_LEAVE;
    public static int[] BATTLE_VOICE_POLICE_DMG;

    public static int[] BATTLE_VOICE_BOSS_BEGIN;
    public static int[] BATTLE_VOICE_BOSS_FIGHT;
    public static int[] BATTLE_VOICE_BOSS_LEAVE;
    public static int[] BATTLE_VOICE_BOSS_DMG;

    public static int[] BATTLE_VOICE_BABA_BEGIN;
    public static int[] BATTLE_VOICE_BABA_FIGHT;
    public static int[] BATTLE_VOICE_BABA_LEAVE;
    public static int[] BATTLE_VOICE_BABA_DMG;

    // Marker for a sound that has not been loaded yet
    private static final int sound_stub = -3145;

    /**
     * Every field set to the marker keeps it until loadSound replaces it with the ID that
     * SoundPool.load returns, so playSound can refuse an ID that has not been assigned yet.
     */
    public static int INVENTORY_OPEN = sound_stub;
    public static int INVENTORY_FOOD = sound_stub;
    public static int INVENTORY_ITEM_ON = sound_stub;
    public static int INVENTORY_ITEM_OFF = sound_stub;
    public static int INVENTORY_ITEM_SELL = sound_stub;
    public static int INVENTORY_WEAPON_ON = sound_stub;
    public static int INVENTORY_WEAPON_OFF = sound_stub;
    public static int STATS_OPEN = sound_stub;
    public static int STATS_CLOSE = sound_stub;
    public static int BUTTON = sound_stub;
    public static int BUTTON_DANCE = sound_stub;
    public static int CARD_OPEN = sound_stub;
    public static int BAND = sound_stub;

    public static int BAND_BACK_GOOD = sound_stub;
    public static int BAND_BACK_BAD = sound_stub;

    public static int AUTO_COIN_INSERT = sound_stub;
    public static int AUTO_LEVER = sound_stub;
    public static int AUTO_STOP_FIRST_WHEEL = sound_stub;
    public static int AUTO_STOP_SECOND_WHEEL = sound_stub;
    public static int AUTO_STOP_THIRD_WHEEL = sound_stub;
    public static int AUTO_WIN_LOOP = sound_stub;
    public static int AUTO_WIN_MONEY = sound_stub;
    public static int AUTO_WOBBLE_LOSE = sound_stub;

    public static int TACH_UN_GOOD = sound_stub;
    public static int TACH_UN_BAD = sound_stub;
    public static int TACH_UN_OK = sound_stub;

    public static int BATTLE_DAMAGE_AWESOME = sound_stub;
    public static int BATTLE_DAMAGE_EXCELENT = sound_stub;
    public static int BATTLE_DAMAGE_COMBO = sound_stub;
    public static int BATTLE_DAMAGE_ENEMY_BLADE1 = sound_stub;
    public static int BATTLE_DAMAGE_ENEMY_BLADE2 = sound_stub;
    public static int BATTLE_DAMAGE_ENEMY_BLUNT1 = sound_stub;
    public static int BATTLE_DAMAGE_ENEMY_BLUNT2 = sound_stub;
    public static int BATTLE_DAMAGE_ENEMY_SINGLESHOT1 = sound_stub;
    public static int BATTLE_DAMAGE_ENEMY_SINGLESHOT2 = sound_stub;
    public static int BATTLE_DAMAGE_ENEMY_BURSTSHOT1 = sound_stub;
    public static int BATTLE_DAMAGE_ENEMY_BURSTSHOT2 = sound_stub;
    public static int BATTLE_DAMAGE_ENEMY_UNARMED1 = sound_stub;
    public static int BATTLE_DAMAGE_ENEMY_UNARMED2 = sound_stub;
    public static int BATTLE_DAMAGE_MISS1 = sound_stub;
    public static int BATTLE_DAMAGE_MISS2 = sound_stub;
    public static int BATTLE_DEFEAT = sound_stub;
    /**
     * These four have no initializer, so they hold 0 rather than the marker until loadSound
     * assigns them.
     */
    public static int BATTLE_LOSE;
    public static int BATTLE_ADRENALINE_ON;
    public static int BATTLE_ADRENALINE_READY;
    public static int POPIVKU;

    public static int TIMER;

    public static int GYM_MISS = sound_stub;

    /**
     * The same object is stored here and cast into activity and listener; it is also the Context
     * passed to every SoundPool.load call and to the Toast.
     */
    Context ctx;
    SoundPool soundPool;

    /**
     * Two-clip pools per weapon type, built in loadSound from the matching BATTLE_DAMAGE_* IDs;
     * they stay null until that runs.
     */
    int[] missSnd;
    int[] bluntSnd;
    int[] bladeSnd;
    int[] sinleshotSnd;
    int[] unarmedSnd;
    int[] burstshotSnd;



    OnSoundPlayListener activity;
    OnSoundLoadedListener listener;

    SoundLoader soundLoader;


    /**
     * Fallback volume used when a caller passes 0 to playSound; the constructor sets it to 0.3.
     */
    float volumeSnd;

    /**
     * Throws ClassCastException unless ctx implements both OnSoundPlayListener and
     * OnSoundLoadedListener. The pool is created before the loader starts because loadSound calls
     * soundPool.load on the worker thread. The timer is created last, and playSoundVoice needs it.
     */
    public SoundHelper(Context ctx) {
        this.ctx = ctx;
        activity = (OnSoundPlayListener) ctx;
        listener = (OnSoundLoadedListener) this.ctx;
        // A pool of at most 6 simultaneous streams on the music stream; a seventh play stops a
        // lower-priority stream so the new one can start.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        startSoundLoader();
        setVolumeSound(0.3f);
        // Both the length and the interval are 600 ms, so onTick does no work and only onFinish
        // matters: it reopens the gate that playSoundVoice closes.
        countDownTimer= new CountDownTimer(600, 600) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {isVoicePlaying = false;}
        };
    }

    /**
     * From the constructor soundLoader is always null, so the else branch runs: it creates a new
     * SoundLoader and returns true. executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in
     * parallel with other AsyncTasks instead of queuing it on the serial executor.
     */
    private boolean startSoundLoader() {
        boolean isLoaded = true;
        if (soundLoader != null) {
            if (soundLoader.getStatus().toString().equals(AsyncTask.Status.RUNNING)) {
                Log.e("Звуки", "Уже загружаются");
            } else {
                Log.e("Звуки", "Не загружаются");
                soundLoader = new SoundLoader();
                soundLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                isLoaded = false;
            }
        } else {
            soundLoader = new SoundLoader();
            soundLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // The constructor ignores this result.
        return isLoaded;
    }

    /**
     * sndType is a SoundPool sound ID, not a category. A vol of 0 means "use volumeSnd", so a
     * caller cannot ask for silence; for example, playSound(BUTTON, 0) plays at 0.3 after the
     * constructor's default.
     */
    public void playSound(int sndType, float vol) {
        if (vol == 0) vol = volumeSnd;
        if (sndType != sound_stub) {
            // Same volume on the left and right channels, priority 0, loop 0 (play once) and rate
            // 1 (normal speed).
            soundPool.play(sndType, vol, vol, 0, 0, 1);
            // The host is told which ID was played only when play was attempted, not for the
            // marker.
            activity.onSoundPlay(sndType);
        } else {
            // Reached only for an ID still equal to the marker, meaning a field that loadSound has
            // not assigned yet.
            Log.e("ЕБУЧИЙ ПИЗДЕЦ СО ЗВУКОМ","10/10 БОЖИ МОЙ");
        }

    }

    /**
     * Maps a weapon-type code to one of two clips, chosen at random. Codes 3, 2 and 1 play at full
     * volume 1; codes 4, 0 and 5 pass 0 and so play at volumeSnd. Any other code plays nothing.
     * The arrays must already be built by loadSound, since they are null before that.
     */
    public void playSoundDamage(int type) {
        switch (type) {
            // For example, type 3 draws random.nextInt(2) from burstshotSnd; a result of 1 plays
            // BATTLE_DAMAGE_ENEMY_BURSTSHOT2 at volume 1.
            case 3: playSound(burstshotSnd[random.nextInt(burstshotSnd.length)],1); break;
            case 4: playSound(bladeSnd[random.nextInt(bladeSnd.length)], 0); break;
            case 2: playSound(sinleshotSnd[random.nextInt(sinleshotSnd.length)],1); break;
            case 1: playSound(bluntSnd[random.nextInt(bluntSnd.length)], 1); break;
            case 0: playSound(unarmedSnd[random.nextInt(unarmedSnd.length)], 0); break;
            case 5: playSound(missSnd[random.nextInt(missSnd.length)], 0); break;
        }
    }

    /**
     * cancel(true) lets the worker thread be interrupted. A cancelled AsyncTask does not call
     * onPostExecute, so listener.onSoundLoad is not called in that case.
     */
    public void cancelLoad() {
        soundLoader.cancel(true);
    }


    /**
     * Set by playSoundVoice and cleared by the timer's onFinish 600 ms after the last start; the
     * pair forms the voice gate.
     */
    CountDownTimer countDownTimer;
    boolean isVoicePlaying = false;

    /**
     * Plays one random voice clip for an enemy. The type selects begin, fight, damage or leave,
     * and the enemy name selects which of six clip sets to use. A null type or name throws from
     * the String switch. A call is ignored while a voice started less than 600 ms ago, unless
     * isCircle is true.
     */
    public void playSoundVoice(String type, String enemyname, Boolean isCircle) {
        // Short-circuit: isCircle is unboxed only when isVoicePlaying is true, so a null isCircle
        // throws only then.
        if (!isVoicePlaying || isCircle) {
            // The gate closes and the timer starts before the lookup, so an unknown type or name
            // still blocks voices for the next 600 ms even though nothing plays.
            isVoicePlaying = true;
            countDownTimer.start();
            int[] curarray = null;
            switch (type) {
                case SOUNDTYPE_BEGIN:
                    // Each voice kind repeats the same two steps: the enemy name becomes an index
                    // from 0 to 5 (-1 for an unknown name), and the index picks that kind's array.
                    // For example, "Бандит" gives 3, which selects BATTLE_VOICE_BANDIT_BEGIN.
                    int begin = -1;
                    switch (enemyname) {
                        //МЕНТЫ
                        case "Мент": begin = 4; break;
                        case "Терпила": begin = 5; break;
                        //ГОПНИКИ
                        case "Гопник": begin = 2; break;
                        //БАНДИТЫ
                        case "Бандит": begin = 3; break;
                        //БОСС
                        case "Смотрящий": begin = 1; break;
                        //БАБУЛЬКА
                        case "Баба": begin = 0; break;
                    }
                    switch (begin) {
                        //МУЖИКИ
                        case 4: curarray = BATTLE_VOICE_POLICE_BEGIN; break;
                        case 5: curarray = BATTLE_VOICE_TERPILA_BEGIN; break;
                        //ГОПНИКИ
                        case 2: curarray = BATTLE_VOICE_GOPNIK_BEGIN; break;
                        //БАНДИТЫ
                        case 3: curarray = BATTLE_VOICE_BANDIT_BEGIN; break;
                        case 1: curarray = BATTLE_VOICE_BOSS_BEGIN; break;
                        case 0: curarray = BATTLE_VOICE_BABA_BEGIN; break;
                    }
                    break;
                case SOUNDTYPE_LEAVE:
                    // Leave lines pause every active stream first, including sounds that are not
                    // voices, and this happens even when the name is unknown.
                    stopAllSound();
                    int leave = -1;
                    switch (enemyname) {
                        //МЕНТЫ
                        case "Мент": leave = 4; break;
                        case "Терпила": leave = 5; break;
                        //ГОПНИКИ
                        case "Гопник": leave = 2; break;
                        //БАНДИТЫ
                        case "Бандит": leave = 3; break;
                        //БОСС
                        case "Смотрящий": leave = 1; break;
                        //БАБУЛЬКА
                        case "Баба": leave = 0; break;
                    }
                    switch (leave) {
                        //МУЖИКИ
                        case 4: curarray = BATTLE_VOICE_POLICE_LEAVE; break;
                        case 5: curarray = BATTLE_VOICE_TERPILA_LEAVE; break;
                        //ГОПНИКИ
                        case 2: curarray = BATTLE_VOICE_GOPNIK_LEAVE; break;
                        //БАНДИТЫ
                        case 3: curarray = BATTLE_VOICE_BANDIT_LEAVE; break;
                        case 1: curarray = BATTLE_VOICE_BOSS_LEAVE; break;
                        case 0: curarray = BATTLE_VOICE_BABA_LEAVE; break;
                    }
                    break;
                // Some damage arrays list clips more than once, which changes the odds. For
                // example, "Гопник" gives 2 and selects BATTLE_VOICE_GOPNIK_DMG, with 9 entries
                // where gopfight4 to gopfight6 each appear twice, so each of those plays with
                // probability 2/9 and each of the others with 1/9.
                case SOUNDTYPE_DAMAGE:
                    int damage = -1;
                    switch (enemyname) {
                        //МЕНТЫ
                        case "Мент": damage = 4; break;
                        case "Терпила": damage = 5; break;
                        //ГОПНИКИ
                        case "Гопник": damage = 2; break;
                        //БАНДИТЫ
                        case "Бандит": damage = 3; break;
                        //БОСС
                        case "Смотрящий": damage = 1; break;
                        //БАБУЛЬКА
                        case "Баба": damage = 0; break;
                    }
                    switch (damage) {
                        //МУЖИКИ
                        case 4: curarray = BATTLE_VOICE_POLICE_DMG; break;
                        case 5: curarray = BATTLE_VOICE_TERPILA_DMG; break;
                        //ГОПНИКИ
                        case 2: curarray = BATTLE_VOICE_GOPNIK_DMG; break;
                        //БАНДИТЫ
                        case 3: curarray = BATTLE_VOICE_BANDIT_DMG; break;
                        case 1: curarray = BATTLE_VOICE_BOSS_DMG; break;
                        case 0: curarray = BATTLE_VOICE_BABA_DMG; break;
                    }
                    break;
                case SOUNDTYPE_FIGHT:
                    int fight = -1;
                    switch (enemyname) {
                        //МЕНТЫ
                        case "Мент": fight = 4; break;
                        case "Терпила": fight = 5; break;
                        //ГОПНИКИ
                        case "Гопник": fight = 2; break;
                        //БАНДИТЫ
                        case "Бандит": fight = 3; break;
                        //БОСС
                        case "Смотрящий": fight = 1; break;
                        //БАБУЛЬКА
                        case "Баба": fight = 0; break;
                    }
                    switch (fight) {
                        //МУЖИКИ
                        case 4: curarray = BATTLE_VOICE_POLICE_FIGHT; break;
                        case 5: curarray = BATTLE_VOICE_TERPILA_FIGHT; break;
                        //ГОПНИКИ
                        case 2: curarray = BATTLE_VOICE_GOPNIK_FIGHT; break;
                        //БАНДИТЫ
                        case 3: curarray = BATTLE_VOICE_BANDIT_FIGHT; break;
                        case 1: curarray = BATTLE_VOICE_BOSS_FIGHT; break;
                        case 0: curarray = BATTLE_VOICE_BABA_FIGHT; break;
                    }
                    break;
            }
            // Null means an unknown type or name, or an array not yet loaded. Voices play at a
            // fixed 0.8, not at volumeSnd.
            if (curarray != null) playSound(curarray[random.nextInt(curarray.length)], 0.8f);
        }
    }

    /**
     * autoPause pauses all active streams in the pool; it does not unload any sounds.
     */
    public void stopAllSound() {
        soundPool.autoPause();
    }

    /**
     * Frees the pool and everything loaded into it. The static ID fields keep their old values
     * afterwards, so they must not be played through this instance.
     */
    public void release() {
        soundPool.release();
    }

    /**
     * Sets only the fallback used when a caller passes 0; SoundPool volumes range from 0.0 to 1.0.
     */
    public void setVolumeSound(float vol) {
        volumeSnd = vol;
    }


    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs loadSound on
     * a worker thread, so the host sees onStartSoundLoad, then the loading, then onSoundLoad.
     */
    private class SoundLoader extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStartSoundLoad();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The Boolean result is never read; onPostExecute only logs and notifies.
            loadSound();
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            super.onPostExecute(aBoolean);
            Log.e("ЗАГРУЗКА:", "SOUND");
            // A fixed hint is shown each time loading completes, before the host is notified.
            Toast.makeText(ctx, "Карту можно увеличивать жестом двух пальцев", Toast.LENGTH_SHORT).show();
            listener.onSoundLoad();
        }
    }

    /**
     * Called with the ID passed to playSound after each play of an assigned sound.
     */
    public interface OnSoundPlayListener {
        void onSoundPlay(int soundtype);
    }

    /**
     * onStartSoundLoad comes before loading and onSoundLoad after it, both on the main thread;
     * onSoundLoad is not called after cancelLoad.
     */
    public interface OnSoundLoadedListener {
        void onStartSoundLoad();
        void onSoundLoad();
    }


    /**
     * Runs on the loader's worker thread and writes the static ID fields and arrays in place. Each
     * SoundPool.load returns a new sound ID immediately. A clip used in several arrays is loaded
     * once into a local and its ID reused, so it is not decoded twice.
     */
    private void loadSound() {
        ////ПИСКИ И ГОВОРИЛКИ ИНВЕНТАРЯ
        INVENTORY_FOOD = soundPool.load(ctx, R.raw.s_i_food, 1);
        INVENTORY_OPEN = soundPool.load(ctx, R.raw.s_i_open, 1);
        INVENTORY_ITEM_SELL = soundPool.load(ctx, R.raw.s_i_sell, 1);
        INVENTORY_ITEM_ON = soundPool.load(ctx, R.raw.s_i_leather_equip, 1);
        INVENTORY_ITEM_OFF = soundPool.load(ctx, R.raw.s_i_leather_unequip, 1);
        INVENTORY_WEAPON_ON = soundPool.load(ctx, R.raw.s_i_gun_equip, 1);
        INVENTORY_WEAPON_OFF = soundPool.load(ctx, R.raw.s_i_gun_unequip, 1);
        STATS_OPEN = soundPool.load(ctx, R.raw.s_stats_open, 1);
        STATS_CLOSE = soundPool.load(ctx, R.raw.s_stats_closed, 1);
        BUTTON = soundPool.load(ctx, R.raw.s_button, 1);
        // From here the fields use 1 as the load priority; only BATTLE_DAMAGE_MISS2 below passes
        // 2.
        GYM_MISS = soundPool.load(ctx, R.raw.g_miss, 1);
        ////ЗВУКИ БОЯ
        BATTLE_DAMAGE_ENEMY_BLADE1 = soundPool.load(ctx, R.raw.b_blade_hit_1, 1);
        BATTLE_DAMAGE_ENEMY_BLADE2 = soundPool.load(ctx, R.raw.b_blade_hit_2, 1);
        BATTLE_DAMAGE_ENEMY_BLUNT1 = soundPool.load(ctx, R.raw.b_blunt_hit_1, 1);
        BATTLE_DAMAGE_ENEMY_BLUNT2 = soundPool.load(ctx, R.raw.b_blunt_hit_2, 1);
        BATTLE_DAMAGE_ENEMY_BURSTSHOT1 = soundPool.load(ctx, R.raw.b_burst_shots_1, 1);
        BATTLE_DAMAGE_ENEMY_BURSTSHOT2 = soundPool.load(ctx, R.raw.b_burst_shots_2, 1);
        BATTLE_DAMAGE_ENEMY_SINGLESHOT1 = soundPool.load(ctx, R.raw.b_single_shot_1, 1);
        BATTLE_DAMAGE_ENEMY_SINGLESHOT2 = soundPool.load(ctx, R.raw.b_single_shot_2, 1);
        BATTLE_DAMAGE_ENEMY_UNARMED1 = soundPool.load(ctx, R.raw.b_unarmed_hit_1, 1);
        BATTLE_DAMAGE_ENEMY_UNARMED2 = soundPool.load(ctx, R.raw.b_unarmed_hit_2, 1);
        BATTLE_DAMAGE_EXCELENT = soundPool.load(ctx, R.raw.b_combo_excellent, 1);
        BATTLE_DAMAGE_AWESOME = soundPool.load(ctx, R.raw.b_combo_awesome, 1);
        BATTLE_DAMAGE_COMBO = soundPool.load(ctx, R.raw.combo, 1);
        BATTLE_DAMAGE_MISS1 = soundPool.load(ctx, R.raw.b_melee_miss_1, 1);
        BATTLE_DAMAGE_MISS2 = soundPool.load(ctx, R.raw.b_melee_miss_2, 2);
        BATTLE_DEFEAT = soundPool.load(ctx, R.raw.pobeelee, 1);

        // These arrays must be built after the six pairs above are loaded, because they copy the
        // current field values; built earlier, they would hold the marker.
        missSnd = new int[]{BATTLE_DAMAGE_MISS1, BATTLE_DAMAGE_MISS2};
        bluntSnd = new int[]{BATTLE_DAMAGE_ENEMY_BLUNT1, BATTLE_DAMAGE_ENEMY_BLUNT2};
        bladeSnd = new int[]{BATTLE_DAMAGE_ENEMY_BLADE1, BATTLE_DAMAGE_ENEMY_BLADE2};
        sinleshotSnd = new int[]{BATTLE_DAMAGE_ENEMY_SINGLESHOT1, BATTLE_DAMAGE_ENEMY_SINGLESHOT2};
        unarmedSnd = new int[]{BATTLE_DAMAGE_ENEMY_UNARMED1, BATTLE_DAMAGE_ENEMY_UNARMED2};
        burstshotSnd = new int[]{BATTLE_DAMAGE_ENEMY_BURSTSHOT1, BATTLE_DAMAGE_ENEMY_BURSTSHOT2};

        ///ГОВОРИЛКИ БОЯ
        //ТЕРПИЛЫ
        int terpfight1 = soundPool.load(ctx, R.raw.b_0damage_terpila1, 1);
        // Each voice kind for this enemy has its own array, and damage combines the three locals
        // with five more clips loaded inline, for eight distinct entries.
        int terpfight2 = soundPool.load(ctx, R.raw.b_0damage_terpila2, 1);
        int terpfight3 = soundPool.load(ctx, R.raw.b_0damage_terpila3, 1);
        //ГОПНИКИ
        int gopfight1 = soundPool.load(ctx, R.raw.b_0damage_gopnik1, 1);
        int gopfight2 = soundPool.load(ctx, R.raw.b_0damage_gopnik2, 1);
        int gopfight3 = soundPool.load(ctx, R.raw.b_0damage_gopnik3, 1);

        int gopfight4 = soundPool.load(ctx, R.raw.b_0damage_gopnik1_no, 1);
        int gopfight5 = soundPool.load(ctx, R.raw.b_0damage_gopnik2_no, 1);
        int gopfight6 = soundPool.load(ctx, R.raw.b_0damage_gopnik3_no, 1);

        //БАНДИТЫ
        int banditfight1 = soundPool.load(ctx, R.raw.b_0damage_bandit1, 1);
        int banditfight2 = soundPool.load(ctx, R.raw.b_0damage_bandit2, 1);
        int banditfight3 = soundPool.load(ctx, R.raw.b_0damage_bandit3, 1);

        int banditfight4 = soundPool.load(ctx, R.raw.b_0damage_bandit1_no, 1);
        int banditfight5 = soundPool.load(ctx, R.raw.b_0damage_bandit2_no, 1);
        int banditfight6 = soundPool.load(ctx, R.raw.b_0damage_bandit3_no, 1);
        int banditfight7 = soundPool.load(ctx, R.raw.b_0damage_bandit4_no, 1);
        int banditfight8 = soundPool.load(ctx, R.raw.b_0damage_bandit5_no, 1);


        BATTLE_VOICE_TERPILA_DMG = new int[]{
                terpfight1, terpfight2, terpfight3,
                soundPool.load(ctx, R.raw.b_0damage_terpila1_no, 1),
                soundPool.load(ctx, R.raw.b_0damage_terpila2_no, 1),
                soundPool.load(ctx, R.raw.b_0damage_terpila3_no, 1),
                soundPool.load(ctx, R.raw.b_0damage_terpila4_no, 1),
                soundPool.load(ctx, R.raw.b_0damage_terpila5_no, 1),
        };
        BATTLE_VOICE_TERPILA_BEGIN = new int[]{
                soundPool.load(ctx, R.raw.b_0begin_terpila1, 1),
                soundPool.load(ctx, R.raw.b_0begin_terpila2, 1),
                soundPool.load(ctx, R.raw.b_0begin_terpila3, 1),
        };
        BATTLE_VOICE_TERPILA_FIGHT = new int[]{
                soundPool.load(ctx, R.raw.b_0fight_terpila1, 1),
                soundPool.load(ctx, R.raw.b_0fight_terpila2, 1),
                soundPool.load(ctx, R.raw.b_0fight_terpila3, 1),
        };
        BATTLE_VOICE_TERPILA_LEAVE = new int[]{
                soundPool.load(ctx, R.raw.b_0leave_terpila1, 1),
                soundPool.load(ctx, R.raw.b_0leave_terpila2, 1),
                soundPool.load(ctx, R.raw.b_0leave_terpila3, 1),
        };

        // 9 entries: gopfight1 to gopfight3 once each and gopfight4 to gopfight6 twice each, in a
        // different order.
        BATTLE_VOICE_GOPNIK_DMG = new int[]{
                gopfight1, gopfight2, gopfight3,
                gopfight4, gopfight5, gopfight6,
                gopfight4, gopfight6, gopfight5
        };
        BATTLE_VOICE_GOPNIK_BEGIN = new int[]{
                soundPool.load(ctx, R.raw.b_0begin_gopnik1, 1),
                soundPool.load(ctx, R.raw.b_0begin_gopnik2, 1),
                soundPool.load(ctx, R.raw.b_0begin_gopnik3, 1),
        };
        BATTLE_VOICE_GOPNIK_FIGHT = new int[]{
                soundPool.load(ctx, R.raw.b_0fight_gopnik1, 1),
                soundPool.load(ctx, R.raw.b_0fight_gopnik2, 1),
                soundPool.load(ctx, R.raw.b_0fight_gopnik3, 1),
                soundPool.load(ctx, R.raw.b_0fight_gopnik4, 1),
                soundPool.load(ctx, R.raw.b_0fight_gopnik5, 1),
        };
        BATTLE_VOICE_GOPNIK_LEAVE = new int[]{
                soundPool.load(ctx, R.raw.b_0leave_gopnik1, 1),
                soundPool.load(ctx, R.raw.b_0leave_gopnik2, 1),
                soundPool.load(ctx, R.raw.b_0leave_gopnik3, 1),
                soundPool.load(ctx, R.raw.b_0leave_gopnik4, 1),
        };

        BATTLE_VOICE_BANDIT_LEAVE = new int[]{
                soundPool.load(ctx, R.raw.b_0leave_bandit1, 1),
                soundPool.load(ctx, R.raw.b_0leave_bandit2, 1),
                soundPool.load(ctx, R.raw.b_0leave_bandit3, 1),
        };
        BATTLE_VOICE_BANDIT_FIGHT = new int[]{
                soundPool.load(ctx, R.raw.b_0fight_bandit1, 1),
                soundPool.load(ctx, R.raw.b_0fight_bandit2, 1),
                soundPool.load(ctx, R.raw.b_0fight_bandit3, 1),
                soundPool.load(ctx, R.raw.b_0fight_bandit4, 1),
                soundPool.load(ctx, R.raw.b_0fight_bandit5, 1),
        };
        // 10 entries: banditfight7 and banditfight8 appear twice, giving each a 2/10 chance, and
        // the other six 1/10 each.
        BATTLE_VOICE_BANDIT_DMG = new int[]{
                banditfight1, banditfight2, banditfight3,
                banditfight4, banditfight5, banditfight6,
                banditfight7, banditfight8, banditfight7,banditfight8
        };
        BATTLE_VOICE_BANDIT_BEGIN = new int[]{
                soundPool.load(ctx, R.raw.b_0begin_bandit1, 1),
                soundPool.load(ctx, R.raw.b_0begin_bandit2, 1),
                soundPool.load(ctx, R.raw.b_0begin_bandit3, 1),
                soundPool.load(ctx, R.raw.b_0begin_bandit4, 1),
                soundPool.load(ctx, R.raw.b_0begin_bandit5, 1),
        };

        BATTLE_VOICE_BABA_LEAVE = new int[]{
                soundPool.load(ctx, R.raw.b_0leave_baba1, 1),
                soundPool.load(ctx, R.raw.b_0leave_baba2, 1),
                soundPool.load(ctx, R.raw.b_0leave_baba3, 1),

        };
        BATTLE_VOICE_BABA_FIGHT = new int[]{
                soundPool.load(ctx, R.raw.b_0fight_baba1, 1),
                soundPool.load(ctx, R.raw.b_0fight_baba2, 1),
                soundPool.load(ctx, R.raw.b_0fight_baba3, 1),
                soundPool.load(ctx, R.raw.b_0fight_baba4, 1),
                soundPool.load(ctx, R.raw.b_0fight_baba5, 1),
        };

        // 7 entries, each loaded inline and each distinct, so every clip has a 1/7 chance.
        BATTLE_VOICE_BABA_DMG = new int[]{
                soundPool.load(ctx, R.raw.b_0damage_baba1, 1),
                soundPool.load(ctx, R.raw.b_0damage_baba2, 1),
                soundPool.load(ctx, R.raw.b_0damage_baba1_no, 1),
                soundPool.load(ctx, R.raw.b_0damage_baba2_no, 1),
                soundPool.load(ctx, R.raw.b_0damage_baba3_no, 1),
                soundPool.load(ctx, R.raw.b_0damage_baba4_no, 1),
                soundPool.load(ctx, R.raw.b_0damage_baba5_no, 1),
        };
        BATTLE_VOICE_BABA_BEGIN = new int[]{
                soundPool.load(ctx, R.raw.b_0begin_baba1, 1),
                soundPool.load(ctx, R.raw.b_0begin_baba2, 1),
                soundPool.load(ctx, R.raw.b_0begin_baba3, 1),

        };

        // Assigns the fields without an initializer and the remaining single-use IDs.
        BUTTON_DANCE = soundPool.load(ctx, R.raw.pressing_x1, 1);
        CARD_OPEN = soundPool.load(ctx, R.raw.small_swipe_2, 1);
        BATTLE_LOSE = soundPool.load(ctx, R.raw.battle_lose, 1);

        BATTLE_ADRENALINE_ON = soundPool.load(ctx, R.raw.adrenaline_usage, 1);
        BATTLE_ADRENALINE_READY = soundPool.load(ctx, R.raw.adrenaline_ready, 1);

        POPIVKU = soundPool.load(ctx, R.raw.anton_1, 1);
        TIMER = soundPool.load(ctx, R.raw.timer, 1);

        BAND = soundPool.load(ctx, R.raw.hello_bandits, 1);
        BAND_BACK_BAD = soundPool.load(ctx, R.raw.banda_back_bad, 1);
        BAND_BACK_GOOD = soundPool.load(ctx, R.raw.banda_back_good, 1);

        AUTO_COIN_INSERT = soundPool.load(ctx, R.raw.coin_insert, 1);
        AUTO_LEVER = soundPool.load(ctx, R.raw.lever, 1);
        AUTO_STOP_FIRST_WHEEL = soundPool.load(ctx, R.raw.stop_first_wheel, 1);
        AUTO_STOP_SECOND_WHEEL = soundPool.load(ctx, R.raw.stop_second_wheel, 1);
        AUTO_STOP_THIRD_WHEEL = soundPool.load(ctx, R.raw.stop_third_wheel, 1);
        AUTO_WIN_LOOP = soundPool.load(ctx, R.raw.win_loop, 1);
        AUTO_WIN_MONEY = soundPool.load(ctx, R.raw.win_money, 1);
        AUTO_WOBBLE_LOSE = soundPool.load(ctx, R.raw.wobble_lose, 1);

        TACH_UN_BAD = soundPool.load(ctx, R.raw.tachka_unlock_off, 1);
        TACH_UN_GOOD = soundPool.load(ctx, R.raw.tachka_unlock1, 1);
        TACH_UN_OK = soundPool.load(ctx, R.raw.tachka_unlock_ok, 1);


        // The police damage clips are loaded into locals so BATTLE_VOICE_POLICE_DMG can repeat
        // them.
        int policefight1 = soundPool.load(ctx, R.raw.b_0damage_police1, 1);
        int policefight2 = soundPool.load(ctx, R.raw.b_0damage_police2, 1);
        int policefight3 = soundPool.load(ctx, R.raw.b_0damage_police3, 1);

        int policefight4 = soundPool.load(ctx, R.raw.b_0damage_police1_no, 1);
        int policefight5 = soundPool.load(ctx, R.raw.b_0damage_police2_no, 1);
        int policefight6 = soundPool.load(ctx, R.raw.b_0damage_police3_no, 1);
        int policefight7 = soundPool.load(ctx, R.raw.b_0damage_police4_no, 1);
        int policefight8 = soundPool.load(ctx, R.raw.b_0damage_police5_no, 1);

        BATTLE_VOICE_POLICE_LEAVE = new int[]{
                soundPool.load(ctx, R.raw.b_0leave_police1, 1),
                soundPool.load(ctx, R.raw.b_0leave_police2, 1),
                soundPool.load(ctx, R.raw.b_0leave_police3, 1)
        };
        BATTLE_VOICE_POLICE_FIGHT = new int[]{
                soundPool.load(ctx ,R.raw.b_0fight_police1, 1),
                soundPool.load(ctx, R.raw.b_0fight_police2, 1),
                soundPool.load(ctx, R.raw.b_0fight_police3, 1),
                soundPool.load(ctx, R.raw.b_0fight_police4, 1),
                soundPool.load(ctx, R.raw.b_0fight_police5, 1),
                soundPool.load(ctx, R.raw.b_0fight_police6, 1),
        };
        // 12 entries: policefight1 to policefight4 once each and policefight5 to policefight8
        // twice each, so random.nextInt(12) picks each of the last four with chance 2/12.
        BATTLE_VOICE_POLICE_DMG = new int[]{
                policefight1, policefight2, policefight3,
                policefight4, policefight6, policefight5,
                policefight7, policefight8, policefight6,
                policefight5, policefight7, policefight8,
        };
        BATTLE_VOICE_POLICE_BEGIN = new int[]{
                soundPool.load(ctx ,R.raw.b_0begin_police1, 1),
                soundPool.load(ctx, R.raw.b_0begin_police2, 1),
                soundPool.load(ctx, R.raw.b_0begin_police3, 1),
        };

        BATTLE_VOICE_BOSS_LEAVE = new int[]{
                soundPool.load(ctx, R.raw.b_0leave_boss1, 1),
                soundPool.load(ctx, R.raw.b_0leave_boss2, 1),
                soundPool.load(ctx ,R.raw.b_0leave_boss3, 1)
        };
        BATTLE_VOICE_BOSS_FIGHT = new int[]{
                soundPool.load(ctx, R.raw.b_0fight_boss1, 1),
                soundPool.load(ctx, R.raw.b_0fight_boss2, 1),
                soundPool.load(ctx, R.raw.b_0fight_boss3, 1),
                soundPool.load(ctx, R.raw.b_0fight_boss4, 1),
                soundPool.load(ctx, R.raw.b_0fight_boss5, 1),
        };
        BATTLE_VOICE_BOSS_DMG = new int[]{
                soundPool.load(ctx, R.raw.b_0damage_boss1, 1),
                soundPool.load(ctx ,R.raw.b_0damage_boss2, 1),
                soundPool.load(ctx, R.raw.b_0damage_boss3, 1),
                soundPool.load(ctx, R.raw.b_0damage_boss1_no, 1),
                soundPool.load(ctx ,R.raw.b_0damage_boss2_no, 1),
                soundPool.load(ctx, R.raw.b_0damage_boss3_no, 1),
                soundPool.load(ctx, R.raw.b_0damage_boss4_no, 1),
        };
        // This is the last assignment in loadSound. When doInBackground returns after it,
        // onPostExecute reports the load as done.
        BATTLE_VOICE_BOSS_BEGIN = new int[]{
                soundPool.load(ctx, R.raw.b_0begin_boss1, 1),
                soundPool.load(ctx, R.raw.b_0begin_boss2, 1),
                soundPool.load(ctx ,R.raw.b_0begin_boss3, 1),
                soundPool.load(ctx ,R.raw.b_0begin_boss4, 1),
        };
    }

}
