/*
 * Shows a yes/no confirmation whose behaviour is chosen by the integer "code" argument, with the
 * text taken from the "message" argument. The yes button dispatches on the code: attacking a
 * player, selling an inventory item (which also reads "id"), killing the character and closing the
 * activity, starting one of two phone-call quests, or showing an ad. Unknown codes do nothing. The
 * no button simply closes the dialog, except for the two phone-call codes, where it lowers the
 * mother's attitude. Unlike ChangeNameDialog it extends the framework DialogFragment, not the
 * support one.
 */
package com.dalvovex.pacanisback.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;

public class ConfirmDialog extends DialogFragment  {

	/*Тесктовое поле*/
	TextView tv;
	
	/*Кнопка подтверждения*/
	Button go;
	
	/*Кнопка отмены*/
	Button no;
	
	/**
	 * Copied from the arguments in onCreateView to choose the no-button behaviour; the yes
	 * listener reads the argument again itself.
	 */
	int code;
	
	/*Действие по кнопке подтверждения выбирается по коду из аргументов*/
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The code must be in the arguments; any code without a case leaves the dialog open.
			switch(getArguments().getInt("code")){
			case 2:
				// Expects a fragment tagged "tablenew" in the stats fragment's manager that
				// implements OnAtackPlayer; this case has no try, so a missing fragment throws.
				OnAtackPlayer oap=(OnAtackPlayer) MainActivity.stats.getFragmentManager().findFragmentByTag
				("tablenew");
				
				oap.onAttack();
				
				dismiss();
					
				break;
			case 654:
				// In the try cases, an exception skips dismiss and is swallowed, so the dialog
				// stays open.
				try{
					MainActivity.player.inventory.sellItem(getArguments().getInt("id"), true);
					OnItemSellListener ois=(OnItemSellListener) 
							MainActivity.stats.getChildFragmentManager().findFragmentByTag("Инвентарь");
					ois.onSell();
					dismiss();
				}catch(Exception e){
					
				}
				break;
			case 30000:
				try{
					// No dismiss here, because finishing the activity closes the dialog along with
					// it.
					MainActivity.player.killChar(0);
					MainActivity act=(MainActivity)getActivity();
					act.finish();
				}catch(Exception e){}
				break;
			case 7999:
				try{
					// Both phone codes follow the same steps with a different quest id and map
					// marker: 7999 uses 907 and "centr", and 17999 uses 916 and "rynki".
					MainActivity.bully.active(907);
					MainActivity.map.showQuestMarkedAtMap("centr");
					MainActivity.map.showMessageDialog("Ты услышал из динамика трубки: \"Сынок, я в центре, " +
							"у магазина Евразия, помоги донести продукты, пакеты здоровенные!\". " +
							"Ты решил, что нужно помочь и отправился туда. ");
					dismiss();
				}catch(Exception e){}
				break;
			case 17999:
				try{
					MainActivity.bully.active(916);
					MainActivity.map.showQuestMarkedAtMap("rynki");
					MainActivity.map.showMessageDialog("Ты услышал из динамика трубки: \"Сынок, я на рынке, тут произвол! Меня обманывают, приезжай срочно, помоги!\". " +
							"Ты решил, что нужно помочь и отправился туда. ");
					dismiss();
				}catch(Exception e){}
				break;
			case 30:
				try{
					MainActivity act=(MainActivity)getActivity();
					act.goAdColony(MainActivity.AdColony_WORK, false);
					dismiss();
				}catch(Exception e){}
				break;
			}
		}
	};
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v=inflater.inflate(R.layout.dialog_confirm, null);
		
		tv=(TextView)v.findViewById(R.id.d_confirm_text);
		
		go=(Button)v.findViewById(R.id.d_confirm_yes);
		go.setOnClickListener(listener);
		
		no=(Button)v.findViewById(R.id.d_confirm_no);
		
		//Для кодов 7999 и 17999 кнопка "Нет" означает, что трубку не подняли, для остальных просто закрывает диалог.
		code=getArguments().getInt("code");
		
		if(code!=7999&&code!=17999)
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}	
		});
		else{
			// Always true inside this else, since code is already known to be 7999 or 17999.
			if(code==7999||code==17999){
				no.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MainActivity.map.showMessageDialog("Ты не поднял трубку, мамка расстроилась. Её отношение к тебе ухудшилось!");
						// Refusing the call costs 5 points of the mother's attitude before the
						// dialog closes.
						MainActivity.player.addMamkaResp(-5);
						dismiss();
					}
				});
			}
		}
		
		// Only the ad code renames the buttons; the others keep the layout's labels.
		if(code==30){
			go.setText("Показать рекламу");
			no.setText("Закрыть");
		}
		
		tv.setText(getArguments().getString("message"));
		
		return v;
	}
	
	
	/*Интерфейсы, для контроля тех или иных событий*/
	
	public interface OnItemSellListener{
		public void onSell();
	}
	
	/**
	 * Implemented by the fragment tagged "tablenew", which carries out the attack when code 2 is
	 * confirmed.
	 */
	public interface OnAtackPlayer{
		public void onAttack();
	}

}
