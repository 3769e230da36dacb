package com.dalvovex.pacanisback.helper.ads;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the rewarded-video ad network: it shows no real ad and, once configured, reports
 * each video as watched on the main thread.
 */
public class RewardedVideo {
    public interface Listener {
        void onReward(String zone, boolean success);
    }

    static boolean configured;

    public static boolean isReady() {
        return configured;
    }

    public static void configure(Activity activity) {
        configured = true;
    }

    public static void show(Activity activity, final String zone, final Listener l) {
        final boolean watched = configured;
        new Handler(activity.getMainLooper()).post(new Runnable() {
            public void run() {
                l.onReward(zone, watched);
            }
        });
    }
}
