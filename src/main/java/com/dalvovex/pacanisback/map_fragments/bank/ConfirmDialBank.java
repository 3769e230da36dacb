/*
 * Shows a non-cancellable dialog that lets the player pick how the bank robbery goes, showing the
 * quiet option only when TaskTheft.getValues() allows it. Each button listener checks
 * MainActivity.bully.active with its own number. On success it marks the "byurokrat" quest on the
 * map, shows a story message, writes the same value under "m_t1m" in the app's private preferences
 * and closes the dialog. On failure it shows an error message and leaves the dialog open.
 */
package com.dalvovex.pacanisback.map_fragments.bank;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;

public class ConfirmDialBank extends DialogFragment {
    TextView tv;
    Button shturm, silent;
    /**
     * Refilled from TaskTheft.getValues() each time the view is built; only index 1 is read, and
     * the quiet option appears only when it equals 2.
     */
    int[] values;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        View v = inflater.inflate(R.layout.dialog_confirmbank, null);
        // With cancelling off, back presses and outside taps do nothing, so the dialog closes only
        // when a listener passes its check and calls dismiss().
        setCancelable(false);

        tv = (TextView) v.findViewById(R.id.d_confirmbank_text);
        shturm = (Button) v.findViewById(R.id.d_confirmbank_yes);
        silent = (Button) v.findViewById(R.id.d_confirmbank_no);
        values = TaskTheft.getValues();
        if (values[1] == 2) {
            shturm.setVisibility(View.VISIBLE);
            shturm.setOnClickListener(shturmovka);
            silent.setVisibility(View.VISIBLE);
            silent.setOnClickListener(silents);

            tv.setText("Ограбление инкассаторов дало тебе их форму и автомобиль. Теперь ограбить банк можно по-тихому. " +
                    "Выбирай, каким способом это сделаешь!");
        } else {
            shturm.setVisibility(View.VISIBLE);
            shturm.setOnClickListener(shturmovka);

            // GONE rather than INVISIBLE takes the quiet button out of the layout, and clearing
            // its listener leaves it with no action.
            silent.setVisibility(View.GONE);
            silent.setOnClickListener(null);

            tv.setText("Ты не получил форму инкассаторов, поэтому банк придется брать только штурмом! Начинай.");
        }

        return v;
    }

    View.OnClickListener silents = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MainActivity.bully.active(961)) {
                MainActivity.map.showQuestMarkedAtMap("byurokrat");
                MainActivity.map.showMessageDialog("Вы решили брать банк по-тихому. Сначала один из твоих подельников отогнал твою тачку к банку, чтобы на ней свалить после грабежа. После этого вы сели в тачку инкассаторов и поехали к Руснавозбанку в Административный район. Вы собираетесь пройти без боя до хранилища, взломать его, награбить бабло и свалить.");
                SharedPreferences sharedPref = MainActivity.sharedCtx.getSharedPreferences("com.dalvovex.pacanisback.preference", Context.MODE_PRIVATE);
                // apply() writes in the background, so dismiss() does not wait for the write; both
                // choices store the same key and value, so this preference alone does not record
                // which one was taken.
                sharedPref.edit().putString("m_t1m", "115^(&#$").apply();
                dismiss();
            } else
                MainActivity.map.showMessageDialog("Что-то пошло не так. Ошибка.");
        }
    };

    View.OnClickListener shturmovka = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The assault path differs from the quiet one only in the number passed to active()
            // and in its message text.
            if (MainActivity.bully.active(982)) {
                MainActivity.map.showQuestMarkedAtMap("byurokrat");
                MainActivity.map.showMessageDialog("Вы решили брать банк штурмом. Сначала один из твоих подельников отогнал твою тачку к банку, чтобы на ней свалить после грабежа. После этого вы направились к Руснавозбанку, чтобы взять его штурмом. Будет сложно, лучше заехать в продуктовый, или прикупить аптечек.");
                SharedPreferences sharedPref = MainActivity.sharedCtx.getSharedPreferences("com.dalvovex.pacanisback.preference", Context.MODE_PRIVATE);
                sharedPref.edit().putString("m_t1m", "115^(&#$").apply();
                dismiss();
            } else
                MainActivity.map.showMessageDialog("Что-то пошло не так. Ошибка.");
        }
    };


}
