/*
 * Drives the game's map screen, which is an HTML page from the app's assets shown in a WebView,
 * and shows the game's dialogs over it. onCreateView sets up the WebView and calls loadMap, which
 * loads the day or night page and registers a WebApi object that the page's script can call as
 * "API". Other game code changes the map by calling methods here that run named JavaScript
 * functions through "javascript:" URLs. Message and confirm dialogs are built in an AsyncTask and
 * shown once it finishes. The bank mini-game hides the map, and onDismissBank shows it again and
 * reports the result.
 */
package com.dalvovex.pacanisback;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalvovex.pacanisback.dialogs.ConfirmDialog;
import com.dalvovex.pacanisback.dialogs.DescretGiftDialog;
import com.dalvovex.pacanisback.dialogs.MessageDialog;
import com.dalvovex.pacanisback.helper.WebApi;
import com.dalvovex.pacanisback.map_fragments.bank.BankGame;

import java.util.Calendar;

public class MainActivityFragment extends Fragment implements BankGame.BankGameListener {

    /**
     * Holds the most recently started confirm task; each call to showConfirmDialog replaces it.
     */
    Confirmer confirmer;
    Messager messager;
    WebView myWebView;

    WebApi api;

    private static final String PREF_FILE = "WebViewSettings";
    private static final String DOUBLE_TAP_TOAST_COUNT = "double_tap_toast_count";

    /**
     * Set to true by showQuestAtMap and showQuestMarkedAtMap, and set back to false by
     * hideQuestAtMap.
     */
    public boolean questVisible = false;
    /**
     * This array and all_locations_rus are read by the same index, so both must keep the same
     * order and the same length, 23 entries now.
     */
    String[] all_locations={"svolokno", "sad","murynovka", "rublevka", "aeroport", "stadion", "shkolnaya", "kicha", "musorskoy", "kichevoy", "byurokrat", "centr", "soyuz", "army", "galyun", "arbat", "ozero", "rynki", "klykova", "hram", "garazhi", "hospital", "home"};
    String[] all_locations_rus={"Сволокно", "Сады","Мурыновка", "Рублевка", "Аэропорт", "Стадион", "Школьная", "Кича", "Мусорской", "Кичевой", "Административный", "Центр", "Союзная", "Военная часть", "Гальюн", "Арбат", "Озерный", "Рынки", "Клыкова", "Храм", "Гаражи", "Больница", "Дом"};

