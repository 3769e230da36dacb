package com.dalvovex.pacanisback.fight;

import android.graphics.Bitmap;
import android.util.Log;

import com.dalvovex.pacanisback.Inventor;

//если назначить оч большое количество хп - будет сильный враг.

public class Enemy {
	public Bitmap e_bmp;
	public String e_name, e_image;
	int e_attackType;
	public int e_dmg, e_def, e_hp, e_max_hp;
	int e_missType; // ширина блока (от/к милеу)
	private int e_heal_count = 0; // количество хп на 1 ход
	private boolean isAttackNow = false;
	private boolean isDoubleAttackNow = false;
	public boolean isHealing = false;
	public boolean isBlockDirection = false;
	private boolean isAttac1on2 = false; // когда атака на второй ход
	private boolean isDoubleAttack = false; // без кд
	public String enemyType = Enemy.TYPE_GOPNIK;

	/**
	 * The name picks image, attack behaviour and type. An unlisted name leaves e_image null,
	 * attack type 0 and TYPE_GOPNIK.
	 */
	public Enemy(int dmg, int def, int hp, String name) {
		e_name = name;// чтобы подгрузить инфу
		e_def = def;
		e_dmg = dmg;
		e_hp = hp;
		e_max_hp = hp;
		switch (e_name) {
		case "Терпила":
			e_image = "terpila.png";
			e_attackType = 0; // обычный
			isHealing = true;
			e_heal_count = 5;
			enemyType = TYPE_TERPILA;
			break;
		case "Шестерка":
			e_image = "shest.png";
			e_attackType = 0;// обычный
			enemyType = TYPE_GOPNIK;
			break;
		case "Гопник":
			e_image = "gopnik.png";
			e_attackType = 0;// обычный
			enemyType = TYPE_GOPNIK;
			break;
		case "Мордоворот":
			e_image = "ambal.png";
			e_attackType = 0;// обычный
			// заблокировано 1 из 4 направлений
			isBlockDirection = true;
			isHealing = true;
			e_heal_count = 8;
			enemyType = TYPE_BANDIT;
			isAttac1on2 = true;
			break;
		case "Бандит":
			e_image = "bandit.png";
			enemyType = TYPE_BANDIT;
			e_attackType = 1;// умный
			break;
		case "Вышибала":
			enemyType = TYPE_BANDIT;
			e_image = "vyshybala.png";
			e_attackType = 0; // обычный
			break;
		case "Смотрящий":
			e_image = "smotr1.png";
			isAttac1on2 = true;
			enemyType = TYPE_BOSS;
			e_attackType = 4; // безумный
			break;
		case "Смотрящий2":
			e_image = "smotr2.png";
			enemyType = TYPE_BOSS;
			isAttac1on2 = true;// умный
			e_attackType = 1;
			break;
		case "Смотрящий3":
			e_image = "smotr3.png";
			enemyType = TYPE_BOSS;
			e_attackType = 4; // безумный
			break;
		case "Смотрящий4":
			e_image = "smotr4.png";
			enemyType = TYPE_BOSS;
			e_attackType = 2; // обычный + блок направления
			break;
		case "Смотрящий5":
			e_image = "smotr5.png";
			enemyType = TYPE_BOSS;
			e_attackType = 2; // обычный + блок направления
			break;
		case "Смотрящий6":
			isHealing = true;// хил
			e_heal_count = 10;
			e_image = "smotr6.png";
			enemyType = TYPE_BOSS;
			e_attackType = 4; // безумный
			break;
		case "Баба":
			e_image = "baba.png";
			enemyType = TYPE_BABA;
			isDoubleAttack = true;
			e_attackType = 0;// обычный, двойная атака
			break;
		case "Опер":
			e_image = "oper.png";
			enemyType = TYPE_POLICE;
			e_attackType = 1; // умный
			break;
		case "Участковый":
			e_image = "uchast.png";
			enemyType = TYPE_POLICE;
			e_attackType = 2; // блок 1 из от/к
			break;
		case "Спортсмен":
			e_image = "sport.png";
			enemyType = TYPE_TERPILA;
			e_heal_count = 3;
			e_attackType = 0; // обыкновенный удар
			break;
		case "Вор":
			e_image = "ubiica.png";
			enemyType = TYPE_BANDIT;
			isDoubleAttack = true;
			e_attackType = 4; // безумный, 2 удара
			break;
		case "Опасный гопник":
			e_image = "rab.png";
			enemyType = TYPE_GOPNIK;
			isDoubleAttack = true;
			e_attackType = 4; // безумный, 2 удара
			break;
		case "Смотрящий за городом":
			e_image = "smotr7.png";
			isHealing = true;// хил 120
			e_heal_count = 120;
			enemyType = TYPE_BOSS;
			e_attackType = 3; // тип 3 - блок между 2 от/к + хил
			break;
		}
		// Attack types 2 and 3 keep their own value as miss type, and every other type gets 5.
		if (e_attackType == 3 || e_attackType == 2)
			e_missType = e_attackType;
		else
			e_missType = Inventor.WEAPONTYPE_MISS;
	}

