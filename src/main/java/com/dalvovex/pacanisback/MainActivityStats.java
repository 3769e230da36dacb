/*
 * Shows the player's stats panel: a fragment that fills an animated tab host with five icon-only
 * tabs (inventory, character, band, statistics and settings), each backed by its own fragment
 * class. Callers move between tabs through tabAction, one step at a time, or jump with setLastTab,
 * both bounded by the static LAST_TAB worked out in onCreateView. Each tab change plays a sound
 * picked by the tab's tag. The band tab also shows a one-time tutorial message, tracked in the
 * default shared preferences. tabHost is only assigned in onCreateView, so the other methods need
 * the view to exist first.
 */
package com.dalvovex.pacanisback;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvovex.pacanisback.helper.FragmentTabHostWithAnim;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.stats_fragments.band_fragment;
import com.dalvovex.pacanisback.stats_fragments.char_fragment;
import com.dalvovex.pacanisback.stats_fragments.inv_fragment;
import com.dalvovex.pacanisback.stats_fragments.set_fragment;
import com.dalvovex.pacanisback.stats_fragments.statist_fragment;

/**
 * Listens to its own tab host, so every tab switch, whether from a tap or from tabAction, goes
 * through onTabChanged.
 */
public class MainActivityStats extends Fragment implements TabHost.OnTabChangeListener{

	/*Используется для обозначения режима просмотра текущей страницы
	 * при поднятии и отпускании пальца*/
	public static final int TAB_ACTION_UP=1;
	public static final int TAB_ACTION_DOWN=2;
	
	/**
	 * Public, so other code can reach the host once onCreateView has run; it stays null before
	 * that.
	 */
	public FragmentTabHostWithAnim tabHost;
	
	/**
	 * Static, so it is shared by all instances and keeps the last value written by any
	 * onCreateView; tabAction and setLastTab both read it.
	 */
	static public int LAST_TAB=0;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v=inflater.inflate(R.layout.fragment_stats, container, false);
		
		tabHost=(FragmentTabHostWithAnim)v.findViewById(R.id.tabHost);
		tabHost.setAnimation(R.anim.translate_up_t_d_enter, 
				R.anim.translate_up_t_d_exit, 
				R.anim.translate_down_to_up_enter, 
				R.anim.translate_down_to_up_exit);
		// The host gets its activity, this panel's own (child) fragment manager and content
		// container before any tab is added, so each addTab can attach its fragment class.
		tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

		
		/*Говорим, что вкладка 1 называется инвентарь*/
		tabHost.addTab(tabHost.newTabSpec("Инвентарь").
				setIndicator(createIndicatorView(tabHost, "", 
				getResources().getDrawable(R.drawable.inv))), 
				
				inv_fragment.class, null);
		
		tabHost.addTab(tabHost.newTabSpec("Персонаж").
				setIndicator(createIndicatorView(tabHost, "", 
				getResources().getDrawable(R.drawable.pers))), 
				
				char_fragment.class, null);
		
		tabHost.addTab(tabHost.newTabSpec("Банда").
				setIndicator(createIndicatorView(tabHost, "", 
				getResources().getDrawable(R.drawable.band))), 
				
				band_fragment.class, null);
		
		tabHost.addTab(tabHost.newTabSpec("Cтатистика").
				setIndicator(createIndicatorView(tabHost, "", 
				getResources().getDrawable(R.drawable.stat))), 
				
				statist_fragment.class, null);
		
		tabHost.addTab(tabHost.newTabSpec("Настройки").
				setIndicator(createIndicatorView(tabHost, "", 
				getResources().getDrawable(R.drawable.settings))), 
				
				set_fragment.class, null);
		
		// The tab count is not used here: the value is the host's child view count plus 3. For
		// example, a child count of 1 gives 4, the index of the fifth tab added (settings), which
		// becomes both the start tab and the upper bound for stepping down.
		LAST_TAB=tabHost.getChildCount()+3;
		
		/*Устанавливаем стартовую вкладку*/
		tabHost.setCurrentTab(LAST_TAB);
		
