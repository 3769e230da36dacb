/*
 * Restarts BandMainService and logs the restart whenever this receiver gets a broadcast; the
 * intent's action and extras are ignored.
 */
package com.dalvovex.pacanisback.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BroadReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("onReceive ", "Сервис перезапущен");
        context.startService(new Intent(context, BandMainService.class));
    }
}
