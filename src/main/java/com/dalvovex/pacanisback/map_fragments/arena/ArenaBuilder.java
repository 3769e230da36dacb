/*
 * Static helpers for a ladder of arena fights numbered by level. Given a level, they give a rank
 * title, a pre-fight welcome text, a numeric fight target id and a reward dialog. They also
 * produce SQL statements that seed TAB_QUEST_TARGET and TAB_QUEST_ENEMY. The id scheme ties these
 * together: getFightTargetId turns level N into 94 followed by N padded to two digits,
 * getDataForDb1 and getDataForDb3 insert target rows with those ids for levels 1 to 54, and
 * getDataForDb2 and getDataForDb4 insert enemy rows whose id_target points at them. The enemy
 * arrays name ids created by the target arrays, so Db2 pairs with Db1 and Db4 with Db3; apart from
 * the log writes in getDataForDb1, only makeReward reaches other objects.
 */
package com.dalvovex.pacanisback.map_fragments.arena;

import android.util.Log;

import com.dalvovex.pacanisback.MainActivity;

/**
 * Holds no fields and every member is static, so callers use it through the class name and nothing
 * here depends on earlier calls.
 */
public class ArenaBuilder {
    /**
     * Returns the rank title for a level after folding any level outside 1..55 to 1. Levels 1 to
     * 54 each have their own case. Level 55 passes the range check but has no case, so it falls to
     * the default and gets the same title as 54. Examples: 0 and 56 both become 1 and give the
     * first title, while 10 gives the second of three numbered stages of one rank. Titles ending
     * in "(ур. N)" are numbered stages of one rank spread over consecutive levels, such as 9 to 11
     * or 16 to 19.
     */
    public static String getLvlInStr(final int lvl) {
        int currentLvl;
        // Unlike getWelcomeText, which returns an empty string for unknown levels, this check
        // means every int yields a non-empty title, including negatives and Integer.MAX_VALUE.
        if (lvl < 1 || lvl > 55) {
            currentLvl = 1;
        } else {
            // Values 1 to 55 pass through unchanged and select their own case below, or the
            // default for 55.
            currentLvl = lvl;
        }
        // Assigned in every branch, the default included, so it is definitely assigned at the
        // return and the method never returns null.
        String levelName;
        // Plain lookup from level to text with no computation. Changing a title means editing its
        // literal here, and the stage suffixes of one rank must be kept in step by hand across
        // their cases.
        switch (currentLvl) {
            case 1: {
                levelName = "Ничтожество";
                break;
            }
            case 2: {
                levelName = "Никто";
                break;
            }
            case 3: {
                levelName = "Щенок";
                break;
            }
            case 4: {
                levelName = "Тряпка";
                break;
            }
            case 5: {
                levelName = "Слабак";
                break;
            }
            case 6: {
                levelName = "Салага";
                break;
            }
            case 7: {
                levelName = "Мясо";
                break;
            }
            case 8: {
                levelName = "Пёс";
                break;
            }
            case 9: {
                // Levels 9, 10 and 11 repeat the same base title with stage numbers 1 to 3. Each
                // string is written out in full, so renaming the rank means editing all three.
                levelName = "Цепной пёс(ур. 1)";
                break;
            }
            case 10: {
                levelName = "Цепной пёс(ур. 2)";
                break;
            }
            case 11: {
                levelName = "Цепной пёс(ур. 3)";
                break;
            }
            case 12: {
                levelName = "Забияка";
                break;
            }
            case 13: {
                levelName = "Задира";
                break;
            }
            case 14: {
                levelName = "Рядовой";
                break;
            }
            case 15: {
                levelName = "Рубака";
                break;
            }
            case 16: {
                // Levels 16 to 19 are the four stages of one rank, the longest run of numbered
                // stages in this switch.
                levelName = "Боец(ур. 1)";
                break;
            }
            case 17: {
                levelName = "Боец(ур. 2)";
                break;
            }
            case 18: {
                levelName = "Боец(ур. 3)";
                break;
            }
            case 19: {
                levelName = "Боец(ур. 4)";
                break;
            }
            case 20: {
                levelName = "Борцуха(ур. 1)";
                break;
            }
            case 21: {
                levelName = "Борцуха(ур. 2)";
                break;
            }
            case 22: {
                levelName = "Борцуха(ур. 3)";
                break;
            }
            case 23: {
                levelName = "Уличный боец(ур. 1)";
                break;
            }
            case 24: {
                levelName = "Уличный боец(ур. 2)";
                break;
            }
            case 25: {
                levelName = "Дебошир";
                break;
            }
            case 26: {
                levelName = "Питбуль";
                break;
            }
            case 27: {
                levelName = "Воин(ур. 1)";
                break;
            }
            case 28: {
                levelName = "Воин(ур. 2)";
                break;
            }
            case 29: {
                levelName = "Воин(ур. 3)";
                break;
            }
            case 30: {
                levelName = "Громила";
                break;
            }
            case 31: {
                // Levels 31 to 33 form one three-stage rank, and levels 34 to 36 continue with a
                // longer three-stage title built on the same word.
                levelName = "Убийца(ур. 1)";
                break;
            }
            case 32: {
                levelName = "Убийца(ур. 2)";
                break;
            }
            case 33: {
                levelName = "Убийца(ур. 3)";
                break;
            }
            case 34: {
                levelName = "Опасный убийца(ур. 1)";
                break;
            }
            case 35: {
                levelName = "Опасный убийца(ур. 2)";
                break;
            }
            case 36: {
                levelName = "Опасный убийца(ур. 3)";
                break;
            }
            case 37: {
                levelName = "Ниндзя";
                break;
            }
            case 38: {
                levelName = "Маньяк";
                break;
            }
            case 39: {
                levelName = "Палач(ур. 1)";
                break;
            }
            case 40: {
                levelName = "Палач(ур. 2)";
                break;
            }
            case 41: {
                levelName = "Хищник";
                break;
            }
            case 42: {
                levelName = "Зверь";
                break;
            }
            case 43: {
                levelName = "Угнетатель";
                break;
            }
            case 44: {
                levelName = "Высекатор";
                break;
            }
            case 45: {
                levelName = "Каратель";
                break;
            }
            case 46: {
                levelName = "Уничтожитель";
                break;
            }
            case 47: {
                levelName = "Живодёр";
                break;
            }
            case 48: {
                levelName = "Мясорубка";
                break;
            }
            case 49: {
                levelName = "Изверг(ур. 1)";
                break;
            }
            case 50: {
                levelName = "Изверг(ур. 2)";
                break;
            }
            case 51: {
                // Level 51 is the last level whose target row comes from getDataForDb1. Levels 52
                // to 54 rely on the rows added by getDataForDb3.
                levelName = "Легенда";
                break;
            }
            case 52: {
                levelName = "Герой улиц(ур. 1)";
                break;
            }
            case 53: {
                levelName = "Герой улиц(ур. 2)";
                break;
            }
            case 54: {
                // Last explicit case. The default below repeats this literal, so both must change
                // together to keep levels 54 and 55 alike.
                levelName = "Ужас улиц";
                break;
            }
            // After the clamp above, only level 55 can arrive here, because every value outside
            // 1..55 has already been turned into 1.
            default: {
                levelName = "Ужас улиц";
                break;
            }
        }

        return levelName;
    }

