/*
 * Shows a story dialog for a car lock-picking minigame and turns its buttons into game actions:
 * starting the hack screen, buying or earning picks, collecting loot, or fighting. onCreateView
 * fills the location and text tables, maps the player's location to a row, reads a saved flag and
 * the "num" argument, then calls setContentView. setContentView shows locat_text[row][stage] and
 * calls addButton, which rebuilds the button row for that stage. Stages are 0 for the intro before
 * the how-to text was read, 1 for a win, 2 for a lose, 3 for getting caught and 4 for the intro
 * after the how-to was read. goLose is the only listener that moves this same dialog to another
 * stage; the other listeners close it or leave it as it is.
 */
package com.dalvovex.pacanisback.map_fragments.carHack;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.Random;

public class CarHackStartClose extends DialogFragment {
	
	private View rootView;
	TextView tHack;
	LinearLayout bsHack;
	/**
	 * Row index into locat and locat_text; it stays -1 when the location matches no entry, and
	 * setContentView then treats it as row 0.
	 */
	int num_locate_dialog = -1;
	/**
	 * Stage column, 0 to 4, as listed at the top of the file.
	 */
	int level_dialog = -1;
	String locate ;
	/**
	 * Copy of the saved "s_dll" flag, which turns true once the how-to button has been tapped; it
	 * picks stage 4 over stage 0.
	 */
	boolean show = false;
	public static final String PREFERENCE_NAME = "com.dalvovex.pacanisback.preference";
	
	/**
	 * These values pick a button set in addButton and do not equal the stage numbers: stage 0 uses
	 * buttons_start2, stage 4 uses buttons_start1, stage 1 uses buttons_win, stage 2 uses
	 * buttons_lose and stage 3 uses buttons_out.
	 */
	private static final int buttons_win = 1;
	private static final int buttons_start2 = 2;
	private static final int buttons_lose = 3;
	private static final int buttons_start1 = 4;
	private static final int buttons_out = 5;
	/**
	 * Stage requested through the "num" argument; it stays -1 when the fragment has no arguments.
	 */
	int number = -1;
	/**
	 * Nine location names, three per row; the row a name sits in is the row of locat_text used for
	 * it.
	 */
	String [][] locat = new String[3][3];
	/**
	 * Three location rows by five stage columns of story text.
	 */
	String[][] locat_text = new String[3][5];
	public DialogFragment hackCR = new CarHack();
	
	public CarHackStartClose () {}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		// The title bar is removed and the animation style is set on the dialog window before the
		// content is inflated.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // setRetainInstance(true) keeps this fragment instance, with its fields, across
        // configuration changes.
        setRetainInstance(true);
        
        rootView = inflater.inflate(R.layout.dialog_carhack_start_close, null, false);
        setCancelable(true);
        
        tHack = (TextView) rootView.findViewById(R.id.text_startHack);
		bsHack = (LinearLayout) rootView.findViewById(R.id.buttons_starthack);
		// setLocation must run before getLocationNum, because the locat cells are null until they
		// are filled and equals would then fail on the first cell.
		locate = MainActivity.player.player_location;
		setLocation();
		setText();
		getLocationNum(locate);
		// The flag has to be loaded before the stage is chosen below, since it decides between
		// stage 0 and stage 4.
		loadPreferences();
		// getArguments() is null when no bundle was attached, so the call throws; the catch leaves
		// number at -1, which leads to an intro stage.
		try
    	{
    		number = getArguments().getInt("num");
    	}
    	catch(NullPointerException e){}
		
		// Values up to 0 give an intro stage, and 1 or 2 give win or lose. Any value of 3 or more
		// calls no setContentView, so the inflated layout is shown as it is. For example, location
		// "ozero" with num 2 gives row 1 and stage 2, which shows locat_text[1][2] with the buy,
		// ad and run buttons.
		if (number <= 0)  {
			if (!show) {
				level_dialog = 0;
				setContentView(num_locate_dialog,level_dialog);
			} else {
				level_dialog = 4;
				setContentView(num_locate_dialog,level_dialog);
			}
		}
		
		if ((number == 1) || (number == 2)) {
			level_dialog = number;
			setContentView(num_locate_dialog,level_dialog);
		}
		
