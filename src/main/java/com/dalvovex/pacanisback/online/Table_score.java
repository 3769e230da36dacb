/*
 * Shows an online leaderboard in a dialog. onResume resets the local score table and, if there is
 * a connection, sends the player's stats to the records server on a worker task, with a 30-second
 * callback that dismisses the dialog if the request is still marked running. GetDataFromServer
 * acts on the server's "success" code, retrying until four requests have been made, and on success
 * hands the returned rows to setDataFromServer. That task writes the rows into the local table and
 * swaps a cursor over it into the list, whose row order is the rank shown by MyAdapter and used by
 * the find button. The fields isRunning, requestCount, place and progress are shared by the
 * dialog, both tasks and the timeout callback.
 */
package com.dalvovex.pacanisback.online;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment that handles its own find-button clicks; its lifecycle callbacks start the load
 * (onResume) and end it (onPause, onDestroy).
 */
public class Table_score extends DialogFragment implements View.OnClickListener{
    TextView tv;
    Table_db db;
    ListView lv;
    Cursor cursor;
    MyAdapter scAdapter;
    ProgressDialog progress;
    JSONParser jsonParser;
    GetDataFromServer gdfs;
    Button find;
    /**
     * "!!" means no name was passed: onCreateView overwrites the player's name only when the
     * argument differs from it.
     */
    String name = "!!";
    /**
     * Rank text from a success response; while it stays empty, onClick and onPostExecute treat the
     * player as not ranked.
     */
    String place = "";
    /**
     * Set when a fetch starts and cleared on each handled outcome; the 30-second callback in
     * onResume acts only while it is still true.
     */
    boolean isRunning = false;
    /**
     * Counts fetch attempts for this dialog; it is only incremented, in doInBackground, and
     * retries happen only while it is below 4.
     */
    int requestCount = 0;
    /**
     * Set by any failed setup step in onCreateView; onResume then dismisses instead of loading.
     */
    boolean err = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_table, null);
        // Each setup step has its own catch so the reported number tells which step failed; later
        // steps still run, with err recording the failure.
        try {
            db = new Table_db(MainActivity.sharedCtx);
            progress = new ProgressDialog(MainActivity.sharedCtx);
        }
        catch (NullPointerException e){
            MainActivity.map.showMessageDialog("Произошла проблема. Сообщите, пожалуйста сюда: " +
                    "support@gamestudio.example о том, где произошла ошибка и её номер: " + "0231");
            err = true;
        }
        try {
            String[] from = new String[] {"P_NAME", "P_REP", "P_RAR"};
            int[] to = new int[] {R.id.score_name, R.id.score_rep, R.id.score_rar};
            // The adapter starts with a null cursor, so the list stays empty until
            // setDataFromServer swaps one in.
            scAdapter = new MyAdapter(MainActivity.sharedCtx, R.layout.item_score,null, from, to, 0);
        }
        catch (NullPointerException e){
            MainActivity.map.showMessageDialog("Произошла проблема. Сообщите, пожалуйста сюда: " +
                    "support@gamestudio.example о том, где произошла ошибка и её номер: " + "0232");
            err = true;
        }
        try {
            lv = (ListView) v.findViewById(R.id.score_lv);
            find = (Button) v.findViewById(R.id.score_find);
            find.setOnClickListener(this);
            lv.setAdapter(scAdapter);
            jsonParser = new JSONParser();
        }
        catch (NullPointerException e){
            MainActivity.map.showMessageDialog("Произошла проблема. Сообщите, пожалуйста сюда: " +
                    "support@gamestudio.example о том, где произошла ошибка и её номер: " + "0233");
            err = true;
        }
        try {
            // A missing arguments bundle, or a missing "name" key, surfaces here as a
            // NullPointerException from getArguments() or equals.
            name = getArguments().getString("name");
            if (!name.equals("!!"))
                MainActivity.player.P_NAME = name;
        }
        catch (NullPointerException e){
            MainActivity.map.showMessageDialog("Произошла проблема. Сообщите, пожалуйста сюда: " +
                    "support@gamestudio.example о том, где произошла ошибка и её номер: " + "0234");
            err = true;
        }
        // When ZoomImageView.accepter() returns false the view becomes null, so getView() is null
        // in onResume and no request is sent.
        if (!ZoomImageView.accepter()){
            MainActivity.map.showMessageDialog("У вас установлены приложения для взлома игр. Удалите их, чтобы пользоваться доской рекордов!");
            v = null;
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // Loading cannot be cancelled by the user; setDataFromServer.onPostExecute makes the
            // dialog cancelable again.
            setCancelable(false);
            if(err){
                dismiss();
            }
            else {
                db.open();
                // Called before every fetch, ahead of the inserts made by setDataFromServer.
                db.recreateTable();
                if (MainActivity.hasConnection(MainActivity.sharedCtx)) {
                    // doInBackground reads this array by index, elements 0 to 9, one per posted
                    // field.
                    String[] params = OnlineHelper.getStringTableShare(MainActivity.sharedCtx);
                    gdfs = new GetDataFromServer();
                    gdfs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                    // Created on the main thread, so the timeout runnable runs there and may touch
                    // the dialog and toasts.
                    Handler handler = new Handler();
                    // Abort the request if it is still running after 30 seconds
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Fires only if no outcome cleared isRunning within 30 seconds; any
                            // exception here, for example after the fragment is gone, is
                            // swallowed.
                            if (isRunning) {
                                try {
                                    gdfs.cancel(true);
                                    progress.cancel();
                                    Toast.makeText(MainActivity.sharedCtx, "Чо-то не так с интернетом или сервером.", Toast.LENGTH_LONG).show();
                                    dismiss();
                                } catch (Exception e) {

                                }
                            }
                        }
                    }, 30000);
                } else {
                    Toast.makeText(MainActivity.sharedCtx, "Братан, тут без интернета никак!", Toast.LENGTH_LONG).show();
                    dismiss();
                }
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Closing here is why setDataFromServer catches IllegalStateException; dismissing means a
        // paused board is never resumed, but reopened from scratch.
        db.close();
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cursor != null) cursor.close();
    }


    /**
     * Sends the stats and reports the server's answer; onPostExecute decides between retrying,
     * showing a message or starting the table load.
     */
    public class GetDataFromServer extends AsyncTask<String[], String, JSONObject>{

        @Override
        protected JSONObject doInBackground(String[]... args) {
            JSONObject json = null;
            requestCount++;
            isRunning = true;
            try {
                // args[0] is the array from getStringTableShare; element 1, sent as "email", must
                // be non-null, otherwise an error toast is posted and null is returned, which
                // onPostExecute handles as a failed request.
                if(args[0][1] != null) {
                    // Cleared again only in setDataFromServer.onPostExecute.
                    MainActivity.isTableScoreRun = isRunning;
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("name", args[0][0]));
                        params.add(new BasicNameValuePair("email", args[0][1]));
                        params.add(new BasicNameValuePair("str", args[0][2]));
                        params.add(new BasicNameValuePair("speed", args[0][3]));
                        params.add(new BasicNameValuePair("reputation", args[0][4]));
                        params.add(new BasicNameValuePair("home_lvl", args[0][5]));
                        params.add(new BasicNameValuePair("money", args[0][6]));
                        params.add(new BasicNameValuePair("rarity", args[0][7]));
                        params.add(new BasicNameValuePair("dance_lvl", args[0][8]));
                        params.add(new BasicNameValuePair("loc_captured", args[0][9]));
                        params.add(new BasicNameValuePair("action", "get"));
                        // Triggers onProgressUpdate on the main thread, so the progress dialog is
                        // visible before the blocking network call.
                        publishProgress();
                        json = jsonParser.getJSONFromUrl("https://new.gamestudio.example/get_records", params);
                }
                else{
                    Log.e("LOG", "1");
                    // This runs on a worker thread, so the toast is shown from the main one.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.sharedCtx, "Ошибка 5758", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            catch(Exception e){
                // Any failure while building or sending the request ends here with json still
                // null.
                Log.e("LOG", "2");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.sharedCtx, "Ошибка 12358", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return json;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setCancelable(false);
            progress.setMessage("Получаем данные, подождите");
            progress.show();
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                if (json != null) {
                    // getInt throws JSONException when the key is missing, handled by the outer
                    // catch. A code other than 3, 0, 1 or -1 matches no branch, leaves isRunning
                    // true and so lets the 30-second callback dismiss the dialog.
                    int success = json.getInt("success");
                    // Code 3 starts a fresh request with newly read params. Trace: after requests
                    // 1, 2 and 3 the count is below 4 and a retry starts; a fourth code 3 gives up
                    // with a toast.
                    if (success == 3) {
                        if (requestCount < 4) {
                            gdfs = new GetDataFromServer();
                            gdfs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, OnlineHelper.getStringTableShare(getActivity()));
                            cancel(true);
                        } else {
                            progress.cancel();
                            Toast.makeText(getActivity(), "Ошибка 35. Попробуйте ещё раз.", Toast.LENGTH_SHORT).show();
                            isRunning = false;
                            dismiss();
                        }
                    } else if (success == 0) {
                        MainActivity.map.showMessageDialog("Пацан с таким именем уже есть и это не ты, нужно сменить имя.", -12322);
                        progress.cancel();
                        isRunning = false;
                        dismiss();
                    } else if (success == 1) {
                        try {
                            progress.cancel();
                            place = json.getString("place");
                            JSONArray gamers = json.getJSONArray("data");
                            setDataFromServer sdfs = new setDataFromServer();
                            sdfs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gamers);
                        } catch (JSONException e) {
                            progress.cancel();
                            e.printStackTrace();
                        } catch (android.database.sqlite.SQLiteException e) {
                            progress.cancel();
                            e.printStackTrace();
                        }
                        catch (NullPointerException e) {
                            progress.cancel();
                            e.printStackTrace();
                        }
                        // place is still empty when the server sent an empty place or reading the
                        // response failed before it was assigned.
                        if (place.equals("") || place==null)
                            Toast.makeText(getActivity(), "Что-то пошло не так, возможно тебя ещё нет в этом списке!", Toast.LENGTH_SHORT).show();
                        // Cleared right after the hand-off, so the 30-second callback never
                        // interrupts the insertion.
                        isRunning = false;
                    } else if (success == -1) {
                        MainActivity.map.showMessageDialog("Вас заблокировали на доске рекордов, так как вы подозреваетесь в читерстве. Это не по-пацански. Если вы не читерили и обвинения ложны, не обессудьте и напишите support@gamestudio.example!");
                        progress.cancel();
                        isRunning = false;
                        dismiss();
                    }
                } else {
                    // A null result means doInBackground failed or skipped the request.
                    dismiss();
                    Toast.makeText(getActivity(), "Ошибка 31", Toast.LENGTH_SHORT).show();
                    progress.cancel();
                    isRunning = false;
                }
            } catch (JSONException e) {
                progress.cancel();
                isRunning = false;
                dismiss();
                e.printStackTrace();
            }
            catch (NullPointerException e){
                // A NullPointerException in the handling above is retried like code 3, under the
                // same count limit.
                if (requestCount < 4) {
                    gdfs = new GetDataFromServer();
                    gdfs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, OnlineHelper.getStringTableShare(getActivity()));
                    cancel(true);
                }
                else{
                    progress.cancel();
                    Toast.makeText(getActivity(), "Ошибка 3", Toast.LENGTH_SHORT).show();
                    isRunning = false;
                    dismiss();
                }
            }
        }

    }

    /**
     * Fills the local table from the server's rows while updating the progress message, then shows
     * the table in the list.
     */
    public class setDataFromServer extends AsyncTask<JSONArray, String, Boolean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Сейчас все будет... 0%");
            progress.show();
        }

        @Override
        protected Boolean doInBackground(JSONArray... params) {
            try {
                JSONObject c;
                JSONArray gamers = params[0];
                // Rows are inserted one by one, each with its P_NAME, P_REP, P_RAR and P_DANCE
                // values; a missing key stops the loop through the JSONException catch.
                for (int i = 0; i<gamers.length(); i++){
                    c = gamers.getJSONObject(i);
                    int total = gamers.length();
                    db.addRecordForElderPhone(c.getString("P_NAME"), c.getInt("P_REP"), c.getInt("P_RAR"), c.getInt("P_DANCE"));
                    // Milestones use integer division and the else-if chain, so the first matching
                    // one wins. Example for 200 rows: 10% at i = 20, 25% at 50, 35% at 66, 50% at
                    // 100, 65% at 120, 80% at 160, 95% at 190.
                    if (i == total/10)
                        publishProgress("Сейчас все будет... 10%");
                    else if (i == total/4)
                        publishProgress("Сейчас все будет... 25%");
                    else if (i == total/3)
                        publishProgress("Сейчас все будет... 35%");
                    else if (i == total/2)
                        publishProgress("Сейчас все будет... 50%");
                    else if (i == total/5*3)
                        publishProgress("Сейчас все будет... 65%");
                    else if (i == total/5*4)
                        publishProgress("Сейчас все будет... 80%");
                    else if (i == total/100*95)
                        publishProgress("Сейчас все будет... 95%");
                }
            } catch (JSONException e) {
                progress.cancel();
                e.printStackTrace();
            } catch (android.database.sqlite.SQLiteException | IllegalStateException e){
                // IllegalStateException: the table was closed by onPause while rows were added.
                progress.cancel();
                e.printStackTrace();
            }
            catch (NullPointerException e){
                progress.cancel();
                e.printStackTrace();
            }
            // Always true, even after a caught exception. onPostExecute then lists whatever rows
            // were inserted before the failure, unless the dialog has been paused meanwhile.
            return true;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Only the message changes; onPreExecute already showed the dialog.
            progress.setMessage(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Loading is over, so both the progress dialog and the board become cancelable again.
            progress.setCancelable(true);
            // Kept in the field so onDestroy can close it. The row order returned here is the
            // ranking shown. The table is open only while the dialog is resumed (onPause closes it).
            if (isResumed()) cursor = db.getAllDataByRep();
            if (cursor != null && !cursor.isClosed())
                scAdapter.swapCursor(cursor);
            progress.cancel();
            setCancelable(true);
            // Pairs with the true set in GetDataFromServer.doInBackground.
            MainActivity.isTableScoreRun = false;
        }
    }



    /**
     * Cursor adapter that adds a rank column computed from row position to the three mapped
     * columns.
     */
    public class MyAdapter extends SimpleCursorAdapter {

        public MyAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The view lookup is stored in the shared tv field and repeated for every bound row.
            tv = (TextView) view.findViewById(R.id.score_place);
            // Rank is position plus one: the first row, position 0, shows "1".
            tv.setText(Integer.toString(cursor.getPosition()+1));
            super.bindView(view, context, cursor);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.score_find){
            // Empty means no successful response yet, or the server gave no place.
            if (place.equals("")) {
                Toast.makeText(getActivity(), "Что-то пошло не так, возможно, тебя ещё нет в этом списке!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Place 1 scrolls to row 0; places above 1000 are only reported in a toast, with
                // no scroll.
                if (Integer.parseInt(place) <= 1000) {
                    Toast.makeText(getActivity(), "Твоё место: " + place, Toast.LENGTH_SHORT).show();
                    lv.setSelectionFromTop(Integer.parseInt(place) - 1, 0);
                }
                else{
                    Toast.makeText(getActivity(), "Твоё место: " + place + " и тебя нет в этом списке, не дорос ещё!", Toast.LENGTH_SHORT).show();
                }
            }
            catch (NumberFormatException e){
                // A place that is not a whole number gets the same toast as an empty one.
                Toast.makeText(getActivity(), "Что-то пошло не так, возможно, тебя ещё нет в этом списке!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