		/*Устанавливаем слушатель перемены*/
		tabHost.setOnTabChangedListener(this);

		// Stacks the tab indicators vertically, matching the up/down stepping of tabAction.
		tabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);
		
		return v;
	}
	
	/**
	 * Shows a warning through the map's message dialog, then zeroes the player's mny and
	 * reputation.
	 */
	public void shm(){
		MainActivity.map.showMessageDialog(
				"Есть подозрение, что вы пытались взломать игру, что не по-пацански! " +
				"Если это не так, сообщите об этом нам на почту support@mail.example.");
		MainActivity.player.mny=0;
		MainActivity.player.reputation=0;
	}
	
	/*Создаёт в каждой вкладке иконку и создаёт текст*/
	private View createIndicatorView(TabHost tabHost, CharSequence label, Drawable drawable) {
	    // The indicator is inflated against the tab widget without attaching it; addTab attaches
	    // it through setIndicator.
	    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View tabIndicator = inflater.inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
 
	    final TextView tv = (TextView) tabIndicator.findViewById(R.id.title);
	    tv.setText(label);
	    ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
	    icon.setImageDrawable(drawable);
 
	    return tabIndicator;
	}
	
	/**
	 * Jumps straight to LAST_TAB, the same tab that onCreateView selects at start.
	 */
	public void setLastTab(){
		tabHost.setCurrentTab(LAST_TAB);
	}
	
	/*Используется для поднятия и отпускания пальца по вкладке*/
	public void tabAction(int tabAction){
		
		switch(tabAction){
		/*вверх*/
		case TAB_ACTION_UP:
			// Moving up stops at index 0: from tab 0, cu is -1 and nothing changes.
			int cu=tabHost.getCurrentTab()-1;
			if(cu>=0) tabHost.setCurrentTab(cu);
			break;
		/*вниз*/	
		case TAB_ACTION_DOWN:
			int cd=tabHost.getCurrentTab()+1;
			// Stepping down stops at LAST_TAB. Any other tabAction value does nothing.
			if(cd<=LAST_TAB) tabHost.setCurrentTab(cd);
			break;
		}
	}
	
	/**
	 * Returns the tag string given to newTabSpec, such as "Банда", not the index.
	 */
	public String getCurTab(){
		return tabHost.getCurrentTabTag();
	}

	/*На смену вкладки*/
	@Override
	public void onTabChanged(String tabId) {
		// Logs every tab switch at error level under the tag "CURRENT TAB".
		Log.e("CURRENT TAB",tabId);
		if (tabId.equals("Инвентарь")) {
        	MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_OPEN,0);
        }
        else if (tabId.equals("Банда")) {
        	MainActivity.soundHelper.playSound(SoundHelper.BAND,0.9f);
        	
        	
        	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(getActivity());
        	// A missing key reads as "1", so the tutorial shows only until the first write below.
        	if(sp.getString("firdbnd_YNu_d", "1").equals("1")){
        		SharedPreferences.Editor e1=sp.edit();
        		// Any value other than "1" stops the tutorial from showing again; apply saves it
        		// in the background.
        		e1.putString("firdbnd_YNu_d", "t2fflaknj16647aasdf12235hd07g7+-");
        		e1.apply();
        		MainActivity.map.showMessageDialog(
        				"Это вкладка меню с твоей бандой. Сейчас в твоей банде никого нет," +
        				" но ты можешь покупать бандитов за очки репутации. Бандитов " +
        				"можно посылать на район, вернувшись оттуда через пару часов, они с большой " +
        				"вероятностью добудут тебе денег и повысят твою репутацию. За такие заходы бандиты получают " +
        				"опыт и их можно прокачивать, повышая их параметры. Сильная банда нужна для того, чтобы " +
        				"захватывать районы. " +
        				"Попробуй купить бандита Талдыку и послать его на район. " +
        				"Чтобы послать купленного бандита, нужно нажать на него после покупки. " +
        				"Если интересно время, когда вернется гуляющий бандит, нажмите на него.");
        	}
        	
        }
        else {
        	// Every other tag (character, statistics, settings) gets the plain button sound.
        	MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
        }
	}
}
