/*
 * Shows a dialog for renaming the player. The entered name is checked when the button is pressed:
 * an empty name, either of the two reserved names, or a name longer than 15 characters only shows
 * a toast and keeps the dialog open. A valid name is passed as the "name" argument to a
 * Table_score dialog, if a network connection exists. The rename dialog closes either way once a
 * valid name is entered, and it also closes whenever it is paused.
 */
package com.dalvovex.pacanisback.dialogs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.online.Table_score;

public class ChangeNameDialog extends DialogFragment{

	EditText et;
	String name;
	Button go;
	
	SharedPreferences sp;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated with no parent, because the dialog window provides its container.
		View v=inflater.inflate(R.layout.dialog_createplayer, null);
		
		// Applies the window animations from the Dialog style to this dialog's window.
		getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
		
		// Loaded here but not read anywhere in this class.
		sp=PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		et=(EditText)v.findViewById(R.id.createplayer_et);
		
		et.setHint("Новое имя?");
		
		go=(Button)v.findViewById(R.id.createplayer_go);
		go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*Получить имя из строки*/
				name=et.getText().toString();

				/*Если имя пустое или повторяет имена ноунеймов, то нельзя!*/
				if(name.equals("")||name.equals("БорисБритва")||name.equals("Борис Бритва")){
					Toast.makeText(getActivity(), "Чо-то не расслышал, как тебе зовут?", Toast.LENGTH_LONG).show();
				}
				/*Если больше 15 не пущает и ругается*/
				else if(name.length()>15){
					// Fifteen characters is the most allowed: a 16-character name is rejected
					// here.
					Toast.makeText(getActivity(), "Чо-то имя длинное очень для норм пацана(длина должна быть меньше 16)", Toast.LENGTH_LONG).show();
				}

				else{
					if(MainActivity.hasConnection(getActivity())){
						//Показываем таблицу и передаём ей новое имя
						Table_score table=new Table_score();
						
						// No title bar, with 0 meaning the default theme.
						table.setStyle(DialogFragment.STYLE_NO_TITLE,0);
						Bundle bnd=new Bundle();
						bnd.putString("name", name);
						table.setArguments(bnd);
						
						// Shown through the same fragment manager before this dialog is dismissed.
						table.show(getFragmentManager(), "table");
						dismiss();
					}else{
						Toast.makeText(getActivity(), "Нужно подключение к интернету", Toast.LENGTH_LONG).show();
						// Without a connection the name is dropped and the dialog still closes.
						dismiss();
					}
				}
			}
		});
		
		// Back presses and outside taps cannot close it; only the button or a pause does.
		setCancelable(false);
		
		return v;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Dismisses on every pause, so the dialog does not survive leaving the screen.
		dismiss();
	}
}
