/*
 * A non-cancelable dialog offers the player a delivery job. onCreateView inflates the layout and
 * wires up the close icon. Each onResume rebuilds the offer buttons through createBtns. createBtns
 * enforces a two-minute cooldown stored as "tm_post" in the default shared preferences, then calls
 * getPostalText, which sets the story text and the tier curLvl from the player's money and
 * reputation. Every button listener picks a random place, marks it on the map, shows a message,
 * saves the current time and a "%"-joined quest code under "postCode", then dismisses. When no
 * buttons come back, the dialog shows a "nothing to deliver" message and closes.
 */
package com.dalvovex.pacanisback.map_fragments;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.map_fragments.carHack.CarHack;

import java.util.Calendar;
import java.util.Random;

public class Postal extends DialogFragment {

    ImageView close;
    LinearLayout lay_b;
    TextView text;
    /**
     * Holds the buttons from the latest createBtns call; it is null while the cooldown runs or
     * when curLvl is outside 0 to 2.
     */
    Button btns[];

    /**
     * Holds the job tier 0, 1 or 2 set by getPostalText; createBtns makes curLvl + 1 buttons, so
     * getPostalText must run before the array is sized.
     */
    int curLvl = 0;
    /**
     * Used by getRandomPlace for the destination and by btn2_listener for the hiding spot.
     */
    Random random = new Random();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The back button and outside taps can't close the dialog, so it closes only through the
        // close icon, a listener's dismiss, or the no-work paths in onResume.
        this.setCancelable(false);
        View v = inflater.inflate(R.layout.dialog_postal, null);
        // Gives this dialog's window the enter and exit animations of R.style.Dialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;

        lay_b = (LinearLayout) v.findViewById(R.id.postal_btns);
        close = (ImageView) v.findViewById(R.id.postal_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        text = (TextView) v.findViewById(R.id.postal_text);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Buttons are rebuilt on every resume, so the cooldown, money and reputation are checked
        // again whenever the dialog comes back to the foreground.
        btns = createBtns();
        if (btns != null) {
            // The buttons of an earlier resume are replaced, not added to.
            lay_b.removeAllViews();
            // createBtns never returns an empty array because it sizes the array as curLvl + 1,
            // which is at least 1, but an empty array would be handled as no work.
            if (btns.length != 0)
                for (Button btn : btns) {
                    // Each button fills lay_b's width and takes the height of its text.
                    btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    lay_b.addView(btn);
                }
            else {
                MainActivity.map.showMessageDialog("Пока что нет ничего, что нужно было бы доставить. Иди подработай где-нибудь ещё, а лучше всего: просмотр рекламы в интернете. Если не хочешь - зайди сюда попозже, может появится чего.");
                dismiss();
            }
        } else {
            // A null array means either the cooldown is active or curLvl fell to the default case;
            // both paths tell the player there is nothing to do and close the dialog.
            MainActivity.map.showMessageDialog("Пока что нет ничего, что нужно было бы доставить. Иди подработай где-нибудь ещё, а лучше всего: просмотр рекламы в интернете. Если не хочешь - зайди сюда попозже, может появится чего.");
            dismiss();
        }
    }

