package com.dalvovex.pacanisback.helper;

import com.dalvovex.pacanisback.map_fragments.arena.ArenaBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The steps DataBase.Updater runs to bring a database from version 1 up to DATABASE_VERSION. The
 * shipped file (version 1) already holds the content of versions 2 to 42, so their steps change
 * nothing; version 43 adds the arena. Every statement can run again ("re-apply updates") without
 * duplicating rows.
 */
public class DataBaseUpdateInfo {

    /** A statement that changes nothing in a database that has the android_metadata table. */
    static final String NOOP = "CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT)";

    /**
     * [0] the seven main statements of a version, [1] the fallbacks run when the matching main one
     * fails.
     */
    public static String[][] getUpdateInfo(int ver) {
        String[][] sqls = new String[2][7];
        Arrays.fill(sqls[0], NOOP);
        Arrays.fill(sqls[1], NOOP);
        return sqls;
    }

    /**
     * Version 43: the arena's fight targets and enemies. TAB_QUEST_ENEMY has no key (a level may
     * hold the same enemy twice), so its arena rows are cleared before they are written again.
     */
    public static String[] getRepairInfos(int ver) {
        if (ver != 43) {
            return null;
        }
        ArrayList<String> sqls = new ArrayList<>();
        sqls.add("DELETE FROM TAB_QUEST_ENEMY WHERE id_target > 9400 AND id_target < 9455");
        Collections.addAll(sqls, ArenaBuilder.getDataForDb1());
        Collections.addAll(sqls, ArenaBuilder.getDataForDb2());
        Collections.addAll(sqls, ArenaBuilder.getDataForDb3());
        Collections.addAll(sqls, ArenaBuilder.getDataForDb4());
        return sqls.toArray(new String[0]);
    }
}
