package com.dalvovex.pacanisback.helper.expansion.licensing;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalvovex.pacanisback.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class ResponseData {

    // Lucky Patcher, Freedom and CreeHack: they fake in-app purchases.
    private static final String[] LOW = {
            "com.chelpus.lackypatch",
            "com.chelpus.luckypatcher",
            "com.dimonvideo.luckypatcher",
            "com.forpda.lp",
            "com.android.vending.billing.InAppBillingService.LUCK",
            "com.android.vending.billing.InAppBillingService.CLON",
            "com.android.vending.billing.InAppBillingService.LOCK",
            "cc.madkite.freedom",
            "cc.cz.madkite.freedom",
            "org.creeplays.hack"
    };

    // Memory and speed editors: Game Guardian, Game Killer, SB Game Hacker, Xmodgames.
    private static final String[] HIGH = {
            "catch_.me_.if_.you_.can_",
            "com.killerapp.gamekiller",
            "org.sbtools.gamehack",
            "com.xmodgame"
    };

    public static ArrayList<String> getShitList() {
        ArrayList<String> list = getLowShitList();
        list.addAll(Arrays.asList(HIGH));
        return list;
    }

    public static ArrayList<String> getLowShitList() {
        return new ArrayList<>(Arrays.asList(LOW));
    }

    /**
     * The check behind the accepter() gates: false when an app of the list is installed.
     */
    public static boolean noneInstalled(ArrayList<String> list) {
        PackageManager pm = MainActivity.sharedCtx.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (list.contains(info.packageName)) {
                return false;
            }
        }
        return true;
    }
}
