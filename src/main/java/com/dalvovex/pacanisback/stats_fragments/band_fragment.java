/*
 * Shows the player's gang as a list with a switch between two modes: unchecked lists current
 * members (filter "true") with a summary header, and checked lists bandits for recruitment (filter
 * "false") priced in reputation. Each change (switching, resuming, buying, levelling, sending,
 * training, clothes, team changes) queues a Loader on the serial executor. The Loader refills the
 * fragment's shared column lists through banda.calculate and hands them to a new CustomList.
 * Tapping a row, or a row's level-up button, calls initPopup, which fills one reused PopupWindow
 * for that bandit while the caller binds the popup buttons to the matching listener. Scroll
 * positions per mode are saved before a reload and restored when it finishes.
 */
package com.dalvovex.pacanisback.stats_fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the switch's listener, so every mode change reaches onCheckedChanged.
 */
public class band_fragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    View popup_view;
    /**
     * The five popup buttons are reused for every popup; which listener each holds depends on
     * whoever last opened the popup and on the branch initPopup took.
     */
    Button pop_button,pop_button2,pop_button3,pop_button4,pop_button5;
    ImageView pop_close;
    TextView pop_text1,pop_text2;
    PopupWindow popupWindow;
    /**
     * Checked means recruitment mode and unchecked means member mode; its state is mirrored into
     * check.
     */
    Switch tumbler;
    ListView bandit_list;

    RelativeLayout closers;

    /**
     * Parallel column lists where index i in each one describes the same bandit. Loader clears
     * them and banda.calculate fills them; CustomList and initPopup read them by row position.
     */
    List<String> names=new ArrayList<String>();
    List<Integer> damage=new ArrayList<Integer>();
    List<Integer> security=new ArrayList<Integer>();
    List<Integer> health=new ArrayList<Integer>();
    /**
     * Holds drawable resource ids, since getView passes them straight to setImageResource.
     */
    List<Integer> lvl=new ArrayList<Integer>();
    List<Integer> cost=new ArrayList<Integer>();
    /**
     * Holds the strings "true" or "false"; a member row with "false" is away and gets the blocking
     * overlay in getView.
     */
    List<String> active=new ArrayList<String>();
    List<Integer> exp=new ArrayList<Integer>();
    /**
     * Numeric bandit level, passed to getLevelUP and getCostBuy; the level-up button appears only
     * while it is below 5.
     */
    List<Integer> lvl_up=new ArrayList<Integer>();

    /**
     * Recruitment price for the popup's bandit; -1 means initPopup has not set one, which
     * onBuyListener refuses to act on.
     */
    int curItemCost=-1;
    /**
     * Name of the bandit the open popup acts on; every popup listener passes it to banda.
     */
    String CurItemName="";
    int curItem=-1;
    /**
     * Level of the bandit chosen for level-up, passed unchanged to upBandit.
     */
    int curLevel=-1;
    /**
     * Alternates between 0 and 3 each time initPopup shows the popup, and is used as both the x
     * and y offset.
     */
    int popupOffset = 0;

    /**
     * True in recruitment mode. It is read on the worker thread by Loader to pick the filter, and
     * on the main thread by getView, initPopup and the click listeners to pick the layout.
     */
    boolean check=false;

    /**
     * Row view that last opened the popup; opening from the same view while the popup shows closes
     * it instead.
     */
    View oldItemView;

    TextView first,second;
    TextView back,start;
    TextView s1,s2;

    /**
     * Replaced by every load in doInBackground and attached only in onPostExecute; the buy and
     * level-up listeners notify the currently attached one.
     */
    public CustomList adapter;
    /**
     * Only the load started by onResume is kept here; the other handlers queue their own local
     * Loader.
     */
    Loader loader;
    /**
     * Loads started and not yet shown. Loads run one after another, and only the last one started
     * attaches its lists, so the list view never reads them while a later load refills them.
     */
    int loads=0;

    /**
     * Level-up price from getCostBuy: [0] is money and [1] is reputation. It is set whenever
     * initPopup runs in member mode and read by onLevelUpListener.
     */
    int[] l_up=null;

    /**
     * True when the popup was opened by tapping an active member row, which makes initPopup show
     * the actions menu instead of the level-up offer.
     */
    boolean clickList=false;

    /**
     * Count of members found by onPostExecute. It is only ever added to, so once any load counts a
     * member the switch is no longer forced to recruitment.
     */
    int size=0;

    /**
     * Saved scroll state of the member list (stateOff) and of the recruitment list (stateOn),
     * taken before a reload and restored after it.
     */
    Parcelable stateOff;
    Parcelable stateOn;

    /**
     * Inflates the fragment and, once, the popup content, keeping the popup widgets in fields for
     * every initPopup call. The switch is set unchecked before its listener is attached, so that
     * call queues no load; the first load comes from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_band, container, false);
        //Конфигурация Popup Window
        popup_view = inflater.inflate(R.layout.band_popup_main, null, false);
        pop_text1 = (TextView) popup_view.findViewById(R.id.s_p_caption);
        pop_text2 = (TextView) popup_view.findViewById(R.id.s_p_description);
        pop_button = (Button) popup_view.findViewById(R.id.s_p_button);
        pop_button2 = (Button) popup_view.findViewById(R.id.s_p_button2);
        pop_button3 = (Button) popup_view.findViewById(R.id.s_p_button3);
        pop_button4 = (Button) popup_view.findViewById(R.id.s_p_button4);
        pop_button5 = (Button) popup_view.findViewById(R.id.s_p_button5);
        pop_close = (ImageView) popup_view.findViewById(R.id.s_p_close);
        //Layout инициализация
        first = (TextView) v.findViewById(R.id.firstText);
        second = (TextView) v.findViewById(R.id.secondText);

        back = (TextView) v.findViewById(R.id.back);
        start = (TextView) v.findViewById(R.id.start);

        s1 = (TextView) v.findViewById(R.id.s1);
        s2 = (TextView) v.findViewById(R.id.s2);

        closers=(RelativeLayout) v.findViewById(R.id.closer);

        pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(popup_view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Dismissal from any path, whether the close icon, an outside tap or a listener, resets
        // curItem.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                curItem = -1;
            }
        });
        popupWindow.setContentView(popup_view);

        tumbler=(Switch)v.findViewById(R.id.switch1);
        bandit_list=(ListView)v.findViewById(R.id.banda_list);

        tumbler.setChecked(false);
        tumbler.setOnCheckedChangeListener(this);

        Log.e("band", "create");

        return v;
    }

    /**
     * Also runs for the forced setChecked(true) in Loader.onPostExecute. check is set before the
     * Loader is queued, so its doInBackground uses the mode just chosen. Header, colours and
     * overlay are updated at once, without waiting for the load.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);

        check=isChecked;
        Loader loader=new Loader();
        loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        // clickList is cleared only if a popup was open, before it is closed, so a stale
        // action-menu flag does not carry over into the new mode.
        if(popupWindow.isShowing()){
            clickList=false;
        }

        popupWindow.dismiss();

        if (tumbler.isChecked()){
            check=true;
            // Entering recruitment drops the member list's saved scroll, so the next member load
            // does not restore it.
            stateOff=null;

            // The highlight colour marks the active mode label: first in recruitment mode, second
            // in member mode.
            second.setTextColor(Color.parseColor("#FFFFFF"));
            first.setTextColor(Color.parseColor("#FFB300"));

            back.setVisibility(View.GONE);
            start.setVisibility(View.GONE);

            s1.setVisibility(View.GONE);
            s2.setVisibility(View.GONE);

            // Recruitment needs a network connection: offline, the closers overlay covers the list
            // and the list is disabled.
            if(MainActivity.hasConnection(MainActivity.sharedCtx)) {
                closers.setVisibility(View.INVISIBLE);

                bandit_list.setEnabled(true);
            }else {
                closers.setVisibility(View.VISIBLE);

                bandit_list.setEnabled(false);
            }
        }
        else{
            check=false;
            // Entering member mode drops the recruitment list's saved scroll.
            stateOn=null;

            closers.setVisibility(View.INVISIBLE);
            bandit_list.setEnabled(true);

            first.setTextColor(Color.parseColor("#FFFFFF"));
            second.setTextColor(Color.parseColor("#FFB300"));

            back.setVisibility(View.VISIBLE);
            start.setVisibility(View.VISIBLE);

            s1.setVisibility(View.VISIBLE);
            s2.setVisibility(View.VISIBLE);

            // Header texts are built from banda on the spot; onPostExecute rebuilds them after the
            // reload finishes.
            start.setText("Людей в банде: "+MainActivity.player.banda.whoMember()+ " чел. | Сила активной банды: "+ MainActivity.player.banda.getBandStrength() +" ед.");
            back.setText("В этот раз бандиты принесли: денег - "+
                    MainActivity.player.banda.cashes+" руб, репутации - "+MainActivity.player.banda.reps+" ед.");

            s1.setText("Бандитов активно: "+MainActivity.player.banda.getActivBandit()+" чел. | ");
            s2.setText("Можно отправить: "+MainActivity.player.banda.canSend()+" чел.");
        }
    }

    /**
     * Bound to pop_button when a recruitment row opens the popup. Offline it shows the overlay and
     * closes the popup without buying. Online it compares the price with reputation before calling
     * buyBandit, and deducts reputation only when buyBandit returns true. Example: price 50 with
     * reputation 40 shows the toast and leaves the popup open; with reputation 60 the purchase
     * leaves 10.
     */
    View.OnClickListener onBuyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(MainActivity.hasConnection(MainActivity.sharedCtx)) {
                closers.setVisibility(View.INVISIBLE);
                bandit_list.setEnabled(true);

                if(curItemCost != -1){
                    if(curItemCost <= MainActivity.player.reputation){
                        if(MainActivity.player.banda.buyBandit(CurItemName)){
                            MainActivity.player.addRep(-curItemCost);

                            MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0);

                            // The recruitment list's scroll is saved before the reload so
                            // onPostExecute can put the user back at the same row.
                            stateOn = bandit_list.onSaveInstanceState();
                            adapter.notifyDataSetChanged();

                            Loader loader=new Loader();
                            loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        }
                        // After a reputation check passes, the popup closes whether or not
                        // buyBandit succeeded.
                        popupWindow.dismiss();
                    }
                    else{
                        Toast.makeText(getActivity(),"У тебя недостаточно репутации",Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Log.e("Банда.Покупка", "ERROR");
                }
            }
            else{
                closers.setVisibility(View.VISIBLE);
                popupWindow.dismiss();

                bandit_list.setEnabled(false);
            }

        }
    };

    /**
     * Bound to pop_button by a row's level-up button, after initPopup has filled l_up and curLevel
     * for that bandit. Money must cover l_up[0] and reputation must cover l_up[1]; both are
     * deducted only when upBandit returns true. Example: l_up {1000, 20} with 1500 money and 10
     * reputation fails on reputation and shows the toast.
     */
    View.OnClickListener onLevelUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if((l_up[0] <= MainActivity.player.mny) && (l_up[1] <= MainActivity.player.reputation)){
                if(MainActivity.player.banda.upBandit(CurItemName, curLevel)){
                    MainActivity.player.addRep(-l_up[1]);
                    MainActivity.player.addMoney(-l_up[0]);

                    MainActivity.soundHelper.playSound(SoundHelper.INVENTORY_ITEM_SELL,0);

                    stateOff = bandit_list.onSaveInstanceState();
                    adapter.notifyDataSetChanged();

                    Loader loader=new Loader();
                    loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                popupWindow.dismiss();
            }
            else{
                Toast.makeText(getActivity(),"У тебя недостаточно денег и/или репутации",Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Bound to pop_button3 when the bandit qualifies for the robbery team; the list reloads only
     * when followTeam returns true, and the popup closes either way.
     */
    View.OnClickListener followTeam = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(MainActivity.player.banda.followTeam(CurItemName)){
                stateOff = bandit_list.onSaveInstanceState();

                Loader loader=new Loader();
                loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
            popupWindow.dismiss();
        }
    };
    /**
     * Bound to pop_button3 for a bandit already in the team; the list reloads only when
     * deleteFromTeam returns true.
     */
    View.OnClickListener deleteFromTeam = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(MainActivity.player.banda.deleteFromTeam(CurItemName)){
                stateOff = bandit_list.onSaveInstanceState();

                Loader loader=new Loader();
                loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
            popupWindow.dismiss();
        }
    };
    /**
     * Bound to pop_button for an active member. The send is stamped with the current Unix time in
     * whole seconds as a string. sendLohPress is evaluated first, and the list reloads only if it
     * returns true and the bandit is not in the robbery team. A team member instead gets a dialog.
     */
    View.OnClickListener onTraining = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String timeLoh=Long.toString(System.currentTimeMillis() / 1000L);
            if(MainActivity.player.banda.sendLohPress(CurItemName,timeLoh) && !MainActivity.player.banda.persInTeam(CurItemName)){
                stateOff = bandit_list.onSaveInstanceState();
                Loader loader=new Loader();
                loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
            else if(MainActivity.player.banda.persInTeam(CurItemName)){
                MainActivity.map.showMessageDialog("Этот бандит взят в команду для ограбления банка, поэтому не может быть отправлен!");
            }
            popupWindow.dismiss();
        }
    };
    /**
     * Bound to pop_button2 in the actions menu; all sendable bandits get the same timestamp.
     */
    View.OnClickListener onSendAll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String timeLoh=Long.toString(System.currentTimeMillis() / 1000L);

            int[] a=MainActivity.player.banda.calActMem();

            // The difference a[0]-a[1] must stay below 30% of a[0], truncated to int. Example:
            // a[0]=10 and a[1]=8 give 2 < 3, so all are sent; a[1]=7 gives 3 < 3, which is false,
            // so the toast appears. With a[0]=3 the bound truncates to 0.
            if((a[0]-a[1])<((int)(a[0]*0.3))){
                MainActivity.player.banda.sendAllLohPress(timeLoh);

                stateOff = bandit_list.onSaveInstanceState();
                Loader loader=new Loader();
                loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
            else{
                Toast.makeText(getActivity(),"Достигнуто максимальное количество отсутствующих бандитов.Дождись,пока другие вернутся!",Toast.LENGTH_LONG).show();
            }
            popupWindow.dismiss();
        }
    };

    /**
     * Bound to pop_button5; the list reloads only when buyTraining returns true.
     */
    View.OnClickListener trainingBandit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(MainActivity.player.banda.buyTraining(CurItemName)){
                stateOff = bandit_list.onSaveInstanceState();
                Loader loader=new Loader();
                loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
            popupWindow.dismiss();
        }
    };
    /**
     * Bound to pop_button4, which initPopup shows only while the clothes level allows another
     * purchase; the list reloads only when buyClothes returns true.
     */
    View.OnClickListener buyClothes = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(MainActivity.player.banda.buyClothes(CurItemName)){
                stateOff = bandit_list.onSaveInstanceState();
                Loader loader=new Loader();
                loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
            popupWindow.dismiss();
        }
    };
    /**
     * Adapter over the name list that keeps references to the column lists passed in, which are
     * the same lists Loader refills. Loader therefore detaches it before clearing them. Each row
     * is built from the fragment's check flag at the moment it is drawn.
     */
    public class CustomList extends ArrayAdapter<List> {
        private List<String> names=new ArrayList<String>();
        private List<Integer> damage=new ArrayList<Integer>();
        private List<Integer> security=new ArrayList<Integer>();
        private List<Integer> health=new ArrayList<Integer>();
        private List<Integer> lvl=new ArrayList<Integer>();
        private List<Integer> cost=new ArrayList<Integer>();
        private List<String> active=new ArrayList<String>();
        private List<Integer> exp=new ArrayList<Integer>();
        private List<Integer> lvl_up=new ArrayList<Integer>();

        /**
         * Parameter order puts active before cost, matching the order of the calculate call;
         * callers must keep that order.
         */
        public CustomList(List names,List damage,List security ,List health,List lvl,List active,List cost,List exp,List lvl_up) {
            super(getActivity(), R.layout.band_listview, names);

            this.names=names;
            this.damage=damage;
            this.security=security;
            this.health=health;
            this.lvl=lvl;
            this.cost=cost;
            this.active=active;
            this.exp=exp;
            this.lvl_up=lvl_up;
        }

        /**
         * A new row is inflated for every call and the recycled view is ignored, so no state
         * carries over from another position.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View list = inflater.inflate(R.layout.band_listview, null, true);
            TextView name=(TextView) list.findViewById(R.id.bandit_name);
            TextView damag=(TextView) list.findViewById(R.id.bandit_damage);
            TextView secur=(TextView) list.findViewById(R.id.bandit_security);
            TextView heal=(TextView) list.findViewById(R.id.bandit_health);
            TextView cos=(TextView) list.findViewById(R.id.bandit_cost);
            TextView expier=(TextView) list.findViewById(R.id.bandit_exp);
            ImageView level=(ImageView) list.findViewById(R.id.bandit_level);
            TextView banditInTeam=(TextView) list.findViewById(R.id.bandit_inteam);
            TextView clothes_level=(TextView) list.findViewById(R.id.band_clothes_level);
            Button level_u=(Button) list.findViewById(R.id.level_up);
            RelativeLayout closer=(RelativeLayout) list.findViewById(R.id.close);

            // The row overlay starts hidden and is shown only for away members below.
            closer.setVisibility(View.INVISIBLE);

            // Recruitment rows show only base stats and the price; level image, experience, team
            // mark and clothes text are removed.
            if(check){
                level.setVisibility(View.INVISIBLE);

                name.setText(names.get(position));
                damag.setText("Урон "+Integer.toString(damage.get(position)));
                secur.setText("Защита "+Integer.toString(security.get(position)));
                heal.setText("Здоровье "+Integer.toString(health.get(position)));
                cos.setText("Стоимость\n"+Integer.toString(cost.get(position)));
                expier.setVisibility(View.INVISIBLE);

                closer.setVisibility(View.GONE);
                banditInTeam.setVisibility(View.GONE);
                clothes_level.setVisibility(View.GONE);
            }
            else{
                name.setText(names.get(position));
                level.setVisibility(View.VISIBLE);
                expier.setVisibility(View.VISIBLE);
                clothes_level.setVisibility(View.VISIBLE);

                // Displayed damage and security are the base value times the clothes factor
                // (element [3] of checkClothes(name,0), parsed as int) times the training level
                // (TrainLVL parsed as float), truncated. Example: damage 10, factor 2 and TrainLVL
                // "1.5" give 30. Health is shown unscaled.
                damag.setText("Урон "+Integer.toString((int)(damage.get(position)*Integer.parseInt(MainActivity.player.banda.checkClothes(names.get(position),0)[3])*Float.valueOf(MainActivity.player.banda.TrainLVL(names.get(position)))) ));
                secur.setText("Защита "+Integer.toString((int)(security.get(position)*Integer.parseInt(MainActivity.player.banda.checkClothes(names.get(position),0)[3])*Float.valueOf(MainActivity.player.banda.TrainLVL(names.get(position)))) ));
                heal.setText("Здоровье "+Integer.toString(health.get(position)));
                level.setImageResource(lvl.get(position));
                expier.setText("Опыт "+Integer.toString(exp.get(position)));

                if(MainActivity.player.banda.persInTeam(names.get(position))){
                    banditInTeam.setVisibility(View.VISIBLE);
                }
                else{
                    banditInTeam.setVisibility(View.INVISIBLE);
                }

                // Shows element [0] of checkClothes(name,0) and the raw TrainLVL string.
                clothes_level.setText("Одежда: "+MainActivity.player.banda.checkClothes(names.get(position),0)[0]+"\nТренированность: "+MainActivity.player.banda.TrainLVL(names.get(position)));

                // The button appears once experience reaches getLevelUP(level, cost) and the level
                // is below 5; the tag stores the row position for the shared click handler.
                if(exp.get(position) >= MainActivity.player.banda.getLevelUP(lvl_up.get(position),cost.get(position)) && lvl_up.get(position)<5){
                    level_u.setVisibility(View.VISIBLE);

                    level_u.setTag(position);
                    level_u.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // clickList is cleared so initPopup shows the level-up offer, and
                            // pop_button is bound after initPopup because initPopup leaves
                            // pop_button's listener alone.
                            int posit=(int)v.getTag();

                            clickList=false;
                            initPopup(posit,v);
                            pop_button.setOnClickListener(onLevelUpListener);
                        }
                    });
                }

                // An away member gets the overlay over the row and loses the level-up button;
                // tapping the overlay reports the time until return.
                if(active.get(position).equals("false")){
                    closer.setVisibility(View.VISIBLE);
                    level_u.setVisibility(View.GONE);
                    closer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Element [0] is hours and element [1] is minutes, both as strings.
                            String[] hour=MainActivity.player.banda.whenBackGo(names.get(position));

                            // When both are "0" the bandit is due back, and returnBandit is tried
                            // only while workService is false; a successful return reloads the
                            // list. The toast below still runs, showing 0 minutes.
                            if(hour[0].equals("0") && hour[1].equals("0")){
                                if(!MainActivity.player.banda.workService && MainActivity.player.banda.returnBandit()){
                                    Loader loader=new Loader();
                                    loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                }
                            }

                            if(hour[0].equals("0")){
                                Toast.makeText(getActivity(),"Бандит вернется через "+hour[1]+" мин.",Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(getActivity(),"Бандит вернется через "+hour[0]+" ч. "+hour[1]+" мин.",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
            return list;
        }

    }

    /**
     * Fills the shared popup for the bandit at pos and shows it, or closes it when it is already
     * showing for the same view v. By mode it sets either curItemCost (recruitment) or curLevel
     * and l_up (member), which the caller's bound listeners read later. With clickList set in
     * member mode, the level-up text is replaced by the actions menu. It binds pop_button3,
     * pop_button4 and pop_button5 itself; pop_button and pop_button2 are bound by the caller.
     */
    public void initPopup(int pos,View v){
        if(popupWindow.isShowing() && oldItemView==v)popupWindow.dismiss();
        else{
            CurItemName = names.get(pos);
            oldItemView=v;

            if(check){
                curItemCost = cost.get(pos);
                pop_text1.setText("Набор банды");
                pop_text2.setText("Купить бандита '"+CurItemName+"' за "+curItemCost+" ед. репутации? Стоимость бандита будет вычтена из твоей репутации!");

                pop_button.setText("Купить");

                pop_button.setVisibility(View.VISIBLE);
                pop_button2.setVisibility(View.GONE);
                pop_button3.setVisibility(View.GONE);
                pop_button4.setVisibility(View.GONE);
                pop_button5.setVisibility(View.GONE);
            }
            else{
                // These are computed for every member popup, including the actions menu, which
                // starts from this level-up layout with buttons 2 to 5 hidden.
                curLevel=lvl_up.get(pos);

                l_up=MainActivity.player.banda.getCostBuy(lvl_up.get(pos),cost.get(pos));

                pop_text1.setText("Прокачка");
                pop_text2.setText("Повысить уровень бандита '"+CurItemName+"' за "+ l_up[0]+" руб. и "+l_up[1]+" ед. репутации? "
                        +"Деньги и репутация будут вычтены из твоих показателей! Повышение уровня улучшает характеристики бандита и необходимо для выполнения различных заданий (например, ограбления банка)!");

                pop_button.setText("Прокачать");

                pop_button.setVisibility(View.VISIBLE);
                pop_button2.setVisibility(View.GONE);
                pop_button3.setVisibility(View.GONE);
                pop_button4.setVisibility(View.GONE);
                pop_button5.setVisibility(View.GONE);
            }

            // The actions menu appears only for a member-row tap, overriding the title and text
            // set above.
            if (!check && clickList){
                pop_text1.setText("Доступные действия");

                // For a robbery-team member only the removal button added at the end stays; the
                // send, send-all, clothes and training buttons are hidden.
                if(MainActivity.player.banda.persInTeam(CurItemName)){
                    pop_text2.setText("Убрать бандита из команды по ограблению банка?");

                    pop_button.setVisibility(View.GONE);
                    pop_button2.setVisibility(View.GONE);
                    pop_button4.setVisibility(View.GONE);
                    pop_button5.setVisibility(View.GONE);
                }
                else{
                    pop_text2.setText("Кнопка \"Тренировать бандита\" позволяет повышать характеристики бандита и силу банды вцелом. Стоимость тренировки - "
                        + MainActivity.player.banda.TrainingCost(CurItemName)[0]+" руб. и "+MainActivity.player.banda.TrainingCost(CurItemName)[1]+" ед. репутации.\n " +
                        "\nКнопка \"Послать\" отправляет бандита "+CurItemName+" на район. Данный бандит будет недоступен некоторое время. По возвращении, если ему удастся кого-нибудь пресануть, ты заработаешь лавэ и репутацию, а бандит - опыт.\n " +
                        "\nКнопка \"Послать всех\" позволяет отправить сразу всех доступных бандитов твоей банды (максимум 30% от общего количества) потусить на районе.");

                    pop_button.setText("Послать");
                    pop_button.setVisibility(View.VISIBLE);

                    pop_button2.setText("Послать всех");
                    pop_button2.setVisibility(View.VISIBLE);

                    pop_button5.setVisibility(View.VISIBLE);
                    pop_button5.setOnClickListener(trainingBandit);

                    // The clothes button is offered while element [1] of checkClothes(name,0)
                    // parses to 8 or less. Its text quotes the next item's name [0] and price [2]
                    // from checkClothes(name,1).
                    if(Integer.parseInt(MainActivity.player.banda.checkClothes(CurItemName,0)[1])<=8){
                        pop_button4.setVisibility(View.VISIBLE);
                        pop_button4.setOnClickListener(buyClothes);

                        pop_text2.setText("Кнопка \"Тренировать бандита\" позволяет повышать характеристики бандита и силу банды вцелом. Стоимость тренировки - "
                                + MainActivity.player.banda.TrainingCost(CurItemName)[0]+" руб. и "+MainActivity.player.banda.TrainingCost(CurItemName)[1]+" ед. репутации.\n " +
                                "\nКнопка \"Купить одежду\" позволяет одевать бандита, повышая его силу. Стоимость одежды \""
                                +MainActivity.player.banda.checkClothes(CurItemName,1)[0]+"\" - "+MainActivity.player.banda.checkClothes(CurItemName,1)[2]+" руб.\n " +
                                "\nКнопка \"Послать\" отправляет бандита "+CurItemName+" на район. Данный бандит будет недоступен некоторое время. По возвращении, если ему удастся кого-нибудь пресануть, ты заработаешь лавэ и репутацию, а бандит - опыт.\n " +
                                "\nКнопка \"Послать всех\" позволяет отправить сразу всех доступных бандитов твоей банды (максимум 30% от общего количества) потусить на районе.");
                    }
                    else{
                        pop_button4.setVisibility(View.GONE);
                    }
                }

                // Joining the robbery team is offered only when home level is at least 5, the team
                // has fewer than 3 members, this bandit is not in it and the bandit's level is at
                // least 2. The two inner branches differ only in whether the text mentions
                // clothes.
                if(MainActivity.player.home_LVL>=5){
                    if(MainActivity.player.banda.getPersTeamCount()<3){
                        if(!MainActivity.player.banda.persInTeam(CurItemName)){
                            if(MainActivity.player.banda.getBanditLevel(CurItemName)>=2){
                                if(Integer.parseInt(MainActivity.player.banda.checkClothes(CurItemName,0)[1])<=8){
                                    pop_text2.setText("Кнопка \"Тренировать бандита\" позволяет повышать характеристики бандита и силу банды вцелом. Стоимость тренировки - "
                                            + MainActivity.player.banda.TrainingCost(CurItemName)[0]+" руб. и "+MainActivity.player.banda.TrainingCost(CurItemName)[1]+" ед. репутации.\n " +
                                            "\nКнопка \"Купить одежду\" позволяет одевать бандита, повышая его силу. Стоимость одежды \""
                                            +MainActivity.player.banda.checkClothes(CurItemName,1)[0]+"\" - "+MainActivity.player.banda.checkClothes(CurItemName,1)[2]+" руб.\n " +
                                            "\nКнопка \"Взять в команду\" принимает бандита в команду для ограбления банка, после чего этот бандит будет недоступен несколько часов.\n " +
                                            "\nКнопка \"Послать\" отправляет бандита "+CurItemName+" на район. Данный бандит будет недоступен некоторое время. По возвращении, если ему удастся кого-нибудь пресануть, ты заработаешь лавэ и репутацию, а бандит - опыт.\n " +
                                            "\nКнопка \"Послать всех\" позволяет отправить сразу всех доступных бандитов твоей банды (максимум 30% от общего количества) потусить на районе.");
                                    pop_button3.setVisibility(View.VISIBLE);
                                    pop_button3.setText("Взять в команду (ограбление)");
                                    pop_button3.setOnClickListener(followTeam);
                                }
                                else{
                                    pop_text2.setText("Кнопка \"Тренировать бандита\" позволяет повышать характеристики бандита и силу банды вцелом. Стоимость тренировки - "
                                            + MainActivity.player.banda.TrainingCost(CurItemName)[0]+" руб. и "+MainActivity.player.banda.TrainingCost(CurItemName)[1]+" ед. репутации.\n " +
                                            "\nКнопка \"Взять в команду\" принимает бандита в команду для ограбления банка, после чего этот бандит будет недоступен несколько часов.\n " +
                                            "\nКнопка \"Послать\" отправляет бандита "+CurItemName+" на район. Данный бандит будет недоступен некоторое время. По возвращении, если ему удастся кого-нибудь пресануть, ты заработаешь лавэ и репутацию, а бандит - опыт.\n " +
                                            "\nКнопка \"Послать всех\" позволяет отправить сразу всех доступных бандитов твоей банды (максимум 30% от общего количества) потусить на районе.");
                                    pop_button3.setVisibility(View.VISIBLE);
                                    pop_button3.setText("Взять в команду (ограбление)");
                                    pop_button3.setOnClickListener(followTeam);
                                }
                            }
                        }
                    }
                }
                // A team member always gets the removal button, whatever the home level or team
                // size.
                if(MainActivity.player.banda.persInTeam(CurItemName)){
                    pop_button3.setVisibility(View.VISIBLE);
                    pop_button3.setText("Убрать из команды (ограбление)");
                    pop_button3.setOnClickListener(deleteFromTeam);
                }
            }

            // The popup is placed relative to the window of v, shifted by popupOffset pixels on
            // both axes.
            popupWindow.setContentView(popup_view);

            if(popupOffset == 0){
                popupOffset = 3;
            }
            else{
                popupOffset = 0;
            }
            popupWindow.showAtLocation(v,Gravity.CENTER_VERTICAL,popupOffset,popupOffset);
        }
    }
    /**
     * Closes any open popup and drops both saved scroll states, so lists shown after resuming
     * start from the top.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(popupWindow.isShowing()){
            clickList=false;
        }
        popupWindow.dismiss();

        stateOff=null;
        stateOn=null;
    }
    /**
     * Clears the column lists and queues a load; after onCreateView this is the first load, since
     * the initial setChecked call queues none.
     */
    @Override
    public void onResume() {super.onResume();

        names.clear();
        damage.clear();
        health.clear();
        security.clear();
        lvl.clear();
        cost.clear();
        active.clear();
        exp.clear();
        lvl_up.clear();

        loader=new Loader();
        loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * One refresh of the list. Loads run one at a time in queue order on SERIAL_EXECUTOR.
     * onPreExecute detaches the list on the main thread, doInBackground clears and refills the
     * lists on the worker thread, and onPostExecute reattaches them only for the last pending
     * load.
     */
    private class Loader extends AsyncTask<String,String,Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Every increment here is matched by the decrement in onPostExecute.
            loads++;
            bandit_list.setOnItemClickListener(null);
            bandit_list.setAdapter(null);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            names.clear();
            damage.clear();
            health.clear();
            security.clear();
            lvl.clear();
            cost.clear();
            active.clear();
            exp.clear();
            lvl_up.clear();

            // Train and clothes data are loaded before calculate, and the filter string selects
            // candidates ("false") in recruitment mode or members ("true") otherwise.
            MainActivity.player.banda.loadBandTrainClothes();
            if(check){
                MainActivity.player.banda.calculate(names,damage,security,health,lvl,active,cost,exp,"false",lvl_up);
            }
            else{
                MainActivity.player.banda.calculate(names,damage,security,health,lvl,active,cost,exp,"true",lvl_up);
            }

            // The new adapter is built on the worker thread but attached to the list only in
            // onPostExecute.
            adapter = new CustomList(names,damage,security,health,lvl,active,cost,exp,lvl_up);

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Example: two quick switches queue two loads and loads reaches 2; the first
            // completion drops it to 1 and returns, and the second drops it to 0 and attaches.
            if(--loads>0)return;

            bandit_list.setAdapter(adapter);
            // In recruitment mode a tap opens the buy offer only while online. In member mode only
            // active rows open the actions menu, because away rows are handled by their own
            // overlay.
            bandit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemClicked, final int position, long id) {
                    if(check){
                        if (MainActivity.hasConnection(MainActivity.sharedCtx)) {
                            closers.setVisibility(View.INVISIBLE);
                            bandit_list.setEnabled(true);

                            initPopup(position, itemClicked);
                            pop_button.setOnClickListener(onBuyListener);
                        }
                        else{
                            closers.setVisibility(View.VISIBLE);
                            bandit_list.setEnabled(false);
                        }
                    }
                    else{
                        if(active.get(position).equals("true")){
                            clickList=true;

                            // The action listeners are bound before initPopup, which then binds
                            // only the remaining popup buttons.
                            pop_button.setOnClickListener(onTraining);
                            pop_button2.setOnClickListener(onSendAll);

                            initPopup(position, itemClicked);
                        }
                    }
                }
            });

            ///Необходимо для определения первого включения банды сразу на набор(не заполнена изначально)
            for(int i=0;i< MainActivity.player.banda.items_b.size();i++){
                // Counts gang entries whose isMember_b is "true" across all of items_b, not just
                // the rows shown.
                if(MainActivity.player.banda.items_b.get(i).isMember_b.equals("true")){
                    size++;
                }
            }
            // With no members the switch is forced into recruitment. Its listener runs
            // synchronously, sets check to true and queues another load, so the block below takes
            // the recruitment branch.
            if(size == 0) tumbler.setChecked(true);
            ///Переключение между набором и активной бандой
            if (check){
                second.setTextColor(Color.parseColor("#FFFFFF"));
                first.setTextColor(Color.parseColor("#FFB300"));

                back.setVisibility(View.GONE);
                start.setVisibility(View.GONE);

                s1.setVisibility(View.GONE);
                s2.setVisibility(View.GONE);

                // The recruitment list's scroll is restored online and offline alike; only the
                // overlay and enabled state differ.
                if(MainActivity.hasConnection(MainActivity.sharedCtx)) {
                    closers.setVisibility(View.INVISIBLE);

                    bandit_list.setEnabled(true);

                    if(stateOn!=null)bandit_list.onRestoreInstanceState(stateOn);
                }
                else {
                    if(stateOn!=null)bandit_list.onRestoreInstanceState(stateOn);

                    closers.setVisibility(View.VISIBLE);

                    bandit_list.setEnabled(false);
                }
            }
            else{
                closers.setVisibility(View.INVISIBLE);
                bandit_list.setEnabled(true);

                // Restoring follows setAdapter, so the saved position applies to the newly
                // attached rows.
                if(stateOff!=null)bandit_list.onRestoreInstanceState(stateOff);

                first.setTextColor(Color.parseColor("#FFFFFF"));
                second.setTextColor(Color.parseColor("#FFB300"));

                back.setVisibility(View.VISIBLE);
                start.setVisibility(View.VISIBLE);

                s1.setVisibility(View.VISIBLE);
                s2.setVisibility(View.VISIBLE);

                // The header is rebuilt here so it reflects the gang data just reloaded, including
                // the latest cashes and reps.
                start.setText("Людей в банде: "+MainActivity.player.banda.whoMember()+
                        " чел. | Сила активной банды: "+ MainActivity.player.banda.getBandStrength()+" ед.");
                back.setText("В этот раз бандиты принесли: денег - "+
                        MainActivity.player.banda.cashes+" руб, репутации - "+MainActivity.player.banda.reps+" ед.");

                s1.setText("Бандитов активно: "+MainActivity.player.banda.getActivBandit()+" чел. | ");
                s2.setText("Можно отправить: "+MainActivity.player.banda.canSend()+" чел.");
            }
        }
    }
}
