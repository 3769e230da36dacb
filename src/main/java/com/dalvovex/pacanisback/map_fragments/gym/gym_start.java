/*
 * Shows the gym menu: the player's strength and speed out of 100, a description, and the training
 * buttons that still apply, each labeled with a price tier. Pressing a button charges that tier's
 * price from the player's money and opens the press or jump-rope dialog, or shows a
 * not-enough-money toast if the player can't pay. Both child dialogs are built fresh each time the
 * menu view is created, and the menu dismisses itself before showing one.
 */
package com.dalvovex.pacanisback.map_fragments.gym;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;

public class gym_start extends DialogFragment implements View.OnClickListener{

    Button press;
    Button skak;

    TextView lvl_str;
    TextView lvl_skak;
    TextView description;

    /**
     * Created in onCreateView and shown from onClick under the tags fragment_gym_press and
     * fragment_gym_skakalka.
     */
    public DialogFragment pressure;
    public DialogFragment skakalka;

    Toast toast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        setRetainInstance(true);


        View v = inflater.inflate(R.layout.dialog_gym, null);
        setCancelable(true);

        description = (TextView) v.findViewById(R.id.description_gym);

        press = (Button) v.findViewById(R.id.gym_b_press);
        skak = (Button) v.findViewById(R.id.gym_b_skak);

        lvl_str = (TextView) v.findViewById(R.id.level_str);
        lvl_skak = (TextView) v.findViewById(R.id.level_skak);

        skak.setOnClickListener(this);
        press.setOnClickListener(this);

