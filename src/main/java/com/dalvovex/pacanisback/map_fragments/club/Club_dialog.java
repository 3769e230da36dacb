/*
 * Runs the club location as a dialog. When it opens it records the player's location, starts
 * music, builds its button groups and launches a background Loader. The Loader decodes scene
 * images from the expansion zip, and the length of its result picks the scene: four images make
 * the dance floor, with animated light rays, a self-restarting timer, a quake animation and the
 * start menu, while two make the bar, with bartender and girl backgrounds. Click listeners move
 * through the menus by swapping button groups inside UI_buttons and by changing the shared player
 * stats in MainActivity.player. Many outcomes show a message dialog and then dismiss, and
 * onDismiss cancels the timer and sets the location to "centr".
 */
package com.dalvovex.pacanisback.map_fragments.club;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.helper.expansion.zip.APKExpansionSupport;
import com.dalvovex.pacanisback.helper.expansion.zip.ZipResourceFile;

import java.io.IOException;
import java.util.Random;

public class Club_dialog extends DialogFragment {

    /**
     * Request code sent with the fight text from the start menu's pick-a-fight option, so whatever
     * handles the message dialog can start that fight.
     */
    public static final int CLUB_FIGHT_CODE = 123;
    /**
     * Request code sent with the fight text when a drink gift goes wrong in the bar.
     */
    public static final int CLUB_FIGHT_CODE_POCANS = 124;

    ImageView back;
    /**
     * Scene keys passed to Loader and matched in its switch. Both are final fields set from
     * literals, so they count as constant variables, which is what lets them serve as case labels.
     * dance is also the fragment tag for Club_dance_dialog.
     */
    final String dance = "dance";
    final String bar = "bar";

    /**
     * Entry names inside the expansion zip. The Loader prefixes each one with a density folder,
     * for example "club/xhdpi/club_back.jpg".
     */
    final String back_dance = "club_back.jpg";
    final String back_dance_l1 = "club_light1.jpg";
    final String back_dance_l2 = "club_light2.jpg";
    final String back_dance_l3 = "club_light3.jpg";
    final String back_bar = "barmen.jpg";
    final String back_girl = "bar_girl.jpg";

    /**
     * Button groups built once by initButtonArrays and swapped into UI_buttons on demand. The
     * listeners tell buttons apart by identity and array index, so each index is tied to a fixed
     * action.
     */
    Button[] barBtns;
    Button[] girlBtns;
    Button[] girlBtns1;
    Button[] girlBtns2;
    Button[] girlBtns3;
    Button[] girlBtns4;
    Button[] startBtns;
    Button doIt;
    Button bar_poc_leave;
    TextView bar_poc_tv1;
    /**
     * UI_bar is the bar overlay and UI_bar_poc is the drink-gift panel with the number picker. The
     * code shows one or the other, together with or without UI_buttons.
     */
    View UI_bar;
    View UI_bar_poc;
    LinearLayout UI_buttons;

    View loading, club_view;
    ImageView back_light1, back_light2, back_girla, toBar, toGirl;
    /**
     * Holds the three light images from the dance load, in order light1, light2, light3.
     * rayHandler alternates back_light2 between entries 2 and 1, and the whole array is handed to
     * Club_dance_dialog.
     */
    Bitmap[] bmsForLight;
    /**
     * Built in onCreateView, started only once dance images exist, and cancelled and nulled in
     * onDismiss.
     */
    CountDownTimer rayHandler;
    /**
     * button_press and text_translte are loaded in onCreateView. The others are reloaded by every
     * Loader run on its background thread.
     */
    Animation ray1, ray2, text_translte, bar_off, bar_on, girl_off, girl_on, quake, button_press;

    TextView bar_girl;
    NumberPicker numberPicker;

    final String LOCATION_NAME = "club";

    Club_dance_dialog dance2;
    /**
     * Shared random source for drink-gift failures, joke choice and whether the bartender stops
     * telling jokes.
     */
    Random r = new Random();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root, layout attributes on the root of dialog_club that need a parent are
        // not applied.
        View v = inflater.inflate(R.layout.dialog_club, null);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // The back key cannot close the dialog. It ends only through a button that calls dismiss
        // or through onPause.
        setCancelable(false);

        // Must run before any group is shown. It reads the listener fields startOnClk, barOnClk
        // and girlOnClk, which are already set because field initializers run when the fragment is
        // constructed.
        initButtonArrays();
        loading = v.findViewById(R.id.club_loading);
        club_view = v.findViewById(R.id.club_view);

        back = (ImageView) v.findViewById(R.id.club_background);
        // Track 5 plays while the player is in the club. Every exit path that leaves to the map
        // switches back to track 0.
        MainActivity.musicHelper.startMusicPlaying(5);

