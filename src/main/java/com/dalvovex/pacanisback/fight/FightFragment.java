/*
 * Runs a turn-based fight between the player and one to three enemies inside an Android fragment.
 * onCreateView reads the fight arguments and builds views and animations, then loadEnemy asks the
 * activity's loader for enemy rows. onEnemyLoaded places those rows in left, front and right slots
 * and starts Loader, which decodes the images and opens the first turn. nextTurn, showToast, the
 * banner's end listener and the short cdtimer_wait timer pass control back and forth: the player
 * taps an enemy (a plain hit or a combo), each enemy then strikes through damagePlayer, and an
 * adrenaline countdown scales the player's damage. The slot index playerDir, the arrays enemies,
 * enemies_iv and enemyBars, and the flags isEnemy, isFinish and isTimer are the shared state every
 * handler checks. destruction ends a fight with a leave, win or lose code, settling rewards,
 * quests and player HP, and removes the fragment; the leave path and the end popups report the
 * result to FightEndListener.
 */
package com.dalvovex.pacanisback.fight;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvovex.pacanisback.Inventor;
import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.ImageHelper;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.helper.expansion.zip.APKExpansionSupport;
import com.dalvovex.pacanisback.helper.expansion.zip.ZipResourceFile;
import com.dalvovex.pacanisback.map_fragments.arena.ArenaBuilder;
import com.dalvovex.pacanisback.map_fragments.bank.TaskTheft;
import com.dalvovex.pacanisback.map_fragments.districts.ManageDistricts;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Keeps all fight state in instance fields and most handlers in listener fields. Many handlers
 * read MainActivity.player directly, and MainActivity.isFightOn marks a fight in progress from
 * onCreateView until destruction.
 */
public class FightFragment extends Fragment {

    /**
     * Result codes for destruction, passed by the popup buttons and by onPause; only the leave
     * code also runs leaveFight.
     */
    public static final int CONST_LEAVE = 0;
    public static final int CONST_LOSE = 2;
    public static final int CONST_WIN = 1;
    public final static String TAG_FIGHT_ACTION = "Fight class: action is";
    public final static String TAG_FIGHT_CLASS = "Fight class:";

    ImageView toaster;
    TextView tv_hp, tv_damage, tv_damage_enemy;
    ProgressBar hp_prog;
    ImageView iv_mod, iv_mod1, iv_heart, iv_heart_light;
    /**
     * Enemy views by slot, built in Loader.onPostExecute as left, front, right from iv_enemy2,
     * iv_enemy1, iv_enemy3. A slot's entry becomes null when its enemy's death animation ends, and
     * the direction code treats null as an empty slot.
     */
    ImageView[] enemies_iv;
    ImageView iv_enemy1, iv_enemy2, iv_enemy3;
    ImageView background, night;
    ImageView iv_damage, iv_damage_enemy;
    ImageView block;
    ImageView enemy_talk;
    /**
     * Health bars by slot, in the same order as enemies. enemyDieListener sets an entry to null
     * once the player turns away from a killed enemy, so loops over this array skip nulls.
     */
    ProgressBar[] enemyBars = new ProgressBar[3];

    View pause_view, load_view, work_view;
    View popup_view, popup_view_eat;
    TextView popup_text;
    Button pop_button_ok;
    Button pop_button_no;
    /**
     * True while the food popup is shown. The eat button, a background tap, a food pick, a back
     * press and destruction read it to close the popup and reset it.
     */
    boolean isEatOpened = false;

    /**
     * Handles the shared popup opened by backWasPressed: the first button abandons the fight as a
     * flee, and the second closes the popup and restarts the adrenaline timer. showPopupWin and
     * showPopupLose replace the first button's listener, so once a fight has ended that button no
     * longer flees.
     */
    View.OnClickListener popupClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fight_p_btn1:

