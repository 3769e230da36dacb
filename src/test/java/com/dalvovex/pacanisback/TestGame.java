package com.dalvovex.pacanisback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalvovex.pacanisback.helper.BandMainService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Plays the host's part for tests and the launcher: the store's expansion file, the system's
 * service binding, and the start of MainActivity.
 */
public final class TestGame {
    public static ActivityController<MainActivity> controller;
    public static BandMainService service;

    /** Starts the game on a saved player (the asset database's player row) and shows the map. */
    public static MainActivity start() {
        return launch(true);
    }

    public static MainActivity launch(boolean savedGame) {
        resetStatics();
        Application app = RuntimeEnvironment.getApplication();
        // Background work runs at once, its results arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        placeObb(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hasVisited", savedGame).commit();
        service = Robolectric.buildService(BandMainService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BandMainService.class), service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(10_000);
        return controller.get();
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        idle(0);
    }

    /** Lets ms of game time pass on the main looper. */
    public static void idle(long ms) {
        if (ShadowChoreographer.isPaused()) {
            // Paused frames run only as the clock moves, and a pending layout holds back the
            // messages posted after it until the next frame: the clock moves a frame at a time.
            long frame = ShadowChoreographer.getFrameDelay().toMillis();
            for (long t = 0; t < ms; t += frame)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, ms - t)));
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void placeObb(Application app) {
        File obb = new File("target/main.60.com.dalvovex.pacanisback.obb");
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
        try {
            dir.mkdirs();
            Files.copy(obb.toPath(), new File(dir, obb.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new IllegalStateException("build the expansion file first (mvn generate-sources)", e);
        }
    }

    /** The game keeps its state in static fields, which outlive one test in the same class loader. */
    static void resetStatics() {
        for (Field f : MainActivity.class.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getType() == String.class || f.getType() == String[].class) continue;
            try {
                f.set(null, f.getType() == boolean.class ? (Object) false : f.getType() == int.class ? (Object) 0 : null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
