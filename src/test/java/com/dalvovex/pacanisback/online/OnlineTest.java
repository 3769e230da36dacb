/*
 * Online features tested against a local GameServer, which each test starts on a free port and
 * points the game at through the "pacanisback.server" system property; tearDown closes it and
 * clears the property. post() sends alternating key/value pairs through the game's own JSONParser,
 * so the tests seed records and read server state over the same path the game uses. record()
 * builds a full score record from a name, email, reputation and action. The tests cover a taken
 * name at sign-up, the score table and the player's place, closing the table on pause, renaming
 * after a conflict, promo codes, the bosses board, attacks on the player's city, and the messages
 * shown without a server.
 */
package com.dalvovex.pacanisback.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.TestGame;
import com.dalvovex.pacanisback.server.GameServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    GameServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose any free port, which port() then reports.
        server = GameServer.start(0);
        System.setProperty("pacanisback.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("pacanisback.server");
    }

    @Test
    public void signUpRefusesTakenName() throws Exception {
        // Stores "Вася" under another email first, so the name is already taken when the player
        // signs up.
        post("add_new_record", record("Вася", "other@example.org", 50, "add"));
        activity = TestGame.launch(false);
        Fragment signUp = activity.getFragmentManager().findFragmentByTag("createplayer");
        enter(signUp.getView(), R.id.createplayer_et, "Вася", R.id.createplayer_go);
        // The refused name leaves the dialog open; the free name closes it and becomes the
        // player's name.
        assertTrue(signUp.isAdded());
        enter(signUp.getView(), R.id.createplayer_et, "Петя", R.id.createplayer_go);
        assertFalse(signUp.isAdded());
        assertEquals("Петя", MainActivity.player.P_NAME);
        // Adding "Петя" again returns success 0, which shows that sign-up registered the name on
        // the server.
        assertEquals(0, post("add_new_record", record("Петя", "x", 50, "add")).getInt("success"));
    }

    @Test
    public void scoreTableShowsRecordsAndFindsPlace() throws Exception {
        // Two records, at 900000 and 0 reputation, surround the player, so the table lists three
        // rows with the player second.
        post("get_records", record("Альфа", "a", 900000, "get"));
        post("get_records", record("Бета", "b", 0, "get"));
        activity = TestGame.start();
        clickInStats(R.id.highscore);
        Table_score table = (Table_score) activity.getSupportFragmentManager().findFragmentByTag("table");
        ListView lv = table.getView().findViewById(R.id.score_lv);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("Альфа", ((Cursor) lv.getAdapter().getItem(0)).getString(1));
        assertEquals(MainActivity.player.P_NAME, ((Cursor) lv.getAdapter().getItem(1)).getString(1));
        table.getView().findViewById(R.id.score_find).performClick();
        assertEquals("Твоё место: 2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileTheTableFillsClosesIt() throws Exception {
        post("get_records", record("Альфа", "a", 900000, "get"));
        activity = TestGame.start();
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued instead of run, so the test decides when each runs: the
        // first before the pause, the second while paused.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        clickInStats(R.id.highscore);
        background.remove(0).run();
        TestGame.idle();
        TestGame.controller.pause();
        background.remove(0).run();
        TestGame.idle();
        TestGame.controller.resume();
        // The table fragment is removed when its load finishes while the activity is paused.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("table"));
    }

    @Test
    public void takenNameLeadsToRenaming() throws Exception {
        activity = TestGame.start();
        // A record with the player's own name and another email creates a name conflict, which
        // leads to the message and then the "change" rename dialog.
        post("get_records", record(MainActivity.player.P_NAME, "someone-else", 10, "get"));
        clickInStats(R.id.highscore);
        Fragment message = activity.getFragmentManager().findFragmentByTag("messageFrag");
        message.getView().findViewById(R.id.d_message_button).performClick();
        TestGame.idle();
        android.support.v4.app.Fragment rename = activity.getSupportFragmentManager().findFragmentByTag("change");
        enter(rename.getView(), R.id.createplayer_et, "Новичок", R.id.createplayer_go);
        assertEquals("Новичок", MainActivity.player.P_NAME);
        Table_score table = (Table_score) activity.getSupportFragmentManager().findFragmentByTag("table");
        // After the rename the table holds two rows: the seeded record and the renamed player.
        assertEquals(2, ((ListView) table.getView().findViewById(R.id.score_lv)).getAdapter().getCount());
        int toasts = ShadowToast.shownToastCount();
        // Thirty seconds of further looper time must add no toast.
        TestGame.idle(30_000);
        assertEquals("no late timeout toast", toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void promoCodeRewardsOrIsRefused() throws Exception {
        activity = TestGame.start();
        int money = MainActivity.player.mny;
        clickInStats(R.id.promo);
        // "ulica777" adds 3000 money; the unknown code only shows a toast, and the three-letter
        // code gives the wrong-code message five seconds later without any money.
        enter(promo().getView(), R.id.promo_et, "ulica777", R.id.promo_go);
        assertEquals(money + 3000, MainActivity.player.mny);
        clickInStats(R.id.promo);
        enter(promo().getView(), R.id.promo_et, "nosuch01", R.id.promo_go);
        assertEquals("Нет такого промокода.", ShadowToast.getTextOfLatestToast());
        enter(promo().getView(), R.id.promo_et, "abc", R.id.promo_go);
        TestGame.idle(5000);
        assertEquals("Ты ввёл неправильный промо-код!", lastMessage());
        assertEquals(money + 3000, MainActivity.player.mny);
    }

    @Test
    public void bossesBoardListsBossesAndAttacks() throws Exception {
        activity = TestGame.start();
        MainActivity.player.isBss = true;
        // Stores one boss on the server, so the board lists exactly one row.
        post("get_bosses", "name", "Бугор", "email", "b", "reputation", "5000", "districts", "3#7#", "power", "10");
        clickInStats(R.id.highscore_new);
        Table_scoreNew board = (Table_scoreNew) activity.getSupportFragmentManager().findFragmentByTag("tablenew");
        ListView lv = board.getView().findViewById(R.id.tablenew_lv);
        assertEquals(1, lv.getAdapter().getCount());
        int money = MainActivity.player.mny;
        shadowOf(lv).performItemClick(0);
        TestGame.idle();
        activity.getFragmentManager().findFragmentByTag("confirmFrag").getView().findViewById(R.id.d_confirm_yes).performClick();
        TestGame.idle();
        // Confirming the attack gives 80 money, and the server's attack count for that boss
        // becomes 1.
        assertEquals(money + 80, MainActivity.player.mny);
        assertEquals(1, post("get_bosses", "name", "Бугор", "email", "b", "reputation", "5000",
                "districts", "3#7#", "power", "10").getInt("attacks"));
    }

    @Test
    public void attacksOnTheBossDamageTheCity() throws Exception {
        activity = TestGame.start();
        MainActivity.player.isBss = true;
        post("get_bosses", "name", "Бугор", "email", "b", "reputation", "5000", "districts", "#", "power", "10");
        clickInStats(R.id.highscore_new);
        // Two attacks are posted against the player; opening the board again must cost the city's
        // buildings between 2 and 6 hp and mention the count (2).
        for (int i = 0; i < 2; i++)
            post("attack", "name", "Бугор", "email", "b", "target", MainActivity.player.P_NAME, "power", "10");
        int hp = MainActivity.player.districts.buildsHp;
        clickInStats(R.id.highscore_new);
        int damage = hp - MainActivity.player.districts.buildsHp;
        assertTrue("damage " + damage, damage >= 2 && damage <= 6);
        assertTrue(lastMessage().contains("(2)"));
    }

    @Test
    public void withoutServerEachShowsItsOfflineMessage() throws Exception {
        // With the server closed, sign-up still creates the player locally and shows one toast,
        // and each online screen then shows its own error text.
        server.close();
        activity = TestGame.launch(false);
        Fragment signUp = activity.getFragmentManager().findFragmentByTag("createplayer");
        int toasts = ShadowToast.shownToastCount();
        enter(signUp.getView(), R.id.createplayer_et, "Вася", R.id.createplayer_go);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Вася", MainActivity.player.P_NAME);
        TestGame.idle(1000);
        clickInStats(R.id.highscore);
        assertEquals("Ошибка 31", ShadowToast.getTextOfLatestToast());
        clickInStats(R.id.promo);
        enter(promo().getView(), R.id.promo_et, "ulica777", R.id.promo_go);
        assertEquals("Ошибка NPE, сообщите support@promo-game.example", ShadowToast.getTextOfLatestToast());
        MainActivity.player.isBss = true;
        clickInStats(R.id.highscore_new);
        assertEquals("Чо-то не так с интернетом или сервером.", ShadowToast.getTextOfLatestToast());
    }

    void clickInStats(int button) {
        // Tab index 3 is the one whose child fragment is tagged "Cтатистика".
        MainActivity.stats.tabHost.setCurrentTab(3);
        TestGame.idle();
        MainActivity.stats.getChildFragmentManager().findFragmentByTag("Cтатистика").getView().findViewById(button).performClick();
        TestGame.idle();
    }

    Fragment promo() {
        return activity.getFragmentManager().findFragmentByTag("promo");
    }

    String lastMessage() {
        return activity.getFragmentManager().findFragmentByTag("messageFrag").getArguments().getString("message");
    }

    static void enter(View dialog, int field, String text, int button) {
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
        TestGame.idle();
    }

    /**
     * Everything except name, email, reputation and action is fixed, so only those four differ
     * between seeded records.
     */
    static String[] record(String name, String email, int rep, String action) {
        return new String[]{"name", name, "email", email, "str", "5", "speed", "5", "reputation", Integer.toString(rep),
                "home_lvl", "1", "money", "250", "rarity", "20", "dance_lvl", "0", "loc_captured", "0", "action", action};
    }

    /**
     * kv alternates keys and values; an odd count would overrun the array on the last key.
     */
    static JSONObject post(String call, String... kv) {
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        return new JSONParser().getJSONFromUrl("https://new.gamestudio.example/" + call, params);
    }
}
