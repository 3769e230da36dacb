/*
 * Advances the game state while the app is closed. Each broadcast whose "start" extra is 5 loads
 * the stored values, changes them according to the local time of day, and writes them back.
 * Between 10:00 and 22:00, activity drops by 2 per tick and hp, food, money and reputation grow by
 * their stored rates; outside that window only the growth is applied. loadPreferences fills the
 * instance fields and must run first, because the later steps, savePreferences and sendNotif all
 * work on those fields and on the ctx set at the start of onReceive. When notifications are
 * enabled, falling activity passes three thresholds, and each threshold's notification is guarded
 * by a stored flag.
 */
package com.dalvovex.pacanisback.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.dalvovex.pacanisback.R;

import java.util.Calendar;
import java.util.TimeZone;

public class BroadRecieverSleep extends BroadcastReceiver {

    /**
     * Set from the receiver's context at the start of every onReceive; the preference and
     * notification helpers read it, so they must not be called before onReceive.
     */
    Context ctx;
    Calendar cRes;
    private Intent notificationIntent;
    private PendingIntent contentIntent;
    private NotificationManager notificationManager;    //менеджер уведомлений
    private Notification.Builder builder;               //билдер уведомлений
    private Resources res;                              //ресурсы android
    private Notification notification;

    /**
     * These thresholds are compared with activnost and also passed to sendNotif, where they pick
     * the message and become the notification id, so each threshold (30, 15, 0) has its own slot.
     */
    public final int act_FT = 30; //порог 1 уведомления об активности
    public final int act_SD = 15; //порог 2 уведомления об активности
    public final int act_TD = 0; //порог 3 уведомления об активности - нулевая активность

    /**
     * Loaded from and saved to preferences; act_F, act_S and act_T record which low-activity
     * notification was already sent, so it is not sent again on later ticks.
     */
    boolean f_Start;   //первый старт
    boolean act_F;     //2ой старт (по снижению активности ниже нормы)
    boolean act_S;     //3ий старт (по снижению активности ниже нормы)
    boolean act_T;     //4ый старт

    int activnost;
    int reputation;
    int money;
    int home;                //уровень дома
    int food;                //еда
    int hp;                  //жизни
    int uHP;                 //получение жизней
    int uFood;               //потребление еды
    int ut;                  //доход
    /**
     * Subtracted from reputation on every tick that ends with activity at zero.
     */
    int rep_null;            //репутация после нулевой активности базы
    int uR;                  //прирост репутации
    int uM;                  //прирост денег
    /**
     * Compared with the current time in seconds (currentTimeMillis/1000); the default of 0 from
     * loadPreferences lets that check pass.
     */
    long timeClose;          //время закрытия

    boolean notif;
    String timeSleep;
    public static final String PREFERENCE_NAME = "com.dalvovex.pacanisback.preference";