    /**
     * Builds the offer buttons and sets the dialog text as a side effect; it returns null during
     * the cooldown, so onResume must handle null.
     */
    private Button[] createBtns() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
        // 123 is the fallback when no job was ever taken, and the check below treats that value as
        // "first visit".
        long tm = sp.getLong("tm_post", 123);
        Calendar c = Calendar.getInstance();
        // Новое задание доступно, если заданий ещё не было или с последнего прошло больше двух минут
        if (tm == 123 || c.getTimeInMillis() - 1000 * 60 * 2 > tm) {
            text.setText(getPostalText());
            Button[] btns = null;
            int version = Build.VERSION.SDK_INT;

            // curLvl was just set by getPostalText on the line above, so level 1 gives two buttons
            // and level 2 gives three.
            btns = new Button[curLvl + 1];
            for (int i = 0; i < btns.length; i++) {
                Log.e("2afjsdlj", "3");
                btns[i] = new Button(MainActivity.sharedCtx);
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable with the same selector.
                if (version < 16)
                    btns[i].setBackgroundDrawable(CarHack.getDrawable(getActivity(), R.drawable.button_selector));
                else
                    btns[i].setBackground(CarHack.getDrawable(getActivity(), R.drawable.button_selector));
                btns[i].setTextColor(Color.parseColor("#eeeeee"));
            }
            // Each case labels the first curLvl + 1 buttons in the order letter, parcel, thieves,
            // so a higher tier keeps every lower offer.
            switch (curLvl) {
                case 0:
                    btns[0].setText("Доставить письмо.");
                    btns[0].setOnClickListener(btn1_listener);
                    break;
                case 1:
                    btns[0].setText("Доставить письмо.");
                    btns[1].setText("Доставить посылку.");

                    btns[0].setOnClickListener(btn1_listener);
                    btns[1].setOnClickListener(btn2_listener);
                    break;
                case 2:
                    btns[0].setText("Доставить письмо.");
                    btns[1].setText("Доставить посылку.");
                    btns[2].setText("Наказать воров.");

                    btns[0].setOnClickListener(btn1_listener);
                    btns[1].setOnClickListener(btn2_listener);
                    btns[2].setOnClickListener(btn3_listener);
                    break;
                // getPostalText only sets 0, 1 or 2, so this case returns null; onResume then
                // shows the no-work message.
                default:
                    btns = null;
                    this.dismiss();
                    break;
            }
            return btns;
        }
        else {
            // During the cooldown the text is replaced and null is returned, and onResume then
            // also shows this message as a dialog and closes.
            text.setText("Пока что нет ничего, что нужно было бы доставить. Иди подработай где-нибудь ещё, а лучше всего: просмотр рекламы в интернете. Если не хочешь - зайди сюда попозже, может появится чего.");
                return null;
        }
    }

    /**
     * Chooses the story and curLvl from player.mny and reputation_b. For example, money 500 with
     * reputation 5000 gives level 1, and money of exactly 300 fails the > 300 test, so it gives
     * level 0 with the deputy's text whatever the reputation.
     */
    private String getPostalText() {
        String text;
        if (MainActivity.player.mny > 300) {
            if (MainActivity.player.reputation_b < 300) {
                curLvl = 0;
                text = "Ты зашёл в местное отделение службы доставки. За столом сидел, дымя как паровоз, " +
                        "усатый мужик в грязноватой рубашке с подтяжками. Редкие волосы на его голове старательно зачёсаны " +
                        "в сторону залысины с целью её спрятать. \"Что тебе надо пацан, я тебя не знаю!\", - спросил мужик, " +
                        "наклонившись над столом и пристально глядя на тебя. Ты объяснил ему, что было бы неплохо подработать, на что " +
                        "он ответил, мол, репутация у тебя не достаточно хороша для \"серьёзной\" работы. " +
                        "Но есть просто письмо, которое нужно доставить побыстрей.  ";
            } else if (MainActivity.player.reputation_b < 7000) {
                curLvl = 1;
                text = "Ты зашёл в местное отделение службы доставки. Местный главный обедал. Ты присел к нему за стол, " +
                        "тот не преращая есть громко чавкать пояснил тебе что и по чём: \"Я тебя знаю, ты парень нормальный " +
                        "и в своём уме. Есть посылочка. Что в ней - не важно, понимаешь. Нужно доставить её в одно место и спрятать там, " +
                        "но могут пасти менты. Интересно?\"";
            } else {
                curLvl = 2;
                text = "Ты зашёл в местное отделение службы доставки. Местный главный обедал. Увидев тебя он прекратил " +
                        "жрать, вытер свои грязные руки об свою грязную рубашку, поправил подтяжки и начал базарить: " +
                        "\"Друг, дорогой друг! Есть важное дело! Ты, конечно, можешь заняться обычными делами, " +
                        "но за это я тебе отвалю денег вдвойне. Вкратце суть: есть у меня один криворукий помощник, " +
                        "относил важный свёрток, а у него его отжали. Я узнал, кто угнал свёрток, нужно просто навалять им. " +
                        "Награду я переведу тебе на карту. Возьмёшься?\"";
            }
        } else {
            curLvl = 0;
            text = "Ты зашёл в местное отделение службы доставки. Главного не было на месте, был его заместитель. " +
                    "\"Слыхал, тебя беда с деньгами, можем помочь: доставь письмо - получишь денег\", - сообщил тебе этот кент.";
        }
        return text;
    }


    /**
     * Picks one of 21 place keys uniformly; callers pass the key to translatePlace for the text
     * the player sees and to showQuestMarkedAtMap for the marker.
     */
    private String getRandomPlace() {
        // locations, куда нужно доставить письмо
        String[] all_locations = {"svolokno", "sad", "murynovka", "rublevka", "stadion", "shkolnaya",
                "kicha", "musorskoy", "kichevoy", "byurokrat", "centr", "soyuz", "army", "galyun",
                "arbat", "ozero", "rynki", "klykova", "hram", "garazhi", "hospital"};
        // Выбираем случайную локацию
        return all_locations[random.nextInt(all_locations.length)];
    }

    /**
     * The letter job stores a quest code "11%1%<place>" and is offered at every tier.
     */
    View.OnClickListener btn1_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Выбираем случайную локацию
            String place = getRandomPlace();
            String place_RU = MainActivity.map.translatePlace(place);
            // Отображаем на карте
            MainActivity.map.showQuestMarkedAtMap(place);

            MainActivity.map.showMessageDialog("Отлично, вот тебе письмо. Место, куда его нужно доставить: " + place_RU + ". " +
                    "Точный адрес на письме. За доставку заплатят на месте.");
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
            SharedPreferences.Editor e = sp.edit();
            // Saving the current time here starts the two-minute cooldown that createBtns checks.
            e.putLong("tm_post", Calendar.getInstance().getTimeInMillis());
            e.apply();
            // ID задания
            String questID = "11";
            // Номер вида доставки
            questID += "%" + 1;
            // Добавляем место доставки
            questID += "%" + place;
            e.putString("postCode", questID);
            // A second apply is needed because the first one ran before postCode was put; both
            // writes use the same editor.
            e.apply();
            // Закрываем диалоговое окно
            dismiss();
        }
    };
    /**
     * The parcel job, offered from tier 1, stores "305003%2%<place>" and writes the time and the
     * code in a single apply.
     */
    View.OnClickListener btn2_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Выбираем случайную локацию
            String place = getRandomPlace();
            String place_RU = MainActivity.map.translatePlace(place);
            // Отображаем на карте
            MainActivity.map.showQuestMarkedAtMap(place);

            // One of three hiding spots is picked with the shared random and added to the message.
            String[] phrases = {"в трубу возле подъезда. ", " между бетонных плит на стройке. ", "в кустах на площадке за домом. "};
            // Отправляем сообщение пользователю
            MainActivity.map.showMessageDialog("Отлично, вот тебе посылка. Место, куда его нужно доставить: " + place_RU + ". " +
                    "Точный адрес на посылке. Нужно заныкать её " + phrases[random.nextInt(phrases.length)] +
                    "Там же найдёшь оплату.");
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
            SharedPreferences.Editor e = sp.edit();
            e.putLong("tm_post", Calendar.getInstance().getTimeInMillis());
            // ID задания
            String questID = "305003";
            // Номер вида доставки
            questID += "%" + 2;
            // Добавляем место доставки
            questID += "%" + place;
            e.putString("postCode", questID);
            e.apply();
            // Закрываем диалоговое окно
            dismiss();
        }
    };
    /**
     * The thieves job, offered only at tier 2, stores "543№№%3%<place>", so the second field tells
     * the three job kinds apart.
     */
    View.OnClickListener btn3_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Выбираем случайную локацию
            String place = getRandomPlace();
            String place_RU = MainActivity.map.translatePlace(place);
            // Отображаем на карте
            MainActivity.map.showQuestMarkedAtMap(place);
            // Показываем сообщение пользователю
            MainActivity.map.showMessageDialog("Отлично, те черти, что угнали посылку тусуются в районе:" + place_RU + ". " +
                    "Просто выбей из них всю дурь, " +
                    "чтобы не мешали работать мне и моим помощникам.");
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
            SharedPreferences.Editor e = sp.edit();
            // This write restarts the same cooldown as the other two listeners, so any job blocks
            // new offers for two minutes.
            e.putLong("tm_post", Calendar.getInstance().getTimeInMillis());
            // ID задания
            String questID = "543№№";
            // Номер вида доставки
            questID += "%" + 3;
            // Добавляем место доставки
            questID += "%" + place;
            e.putString("postCode", questID);
            e.apply();
            // Закрываем диалоговое окно
            dismiss();
        }
    };

}
