/*
 * Builds the settings screen: the layout is inflated, its fourteen buttons all route to one click
 * handler, and that handler plays a click sound and then branches on the view id. The buttons
 * share static state held on MainActivity: the vibration and autosave flags, the map object used
 * for dialogs, the sound helper and the current tutorial fragment. The two toggles flip their
 * static flag and write it to the default SharedPreferences, so the next launch can read it back.
 * onResume keeps the vibration label in step with the flag, and the click handler needs the views
 * that onCreateView looks up.
 */
package com.dalvovex.pacanisback.stats_fragments;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.Tutorial;
import com.dalvovex.pacanisback.dialogs.CreditsDialog;
import com.dalvovex.pacanisback.helper.SoundHelper;

public class set_fragment extends Fragment  implements View.OnClickListener {

    /**
     * Assigned only in onCreateView; onResume and the vibration click both use vibro, so they rely
     * on the view having been created first.
     */
    Button site, full_game, tutor_c, tutor_f, help_us, newgame,
            credits, save, notification, vibro, reupdate,
            vk_group, newCoilgame, reloadmap;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View v = inflater.inflate(R.layout.fragment_set, container, false);

        // Each lookup is cast straight to Button; an id missing from fragment_set would leave a
        // null field and fail at the setOnClickListener calls below.
        tutor_f = (Button) v.findViewById(R.id.TUTOR_F);
        tutor_c = (Button) v.findViewById(R.id.TUTOR_C);
        save = (Button) v.findViewById(R.id.SAVEGAME);
        vibro = (Button) v.findViewById(R.id.VIBRO);
        vk_group = (Button) v.findViewById(R.id.GROUP);
        site = (Button) v.findViewById(R.id.SITE);
        full_game = (Button) v.findViewById(R.id.FULL);
        notification = (Button) v.findViewById(R.id.NOTIF);
        credits = (Button) v.findViewById(R.id.CREDITS);
        newgame = (Button) v.findViewById(R.id.HOWRESTART);
        help_us = (Button) v.findViewById(R.id.HELPUS);
        reupdate = (Button) v.findViewById(R.id.REUPDATE);
        reloadmap = (Button) v.findViewById(R.id.REULOADMAP);
        newCoilgame = (Button) v.findViewById(R.id.gameCoil_new);

