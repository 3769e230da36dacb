/*
 * Pages through a tutorial of picture-and-text slides, using either the fight set or the
 * district-capture set according to the "type" argument. A next or previous click moves
 * curPosition and fades the image and text out. When that fade-out ends, the slide at curPosition
 * is loaded and faded back in, and the start of each fade-out decides which navigation buttons
 * show. While the tutorial is open it sets the shared MainActivity.isTutorOn flag. Closing it
 * clears that flag, may start a fight after the fight tutorial, and removes
 * MainActivity.tutorFragment.
 */
package com.dalvovex.pacanisback;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.pacanisback.fight.FightFragment;

public class Tutorial extends Fragment implements View.OnClickListener, Animation.AnimationListener {

	/**
	 * The "type" argument is matched against these values to pick the slide set, and curType keeps
	 * the chosen one for backWasPressed.
	 */
	public static final String TUTORIAL_FIGHT = "tutor_fight";
	public static final String TUTORIAL_CAPTURE = "tutor_capture";

	ImageView t_close;
	ImageView t_image;
	TextView t_text;
	Button t_next, t_prev;
	Animation alpha_on, alpha_off;
	View back;

	/**
	 * Both point at one pair of arrays, fight or capture, where image i and text i make slide i.
	 * The bounds checks use only curImages.length, but curTexts is read at the same position, so
	 * each pair must have equal lengths.
	 */
	int[] curImages;
	String[] curTexts;
	String curType;

	/**
	 * Index of the slide to show. onClick changes it before the fade-out starts, so
	 * onAnimationStart and onAnimationEnd already see the new value.
	 */
	int curPosition = 0;

	/**
	 * The nine fight texts pair by index with the nine images in fightImages.
	 */
	String[] fightTexts = {
			"Это обучение бою. Прочитав его, ты можешь пробовать надрать задницу противнику. Вот так изображается количество твоего здоровья. Когда тебя бьют, урон получаемый тобой показывается там же. Также там будет показано, если по тебе промахнулись или если ты поставил блок.",
			"Подлечиться ты можешь, если у тебя в инвентаре есть еда. Чтобы съесть ее, нажми на кнопку, что нарисована на рисунке и выбери еду.",
			"Это полоски здоровья твоих противников. Та, что больше других, полоска здоровья противника перед тобой. Сколько полосок, столько у тебя противников в этом бою.",
			"Чтобы переключаться между противниками, нажми на одну из стрелок как на картинке. Если стрелки прозрачные, значит с той стороны нет протвника. Будь осторожен, некоторые противники, зажимают тебя, если ты переключаешься на них. Пока не завалишь его, не перейдешь на другого.",
			"Чтобы бить противника, жми на него. Появившееся число показывает, какой урон ты нанёс противнику.",
			"Сердце в верхнем левом углу экрана показывает уровень твоего адреналина. Чем меньше ты времени тратишь на ход, тем больше твой адреналин. Адреналин повышает твой урон",
			"Если адреналина достаточно много, то его можно выплеснуть. Выплесув его, ты хорошо подлечишься, но уровень адреналина спадёт до минимума.",
			" Иногда, когда ты бьешь противника, удается сделать комбо. На экране быстро появляются стрелки, показывающие в какую сторону нужно провести по экрану. Чем чаще ты попадаешь, тем круче комбо и больше твой урон. Это возможно только с оружием ближнего боя, или без оружия",
			" Разумеется, противники, даже самые отпетые терпилы, будут бить тебя в ответ. То, чей ход сейчас показывает свечение внизу экрана. Если зеленое - твой ход. Если красное - ход одного из противников. То, с какой стороны противник тебя ударил, показывается красным свечением с краёв экрана. Некоторые противники бьют два раза подряд, а некоторые наоборот, бьют через раз. Теперь пойди и надри им задницы. Если что, ты всегда можешь попробовать свалить, нажав кнопку назад. Выйдешь из игры во время боя - попытался свалить. Чем меньше противников осталось, тем легче свалить. "
	};

