package com.vk.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

/** Stand-in for the VK SDK's access token, kept as one string in the default shared preferences. */
public class VKAccessToken {
    String accessToken;
    long created;
    long expiresIn;

    VKAccessToken(String accessToken, long created, long expiresIn) {
        this.accessToken = accessToken;
        this.created = created;
        this.expiresIn = expiresIn;
    }

    public static VKAccessToken tokenFromSharedPreferences(Context ctx, String key) {
        String s = PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, null);
        if (s == null) return null;
        String[] p = s.split(" ");
        return new VKAccessToken(p[0], Long.parseLong(p[1]), Long.parseLong(p[2]));
    }

    void saveTokenToSharedPreferences(Context ctx, String key) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, accessToken + " " + created + " " + expiresIn).apply();
    }

    public boolean isExpired() {
        return expiresIn > 0 && created + expiresIn * 1000 < System.currentTimeMillis();
    }
}
