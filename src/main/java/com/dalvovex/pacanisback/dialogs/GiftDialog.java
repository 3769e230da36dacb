/*
 * Opens gift parcels through a tap-driven state machine. State 0 shows the closed parcel, state 1
 * runs the opening animation, state 2 waits for a card pull and state 3 shows the reward. Each
 * parcel holds three pulls. Each pull calls calculateGift, which rolls a random reward and credits
 * it to MainActivity.player. canTouch blocks taps while fades run, and the end listener on
 * alphaon1 moves state 1 to 2 and re-enables taps in states 2 and 3. After the last pull, a
 * nonzero "cnt" opens a new GiftDialog with cnt-1, so cnt+1 parcels open in a chain.
 */
package com.dalvovex.pacanisback.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.DataBase;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.Random;

public class GiftDialog extends DialogFragment {
    View v;
    Animation alphaon, alphaon1, alphaoff;

    /**
     * Values 0 to 3 as described in the overview; only the click handler, the alphaon1 listener
     * and calculateGift change it.
     */
    int state=0;
    /**
     * Pulls remaining in this parcel; it drops at each state 2 tap, and at 0 the parcel is
     * finished.
     */
    int left=3;
    /**
     * Number of parcels still to come after this one. The label adds one for the current parcel,
     * so cnt 2 shows 3.
     */
    int gifts=0;
    ImageView back, back2, card, item;
    TextView text, leftt;

    Random r=new Random();
    /**
     * canTouch is false while a fade runs. isText chooses whether the reward fades in as text or
     * as the item image.
     */
    boolean canTouch =true, isText;