	int[] fightImages = { R.drawable.tutor_fight1, R.drawable.tutor_fight2,
			R.drawable.tutor_fight3, R.drawable.tutor_fight4,
			R.drawable.tutor_fight5, R.drawable.tutor_fight6,
			R.drawable.tutor_fight7, R.drawable.tutor_fight8,
			R.drawable.tutor_fight9 };

	/**
	 * The six capture texts pair by index with the six images in captureImages.
	 */
	String[] captureTexts = {
			"Это обучение захвату районов. Когда ты его прочитаешь, все вопросы по захвату районов будут исчерпаны.",
			"Когда ты нажимаешь на какой-либо район(приходишь туда), ты видишь список доступных действий. Если твоя репутация достигла нужного уровня, ты увидишь кнопку \"Захватить район\". Минимально необходимая репутация - Крыша, как только ты ее достигнешь, сможешь захватывать некоторые районы.",
			"Нажав на кнопку захватить район, ты посылаешь всех активных членов своей банды навалять банде местного смотрящего. Если сила твоей банды больше, чем сила банды защищающей район, то твоя банда разматывает противников и остаётся лишь смотрящий, которого ты должен завалить. Если сила твоей банды очень мала, то банда откажется захватывать район.",
			"Если силы твоей банды не хватило, чтобы размотать противника, то до смотрящего дело не доходит, ты теряешь авторитет и твоя банда залечивает раны и недоступна. Если силы твоей банды хватило с лихвой, то смотрящего будет победить проще, а если банда потерпела сокрушительное поражение, то оправляться она будет дольше чем обычно.",
			"Начинается бой со смотрящим, если ты его завалил, то район захвачен. Если нет, то ничего не вышло. Обычно бой идет со смотрящим и двумя его приближенными. Завалив их, ты захватываешь район. Захватывая районы, твоя банда получает опыт и развивается.",
			" Теперь район будет приносить тебе деньги и репутацию. Нажав на кнопку с флажком, ты увидишь, какие районы принадлежат тебе. Возможно вскоре  появится возможность развивать районы. " };

