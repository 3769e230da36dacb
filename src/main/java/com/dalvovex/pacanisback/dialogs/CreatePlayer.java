/*
 * Asks the player for a name in a non-cancelable dialog and checks it locally. When a connection
 * exists, it registers the name with a remote endpoint before handing it to the hosting activity.
 * The click listener validates the text, builds the fields with OnlineHelper and starts the
 * Sending task. A 15-second handler timer races that task, and the shared isRunning flag decides
 * which of the two finishes the dialog. Every accepting path ends in allOk, which passes the name
 * to the activity through CreatePlayerDialogListener and dismisses; without a connection the name
 * is accepted with no server check.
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
import com.dalvovex.pacanisback.online.JSONParser;
import com.dalvovex.pacanisback.online.OnlineHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePlayer extends DialogFragment {
    EditText nameField;
    Button goButton;
    /**
     * Last submitted text, read later by the timeout runnable and by onPostExecute when they call
     * allOk.
     */
    String name;
    Sending sending;
    ProgressDialog progress;
    SharedPreferences prefs;
    JSONParser jsonParser;
    /**
     * Set true in onPreExecute and false in onPostExecute or by the timeout; only the timeout
     * runnable reads it, so whichever side finishes first makes the other a no-op. All of these
     * run on the main thread.
     */
    boolean isRunning = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_createplayer, null);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        progress = new ProgressDialog(getActivity());
        nameField = (EditText) v.findViewById(R.id.createplayer_et);
        goButton = (Button) v.findViewById(R.id.createplayer_go);
        jsonParser = new JSONParser();
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs at error level on every click, with a tag read from the preference key and
                // the MD5 value from MainActivity.bully; it does not change the flow.
                Log.e(prefs.getString("bully_yes_copy","\u0425\u0423\u0419"), "\u0449\u0430: "+ MainActivity.bully.getDbMD5());
                name = nameField.getText().toString();
                // Empty input and the two fixed strings are rejected with a toast and the dialog
                // stays open; the comparison is exact, so added spaces or different casing pass.
                if (name.equals("") || name.equals("\u0411\u043E\u0440\u0438\u0441 \u0411\u0440\u0438\u0442\u0432\u0430") || name.equals("\u0411\u043E\u0440\u0438\u0441\u0411\u0440\u0438\u0442\u0432\u0430")){
                    Toast.makeText(getActivity(),"\u0427\u043E\u002D\u0442\u043E \u043D\u0435 \u0440\u0430\u0441\u0441\u043B\u044B\u0448\u0430\u043B, \u043A\u0430\u043A \u0442\u0435\u0431\u0435 \u0437\u043E\u0432\u0443\u0442?", Toast.LENGTH_LONG).show();
                } else {
                    // The limit is 15 characters: a 15-character name proceeds, while a
                    // 16-character one shows a toast and stays.
                    if (name.length() > 15) {
                        Toast.makeText(getActivity(),"\u0427\u043E\u002D\u0442\u043E \u0438\u043C\u044F \u0434\u043B\u0438\u043D\u043D\u043E\u0435 \u043E\u0447\u0435\u043D\u044C \u0434\u043B\u044F \u043D\u043E\u0440\u043C " +
                                "\u043F\u0430\u0446\u0430\u043D\u0430(\u0434\u043B\u0438\u043D\u0430 \u0434\u043E\u043B\u0436\u043D\u0430 \u0431\u044B\u0442\u044C \u043C\u0435\u043D\u044C\u0448\u0435 16)"
                                ,Toast.LENGTH_LONG).show();
                    } else {
                        if(MainActivity.hasConnection(getActivity())){
                            // The returned array must hold at least ten entries, since
                            // doInBackground reads indexes 0 to 9 as name, email, str, speed,
                            // reputation, home_lvl, money, rarity, dance_lvl and loc_captured.
                            String[] toSend = OnlineHelper.getStringForCreatePlayer(name, getActivity());
                            sending = new Sending();
                            // THREAD_POOL_EXECUTOR lets the request run alongside other AsyncTasks
                            // instead of queuing behind them on the default serial executor.
                            sending.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{toSend});
                            Handler handler = new Handler();
                            // If the task has not reached onPostExecute within 15000 ms, it is
                            // cancelled with interruption, the progress dialog is closed, a toast
                            // is shown and the name is accepted anyway. A cancelled AsyncTask
                            // skips onPostExecute, so allOk is not reached twice this way.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isRunning) {
                                        sending.cancel(true);
                                        progress.cancel();
                                        isRunning = false;
                                        Toast.makeText(getActivity(), "\u0427\u043E\u002D\u0442\u043E \u043D\u0435 \u0442\u0430\u043A \u0441 \u0438\u043D\u0442\u0435\u0440\u043D\u0435\u0442\u043E\u043C \u0438\u043B\u0438 \u0441\u0435\u0440\u0432\u0435\u0440\u043E\u043C.", Toast.LENGTH_LONG).show();
                                        allOk(name);
                                    }
                                }
                            }, 15000);
                        } else {
                            // With no connection the name is accepted without the server check.
                            allOk(name);
                        }

                    }

                }
            }
        });
         // Back presses and outside touches cannot close the dialog, so it ends only through allOk
         // or onPause.
         setCancelable(false);
    return v;
    }

    public interface CreatePlayerDialogListener {
        void onFinishCreatePlayerDialog(String inputText);
    }

    /**
     * Null input is ignored. If the activity is gone, the listener call throws
     * NullPointerException; the first fallback retries with the field's text, and the second sends
     * a fixed default name to MainActivity.sharedCtx, which then has to implement the listener.
     */
    public void allOk(String inputText){
        if (inputText != null) {
            try{
                CreatePlayerDialogListener activity = (CreatePlayerDialogListener) getActivity();
                activity.onFinishCreatePlayerDialog(inputText);
                dismiss();
            } catch (NullPointerException e){
                try{
                    CreatePlayerDialogListener activity = (CreatePlayerDialogListener) getActivity();
                    activity.onFinishCreatePlayerDialog(nameField.getText().toString());
                    dismiss();
                }catch (NullPointerException e2){
                    ((CreatePlayerDialogListener)MainActivity.sharedCtx).onFinishCreatePlayerDialog("\u041F\u0430\u0446\u0430\u043D");
                    dismiss();
                }



            }
        }
    }

    /**
     * Shows a blocking progress dialog, posts the ten fields plus action=add off the main thread,
     * and maps the returned success code to the dialog's outcome.
     */
    private class Sending extends AsyncTask<String[],String,JSONObject> {
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setCancelable(false);
            progress.setMessage("\u041F\u0440\u043E\u0432\u0435\u0440\u044F\u0435\u043C \u0438\u043C\u044F\u002E\u002E\u002E");
            progress.show();
            // Marks the request as pending for the timeout runnable.
            isRunning = true;
        }

        protected JSONObject doInBackground(String[]... s) {

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("name", s[0][0]));
            params.add(new BasicNameValuePair("email", s[0][1]));
            params.add(new BasicNameValuePair("str", s[0][2]));
            params.add(new BasicNameValuePair("speed", s[0][3]));
            params.add(new BasicNameValuePair("reputation", s[0][4]));
            params.add(new BasicNameValuePair("home_lvl", s[0][5]));
            params.add(new BasicNameValuePair("money", s[0][6]));
            params.add(new BasicNameValuePair("rarity", s[0][7]));
            params.add(new BasicNameValuePair("dance_lvl", s[0][8]));
            params.add(new BasicNameValuePair("loc_captured", s[0][9]));
            params.add(new BasicNameValuePair("action","add"));
            // If the parser returns null, onPostExecute handles it through its
            // NullPointerException branch.
            return jsonParser.getJSONFromUrl("https://new.game.example/add_new_record", params);
        }

        @Override
        protected void onPostExecute(JSONObject json){
            super.onPostExecute(json);
            // Clearing the flag disarms the pending timeout runnable.
            isRunning = false;
            progress.setCancelable(true);
            progress.cancel();
            try {
                // Codes 1, 3 and -1 accept the name, with 3 and -1 also showing a toast. Code 0
                // only shows a toast and leaves the dialog open for another try, and any other
                // value does nothing.
                int success = json.getInt("success");
                switch (success) {
                    case  (3):
                        allOk(name);
                        try{
                            // Toasts sit in NullPointerException guards so that a null
                            // getActivity() after detachment skips the message instead of failing.
                            Toast.makeText(getActivity(), "\u041E\u0448\u0438\u0431\u043A\u0430 3", Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException exc){}
                        break;
                    case (0):
                        try {
                            Toast.makeText(getActivity(), "\u041F\u0430\u0446\u0430\u043D \u0441 \u0442\u0430\u043A\u0438\u043C \u0438\u043C\u0435\u043D\u0435\u043C \u0443\u0436\u0435 \u0435\u0441\u0442\u044C!", Toast.LENGTH_LONG).show();
                        } catch (NullPointerException e){}
                        break;
                    case (1):
                        allOk(name);
                        break;
                    case (-1):
                        allOk(name);
                        try {
                            Toast.makeText(getActivity(), "\u0412\u043E\u0437\u043C\u043E\u0436\u043D\u043E \u0432\u044B \u0447\u0438\u0442\u0435\u0440" +
                                    "\u002E \u0415\u0441\u043B\u0438 \u044D\u0442\u043E " +
                                    "\u043D\u0435 \u0442\u0430\u043A\u002C \u043D\u0430\u043F" +
                                    "\u0438\u0448\u0438\u0442\u0435 support@game.example", Toast.LENGTH_LONG).show();
                        } catch (NullPointerException ex){}
                        break;
                }
            } catch (JSONException e2) {
                // A response without an integer success field shows a toast but never calls allOk,
                // so the dialog stays open for a retry.
                e2.printStackTrace();
                    try {
                        Toast.makeText(getActivity(), "\u041E\u0448\u0438\u0431\u043A\u0430 json, \u0441\u043E\u043E\u0431\u0449\u0438\u0442\u0435 support@game.example", Toast.LENGTH_LONG).show();
                    } catch (NullPointerException exception2){
                    }
            } catch (NullPointerException ex3) {
                try {
                    Toast.makeText(getActivity(), "\u041E\u0448\u0438\u0431\u043A\u0430 NPE, \u0441\u043E\u043E\u0431\u0449\u0438\u0442\u0435 support@game.example", Toast.LENGTH_LONG).show();
                } catch (NullPointerException ex4) {
                }
                // A null response falls through to accepting the name, as the timeout path does.
                allOk(name);
            }
        }
    }

    /**
     * Leaving the screen dismisses the dialog without calling allOk, so no name is delivered in
     * that case.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }
}
