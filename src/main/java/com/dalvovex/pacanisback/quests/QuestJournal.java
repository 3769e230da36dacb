/*
 * Keeps the player's quest journal and the quests offered at the current location, and turns them
 * into at most eight quest buttons. The constructor reads saved quest ids from SharedPreferences
 * and passes them to the hosting activity through QuestJournalLoader. Cursors of quest rows are
 * fed in through setQuestsAtJournal, setQuestsAtLocation and showQuest(Cursor). Button clicks find
 * a quest by its button's slot, check its hour window, move location quests into the journal and
 * open a CurQuestDialog. questComplete pays the reward, removes the quest and writes the remaining
 * ids back to preferences. The class reads static state on MainActivity (player, map, qList,
 * soundHelper, bully, calendar c) and needs its context to be that activity.
 */
package com.dalvovex.pacanisback.quests;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.helper.SoundHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class QuestJournal {

    /**
     * Preference key under which saveJournalAtPrefs stores the journal's quest ids as one
     * "##"-separated string, and which the constructor reads back on the next start.
     */
    public static final String QUEST_PREFS_KEY = "pref_qj_ids";
    /**
     * Default value passed to getString in the constructor; it is only read after contains() has
     * already found the key.
     */
    public static final String QUEST_PREFS_NULLERROR = "NPE";

    /**
     * The quest the dialog is working on. Both click listeners and showQuest(Cursor) set it.
     * showQuest(int) reads its q_id while walking the journal, so it must be non-null whenever the
     * journal is not empty.
     */
    public Quest curQuest;
    /**
     * When its id equals the number passed to showQuest(int), that call does not open a new quest
     * dialog.
     */
    public Quest prevQuest;

    //Квесты из журнала
    ArrayList<Quest> questsAtJournal = new ArrayList<>();
    //Квесты на локации
    ArrayList<Quest> questsAtLocation = new ArrayList<>();
    //Кнопки
    Button[] resultButtons;
    //Id квестов, которые представляют собой результатную кнопку
    int[] resultQstIds;
    //Окно со сгенерированным квестом
    CurQuestDialog questDialog;

    //Контекст
    Context ctx;

    //Ссылка на активити
    MainActivity activity;

    //Реплики при неудачной попытке получить квест
    String[] later = new String[]{
            "Ты пришел туда, куда хотел, но, как оказалось, не вовремя. Потусуйся где-нибудь еще пока и попробуй прибыть позже.",
            "Браток, ты не вовремя, пойди погуляй, в качалочку зайди, или в игровые автоматы. Займись чем-нибудь.",
            "Ты не вовремя",
            "Ты пришёл сюда, но оказалось, что не вовремя, зато ты встретил кореша Талдычёнка и он рассказал тебе анекдот:\n" +
                    "Доктор - пациенту:\n" +
                    "- Посмотрел я ваши анализы и должен вас огорчить: у вас глисты.\n" +
                    "Пациент (браток):\n" +
                    "- Да ну... Диагноз какой-то не пацанский. Братва меня засмеет!\n" +
                    "Доктор:\n" +
                    "- Нет проблем! Напишем \"очковые змеи\".",
            "Братан, ты задержался (важные люди не опаздывают, а задерживаются) и не вовремя пришел, зайди в другое время.",
            "Ты пришел, осмотрелся, а делать тут нечего, ты не вовремя. Но зато ты встретил кореша Талдычёнка, он тебе рассказал анекдот: \n" +
                    "Приходит Вовочка домой . Отец его спрашивает:\n" +
                    "-Ну как учеба ?\n" +
                    "Вовочка:\n" +
                    "-Я с отцом двоишника не разговариваю !",
            "Ты пришел, осмотрелся, а делать тут нечего, ты не вовремя. Но зато ты встретил кореша Талдычёнка, он тебе рассказал анекдот:\n" +
                    "Встречаются два приятеля. \n" +
                    "- Чтобы побудить свою дочку заниматься музыкой, я подарил ей скрипку. Увы. но это ни к чему не привело. \n" +
                    "- То же самое и у меня было... Только я своей теще подарил чемодан.",
            "Ты пришел, осмотрелся, а делать тут нечего, ты не вовремя. Но зато ты встретил кореша Талдычёнка, он тебе рассказал анекдот:\n" +
                    "- Вовочка, разбери по членам предложение \"Коля с Машей пошли мыться в баню\".\n" +
                    "- Так, здесь главный член - Коля, Маша - подлежащее, баня - местоимение, ну а, мыться - предлог."
            ,
            "Как случается, ты пришел не в нужное время сюда. Так получилось, потому что ты встретил кореша Талдычёнка, он тебе рассказал страшную историю, которая случилась с одним знакомым его знакомого:\n" +
                    "Никогда не верил в домовых, до недавнего времени.\n" +
                    "Я всегда считал что истории и поверья про домовых это все выдумка ,мол они прячут наши вещи, шумят и все такое, и вообще мне казалось что этой чепухой страдают наши бабульки и дедульки. Наливают им на ночь молоко, кладут печенья и все прочее.\n" +
                    "\n" +
                    "Я был студентом 4 курса, и мне надо было написать дипломную работу. Я был весь в делах и на всякую хрень мне не было времени. Шли недели, работа была почти готова, но в один прекрасный день она просто куда-то делась у меня со стола. Обыскал везде: в шкафу, под толчком, даже под каждый ковер залез, но нигде ее не было. Звонил родителям, может я заезжал к ним погостить и там оставил, но где бы я не искал-пусто. \n" +
                    "\n" +
                    "Забил на нее, начал писать работу заново. У меня стала чаще болеть голова, и по ночам стал ни с того, ни с сего просыпаться, и мне вообще в собственной хате было как-то не по себе. Вскоре у меня пропал и телефон, и моя любимая тетрадка с коллекцией марок (необычное увлечение нашего поколения но мне как-то пофиг). \n" +
                    "\n" +
                    "- Может, вор? - подумал я но нет, зря я так думал.\n" +
                    "\n" +
                    "Пришел я с уроков, уставший до жути, а дома пипец что произошло: бардак, кошелек лежал в раковине, ключи от машины под кроватью, да и все предметы лежали не там, где надо. \n" +
                    "\n" +
                    "-Что за чертовщина? - выругался и стал наводить порядок\n" +
                    "\n" +
                    "К 23:00 я закончил уборку и селза ноутбук, читал про всякие странности и что-то на подобие этого. Тут я и наткнулся на статью с домовыми, сначала я улыбнулся, \"это все бредни\" - уверял я сам себя, но была не была. Прочел статью \"Как задобрить домового\" и пошел на кухню искать молоко и печенье.\n" +
                    "\n" +
                    "Налил в блюдце молока, взял пару печенек, и положил на стол. Произнес:\n" +
                    "\n" +
                    "-Домовой, Домовой, взял так отдай. - И пошел спать.\n" +
                    "\n" +
                    "Засыпалось мне сложно и на часах было около часа ночи. И какие-то шорохи, и непонятные звуки издавались с разных сторон,но их было едва слышно. Чуть погодя, я все таки заснул.\n" +
                    "Снилось мне непонятный сон, непонятные глаза, разный шепот, руки во мгле. И как не странно проснулся в 4 часа ночи, не пойми из-за чего. Тут то я и вспомнил недавно прочитанную статейку: что если проснулся не понятное из за чего, то 90% что на тебя кто-то смотрит.\n" +
                    "\n" +
                    "У меня мурашки были по коже, и в комнате было как-то темнее чем обычно.\n" +
                    "Я собрался с духом и встал, как тут же в этот момент, из за угла выбежало что-то маленькое, темное, и нырнула прямо под кровать. От страха мигом врубил свет и осмотрелся. Никого, медленно посмотрел под кровать, но и там никого.\n" +
                    "\n" +
                    "-Почудилось что ли? - Подумал я и направился на кухню.\n" +
                    "\n" +
                    "Подошел к столу и охнул от счастья, на столе лежала моя дипломка, телефон и тетрадь, а под ними записка с одним словом:\n" +
                    "\"СПАСИБО\"\n" +
                    "\n" +
                    "После этого я и начал верить в домового. Сразу стал лучше спать по ночам, боль в голое прошла, и дипломка вышла на 5. Стал мой домовой мне удачи приносит, и прозвал я его \"Чудик\".\n" +
                    "Раз в неделю я угощаю его печеньем и молоком, и всегда на утро пустое блюдце и крошки от печенек.\n"
            ,
            "Как случается, ты пришел не в нужное время сюда. Так получилось, потому что ты встретил кореша Талдычёнка, он тебе рассказал жизненную историю:\n" +
                    "Виталя возвращался домой из тренажерки. Он не пил и не курил. Открывая калитку своего двора, он заметил какую-то веревку под ногами. Но было уже поздно. Прогремел взрыв, Виталя без сознания, кровь, скорая, реанимация.\n" +
                    "Пацан очнулся через неделю. У него не было обеих ног. Его друзья были рядом в этот момент.\n" +
                    "\n" +
                    "- Эй, Витос! Ну как ты?\n" +
                    "- Братан, поздравляем, ты жив!\n" +
                    "- Но... у меня нету ног.\n" +
                    "- Братишка, это мы сделали тебе растяжку в калитке.\n" +
                    "- Да, Витосик, мы хотели тебе показать, что даже без ног ты останешься для нас другом.\n" +
                    "- Братуха, не переживай, что ты калека. Мы за тебя любого порвём, отвечаю.\n" +
                    "- Спасибо, пацаны, вы настоящие братья!\n" +
                    "\n" +
                    "Виталя всей душой оценил урок, который преподали ему друзья. Урок жизни. Настоящая мужская дружба. Любая баба уже кинула бы его, а братья остались. «Обязательно потом сделаю им растяжки в домах, я в долгу перед ними», - подумал Виталик и заснул с гордостью за себя и своих лучших друзей."
            ,
            "Как случается, ты пришел не в нужное время сюда. Так получилось, потому что ты встретил кореша Талдычёнка, он тебе рассказал жизненную историю:\n" +
                    "У одного парня звонит мобильник. Он поднимает трубку, и ему говорят: \n" +
                    "- В среду в 15:00 приходи в центр города, и мы покажем тебе, кто убил твоего отца. \n" +
                    "Он отвечает: \n" +
                    "- Хорошо. \n" +
                    "5 мин спустя, ему звонит девушка и говорит: \n" +
                    "- Если в среду в 15:00 ты не придешь, то никогда на мне не женишься. \n" +
                    "Парень ответил: \n" +
                    "- Хорошо. \n" +
                    "Через несколько часов ему звонят его друзья: \n" +
                    "- Братан, в передрягу попали, приезжай в центр в среду в 15:00, без тебя никак. \n" +
                    "Ответил: \n" +
                    "- Хорошо. \n" +
                    "\n" +
                    "Он спросил у своей матери: что ему делать? 3 самые главные вещи в его жизни: убийца его отца, будущая жена и друзья. \n" +
                    "Мать ему отвечает: \n" +
                    "- Отца уже не вернешь, девушку ещё встретишь, езжай к друзьям. Дружба - это святое. \n" +
                    "В среду в 15:00 пришел он к своим друзьям. Они вышли из машины, открыли \n" +
                    "заднюю дверь, там сидит его девушка в свадебном платье, открывают \n" +
                    "багажник, там голова убийцы его отца. \n" +
                    "Дай Бог, чтобы тебя окружали только такие друзья..."
    };

    //Квесты, недоступные при репутации от 7000, и исключения, доступные при репутации выше 7000
    ArrayList<Integer> blocked_below_7 = new ArrayList<>();
    ArrayList<Integer> unlocked_below_7 = new ArrayList<>();

    /**
     * Copied into blocked_below_7 by the constructor; setQuestsAtLocation matches these values
     * against each row's is_repeat column, not against _id.
     */
    int[] blocked = new int[] {195, 284, 383, 540, 559, 179};
    /**
     * Copied into unlocked_below_7 by the constructor and matched against the same is_repeat
     * column in setQuestsAtLocation.
     */
    int[] unlocked = new int[] {1152};

    /**
     * Конструктор класса
     *
     * @param ctx
     */
    public QuestJournal(Context ctx) {
        this.ctx = ctx;
        // The context is cast to MainActivity here and to QuestJournalLoader below, so the context
        // must be a MainActivity that also implements QuestJournalLoader; any other context throws
        // ClassCastException.
        activity = (MainActivity) ctx;
        String questIdsFormPrefs;
        String[] q_id_fromPref = new String[0];
        // Uses the same preferences file as saveJournalAtPrefs, so ids written on completion are
        // the ones read here.
        SharedPreferences sp = this.ctx.getSharedPreferences("pref_ffsd", Context.MODE_PRIVATE);
        //Если загрузка не с нуля, а продолжение
        if(sp.contains(QUEST_PREFS_KEY)) {
            questIdsFormPrefs = sp.getString(QUEST_PREFS_KEY, QUEST_PREFS_NULLERROR);
            //Запросить квесты из бд
            if(questIdsFormPrefs != null) {
                // saveJournalAtPrefs writes each id followed by "##", so a saved "12##40##" splits
                // into ["12", "40"], because String.split drops the trailing empty string.
                q_id_fromPref = questIdsFormPrefs.split("##");
                Log.e("Из шаредов грузим", questIdsFormPrefs);
            }
            if(q_id_fromPref.length != 0) {
                Log.e("Из шаредов грузим", " длина массива" + Integer.toString(q_id_fromPref.length));
                // The constructor adds nothing to questsAtJournal itself; it only hands the id
                // strings to the activity, which is left to query the rows.
                QuestJournalLoader activity = (QuestJournalLoader)ctx;
                activity.onNeedLoadQuest(q_id_fromPref);
            }
            //Любая активити, которая работает с Журналом квестов обязана реализовать интерфейс QuestJournalLoader

        }
        for (int i = 0; i < blocked.length; i++) {
            // The blocked and unlocked lists are filled on every start, with or without a saved
            // journal key.
            blocked_below_7.add(blocked[i]);
        }
        for (int i = 0; i < unlocked.length; i++) {
            unlocked_below_7.add(unlocked[i]);
        }
    }

    /**
     * Загрузка в журнал квестов из курсора
     *
     * @param data
     */
    public void setQuestsAtJournal(Cursor data) {
        // Rows are appended without clearing the list first, so feeding the same cursor twice
        // gives duplicate journal entries. The cursor is not closed here, unlike in
        // setQuestsAtLocation. id_target is read as a string and parsed, so a null or non-numeric
        // value throws NumberFormatException and stops the load at that row.
        if(data.getCount() != 0) {
            data.moveToFirst();
            while(!data.isAfterLast()) {
                questsAtJournal.add(new Quest(ctx,
                        data.getInt(data.getColumnIndex("_id")),
                        data.getString(data.getColumnIndex("quest_label")),
                        data.getString(data.getColumnIndex("quest_txt")),
                        data.getString(data.getColumnIndex("id_location")),
                        Integer.parseInt(data.getString(data.getColumnIndex("id_target"))),
                        data.getString(data.getColumnIndex("id_reward")),
                        data.getString(data.getColumnIndex("id_fail")),
                        data.getString(data.getColumnIndex("is_active")),
                        data.getInt((data.getColumnIndex("is_repeat"))),
                        data.getInt(data.getColumnIndex("need_time1")),
                        data.getInt(data.getColumnIndex("need_time2"))));
                data.moveToNext();
            }
        }
    }

    /**
     * Загрузка в контейнер квестов на локации
     *
     * @param data
     */

    public void setQuestsAtLocation(Cursor data) {
        // The list is emptied first so it holds only the rows of the latest location cursor and
        // not quests left from the previous location.
        questsAtLocation.clear();
        if(data.getCount() != 0) {
            data.moveToFirst();
            while(!data.isAfterLast()) {
                // A row is skipped only when its is_repeat value is in blocked_below_7 and
                // reputation_b is at least 7000, unless the second clause matches. For example, a
                // row with value 195 is kept at reputation 6999 and skipped at 7000. A row with
                // value 1152 is not in the blocked list, so the first clause already keeps it.
                if (!(blocked_below_7.contains(data.getInt(data.getColumnIndex("is_repeat"))) &&
                        MainActivity.player.reputation_b >= 7000) ||
                        (unlocked_below_7.contains(data.getInt(data.getColumnIndex("is_repeat"))) &&
                                MainActivity.player.reputation_b > 7000)) {
                    questsAtLocation.add(new Quest(ctx,
                            data.getInt(data.getColumnIndex("_id")),
                            data.getString(data.getColumnIndex("quest_label")),
                            data.getString(data.getColumnIndex("quest_txt")),
                            data.getString(data.getColumnIndex("id_location")),
                            Integer.parseInt(data.getString(data.getColumnIndex("id_target"))),
                            data.getString(data.getColumnIndex("id_reward")),
                            data.getString(data.getColumnIndex("id_fail")),
                            data.getString(data.getColumnIndex("is_active")),
                            data.getInt((data.getColumnIndex("is_repeat"))),
                            data.getInt(data.getColumnIndex("need_time1")),
                            data.getInt(data.getColumnIndex("need_time2"))));
                }
                data.moveToNext();
            }
        }
        // The cursor is closed and the buttons are regenerated on every call, even for an empty
        // cursor.
        data.close();
        generateAndSendButtons();
    }

    /**
     * Метод для генерации кнопок в соответствии с квестами,
     * имеющимися журнале и на локации, затем происходит их отображение
     */
    public void generateAndSendButtons() {
        // The arrays have nine slots, but incrementor is raised before each use, so slot 0 always
        // stays null and buttons land in slots 1 to 8. qList.setButtonsQuest therefore receives an
        // array with null entries.
        resultButtons = new Button[9];
        resultQstIds = new int[9];
        int incrementor = 0;
        // Flag set during the duplicate check below when a location quest's label matches an
        // existing button's text.
        boolean isRepeat = false;
        //Генерируем кнопки из журнала
        for(int i = 0; i < questsAtJournal.size(); i++) {
            // Journal quests get buttons before location quests, so with eight or more active
            // journal quests at this place no location quest is offered.
            if(questsAtJournal.get(i).q_place.equals(MainActivity.player.player_location) && questsAtJournal.get(i).isActive) {
                if(incrementor < 8) {
                    incrementor++;
                    resultButtons[incrementor] = new Button(ctx);
                    // With needTime1 other than 3141592 the button shows the hour window. For
                    // example, label "Rynok" with hours 9 and 18 becomes "Rynok(9:00-18:00)".
                    // Otherwise only the label is shown.
                    if(questsAtJournal.get(i).needTime1 != 3141592) {
                        resultButtons[incrementor].setText(questsAtJournal.get(i).q_label + "(" + questsAtJournal.get(i).needTime1 + ":00-" + questsAtJournal.get(i).needTime2 + ":00)");
                    } else {
                        resultButtons[incrementor].setText(questsAtJournal.get(i).q_label);
                    }
                    // Journal buttons use the journal listener, which only looks in
                    // questsAtJournal for the clicked quest's id.
                    resultButtons[incrementor].setOnClickListener(questButtonListenerJour);
                    // resultQstIds runs parallel to resultButtons. The listeners find the clicked
                    // button's slot and then use the id in the same slot to look up the quest.
                    resultQstIds[incrementor] = questsAtJournal.get(i).q_id;
                    // The map's quest marker is hidden once an active journal quest is found at
                    // the player's current location.
                    if(MainActivity.map.questVisible) {
                        MainActivity.map.hideQuestAtMap();
                    }
                }
            }
        }
        //Генерируем кнопки из квестов на локации
        if(incrementor < 8) {
            for(int i = 0; i < questsAtLocation.size(); i++) {
                if(questsAtLocation.get(i).q_place.equals(MainActivity.player.player_location) && questsAtLocation.get(i).isActive) {
                    // Each location quest is checked for a duplicate on its own.
                    isRepeat = false;
                    // Duplicates are found by comparing button text, not ids. A location quest
                    // whose text, time suffix included, equals any existing button's text is left
                    // out, even if its id differs.
                    for(int j = 0; j < resultButtons.length; j++) {
                        if(resultButtons[j] != null) {
                            if (questsAtLocation.get(i).needTime1 != 3141592) {
                                if (resultButtons[j].getText().toString().equals(questsAtLocation.get(i).q_label + "(" + questsAtLocation.get(i).needTime1 + ":00-" + questsAtLocation.get(i).needTime2 + ":00)")) {
                                    isRepeat = true;
                                }
                            } else {
                                if (resultButtons[j].getText().toString().equals(questsAtLocation.get(i).q_label)) {
                                    isRepeat = true;
                                }
                            }
                        }
                    }
                    // The incrementor check is repeated inside the loop because location quests
                    // can fill the remaining slots. After slot 8 is filled, later location quests
                    // are ignored.
                    if((incrementor < 8) && !isRepeat) {
                        if(questsAtLocation.get(i).isActive) {
                            incrementor++;
                            resultButtons[incrementor] = new Button(ctx);
                            if(questsAtLocation.get(i).needTime1 != 3141592) {
                                resultButtons[incrementor].setText(questsAtLocation.get(i).q_label + "(" + questsAtLocation.get(i).needTime1 + ":00-" + questsAtLocation.get(i).needTime2 + ":00)");
                            } else {
                                resultButtons[incrementor].setText(questsAtLocation.get(i).q_label);
                            }
                            // Location buttons start with the location listener; on a successful
                            // click that listener switches the button to the journal listener.
                            resultButtons[incrementor].setOnClickListener(questButtonListenerLoc);
                            resultQstIds[incrementor] = questsAtLocation.get(i).q_id;
                        }
                    }
                }
            }
        }
        Log.e("Квестов из журнала:" + Integer.toString(questsAtJournal.size()), "На локации: " + Integer.toString(questsAtLocation.size()));
        // qList receives the whole nine-slot array, nulls included. This runs on every call, even
        // when no button was made.
        MainActivity.qList.setButtonsQuest(resultButtons);
    }

    /**
     * Only empties the location list. The buttons already handed to qList are not rebuilt until
     * generateAndSendButtons runs again.
     */
    public void clearLocationQuests() {
        questsAtLocation.clear();
    }





    public int lastAnsNum = -1;

    /**
     * If curQuest is in the journal it is completed through questComplete(index), which pays the
     * reward, clears location quests, removes the quest and saves the journal. Then the quest
     * number, unless 0, is passed to activity.loadQuest. A new, non-cancelable dialog is then
     * opened unless questNum equals prevQuest's id. The dialog opens even when curQuest was not
     * found in the journal.
     */
    public void showQuest(int questNum) {
        boolean needShow = true;

        Log.e("questAtJOURNAl", Integer.toString(questsAtJournal.size()));
        for(int i = 0; i < questsAtJournal.size(); i++) {
            Log.e("questAtJOURNAl ID", Integer.toString(questsAtJournal.get(i).q_id));
            Log.e("cur ID", Integer.toString(curQuest.q_id));
            if(questsAtJournal.get(i).q_id == curQuest.q_id) {
                questComplete(i);

                //Завершение квеста, запуск события
                if (questNum != 0)
                    activity.loadQuest(questNum);
                // Stops at the first journal entry with curQuest's id, because questComplete(i)
                // has just shifted the list.
                break;
            }
        }

        if(prevQuest != null) {
           if (questNum == prevQuest.q_id) {
               needShow = false;
           }
        }

        if(needShow) {
            questDialog = new CurQuestDialog();
            questDialog.setCancelable(false);
            questDialog.setStyle(CurQuestDialog.STYLE_NO_TITLE, 0);
            questDialog.show(activity.getFragmentManager(), "coilfragmentQUEST");
        }
    }

    /**
     * Only the first row of the cursor is used. It is appended to the journal and the cursor is
     * left open.
     */
    public void showQuest(Cursor data) {
        if(data.getCount() != 0) {
            data.moveToFirst();
            questsAtJournal.add(new Quest(ctx,
                    data.getInt(data.getColumnIndex("_id")),
                    data.getString(data.getColumnIndex("quest_label")),
                    data.getString(data.getColumnIndex("quest_txt")),
                    data.getString(data.getColumnIndex("id_location")),
                    Integer.parseInt(data.getString(data.getColumnIndex("id_target"))),
                    data.getString(data.getColumnIndex("id_reward")),
                    data.getString(data.getColumnIndex("id_fail")),
                    data.getString(data.getColumnIndex("is_active")),
                    data.getInt((data.getColumnIndex("is_repeat"))),
                    data.getInt(data.getColumnIndex("need_time1")),
                    data.getInt(data.getColumnIndex("need_time2"))));
            // bully.reactive gets the previous curQuest id and the id of the quest just added. It
            // is called before curQuest is replaced below, and it is skipped when there was no
            // current quest.
            if(curQuest != null)
            MainActivity.bully.reactive(curQuest.q_id, questsAtJournal.get(questsAtJournal.size() - 1).q_id);
            // If the new quest is at the player's location it becomes current and its answer
            // buttons are prepared at once. Otherwise an open dialog, if any, is told the quest's
            // place through needClose.
            if(questsAtJournal.get(questsAtJournal.size() - 1).q_place.equals(MainActivity.player.player_location)) {
                curQuest = questsAtJournal.get(questsAtJournal.size() - 1);
                showQuest();
            } else {
                if(questDialog != null)
                questDialog.needClose(questsAtJournal.get(questsAtJournal.size() - 1).q_place);
            }
        }
    }

    /**
     * Показ текущего квеста
     */
    public void showQuest() {
        // Does nothing when there is no current quest; otherwise it asks the quest to prepare its
        // answer buttons.
        if(curQuest != null) {
            Log.e("QUEST TEXT", curQuest.q_text);
            curQuest.prepareReturnAnsBtns();
        }
    }

    /**
     * Searches the journal by id only; location quests are not checked.
     */
    public boolean contains(int id) {
        for(int i = 0; i < questsAtJournal.size(); i++)
            if(questsAtJournal.get(i).q_id == id) return true;
        return false;
    }


    /**
     * Looks the quest up by id and completes only the first match; q_label is not read. Overload
     * resolution matters here: questComplete(5) calls the index version, while questComplete(5,
     * null) looks up id 5.
     */
    public void questComplete(int q_id, @Nullable String q_label) {
        for(int i = 0; i < questsAtJournal.size(); i++)
            if(questsAtJournal.get(i).q_id == q_id) {
                questComplete(i);
                break;
            }
    }

    /**
     * Вызвано при завершении какого-либо квеста
     * @param questNumAtJournal
     */
    public void questComplete(int questNumAtJournal) {
        // The reward id is read before the entry is removed; swapping these steps would reward the
        // quest that shifts into this index. The index must be valid, or get throws
        // IndexOutOfBoundsException. After removal, the shorter journal is saved at once, so an
        // app restart reloads only the remaining quests.
        activity.questRewardFail(questsAtJournal.get(questNumAtJournal)._id_Reward_win);
        // Location quests are dropped too, so setQuestsAtLocation must run again before location
        // buttons reappear.
        questsAtLocation.clear();
        questsAtJournal.remove(questNumAtJournal);
        saveJournalAtPrefs();
    }

    /**
     * Возвращает список квестовых локаций из журнала
     * @return
     */
    public String[] getQuestLocations() {
        // Returns null instead of an empty array when the journal is empty, so callers must check
        // for null. Otherwise the place at index i belongs to the journal quest at index i.
        String[] result = new String[questsAtJournal.size()];
        if(result.length != 0) {
            for(int i = 0; i < questsAtJournal.size(); i++) {
                result[i] = questsAtJournal.get(i).q_place;
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Возвращает краткие данные о каждом квесте в журнале:
     * 0 - название
     * 1 - название локации
     * 2 - временные рамки
     * 3 - метка локации
     * 4 - id квеста
     *
     * Для неактивного квеста заполняется только id
     * @return
     */
    public String[][] getQuestJourInfos() {
        // Each row of the result belongs to the journal quest at the same index. Active quests
        // fill slots 0 to 3 and leave slot 4 null. Inactive quests fill only slot 4, their id. For
        // hours 9 and 18, slot 2 reads "Время: 9.00-18.00". Without an hour window (needTime1
        // equal to 3141592) slot 2 is an empty string. An empty journal gives null.
        String[][] infos;
        if(questsAtJournal.size() > 0) {
            infos = new String[questsAtJournal.size()][5];
            for(int i = 0; i < infos.length; i++) {
                if(questsAtJournal.get(i).isActive) {
                    //Получить название
                    infos[i][0] = questsAtJournal.get(i).q_label;
                    //Получить название локации
                    infos[i][1] = MainActivity.map.translatePlace(questsAtJournal.get(i).q_place);
                    //Если есть ограничения по времени, выделить их
                    if (questsAtJournal.get(i).needTime1 != 3141592) {
                        infos[i][2] = "Время: " + Integer.toString(questsAtJournal.get(i).needTime1) + ".00-" + Integer.toString(questsAtJournal.get(i).needTime2) + ".00";
                    } else {
                        infos[i][2] = "";
                    }
                    //Получить метку локации
                    infos[i][3] = questsAtJournal.get(i).q_place;
                } else {
                    //Получить id квеста
                    infos[i][4] = Integer.toString(questsAtJournal.get(i).q_id);
                }
            }
        } else {
            infos = null;
        }
        return infos;
    }

    /**
     * Implemented by the activity passed to the constructor. It receives the id strings split from
     * preferences so it can load those quests.
     */
    public interface QuestJournalLoader {
        void onNeedLoadQuest(String[] questIds);
    }

    /**
     * Removes the first entry with this id and does nothing else: unlike questComplete it pays no
     * reward, leaves the location list alone and does not save the journal to preferences.
     */
    public void removeQuestFromJournal(int q_id) {
        for(int i = 0; i < questsAtJournal.size(); i++) {
            if(questsAtJournal.get(i).q_id == q_id) {
                questsAtJournal.remove(i);
                break;
            }
        }
    }

    /**
     * Обработчик нажатия кнопки с квестом из журнала
     */
    View.OnClickListener questButtonListenerJour = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set only when the clicked quest is found and, if it has an hour window, the hour
            // fits. Otherwise the player gets a random line from later.
            boolean getted = false;
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
            //Поиск нажатой кнопки
            for(int i = 0; i < resultButtons.length; i++) {
                // Buttons are matched by reference, and the null slot 0 never equals the clicked
                // view.
                if(resultButtons[i] == v) {
                    //Поиск в загруженных квестах по нужному id
                    for(int j = 0; j < questsAtJournal.size(); j++) {
                        if(questsAtJournal.get(j).q_id == resultQstIds[i]) {
                            //Проверка на проходимость квеста, зависящая от времени
                            if(questsAtJournal.get(j).needTime1 != 3141592) {
                                //Проверка на подходящее время выполнения
                                if (MainActivity.c.get(Calendar.HOUR_OF_DAY) >= questsAtJournal.get(j).needTime1 && MainActivity.c.get(Calendar.HOUR_OF_DAY) < questsAtJournal.get(j).needTime2) {
                                    curQuest = questsAtJournal.get(j);
                                    getted = true;
                                }
                            } else {
                                curQuest = questsAtJournal.get(j);
                                getted = true;
                            }
                        // Stops at the first quest with this id whether or not the hour check
                        // passed.
                        break;
                        }
                    }
                    break;
                }
            }
            // The dialog is shown before showQuest() so the answer buttons are prepared while the
            // dialog exists. The quest list is dismissed in both branches.
            if(getted) {
                questDialog = new CurQuestDialog();
                questDialog.setCancelable(false);
                questDialog.setStyle(CurQuestDialog.STYLE_NO_TITLE, 0);
                questDialog.show(activity.getFragmentManager(), "coilfragmentQUEST");
                showQuest();
            } else {
                Random r = new Random();
                MainActivity.map.showMessageDialog(later[r.nextInt(later.length)]);
            }
            MainActivity.qList.dismiss();
        }
    };

    /**
     * Обработчик нажатия кнопки с квестом на локации
     */
    View.OnClickListener questButtonListenerLoc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With 15 or more journal quests the click does nothing at all: no sound, no dialog
            // and the list stays open.
            if(questsAtJournal.size() < 15) {
                boolean getted = false;
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
                //Поиск нажатой кнопки
                for(int i = 0; i < resultButtons.length; i++) {
                    if(resultButtons[i] == v) {
                        //Поиск в загруженных квестах по нужному id
                        for(int j = 0; j < questsAtLocation.size(); j++) {
                            // Uses the same hour rule as the journal listener, start included and
                            // end excluded.
                            if(questsAtLocation.get(j).q_id == resultQstIds[i]) {
                                if(questsAtLocation.get(j).needTime1 != 3141592) {
                                    if (MainActivity.c.get(Calendar.HOUR_OF_DAY) >= questsAtLocation.get(j).needTime1 && MainActivity.c.get(Calendar.HOUR_OF_DAY) < questsAtLocation.get(j).needTime2) {
                                        curQuest = questsAtLocation.get(j);
                                        // contains relies on Quest's equals, so the quest is added
                                        // to the journal only when the list does not already hold
                                        // an equal entry.
                                        if (!questsAtJournal.contains(questsAtLocation.get(j))) {
                                            questsAtJournal.add(questsAtLocation.get(j));
                                        }
                                        // The quest is removed from the location list after being
                                        // copied. The break that follows keeps this removal from
                                        // upsetting the loop.
                                        questsAtLocation.remove(j);
                                        // The button is switched to the journal listener, so
                                        // tapping it again follows the journal path, which now
                                        // finds the quest in questsAtJournal.
                                        v.setOnClickListener(questButtonListenerJour);
                                        getted = true;
                                    }
                                } else {
                                    curQuest = questsAtLocation.get(j);
                                    if (!questsAtJournal.contains(questsAtLocation.get(j))) {
                                        questsAtJournal.add(questsAtLocation.get(j));
                                    }
                                    questsAtLocation.remove(j);
                                    v.setOnClickListener(questButtonListenerJour);
                                    getted = true;
                                }
                                // A failed hour check also ends the search, and getted stays
                                // false.
                                break;
                            }
                        }
                        break;
                    }
                }
                if(getted) {
                    questDialog = new CurQuestDialog();
                    questDialog.setCancelable(false);
                    questDialog.setStyle(CurQuestDialog.STYLE_NO_TITLE, 0);
                    questDialog.show(activity.getFragmentManager(), "coilfragmentQUEST");
                    showQuest();
                } else {
                    Random r = new Random();
                    MainActivity.map.showMessageDialog(later[r.nextInt(later.length)]);
                }
                MainActivity.qList.dismiss();
            }
        }
    };

    /**
     * Writes every journal id followed by "##", for example ids 12 and 40 as "12##40##", in the
     * format the constructor splits. An empty journal writes an empty string. apply() saves in the
     * background without blocking. Within this class only questComplete(index) calls this, so
     * quests accepted through the location listener are saved the next time a quest is completed.
     */
    public void saveJournalAtPrefs() {
        String ids = "";
        Quest q;
        for(int i = 0; i < questsAtJournal.size(); i++) {
            q = questsAtJournal.get(i);
            ids += Integer.toString(q.q_id) + "##";
        }
        Log.e("В шареды из журнала", ids);

        SharedPreferences sp = ctx.getSharedPreferences("pref_ffsd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(QUEST_PREFS_KEY, ids);
        editor.apply();
    }

    /**
     * Закрытие окна квеста, когда новый квест находится на другой локации
     */
    public interface questDialogClose {
        /**
         * Receives the place of a newly added quest that lies away from the player's location;
         * showQuest(Cursor) calls needClose with that place on the open dialog.
         */
        public void needClose(String place);
    }

}
