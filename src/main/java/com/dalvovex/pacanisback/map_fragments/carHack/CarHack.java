/*
 * Runs a lock-picking minigame in a dialog that the user cannot cancel. A random eight-step
 * left/right pattern is chosen, and each tap on the left or right button goes through checkLevel.
 * A match advances the step counter and lights one indicator; a miss resets the counter and spends
 * one pick. Eight matches in a row show hackStart with "num" 1 and close the dialog, while running
 * out of picks saves the pattern number to shared preferences and shows hackStart with "num" 2.
 * The pick count, active pattern, tap gate and latest instance are static, so they carry across
 * dialog instances and can be driven from outside through setOtmichka, afterAd and
 * dismiss(Context).
 */
package com.dalvovex.pacanisback.map_fragments.carHack;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.Random;

public class CarHack extends DialogFragment{
    private View view;
    /**
     * Result dialog for the end of a game; its "num" argument is set to 1 on the win path or 2 on
     * the out-of-picks path before it is shown.
     */
    public DialogFragment hackStart;
    /**
     * Set to the instance at the end of each onCreateView, so the static dismiss(Context) closes
     * the most recently created dialog.
     */
    public static DialogFragment hackCar;
    ImageView b_left, b_right, otmichka,zamok;
    /**
     * Picks left. This is reset to 3 after a win or an ad, and to 2 on any other dismiss or on
     * resume with none left.
     */
    static int otm_num=3;
    int closer = 0;
    /**
     * Static so that the static setOtmichka can refresh the count; it points at the view from the
     * latest onCreateView.
     */
    static TextView otmichkiSize;
    /**
     * The active pattern, read by step index in checkLevel; applyCombination makes it refer to one
     * of the pattern arrays itself rather than a copy.
     */
    public static int[] curCombination = new int[8];
    /**
     * Number of correct taps in a row, from 0 to 8; onCreateView starts it at 0, a wrong tap
     * resets it to 0, and onDismiss reads 8 as a win.
     */
    int level=-1;
    Animation click, turn_l,signal, turn_r, win, good, bad;
    ImageView onTop;
    //Комбинации расшифровки замка.0- налево 1-направо

    static int[] pattern1 = new int[]{1,0,0,1,0,1,1,0};
    static int[] pattern2 = new int[]{0,0,1,0,1,1,0,0};
    static int[] pattern3 = new int[]{1,1,1,0,1,0,1,1};
    static int[] pattern4 = new int[]{0,1,1,0,0,1,0,1};
    static int[] pattern5 = new int[]{1,1,0,1,1,0,0,1};
    static int[] pattern6 = new int[]{0,1,0,1,1,0,0,1};
    static int[] pattern7 = new int[]{1,1,0,1,0,0,1,1};
    static int[] pattern8 = new int[]{0,0,1,0,1,1,0,1};
    static int[] pattern9 = new int[]{0,1,1,0,0,1,0,0};
    static int[] pattern10 = new int[]{1,0,0,1,1,0,0,1};
    static int[] pattern11 = new int[]{1,0,1,1,1,0,1,0};
    static int[] pattern12 = new int[]{0,1,1,0,1,0,1,1};
    static int[] pattern13 = new int[]{1,0,0,0,1,1,0,1};
    static int[] pattern14 = new int[]{0,0,1,0,1,1,0,1};
    static int[] pattern15 = new int[]{0,1,1,0,1,1,0,1};



    /**
     * Pattern number read back from preferences by loadPreferences; afterAd copies it into rand.
     */
    public static int combination = 0;
    /**
     * Pattern number in 1..15. Any other value leaves curCombination unchanged in applyCombination.
     */
    public static int rand;

