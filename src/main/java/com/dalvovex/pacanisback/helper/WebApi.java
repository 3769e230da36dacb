package com.dalvovex.pacanisback.helper;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.dalvovex.pacanisback.MainActivity;

/**
 * What the map page calls (as "API"). Calls arrive on the page's thread and are handed to the UI
 * thread.
 */
public class WebApi {
    private final Activity activity;

    public WebApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * A location was tapped. Ignored while a fight, the gym, the bank game, a tutorial, the donate
     * shop or a location list is open.
     */
    @JavascriptInterface
    public void openLocation(final String id) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.player == null || MainActivity.isFightOn || MainActivity.isInGym
                        || MainActivity.isBankGameOn || MainActivity.isTutorOn || MainActivity.isDonateOpen
                        || (MainActivity.qList != null && MainActivity.qList.isOpen)) return;
                ((MainActivity) activity).qlistStart(id);
            }
        });
    }

    /**
     * The page has loaded: captured districts are drawn on it again.
     */
    @JavascriptInterface
    public void pageReady() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.player != null) MainActivity.player.districts.drawMap();
            }
        });
    }
}
