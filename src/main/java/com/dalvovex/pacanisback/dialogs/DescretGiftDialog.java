/*
 * Runs a three-parcel gift reveal. Each tap on the dialog view advances a small state machine that
 * fades parcel and card images, and each card draw credits one gift from the fragment arguments to
 * MainActivity.player. One shared fade-in animation (alphaon1) drives the transitions, and its end
 * listener both advances the reveal and re-enables taps, so canTouch blocks input while an
 * animation runs. MainActivity.isTutorOn is set while the dialog is shown and cleared when it is
 * dismissed.
 */
package com.dalvovex.pacanisback.dialogs;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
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

public class DescretGiftDialog extends DialogFragment{
	ImageView back,back2,item,card;
	TextView text,leftt;
	View v;
	Animation alphaon,alphaoff,alphaon1;
	public final static int	GIFT_TYPE_REP=1,//gift types, stored in gift[num][0]
						GIFT_TYPE_MONEY=2,
						GIFT_TYPE_ITEM=3,
						GIFT_TYPE_APTECH=4,
						GIFT_TYPE_REP_AND_MONEY=5;
	/**
	 * state is 0 for the closed parcel, 1 while it opens, 2 while waiting for a card draw and 3
	 * while a card is shown. num counts down from 2, so the first draw uses "3_gift", then
	 * "2_gift", then "1_gift". left counts the draws remaining, starting at 3.
	 */
	int state=0,num=2,left=3,gift[][]=new int[3][2];//gift[num][1]=amount,[0]=type
	boolean isText,canTouch=true;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {


	MainActivity.isTutorOn=true;
    //Get the view
    v = inflater.inflate(R.layout.dialog_gift, null);
    //Set cancelable
    this.setCancelable(false);
    getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;

    //reopen the database if it was closed
    if(!MainActivity.bully.isOpen()){
    	MainActivity.bully=new DataBase(getActivity(),"bully_db.sqlite3");
    	Toast.makeText(getActivity(), "Переподключение к базе данных, не спешите...", Toast.LENGTH_LONG).show();

    }
    
	back=(ImageView)v.findViewById(R.id.gift_back1);
	back2=(ImageView)v.findViewById(R.id.gift_back2);
	item=(ImageView)v.findViewById(R.id.item);
	card=(ImageView)v.findViewById(R.id.gift_card);
	text=(TextView)v.findViewById(R.id.gift_text);
	leftt=(TextView)v.findViewById(R.id.left);
	
	// Each argument array must be present and hold at least two ints, [type, amount]. For item
	// gifts the amount is the item id passed to inventory.addItem.
	gift[0]=getArguments().getIntArray("1_gift");
	gift[1]=getArguments().getIntArray("2_gift");
	gift[2]=getArguments().getIntArray("3_gift");

	leftt.setText("Осталось посылок: 1");
	text.setText("Раскрой посылку!");
	text.setVisibility(View.VISIBLE);
	
	alphaoff=AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_off);
	alphaon=AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_on);
	alphaon1=AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_on);
	
	//Watch for animation events
	alphaon1.setAnimationListener(new Animation.AnimationListener(){
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			if(state==1){
				state++;
				back.clearAnimation();
				back2.clearAnimation();
				text.clearAnimation();
				back.setImageResource(R.drawable.donate_posilka_card3);
				back2.startAnimation(alphaoff);
				back.startAnimation(alphaon1);
				text.setText("Тащи карту!");
				text.startAnimation(alphaon);
			}
			else if(state==2||state==3){
				canTouch=true;
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	});

	//Events
	v.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(canTouch){
				if(state==0){
					state++;
					MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_OPEN, 0.0F);
					canTouch=false;
					back2.setVisibility(View.VISIBLE);
					text.startAnimation(alphaoff);
					back2.startAnimation(alphaon1);
				}
				else if(state==2){
					canTouch=false;
					back.clearAnimation();
					back2.clearAnimation();
					text.clearAnimation();
					// The new value of left picks the deck image. 3→2 and 2→1 fade in a smaller
					// card stack, and the third draw reaches 0 and fades the open-parcel image
					// out.
					left--;
					if(left==2){
						back2.setImageResource(R.drawable.donate_posilka_card2);
						back2.startAnimation(alphaon);
					}
					else if(left==1){
						back2.setImageResource(R.drawable.donate_posilka_card);
						back2.startAnimation(alphaon);
					}
					else{
						back2.setImageResource(R.drawable.donate_posilka_open);
						back2.startAnimation(alphaoff);
					}
					back.startAnimation(alphaoff);
					text.startAnimation(alphaoff);
					calculateGift();
				}
				else if(state==3){
					// After the third draw left is 0, so the next tap shows the optional "message"
					// argument through the map and closes. Otherwise the card, item and text fade
					// out and state returns to 2 for the next draw.
					if(left!=0){
						canTouch=true;
						card.startAnimation(alphaoff);
						item.startAnimation(alphaoff);
						item.setImageResource(R.drawable.nothing);
						text.setText("");
						text.startAnimation(alphaoff);
						state=2;
					}
					else{
						if((getArguments().getString("message"))!=null){//if there is a message
							MainActivity.map.showMessageDialog(getArguments().getString("message"));
						}
						dismiss();
					}
				}
			}
		}
	});

    return v;
}

