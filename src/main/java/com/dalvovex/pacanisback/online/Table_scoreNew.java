/*
 * Fetches the other bosses from the game server each time the dialog resumes, lists them with
 * their reputation and district count, and sends an attack on the boss the player confirms.
 * GetBosses and Attack each start from the name and id that me() builds, add their own fields,
 * post them through the shared jsonParser on a pool thread, and handle the JSON reply on the UI
 * thread. bosses holds the names in the same order as the rows shown, so a tapped position maps to
 * a name; target keeps that name until onAttack sends it. A null reply or malformed JSON goes to
 * offline(), which toasts and closes the dialog.
 */
package com.dalvovex.pacanisback.online;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.dialogs.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bosses' board: lists the other bosses from the server and attacks the one picked (ConfirmDialog
 * code 2 calls onAttack). Attacks the other bosses made on this player damage the city's buildings.
 */
public class Table_scoreNew extends DialogFragment implements ConfirmDialog.OnAtackPlayer {
    TextView info;
    ListView lv;
    /**
     * One parser instance is used by both tasks; they can run at the same time, because a resume
     * and an attack each start their own task.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Rebuilt from each successful GetBosses reply in row order, so the row at position i names
     * bosses.get(i); it is empty until the first reply arrives.
     */
    List<String> bosses = new ArrayList<>();
    /**
     * Stays null until a row is tapped, and onAttack does nothing while it is null.
     */
    String target;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_table_new, null);
        info = (TextView) v.findViewById(R.id.tablenew_info);
        lv = (ListView) v.findViewById(R.id.tablenew_lv);
        // The fragment must be created with an arguments bundle. A missing name or "!!" keeps the
        // current P_NAME; any other value replaces it before me() reads it for a request.
        String name = getArguments().getString("name");
        if (name != null && !name.equals("!!"))
            MainActivity.player.P_NAME = name;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                target = bosses.get(position);
                // The prompt shows the band's damage, the same value onAttack later sends as
                // power.
                MainActivity.map.showConfirmDialog("Напасть на " + target + "? Сила твоей банды: "
                        + MainActivity.player.districts.getBandDamage(), 2);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the list is fetched again whenever the dialog comes back
        // to the front; without a connection the dialog closes at once.
        if (MainActivity.hasConnection(MainActivity.sharedCtx)) {
            // The arguments go in the order GetBosses reads them: reputation, the districts
            // string, then band damage.
            new GetBosses().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    Integer.toString(MainActivity.player.reputation_b),
                    MainActivity.player.districts.getDistrictsListAsString(),
                    Integer.toString(MainActivity.player.districts.getBandDamage()));
        } else {
            Toast.makeText(MainActivity.sharedCtx, "Братан, тут без интернета никак!", Toast.LENGTH_LONG).show();
            dismiss();
        }
    }

    @Override
    public void onAttack() {
        // The connection is checked again here; without one, the confirmed attack is dropped with
        // no message.
        if (target != null && MainActivity.hasConnection(MainActivity.sharedCtx))
            new Attack().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target,
                    Integer.toString(MainActivity.player.districts.getBandDamage()));
    }

    List<NameValuePair> me() {
        // A new list on each call lets each task append its own fields without adding to the
        // other's request.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("name", MainActivity.player.P_NAME));
        params.add(new BasicNameValuePair("email", OnlineHelper.getPlayerId(MainActivity.sharedCtx)));
        return params;
    }

    void offline() {
        Toast.makeText(MainActivity.sharedCtx, "Чо-то не так с интернетом или сервером.", Toast.LENGTH_LONG).show();
        // The call allows state loss because it runs from a task callback, which may arrive after
        // the activity has saved its state.
        dismissAllowingStateLoss();
    }

    class GetBosses extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = me();
            params.add(new BasicNameValuePair("reputation", args[0]));
            params.add(new BasicNameValuePair("districts", args[1]));
            params.add(new BasicNameValuePair("power", args[2]));
            return jsonParser.getJSONFromUrl("https://new.gamestudio.example/get_bosses", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json == null) { offline(); return; }
            try {
                // Code 1 is the only one that goes on to read the list. Code 0 means the name
                // belongs to another player, and any other code is shown as an error number; both
                // close the dialog.
                int success = json.getInt("success");
                if (success == 0) {
                    MainActivity.map.showMessageDialog("Пацан с таким именем уже есть и это не ты, нужно сменить имя.", -12322);
                    dismiss();
                    return;
                } else if (success != 1) {
                    Toast.makeText(MainActivity.sharedCtx, "Ошибка " + success, Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                int attacks = json.getInt("attacks");
                // The number of attacks is passed to damageBuild, whose return value is put into
                // the message; both happen only when at least one attack came in.
                if (attacks > 0)
                    MainActivity.map.showMessageDialog("Пока тебя не было, другие боссы нападали на твой город (" + attacks
                            + "). Состояние города ухудшилось на " + MainActivity.player.districts.damageBuild(attacks) + ".");
                JSONArray data = json.getJSONArray("data");
                List<String> rows = new ArrayList<>();
                // Clearing only after the success checks leaves the old names in place on a failed
                // reply; bosses and rows grow together, so their indices stay aligned.
                bosses.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject c = data.getJSONObject(i);
                    bosses.add(c.getString("P_NAME"));
                    // Numbering starts at 1: the first entry becomes "1. <P_NAME> | ..." and sits
                    // at position 0 of bosses.
                    rows.add((i + 1) + ". " + c.getString("P_NAME") + " | репутация: " + c.getInt("P_REP")
                            + " | районов: " + c.getInt("P_LOCS"));
                }
                // An empty data array gives an empty list and a notice that no other bosses exist
                // yet.
                info.setText(rows.isEmpty() ? "Других боссов в городе пока нет." : "Выбери, на кого напасть:");
                lv.setAdapter(new ArrayAdapter<>(MainActivity.sharedCtx, android.R.layout.simple_list_item_1, rows));
            } catch (JSONException e) {
                offline();
            }
        }
    }

    class Attack extends AsyncTask<String, String, JSONObject> {
        String name;

        @Override
        protected JSONObject doInBackground(String... args) {
            // The name is copied for onPostExecute, because the fragment's target can change while
            // the request is running.
            name = args[0];
            List<NameValuePair> params = me();
            params.add(new BasicNameValuePair("target", args[0]));
            params.add(new BasicNameValuePair("power", args[1]));
            return jsonParser.getJSONFromUrl("https://new.gamestudio.example/attack", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json == null) { offline(); return; }
            try {
                // Any code other than 1 is reported as the boss having left the city, and the
                // dialog stays open.
                if (json.getInt("success") != 1) {
                    Toast.makeText(MainActivity.sharedCtx, "Этого босса уже нет в городе.", Toast.LENGTH_SHORT).show();
                    return;
                }
                int rep = json.getInt("reputation"), money = json.getInt("money");
                // Reputation and money are added before win is read, so a lost fight also applies
                // them; the loss message shows rep as the server sent it.
                MainActivity.player.addRep(rep);
                MainActivity.player.addMoney(money);
                if (json.getInt("win") == 1)
                    MainActivity.map.showMessageDialog("Твоя банда разнесла людей " + name + "! Репутация +" + rep + ", денег +" + money + ".");
                else
                    MainActivity.map.showMessageDialog("Банда " + name + " оказалась сильнее. Репутация " + rep + ".");
            } catch (JSONException e) {
                offline();
            }
        }
    }
}
