/*
 * Hosts the whole game screen. onCreate opens and updates the database, starts sound and music,
 * and puts the map and stats fragments in place. It then loads the saved player or asks for a new
 * one, sets up billing and rewarded video, and starts and binds BandMainService. Shared state
 * lives in public static fields and flags that other parts read and set directly; the flags decide
 * whether swipes, the back button and the ad timer act. The loader interfaces of Player,
 * QuestJournal and Quest are answered here by reading DataBase cursors into the player. Changes
 * pushed by the service pass through the Player's add methods, and onPlayerStatsRecieve writes the
 * resulting numbers to the stats panel.
 */
package com.dalvovex.pacanisback;

import android.app.DialogFragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvovex.pacanisback.dialogs.CreatePlayer;
import com.dalvovex.pacanisback.dialogs.DonateFragment;
import com.dalvovex.pacanisback.dialogs.FirstStartDialog;
import com.dalvovex.pacanisback.fight.ComboDialog;
import com.dalvovex.pacanisback.fight.FightFragment;
import com.dalvovex.pacanisback.helper.BandMainService;
import com.dalvovex.pacanisback.helper.DataBase;
import com.dalvovex.pacanisback.helper.MusicHelper;
import com.dalvovex.pacanisback.helper.SimpleGestureFilter;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.helper.ads.RewardedVideo;
import com.dalvovex.pacanisback.helper.billing.IabHelper;
import com.dalvovex.pacanisback.helper.billing.IabResult;
import com.dalvovex.pacanisback.helper.billing.Inventory;
import com.dalvovex.pacanisback.map_fragments.QuestListFragment;
import com.dalvovex.pacanisback.map_fragments.carHack.CarHack;
import com.dalvovex.pacanisback.map_fragments.workDialog;
import com.dalvovex.pacanisback.quests.Quest;
import com.dalvovex.pacanisback.quests.QuestJournal;
import com.vk.sdk.VKAccessToken;

import java.util.Calendar;

/**
 * Starts the game and joins its parts: the map, the stats panel, the fight overlay, the database,
 * sounds, the background service and the callbacks every part reports to.
 */
