package com.dalvovex.pacanisback.online;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.provider.Settings;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.Player;

/**
 * Fields sent to the records server, in the order name, email, str, speed, reputation, home_lvl,
 * money, rarity, dance_lvl, loc_captured.
 */
public class OnlineHelper {

    // Starting stats as Player.setNewPlayer sets them; rarity as getRarityStr gives it then.
    public static String[] getStringForCreatePlayer(String name, Context ctx) {
        return new String[]{name, getPlayerId(ctx), "5", "5", "50", "1", "250", "20", "0", "0"};
    }

    public static String[] getStringTableShare(Context ctx) {
        Player p = MainActivity.player;
        return new String[]{p.P_NAME, getPlayerId(ctx), Integer.toString(p.str), Integer.toString(p.speed),
                Integer.toString(p.reputation_b), Integer.toString(p.home_LVL), Integer.toString(p.mny),
                p.getRarityStr(), Integer.toString(p.dancelvl), Integer.toString(p.districts.getCountCapturedLocs())};
    }

    public static String getUserEmail(Context ctx) {
        Account[] ac = AccountManager.get(ctx).getAccountsByType("com.google");
        return ac.length > 0 ? ac[0].name : null;
    }

    // Without a Google account the device id stands for the player, so the entry is never null.
    static String getPlayerId(Context ctx) {
        String id = getUserEmail(ctx);
        if (id == null) id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
