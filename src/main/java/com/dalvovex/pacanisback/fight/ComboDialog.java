/*
 * Runs a timed swipe mini-game whose count of correct swipes becomes a damage value handed back to
 * the hosting activity. onResume plays the appear animation, and when it ends startListener shows
 * the first arrow and starts a six-second CountDownTimer whose ticks call comboArrow for a new
 * random direction. onTouch turns each finished gesture into a direction, and wasSwipe compares it
 * with nowWeNeedToCombo, raising dmg on a match and advancing the arrow. The round ends through
 * the timer's onFinish, which reports dmg through ComboListener, after an end animation when dmg
 * is 3 or more.
 */
package com.dalvovex.pacanisback.fight;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.Random;

//нужен листенер, который передаст урон
public class ComboDialog extends Fragment implements View.OnTouchListener {
	View v;
	ImageView combo_iv, combo_signal;
	Button combo_tv;
	Animation modCombo, comboElement, comboAppear, endCombo, signalPulse;
	ComboListener listener;
	/**
	 * Direction the player must swipe now, in wasSwipe's codes: 1 up, 2 down, 3 left, 4 right; it
	 * stays 0 until startListener runs, so earlier swipes all miss.
	 */
	int nowWeNeedToCombo;
	public static final int DIR_ERROR = -1;
	boolean isFinish = false;
	Random r = new Random();
	/**
	 * Arrows shown so far; comboArrow ends the round once this reaches 7.
	 */
	int comboincrementor = -1;
	/**
	 * Previous raw random draw, kept so two consecutive arrows from comboArrow differ.
	 */
	int prevNeed = -1;
	CountDownTimer cdTimerCOMBO;
	/**
	 * Starts at 1 and wasSwipe caps it at 9; this is the value passed to onFinishCombo.
	 */
	int dmg = 1;
	/**
	 * -1 means no gesture start is recorded; wasSwipe resets all four coordinates after every
	 * gesture.
	 */
	float e1x = -1;
	float e2x = -1;
	float e1y = -1;
	float e2y = -1;
	/**
	 * Minimum travel for a swipe, set from MainActivity.curX / 7 and curY / 5; for example, 700
	 * gives a horizontal threshold of 100.
	 */
	float swipeDistanceX = -1;
	float swipeDistanceY = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// получаем фрагмент
		View view = inflater.inflate(R.layout.dialog_combo, null);
		// здесь все инициализируем, ищем зоны касания и пр.
		// и каждой зоне ставим листнер
		v = (View) view.findViewById(R.id.fight_combo_view);
		v.setOnTouchListener(this);
		combo_iv = (ImageView) view.findViewById(R.id.fight_combo_toast);
		combo_signal = (ImageView) view.findViewById(R.id.fight_combo_signal);
		combo_tv = (Button) view.findViewById(R.id.fight_combo_mod);
		modCombo = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fight_combo_mod);
		comboElement = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fight_combo_element_appear);
		comboAppear = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fight_combo_appear);
		endCombo = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fight_combo_end);
		endCombo.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listener.onFinishCombo(dmg);
			}
		});
		comboAppear.setAnimationListener(startListener);
		signalPulse = AnimationUtils.loadAnimation(getActivity(), R.anim.gym_signal);

		swipeDistanceX = MainActivity.curX / 7;
		swipeDistanceY = MainActivity.curY / 5;

		// занести урон в тб
		combo_tv.setText(Integer.toString(dmg));

		// The cast throws ClassCastException if the activity does not implement ComboListener.
		listener = (ComboListener) getActivity();
		cdTimerCOMBO = new CountDownTimer(6000, 1000) {
			public void onTick(long millisUntilFinished) {
				comboArrow();
			}

			public void onFinish() {
				isFinish = true;
				// dmg of 3 or 4 shows the excellent image and 5 or more the awesome one, and both
				// report dmg only when endCombo finishes; lower values report at once.
				if (dmg >= 3 && dmg < 5) {
					combo_iv.setVisibility(View.VISIBLE);
					MainActivity.soundHelper.playSound(
							SoundHelper.BATTLE_DAMAGE_EXCELENT, 0.8f);
					combo_iv.setImageDrawable(getResources().getDrawable(
							R.drawable.combo_excellent));
					combo_iv.startAnimation(endCombo);
				} else if (dmg >= 5) {
					combo_iv.setVisibility(View.VISIBLE);
					MainActivity.soundHelper.playSound(
							SoundHelper.BATTLE_DAMAGE_AWESOME, 0.8f);
					combo_iv.setImageDrawable(getResources().getDrawable(
							R.drawable.combo_awesome));
					combo_iv.startAnimation(endCombo);
				} else {
					listener.onFinishCombo(dmg);
				}
			}
		};
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling stops ticks from changing views while paused, and nulling makes comboArrow
		// skip its early finish.
		if (cdTimerCOMBO != null) {
			cdTimerCOMBO.cancel();
			cdTimerCOMBO = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		combo_iv.setVisibility(View.VISIBLE);
		combo_iv.startAnimation(comboAppear);
	}

	public void comboArrow() {
		// startListener sets the counter to 1, so six more arrows (2 through 7) appear before the
		// next call ends the round; successful swipes also call this, so quick players finish
		// early.
		if (comboincrementor < 7) {
			comboincrementor++;
			do {
				nowWeNeedToCombo = r.nextInt(4) + 1;
			} while (prevNeed == nowWeNeedToCombo);
			prevNeed = nowWeNeedToCombo;
			// Swaps raw draws 1 and 2 and keeps 3 and 4, turning the draw into a direction code.
			switch (nowWeNeedToCombo) {
			case 1:
				nowWeNeedToCombo = 2;
				break;
			case 2:
				nowWeNeedToCombo = 1;
				break;
			case 3:
				nowWeNeedToCombo = 3;
				break;
			case 4:
				nowWeNeedToCombo = 4;
				break;
			default:
				break;
			}
			switch (nowWeNeedToCombo) {
			case 1:
				combo_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.combo_arrow_up));
				break;
			case 2:
				combo_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.combo_arrow_down));
				break;
			case 3:
				combo_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.combo_arrow_left));
				break;
			case 4:
				combo_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.combo_arrow_right));
				break;
			default:
				break;
			}
		} else {
			// Calling onFinish directly reports the damage now; isFinish prevents a second report.
			if (cdTimerCOMBO != null && isFinish == false) {
				// Cancelled first, so the timer does not run onFinish again when it expires.
				cdTimerCOMBO.cancel();
				cdTimerCOMBO.onFinish(); // завершить комбо досрочно
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the first ACTION_DOWN after a reset records the start point.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (e1x == -1) {
				e1x = event.getX();
				e1y = event.getY();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			e2x = event.getX();
			e2y = event.getY();
			// Horizontal checks come first, so with thresholds 100 and 160 a move of +120 in x and
			// -200 in y counts as right (4), not up.
			if (e2x > e1x && e2x - e1x > swipeDistanceX) {
				wasSwipe(4);
			} else if (e2x < e1x && (e1x - e2x) > swipeDistanceX) {
				wasSwipe(3);
			} else if (e1y > e2y && (e1y - e2y) > swipeDistanceY) {
				wasSwipe(1);
			} else if (e1y < e2y && e2y - e1y > swipeDistanceY) {
				wasSwipe(2);
			} else {// НЕ СВАЙП
				wasSwipe(DIR_ERROR);
			}
		}
		// Returning true consumes ACTION_DOWN, so the view keeps delivering the matching
		// ACTION_UP.
		return true;
	}

	public void wasSwipe(int dir) {
		e2x = -1;
		e1x = -1;
		e2y = -1;
		e1y = -1;
		// A correct swipe at dmg 9 takes the miss branch, so dmg never exceeds 9.
		if (dir == nowWeNeedToCombo && dmg < 9) {
			dmg++;
			combo_tv.setText(Integer.toString(dmg));
			combo_tv.startAnimation(modCombo);
			combo_signal.setBackgroundColor(Color.parseColor("#88006000"));
			combo_signal.startAnimation(signalPulse);
			// дальнейшие действия по успешному комбо
			comboArrow();
			MainActivity.soundHelper.playSound(SoundHelper.BATTLE_DAMAGE_ENEMY_BLADE1, 0);
		} else {
			combo_signal.setBackgroundColor(Color.parseColor("#600000"));
			combo_signal.startAnimation(signalPulse);
			MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0);
		}
	}

	// ///ЛИСТЕНЕРЫ ВАЖНО///
	public interface ComboListener {
		void onFinishCombo(int damage);
	}

	Animation.AnimationListener startListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Starts at 1 instead of 0 because this listener has already shown the first arrow.
			comboincrementor = 1; // пропускаем первую итерацию;
			nowWeNeedToCombo = r.nextInt(4) + 1;
			switch (nowWeNeedToCombo) {
			case 1:
				nowWeNeedToCombo = 2;
				break;
			case 2:
				nowWeNeedToCombo = 1;
				break;
			case 3:
				nowWeNeedToCombo = 3;
				break;
			case 4:
				nowWeNeedToCombo = 4;
				break;
			default:
				break;
			}
			switch (nowWeNeedToCombo) {
			case 1:
				combo_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.combo_arrow_up));
				break;
			case 2:
				combo_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.combo_arrow_down));
				break;
			case 3:
				combo_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.combo_arrow_left));
				break;
			case 4:
				combo_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.combo_arrow_right));
				break;
			default:
				break;
			}
			combo_iv.startAnimation(comboElement);
			// Starting the countdown here means it begins only after the appear animation ends.
			cdTimerCOMBO.start();
		}
	};
}
