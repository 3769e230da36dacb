/*
 * Shows the arena dialog. The saved arena level from loadArena picks the rank text, the welcome
 * text and the opponent. The fight button builds a FightFragment for that opponent at the player's
 * current location, stores it in MainActivity.fightFragment, places it in the fragment_fight
 * container and closes the dialog. Leaving or pausing just closes it.
 */
package com.dalvovex.pacanisback.map_fragments.arena;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.fight.FightFragment;

/**
 * The arena in kicha: the player's rank, the intro of the current level and the fight for it.
 */
public class ArenaDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_arena, null);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // The level is read once, when the view is built, so the opponent the button starts
        // matches the rank text shown, even if the saved level changes while the dialog is open.
        final int lvl = MainActivity.player.loadArena();
        ((TextView) v.findViewById(R.id.arena_lvl)).setText("Твоё звание: " + ArenaBuilder.getLvlInStr(lvl));
        ((TextView) v.findViewById(R.id.arena_text)).setText(ArenaBuilder.getWelcomeText(lvl));
        v.findViewById(R.id.arena_fight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putInt("fightid", ArenaBuilder.getFightTargetId(lvl));
                bundle.putString("place", MainActivity.player.player_location);
                bundle.putFloat("modHp", 1f);
                bundle.putInt("isQuest", -1);
                MainActivity.fightFragment = new FightFragment();
                MainActivity.fightFragment.setArguments(bundle);
                // replace swaps out whatever fragment fragment_fight currently holds for the new
                // fight.
                ft.replace(R.id.fragment_fight, MainActivity.fightFragment);
                ft.commit();
                // The dialog closes right after the commit, so the fight is shown without the
                // arena on top.
                dismiss();
            }
        });
        v.findViewById(R.id.arena_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the dialog never outlives the activity going to the
        // background.
        dismiss();
    }
}
