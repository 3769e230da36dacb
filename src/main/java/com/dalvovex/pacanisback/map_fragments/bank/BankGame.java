/*
 * Runs a timed wire-matching minigame in a dialog and stores the outcome as a string in shared
 * preferences, which other code reads back through resultGame. onCreateView picks a random layout
 * with setCombination. The start button then arms the six wire buttons and calls startTimer.
 * onClick moves each top wire through the states picked, missed and solved, with countRepeat
 * counting misses and endGame checking for a full match. Each exit (win, attempts used up,
 * timeout, or dismiss and pause) leaves "good", "bad" or "close" saved, clears
 * MainActivity.isBankGameOn and calls the map's onDismissBank listener.
 */
package com.dalvovex.pacanisback.map_fragments.bank;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.Random;

public class BankGame extends DialogFragment implements View.OnClickListener{

	Button start;
	private CountDownTimer timerG;
	/**
	 * Which top wire is selected: 0 none, 1 left, 2 right. While it is 0, a bottom button press
	 * only shows a toast.
	 */
	int topButton = 0;
	/**
	 * Bottom index the left wire has been matched to, 0 until solved. The left wire counts as
	 * solved when this equals tLComb; tRGame works the same way for the right wire.
	 */
	int tLGame = 0;
	int tRGame = 0;
	/**
	 * Per-wire state: 0 not selected, 1 selected and waiting for a bottom choice, 2 solved. At
	 * most one side is 1 at a time, because selecting one side resets the other side's unsolved
	 * flag.
	 */
	int leftPicked = 0;
	int rightPicked = 0;
	int curquest; // идентификатор задания
	/**
	 * Remaining attempts. Starting at 2, the second miss ends the game as a loss.
	 */
	private int counter = 2;
	/**
	 * Base timer length in seconds; dopTime is added on top.
	 */
	private int time = 30;
	private int dopTime; // дополнительное время
	private int countTimer; // счетчик времени задания
	private int tLComb, tRComb; // главные комбинации
	/**
	 * Name of the preferences file that holds the result under the key bGB.
	 */
	public final static String PREFERENCE_NAME_BANK = "com.dalvovex.pacanisback";
	/**
	 * Last value read by loadPreferences; it is the empty string when nothing was saved.
	 */
	public static String res;
	
