/*
 * Shows the player's home in a dialog that the back button and outside touches cannot close.
 * onCreateView wires the buttons and starts a background Loader, which reads a density-specific
 * home picture for the current home level from an expansion zip. On the UI thread the Loader then
 * shows that picture zoomed, hides the progress bar and sets the caption. Until the Loader's
 * onPostExecute clears isLoad, both onClick and the close button do nothing. Pausing dismisses the
 * dialog, and dismissing while a load is still running cancels the Loader. getRepForHome is a
 * static per-level reputation lookup whose numbers match the captions.
 */
package com.dalvovex.pacanisback.map_fragments.home;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.helper.ZoomImageView;
import com.dalvovex.pacanisback.helper.expansion.zip.APKExpansionSupport;
import com.dalvovex.pacanisback.helper.expansion.zip.ZipResourceFile;
import com.dalvovex.pacanisback.map_fragments.bank.TaskTheft;
import com.dalvovex.pacanisback.map_fragments.districts.ManageDistricts;

import java.io.IOException;
import java.io.InputStream;

public class Home extends DialogFragment implements View.OnClickListener {
    /**
     * Starts true so that taps are ignored until the first image load finishes; reload sets it
     * back to true for another load.
     */
    boolean isLoad = true;
    ImageView buy, close;
    Button manage;
    ProgressBar bar;
    ZoomImageView back;
    Loader loader;
    TextView tv;
    Button rest, theft;
    /**
     * Two-tap counter for the theft button. At 0, a tap checks whether a theft can start or is
     * already running. After the "already running" message it becomes 1, so the next tap stops the
     * bank attack. It is reset to 0 in onResume and after stopping.
     */
    int inc = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With setCancelable(false), the close button is the only way out, and that button works
        // only once isLoad is false.
        setCancelable(false);
        View v = inflater.inflate(R.layout.dialog_home, null);
        // The animation style is set on the dialog's own window; getDialog() is non-null only when
        // this fragment is shown as a dialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;


