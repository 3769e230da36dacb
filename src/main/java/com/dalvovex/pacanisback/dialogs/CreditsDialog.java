/*
 * Plays an animated credits sequence in a dialog, showing six heading/body pairs one after
 * another. Each run of the credits_text animation loads the next pair. The animation listener and
 * two handler callbacks form a loop, with textIndex as the shared counter that advances on each
 * start and ends the dialog once all six pairs have been shown. While the dialog is open,
 * MainActivity.isCredits is set and music is restarted; onDismiss clears the flag and stops the
 * animation.
 */
package com.dalvovex.pacanisback.dialogs;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

public class CreditsDialog extends DialogFragment {
    TextView title1;
    TextView title2;
    View texts;
    /**
     * Each row is {heading, body}, and the loop walks the rows in order. Its stop checks use the
     * literal 6, which has to match the row count.
     */
    String[][] text = new String[][]{
            {"\u041F\u0440\u043E\u0433\u0440\u0430\u043C\u043C\u0438\u0440\u043E\u0432\u0430\u043D\u0438\u0435",
            "\u041F\u0435\u0442\u0440\u043E\u0432 \u041E\u043B\u0435\u0433 \n\u0421\u043E\u043A\u043E\u043B\u043E\u0432 \u0414\u0435\u043D\u0438\u0441 \n\u041F\u0435\u0442\u0440\u043E\u0432 \u0418\u0433\u043E\u0440\u044C "},
            {"\u041F\u0440\u043E\u0433\u0440\u0430\u043C\u043C\u0438\u0440\u043E\u0432\u0430\u043D\u0438\u0435 back-end",
            "\u0412\u043E\u043B\u043A\u043E\u0432 \u0413\u043E\u0448\u0430\n\u041F\u0435\u0442\u0440\u043E\u0432 \u0418\u0433\u043E\u0440\u044C "},
            {"\u0417\u0432\u0443\u043A \u0438 \u043C\u0443\u0437\u044B\u043A\u0430",
            "\u0420\u043E\u043C\u0430\u043D \u041B\u0435\u0431\u0435\u0434\u0435\u0432"},
            {"\u0413\u0440\u0430\u0444\u0438\u043A\u0430 \u0438 \u0438\u043D\u0442\u0435\u0440\u0444\u0435\u0439\u0441",
            "\u041E\u0440\u043B\u043E\u0432\u0430 \u0412\u0435\u0440\u0430"},
            {"\u041C\u0430\u0440\u043A\u0435\u0442\u0438\u043D\u0433 \u0438 \u0441\u0432\u044F\u0437\u044C \u0441 \u0438\u0433\u0440\u043E\u043A\u0430\u043C\u0438",
            "\u0417\u0430\u0439\u0446\u0435\u0432\u0430 \u041D\u0438\u043D\u0430\n\u0413\u043B\u0435\u0431 \u041C\u043E\u0440\u043E\u0437\u043E\u0432"},
            {"\u0422\u0435\u043A\u0441\u0442\u044B \u0438 \u0441\u044E\u0436\u0435\u0442",
            "\u041F\u0435\u0442\u0440\u043E\u0432 \u041E\u043B\u0435\u0433\n\u041A\u043E\u0437\u043B\u043E\u0432 \u0422\u0438\u043C\u0443\u0440\n\u0421\u043E\u043A\u043E\u043B\u043E\u0432 \u0414\u0435\u043D\u0438\u0441"}
    };
    /**
     * Index of the next row to show; it reaches 6 after the last row is loaded.
     */
    int textIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_credits, null);
        texts = v.findViewById(R.id.cr_texts);
        title1 = (TextView) v.findViewById(R.id.cr_title1);
        title2 = (TextView) v.findViewById(R.id.cr_title2);
        MainActivity.isCredits = true;
        // Uses R.style.Dialog for the window's enter and exit animations; getDialog() is non-null
        // here only when the fragment is shown as a dialog.
        this.getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        final Animation textAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.credits_text);
        textAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Each start loads row textIndex and advances it: start 1 shows row 0 and leaves
                // 1, and start 6 shows row 5 and leaves 6, after which further starts do nothing.
                if (textIndex != 6){
                    title1.setText(text[textIndex][0]);
                    if(textIndex == 1 || textIndex == 4){
                        title1.setTextSize(25);
                    } else{
                        title1.setTextSize(30);
                    }
                    title2.setText(text[textIndex][1]);
                    textIndex++;
                    MainActivity.soundHelper.playSound(SoundHelper.BATTLE_LOSE, (float) 0.1);
                    Handler handler = new Handler();
                    // The text block is revealed 100 ms into each run.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            texts.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    Handler endHandler = new Handler();
                    // At 4050 ms the block is hidden and the animation restarted, which fires
                    // onAnimationStart for the next row.
                    endHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            texts.setVisibility(View.INVISIBLE);
                            texts.startAnimation(textAnimation);
                        }
                    }, 4050);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs at the end of every animation run but acts only after row 5 has been
                // loaded, closing the dialog when that last run finishes.
                if (textIndex == 6){
                    dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        texts.startAnimation(textAnimation);
        // The helper's isFirstRun flag is set before startMusicPlaying(0) is called.
        MainActivity.musicHelper.isFirstRun = true;
        MainActivity.musicHelper.startMusicPlaying(0);
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MainActivity.isCredits = false;
        // Cancels any animation still running on the text block.
        texts.clearAnimation();
    }
}
