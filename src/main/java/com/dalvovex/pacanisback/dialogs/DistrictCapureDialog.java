/*
 * Offers the player the choice to attack the district where they stand or to close the dialog. The
 * attack button measures the band's strength and passes it to Districts.attackDistrict. It then
 * shows the outcome message on the map and closes the dialog.
 */
package com.dalvovex.pacanisback.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.map_fragments.districts.Districts;

public class DistrictCapureDialog extends DialogFragment {
	Button go,end;
	
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {


    //Get the view
    View v = inflater.inflate(R.layout.dialog_capture, null);
    getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;//animation
    
    go=(Button)v.findViewById(R.id.d_capture_button);
	end=(Button)v.findViewById(R.id.d_capture_end);

	//Events
	end.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
		}
	});
	go.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			captureDistrict();
		}
	});

    return v;
}

/**
 * Win codes pass the result code on to the two-argument showMessageDialog. The two loss codes also
 * set the band's reward from getAttackReward for the same location and code. CODE_ATTACK_NOTENOUGH
 * only shows a message, and an unlisted code shows nothing. Every path ends in dismiss().
 */
public void captureDistrict() {
	int bandPower=MainActivity.player.banda.getBandStrength();
	// The attack targets player_location, so it always applies to the district the player
	// currently occupies.
	int result=MainActivity.player.districts.attackDistrict(MainActivity.player.player_location,bandPower);
	switch (result) {
	case Districts.CODE_ATTACK_NOTENOUGH:
		MainActivity.map.showMessageDialog("Твоя банда очканула рыпаться на банду местного смотрящего, слишком уж дохрена их. Набери еще людей или прокачай уже имеющуюся банду и попробуй снова!");
		break;
	case Districts.CODE_ATTACK_Y_NORMAL:
		MainActivity.map.showMessageDialog("Твои парни осилили банду местного смотрящего, который остался один со своими приближенными. Разберись с ним!",result);
		break;
	case Districts.CODE_ATTACK_Y_GOOD:
		MainActivity.map.showMessageDialog("Твои парни разнесли к чертовой бабушке банду местного смотрящего, который остался один со своими приближенными. Разберись с ним!",result);
		break;
	case Districts.CODE_ATTACK_Y_BEST:
		MainActivity.map.showMessageDialog("Твои парни просто попустили банду местного смотрящего и ушли бухать, который остался один со своими приближенными и нехило очковал. Разберись с ним!",result);
		break;
	case Districts.CODE_ATTACK_N_NORMAL:
		MainActivity.map.showMessageDialog("Сил твоей банды почти хватило, чтобы наказать дерзких типов с этого района. Но почти не считается, ты потерял авторитет, а твоя банда пошла зализывать раны и заливать свою обиду.");
		// The reward is looked up with the same location and result code that the attack returned.
		MainActivity.player.banda.setReward(MainActivity.player.districts.getAttackReward(MainActivity.player.player_location,result));
		break;
	case Districts.CODE_ATTACK_N_BAD:
		MainActivity.player.banda.setReward(MainActivity.player.districts.getAttackReward(MainActivity.player.player_location,result));
		MainActivity.map.showMessageDialog("Твоя банда здорово огребла, слишком мало вас было. Ты потерял много авторитета, а всю твою банду забрали в скорою, их нещадно попустили.");
		break;
	default:
		break;
	}
	dismiss();
}
}
