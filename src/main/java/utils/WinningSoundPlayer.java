package utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.welritia.ludo.R;

import java.io.IOException;

/**
 * Single static winning-sound player; unlike OpponentSearchPlayer it does not pause the other music.
 */
public class WinningSoundPlayer {

    private static MediaPlayer player;
    private static boolean paused =false;
    public static void play(Context c) {
        // If the music already playing or is paused, play from where left
        if (player == null) {
            player = MediaPlayer.create(c, R.raw.winningsound);
            try {
                // create already prepared the player, so this call fails with
                // IllegalStateException and that is caught.
                player.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }

        if (!player.isPlaying()) {
            player.start();
        }

        // paused is never set to true, so pause always calls player.pause.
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