    /**
     * Builds the target id for a level by joining text and parsing it back. Levels below 10 get
     * "940" in front of the digit and the rest get "94", so the result is 94 followed by the level
     * padded to two digits. Example: 7 gives "9407", which parses to 9407, and 23 gives "9423",
     * which parses to 9423. These match the ids that getDataForDb1 and getDataForDb3 insert for
     * levels 1 to 54.
     */
    public static int getFightTargetId(final int lvl) {
        String str;
        // The input is not clamped. 0 gives 9400, 100 gives "94100" and then 94100, and a negative
        // level such as -3 gives "940-3", which Integer.parseInt rejects with a
        // NumberFormatException.
        if (lvl < 10) {
            str = new StringBuilder().append("940").append(Integer.toString(lvl)).toString();
        } else {
            str = new StringBuilder().append("94").append(Integer.toString(lvl)).toString();
        }
        // The string always begins with "94" and holds at most eleven characters, so for levels 0
        // up to 9999999 the parsed value stays within int range.
        return Integer.parseInt(str);
    }
    /**
     * Creates an ArenaReward for the given level and passes whatever its executeReward returns
     * straight to showMessageDialog on the static MainActivity.map. Building the reward and
     * showing its message therefore happen together in this one call. MainActivity.map is
     * dereferenced with no null check, so it must already be set when this runs.
     */
    public static void makeReward(final int lvl) {
        final ArenaReward reward = new ArenaReward(lvl);
        MainActivity.map.showMessageDialog(reward.executeReward());
    }
    /**
     * Returns the pre-fight speech for a level. There is no clamp here: levels 1 to 54 have text,
     * and every other value, including 0 and 55, gives an empty string. Callers that show this
     * text should expect the empty case outside that range.
     */
    public static String getWelcomeText(final int lvl) {
        // The default branch assigns as well, so the variable is definitely assigned at the return
        // and the result is never null.
        String welcomeText;
        // Keyed by the same level numbers as getLvlInStr and getFightTargetId, so the text for
        // level N goes with the fight whose target id is 94NN.
        switch (lvl) {
            // Level 1 opens the ladder and carries the longest introduction of the early levels.
            case 1: {
                welcomeText = "Здарова, желторотый! Это арена. А на арене что делают? Правильно, дерутся. Так иди и бейся! Выграешь бой - получишь звание. Выиграешь еще - получишь звание получше. Так как ты у нас новичок, то и биться с тобой будет местный лошок по кличке Груша.";
                break;
            }
            case 2: {
                welcomeText = "Следующие на очереди 2 хипстера. Пойди да отожми у них чуток бабла.";
                break;
            }
            case 3: {
                welcomeText = "Будешь драться теперь сразу с лошком и провинившейся шестёркой.";
                break;
            }
            case 4: {
                welcomeText = "На очереди еще парочка терпил с шестёркой. Мясо для арены всегда найдётся.";
                break;
            }
            case 5: {
                welcomeText = "Тут два брата хотят славы заработать. Но пришлось еще терпилу поймать, чтобы с тобой шансы уравнить.";
                break;
            }
            case 6: {
                welcomeText = "Баб бил когда - нибудь? Иди да попробуй, но гляди, она шустрая, бьёт по нескольку раз.";
                break;
            }
            case 7: {
                welcomeText = "Похоже, подружкам предыдущей не понравилось твоё отношение. Их две, а одна из них еще и парня привела.";
                break;
            }
            case 8: {
                welcomeText = "У тебя сегодня целая толпа баб! Не опозорься.";
                break;
            }
            case 9: {
                welcomeText = "Ты уже прошёл несколько боёв, поэтому вот тебе противники посильнее.";
                break;
            }
            case 10: {
                welcomeText = "Там тебя ждут 2 гопника и очередная баба.";
                break;
            }
            case 11: {
                welcomeText = "Тут 3 дерзких типа с тобой сразиться хотят. Иди и дай им то, что они просят.";
                break;
            }
            case 12: {
                welcomeText = "Здарова! Сегодня тебя ждут несколько типов, а один из них по кличке Бритый всегда с ножом ходит. Бьёт обычно раза по два, так что аккуратнее.";
                break;
            }
            case 13: {
                welcomeText = "Следующий на очереди поц по кличке Нычка с друзьями.";
                break;
            }
            case 14: {
                welcomeText = "Разношерстная компания у тебя будет на этот раз. Всем твоей славы хочется.";
                break;
            }
            case 15: {
                welcomeText = "Сегодня тебя ждут Мясо, Гиря и Шило. Ну чего ждешь? Иди да поздоровайся.";
                break;
            }
            case 16: {
                welcomeText = "После этого боя ты перейдешь в лигу бойцов. Есть чем гордиться.";
                break;
            }
            case 17: {
                welcomeText = "За дверью тебя ждут гопник, спортсмен и баба. Имён не называли, так что после твоей победы хоть не опозорятся.";
                break;
            }
            case 18: {
                welcomeText = "Ну чтож, гопота с оружием и качок тебя удивить не должны, ведь так?";
                break;
            }
            case 19: {
                welcomeText = "Пришла тут баба по кличке Шныга, назвала тебя крысой и обещала осадить. Иди и устрой ей крысятник!";
                break;
            }
            case 20: {
                welcomeText = "Тут тебя сесурити с местного клуба ждёт. Противник он сильный.";
                break;
            }
            case 21: {
                welcomeText = "Вернулся? Хорошо, тебя уже заждались. Милая парочка наняла вышибалу, чтоб тебя завалить. Покажи им, что это не так - то просто.";
                break;
            }
            case 22: {
                welcomeText = "Нас посетила какая - то мадам Коса с охраной. Говорит, ты у её сына отжал лавэ";
                break;
            }
            case 23: {
                welcomeText = "Вчера нас посещала маман, а сегодня сам сынок появился. Злющий и достаточно опасный тип, я бы сказал.";
                break;
            }
            case 24: {
                welcomeText = "А ты, как я погляжу, кому - то влиятельному дорогу перешел? Мужик по кличке Серый тебя ждёт с битой. Сказал, ты ему денег должен.";
                break;
            }
            case 25: {
                welcomeText = "Сегодня тебя ждет Боря Горилка. Только недавно вышел и хочет вспомнить старое.";
                break;
            }
            case 26: {
                welcomeText = "Тут два друга поспорили, кто из них тебя быстрее завалит.";
                break;
            }
            case 27: {
                welcomeText = "А, это ты. Подваливай. Скажу честно: несладко тебе будет на этот раз. С одной стороны бывший зэк, а с другой - вышибала. Тут нужна нехилая защита.";
                break;
            }
            case 28: {
                welcomeText = "Гляди: в этом бою тебя ждут 3 типа. Сначала вынеси того, что с ножом.";
                break;
            }
            case 29: {
                welcomeText = "Сегодня на ужин три брата акробата. Иди и разъясни им, что тут не цирк!";
                break;
            }
            case 30: {
                welcomeText = "Пришла очередь попытать тебе счастья в бою с местным громилой Гошей. Он медленный, атакует через раз, но зажимает, так что пока его не завалишь, не сможешь повернуться к другому противнику. Будь внимателен!";
                break;
            }
            case 31: {
                welcomeText = "Гоша друзей привёл! Реванш просит. Очень вежливо просит, я бы сказал.";
                break;
            }
            case 32: {
                welcomeText = "Следующим твоим противником будет поц, крышующий мясную лавку, по кличке Печень. Его там хорошо откормили.";
                break;
            }
            case 33: {
                welcomeText = "В этом бою тебя будут ждать несколько громил. Их тактика проста: пока тебя зажимают, остальные бьют. Так что внимательнее.";
                break;
            }
            case 34: {
                welcomeText = "Поздравляю! Ты теперь Убийца. О тебе практически весь город наслышан. Но это также значит, что бои станут еще сложнее. Твоими следующими противниками станет охрана местного авторитета.";
                break;
            }
            case 35: {
                welcomeText = "Здарова! Готов к новой партии мяса? Парни здоровые и явно не хотят проигрывать.";
                break;
            }
            case 36: {
                welcomeText = "На этот раз будет сынок одного из смотрящих. Хочет тебя завалить и сразу всю славу себе забрать.";
                break;
            }
            case 37: {
                // Nearly the same sentence as level 9, differing only in its opening words.
                welcomeText = "Ты уже прошёл кучу боёв, поэтому вот тебе противники посильнее.";
                break;
            }
            case 38: {
                // Word for word the same text as level 11. Editing one does not change the other.
                welcomeText = "Тут 3 дерзких типа с тобой сразиться хотят. Иди и дай им то, что они просят.";
                break;
            }
            case 39: {
                welcomeText = "Тебя на арене уже прозвали Маньяком! Всем хочется знать, как ты завалишь следующего противника.";
                break;
            }
            case 40: {
                welcomeText = "Сегодня посмотреть твой бой придут местные авторитеты. Развлеки их как следует.";
                break;
            }
            case 41: {
                welcomeText = "Бой будет с мужиком по кличке Рыжий. Только не называй его так.";
                break;
            }
            case 42: {
                welcomeText = "Твой следующий противник - типуган по кличке Брюс. Очень уж нравится ему 2 ствола носить.";
                break;
            }
            case 43: {
                welcomeText = "Следующий на очереди Ястреб со своими боевыми бабами.";
                break;
            }
            case 44: {
                welcomeText = "Здаров. Слыш, в этом бою придётся попотеть. Видишь того поца с зеленым капюшоном? Это Игорёк. Один из лучших бойцов этой арены. Против него ни одна броня не поможет, поэтому вали его первым.";
                break;
            }
            case 45: {
                welcomeText = "На очереди для тебя 2 брата рэпера и какая - то баба. О первых слышал, с ними тяжко будет.";
                break;
            }
            case 46: {
                welcomeText = "Ты, парень, уже встал в один ряд с лучшими бойцами этой арены, но если тебе мало, то можешь попытать счастья с теми, кто ждет тебя в этом бою.";
                break;
            }
            case 47: {
                welcomeText = "Сегодня тебя ждет Жиган со своими ребятами. Каждый бой он проводит в костюме и еще ни разу на моей памяти он его не заляпал кровью и даже не помял.";
                break;
            }
            case 48: {
                welcomeText = "Толпа ликует и требует еще. Ты явно стал любимцем публики. Еще бы, ты делаешь огромные успехи за такое короткое время! Но сегодня ждёт бой, который даже тебя заставит попотеть.";
                break;
            }
            case 49: {
                welcomeText = "Да ты просто мясорубка! Я такого еще не видел. Но надеюсь увидеть еще.";
                break;
            }
            case 50: {
                // Level 50 is the last fight before the title of level 51, whose enemy rows are
                // the final ones in getDataForDb2.
                welcomeText = "Ну, парень, там собрались лучшие бойцы этой арены. Ждут тебя. Победишь, станешь Легендой. Никто ещё и никогда их не побеждал. Ты будешь первым! Затаривайся аптечками, едой и в бой!";
                break;
            }
            case 51: {
                // From level 51 on, the fights continue past the range created by getDataForDb1.
                // Their target ids 9452 to 9454 come from getDataForDb3 and their enemies from
                // getDataForDb4.
                welcomeText = "Ты легенда Кичевой арены. Самый крутой, спору нет. Об этом узнали типы из соседних городов. С ними надо разобраться.";
                break;
            }
            case 52: {
                welcomeText = "В прошлом бою ты показал, что достоен стать уличной легендой, героем улиц. Обитатели дворов и просто нормальные кенты говорят с уважением о том, насколько ты суров. Но всегда найдётся тот, кто посмеет бросить тебе вызов.";
                break;
            }
            case 53: {
                welcomeText = "Звание уличного героя ты подкрепляешь делом. Об этом прослышали трое братьев, которые давно покинули город, но в прошлом они были самыми крутыми на арене. Они собрались вместе сегодня в кичевом районе, чтобы навалять тебе. Покажешь, чего ты стоишь?";
                break;
            }
            case 54: {
                welcomeText = "Такого ещё не было, чтобы трёх братьев-убийц раскидывали. Ты это сделал. Ты ужас уличных терпил и не только. Всегда можешь зайти и побиться на арене, хотя бы дляя самоутверждения!";
                break;
            }
            default:
                // Reached for every level outside 1..54. The empty string is returned as is, with
                // no fallback to another level.
                welcomeText = "";
        }
        return welcomeText;
    }

