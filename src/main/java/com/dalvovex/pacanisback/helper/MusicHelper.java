package com.dalvovex.pacanisback.helper;

import android.content.Context;
import android.media.MediaPlayer;

import com.dalvovex.pacanisback.R;

/**
 * Background music: one looping track at a time. Tracks: 0 map, 2 fight, 3 gym, 5 club.
 */
public class MusicHelper {
    /**
     * Makes the next startMusicPlaying start its track even when that track is already playing.
     */
    public boolean isFirstRun = true;
    private final Context ctx;
    private MediaPlayer mediaPlayer;
    private int curTrack = -1;

    public MusicHelper(Context ctx) {
        this.ctx = ctx;
    }

    public void startMusicPlaying(int track) {
        if (track == curTrack && !isFirstRun) return;
        isFirstRun = false;
        stopMusic();
        int res;
        switch (track) {
            case 2: res = R.raw.music_fight; break;
            case 3: res = R.raw.music_gym; break;
            case 5: res = R.raw.music_club; break;
            default: res = R.raw.music_map; break;
        }
        curTrack = track;
        // create returns null where the track can't be played; the game then goes on silently.
        mediaPlayer = MediaPlayer.create(ctx, res);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        curTrack = -1;
    }
}
