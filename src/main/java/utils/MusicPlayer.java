package utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.welritia.ludo.R;

import java.io.IOException;

public class MusicPlayer {

	private static MediaPlayer mp;
	
	private static boolean paused;
	public static void play(Context c) {
		try {
			if (mp==null) {
				mp = MediaPlayer.create(c, R.raw.game_music);
				mp.setLooping(true);
				try {
					mp.prepare();
				} catch (IllegalStateException e) {} catch (IOException e) {}
			}
			if(!mp.isPlaying()) {
				mp.start();
			}
			paused = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	public static void pause() {
		if (mp!= null && !paused) {
			mp.pause();
		}
	}
}
