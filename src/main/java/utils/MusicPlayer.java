/*
 * Keeps a single looping background-music MediaPlayer in a static field. It is created by the
 * first play call and reused after that. play starts it when it is not already playing, and pause
 * halts it.
 */
package utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.welritia.ludo.R;

import java.io.IOException;

public class MusicPlayer {

	private static MediaPlayer player;
	
	private static boolean paused;
	public static void play(Context c) {
		try {
			if (player==null) {
				player = MediaPlayer.create(c, R.raw.game_music);
				player.setLooping(true);
				try {
					player.prepare();
				} catch (IllegalStateException e) {} catch (IOException e) {}
			}
			if(!player.isPlaying()) {
				player.start();
			}
			paused = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	public static void pause() {
		if (player!= null && !paused) {
			player.pause();
		}
	}
}