    @Override
    public void onReceive(Context context, Intent intent) {

        ctx = context;
        // A missing "start" extra gives 0, which matches no case, so the broadcast is ignored.
        int type = intent.getIntExtra("start",0);


        switch (type)
        {
            case 5:

                // Must run before everything below, since it reloads every field from preferences
                // and replaces values left by an earlier broadcast. The check that follows lets
                // the tick run from 30 minutes before the stored close time onward (current
                // seconds > timeClose - 1800).
                loadPreferences();


                //если текущее время больше времени закрытия - 1800
                if (System.currentTimeMillis()/1000 > timeClose - 1800)
                {

                    // The tick is skipped only when the state is f_Start true, no act flag set and
                    // notifications on; if any one of these differs, the tick runs.
                    if ((!f_Start) || (act_F) || (act_S) || (act_T) || (!notif)) {

                        // Returns hour, minute and second as one digit string that is parsed as a
                        // number below, e.g. 9:05:03 becomes 90503 and 21:59:59 becomes 215959.
                        timeSleep = getCurrentTime();

                        Log.e("Закрытое приложение", "Снимаю активность " + activnost);

                        // Night window, before 10:00:00 or after 22:00:00, e.g. 23:15:00 gives
                        // 231500 > 220000; only growth is applied and activity is left unchanged.
                        // Exactly 100000 or 220000 falls into neither branch, so that tick changes
                        // nothing.
                        if (Integer.parseInt(timeSleep) < 100000 || Integer.parseInt(timeSleep) > 220000    ) {

                            // Both rates must be nonzero; if uHP or uFood is 0, hp and food stay
                            // as they are. Each block saves at once, so a night tick can write
                            // preferences twice.
                            if (uHP != 0 && uFood != 0)
                            {
                                hp += uHP;
                                food += uFood;
                                savePreferences(activnost, reputation, money, rep_null, uR, uM, f_Start, act_F, act_S, act_T, notif, hp, food);
                            }

                            if (uR != 0 && uM != 0) {
                                // Money gains both uM and ut per tick, e.g. money 100, uM 5 and ut
                                // 3 give 108.
                                money = money + uM + ut;
                                reputation += uR;
                                savePreferences(activnost, reputation, money, rep_null, uR, uM, f_Start, act_F, act_S, act_T, notif, hp, food);
                            }
                        }

                        // Day window, e.g. 14:30:05 gives 143005. The same growth as at night is
                        // applied, but it is saved only once at the end, after activity decay.
                        if (Integer.parseInt(timeSleep) > 100000 && Integer.parseInt(timeSleep) < 220000)
                        {

                            if (uHP != 0 && uFood != 0)
                            {
                                hp += uHP;
                                food += uFood;
                            }

                            if (uR != 0 && uM != 0) {
                                money = money + uM + ut;
                                reputation += uR;
                            }

                            // Activity falls by 2 each tick and is clamped at zero just below.
                            activnost -= 2;

                            Log.e("Закрытое приложение", " " + activnost);
                            // E.g. activnost 1 becomes -1 and is set to 0, so the next check
                            // removes rep_null from reputation; this repeats on every later tick
                            // spent at zero.
                            if (activnost <= 0) {

                                activnost = 0;
                            }
                            if (activnost == 0) {
                                reputation -= rep_null;
                            }

                            // With notifications off, the state is saved without any threshold
                            // checks, so the act flags stay as they were.
                            if (!notif)
                            {
                                savePreferences(activnost, reputation, money, rep_null, uR, uM, f_Start, act_F, act_S, act_T, notif, hp, food);
                            }
                            else
                            {

                                // The bounds are strict, so 30 and 15 match no branch. E.g. 32
                                // drops to 30 and nothing is sent; the next tick gives 28 and the
                                // first notification fires. Clearing act_S lets the second
                                // notification fire on the way down.
                                if (activnost < act_FT && activnost > act_SD && !act_F)
                                {

                                    act_F = true;
                                    act_S = false;

                                    sendNotif(act_FT);

                                    Log.e("Закрытое приложение", "Первое увед");
                                }
                                else   if (activnost < act_SD && activnost > act_TD && !act_S)
                                {

                                    // Clearing act_T lets the zero-activity notification fire
                                    // again later.
                                    act_S = true;
                                    act_T = false;

                                    sendNotif(act_SD);

                                    Log.e("Закрытое приложение", "Второе увед");
                                }
                                else   if (activnost == act_TD && !act_T)
                                {

                                    // Reached only at exactly 0, which the clamp makes the floor;
                                    // once act_T is set, later ticks at zero send nothing more.
                                    act_T = true;

                                    sendNotif(act_TD);

                                    Log.e("Закрытое приложение", "Третье увед");
                                }

                                // Saves after the checks so the newly set flags persist and the
                                // same notification is not repeated on the next tick.
                                savePreferences(activnost, reputation, money, rep_null, uR, uM, f_Start, act_F, act_S, act_T, notif, hp, food);
                            }
                        }

                    }
                }

                break;
        }
    }

