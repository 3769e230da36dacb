/*
 * Shows a non-cancelable dialog offering the next home upgrade for the player's current home
 * level, read from the shared MainActivity.player. onCreateView builds the view and calls
 * getTextForBuy, which picks the message and also stores the matching price in a field. onClick
 * later charges that stored price, so the text must be computed before any click can happen. A
 * purchase raises home_LVL by one, takes the price off through addMoney with a negative amount,
 * asks the fragment tagged "home" to reload, and closes. The dialog also closes itself whenever it
 * pauses.
 */
package com.dalvovex.pacanisback.map_fragments.home;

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

public class Home_upgrade extends DialogFragment implements View.OnClickListener {

    Button buy, close;
    TextView tv;
    /**
     * Cost of the offer on screen, assigned only by getTextForBuy; it keeps its default 0 at level
     * 22 and at any level without a case, because those paths never assign it.
     */
    int price;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and touches outside the dialog do not close it, so it ends only through the
        // two buttons or onPause.
        setCancelable(false);
        View v = inflater.inflate(R.layout.dialog_home_up, null);
        // Sets the enter and exit animations of this dialog's window from the Dialog style
        // resource.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;

        buy = (Button) v.findViewById(R.id.home_up_buy);
        close = (Button) v.findViewById(R.id.home_up_dismiss);
        tv = (TextView) v.findViewById(R.id.home_up_msg);

        buy.setOnClickListener(this);
        close.setOnClickListener(this);

        // Must run before any click: besides returning the message, it stores price, which the buy
        // branch charges. Example: at home_LVL 4 price becomes 40000.
        tv.setText(getTextForBuy());

