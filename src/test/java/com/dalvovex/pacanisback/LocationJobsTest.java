package com.dalvovex.pacanisback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Location actions, each opened from the location list as the map opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    MainActivity activity;

    @Before
    public void setUp() {
        activity = TestGame.start();
    }

    /** The shown view with this id in the topmost window that has one. */
    static View view(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] roots = wm.getViewRootNames();
        for (int i = roots.length - 1; i >= 0; i--) {
            View v = wm.getRootView(roots[i]).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    static Button button(View v, String text) {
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
                TestGame.idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    void open(String location) {
        activity.qlistStart(location);
        TestGame.idle();
    }

    static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void slotMachinePaysByTheReels() {
        MainActivity.player.mny = 1000;
        open("galyun");
        click("Игровые автоматы");
        click("Дёрнуть рычаг");
        assertEquals(990, MainActivity.player.mny);
        TestGame.idle(2000);
        String a = text(R.id.avt_reel1), b = text(R.id.avt_reel2), c = text(R.id.avt_reel3);
        int win = a.equals(b) && b.equals(c) ? 10 * ("7".equals(a) ? 20 : "$".equals(a) ? 10 : 5)
                : a.equals(b) || b.equals(c) || a.equals(c) ? 10 : 0;
        assertEquals(990 + win, MainActivity.player.mny);
        MainActivity.player.mny = 5;
        click("Дёрнуть рычаг");
        assertEquals(5, MainActivity.player.mny);
    }

    @Test
    public void hospitalAndBarSellHealthAndDrink() {
        MainActivity.player.mny = 500;
        MainActivity.player.hp = 50;
        open("hospital");
        click("Зайти в аптеку");
        assertEquals(70, MainActivity.player.hp);
        assertEquals(420, MainActivity.player.mny);
        int alco = MainActivity.player.alco;
        open("arbat");
        click("Заскочить в рюмочную");
        assertEquals(330, MainActivity.player.mny);
        assertEquals(Math.min(100, alco + 35), MainActivity.player.alco);
    }
}