	// лечит врага, возвращает восстановленные хп
	public int heal() {
		// Never heals past e_max_hp. For example, max 100, hp 95 and heal 8 give hp 100 and return
		// 5. At full health it returns 0.
		if (e_max_hp - e_hp >= e_heal_count) {
			e_hp += e_heal_count;
			return e_heal_count;
		} else if (e_max_hp - e_hp == 0) {
			return 0;
		} else {// если разница(же максимальное количество хп) меньше лекибельного
			int healed = e_max_hp - e_hp;
			e_hp = e_max_hp;
			return healed;
		}
	}

	public boolean isAttack() {
		// Alternates on each call, and the first call returns true. Without isAttac1on2 every call
		// returns true.
		if (isAttac1on2) {
			isAttackNow = isAttackNow ? false : true;
			Log.e("isAttackNOW", Boolean.toString(isAttackNow));
			return isAttackNow;
		} else {
			Log.e("isAttackNOW", Boolean.toString(isAttackNow));
			return true;
		}
	}

	public boolean isDoubleAttackNow() {
		// Alternates, with the first call returning true. Enemies with isAttac1on2 never get a
		// double attack.
		if (isDoubleAttack && !isAttac1on2) {
			isDoubleAttackNow = isDoubleAttackNow ? false : true;
			Log.e("DOUBLEATTACK", Boolean.toString(isDoubleAttackNow));
			return isDoubleAttackNow;
		}
		return false;
	}

	public boolean getIsDouble() {
		return isDoubleAttack;
	}

	public boolean damageDone(int combo, int dmgDone, boolean isDouble) {
		boolean killed = false;
		// Net damage is floored at 15 before the combo multiplier, so a defence above dmgDone
		// still costs 15 per combo point.
		int value = dmgDone - e_def;
		if (value < 15)
			value = 15;
		// For example, dmgDone 40, e_def 10 and combo 3 give 30 * 3 * 0.8 = 72. With combo 1, the
		// floor of 15 becomes 12.
		int trueValue = (int) (value * combo * 0.8f);// домножаем урон на
														// множитель от комбо
		e_hp -= trueValue;
		if (isDouble == false) {
			// A drop to zero or below counts as a kill.
			if (e_hp <= 0) {
				killed = true;
				e_hp = 0;
			}
		} else {// только для замеса
			// A double hit never kills, because reaching zero or below leaves 5 hp.
			if (e_hp <= 0) {
				e_hp = 5;
			}
			killed = false;
		}
		return killed;
	}

	public static final String TYPE_BABA = "Баба";
	public static final String TYPE_BANDIT = "Бандит";
	public static final String TYPE_BOSS = "Смотрящий";
	public static final String TYPE_GOPNIK = "Гопник";
	public static final String TYPE_POLICE = "Мент";
	public static final String TYPE_TERPILA = "Терпила";

}
