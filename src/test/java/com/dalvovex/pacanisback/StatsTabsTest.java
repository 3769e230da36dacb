/*
 * Robolectric tests for the stats panel's character, gang, statistics and settings tabs, and for
 * BandMainService's work while the game is closed or paused. The helpers switch a tab by its tag,
 * wait for its child fragment, click a view and idle, read a TextView, and find framework dialogs
 * through MainActivity.sharedCtx. Game time moves in two ways: ShadowSystemClock.advanceBy jumps
 * the clock, and TestGame.idle runs the main looper for a span. Some tests replace the default
 * time zone to put local time at a chosen hour. tearDown restores the zone, clears the server
 * property and closes the GameServer when a test started one.
 */
package com.dalvovex.pacanisback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dalvovex.pacanisback.dialogs.CreditsDialog;
import com.dalvovex.pacanisback.dialogs.PromoDialog;
import com.dalvovex.pacanisback.helper.BandMainService;
import com.dalvovex.pacanisback.map_fragments.Mamka_dialog;
import com.dalvovex.pacanisback.map_fragments.car.MyCar;
import com.dalvovex.pacanisback.map_fragments.districts.DistrictsBuild;
import com.dalvovex.pacanisback.map_fragments.home.Home;
import com.dalvovex.pacanisback.online.Table_score;
import com.dalvovex.pacanisback.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The stats panel's character, gang, statistics and settings tabs, and the service's offline run. */
@RunWith(RobolectricTestRunner.class)
// The gang and the service time bandits with System.currentTimeMillis(): instrumenting them lets
// Robolectric's clock, moved by TestGame.idle, be their clock.
@Config(instrumentedPackages = {"com.dalvovex.pacanisback.Banda", "com.dalvovex.pacanisback.helper.B",
        "com.dalvovex.pacanisback.stats_fragments.band_fragment"})
