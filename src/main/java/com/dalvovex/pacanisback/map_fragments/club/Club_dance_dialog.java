/*
 * Runs a rhythm mini-game in a dialog. backg, bmsForLight, ray1 and ray2 must be set before the
 * view is created, because onCreateView uses them at once. The first tap starts the beats
 * runnable, which toggles the lit state every 400 ms and counts an untapped lit phase as a miss.
 * The click handler counts hits and misses, and finish reports the result through MainActivity.map
 * and closes the dialog. onDismiss stops both runnables and restarts the music.
 */
package com.dalvovex.pacanisback.map_fragments.club;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

/**
 * The dance floor, opened from Club_dialog with its background, light bitmaps and ray animations.
 * The button lights up every 800 ms for 400 ms; a tap while it is lit is a hit, any other tap or a
 * lit beat left untapped is a miss. Enough hits raise the dance level, a fourth miss ends the try.
 */
public class Club_dance_dialog extends DialogFragment {

    Drawable backg;
    /**
     * Index 0 and 1 are the two ray images at start; index 2 takes turns with index 1 on the
     * second ray.
     */
    Bitmap[] bmsForLight;
    Animation ray1, ray2;

    ImageView light2;
    Button beat;
    TextView tv;
    Handler handler = new Handler();
    int need, hits = 0, misses = 0;
    boolean started = false, finished = false, lit = false, tapped = false, isLight3 = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_dance, null);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        setCancelable(false);
        ((ImageView) v.findViewById(R.id.dance_background)).setImageDrawable(backg);
        ImageView light1 = (ImageView) v.findViewById(R.id.dance_ray1);
        light2 = (ImageView) v.findViewById(R.id.dance_ray2);
        light1.setImageBitmap(bmsForLight[0]);
        light2.setImageBitmap(bmsForLight[1]);
        light1.startAnimation(ray1);
        light2.startAnimation(ray2);
        handler.postDelayed(rays, 1920);

        // The target grows with the dance level: level 3 needs 10 + 6 = 16 hits.
        need = 10 + 2 * MainActivity.player.dancelvl;
        tv = (TextView) v.findViewById(R.id.dance_text);
        tv.setText("Ты на танцполе (" + MainActivity.player.calculateDanceLvlWo() + "). Жми на кнопку, когда она загорается, и не сбивайся с ритма. Нужно попасть в такт " + need + " раз, промахнуться можно не больше трёх.");
        beat = (Button) v.findViewById(R.id.dance_beat);
        beat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap only starts the beat and counts as neither a hit nor a miss.
                if (!started) {
                    started = true;
                    beat.setText("");
                    handler.post(beats);
                } else if (lit && !tapped) {
                    tapped = true;
                    hits++;
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON_DANCE, 0);
                    tv.setText("В такт: " + hits + " из " + need + ", промахов: " + misses);
                    if (hits >= need) finish(true);
                } else miss();
            }
        });
        v.findViewById(R.id.dance_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }

    Runnable beats = new Runnable() {
        @Override
        public void run() {
            // Checked before toggling, so the phase now ending is judged: lit and untapped is a
            // miss. This can call finish, which is why finished is checked next.
            if (lit && !tapped) miss();
            if (finished) return;
            // The state flips on every run, so the first run after start lights the button.
            lit = !lit;
            tapped = false;
            beat.setAlpha(lit ? 1f : 0.3f);
            // Reposted every 400 ms until finished is set or onDismiss removes it.
            handler.postDelayed(this, 400);
        }
    };

    // Alternates the second ray between light3 and light2, as in the club.
    Runnable rays = new Runnable() {
        @Override
        public void run() {
            isLight3 = !isLight3;
            light2.setImageBitmap(bmsForLight[isLight3 ? 2 : 1]);
            handler.postDelayed(this, 1920);
        }
    };

    void miss() {
        misses++;
        tv.setText("В такт: " + hits + " из " + need + ", промахов: " + misses);
        // Misses must exceed 3, so it is the fourth miss that ends the try.
        if (misses > 3) finish(false);
    }

    void finish(boolean ok) {
        // Set first, so a beats run already posted stops at its finished check instead of
        // rescheduling.
        finished = true;
        if (ok) MainActivity.map.showMessageDialog(MainActivity.player.addDanceLvl());
        else MainActivity.map.showMessageDialog("Ты сбился с ритма и начал топтаться на месте. Народ вокруг заржал, пришлось свалить с танцпола.");
        dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also set here, so the game counts as ended however the dialog closes, whether by leave
        // or pause.
        finished = true;
        handler.removeCallbacks(beats);
        handler.removeCallbacks(rays);
        // Music restarts on every close, whether after a win, a loss, leaving or a pause.
        MainActivity.musicHelper.startMusicPlaying(0);
    }
}
