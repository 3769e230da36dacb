/*
 * Shows the player's bag as a grid, the worn items on five doll views and a card for the picked
 * item with use and sell buttons. Each change follows the same cycle: an Inventor action,
 * inv.calculate(), then redraw(), which repaints the doll, the grid, the stats line and the card,
 * then calls load(). load() collects the icon names not yet in icons and runs one Loader at a
 * time; its onPostExecute stores the bitmaps and calls redraw() again, which picks up names that
 * appeared in the meantime. cur links the grid highlight, the card and the buttons, and it is
 * reset to -1 whenever the picked item may have left the list.
 */
package com.dalvovex.pacanisback.stats_fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvovex.pacanisback.Inventor;
import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.Player;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.dialogs.ConfirmDialog;
import com.dalvovex.pacanisback.helper.expansion.zip.APKExpansionSupport;
import com.dalvovex.pacanisback.helper.expansion.zip.ZipResourceFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The bag, the worn items on a doll and the card of the picked item, which can be worn or taken
 * off, eaten or sold. Icons are read from the expansion file.
 */
public class inv_fragment extends Fragment implements ConfirmDialog.OnItemSellListener, View.OnClickListener {

    /** Doll views in getItemDrawable's order: head, torso, foot, boots, hand. */
    static final int[] DOLL_IDS = {R.id.inv_head, R.id.inv_torso, R.id.inv_foot, R.id.inv_boots, R.id.inv_hand};
    /**
     * Type passed to getDataFor for each doll view, in DOLL_IDS order.
     */
    static final String[] DOLL_TYPES = {Inventor.TYPE_HEAD, Inventor.TYPE_TORSO, Inventor.TYPE_FOOT,
            Inventor.TYPE_BOOTS, Inventor.TYPE_HAND};
    /** The getItemOn slot of each doll view. */
    static final int[] DOLL_SLOTS = {1, 2, 3, 4, 0};
    /** Labels of getItemData's fields 2 to 9. */
    static final String[] LABELS = {"Редкость", "Сила", "Скорость", "Репутация", "Урон", "Защита", "Алкоголь", "Сытость"};

    /**
     * Filled in DOLL_IDS order in onCreateView, so doll[i], DOLL_TYPES[i] and DOLL_SLOTS[i]
     * describe the same view.
     */
    ImageView[] doll = new ImageView[DOLL_IDS.length];
    LinearLayout card;
    TextView cardText, stats;
    Button use, sell;
    GridView bag;
    BagAdapter adapter;
    Inventor inv;

