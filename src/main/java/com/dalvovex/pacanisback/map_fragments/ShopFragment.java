/*
 * Builds a shop dialog from the game's item database. onCreateView uses the "type" argument to
 * pick a caption, a query on MainActivity.bully and the accepted item types. It then copies each
 * cursor row into a string array laid out as COLUMNS and adds a row with a buy button for every
 * row whose type matches. Buying checks the player's money first, then asks the inventory to add
 * the item, and only then charges the cost and refreshes the money line.
 */
package com.dalvovex.pacanisback.map_fragments;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.Inventor;
import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.stats_fragments.inv_fragment;

import java.util.Arrays;
import java.util.List;

/**
 * The shop named by the "type" argument: "food" sells FOOD under 6000, "clothing" the worn
 * clothes under 12000, and the underground "weapon" shop every HAND item.
 */
public class ShopFragment extends DialogFragment {

    /** Read into getItemData's layout, so inv_fragment.describe can show a row. */
    static final String[] COLUMNS = {"item_name", "item_type", "item_rarity", "item_b_str", "item_b_speed",
            "item_b_rep", "item_b_dmg", "item_b_def", "item_b_alco", "item_b_food", "item_cost"};

    TextView caption, money;
    LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        View v = inflater.inflate(R.layout.dialog_shop, null);
        caption = (TextView) v.findViewById(R.id.shop_caption);
        money = (TextView) v.findViewById(R.id.shop_money);
        list = (LinearLayout) v.findViewById(R.id.shop_list);
        v.findViewById(R.id.shop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Cursor cursor;
        List<String> types;
        // Anything other than "weapon" or "clothing" opens the food shop.
        switch (getArguments().getString("type")) {
            case "weapon":
                caption.setText("Подпольный магазин");
                cursor = MainActivity.bully.getAllItems();
                types = Arrays.asList(Inventor.TYPE_HAND);
                break;
            case "clothing":
                caption.setText("Магазин одежды");
                cursor = MainActivity.bully.getAllItemsMedium();
                types = Arrays.asList(Inventor.TYPE_HEAD, Inventor.TYPE_TORSO, Inventor.TYPE_FOOT, Inventor.TYPE_BOOTS);
                break;
            default:
                caption.setText("Продуктовый магазин");
                cursor = MainActivity.bully.getAllItemsSmall();
                types = Arrays.asList("FOOD");
        }
        // Rows are filtered in Java, not in the query: each row is copied into d and kept only if
        // its type, d[1], is in types.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            String[] d = new String[COLUMNS.length];
            // Columns are looked up by name, so the order of COLUMNS, not of the query, fixes the
            // indices used later: 0 is the name, 1 the type and 10 the cost.
            for (int i = 0; i < d.length; i++) d[i] = cursor.getString(cursor.getColumnIndex(COLUMNS[i]));
            if (types.contains(d[1])) addRow(inflater, cursor.getInt(cursor.getColumnIndex("_id")), d);
        }
        // Closed once every row has been read; the rows keep only the copied strings and the id.
        cursor.close();
        showMoney();
        return v;
    }

    /**
     * Inflates a row into list without attaching it, fills in the name and the stats text from
     * inv_fragment.describe, and captures id and d for the buy button.
     */
    void addRow(LayoutInflater inflater, final int id, final String[] d) {
        View row = inflater.inflate(R.layout.shop_item, list, false);
        ((TextView) row.findViewById(R.id.shop_item_name)).setText(d[0]);
        ((TextView) row.findViewById(R.id.shop_item_stats)).setText(inv_fragment.describe(d));
        Button buy = (Button) row.findViewById(R.id.shop_item_buy);
        buy.setText("Купить");
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // d[10] is item_cost, the last entry of COLUMNS, parsed only when the button is
                // tapped.
                buy(id, Integer.parseInt(d[10]), d[0]);
            }
        });
        list.addView(row);
    }

    /**
     * addItem refuses, with its own message, when the bag is full; then no money is taken.
     */
    void buy(int id, int cost, String name) {
        // Money is checked before the item is added, so a purchase the player cannot afford never
        // touches the inventory.
        if (MainActivity.player.mny < cost) {
            Toast.makeText(getActivity(), "Не хватает лаве, братан.", Toast.LENGTH_SHORT).show();
        } else if (MainActivity.player.inventory.addItem(id)) {
            // Charged only after addItem returns true; e.g. 300 money and a cost of 120 leaves
            // 180, which showMoney then displays.
            MainActivity.player.addMoney(-cost);
            MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0);
            Toast.makeText(getActivity(), "Куплено: " + name, Toast.LENGTH_SHORT).show();
            showMoney();
        }
    }

    void showMoney() {
        // Reads the player's current money, so it also reflects changes made elsewhere since the
        // last refresh.
        money.setText("Лаве: " + MainActivity.player.mny);
    }
}
