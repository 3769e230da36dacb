/*
 * Shows a dialog that lists district locations where a business can be built, with one button for
 * each location, and starts a build when the player has enough money. The location rows are read
 * from the player's districts once, when the fragment is constructed, and onResume turns them into
 * buttons. A click checks the balance, passes the row's first entry to startBuild, shows the
 * returned text as a toast and animates the button out. Closing the dialog in any way opens
 * DistrictsBuild in its place.
 */
package com.dalvovex.pacanisback.map_fragments.districts;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;

public class DistrictsBuildChoose extends DialogFragment {
    /**
     * One row per location. Entries 0, 1 and 2 are shown as place, name and description, and entry
     * 0 is also the key passed to startBuild.
     */
    String[][] info;
    LinearLayout listbld;
    Button[] btns;
    Animation clickAnimation;
    /**
     * All buttons share this field, so the end of the animation hides whichever button was stored
     * last.
     */
    Button clickedButton;

    public DistrictsBuildChoose() {
        info = MainActivity.player.districts.getLocsForBuild();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        clickAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.down_dial1);
        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clickedButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        View v = inflater.inflate(R.layout.dialog_buildchoose, null);
        listbld = (LinearLayout) v.findViewById(R.id.list_builds);
        // Only sized here; onResume creates and fills the buttons, again on every resume.
        btns = new Button[info.length];
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog outlives a pause, so the buttons of an earlier resume are taken out first.
        listbld.removeAllViews();
        for (int i = 0; i < info.length; i++) {
            btns[i] = new Button(getActivity());
            final int finalI = i;
            btns[i].setBackgroundResource(R.drawable.button_selector);
            btns[i].setTextColor(Color.parseColor("#EEEEEE"));
            btns[i].setTextSize(13);
            btns[i].setText("Место: " + info[i][0] + "\n"
                    + "Название: " + info[i][1] + "\n"
                    + "Описание: " + info[i][2]);
            listbld.addView(btns[i]);
            btns[i].setVisibility(View.VISIBLE);
            btns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The strict bound of 44999 means at least 45000 is needed, which matches the
                    // amount in the else message. No money is taken in this method.
                    if (MainActivity.player.mny > 44999) {
                        clickedButton = (Button) v;
                        Toast.makeText(getActivity(), MainActivity.player.districts.startBuild(info[finalI][0]), Toast.LENGTH_SHORT).show();
                        // The single animation object is reused. Its end listener sets the button
                        // GONE, so the location leaves the list until onResume rebuilds every
                        // button from the unchanged info.
                        v.startAnimation(clickAnimation);
                    } else {
                        Toast.makeText(getActivity(), "Нет денег на строительство этого предприятия! Нужно 45000 рублей!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on each dismissal, so the player returns to DistrictsBuild however this dialog was
        // closed.
        DistrictsBuild districtsBuild = new DistrictsBuild();
        districtsBuild.show(getActivity().getFragmentManager(), "dist");
    }


}
