package com.dalvovex.pacanisback.map_fragments.arena;

import com.dalvovex.pacanisback.MainActivity;

/**
 * Reward for a won arena level: money and reputation growing with the level, and the next rank.
 * From level 54 on the rank stays and only the reward is paid.
 */
public class ArenaReward {
    int lvl;

    public ArenaReward(int lvl) {
        this.lvl = lvl;
    }

    public String executeReward() {
        int money = lvl * 100;
        int rep = lvl * 20;
        MainActivity.player.addMoney(money);
        MainActivity.player.addRep(rep);
        String out;
        if (lvl < 54) {
            MainActivity.player.saveArena(lvl + 1);
            out = "Победа на арене! Твоё новое звание: " + ArenaBuilder.getLvlInStr(lvl + 1) + ".";
        } else
            out = "Победа на арене! Ты снова доказал, что ты " + ArenaBuilder.getLvlInStr(lvl) + ".";
        return out + "\nПолучено " + money + " рублей. Репутация увеличилась на " + rep + "!";
    }
}
