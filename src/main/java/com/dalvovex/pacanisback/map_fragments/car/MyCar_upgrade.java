/*
 * Shows the player the next car upgrade for their current car level and sells it on confirmation.
 * onCreateView builds the view and calls getTextForBuy, which picks the offer text and sets price,
 * so price is ready before any click. On purchase, onClick raises the car level, saves it, takes
 * the money, refreshes the fragment tagged "mycar" if it is present, and closes. Pausing always
 * closes the dialog.
 */
package com.dalvovex.pacanisback.map_fragments.car;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;

/**
 * Класс описывает диалог покупки новых аксессуаров для автомобиля
 * Покупка будет полностью зависеть от текущего уровня авто
 */

public class MyCar_upgrade extends DialogFragment implements View.OnClickListener {

    TextView tv;
    Button buy, close;
    /**
     * Set only by getTextForBuy while the view is built, and onClick charges this value. It stays
     * 0 for level 9 and for any level without a case, and then nothing can be bought.
     */
    int price;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog cannot be cancelled by back or outside taps. It closes only through its
        // buttons, a purchase, or a pause.
        setCancelable(false);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        View v=inflater.inflate(R.layout.dialog_mycar_up, null);
        buy=(Button)v.findViewById(R.id.car_up_buy);
        close=(Button)v.findViewById(R.id.car_up_dismiss);
        tv=(TextView)v.findViewById(R.id.car_up_msg);

        buy.setOnClickListener(this);
        close.setOnClickListener(this);
        tv.setText(getTextForBuy());

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.car_up_buy:
                // A price of 0 blocks level 9 and unknown levels, whatever the balance. Example:
                // at level 3 the price is 5800, so with 6000 money the purchase goes through,
                // leaving 200 and level 4.
                if(price>0 && MainActivity.player.mny>=price) {

                    MainActivity.player.getTachkaLVL();
                    MainActivity.player.tachka_LVL++;
                    // The new level is saved before the money is taken. The charge is applied as
                    // addMoney with the negated price.
                    MainActivity.player.saveCar();
                    MainActivity.player.addMoney(price*-1);
                    // The car screen is looked up by its tag, so it is reloaded only when that
                    // fragment exists in the activity.
                    MyCar frag_car = (MyCar) getActivity().getFragmentManager().findFragmentByTag("mycar");
                    if(frag_car!=null)frag_car.reload();
                    dismiss();
                }
                else Toast.makeText(getActivity(), "Недостаточно лавэ!", Toast.LENGTH_SHORT).show();
            break;
            case R.id.car_up_dismiss:
                dismiss();
                break;
        }
    }

    private String getTextForBuy(){
        String s="";
        // The current level selects both the message and the price. Levels 1 to 8 each offer one
        // step up, and level 9 shows text but leaves price at 0.
        switch (MainActivity.player.getTachkaLVL()){
            case 1:
                price=4000;
                s="В \"аквариуме\" ездить - вообще не кайф. Поэтому на свою ласточку ты решил подкинуть тонер, по-пацански. Стоимость 4000руб. (+130 репутации)";
                break;
            case 2:
                price=4400;
                s="\"Что это я как лох\", - подумал ты и решил порезать пружины на своем тазике. Стоимость 4400руб (+160 репутации)";
                break;
            case 3:
                price=5800;
                s="Новые диски вообще будут в кассу, а то на стоковых не катит. Стоимость 5800руб (+190 репутации)";
                break;
            case 4:
                price=6400;
                s="\"Что бы быть самым четким на районе, неплохо бы фары затюнить\", - подумал ты. Стоимость 6400руб. (+210 репутации)";
                break;
            case 5:
                price=7200;
                s="Турбина тачке точно не помешает. Пусть мусора и всякие иномарки плетутся позади. Стоимость 7200руб. (+240 репутации)";
                break;
            case 6:
                price=75000;
                s="У тебя самый модный и быстрый тазик в городе, окстись! Круче только наверное чёрный как ночь бумер, но он стоит дофигища, а угнать его такой, чтобы проблем не было - негде. Купить его можно в Блатном Подвале или тут за 75000, если продать твою приору. (+400 репутации, +5 скорость) ";
                break;
            case 7:
                price=500000;
                s="В городе появилась новая крутейшая тачка и она не твоя. Но ты можешь её купить за 500000руб. (+600 репутации +8 скорость) ";
                break;
            case 8:
                price=800000;
                s="Ты уже достаточно крут, а вот твоя тачка - нет. Реальные пацаны ездят на Гелике, не будь лохом! Ты можешь его купить за 800000руб. (+800 репутации +10 скорость) ";
                break;
            case 9:
                s="У тебя крутейшая тачка в городе, одумайся. ";
                break;
            default:
                s="";
                break;
        }
        return s;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the dialog is dismissed on every pause, reopening it builds a new view. That
        // rebuild reads the level again and recomputes the price.
        dismiss();
    }
}