    public boolean isDay=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        // Touching the map closes the stats panel if it is open and not animating
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The static flags are read and cleared on MainActivity itself, not on the
                // activity instance.
                if (MainActivity.isStatsOpened==true && MainActivity.isStatsDo==false) {
                    MainActivity activity = (MainActivity) getActivity();
                    MainActivity.isStatsOpened=false;
                    activity.closeStats(true);



                }
                // Returns false, so the touch is not used up here and other handlers still receive
                // it.
                return false;
            }
        });
        myWebView = (WebView) v.findViewById(R.id.web_map);
        // If the native hardware layer cannot be loaded, the UnsatisfiedLinkError is ignored and
        // the view keeps its default layer type.
        try{
            myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        catch(UnsatisfiedLinkError e) {
        }

        WebSettings webSettings = myWebView.getSettings();
        setJsEnabled(webSettings);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccessFromFileURLs(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Only hours 8 to 18 count as day. For example, 7 and 19 both load the night map, while 12
        // loads the day map.
        int hours= Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Boolean isDay=true;
        if (hours<19 && hours>7){
            isDay=true;
        }
        else{
            isDay=false;
        }
        loadMap(isDay);
        return v;

    }

    /**
     * The annotation is on this small method, so the lint suppression covers only this one call.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setJsEnabled(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
    }

    @SuppressLint("AddJavascriptInterface")
    public void loadMap(boolean isDay){
        // Stores the mode in the field, so later code can tell which page is loaded.
        this.isDay=isDay;
        myWebView.clearCache(true);
        // A new WebApi is made and registered under "API" on every call, so each reload replaces
        // the object the page sees.
        api = new WebApi(getActivity());
        myWebView.addJavascriptInterface(api, "API");

        if (isDay)
            myWebView.loadUrl("file:///android_asset/index.html");
        else
            myWebView.loadUrl("file:///android_asset/index_n.html");

        // After 800 ms the WebView background becomes fully transparent (alpha 0), so the views
        // behind it show through the page.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myWebView.setBackgroundColor(0x00000000);
            }
        }, 800);


        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Sets the starting zoom to 10 percent. Built-in zoom stays on, but its on-screen buttons
        // are hidden.
        myWebView.setInitialScale(10);
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("Map_DEBUG", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId() );
                // Returning true marks the console message as handled once it has been logged
                // under the "Map_DEBUG" tag.
                return true;
            }
        });
        SharedPreferences settings = getActivity().getSharedPreferences(PREF_FILE, 0);
        // When the key is missing the value defaults to 1, so the first load writes 0 and later
        // loads skip the write.
        int toastCount = settings.getInt(DOUBLE_TAP_TOAST_COUNT, 1);
        if (toastCount > 0){
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(DOUBLE_TAP_TOAST_COUNT, 0);
            editor.commit();
        }

    }

    public void setLocationCaptured(String location){
        // The location text is placed as it is inside a double-quoted JavaScript string passed to
        // the page's grab function.
        myWebView.loadUrl("javascript:grab(\"" + location + "\")");
    }

    public void setLocationUncaptured(String location){
        myWebView.loadUrl("javascript:lose(\"" + location + "\")");
    }

    /**
     * Clears both quest marker kinds from all 23 locations (46 calls) before marking the single
     * given one.
     */
    public void showQuestMarkedAtMap(String location){
        for (int i=0; i<all_locations.length;i++){
            myWebView.loadUrl("javascript:hideQuest(\"" + all_locations[i] +"\")");
            myWebView.loadUrl("javascript:hideQuestMarked(\"" + all_locations[i] + "\")");
        }

        myWebView.loadUrl("javascript:showQuestMarked(\"" + location + "\")");
        questVisible = true;
    }

    /**
     * Adds quest markers for the given locations only and leaves any markers already shown in
     * place.
     */
    public void showQuestAtMap(String locations[]){
        for (int i=0; i<locations.length;i++) {
            myWebView.loadUrl("javascript:showQuest(\"" + locations[i] + "\")");
        }
        questVisible = true;
    }

    public void hideQuestAtMap(){

        for (int i=0; i<all_locations.length;i++){
            myWebView.loadUrl("javascript:hideQuest(\"" + all_locations[i] +"\")");
            myWebView.loadUrl("javascript:hideQuestMarked(\"" + all_locations[i] + "\")");
        }
        questVisible = false;
    }

    public void showMessageDialog(String message){
        showMessageDialog(message, 0);
    }

    public void showMessageDialog(String message,int action_code){
        messager = new Messager();
        // The action code travels as a String because the task's parameters are Strings, and
        // doInBackground parses it back.
        messager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,message,Integer.toString(action_code));
    }

    public void showConfirmDialog(String message, int action_code){
        confirmer = new Confirmer();
        // Passes "-1" as the info argument. It is read only when action_code is 654, and in that
        // case the dialog gets id -1.
        confirmer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,message,Integer.toString(action_code),"-1");
    }

    public void showConfirmDialog(String message, int action_code, String info){
        confirmer = new Confirmer();
        confirmer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,message,Integer.toString(action_code),info);
    }



    /**
     * doInBackground only builds the dialog and its arguments. The dialog is shown in
     * onPostExecute, which runs on the main thread.
     */
    private class Messager extends AsyncTask<String, String, MessageDialog> {
        @Override
        protected MessageDialog doInBackground(String... params) {

            int action_code = Integer.parseInt(params[1]);
            MessageDialog md = new MessageDialog();
            Bundle bundle = new Bundle();
            bundle.putString("message", params[0]);
            bundle.putInt("code",action_code);
            md.setArguments(bundle);
            md.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            md.setCancelable(false);
            return md;
        }

        @Override
        protected void onPostExecute(MessageDialog md) {
            super.onPostExecute(md);
            try {
                // show throws IllegalStateException once the activity has saved its state. The
                // exception is caught, so in that case the dialog is silently dropped.
                md.show(getActivity().getFragmentManager(), "messageFrag");
            }
            catch (IllegalStateException ex)
            {

            }
        }
    }

    private class Confirmer extends AsyncTask<String, String, ConfirmDialog> {
        @Override
        protected ConfirmDialog doInBackground(String... params) {

            int action_code = Integer.parseInt(params[1]);
            ConfirmDialog md = new ConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putString("message", params[0]);
            bundle.putInt("code",action_code);
            // Only code 654 parses the third parameter. It must then be a whole number, or
            // parseInt throws inside the task.
            if (action_code == 654){
                bundle.putInt("id", Integer.parseInt(params[2]));
            }
            md.setArguments(bundle);
            md.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            md.setCancelable(false);
            return md;
        }

        @Override
        protected void onPostExecute(ConfirmDialog md) {
            super.onPostExecute(md);
            try {
                md.show(getActivity().getFragmentManager(), "confirmFrag");
            }
            catch (IllegalStateException ex)
            {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Point point = new Point();
        // Stores the current display size in MainActivity's static fields, and refreshes it each
        // time the fragment resumes.
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        MainActivity.curX = point.x;
        MainActivity.curY = point.y;
    }

    /**
     * Writes the message into the caller's own bundle, so the caller's object is changed; a null
     * message is stored as null. Unlike the other dialogs, this one is shown at once and its
     * cancelable setting is left unchanged.
     */
    public void showGift(Bundle bundle, @Nullable String message){
        DescretGiftDialog gd = new DescretGiftDialog();
        bundle.putString("message", message);
        gd.setArguments(bundle);
        gd.setStyle(DialogFragment.STYLE_NO_TITLE,0);
        gd.show(getActivity().getFragmentManager(),"dialoggift");

    }


    @Override
    public void onDismissBank() {
        // Undoes the hiding done in showBankGame.
        myWebView.setVisibility(View.VISIBLE);

        try {
            // Results 0 and 1 show the same failure text with code 1000001, 2 shows the success
            // text with code 1000002, and any other value shows nothing.
            switch (BankGame.resultGame()) {
                case 0:
                    showMessageDialog("Ты не успел взломать замок, сработала сигнализация и он заблокировался! " +
                            "Теперь надо бежать, скоро здесь будут все мусора города! Вы с корешами выбежали из банка, " +
                            "прыгнули в тачку и погнали быстрее в гаражи,чтобы там сменить номера, выбросить балаклавы, " +
                            "палевные шмотки и скрыться.",1000001);
                    break;
                case 1:
                    showMessageDialog("Ты не успел взломать замок, сработала сигнализация и он заблокировался! " +
                            "Теперь надо бежать, скоро здесь будут все мусора города! Вы с корешами выбежали из банка, " +
                            "прыгнули в тачку и погнали быстрее в гаражи, чтобы там сменить номера, выбросить балаклавы, " +
                            "палевные шмотки и скрыться.",1000001);
                    break;
                case 2:
                    showMessageDialog("Ты  успел взломать замок и вы забрали всё, что влезло в сумку. " +
                            "Теперь надо бежать, скоро здесь будут все мусора города! Вы с корешами выбежали из банка," +
                            " прыгнули в тачку и погнали быстрее в гаражи, чтобы там сменить номера, выбросить балаклавы " +
                            "и скрыться.",1000002);
                    break;
                default:
                    break;
            }
        }
        catch (Exception ex){
            Toast.makeText(getActivity(),"Случилась ошибка! Срочно сообщите о ней сюда support@studio.example!",Toast.LENGTH_LONG).show();
        }

    }

    public void showBankGame(int id){
        // Hides the map through the static MainActivity.map reference, not through this fragment's
        // own field.
        MainActivity.map.myWebView.setVisibility(View.INVISIBLE);
        MainActivity.stats.setLastTab();
        BankGame bankGame = new BankGame();
        Bundle bundle = new Bundle();
        // The quest id goes to the game under the "questID" key.
        bundle.putInt("questID",id);
        bankGame.setArguments(bundle);
        bankGame.show(getActivity().getFragmentManager(),"BANK_HACK");

    }

    /**
     * Looks up the id in all_locations and returns the entry at the same index. For example, "sad"
     * is at index 1 and gives "Сады". An unknown id returns an empty string.
     */
    public String translatePlace(String id){
        String translate="";
        for (int i=0; i<all_locations.length;i++){
            if (all_locations[i].equals(id))
            {
                translate=all_locations_rus[i];
                break;
            }
        }
        return translate;
    }
}