        return v;
    }

    @Override
    public void onClick(View v) {
        // Buy has three outcomes: close at the top level, pay and level up, or show a toast when
        // money is short and leave the dialog open for another try or close.
        switch (v.getId()) {
            case R.id.home_up_buy:
                // Level 22 is the top: a dialog still open from a lower level sells nothing more.
                if (MainActivity.player.home_LVL >= 22) dismiss();
                else if (MainActivity.player.mny >= price){
                    // Runs only when the balance covers the stored price. The level goes up by one
                    // and the negated price goes to addMoney, e.g. mny 5000 at level 3 leaves 0
                    // money and level 4.
                    MainActivity.player.home_LVL++;
                    MainActivity.player.addMoney(price * (-1));

                    // Looks up the home screen by its fragment tag so it redraws with the new
                    // level. It may be absent, hence the null check, and the purchase stands
                    // either way.
                    Home home_frag = (Home) getActivity().getFragmentManager().findFragmentByTag("home");
                    if (home_frag!=null)
                        home_frag.reload();

                    // Closes after a successful buy. The next offer appears only in a newly
                    // created dialog, since this dialog's text and price were fixed when it was
                    // created.
                    dismiss();

                } else Toast.makeText(getActivity(), "Недостаточно лавэ!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.home_up_dismiss:
                dismiss();
                break;

        }
    }

    /**
     * Maps home_LVL 1 through 21 to an offer text and its price, setting price as a side effect.
     * Level 22 gets a closing message with no price, and any other level gets an empty string.
     */
    private String getTextForBuy() {
        String output = "";
        // Prices do not rise steadily: level 4 costs 40000 but level 5 only 2000, and levels 9 and
        // 15 jump to 100000 and 320000.
        switch (MainActivity.player.home_LVL){
            case 1:
                price = 1000;
                output = "Ты подумал, что было бы неплохо поклеить новые обои, и в целом порядок навести, а то шалаш а не хата. Стоимость 1000руб. (+10 репутации, +50 к силе банды)";
                break;
            case 2:
                price = 3000;
                output = "Валяться то на полу то на матрасе, не вариант. Ништяк притаранить себе диванчик, не считаешь? Стоимость 3000руб (+5 репутации, +50 к силе банды)";
                break;
            case 3:
                price = 5000;
                output = "Надо хотя бы ящик надыбать, а то как сыч тут сидите если корефанчики в гости заходите, хоть ЭсТэЭс посмотрите. Стоимость 5000руб (+10 репутации, +100 к силе банды)";
                break;
            case 4:
                price = 40000;
                output = "Сколько этот сарай не обустраивай, он им и останется. А ты норм пацан, пора бы купить нормальную квартиру. Стоимость 40000руб. (+175 репутации, +100 к силе банды)";
                break;
            case 5:
                price = 2000;
                output = "Новая двушка, конечно, ништяк, но пустая. Можно для начала интерьерчик прокачать. Стоимость 2000руб. (+15 репутации, +50 к силе банды)";
                break;
            case 6:
                price = 4000;
                output = "Стильный диванчик зашёл бы сюда отлично, подумал ты. Как насчёт приобрести его? Стоимость 4000руб. (+10 репутации, +50 к силе банды)";
                break;
            case 7:
                price = 6000;
                output = "Телек с тумбочкой был бы норм. В тумбочке можно хранить бухло, которое можно гасить с корешами смотря футбол по ящику. Стоимость 6000руб (+15 репутации, +50 к силе банды)";
                break;
            case 8:
                price = 8000;
                output = "Хата просто шикарная теперь. Но вот разбитое стекло напрягает. Да и без зановесок как рыба в аквариуме, соседи палят всю движуху. Это можно исправить. Стоимость 8000руб (+10 репутации, +50 к силе банды)";
                break;
            case 9:
                price = 100000;
                output = "Ты уже здоровый мужик, и жить в двушке как-то не престижно. Можно купить апартаменты в центре. Четыре комнаты, две ванных, три сортира. Всё в ажуре. Стоимость 100000руб (+200 репутации, +850 к силе банды)";
                break;
            case 10:
                price = 3000;
                output = "Даже крутые апартаменты можно сделать круче. Начнём с интерьера? Стоимость 3000руб (+35 репутации, +50 к силе банды)";
                break;
            case 11:
                price = 5000;
                output = "Белый кожанный диван подчеркнёт твою состоятельность. Шестерки еще сильней зауважают, а пацаны оценят. Стоимость 5000руб (+20 репутации, +50 к силе банды)";
                break;
            case 12:
                price = 8000;
                output = "ЖК экранчик на стенку, чтобы следить за обстоятельствами, пришёлся бы в кассу не находишь?  Стоимость 8000руб (+35 репутации, +50 к силе банды)";
                break;
            case 13:
                price = 8000;
                output = "Занавески на балкончик алые, стильные, красивые. Женщинам такие по нраву.  Стоимость 8000руб (+20репутации, +50 к силе банды)";
                break;
            case 14:
                price = 8000;
                output = "Надо же где-то барахло хранить? Надо шкаф, однозначно! Стоимость 8000руб (+20репутации, +50 к силе банды)\" ";
                break;
            case 15:
                price = 320000;
                output = "Верх крутости и чёткости это дом на рублёвке. Только самые знаменитые люди и самые опасные авторитеты могут себе позволить такую резиденцию.  Стоимость 320000руб (+280 репутации, +100 к силе банды)";
                break;
            case 16:
                price = 10000;
                output = "Картину повесить, светильники прикрутить - интерьерчик, одним словом. Стоимость 10000руб (+45 репутации, +50 к силе банды)";
                break;
            case 17:
                price = 10000;
                output = "Чёрный кожаный диван, как в фильмах. Только ты уже круче, чем все герои фильмов.  Стоимость 10000руб (+40 репутации, +50 к силе банды)";
                break;
            case 18:
                price = 10000;
                output = "ЖК экран с IPS матрицей на всю стену. Он крут, даже когда выключен!  Стоимость 10000руб (+50 репутации, +50 к силе банды)";
                break;
            case 19:
                price = 10000;
                output = "Балкон - это для квартирок. Нужно сделать террасу!  Стоимость 10000руб (+50 репутации, +50 к силе банды)";
                break;
            case 20:
                price = 10000;
                output = "Шкаф из благородных пород древисины. Они почти также благороды как ты!  Стоимость 10000руб (+50 репутации, +50 к силе банды)";
                break;
            case 21:
                price = 10000;
                output = "Знаете, что на самом деле круто и без сомнений чётко? Это иметь собственный бар с элитным бухлом у себя дома. Стоимость 10000руб (+50 репутации, +50 к силе банды)";
                break;
            // No price is set here, so price keeps 0. onClick checks the level first and dismisses
            // instead of buying.
            case 22:
                output = "У тебя самый крутой дом в городе, оксть!";
                break;
        }

        return output;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on every pause means the dialog does not reappear when the app returns.
        // Opening it again recomputes price from the current level.
        dismiss();
    }
}
