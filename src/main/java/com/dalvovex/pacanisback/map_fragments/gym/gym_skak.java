/*
 * Runs a jump-rope tapping minigame inside a dialog. A background Loader picks an image folder by
 * screen density and decodes two frames from the expansion zip into the shared result array, then
 * reveals the game view. Pressing OK starts a one-second Timer whose ticks are posted through
 * uiHandler to the main thread: each tick drains both progress bars by 2 and flips the press
 * indicator after a random delay, while taps on the indicator add 2 and taps on workView while it
 * is hidden cost 2. Filling the bar to 30 + speed*3 wins and raises speed by 2, and draining it to
 * 0 loses; either outcome cancels the timer and turns OK into a close button.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

public class gym_skak extends DialogFragment implements View.OnClickListener, View.OnTouchListener{

    TextView skakDesc;
    Button ok;

    ScrollView scroll;
    ImageView pers;
    ImageView pers2;
    ImageView pressIndicator;
    RelativeLayout prev_p;
    ProgressBar progress;
    ProgressBar progress2;
    ImageView sign;

    Animation a_off;
    Animation a_on;

    Animation signal;
    Animation l_r;

    Vibrator vib;

    View loadView;
    View workView;

    /**
     * Only slots 1 and 2 are filled, by the Loader, with skak1.jpg and skak2.jpg; pers shows slot
     * 2 during play and pers2 shows slot 1 before and after it.
     */
    Bitmap [] result = new Bitmap[3];

    Integer streak = 0;
    Integer randomRoll;

    /**
     * Wait before the indicator flips on each tick; a roll of 0 keeps the previous value, so the
     * first tick uses this starting 1 ms if it rolls 0.
     */
    Integer delayMs = 1;

    /**
     * Cancelled and set to null on a win, a loss or destroy; a cancelled java.util.Timer can't be
     * scheduled again, and after a win or loss OK only dismisses.
     */
    Timer timer = new Timer();
    Random rnd = new Random();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        setRetainInstance(true);
        // Set while the dialog is open and cleared in onDismiss.
        MainActivity.isInGym = true;

        View v = inflater.inflate(R.layout.fragment_gym_skakalka, null);
        setCancelable(true);

        loadView = (View) v.findViewById(R.id.invloadbar);
        workView = (View) v.findViewById(R.id.skak_view);
        scroll = (ScrollView) v.findViewById(R.id.scroll);

        skakDesc = (TextView) v.findViewById(R.id.gym__skak_description);

        vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        a_off = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_off);
        a_on = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_on);

        signal = AnimationUtils.loadAnimation(getActivity(), R.anim.gym_signal);
        l_r = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_left_to_r);

        prev_p = (RelativeLayout) v.findViewById(R.id.prev_gym_skak);
        ok = (Button) v.findViewById(R.id.button_ok);
        ok.setOnClickListener(this);

        pressIndicator = (ImageView) v.findViewById(R.id.x_press);

        pressIndicator.setOnTouchListener(this);
        pers = (ImageView) v.findViewById(R.id.pers_skak);
        pers2 = (ImageView) v.findViewById(R.id.pers_skak2);
        progress = (ProgressBar) v.findViewById(R.id.progress_ex);
        progress2 = (ProgressBar) v.findViewById(R.id.progress_ex2);

        progress.setVisibility(View.INVISIBLE);
        progress2.setVisibility(View.INVISIBLE);

        // The target grows with speed: at speed 10 the max is 60, so from the start value 15 the
        // player needs a net +45, that is at least 23 more scoring taps than ticks and misses
        // combined; ProgressBar clamps setProgress to the range 0..max.
        progress.setMax(30 + MainActivity.player.speed*3);
        progress2.setMax(30 + MainActivity.player.speed*3);

        progress.setProgress(15);
        progress2.setProgress(15);

        sign = (ImageView) v.findViewById(R.id.gym_signal);

        MainActivity.musicHelper.startMusicPlaying(3);

        Loader loader = new Loader();
        // The thread pool executor lets decoding run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_ok:


                prev_p.startAnimation(a_off);

                pers2.startAnimation(a_off);
                pers.startAnimation(a_on);
                progress.setVisibility(View.VISIBLE);
                progress2.setVisibility(View.VISIBLE);

                progress.startAnimation(a_on);
                progress2.startAnimation(a_on);

                prev_p.setVisibility(View.GONE);
                scroll.setVisibility(View.GONE);

                pressIndicator.setVisibility(View.VISIBLE);
                // Removing the listener keeps a second press from scheduling another set of ticks
                // on the same timer.
                ok.setOnClickListener(null);

                // Fires at once and then every 1000 ms on the Timer's own thread, so every view
                // change is posted to uiHandler.
                timer.schedule(new TimerTask() {
                    public void run(){
                        uiHandler.post(new Runnable() {
                            public void run() {

                                // The drain happens on every tick whatever the player does; since
                                // setProgress clamps at 0, the loss test below sees exactly 0.
                                progress.setProgress(progress.getProgress() - 2);
                                progress2.setProgress(progress2.getProgress() - 2);

                                // Rolls 0, 1 or 2: 1 sets 1000 ms, 2 sets 850 ms, and 0 leaves
                                // delayMs as it was.
                                randomRoll = rnd.nextInt(3);

                                if (randomRoll == 1)
                                    delayMs = 1000;

                                else if(randomRoll == 2)
                                    delayMs = 850;

                                // Loss: vibrate if enabled, stop the ticks, bring back the
                                // description with the losing text, and rebind OK to close the
                                // dialog.
                                if(progress.getProgress() <= 0) {

                                    //vibro
                                    long [] pattern = {0, 600, 100};
                                    if(MainActivity.isVibroOn)
                                        vib.vibrate(pattern, -1);

                                    if(timer!=null){
                                        timer.cancel();
                                        timer = null;
                                    }

                                    prev_p.setVisibility(View.VISIBLE);
                                    scroll.setVisibility(View.VISIBLE);

                                    prev_p.startAnimation(a_on);
                                    skakDesc.setText(R.string.lose_gym_sksk);

                                    pers2.setImageBitmap(result[1]);

                                    pressIndicator.setOnTouchListener(null);

                                    ok.setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {
                                            dismiss();}
                                    });
                                }

                                //очередное изменение состояния индикатора
                                if(pressIndicator.getVisibility() == View.VISIBLE){
                                    // After delayMs the indicator hides and a fresh listener goes
                                    // on workView, so each press during the hidden phase costs 2,
                                    // plays the miss sound, vibrates if enabled and plays the
                                    // signal animation.
                                    pressIndicator.postDelayed( new Runnable() {
                                        public void run() {
                                            pressIndicator.setVisibility(View.INVISIBLE);
                                            workView.setOnTouchListener(new OnTouchListener() {
                                                public boolean onTouch(View v, MotionEvent event) {

                                                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                                        progress.setProgress(progress.getProgress() - 2);
                                                        progress2.setProgress(progress2.getProgress() - 2);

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

                                // Both checks read the visibility as it is now, before either
                                // delayed runnable has run, so when it is VISIBLE or INVISIBLE
                                // exactly one runnable is posted per tick and the indicator
                                // alternates state each second.
                                if(pressIndicator.getVisibility() == View.INVISIBLE){
                                    pressIndicator.postDelayed( new Runnable() {
                                        public void run() {
                                            pressIndicator.setVisibility(View.VISIBLE);
                                            // Dropping the workView listener ends the penalty
                                            // window while the indicator is showing.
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

    /**
     * gym_start builds this fragment in its onCreateView, on the main thread, so this Handler
     * posts timer ticks to that thread's looper.
     */
    final Handler uiHandler = new Handler();

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN) {

            progress.setProgress(progress.getProgress() + 2);
            progress2.setProgress(progress2.getProgress() + 2);
        }

        // Same formula as setMax; since setProgress clamps at the max, reaching it means the bar
        // is full, e.g. 60 at speed 10.
        if(progress.getProgress() >= 30 + MainActivity.player.speed*3){

            long [] pattern = {0, 200, 100, 200, 100, 200, 100};
            if(MainActivity.isVibroOn)
                vib.vibrate(pattern, -1);

            // The reward is 2 speed points per win; a loss adds nothing.
            MainActivity.player.addSpeed(2);

            if(timer!=null){
                timer.cancel();
                timer = null;
            }

            scroll.setVisibility(View.VISIBLE);
            prev_p.setVisibility(View.VISIBLE);
            prev_p.startAnimation(a_on);

            pers.startAnimation(a_off);
            pers2.startAnimation(a_on);

            progress.startAnimation(a_off);
            progress2.startAnimation(a_off);

            skakDesc.setText(R.string.win_gym_sksk);

            pers2.setImageBitmap(result[1]);

            pressIndicator.setOnTouchListener(null);

            streak = 0;
            ok.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();}
            });
        }
           return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
        // Cleared here rather than in onDestroy because setRetainInstance keeps the fragment alive
        // across activity recreation, so onDestroy may come later or not on a rotation.
        MainActivity.isInGym = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.musicHelper.startMusicPlaying(0);
        // Cancelling stops further ticks if the dialog closes mid-game; a tick already posted to
        // uiHandler can still run once.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }

        // The bitmaps are let go, but the array stays: a loader still running or a tick already
        // queued may use it after destroy.
        Arrays.fill(result, null);
        streak = 0;
    }

    /**
     * Decodes the two frames off the main thread; the bitmaps go straight into the fragment's
     * result field, and the value handed to onPostExecute is always null.
     */
    private class Loader extends AsyncTask<String, String, Bitmap[]> {

        // Taken when the loader is made, while the dialog is attached: doInBackground may run
        // after the dialog is closed, when getActivity() gives null.
        final Activity activity = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadView.setVisibility(View.VISIBLE);
            workView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Bitmap[] doInBackground(String... params) {

            // получаем плотность экрана
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int densityDpi = metrics.densityDpi;

            try {

                String path;
                // Only hdpi, xhdpi and xxhdpi have folders; any other density, such as 160 (mdpi)
                // or 640 (xxxhdpi), falls back to the hdpi images.
                switch (densityDpi) {
                    case DisplayMetrics.DENSITY_HIGH: path = "gym/hdpi/"; break;
                    case DisplayMetrics.DENSITY_XHIGH: path = "gym/xhdpi/"; break;
                    case DisplayMetrics.DENSITY_XXHIGH: path = "gym/xxhdpi/"; break;
                    default: path = "gym/hdpi/"; break;
                }

                ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile(activity, 60, 1);
                InputStream fileStream;

                // Loads skak1.jpg into result[1] and skak2.jpg into result[2]; an IOException ends
                // the loop, leaving the later slot null.
                for(int i = 1; i < 3; i++)
                {
                    fileStream = expansionFile.getInputStream(path + "skak" + i + ".jpg");
                    result[i] = BitmapFactory.decodeStream(fileStream);
                    if (fileStream != null) fileStream.close();
                }

            } catch(IOException e) {
                Log.e("SHIT IMAGE", " io");
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            super.onPostExecute(bitmaps);

            // Runs on the main thread after doInBackground, reading result directly; pers stays
            // hidden until OK fades it in.
            loadView.setVisibility(View.INVISIBLE);
            workView.setVisibility(View.VISIBLE);

            pers.setImageBitmap(result[2]);
            pers.setVisibility(View.INVISIBLE);
            pers2.setImageBitmap(result[1]);
        }
    }

}
