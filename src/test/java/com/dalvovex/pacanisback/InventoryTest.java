/*
 * Drives the inventory through the game's own views under Robolectric. It buys food from a shop
 * dialog until the bag refuses more, wears, eats and sells items from the stats panel's inventory
 * tab, and opens the home picture. Each test starts a game with TestGame.start(), then reads and
 * writes the static state on MainActivity (player, stats, qList, bully) directly, so expected
 * values come from the player's own fields read before each action. firstItem picks real item ids
 * from the game's item table, and click finds buttons by their shown text.
 */
package com.dalvovex.pacanisback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.pacanisback.stats_fragments.inv_fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    @Test
    public void foodShopInCentrSellsIntoTheBagUntilItIsFull() {
        MainActivity act = TestGame.start();
        Player p = MainActivity.player;
        // Money is set high so the first purchase can't fail for lack of funds and the money
        // checks have a fixed base.
        p.mny = 100000;
        act.qlistStart("centr");
        TestGame.idle();
        click(MainActivity.qList.getView(), "Зайти в магазин (Продуктовый)");
        TestGame.idle();
        View shop = act.getFragmentManager().findFragmentByTag("dialogShop").getView();
        View row = ((ViewGroup) shop.findViewById(R.id.shop_list)).getChildAt(0);
        // The count before buying is the index the new item is expected at, on the assumption that
        // purchases are appended to items.
        int count = p.inventory.getItemCount();
        row.findViewById(R.id.shop_item_buy).performClick();

        Inventor.Item bought = p.inventory.items.get(count);
        assertEquals(((TextView) row.findViewById(R.id.shop_item_name)).getText().toString(), bought.i_name);
        assertEquals("FOOD", bought.i_type);
        assertEquals(100000 - bought.i_cost, p.mny);

        while (p.inventory.getItemCount() <= Inventor.inventorySize - 5) p.inventory.items.add(bought);
        // The loop above adds the same Item object until the count passes inventorySize - 5, e.g.
        // from 3 items with a size of 20 up to 16. A second purchase must then leave both the
        // count and the money as they were after the first.
        int full = p.inventory.getItemCount();
        row.findViewById(R.id.shop_item_buy).performClick();
        assertEquals(full, p.inventory.getItemCount());
        assertEquals(100000 - bought.i_cost, p.mny);
    }

    @Test
    public void inventoryTabWearsEatsAndSells() {
        TestGame.start();
        Player p = MainActivity.player;
        Inventor inv = p.inventory;
        // firstItem makes sure the hand item gives damage and the food item gives food, so both
        // effects show in the checks below.
        inv.addItem(firstItem("HAND", "item_b_dmg"));
        inv.addItem(firstItem("FOOD", "item_b_food"));
        MainActivity.stats.tabHost.setCurrentTab(0);
        TestGame.idle();
        View tab = ((inv_fragment) MainActivity.stats.getChildFragmentManager().findFragmentByTag("Инвентарь")).getView();
        GridView bag = (GridView) tab.findViewById(R.id.inv_bag);
        Button use = (Button) tab.findViewById(R.id.inv_use);

        // Both added items are expected to be the last two, the weapon second from the end.
        int w = inv.getItemCount() - 2;
        Inventor.Item gun = inv.items.get(w);
        String[] old = inv.getDataFor(Inventor.TYPE_HAND);
        // Base damage without the hand slot: fields 3 and 6 of a worn hand item's data are
        // subtracted, so the check holds whether or not something was already worn.
        int dmg = p.dmg - (old == null ? 0 : Integer.parseInt(old[3]) + Integer.parseInt(old[6]));
        bag.performItemClick(null, w, w);
        use.performClick();
        assertEquals(dmg + gun.i_str + gun.i_dmg, p.dmg);
        assertEquals("Снять", use.getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) tab.findViewById(R.id.inv_hand)).getDrawable()).getBitmap());

        p.food = 10;
        int f = inv.getItemCount() - 1;
        Inventor.Item bread = inv.items.get(f);
        bag.performItemClick(null, f, f);
        use.performClick();
        // Food is set to 10 first, so the cap at 100 only matters for large i_food; eating must
        // also remove the item.
        assertEquals(Math.min(100, 10 + bread.i_food), p.food);
        assertFalse(inv.items.contains(bread));

        int mny = p.mny;
        // Index w still points at the weapon, because the bread was the only item after it and it
        // was eaten.
        bag.performItemClick(null, w, w);
        tab.findViewById(R.id.inv_sell).performClick();
        // Half the cost by integer division, e.g. 75 gives 37; selling the worn weapon also takes
        // off its damage and resets the weapon type.
        assertEquals(mny + gun.i_cost / 2, p.mny);
        assertFalse(inv.items.contains(gun));
        assertEquals(dmg, p.dmg);
        assertEquals(Inventor.WEAPONTYPE_UNARMED, inv.CUR_WEAPONTYPE);
    }

    @Test
    public void homeShowsItsPictureFromTheExpansionFile() {
        MainActivity act = TestGame.start();
        MainActivity.stats.tabHost.setCurrentTab(3);
        TestGame.idle();
        String tag = MainActivity.stats.getCurTab();
        MainActivity.stats.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.home).performClick();
        // The 300 ms of idle time lets the picture load before its bitmap width is read.
        TestGame.idle(300);
        ImageView pic = (ImageView) act.getFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.home_image);
        assertEquals(32, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
    }

    /** The id of the first item of the type with a positive value in the column and a price. */
    static int firstItem(String type, String column) {
        Cursor c = MainActivity.bully.getAllItems();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // A cost above 1 keeps cost / 2 at 1 or more, so the sale in
            // inventoryTabWearsEatsAndSells changes the money.
            if (c.getString(c.getColumnIndex("item_type")).equals(type) && c.getInt(c.getColumnIndex(column)) > 0
                    && c.getInt(c.getColumnIndex("item_cost")) > 1) {
                int id = c.getInt(c.getColumnIndex("_id"));
                c.close();
                return id;
            }
        }
        throw new AssertionError("no " + type + " item");
    }

    /**
     * Searches depth-first and clicks every Button whose text equals text exactly, not only the
     * first one, whether or not it is shown.
     */
    static void click(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) click(((ViewGroup) v).getChildAt(i), text);
        }
    }
}