	RelativeLayout closerB;
	ScrollView scroll;
	TextView timer, count, description;
	Button top_l, top_r, down_1, down_2, down_3, down_4;
	ImageView game, i_d1, i_d2, i_d3, i_d4, i_tL, i_tR, sign;
	Animation alpha, alphaOn, signal;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.dialog_bankgame, null);
		// No title bar, a custom window animation, and not cancelable, so the back button cannot
		// close it; the dialog closes only through the dismiss calls below.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
		setCancelable(false);
		
		timer = (TextView)v.findViewById(R.id.timer_text);
		count = (TextView)v.findViewById(R.id.count);
		top_l = (Button)v.findViewById(R.id.bg_topLeft);
		top_r = (Button)v.findViewById(R.id.bg_topRight);
		down_1 = (Button)v.findViewById(R.id.down_1);
		down_2 = (Button)v.findViewById(R.id.down_2);
		down_3 = (Button)v.findViewById(R.id.down_3);
		down_4 = (Button)v.findViewById(R.id.down_4);
		game = (ImageView)v.findViewById(R.id.gameB);
		i_d1 = (ImageView)v.findViewById(R.id.im_down1);
		i_d2 = (ImageView)v.findViewById(R.id.im_down2);
		i_d3 = (ImageView)v.findViewById(R.id.im_down3);
		i_d4 = (ImageView)v.findViewById(R.id.im_down4);
		i_tL = (ImageView)v.findViewById(R.id.im_topL);
		i_tR = (ImageView)v.findViewById(R.id.im_topR);
		sign = (ImageView)v.findViewById(R.id.bank_signal);
		closerB = (RelativeLayout)v.findViewById(R.id.closer_bank);
		start = (Button)v.findViewById(R.id.start_bankGameButton);
		description = (TextView)v.findViewById(R.id.start_bankgameText);
		scroll = (ScrollView)v.findViewById(R.id.scrollBank);
		// Only the start button listens at first. The wire buttons get listeners when it is
		// pressed, so no press counts before the timer runs.
		start.setOnClickListener(this);
		
		description.setText("Для выполнения задания необходимо выбрать один из проводов вверху экрана и найти его продолжение, выбрав один из четырех проводов внизу. Тоже самое необходимо сделать и для второго провода. На прохождение дается определенное время и три попытки. В случае, если закончатся попытки или выйдет время - задание будет провалено. Закрытие или сворачивание приложения будет расцениваться, как проигрыш.");
		
		signal = AnimationUtils.loadAnimation(getActivity(), R.anim.gym_signal);
		alpha = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_off);
    	alphaOn = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_on);
    	count.setText("Попытки: " + counter);
    	Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Open.ttf");
    	timer.setTypeface(font);
		
    	// The layout and its correct pairs are chosen before start is pressed and stay fixed for
    	// this dialog's whole life.
    	setCombination();
    	MainActivity.isBankGameOn = true;
    	closerB.setVisibility(View.VISIBLE);
    	
    	// The quest id comes from the fragment arguments, so the arguments must contain questID or
    	// this line throws.
    	curquest = getArguments().getInt("questID");
    	if(!MainActivity.bully.active(curquest)) MainActivity.bully.active(curquest);
		return v;
	}
	
	 /**
	  * Static, and it uses MainActivity.sharedCtx rather than the fragment's context, so a result
	  * can be stored without an attached fragment. apply writes in the background and overwrites
	  * the previous bGB value.
	  */
	 public static void savePreferences(String result){     //result: "good", "bad" или "close"
		   
		   SharedPreferences mySharedPreferences = MainActivity.sharedCtx.getSharedPreferences(PREFERENCE_NAME_BANK, 
		     Context.MODE_PRIVATE); 
		   
		   SharedPreferences.Editor editor = mySharedPreferences.edit();
		   editor.putString("bGB",result); 
		   
			 editor.apply();
	 }
	 
	 public static void loadPreferences(){
		 
		 SharedPreferences mySharedPreferences = MainActivity.sharedCtx.getSharedPreferences(PREFERENCE_NAME_BANK,
				    Context.MODE_PRIVATE); 
		 res = mySharedPreferences.getString("bGB", "");
	 }
	 
	 /**
	  * Reads bGB fresh on each call. Any other value, including the empty default, gives -1.
	  */
	 public static int resultGame(){// нет результата (-1), закрыл (0), проиграл (1), выиграл (2)
		 loadPreferences();
		 int result = -1;
		 
		 	if (res.equals("good")) {
				result = 2;
		 }
		 else if (res.equals("bad")) {
			 result = 1;
		 }
		 else if (res.equals("close")) {
			 result = 0;
		 }
		 return result;
	 }
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		// Selecting the left wire highlights it red if it is still unsolved, and drops an unsolved
		// right selection so only one wire is armed.
		case R.id.bg_topLeft:
			topButton = 1;
			
			if (tLComb != tLGame) {
				leftPicked = 1;
				i_tR.clearAnimation();
				i_tL.setImageResource(R.drawable.light_left_red);
				i_tL.clearAnimation();
				i_tL.startAnimation(alphaOn);
				i_tL.setVisibility(View.VISIBLE);
			}
			if (tRComb != tRGame) {
				i_tR.clearAnimation();
				i_tL.clearAnimation();
				i_tR.setVisibility(View.INVISIBLE);
				i_tR.setImageResource(0);
				rightPicked = 0;
			}
			
			break;
		// Mirror of the left case for the right wire.
		case R.id.bg_topRight:
			topButton = 2;
			if (tRComb != tRGame) {
				i_tR.setImageResource(R.drawable.light_right_red);
				i_tR.clearAnimation();
				i_tL.clearAnimation();
				i_tR.startAnimation(alphaOn);
				i_tR.setVisibility(View.VISIBLE);
				rightPicked = 1;
			}
			if (tLComb != tLGame) {
				i_tL.clearAnimation();
				i_tR.clearAnimation();
				i_tL.setVisibility(View.INVISIBLE);
				i_tL.setImageResource(0);
				leftPicked = 0;
			}
			
			break;
		case R.id.down_1:
			
			// All four bottom cases follow one pattern with their own index n. A match turns the
			// armed wire green, removes the listeners from this bottom button and from that wire's
			// top button, stores n as the wire's game value and calls endGame. A miss turns the
			// wire red and spends an attempt through countRepeat.
			if(checkTrue())
			{
				if(checkCombination(1))
				{
					// Each layout gives the left and right wire different bottom indices, so
					// disabling this bottom button never blocks the other wire.
					if (leftPicked == 1){
						i_tL.setImageResource(R.drawable.light_left_green);
						down_1.setOnClickListener(null);
						top_l.setOnClickListener(null);
						i_d1.setVisibility(View.VISIBLE);
						i_d1.clearAnimation();
						i_d1.startAnimation(alphaOn);
						MainActivity.soundHelper.playSound(SoundHelper.TACH_UN_OK, 0);
						leftPicked = 2;
						tLGame = 1;
						endGame();
					}
					if (rightPicked == 1){
						i_tR.setImageResource(R.drawable.light_right_green);
						down_1.setOnClickListener(null);
						top_r.setOnClickListener(null);
						i_d1.setVisibility(View.VISIBLE);
						i_d1.clearAnimation();
						i_d1.startAnimation(alphaOn);
						MainActivity.soundHelper.playSound(SoundHelper.TACH_UN_OK, 0);
						rightPicked = 2;
						tRGame = 1;
						endGame();
					}
					// The break skips the miss branches below; after a full match, endGame has
					// already dismissed the dialog.
					break;
				}
				// If no side is armed, for example after solving one wire without selecting the
				// other, neither miss branch runs and the press does nothing.
				if (leftPicked == 1 ){	
					i_tL.setImageResource(R.drawable.light_left_red);
					// Resetting to 0 keeps the wire unsolved. Its top button stays active, so the
					// player can try again.
					tLGame = 0;
					countRepeat();
					MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0);
					sign.clearAnimation();
					sign.startAnimation(signal);
				}
				if (rightPicked == 1 ){	
					i_tR.setImageResource(R.drawable.light_right_red);
					tRGame = 0;
					countRepeat();
					MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0);
					sign.clearAnimation();
					sign.startAnimation(signal);
				}
			}
			break;
			
		case R.id.down_2:

			if(checkTrue())
			{
				if(checkCombination(2))
				{					
					if (leftPicked == 1) {	
						i_tL.setImageResource(R.drawable.light_left_green);
						down_2.setOnClickListener(null);
						top_l.setOnClickListener(null);
						i_d2.setVisibility(View.VISIBLE);
						i_d2.clearAnimation();
						i_d2.startAnimation(alphaOn);
						MainActivity.soundHelper.playSound(SoundHelper.TACH_UN_OK, 0);
						leftPicked = 2;
						tLGame = 2;
						endGame();
					}
					if (rightPicked == 1){
						i_tR.setImageResource(R.drawable.light_right_green);
						down_2.setOnClickListener(null);
						top_r.setOnClickListener(null);
						i_d2.setVisibility(View.VISIBLE);
						i_d2.clearAnimation();
						i_d2.startAnimation(alphaOn);
						MainActivity.soundHelper.playSound(SoundHelper.TACH_UN_OK, 0);
						rightPicked = 2;
						tRGame = 2;
						endGame();
					}
					break;
				}
				if (leftPicked == 1 ){	
					i_tL.setImageResource(R.drawable.light_left_red);
					tLGame = 0;
					countRepeat();
					MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0);
					sign.clearAnimation();
					sign.startAnimation(signal);
				}
				if (rightPicked == 1 ){	
					i_tR.setImageResource(R.drawable.light_right_red);
					tRGame = 0;
					countRepeat();
					MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0);
					sign.clearAnimation();
					sign.startAnimation(signal);
				}
			}
			break;
			
		case R.id.down_3:
			
			if(checkTrue())
			{
				if(checkCombination(3))
				{
					if (leftPicked == 1){
						i_tL.setImageResource(R.drawable.light_left_green);
						down_3.setOnClickListener(null);
						top_l.setOnClickListener(null);
						i_d3.setVisibility(View.VISIBLE);
						i_d3.clearAnimation();
						i_d3.startAnimation(alphaOn);
						MainActivity.soundHelper.playSound(SoundHelper.TACH_UN_OK, 0);
						leftPicked = 2;
						tLGame = 3;
						endGame();
					}
					if (rightPicked == 1){
						i_tR.setImageResource(R.drawable.light_right_green);
						down_3.setOnClickListener(null);
						top_r.setOnClickListener(null);
						i_d3.setVisibility(View.VISIBLE);
						i_d3.clearAnimation();
						i_d3.startAnimation(alphaOn);
						MainActivity.soundHelper.playSound(SoundHelper.TACH_UN_OK, 0);
						rightPicked = 2;
						tRGame = 3;
						endGame();
					}
					break;
				}
				if (leftPicked == 1 ){	
					i_tL.setImageResource(R.drawable.light_left_red);
					tLGame = 0;
					countRepeat();
					MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0);
					sign.clearAnimation();
					sign.startAnimation(signal);
				}
				if (rightPicked == 1){	
					i_tR.setImageResource(R.drawable.light_right_red);
					tRGame = 0;
					countRepeat();
					MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0);
					sign.clearAnimation();
					sign.startAnimation(signal);
				}
			}
			break;
			
		case R.id.down_4:
			
			if(checkTrue())
			{
				if(checkCombination(4))
				{
					if (leftPicked == 1){
						i_tL.setImageResource(R.drawable.light_left_green);
						down_4.setOnClickListener(null);
						top_l.setOnClickListener(null);
						i_d4.setVisibility(View.VISIBLE);
						i_d4.clearAnimation();
						i_d4.startAnimation(alphaOn);
						MainActivity.soundHelper.playSound(SoundHelper.TACH_UN_OK, 0);
						leftPicked = 2;
						tLGame = 4;
						endGame();
					}
					if (rightPicked == 1){
						i_tR.setImageResource(R.drawable.light_right_green);
						down_4.setOnClickListener(null);
						top_r.setOnClickListener(null);
						i_d4.setVisibility(View.VISIBLE);
						i_d4.clearAnimation();
						i_d4.startAnimation(alphaOn);
						MainActivity.soundHelper.playSound(SoundHelper.TACH_UN_OK, 0);
						rightPicked = 2;
						tRGame = 4;
						endGame();
					}
					break;
				}
				if (leftPicked == 1 ){	
					i_tL.setImageResource(R.drawable.light_left_red);
					tLGame = 0;
					countRepeat();
					MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0);
					sign.clearAnimation();
					sign.startAnimation(signal);
				}
				if (rightPicked == 1){	
					i_tR.setImageResource(R.drawable.light_right_red);
					tRGame = 0;
					countRepeat();
					MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0);
					sign.clearAnimation();
					sign.startAnimation(signal);
				}
			}
			break;
			
		// Start hides the intro overlay, replaces the start listener with the six wire listeners
		// and begins the countdown.
		case R.id.start_bankGameButton:
			closerB.clearAnimation();
			closerB.startAnimation(alpha);
			closerB.setVisibility(View.GONE);
			scroll.setVisibility(View.GONE);
			scroll.setEnabled(false);
			start.setVisibility(View.GONE);
	    	description.setVisibility(View.GONE);
	    	start.setOnClickListener(null);
	    	top_l.setOnClickListener(this);
	    	top_r.setOnClickListener(this);
	    	down_1.setOnClickListener(this);
	    	down_2.setOnClickListener(this);
	    	down_3.setOnClickListener(this);
	    	down_4.setOnClickListener(this);
			startTimer();
			break;
		}
	}
	
	/**
	 * Called after each match, and finishes only when both wires are solved, for example layout
	 * 3/4 with tLGame 3 and tRGame 4. stopTimer then cancels the countdown so onFinish cannot
	 * later record a loss.
	 */
	public void endGame() // конец игры
	{
		if((tRGame == tRComb) && (tLGame == tLComb))
		{
			savePreferences("good");
			clearValues(); // очистка переменных
			MainActivity.isBankGameOn = false;
			stopTimer();
			this.dismiss();
		}
	}
	
	/**
	 * Each miss costs one attempt and updates the label. Reaching 0 saves "bad", stops the timer
	 * and closes the dialog.
	 */
	public void countRepeat(){ // счетчик попыток
		counter--;
		count.setText("Попытки: " + counter);
		if (counter == 0){
			sign.clearAnimation();
			sign.startAnimation(signal);
			count.setText("Попытки: 0");
			savePreferences("bad");
			clearValues();
			MainActivity.isBankGameOn = false;
			stopTimer();
			this.dismiss();
		}
	}
	
	/**
	 * True when the armed wire's correct bottom index equals comb. A solved or unselected side
	 * never matches, because its picked flag is not 1.
	 */
	public boolean checkCombination(int comb){ // проверка комбинаций
		boolean result = false;
		if (((leftPicked == 1) && (tLComb == comb)) || ((rightPicked == 1) && (tRComb == comb)))
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * Guards bottom presses: when no top wire is chosen it shows a toast and returns false.
	 */
	public boolean checkTrue() { // проверка на выбор верхнего провода
		boolean result = false;
		if (topButton == 0)
			{Toast.makeText(getActivity(), "Выбери один из проводов вверху!", Toast.LENGTH_SHORT).show();}
		else
			{result = true;}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		this.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// "close" is written only while a wire is still unmatched and attempts remain. The win,
		// attempts-lost and time-out paths call clearValues before dismiss. That zeroes both pairs
		// and the attempts, so this check fails and their saved result stays.
		if (((tRGame != tRComb) || (tLGame != tLComb)) && (counter != 0)){
			stopTimer();
			savePreferences("close");
			clearValues();
			MainActivity.isBankGameOn = false;
		}
		// MainActivity.map must be set, and its type implements this interface. The callback runs
		// on every dismissal, whatever the outcome.
		BankGameListener listener = MainActivity.map;
		listener.onDismissBank(); // обработчик закрытия диалога
	}
	
	/**
	 * Also sets time to 0, while countTimer and dopTime keep their values.
	 */
	public void clearValues() { // очистка переменных
		tRGame = 0;
		tRComb = 0;
		tLGame = 0;
		tLComb = 0;
		counter = 0;
		leftPicked = 0;
		rightPicked = 0;
		topButton = 0;
		time = 0;
	}
	
	public void setCombination() { // выбор комбинации
		// When TaskTheft.codeTrue() returns true, a bonus of 10, 12, 13 or 16 seconds is drawn
		// with equal odds and announced; otherwise there is no bonus.
		if (TaskTheft.codeTrue()) {
			Random rnd = new Random();
			int random = rnd.nextInt(4)+1;
			switch (random) {
			case 1:
				dopTime = 12;
				break;
			case 2:
				dopTime = 10;
				break;
			case 3:
				dopTime = 16;
				break;
			case 4:
				dopTime = 13;
				break;
			}
			MainActivity.map.showMessageDialog("Сперва ты ввёл коды доступа от сигнализации, которые тебе дал Бубен. Тем самым ты выиграл дополнительное время: " + dopTime);
		}
		else dopTime = 0;
		
		// One of twelve equally likely layouts. Each sets the picture and the correct bottom
		// index, 1 to 4, for the left and right wire; for example, case 1 expects left to 3 and
		// right to 4. Several layouts share the same pair with a different picture.
		Random random = new Random();
		int rand = random.nextInt(12)+1;
		switch (rand) {
		case 1:
			game.setImageResource(R.drawable.bank1_l3_r4);
			tLComb = 3;
			tRComb = 4;
			break;
		case 2:
			game.setImageResource(R.drawable.bank2_l2_r1);
			tLComb = 2;
			tRComb = 1;
			break;
		case 3:
			game.setImageResource(R.drawable.bank3_l3_r2);
			tLComb = 3;
			tRComb = 2;
			break;
		case 4:
			game.setImageResource(R.drawable.bank4_l4_r3);
			tLComb = 4;
			tRComb = 3;
			break;
		case 5:
			game.setImageResource(R.drawable.bank5_l4_r1);
			tLComb = 4;
			tRComb = 1;
			break;
		case 6:
			game.setImageResource(R.drawable.bank6_l2_r3);
			tLComb = 2;
			tRComb = 3;
			break;
		case 7:
			game.setImageResource(R.drawable.bank7_l1_r3);
			tLComb = 1;
			tRComb = 3;
			break;
		case 8:
			game.setImageResource(R.drawable.bank8_l3_r2);
			tLComb = 3;
			tRComb = 2;
			break;
		case 9:
			game.setImageResource(R.drawable.bank9_l3_r2);
			tLComb = 3;
			tRComb = 2;
			break;
		case 10:
			game.setImageResource(R.drawable.bank10_l4_r1);
			tLComb = 4;
			tRComb = 1;
			break;
		case 11:
			game.setImageResource(R.drawable.bank11_l2_r3);
			tLComb = 2;
			tRComb = 3;
			break;
		case 12:
			game.setImageResource(R.drawable.bank12_l1_r3);
			tLComb = 1;
			tRComb = 3;
			break;
		}
	}
	
	public void startTimer(){ // запуск таймера задания
		 // The total length is (dopTime + time) seconds with one tick per second, so a bonus of 12
		 // gives 42 s. The label takes the remaining seconds from the tick count, not
		 // millisUntilFinished, and pads values under 10 with a zero. The total is at most 46 s,
		 // so the 00: prefix always fits.
		 timerG = new CountDownTimer((dopTime+time) * 1000, 1000) {
			    
			    public void onTick(long millisUntilFinished) {
			    	countTimer++;
		    		if((dopTime+time) - countTimer >= 10) timer.setText("00:" + ((dopTime+time) - countTimer));
					else timer.setText("00:0" + ((dopTime+time) - countTimer)); 
					// A warning sound plays on each tick once fewer than 4 seconds are counted as
					// left.
					if((dopTime+time) - countTimer < 4) MainActivity.soundHelper.playSound(SoundHelper.TIMER, 0);
			      
			    }
			    
			    // A timeout counts as a loss. clearValues runs before dismiss so that onDismiss
			    // keeps "bad". The quest is deactivated here directly because stopTimer is not
			    // called on this path.
			    public void onFinish() {
			    	savePreferences("bad");
			    	clearValues();
			    	MainActivity.isBankGameOn = false;
			    	MainActivity.soundHelper.playSound(SoundHelper.TIMER, 0);
			    	MainActivity.map.showMessageDialog("У тебя закончилось время!");
			    	BankGame.this.dismiss();
			    	MainActivity.bully.disactive(curquest);
			    }
			  }.start();
		}
	
	/**
	 * Only a started timer is cancelled, and only then is the quest deactivated. Dismissing before
	 * start leaves the quest as it was.
	 */
	public void stopTimer(){ // остановка таймера
		if (timerG != null) {
			timerG.cancel();
			timerG = null;
			MainActivity.bully.disactive(curquest);
		}
	}
	
	/**
	 * Implemented by the type of MainActivity.map; onDismiss calls it after every close.
	 */
	public interface BankGameListener {
		void onDismissBank();
	}
}
