/*
 * Plays the opponent-search sound through one static MediaPlayer shared by all callers, and pauses
 * MusicPlayer first. The player is created on the first play and then reused, so play after pause
 * resumes from the paused position.
 */
package utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.welritia.ludo.R;

import java.io.IOException;

public class OpponentSearchPlayer {

    private static MediaPlayer player;
    private static boolean paused =false;
    public static void play(Context c) {
        // If the music already playing or is paused, play from where left
        if (player == null) {
            player = MediaPlayer.create(c, R.raw.search_opponent);
            try {
                player.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }

        // Starting only when not already playing means repeated play calls do not restart the
        // sound.
        if (!player.isPlaying()) {
            MusicPlayer.pause();
            player.start();
        }

        paused = false;
    }

    public static void pause() {
        if(player == null)
            return ;
        if(!paused) {
            player.pause();
        }
    }
}
