/*
 * Runs a game's background clock as a bound, sticky Android service that shares player state
 * through the static MainActivity.player. Two handler loops drive it. A 500 ms tick lowers
 * activity at the top of each hour, clears activity warning flags, and cancels or sets an hourly
 * AlarmManager broadcast as stateOn changes. A three-minute loop pays district and home rewards
 * and settles returning gang members. setState switches between the modes: it saves counters to
 * SharedPreferences when switching off and pushes the stored totals to the registered Callbacks
 * when switching back on.
 */
package com.dalvovex.pacanisback.helper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class BandMainService extends Service {
	public static final String PREFERENCE_NAME = "com.dalvovex.pacanisback.preference";
	public AlarmManager alarm;
	private PendingIntent pi;
	private Intent intent;
	/**
	 * True while the tick does its full work; false hands timing over to the hourly alarm.
	 * setState sets it, and several null or empty-name checks clear it.
	 */
	private boolean stateOn = false;
	/**
	 * Starts true and is cleared by the first on tick; setState skips pushing stored totals while
	 * it is still true. It is persisted under f_start.
	 */
	public boolean firstStart = true;
	/**
	 * Guards startCounter so serviceRunnable is posted only once.
	 */
	private boolean countTimer = false;
	/**
	 * Activity warning flags. The tick clears all three when action rises above 30, and clears
	 * actSecond or actThird inside their bands; all three are persisted with the other counters.
	 */
	public boolean actFirst = false;
	public boolean actSecond = false;
	public boolean actThird = false;
	/**
	 * Set once bandaRunnable has been scheduled, so the tick does not post a second copy;
	 * killRunnable clears it.
	 */
	public boolean bandRun = false;
	public int activnost = 0;
	/**
	 * Totals loaded from preferences, handed to Callbacks by setState and then zeroed.
	 */
	public int reputation = 0;
	public int rep_null = 0;
	public int money = 0;
	/**
	 * Captured-district reputation and money taken from player.districts; the reward loop divides
	 * each by 20.
	 */
	public int uR = 0;
	public int uM = 0;
	public int uHP = 0;
	public int uFood = 0;
	public int home = 0;
	public int hp = 0;
	public int food = 0;
	/**
	 * Epoch seconds one hour after setState last switched the service; setState(true) pushes and
	 * resets totals only once the current time is past it.
	 */
	public long timeClose = 0;
	/**
	 * Epoch seconds when the next district or home reward is due, read from libGDX_e9; 0 means due
	 * now.
	 */
	public long timeReward = 0;
	/**
	 * Parsed from libZX_9; the reward loop pays ut / 10 money.
	 */
	public int ut = 0;
	public double zaTochki = 0;
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Both handlers bind to the looper of the thread that creates the service, so both runnables
	 * run on that one thread and share these fields.
	 */
	Handler handler = new Handler();
	Handler bandHandler = new Handler();

	/**
	 * Parallel lists with one entry per bandit out on a job: bandit id, return time as epoch
	 * seconds, and job kind "0", "1" or "2". Every removal must hit all three lists at the same
	 * index.
	 */
	ArrayList<String> bndNameGO = new ArrayList<String>();
	ArrayList<String> bndTimeGO = new ArrayList<String>();
	ArrayList<String> bndNumGO = new ArrayList<String>();
    public boolean notif = true;
	/**
	 * Scratch state for a band pass. size counts returned bandits, cash and rep sum what they
	 * brought, and the ...Bandit fields hold the stats of the bandit being settled.
	 */
	String nameBanditBack = null;
	boolean sendMessageBand = false;
	int numberBandit = 0;
	int levelBandit = 0;
	int costBandit = 0;
	int optBandit = 0;
	int size = 0;
	int cash = 0;
	int rep = 0;

	// -----------------------------------------------------------------
	@Override
	public void onCreate() {
		// ctx is the Toast context used by the reward loop.
		ctx = this;
		if (!stateOn && !firstStart) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (!stateOn && !firstStart) {
						loadPreferences();
						serviceRunnable.run();
						countTimer = true;
					}
					Log.e("Сервис", "Перезапуск");
				}
			}, 3000);
		}
		super.onCreate();
	}

	// -----------------------------------------------------------------
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent and
		// flags are ignored.
		return START_STICKY;
	}

	// -----------------------------------------------------------------
	public IBinder onBind(Intent intent) {
		// Bound clients get a LocalBinder and reach this instance directly, which works only for a
		// caller in the same process.
		return mBinder;
	}

	// -----------------------------------------------------------------
	public class LocalBinder extends Binder {
		public BandMainService getServiceInstance() {
			return BandMainService.this;
		}
	}

	// -----------------------------------------------------------------
	public void startCounter() {
		// countTimer keeps a second call from starting a parallel 500 ms loop.
		if (!countTimer) {
			handler.postDelayed(serviceRunnable, 0);
			countTimer = true;
		}
	}

	// -----------------------------------------------------------------
	public void stopCounter() {
		// Removes the pending tick; the loop then ends because each tick posts the next one
		// itself.
		handler.removeCallbacks(serviceRunnable);
	}

	// -----------------------------------------------------------------
	public void registerClient(Activity activity) {
		// The activity must implement Callbacks, or the cast throws ClassCastException. setState
		// calls it, so registration has to come before any setState(true) made after the first
		// start.
		this.activity = (Callbacks) activity;
	}

	// -----------------------------------------------------------------
	public interface Callbacks {
		void updateAction(int act);

		void updateReputation(int rep);

		void updateMoney(int mon);

		void updateHPfood(int hp, int food);
	}

	// -----------------------------------------------------------------
	// Основной цикл работы часов.
	Runnable serviceRunnable = new Runnable() {
		public void run() {
			
				if (stateOn) {
					
					try {

						// alarm_first makes this run once per switch to on: it cancels the hourly
						// alarm set by the off branch and saves the counters. Cancel finds that
						// alarm because the PendingIntent matches on component and request code 1;
						// extras are not compared.
						if (alarm_first == false) {

							intent = new Intent(BandMainService.this,
									BroadRecieverSleep.class);
							intent.setPackage(getPackageName());

							pi = PendingIntent.getBroadcast(
									BandMainService.this, 1, intent,
									PendingIntent.FLAG_CANCEL_CURRENT);
							alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
							alarm.cancel(pi);
							alarm_first = true;
							alarm_second = false;

							// A player with an empty name switches the service off instead of
							// saving.
							if (!MainActivity.player.P_NAME.equals("")) {
								savePreferences(activnost, reputation, money,
										rep_null, uR, uM, timeClose,
										firstStart, actFirst, actSecond,
										actThird, notif, home, uHP, uFood, hp,
										food);
							} else {
								stateOn = false;
							}
							Log.e("Сервис", "Менеджер - остановка");
						}} catch (Exception e) {
					
				}
					
					// Each range in the check below has strict bounds, so only HH:00:01 matches.
					// For example, "140001" lies between 140000 and 140002. The list covers hours
					// 1 through 23. Ticks come every 500 ms, so only the first tick of that second
					// lowers activity.
					String lastTime = time;
					// getCurrentTime also refreshes now, which the off branch uses as the alarm
					// start.
					time = getCurrentTime();
					
					// В начале каждого часа активность снижается.
					if ((Integer.parseInt(time) > 100000 && Integer.parseInt(time) < 100002)
							|| (Integer.parseInt(time) > 110000 && Integer
									.parseInt(time) < 110002)
							|| (Integer.parseInt(time) > 120000 && Integer
									.parseInt(time) < 120002)
							|| (Integer.parseInt(time) > 130000 && Integer
									.parseInt(time) < 130002)
							|| (Integer.parseInt(time) > 140000 && Integer
									.parseInt(time) < 140002)
							|| (Integer.parseInt(time) > 150000 && Integer
									.parseInt(time) < 150002)
							|| (Integer.parseInt(time) > 160000 && Integer
									.parseInt(time) < 160002)
							|| (Integer.parseInt(time) > 170000 && Integer
									.parseInt(time) < 170002)
							|| (Integer.parseInt(time) > 180000 && Integer
									.parseInt(time) < 180002)
							|| (Integer.parseInt(time) > 190000 && Integer
									.parseInt(time) < 190002)
							|| (Integer.parseInt(time) > 200000 && Integer
									.parseInt(time) < 200002)
							|| (Integer.parseInt(time) > 210000 && Integer
									.parseInt(time) < 210002)
							|| (Integer.parseInt(time) > 220000 && Integer
									.parseInt(time) < 220002)
							|| (Integer.parseInt(time) > 230000 && Integer
									.parseInt(time) < 230002)
							|| (Integer.parseInt(time) > 200000 && Integer
									.parseInt(time) < 200002)
									|| (Integer.parseInt(time) > 10000 && Integer
											.parseInt(time) < 10002)
									|| (Integer.parseInt(time) > 20000 && Integer
											.parseInt(time) < 20002)
									|| (Integer.parseInt(time) > 30000 && Integer
											.parseInt(time) < 30002)
									|| (Integer.parseInt(time) > 40000 && Integer
											.parseInt(time) < 40002)
									|| (Integer.parseInt(time) > 50000 && Integer
											.parseInt(time) < 50002)
									|| (Integer.parseInt(time) > 60000 && Integer
											.parseInt(time) < 60002)
									|| (Integer.parseInt(time) > 70000 && Integer
											.parseInt(time) < 70002)
												|| (Integer.parseInt(time) > 80000 && Integer
														.parseInt(time) < 80002)
														|| (Integer.parseInt(time) > 90000 && Integer
																.parseInt(time) < 90002)) {

						if (!time.equals(lastTime)) MainActivity.player.addAction(-3, true);

					}

					try {

						// These bands are checked only while notif is on. The bounds are strict,
						// so an action of exactly 15 or 30 changes no flag. For example, action 20
						// with actSecond true clears actSecond, and action 40 clears all three.
						if (notif)
						{

				// Zero action combined with an empty player name switches the service off.
				if (MainActivity.player.action == 0) {
							if (MainActivity.player.P_NAME.equals("")) {
								stateOn = false;
							}

						}

						else if (MainActivity.player.action > 30) {
							
							actFirst = false;
							actSecond = false;
							actThird = false;
						} else if (MainActivity.player.action > 15
								&& MainActivity.player.action < 30
								&& actSecond) {
							
							actSecond = false;
						} else if (MainActivity.player.action > 0
								&& MainActivity.player.action < 15 && actThird) {
							
							actThird = false;

						}

						}

						// Clearing firstStart here is what later lets setState push stored totals.
						firstStart = false;

						// The band loop first runs 5 s after the first on tick and then
						// reschedules itself.
						if (!bandRun) {
							
							bandHandler.postDelayed(bandaRunnable, 5000);
							bandRun=true;
						}

					} catch (NullPointerException e) {
						
						// A null reference anywhere in this block switches the service off instead
						// of ending the loop.
						stateOn = false;

					}

				} else {
					// alarm_second makes the alarm get set once per switch to off; resetting
					// alarm_first lets the next on tick cancel it again.
					if (!alarm_second) {

					
					intent = new Intent(BandMainService.this,
							BroadRecieverSleep.class);
					intent.setPackage(getPackageName());
					// Only the off alarm carries the start extra, with value 5.
					intent.putExtra("start", 5);

					pi = PendingIntent.getBroadcast(BandMainService.this, 1,
							intent, PendingIntent.FLAG_CANCEL_CURRENT);
					alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					try {
						// The first fire is 5 s after the time held in now, then hourly. now is
						// set only by getCurrentTime, so the catch covers a now that is still null
						// because no on tick has run yet.
						alarm.setRepeating(AlarmManager.RTC_WAKEUP,
								now.getTimeInMillis() + 5000,
								AlarmManager.INTERVAL_HOUR, pi);
					} catch (NullPointerException e) {

					}
					Log.e("Сервиса", "Запуск Аларм Менеджера");
					alarm_second = true;
					alarm_first = false;
					}

				}
						
							// The tick reposts itself in both states and keeps running until
							// stopCounter or onDestroy removes it.
							handler.postDelayed(this, 500);

		}
	};
	
	// -----------------------------------------------------------------
	// Цикл наград за районы, дом и возвращения банды.
	Runnable bandaRunnable = new Runnable() {
		public void run() {
			if (stateOn) {
			// workService marks a band pass as running; it is cleared at the end of the stateOn
			// branch.
			MainActivity.player.banda.workService=true;
			Log.e("Сервис", "Ветка банды - работаю");
				
				// Districts pay only when both captured totals are nonzero; otherwise only home
				// healing is paid.
				if (MainActivity.player.districts.getTotalCapturedMoney() != 0
						&& MainActivity.player.districts
								.getTotalCapturedRep() != 0) {
					
					uR = MainActivity.player.districts.getTotalCapturedRep();
					uM = MainActivity.player.districts.getTotalCapturedMoney();
					loadPreferencesReward();
					
					if (System.currentTimeMillis() / 1000L >= timeReward) {
					
						// Home healing by home_LVL: levels 1-4 give 1 hp, 5-9 give 2, 10-15 give 4
						// and 16-22 give 5, each with 1 food. Levels outside 1-22 heal nothing.
						if (MainActivity.player.player_location.equals("home")) {
				
				if (MainActivity.player.home_LVL >= 1
						&& MainActivity.player.home_LVL <= 4) {
					MainActivity.player.addHp(1, true);
					MainActivity.player.addFood(1);

				}

				if (MainActivity.player.home_LVL >= 5
						&& MainActivity.player.home_LVL <= 9) {
					MainActivity.player.addHp(2, true);
					MainActivity.player.addFood(1);

				}
				if (MainActivity.player.home_LVL >= 10
						&& MainActivity.player.home_LVL <= 15) {
					MainActivity.player.addHp(4, true);
					MainActivity.player.addFood(1);

				}
				if (MainActivity.player.home_LVL >= 16
						&& MainActivity.player.home_LVL <= 22) {
					MainActivity.player.addHp(5, true);
					MainActivity.player.addFood(1);

				}

			}

						// ut / 10 is integer division done before widening, so zaTochki is whole.
						// For example, ut 15 gives 1.0 and pays 1, ut 25 pays 2, and ut 5 gives 0
						// and pays 0.
						zaTochki = ut / 10;
						if (zaTochki > 0 && zaTochki <= 1) {
							MainActivity.player.addMoney(1);
						} else {
							MainActivity.player.addMoney(ut / 10);
						}
						Toast.makeText(ctx, "Награда за районы начислена!",
								Toast.LENGTH_SHORT).show();

						// At least 1 reputation is paid: uR 30 gives 30 / 20 = 1 and pays 1, while
						// uR 50 pays 2. The money rule below works the same way on uM, and each
						// branch moves the next reward 180 s ahead to match the three-minute loop.
						if (uR / 20 <= 1) {
							MainActivity.player.addRep(1);
							savePreferencesReward(System.currentTimeMillis() / 1000L + 180);
						} else {
							MainActivity.player.addRep(uR / 20);
							savePreferencesReward(System.currentTimeMillis() / 1000L + 180);
						}
						if (uM / 20 <= 1) {
							MainActivity.player.addMoney(1);
							savePreferencesReward(System.currentTimeMillis() / 1000L + 180);
						} else {
							MainActivity.player.addMoney(uM / 20);
							savePreferencesReward(System.currentTimeMillis() / 1000L + 180);
						}
					}
					// Inventory is recalculated on every pass that has captured districts, even
					// when no reward was due.
					MainActivity.player.inventory.calculate();
				}else{
					
					// Without captured districts only home healing is paid. The due time moves
					// only when a healing tier matched, so a player away from home stays due.
					loadPreferencesReward();
					
					if (System.currentTimeMillis() / 1000L >= timeReward) {
						if (MainActivity.player.player_location.equals("home")) {
							if (MainActivity.player.home_LVL >= 1 && MainActivity.player.home_LVL <= 4) {
								MainActivity.player.addHp(1, true);
								MainActivity.player.addFood(1);
								savePreferencesReward(System.currentTimeMillis() / 1000L + 180);
								}
								if (MainActivity.player.home_LVL >= 5 && MainActivity.player.home_LVL <= 9) {
								MainActivity.player.addHp(2, true);
								MainActivity.player.addFood(1);
								savePreferencesReward(System.currentTimeMillis() / 1000L + 180);
								}
								if (MainActivity.player.home_LVL >= 10 && MainActivity.player.home_LVL <= 15) {
								MainActivity.player.addHp(4, true);
								MainActivity.player.addFood(1);
								savePreferencesReward(System.currentTimeMillis() / 1000L + 180);
								}
								if (MainActivity.player.home_LVL >= 16 && MainActivity.player.home_LVL <= 22) {
								MainActivity.player.addHp(5, true);
								MainActivity.player.addFood(1);
								savePreferencesReward(System.currentTimeMillis() / 1000L + 180);
								}
							}
							}
					
				}
				
				// Банда
				
				if (MainActivity.player.banda.workReturn == false) {

					// The lists are reloaded from preferences on each pass and saved back after
					// the loop, so the stored copy is the one that counts.
					loadPreferencesBand();

					cash = 0;
					rep = 0;
					size = 0;
					sendMessageBand = false;

					if (bndNameGO.size() != 0) {

						int i = 0;
						// A due entry, one whose return time has been reached, is settled and
						// removed; an entry not yet due only has its time clamped, and then i
						// advances.
						while (i < bndNameGO.size()) {
							if (System.currentTimeMillis() / 1000L >= Long
									.parseLong(bndTimeGO.get(i))) {

								size = size + 1;
								nameBanditBack = bndNameGO.get(i);
								numberBandit = i;
								// Only an items_b entry whose _id_b equals the stored name settles
								// the job. Kind "2" adds level-up exp and clears the team bank,
								// kind "0" only reactivates the bandit, and kind "1" rolls an
								// outcome.
								for (int j = 0; j < MainActivity.player.banda.items_b
										.size(); j++) {
									try {
										if (MainActivity.player.banda.items_b
												.get(j)._id_b
												.equals(nameBanditBack)) {
											levelBandit = MainActivity.player.banda.items_b
													.get(j).lvl_b;
											costBandit = MainActivity.player.banda.items_b
													.get(j).rep_cost_b;
											optBandit = MainActivity.player.banda.items_b
													.get(j).exp_b;

											// Kind "2" adds nothing to cash or rep but is still
											// counted in size.
											if (bndNumGO.get(numberBandit)
													.equals("2")) {
												bndNameGO.remove(numberBandit);
												bndTimeGO.remove(numberBandit);
												bndNumGO.remove(numberBandit);
												MainActivity.player.banda.items_b
														.get(j).isActive_b = "true";
												
													if (levelBandit < 5) {
														MainActivity.player.banda
																.addExp(nameBanditBack,MainActivity.player.banda.LevelBankUp(levelBandit, costBandit, optBandit));
														
													}
											
													MainActivity.player.banda
														.clearTeamBank();
													break;
											}

											if (bndNumGO.get(numberBandit)
													.equals("0")) {
												bndNameGO.remove(numberBandit);
												bndTimeGO.remove(numberBandit);
												bndNumGO.remove(numberBandit);
												MainActivity.player.banda.items_b
														.get(j).isActive_b = "true";

											} else if (bndNumGO.get(
													numberBandit).equals("1")) {
												bndNameGO.remove(numberBandit);
												bndTimeGO.remove(numberBandit);
												bndNumGO.remove(numberBandit);
												MainActivity.player.banda.items_b
														.get(j).isActive_b = "true";

												// change_bandita ranges from 1 to 5. A roll of 1
												// gives nothing, 2 costs 21 reputation, 3 gives 100
												// money and 15 rep, 4 gives 200 and 25, and 5 gives
												// 150 and 20.
												Random randombandita = new Random();
												int change_bandita = 1 + randombandita
														.nextInt(5);

												switch (change_bandita) {
												case 2:

													MainActivity.player
															.addRep(-21);
													rep = rep - 21;

													break;
												case 3:
													MainActivity.player
															.addMoney(100);
													MainActivity.player
															.addRep(15);
													rep = rep + 15;
													cash = cash + 100;

													// Exp for a paid job: a level below 2 gets
													// getLevelUP + 1, levels 2-4 get getLevelUP / 7 in
													// integer division, and level 5 or higher gets none.
													// Cases 4 and 5 follow the same rule.
													if (levelBandit < 2) {
														MainActivity.player.banda
																.addExp(
																		nameBanditBack,
																		MainActivity.player.banda
																				.getLevelUP(
																						levelBandit,
																						costBandit) + 1);
													} else if (levelBandit < 5) {
														MainActivity.player.banda
																.addExp(
																		nameBanditBack,
																		MainActivity.player.banda
																				.getLevelUP(
																						levelBandit,
																						costBandit) / 7);
													}

													break;
												case 4:
													rep = rep + 25;
													cash = cash + 200;
													MainActivity.player
															.addMoney(200);
													MainActivity.player
															.addRep(25);

													if (levelBandit < 2) {
														MainActivity.player.banda
																.addExp(
																		nameBanditBack,
																		MainActivity.player.banda
																				.getLevelUP(
																						levelBandit,
																						costBandit) + 1);

													} else if (levelBandit < 5) {
														MainActivity.player.banda
																.addExp(
																		nameBanditBack,
																		MainActivity.player.banda
																				.getLevelUP(
																						levelBandit,
																						costBandit) / 7);

													}

													break;
												case 5:
													MainActivity.player
															.addMoney(150);
													MainActivity.player
															.addRep(20);
													rep = rep + 20;
													cash = cash + 150;

													if (levelBandit < 2) {
														MainActivity.player.banda
																.addExp(
																		nameBanditBack,
																		MainActivity.player.banda
																				.getLevelUP(
																						levelBandit,
																						costBandit) + 1);

													} else if (levelBandit < 5) {
														MainActivity.player.banda
																.addExp(
																		nameBanditBack,
																		MainActivity.player.banda
																				.getLevelUP(
																						levelBandit,
																						costBandit) / 7);

													}

													break;
												default:

													break;
												}

											}
											// Stops scanning items_b after the matching bandit.
											break;
										}

									} catch (java.lang.IndexOutOfBoundsException ex) {

									}
								}

								// Индекс не сдвигается: вернувшийся бандит удалён из списков.
								continue;
							}

							// Return times more than 75600 s (21 h) ahead are pulled in to now +
							// 36000 s (10 h). For example, a time 80000 s ahead becomes 36000 s
							// ahead.
							if (Long.parseLong(bndTimeGO.get(i))
									- System.currentTimeMillis() / 1000L >= 75600) {
								bndTimeGO.set(i,
										Long.toString(System
												.currentTimeMillis()
												/ 1000L + 36000));
							}
							i++;
						}

						// The sound depends on net rep only. For example, one roll of 3 (+15) plus
						// one roll of 2 (-21) gives rep -6 and the bad sound, and with cash 100 it
						// also gives the first dialog.
						if (size != 0) {
							if (rep > 0) {

								MainActivity.soundHelper.playSound(
										SoundHelper.BAND_BACK_GOOD,
										0);

							} else if (rep <= 0) {
								MainActivity.soundHelper.playSound(
										SoundHelper.BAND_BACK_BAD,
										0);

							}
							MainActivity.player.banda.cashes = cash;
							MainActivity.player.banda.reps = rep;
							// The summary dialog shows only while sendMessageBand is false; each pass
							// starts with it false, and every branch below sets it to true.
							if (sendMessageBand == false) {
								// cash is positive only after a kind "1" roll of 3, 4 or 5. When
								// cash is 0, rep can only be negative or zero, which the two later
								// branches cover; returns of kind "0" or "2" alone reach the last
								// one.
								if (cash > 0) {
									if (size == 1) {
										MainActivity.map
												.showMessageDialog("Один из твоих бандитов вернулся. Он принес: денег - "
														+ cash
														+ " руб, репутации - "
														+ rep + " ед.");
									} else {
										MainActivity.map
												.showMessageDialog("Часть твоих бандитов, а именно "
														+ size
														+ " чел., вернулись. Они принесли: денег - "
														+ cash
														+ " руб, репутации - "
														+ rep + " ед.");
									}
									sendMessageBand = true;
								}

								else if (cash == 0 && rep < 0) {
									if (size == 1) {
										MainActivity.map
												.showMessageDialog("Один из твоих бандитов вернулся. В этот раз его хорошенько отделали на районе, поэтому ты не заработал бабла и потерял репутации - "
														+ Math.abs(rep) + " ед.");
									} else {
										MainActivity.map
												.showMessageDialog("Часть твоих бандитов, а именно "
														+ size
														+ " чел., вернулись. В этот раз их неплохо так отмутузили,поэтому ты потерял репутации - "
														+ Math.abs(rep) + " ед.");
									}
									sendMessageBand = true;
								}

								else if (cash == 0 && rep == 0) {
									if (size == 1) {
										MainActivity.map
												.showMessageDialog("Один из твоих бандитов вернулся. Правда, денёк был неудачный, поэтому он ничего не заработал для тебя!");
									} else {
										MainActivity.map
												.showMessageDialog("Часть твоих бандитов, а именно "
														+ size
														+ " чел., вернулись. Сегодня они ничего не заработали для тебя!");
									}
									sendMessageBand = true;
								}
							}

						} else {
							sendMessageBand = true;
						}

						// Saving happens even when no one returned, so clamped times are kept.
						savePreferencesBand(bndNameGO, bndTimeGO, bndNumGO);

					} else {
						
						// With no jobs stored, any bandit still marked "false" is made active
						// again.
						for (int i = 0; i < MainActivity.player.banda.items_b
								.size(); i++) {
							if (MainActivity.player.banda.items_b.get(i).isActive_b
									.equals("false")) {
								MainActivity.player.banda.items_b.get(i).isActive_b = "true";
							}
						}
						sendMessageBand = true;
					}
				}

			MainActivity.player.banda.workService=false;
			}
			
			// The band loop reposts every 180000 ms (3 min) in both states; only killRunnable or
			// onDestroy stops it.
			bandHandler.postDelayed(this, 180000);
		}
	};

	// -----------------------------------------------------------------
	public void setState(boolean state) {
		// Switching on reloads the saved counters first, so the values pushed below are the ones
		// in preferences.
		if (state)
			loadPreferences();
		stateOn = state;
		if (stateOn && !firstStart) {

			// Totals are pushed and reset only after the hour set at the last switch has passed.
			// Switched off at t, the service does nothing if switched on at t + 1800, and pushes
			// if switched on at t + 4000.
			if (System.currentTimeMillis() / 1000L > timeClose) {
				activity.updateAction(activnost);
				activity.updateReputation(reputation);
				activity.updateMoney(money);
				activity.updateHPfood(hp, food);

				reputation = 0;
				rep_null = 0;
				money = 0;
				uM = 0;
				uR = 0;
				timeClose = 0;
				hp = 0;
				food = 0;
				uHP = 0;
				uFood = 0;

				// New baselines: the captured totals from districts, the next hour mark, and
				// rep_null as whole hundreds of reputation (250 gives 2).
				uR = MainActivity.player.districts.getTotalCapturedRep();
				uM = MainActivity.player.districts.getTotalCapturedMoney();
				timeClose = System.currentTimeMillis() / 1000L + 3600;
				rep_null = MainActivity.player.reputation / 100;

				if (!MainActivity.player.P_NAME.equals("")) {

					savePreferences(activnost, reputation, money, rep_null, uR,
							uM, timeClose, firstStart, actFirst, actSecond,
							actThird, notif, home, uHP, uFood, hp, food);
				} else {
					// An unnamed player is not saved, and the service stays off.
					stateOn = false;
				}

			}

		} else if (!stateOn) {

			// Switching off clears the totals, takes fresh baselines and stores home recovery
			// rates; activnost keeps its current value and is saved as it is.
			reputation = 0;
			rep_null = 0;
			money = 0;
			hp = 0;
			food = 0;
			uHP = 0;
			uFood = 0;
			uM = 0;
			uR = 0;
			timeClose = 0;

			uR = MainActivity.player.districts.getTotalCapturedRep();
			uM = MainActivity.player.districts.getTotalCapturedMoney();
			timeClose = System.currentTimeMillis() / 1000L + 3600;
			rep_null = MainActivity.player.reputation / 100;

			if (!MainActivity.player.P_NAME.equals("")) {

				// The tiers match the reward loop's: levels 1-4 give uHP 25, 5-9 give 50, 10-15
				// give 75 and 16-22 give 100, all with uFood 20. Other levels leave both at 0.
				if (MainActivity.player.player_location.equals("home")) {

					if (MainActivity.player.home_LVL >= 1
							&& MainActivity.player.home_LVL <= 4) {
						uHP = 25;
						uFood = 20;

					}
					if (MainActivity.player.home_LVL >= 5
							&& MainActivity.player.home_LVL <= 9) {
						uHP = 50;
						uFood = 20;

					}
					if (MainActivity.player.home_LVL >= 10
							&& MainActivity.player.home_LVL <= 15) {
						uHP = 75;
						uFood = 20;

					}
					if (MainActivity.player.home_LVL >= 16
							&& MainActivity.player.home_LVL <= 22) {
						uHP = 100;
						uFood = 20;

					}

					// home records whether the player was at home when the service was switched
					// off.
					home = 1;
				}

				else {
					home = 0;
				}

				savePreferences(activnost, reputation, money, rep_null, uR, uM,
						timeClose, firstStart, actFirst, actSecond, actThird,
						notif, home, uHP, uFood, hp, food);
			}

		}

	}
    public void setNotif(){
        // Flips notif in memory only. The next savePreferences writes it, and it gates the tick's
        // action-band checks.
        if (notif){

            notif=false;
			Toast.makeText(getApplicationContext(),"Уведомления в шторке об активности отключены",Toast.LENGTH_SHORT).show();

		}
		else {
            notif=true;
			Toast.makeText(getApplicationContext(), "Уведомления в шторке об активности включены", Toast.LENGTH_SHORT).show();
		}
    }
	/**
	 * These two flags alternate, so the tick cancels the alarm once per switch on and sets it once
	 * per switch off.
	 */
	public boolean alarm_first = false;
	public boolean alarm_second = false;

	// -----------------------------------------------------------------
	Callbacks activity;
	Context ctx;

	// -----------------------------------------------------------------
	public void setActivnost(int act) {
		// Only stored here; the next savePreferences saves it and setState pushes it.
		activnost = act;
	}

	public void killRunnable() {
		if (bandaRunnable != null) {
			// Clearing bandRun lets the next on tick post the band loop again.
			bandHandler.removeCallbacks(bandaRunnable);
			bandRun=false;

		}

	}

	/**
	 * Last result of getCurrentTime; the tick compares against it to spot a new second.
	 */
	public String time = null;
	/**
	 * Calendar from the last getCurrentTime call; the off branch bases the alarm start on it.
	 */
	Calendar now;

	// -----------------------------------------------------------------
	public void savePreferences(int activnost, int reputation, int money,
			int rep_null, int uRep, int uMoney, long tm, boolean state,
			boolean first, boolean second, boolean third, boolean notif,
			int home, int uHP, int uFood, int hp, int food) {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				PREFERENCE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();

		// Five ints are stored as "library#<value>#<n>" strings and loadPreferences reads the
		// middle field, so 42 becomes "library#42#33" and reads back as 42. The uR and uM locals
		// shadow the fields.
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
		editor.putLong("tC", tm);
		// state is stored as f_start; every caller here passes firstStart.
		editor.putBoolean("f_start", state);
		editor.putBoolean("a_first", first);
		editor.putBoolean("a_second", second);
		editor.putBoolean("a_third", third);
		editor.putBoolean("not_on", notif);
		editor.putInt("gl_engine_w", home);
		editor.putInt("gl_engine_h", uHP);
		editor.putInt("gl_engine_f", uFood);
		editor.putInt("gl_engine_h1", hp);
		editor.putInt("gl_engine_f1", food);

		// apply writes to disk asynchronously, unlike the commit used by the band and reward
		// savers.
		editor.apply();

		Log.e("Сервис", "Шареды сохранены,приложение закрыто  " + activnost
				+ " " + reputation + " " + uRep + " " + uMoney + " " + money
				+ " " + state + " " + first + " " + second + " " + third + " "
				+ notif + " " + tm);
	}

	// -----------------------------------------------------------------
	public void loadPreferences() {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				PREFERENCE_NAME, Activity.MODE_PRIVATE);
		String act;
		String rep;
		String mon;
		String uRep;
		String uMon;
		// A stored value of another type makes getString throw ClassCastException. The catch falls
		// back to strings whose middle field is 0.
		try {

			act = mySharedPreferences.getString("engine_dll_a", "library#0#33");
			rep = mySharedPreferences.getString("engine_dll_r", "library#0#29");
			mon = mySharedPreferences.getString("engine_dll_m", "library#0#12");
			uRep = mySharedPreferences.getString("uR", "library#0#42");
			uMon = mySharedPreferences.getString("uM", "library#0#17");

		} catch (Exception ex) {
			act = "library#0#33";
			rep = "library#0#33";
			mon = "library#0#33";
			uRep = "library#0#42";
			uMon = "library#0#42";

		}

		try {
			rep_null = mySharedPreferences.getInt("engine_dll_rn", 0);
			timeClose = mySharedPreferences.getLong("tC", 0L);
			firstStart = mySharedPreferences.getBoolean("f_start", true);
			actFirst = mySharedPreferences.getBoolean("a_first", false);
			actSecond = mySharedPreferences.getBoolean("a_second", false);
			actThird = mySharedPreferences.getBoolean("a_third", false);
			notif = mySharedPreferences.getBoolean("not_on", true);

		} catch (Exception ex) {
			rep_null = 0;
			timeClose = 0L;
			firstStart = true;
			actFirst = false;
			actSecond = false;
			actThird = false;
			notif = true;

		}

		try {

			home = mySharedPreferences.getInt("gl_engine_w", 0);
			uHP = mySharedPreferences.getInt("gl_engine_h", 0);
			uFood = mySharedPreferences.getInt("gl_engine_f", 0);
			hp = mySharedPreferences.getInt("gl_engine_h1", 0);
			food = mySharedPreferences.getInt("gl_engine_f1", 0);

		} catch (Exception ex) {
			home = 0;
			uHP = 0;
			uFood = 0;
			hp = 0;
			food = 0;

		}

		// Each string must split on '#' into at least two parts with an integer second part.
		// Parsing runs outside the try, so a malformed value throws here.
		String[] actKey = act.split("#");
		String[] repKey = rep.split("#");
		String[] monKey = mon.split("#");
		String[] uRepKey = uRep.split("#");
		String[] uMonKey = uMon.split("#");

		activnost = Integer.parseInt(actKey[1]);
		reputation = Integer.parseInt(repKey[1]);
		money = Integer.parseInt(monKey[1]);
		uR = Integer.parseInt(uRepKey[1]);
		uM = Integer.parseInt(uMonKey[1]);

		Log.e("Сервис", "Шареды загружены " + activnost + " " + reputation
				+ " " + uR + " " + uM + " " + money + " " + firstStart + " "
				+ actFirst + " " + actSecond + " " + actThird + " " + notif
				+ " " + timeClose);

	}

	// -----------------------------------------------------------------
	public void loadPreferencesBand() {

		SharedPreferences prefs = getSharedPreferences(PREFERENCE_NAME,
                Activity.MODE_PRIVATE);
		// The default is an empty list in serialized form, so a missing key reads the same as a
		// saved empty list; the cast is unchecked.
		bndNameGO = (ArrayList<String>) ObjectSerializer.deserialize(prefs
				.getString("bNameGO",
						ObjectSerializer.serialize(new ArrayList<String>())));
		bndTimeGO = (ArrayList<String>) ObjectSerializer.deserialize(prefs
				.getString("bTimeGO",
						ObjectSerializer.serialize(new ArrayList<String>())));
		bndNumGO = (ArrayList<String>) ObjectSerializer.deserialize(prefs
				.getString("bNumGO",
						ObjectSerializer.serialize(new ArrayList<String>())));

		Log.e("Сервис", "Шареды загружены банда" + bndNameGO + " "
				+ bndTimeGO + " " + bndNumGO);
	}

	// -----------------------------------------------------------------
	public void savePreferencesBand(ArrayList<String> bndNameGO,
			ArrayList<String> bndTimeGO, ArrayList<String> bndNumGO) {

		SharedPreferences mySharedPreferences = getSharedPreferences(
				PREFERENCE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();

		editor.putString("bNameGO", ObjectSerializer.serialize(bndNameGO));
		editor.putString("bTimeGO", ObjectSerializer.serialize(bndTimeGO));
		editor.putString("bNumGO", ObjectSerializer.serialize(bndNumGO));
		// commit writes synchronously, before the log line runs.
		editor.commit();

		Log.e("Сервис", "Шареды сохранены,приложение закрыто банда " + bndNameGO
				+ " " + bndTimeGO + " " + bndNumGO);

	}

	public void loadPreferencesReward() {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				PREFERENCE_NAME, Activity.MODE_PRIVATE);

		// Uses the same library#value#n layout; the middle field becomes ut.
		String uTch = mySharedPreferences.getString("libZX_9", "library#0#90");
		String[] uTchKey = uTch.split("#");

		ut = Integer.parseInt(uTchKey[1]);

		// A missing key gives 0, so a reward is due on the first pass.
		timeReward = mySharedPreferences.getLong("libGDX_e9", 0L);
		Log.e("Сервис", "Время награды загружено" + timeReward + " "
				+ System.currentTimeMillis() / 1000L);

	}

	public void savePreferencesReward(long time) {

		SharedPreferences mySharedPreferences = getSharedPreferences(
				PREFERENCE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();

		// Only the due time is written; ut comes from a key this class never writes.
		editor.putLong("libGDX_e9", time);
		editor.commit();

		Log.e("Сервис", "Время награды сохранено " + time + " "
				+ System.currentTimeMillis() / 1000L);
	}

	public String getCurrentTime() {

		// Also stores the Calendar in now, for the alarm start.
		now = Calendar.getInstance(TimeZone.getDefault());
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int second = now.get(Calendar.SECOND);

		// The hour is unpadded, while minutes and seconds have two digits. For example, 9:05:07
		// gives "90507" and 14:00:01 gives "140001", which the tick parses as an int.
		return String.format("%01d%02d%02d", hour, minute, second);
	}

	// ------------------------------------------------------------
	@Override
	public void onDestroy() {
		// Removes both loops, so neither runnable is posted after the service is gone.
		stopCounter();
		killRunnable();
		super.onDestroy();

	}
}
