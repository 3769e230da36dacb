/*
 * Runs a gym mini-game in a dialog: the player taps the x image to fill a bar while a timer drains
 * it, and filling the bar raises player.str by 2. A background Loader first reads four pictures
 * from the expansion zip into result, and the intro panel then waits for the OK button. OK starts
 * a one-second Timer whose ticks, posted to the main thread, drain both bars, pick the next blink
 * delay, swap the picture by stage and toggle x between visible and invisible. Taps on a visible x
 * go to onTouch and raise the bars, while taps on the work area when x is hidden lower them. A
 * full bar wins and an empty one loses; either outcome stops the timer and makes OK close the
 * dialog.
 */
package com.dalvovex.pacanisback.map_fragments.gym;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.helper.expansion.zip.APKExpansionSupport;
import com.dalvovex.pacanisback.helper.expansion.zip.ZipResourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class gym_press extends DialogFragment implements View.OnClickListener, View.OnTouchListener {
    View loadView, workView;
    ScrollView scroll;
    /**
     * Indices 1 to 4 hold str1.jpg to str4.jpg. Index 1 is the losing picture, 2 the low stage, 3
     * the middle stage, and 4 the top stage and the win. Index 0 is never filled.
     */
    Bitmap[] result = new Bitmap[5];
    ImageView pers2, pers;
    ProgressBar progress, progress2;
    Animation a_off, a_on, l_r, signal;
    TextView pressDesc;
    RelativeLayout prev_p;
    Button ok;
    /**
     * Cancelled and set to null on a win, a loss or destroy. The null checks stop a second ending
     * from cancelling it again.
     */
    Timer timer = new Timer();
    Vibrator vib;
    /**
     * Timer tasks run on the timer's own thread, so each tick is posted through this handler
     * before it touches any view. The handler uses the looper of the thread that constructs the
     * fragment.
     */
    final Handler uiHandler = new Handler();
    ImageView sign;
    /**
     * Records which stage picture is showing: 1 below half the bar, 2 from half up to 92 percent,
     * 3 above that. A value of 0 means none, so the next check always sets a picture.
     */
    Integer stageIndex = 0;
    Integer roll;
    ImageView x;
    Random rnd = new Random();
    /**
     * Delay before x flips. It stays at 1 ms until a tick rolls 1 or 2, and a roll of 0 keeps the
     * previous value.
     */
    Integer delayMs = 1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // Keeps this fragment instance, with its timer and bitmaps, across activity recreation
        // such as a rotation.
        setRetainInstance(true);
        MainActivity.isInGym = true;
        View v = inflater.inflate(R.layout.fragment_gym_press, null);
        setCancelable(true);
        loadView = v.findViewById(R.id.invloadbar);
        workView = v.findViewById(R.id.press_view);
        scroll = (ScrollView) v.findViewById(R.id.scroll);
        pressDesc = (TextView) v.findViewById(R.id.gym__press_description);
        vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        a_off = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_off);
        a_on = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_on);
        signal = AnimationUtils.loadAnimation(getActivity(), R.anim.gym_signal);
        l_r = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_left_to_r);
        prev_p = (RelativeLayout) v.findViewById(R.id.prev_gym_press);
        ok = (Button) v.findViewById(R.id.button_ok);
        ok.setOnClickListener(this);
        x = (ImageView) v.findViewById(R.id.x_press_gym);
        x.setOnTouchListener(this);
        pers = (ImageView) v.findViewById(R.id.pers_press);
        pers2 = (ImageView) v.findViewById(R.id.pers_press2);
        progress = (ProgressBar) v.findViewById(R.id.progress_ex);
        progress2 = (ProgressBar) v.findViewById(R.id.progress_ex2);
        // The bar maximum is str*2+20. With str 10 that gives 40, half the bar is 20, and the
        // start value of 15 falls in stage 1.
        progress.setMax(MainActivity.player.str * 2 + 20);
        progress2.setMax(MainActivity.player.str * 2 + 20);
        progress.setProgress(15);
        progress2.setProgress(15);
        sign = (ImageView) v.findViewById(R.id.gym_signal);
        Loader loader = new Loader();
        // The thread pool lets the loader run alongside other AsyncTasks instead of waiting in the
        // default serial queue.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
        MainActivity.musicHelper.startMusicPlaying(3);


        return v;

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_ok:
                // The panel is set GONE at once while its fade-out plays. Because the OK listener
                // is removed, this timer is scheduled only once.
                prev_p.startAnimation(a_off);
                prev_p.setVisibility(View.GONE);
                scroll.setVisibility(View.GONE);
                x.setVisibility(View.VISIBLE);
                ok.setOnClickListener(null);

                // First tick runs at once, then one every 1000 ms.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // ProgressBar clamps at 0, so the loss check below sees 0 rather
                                // than a negative value.
                                progress.setProgress(progress.getProgress() - 2);
                                progress2.setProgress(progress2.getProgress() - 2);
                                // nextInt(3) returns 0, 1 or 2. A roll of 1 sets a 1000 ms delay,
                                // 2 sets 850 ms, and 0 leaves delayMs unchanged.
                                roll = rnd.nextInt(3);
                                if (roll == 1) {
                                    delayMs = 1000;
                                } else if (roll == 2) {
                                    delayMs = 850;
                                }

                                // Stopping the timer here prevents further ticks, and removing the
                                // listener on x stops taps from raising the bar. OK is then
                                // rewired to dismiss the dialog.
                                if (progress.getProgress() <= 0) {
                                    long[] pattern = {0, 600, 100};
                                    if (MainActivity.isVibroOn)
                                        vib.vibrate(pattern, -1);
                                    pers.setImageBitmap(result[1]);
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    prev_p.setVisibility(View.VISIBLE);
                                    scroll.setVisibility(View.VISIBLE);
                                    prev_p.startAnimation(a_on);
                                    pressDesc.setText(R.string.lose_gym_press);
                                    pers2.setImageBitmap(result[1]);
                                    x.setOnTouchListener(null);
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            gym_press.this.dismiss();
                                        }
                                    });

                                }
                                // These are the same three stage checks as in onTouch, and
                                // stageIndex keeps a picture from being set again on every tick.
                                // With a maximum of 40, values 1 to 19 are stage 1, 20 to 35 are
                                // stage 2 (0.92*40 truncates to 36), and 36 to 40 are stage 3. A
                                // value of 0 matches none of them.
                                if (progress.getProgress() > 0 && progress.getProgress() < (int) ((MainActivity.player.str * 2 + 20) * 0.5) && stageIndex != 1) {
                                    // stageIndex is set even when setting the picture throws.
                                    try {
                                        pers.setImageBitmap(result[2]);
                                        stageIndex = 1;
                                    } catch (Exception e) {
                                        try {
                                            stageIndex = 1;
                                        } catch (Exception e32) {
                                        }
                                    }
                                }
                                if (progress.getProgress() >= (int) ((MainActivity.player.str * 2 + 20) * 0.5) && progress.getProgress() < (int) ((MainActivity.player.str * 2 + 20) * 0.92) && stageIndex != 2) {
                                    try {
                                        pers.setImageBitmap(result[3]);
                                        stageIndex = 2;
                                    } catch (Exception e) {
                                        try {
                                            stageIndex = 2;
                                        } catch (Exception e3) {
                                        }
                                    }
                                }
                                if (progress.getProgress() >= (int) ((MainActivity.player.str * 2 + 20) * 0.92) && stageIndex != 3) {
                                    try {
                                        pers.setImageBitmap(result[4]);
                                        stageIndex = 3;
                                    } catch (Exception e) {
                                        try {
                                            stageIndex = 3;
                                        } catch (Exception e2) {
                                        }
                                    }
                                }
                                // postDelayed only queues the work, so the visibility of x does
                                // not change during this tick and at most one of the two branches
                                // below runs per tick.
                                if (x.getVisibility() == View.VISIBLE) {
                                    x.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            x.setVisibility(View.INVISIBLE);
                                            // While x is hidden, a tap anywhere on the work area
                                            // costs 3 points and plays a miss sound, a short buzz
                                            // and the signal animation. Returning false lets the
                                            // event carry on.
                                            workView.setOnTouchListener(new View.OnTouchListener() {
                                                @Override
                                                public boolean onTouch(View v, MotionEvent event) {
                                                    if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                                                        progress.setProgress(progress.getProgress() - 3);
                                                        progress2.setProgress(progress2.getProgress() - 3);
                                                        MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0);
                                                        if (MainActivity.isVibroOn)
                                                            vib.vibrate(100);
                                                        sign.startAnimation(signal);

                                                    }
                                                    return false;
                                                }
                                            });
                                        }
                                    }, delayMs);
                                }
                                if (x.getVisibility() == View.INVISIBLE) {
                                    x.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            x.setVisibility(View.VISIBLE);
                                            // Showing x again removes the miss penalty from the
                                            // work area.
                                            workView.setOnTouchListener(null);
                                        }
                                    }, delayMs);
                                }


                            }
                        });
                    }
                }, 0, 1000);
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each press on the visible x adds 2 to both bars. ProgressBar clamps at its maximum, so
        // the test below is met once the bar is full.
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            progress.setProgress(progress.getProgress() + 2);
            progress2.setProgress(progress2.getProgress() + 2);
        }
        // On a win, str rises by 2, the timer stops and the result panel opens. stageIndex goes
        // back to 0 so a later round does not begin with a stale stage.
        if (progress.getProgress() >= MainActivity.player.str * 2 + 20) {
            try {
                long[] pattern = {0, 200, 100, 200, 100, 200, 100};
                if (MainActivity.isVibroOn)
                    vib.vibrate(pattern, -1);
                pers.setImageBitmap(result[4]);
                MainActivity.player.addStr(2);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                scroll.setVisibility(View.VISIBLE);
                prev_p.setVisibility(View.VISIBLE);
                prev_p.startAnimation(a_on);
                pressDesc.setText(R.string.win_gym_press);
                pers2.setImageBitmap(result[4]);
                x.setOnTouchListener(null);
                stageIndex = 0;
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gym_press.this.dismiss();
                    }
                });
            } catch (Exception e) {
                // Any exception while finishing a win closes the dialog.
                dismiss();
            }
            // str is already raised, so the stage checks below would take the full bar for a
            // middle stage and replace the win picture.
            return false;
        }
        // Uses the same thresholds as the timer's stage checks, so a tap and a tick choose the
        // same picture for the same bar value.
        if (progress.getProgress() > 0 && progress.getProgress() < (int) ((MainActivity.player.str * 2 + 20) * 0.5) && stageIndex != 1) {
            pers.setImageBitmap(result[2]);
            stageIndex = 1;
        }
        if (progress.getProgress() >= (int) ((MainActivity.player.str * 2 + 20) * 0.5) && progress.getProgress() < (int) ((MainActivity.player.str * 2 + 20) * 0.92) && stageIndex != 2) {
            pers.setImageBitmap(result[3]);
            stageIndex = 2;
        }
        if (progress.getProgress() >= (int) ((MainActivity.player.str * 2 + 20) * 0.92) && stageIndex != 3) {
            pers.setImageBitmap(result[4]);
            stageIndex = 3;
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Set in onCreateView and cleared on each dismissal, including a cancel, since the dialog
        // is cancelable.
        MainActivity.isInGym = false;
    }

    /**
     * Fills result as a side effect. The returned array is always null, so onPostExecute reads the
     * field and not its argument.
     */
    private class Loader extends AsyncTask<String, String, Bitmap[]> {
        /**
         * Taken when the loader is made, while the dialog is attached: doInBackground may run after
         * the dialog is closed, when getActivity() gives null.
         */
        final Activity activity = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before loading starts. The load bar covers the game until
            // the pictures are in.
            loadView.setVisibility(View.VISIBLE);
            workView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Bitmap[] doInBackground(String... params) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int density = metrics.densityDpi;
            String path = "";

            try {
                // Densities other than high, extra-high and extra-extra-high use the hdpi folder.
                switch (density) {
                    case DisplayMetrics.DENSITY_HIGH:
                        path = "gym/hdpi/";
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        path = "gym/xhdpi/";
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        path = "gym/xxhdpi/";
                        break;
                    default:
                        path = "gym/hdpi/";
                        break;
                }
                // Opens the expansion zip, and the picture paths below are entries inside it.
                ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile(activity, 60, 1);
                InputStream fileStream;
                // Loads str1 to str4 into result[1] to result[4]. An IOException stops the loop
                // and leaves the remaining entries null.
                for (int i = 1; i < 5; i++) {
                    fileStream = expansionFile.getInputStream(path + "str" + i + ".jpg");
                    result[i] = BitmapFactory.decodeStream(fileStream);
                    if (fileStream != null) fileStream.close();
                }

            } catch (IOException e) {
                Log.e("SHIT IMAGE", " io");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            super.onPostExecute(bitmaps);

            loadView.setVisibility(View.INVISIBLE);
            workView.setVisibility(View.VISIBLE);

            // Both views start on the low-stage picture.
            pers.setImageBitmap(result[2]);
            pers2.setImageBitmap(result[2]);


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Track 0 is started when the game closes, replacing track 3, which was started on open.
        MainActivity.musicHelper.startMusicPlaying(0);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The bitmaps are let go, but the array stays: a loader still running or a tick already
        // queued may use it after destroy.
        Arrays.fill(result, null);
        // Resets the stage so a retained instance starts its next round with no stage set.
        stageIndex = 0;
    }


}
