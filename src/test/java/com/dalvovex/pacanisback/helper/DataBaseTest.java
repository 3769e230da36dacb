/*
 * Tests of the DataBase helper on the packaged database and of saved player data. install() opens
 * the database file the way MainActivity does and sets the static sharedCtx and bully that the
 * helper relies on. update() calls db.update() and then runs the looper past the 8 s delay, so the
 * version and row checks see the finished update. count() runs a one-number SQL query. Two tests
 * check the version upgrade and that running the updates again adds no rows; two start the full
 * game to check quest answers and a save and load round trip.
 */
package com.dalvovex.pacanisback.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;

import com.dalvovex.pacanisback.Banda;
import com.dalvovex.pacanisback.Inventor;
import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.Player;
import com.dalvovex.pacanisback.TestGame;
import com.dalvovex.pacanisback.quests.Quest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {
    Application app;
    DataBase db;

    /** A fresh install, opened as MainActivity opens it. */
    void install() {
        app = RuntimeEnvironment.getApplication();
        MainActivity.sharedCtx = app;
        // Background tasks run inline, and their results come back through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new DataBase(app, "bully_db.sqlite3");
        MainActivity.bully = db;
    }

    /** update() looks at the file 8 s after the call. */
    void update() {
        db.update();
        // Nine seconds of looper time cover the 8 s delay with a second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
    }

    /**
     * Expects a query that returns one row with one integer column; the cursor is closed before
     * the value is returned.
     */
    int count(String sql) {
        Cursor c = db.database.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void freshInstallUpdatesToLastVersionWithArenaAndGates() {
        install();
        update();
        // The checks look at rows and preference keys that the updates add: fight 9401, target
        // 9451, three enemies for 9454, and the ads and "upd_is" entries.
        assertEquals(DataBase.DATABASE_VERSION, db.database.getVersion());
        assertTrue(db.isFightExists(9401));
        assertEquals(1, count("SELECT count(*) FROM TAB_QUEST_TARGET WHERE _id = 9451"));
        assertEquals(3, db.getEnemyFight("9454").getCount());
        assertTrue(app.getSharedPreferences("com.dalvovex.pacanisback.preference", Context.MODE_PRIVATE).getInt("ads_resp2", 0) != 0);
        assertTrue(app.getSharedPreferences("com.dalvovex.pacanisback.preference", Context.MODE_PRIVATE).contains("ads_bn2"));
        assertTrue(app.getSharedPreferences("pref_ffsd", Context.MODE_PRIVATE).contains("upd_is"));
    }

    @Test
    public void reapplyingUpdatesAddsNoRows() {
        install();
        update();
        int enemies = count("SELECT count(*) FROM TAB_QUEST_ENEMY");
        int targets = count("SELECT count(*) FROM TAB_QUEST_TARGET");
        // setReupdate(1) sets the stored version back to 1, so the next update runs every step
        // again; equal row counts afterwards show that running a step twice adds no rows.
        db.setReupdate(1);
        assertEquals(1, db.database.getVersion());
        update();
        assertEquals(DataBase.DATABASE_VERSION, db.database.getVersion());
        assertEquals(enemies, count("SELECT count(*) FROM TAB_QUEST_ENEMY"));
        assertEquals(targets, count("SELECT count(*) FROM TAB_QUEST_TARGET"));
    }

    @Test
    public void questAnswersLoadIntoTheQuestShown() {
        MainActivity activity = TestGame.start();
        // The location is set before loadQuest, so quest 916 loads at "rynki".
        MainActivity.player.player_location = "rynki";
        activity.loadQuest(916);
        TestGame.idle();
        Quest quest = MainActivity.player.questJournal.curQuest;
        assertEquals(916, quest.q_id);
        // Quest 916 has three answer buttons, and the second one carries the 500-rouble choice.
        Button[] answers = quest.returnAnswerBtns();
        assertEquals(3, answers.length);
        assertEquals("Отдать торгашу 500 рублей", answers[1].getText().toString());
    }

    @Test
    public void savedPlayerInventoryAndGangReadBack() {
        TestGame.start();
        Player player = MainActivity.player;
        player.mny = 1234;
        player.str = 7;
        player.home_LVL = 3;
        player.inventory.useItem(0); // takes off the worn vest, item 10
        player.banda.buyBandit("Кабан");
        // Saves with argument false, then wipes the fields in memory, so the asserts can only pass
        // if the values are read back from the database.
        MainActivity.bully.saveAllData(false);
        player.mny = 0;
        player.str = 0;
        player.home_LVL = 1;
        player.inventory.items.clear();
        player.banda.items_b.clear();
        player.loadPlayerData(MainActivity.bully.getPlayerData());
        assertEquals(1234, player.mny);
        assertEquals(7, player.str);
        assertEquals(3, player.home_LVL);
        // Four items come back, and only items 15 and 18 are worn, stored as the strings "True"
        // and "False".
        assertEquals(4, player.inventory.getItemCount());
        for (Inventor.Item item : player.inventory.items) {
            assertEquals(item._id == 15 || item._id == 18 ? "True" : "False", item.i_isOn);
        }
        // All eight gang entries come back, and only "Кабан" has isMember_b set; these flags use
        // lower-case "true" and "false".
        assertEquals(8, player.banda.items_b.size());
        for (Banda.Item_band bandit : player.banda.items_b) {
            assertEquals(bandit._id_b.equals("Кабан") ? "true" : "false", bandit.isMember_b);
        }
    }
}
