/*
 * Lets the player type a promo code and grants rewards for it, handled inside a dialog fragment.
 * onClick first requires a network connection, then sorts the code by length and against a fixed
 * set of eight-character codes that change player stats, inventory or global flags in MainActivity
 * directly. Any other eight-character code goes to SendCode, which posts it with the user's email
 * on a background thread. The JSON reply then comes back to setReward on the UI thread. The
 * progress dialog is shared between the simulated check and the real request.
 */
package com.dalvovex.pacanisback.dialogs;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.DataBaseUpdateInfo;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.map_fragments.bank.BankGame;
import com.dalvovex.pacanisback.online.JSONParser;
import com.dalvovex.pacanisback.online.OnlineHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Default shared preferences; they hold the marker keys that stop the two one-time codes from
     * being applied again after a restart.
     */
    SharedPreferences sp;
    EditText et;
    Button go;

    ProgressDialog progress;

    JSONParser jsonParser;
    boolean isRunning = false;

    /**
     * Fields are set up here rather than in the constructor because they need the activity and the
     * inflated view; onClick relies on all of them being set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_promo,null);

        // Сменить анимацию
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        progress = new ProgressDialog(getActivity());

        et = (EditText) v.findViewById(R.id.promo_et);
        go = (Button) v.findViewById(R.id.promo_go);
        go.setOnClickListener(this);

        jsonParser = new JSONParser();
        return v;
    }

    @Override
    public void onClick(View v) {
        // The connection check comes before any branch, so even the local codes and the simulated
        // wrong-length check need a network connection.
        if(MainActivity.hasConnection(getActivity())) {
            String code = et.getText().toString();
            if(code.length() == 0) Toast.makeText(getActivity(),"Для начала введи промо-код, а после получай награду!",Toast.LENGTH_LONG).show();
            else if(code.length() != 8) {
                // Codes of the wrong length are never sent; the server check is only simulated
                progress.setMessage("Идёт отправка и проверка промокода, подождите...");
                progress.setCancelable(false);
                progress.show();

                // The Handler is created on the UI thread inside onClick, so the runnable also
                // runs there after 5000 ms and can safely touch the views and the progress dialog.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.cancel();
                        et.setText("");
                        MainActivity.map.showMessageDialog("Ты ввёл неправильный промо-код!");
                    }
                },5000);

            } else if(code.equals("92251333")) {
                MainActivity.player.addMoney(100000);
                MainActivity.player.addRep(10000);
                MainActivity.player.inventory.addItem(89);
                MainActivity.player.inventory.addItem(89);
                MainActivity.player.addStr(99);
                MainActivity.player.addSpeed(99);
                MainActivity.player.inventory.addItem(54);
            } else if(code.equals("lotus503")) {
                MainActivity.player.saveArena(49);
                MainActivity.player.inventory.addItem(89);
                MainActivity.player.inventory.addItem(89);
            } else if(code.equals("lotus502")) {
                BankGame b = new BankGame(); Bundle args = new Bundle(); args.putInt("questID",972); b.setArguments(args);
                b.show(getActivity().getFragmentManager(), "BANK_HACK");
            } else if(code.equals("needboss")) {
                MainActivity.isNeedMsgToBoss = true;
            } else if(code.equals("setboss1")) {
                MainActivity.player.isBss = true;
            } else if (code.equals("needtach")) {
                MainActivity.isQuestTachkaReady = true;
            } else if(code.equals("ae02efz9")) {
                // Can be used only once: if the flag is already set, or the marker key was saved
                // on an earlier use, the dialog simply closes; otherwise it sets the flag and
                // stores the key.
                if(MainActivity.isQuestTachkaReady || sp.contains("sdghuj")) dismiss();
                else {
                    MainActivity.isQuestTachkaReady = true;
                    sp.edit().putFloat("sdghuj", 0.6f).apply();
                }
            } else if(code.equals("showvers")) {
                MainActivity.map.showMessageDialog("ver60 database43");
            } else if(code.equals("efz9ae02")) {
                // Like the code above, but it is also refused when the player already has isBss or
                // has captured fewer than 21 locations.
                if(MainActivity.isNeedMsgToBoss || sp.contains("sd2ghuj") || MainActivity.player.isBss || MainActivity.player.districts.getCountCapturedLocs() < 21) dismiss();
                else {
                    MainActivity.isNeedMsgToBoss = true;
                    sp.edit().putFloat("sd2ghuj", 0.1f).apply();
                }
            } else if(code.equals("lotus501")) {
                BankGame b = new BankGame(); Bundle args = new Bundle(); args.putInt("questID",993); b.setArguments(args);
                b.show(getActivity().getFragmentManager(), "BANK_HACK");
            } else if(code.equals("daynight")) {
                MainActivity.map.loadMap(!MainActivity.map.isDay);
            } else if(code.equals("testupd1")) {
                String s = "ERR ";
                // Checks indices 1 through 42 and lists each one whose second row is not seven
                // entries long; any exception is swallowed, so failing indices are skipped. For
                // example, mismatches at 5 and 12 give the toast "ERR 5 12 ".
                for(int i = 1; i < 43; i++) {
                    try {
                        if(DataBaseUpdateInfo.getUpdateInfo(i)[1] != null) {
                            if(DataBaseUpdateInfo.getUpdateInfo(i)[1].length != 7)
                                s += Integer.toString(i) + " ";
                        }
                    } catch (Exception e) {

                    }
                }
                Toast.makeText(getActivity(),s,Toast.LENGTH_SHORT).show();
            } else {
                Log.e("code",code);
                // Runs on the thread-pool executor so this request can run alongside other
                // AsyncTasks rather than waiting behind them on the serial executor.
                new SendCode().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,code);
            }

        } else Toast.makeText(getActivity(),"Нужно включить интернет!",Toast.LENGTH_LONG).show();
    }

    /**
     * All five numeric fields are read before any reward is applied, so a missing field throws
     * before the player changes and leaves the dialog open. Each non-zero field adds its reward
     * and a line of text.
     */
    protected void setReward(JSONObject jsonObj) {
        String toast = "";
        try {
            int cash = jsonObj.getInt("money");
            int str = jsonObj.getInt("str");
            int speed = jsonObj.getInt("speed");
            int rep = jsonObj.getInt("reputation");
            int item = jsonObj.getInt("item_id");
            if(cash != 0) { toast += "Ты получил: " + cash + " денег!\n"; MainActivity.player.addMoney(cash); MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0); }
            if(str != 0) { toast += "Стал сильнее на " + str + ".\n"; MainActivity.player.addStr(str); MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0); }
            if(speed != 0) { toast += "Ускорился на " + speed + ".\n"; MainActivity.player.addSpeed(speed); }
            if(rep != 0) { toast += "Повысил свою репутацию на  " + rep + ".\n"; MainActivity.player.addRep(rep); }
            if(item != 0) {
                String item_title = jsonObj.getString("item_title");
                MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON, 0);
                toast += "Был добавлен предмет: " + item_title + ".\n";
                MainActivity.player.inventory.addItem(item);
            }
            // A header is added only when no money was given. For example, str 5 with everything
            // else 0 gives "Вот что ты получил:\nСтал сильнее на 5.\n".
            if(cash == 0) toast = "Вот что ты получил:\n"+toast;

            MainActivity.map.showMessageDialog(toast);
            // The dialog closes only after a reward is fully applied; on an exception it stays
            // open.
            dismiss();
        } catch (JSONException e) { Log.e("JSON EXCEPTION"," SUKA NAH"); e.printStackTrace(); } catch (NullPointerException e) { Log.e("NP EXCEPTION"," SUKA NAH"); }
    }

    /**
     * Sends the code to the server and turns the JSON reply into a toast or a reward.
     */
    private class SendCode extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            isRunning = true;
            // doInBackground runs off the main thread, so this calls publishProgress to have
            // onProgressUpdate show the progress dialog on the UI thread.
            publishProgress();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("code", args[0]));
            params.add(new BasicNameValuePair("email", OnlineHelper.getUserEmail(getActivity())));

            return jsonParser.getJSONFromUrl("http://new.promo-game.example/check_code", params);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setCancelable(false);
            progress.setMessage("Идёт отправка и проверка промокода, подождите...");
            progress.show();
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);

            isRunning = false;
            progress.setCancelable(true);
            // The progress dialog is made cancelable and closed before the reply is read, so it is
            // hidden on every outcome, including a failed request.
            progress.cancel();

            try {
                // If the request returned null, reading success throws NullPointerException, which
                // is caught below. A success of 1 gives a reward, 0 means the code is unknown, and
                // 3 or -1 show error toasts; any other value shows nothing.
                int success = json.getInt("success");
                if(success == 3) Toast.makeText(getActivity(),"Ошибка, сообщите об этом support@promo-game.example",Toast.LENGTH_SHORT).show();
                else if (success == 0) Toast.makeText(getActivity(),"Нет такого промокода.",Toast.LENGTH_LONG).show();
                else if (success == 1) {
                    JSONObject data = json.getJSONObject("data");
                    setReward(data);
                } else if(success == -1) Toast.makeText(getActivity(),"Ошибка 233, сообщите об этом support@promo-game.example",Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                Toast.makeText(getActivity(),"Ошибка NPE, сообщите support@promo-game.example",Toast.LENGTH_LONG).show();
            }
        }
    }
}