    public GiftDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_gift, null);
        setCancelable(false);

        // If the static database handle is closed, a fresh one is opened before the dialog is
        // used, and a toast asks the player to wait.
        if (!MainActivity.bully.isOpen()) {
            MainActivity.bully = new DataBase(getActivity(), "bully_db.sqlite3");
            Toast.makeText(getActivity(), "Переподключение к базе данных, не спешите...", Toast.LENGTH_LONG).show();
        }

        back = (ImageView) v.findViewById(R.id.gift_back1);
        back2 = (ImageView) v.findViewById(R.id.gift_back2);
        item=(ImageView) v.findViewById(R.id.item);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        card=(ImageView)v.findViewById(R.id.gift_card);
        text=(TextView)v.findViewById(R.id.gift_text);
        leftt=(TextView)v.findViewById(R.id.left);



        gifts=getArguments().getInt("cnt");

        leftt.setText("Осталось посылок: "+Integer.toString(gifts+1));

        text.setText("Раскрой посылку!");
        text.setVisibility(View.VISIBLE);

        alphaoff= AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_off);
        alphaon= AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_on);
        // A second instance of the same animation, because only this one carries the listener;
        // fades started with alphaon never change state or canTouch.
        alphaon1= AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_on);
        alphaon1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reached after the first tap, when back2 finishes fading in. Restarting alphaon1
                // on back makes its end fire again, now in state 2, which re-enables taps.
                if (state==1){
                    state++;
                    back.clearAnimation();
                    back2.clearAnimation();
                    text.clearAnimation();

                    back.setImageResource(R.drawable.donate_posilka_card3);
                    back2.startAnimation(alphaoff);
                    back.startAnimation(alphaon1);
                    text.setText("Тащи карту!");
                    text.startAnimation(alphaon);
                } else if (state==2 || state==3){
                    // In state 2 this ends the card-back fade-in. In state 3 it ends the card
                    // fade-in started by calculateGift, after which the reward can be dismissed.
                    canTouch=true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored entirely while canTouch is false, so taps during a fade are not
                // queued.
                if (canTouch){
                    if (state==0) {
                        state++;

                        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_OPEN,0.f);
                        canTouch =false;
                        back2.setVisibility(View.VISIBLE);
                        text.startAnimation(alphaoff);
                        back2.startAnimation(alphaon1);
                    } else if (state==2){
                        canTouch=false;
                        back.clearAnimation();
                        back2.clearAnimation();
                        text.clearAnimation();
                        // left counts 3, 2, 1, 0. At 2 and 1 the next card image fades in; at 0
                        // the opened parcel image fades out instead.
                        left--;

                        if (left == 2) {
                            back2.setImageResource(R.drawable.donate_posilka_card2);
                            back2.startAnimation(alphaon);
                        } else if (left == 1) {
                            back2.setImageResource(R.drawable.donate_posilka_card);
                            back2.startAnimation(alphaon);
                        }
                        else {
                            back2.setImageResource(R.drawable.donate_posilka_open);
                            back2.startAnimation(alphaoff);

                        }
                        back.startAnimation(alphaoff);
                        text.startAnimation(alphaoff);

                        // calculateGift moves state to 3 and starts alphaon1 on the card, so taps
                        // come back only when that fade ends.
                        calculateGift();

                    } else if (state == 3){
                        // More pulls remain: the reward fades out, the item image is cleared and
                        // state returns to 2. Taps are re-enabled at once rather than after the
                        // fade.
                        if (left != 0) {
                            canTouch =true;
                            card.startAnimation(alphaoff);
                            item.startAnimation(alphaoff);
                            item.setImageResource(R.drawable.nothing);
                            text.setText("");
                            text.startAnimation(alphaoff);

                            state=2;

                        } else {
                            // Example: cnt 1 first shows 2 parcels. After its three pulls it opens
                            // a dialog with cnt 0, which shows 1 and closes after its own three
                            // pulls.
                            if (gifts==0){
                                dismiss();
                            } else {
                                gifts--;

                                GiftDialog gd=new GiftDialog();
                                int style = DialogFragment.STYLE_NO_TITLE;
                                Bundle bundle=new Bundle();
                                bundle.putInt("cnt",gifts);
                                gd.setArguments(bundle);
                                gd.setStyle(style, 0);
                                gd.show(getActivity().getFragmentManager(), "dialoggift");

                                dismiss();
                            }
                        }
                    }
                }
            }
        });


        return v;
    }

    protected void calculateGift(){
        // res is uniform in 0 to 7799. The bands are 1500, 1500, 1000, 1000, 500, 500, 1200
        // (random item), 35 (item 54 plus 1000 reputation) and 565 (500 reputation). So 500
        // reputation comes up with 2065 of 7800 rolls, and the 35-roll band with about 0.45
        // percent.
        int res=r.nextInt(7800);

        MainActivity.soundHelper.playSound(SoundHelper.CARD_OPEN,0.f);
        // Text is the default display; only the item branches can clear it so that the item image
        // is shown instead.
        isText =true;
        if (res<1500) {
            text.setText("Ты получил 500 репутации!");
            MainActivity.player.addRep(500);
        }
        else if (res <3000) {
            text.setText("Ты получил 1200 рублей!");
            MainActivity.player.addMoney(1200);
        }
        else if (res <4000) {
            text.setText("Ты получил 1000 репутации!");
            MainActivity.player.addRep(1000);
        }
        else if (res <5000) {
            text.setText("Ты получил 4000 рублей!");
            MainActivity.player.addMoney(4000);
        }
        else if (res <5500) {
            text.setText("Ты получил 8000 рублей!");
            MainActivity.player.addMoney(8000);
        }
        else if (res <6000) {
            text.setText("Ты получил 4000 репутации!");
            MainActivity.player.addRep(4000);
        }
        else if (res <7200) {
            // nextInt(8) yields 0 to 7.
            isText=addRandomItem(r.nextInt(8));
        }
        else if (res >=7200 && res<7235) {
            // Besides the item and 1000 reputation, this band plays its own sound and shows only
            // the image, without reward text.
            MainActivity.player.inventory.addItem(54);
            item.setImageResource(R.drawable.donate_katana);
            MainActivity.player.addRep(1000);

            MainActivity.soundHelper.playSound(SoundHelper.AUTO_WIN_LOOP,0.f);

            isText=false;
        }
        else {
            text.setText("Ты получил 500 репутации!");
            MainActivity.player.addRep(500);
        }

        // The roll is logged at error level under the tag "Рандом".
        Log.e("Рандом",Integer.toString(res));

        card.startAnimation(alphaon1);
        back.clearAnimation();
        back2.clearAnimation();
        // Exactly one of the reward text or the item image fades in; the item view is made visible
        // first, since it may still be hidden.
        if (isText) text.startAnimation(alphaon);
        else {
            item.setVisibility(View.VISIBLE);
            item.startAnimation(alphaon);
        }
        // Moves state 2 to 3, so the next tap goes to the reward-dismiss branch.
        state++;
    }

    /**
     * Each index from 0 to 7 adds one fixed item id and sets its image. Index 3 is the exception:
     * it sets reward text instead and returns true, so the caller fades in the text. All other
     * indexes return false and show the image, and each index covers one eighth of the 1200-roll
     * item band.
     */
    protected boolean addRandomItem(int i){
        boolean res= false;
        MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON,0.f);
        switch (i){
            case 0:
                MainActivity.player.inventory.addItem(83);
                item.setImageResource(R.drawable.donate_bita_gold);
                break;
            case 1:
                MainActivity.player.inventory.addItem(84);
                item.setImageResource(R.drawable.donate_chain_gold);
                break;
            case 2:
                MainActivity.player.inventory.addItem(85);
                item.setImageResource(R.drawable.donate_knife_big_gold);
                break;
            case 3:
                res=true;
                MainActivity.player.inventory.addItem(14);
                text.setText("Поздравляем, ты получил Модную толстовку!");
                break;
            case 4:
                MainActivity.player.inventory.addItem(88);
                item.setImageResource(R.drawable.donate_machete_gold);
                break;
            case 5:
                MainActivity.player.inventory.addItem(86);
                item.setImageResource(R.drawable.donate_obrez_gold);
                break;
            case 6:
                MainActivity.player.inventory.addItem(87);
                item.setImageResource(R.drawable.donate_pistol_gold);
                break;
            case 7:
                MainActivity.player.inventory.addItem(89);
                item.setImageResource(R.drawable.donate_aptech);
                break;
        }

        return res;
    }
}