        rest = (Button) v.findViewById(R.id.home_rest);
        theft = (Button) v.findViewById(R.id.theft);
        tv = (TextView) v.findViewById(R.id.home_caption);
        bar = (ProgressBar) v.findViewById(R.id.home_bar);
        manage = (Button) v.findViewById(R.id.home_manage);
        close = (ImageView) v.findViewById(R.id.home_close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoad)
                    dismiss();
            }
        });
        buy = (ImageView) v.findViewById(R.id.home_kostyl);
        buy.setOnClickListener(this);
        manage.setOnClickListener(this);
        rest.setOnClickListener(this);
        theft.setOnClickListener(this);

        back = (ZoomImageView) v.findViewById(R.id.home_image);

        // Using the thread pool executor lets the image decode run in parallel instead of queuing
        // behind other AsyncTasks on the default serial executor.
        loader = new Loader();
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rest is re-enabled only when the player is away from home. If the location is still
        // "home" (resting), the button keeps whatever state it has.
        if (!MainActivity.player.player_location.equals("home")) {
            rest.setEnabled(true);
            rest.setAlpha(1);
        }
        // Each resume starts the theft button over, so a half-finished stop sequence (inc == 1)
        // does not carry over.
        inc = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the dialog does not outlive the screen; onDismiss then cancels
        // a load that has not finished.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // cancel(false) does not interrupt the background read. However, a cancelled AsyncTask
        // calls onCancelled instead of onPostExecute, so the views of a dismissed dialog are not
        // updated.
        if (isLoad)
            if (loader != null) {
                loader.cancel(false);
            }
    }

    /**
     * Shows the progress bar again and starts a new Loader, which reads the image for whatever
     * home_LVL is current at that moment. isLoad blocks clicks until it finishes.
     */
    public void reload() {
        isLoad = true;
        bar.setVisibility(View.VISIBLE);
        loader = new Loader();
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        if (!isLoad) {
            switch (v.getId()) {
                case R.id.home_kostyl:
                    // Level 22 is the highest level in both lookup tables, so at 22 the upgrade
                    // dialog is refused with a miss sound and a toast.
                    if (MainActivity.player.home_LVL != 22) {
                        Home_upgrade up = new Home_upgrade();
                        up.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        up.show(getActivity().getFragmentManager(), "up");
                    } else {
                        MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0);
                        Toast.makeText(getActivity(), "У тебя итак самый крутой дом в городе, окстись!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.home_manage:
                    // District management opens only when at least one district is captured;
                    // otherwise the player gets a toast and the miss sound.
                    if (MainActivity.player.districts.getCountCapturedLocs() != 0) {
                        DialogFragment manage = new ManageDistricts();
                        manage.show(getFragmentManager(), "dialog_manage_district");
                        MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
                    } else {
                        Toast.makeText(getActivity(), "Ещё не захвачено ни одного района!", Toast.LENGTH_SHORT).show();
                        MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0);
                    }
                    break;
                case R.id.home_rest:
                    Toast.makeText(getActivity(), "Пацан начал отдыхать, не ходи по районам, чтобы отдых продолжился.", Toast.LENGTH_LONG).show();
                    // Setting the location to "home" is what marks the player as resting. onResume
                    // reads it to decide whether Rest may be re-enabled.
                    MainActivity.player.player_location = "home";
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // Only the presence of "hm_ta" is checked, not its value. The long explanation
                    // therefore appears the first time Rest is pressed, and never again once the
                    // key is stored.
                    if (!sp.contains("hm_ta")) {
                        SharedPreferences.Editor e = sp.edit();
                        e.putBoolean("hm_ta", true);
                        MainActivity.map.showMessageDialog("Когда пацан уходит на отдых, его здоровье и сытость постепенно восстанавливаются. Отдых прекратится, как только пацан свалит из хаты, т.е. придёт на какой-либо район. Так пацан отдыхает, если вы нажали \"Отдыхать\" делаете что-то в меню, или если свернули игру. Это удобно, перед сворачиванием игры оставлять пацана отдыхать и восстанавливаться!");
                        e.apply();
                    }
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
                    // Rest is greyed out and disabled here. It becomes enabled again only in
                    // onResume once the location differs from "home".
                    rest.setAlpha(0.5f);
                    rest.setEnabled(false);
                    break;
                case R.id.theft:
                    // With inc at 0, the checks run in a fixed order. A stored "m_t1m" means a
                    // theft is already running: the message and quest marker appear and inc
                    // becomes 1. Otherwise "ads_bn2" must exist, home_LVL must be at least 10, and
                    // banda.checkBankOk() must pass. If all hold, TaskTheft opens and this dialog
                    // closes.
                    if (inc == 0) {
                        // These flags live in a separate private preferences file, not in the
                        // default preferences used by the Rest flag.
                        SharedPreferences mySharedPreferences = MainActivity.sharedCtx.getSharedPreferences("com.dalvovex.pacanisback.preference", Context.MODE_PRIVATE);
                        if (!mySharedPreferences.contains("m_t1m")) {
                            if (mySharedPreferences.contains("ads_bn2")) {
                                // Level 10 is the first "Апартаменты в центре" level in the
                                // caption table, so any lower home is refused.
                                if (MainActivity.player.home_LVL >= 10) {
                                    if (MainActivity.player.banda.checkBankOk()) {
                                        DialogFragment task = new TaskTheft();
                                        task.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                        task.show(getActivity().getFragmentManager(), "theft");
                                        dismiss();
                                    } else {
                                        Toast.makeText(getActivity(), "Дождись, когда бандиты вернутся с ограбления!", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Недоступно,пока нет апартаментов в центре. Прокачивай квартиру!", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Не все обновления вступили в силу, нужно перезапустить игру!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            MainActivity.map.showMessageDialog("Грабёж уже начался! Быстрее в Административный район! Нажми ещё раз, чтобы остановить ограбление и начать заново.");
                            MainActivity.map.showQuestMarkedAtMap("byurokrat");
                            inc++;
                        }
                    } else {
                        // Second tap: clears the counter, stops the bank attack through
                        // MainActivity.bully and reports that the task was stopped.
                        inc = 0;
                        MainActivity.bully.stopBankAttack();
                        MainActivity.map.showMessageDialog("Выполнение задания прекращено!");
                    }
                    break;
            }
        }
    }

    /**
     * Maps home_LVL to reputation. Levels 2 to 22 have their own values; level 1 and any value
     * outside 2..22 keep the starting 50. For example, level 10 returns 500, level 0 returns 50
     * and level 23 returns 50. The values equal the "реп" figures in getTextForCap.
     */
    public static int getRepForHome() {
        int i = 50;
        switch (MainActivity.player.home_LVL) {
            case 2:
                i = 60;
                break;
            case 3:
                i = 65;
                break;
            case 4:
                i = 75;
                break;
            case 5:
                i = 250;
                break;
            case 6:
                i = 265;
                break;
            case 7:
                i = 275;
                break;
            case 8:
                i = 290;
                break;
            case 9:
                i = 300;
                break;
            case 10:
                i = 500;
                break;
            case 11:
                i = 535;
                break;
            case 12:
                i = 555;
                break;
            case 13:
                i = 590;
                break;
            case 14:
                i = 610;
                break;
            case 15:
                i = 620;
                break;
            case 16:
                i = 900;
                break;
            case 17:
                i = 945;
                break;
            case 18:
                i = 985;
                break;
            case 19:
                i = 1035;
                break;
            case 20:
                i = 1070;
                break;
            case 21:
                i = 1105;
                break;
            case 22:
                i = 1155;
                break;


        }
        return i;
    }

    /**
     * Builds the caption for the current home level: the dwelling name, its reputation (the same
     * as getRepForHome) and a "банда" figure. Any level outside 1..22 falls to default and gets
     * the level-1 text.
     */
    private String getTextForCap() {
        String s;
        switch (MainActivity.player.home_LVL) {
            case 1:
                s = "Однушка на Сволокно +50реп +300банда";
                break;
            case 2:
                s = "Однушка на Сволокно +60реп +350банда";
                break;
            case 3:
                s = "Однушка на Сволокно +65реп +400банда";
                break;
            case 4:
                s = "Однушка на Сволокно +75реп +500банда";
                break;
            case 5:
                s = "Двуха на Школьной +250реп +600банда";
                break;
            case 6:
                s = "Двуха на Школьной +265реп +650банда";
                break;
            case 7:
                s = "Двуха на Школьной +275реп +700банда";
                break;
            case 8:
                s = "Двуха на Школьной +290реп +750банда";
                break;
            case 9:
                s = "Двуха на Школьной +300реп +800банда";
                break;
            case 10:
                s = "Апартаменты в центре +500реп +850банда";
                break;
            case 11:
                s = "Апартаменты в центре +535реп +900банда";
                break;
            case 12:
                s = "Апартаменты в центре +555реп +950банда";
                break;
            case 13:
                s = "Апартаменты в центре +590реп +1000банда";
                break;
            case 14:
                s = "Апартаменты в центре +610реп +1050банда";
                break;
            case 15:
                s = "Апартаменты в центре +620реп +1100банда";
                break;
            case 16:
                s = "Особняк на Рублёвке +900реп +1200банда";
                break;
            case 17:
                s = "Особняк на Рублёвке +945реп +1250банда";
                break;
            case 18:
                s = "Особняк на Рублёвке +985реп +1300банда";
                break;
            case 19:
                s = "Особняк на Рублёвке +1035реп +1350банда";
                break;
            case 20:
                s = "Особняк на Рублёвке +1070реп +1400банда";
                break;
            case 21:
                s = "Особняк на Рублёвке +1105реп +1450банда";
                break;
            case 22:
                s = "Особняк на Рублёвке +1155реп +1500банда";
                break;
            default:
                s = "Однушка на Сволокно +50реп +300банда";
                break;
        }
        return s;
    }

    /**
     * Reads and decodes the home image on a background thread; onPostExecute then applies it on
     * the UI thread.
     */
    private class Loader extends AsyncTask<String, String, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            InputStream fileStream;
            String name;
            // Only the xhdpi, hdpi and xxhdpi densities have their own folders; every other
            // density uses the hdpi folder. For example, level 5 on an xxhdpi screen gives
            // "home/xxhdpi/home5" and then the entry "home/xxhdpi/home5.jpg".
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_XHIGH:
                    name = "home/xhdpi/home";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    name = "home/hdpi/home";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    name = "home/xxhdpi/home";
                    break;
                default:
                    name = "home/hdpi/home";
                    break;
            }

            // bm stays null if opening or reading the zip throws IOException. onPostExecute still
            // runs with that null.
            Bitmap bm = null;
            try {

                ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile(getActivity(), 60, 1);
                // The entry name is the density prefix plus the decimal home level plus ".jpg", so
                // each level needs its own picture in each density folder.
                fileStream = expansionFile.getInputStream(name + Integer.toString(MainActivity.player.home_LVL) + ".jpg");
                bm = BitmapFactory.decodeStream(fileStream);
                // The null check means close is skipped when the zip returns no stream for the
                // name.
                if (fileStream != null) fileStream.close();
            } catch (IOException e) {
                Log.e("SHIT IMAGE", " io");
                e.printStackTrace();
            }

            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Clearing isLoad is what lets onClick and the close button respond. It happens even
            // when bitmap is null.
            isLoad = false;
            back.setImageBitmap(bitmap);
            // Both scale limits of the ZoomImageView are set to the same 1.6 value before the
            // delayed zoom runs.
            back.maxScale = 1.6f;
            back.minScale = 1.6f;
            Handler handler = new Handler();
            // maxZoomTo and cutting run 200 ms later through a Handler on the main thread, not in
            // this same callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    back.maxZoomTo(250, 250);
                    back.cutting();
                }
            }, 200);
            bar.setVisibility(View.GONE);

            // The caption uses home_LVL as it is when the load completes.
            tv.setText(getTextForCap());
        }
    }
}