/**
 * Credits gift[num] to the player and shows the result as text, or as an image for the aptech
 * type, then fades the card in with alphaon1. Because state becomes 3 here, that animation's end
 * re-enables taps. An unknown type credits nothing but still plays the card sound and animation.
 */
protected void calculateGift() {
	isText=true;
	switch (gift[num][0]) {
	//rep
	case GIFT_TYPE_REP:
		MainActivity.player.addRep(gift[num][1]);
		text.setText("Ты получил репутации: "+Integer.toString(gift[num][1]));
		break;
		
	//money
	case GIFT_TYPE_MONEY:
		MainActivity.player.addMoney(gift[num][1]);
		text.setText("Ты получил денег: "+Integer.toString(gift[num][1]));
		break;
		
	//rep and money
	case GIFT_TYPE_REP_AND_MONEY:
		// Money and reputation both receive the same amount.
		MainActivity.player.addMoney(gift[num][1]);
		MainActivity.player.addRep(gift[num][1]);
		text.setText("Ты получил денег и репутации: "+Integer.toString(gift[num][1]));
		break;
		
	//item
	case GIFT_TYPE_ITEM:
		// Text is set only when addItem returns true. The name shown is read from the last element
		// of inventory.items.
		if(MainActivity.player.inventory.addItem(gift[num][1])){
			String name=MainActivity.player.inventory.items.get(MainActivity.player.inventory.items.size()-1).i_name;
			text.setText("Ты получил предмет: "+name);
			MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_ON, 0.0F);
		}
		break;
		
	//aptech item
	case GIFT_TYPE_APTECH:
		addAptechItem();
		break;

	default:
		break;
	}
	MainActivity.soundHelper.playSound(SoundHelper.CARD_OPEN, 0.0F);
	card.startAnimation(alphaon1);
	back.clearAnimation();
	back2.clearAnimation();
	if(isText){
		text.startAnimation(alphaon);
	}
	else{
		item.setVisibility(View.VISIBLE);
		item.startAnimation(alphaon);
	}
	state++;
	num--;
	// Over three draws num goes 2, 1, 0. The clamp only catches the decrement after the last draw.
	if(num<0){num=0;}
}



/**
 * Always adds item id 89 and ignores the gift amount. It sets isText to false, so calculateGift
 * fades in the item image instead of the text.
 */
protected void addAptechItem() {
	isText=false;
	MainActivity.player.inventory.addItem(89);
	item.setImageResource(R.drawable.donate_aptech);
}



@Override
public void onDismiss(DialogInterface dialog) {
	super.onDismiss(dialog);
	MainActivity.isTutorOn=false;
}
}
