/*
 * Models one map district: its id, name, cost, capture flag and build level, plus the requirements
 * derived from the cost. The constructor stores the arguments and mirrors the capture flag as the
 * text "True" or "False". It then picks a reputation threshold and boss type from six fixed cost
 * tiers, and scales the cost by a modifier from Districts to get the required power. The two
 * getters search a per-instance table of building rows by district id, returning the building's
 * name or description.
 */
package com.dalvovex.pacanisback.map_fragments.districts;

public class District {

    /**
     * The initial zero is always replaced, because the only constructor assigns buildLvl from its
     * argument.
     */
    int buildLvl = 0;
    /**
     * Each row is {district id, building name, building description}. The getters match column 0
     * against loc_id and read column 1 or 2. All 22 ids are distinct, so a lookup finds at most
     * one row.
     */
    String buildInfo [][] = {
            {
                    "svolokno",
                    "Пивная \"ProПивасик\"",
                    "Ларёк с дешёвым разбавленным пивом - то что нужно простым пацанам на Сволокно"
            },
            {
                    "sad",
                    "Кафе \"Кристалл\"",
                    "Давно пора составить конкуренцию кафешкам в Садах, там тусутеся много толстосумов."
            },
            {
                    "murynovka",
                    "Букмекерская контора \"Стократ\"",
                    "На мурыновке целая куча фанатов и футбольных хулиганов, букмекерская контора там могла бы приносить доход!"
            },
            {
                    "rublevka",
                    "Гольф клуб \"Железная восьмёрка\"",
                    "Буржуи с рублёвки готовы платить неприлично большие деньги за спококойное времяпровождение в гольф-клубе!"
            },
            {
                    "aeroport",
                    "Сувенирный ларёк \"Сноудэн\"",
                    "Туристы и прочие хмыри вроде них с радостью потратят деньги в сувенирной лавке."
            },
            {
                    "stadion",
                    "Магазин спортпита \"Мясо\"",
                    "В качалке на стадике целая куча народу занимается. Качки готовы отдать последние деньги, чтобы закрыть свою норму на день по белкам."
            },
            {
                    "shkolnaya",
                    "Книжный магазин \"Пессимист\"",
                    "Вообще там неплохо можно навариваться на канцтоварах, но чтобы посерьёзнее выглядело назовём это книжным магазином"
            },
            {
                    "kicha",
                    "Табачный магазин \"Запах свободы\"",
                    "Насколько известно, братки на зоне все поголовно любят поцыбарить, и они за это готовы платить лавэ."
            },
            {
                    "musorskoy",
                    "Адвокатская контора \"Остап и Ко\"",
                    "Нормальных пацанов постоянно притесняют мусора, а если  пацаны по серьёзной статье идут, то адвокаты очкуют вписываться за них. Но только не наши!"
            },
            {
                    "kichevoy",
                    "Алкогольный магази \"Вкус свободы\"",
                    "Бутылочка беленькой и закусь - разве откажется откинувшийся с тюряги браток от таких ништяков?"
            },
            {
                    "byurokrat",
                    "Фотосалон \"На паспорт\"",
                    "Чуханы из административного постоянно оформляют тысячи тонн документов, ксерокопируют-печатают. Твой салон там мог бы тебе приносить нормальную выгоду"
            },
            {
                    "centr",
                    "Бутик \"Сладкий модник\"",
                    "Долбанные хипстеры и пафосные папины дочки готовы отваливать горы денег за модные тряпки"
            },
            {
                    "soyuz",
                    "Бар \"Killbeer\"",
                    "В одном из местных ТЦ сдают огромную площадь под бар. Было бы круто взять готовую франжизу знаменитую, но это не выгодно, замутим свою!"
            },
            {
                    "army",
                    "Военторг \"Без года дембель\"",
                    "На весь город нет ни одного нормального военторга!"
            },
            {
                    "galyun",
                    "Ларёк со сладкой ватой \"Сладкий Ватник\"",
                    "Все, приходя в парк аттракционов, жрут вату. Почему бы не заработать на этом? "
            },
            {
                    "arbat",
                    "Бордель \"Венера у Марса\"",
                    "Вообще бордели вне закона, но в этом городе закон - ты."
            },
            {
                    "ozero",
                    "Прокат лодок \"Титаник\"",
                    "Молодые парочки любят гулять в озёрном районе, и они же любят романтику. Можно им это обеспечить за деньги!"
            },
            {
                    "rynki",
                    "Магазин фирменных спортивок Иike",
                    "На рынке куча ларьков, которые толкают фиговые шмотки, мы же будем выдавать их за фирму!"
            },
            {
                    "klykova",
                    "Автостоянка \"Под звёздами\"",
                    "Клыкова спальный район с огромным населением и всем негде ставить тачки."
            },
            {
                    "hram",
                    "Магазин церковной утвари \"Альмсиви\"",
                    "Лицензионные свечи и другая утварь там, где всё это нужно"
            },
            {
                    "garazhi",
                    "Автосервис \"ПитьСтоп\"",
                    "Нормальные пацаны в гаражах не тачки делают, а бухают. Вот пусть они этим и занимаются, их тачки подлатаем мы, за скромную плату."
            },
            {
                    "hospital",
                    "Аптека \"Колесо\"",
                    "В больничной апетеке работает продавцом старуха-бабка Вертяя. Она нихрена не видит в своём возрасте и ничего не слышит, так что, можно сказать, что аптека в больнице не функционирует."
            }
    };
    String loc_id;
    int loc_cost;
    String loc_name;
    boolean loc_isCaptured;
    /**
     * Text copy of loc_isCaptured. It is set only in the constructor, so a later change to
     * loc_isCaptured leaves it unchanged.
     */
    String isLocationCaptured;
    /**
     * Computed for every cost, including costs outside the six tiers in the switch.
     */
    int needPower;
    /**
     * Stays 0 when loc_cost matches none of the switch cases.
     */
    int needRep;
    /**
     * Stays null when loc_cost matches none of the switch cases.
     */
    String bossType;