    /** Position in the items list of the picked item, -1 for none. */
    int cur = -1;
    /** Icons by image name; a name missing from the file maps to null. */
    HashMap<String, Bitmap> icons = new HashMap<>();
    /**
     * True while a Loader runs; load() returns early then, so only one load is in flight, and the
     * redraw that ends it requests any names added meanwhile.
     */
    boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inv, container, false);
        // The inventory is taken once per view creation; later calls use this reference rather
        // than reading the player again.
        inv = MainActivity.player.inventory;
        for (int i = 0; i < doll.length; i++) {
            doll[i] = (ImageView) v.findViewById(DOLL_IDS[i]);
            doll[i].setOnClickListener(this);
        }
        card = (LinearLayout) v.findViewById(R.id.inv_card);
        cardText = (TextView) v.findViewById(R.id.inv_card_text);
        stats = (TextView) v.findViewById(R.id.inv_stats);
        use = (Button) v.findViewById(R.id.inv_use);
        sell = (Button) v.findViewById(R.id.inv_sell);
        use.setOnClickListener(this);
        sell.setOnClickListener(this);
        bag = (GridView) v.findViewById(R.id.inv_bag);
        adapter = new BagAdapter();
        bag.setAdapter(adapter);
        bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // A slot for which getItemData returns null leaves the current pick as it is.
                if (inv.getItemData(pos) != null) {
                    cur = pos;
                    redraw();
                }
            }
        });
        // Recalculating before the first redraw makes the stats line match the inventory from the
        // start.
        inv.calculate();
        redraw();
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v == use) {
            // Eaten food leaves the list, so nothing stays picked.
            if (inv.isItemFood(cur)) {
                inv.useItem(cur);
                cur = -1;
            } else {
                // Putting an item on or taking it off keeps it picked, so the card stays open with
                // its button label flipped.
                inv.useItem(cur);
            }
        } else if (v == sell) {
            // Items of type OTHER ask ConfirmDialog first; onSell follows its Yes.
            if (inv.sellItem(cur, false)) cur = -1;
        } else {
            for (int i = 0; i < doll.length; i++) {
                // getItemOn() holds the list position of the worn item in each slot, or -1 when
                // the slot is empty. For the hand view, i = 4 gives DOLL_SLOTS[4] = 0, so
                // getItemOn()[0] is read; an empty slot ignores the click.
                if (v == doll[i] && inv.getItemOn()[DOLL_SLOTS[i]] != -1) {
                    cur = inv.getItemOn()[DOLL_SLOTS[i]];
                    // The card is filled from getDataFor rather than getItemData, and only the
                    // grid highlight is refreshed.
                    showCard(inv.getDataFor(DOLL_TYPES[i]));
                    adapter.notifyDataSetChanged();
                }
            }
            // Nothing in the inventory changed, so the recalculation and full redraw below are
            // skipped.
            return;
        }
        inv.calculate();
        redraw();
    }

    @Override
    public void onSell() {
        // Runs after the confirmed sale; the sold item is gone, so the pick is cleared.
        cur = -1;
        inv.calculate();
        redraw();
    }

    void redraw() {
        String[] worn = inv.getItemDrawable();
        // getItemDrawable's order matches the doll views. A null name, or an icon not loaded yet,
        // clears that view.
        for (int i = 0; i < doll.length; i++) doll[i].setImageBitmap(icon(worn[i]));
        adapter.notifyDataSetChanged();
        Player p = MainActivity.player;
        stats.setText("Урон: " + p.dmg + "   Защита: " + p.def + "\nСила: " + p.str_b + "   Скорость: " + p.speed_b
                + "\nЛаве: " + p.mny + "   Вещей: " + inv.getItemCount() + "/" + Inventor.inventorySize);
        // With no item picked the card is hidden; otherwise it is rebuilt from the item's current
        // data.
        showCard(cur == -1 ? null : inv.getItemData(cur));
        load();
    }

    void showCard(String[] d) {
        if (d == null) {
            card.setVisibility(View.GONE);
            return;
        }
        card.setVisibility(View.VISIBLE);
        cardText.setText(d[0] + "\n" + describe(d));
        // For items of type OTHER the use button is hidden and the sell button reads as throwing
        // the item away.
        boolean other = d[1].equals("OTHER");
        use.setVisibility(other ? View.GONE : View.VISIBLE);
        // Food is eaten, a worn item is taken off, and anything else is put on.
        use.setText(inv.isItemFood(cur) ? "Съесть" : inv.isItemOn(cur) ? "Снять" : "Надеть");
        // The sale price is half of field 10, using integer division: a price of 15 shows 7. A
        // value that is not a number makes parseInt throw.
        sell.setText(other ? "Выбросить" : "Продать за " + Integer.parseInt(d[10]) / 2);
    }

    /**
     * The non-zero bonuses and the price of an item given in getItemData's layout.
     */
    public static String describe(String[] d) {
        StringBuilder s = new StringBuilder();
        // Fields 2 to 9 line up with LABELS; a field whose text is exactly "0" is left out, so
        // d[3] = "5" adds the line "Сила: 5".
        for (int i = 0; i < LABELS.length; i++) {
            if (!d[i + 2].equals("0")) s.append(LABELS[i]).append(": ").append(d[i + 2]).append("\n");
        }
        // The price is always the last line, even when every bonus is zero.
        return s.append("Цена: ").append(d[10]).toString();
    }

    Bitmap icon(String name) {
        // A name not loaded yet and a name whose file could not be read both give null.
        return name == null ? null : icons.get(name);
    }

    /** Starts loading the icons not yet read. */
    void load() {
        if (loading) return;
        ArrayList<String> need = new ArrayList<>();
        // Both bag icons and worn icons are requested, so the doll gets its pictures even for
        // items the grid also shows.
        for (String[] names : new String[][]{inv.getItemIcons(), inv.getItemDrawable()}) {
            for (String n : names) {
                // A name already present in icons is skipped even when its value is null, which
                // stops failed files from being requested again and again.
                if (n != null && !icons.containsKey(n) && !need.contains(n)) need.add(n);
            }
        }
        // Returning here keeps redraw's call from starting an empty task.
        if (need.isEmpty()) return;
        String path;
        // Only exact XHIGH and XXHIGH densities get their own folders; every other value, 420 dpi
        // for example, uses the hdpi icons.
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
                path = "inventory/xhdpi/icons/";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                path = "inventory/xxhdpi/icons/";
                break;
            default:
                path = "inventory/hdpi/icons/";
        }
        // The flag is set before the task starts, so a redraw in between cannot start a second
        // Loader.
        loading = true;
        new Loader(path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, need.toArray(new String[0]));
    }

    private class Loader extends AsyncTask<String, String, Bitmap[]> {
        String path;
        String[] names;

        Loader(String path) {
            this.path = path;
        }

        @Override
        protected Bitmap[] doInBackground(String... params) {
            // The names are kept so onPostExecute can pair each bitmap with its name by index.
            names = params;
            Bitmap[] bms = new Bitmap[params.length];
            try {
                // A null expansion file leaves every bitmap null; the names are then stored as
                // null and not asked for again.
                ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile(MainActivity.sharedCtx, 60, 1);
                if (expansionFile != null) {
                    for (int i = 0; i < params.length; i++) {
                        // The entry read is the density folder plus the name plus "_s.png";
                        // decodeStream yields null when the data is not an image.
                        bms[i] = BitmapFactory.decodeStream(expansionFile.getInputStream(path + params[i] + "_s.png"));
                    }
                }
            } catch (IOException e) {
                Log.e("SHIT IMAGE", " io");
            }
            return bms;
        }

        @Override
        protected void onPostExecute(Bitmap[] bms) {
            // Nulls are stored as well, which marks the names as done for load().
            for (int i = 0; i < bms.length; i++) icons.put(names[i], bms[i]);
            loading = false;
            // This redraw shows the new icons and may start another Loader for names added while
            // this one ran.
            redraw();
        }
    }

    private class BagAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Grid positions are indices into getItemIcons, the same indices cur and getItemData
            // use.
            return inv.getItemIcons().length;
        }

        @Override
        public Object getItem(int i) {
            return inv.getItemIcons()[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // A recycled view is reused as it is, so only its picture and background are reset
            // below.
            ImageView iv = (ImageView) view;
            if (iv == null) {
                iv = new ImageView(parent.getContext());
                // 48 dp converted to pixels: at density 2.0 the cell is 96 px square.
                int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
                iv.setLayoutParams(new GridView.LayoutParams(size, size));
            }
            iv.setImageBitmap(icon(inv.getItemIcons()[i]));
            // The picked item is yellow, worn ones green.
            iv.setBackgroundColor(i == cur ? 0x88ffcc00 : inv.isItemOn(i) ? 0x6600ff00 : 0x44ffffff);
            return iv;
        }
    }
}
