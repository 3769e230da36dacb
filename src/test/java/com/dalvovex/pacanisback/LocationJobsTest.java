/*
 * Exercises each location action the way a player would. setUp starts a game, pauses the frame
 * clock, writes a preference and raises reputation. Each test then opens a location's action list
 * with qlistStart and presses buttons found by their text across all windows, dialogs included.
 * Fights are played by playFight, which clicks enemies and advances time with pass, ending view
 * animations by hand because no frames run. Assertions compare player fields read before an action
 * with what the action should add or take.
 */
package com.dalvovex.pacanisback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalvovex.pacanisback.map_fragments.carHack.CarHack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Location actions, each opened from the location list as the map opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    /**
     * Set by setUp before each test and used for preference and fragment lookups; game state
     * itself is read through MainActivity's statics.
     */
    MainActivity activity;

    @Before
    public void setUp() {
        activity = TestGame.start();
        // No frames run on their own: the fight's endless heart animation would keep idle() busy.
        ShadowChoreographer.setPaused(true);
        // commit() writes synchronously, so the value is stored before any fight opens.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("bully_fighttutor", "321").commit();
        // Every test starts with 3000 more reputation than a fresh game; tests that check
        // reputation read it after this.
        MainActivity.player.addRep(3000);
    }

    /** The shown view with this id in the topmost window that has one. */
    static View view(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] roots = wm.getViewRootNames();
        // Roots are walked from the last added, so a view in the newest window is found first; a
        // view that exists but isn't shown is skipped.
        for (int i = roots.length - 1; i >= 0; i--) {
            View v = wm.getRootView(roots[i]).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    static Button button(View v, String text) {
        // Matches by prefix and only on shown buttons, returning the first in depth-first order,
        // or null.
        if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().startsWith(text)) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    /** Clicks the shown button whose text starts with text, in the topmost window that has one. */
    static void click(String text) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] roots = wm.getViewRootNames();
        for (int i = roots.length - 1; i >= 0; i--) {
            Button b = button(wm.getRootView(roots[i]), text);
            if (b != null) {
                b.performClick();
                // 50 ms of idle time lets work posted by the click, such as a dialog opening, run
                // before the next lookup.
                TestGame.idle(50);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    void open(String location) {
        activity.qlistStart(location);
        TestGame.idle(50);
    }

    static String text(int id) {
        // Throws NullPointerException when no shown view has the id.
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void slotMachinePaysByTheReels() {
        MainActivity.player.mny = 1000;
        open("galyun");
        click("Игровые автоматы");
        click("Дёрнуть рычаг");
        // Each pull costs 10: 1000 becomes 990 at once, before the reels stop.
        assertEquals(990, MainActivity.player.mny);
        TestGame.idle(2000);
        String a = text(R.id.avt_reel1), b = text(R.id.avt_reel2), c = text(R.id.avt_reel3);
        // Win from the final reels: three equal pay 10 times 20 for "7", 10 for "$", or 5
        // otherwise, e.g. three "$" give 100 and money 1090; any two equal pay 10; none equal pay
        // 0.
        int win = a.equals(b) && b.equals(c) ? 10 * ("7".equals(a) ? 20 : "$".equals(a) ? 10 : 5)
                : a.equals(b) || b.equals(c) || a.equals(c) ? 10 : 0;
        assertEquals(990 + win, MainActivity.player.mny);
        MainActivity.player.mny = 5;
        click("Дёрнуть рычаг");
        // With 5 money, less than a pull costs, the lever does nothing.
        assertEquals(5, MainActivity.player.mny);
    }

    @Test
    public void hospitalAndBarSellHealthAndDrink() {
        MainActivity.player.mny = 500;
        MainActivity.player.hp = 50;
        open("hospital");
        click("Зайти в аптеку");
        // The pharmacy adds 20 HP for 80 money: 50 to 70 and 500 to 420.
        assertEquals(70, MainActivity.player.hp);
        assertEquals(420, MainActivity.player.mny);
        int alco = MainActivity.player.alco;
        open("arbat");
        click("Заскочить в рюмочную");
        // The bar takes 90 more, 420 to 330, and adds 35 alcohol capped at 100.
        assertEquals(330, MainActivity.player.mny);
        assertEquals(Math.min(100, alco + 35), MainActivity.player.alco);
    }

    /** Punches the faced enemy each player turn until the fight's end popup shows. */
    static void playFight(int dmg) {
        // At most 40 rounds of about a second each; the loop stops once the end popup's text
        // contains "очков".
        for (int i = 0; i < 40 && (view(R.id.fight_p_text) == null || !text(R.id.fight_p_text).contains("очков")); i++) {
            // Damage and weapon type are set again each round, before the click that attacks.
            MainActivity.player.dmg = dmg;
            MainActivity.player.inventory.CUR_WEAPONTYPE = 3;
            // Only the first shown enemy of the three is clicked; when none shows, the round only
            // waits.
            for (int id : new int[]{R.id.fight_enemy1, R.id.fight_enemy2, R.id.fight_enemy3})
                if (view(id) != null) {
                    view(id).performClick();
                    break;
                }
            pass(1000);
        }
    }

    /** Lets game time pass; with no frames, each view animation started is ended by hand. */
    static void pass(long ms) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        // Time advances in 100 ms steps, so pass(1000) runs ten. After each step every started
        // animation in every window is cleared, which ends it.
        for (long t = 0; t < ms; t += 100) {
            TestGame.idle(100);
            for (String root : wm.getViewRootNames()) endAnimations(wm.getRootView(root));
        }
    }

    static void endAnimations(View v) {
        // Animations not yet started are left alone; they start on a later step and are cleared
        // then.
        if (v.getAnimation() != null && v.getAnimation().hasStarted()) v.clearAnimation();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) endAnimations(((ViewGroup) v).getChildAt(i));
    }

    /** Reputation named by the end popup of a fight. */
    static int popupRep() {
        String t = text(R.id.fight_p_text);
        // The amount is the last space-separated word, e.g. a text ending in " 25" gives 25;
        // anything else there throws NumberFormatException.
        return Integer.parseInt(t.substring(t.lastIndexOf(' ') + 1));
    }

    static void closePopup() {
        view(R.id.fight_p_btn1).performClick();
        // 500 ms lets the popup close and the fight screen finish before the next check.
        TestGame.idle(500);
    }

    @Test
    public void shakeDownWonFightPaysMoneyAndRep() {
        MainActivity.player.addAlco(50);
        int rep = MainActivity.player.reputation, mny = MainActivity.player.mny;
        open("svolokno");
        click("Докопаться до лоха");
        click("Нарезать типу");
        // Target id 102 confirms that the shake-down fight started.
        assertEquals(102, MainActivity.fightFragment.target_id);
        playFight(100000);
        int fightRep = popupRep();
        closePopup();
        // Reputation rises by the popup's amount plus 40 more, and money by anywhere from 220 to
        // 1019.
        assertEquals(rep + fightRep + 40, MainActivity.player.reputation);
        assertTrue(MainActivity.player.mny >= mny + 220 && MainActivity.player.mny < mny + 1020);
    }

    @Test
    public void shakeDownTalkRarelyWorksLowInTheTier() {
        MainActivity.player.addAlco(50);
        open("svolokno");
        int talked = 0;
        for (int i = 0; i < 30; i++) {
            // Adds 1500 minus the current reputation_b each round, e.g. 1500 when it reads 0 and
            // nothing when it reads 1500.
            MainActivity.player.addRep(1500 - MainActivity.player.reputation_b);
            click("Докопаться до лоха");
            click("Забазарить");
            // An attempt counts when the talk button is still found in buttons_loh after the
            // click.
            if (button(view(R.id.buttons_loh), "Забазарить") != null) talked++;
        }
        // 1 chance in 10 each: 12 or more of 30 is all but impossible.
        assertTrue("talked " + talked, talked < 12);
    }

    @Test
    public void houseFightLostCostsTheRepItNamesAndWonRivalsHeal() {
        open("svolokno");
        click("Пойти на вписку");
        click("Бухать и орать");
        // Drinking here leaves alcohol at the cap of 100.
        assertEquals(100, MainActivity.player.alco);
        MainActivity.player.hp = 1;
        int rep = MainActivity.player.reputation;
        click("Устроить махач");
        assertEquals(113, MainActivity.fightFragment.target_id);
        // Damage 0 with 1 HP makes the fight end in a loss.
        playFight(0);
        int lost = popupRep();
        closePopup();
        assertTrue(lost > 0);
        // The loss costs the popup's amount plus 30 more.
        assertEquals(rep - lost - 30, MainActivity.player.reputation);
        // The lose popup's 80 HP stand: 1 - 80, kept alive at 5.
        assertEquals(5, MainActivity.player.hp);
        MainActivity.player.addAlco(-100);
        MainActivity.player.hp = 40;
        open("svolokno");
        // The wait lets the location list settle after the first fight before its button is
        // searched.
        TestGame.idle(1000);
        click("Пойти на вписку");
        click("Кадрить тёлку");
        click("Устроить махач");
        assertEquals(114, MainActivity.fightFragment.target_id);
        playFight(100000);
        int hp = MainActivity.fightFragment.getPlayerHp();
        closePopup();
        // The fight's remaining HP plus 3 plus 50, capped at 100, e.g. 30 left gives 83.
        assertEquals(Math.min(100, hp + 3 + 50), MainActivity.player.hp);
    }

    @Test
    public void fightPausedDuringAComboEndsWithItsCombo() {
        MainActivity.player.addAlco(50);
        open("svolokno");
        click("Докопаться до лоха");
        click("Нарезать типу");
        pass(1000);
        // The combo is started by hand a second into the fight, and the activity is paused and
        // resumed while it runs.
        MainActivity.fightFragment.runCombo();
        pass(500);
        TestGame.controller.pause().resume();
        pass(1000);
        // After the pause the fight must be over and the combo fragment gone.
        assertFalse(MainActivity.isFightOn);
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fragment_fight_combo));
    }

    @Test
    public void shaurmaQueueFightFledCostsRepAndWonHeals() {
        MainActivity.player.mny = 500;
        int rep = MainActivity.player.reputation;
        open("galyun");
        click("Поесть в \"Вахдоналдсе\"");
        view(R.id.d_shaurma_button1).performClick();
        TestGame.idle(1000);
        assertEquals(116, MainActivity.fightFragment.target_id);
        // Running away ends the fight at once; its popup is closed before checking the 150
        // reputation it costs.
        view(R.id.fight_run).performClick();
        closePopup();
        assertEquals(rep - 150, MainActivity.player.reputation);
        assertFalse(MainActivity.isFightOn);
        MainActivity.player.hp = 40;
        open("galyun");
        TestGame.idle(1000);
        click("Поесть в \"Вахдоналдсе\"");
        view(R.id.d_shaurma_button1).performClick();
        TestGame.idle(1000);
        playFight(100000);
        int hp = MainActivity.fightFragment.getPlayerHp();
        closePopup();
        // The same healing as the house fight but with 30 instead of 50, e.g. 20 HP left gives 53.
        assertEquals(Math.min(100, hp + 3 + 30), MainActivity.player.hp);
    }

    @Test
    public void arenaWinGivesRewardAndNextRank() {
        // Stores 1 under ads_resp2 in the named preference file before the arena opens.
        activity.getSharedPreferences("com.dalvovex.pacanisback.preference", Context.MODE_PRIVATE).edit().putInt("ads_resp2", 1).commit();
        int rep = MainActivity.player.reputation, mny = MainActivity.player.mny;
        open("kicha");
        click("Биться на арене");
        assertEquals("Твоё звание: Ничтожество", text(R.id.arena_lvl));
        click("В бой!");
        // The arena fight offered at the rank shown above has target 9401.
        assertEquals(9401, MainActivity.fightFragment.target_id);
        playFight(100000);
        int fightRep = popupRep();
        closePopup();
        // A win stores arena rank 2, pays 100 money and 20 reputation on top of the popup's
        // amount, and the message names the next rank.
        assertEquals(2, MainActivity.player.loadArena());
        assertEquals(mny + 100, MainActivity.player.mny);
        assertEquals(rep + fightRep + 20, MainActivity.player.reputation);
        assertTrue(text(R.id.d_message_text).contains("Никто"));
    }

    @Test
    public void carHackOpensTheLockAndPays() {
        int mny = MainActivity.player.mny;
        open("murynovka");
        click("Грабануть тачку");
        click("Как взламывать?");
        // Opening the help sets s_dll to true in the named preference file.
        assertTrue(activity.getSharedPreferences("com.dalvovex.pacanisback.preference", Context.MODE_PRIVATE).getBoolean("s_dll", false));
        click("Начать взлом");
        // Each digit of the current combination is entered with the left button for 0 and the
        // right one otherwise.
        for (int d : CarHack.curCombination) view(d == 0 ? R.id.buttons_left : R.id.buttons_right).performClick();
        TestGame.idle(1000);
        click("Ништяк - валим");
        // The take is anywhere from 250 to 649.
        assertTrue(MainActivity.player.mny >= mny + 250 && MainActivity.player.mny < mny + 650);
        open("murynovka");
        click("Грабануть тачку");
        click("Начать взлом");
        // Opening the hack again shows 3 picks.
        assertEquals("Отмычки: 3", text(R.id.otmichki));
        // Leaving within the result's delay, after a win and after the last pick broke.
        for (int d : CarHack.curCombination) view(d == 0 ? R.id.buttons_left : R.id.buttons_right).performClick();
        // No checks follow: pausing and resuming within the second after each result, here the win
        // and then the broken last pick, must only raise nothing.
        TestGame.controller.pause();
        TestGame.idle(1000);
        TestGame.controller.resume();
        open("murynovka");
        click("Грабануть тачку");
        click("Начать взлом");
        for (int i = 0; i < 12; i++) view(R.id.buttons_left).performClick();
        TestGame.controller.pause();
        TestGame.idle(1000);
        TestGame.controller.resume();
    }

    static void tapUntil(int id, java.util.function.BooleanSupplier done) {
        // The view is looked up once, so it must already be shown; each round dispatches one
        // ACTION_DOWN at (0, 0), at most 300 times, until done returns true.
        View x = view(id);
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
            x.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void gymPressAndJumpRopeTrainStrengthAndSpeed() {
        MainActivity.player.mny = 1000;
        MainActivity.player.addAlco(-100);
        int str = MainActivity.player.str, speed = MainActivity.player.speed;
        open("stadion");
        click("Сходить в качалку");
        click("ЖИМ");
        // The press costs 100: 1000 becomes 900.
        assertEquals(900, MainActivity.player.mny);
        view(R.id.button_ok).performClick();
        tapUntil(R.id.x_press_gym, () -> MainActivity.player.str > str);
        // A finished set raises strength by exactly 2; the skipping rope below does the same for
        // speed.
        assertEquals(str + 2, MainActivity.player.str);
        view(R.id.button_ok).performClick();
        TestGame.idle();
        open("stadion");
        click("Сходить в качалку");
        click("СКАКАЛКА");
        view(R.id.button_ok).performClick();
        tapUntil(R.id.x_press, () -> MainActivity.player.speed > speed);
        assertEquals(speed + 2, MainActivity.player.speed);
    }

    @Test
    public void gymClosedWhileItsPicturesLoad() {
        MainActivity.player.mny = 1000;
        java.util.List<Runnable> loads = new java.util.ArrayList<>();
        for (String[] gym : new String[][]{{"ЖИМ", "fragment_gym_press"}, {"СКАКАЛКА", "fragment_gym_skakalka"}}) {
            open("stadion");
            click("Сходить в качалку");
            // The pictures' loader starts only once the dialog is closed, as on a busy pool.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(loads::add);
            // The exercise dialog is then closed with back before its queued loaders run.
            click(gym[0]);
            ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(gym[1])).getDialog().onBackPressed();
            TestGame.idle();
            // The queued loads run only now, after the dialog is gone; the executor is then set
            // back to running tasks at once for the next round.
            loads.forEach(Runnable::run);
            loads.clear();
            TestGame.idle();
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        }
        // Neither closed exercise may leave the player marked as in the gym.
        assertFalse(MainActivity.isInGym);
    }

    @Test
    public void clubBarAndGirl() {
        MainActivity.player.mny = 1000;
        MainActivity.player.addAlco(-100);
        int rep = MainActivity.player.reputation;
        open("centr");
        click("Посетить клуб");
        click("Пойти в бар");
        click("По пивку!");
        // A beer costs 50 and adds 20 alcohol, after alcohol was lowered by 100 above.
        assertEquals(950, MainActivity.player.mny);
        assertEquals(20, MainActivity.player.alco);
        click("Угостить пацанов");
        // The treat picker's maximum equals the player's money, 950.
        assertEquals(950, ((android.widget.NumberPicker) view(R.id.club_number_picker)).getMaxValue());
        view(R.id.club_bar_leave).performClick();
        ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("dialogclub")).getView().findViewById(R.id.to_girl).performClick();
        click("Подкатить к ней");
        click("\"Какое прекрасное имя");
        click("\"Еще как.");
        click("Предложить выпить");
        // Offering a drink costs 400: 950 to 550.
        assertEquals(550, MainActivity.player.mny);
        click("Согласиться.");
        // The whole talk adds 140 reputation and leaves the player in "centr".
        assertEquals(rep + 140, MainActivity.player.reputation);
        assertEquals("centr", MainActivity.player.player_location);
    }

    @Test
    public void danceFloorInTimeRaisesDanceLevel() {
        int lvl = MainActivity.player.dancelvl;
        open("centr");
        click("Посетить клуб");
        click("Пойти на танцпол");
        click("Танцевать!");
        Button beat = (Button) view(R.id.dance_beat);
        for (int i = 0; i < 100 && MainActivity.player.dancelvl == lvl; i++) {
            // Taps only while the beat button is fully opaque, checking every 400 ms for up to 100
            // rounds, until the level rises.
            if (beat.getAlpha() == 1f) beat.performClick();
            TestGame.idle(400);
        }
        assertEquals(lvl + 1, MainActivity.player.dancelvl);
        assertTrue(text(R.id.d_message_text).startsWith("Поздравляем"));
    }

    @Test
    public void clubLeftWhileTheDanceFloorLoads() {
        open("centr");
        java.util.List<Runnable> loads = new java.util.ArrayList<>();
        // The dance floor's pictures load only after the game has left the screen.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(loads::add);
        click("Посетить клуб");
        android.widget.ImageView ray = (android.widget.ImageView) activity.getFragmentManager()
                .findFragmentByTag("dialogclub").getView().findViewById(R.id.club_background_ray2);
        // The activity is paused before the queued loads run, so the pictures arrive after the
        // game has left the screen.
        TestGame.controller.pause();
        TestGame.idle();
        loads.forEach(Runnable::run);
        TestGame.idle();
        android.graphics.drawable.Drawable lights = ray.getDrawable();
        TestGame.idle(4000);
        // == checks for the same Drawable object: the lights image must not change during 4
        // seconds after the pause.
        assertTrue(lights == ray.getDrawable());
    }

    @Test
    public void danceFloorOffBeatFails() {
        open("centr");
        click("Посетить клуб");
        click("Пойти на танцпол");
        int lvl = MainActivity.player.dancelvl;
        click("Танцевать!");
        for (int i = 0; i < 10 && view(R.id.dance_beat) != null; i++) {
            // Taps only while the button is faded, the opposite of the test above, for at most 10
            // rounds or until the button is gone.
            if (view(R.id.dance_beat).getAlpha() < 1f) view(R.id.dance_beat).performClick();
            TestGame.idle(400);
        }
        assertEquals(lvl, MainActivity.player.dancelvl);
        assertTrue(text(R.id.d_message_text).startsWith("Ты сбился"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void beggarTradesRepForCoins() {
        // Frames run here so views are laid out with real sizes, and NATIVE graphics gives real
        // text widths.
        ShadowChoreographer.setPaused(false);
        int rep = MainActivity.player.reputation, mny = MainActivity.player.mny;
        open("hram");
        click("Попрошайничать!");
        for (int id : new int[]{R.id.beg_ok, R.id.beg_close}) {
            Button b = (Button) view(id);
            // Each button's text, measured with its own paint, must fit in its width minus the
            // left and right padding.
            assertTrue(b.getPaint().measureText(b.getText().toString()) <= b.getWidth() - b.getTotalPaddingLeft() - b.getTotalPaddingRight());
        }
        view(R.id.beg_ok).performClick();
        // One press of beg_ok costs 5 reputation and adds at most 2 money.
        assertEquals(rep - 5, MainActivity.player.reputation);
        assertTrue(MainActivity.player.mny - mny <= 2);
        // Brings reputation to 3 by adding the difference; the picker may then not start above 3.
        MainActivity.player.addRep(3 - MainActivity.player.reputation);
        click("Попрошайничать!");
        assertTrue(((NumberPicker) view(R.id.beg_number_picker)).getValue() <= 3);
    }

    @Test
    public void postOfficeOffersAllJobsAndPaysForALetter() {
        // Frames run so the offer buttons get real heights.
        ShadowChoreographer.setPaused(false);
        MainActivity.player.addRep(7000);
        MainActivity.player.mny = 1000;
        int mny = MainActivity.player.mny;
        open("aeroport");
        click("Подработать в службе доставки");
        for (String offer : new String[]{"Доставить письмо.", "Доставить посылку.", "Наказать воров."}) {
            Button b = button(view(R.id.postal_btns), offer);
            // Every offer must be at least one text line high.
            assertTrue(offer, b.getHeight() >= b.getLineHeight());
        }
        TestGame.controller.pause().resume();
        TestGame.idle();
        // After a pause and resume the list must still hold exactly three buttons.
        assertEquals(3, ((ViewGroup) view(R.id.postal_btns)).getChildCount());
        click("Доставить письмо.");
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // The third %-separated field of postCode names the location to deliver to; it is opened
        // once every message has been dismissed by clicking its own button text.
        String place = sp.getString("postCode", "").split("%")[2];
        while (view(R.id.d_message_button) != null) click(text(R.id.d_message_button));
        open(place);
        click("Отдать письмо");
        // Delivering resets postCode to "000" and pays between 20 and 100.
        assertEquals("000", sp.getString("postCode", ""));
        assertTrue(MainActivity.player.mny - mny >= 20 && MainActivity.player.mny - mny <= 100);
    }

    @Test
    public void sideJobPaysOrHurts() {
        MainActivity.player.hp = 100;
        int mny = MainActivity.player.mny;
        open("musorskoy");
        click("Подработать");
        click("Пойти грузчиком работать");
        int got = MainActivity.player.mny - mny;
        // Either outcome passes: 40 money with 40 HP lost, or 200 to 250 money with HP untouched.
        assertTrue(got == 40 && MainActivity.player.hp == 60 || got >= 200 && got <= 250 && MainActivity.player.hp == 100);
    }

    @Test
    public void locationQuestLeadsOnAndEndsWithReward() {
        int mny = MainActivity.player.mny;
        open("svolokno");
        click("Ларёк барыги");
        click("Постоять за ларьком");
        assertTrue(text(R.id.quest_text).startsWith("Местные обходили"));
        click("Забрать лавэ");
        // The quest ends by paying exactly 300.
        assertEquals(mny + 300, MainActivity.player.mny);
    }

    @Test
    public void journalQuestLeavesTheLocationsOtherQuestsTheirButtons() {
        // Quest 326 is loaded and 1241 activated before the location opens; the location's own
        // quest button must still lead to its quest text.
        activity.loadQuest(326);
        MainActivity.bully.active(1241);
        open("aeroport");
        click("Смотрящий города");
        assertTrue(text(R.id.quest_text).startsWith("Смотрящий города с охраной"));
    }

    @Test
    public void locationQuestAnswerStartsFight() {
        open("stadion");
        click("Спарринг");
        click("Выйти на спарринг");
        // Target 2021 shows that the sparring answer started a fight.
        assertEquals(2021, MainActivity.fightFragment.target_id);
    }
}