        bar_girl = (TextView) v.findViewById(R.id.club_bar_girl_text);
        bar_poc_tv1 = (TextView) v.findViewById(R.id.club_bar_poc_tv1);
        doIt = (Button) v.findViewById(R.id.club_bar_doit);
        bar_poc_leave = (Button) v.findViewById(R.id.club_bar_leave);
        // Closes the gift panel and brings back the bar overlay and menu without spending
        // anything.
        bar_poc_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UI_bar_poc.setVisibility(View.GONE);
                UI_bar.setVisibility(View.VISIBLE);
                UI_buttons.setVisibility(View.VISIBLE);
            }
        });
        // The sound plays first. giveDrinkToPocs then reads the picker and either rewards the
        // player or starts a fight.
        doIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0f);
                giveDrinkToPocs();
            }
        });

        numberPicker = (NumberPicker) v.findViewById(R.id.club_number_picker);

        // The top of the picker is the player's money, capped at 1500. For example, 900 money
        // gives a maximum of 900 and 3000 money gives 1500.
        if (MainActivity.player.mny < 1500) numberPicker.setMaxValue(MainActivity.player.mny);
        else numberPicker.setMaxValue(1500);
        numberPicker.setMinValue(0);
        // Each change is overwritten with oldVal plus or minus 5, so one step of the wheel moves
        // by five. For example, 200 to 201 becomes 205, and 200 to 199 becomes 195.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // the picker moves in steps of 5
                picker.setValue((newVal < oldVal)? (oldVal-5):(oldVal+5));
            }
        });

        // The starting amount is 200, or all of the player's money when they have 200 or less.
        if (MainActivity.player.mny > 200) numberPicker.setValue(200);
        else numberPicker.setValue(MainActivity.player.mny);

        // onDismiss resets this to "centr".
        MainActivity.player.player_location = LOCATION_NAME;

        back_light1 = (ImageView) v.findViewById(R.id.club_background_ray1);
        back_light2 = (ImageView) v.findViewById(R.id.club_background_ray2);
        button_press = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_controller_press);
        text_translte = AnimationUtils.loadAnimation(getActivity(), R.anim.club_text_translate);
        // The arrows are swapped only after the press animation finishes. Being in the bar shows
        // the arrow to the girl, and being at the girl shows the arrow to the bar, so the visible
        // arrow always leads to the other side.
        button_press.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isPlayerInBar) {
                    toBar.setVisibility(View.GONE);
                    toGirl.setVisibility(View.VISIBLE);
                }
                else {
                    toBar.setVisibility(View.VISIBLE);
                    toGirl.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        UI_bar = v.findViewById(R.id.bar_ui);
        UI_bar_poc = v.findViewById(R.id.bar_pacany_ui);
        UI_buttons = (LinearLayout) v.findViewById(R.id.ui_choose);
        back_girla = (ImageView) v.findViewById(R.id.club_background_girl);
        toBar = (ImageView) v.findViewById(R.id.to_bar);
        toGirl = (ImageView) v.findViewById(R.id.to_girl);
        toBar.setOnClickListener(barNavListener);
        toGirl.setOnClickListener(barNavListener);

        // alternates the second light ray image and restarts itself
        rayHandler = new CountDownTimer(1920, 1920) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // Each 1920 ms cycle flips the flag. The first finish shows light3 (index 2), the
                // next shows light2 (index 1), and so on. Calling start() here is what keeps the
                // loop running, and only cancel() in onDismiss stops it. The timer is not started
                // in this method, because bmsForLight stays null until the dance images load.
                isLight3 = !isLight3;
                if (isLight3) back_light2.setImageBitmap(bmsForLight[2]);
                else back_light2.setImageBitmap(bmsForLight[1]);
                start();
            }
        };

        // The thread-pool executor lets this load run alongside other AsyncTasks instead of
        // waiting in the default serial queue. The first scene shown is always the dance floor.
        new Loader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dance);
        return v;
    }

    /**
     * Leaving the app closes the club. The dismiss leads to onDismiss, which restores the map
     * location.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling here stops the self-restarting timer, which would otherwise keep changing
        // back_light2 after the dialog is gone. Setting the field to null tells a dance scene
        // that finishes loading later not to start it.
        rayHandler.cancel();
        rayHandler = null;

        // Every way out of the dialog, whether a button, a fight or onPause, passes through here,
        // so the location is always reset.
        MainActivity.player.player_location = "centr";
    }

    /**
     * Builds seven groups: start 4, bar 4, girl opener 1, then 3, 3, 2 and 2 conversation replies.
     * Each button gets bottom padding of 4, light text, the club selector background and its
     * group's listener, and its text is then set by index. Resources and getActivity() are used,
     * so this needs the fragment to be attached, as it is inside onCreateView.
     */
    public void initButtonArrays() {
        //club Start
        startBtns = new Button[4];
        for (int i = 0; i < startBtns.length; i++) {
            startBtns[i] = new Button(getActivity());
            startBtns[i].setPadding(0,0,0,4);
            startBtns[i].setTextColor(Color.parseColor("#eeeeee"));
            setButtonBackground(startBtns[i]);
            startBtns[i].setOnClickListener(startOnClk);
        }
        // Index order matches startOnClk: 0 picks a fight, 1 goes to the bar, 2 goes to the dance
        // floor, 3 leaves.
        startBtns[0].setText("Докопаться до кого-нибудь");
        startBtns[1].setText("Пойти в бар");
        startBtns[2].setText("Пойти на танцпол");
        startBtns[3].setText("Свалить");

        //Bar
        barBtns = new Button[4];
        for (int i = 0; i < barBtns.length; i++) {
            barBtns[i] = new Button(getActivity());
            barBtns[i].setPadding(0,0,0,4);
            barBtns[i].setTextColor(Color.parseColor("#eeeeee"));
            setButtonBackground(barBtns[i]);
            barBtns[i].setOnClickListener(barOnClk);
        }
        // Index order matches barOnClk: 0 buys a beer for 50, 1 opens the drink-gift panel, 2 asks
        // for a joke, 3 leaves the bar.
        barBtns[0].setText("По пивку!(50 рублей)");
        barBtns[1].setText("Угостить пацанов неподлёку");
        barBtns[2].setText("Расскажи анекдот");
        barBtns[3].setText("Уйти из бара");

        //Girl
        girlBtns = new Button[1];
        for (int i = 0; i < girlBtns.length; i++) {
            girlBtns[i] = new Button(getActivity());
            girlBtns[i].setPadding(0,0,0,4);
            girlBtns[i].setTextColor(Color.parseColor("#eeeeee"));
            setButtonBackground(girlBtns[i]);
            girlBtns[i].setOnClickListener(girlOnClk);
        }
        // The single opener. girlOnClk continues only when reputation_b is above 1900.
        girlBtns[0].setText("Подкатить к ней с фразой: \"Какая девушка! Как же зовут столь прелестное создание?\" ");

        girlBtns1 = new Button[3];
        for (int i = 0; i < girlBtns1.length; i++) {
            girlBtns1[i] = new Button(getActivity());
            girlBtns1[i].setPadding(0,0,0,4);
            girlBtns1[i].setTextColor(Color.parseColor("#eeeeee"));
            setButtonBackground(girlBtns1[i]);
            girlBtns1[i].setOnClickListener(girlOnClk);
        }
        // Index 2 carries the conversation on to girlBtns2. Indices 0 and 1 end it.
        girlBtns1[0].setText("\"Прекрасно! А теперь, когда мы знакомы, может, сразу поедем ко мне?\"");
        girlBtns1[1].setText("\"Вот это совпадение! У меня бывшую тоже звали Виктория. Она была та еще штучка! Однажды мы с ней...\"");
        girlBtns1[2].setText("\"Какое прекрасное имя. Это точно означает победу в битве за моё сердце.\"");

        girlBtns2 = new Button[3];
        for (int i = 0; i < girlBtns2.length; i++) {
            girlBtns2[i] = new Button(getActivity());
            girlBtns2[i].setPadding(0,0,0,4);
            girlBtns2[i].setTextColor(Color.parseColor("#eeeeee"));
            setButtonBackground(girlBtns2[i]);
            girlBtns2[i].setOnClickListener(girlOnClk);
        }

        // Index 2 continues only when alco is 60 or less. Indices 0 and 1 end the conversation.
        girlBtns2[0].setText("\"Нет, что ты. Я храню себя для той единственной.\"");
        girlBtns2[1].setText("Ты подходишь ближе и обнимаешь её за талию. \"Можешь сама всё увидеть\"");
        girlBtns2[2].setText("\"Еще как. Но ты пока занимаешь первое место среди всех.\" Ты подсаживаешься к ней.");

        girlBtns3 = new Button[2];
        for (int i = 0; i < girlBtns3.length; i++) {
            girlBtns3[i] = new Button(getActivity());
            girlBtns3[i].setPadding(0,0,0,4);
            girlBtns3[i].setTextColor(Color.parseColor("#eeeeee"));
            setButtonBackground(girlBtns3[i]);
            girlBtns3[i].setOnClickListener(girlOnClk);
        }

        // Index 0 succeeds when dancelvl is above 7. Index 1 costs 400 and needs more than 400
        // money.
        girlBtns3[0].setText("Предложить потанцевать.");
        girlBtns3[1].setText("Предложить выпить(400 рублей).");

        girlBtns4 = new Button[2];
        for (int i = 0; i < girlBtns4.length; i++) {
            girlBtns4[i] = new Button(getActivity());
            girlBtns4[i].setPadding(0,0,0,4);
            girlBtns4[i].setTextColor(Color.parseColor("#eeeeee"));
            setButtonBackground(girlBtns4[i]);
            girlBtns4[i].setOnClickListener(girlOnClk);
        }

        // Both choices end the club visit, each with its own reward.
        girlBtns4[0].setText("Согласиться.");
        girlBtns4[1].setText("Не для неё моя роза росла! Отказать!(уйти из клуба)");
    }

    /**
     * The bar arrow works only when the player is not already in the bar. It loads the bar
     * buttons, fades the girl out and clears her text. The girl arrow works only from the bar
     * while the girl has not walked away, and any other case on that side shows a toast. The press
     * animation plays in every case, and its end listener updates which arrow is visible.
     */
    View.OnClickListener barNavListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == toBar) {
                if (!isPlayerInBar) {
                    isPlayerInBar = true;
                    UI_buttons.removeAllViews();
                    for (int i = 0; i < barBtns.length; i++) {
                        UI_buttons.addView(barBtns[i]);
                    }
                    back.startAnimation(bar_on);
                    back_girla.startAnimation(girl_off);
                    bar_girl.setText("");
                }
            }else {
                if (isPlayerInBar && !isGirlGone) {
                    isPlayerInBar = false;
                    UI_buttons.removeAllViews();
                    for (int i = 0; i < girlBtns.length; i++) {
                        UI_buttons.addView(girlBtns[i]);
                    }
                    back.startAnimation(bar_off);
                    back_girla.startAnimation(girl_on);
                }
                else Toast.makeText(getActivity(), "Та девушка в красном не хочет тебя видеть.", Toast.LENGTH_SHORT).show();
            }
            v.startAnimation(button_press);
        }
    };

    /**
     * Takes one key, dance or bar, and returns 4 or 2 bitmaps. onPostExecute uses that count to
     * choose which scene to build.
     */
    private class Loader extends AsyncTask<String, String, Bitmap[]> {

        // Taken when the loader is made, while the dialog is attached: doInBackground may still
        // run after onPause has dismissed it, when getActivity() gives null.
        final Activity activity = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the loading view covers the
            // screen while images decode.
            if (loading.getVisibility() != View.VISIBLE) loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap[] doInBackground(String... params) {
            // Each animation is tried with the fragment's activity first, then with
            // MainActivity.sharedCtx if that throws. If both fail, the field keeps its previous
            // value.
            System.gc();
            try {bar_on = AnimationUtils.loadAnimation(getActivity(), R.anim.club_bar_on);}
            catch (Exception e) { try {bar_on = AnimationUtils.loadAnimation(MainActivity.sharedCtx, R.anim.club_bar_on);} catch (Exception e1) {} }
            try {bar_off = AnimationUtils.loadAnimation(getActivity(), R.anim.club_bar_off);}
            catch (Exception e) { try {bar_off = AnimationUtils.loadAnimation(MainActivity.sharedCtx, R.anim.club_bar_off);} catch (Exception e1) {} }
            try {girl_off = AnimationUtils.loadAnimation(getActivity(), R.anim.club_girl_off);}
            catch (Exception e) { try {girl_off = AnimationUtils.loadAnimation(MainActivity.sharedCtx, R.anim.club_girl_off);} catch (Exception e1) {} }
            try {girl_on = AnimationUtils.loadAnimation(getActivity(), R.anim.club_girl_on);}
            catch (Exception e) { try {girl_on = AnimationUtils.loadAnimation(MainActivity.sharedCtx, R.anim.club_girl_on);} catch (Exception e1) {} }
            try {ray1 = AnimationUtils.loadAnimation(getActivity(), R.anim.club_ray1);}
            catch (Exception e) { try {ray1 = AnimationUtils.loadAnimation(MainActivity.sharedCtx, R.anim.club_ray1);} catch (Exception e1) {} }
            try {ray2 = AnimationUtils.loadAnimation(getActivity(), R.anim.club_ray2);}
            catch (Exception e) { try {ray2 = AnimationUtils.loadAnimation(MainActivity.sharedCtx, R.anim.club_ray2);} catch (Exception e1) {} }
            try {
                        quake = AnimationUtils.loadAnimation(getActivity(), R.anim.club_quake);
                        // The quake repeats until some view clears it. startOnClk does this with
                        // club_view.clearAnimation before loading the bar.
                        quake.setRepeatCount(Animation.INFINITE);
            } catch (Exception e) { try {
                        quake = AnimationUtils.loadAnimation(MainActivity.sharedCtx, R.anim.club_quake);
                        quake.setRepeatCount(Animation.INFINITE);
            } catch (Exception e1) {} }

            // Empty by default. A key that matches neither case returns a zero-length array, which
            // onPostExecute skips, so it only hides the loading view.
            Bitmap bms[] = new Bitmap[0];
            String loc[] = new String[0];
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);


            String sizes = "";

            // DENSITY_HIGH and every density not listed, such as mdpi or xxxhdpi, use the hdpi
            // folder. For example, densityDpi 480, which is DENSITY_XXHIGH, gives "club/xxhdpi/".
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_HIGH:
                    sizes = "club/hdpi/";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    sizes = "club/xhdpi/";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    sizes = "club/xxhdpi/";
                    break;
                default:
                    sizes = "club/hdpi/";
            }

            switch (params[0]) {
                // The dance scene uses the background plus the three light layers.
                case dance:
                    bms = new Bitmap[4];
                    loc = new String[] {back_dance, back_dance_l1, back_dance_l2, back_dance_l3};
                    break;
                // The bar scene uses the bartender background and the girl background.
                case bar:
                    bms = new Bitmap[2];
                    loc = new String[] {back_bar, back_girl};
                    break;
            }
            try {
                // RGB_565 stores two bytes per pixel with no alpha, half the size of ARGB_8888,
                // which keeps these full-screen images smaller. If opening the zip throws
                // IOException, the array is returned with null entries, and a failed decode also
                // leaves a null entry.
                ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile(activity, 60, 1);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                for (int i = 0; i < loc.length; i++) if (loc[i] != null) bms[i] = BitmapFactory.decodeStream(expansionFile.getInputStream(sizes + loc[i]),null,options);
            } catch (IOException e){e.printStackTrace();}
            return bms;
        }

        @Override
        protected void onPostExecute(Bitmap[] bms) {
            super.onPostExecute(bms);

            // A length of 2 means the bar scene. It replaces the start buttons with the bar
            // buttons and hides the dance rays.
            if (bms.length == 2) {
                MainActivity.soundHelper.playSound(SoundHelper.POPIVKU,0f);
                UI_buttons.removeAllViews();
                for (int i = 0; i < barBtns.length; i++) {
                    UI_buttons.addView(barBtns[i]);
                }
                // Clears the ray animations before hiding the views, so no ray keeps animating
                // while hidden.
                if (back_light1 != null) {
                    back_light1.clearAnimation();
                    back_light2.clearAnimation();
                    back_light1.setVisibility(View.GONE);
                    back_light2.setVisibility(View.GONE);
                }
                UI_bar.setVisibility(View.VISIBLE);
                // back shows the bartender image and back_girla the girl image. The arrows and
                // bar_on/girl_on fade between the two.
                back.setImageBitmap(bms[0]);
                back_girla.setImageBitmap(bms[1]);
            } else if (bms.length == 4) {
                UI_bar.setVisibility(View.GONE);
                back.setImageBitmap(bms[0]);

                back_light1.setImageBitmap(bms[1]);
                back_light2.setImageBitmap(bms[2]);
                // Indices 1 to 3 of the result are kept so rayHandler can swap back_light2 between
                // light2 and light3.
                bmsForLight = new Bitmap[] {bms[1], bms[2], bms[3]};

                back_light1.setVisibility(View.VISIBLE);
                back_light2.setVisibility(View.VISIBLE);

                back_light1.startAnimation(ray1);
                back_light2.startAnimation(ray2);

                // rayHandler is null after onDismiss has run. A dance scene that finishes loading
                // after that starts no timer, which would restart itself for good on a dialog
                // that is gone.
                if (rayHandler != null) rayHandler.start();

                club_view.startAnimation(quake);

                UI_buttons.removeAllViews();
                for (int i = 0; i < startBtns.length; i++) {
                    UI_buttons.addView(startBtns[i]);
                }
            }
            // Hidden for both scenes and for an empty result.
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * isJoked is set at random after each joke and, once true, blocks jokes for the rest of the
     * dialog. isGirlGone is set by every ending of the girl conversation and blocks the girl
     * arrow. isLight3 is rayHandler's toggle. isPlayerInBar starts true because the bar scene
     * opens at the bartender.
     */
    boolean isJoked = false;
    boolean isGirlGone = false;
    boolean isLight3 = false;
    boolean isPlayerInBar = true;

    /**
     * One of these entries is picked uniformly by r.nextInt(jokes.length) on each successful joke
     * request.
     */
    String[] jokes = new String[] {
            "Поздний вечер. Парк. Навстречу мужику на аллее 3 гопника. \n— Эй, мужик, есть закурить? \n— Нет. \n— А полтинник не дашь? \n— Нет. \n— А чё такой борзый? Боксёр? \n— Нет. Ротвейлер. Чемпион, ко мне!",
            "В тёмном переулке к мужчине подходит гопник:\n— Деньги есть? \n— Нет. \n— А если найду? \n— Буду вам весьма признателен.",
            "В Австралии были обнаружены кенгуру—гопники. — Они носят своих детей в барсетках. ",
            "Разработан новый вид заводного медвежонка для гопников. Когда вставляешь ключик в находящееся на спине отверстие, он говорит фразу: — А—а—а... прямо в позвоночник!!! ",
            "Гопник подваливает на улице к девушке с целью завязать знакомство. \n- Ну, эта, привет типа! \n- Привет! \n- Слышь, а тя как зовут ваще?\n- Катя! \n- Эта, Катюх, а давай с тобой как бы погуляем малёхо? \n- Давай... \nГуляют они, значит, гуляют... И тут гопник спрашивает: \n- Эта, слышь, Катюх, а хошь, я те чё-нить в киоске куплю? \n- Ну я даже не знаю... \n- Да лана ты, хорош ломаться! Говори чё хошь! \n- Ну я... \n- О! Сэмачек хошь? Кнешна, хошь, какой базар! Ща усё бут! \nТрётся он так у ларька, туда посмотрит, сюда... Возвращается к даме. \n- Эта, слышь, Катюх! \n- Да? \n- А у тя вапще деньги есть? \n- У меня нет... \n- Да? А ЕСЛИ НАЙДУ???!!!\n",
            "Идет такой кpасавчик-пацан весь по гоpодy, довольный, по стоpонам смотpит и дyмает: \"Да, это МОЙ гоpод!\" Вдpyг налетает толпа гопников, бьет его и yбегает. \nОн встает, ковыляет дальше: \"МОЙ гоpод... РАЙОH не мой\"...\n",
            "Прогуливаясь ночью по парку, встретил вызывающе одетых гопников.\nКамень, вот что первое бросилось мне в глаза.\n",
            "В семье гопников растут три девочки – Алёна, Тычёна, Ващена.",
            "Как-то поймали гопники парня. Окунули его головой в колодец, достали и спрашивают:\n- Мобила, бабло есть?\nОн им:\n- Нету...\nСнова окунули, достали, спрашивают:\n- Мобила, бабло есть?!\n- Да нету!\nОпять окунули и опять спрашивают:\n- Мобила, бабло есть?!\nНу, тот и не выдержал:\n- Блин, вы или опускайте глубже, или держите дольше! Дно мутное - ни хрена не видно!!!\n",
            "- Слышь чувак, закурить не найдется?! \n- Я кажется три дня назад уже объяснил, что не курю. \n- Извините, глаз заплыл, не узнал. Богатым будете...\n"
    };

    /**
     * Works on the picker value. The gift fails when it is under 250, or when r.nextInt(100)
     * returns 96 to 99, which is 4 chances in 100 even for a large gift. On failure the money is
     * still taken and the fight message is sent with CLUB_FIGHT_CODE_POCANS.
     */
    public void giveDrinkToPocs() {
        int money = numberPicker.getValue();
        if (money < 250 || r.nextInt(100) > 95) {
            MainActivity.player.addMoney(money *-1);
            MainActivity.map.showMessageDialog("Ты поставил выпивку на стол тех пацанов, что хотел угостить. Они посмотрели на твой подгон и либо он им показался очень дешевым, либо они просто решили докопаться до тебя. "+
                    "\"Что это такое, слышь? Ты вообще что тут забыл?\" - начали они тебе предъявлять. Ты не стал этого терпеть, начался махач!", CLUB_FIGHT_CODE_POCANS);
            dismiss();
        } else {
            // Integer division gives 1 reputation per 10 over 250. For example, 250 gives 25, 505
            // gives 25 + 25 = 50, and 1500 gives 150.
            int rep = 25 + (money - 250)/10;
            UI_bar.setVisibility(View.VISIBLE);
            UI_buttons.setVisibility(View.VISIBLE);
            UI_bar_poc.setVisibility(View.GONE);
            MainActivity.player.addRep(rep);
            MainActivity.player.addMoney(money *-1);
            MainActivity.map.showMessageDialog("Ты поставил выпивку на стол тех пацанов. Они были в восторге, вы начали синячить и тусить. " +
                    "Скоро пошли слухи по районам о том, что ты очень щедрый пацан!" + " Ты получил " + Integer.toString(rep)+" репутации.");
        }
    }

    /**
     * Index 3 reloads the dance scene without closing the dialog. Index 0 buys a beer, index 1
     * opens the gift panel, and index 2 asks for a joke.
     */
    View.OnClickListener barOnClk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == barBtns[3]) {
                new Loader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dance);
            } else if (v == barBtns[0]) {
                                // A beer needs at least 50 money. Below 85 alco it is bought:
                                // above 50 alco it adds 13 alco and 10 reputation, otherwise it
                                // adds 20 alco. For example, alco 84 becomes 97, and the next beer
                                // then hits the 85-or-more branch, which costs reputation, alco
                                // and health and throws the player out.
                                if (MainActivity.player.mny > 49) {
                                    if (MainActivity.player.alco < 85) {
                                        if (MainActivity.player.alco > 50) {
                                            MainActivity.player.addAlco(13);
                                            MainActivity.player.addRep(10);
                                            Toast.makeText(getActivity(), "Ничего себе ты пьёшь!(репутация улучшена)", Toast.LENGTH_SHORT).show();
                                        } else MainActivity.player.addAlco(20);
                                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_FOOD,0f);
                                        MainActivity.player.addMoney(-50);
                                    } else {
                                        MainActivity.player.addRep(-10);
                                        MainActivity.player.addAlco(-50);
                                        MainActivity.player.addHp(-50, true);
                                        MainActivity.map.showMessageDialog("Эта кружка была точно лишней, ты проблевался за барной стойкой и тебя выкинули из клуба. Пока тебя тащили к выходу, все вокруг смеялись над тем, как ты напился. " +
                                                "В следующий раз думай головой, когда пьешь!");
                                        dismiss();
                                        MainActivity.musicHelper.startMusicPlaying(0);
                                    }
                                } else Toast.makeText(getActivity(), "У тебя нет на это лавэ!", Toast.LENGTH_SHORT).show();
            } else if (v == barBtns[1]) {
                // The gift panel needs more than 100 money. Without it the player loses 10
                // reputation and sees a message, and the dialog stays open.
                if (MainActivity.player.mny > 100) {
                    // Money may have gone down since the dialog opened, so the picker's maximum
                    // is set again from it.
                    numberPicker.setMaxValue(Math.min(MainActivity.player.mny, 1500));
                    UI_bar.setVisibility(View.GONE);
                    UI_buttons.setVisibility(View.GONE);
                    UI_bar_poc.setVisibility(View.VISIBLE);
                }
                else {
                    MainActivity.player.addRep(-10);
                    MainActivity.map.showMessageDialog("Ты начал рыться в кошельке. У тебя всего " + Integer.toString(MainActivity.player.mny)+", потому угостить пацанов не выйдет. Хитрюга бармен заглянул тебе в кошель, и тоже видел, что у тебя за душой ни гроша. Разумеется, он рассказал позже об этом другим посетителям. Пошел слушок что ты нищеброд. (-репутация) ");
                }
            } else if (v == barBtns[2]) {
                // Jokes need reputation_b above 100. After each joke, isJoked has an even chance
                // of ending further jokes.
                if (MainActivity.player.reputation_b > 100) {
                    if (!isJoked) {
                        MainActivity.map.showMessageDialog(jokes[r.nextInt(jokes.length)]);
                        isJoked = r.nextBoolean();
                    } else Toast.makeText(getActivity(), "Мне надоело рассказывать анекдоты, может позже.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Я тебе что, клоун? Я бармен.(Мало репутации)", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * The conversation runs opener, then girlBtns1[2], then girlBtns2[2], then girlBtns3, then
     * girlBtns4. Most other answers end it by setting isGirlGone, clearing the buttons, showing
     * UI_bar and sliding the reply text with text_translte. The girlBtns4 choices close the
     * dialog.
     */
    View.OnClickListener girlOnClk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == girlBtns[0]) {
                if (MainActivity.player.reputation_b > 1900) {
                    bar_girl.setText("Она обратила на тебя внимание и улыбнулась: \"Я - Виктория.\"");
                    UI_buttons.removeAllViews();
                    // INVISIBLE hides the bar overlay during the conversation while keeping its
                    // layout space. Every ending sets it back to VISIBLE.
                    UI_bar.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < girlBtns1.length; i++) {
                        UI_buttons.addView(girlBtns1[i]);
                    }
                }else{
                    bar_girl.setText("Она надменно осматривает тебя с головы до ног и говорит: \"Да ведь ты сопляк еще. Мне гордость не позволит знакомиться с тобой. Вот станешь круче... И я подумаю.\"");
                    UI_buttons.removeAllViews();
                    UI_bar.setVisibility(View.VISIBLE);
                    isGirlGone = true;
                    bar_girl.startAnimation(text_translte);
                }
            } else if (v == girlBtns1[0]) {
                bar_girl.setText("Она обиженно надула губы, встала и ушла, сказав напоследок: \"Ты меня что, за шалаву принимаешь?\"");
                UI_bar.setVisibility(View.VISIBLE);
                isGirlGone = true;
                bar_girl.startAnimation(text_translte);
                UI_buttons.removeAllViews();
            } else if (v == girlBtns1[1]) {
                bar_girl.setText("\"Мне не очень - то хочется знать про твою бывшую. Поищи кого - нибудь еще для таких разговоров.\"");
                UI_bar.setVisibility(View.VISIBLE);
                isGirlGone = true;
                bar_girl.startAnimation(text_translte);
                UI_buttons.removeAllViews();
            } else if (v == girlBtns1[2]) {
                bar_girl.setText("Она с интересом посмотрела на тебя: \"А что, много желающих за него бороться?\"");
                UI_buttons.removeAllViews();
                for (int i = 0; i < girlBtns2.length; i++) {
                    UI_buttons.addView(girlBtns2[i]);
                }
            } else if (v == girlBtns2[0]) {
                bar_girl.setText("\"Ну и храни. А я подожду кого-нибудь поинтереснее.\" ");
                isGirlGone = true;
                UI_buttons.removeAllViews();
                UI_bar.setVisibility(View.VISIBLE);
                bar_girl.startAnimation(text_translte);
            } else if (v == girlBtns2[1]) {
                bar_girl.setText("Она иронично улыбается, убирает твою руку со своей талии и говорит: \"Там явно нет ничего интересного. Быть может, в другой раз.\"");
                UI_buttons.removeAllViews();
                UI_bar.setVisibility(View.VISIBLE);
                bar_girl.startAnimation(text_translte);
                isGirlGone = true;
            } else if (v == girlBtns2[2]) {
                // More than 60 alco at this step takes 400 money and ends the visit. Otherwise the
                // last stage offers dancing or a drink.
                if (MainActivity.player.alco > 60) {
                    MainActivity.player.addMoney(-400);
                    MainActivity.map.showMessageDialog("Стоило сесть, как ты сразу понял, что слишком бухой. Начало двоиться в глазах. Начались вертолёты. И тут тебя вырвало прямо на её красное платье. Она закричала, и тут же прибежала охрана. Тебя вышвырнули из клуба, забрав лавэ за ущерб, что-то около 400 рублей.");
                    dismiss();
                    MainActivity.musicHelper.startMusicPlaying(0);
                }
                else {
                    bar_girl.setText("Виктория улыбнулась. Кажется, ты достаточно её заинтересовал.");
                    UI_buttons.removeAllViews();
                    for (int i = 0; i < girlBtns3.length; i++) {
                        UI_buttons.addView(girlBtns3[i]);
                    }
                }
            } else if (v == girlBtns3[0]) {
                // Needs dancelvl of 8 or more. A lower level ends the conversation.
                if (MainActivity.player.dancelvl > 7) {
                    bar_girl.setText(" \"С удовольствием!\". Она Взяла тебя за руку и повела на танцпол. Всё прошло отлично. На танцполе ты был лучше всех. Виктория призналась, что так никогда еще не танцевала и что она не против узнать тебя поближе: \"Может, поехали ко мне?\" ");
                    UI_buttons.removeAllViews();
                    for (int i = 0; i < girlBtns4.length; i++) {
                        UI_buttons.addView(girlBtns4[i]);
                    }
                }
                else {
                    UI_bar.setVisibility(View.VISIBLE);
                    bar_girl.startAnimation(text_translte);
                    isGirlGone = true;
                    bar_girl.setText("\"С удовольствием!\". Она Взяла тебя за руку и повела на танцпол.То, что ты нечасто танцуешь, она увидела сразу. Играла не самая лучшая песня, а люди вокруг постоянно толкались. В итоге Виктория назвала тебя неуклюжим верблюдом и пожалела о потраченном впустую времени. Тебе далеко еще до короля танцпола!");
                    UI_buttons.removeAllViews();
                }
            } else if (v == girlBtns3[1]) {
                // Needs at least 401 money. It takes 400 and adds 5 alco before the final offer.
                if (MainActivity.player.mny > 400) {
                    MainActivity.player.addMoney(-400);
                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0f);
                    MainActivity.player.addAlco(5);
                    bar_girl.setText("Она согласилась. Ты заказал ей мартини, а себе пивасика. Вы приятно \n" +
                            "провели время за беседой и она предложила поехать к ней. ");
                    UI_buttons.removeAllViews();
                    for (int i = 0; i < girlBtns4.length; i++) {
                        UI_buttons.addView(girlBtns4[i]);
                    }
                }else{
                    bar_girl.setText("Ты начал рыться в кошельке, чтобы заказать ей выпить. Денег было маловато. \"Жаль, но с нищим мне не по пути.\". Она теряет к тебе интерес и отворачивается. ");
                    UI_buttons.removeAllViews();
                    UI_bar.setVisibility(View.VISIBLE);
                    isGirlGone = true;
                    bar_girl.startAnimation(text_translte);
                }
            }else if (v == girlBtns4[0]) {
                // Accepting gives 140 reputation and 100 health, refusing gives 90 reputation, and
                // both leave the club.
                MainActivity.player.addRep(140);
                MainActivity.player.addHp(100,true);
                MainActivity.map.showMessageDialog("Взяв ее за талию, ты ушёл из клуба. Пацаны с завистью смотрели вам вслед. Прибыв к ней домой, вы провели вместе незабываемую ночь, она была в восторге, а ты в экстазе. Утром ты ушел от неё, чувствуя себя гораздо лучше.(репутация и здоровье улучшены)");
                dismiss();
                MainActivity.musicHelper.startMusicPlaying(0);
            } else if (v == girlBtns4[1]) {
                MainActivity.player.addRep(90);
                MainActivity.map.showMessageDialog("В спину уходящему тебе, она кричала: \"Гей! Придурок! Я бы и не пошла с тобой, вот!\" Пацаны ржали, с того, как ты её развел, но не понимали, почему ты не согласился поехать с ней. (Репутация улучшена)");
                dismiss();
                MainActivity.musicHelper.startMusicPlaying(0);
            }
        }
    };

    /**
     * Index 3 leaves. Index 1 stops the quake and loads the bar scene. Index 2 hands the scene
     * over to Club_dance_dialog. Index 0 starts a fight whose text depends on reputation.
     */
    View.OnClickListener startOnClk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String msg;
            if (v == startBtns[3]) {
                dismiss();
                MainActivity.musicHelper.startMusicPlaying(0);

            } else if (v == startBtns[1]) {
                club_view.clearAnimation();
                new Loader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bar);
            } else if (v == startBtns[2]) {
                // The dance dialog reuses the current background drawable, light bitmaps and ray
                // animations instead of loading them again. It is shown before this dialog is
                // dismissed, while getActivity() is still available. This dialog's onDismiss then
                // cancels rayHandler and sets the location to "centr".
                dance2 = new Club_dance_dialog();
                dance2.backg = back.getDrawable();
                dance2.bmsForLight = bmsForLight;
                dance2.ray1 = ray1;
                dance2.ray2 = ray2;
                dance2.setStyle(STYLE_NO_TITLE, 0);
                dance2.show(getActivity().getFragmentManager(), dance);
                dismiss();
            } else if (v == startBtns[0]) {
                // Thresholds are checked in order: under 1500, under 8500, under 15500, then the
                // rest. For example, reputation_b 9000 gets the bouncers text. Only the lowest
                // band adds 10 reputation. Every band sends CLUB_FIGHT_CODE and closes the dialog.
                if (MainActivity.player.reputation_b < 1500)
                {
                    msg = "Ты определенно был в настроении размотать кого-нибудь. Хорошо окинув взглядом толпу, ты нашёл самого дерзкого и решил его осадить!";
                    MainActivity.player.addRep(10);
                }
                else if (MainActivity.player.reputation_b < 8500)
                    msg = "Ты определенно был в настроении размотать кого-нибудь. Хорошо окинув взглядом толпу, ты нашёл самого дерзкого и решил его осадить!" +
                            "Но не тут-то было, тот тип оказался не один, к нему подтянулся его корешь-петушок. " +
                            "Один смекалистый вышибала неподалёку сообразил, что дело идет к потасовке и резво подтянулся к вам. Дерзота, которую ты хотел осадить попытался тебе вдарить в челюсть" +
                            " и тут-то началось... ";
                else if (MainActivity.player.reputation_b < 15500)
                    msg = "Оглядев толпу дрыгающихся терпил в этом клубе, ты понял, что все они тебя бесят. Прикинув, кому бы втащить, ты начал движение в сторону толпы. " +
                            "Местные вышибалы знали тебя в лицо, и знали что от тебя стоит ожидать всякого. Они решили попробовать тебя выкинуть из клуба. ";
                else msg = "Чинно озирая толпу, ты подметил в ней молодого пацаненка в зауженных штанишках и коротеньком пиджачке-блейзере. " +
                        "Ты узнал в этом хипстере сынка одного из авторитетов." +
                        "Ты прикинул, что этого пацана можно было бы проучить. " +
                        "Это было бы нехилым так щелчком по носу тому авторитету. Все бы в округе заговорили, что если авторитет нормально за сына вписаться не может, то что он за авторитет? Да и пахан из него хреновый. Так ты мог бы попустить того авторитета и заодно поднять свою репутацию. " +
                        "Только ты подошел к пацанёнку, как откуда-то выскочил здоровенный лысый детина. На его не очень умном лице читалось желание разбить тебе голову. " +
                        "Судя по всему, этот детина - телохранитель того пацана. " +
                        "Детина начал тебя зажимать, а пацанёнок свалил. Не удалось, может в другой раз поймаю пацанёнка, а пока нужно разобраться с этим мордоворотом, подумал ты. " +
                        "Увидев потасовку в толпе, к вам подтянулись  вышибалы. " +
                        "Они осмотрели детину и поняли, что легче помочь детине завалить тебя, чем наоборот. " +
                        "Зря они так...";

                MainActivity.map.showMessageDialog(msg, CLUB_FIGHT_CODE);
                dismiss();
            }
        }
    };

    /**
     * setBackground exists only from API 16. On older runtimes the call throws NoSuchMethodError,
     * and the deprecated setBackgroundDrawable is used instead with the same selector.
     */
    void setButtonBackground(Button b){
        try {
            b.setBackground(getResources().getDrawable(R.drawable.club_button_selector));
        } catch (NoSuchMethodError e) {
            b.setBackgroundDrawable(getResources().getDrawable(R.drawable.club_button_selector));
        }
    }
}
