package com.dalvovex.pacanisback;

import static com.dalvovex.pacanisback.LocationJobsTest.click;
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
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.dalvovex.pacanisback.map_fragments.districts.ManageDistricts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        TestGame.idle();
        activity.findViewById(id).performClick();
        TestGame.idle(500);
    }

    static void tap(int id) {
        view(id).performClick();
        TestGame.idle();
    }

    @Test
    public void homeUpgradesRestsAndRunsTradePoints() {
        statist(R.id.home);
        p.mny = 5000;
        tap(R.id.home_kostyl);
        tap(R.id.home_up_buy);
        assertEquals(2, p.home_LVL);
        assertEquals(4000, p.mny);

        p.hp = 50;
        tap(R.id.home_rest);
        assertEquals("home", p.player_location);
        TestGame.idle(81_000);
        assertTrue(p.hp >= 60);

        p.districts.setDistrictCaptured("svolokno", true);
        p.banda.buyBandit("Малой");
        tap(R.id.home_manage);
        tap(R.id.buy_tochka);
        assertEquals(2900, p.mny);
        assertEquals("Торговых точек: 1/5", text(R.id.tochki));
        SeekBar effect = (SeekBar) view(R.id.effect_tochki), defs = (SeekBar) view(R.id.defs_tochki);
        effect.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("Эффективность: 95%", text(R.id.effect_title));
        assertEquals((int) (defs.getMax() * 0.05f), defs.getProgress());
        assertEquals("Доход от торговых точек: 18 руб", text(R.id.tochki_dohod));
        tap(R.id.prikaz);

        ManageDistricts.calculateNabeg(false);
        tap(R.id.home_manage);
        assertEquals("Эффективность: 95%", text(R.id.effect_title));
        tap(R.id.service_tochka);
        assertEquals(2790, p.mny);
        assertEquals(View.INVISIBLE, activity.getFragmentManager().findFragmentByTag("dialog_manage_district")
                .getView().findViewById(R.id.tochki_destroy).getVisibility());
    }

    @Test
    public void carUpgradesForMoneyAndSavesFoodOnTheWay() {
        int food = p.food;
        activity.qlistStart("centr");
        TestGame.idle();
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
        activity.qlistStart("sad");
        TestGame.idle();
        assertEquals(food - 2, p.food);
    }

    @Test
    public void gangCapturesADistrictAndTheBossRunsItsBusiness() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("bully_fighttutor", "321").commit();
        p.addRep(8000);
        p.banda.buyBandit("Малой");
        p.banda.items_b.get(0).dmg_b = 20000;
        activity.qlistStart("svolokno");
        TestGame.idle();
        click("Захватить район");
        tap(R.id.d_capture_button);
        tap(R.id.d_message_button);
        assertEquals(9201, MainActivity.fightFragment.target_id);
        LocationJobsTest.playFight(100000);
        LocationJobsTest.closePopup();
        assertEquals(1, p.districts.getCountCapturedLocs());
        assertFalse(p.districts.isLocCapturable("svolokno"));
        assertEquals("javascript:grab(\"svolokno\")", shadowOf(MainActivity.map.myWebView).getLastLoadedUrl());

        p.isBss = true;
        TestGame.idle(441_000);
        p.districts.buildsHp = 90;
        p.mny = 60000;
        statist(R.id.manage);
        NumberPicker np = (NumberPicker) view(R.id.build_numberpick);
        np.setValue(5);
        tap(R.id.build_repair_btn);
        assertEquals(95, p.districts.buildsHp);
        assertEquals(51000, p.mny);
        tap(R.id.new_build);
        click("Место: Сволокно");
        assertEquals(6000, p.mny);
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dstchoose")).dismiss();
        TestGame.idle();
        assertTrue(text(R.id.build_list).contains("ProПивасик"));
        tap(R.id.build_getmoney);
        int got = p.mny - 6000;
        assertTrue(got == 0 ? text(R.id.d_message_text).contains("пропил") : got >= 305 && got <= 455);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getLong("tmms_rew00", -1));
    }

    @Test
    public void questParcelGivesItsThreeCards() {
        MainActivity.bully.active(347);
        int mny = p.mny, rep = p.reputation;
        activity.qlistStart("soyuz");
        TestGame.idle();
        click("Ништяки Бориса");
        click("Забрать посылку");
        View parcel = (View) view(R.id.left).getParent();
        for (int i = 0; i < 7; i++) {
            parcel.performClick();
            TestGame.idle(3000);
        }
        assertTrue(p.inventory.isItemExists(63) && p.inventory.isItemExists(4));
        assertEquals(mny + 400, p.mny);
        assertEquals(rep + 400 + 20, p.reputation);
        assertTrue(text(R.id.d_message_text).startsWith("Ты получил ништяки"));
        assertFalse(MainActivity.isTutorOn);
    }

    /** Plays the wire game: the right wires for a win, else two wrong picks. */
    static void playBank(boolean win) {
        tap(R.id.start_bankGameButton);
        String pic = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(
                shadowOf(((ImageView) view(R.id.gameB)).getDrawable()).getCreatedFromResId());
        int l = pic.charAt(pic.indexOf("_l") + 2) - '1', r = pic.charAt(pic.indexOf("_r") + 2) - '1';
        int[] down = {R.id.down_1, R.id.down_2, R.id.down_3, R.id.down_4};
        tap(R.id.bg_topLeft);
        tap(down[win ? l : (l + 1) % 4]);
        if (win) tap(R.id.bg_topRight);
        tap(down[win ? r : (l + 1) % 4]);
    }

    void readyForTheft() {
        p.inventory.addItem(3);
        p.banda.clearTeamBank();
        for (String b : new String[]{"Малой", "Шнырь", "Лысый"}) {
            p.banda.buyBandit(b);
            p.banda.followTeam(b);
        }
        statist(R.id.home);
        tap(R.id.theft);
    }

    @Test
    public void bankRobberyQuietWonAndStormedLost() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("bully_fighttutor", "321").commit();
        p.home_LVL = 10;
        statist(R.id.home);
        tap(R.id.theft);
        View closer = activity.getFragmentManager().findFragmentByTag("theft").getView().findViewById(R.id.closer_theft);
        assertEquals(View.GONE, closer.getVisibility());
        tap(R.id.theft_close);
        p.inventory.addItem(2);
        p.tachka_LVL = 7;
        p.saveCar();
        MainActivity.bully.active(980);
        activity.qlistStart("arbat");
        TestGame.idle();
        click("Форма инкассаторов");
        click("Уехать на броневике");
        MainActivity.qList.dismiss();

        readyForTheft();
        tap(R.id.start_theft);
        tap(R.id.d_confirmbank_no);
        activity.qlistStart("byurokrat");
        TestGame.idle();
        click("Тихий налёт");
        click("К хранилищу");
        click("Взломать замок");
        assertEquals(View.INVISIBLE, MainActivity.map.myWebView.getVisibility());
        playBank(true);
        int mny = p.mny, rep = p.reputation;
        tap(R.id.d_message_button);
        assertEquals(mny + 40000, p.mny);
        assertEquals(rep + 1000, p.reputation);
        assertFalse(p.inventory.isItemExists(3));
        assertEquals(View.VISIBLE, MainActivity.map.myWebView.getVisibility());

        readyForTheft();
        tap(R.id.start_theft);
        assertEquals(View.GONE, view(R.id.d_confirmbank_yes).getRootView().findViewById(R.id.d_confirmbank_no).getVisibility());
        tap(R.id.d_confirmbank_yes);
        activity.qlistStart("byurokrat");
        TestGame.idle();
        click("Штурм банка");
        click("Положить охрану");
        LocationJobsTest.playFight(100000);
        LocationJobsTest.closePopup();
        click("Взломать замок");
        playBank(false);
        mny = p.mny;
        rep = p.reputation;
        tap(R.id.d_message_button);
        assertEquals(mny, p.mny);
        assertEquals(rep + 200, p.reputation);
        assertEquals(View.VISIBLE, MainActivity.map.myWebView.getVisibility());
    }

    @Test
    public void zzDebug() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("bully_fighttutor", "321").commit();
        p.addRep(8000);
        p.banda.buyBandit("Малой");
        p.banda.items_b.get(0).dmg_b = 20000;
        activity.qlistStart("svolokno");
        TestGame.idle();
        click("Захватить район");
        tap(R.id.d_capture_button);
        System.out.println("DBG msg " + text(R.id.d_message_text) + " strength " + p.banda.getBandStrength());
        view(R.id.d_message_button).performClick();
        Thread w = new Thread(() -> {
            for (int i = 0; i < 15; i++) {
                try { Thread.sleep(2000); } catch (InterruptedException e) { return; }
                System.out.println("DBG t=" + android.os.SystemClock.uptimeMillis() + " fight=" + MainActivity.isFightOn);
            }
            Thread main = null;
            for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().contains("Main")) main = t;
            if (main != null) for (StackTraceElement e : main.getStackTrace()) System.out.println("DBG   " + e);
        });
        w.setDaemon(true);
        w.start();
        TestGame.idle();
        System.out.println("DBG idle done");
        w.interrupt();
    }
}