        // One toast is reused: onClick changes its text and shows it again instead of making a new
        // one per press.
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);

        skakalka = new gym_skak();
        pressure = new gym_press();

        lvl_str.setText("Сила: " + MainActivity.player.str + "/100");
        lvl_skak.setText("Скорость : " + MainActivity.player.speed + "/100");

        // The five visibility blocks are not exclusive; they run in order and later ones overwrite
        // earlier ones. With str 100 and speed 50, this block matches first, then the str >= 100
        // block leaves only the jump-rope button; with both at 100 the last three all match and
        // the final one hides both buttons.
        if(MainActivity.player.str < 55 || MainActivity.player.speed < 55){
            description.setText("");
            description.setText(R.string.text_description_gym_100);
            skak.setVisibility(View.VISIBLE);
            press.setVisibility(View.VISIBLE);
        }

        // Needs both stats in 55..99; mixed cases such as str 60 and speed 40 are settled by the
        // block above, and str 60 with speed 100 by the press-only block below.
        if(MainActivity.player.str >= 55 && MainActivity.player.str < 100 &&
                MainActivity.player.speed >= 55 && MainActivity.player.speed < 100) {
            description.setText("");
            description.setText(R.string.text_description_gym_500);
            skak.setVisibility(View.VISIBLE);
            press.setVisibility(View.VISIBLE);
        }

        if(MainActivity.player.str >= 100 && MainActivity.player.speed <= 100) {
            description.setText("");
            description.setText(R.string.text_description_gym_skak);
            skak.setVisibility(View.VISIBLE);
            press.setVisibility(View.INVISIBLE);
            lvl_str.setVisibility(View.INVISIBLE);
        }

        if(MainActivity.player.str <= 100 && MainActivity.player.speed >= 100) {
            description.setText("");
            description.setText(R.string.text_description_gym_press);
            skak.setVisibility(View.INVISIBLE);
            press.setVisibility(View.VISIBLE);
            lvl_skak.setVisibility(View.INVISIBLE);
        }

        if(MainActivity.player.str >= 100 && MainActivity.player.speed >= 100) {
            description.setText("");
            description.setText(R.string.text_description_gym_full);
            skak.setVisibility(View.INVISIBLE);
            press.setVisibility(View.INVISIBLE);
            lvl_str.setVisibility(View.INVISIBLE);
            lvl_skak.setVisibility(View.INVISIBLE);
        }

        // Price tiers by strength: up to 15 costs 100, above 15 up to 45 costs 300, above 45 up to
        // 90 costs 500, and above 90 costs 1000; onClick repeats the same bounds, so the label
        // matches the charge.
        if(MainActivity.player.str <= 15)
        {
            press.setText("ЖИМ: 100р");
        }
        else if(MainActivity.player.str > 15 && MainActivity.player.str <= 45)
        {
            press.setText("ЖИМ: 300р");
        }
        else if(MainActivity.player.str > 45 && MainActivity.player.str <= 90)
        {
            press.setText("ЖИМ: 500р");
        }
        else if(MainActivity.player.str > 90)
        {
            press.setText("ЖИМ: 1000р");
        }

        // The same four tiers, applied to speed for the jump-rope button.
        if(MainActivity.player.speed <= 15)
        {
            skak.setText("СКАКАЛКА: 100р");
        }
        else if(MainActivity.player.speed > 15 && MainActivity.player.speed <= 45)
        {
            skak.setText("СКАКАЛКА: 300р");
        }
        else if(MainActivity.player.speed > 45 && MainActivity.player.speed <= 90)
        {
            skak.setText("СКАКАЛКА: 500р");
        }
        else if(MainActivity.player.speed > 90)
        {
            skak.setText("СКАКАЛКА: 1000р");
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.gym_b_press:

                // Each tier has a pair of branches: too little money shows the toast and leaves
                // the menu open, while enough money deducts the labeled price, closes this dialog
                // and shows the press dialog. For example, str 30 with 250 money falls in the 300
                // tier and gets the toast.
                if(MainActivity.player.str <= 15 && MainActivity.player.mny < 100) {
                    toast.setText("У тебя недостаточно денег!");
                    toast.show();
                }

                else if( MainActivity.player.str <= 15 && MainActivity.player.mny >= 100) {
                    // The fee is taken before the minigame starts, so it is spent whether the
                    // player then wins or loses.
                    MainActivity.player.addMoney(-100);
                    dismiss();
                    pressure.show(getFragmentManager(), "fragment_gym_press");
                }

                else if( MainActivity.player.str > 15 && MainActivity.player.str <= 45 && MainActivity.player.mny < 300) {
                    toast.setText("У тебя недостаточно денег!");
                    toast.show();
                }

                else if( MainActivity.player.str > 15 && MainActivity.player.str <= 45 && MainActivity.player.mny >= 300) {
                    MainActivity.player.addMoney(-300);
                    dismiss();
                    pressure.show(getFragmentManager(), "fragment_gym_press");
                }

                else if( MainActivity.player.str > 45 && MainActivity.player.str <= 90 && MainActivity.player.mny < 500) {
                    toast.setText("У тебя недостаточно денег!");
                    toast.show();
                }

                else if( MainActivity.player.str > 45 && MainActivity.player.str <= 90 && MainActivity.player.mny >= 500) {
                    MainActivity.player.addMoney(-500);
                    dismiss();
                    pressure.show(getFragmentManager(), "fragment_gym_press");
                }

                else if(MainActivity.player.str > 90 && MainActivity.player.mny < 1000) {
                    toast.setText("У тебя недостаточно денег!");
                    toast.show();
                }
                else if(MainActivity.player.str > 90 && MainActivity.player.mny >= 1000) {
                    MainActivity.player.addMoney(-1000);
                    dismiss();
                    pressure.show(getFragmentManager(), "fragment_gym_press");
                }

                break;

            case R.id.gym_b_skak:
                // Same tier logic by speed, opening the jump-rope dialog; at speed 90 with 500
                // money the 500 tier applies, so 500 is charged and the game opens.
                if(MainActivity.player.speed <= 15 && MainActivity.player.mny < 100) {
                    toast.setText("У тебя недостаточно денег!");
                    toast.show();
                }
                else if( MainActivity.player.speed <= 15 && MainActivity.player.mny >= 100) {
                    MainActivity.player.addMoney(-100);
                    dismiss();
                    skakalka.show(getFragmentManager(), "fragment_gym_skakalka");
                }

                else if( MainActivity.player.speed > 15 && MainActivity.player.speed <= 45 && MainActivity.player.mny < 300) {
                    toast.setText("У тебя недостаточно денег!");
                    toast.show();
                }
                else if( MainActivity.player.speed > 15 && MainActivity.player.speed <= 45 && MainActivity.player.mny >= 300) {
                    MainActivity.player.addMoney(-300);
                    dismiss();
                    skakalka.show(getFragmentManager(), "fragment_gym_skakalka");

                }

                else if( MainActivity.player.speed > 45 && MainActivity.player.speed <= 90 && MainActivity.player.mny < 500) {
                    toast.setText("У тебя недостаточно денег!");
                    toast.show();
                }
                else if( MainActivity.player.speed > 45 && MainActivity.player.speed <= 90 && MainActivity.player.mny >= 500) {
                    MainActivity.player.addMoney(-500);
                    dismiss();
                    skakalka.show(getFragmentManager(), "fragment_gym_skakalka");
                }

                else if(MainActivity.player.speed > 90 && MainActivity.player.mny < 1000) {
                    toast.setText("У тебя недостаточно денег!");
                    toast.show();
                }
                else if(MainActivity.player.speed > 90 && MainActivity.player.mny >= 1000) {
                    MainActivity.player.addMoney(-1000);
                    dismiss();
                    skakalka.show(getFragmentManager(), "fragment_gym_skakalka");
                }
                break;

            default:
                break;

        }
    }

}