    /**
     * Writes activity, reputation, money and the two growth rates as strings of the form
     * library#<number>#<fixed suffix>, which loadPreferences splits on #; rep_null, hp, food and
     * the flags are stored as plain values. uHP, uFood, home, timeClose and ut are only read,
     * never written, in this class. commit writes synchronously before the receiver returns.
     */
    public void savePreferences(int activnost, int reputation, int money, int rep_null, int uRep, int uMoney, boolean state, boolean first, boolean second, boolean third, boolean notif, int hp, int food) {

        SharedPreferences mySharedPreferences = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();

        //значения хранятся в виде library#<число>#<суффикс>
        String act = "library#" + Integer.toString(activnost) + "#33";
        String rep = "library#" + Integer.toString(reputation) + "#29";
        String mon = "library#" + Integer.toString(money) + "#12";
        String uR = "library#" + Integer.toString(uRep) + "#42";
        String uM = "library#" + Integer.toString(uMoney) + "#17";


        editor.putString("engine_dll_a", act);
        editor.putString("engine_dll_r", rep);
        editor.putString("engine_dll_m", mon);
        editor.putInt("engine_dll_rn", rep_null);
        editor.putString("uR", uR);
        editor.putString("uM", uM);

        editor.putBoolean("f_start", state); //1ый старт
        editor.putBoolean("a_first", first); //2ой старт(по снижению активности ниже нормы)
        editor.putBoolean("a_second", second);  //3ий старт (по снижению активности ниже нормы)
        editor.putBoolean("a_third", third);      //4ый старт (первый запуск закрытие приложения)
        editor.putBoolean("not_on", notif);      //разрешение уведомлений


        editor.putInt("gl_engine_h1", hp);                  //жизни
        editor.putInt("gl_engine_f1", food);                //еда



        editor.commit();

        Log.e("Сервис", "Шареды сохранены,менеджер  " + activnost + " " + reputation + " " + money + " " + state + " " + first + " " + second + " " + third + " " + notif);

    }

    /**
     * Reads every field used by onReceive; with nothing stored, the numbers are 0, f_Start and
     * notif are true and all act flags are false. Each string value must contain at least two
     * #-separated parts, and the second part is parsed, e.g. library#42#33 yields 42; a string
     * without # makes parts[1] throw.
     */
    public void loadPreferences() {

        SharedPreferences mySharedPreferences = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        String act = mySharedPreferences.getString("engine_dll_a", "library#0#33");
        String rep = mySharedPreferences.getString("engine_dll_r", "library#0#29");
        String mon = mySharedPreferences.getString("engine_dll_m", "library#0#12");
        rep_null = mySharedPreferences.getInt("engine_dll_rn", 0);
        String uRep = mySharedPreferences.getString("uR", "library#0#42");
        String uMon = mySharedPreferences.getString("uM", "library#0#17");

        f_Start     = mySharedPreferences.getBoolean("f_start", true); //1ый старт
        act_F       = mySharedPreferences.getBoolean("a_first", false); //2ой старт(по снижению активности ниже нормы)
        act_S       = mySharedPreferences.getBoolean("a_second", false);  //3ий старт (по снижению активности ниже нормы)
        act_T       = mySharedPreferences.getBoolean("a_third", false);      //4ый старт (первый запуск закрытие приложения)
        notif       = mySharedPreferences.getBoolean("not_on", true);      //разрешение уведомлений

        timeClose         = mySharedPreferences.getLong("tC", 0);       //время закрытия

        home              = mySharedPreferences.getInt("gl_engine_w", 0);         //уровень дома
        uHP               = mySharedPreferences.getInt("gl_engine_h", 0);          //получение жизней
        uFood             = mySharedPreferences.getInt("gl_engine_f", 0);          //потребление еды
        hp                = mySharedPreferences.getInt("gl_engine_h1", 0);         //жизни
        food              = mySharedPreferences.getInt("gl_engine_f1", 0);         //еда

        String[] parts_a = act.split("#"); // разделитель
        String[] parts_r = rep.split("#"); // разделитель
        String[] parts_m = mon.split("#"); // разделитель
        String[] parts_uR = uRep.split("#"); // разделитель
        String[] parts_uM = uMon.split("#"); // разделитель


        activnost = Integer.parseInt(parts_a[1]);
        reputation = Integer.parseInt(parts_r[1]);
        money = Integer.parseInt(parts_m[1]);
        uR = Integer.parseInt(parts_uR[1]);
        uM = Integer.parseInt(parts_uM[1]);

        // Income ut is kept under its own key in the same library#<number>#<suffix> form and
        // defaults to 0.
        String uTch = mySharedPreferences.getString("libZX_9", "library#0#90");
        String[] parts_t = uTch.split("#"); // разделитель
        ut = Integer.parseInt(parts_t[1]);

        Log.e("Сервис", "Шареды загружены,менеджер " + activnost + " " + reputation + " " + money + " " + f_Start + " " + act_F + " " + act_S + " " + act_T + " " + notif);

    }

