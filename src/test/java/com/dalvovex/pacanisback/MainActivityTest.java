/*
 * Robolectric tests that drive MainActivity through TestGame and then check the game's static
 * state. Each test first calls TestGame.launch or TestGame.start, which resets MainActivity's
 * static fields, so no player, map or panel carries over from an earlier test. After each action
 * the test idles the main looper so that posted work and fragment transactions finish. It then
 * finds dialogs by their fragment tag and reads MainActivity.player, map, stats and qList. The
 * fling helper builds a whole touch gesture, and the two swipe directions open and close the stats
 * panel.
 */
package com.dalvovex.pacanisback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Looks the tag up in the framework fragment manager, not the support one; returns null when
     * nothing is shown under that tag.
     */
    static DialogFragment dialog(MainActivity a, String tag) {
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void firstStartCreatesThePlayerAndShowsTheMap() {
        // launch(false) stores hasVisited as false, so there is no saved player yet and the
        // sign-up dialog tagged "createplayer" is shown instead of the game.
        MainActivity a = TestGame.launch(false);
        DialogFragment signUp = dialog(a, "createplayer");
        assertNotNull(signUp);
        assertNull(MainActivity.player);
        ((EditText) signUp.getView().findViewById(R.id.createplayer_et)).setText("Тестер");
        signUp.getView().findViewById(R.id.createplayer_go).performClick();
        // Two seconds of looper time let the player creation and the fragments it adds settle
        // before the asserts read them.
        TestGame.idle(2_000);
        assertEquals("Тестер", MainActivity.player.P_NAME);
        assertNotNull(dialog(a, "firstStart"));
        assertTrue(MainActivity.map.isAdded());
        assertTrue(MainActivity.stats.isAdded());
    }

    @Test
    public void tutorialFightEndLeadsToTheFirstQuestAndTheMenu() {
        MainActivity a = TestGame.start();
        // onFightEnd reads MainActivity.fightFragment, so a fresh one with target_id 9999 is put
        // there first; the asserts then follow the message dialog and the firstStart dialog down
        // to quest 326 in the journal.
        MainActivity.fightFragment = new com.dalvovex.pacanisback.fight.FightFragment();
        MainActivity.fightFragment.target_id = 9999;
        a.onFightEnd(new int[]{2, 1});
        TestGame.idle();
        dialog(a, "messageFrag").getView().findViewById(R.id.d_message_button).performClick();
        TestGame.idle();
        DialogFragment last = dialog(a, "firstStart");
        last.getView().findViewById(R.id.d_first_button).performClick();
        TestGame.idle(1_000);
        assertTrue(MainActivity.player.questJournal.contains(326));
        assertTrue(MainActivity.isStatsOpened);
    }

    @Test
    public void restartContinuesTheSavedPlayer() {
        TestGame.start();
        String name = MainActivity.player.P_NAME;
        MainActivity.player.addMoney(1234);
        int money = MainActivity.player.mny;
        // The full pause, stop and destroy sequence ends the activity; the second start must read
        // the same name and money back from storage.
        TestGame.controller.pause().stop().destroy();
        TestGame.start();
        assertEquals(name, MainActivity.player.P_NAME);
        assertEquals(money, MainActivity.player.mny);
    }

    @Test
    public void tappingALocationOpensItsList() {
        MainActivity a = TestGame.start();
        // Calls the map's location API directly, the same call a tap on the map makes.
        MainActivity.map.api.openLocation("centr");
        TestGame.idle();
        assertEquals("centr", MainActivity.player.player_location);
        assertNotNull(dialog(a, "qlist"));
        LinearLayout list = (LinearLayout) MainActivity.qList.getView().findViewById(R.id.ql_layout);
        boolean shop = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Lower-cases each button's text, so the shop entry is found whatever the case of its
            // label.
            if (v instanceof Button && ((Button) v).getText().toString().toLowerCase().contains("продукт")) shop = true;
        }
        assertTrue(shop);
        // A second tap while the list is open is ignored.
        MainActivity.qList.getView();
        // The list from the first tap is still open, so this second location is not entered and
        // player_location stays "centr".
        MainActivity.map.api.openLocation("hram");
        TestGame.idle();
        assertEquals("centr", MainActivity.player.player_location);
    }

    @Test
    public void swipesOpenAndCloseTheStatsPanel() {
        MainActivity a = TestGame.start();
        // A left-to-right swipe from x = 5, at the screen's left edge, to x = 700 on the same y
        // opens the panel.
        fling(a, 5, 600, 700, 600);
        TestGame.idle(500);
        assertTrue(MainActivity.isStatsOpened);
        assertEquals(View.VISIBLE, a.findViewById(R.id.stats_container).getVisibility());
        // The same path run backwards closes the panel and sets the container to GONE.
        fling(a, 700, 600, 5, 600);
        TestGame.idle(500);
        assertFalse(MainActivity.isStatsOpened);
        assertEquals(View.GONE, a.findViewById(R.id.stats_container).getVisibility());
    }

    @Test
    public void statsPanelShownAgainShowsItsPage() {
        MainActivity a = TestGame.start();
        // Puts a new MainActivityStats into the container with commitNow; the VIBRO check shows
        // that the new fragment builds its page and does not come up empty.
        MainActivity.stats = new MainActivityStats();
        a.getSupportFragmentManager().beginTransaction().replace(R.id.stats_container, MainActivity.stats).commitNow();
        TestGame.idle();
        assertNotNull(MainActivity.stats.getView().findViewById(R.id.VIBRO));
    }

    /**
     * Sends one gesture: DOWN at (x1, y1), four MOVE events at quarter steps 10 ms apart, then UP
     * at t + 50; for x from 5 to 700 the moves land at 178.75, 352.5, 526.25 and 700.
     */
    static void fling(MainActivity a, float x1, float y1, float x2, float y2) {
        // Every event shares the down time t, so the activity sees them as a single gesture.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