public class StatsTabsTest {
    // Captured when JUnit builds the instance for each test, so it holds the zone that was in
    // force before that test changed it.
    final TimeZone zone = TimeZone.getDefault();
    // Only the statistics test starts a server; in every other test it stays null, which is why
    // tearDown checks it.
    GameServer server;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        System.clearProperty("pacanisback.server");
        if (server != null) server.close();
    }

    // The tab's child fragment is registered under the same tag; idling first lets the tab switch
    // attach it before the lookup.
    static View tab(String tag) {
        MainActivity.stats.tabHost.setCurrentTabByTag(tag);
        TestGame.idle();
        return MainActivity.stats.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
        TestGame.idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static DialogFragment dialog(String tag) {
        // Needs MainActivity.sharedCtx to be the running MainActivity, which TestGame.start
        // provides.
        return (DialogFragment) ((MainActivity) MainActivity.sharedCtx).getFragmentManager().findFragmentByTag(tag);
    }

    static String message() {
        // Reads the text from the dialog's arguments under "message", so it works without
        // inflating the dialog's view.
        return dialog("messageFrag").getArguments().getString("message");
    }

    /** Clicks a button of the gang tab's popup. */
    static void popup(int id) {
        // The gang tab's popup is not a fragment, so it is reached as the application's most
        // recent popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        TestGame.idle();
    }

    @Test
    public void characterTabShowsStatsAndMarksJournalQuestsOnTheMap() {
        MainActivity a = TestGame.start();
        Player p = MainActivity.player;
        // Loading quest 326 adds the journal entry "Встретить Бориса" at "aeroport", which the row
        // search below looks for.
        a.loadQuest(326);
        View v = tab("Персонаж");
        assertEquals("Имя: " + p.P_NAME, text(v, R.id.char_name));
        assertEquals("Лаве: " + p.mny, text(v, R.id.char_money));
        assertEquals("Репутация: " + p.P_REPUTATION, text(v, R.id.char_reput));
        // The character tab starts loader 0 on the activity.
        assertTrue(a.getLoaderManager().getLoader(0).isStarted());
        View row = null;
        ViewGroup rows = v.findViewById(R.id.char_listview);
        // The loop keeps the matching row; if no row matches, row stays null and the next text()
        // call fails the test with an exception.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (text(rows.getChildAt(i), R.id.journal_item_cap).equals("Встретить Бориса")) row = rows.getChildAt(i);
        assertEquals("Место: " + MainActivity.map.translatePlace("aeroport"), text(row, R.id.journal_item_place));
        // Clicking the row marks the quest's place on the map by loading a javascript: URL into
        // myWebView.
        row.performClick();
        assertTrue(MainActivity.map.questVisible);
        assertEquals("javascript:showQuestMarked(\"aeroport\")", shadowOf(MainActivity.map.myWebView).getLastLoadedUrl());
        // The button toggles map.questVisible and swaps its label: hiding shows "Показать на
        // карте", showing again shows "Убрать с карты".
        Button show = v.findViewById(R.id.char_btn_map);
        show.performClick();
        assertFalse(MainActivity.map.questVisible);
        assertEquals("Показать на карте", show.getText().toString());
        show.performClick();
        assertTrue(MainActivity.map.questVisible);
        assertEquals("Убрать с карты", show.getText().toString());
    }

    @Test
    public void gangRecruitsLevelsUpSendsAndTheServiceBringsThemBack() {
        TestGame.start();
        // Background loads start after the click that asks for them, as on a device.
        ShadowPausedAsyncTask.overrideExecutor(r -> new Handler(Looper.getMainLooper()).post(r));
        Player p = MainActivity.player;
        p.reputation = 5000;
        p.mny = 1000;
        View v = tab("Банда");
        ListView list = v.findViewById(R.id.banda_list);
        Switch mode = v.findViewById(R.id.switch1);
        // The mode switch starts checked; in that mode an item click opens the recruit popup.
        assertTrue(mode.isChecked());
        // Four recruits cost 100, 200, 400 and 800 reputation, 1500 in all, which leaves the 3500
        // that the level-up assert starts from.
        for (int i = 0; i < 4; i++) {
            list.performItemClick(list, 0, 0);
            popup(R.id.s_p_button);
        }
        assertEquals(5000 - 100 - 200 - 400 - 800, p.reputation);
        assertEquals(4, p.banda.whoMember());

        // Experience for level 2 (0.27 of the price 100), as a few trips to the district give.
        p.banda.items_b.get(0).exp_b = 27;
        // With the switch off the rows show the members' level_up and close buttons.
        mode.setChecked(false);
        TestGame.idle();
        // Builds row 0 straight from the adapter and clicks its button, so the click does not
        // depend on the ListView's laid-out children.
        list.getAdapter().getView(0, null, list).findViewById(R.id.level_up).performClick();
        popup(R.id.s_p_button);
        assertEquals(2, p.banda.items_b.get(0).lvl_b);
        assertEquals(12, p.banda.items_b.get(0).dmg_b);
        assertEquals(1000 - 77, p.mny);
        assertEquals(3500 - 11, p.reputation);

        // Item 1 is clicked twice, once through the popup's second button and once through its
        // first; afterwards two bandits are counted active and none more can be sent.
        list.performItemClick(list, 1, 1);
        popup(R.id.s_p_button2);
        list.performItemClick(list, 1, 1);
        popup(R.id.s_p_button);
        assertEquals(2, p.banda.getActivBandit());
        assertEquals("Можно отправить: 0 чел.", text(v, R.id.s2));

        // The toast after 59 minutes says 1 h 1 min is left, so the trip lasts about two hours in
        // all: 59 + 61 = 120 minutes.
        TestGame.idle(59 * 60_000);
        list.getAdapter().getView(0, null, list).findViewById(R.id.close).performClick();
        assertEquals("Бандит вернется через 1 ч. 1 мин.", ShadowToast.getTextOfLatestToast());

        // The game is closed and opened again after they are due: the service's first pass brings
        // them back with what they got and tells of it.
        int mny = p.mny, rep = p.reputation;
        // The activity is torn down first, so the return is handled by the new start and not by
        // the old activity.
        TestGame.controller.pause().stop().destroy();
        // Jumping 61 minutes puts the clock just past the point where the trip is due.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        TestGame.start();
        p = MainActivity.player;
        // All four are active again, and money and reputation have grown by exactly the gang's
        // cashes and reps totals.
        assertEquals(4, p.banda.getActivBandit());
        assertEquals(mny + p.banda.cashes, p.mny);
        assertEquals(rep + p.banda.reps, p.reputation);
        assertTrue(message().startsWith("Часть твоих бандитов, а именно 2 чел., вернулись."));
    }

    /** Four bandits: three go to rob the bank (3 h), a badly lost district fight sends the fourth away (20 h). */
    static Player bankTeamAndOneMoreAway() {
        TestGame.start();
        Player p = MainActivity.player;
        for (String b : new String[]{"Малой", "Шнырь", "Лысый", "Кабан"}) p.banda.buyBandit(b);
        for (String b : new String[]{"Малой", "Шнырь", "Лысый"}) p.banda.followTeam(b);
        p.banda.sendBankTeam();
        p.banda.setReward(new int[]{-15, 0});
        return p;
    }

    @Test
    public void bankTeamBackFromTheGangTabLeavesTheOthersAway() {
        Player p = bankTeamAndOneMoreAway();
        // The clock stops 30 s short of three hours; row 0's close button still brings the bank
        // team back, as the count of 3 shows.
        ShadowSystemClock.advanceBy(Duration.ofHours(3).minusSeconds(30));
        View v = tab("Банда");
        ListView list = v.findViewById(R.id.banda_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.close).performClick();
        TestGame.idle();
        assertEquals(3, p.banda.getActivBandit());
        // Row 3 is the fourth bandit: 20 h minus the 2 h 59 min 30 s that have passed leaves 17 h
        // 0 min 30 s, shown as 17 h 0 min.
        list.getAdapter().getView(3, null, list).findViewById(R.id.close).performClick();
        assertEquals("Бандит вернется через 17 ч. 0 мин.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServiceBringsTheBankTeamBackAndTellsOfIt() {
        Player p = bankTeamAndOneMoreAway();
        // Here the clock reaches the full three hours, and 181 s of looper time let the service
        // make a pass without any click.
        ShadowSystemClock.advanceBy(Duration.ofHours(3));
        TestGame.idle(181_000);
        assertEquals(3, p.banda.getActivBandit());
        assertEquals("Часть твоих бандитов, а именно 3 чел., вернулись. Сегодня они ничего не заработали для тебя!", message());
    }

    @Test
    public void activityDropsOnceOnTheHour() {
        TestGame.start();
        // Local time is now 14:00:01, the second in which activity drops; ticks come every 500 ms.
        TimeZone.setDefault(new SimpleTimeZone((int) (50_401_000L - new java.util.Date().getTime() % 86_400_000L), "day"));
        MainActivity.player.action = 50;
        // One second holds two 500 ms ticks, yet action falls from 50 to 47 only once.
        TestGame.idle(1000);
        assertEquals(47, MainActivity.player.action);
    }

    @Test
    public void aDestroyedServiceStopsItsLoops() {
        TestGame.start();
        Player p = MainActivity.player;
        p.banda.buyBandit("Малой");
        // The trip's start is passed as seconds, taken from the shadow clock that the test later
        // moves.
        p.banda.sendLohPress("Малой", Long.toString(ShadowSystem.currentTimeMillis() / 1000));
        // The system ends the service (as the game's killService does).
        TestGame.service.onDestroy();
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        TestGame.idle(181_000);
        // Two hours plus 181 s of looper time pass after onDestroy, and the bandit is still away,
        // so no pass of the service ran.
        assertEquals(0, p.banda.getActivBandit());
    }

    @Test
    public void statisticsButtonsOpenTheirScreens() throws Exception {
        // Port 0 lets the server pick a free port; the system property points the game at it, and
        // tearDown closes it.
        server = GameServer.start(0);
        System.setProperty("pacanisback.server", "http://127.0.0.1:" + server.port());
        MainActivity a = TestGame.start();
        Player p = MainActivity.player;
        View v = tab("Cтатистика");
        click(v, R.id.home);
        assertTrue(dialog("home") instanceof Home);
        click(v, R.id.mamka);
        assertTrue(dialog("home") instanceof Mamka_dialog);
        // Setting hp to 17 and clicking mom_btn5 gives 37, so that choice adds 20 hp.
        p.hp = 17;
        click(dialog("home").getView(), R.id.mom_btn5);
        assertEquals(37, p.hp);
        // A second visit straight after the first finds nobody home.
        click(v, R.id.mamka);
        assertEquals("Мамки сейчас не оказалось дома, нужно позже зайти.", message());
        click(v, R.id.garage);
        assertTrue(message().startsWith("У тебя пока что нет тачки"));
        // After tachka_LVL is 1 and saveCar has run, the garage opens MyCar instead of the no-car
        // message.
        p.tachka_LVL = 1;
        p.saveCar();
        click(v, R.id.garage);
        assertTrue(dialog("mycar") instanceof MyCar);
        click(v, R.id.promo);
        assertTrue(dialog("promo") instanceof PromoDialog);
        click(v, R.id.highscore);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("table") instanceof Table_score);
        click(v, R.id.highscore_new);
        assertTrue(message().startsWith("На этой доске рекордов"));
        // The manage button stays hidden until the player is a boss.
        assertEquals(View.GONE, v.findViewById(R.id.manage).getVisibility());
        p.isBss = true;
        // isBss is read only when the tab's view is built, so the test leaves the tab and comes
        // back to rebuild it.
        tab("Настройки");
        v = tab("Cтатистика");
        assertEquals(View.VISIBLE, v.findViewById(R.id.manage).getVisibility());
        click(v, R.id.manage);
        assertTrue(dialog("dist") instanceof DistrictsBuild);
        click(v, R.id.VK);
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG"));
        click(v, R.id.donate);
        assertTrue(MainActivity.donateFragment.isAdded());
    }

    @Test
    public void settingsSwitchAndRunWhatTheirButtonsSay() {
        MainActivity a = TestGame.start();
        Player p = MainActivity.player;
        View v = tab("Настройки");
        // Each settings button flips its setting: vibration and autosave go off, with a message
        // for autosave, and the service's notif flag becomes false.
        click(v, R.id.VIBRO);
        click(v, R.id.SAVEGAME);
        assertTrue(message().startsWith("Автосохранение выключено."));
        click(v, R.id.NOTIF);
        assertFalse(TestGame.service.notif);
        click(v, R.id.REULOADMAP);
        assertTrue(shadowOf(MainActivity.map.myWebView).getLastLoadedUrl().startsWith("file:///android_asset/index"));
        click(v, R.id.REUPDATE);
        // Confirming the message is what stores "reupdate" as true in the default preferences.
        click(dialog("messageFrag").getView(), R.id.d_message_button);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("reupdate", false));
        click(v, R.id.TUTOR_F);
        assertEquals("tutor_fight", MainActivity.tutorFragment.getArguments().getString("type"));
        click(v, R.id.TUTOR_C);
        assertEquals("tutor_capture", MainActivity.tutorFragment.getArguments().getString("type"));
        assertTrue(MainActivity.tutorFragment.isAdded());
        click(v, R.id.CREDITS);
        assertTrue(dialog("credits") instanceof CreditsDialog);
        int mny = p.mny;
        click(v, R.id.HELPUS);
        click(dialog("confirmFrag").getView(), R.id.d_confirm_yes);
        // The assert accepts any reward from 200 to 250 money.
        assertTrue(p.mny >= mny + 200 && p.mny <= mny + 250);

        // After a restart, vibration and autosave are still off, so both switches are persisted.
        TestGame.controller.pause().stop().destroy();
        TestGame.start();
        assertFalse(MainActivity.isVibroOn);
        assertFalse(MainActivity.isAutosaveOn);
    }

    @Test
    public void offlineHoursDecayActivityNotifyAndComeBackOnResume() {
        // Local time is now 16:30, inside the daytime window where activity decays.
        TimeZone.setDefault(new SimpleTimeZone((int) (59_400_000L - new java.util.Date().getTime() % 86_400_000L), "day"));
        MainActivity a = TestGame.start();
        Player p = MainActivity.player;
        p.action = 31;
        p.reputation = 1000;
        p.player_location = "home";
        p.hp = 40;
        p.food = 40;
        p.districts.setDistrictCaptured("rublevka", true);
        int mny = p.mny;
        // Pausing the activity, then idling one second, schedules an hourly repeating alarm that
        // does the offline work.
        TestGame.controller.pause();
        TestGame.idle(1000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        assertEquals(AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().interval);

        // The clock is moved 61 minutes ahead, past the first due alarm, and each loop turn fires
        // the next alarm once, sixteen times in all.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int hour = 1; hour <= 16; hour++) {
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            TestGame.idle();
            // Activity 31 loses 2 an hour: below 30 after hour 1, below 15 after hour 9, 0 at hour 16.
            assertEquals((hour >= 9 ? 2 : 1) + (hour == 16 ? 1 : 0), shadowOf(nm).size());
        }
        // Notification 0 exists, and its content PendingIntent is immutable.
        assertNotNull(shadowOf(nm).getNotification(0));
        assertTrue(shadowOf(shadowOf(nm).getNotification(0).contentIntent).isImmutable());

        // On resume the offline hours are applied: 16 × 250 = 4000 money; reputation is 1000 + 16
        // × 5 − 10 = 1070; hp and food are full.
        TestGame.controller.resume();
        assertEquals(0, p.action);
        // Rublevka brings 250 money and 5 reputation an hour; at activity 0 a hundredth of the reputation goes.
        assertEquals(mny + 16 * 250, p.mny);
        assertEquals(1000 + 16 * 5 - 10, p.reputation);
        assertEquals(100, p.hp);
        assertEquals(100, p.food);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        // A boot broadcast must start BandMainService, the next service started after the cleared
        // list.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestGame.idle();
        assertEquals(BandMainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Back in the game, the hourly offline work stops.
        TestGame.idle(1000);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