    ImageView indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7, indicator8;
    public final static String PREFERENCE_NAME = "com.dalvovex.pacanisback.preference";
    /**
     * Computed once at class load (3 != 0 gives true); after that only the assignments in the
     * methods below change it.
     */
    static boolean possibleToClick = (otm_num !=0);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Window features have to be requested before the dialog gets its content, which has not
        // happened yet while onCreateView runs.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        setRetainInstance(true);
        view = inflater.inflate(R.layout.dialog_carhack, null, false);
        // Back presses and outside touches do not close the dialog; it closes only through dismiss
        // calls.
        setCancelable(false);
        otmichkiSize = (TextView) view.findViewById(R.id.otmichki);
        zamok = (ImageView) view.findViewById(R.id.zamok);
        b_left = (ImageView) view.findViewById(R.id.buttons_left);
        b_right = (ImageView) view.findViewById(R.id.buttons_right);
        otmichka = (ImageView) view.findViewById(R.id.otmichka);
        indicator1 = (ImageView) view.findViewById(R.id.indicator1);
        indicator2 = (ImageView) view.findViewById(R.id.indicator2);
        indicator3 = (ImageView) view.findViewById(R.id.indicator3);
        indicator4 = (ImageView) view.findViewById(R.id.indicator4);
        indicator5 = (ImageView) view.findViewById(R.id.indicator5);
        indicator6 = (ImageView) view.findViewById(R.id.indicator6);
        indicator7 = (ImageView) view.findViewById(R.id.indicator7);
        indicator8 = (ImageView) view.findViewById(R.id.indicator8);
        onTop = (ImageView) view.findViewById(R.id.onTopCar);


        hackStart = new CarHackStartClose();