		return rootView;
    }
	
	@Override
    public void onPause() {
        super.onPause();
        // The dialog is closed whenever it pauses, so leaving the screen ends the scene and it
        // does not return with the retained instance.
        dismiss();
    }
	
	/**
	 * apply() updates the in-memory preferences at once and writes them to disk in the background.
	 * The show field is not changed here; the new value is read when the dialog is next created.
	 */
	protected void savePreferences(boolean showed)
    {
    	SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(PREFERENCE_NAME, getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("s_dll", showed);
        editor.apply();
    }
	
	public void loadPreferences() 
	{
		SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(PREFERENCE_NAME, getActivity().MODE_PRIVATE);
		show = mySharedPreferences.getBoolean("s_dll", false);
	}
	
	/**
	 * Every cell is scanned and the row of the last match wins; with no match, the earlier value
	 * is returned (-1 on a new fragment). For example, "centr" gives row 1. The inner bound reuses
	 * the row count, which covers every column only while locat stays 3 by 3.
	 */
	public int getLocationNum(String loc) {
		for (int i = 0;i<locat.length;i++) {
			for (int k = 0;k<locat.length;k++) {
				if (locat[i][k].equals(loc)) {
					num_locate_dialog = i;
										
				}
			}
		}
		return num_locate_dialog;
	}
	
	/**
	 * Opens the hack screen first and then closes this dialog.
	 */
	OnClickListener startHack = new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	
	    	hackCR.show(getFragmentManager(), "fragment_car_hack");
	    	dismiss();
	    }
	};
	
	/**
	 * A pick costs 25. Below that, CarHack.possibleToClick is set to true and a message is shown;
	 * otherwise the money drops by 25 (30 becomes 5) and setOtmichka(1) is called. The dialog
	 * closes either way.
	 */
	OnClickListener buyHack = new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	
	    	if (MainActivity.player.mny < 25)  {
	    		CarHack.possibleToClick = true;
	    		MainActivity.map.showMessageDialog("У тебя недостаточно денег!");
	    	} else {
	    		MainActivity.player.addMoney(-25);
	    		CarHack.setOtmichka(1);
	    	}
	    	dismiss();
	    }
	};
	
	/**
	 * checker stays false only when fight(115) throws; the exception is swallowed and the escape
	 * toast is shown instead of the fight.
	 */
	OnClickListener attackLoh = new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    

	    	boolean checker = false;
	    	CarHack.possibleToClick = true;
			try{
				MainActivity.qList.fight(115);
				checker = true;
			}
			catch(Exception e) {}
			if (!checker) Toast.makeText(getActivity(), "Тебе повезло и ты свалил кабанчиком по шустрому и без палева.", Toast.LENGTH_SHORT).show();

	    	dismiss();
	    }
	};
	
	OnClickListener dismiss = new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	
	    	dismiss();
	    }
	};
	
	/**
	 * The loot is 300 plus a bonus of 300 when nextInt(1000)+1 falls in 996 to 1000 (a 5 in 1000
	 * chance), plus an offset from -50 to 49. That gives 250 to 349, or 550 to 649 with the bonus;
	 * with the bonus and an offset of 10 the loot is 610. nextInt(100) above 75 (24 of 100 values)
	 * also adds item 77 or item 71 with even odds. Reputation rises by 10.
	 */
	OnClickListener goGood = new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	
    	 	int howEx = 300;
	        Random random = new Random();
	        
		    if (random.nextInt(1000)+1 > 995) { //шанс крит удар
			      howEx +=300;
		    }
		    howEx += random.nextInt(100)-50;
		    if (random.nextInt(100) > 75) {
		    		if (random.nextBoolean() ) {
		    			MainActivity.player.inventory.addItem(77);
		    			Toast.makeText(getActivity(), "Получено денег: " +  Integer.toString(howEx) +" и бомжпакет!", Toast.LENGTH_SHORT).show();
		    		}
		    		else {
		    			MainActivity.player.inventory.addItem(71);
		    			Toast.makeText(getActivity(), "Получено денег: " +  Integer.toString(howEx) +" и бутерброд!", Toast.LENGTH_SHORT).show();
		    		}
		    } else {
		    	Toast.makeText(getActivity(), "Получено денег: " +  Integer.toString(howEx) , Toast.LENGTH_SHORT).show();
		    }
		    MainActivity.player.addMoney(howEx);
		    MainActivity.player.addRep(10);
			dismiss();
		}
	};
	
	/**
	 * Switches this dialog to stage 3, whose only button is the fight and which cannot be
	 * cancelled, and closes the hack screen behind it.
	 */
	OnClickListener goLose = new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	

	    	level_dialog = 3;
			setContentView(num_locate_dialog,level_dialog);
			CarHack.dismiss(getActivity());
	    }
	};
	
	/**
	 * Shows the rules and saves the flag so that later openings start at stage 4, which drops this
	 * button. The dialog stays open.
	 */
	OnClickListener showInfo = new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	
	    	MainActivity.map.showMessageDialog("Чтобы взломать замок тачки, нужно совершать движения отмычками влево или вправо. Если ты совершаешь движение в правильную сторону, ты услышишь характерный щелчок замка, если нет - характерный звук промаха. Твоя задача поворачивать отмычку в правильной комбинации, к примеру: налево, направо, направо, налево, направо, направо, направо. При промахе замок затрясется и одна из твоих отмычек сломается и взлом нужно будет начинать сначала, но это будет проще, так как ты уже будешь знать часть комбинации, до момента пока не ошибся. У тебя есть две отмычки, когда они все сломаются, ты можешь потратить 30 рублей на покупку еще одной отмычки, или просмотреть рекламу и получить 3 отмычки.");
	    	savePreferences(true);
	    }
	};
	
	/**
	 * Needs a connection. When the ad service is running, the ad is started with the car-hack code
	 * and this dialog closes. With no connection, only a message is shown and the dialog stays
	 * open.
	 */
	OnClickListener showAd = new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	
	    	if (MainActivity.hasConnection(getActivity())) {
	    		if (MainActivity.isAdColonyRun) {
		    			MainActivity mainActivity = (MainActivity) getActivity();
		    			mainActivity.goAdColony(mainActivity.AdColony_CARHACK, false);
		    			dismiss();
		    			
		    		} else {
		    			// When the ad service is not running, it starts it, grants 2 picks and
		    			// closes the hack screen and this dialog.
		    			MainActivity mainActivity = (MainActivity) getActivity();
		    			mainActivity.adColony();
		    			CarHack.setOtmichka(2);
						CarHack.possibleToClick = true;
						CarHack.dismiss(getActivity());
						MainActivity.map.showMessageDialog("Братан, тут кароч проблема, попробуй ещё. Перезапусти игру например.");
						dismiss();
		    		} 
	    	} else {
	    		MainActivity.map.showMessageDialog("А интернет где, пацан?"); 
	    	}
	    	
	    }
	};
	
	
	/**
	 * Negative indexes are clamped to 0. A stage above 4, or a row above 2, is outside locat_text
	 * and throws. Stage 1 also plays the item-sell sound.
	 */
	public void setContentView (int num_l, int num_lev) {
		if (num_l < 0) {
			num_l = 0;
		}
		if (num_lev < 0) {
			num_lev = 0;
		}
		
		tHack.setText(locat_text[num_l][num_lev]);
		
		switch (num_lev) {
			case 0:
				addButton(buttons_start2);
					
			break;
			
			case 1:
				addButton(buttons_win);
				MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL, 0);
				
			break;
			
			case 2:
				addButton(buttons_lose);
		
			break;
			
			case 3:
				addButton(buttons_out);
		
			break;
			
			case 4:
				addButton(buttons_start1);
		
			break;
		
		}
		
	}
	
	/**
	 * buttonSet is one of the buttons_* constants. All eight buttons are built on every call, but only
	 * the matching subset is added.
	 */
	public void addButton(int buttonSet) {
		int version = Build.VERSION.SDK_INT; // Получить версию Android
		// The container is looked up again and emptied, so each call replaces the buttons instead
		// of adding to them.
		bsHack = (LinearLayout)rootView.findViewById(R.id.buttons_starthack);
		bsHack.removeAllViews();

	    Button but1 = new Button(getActivity());
	 	but1.setOnClickListener(startHack);
	 	but1.setText("Начать взлом");
	 	but1.setTextColor(Color.parseColor("#eeeeee"));
	 	// Below API 16 View has no setBackground, so the deprecated setBackgroundDrawable is used
	 	// there, and also as a fallback if setBackground throws.
	 	if (version < 16) 
	 		but1.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        else {
        	try {
        		but1.setBackground(getDrawable(getActivity(),R.drawable.button_selector));
        	} catch (Exception e) {
        		but1.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        	}
        }
	 	
		Button but2 = new Button(getActivity());
	 	but2.setOnClickListener(showInfo);
	 	but2.setText("Как взламывать?");
	 	but2.setTextColor(Color.parseColor("#eeeeee"));
	 	if (version < 16) 
	 		but2.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        else {
        	try {
        		but2.setBackground(getDrawable(getActivity(),R.drawable.button_selector));
        	} catch (Exception e) {
        		but2.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        	}
        }
	 	
		Button but3 = new Button(getActivity());
	 	but3.setOnClickListener(goGood);
	 	but3.setText("Ништяк - валим");
	 	but3.setTextColor(Color.parseColor("#eeeeee"));
	 	if (version < 16) 
	 		but3.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        else {
        	try {
        		but3.setBackground(getDrawable(getActivity(),R.drawable.button_selector));
        	} catch (Exception e) {
        		but3.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        	}
        }
	 	
		Button but4 = new Button(getActivity());
	 	but4.setOnClickListener(attackLoh);
	 	but4.setText("Устроить махач");
	 	but4.setTextColor(Color.parseColor("#eeeeee"));
	 	if (version < 16) 
	 		but4.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        else {
        	try {
        		but4.setBackground(getDrawable(getActivity(),R.drawable.button_selector));
        	} catch (Exception e) {
        		but4.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        	}
        }
	 	
		Button but5 = new Button(getActivity());
	 	but5.setOnClickListener(goLose);
	 	but5.setText("Свалить быстренько ");
	 	but5.setTextColor(Color.parseColor("#eeeeee"));
	 	if (version < 16) 
	 		but5.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        else {
        	try {
        		but5.setBackground(getDrawable(getActivity(),R.drawable.button_selector));
        	} catch (Exception e) {
        		but5.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        	}
        }
	 	
		Button but6 = new Button(getActivity());
	 	but6.setOnClickListener(buyHack);
	 	but6.setText("Купить отмычку (25р)");
	 	but6.setTextColor(Color.parseColor("#eeeeee"));
	 	if (version < 16) 
	 		but6.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        else {
        	try {
        		but6.setBackground(getDrawable(getActivity(),R.drawable.button_selector));
        	} catch (Exception e) {
        		but6.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        	}
        }
	 	
		Button but7 = new Button(getActivity());
	 	but7.setOnClickListener(showAd);
	 	but7.setText("Посмотреть рекламу (+3 отмычки)");
	 	but7.setTextColor(Color.parseColor("#eeeeee"));
	 	if (version < 16) 
	 		but7.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        else {
        	try {
        		but7.setBackground(getDrawable(getActivity(),R.drawable.button_selector));
        	} catch (Exception e) {
        		but7.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        	}
        }
	 	
		Button but8 = new Button(getActivity());
	 	but8.setOnClickListener(dismiss);
	 	but8.setText("Уйти");
	 	but8.setTextColor(Color.parseColor("#eeeeee"));
	 	if (version < 16) 
	 		but8.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        else {
        	try {
        		but8.setBackground(getDrawable(getActivity(),R.drawable.button_selector));
        	} catch (Exception e) {
        		but8.setBackgroundDrawable(getDrawable(getActivity(),R.drawable.button_selector));
        	}
        }
		// The out, lose and start2 sets make the dialog non-cancelable, and start1 makes it
		// cancelable again. The win set leaves the earlier setting, which is true from
		// onCreateView.
		if (buttonSet == buttons_out) 
		{
			setCancelable(false);
			bsHack.addView(but4);
			
		}
		if (buttonSet == buttons_start1) 
		{
        	bsHack.addView(but1);
        	bsHack.addView(but8);
        	setCancelable(true);
        }
		if (buttonSet == buttons_lose) 
		{
			setCancelable(false);
        	bsHack.addView(but6);
        	bsHack.addView(but7);
        	bsHack.addView(but5);
        	
		}
		if (buttonSet == buttons_start2) 
		{
			setCancelable(false);
        	bsHack.addView(but1);
        	bsHack.addView(but2);
        	bsHack.addView(but8);
        	
        }
		if (buttonSet == buttons_win) 
		{
        	bsHack.addView(but3);
        	
        }
	}
	
	 /**
	  * From API 21 the drawable comes through ContextCompat; older versions use the deprecated
	  * Resources.getDrawable(int).
	  */
	 @SuppressWarnings("deprecation") 
	 public static final Drawable getDrawable(Context context, int id) {
	     if (Build.VERSION.SDK_INT >= 21) {
	         return ContextCompat.getDrawable(context, id);
	     } else {
	         return context.getResources().getDrawable(id);
	     }   
	 }
	
	/**
	 * Fills the same array each time and returns it; the row order must match the rows of
	 * locat_text.
	 */
	public String[][] setLocation() {
		locat[0][0] = "murynovka";
		locat[0][1] = "soyuz";
		locat[0][2] = "klykova";
		locat[1][0] = "sad";
		locat[1][1] = "ozero";
		locat[1][2] = "centr";
		locat[2][0] = "rublevka";
		locat[2][1] = "aeroport";
		locat[2][2] = "byurokrat";
		return locat;
		
	} 
	
	/**
	 * In each row, columns 0 and 4 hold the same intro text, so both intro stages read the same
	 * and differ only in their buttons. Column 2 is the same in every row.
	 */
	public String[][] setText() {
		locat_text[0][0] = "Старые районы города обычно не блещут шикарными авто, поэтому приходится довольствоваться тем, что есть. Так и в этот раз, возвращаясь через гаражи домой, ты заметил припаркованную неподалеку Восьмеру, да еще и без сигнализации. Для тебя это был хороший шанс поживиться чем-нибудь, ибо навык по взлому у тебя имелся. На том ты и решился...";
		locat_text[0][1] = "Ништяк, пацан! Тебе удалось взломать замок машины и унести все, что там было. За это ты заработал немного лавэ и репутации.";
		locat_text[0][2] = "Опа-на, крепкий замок попался, ну, ничего. У тебя есть три варианта действий, выбирай ниже... Только поторопись, пока мусора не нагрянули!";
		locat_text[0][3] = "Вот так попадос. Только ты собирался сваливать, как подкатили менты. Видимо, ты долго копался и кто-то из соседей сообщил куда надо. Ничего не оставалось, кроме как валить, либо накостылять этому мусору! А так как вопросы ты привык решать по-взрослому, то...";
		locat_text[0][4] = "Старые районы города обычно не блещут шикарными авто, поэтому приходится довольствоваться тем, что есть. Так и в этот раз, возвращаясь через гаражи домой, ты заметил припаркованную неподалеку Восьмеру, да еще и без сигнализации. Для тебя это был хороший шанс поживиться чем-нибудь, ибо навык по взлому у тебя имелся. На том ты и решился...";

		locat_text[1][0] = "Центральные районы города - территория всяких там менеджеров на их кредитовозках. И как обычно бывает, машин здесь хоть отбавляй. Так и в этот раз, проходя мимо одной из стоянок, рядом с ней ты заметил стоящую иномарку непонятного происхождения. \"Хороший шанс, проблем быть не должно!\" - немедленно подумал ты и сразу же направился к авто, по пути доставая из кармана отмычки.";
		locat_text[1][1] = "Вот так поворот! А замочек-то хлипкий оказался, долго мучаться не пришлось. Оно и к лучшему. За успешное дело ты заработал немного лавэ и репутации.";
		locat_text[1][2] = "Опа-на, крепкий замок попался, ну, ничего. У тебя есть три варианта действий, выбирай ниже... Только поторопись, пока мусора не нагрянули!";
		locat_text[1][3] = "Замок все никак не хотел поддаваться, поэтому единственным верным вариантом было оставить эту тачку. Но все пошло не так гладко: неожиданно нарисовался какой-то мусор, с дубинкой в руках. Ты решил не убегать, как девчонка, а врезать этому ментяре и... ";
		locat_text[1][4] = "Центральные районы города - территория всяких там менеджеров на их кредитовозках. И как обычно бывает, машин здесь хоть отбавляй. Так и в этот раз, проходя мимо одной из стоянок, рядом с ней ты заметил стоящую иномарку непонятного происхождения. \"Хороший шанс, проблем быть не должно!\" - немедленно подумал ты и сразу же направился к авто, по пути доставая из кармана отмычки.";
		
		locat_text[2][0] = "Это была одна из твоих любимых машин, далеко не дешевых и, как правило, тех, в которых есть, чем поживиться. Время было позднее, темный двор да и кругом, вроде, никого. \"Решено, будем брать!\" - подумал ты и сразу же приступил к делу...";
		locat_text[2][1] = "\"И не такие вскрывали\" - подумал ты, когда замок открылся. Не зря тебя Арсен с Северного рынка учил. А за дело ты заработал немного лавэ и репутации.";
		locat_text[2][2] = "Опа-на, крепкий замок попался, ну, ничего. У тебя есть три варианта действий, выбирай ниже... Только поторопись, пока мусора не нагрянули!";
		locat_text[2][3] = "Дело было почти сделано, но тут сработала сигнализация. И ведь бывает же такая засада: тачка, как оказалось-то, принаджлежала одному мусору из местного отделения, который как раз подходил в этот момент к дому, возвращаясь с работы. Оружия у него не было, поэтому он пошел на тебя в рукопашку...";
		locat_text[2][4] = "Это была одна из твоих любимых машин, далеко не дешевых и, как правило, тех, в которых есть, чем поживиться. Время было позднее, темный двор да и кругом, вроде, никого. \"Решено, будем брать!\" - подумал ты и сразу же приступил к делу...";
		
		return locat_text;
	}

}