    public District(String loc_id, String loc_name, int loc_cost, boolean loc_isCaptured, int buildLvl) {
        this.loc_id = loc_id;
        this.loc_cost = loc_cost;
        this.loc_name = loc_name;
        this.buildLvl = buildLvl;
        this.loc_isCaptured = loc_isCaptured;

        // Must run after loc_isCaptured is assigned, since it reads that field rather than the
        // parameter.
        if (this.loc_isCaptured)
            this.isLocationCaptured = "True";
        else
            this.isLocationCaptured = "False";

        // Only the exact costs 50, 75, 100, 150, 200 and 250 set needRep and bossType. For
        // example, cost 100 gives needRep 20000 and bossType "boss3". A cost such as 120 falls to
        // default, leaving needRep at 0 and bossType at null.
        switch (this.loc_cost) {
            case 50:
                this.needRep = 7000;
                this.bossType = "boss1";
                break;
            case 75:
                this.needRep = 11000;
                this.bossType = "boss2";
                break;
            case 100:
                this.needRep = 20000;
                this.bossType = "boss3";
                break;
            case 150:
                this.needRep = 35000;
                this.bossType = "boss4";
                break;
            case 200:
                this.needRep = 60000;
                this.bossType = "boss5";
                break;
            case 250:
                this.needRep = 90000;
                this.bossType = "boss6";
                break;
            default:
                break;
        }

        // Independent of the switch: it is the cost times the static Districts.needpowMod, read at
        // construction time. For cost 75 this stores 75 times that modifier, and a later change to
        // the modifier does not alter it.
        this.needPower = this.loc_cost * Districts.needpowMod;

    }

    /**
     * Linear scan that stops at the first row whose id equals loc_id and returns that row's
     * description. It returns null when no row matches. A null loc_id also gives null rather than
     * an exception, because equals is called on the table entry.
     */
    public String getDescriptionBuild() {
        String temp = null;
        for (int i = 0; i < this.buildInfo.length; i++) {
            if (this.buildInfo[i][0].equals(this.loc_id)) {
                temp = this.buildInfo[i][2];
                break;
            }
        }
        return temp;
    }

    /**
     * Same scan as getDescriptionBuild but returns column 1, the building name. It likewise
     * returns null for an unknown or null loc_id.
     */
    public String getNameBuild() {
        String temp = null;
        for (int i = 0; i < this.buildInfo.length; i++) {
            if (this.buildInfo[i][0].equals(this.loc_id)) {
                temp = this.buildInfo[i][1];
                break;
            }
        }
        return temp;
    }


}