	int[] captureImages = { R.drawable.tutor_capture1,
			R.drawable.tutor_capture2, R.drawable.tutor_capture3,
			R.drawable.tutor_capture4, R.drawable.tutor_capture5,
			R.drawable.tutor_capture6 };

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tutorial, container, false);
		back = v.findViewById(R.id.tutor_back);
		back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the flag is true, every touch on the backdrop is consumed, so views
				// underneath the tutorial get none.
				return MainActivity.isTutorOn;
			}
		});
		t_close = (ImageView) v.findViewById(R.id.tutorial_close);
		MainActivity.isTutorOn = true;
		t_image = (ImageView) v.findViewById(R.id.tutorial_image);
		t_text = (TextView) v.findViewById(R.id.tutorial_text);
		t_next = (Button) v.findViewById(R.id.tutorial_next);
		t_prev = (Button) v.findViewById(R.id.tutorial_prev);
		t_next.setOnClickListener(this);
		t_prev.setOnClickListener(this);
		t_close.setOnClickListener(this);
		alpha_on = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha_on);
		alpha_off = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha_off);
		// Only alpha_off has this fragment as listener, so the animation callbacks run for
		// fade-outs alone and the end of a fade-in triggers nothing.
		alpha_off.setAnimationListener(this);
		// The argument must be one of the two constants, because the first slide is read from the
		// chosen arrays right after this switch.
		switch (getArguments().getString("type")) {
		case TUTORIAL_FIGHT:
			curImages = fightImages;
			curTexts = fightTexts;
			curType = TUTORIAL_FIGHT;
			break;
		case TUTORIAL_CAPTURE:
			curImages = captureImages;
			curTexts = captureTexts;
			curType = TUTORIAL_CAPTURE;
			break;
		}
		// The first slide is set directly without animation. The previous button is hidden below
		// because position 0 has no earlier slide.
		t_text.setText(curTexts[0]);
		t_image.setImageDrawable(getResources().getDrawable(curImages[0]));
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// Scales the slide image by the screen density bucket: 1.3 on xhdpi, 1.5 on xxhdpi, and 1
		// on hdpi and every other density.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			t_image.setScaleX(1);
			t_image.setScaleY(1);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			t_image.setScaleX((float) 1.3);
			t_image.setScaleY((float) 1.3);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			t_image.setScaleX((float) 1.5);
			t_image.setScaleY((float) 1.5);
			break;
		default:
			t_image.setScaleX(1);
			t_image.setScaleY(1);
			break;
		}
		t_prev.setVisibility(View.INVISIBLE);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tutorial_close:
			backWasPressed();
			break;
		case R.id.tutorial_next:
			// With nine fight slides, next at position 8 does nothing. Otherwise the position
			// moves first and the fade-out starts after it.
			if (curPosition < curImages.length - 1) {
				curPosition++;
				t_image.startAnimation(alpha_off);
				t_text.startAnimation(alpha_off);
			}
			break;
		case R.id.tutorial_prev:
			// Previous at position 0 is ignored, so curPosition never goes below zero.
			if (curPosition > 0) {
				curPosition--;
				t_image.startAnimation(alpha_off);
				t_text.startAnimation(alpha_off);
			}
			break;
		}

	}

	public void backWasPressed() {
		MainActivity.isTutorOn = false;
		// After the fight tutorial a fight is started, unless the preference "bully_fighttutor"
		// equals "321". Its default of "0" means a fight also starts when the preference is unset.
		if (curType.equals(TUTORIAL_FIGHT)) {

			if (!(PreferenceManager.getDefaultSharedPreferences(getActivity())
					.getString("bully_fighttutor", "0").equals("321"))) {
				
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Bundle bundle = new Bundle();
				// These arguments are read by FightFragment. The new fight replaces whatever is in
				// the fragment_fight container and is also kept in MainActivity.fightFragment.
				bundle.putInt("fightid", 9999);
				bundle.putString("place", "garazhi");
				bundle.putFloat("modHp", 1.0f);
				bundle.putInt("isQuest", -1);
				MainActivity.fightFragment = new FightFragment();
				MainActivity.fightFragment.setArguments(bundle);

				ft.replace(R.id.fragment_fight, MainActivity.fightFragment);
				ft.commit();
			}
		}
		// This removes the fragment referenced by MainActivity.tutorFragment, not this instance,
		// so that field must point at this fragment for the tutorial to close. It runs for both
		// tutorial types.
		FragmentTransaction ft = getActivity().getFragmentManager()
				.beginTransaction();
		ft.remove(MainActivity.tutorFragment);
		ft.detach(MainActivity.tutorFragment);
		ft.commit();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs when a fade-out ends and reads the curPosition that onClick already changed, then
		// fades the new slide in.
		t_text.setText(curTexts[curPosition]);
		t_image.setImageDrawable(getResources()
				.getDrawable(curImages[curPosition]));
		t_image.startAnimation(alpha_on);
		t_text.startAnimation(alpha_on);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Runs as a fade-out begins, with curPosition already updated. On the last slide, next is
		// hidden and previous is left as it was. On a middle slide both buttons show, and on the
		// first slide previous is hidden. For example, with six capture slides, next from 4 to 5
		// hides next, and previous from 5 to 4 shows both again.
		if (curPosition == (curImages.length - 1)) {
			t_next.setVisibility(View.GONE);
		} else {
			if (curPosition != 0) {
				t_next.setVisibility(View.VISIBLE);
				t_prev.setVisibility(View.VISIBLE);
			} else {
				t_prev.setVisibility(View.GONE);
			}
		}
	}
}