    /**
     * Uses the device's default time zone and 24-hour HOUR_OF_DAY; the hour is not zero-padded
     * while minutes and seconds are, so the result has five or six digits.
     */
    public String getCurrentTime()
    {

        cRes = Calendar.getInstance(TimeZone.getDefault());

        int hour, minute, second;
        hour = cRes.get(Calendar.HOUR_OF_DAY);
        minute = cRes.get(Calendar.MINUTE);
        second = cRes.get(Calendar.SECOND);

        return String.format("%01d%02d%02d",hour,minute,second);
    }


    /**
     * Builds and posts one notification whose text is chosen by number, expected to be act_FT,
     * act_SD or act_TD; number is also the notification id, so posting the same threshold again
     * replaces the earlier notification. Any other value falls to the default case, leaving the
     * builder without icon or text.
     */
    public void  sendNotif(int number)
    {

        notificationIntent = new Intent();
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so
        // each notification gets a fresh one; FLAG_IMMUTABLE stops receivers of the PendingIntent
        // from changing its intent.
        contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        res = ctx.getResources();
        builder = new Notification.Builder(ctx);

        String bigText = "";


        // Vibration pattern: wait 500 ms, then vibrate 500 ms. The LED blinks red, 2000 ms on and
        // 2000 ms off.
        builder.setVibrate(new long[] { 500,500});
        builder.setLights(Color.RED, 2000, 2000);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);

        switch (number)
        {

            case act_FT:

                Log.e("Открытое приложение", "Первое увед");
                builder.setContentIntent(contentIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                        .setTicker("Ты куда пропал,братишка?")
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle("Симулятор пацана 2")
                        .setContentText("Твоя активность опустилась ниже 30 - пора бы вернуться и наказать противников!");
                bigText = "Твоя активность опустилась ниже 30 - пора бы вернуться и наказать противников!";

                break;

            case act_SD:

                Log.e("Открытое приложение", "Второе увед");
                builder.setContentIntent(contentIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                        .setTicker("Ты куда пропал,братишка?")
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle("Симулятор пацана 2")
                        .setContentText("Районы остались без твоего контроля, а активность опустилась ниже 15 - скорее возвращайся в игру!");
                bigText = "Районы остались без твоего контроля, а активность опустилась ниже 15 - скорей возвращайся в игру!";

                break;

            case act_TD:

                Log.e("Открытое приложение", "Тертье увед");
                builder.setContentIntent(contentIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                        .setTicker("Ты куда пропал,братишка?")
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle("Симулятор пацана 2")
                        .setContentText("Твои бандиты начали беспокоятся за тебя - ты куда пропал? Активность упала до нуля, поэтому скорее возвращайся в игру, иначе начнешь терять репутацию!");
                bigText = "Твои бандиты начали беспокоятся за тебя - ты куда пропал? Активность упала до нуля, поэтому скорее возвращайся в игру, иначе начнешь терять репутацию!";


                break;

            default:
                break;
        }

        // BigTextStyle, available from API 16, shows the full message when the notification is
        // expanded; older releases fall back to getNotification without expansion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.BigTextStyle(builder).bigText(bigText).build();
        } else {
            notification = builder.getNotification();
        }
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(number, notification);

    }
}
