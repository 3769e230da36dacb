/*
 * Runs the game once for a person to look at: a GameServer on loopback, the app launched through
 * TestGame, and each screen drawn to a PNG with a one-line description on standard output. The
 * server stays open for the whole run and is closed by try-with-resources. The pacanisback.server
 * property is set before launch so the game reaches it.
 */
package com.dalvovex.pacanisback;

import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvovex.pacanisback.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README), not a test: starts the game in its host on a fresh app with the
 * game server's stand-in on loopback, renders the window to target/screen-*.png and prints which
 * screen shows. With -Dlaunch.name=..., that name is entered in the sign-up dialog and the map follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        try (GameServer server = GameServer.start(0)) {
            System.setProperty("pacanisback.server", "http://127.0.0.1:" + server.port());
            MainActivity activity = TestGame.launch(false);
            show(activity, "start");
            String name = System.getProperty("launch.name");
            Fragment signUp = activity.getFragmentManager().findFragmentByTag("createplayer");
            // A name is entered only when launch.name was given and the sign-up dialog is present;
            // otherwise only the start screen is saved.
            if (name != null && signUp != null) {
                ((EditText) signUp.getView().findViewById(R.id.createplayer_et)).setText(name);
                ((Button) signUp.getView().findViewById(R.id.createplayer_go)).performClick();
                // Two seconds of idle time let the sign-up finish and the map open before the
                // second picture.
                TestGame.idle(2_000);
                show(activity, "map");
            }
        }
    }

    static void show(MainActivity activity, String label) throws Exception {
        // The description starts from whether the map fragment is attached, then gets a clause for
        // each of the four dialogs that is showing.
        String screen = MainActivity.map.isAdded() ? "map" : "start-up";
        View dialog = null;
        for (String tag : new String[]{"createplayer", "firstStart", "messageFrag", "qlist"}) {
            Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                screen += " under the dialog " + tag;
                // If several dialogs show, only the last one found in this list is drawn over the
                // window.
                dialog = ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        screen += MainActivity.stats.isAdded() ? (MainActivity.isStatsOpened ? ", stats panel open" : ", stats panel closed") : "";
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            // A dialog has its own window outside the activity's decor view, so it is drawn
            // separately and centred: a 1080x1920 window and an 800x600 dialog shift the canvas by
            // 140 and 660.
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // The target directory must already exist; the quality argument is ignored because PNG is
        // lossless.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + label + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN (" + label + "): " + screen + ", player: "
                + (MainActivity.player == null ? "none" : MainActivity.player.P_NAME) + " -> target/screen-" + label + ".png");
    }
}