    /**
     * Builds 51 target rows, ids 9401 to 9451 named Арена1 to Арена51, one for each index i and
     * level i + 1. The ids follow the same rule as getFightTargetId.
     */
    public static String[] getDataForDb1() {
        // The array length fixes the count at 51 rows, one for each level from 1 to 51. Levels 52
        // to 54 are left to getDataForDb3.
        String[] targetQueries = new String[51];
        // The loop fills every slot, so no null entries reach the caller.
        for (int i = 0; i < targetQueries.length; i++) {
            // i runs 0..50 and the level is i + 1, so this branch covers levels 1..9 and pads with
            // "940". For example, i = 0 gives 9401 and Арена1.
            if (i < 9) {
                targetQueries[i] = "INSERT OR REPLACE INTO TAB_QUEST_TARGET (_id,target_name) VALUES(940" + Integer.toString(i+1)+",'Арена" + Integer.toString(i+1) + "')";
            } else if (i == 9) {
                // i = 9 is level 10, the first two-digit level. The literal 9410 and 'Арена10' are
                // exactly what the else branch below would build for it, so this branch gives the
                // same result as the general rule.
                targetQueries[i] = "INSERT OR REPLACE INTO TAB_QUEST_TARGET (_id,target_name) VALUES(9410,'Арена10')";
            } else {
                // Covers i from 10 to 50, levels 11 to 51, with no padding needed. Example: i = 50
                // gives 9451 and Арена51, the last row this method produces.
                targetQueries[i] = "INSERT OR REPLACE INTO TAB_QUEST_TARGET (_id,target_name) VALUES(94" + Integer.toString(i+1)+",'Арена" + Integer.toString(i+1) + "')";
            }
            // Writes every generated statement to the log at error level under the tag "data",
            // which is 51 lines per call.
            Log.e("data", targetQueries[i]);
        }
        // A new array is built on every call, in level order, with index i holding the statement
        // for level i + 1.
        return targetQueries;
    }
    /**
     * Returns fixed enemy rows for levels 1 to 51. Each statement links an enemy name in lvl_name
     * to a target id that getDataForDb1 creates, so the target rows must exist under the same ids
     * for the links to resolve.
     */
    public static String[] getDataForDb2() {
        // The id in each statement decides its level, not the blank-line grouping, which often
        // splits one level's rows across groups. Each level gets one to three rows: 9401 has one,
        // 9402 two and 9404 three, and 9441 and 9442 have a single row each. Some statements
        // repeat exactly, such as ('Терпила',9402) twice. INSERT OR REPLACE merges rows only when
        // they clash on a unique or primary key of TAB_QUEST_ENEMY, so how many rows are stored
        // depends on that key.
        final String[] enemyQueries = new String[] {
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Терпила',9401)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Терпила',9402)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Терпила',9402)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Шестерка',9403)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Терпила',9403)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Шестерка',9404)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Терпила',9404)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Терпила',9404)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Шестерка',9405)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Шестерка',9405)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Терпила',9405)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Шестерка',9406)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9406)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9407)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9407)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Шестерка',9407)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9408)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9408)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9408)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9409)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9409)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9409)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9410)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9410)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9410)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9411)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9411)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9411)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9412)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9412)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9413)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9413)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9413)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9414)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9414)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9414)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9415)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Спортсмен',9415)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9415)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9416)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Спортсмен',9416)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Спортсмен',9416)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9417)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Спортсмен',9417)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9417)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9418)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Спортсмен',9418)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9418)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9419)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9419)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9419)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вышибала',9420)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9420)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вышибала',9421)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9421)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9421)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вышибала',9422)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9422)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вышибала',9422)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вышибала',9423)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9423)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вышибала',9423)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9424)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9424)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9425)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9425)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9426)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9426)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9427)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вышибала',9427)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9428)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9428)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9428)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9429)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9429)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вышибала',9429)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9430)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Мордоворот',9430)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9431)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Мордоворот',9431)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вышибала',9431)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9432)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9432)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Мордоворот',9432)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Модорворот',9433)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9433)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9434)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9434)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9435)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9435)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Шестёрка',9435)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9436)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9436)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Спортсмен',9436)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9437)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9437)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Гопник',9437)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9438)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9438)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9438)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9439)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9439)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9439)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9440)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Шестёрка',9440)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Опасный гопник',9440)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий2',9441)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий5',9442)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий5',9443)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9443)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9443)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вор',9444)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9444)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9444)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вор',9445)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вор',9445)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9445)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вор',9446)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Бандит',9446)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вышибала',9446)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий',9447)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вор',9447)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вышибала',9447)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий',9448)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий4',9448)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Баба',9448)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий',9449)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий4',9449)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий3',9449)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Мордоворот',9450)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вор',9450)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий6',9450)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Мордоворот',9451)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вор',9451)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вор',9451)",
        };
        // The array literal creates a new array on each call, so a caller may change its entries
        // without affecting later calls.
        return enemyQueries;
    }
    /**
     * Target rows for levels 52 to 54, ids 9452 to 9454, on the same 94NN scheme. getDataForDb1
     * ends at 9451.
     */
    public static String[] getDataForDb3() {
        // The ids continue directly from 9451 through 9454 for levels 52 to 54, matching what
        // getFightTargetId returns for those levels. The rows use the same INSERT OR REPLACE form
        // as getDataForDb1, so running them again rewrites the same ids.
        final String[] targetQueries = new String[] {
          "INSERT OR REPLACE INTO TAB_QUEST_TARGET (_id,target_name) VALUES (9452,'Арена52')",
                "INSERT OR REPLACE INTO TAB_QUEST_TARGET (_id,target_name) VALUES (9453,'Арена53')",
                "INSERT OR REPLACE INTO TAB_QUEST_TARGET (_id,target_name) VALUES (9454,'Арена54')"
        };
        // Returns a new three-element array each call, in level order from 52 to 54.
        return targetQueries;
    }
    /**
     * Enemy rows for levels 52 to 54, three statements per level, pointing at the ids from
     * getDataForDb3. Together with getDataForDb2, every level from 1 to 54 has at least one enemy
     * statement.
     */
    public static String[] getDataForDb4() {
        // Level 54 (9454) repeats one statement three times and 9453 repeats one twice. As in
        // getDataForDb2, whether these repeats become separate rows depends on the keys of
        // TAB_QUEST_ENEMY.
        final String[] enemyQueries = new String[] {
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Мордоворот',9452)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий за городом',9452)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вор',9452)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Мордоворот',9453)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Мордоворот',9453)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Вор',9453)",

                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий за городом',9454)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий за городом',9454)",
                "INSERT OR REPLACE INTO TAB_QUEST_ENEMY (lvl_name,id_target) VALUES('Смотрящий за городом',9454)"
        };
        // A new array is returned on every call, holding nine statements in level order.
        return enemyQueries;
    }
}
