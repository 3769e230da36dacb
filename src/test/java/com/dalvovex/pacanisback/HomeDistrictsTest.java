/*
 * Robolectric tests that take the home, car, district capture, buildings, quest parcel and bank
 * robbery through the same buttons and dialogs a player taps. Each test starts a fresh game and
 * keeps its Player in p. Helpers switch to the statistics tab by tag, tap views by id, open map
 * locations through qlistStart and click buttons by their leading text, each followed by idle time
 * so animations and posted work settle. Fights call fightFrames() before they begin and winFight()
 * to end them, and playBank solves the bank's wire game from the resource name of the picture
 * shown.
 */
package com.dalvovex.pacanisback;

import static com.dalvovex.pacanisback.LocationJobsTest.button;
import static com.dalvovex.pacanisback.LocationJobsTest.text;
import static com.dalvovex.pacanisback.LocationJobsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.dalvovex.pacanisback.map_fragments.bank.BankGame;
import com.dalvovex.pacanisback.map_fragments.districts.ManageDistricts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Home, car, bank robbery, districts and the quest parcel, opened as the player opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDistrictsTest {
    MainActivity activity;
    Player p;

    @Before
    public void setUp() {
        activity = TestGame.start();
        p = MainActivity.player;
    }

    /** Clicks a button of the statistics tab. */
    void statist(int id) {
        MainActivity.stats.tabHost.setCurrentTabByTag("Cтатистика");
        TestGame.idle(100);
        activity.findViewById(id).performClick();
        TestGame.idle(500);
    }

    static void tap(int id) {
        view(id).performClick();
        TestGame.idle(100);
    }

    void open(String location) {
        activity.qlistStart(location);
        TestGame.idle(100);
    }

    /** Clicks the shown button whose text starts with text, in the topmost window that has one. */
    static void click(String text) {
        // Roots are listed in creation order, so walking them from the end searches the newest
        // window first.
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = roots.length - 1; i >= 0; i--) {
            Button b = button(WindowManagerGlobal.getInstance().getRootView(roots[i]), text);
            if (b != null) {
                b.performClick();
                TestGame.idle(100);
                return;
            }
        }
        // Fails the test when no window shows a button with that text.
        throw new AssertionError("no button " + text);
    }

    @Test
    public void homeUpgradesRestsAndRunsTradePoints() {
        statist(R.id.home);
        p.mny = 5000;
        tap(R.id.home_kostyl);
        tap(R.id.home_up_buy);
        // Going from level 1 to level 2 costs 1000, taking money from 5000 to 4000.
        assertEquals(2, p.home_LVL);
        assertEquals(4000, p.mny);

        p.hp = 50;
        tap(R.id.home_rest);
        assertEquals("home", p.player_location);
        // After 81 seconds of game time at home, health must have risen from 50 to at least 60.
        TestGame.idle(81_000);
        assertTrue(p.hp >= 60);

        // A captured district and a hired bandit allow a trade point to be bought; it costs 1100,
        // taking money from 4000 to 2900.
        p.districts.setDistrictCaptured("svolokno", true);
        p.banda.buyBandit("Малой");
        tap(R.id.home_manage);
        tap(R.id.buy_tochka);
        assertEquals(2900, p.mny);
        assertEquals("Торговых точек: 1/5", text(R.id.tochki));
        SeekBar effect = (SeekBar) view(R.id.effect_tochki), defs = (SeekBar) view(R.id.defs_tochki);
        // One left step lowers efficiency from 100% to 95%, and the defence bar must move to 5% of
        // its max, so the two bars are linked.
        effect.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("Эффективность: 95%", text(R.id.effect_title));
        assertEquals((int) (defs.getMax() * 0.05f), defs.getProgress());
        assertEquals("Доход от торговых точек: 18 руб", text(R.id.tochki_dohod));
        tap(R.id.prikaz);

        // After calculateNabeg(false), reopening keeps 95%, servicing costs 110 (2900 to 2790),
        // and tochki_destroy stays invisible.
        ManageDistricts.calculateNabeg(false);
        tap(R.id.home_manage);
        assertEquals("Эффективность: 95%", text(R.id.effect_title));
        tap(R.id.service_tochka);
        assertEquals(2790, p.mny);
        assertEquals(View.INVISIBLE, activity.getFragmentManager().findFragmentByTag("dialog_manage_district")
                .getView().findViewById(R.id.tochki_destroy).getVisibility());
    }

    @Test
    public void homeUpgradeOpenedTwiceStopsAtTheTopLevel() {
        p.home_LVL = 21;
        p.mny = 50000;
        statist(R.id.home);
        // The first click is not followed by idle time, so two upgrade dialogs are opened at once;
        // two buys must still raise the level only once, from 21 to 22, for 10000.
        view(R.id.home_kostyl).performClick();
        tap(R.id.home_kostyl);
        tap(R.id.home_up_buy);
        tap(R.id.home_up_buy);
        assertEquals(22, p.home_LVL);
        assertEquals(40000, p.mny);
    }

    @Test
    public void carUpgradesForMoneyAndSavesFoodOnTheWay() {
        int food = p.food;
        open("centr");
        // A trip to centr costs 2 food; after the car upgrade (1000 from 5000 after the purchase)
        // the trip to sad costs no more food.
        assertEquals(food - 2, p.food);

        p.tachka_LVL = 1;
        p.saveCar();
        p.mny = 5000;
        statist(R.id.garage);
        tap(R.id.car_kostyl);
        tap(R.id.car_up_buy);
        assertEquals(2, p.getTachkaLVL());
        assertEquals(1000, p.mny);

        MainActivity.qList.dismiss();
        open("sad");
        assertEquals(food - 2, p.food);
    }

    @Test
    public void gangCapturesADistrictAndTheBossRunsItsBusiness() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("bully_fighttutor", "321").commit();
        p.addRep(8000);
        p.banda.buyBandit("Малой");
        p.banda.items_b.get(0).dmg_b = 20000;
        open("svolokno");
        click("Захватить район");
        tap(R.id.d_capture_button);
        fightFrames();
        tap(R.id.d_message_button);
        TestGame.idle(1000);
        // The fight must be opened against target 9201, as set by this district.
        assertEquals(9201, MainActivity.fightFragment.target_id);
        winFight();
        assertEquals(1, p.districts.getCountCapturedLocs());
        assertFalse(p.districts.isLocCapturable("svolokno"));
        // The capture must reach the map as the last JavaScript grab call for this district.
        assertEquals("javascript:grab(\"svolokno\")", shadowOf(MainActivity.map.myWebView).getLastLoadedUrl());

        p.isBss = true;
        // Second by second: with frames waiting for game time, one long idle would skip timer ticks.
        for (int i = 0; i < 441; i++) TestGame.idle(1000);
        p.districts.buildsHp = 90;
        p.mny = 60000;
        statist(R.id.manage);
        NumberPicker np = (NumberPicker) view(R.id.build_numberpick);
        np.setValue(5);
        tap(R.id.build_repair_btn);
        // Repairing 5 points costs 9000 (60000 to 51000), taking buildings from 90 to 95.
        assertEquals(95, p.districts.buildsHp);
        assertEquals(51000, p.mny);
        tap(R.id.new_build);
        click("Место: Сволокно");
        // The new building at Svolokno costs 45000, leaving 6000.
        assertEquals(6000, p.mny);
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dstchoose")).dismiss();
        TestGame.idle(100);
        assertTrue(text(R.id.build_list).contains("ProПивасик"));
        tap(R.id.build_getmoney);
        int got = p.mny - 6000;
        // Collection either pays nothing and shows the message about the money being drunk away,
        // or pays between 305 and 455.
        assertTrue(got == 0 ? text(R.id.d_message_text).contains("пропил") : got >= 305 && got <= 455);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getLong("tmms_rew00", -1));
    }

    @Test
    public void buildChoiceListsEachPlaceOnceAfterAPause() {
        statist(R.id.manage);
        tap(R.id.new_build);
        // Pausing and resuming the activity with the choice dialog open must not add rows twice:
        // the row count must equal getLocsForBuildCount().
        TestGame.controller.pause().resume();
        TestGame.idle(100);
        assertEquals(p.districts.getLocsForBuildCount(), ((android.view.ViewGroup) view(R.id.list_builds)).getChildCount());
    }

    @Test
    public void questParcelGivesItsThreeCards() {
        MainActivity.bully.active(347);
        int mny = p.mny, rep = p.reputation;
        open("soyuz");
        click("Ништяки Бориса");
        click("Забрать посылку");
        View parcel = (View) view(R.id.left).getParent();
        // Seven clicks, each followed by three seconds, open every card the parcel holds.
        for (int i = 0; i < 7; i++) {
            parcel.performClick();
            TestGame.idle(3000);
        }
        assertTrue(p.inventory.isItemExists(63) && p.inventory.isItemExists(4));
        // The quest must grant items 63 and 4, 400 money and 420 reputation in total, and the
        // tutorial must be off.
        assertEquals(mny + 400, p.mny);
        assertEquals(rep + 400 + 20, p.reputation);
        assertTrue(text(R.id.d_message_text).startsWith("Ты получил ништяки"));
        assertFalse(MainActivity.isTutorOn);
    }

    /**
     * The fight's heart animators restart each other for good, and by default every frame moves
     * the clock on, so idle() would never end; from here frames wait for game time instead.
     */
    static void fightFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Wins the fight through its own win popup (fights are played in their own tests). */
    static void winFight() {
        TestGame.idle(1000);
        MainActivity.fightFragment.showPopupWin();
        tap(R.id.fight_p_btn1);
        TestGame.idle(500);
    }

    /** Plays the wire game: both right wires, or only the left one until time runs out. */
    static void playBank(boolean win) {
        tap(R.id.start_bankGameButton);
        // The resource name of the shown picture encodes the right wires: the digit after "_l" and
        // after "_r" picks the down button. For a name holding "_l3" and "_r1", down_3 is tapped
        // after topLeft and down_1 after topRight.
        String pic = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(
                shadowOf(((ImageView) view(R.id.gameB)).getDrawable()).getCreatedFromResId());
        int[] down = {R.id.down_1, R.id.down_2, R.id.down_3, R.id.down_4};
        tap(R.id.bg_topLeft);
        tap(down[pic.charAt(pic.indexOf("_l") + 2) - '1']);
        if (!win) {
            // When losing, 31 seconds of waiting let the game's timer run out.
            TestGame.idle(31_000);
            return;
        }
        tap(R.id.bg_topRight);
        tap(down[pic.charAt(pic.indexOf("_r") + 2) - '1']);
    }

    @Test
    public void bankGameOutOfTimeOrLeftIsLost() {
        MainActivity.map.showBankGame(972);
        TestGame.idle(100);
        tap(R.id.start_bankGameButton);
        TestGame.idle(31_000);
        // A timed-out game must report result 1.
        assertEquals(1, BankGame.resultGame());
        MainActivity.map.showBankGame(972);
        TestGame.idle(100);
        tap(R.id.start_bankGameButton);
        String pic = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(
                shadowOf(((ImageView) view(R.id.gameB)).getDrawable()).getCreatedFromResId());
        tap(R.id.bg_topLeft);
        tap(new int[]{R.id.down_1, R.id.down_2, R.id.down_3, R.id.down_4}[pic.charAt(pic.indexOf("_l") + 2) - '1']);
        // Pausing the activity with only the left wire done must end the game with result 0 and
        // clear isBankGameOn.
        TestGame.controller.pause();
        TestGame.idle(100);
        assertEquals(0, BankGame.resultGame());
        assertFalse(MainActivity.isBankGameOn);
        TestGame.controller.resume();
    }

    /** A new mask; the gang is back from the last robbery. */
    void readyForTheft() {
        p.inventory.addItem(3);
        p.banda.setBankOk(0);
        statist(R.id.home);
        tap(R.id.theft);
    }

    @Test
    public void bankRobberyQuietWonAndStormedLost() {
        // With home level 10 the theft screen opens with closer_theft hidden, and it is closed
        // again before the route is set up.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("bully_fighttutor", "321").commit();
        p.home_LVL = 10;
        statist(R.id.home);
        tap(R.id.theft);
        View closer = activity.getFragmentManager().findFragmentByTag("theft").getView().findViewById(R.id.closer_theft);
        assertEquals(View.GONE, closer.getVisibility());
        tap(R.id.theft_close);
        // The quiet route is prepared: item 2, three bandits hired and following, car level 7
        // saved, then the arbat quest lines are clicked through.
        p.inventory.addItem(2);
        for (String b : new String[]{"Малой", "Шнырь", "Лысый"}) {
            p.banda.buyBandit(b);
            p.banda.followTeam(b);
        }
        p.tachka_LVL = 7;
        p.saveCar();
        MainActivity.bully.active(980);
        open("arbat");
        click("Форма инкассаторов");
        click("Уехать на броневике");
        MainActivity.qList.dismiss();

        readyForTheft();
        tap(R.id.start_theft);
        // The first theft takes the no button of the confirm dialog, which leads to the quiet
        // raid.
        tap(R.id.d_confirmbank_no);
        open("byurokrat");
        click("Тихий налёт");
        click("К хранилищу");
        click("Взломать замок");
        // The map web view is hidden while the lock game runs and must be visible again once the
        // result message closes.
        assertEquals(View.INVISIBLE, MainActivity.map.myWebView.getVisibility());
        playBank(true);
        int mny = p.mny, rep = p.reputation;
        tap(R.id.d_message_button);
        // The quiet win pays 40000 money and 1000 reputation and uses up item 3.
        assertEquals(mny + 40000, p.mny);
        assertEquals(rep + 1000, p.reputation);
        assertFalse(p.inventory.isItemExists(3));
        assertEquals(View.VISIBLE, MainActivity.map.myWebView.getVisibility());

        readyForTheft();
        tap(R.id.start_theft);
        // On the second theft the no button is gone, so only the storm route is left.
        assertEquals(View.GONE, view(R.id.d_confirmbank_yes).getRootView().findViewById(R.id.d_confirmbank_no).getVisibility());
        tap(R.id.d_confirmbank_yes);
        open("byurokrat");
        click("Штурм банка");
        fightFrames();
        click("Положить охрану");
        winFight();
        click("Взломать замок");
        playBank(false);
        mny = p.mny;
        rep = p.reputation;
        tap(R.id.d_message_button);
        // The lost storm keeps money unchanged but still adds 200 reputation and ends the bank
        // game.
        assertEquals(mny, p.mny);
        assertEquals(rep + 200, p.reputation);
        assertEquals(View.VISIBLE, MainActivity.map.myWebView.getVisibility());
        assertFalse(MainActivity.isBankGameOn);
    }
}
