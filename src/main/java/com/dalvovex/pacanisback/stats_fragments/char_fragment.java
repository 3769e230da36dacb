/*
 * Fills the character screen with base and bonus stats, money, reputation and location. Below them
 * sits a tappable list of journal quests, plus an optional delivery task stored in default
 * SharedPreferences under postCode. onCreateView binds the views and sets money once, while
 * onResume rereads all stats from MainActivity.player and rebuilds the quest list on every return.
 * Tapping a row marks its place on MainActivity.map with a press animation. The button toggles all
 * journal quest locations on the map, and its label follows map.questVisible.
 */
package com.dalvovex.pacanisback.stats_fragments;

import android.app.LoaderManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.map_fragments.arena.ArenaBuilder;

public class char_fragment extends Fragment implements View.OnClickListener {
    TextView name,money,avtoritet,reput,params,params_b,place;;
    LinearLayout list;
    Button showQuest;
    Animation animation;
    SharedPreferences sp;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_char,container,false);
        // Called before any of the player's values are read for this screen.
        MainActivity.player.inventory.calculate();
        name = (TextView)v.findViewById(R.id.char_name);
        money = (TextView)v.findViewById(R.id.char_money);
        animation = AnimationUtils.loadAnimation(getActivity(),R.anim.fight_controller_press);
        avtoritet = (TextView)v.findViewById(R.id.char_avtoritet);
        reput = (TextView)v.findViewById(R.id.char_reput);
        params = (TextView)v.findViewById(R.id.char_params);
        params_b = (TextView)v.findViewById(R.id.char_params_b);
        sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
        place = (TextView)v.findViewById(R.id.char_place);
        showQuest=(Button)v.findViewById(R.id.char_btn_map);
        showQuest.setOnClickListener(this);
        list = (LinearLayout)v.findViewById(R.id.char_listview);
        Bundle bundle= new Bundle();
        bundle.putString("code","default");
        // The activity is cast to the loader callbacks, so it must implement
        // LoaderManager.LoaderCallbacks or a ClassCastException is thrown; initLoader with id 0
        // reuses an existing loader of that id rather than restarting it.
        getActivity().getLoaderManager().initLoader(0,bundle,(LoaderManager.LoaderCallbacks)getActivity());
        money.setText("Лаве: "+Integer.toString(MainActivity.player.mny));
        Log.e("char","create");

        return v;
    }

    public void setQuestAtList(){
        // The list is rebuilt from scratch on each call, so repeated calls from onResume never
        // duplicate rows.
        list.removeAllViews();
        // Each row holds the caption at 0, place at 1, time at 2, the place key at 3 and a numeric
        // journal id at 4; null means the journal has no quests.
        String[][] items = MainActivity.player.questJournal.getQuestJourInfos();
        if(items!=null) {
            if (MainActivity.map.questVisible){
                showQuest.setText("Убрать с карты");
            }
            else showQuest.setText("Показать на карте");

            for (int i = 0; i < items.length; i++) {
                // A row is shown only when its place is non-empty; otherwise it is removed from
                // the journal by id, and an id that does not parse as an integer leaves it there.
                if(items[i][1]!=null&&!items[i][1].equals("")){
                View v = getActivity().getLayoutInflater().inflate(R.layout.journal_item, null );
                TextView tv1 = (TextView) v.findViewById(R.id.char_kost);
                TextView tv2 = (TextView) v.findViewById(R.id.journal_item_cap);
                TextView tv3 = (TextView) v.findViewById(R.id.journal_item_place);
                TextView tv4 = (TextView) v.findViewById(R.id.journal_item_time);
                // The place key is stored in the row's own char_kost view so the click listener
                // reads it back from the tapped view instead of capturing the loop index.
                tv1.setText(items[i][3]);
                tv2.setText(items[i][0]);
                // This appends to the text already set in the layout, so the label's prefix stays
                // in front of the place.
                tv3.setText(tv3.getText() + items[i][1]);
                tv4.setText(items[i][2]);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tv = (TextView) v.findViewById(R.id.char_kost);
                        MainActivity.map.showQuestMarkedAtMap(tv.getText().toString());
                        v.startAnimation(animation);
                        Toast.makeText(getActivity(), "Место обозначено на карте", Toast.LENGTH_SHORT).show();
                    }
                });
                list.addView(v);}else{
                    // Quests without a place are dropped from the journal
                    try {
                        MainActivity.player.questJournal.removeQuestFromJournal(Integer.parseInt(items[i][4]));
                    }catch(NumberFormatException e){

                    }
                }
            }
            // "000" is the default when no delivery task is stored. The value is split on % and
            // part 2 is the place key: a stored a%b%c gives c, so at least three parts are needed.
            if(!sp.getString("postCode","000").equals("000")){
                String[] strings = sp.getString("postCode","000").split("%");
                View v2 = getActivity().getLayoutInflater().inflate(R.layout.journal_item,null);
                TextView tv1 = (TextView) v2.findViewById(R.id.char_kost);
                TextView tv2 = (TextView) v2.findViewById(R.id.journal_item_cap);
                TextView tv3 = (TextView) v2.findViewById(R.id.journal_item_place);
                TextView tv4 = (TextView) v2.findViewById(R.id.journal_item_time);
                tv1.setText(strings[2]);
                tv2.setText("Задание службы доставки");
                tv3.setText(MainActivity.map.translatePlace(strings[2]));
                tv4.setText("");
                v2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tv = (TextView) v.findViewById(R.id.char_kost);
                        MainActivity.map.showQuestMarkedAtMap(tv.getText().toString());
                        v.startAnimation(animation);
                        Toast.makeText(getActivity(), "Место обозначено на карте", Toast.LENGTH_SHORT).show();
                    }
                });
                list.addView(v2);
            }

            // Saves the journal after the rows with empty places above were removed.
            MainActivity.player.questJournal.saveJournalAtPrefs();
        }else if(!sp.getString("postCode","000").equals("000")){
            // With no journal quests the delivery task is still listed, but the button label is
            // left unchanged.
            String[] strings = sp.getString("postCode","000").split("%");
            View v2 = getActivity().getLayoutInflater().inflate(R.layout.journal_item,null);
            TextView tv1 = (TextView) v2.findViewById(R.id.char_kost);
            TextView tv2 = (TextView) v2.findViewById(R.id.journal_item_cap);
            TextView tv3 = (TextView) v2.findViewById(R.id.journal_item_place);
            TextView tv4 = (TextView) v2.findViewById(R.id.journal_item_time);
            tv1.setText(strings[2]);
            tv2.setText("Задание службы доставки");
            tv3.setText(MainActivity.map.translatePlace(strings[2]));
            tv4.setText("");
            v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v.findViewById(R.id.char_kost);
                    MainActivity.map.showQuestMarkedAtMap(tv.getText().toString());
                    v.startAnimation(animation);
                    Toast.makeText(getActivity(), "Место обозначено на карте", Toast.LENGTH_SHORT).show();
                }
            });
            list.addView(v2);
        }
        else{
            // This is reached only when there are neither journal quests nor a delivery task.
            showQuest.setText("Нет активных заданий");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Indexes used below: 0 strength, 1 speed, 2 authority, 3 name, 4 satiety, and 5 and 6
        // strength and speed with bonuses.
        String[] strings = MainActivity.player.getParams();
        params.setText("Сила: "+strings[0]+"\n"+
                "Скорость: "+strings[1]+"\n"+
                "Сытость: "+strings[4]+"\n"+
                "На танцполе ты: "+MainActivity.player.calculateDanceLvl()+"\n"+
                "На арене ты: "+ArenaBuilder.getLvlInStr(MainActivity.player.loadArena()));
        params_b.setText("Сила с бонусами: "+strings[5]+"\n"+"Скорость с бонусами: "+strings[6]);

        avtoritet.setText("Авторитет: "+strings[2]);
        name.setText("Имя: "+strings[3]);
        reput.setText("Репутация: "+MainActivity.player.P_REPUTATION);
        place.setText("Место: "+MainActivity.map.translatePlace(MainActivity.player.player_location));
        // setQuestAtList below sets this label again whenever journal quests exist.
        if(MainActivity.map.questVisible){
            showQuest.setText("Убрать с карты");
        }
        // Runs on every resume, so the list matches the journal's contents each time the screen is
        // shown.
        setQuestAtList();
    }

    @Override
    public void onClick(View v) {
        if(v==showQuest){
            // Showing needs at least one journal location; with a null array the map is left alone
            // and only a toast appears. Hiding always plays the sound and resets the label.
            if(!MainActivity.map.questVisible){
                String[] locs = MainActivity.player.questJournal.getQuestLocations();
                if(locs!=null) {
                    MainActivity.map.showQuestAtMap(locs);
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
                    showQuest.setText("Убрать с карты");
                }else{
                    Toast.makeText(getActivity(),"Нет заданий в журнале",Toast.LENGTH_SHORT).show();
                }
            }
            else{
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
                MainActivity.map.hideQuestAtMap();
                showQuest.setText("Показать на карте");
            }
        }
    }
}