public class MainActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        FightFragment.FightEndListener, ComboDialog.ComboListener, Player.PlayerStatsListener,
        Player.PlayerBandLoader, Player.PlayerInventoryLoader, QuestJournal.QuestJournalLoader,
        Quest.questAnsLoader, SoundHelper.OnSoundPlayListener, SoundHelper.OnSoundLoadedListener,
        BandMainService.Callbacks, CreatePlayer.CreatePlayerDialogListener,
        SimpleGestureFilter.SimpleGestureListener {

    /**
     * Zone names for RewardedVideo. goAdColony also dismisses the fragment tagged with the same
     * string, and onReward switches on them, so a new zone needs a matching case there.
     */
    public static final String AdColony_WORK = "work";
    public static final String AdColony_SHAURMA = "shaurma";
    public static final String AdColony_CARHACK = "carhack";
    /**
     * No case in onReward handles the timer zone, so a finished timer video grants nothing.
     */
    static final String AdColony_TIMER = "timer";

    /**
     * Static, so dialogs and fragments reach them without holding the activity. They keep their
     * values when the activity is recreated, which is why onCreate clears player when no saved
     * game exists.
     */
    public static Player player;
    public static MainActivityFragment map;
    public static MainActivityStats stats;
    public static SoundHelper soundHelper;
    public static MusicHelper musicHelper;
    public static DataBase bully;
    public static Context sharedCtx;
    public static QuestListFragment qList;
    public static FightFragment fightFragment;
    public static Tutorial tutorFragment;
    public static DonateFragment donateFragment;
    public static FirstStartDialog firstStartDialog;
    public static ProgressDialog pd;
    public static IabHelper mHelper;
    public static Calendar c;
    public static View hp_bar;
    public static View bar_container;
    public static int curX, curY;
    public static VKAccessToken token;
    public static String vkTokenKey = "VK_ACCESS_TOKEN";
    public static String[] vkScope = new String[]{"wall", "photos"};

    /**
     * Screen-state flags read by onSwipe, onBackPressed and adTimer. isStatsDo is true for the 300
     * ms of a stats panel animation, and it blocks any new open or close until that animation
     * ends.
     */
    public static boolean isFightOn, isTutorOn, isStatsOpened, isStatsDo, isVibroOn, isAutosaveOn,
            isQuestTachkaReady, isQuestMamkaReady, isNeedMsgToBoss, isAdColonyRun, isAdsUnlock,
            isQueryGoogleRun, isInGym, isBankGameOn, isTableScoreRun, isDonateOpen, isCredits;

    /**
     * 15 * 60 * 1000 = 900000 ms, so one ad check every 15 minutes.
     */
    static final long AD_TIMER_PERIOD = 15 * 60 * 1000;

    BandMainService service;
    SimpleGestureFilter detector;
    View statsContainer;
    TextView tvHp, tvFood, tvAlco, tvAction, tvMoney, tvRep;
    /**
     * Created while the activity is built on the main thread, so everything posted here runs on
     * the UI thread. That includes the ad timer, the stats delays, the quest loads and
     * QueryLoader.
     */
    final Handler handler = new Handler();

    /**
     * service stays null until the bind completes and again after a disconnect, which is why every
     * other use checks it for null.
     */
    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((BandMainService.LocalBinder) binder).getServiceInstance();
            // Registering makes this activity the receiver of the service's update callbacks
            // (updateAction, updateMoney and the rest).
            service.registerClient(MainActivity.this);
            service.setState(true);
            service.startCounter();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * Reposts itself after every run, whether or not an ad was shown, so once started it repeats
     * until killTimer removes it.
     */
    final Runnable adTimer = new Runnable() {
        @Override
        public void run() {
            // An ad plays only when no fight, tutorial, gym, bank game or donate screen is open
            // and RewardedVideo was ready when adColony last ran.
            if (!isFightOn && !isTutorOn && !isInGym && !isBankGameOn && !isDonateOpen && isAdColonyRun) {
                goAdColony(AdColony_TIMER, false);
            }
            handler.postDelayed(this, AD_TIMER_PERIOD);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that static helpers have a context before any other setup runs.
        sharedCtx = this;
        setContentView(R.layout.activity_main);
        hp_bar = findViewById(R.id.hp_bar);
        bar_container = findViewById(R.id.bar_container);
        statsContainer = findViewById(R.id.stats_container);
        tvHp = (TextView) findViewById(R.id.status_hp);
        tvFood = (TextView) findViewById(R.id.status_food);
        tvAlco = (TextView) findViewById(R.id.status_alco);
        tvAction = (TextView) findViewById(R.id.status_action);
        tvMoney = (TextView) findViewById(R.id.status_money);
        tvRep = (TextView) findViewById(R.id.status_rep);
        c = Calendar.getInstance();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        isVibroOn = sp.getBoolean("vib_isOn", true);
        isAutosaveOn = sp.getBoolean("autosave_isOn", true);
        isStatsOpened = false;
        isStatsDo = false;

        bully = new DataBase(this, "bully_db.sqlite3");
        // Runs before anything reads the database, so the player and quest queries see the current
        // schema.
        bully.update();
        soundHelper = new SoundHelper(this);
        musicHelper = new MusicHelper(this);
        musicHelper.startMusicPlaying(0);
        detector = new SimpleGestureFilter(this, this);

        map = new MainActivityFragment();
        stats = new MainActivityStats();
        // hasVisited is written only once a player has been created, so a first launch skips
        // loading.
        if (sp.getBoolean("hasVisited", false)) {
            player = new Player(this);
            loadPlayer();
        }
        // commitNow attaches both fragments at once, so map exists before the create-player dialog
        // or any later callback uses it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.map_container, map)
                .replace(R.id.stats_container, stats)
                .commitNow();
        // player can still hold an object from an earlier activity instance. With no saved game it
        // is cleared so that the update callbacks ignore it until the dialog creates a new one.
        if (player == null || !sp.getBoolean("hasVisited", false)) {
            player = null;
            CreatePlayer cp = new CreatePlayer();
            cp.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            cp.setCancelable(false);
            cp.show(getFragmentManager(), "createplayer");
        }

        mHelper = new IabHelper(this, "");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            // Ads count as unlocked only when the query succeeds and the purchase
                            // is present; a failed query starts the ad timer. If setup itself
                            // fails, neither the query nor the timer runs.
                            isAdsUnlock = result.isSuccess() && inventory.hasPurchase(DonateFragment.SKU_REKLAMA);
                            if (!isAdsUnlock) runTimer();
                        }
                    });
                }
            }
        });
        adColony();

        // Started as well as bound, so the service keeps running after onDestroy unbinds. Only
        // killService stops it.
        startService(new Intent(this, BandMainService.class));
        bindService(new Intent(this, BandMainService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        c = Calendar.getInstance();
        // While the bind is still pending this call is skipped; onServiceConnected sets the same
        // state once the service arrives.
        if (service != null) service.setState(true);
        musicHelper.startMusicPlaying(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Before a player exists there is nothing to save or report, so only the music stops.
        if (player != null) {
            if (service != null) {
                service.setActivnost(player.action);
                service.setState(false);
            }
            bully.saveAllData(false);
        }
        musicHelper.stopMusic();
    }

    @Override
    protected void onDestroy() {
        // Removes the self-reposting ad timer; otherwise the handler would keep running it after
        // the activity is gone.
        killTimer();
        if (player != null) player.close(true);
        mHelper.dispose();
        try {
            // killService may already have unbound, in which case unbindService throws
            // IllegalArgumentException; it is caught here.
            unbindService(connection);
        } catch (IllegalArgumentException ignored) {
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 10001 goes to IabHelper first. It reaches super only when
        // that code differs or IabHelper does not handle it.
        if (requestCode != 10001 || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the topmost open layer in this order: fight, tutorial, donate screen, stats
        // panel. Only when none of them takes it does the activity handle it.
        if (isFightOn && fightFragment != null) {
            fightFragment.backWasPressed();
        } else if (isTutorOn && tutorFragment != null && tutorFragment.isAdded()) {
            tutorFragment.backWasPressed();
        } else if (isDonateOpen && donateFragment != null) {
            donateFragment.destroy();
        } else if (isStatsOpened && !isStatsDo) {
            isStatsOpened = false;
            closeStats(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes the gesture detector before the views do. The return value stays that
        // of super, so child views still receive their events.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline.
        return info != null && info.isConnected();
    }

    // ----------------------------------------------------------------- the stats panel
    @Override
    public void onSwipe(int direction) {
        // Swipes are ignored with no player, while any overlay or query is running, and during a
        // panel animation.
        if (player == null || isFightOn || isTutorOn || isInGym || isBankGameOn || isCredits
                || isDonateOpen || isQueryGoogleRun || isStatsDo) return;
        switch (direction) {
            case SimpleGestureFilter.SWIPE_RIGHT:
                if (!isStatsOpened) openStats();
                break;
            case SimpleGestureFilter.SWIPE_LEFT:
                if (isStatsOpened) {
                    isStatsOpened = false;
                    closeStats(true);
                }
                break;
            case SimpleGestureFilter.SWIPE_UP:
            case SimpleGestureFilter.SWIPE_DOWN:
                // Up and down swipes reach the stats tabs only while the panel is open.
                if (isStatsOpened) stats.tabAction(direction);
                break;
        }
    }

    void openStats() {
        isStatsOpened = true;
        // isStatsDo stays true for the 300 ms the slide-in lasts.
        isStatsDo = true;
        soundHelper.playSound(SoundHelper.STATS_OPEN, 0);
        statsContainer.setVisibility(View.VISIBLE);
        statsContainer.startAnimation(android.view.animation.AnimationUtils.loadAnimation(this, R.anim.translate_left_to_r));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isStatsDo = false;
            }
        }, 300);
    }

    /**
     * Callers clear isStatsOpened themselves before calling; this method only animates and hides
     * the panel.
     */
    public void closeStats(boolean withSound) {
        isStatsDo = true;
        if (withSound) soundHelper.playSound(SoundHelper.STATS_CLOSE, 0);
        statsContainer.startAnimation(android.view.animation.AnimationUtils.loadAnimation(this, R.anim.fight_enemy_left_out));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hidden only after the 300 ms slide-out, so the leave animation stays visible.
                statsContainer.setVisibility(View.GONE);
                isStatsDo = false;
            }
        }, 300);
    }

    // ----------------------------------------------------------------- player and quests
    @Override
    public void onFinishCreatePlayerDialog(String inputText) {
        // Saved first, so the next launch loads this player instead of asking again.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("hasVisited", true).apply();
        player = new Player(this, inputText);
        firstStartDialog = new FirstStartDialog();
        Bundle bundle = new Bundle();
        bundle.putString("pos", "0");
        firstStartDialog.setArguments(bundle);
        firstStartDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        firstStartDialog.show(getFragmentManager(), "firstStart");
    }

    /**
     * Expects player to be non-null; onCreate calls it only right after creating the player.
     */
    public void loadPlayer() {
        Cursor cursor = bully.getPlayerData();
        player.loadPlayerData(cursor);
        cursor.close();
    }

    @Override
    public void onPlayerBandLoaded() {
        Cursor cursor = bully.getBand();
        player.loadBand(cursor);
        cursor.close();
    }

    @Override
    public void onPlayerInfoLoaded() {
        Cursor inventory = bully.getInventory("");
        player.loadInventory(inventory);
        inventory.close();
        Cursor locations = bully.getLocationData();
        player.loadLocations(locations);
        locations.close();
        player.loadCar();
    }

    @Override
    public void onNeedLoadQuest(final String[] questIds) {
        // Called while the Player is still being built, so the journal is filled once it exists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = bully.getQuestAnswersForJournal(questIds);
                // A null cursor leaves the journal as it was.
                if (cursor != null) {
                    player.questJournal.setQuestsAtJournal(cursor);
                    cursor.close();
                }
            }
        });
    }

    @Override
    public void onNeedLoadAnswer(final String q_id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Quest quest = player.questJournal.curQuest;
                // The check is made when the posted run happens, so answers arrive only if the
                // asked quest is still the current one. For example, q_id "12" matches a quest
                // whose q_id is 12.
                if (quest != null && Integer.toString(quest.q_id).equals(q_id)) {
                    quest.setAnswers(bully.getQuestAnswers(q_id));
                }
            }
        });
    }

    public void loadQuest(int id) {
        Cursor cursor = bully.getQuest(new String[]{Integer.toString(id)});
        // A null cursor shows nothing.
        if (cursor != null) player.questJournal.showQuest(cursor);
    }

    /**
     * Applies the reward row of a completed quest and the fail row that goes with it.
     */
    public void questRewardFail(String rewId) {
        // Ids that are null or shorter than three characters, such as "12", apply nothing.
        if (rewId == null || rewId.length() < 3) return;
        applyQuestRow(bully.getReward(new String[]{rewId}));
        applyQuestRow(bully.getFail(new String[]{rewId}));
    }

    /**
     * Reads only the first row. Missing or NULL columns add 0, and an item is added only for an id
     * above 0. The cursor is closed even when it holds no row.
     */
    void applyQuestRow(Cursor cursor) {
        if (cursor == null) return;
        if (cursor.moveToFirst()) {
            player.addMoney(column(cursor, "money"));
            player.addRep(column(cursor, "reputation"));
            player.addStr(column(cursor, "str"));
            player.addSpeed(column(cursor, "speed"));
            player.addHp(column(cursor, "hp"), true);
            player.addFood(column(cursor, "food"));
            int item = column(cursor, "item_id");
            if (item > 0) player.inventory.addItem(item);
        }
        cursor.close();
    }

    /**
     * Returns 0 when the column is absent (index -1) or NULL, so one helper can read both reward
     * and fail rows.
     */
    static int column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    public void qlistStart(String location) {
        // Saved before the list opens because loader 7 queries quests by player.player_location.
        player.player_location = location;
        qList = new QuestListFragment();
        qList.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        qList.show(getFragmentManager(), "qlist");
    }

    @Override
    public void onPlayerStatsRecieve(int hp, int alco, float action, int mny, int reputation, int food) {
        c = Calendar.getInstance();
        // The bar is set only when the view is a ProgressBar.
        if (hp_bar instanceof ProgressBar) ((ProgressBar) hp_bar).setProgress(hp);
        tvHp.setText("Здоровье: " + hp);
        tvFood.setText("Сытость: " + food);
        tvAlco.setText("Синька: " + alco);
        // Activity arrives as a float and is cut to an int, so 12.7 shows as 12; the service
        // receives the same cut value.
        tvAction.setText("Активность: " + (int) action);
        tvMoney.setText("Лаве: " + mny);
        tvRep.setText("Авторитет: " + reputation);
        if (service != null) service.setActivnost((int) action);
    }

    // ----------------------------------------------------------------- fights
    @Override
    public void onFightEnd(int[] result) {
        // {1, 15} takes 15 hp off the player. {2, 2} marks fightFragment.fight_place captured both
        // in the player's districts and on the map. Any other result changes no stats here.
        if (result[0] == 1) {
            if (result[1] > 0) player.addHp(-result[1], true);
        } else if (result[0] == 2 && result[1] == 2) {
            player.districts.setDistrictCaptured(fightFragment.fight_place, true);
            map.setLocationCaptured(fightFragment.fight_place);
        }
        // Target 9999 is checked after the result is applied, so the first-fight message follows
        // any hp loss.
        if (fightFragment != null && fightFragment.target_id == 9999) {
            map.showMessageDialog("Первый бой позади! Теперь ты знаешь, как разматывать терпил.", 32);
        }
    }

    @Override
    public void onFinishCombo(int damage) {
        fightFragment.comboFinished(damage);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new QueryLoader(this, id);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or already closed cursor is dropped.
        if (cursor == null || cursor.isClosed()) return;
        // Id 5 sends enemy data to the fight and id 7 sends the location's quests to the journal.
        // Those cursors are passed on, while any other id's cursor is closed here.
        switch (loader.getId()) {
            case 5:
                fightFragment.onEnemyLoaded(cursor);
                break;
            case 7:
                player.questJournal.setQuestsAtLocation(cursor);
                break;
            default:
                cursor.close();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Id 5 reads fightFragment.target_id and id 7 reads player.player_location, so both must be
     * set before the loader starts. Any other id returns the player data.
     */
    Cursor query(int id) {
        switch (id) {
            case 5:
                return bully.getEnemyFight(Integer.toString(fightFragment.target_id));
            case 7:
                return bully.getLocationQuestList(player.player_location);
            default:
                return bully.getPlayerData();
        }
    }

    /**
     * Runs one of the game's queries and hands the cursor back on the main thread.
     */
    static class QueryLoader extends Loader<Cursor> {
        /**
         * The query runs on the main thread through the activity's handler, not on a worker
         * thread.
         */
        final MainActivity activity;

        QueryLoader(MainActivity activity, int id) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onStartLoading() {
            // Loads again on every start instead of delivering a cached cursor.
            forceLoad();
        }

        @Override
        protected void onForceLoad() {
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    // If the loader stopped before the posted run, nothing is delivered.
                    if (isStarted()) deliverResult(activity.query(getId()));
                }
            });
        }
    }

    // ----------------------------------------------------------------- sounds
    @Override
    public void onSoundPlay(int soundtype) {
    }

    @Override
    public void onStartSoundLoad() {
    }

    @Override
    public void onSoundLoad() {
    }

    // ----------------------------------------------------------------- service
    public void killService() {
        // Unbinds and clears service, so the unbind in onDestroy later throws and is caught.
        // stopService then ends the started service.
        if (service != null) {
            service.killRunnable();
            unbindService(connection);
            service = null;
        }
        stopService(new Intent(this, BandMainService.class));
    }

    public void notifSet() {
        if (service != null) service.setNotif();
    }

    @Override
    public void updateAction(int act) {
        // Updates that arrive before a player exists, such as during the create-player dialog, are
        // dropped.
        if (player != null) player.action = act;
    }

    @Override
    public void updateReputation(int rep) {
        if (player != null) player.addRep(rep);
    }

    @Override
    public void updateMoney(int mon) {
        if (player != null) player.addMoney(mon);
    }

    @Override
    public void updateHPfood(int hp, int food) {
        if (player != null) {
            player.addHp(hp, true);
            player.addFood(food);
        }
    }

    // ----------------------------------------------------------------- ads
    public void runTimer() {
        // Removing first means repeated calls never queue two timers; the first ad check comes one
        // full period (15 minutes) later.
        handler.removeCallbacks(adTimer);
        handler.postDelayed(adTimer, AD_TIMER_PERIOD);
    }

    public void killTimer() {
        handler.removeCallbacks(adTimer);
    }

    public void adColony() {
        RewardedVideo.configure(this);
        // Readiness is sampled only here, so isAdColonyRun does not change until adColony runs
        // again.
        isAdColonyRun = RewardedVideo.isReady();
    }

    public void goAdColony(String zone, boolean withReward) {
        // The video covers the screen, and the offer that asked for it closes as on any pause.
        android.app.Fragment offer = getFragmentManager().findFragmentByTag(zone);
        // The dialog tagged with the zone name is dismissed before the video plays.
        if (offer instanceof DialogFragment) ((DialogFragment) offer).dismiss();
        RewardedVideo.show(this, zone, new RewardedVideo.Listener() {
            @Override
            public void onReward(String zone, boolean success) {
                // A failed or skipped video grants nothing, and zones without a case (the timer)
                // grant nothing either.
                if (!success) return;
                switch (zone) {
                    case AdColony_WORK:
                        workDialog.setReward(true);
                        break;
                    case AdColony_CARHACK:
                        CarHack.afterAd();
                        break;
                    case AdColony_SHAURMA:
                        // The shaurma reward costs 100 money and gives 80 food.
                        player.addMoney(-100);
                        player.addFood(80);
                        map.showMessageDialog("Пока ты пялился в экран, очередь прошла, и ты спокойно взял шаурму за 100 рублей.");
                        break;
                }
            }
        });
    }
}