        click = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_controller_press);
        turn_l = AnimationUtils.loadAnimation(getActivity(), R.anim.car_otm_turnleft);
        turn_r = AnimationUtils.loadAnimation(getActivity(), R.anim.car_otm_turnright);
        win = AnimationUtils.loadAnimation(getActivity(), R.anim.car_hacked);
        good = AnimationUtils.loadAnimation(getActivity(), R.anim.car_otmichka_good);
        bad = AnimationUtils.loadAnimation(getActivity(), R.anim.car_otmichka_bad);
        signal = AnimationUtils.loadAnimation(getActivity(), R.anim.gym_signal);

        // Shows the pick count carried over from the previous game, because otm_num is static and
        // is not reset here.
        otmichkiSize.setText("Отмычки: "+otm_num);
        b_left.setOnClickListener(click_left);
        b_right.setOnClickListener(click_right);


        // Each new dialog starts at step one with taps enabled, even when the carried-over pick
        // count is 0; in that case the first tap goes straight to the out-of-picks path.
        level = 0; possibleToClick = true;

        // nextInt(15) yields 0 to 14, so rand is 1 to 15; for example, 0 selects pattern1 and 14
        // selects pattern15.
        rand = new Random().nextInt(15 - 1 + 1) + 1;
        applyCombination();
        hackCar = this;
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends the game, and onDismiss then sets the pick count for the next
        // one.
        dismiss();
    }


    /**
     * Refills the picks and re-enables taps; otmichkiSize must already have been set by an
     * onCreateView.
     */
    public static void setOtmichka(int otm){
        possibleToClick = true;
        otm_num = otm;
        otmichkiSize.setText("Отмычки: "+otm_num);
    }
    /**
     * The Context argument is not used; this closes whichever instance hackCar holds.
     */
    public static void dismiss(Context c){
        hackCar.dismiss();
    }


    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Because otm_num is static, this value carries into the next time the dialog opens. A win
        // (all eight steps) keeps its 3 picks for the next game.
        otm_num = level == 8 ? 3 : 2;
        // Re-enables taps that the out-of-picks path turned off.
        possibleToClick = true;
        otmichkiSize.setText("Отмычки: "+otm_num);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(otm_num == 0) {
            otm_num = 2;
            possibleToClick = true;
        }
        // Refreshes combination from preferences, so a later afterAd restores the pattern saved on
        // the last loss.
        loadPreferences();
    }
    View.OnClickListener click_left = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while possibleToClick is false, that is, after the picks run out
            // and before something refills them.
            if (possibleToClick) {
                if (otm_num > 0) {
                    otmichka.startAnimation(turn_l);
                    // checkLevel may decrement otm_num, so the check below sees the result of this
                    // same tap: with one pick left, a wrong tap starts the out-of-picks path at
                    // once.
                    checkLevel(level, 0);
                }

                    if (otm_num <= 0) {
                        // Stores the current pattern number so afterAd can put the same pattern
                        // back.
                        savePreferences(rand);
                        // Blocks further taps during the delay before the result dialog appears.
                        possibleToClick = false;
                        try {
                            Bundle args = new Bundle();
                            args.putInt("num", 2);
                            hackStart.setArguments(args);
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        // Shows the result dialog with "num" 2; an
                                        // IllegalStateException or NullPointerException thrown
                                        // here is ignored.
                                        hackStart.show(getFragmentManager(), "fragment_car_hacked_start_close");
                                        if (closer > 0) {
                                            dismiss();
                                        }
                                    } catch (IllegalStateException | NullPointerException e) {
                                    }
                                }}, 700);

                        } catch (IllegalStateException e) {
                            dismiss();
                        }

                    }
                    // Press animation on the tapped button, played on every tap while taps are
                    // enabled.
                    v.startAnimation(click);
            }
        }
    };

    /**
     * Same flow as click_left with direction 1, a 900 ms delay and a retry when showing the result
     * dialog fails.
     */
    View.OnClickListener click_right = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (possibleToClick) {
                if (otm_num > 0) {
                    otmichka.startAnimation(turn_r);
                    checkLevel(level, 1);
                }

                if (otm_num <= 0) {
                    savePreferences(rand);
                    possibleToClick = false;
                    try {
                        Bundle args = new Bundle();
                        args.putInt("num", 2);
                        hackStart.setArguments(args);
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    try {
                                        hackStart.show(getFragmentManager(), "fragment_car_hacked_start_close");
                                    } catch (Exception e){
                                        // If showing the existing result dialog throws, a new
                                        // instance with the same argument is tried once; if that
                                        // also fails, the game dialog is closed.
                                        try {
                                            hackStart = new CarHackStartClose();
                                            Bundle args = new Bundle();
                                            args.putInt("num", 2);
                                            hackStart.setArguments(args);
                                            hackStart.show(getFragmentManager(), "fragment_car_hacked_start_close");
                                        } catch (Exception e2){
                                            dismiss();
                                        }

                                    }
                                } catch (IllegalStateException e) {
                                }
                            }}, 900);

                    } catch (IllegalStateException | NullPointerException e) {
                        dismiss();
                    }

                }
                v.startAnimation(click);
            }
        }
    };

    /**
     * Assigns the chosen pattern array by reference; checkLevel only reads it, so the pattern
     * arrays stay unchanged.
     */
    public static void applyCombination(){
        switch (rand) {
            case 1:
                curCombination = pattern1;
                break;
            case 2:
                curCombination = pattern2;
                break;
            case 3:
                curCombination = pattern3;
                break;
            case 4:
                curCombination = pattern4;
                break;
            case 5:
                curCombination = pattern5;
                break;
            case 6:
                curCombination = pattern6;
                break;
            case 7:
                curCombination = pattern7;
                break;
            case 8:
                curCombination = pattern8;
                break;
            case 9:
                curCombination = pattern9;
                break;
            case 10:
                curCombination = pattern10;
                break;
            case 11:
                curCombination = pattern11;
                break;
            case 12:
                curCombination = pattern12;
                break;
            case 13:
                curCombination = pattern13;
                break;
            case 14:
                curCombination = pattern14;
                break;
            case 15:
                curCombination = pattern15;
                break;
        }
    }

    /**
     * Compares the tap direction with the pattern entry at step lev, where callers pass level.
     * With pattern1 = {1,0,0,1,0,1,1,0}: a right tap (1) at step 0 matches, so level becomes 1 and
     * indicator1 turns good. A second right tap is compared with entry 0 at step 1 and misses, so
     * level returns to 0, one pick is spent and all eight indicators turn bad.
     */
    public void checkLevel(int lev, int direct){
        try {
            if (curCombination[lev] == direct) {
                MainActivity.soundHelper.playSound(SoundHelper.TACH_UN_GOOD, 0);
                zamok.startAnimation(good);
                level++;
                // The new level names the indicator to light: after the first match level is 1, so
                // indicator1 changes.
                switch (level) {
                    case 1:
                        indicator1.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_good));
                        indicator1.startAnimation(click);
                        break;
                    case 2:
                        indicator2.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_good));
                        indicator2.startAnimation(click);
                        break;
                    case 3:
                        indicator3.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_good));
                        indicator3.startAnimation(click);
                        break;
                    case 4:
                        indicator4.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_good));
                        indicator4.startAnimation(click);
                        break;
                    case 5:
                        indicator5.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_good));
                        indicator5.startAnimation(click);
                        break;
                    case 6:
                        indicator6.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_good));
                        indicator6.startAnimation(click);
                        break;
                    case 7:
                        indicator7.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_good));
                        indicator7.startAnimation(click);
                        break;
                    case 8:
                        indicator8.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_good));
                        indicator8.startAnimation(click);
                        break;
                }
                // Win: after 700 ms the result dialog is shown with "num" 1 and this dialog is
                // dismissed; onDismiss then keeps 3 picks because level is 8.
                if (level == 8 ) {
                    zamok.startAnimation(win);
                    otmichka.startAnimation(win);
                    Bundle args = new Bundle();
                    args.putInt("num", 1);
                    hackStart.setArguments(args);
                    MainActivity.soundHelper.playSound(SoundHelper.TACH_UN_OK, 0);
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                hackStart.show(getFragmentManager(), "fragment_car_hacked_start_close");
                                otm_num = 3;
                                dismiss();
                            } catch (IllegalStateException | NullPointerException e) {
                            }
                        }
                    }, 700);
                }
            } else  {
                zamok.startAnimation(bad);
                onTop.startAnimation(signal);
                // A miss restarts input from the first entry while keeping the same pattern, so
                // the steps already found can be replayed.
                level = 0;
                // Only reached while otm_num is above 0, so it stops at 0; the calling click
                // handler then starts the out-of-picks path.
                otm_num--;
                otmichkiSize.setText("Отмычки: "+otm_num);
                MainActivity.soundHelper.playSound(SoundHelper.TACH_UN_BAD, 0);
                indicator1.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_bad));
                indicator2.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_bad));
                indicator3.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_bad));
                indicator4.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_bad));
                indicator5.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_bad));
                indicator6.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_bad));
                indicator7.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_bad));
                indicator8.setImageDrawable(getDrawable(getActivity(), R.drawable.tachka_bad));
            }
        }catch (ArrayIndexOutOfBoundsException e) {
            // Reached when lev is past the last index, for example on a tap while level is already
            // 8 during the win delay; it runs the same win sequence again.
            zamok.startAnimation(win);
            otmichka.startAnimation(win);
            Bundle args = new Bundle();
            args.putInt("num", 1);
            hackStart.setArguments(args);
            MainActivity.soundHelper.playSound(SoundHelper.TACH_UN_OK, 0);
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    try {
                        hackStart.show(getFragmentManager(), "fragment_car_hacked_start_close");
                        otm_num = 3;
                        dismiss();
                    } catch (IllegalStateException | NullPointerException e) {
                    }
                }
            }, 700);
        }
    }

    /**
     * On API 21 and above this uses ContextCompat; older versions use Resources.getDrawable(int)
     * directly.
     */
    public static final Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 21) {
            return ContextCompat.getDrawable(context, id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * The parameter shadows the static field combination, so only the preference is written here;
     * the field changes on the next loadPreferences. apply() writes to disk in the background.
     */
    protected void savePreferences(int combination) {
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("lib_G_nm", combination);
        editor.apply();
    }

    public void loadPreferences() {
        SharedPreferences preferences = getActivity().getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
        // Defaults to 0 when nothing has been saved yet, in which case afterAd leaves the current
        // pattern in place.
        combination = preferences.getInt("lib_G_nm", 0);
    }

    /**
     * Refills to three picks right away, then after 200 ms restores the pattern number that
     * loadPreferences last read. The Handler posts to the calling thread's Looper, so this must be
     * called on a thread that has one, such as the main thread.
     */
    public static void afterAd(){
        setOtmichka(3);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                rand = combination;
                applyCombination();
            }
        }, 200);
    }
}
