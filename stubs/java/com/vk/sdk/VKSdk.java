package com.vk.sdk;

import com.dalvovex.pacanisback.MainActivity;

import java.util.UUID;

/**
 * Stand-in for the VK SDK's sign-in: it signs the player in at once with a day-long token of its
 * own and stores it where the game looks for it.
 */
public class VKSdk {
    public static void authorize(String[] scope, boolean revokeAccess, boolean forceOAuth) {
        VKAccessToken token = new VKAccessToken(UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis(), 86400);
        token.saveTokenToSharedPreferences(MainActivity.sharedCtx, MainActivity.vkTokenKey);
    }
}