        // Every button shares this fragment as its listener, so all behaviour lives in onClick's
        // switch on the view id.
        newCoilgame.setOnClickListener(this);
        reloadmap.setOnClickListener(this);
        tutor_f.setOnClickListener(this);
        tutor_c.setOnClickListener(this);
        vk_group.setOnClickListener(this);
        site.setOnClickListener(this);
        full_game.setOnClickListener(this);
        save.setOnClickListener(this);
        notification.setOnClickListener(this);
        vibro.setOnClickListener(this);
        credits.setOnClickListener(this);
        newgame.setOnClickListener(this);
        help_us.setOnClickListener(this);
        reupdate.setOnClickListener(this);
        // Logged at error level each time the view is created, so it shows up on every return to
        // this screen.
        Log.e("setting", "create");
        return v;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The label is rebuilt from the static flag on every resume, not once at creation. The
        // vibration click below sets it too.
        if(MainActivity.isVibroOn){
            vibro.setText("Выключить вибро");
        }else{
            vibro.setText("Включить вибро");
        }
    }

    @Override
    public void onClick(View v){
        // The sound plays before the switch, so every click gets feedback, whichever branch runs.
        MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
        switch (v.getId()) {
            case R.id.gameCoil_new:
                // Opens the store page with a generic view intent; startActivity throws
                // ActivityNotFoundException when no installed app can handle it, and the same
                // holds for the other link buttons.
                Intent gameIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl=ru"));
                startActivity(gameIntent);
                break;
            case R.id.VIBRO:
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            	SharedPreferences.Editor e =sp.edit();
                // The flag is flipped in memory first, so it takes effect at once; apply() then
                // writes it in the background. For example, true becomes false, false is stored
                // under "vib_isOn", and the label switches to the "turn on" text.
                MainActivity.isVibroOn = !MainActivity.isVibroOn;

                e.putBoolean("vib_isOn", MainActivity.isVibroOn);

                e.apply();

                // The new state is reported by toast, and the button names the next action.
                if(MainActivity.isVibroOn){
                    Toast.makeText(getActivity(), "Вибро включено!", Toast.LENGTH_LONG).show();
                    vibro.setText("Выключить вибро");
                }else{
                    Toast.makeText(getActivity(), "Вибро выключено!", Toast.LENGTH_LONG).show();
                    vibro.setText("Включить вибро");
                }

                break;
            case R.id.NOTIF:
                // The cast assumes the host activity is MainActivity; any other host would throw
                // ClassCastException here.
                MainActivity activity = (MainActivity) getActivity();
                activity.notifSet();
                break;
            case R.id.REULOADMAP:
                // Reloads the map for its current day/night state, then explains the button
                // through the map's message dialog.
                MainActivity.map.loadMap(MainActivity.map.isDay);
                MainActivity.map.showMessageDialog("Если вдруг карта районов куда-то пропала, эта кнопка всегда поможет её вернуть. Если не поможет и она - перезапустите игру.");
                break;
            case R.id.TUTOR_F:
                // Uses the activity's framework FragmentManager rather than the support one, so
                // Tutorial is a framework fragment. It replaces whatever is in the fragment_fight
                // container, and the static reference keeps track of it.
                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                // The "type" argument is what tells the tutorial which lesson to show; TUTOR_C
                // follows the same steps with the capture type.
                bundle.putString("type", Tutorial.TUTORIAL_FIGHT);
                MainActivity.tutorFragment = new Tutorial();
                MainActivity.tutorFragment.setArguments(bundle);
                ft.replace(R.id.fragment_fight, MainActivity.tutorFragment);
                ft.commit();

                break;

            case R.id.HELPUS:
                // Only shows a confirmation dialog; what happens after confirming depends on
                // showConfirmDialog and the extra argument passed with it.
                MainActivity.map.showConfirmDialog("Для развития этой игры, как и любой другой, нужно лавэ. Если вдруг тебе понравилась наша игра, и ты хочешь, чтобы она становилась лучше, " +
                        "то ты всегда можешь помочь разработчикам. Ты можешь зайти в блатной подвал и купить что-нибудь себе там, или ты можешь посмотреть рекламу здесь, не потратив ни копейки своих денег. " +
                        "Спасибо.", 30);
                break;
            case R.id.TUTOR_C:
                // Mirrors the TUTOR_F branch, and like it, it overwrites
                // MainActivity.tutorFragment with the new instance.
                FragmentTransaction ft2 = getActivity().getFragmentManager().beginTransaction();
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", Tutorial.TUTORIAL_CAPTURE);
                MainActivity.tutorFragment = new Tutorial();
                MainActivity.tutorFragment.setArguments(bundle2);
                ft2.replace(R.id.fragment_fight, MainActivity.tutorFragment);
                ft2.commit();

                break;
            case R.id.CREDITS:
                CreditsDialog cr = new CreditsDialog();
                // A theme of 0 tells setStyle to use the default theme for the no-title style.
                cr.setStyle(DialogFragment.STYLE_NO_TITLE,0);
                cr.show(getActivity().getFragmentManager(), "credits");
                break;
            case R.id.SAVEGAME:
                SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(getActivity());
            	SharedPreferences.Editor e2 =sp2.edit();
                // Works the same way as the vibration toggle but uses the key "autosave_isOn", and
                // reports the new state through the map dialog instead of a toast; no button label
                // changes.
                MainActivity.isAutosaveOn = !MainActivity.isAutosaveOn;
                e2.putBoolean("autosave_isOn", MainActivity.isAutosaveOn);
                e2.apply();
                if(MainActivity.isAutosaveOn){
                    MainActivity.map.showMessageDialog("Автосохранение включено. Игра будет сохранять основной прогресс примерно каждую минуту, и как обычно при сворачивании игры. Это может немного замедлить работу игры, вам стоит это учесть.");
                }else{
                    MainActivity.map.showMessageDialog("Автосохранение выключено. Игра будет сохранять основной прогресс только при сворачивании игры. ");
                }
                break;
            case R.id.GROUP:
                Intent grp = new Intent(Intent.ACTION_VIEW,Uri.parse("http://vk.com/example_studio"));
                startActivity(grp);
                break;
            case R.id.FULL:
                Uri address = Uri.parse("https://play.google.com/store/apps/details?id=com.dalvovex.pacanisback");
                Intent full = new Intent(Intent.ACTION_VIEW, address);
                startActivity(full);
                break;
            case R.id.HOWRESTART:
                // Only shows the steps for clearing the app's data by hand; nothing is reset from
                // this screen.
                MainActivity.map.showMessageDialog("Ты можешь начать новую игру. Чтобы это сделать нужно сделать следующее:\n" +
                        "1)Открыть меню устройства\n" +
                        "2)Открыть настройки устройства\n" +
                        "3)Открыть настройки приложений\n" +
                        "4)Найти и открыть настройки этой игры\n" +
                        "5)Стереть данные игры\n" +
                        "После этого игру можно будет начать сначала");
                break;
            case R.id.SITE:
                Intent link = new Intent(Intent.ACTION_VIEW,Uri.parse("http://studio.example"));
                startActivity(link);
                break;
            case R.id.REUPDATE:
                // This branch changes no state itself; it only calls showMessageDialog with an
                // extra numeric argument, so any effect beyond the message depends on that method.
                MainActivity.map.showMessageDialog("При следующем запуске игры произойдёт повторная установка обновлений. Это может помочь, если каких-то заданий у вас в игре не оказалось.", 22323);
                break;
        }
    }
}