                    popupWindow.dismiss();
                    destruction(CONST_LEAVE);
                    break;
                case R.id.fight_p_btn2:
                    popupWindow.dismiss();
                    resumeFight();
                    break;
                default:
                    break;
            }
        }
    };

    //тамейлайн
    boolean isEnemy = false;
    /**
     * Tap lock set by an attack and cleared by a Handler 400 ms later, so a burst of taps gives
     * one attack.
     */
    boolean isTimer = false;
    /**
     * Written by showToast and copied into isEnemy when the turn banner finishes, so the enemy
     * flag only flips after the banner animation.
     */
    boolean isWillEnemy = false;
    /**
     * Enemies by slot: 0 left, 1 front, 2 right. onEnemyLoaded fills the front slot first, and a
     * killed enemy's slot is set to null here.
     */
    Enemy[] enemies = new Enemy[3];
    /**
     * Number of cursor rows; nextTurn uses it to tell when every enemy slot has had its turn.
     */
    int enemyCount = 1;
    /**
     * Copied from the player when the fragment is built; written back in destruction after a win.
     */
    int playerHp = MainActivity.player.hp;
    /**
     * Slot the player faces, using the FIGHT_DIR values. Attacks, the direction of incoming hits
     * and the death listener all index by it.
     */
    int playerDir = 1;
    /**
     * Slot of the enemy acting in the current enemy turn, set in nextTurn and read by
     * damagePlayer.
     */
    int curEnemy = 1;
    /**
     * -1 means the next nextTurn starts the player's turn; 0 while the player acts; otherwise the
     * slot of the next enemy to act. damageEnemy and circleDamage accept taps only at 0.
     */
    int curTurn = -1;
    /**
     * Slot indexes shared by playerDir, enemies, enemies_iv and enemyBars.
     */
    final int FIGHT_DIR_LEFT = 0, FIGHT_DIR_FRONT = 1, FIGHT_DIR_RIGHT = 2;

    //Аниматоры
    Animation alpha_dmg;
    Animation alpha_dmg_count;
    Animation alpha_dmg_e_count;
    Animation alpha_on, alpha_off;
    Animation progbar_scale, progbar_unscale;
    Animation back_r_r, back_l_l;
    Animation alarm_scale;
    Animation talk_show;
    Animation toaster_show;
    Animation translate_rotate_dmg;
    /**
     * enemy_die drives slot changes through enemyDieListener. enemy_in_l and enemy_in_r hide the
     * other enemy views when they end.
     */
    Animation enemy_stand, enemy_in_l, enemy_in_r, enemy_out_l, enemy_out_r, enemy_damage, enemy_action1, enemy_quake, enemy_die;
    Animation controller_press;
    Animation back_fromLeft, back_left, back_right, back_fromRight;
    Animation btn_chk, btn_unchk;
    Animation defeat;
    Animation mod_select, mod_true;

    /**
     * Heart pulse animators that restart each other from their end listeners, with durations
     * recomputed from mod() on each beat.
     */
    ObjectAnimator scaleUpX, scaleDownX, scaleUpY, scaleDownY;


    ImageView attackCircle;
    ImageView defeat_iv;

    LinearLayout eats;
    View[] eats_view;
    ImageView button_eat;
    /**
     * True from runCombo until comboFinished; while it is set, destruction also removes the combo
     * fragment.
     */
    public boolean isComboNow = false;
    ImageView runAway;
    ImageView controller_l, controller_r;
    /**
     * popupWindow serves the pause, win and lose messages; popupWindow_eat lists the food.
     */
    PopupWindow popupWindow, popupWindow_eat;

    Vibrator vib;
    ComboDialog comboDialog;

    Random random = new Random();
    /**
     * Hit overlay images for the current weapon, chosen in initFight; each hit picks one of them
     * at random.
     */
    int[] enemyDamageDrawables;

    FightEndListener fightEndListener;

    /**
     * True once adrenaline reaches its top level in runModificator. The circle attack and the
     * heart heal each need it and clear it.
     */
    boolean isLightOn = false;

    //Модификаторы
    int mod_red = 200;
    /**
     * Base length in ms of one heart beat. The animators divide it by mod(), so mod 2.0 gives a
     * 200 ms swell and a 100 ms shrink.
     */
    int mod_heart_duration = 400;


    /**
     * cdTimer is the adrenaline countdown built in runModificator. cdtimer_wait is the 280 ms
     * pause after each action, and its end calls nextTurn.
     */
    CountDownTimer cdTimer, cdtimer_wait;
    /**
     * Set while cdTimer runs. nextTurn and damageEnemy call modificatorStop only when this is set.
     */
    boolean isModificatorRun = false;
    /**
     * True while the pause popup is up. pause_view's touch listener returns it, so the overlay
     * consumes taps only then.
     */
    boolean isPause = false;
    /**
     * Defensive stance: every enemy hit goes to the halved branch, mod() is capped at 1.2, stored
     * adrenaline is capped at 50, and the player may heal 10 at the start of a turn.
     */
    boolean isBlocks = false;
    /**
     * Allows one stance switch per turn; showToast clears it when the player's turn begins.
     */
    boolean blockChanged = false;
    /**
     * Food rows from the inventory, filled by Loader: [i][0] names the icon file and [i][1] is the
     * HP value as text. Index i matches eats_view[i].
     */
    String[][] food;
    /**
     * Density scale set by Loader: 1 for hdpi and for unknown densities, 1.5 for xhdpi, 2 for
     * xxhdpi.
     */
    float metric;
    /**
     * Reputation at stake: the summed enemy HP divided by 20, given on a win and taken on a loss.
     */
    int repifWin;
    /**
     * Set when the last enemy dies or the defeat animation starts. Once it is true, player attacks
     * and enemy damage stop.
     */
    boolean isFinish = false;
    boolean isQuest = false;
    public String fight_place;
    /**
     * Adrenaline counter. Each cdTimer tick lowers it by one and sets mod_red to twice its value;
     * modificatorStop adds 35, and runModificator raises it to at least 30 for a new turn.
     */
    int timeLeft = -1;
    boolean isBoss = false;
    /**
     * Fight id from calculateBoss; Loader, destruction and leaveFight branch on it.
     */
    public int target_id;
    /**
     * Quest id to show after a quest win, or -1 when the quest ends with this fight.
     */
    int isQuestNext = -1;
    /**
     * The modHp argument. In boss fights it multiplies the front enemy's HP. Any value other than
     * 1 also makes destruction and leaveFight set attack rewards for fight_place, and 1.1, 0.9 and
     * 0.8 select win tiers 1 to 3.
     */
    float bossHpModificator = 1f;//Модификатор ХП боссов


    /**
     * Starts loader 5 with the activity as its callbacks; onEnemyLoaded takes the resulting
     * cursor. restartLoader is tried first, and initLoader is used when it throws a
     * NullPointerException.
     */
    public void loadEnemy() {
        //Запускаем загрузчик для создания списка противников
        try {
            getActivity().getLoaderManager().restartLoader(5, null, (LoaderManager.LoaderCallbacks) getActivity());
        } catch (NullPointerException npe) {
            getActivity().getLoaderManager().initLoader(5, null, (LoaderManager.LoaderCallbacks) getActivity());
        }
    }

    /**
     * Places each row in a slot, front first: row 0 goes to slot 1, row 1 to slot 0, row 2 to slot
     * 2, and any further row lands in slot 1 again. With two rows, slots 1 and 0 are filled and
     * the right controller and bar are dimmed and hidden.
     */
    public void onEnemyLoaded(Cursor cursor) {
        //Присваиваем нам противников
        Log.e(TAG_FIGHT_CLASS, "ENEMY LOADED. COUNT = " + Integer.toString(cursor.getCount()));
        // Rows are read from the first; an empty cursor skips the loop and leaves enemyCount at 0.
        cursor.moveToFirst();

        int inc = 0, place = 1;
        while (!cursor.isAfterLast()) {
            if (inc == 1) {
                place = 0;
            } else if (inc == 2) {
                place = 2;
            } else {
                place = 1;
            }
            enemies[place] = new Enemy(
                    cursor.getInt(cursor.getColumnIndex("dmg")),
                    cursor.getInt(cursor.getColumnIndex("defs")),
                    cursor.getInt(cursor.getColumnIndex("hp")),
                    cursor.getString(cursor.getColumnIndex("lvl_name")));
            // Only the front enemy gets the boss multiplier. The compound assignment truncates
            // back to int, so 100 HP with 0.9 becomes 90.
            if (place == 1 && isBoss) {
                enemies[place].e_hp *= bossHpModificator;
            }
            // The bar's max is the starting HP, so the bar drains as e_hp falls. damageDONE reads
            // the old HP back from its progress.
            enemyBars[place].setMax(enemies[place].e_hp);
            enemyBars[place].setProgress(enemies[place].e_hp);
            inc++;
            cursor.moveToNext();
        }

        enemyCount = cursor.getCount();
        // A lone enemy sits in slot 1, so both turn controllers are dimmed and the side bars
        // hidden.
        if (enemyCount == 1) {
            controller_l.setAlpha(0.1f);
            controller_r.setAlpha(0.1f);
            enemyBars[0].setVisibility(View.GONE);
            enemyBars[2].setVisibility(View.GONE);
        } else if (enemyCount == 2) {
            controller_r.setAlpha(0.1f);
            enemyBars[2].setVisibility(View.GONE);
        }


        // repifWin sums the starting HP after boss scaling, then integer division by 20: HP 100,
        // 60 and 40 give 200 / 20 = 10.
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null) {
                repifWin += enemies[i].e_hp;
            }
        }
        repifWin = repifWin / 20;

        // Image loading runs on the shared thread pool; its onPostExecute shows the enemies and
        // starts the first turn.
        Loader loader = new Loader();
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target_id);
    }

    /**
     * Toggles the food popup under the button, with matching check and uncheck animations; any
     * exception is dropped.
     */
    View.OnClickListener onEatBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                v.clearAnimation();


                if (isEatOpened) {
                    isEatOpened = false;
                    v.startAnimation(btn_unchk);
                    popupWindow_eat.dismiss();
                } else {
                    isEatOpened = true;
                    v.startAnimation(btn_chk);

                    popupWindow_eat.showAsDropDown(v);
                }
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Matches the tapped icon to its food index by view identity, adds the food's HP to the fight
     * HP capped at 100, and removes the item through the inventory. The text shows the food's full
     * value, not the capped gain: at 70 HP, food worth 45 shows +45 and brings HP to 100.
     */
    View.OnClickListener onEatItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                for (int i = 0; i < eats_view.length; i++) {
                    if (eats_view[i] == v) {

                        if (Integer.parseInt(food[i][1]) < 80) {
                            playerHp += Integer.parseInt(food[i][1]);
                            if (playerHp > 100) {
                                playerHp = 100;
                            }
                            hp_prog.setProgress(playerHp);
                            tv_damage.setText("+" + Integer.parseInt(food[i][1]));
                            tv_hp.setText(Integer.toString(playerHp));
                        } else if (Integer.parseInt(food[i][1]) > 79) {
                            playerHp += Integer.parseInt(food[i][1]);
                            if (playerHp > 100) {
                                playerHp = 100;
                            }
                            hp_prog.setProgress(playerHp);
                            tv_damage.setText("+" + Integer.parseInt(food[i][1]));
                            tv_hp.setText(Integer.toString(playerHp));
                        } else {
                            playerHp += Integer.parseInt(food[i][1]);
                            tv_damage.setText("0");
                        }
                        tv_damage.setTextColor(Color.parseColor("#118811"));
                        tv_damage.startAnimation(alpha_dmg_count);
                        // The item is consumed by its index in the list Loader read, then the icon
                        // is hidden so it can't be eaten twice. The popup closes and the button
                        // unchecks.
                        MainActivity.player.inventory.eatFood(i);
                        v.setVisibility(View.GONE);
                        popupWindow_eat.dismiss();
                        isEatOpened = false;
                        button_eat.startAnimation(btn_unchk);
                        return;
                    }
                }
            } catch (Exception ignored) {

            }
        }
    };

    /**
     * Runs when the turn banner finishes. On an enemy banner it applies that enemy's hit now, then
     * restarts cdtimer_wait so nextTurn moves on after 280 ms. On a player banner it only plays a
     * sound and leaves input open.
     */
    Animation.AnimationListener turnListener1 = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (curEnemy == -1) {
                isEnemy = false;
            }
            // isEnemy follows the banner just shown; a false value here is what reopens taps for
            // the player's turn.
            isEnemy = isWillEnemy;
            if (isEnemy && !isFinish) {
                damagePlayer();
                // A hit that ends the fight leaves the turn timer cancelled.
                if (cdtimer_wait != null && playerHp > 0) {
                    cdtimer_wait.start();
                }
            } else {
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON_DANCE, 0.2f);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Listener of enemy_die, which damageDONE starts when it kills the faced enemy. When the
     * animation ends it drops the dead enemy's view and turns to a living enemy, or ends the fight
     * with the win popup when none is left.
     */
    Animation.AnimationListener enemyDieListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // playerDir still points at the dying enemy during the animation, so its bar fades
            // here.
            enemyBars[playerDir].setAlpha(0.1f);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the view slot makes the direction code and the controller listener treat
            // this slot as empty.
            enemies_iv[playerDir].setVisibility(View.GONE);
            enemies_iv[playerDir] = null;
            for (int i = 0; i < enemyBars.length; i++) {
                if (enemyBars[i] != null) {
                    enemyBars[i].clearAnimation();
                }
            }

            // From the left slot it tries front then right; from the right slot, front then left;
            // from the front, left then right. After the move, the dead slot's enemy and bar are
            // set to null, counted from the new playerDir.
            switch (playerDir) {
                case FIGHT_DIR_LEFT:
                    if (enemies[playerDir + 1] != null) {
                        playerDir++;
                        enemyBars[playerDir].startAnimation(progbar_scale);
                        enemies_iv[playerDir].setVisibility(View.VISIBLE);
                        enemies_iv[playerDir].startAnimation(enemy_in_l);
                        enemies[playerDir - 1] = null;
                        enemyBars[playerDir - 1] = null;
                        background.startAnimation(back_fromLeft);
                        controller_r.startAnimation(controller_press);
                    } else if (enemies[playerDir + 2] != null) {
                        playerDir++;
                        playerDir++;
                        enemies[playerDir - 2] = null;
                        enemyBars[playerDir - 2] = null;
                        background.startAnimation(back_r_r);
                        enemyBars[playerDir].startAnimation(progbar_scale);
                        enemies_iv[playerDir].setVisibility(View.VISIBLE);
                        enemies_iv[playerDir].startAnimation(enemy_in_l);
                        controller_r.startAnimation(controller_press);
                    } else {
                        isFinish = true;
                        showPopupWin();
                    }
                    break;
                case FIGHT_DIR_RIGHT:
                    if (enemies[playerDir - 1] != null) {
                        playerDir--;
                        background.startAnimation(back_fromRight);
                        enemyBars[playerDir].startAnimation(progbar_scale);
                        enemies_iv[playerDir].setVisibility(View.VISIBLE);
                        enemies_iv[playerDir].startAnimation(enemy_in_r);
                        enemies[playerDir + 1] = null;
                        enemyBars[playerDir + 1] = null;
                        controller_l.startAnimation(controller_press);
                    } else if (enemies[playerDir - 2] != null) {

                        controller_l.startAnimation(controller_press);
                        playerDir--;
                        playerDir--;
                        background.startAnimation(back_l_l);
                        enemies[playerDir + 2] = null;
                        enemyBars[playerDir + 2] = null;
                        enemyBars[playerDir].startAnimation(progbar_scale);
                        enemies_iv[playerDir].setVisibility(View.VISIBLE);
                        enemies_iv[playerDir].startAnimation(enemy_in_r);
                        controller_l.startAnimation(controller_press);
                    } else {
                        isFinish = true;
                        showPopupWin();
                    }
                    break;
                case FIGHT_DIR_FRONT:
                    if (enemies[playerDir - 1] != null) {
                        playerDir--;
                        background.startAnimation(back_right);
                        enemyBars[playerDir].startAnimation(progbar_scale);
                        enemies_iv[playerDir].setVisibility(View.VISIBLE);
                        enemies_iv[playerDir].startAnimation(enemy_in_r);
                        enemies[playerDir + 1] = null;
                        enemyBars[playerDir + 1] = null;
                        controller_l.startAnimation(controller_press);
                    } else if (enemies[playerDir + 1] != null) {
                        playerDir++;
                        background.startAnimation(back_left);
                        enemyBars[playerDir].startAnimation(progbar_scale);
                        enemies_iv[playerDir].setVisibility(View.VISIBLE);
                        enemies_iv[playerDir].startAnimation(enemy_in_r);
                        enemies[playerDir - 1] = null;
                        enemyBars[playerDir - 1] = null;
                        controller_r.startAnimation(controller_press);
                    } else {
                        isFinish = true;
                        showPopupWin();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Handles taps on an enemy view. It acts only on the player's turn, with no enemy acting, the
     * fight not finished and no tap lock, and then either starts a combo or deals a plain hit.
     */
    View.OnClickListener damageEnemy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (curTurn == 0 && !isEnemy && !isFinish && !isTimer) {


                isTimer = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            isTimer = false;
                        } catch (Exception ignored) {
                        }
                    }
                }, 400);


                // rand 68 to 74 is 7 of 100 values, a 7% combo chance, and neither gun weapon type
                // can get it. The adrenaline timer is stopped first, which also banks 35
                // adrenaline for the next turn.
                int rand = random.nextInt(100);
                if (rand > 67 && rand < 75 && MainActivity.player.inventory.CUR_WEAPONTYPE != Inventor.WEAPONTYPE_BURSTSHOT &&
                        MainActivity.player.inventory.CUR_WEAPONTYPE != Inventor.WEAPONTYPE_SINGLESHOT
                ) {
                    if (isModificatorRun) {
                        modificatorStop();
                    }
                    runCombo();
                    // pause_view covers the fight while the combo fragment runs; comboFinished
                    // fades it out.
                    pause_view.setVisibility(View.VISIBLE);
                    pause_view.startAnimation(alpha_on);
                } else {
                    damageDONE(1);
                }
            } else {
                MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0.4f);
            }
        }
    };

    /**
     * Circle attack: hits every living enemy at three quarters of a normal hit and spends full
     * adrenaline. On the first tap ever it only saves a preference flag and shows the explanation
     * dialog, so the next tap performs the attack.
     */
    View.OnClickListener circleDamage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (!sp2.contains("c_tmx")) {
                //Если первый раз
                sp2.edit().putInt("c_tmx", 674113).apply();
                MainActivity.map.showMessageDialog("Это атака покругу! Её можно использовать, если у вас заполнен адреналин. " +
                        "Атака в два раза слабей обычной, но зато бьёт сразу всех противников. Этой атакой нельзя убить противника. Закроешь это окно - нажми ещё раз на кнопку для использования этой атаки.");
                return;
            }

            // Needs the same turn checks as a normal hit, plus isLightOn.
            if (curTurn == 0 && !isEnemy && !isFinish && !isTimer && isLightOn) {
                isTimer = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            isTimer = false;
                        } catch (Exception ignored) {
                        }
                    }
                }, 400);

                iv_damage_enemy.setImageDrawable(getResources().getDrawable(enemyDamageDrawables[random.nextInt(enemyDamageDrawables.length)]));
                iv_damage_enemy.startAnimation(enemy_damage);
                // Only the faced enemy's view shakes; the other enemies take damage without an
                // animation.
                enemies_iv[playerDir].startAnimation(enemy_quake);

                //проверяем всех противников
                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i] != null) {
                        MainActivity.soundHelper.playSoundDamage(MainActivity.player.inventory.CUR_WEAPONTYPE);

                        // Example: dmg 20, mod() 2.0, str_b 10 and a roll of 4 give (40 + 4 + 1) *
                        // 0.75 = 33.75, truncated to 33.
                        int d = (int) ((MainActivity.player.dmg * mod() + random.nextInt(MainActivity.player.str_b) + MainActivity.player.str_b / 10) * 0.75f);//Бить будем на 3/4 от обычного
                        enemies[i].damageDone(1, d, true);
                        enemyBars[i].setProgress(enemies[i].e_hp);

                        MainActivity.soundHelper.playSoundVoice("damage", enemies[i].enemyType, true);
                    }
                }

                // The adrenaline is spent: the light goes out, both meter layers dim and timeLeft
                // restarts at 35. cdtimer_wait then hands the turn on.
                isLightOn = false;
                iv_mod1.setAlpha(0.1f);
                iv_mod.setAlpha(0.1f);
                timeLeft = 35;
                iv_heart_light.clearAnimation();
                cdtimer_wait.start();
            } else {
                MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0.4f);
            }
        }
    };

    /**
     * Listener of enemy_in_l and enemy_in_r. Once the new enemy has slid in, every other enemy
     * view is hidden and the faced one starts its idle loop.
     */
    Animation.AnimationListener enemyVisibilityAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            for (int i = 0; i < enemies_iv.length; i++) {
                if (enemies_iv[i] != null) {
                    if (i != playerDir) {
                        enemies_iv[i].setVisibility(View.GONE);
                        enemies_iv[i].clearAnimation();
                    } else {
                        enemies_iv[i].clearAnimation();
                        enemies_iv[i].startAnimation(enemy_stand);
                    }
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Handles the left and right controllers. A turn needs the faced enemy not to block turning,
     * more than one enemy and no enemy turn running. Each side first checks that a living enemy
     * lies that way, then moves playerDir one slot, or two when it passes an empty one.
     */
    View.OnClickListener dirController = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A blocking enemy pins the player, and only a text is shown.
            if (!enemies[playerDir].isBlockDirection) {

                if (enemyCount != 1 && !isEnemy) {
                    if (v == controller_l) {
                        boolean enemyExist;
                        // The index check relies on the exception. At slot 1 with slot 0 empty,
                        // enemies[-1] throws and the second try checks slot 0 alone; at slot 0
                        // both tries throw and enemyExist is false.
                        try {
                            enemyExist = enemies[playerDir - 1] != null || enemies[playerDir - 2] != null;
                        } catch (ArrayIndexOutOfBoundsException aioobe) {
                            try {
                                enemyExist = enemies[playerDir - 1] != null;
                            } catch (ArrayIndexOutOfBoundsException aioobe2) {
                                enemyExist = false;
                            }
                        }

                        if (playerDir != FIGHT_DIR_LEFT && enemyExist) {
                            for (int i = 0; i < enemyBars.length; i++) {
                                if (enemyBars[i] != null) {
                                    enemyBars[i].clearAnimation();
                                }
                            }
                            v.clearAnimation();
                            v.startAnimation(controller_press);
                            // The background animation depends on the path: a single step from the
                            // front or from the right when the front view exists, otherwise the
                            // two-step pan that skips an empty front.
                            try {
                                if (playerDir == FIGHT_DIR_FRONT && enemies_iv[1] != null) {
                                    background.startAnimation(back_right);
                                } else if (playerDir == FIGHT_DIR_RIGHT && enemies_iv[1] != null) {
                                    background.startAnimation(back_fromRight);
                                } else {
                                    background.startAnimation(back_l_l);
                                }

                                // Steps left, and again when the next view slot is empty, for
                                // example from the right slot over a dead front enemy to the left
                                // slot.
                                playerDir--;
                                if (enemies_iv[playerDir] == null) {
                                    playerDir--;
                                }
                                enemyBars[playerDir].startAnimation(progbar_scale);
                                enemies_iv[playerDir].setVisibility(View.VISIBLE);
                                enemies_iv[playerDir].startAnimation(enemy_in_r);
                                // The enemy being left behind slides out: the adjacent one, or the
                                // one two slots away when the adjacent bar is null.
                                if (enemyBars[playerDir + 1] != null) {
                                    enemies_iv[playerDir + 1].startAnimation(enemy_out_r);
                                    enemyBars[playerDir + 1].startAnimation(progbar_unscale);
                                } else {
                                    enemies_iv[playerDir + 2].startAnimation(enemy_out_r);
                                    enemyBars[playerDir + 2].startAnimation(progbar_unscale);
                                }
                            } catch (NullPointerException npe) {

                            }
                        }


                    } else {
                        boolean enemyExist;
                        try {
                            // The same exception-based check as the left side, mirrored: at slot 2
                            // both tries throw and enemyExist is false.
                            enemyExist = enemies[playerDir + 1] != null || enemies[playerDir + 2] != null;
                        } catch (ArrayIndexOutOfBoundsException aioobe) {
                            try {
                                enemyExist = enemies[playerDir + 1] != null;
                            } catch (ArrayIndexOutOfBoundsException aioobe2) {
                                enemyExist = false;
                            }
                        }


                        if (playerDir != FIGHT_DIR_RIGHT && enemyExist) {


                            for (int i = 0; i < enemyBars.length; i++) {
                                if (enemyBars[i] != null) {
                                    enemyBars[i].clearAnimation();
                                }
                            }
                            v.clearAnimation();
                            v.startAnimation(controller_press);
                            if (playerDir == FIGHT_DIR_FRONT && enemies_iv[1] != null) {
                                background.startAnimation(back_left);
                            } else if (playerDir == FIGHT_DIR_LEFT && enemies_iv[1] != null) {
                                background.startAnimation(back_fromLeft);
                            } else {
                                background.startAnimation(back_r_r);
                            }
                            // Steps right, twice over an empty slot, and clamps at the right slot.
                            playerDir++;
                            if (enemies_iv[playerDir] == null) {
                                playerDir++;
                                if (playerDir > FIGHT_DIR_RIGHT) {
                                    playerDir = FIGHT_DIR_RIGHT;
                                }

                            }
                            enemyBars[playerDir].startAnimation(progbar_scale);
                            enemies_iv[playerDir].setVisibility(View.VISIBLE);
                            enemies_iv[playerDir].startAnimation(enemy_in_l);
                            if (enemyBars[playerDir - 1] != null) {
                                enemies_iv[playerDir - 1].startAnimation(enemy_out_l);
                                enemyBars[playerDir - 1].startAnimation(progbar_unscale);
                            } else {
                                enemies_iv[playerDir - 2].startAnimation(enemy_out_l);
                                enemyBars[playerDir - 2].startAnimation(progbar_unscale);
                            }
                        }
                    }
                }

            } else {
                //Анимация невозможности двигаться
                tv_damage.clearAnimation();
                tv_damage.setText("Зажали!");
                tv_damage.startAnimation(alpha_dmg_count);
            }
        }
    };

    /**
     * Listener of controller_press. When the press ends, each controller is shown at full opacity
     * if a living enemy view lies that way, and dimmed to 0.1 otherwise.
     */
    Animation.AnimationListener contrPressListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            switch (playerDir) {
                case FIGHT_DIR_LEFT:
                    controller_l.setAlpha(0.1f);
                    if (enemies_iv[1] != null || enemies_iv[2] != null) {
                        controller_r.setAlpha(1f);
                    } else {
                        controller_r.setAlpha(0.1f);
                    }
                    break;
                case FIGHT_DIR_FRONT:
                    controller_l.setAlpha(1f);
                    controller_r.setAlpha(1f);
                    if (enemies_iv[0] == null) {
                        controller_l.setAlpha(0.1f);
                    } else {
                        controller_l.setAlpha(1f);
                    }
                    if (enemies_iv[2] == null) {
                        controller_r.setAlpha(0.1f);
                    } else {
                        controller_r.setAlpha(1f);
                    }
                    break;
                case FIGHT_DIR_RIGHT:
                    controller_r.setAlpha(0.1f);
                    if (enemies_iv[1] != null || enemies_iv[0] != null) {
                        controller_l.setAlpha(1f);
                    } else {
                        controller_l.setAlpha(0.1f);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Damage and heartbeat multiplier from mod_red, which is twice timeLeft capped at 255 and
     * starts at 200. With r = mod_red / 100, r at or below 0.4 gives 0.3; otherwise the result is
     * r, capped at 1.2 in the defensive stance. Examples: mod_red 200 gives 2.0, or 1.2 when
     * blocking; mod_red 40 gives 0.3; the highest value is 2.55.
     */
    float mod() {
        return (mod_red / 100f <= 0.4f) ? 0.3f : ((!isBlocks) ? mod_red / 100f : (mod_red / 100f >= 1.2f) ? 1.2f : mod_red / 100f);
    }

    /**
     * Sets up the fight. Arguments are read before initUI because a fight with target 333 starts
     * at 95 HP and initUI shows playerHp. initUI and initFight create the controllers and bars
     * that onEnemyLoaded writes, so both run before loadEnemy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks a fight in progress; onPause treats a pause while this is set as a flee.
        MainActivity.isFightOn = true;
        defeat = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_defeat);
        // The defeat animation locks input as it starts and opens the lose popup when it ends.
        defeat.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isFinish = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showPopupLose();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The hosting activity must implement FightEndListener; otherwise this cast throws
        // ClassCastException.
        this.fightEndListener = (FightEndListener) getActivity();
        View v = inflater.inflate(R.layout.fragment_fight, container, false);
        defeat_iv = (ImageView) v.findViewById(R.id.fight_defeat);

        fight_place = getArguments().getString("place");
        target_id = calculateBoss(getArguments().getString("type"));
        bossHpModificator = getArguments().getFloat("modHp");
        // A value of "?" and a missing value both leave -1, meaning no follow-up quest; any other
        // value must parse as an int.
        if (getArguments().getString("isQuestNext") != null) {
            if (getArguments().getString("isQuestNext").equals("?")) {
                isQuestNext = -1;
            } else {
                isQuestNext = Integer.parseInt(getArguments().getString("isQuestNext"));
            }
        }
        if (getArguments().getString("isQuest") != null && getArguments().getString("isQuest").equals("true")) {
            isQuest = true;
        }
        if (target_id == 333) {
            playerHp = 95;
        }

        initUI(v);
        initFight(v);
        initPopup(inflater);
        loadEnemy();
        initPopupEat(inflater);

        MainActivity.musicHelper.startMusicPlaying(2);
        return v;
    }

    /**
     * Maps boss1 to boss6 onto ids 9201 to 9206 and sets isBoss. Any other type, or null, uses the
     * fightid argument and clears isBoss.
     */
    public int calculateBoss(String type) {
        int targetId;
        if (type != null) {
            switch (type) {
                case "boss1":
                    isBoss = true;
                    targetId = 9201;
                    break;
                case "boss2":
                    isBoss = true;
                    targetId = 9202;
                    break;
                case "boss3":
                    isBoss = true;
                    targetId = 9203;
                    break;
                case "boss4":
                    isBoss = true;
                    targetId = 9204;
                    break;
                case "boss5":
                    isBoss = true;
                    targetId = 9205;
                    break;
                case "boss6":
                    isBoss = true;
                    targetId = 9206;
                    break;
                default:
                    isBoss = false;
                    targetId = getArguments().getInt("fightid");
                    break;
            }
        } else {
            isBoss = false;
            targetId = getArguments().getInt("fightid");
        }
        return targetId;
    }

    /**
     * Binds the on-screen controls: the heart heal, the adrenaline meter layers, food, the circle
     * attack, the stance toggle, fleeing and the turn controllers. It also starts the heart's
     * wobble and pulse.
     */
    public void initUI(View v) {
        //MODS
        iv_heart_light = (ImageView) v.findViewById(R.id.fight_modificator_heart_light);

        mod_select = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_mod_light_select);
        mod_true = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_mod_heart_light);

        iv_heart = (ImageView) v.findViewById(R.id.fight_modificator_heart);
        iv_heart.setPivotY(iv_heart.getHeight() / 2);
        iv_heart.setPivotX(iv_heart.getWidth() / 2);
        iv_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Works only while adrenaline is full. It turns the light off and, after the heal,
                // sets timeLeft to 0 so adrenaline starts over.
                if (isLightOn) {
                    MainActivity.soundHelper.playSound(SoundHelper.BATTLE_ADRENALINE_ON, 0.6f);

                    isLightOn = false;
                    iv_heart_light.clearAnimation();


                    //Выделяем лекарство
                    int addHp = 50;
                    // The base heal of 50 is divided by the integer def / 13 once def is above 13,
                    // floored at 16, and capped so HP stops at 85. Above 85 HP the cap goes
                    // negative and the heal tops HP up to 100 instead. Example: def 30 gives 50 /
                    // 2 = 25; at 70 HP it is cut to 15, ending at 85; at 90 HP it becomes 10.
                    if (MainActivity.player.def > 13) {
                        addHp /= MainActivity.player.def / 13;
                    }

                    if (addHp < 16) {
                        addHp = 16;
                    }

                    if (addHp > 85 - playerHp) {
                        addHp = 85 - playerHp;
                    }
                    if (addHp < 0) {
                        addHp = 100 - playerHp;
                    }

                    iv_mod1.setAlpha(0.1f);
                    iv_mod.setAlpha(0.1f);


                    playerHp += addHp;
                    hp_prog.setProgress(playerHp);
                    tv_hp.setText(Integer.toString(playerHp));

                    tv_damage.setTextColor(Color.parseColor("#005500"));
                    tv_damage.setText("+" + Integer.toString(addHp));
                    tv_damage.startAnimation(alpha_dmg_count);
                    iv_heart_light.startAnimation(mod_select);
                    timeLeft = 0;
                } else {
                    MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0f);
                }
            }
        });

        // Endless back-and-forth tilt of the heart towards 5 degrees, one second each way.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(iv_heart, View.ROTATION, 5f);
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotate.setRepeatMode(ValueAnimator.REVERSE);
        rotate.setDuration(1000);
        rotate.start();


        // Pulse: shrink to 0.9 with overshoot, then grow back. Each end listener starts the other
        // pair with durations read fresh from mod(), so the beat speeds up with adrenaline: mod
        // 2.0 gives 100 ms down and 200 ms up, and mod 0.3 gives 666 and 1333.
        scaleDownX = ObjectAnimator.ofFloat(iv_heart, "scaleX", 1f, 0.9f);
        scaleDownY = ObjectAnimator.ofFloat(iv_heart, "scaleY", 1f, 0.9f);
        scaleUpX = ObjectAnimator.ofFloat(iv_heart, "scaleX", 0.9f, 1f);
        scaleUpY = ObjectAnimator.ofFloat(iv_heart, "scaleY", 0.9f, 1f);
        scaleDownX.setInterpolator(new OvershootInterpolator());
        scaleDownY.setInterpolator(new OvershootInterpolator());


        scaleUpX.setDuration((long) (mod_heart_duration / mod()));
        scaleUpY.setDuration((long) (mod_heart_duration / mod()));
        scaleDownX.setDuration((long) (mod_heart_duration / 2 / mod()));
        scaleDownY.setDuration((long) (mod_heart_duration / 2 / mod()));

        scaleDownX.start();
        scaleDownY.start();

        scaleDownX.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scaleUpX.setDuration((long) (mod_heart_duration / mod()));
                        scaleUpY.setDuration((long) (mod_heart_duration / mod()));
                        scaleUpX.start();
                        scaleUpY.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }
        );

        scaleUpX.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scaleDownX.setDuration((long) (mod_heart_duration / 2 / mod()));
                        scaleDownY.setDuration((long) (mod_heart_duration / 2 / mod()));
                        scaleDownX.start();
                        scaleDownY.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }
        );


        toaster = (ImageView) v.findViewById(R.id.fight_toaster);
        pause_view = v.findViewById(R.id.fight_pauseView);
        load_view = v.findViewById(R.id.fight_load);
        work_view = v.findViewById(R.id.fight_work);
        // Returns isPause, so the overlay consumes touches only while the pause popup is up.
        pause_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isPause;
            }
        });
        hp_prog = (ProgressBar) v.findViewById(R.id.fight_progress_hp);
        hp_prog.setMax(100);

        // The HP bar runs from 0 to 100 and starts from playerHp, already adjusted in
        // onCreateView.
        hp_prog.setProgress(playerHp);
        tv_hp = (TextView) v.findViewById(R.id.fight_hp_text);

        tv_hp.setText(Integer.toString(playerHp));


        iv_mod = (ImageView) v.findViewById(R.id.fight_modificator);
        iv_mod1 = (ImageView) v.findViewById(R.id.fight_modificator_light);
        iv_heart = (ImageView) v.findViewById(R.id.fight_modificator_heart);
        talk_show = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_talk_cloud_onoff);
        toaster_show = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_toast);
        // The banner's end listener, turnListener1, is what drives enemy hits and reopens player
        // input.
        toaster_show.setAnimationListener(turnListener1);
        alpha_on = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_on);
        alpha_off = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_off);

        btn_chk = AnimationUtils.loadAnimation(getActivity(), R.anim.button_check);
        btn_unchk = AnimationUtils.loadAnimation(getActivity(), R.anim.button_uncheck);

        button_eat = (ImageView) v.findViewById(R.id.fight_button_eat);

        button_eat.setOnClickListener(onEatBtnClickListener);

        controller_l = (ImageView) v.findViewById(R.id.fight_controller_l);
        controller_r = (ImageView) v.findViewById(R.id.fight_controller_r);

        enemy_talk = (ImageView) v.findViewById(R.id.fight_talk);


        attackCircle = (ImageView) v.findViewById(R.id.fight_circleattack);
        attackCircle.setOnClickListener(circleDamage);

        block = (ImageView) v.findViewById(R.id.fight_blocks);
        // Stance toggle. The first tap ever only saves a preference flag and shows the
        // explanation. After that, one switch is allowed per turn, reset in showToast when the
        // player's turn starts.
        block.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(getActivity());
                if (!sp2.contains("c_tyx")) {
                    //Если первый раз
                    sp2.edit().putInt("c_tyx", 5439044).apply();
                    MainActivity.map.showMessageDialog("Эта кнопка активирует защитную стойку. Пока ты в ней, адреналин не может набраться полностью, зато все удары противников блокируются. Также есть вероятность восстановить в начале своего хода 10 здоровья! Сменить стойку можно раз в ход.");
                    return;
                }
                if (!blockChanged) {
                    MainActivity.soundHelper.playSound(SoundHelper.BATTLE_LOSE, 0.8f);
                    tv_damage.setTextColor(Color.parseColor("#008800"));
                    blockChanged = true;
                    if (!isBlocks) {
                        tv_damage.setText("Защитная стойка!");
                        tv_damage.startAnimation(alpha_dmg_count);
                        isBlocks = true;
                    } else {
                        tv_damage.setText("Атакующая стойка!");
                        tv_damage.startAnimation(alpha_dmg_count);
                        isBlocks = false;
                    }


                } else {
                    MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0.9f);
                    tv_damage.setText("В следующем ходу!");
                    tv_damage.startAnimation(alpha_dmg_count);
                }
            }
        });

        runAway = (ImageView) v.findViewById(R.id.fight_run);
        // Fleeing goes through the pause popup, as a back press does.
        runAway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWasPressed();
            }
        });

        controller_l.setOnClickListener(dirController);
        controller_r.setOnClickListener(dirController);


        // Its end listener recolours the controllers after each turn move.
        controller_press = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_controller_press);
        controller_press.setAnimationListener(contrPressListener);
    }

    /**
     * Picks hit images for the weapon, binds the fight views and the slot bars, loads the
     * movement, hit and death animations, and builds the timer that hands the turn on.
     */
    public void initFight(View v) {


        switch (MainActivity.player.inventory.CUR_WEAPONTYPE) {
            case Inventor.WEAPONTYPE_UNARMED:
                //Кулак
                enemyDamageDrawables = new int[]{R.drawable.kick};
                break;
            case Inventor.WEAPONTYPE_SINGLESHOT:
                //Пистолет
                enemyDamageDrawables = new int[]{R.drawable.bullet_one};
                break;
            case Inventor.WEAPONTYPE_BURSTSHOT:
                //Автомат
                enemyDamageDrawables = new int[]{R.drawable.bullet_many};
                break;
            case Inventor.WEAPONTYPE_BLADE:
                //Нож
                enemyDamageDrawables = new int[]{R.drawable.blood1, R.drawable.blood2, R.drawable.blood3};
                break;
            default:
                //Остальное
                enemyDamageDrawables = new int[]{R.drawable.kick};
                break;
        }

        vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        iv_damage = (ImageView) v.findViewById(R.id.fight_damage);
        iv_damage_enemy = (ImageView) v.findViewById(R.id.fight_damage_enemy_grafon);
        tv_damage = (TextView) v.findViewById(R.id.fight_damage_count);
        tv_damage_enemy = (TextView) v.findViewById(R.id.fight_damage_enemy_count);
        background = (ImageView) v.findViewById(R.id.fight_background);
        night = (ImageView) v.findViewById(R.id.night);
        // Tapping the background closes an open food popup.
        background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isEatOpened) {
                    isEatOpened = false;
                    button_eat.startAnimation(btn_unchk);
                    popupWindow_eat.dismiss();
                }
            }
        });

        iv_enemy1 = (ImageView) v.findViewById(R.id.fight_enemy1);
        iv_enemy2 = (ImageView) v.findViewById(R.id.fight_enemy2);
        iv_enemy3 = (ImageView) v.findViewById(R.id.fight_enemy3);
        // Bars are indexed by slot, matching enemies and enemies_iv.
        enemyBars[FIGHT_DIR_LEFT] = (ProgressBar) v.findViewById(R.id.fight_progress_enemy0);
        enemyBars[FIGHT_DIR_FRONT] = (ProgressBar) v.findViewById(R.id.fight_progress_enemy1);
        enemyBars[FIGHT_DIR_RIGHT] = (ProgressBar) v.findViewById(R.id.fight_progress_enemy2);


        alpha_dmg = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_damage_alpha);
        alpha_dmg_count = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_damage_count);
        alpha_dmg_e_count = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_damage_enemy_count);

        alarm_scale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_cycle);

        translate_rotate_dmg = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_damage_camera);

        enemy_stand = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_enemy_cycle);
        back_l_l = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_back_left_left);
        back_r_r = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_back_right_right);
        back_fromLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_back_from_left);
        back_fromRight = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_back_from_right);

        back_right = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_back_right);
        back_left = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_back_left);

        enemy_in_l = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_enemy_left_in);
        enemy_in_r = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_enemy_right_in);

        enemy_out_l = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_enemy_left_out);
        enemy_out_r = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_enemy_right_out);

        progbar_scale = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_enemy_progbar_scale);
        progbar_unscale = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_enemy_progbar_unscale);
        enemy_in_l.setAnimationListener(enemyVisibilityAnimListener);
        enemy_in_r.setAnimationListener(enemyVisibilityAnimListener);
        enemy_damage = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_enemy_damage);
        enemy_action1 = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_enemy_close_attack);
        // After an attack or a hit shake, the faced enemy goes back to its idle loop.
        enemy_action1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enemies_iv[playerDir].startAnimation(enemy_stand);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        enemy_quake = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_enemy_quake);
        enemy_quake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enemies_iv[playerDir].startAnimation(enemy_stand);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        enemy_die = AnimationUtils.loadAnimation(getActivity(), R.anim.fight_enemy_die);
        enemy_die.setAnimationListener(enemyDieListener);

        // Only onFinish matters: 280 ms after start it calls nextTurn. Calling start again
        // restarts the wait, and damageDONE cancels it first so only the latest start counts.
        cdtimer_wait = new CountDownTimer(280, 140) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                nextTurn();
            }
        };
    }

    /**
     * One popup serves pause, win and lose. showPopupWin and showPopupLose replace popup_text and
     * the first button's listener.
     */
    public void initPopup(LayoutInflater inflater) {
        popup_view = inflater.inflate(R.layout.fight_popup, null, false);
        popup_text = (TextView) popup_view.findViewById(R.id.fight_p_text);
        pop_button_ok = (Button) popup_view.findViewById(R.id.fight_p_btn1);
        pop_button_no = (Button) popup_view.findViewById(R.id.fight_p_btn2);

        pop_button_ok.setOnClickListener(popupClickListener);
        pop_button_no.setOnClickListener(popupClickListener);

        popupWindow = new PopupWindow(popup_view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popup_view);
    }

    /**
     * The food window's content is popup_view_eat; Loader.onPostExecute fills its eats row with
     * icons.
     */
    public void initPopupEat(LayoutInflater inflater) {
        popup_view_eat = inflater.inflate(R.layout.fight_popup_eat, null, false);
        eats = (LinearLayout) popup_view_eat.findViewById(R.id.fight_peat_view);


        popupWindow_eat = new PopupWindow(popup_view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_eat.setContentView(popup_view_eat);

    }

    /**
     * Shows the enemy or player banner and records which side it was in isWillEnemy for
     * turnListener1. At the start of a player's turn it clears the stance lock and, in the
     * defensive stance, heals 10 (capped at 100) with an 11% chance, rolls 89 to 99.
     * Fragment.getResources throws IllegalStateException once the fragment is detached, and that
     * exception is caught here.
     */
    public void showToast(boolean isEn) {
        try {
            isWillEnemy = isEn;
            if (toaster != null) {
                if (isEn) {
                    toaster.setImageDrawable(getResources().getDrawable(R.drawable.fight_toaster));
                } else {
                    toaster.setImageDrawable(getResources().getDrawable(R.drawable.fight_toaster_player));
                    blockChanged = false;


                    if (isBlocks) {
                        if (random.nextInt(100) > 88) {
                            //Восстанавливаем 10 здоровья
                            tv_damage.setText("Здоровье +10");
                            playerHp += 10;
                            if (playerHp > 100) {
                                playerHp = 100;
                            }
                            hp_prog.setProgress(playerHp);
                            tv_hp.setText(Integer.toString(playerHp));
                            tv_damage.setTextColor(Color.parseColor("#009900"));
                            tv_damage.startAnimation(alpha_dmg_count);
                        }
                    }

                }

                // For either side's banner there is an 11% chance of the faced enemy's fight voice
                // and talk bubble.
                if (random.nextInt(100) > 88) {
                    if (enemies[playerDir].e_hp > 0) {
                        MainActivity.soundHelper.playSoundVoice("fight", enemies[playerDir].enemyType, false);
                        enemy_talk.startAnimation(talk_show);
                        enemy_talk.startAnimation(talk_show);
                    }
                }

                toaster.setVisibility(View.VISIBLE);
                toaster.clearAnimation();
                // Restarting the banner animation is what later triggers turnListener1.
                toaster.startAnimation(toaster_show);
            }
        } catch (IllegalStateException e) {
            Log.e(TAG_FIGHT_CLASS, "ERR show toast illegalState");

        }
    }

    public void nextTurn() {
        /*
         * Переменная curTurn определяет, кто следующий на ходу.
         * curTurn = -1 - начинается ход игрока
         * иначе - индекс врага, который ходит
         * */
        try {

            // With several enemies, the turn wraps to the player after the last enemy slot. With
            // one enemy, 0 becomes 1 because a lone enemy sits in slot 1.
            if (curTurn == enemyCount && enemyCount > 1) {
                curTurn = -1;
            } else if (enemyCount == 1 && curTurn == 0) {
                curTurn = 1;
            }

            // Player's turn: adrenaline restarts at 30 or more, and the player banner opens input
            // when it ends.
            if (curTurn == -1) {
                //Ход игрока
                curTurn = 0;
                runModificator(true);
                showToast(false);

            } else {
                // Enemy side: input stays locked until a player banner ends, and a running
                // adrenaline timer is stopped, banking 35.
                isEnemy = true;
                if (isModificatorRun) {
                    modificatorStop();
                }

                if (enemies[curTurn] != null) {

                    // An enemy that does not attack this turn is skipped by recursing to the next
                    // slot.
                    if (!enemies[curTurn].isAttack()) {
                        curTurn++;
                        Log.e("CUR TURN", "1");
                        nextTurn();
                    } else {
                        // The hit itself waits until the enemy banner ends in turnListener1. A
                        // double attack leaves curTurn on the same slot, so the same enemy acts
                        // again next time.
                        curEnemy = curTurn;

                        showToast(true);
                        boolean isDouble = enemies[curEnemy].isDoubleAttackNow();
                        Log.e("FIGHT DOUBLE", Boolean.toString(isDouble));
                        if (!isDouble) {
                            curTurn++;
                        }

                        // Ends the enemy round. With three enemies, slots 0, 1 and 2 act and
                        // curTurn reaches 3, then -1. With one enemy in slot 1, curTurn 2 exceeds
                        // 1 and becomes -1.
                        if (enemyCount != 1) {
                            if (curTurn >= enemyCount) {
                                curTurn = -1;
                            }
                        } else {
                            if (curTurn > enemyCount) {
                                curTurn = -1;
                            }
                        }
                    }
                } else {
                    // Empty slot: move on, and wrap to the player after slot 2.
                    curTurn++;
                    if (curTurn == enemies.length) {
                        curTurn = -1;
                    }
                    nextTurn();
                    Log.e("CUR TURN", "2");
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            curTurn = -1;
            nextTurn();
        }

    }

    /**
     * Starts the adrenaline countdown of about timeLeft ticks, 80 ms each. Each tick lowers
     * timeLeft and mod(), so waiting weakens the hit. A new turn cancels the old timer and raises
     * timeLeft to at least 30, while resumeFight passes false to continue from the stored value.
     * Example: timeLeft 75 runs for 6 s, starting near mod 1.48.
     */
    public void runModificator(boolean isNew) {
        isModificatorRun = true;
        if (isNew && cdTimer != null) {
            cdTimer.cancel();
        }

        if (timeLeft < 30 && isNew) {
            timeLeft = 30;
            Log.e(TAG_FIGHT_CLASS, "modificator = 50");
        }
        cdTimer = new CountDownTimer(80 * timeLeft, 80) {

            public void onTick(long millisUntilFinished) {

                if (iv_mod1.getVisibility() != View.VISIBLE) {
                    iv_mod1.setVisibility(View.VISIBLE);
                }

                // mod_red follows timeLeft, so timeLeft 93 or more (mod_red 186) lights the heart.
                // That needs the attacking stance, because blocking caps mod at 1.2.
                timeLeft--;
                mod_red = timeLeft * 2;

                if (mod_red > 255) {
                    mod_red = 255;
                }
                // The meter has two layers: iv_mod1 shows mod up to 1, and iv_mod shows the part
                // above 1.
                iv_mod1.setAlpha(mod());

                if (mod() > 1) {
                    iv_mod1.setAlpha(1f);
                    iv_mod.setAlpha(mod() - 1f);
                }

                // The light comes on once per charge; isLightOn stays true until the heal or the
                // circle attack clears it.
                if (mod() >= 1.85f && !isLightOn) {
                    MainActivity.soundHelper.playSound(SoundHelper.BATTLE_ADRENALINE_READY, 0.6f);
                    isLightOn = true;
                    iv_heart_light.startAnimation(mod_true);
                } else {
                    iv_mod.setAlpha(mod() - 1f);
                }
            }

            public void onFinish() {
                isModificatorRun = false;
            }
        }.start();
    }

    /**
     * Ends the countdown for the enemy side or for a combo, and banks 35 into timeLeft for the
     * next turn, capped at 50 in the defensive stance and at 100 otherwise. Example: 40 left
     * becomes 75; 80 becomes 100.
     */
    public void modificatorStop() {
        cdTimer.cancel();
        isModificatorRun = false;
        timeLeft += 35;

        if (isBlocks && timeLeft > 50) {
            timeLeft = 50;
        }
        Log.e(TAG_FIGHT_CLASS, Integer.toString(timeLeft));

        if (timeLeft > 100) {
            timeLeft = 100;
        }
    }

    /**
     * Shows ComboDialog in the fight's combo container; comboFinished takes its damage value.
     */
    public void runCombo() {
        isComboNow = true;
        MainActivity.soundHelper.playSound(SoundHelper.BATTLE_DAMAGE_COMBO, 1);
        comboDialog = new ComboDialog();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_fight_combo, comboDialog);
        ft.commit();
    }

    /**
     * Locks input as an enemy turn would, fades out the overlay and applies the combo through
     * damageDONE, which also schedules the next turn. Then it removes the dialog.
     */
    public void comboFinished(int damage) {
        isEnemy = true;
        pause_view.startAnimation(alpha_off);
        damageDONE(damage);
        isComboNow = false;
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        ft.remove(comboDialog);
        ft.detach(comboDialog);
        ft.commit();
    }

    /**
     * Hits the faced enemy. dmg goes to Enemy.damageDone as its first argument: 1 for a tap, the
     * combo's value otherwise. The base damage is the player's dmg times mod() times 0.85, plus a
     * roll below max(1, str_b / 2), plus str_b / 10. Example: dmg 20, mod 2.0, str_b 10 and a roll
     * of 3 give 34 + 3 + 1 = 38.
     */
    public void damageDONE(int dmg) {
        try {
            Log.e(TAG_FIGHT_ACTION, "COMBO " + Integer.toString(dmg));

            // A pending hand-off is cancelled; the start at the end schedules the next turn 280 ms
            // from now.
            if (cdtimer_wait != null) {
                cdtimer_wait.cancel();
            }
            if (iv_damage_enemy.getVisibility() != View.VISIBLE) {
                iv_damage_enemy.setVisibility(View.VISIBLE);
            }
            iv_damage_enemy.setImageDrawable(getResources().getDrawable(enemyDamageDrawables[random.nextInt(enemyDamageDrawables.length)]));
            iv_damage_enemy.startAnimation(enemy_damage);

            int randomArg = MainActivity.player.str_b / 2;
            if (randomArg < 1) {
                randomArg = 1;
            }
            int roll = random.nextInt(randomArg);
            int d;

            d = (int) (MainActivity.player.dmg * (mod() * 0.85f) + roll + MainActivity.player.str_b / 10);
            // true means the enemy died. The death animation's listener then turns to another
            // enemy or ends the fight.
            if (enemies[playerDir].damageDone(dmg, d, false)) {
                //Противник убит
                MainActivity.soundHelper.playSoundDamage(MainActivity.player.inventory.CUR_WEAPONTYPE);
                enemies_iv[playerDir].startAnimation(enemy_die);
                enemyBars[playerDir].setProgress(enemies[playerDir].e_hp);
            } else {
                enemies_iv[playerDir].startAnimation(enemy_quake);
                MainActivity.soundHelper.playSoundDamage(MainActivity.player.inventory.CUR_WEAPONTYPE);
                // The bar still holds the old HP, so its progress minus the new e_hp is the damage
                // dealt. A NullPointerException anywhere in this method skips the rest, including
                // the timer start.
                tv_damage_enemy.setText("-" + Integer.toString(enemyBars[playerDir].getProgress() - enemies[playerDir].e_hp));
                MainActivity.soundHelper.playSoundVoice("damage", enemies[playerDir].enemyType, false);
                enemyBars[playerDir].setProgress(enemies[playerDir].e_hp);
                tv_damage_enemy.startAnimation(alpha_dmg_e_count);
            }
            cdtimer_wait.start();
        } catch (NullPointerException npe) {

        }
    }

    /**
     * Applies the acting enemy's turn to the player: 89% hit, 11% miss. A healing enemy heals
     * before it hits. A hit is reduced by defence, may be halved by a block, and starts the defeat
     * sequence when HP reaches 0.
     */
    public void damagePlayer() {
        try {
            // Steps to the next non-empty slot; going past the end throws and gives the turn back
            // to the player.
            while (enemies[curEnemy] == null) {
                if (curEnemy < enemies.length) {
                    curEnemy++;
                } else {
                    curEnemy = 0;
                }
            }
        } catch (IndexOutOfBoundsException ioobe) {
            curTurn = -1;
            nextTurn();
            return;
        }


        int roll = random.nextInt(100);

        if (roll < 89) {

            // Any heal updates that slot's bar, but the heal text shows only for the faced enemy.
            if (enemies[curEnemy].isHealing) {
                int count = enemies[curEnemy].heal();
                enemyBars[curEnemy].setProgress(enemies[curEnemy].e_hp);
                if (count != 0 && curEnemy == playerDir) {
                    tv_damage_enemy.setText("+" + Integer.toString(count) + " Подлечился");
                    tv_damage_enemy.startAnimation(alpha_dmg_e_count);
                }
            }


            Log.e(TAG_FIGHT_ACTION, "damage from " + Integer.toString(curEnemy) + " to " + Integer.toString(playerDir));
            float damage = enemies[curEnemy].e_dmg;
            // damage = e_dmg - 0.4 * def; below 4 it is replaced by 2 to 4, and enemies with an
            // e_dmg of 30 or more add e_dmg / 10. Example: e_dmg 30 and def 20 give 30 - 8 + 3 =
            // 25.
            damage = damage - MainActivity.player.def * 0.4f;

            if (damage < 4) {
                damage = 2;
                damage += random.nextInt(3);
            }
            if (enemies[curEnemy].e_dmg / 10 > 2) {
                damage += enemies[curEnemy].e_dmg / 10;
            }

            // A full hit lands when speed_b / 4 plus a roll of 0 to 64 is at most 60 and the
            // player is not blocking. Example: speed_b 40 needs a roll up to 50, 51 of 65 rolls,
            // about 78%. The defensive stance always takes the halved branch.
            if (MainActivity.player.speed_b / 4 + random.nextInt(65) <= 60 && !isBlocks) {
                //Нехилый удар!
                if (MainActivity.isVibroOn) {
                    vib.vibrate(80);
                }
                // A full hit takes at least 2 HP.
                int dm = (int) damage;
                if (dm < 2) {
                    dm = 2;
                }
                playerHp -= dm;
                tv_damage.setText("-" + dm);
                tv_damage.setTextColor(Color.parseColor("#880000"));
            } else {
                //Блок
                damage = damage / 2;
                if (damage < 1) {
                    damage = 1;
                }

                int dm = (int) damage;
                if (dm < 1) {
                    dm = 1;
                }

                playerHp -= dm;
                if (MainActivity.isVibroOn) {
                    vib.vibrate(40);
                }

                tv_damage.setText("Блок -" + dm);
                tv_damage.setTextColor(Color.parseColor("#888800"));
            }

            Log.e(TAG_FIGHT_ACTION, enemies[curEnemy].e_name + " атакует " + Integer.toString((int) damage));



            // Defeat: black overlay, the defeat animation (which sets isFinish and later opens the
            // lose popup), music off and both timers cancelled.
            if (playerHp <= 0) {
                //Игрок проиграл
                pause_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.panel_black));
                pause_view.setVisibility(View.VISIBLE);
                pause_view.startAnimation(alpha_on);
                defeat_iv.setVisibility(View.VISIBLE);
                defeat_iv.startAnimation(defeat);
                MainActivity.musicHelper.stopMusic();
                MainActivity.soundHelper.playSound(SoundHelper.BATTLE_DEFEAT, 0.8f);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.soundHelper.playSound(SoundHelper.BATTLE_LOSE, 1);
                    }
                }, 300);
                if (cdtimer_wait != null) {
                    cdtimer_wait.cancel();
                    cdTimer.cancel();
                }
            }

            hp_prog.setProgress(playerHp);
            tv_hp.setText(Integer.toString(playerHp));

            tv_damage.startAnimation(alpha_dmg_count);


            // The damage flash shows which side the hit came from relative to playerDir; only the
            // faced enemy plays its attack animation.
            if (enemies_iv[curEnemy] != null) {
                if (curEnemy < playerDir) {
                    iv_damage.setImageDrawable(getResources().getDrawable(R.drawable.fight_damage_left));
                } else if (curEnemy == playerDir) {
                    iv_damage.setImageDrawable(getResources().getDrawable(R.drawable.fight_damage_front));
                    enemies_iv[curEnemy].startAnimation(enemy_action1);
                } else {
                    iv_damage.setImageDrawable(getResources().getDrawable(R.drawable.fight_damage_right));
                }
                iv_damage.startAnimation(alpha_dmg);
            }
            MainActivity.soundHelper.playSoundDamage(enemies[curEnemy].e_attackType);
            // Shakes the whole fight view.
            work_view.startAnimation(translate_rotate_dmg);
        } else {
            //Промах
            tv_damage.setText("Промах!");
            // On a miss, only the faced enemy plays its attack animation and the text turns green.
            MainActivity.soundHelper.playSoundDamage(enemies[curEnemy].e_missType);
            if (curEnemy == playerDir) {
                enemies_iv[curEnemy].startAnimation(enemy_action1);
            }
            tv_damage.setTextColor(Color.parseColor("#118811"));
            tv_damage.startAnimation(alpha_dmg_count);
        }
    }

    /**
     * Settles a flee. Fights with a modHp other than 1 set reward tier 4. Without a car
     * (getTachkaLVL 0) there is a 70% chance of a chase, where the summed enemy damage, doubled,
     * is set against an escape score. The outcome goes to onFightEnd as {1, 0} or {1, damage}.
     */
    public void leaveFight() {
        if (bossHpModificator != 1f) {
            MainActivity.player.banda.setReward(MainActivity.player.districts.getAttackReward(fight_place, 4));
        }

        if (target_id == 333 || target_id == 343) {
            MainActivity.map.showMessageDialog("Тебе всё еще нужно разобраться с этим противником. Запомни где он был, подлечись и вернись, чтобы надрать ему задницу!");
        }

        if (MainActivity.player.getTachkaLVL() == 0) {
            Log.e(TAG_FIGHT_ACTION, "leave fight");

            if (random.nextInt(100) < 70) {
                int total_dmg = 0;
                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i] != null) {
                        total_dmg += enemies[i].e_dmg;
                    }
                }

                // nextInt(1) returns 0, so the sum is doubled.
                total_dmg *= random.nextInt(1) + 2;

                // Escape score: (speed_b - alco) * 2, or 2 when negative, then scaled by a roll of
                // 1 to 6 divided by 3. Example: enemy damage 10 + 15 doubles to 50; speed_b 20 and
                // alco 5 give 30; a roll of 6 yields 60 and escapes, while a roll of 4 yields 40
                // and reports {1, 50}.
                int total_leave = MainActivity.player.speed_b * 2;
                total_leave -= MainActivity.player.alco * 2;
                if (total_leave < 0) {
                    total_leave = 2;
                }
                total_leave = (random.nextInt(6) + 1) * total_leave / 3;

                if (total_leave > total_dmg) {
                    Log.e(TAG_FIGHT_ACTION, "s_ebal successfully" + Integer.toString(total_dmg) + " " + Integer.toString(total_leave));
                    fightEndListener.onFightEnd(new int[]{1, 0});
                } else {
                    Log.e(TAG_FIGHT_ACTION, "s_ebal failed" + Integer.toString(total_dmg) + " " + Integer.toString(total_leave));
                    fightEndListener.onFightEnd(new int[]{1, total_dmg});
                }

            } else {
                fightEndListener.onFightEnd(new int[]{1, 0});
            }
        } else {
            fightEndListener.onFightEnd(new int[]{1, 0});
        }
    }

    /**
     * Takes repifWin reputation, calls addHp(-80, true) on the stored player, hides the second
     * button and rebinds the first. That button ends the fight with the lose code, then reports
     * {2, 0}, or {2, 3} for a modHp other than 1.
     */
    public void showPopupLose() {
        String out = "Тебя знатно отлупили, радуйся, что жив!";
        MainActivity.player.addRep(-repifWin);
        out += "\nА еше ты потерял очков авторитета: " + Integer.toString(repifWin);

        popup_text.setText(out);
        pop_button_no.setVisibility(View.GONE);
        MainActivity.player.addHp(-80, true);


        pop_button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                destruction(CONST_LOSE);
                if (bossHpModificator == 1f) {
                    fightEndListener.onFightEnd(new int[]{2, 0});
                } else {
                    fightEndListener.onFightEnd(new int[]{2, 3});
                }
            }
        });

        popupWindow.showAtLocation(iv_enemy1, Gravity.CENTER, 0, 0);
    }

    /**
     * Starts the overlay fade and builds the win text. With more than one enemy there is a 5%
     * chance of +1 strength, or failing that a separate 5% chance of +1 speed. Adds repifWin
     * reputation. The first button ends the fight with the win code, then reports {2, 1}, or {2,
     * 2} for a modHp other than 1.
     */
    public void showPopupWin() {
        pause_view.startAnimation(alpha_on);

        String out = "Красава, надрал им задницы!";
        if (enemyCount > 1) {
            if (random.nextInt(100) > 94) {
                MainActivity.player.addStr(1);
                out += "\nТы прокачал силу!";
            } else if (random.nextInt(100) > 94) {
                MainActivity.player.addSpeed(1);
                out += "\nТы прокачал скорость!";
            }
        }

        MainActivity.player.addRep(repifWin);
        out += "\nА еше получил очков авторитета: " + Integer.toString(repifWin);

        popup_text.setText(out);
        pop_button_no.setVisibility(View.GONE);

        pop_button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                destruction(CONST_WIN);
                if (bossHpModificator == 1f) {
                    fightEndListener.onFightEnd(new int[]{2, 1});
                } else {
                    fightEndListener.onFightEnd(new int[]{2, 2});
                }
            }
        });

        popupWindow.showAtLocation(iv_enemy1, Gravity.CENTER, 0, 0);
    }

    /**
     * Ends the fight with CONST_LEAVE, CONST_WIN or CONST_LOSE. A flee runs leaveFight, district
     * rewards are set, a win writes HP back, quests advance or are dropped, fight-specific rewards
     * and messages follow, and then the fragment is removed.
     */
    public void destruction(int type) {



    /*
    *0 - убежал
    *1 - победил
    *2 - проиграл
     */
        if (type == CONST_LEAVE) {
            leaveFight();
        }
        // A modHp of exactly 1.1, 0.9 or 0.8 picks win tier 1, 2 or 3; a loss with any modHp other
        // than 1 takes tier 4.
        if (type == CONST_WIN && bossHpModificator == 1.1f) {
            ManageDistricts.nabeg(30);
            MainActivity.player.banda.setReward(MainActivity.player.districts.getAttackReward(fight_place, 1));
        } else if (type == CONST_WIN && bossHpModificator == 0.9f) {
            ManageDistricts.nabeg(30);
            MainActivity.player.banda.setReward(MainActivity.player.districts.getAttackReward(fight_place, 2));
        } else if (type == CONST_WIN && bossHpModificator == 0.8f) {
            ManageDistricts.nabeg(30);
            MainActivity.player.banda.setReward(MainActivity.player.districts.getAttackReward(fight_place, 3));
        } else if (type == CONST_LOSE && bossHpModificator != 1f) {
            MainActivity.player.banda.setReward(MainActivity.player.districts.getAttackReward(fight_place, 4));
        }

        // A flee or a loss leaves MainActivity.player.hp as it is here; a loss has already taken its
        // 80 HP in showPopupLose. A win writes back the fight HP plus 3, with 4 for negative
        // results. Example: ending at 40 gives 43. It comes before the rewards below, so their HP
        // counts.
        if (type == CONST_WIN) {
            MainActivity.player.hp = playerHp + 3;
            if (MainActivity.player.hp < 0) {
                MainActivity.player.hp = 4;
            }
        }

        // Quest fights: a win either opens the next quest (isQuestNext) and removes the previous
        // one, or completes the quest; a flee or a loss removes it.
        if (isQuest) {
            //Если задание, то удаляем его и проверяем новое, если оно было

            if (type == CONST_WIN) {
                //Победили
                if (isQuestNext != -1) {
                    //Если это не сразу конец квеста
                    MainActivity.player.questJournal.prevQuest = MainActivity.player.questJournal.curQuest;
                    MainActivity.player.questJournal.showQuest(isQuestNext);
                    MainActivity.player.questJournal.removeQuestFromJournal(MainActivity.player.questJournal.prevQuest.q_id);
                } else {
                    //Если это конец квеста
                    MainActivity.player.questJournal.prevQuest = MainActivity.player.questJournal.curQuest;
                    // An isRepeat other than 3141592 is passed to MainActivity.bully.reactive.
                    // That exact value calls disactive for the current quest, and for prevQuest as
                    // well.
                    if (MainActivity.player.questJournal.curQuest.isRepeat != 3141592) {
                        MainActivity.bully.reactive(MainActivity.player.questJournal.curQuest.q_id, MainActivity.player.questJournal.curQuest.isRepeat);
                    } else {
                        MainActivity.bully.disactive(MainActivity.player.questJournal.curQuest.q_id);
                        if (MainActivity.player.questJournal.prevQuest != null) {
                            MainActivity.bully.disactive(MainActivity.player.questJournal.prevQuest.q_id);
                        }
                    }

                    // The quest is completed and prevQuest is cleared.
                    MainActivity.player.questJournal.questComplete(MainActivity.player.questJournal.curQuest.q_id, null);
                    MainActivity.player.questJournal.prevQuest = null;
                }

            } else {
                if (target_id == 333 || target_id == 343) {
                    MainActivity.map.showMessageDialog("Тебе всё еще нужно разобраться с этим противником. Запомни где он был, подлечись и вернись, чтобы надрать ему задницу!");
                }

                // On a flee or a loss, reactive runs only when no previous quest is recorded and
                // isRepeat is not 3141592.
                if (MainActivity.player.questJournal.prevQuest == null && MainActivity.player.questJournal.curQuest.isRepeat != 3141592) {
                    MainActivity.bully.reactive(MainActivity.player.questJournal.curQuest.q_id, MainActivity.player.questJournal.curQuest.isRepeat);
                }
                MainActivity.player.questJournal.removeQuestFromJournal(MainActivity.player.questJournal.curQuest.q_id);
            }
        } else if (type == CONST_WIN) {

            // Non-quest wins are rewarded by target_id; ids 837 and 838 also set the postCode
            // preference to "000".
            if (target_id == 22) {
                MainActivity.map.showMessageDialog("Вы с трудом размотали этих ментов, быстро сели в тачку и свалили к гаражам. На месте вы быстро избавились от палевных шмоток, сменили номера тачки, поделили бабло и разошлись.\n" +
                        "Получено 40000 рублей! Репутация увеличилась на 1000! ");
                TaskTheft.endTheft(true);
            } else if (target_id == 837) {
                //Вырубил мента
                MainActivity.player.addRep(25);
                MainActivity.player.addMoney(200);
                MainActivity.map.showMessageDialog("Отлично, ты вырубил мента и свалил оттуда с деньгами: всего 200 рублей. Твоя репутация улучшилась на 25!");
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
                Editor e = sp.edit();
                e.putString("postCode", "000");
                e.apply();
            } else if (target_id == 838) {
                //Положил троих
                MainActivity.player.addRep(100);
                MainActivity.player.addMoney(500);
                // Four independent 1-in-300 draws, so about a 1.3% chance of +1 strength.
                if (random.nextInt(300) == 193 || random.nextInt(300) == 194 || random.nextInt(300) == 195 || random.nextInt(300) == 123) {
                    MainActivity.player.addStr(1);
                    MainActivity.map.showMessageDialog("Ты положил этих троих и обыскал. Ты нашёл: 500 рублей. Просьба главного в службе доставки была выполнена. Твоя репутация улучшилась на 100! Эта драка не прошла для тебя бесследно: ты стал сильнее(сила +1)!");
                } else {
                    MainActivity.map.showMessageDialog("Ты положил этих троих и обыскал. Ты нашёл: 500 рублей. Просьба главного в службе доставки была выполнена. Твоя репутация улучшилась на 100!");
                }
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
                Editor e = sp.edit();
                e.putString("postCode", "000");
                e.apply();

            } else if (target_id == 100) {
                //Пошёл за лаве
                MainActivity.player.addRep(10);
                // Money is nextInt(n) plus a base: id 100 gives 100 to 499, 101 gives 120 to 769,
                // 102 gives 220 to 1019, and 103 gives 270 to 1269.
                MainActivity.player.addMoney(random.nextInt(400) + 100);
                MainActivity.map.showMessageDialog("Отлично, ты поставил его на место и забрал лавэ, а так же твоя репутация улучшилась.");
            } else if (target_id == 101) {
                //Пошёл за лаве и влез в драку
                MainActivity.player.addRep(20);
                MainActivity.player.addMoney(random.nextInt(650) + 120);
                MainActivity.map.showMessageDialog("Отлично, ты покарал их и забрал лавэ, а так же твоя репутация улучшилась. Ничему эти лохи не учатся, как оказалось в результате, терпила был не один, а с корешами, но разве это оказалось серьезной проблемой? ");
            } else if (target_id == 102) {
                MainActivity.player.addRep(40);
                MainActivity.player.addMoney(random.nextInt(800) + 220);
                MainActivity.map.showMessageDialog("У терпилы оказались другие кореша-терпилы, но разве это проблема для тебя? Ты размотал этих дерзких перцев и забрал их бабки. То, как ты это сделал, стало историей и теперь переходит из уст в уста среди дворовых пацанов, твоя репутация улучшилась.");
            } else if (target_id == 103) {
                MainActivity.player.addRep(80);
                MainActivity.player.addMoney(random.nextInt(1000) + 270);
                MainActivity.map.showMessageDialog("\"Чем больше шкаф, тем громче падает!\" - сказал ты положив последнего типа с битой. Когда начался махач, ты и не понял, откуда появились эти амбалы, судя по всему, типок был не прост и это была его охрана. То, как ты раскидал их, стало историей и теперь переходит из уст в уста среди нормальных пацанов, твоя репутация улучшилась. Все еще раз поняли какой ты масти!");
            } else if (target_id == 104) {
                //пошёл с лавэ
                MainActivity.player.addRep(10);
                MainActivity.player.addMoney(random.nextInt(250) + 400);
                MainActivity.map.showMessageDialog("Пацаны сразу зауважали тебя, за такой подход к дерзким.");
            } else if (target_id == 105) {
                MainActivity.player.addRep(50);
                MainActivity.map.showMessageDialog("Пацаны сразу забоялись тебя на несколько недель вперёд. А боятся, значит уважают.");
            } else if (target_id == 106) {
                MainActivity.player.addRep(80);
                MainActivity.map.showMessageDialog("Твоя репутация лютого забияки еще сильней разошлась по близлежащим районам.");
            } else if (target_id == 107) {
                MainActivity.player.addRep(100);
                MainActivity.map.showMessageDialog("Когда ты всех их раскидал, люди в клубе просто офигели. Твоя репутация улучшилась!");
            } else if (target_id > 107 && target_id <= 112) {
                MainActivity.player.addRep(50);
                MainActivity.map.showMessageDialog("Славный вышел замес. Все вокруг были удивлены тому, как ловко ты раскидал противников. Подошёл вышибала, ты напрягся, приготовился и того ушатать в случае чего. Вышибала поднял руки, мол: \"Успокойся братан, я не хочу драки\". Ты подпустил его на безопасное расстояние, и он сообщил, что кто-то вызвал ментов, и надо бы тебе валить. Вот что делает уважение, даже вышибала знает своё место! Твоя репутация улучшилась и ты ушел из клуба, чтобы избежать проблем с ментами.");
            } else if (target_id == 113) {
                MainActivity.player.addRep(60);
                MainActivity.map.showMessageDialog("Славный вышел замес. Ты, хоть и был изрядно пьян, сумел ушатать мужика. Он свалил в спешке, а вы продолжили тусоваться. Все на вписке только и делали, что говорили насколько круто ты размотал того быка с дубиной! Репутация выросла!");
            } else if (target_id == 114) {
                MainActivity.player.addRep(50);
                MainActivity.player.addHp(50, true);
                MainActivity.map.showMessageDialog("Этот типуган упал на пол вслед за своим другом дурачком. Ты показал, кто здесь самец, и девушки это оценили, особенно Джессика, к который ты до этого подкатывал. Через некоторое время вы уже были вдвоём на диване, закрывшись в одной из пустых комнат. У вас была очень жаркая ночь, она показала всё, на что способна разгорячённая девушка. Уже под утро, прижавшись к тебе, она шепнула своё настоящее имя:\"Знаешь, меня на самом деле Людкой-залётчицей зовут...\". Спустя 10 минут ты уже был на улице и составлял планы на день грядущий.");
            } else if (target_id == 115) {
                MainActivity.map.showMessageDialog("Ты сумел отбиться от ментов и благополучно свалил.");
            } else if (target_id == 116) {
                //Залез без очереди
                MainActivity.player.addFood(80);
                MainActivity.player.addHp(30, true);
                MainActivity.player.addRep(-30);
                MainActivity.player.addMoney(-140);
                MainActivity.map.showMessageDialog("Ты навалял этим чертилам в очереди и купил себе отборную шаурму. Твоя репутация стала немного хуже, ведь ты своими действиями показал, что не уважаешь порядочных пацанов в очереди.");
            } else if (target_id == 9301) {
                MainActivity.map.showMessageDialog("Сухой с корешами огрёб. Теперь нужно идти на встречу со Сморящим города.");
            } else if (target_id > 9400 && target_id < 9455) {
                // Arena ids 9401 to 9454 hand the reward to ArenaBuilder.
                ArenaBuilder.makeReward(MainActivity.player.loadArena());
            }


        } else if (target_id == 22) {
            // From here on, type is a flee or a loss. The else-if chain checks ids in order, so
            // ids 114 and 116 apply to both outcomes.
            MainActivity.map.showMessageDialog("Вы не размотали этих ментов. Когда дело стало совсем плохо, вы решили, что можно отдать бабки ментам, а самим свалить. Так и произошло, вы отдали награбленное и укатили к гаражам. На месте вы быстро избавились от палевных шмоток, сменили номера тачки и разошлись. \n" +
                    "Репутация увеличилась всего на 200! Но денег нет.");
            TaskTheft.endTheft(false);
        } else if (target_id > 9400 && target_id < 9452) {
            MainActivity.map.showMessageDialog("Тебе наваляли на арене.");
        } else if (target_id == 837) {
            if (type == CONST_LEAVE) {
                //Если убежал от мента
                MainActivity.player.addMoney(50);
                MainActivity.map.showMessageDialog("Ты свалил оттуда с деньгами: всего 50 рублей. Пока мент гнался за тобой, ты увёл его от закладки. Так что дело было выполнено, пусть и хреново.");
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
                Editor e = sp.edit();
                e.putString("postCode", "000");
                e.apply();
            } else if (type == CONST_LOSE) {
                //Если тебя побили
                MainActivity.player.addMoney(150);
                MainActivity.player.addRep(-20);
                MainActivity.map.showMessageDialog("Мент побил тебя, взял посылку из нычки, что ты сделал? и распаковал её. Там оказался диск. Мент ожидал увидеть наркоту, но её там не оказалось. Он ушёл расстроенный, а ты остался с баблом: всего 150 рублей. То, что тебя побил мент, узнали пацаны и твоя репутация уменьшилась.");
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedCtx);
                Editor e = sp.edit();
                e.putString("postCode", "000");
                e.apply();
            }

        } else if (type == CONST_LEAVE && target_id == 113) {
            //Если убежал
            MainActivity.player.addRep(-80);
            MainActivity.map.showMessageDialog("Ты кое-как свалил от этого типа с битой. Вписку разогнали, а по районам пошли слухи, что ты заочковал. Такие дела.(репутация ухудшена).");
        } else if (type == CONST_LOSE && target_id == 113) {
            //Если избили
            MainActivity.player.addRep(-30);
            MainActivity.map.showMessageDialog("Пары другой плюх в твой пьяный жбан битой этого мужика тебе хватило, чтобы выпасть в осадок. Вписку разогнали, а по районам пошли слухи, что тебя побили. Такие дела.(репутация ухудшена). ");
        } else if (target_id == 114) {
            MainActivity.player.addRep(-80);
            MainActivity.map.showMessageDialog("После этого долго ходили слухи среди дворовых обитателей, что тебя то ли побил типок с другом дурачком, то ли ты очканул и свалил от них. Так или иначе репутация ухудшена.");
        } else if (type == CONST_LEAVE && target_id == 115) {
            //Если убежал
            MainActivity.map.showMessageDialog("Твоё решение свалить было правильным, тебя не стали загребать в кутузку.");
        } else if (type == CONST_LOSE && target_id == 115) {
            //Если избили
            MainActivity.player.addRep(-30);
            MainActivity.player.addMoney(-350);
            MainActivity.player.player_location = "musorskoy";
            MainActivity.map.showMessageDialog("Тебя схватили и отвезли в отдел, где пытались пришить на тебя это дело, но тебе повезло и там был знакомый тебе мент Жорыч, забашляв бабло которому, ты смог выбраться. В конце-то концов, ты ничего не успел украсть. Жорыч сказал своим, что ты, во первых, его корешь, а во вторых, не пытался взломать тачку, а просто проводил тест на проникновение, искал уязвимости. Как-то так.");
        } else if (target_id == 116) {
            MainActivity.player.addRep(-150);
            MainActivity.map.showMessageDialog("Тебя побили и попустили за то, что ты полез без очереди. Твоя репутация ухудшена, ведь хреново не уважать других пацанов в очереди. Они тебе это объяснили побив тебя.");
        } else if (target_id > 103 && target_id <= 112) {
            // Ids 104 to 112 only show a message; ids 100 to 103 also cost 40 reputation.
            MainActivity.map.showMessageDialog("Тебе не удалось размотать этих типов и тебя выперли из клуба.");
        } else if (target_id >= 100 && target_id <= 103) {
            MainActivity.map.showMessageDialog("Тебе не удалось размотать этих терпил. Позор!");
            MainActivity.player.addRep(-40);
        } else if (target_id == 9301) {
            MainActivity.map.showMessageDialog("Казалось, всё потеряно, но не тут-то было! Твои пацаны подтянулись на шум и вписались за тебя. Сухой с корешами в результате огрёб. Теперь нужно идти на встречу со Сморящим города.");
        }

        // Closes the food popup and records the action through addAction(5, true) before clearing
        // isFightOn.
        if (isEatOpened) {
            popupWindow_eat.dismiss();
        }
        MainActivity.player.addAction(5, true);

        //Destroy
        MainActivity.isFightOn = false;
        System.gc();
        // isFightOn was cleared just above, before this removal. Removing the fragment pauses it,
        // and onPause checks that flag before calling destruction(0). A combo still running (the
        // fight fled by back or by a pause) goes too, as it would report to this ended fight.
        try {
            FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
            ft.remove(MainActivity.fightFragment);
            ft.detach(MainActivity.fightFragment);
            if (isComboNow) ft.remove(comboDialog);
            ft.commit();
        } catch (NullPointerException npe) {
            MainActivity activity = ((MainActivity) MainActivity.sharedCtx);
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.remove(MainActivity.fightFragment);
            ft.detach(MainActivity.fightFragment);
            if (isComboNow) ft.remove(comboDialog);
            ft.commit();
        }
    }

    /**
     * First closes an open food popup. Otherwise it pauses the adrenaline timer, makes the overlay
     * consume taps and shows the pause popup with its flee and resume buttons.
     */
    public void backWasPressed() {
        if (isEatOpened) {
            button_eat.startAnimation(btn_unchk);
            popupWindow_eat.dismiss();
            isEatOpened = false;
        } else {
            pauseFight();
            isPause = true;
            pause_view.setVisibility(View.VISIBLE);
            pause_view.startAnimation(alpha_on);

            popupWindow.showAtLocation(iv_enemy1, Gravity.CENTER, 0, 0);
            MainActivity.soundHelper.playSoundVoice("leave", enemies[playerDir].enemyType, false);
            enemy_talk.startAnimation(talk_show);
        }

    }

    /**
     * Stops only cdTimer; cdtimer_wait is left as it is.
     */
    public void pauseFight() {
        if (cdTimer != null) {
            cdTimer.cancel();
        }
    }

    /**
     * runModificator(false) continues from the stored timeLeft without the minimum-30 raise.
     */
    public void resumeFight() {
        pause_view.startAnimation(alpha_off);
        isPause = false;
        runModificator(false);
    }

    /**
     * A pause while isFightOn is still set ends the fight as a flee. Before that, the pulse
     * animators are cancelled and their chaining listeners removed, the inventory's
     * destroyFoodAfterFight runs, and music switches to track 0.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (scaleUpX != null) {
            scaleDownX.cancel();
            scaleDownY.cancel();
            scaleUpX.cancel();
            scaleUpY.cancel();
            scaleUpX.removeAllListeners();
            scaleDownX.removeAllListeners();
        }

        MainActivity.player.inventory.destroyFoodAfterFight();
        Log.e(TAG_FIGHT_ACTION, "onPause");

        MainActivity.musicHelper.startMusicPlaying(0);
        if (MainActivity.isFightOn) {
            destruction(CONST_LEAVE);
        }
    }

    /**
     * Returns the live slot array itself, so a caller sees killed slots as null.
     */
    public Enemy[] getEnemies() {
        return this.enemies;
    }

    public int getPlayerDir() {
        return this.playerDir;
    }

    /**
     * dmg plus half of str_b, using integer division.
     */
    public int getPlayerDamage() {
        return MainActivity.player.dmg + MainActivity.player.str_b / 2;
    }

    public int getPlayerHp() {
        return this.playerHp;
    }

    /**
     * 0 until Loader has read the food list.
     */
    public int getFoodCount() {
        return (food != null) ? food.length : 0;
    }

    /**
     * Decodes the food icons, enemy images and background from the APK expansion zip off the UI
     * thread. Then, on the UI thread, it shows them, builds enemies_iv and starts the first turn.
     */
    private class Loader extends AsyncTask<Integer, String, Bitmap[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap[] doInBackground(Integer... params) {
            System.gc();

            Bitmap[] res = new Bitmap[1];
            // path serves the food icons and path1 the fight images. The screen density picks
            // hdpi, xhdpi or xxhdpi; any other density, or a failing lookup, uses hdpi.
            String path, path1 = "fight/hdpi/";
            //Определяем размер экрана
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                switch (metrics.densityDpi) {

                    case DisplayMetrics.DENSITY_HIGH:
                        metric = 1;
                        path = "inventory/hdpi";
                        path1 = "fight/hdpi/";
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        metric = 1.5f;
                        path = "inventory/xhdpi";
                        path1 = "fight/xhdpi/";
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        metric = 2f;
                        path = "inventory/xxhdpi";
                        path1 = "fight/xxhdpi/";
                        break;
                    default:
                        metric = 1;
                        path = "inventory/hdpi";
                        path1 = "fight/hdpi/";
                        break;
                }
            } catch (Exception ignored) {
                path = "inventory/hdpi";
            }


            //Загружаем еду

            food = MainActivity.player.inventory.getItemFood();
            // eats_view is sized here so onPostExecute can fill it by food index.
            Bitmap[] bms = new Bitmap[food.length];
            eats_view = new View[food.length];

            ZipResourceFile expansionFile = null;
            try {
                expansionFile = APKExpansionSupport.getAPKExpansionZipFile(getActivity(), 60, 1);

                for (int i = 0; i < food.length; i++) {

                    // Each icon file is named after food[i][0] with _s.png appended.
                    InputStream fileStream = expansionFile.getInputStream(path + "/icons/" + food[i][0] + "_s.png");
                    bms[i] = BitmapFactory.decodeStream(fileStream);
                    if (fileStream != null) fileStream.close();

                    //Добавляем номинал ХП
                    try {
                        if (bms[i] != null) {
                            // Canvas needs a mutable bitmap, so the decoded icon is converted
                            // before the HP value is drawn in its bottom-left corner; negative
                            // values are drawn as 0.
                            bms[i] = ImageHelper.convertToMutable(bms[i]);
                            Canvas canvas = new Canvas(bms[i]);
                            Paint paint = new Paint();
                            paint.setColor(Color.parseColor("#229922"));
                            paint.setTextSize(50);
                            paint.setAntiAlias(true);
                            paint.setStrokeWidth(3);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setShadowLayer(7, 0, 0, Color.parseColor("#004400"));
                            if (Integer.parseInt(food[i][1]) < 0) {
                                canvas.drawText("0", 5, bms[i].getHeight() - 5, paint);
                            } else {
                                canvas.drawText("+" + food[i][1], 5, bms[i].getHeight() - 5, paint);
                            }

                        }
                    } catch (IllegalStateException | NullPointerException e) {
                    }
                }
                //Загрузка врагов
                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i] != null) {
                        // Each living enemy gets its bitmap in e_bmp, which onPostExecute reads.
                        InputStream fileStream = expansionFile.getInputStream(path1 + enemies[i].e_image);
                        enemies[i].e_bmp = BitmapFactory.decodeStream(fileStream);
                        if (fileStream != null) fileStream.close();
                    }
                }


                //Загрузка фона
                InputStream backStream = expansionFile.getInputStream(path1 + fight_place + ".jpg");
                res[0] = BitmapFactory.decodeStream(backStream);
                if (backStream != null) backStream.close();
            } catch (IOException e) {
                Log.e("SHIT IMAGE", " io");
                e.printStackTrace();
            }
            // onPostExecute reads index 0 as the background and each later index i as the icon of
            // food i - 1.
            return ImageHelper.concateImageArray(res, bms);
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            super.onPostExecute(bitmaps);

            // Swaps the loading view for the fight view.
            load_view.setVisibility(View.GONE);
            work_view.setVisibility(View.VISIBLE);
            background.setImageBitmap(bitmaps[0]);

            // Adds one tappable icon per food item; with no food, the eat button is hidden.
            int cursor = 1;
            if (bitmaps.length > 1) {
                for (cursor = 1; cursor < bitmaps.length; cursor++) {
                    try {
                        ImageView eat = new ImageView(MainActivity.sharedCtx);
                        eat.setImageBitmap(bitmaps[cursor]);
                        eats.addView(eat);
                        eats_view[cursor - 1] = eat;
                        eat.setOnClickListener(onEatItemClickListener);
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }

                button_eat.setOnClickListener(onEatBtnClickListener);
            } else {
                button_eat.setVisibility(View.GONE);
            }

            Log.e("Лалака", target_id + "");
            // onEnemyLoaded puts the first row in slot 1, so the front view is set without a
            // check, while side views are set only when their slot holds an enemy. Every enemy
            // view attacks through damageEnemy.
            iv_enemy1.setImageBitmap(enemies[1].e_bmp);
            iv_enemy1.startAnimation(enemy_stand);
            iv_enemy1.setOnClickListener(damageEnemy);
            if (enemies[0] != null) {
                iv_enemy2.setImageBitmap(enemies[0].e_bmp);
                iv_enemy2.setOnClickListener(damageEnemy);
            }
            if (enemies[2] != null) {
                iv_enemy3.setImageBitmap(enemies[2].e_bmp);
                iv_enemy3.setOnClickListener(damageEnemy);
            }

            // Slot order is left, front, right.
            enemies_iv = new ImageView[]{iv_enemy2, iv_enemy1, iv_enemy3};


            enemyBars[FIGHT_DIR_FRONT].startAnimation(progbar_scale);


            MainActivity.soundHelper.playSoundVoice("begin", enemies[playerDir].enemyType, false);

            if (target_id == 9999) {
                MainActivity.map.showMessageDialog("Если во время боя свернуть игру, то это будет рассценено как попытка убежать. А сможешь ли ты сбежать зависит от оставшейся силы противников и скорости твоего персонажа!");
            }

            // The night overlay shows outside the club when the map says it is not day.
            if (!MainActivity.map.isDay && !fight_place.equals("club")) {
                night.setVisibility(View.VISIBLE);
            } else {
                night.setVisibility(View.GONE);
            }

            // curTurn is -1 here, so this opens the player's first turn.
            nextTurn();
        }
    }

    /**
     * Receives the outcome arrays from leaveFight and from the win and lose popups.
     */
    public interface FightEndListener {
        void onFightEnd(int[] result);
    }
}
