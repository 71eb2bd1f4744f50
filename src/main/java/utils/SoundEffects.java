/*
 * Loads the game's short sound effects into one static SoundPool and plays them through static
 * methods. The constructor must run first. It sets soundEnabled from the ringer mode and the sound
 * preference, stores the keyguard service and loads each clip. Each play method then checks
 * soundEnabled and the lock screen before playing its clip once at volume .99 on both channels,
 * and release frees the pool.
 */
package utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.welritia.ludo.R;

public class SoundEffects {
	/**
	 * Fixed at construction: false when the ringer is silent, even if the preference is on, while
	 * vibrate mode still follows the preference.
	 */
	public static Boolean soundEnabled=false;
	static KeyguardManager keyguardManager;
	@SuppressWarnings("deprecation")
	private static SoundPool soundPool;
	static int buttonClickSound;
	static int tokenMoveSound;
	static int rollDiceSound;
	static int userTurnSound;
	static int reachHomeSound;
	static int tokenKillSound;
	static int turnTimerSound;
	static int safePlaceSound;
	static int searchOpponentSound;
	/**
	 * Used for both the left and right channel in every play call.
	 */
	private static float volume=.99F;
	Context context;
	AudioManager audioManager;
	public SoundEffects(Context context) {
		try{
		this.context=context;
			keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			soundEnabled = audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT ? false : PreferenceManager.isSoundEnabled() ? true : false;
			Logger.logMessage("SOUND INFO ::: "+(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)+" "+(audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)+" "+!PreferenceManager.isSoundEnabled()+" "+soundEnabled);
		// Up to ten effects can sound at once on the music stream.
		soundPool=new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		// load returns an id at once and decodes in the background, so a play made right after
		// construction may be silent.
		buttonClickSound=soundPool.load(context, R.raw.button_click, 1);
		tokenMoveSound=soundPool.load(context, R.raw.token_move, 1);
		rollDiceSound=soundPool.load(context, R.raw.roll_dice, 1);
		userTurnSound=soundPool.load(context, R.raw.userturn, 1);
		reachHomeSound=soundPool.load(context, R.raw.reach_home, 1);
		tokenKillSound=soundPool.load(context, R.raw.token_kill, 1);
		turnTimerSound=soundPool.load(context, R.raw.turn_timer, 1);
			safePlaceSound=soundPool.load(context, R.raw.safe_place, 1);
			searchOpponentSound=soundPool.load(context, R.raw.search_opponent,1);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Each play uses priority 1, loop count 0 (play once) and normal rate 1f.
	 */
	public static void playSafePlace(){
		if(soundEnabled && !isKeyguardLocked())
			soundPool.play(safePlaceSound, volume, volume, 1, 0, 1f);
	}
	public static void playButtonClick(){
		if(soundEnabled && !isKeyguardLocked())
		soundPool.play(buttonClickSound, volume, volume, 1, 0, 1f);
	}
	public static void playReachHome(){
		if(soundEnabled && !isKeyguardLocked())
		soundPool.play(reachHomeSound, volume, volume, 1, 0, 1f);
	}
	public static void playRollDice(){
		if(soundEnabled && !isKeyguardLocked())
		soundPool.play(rollDiceSound, volume, volume, 1, 0, 1f);
	}
	public static void playTokenKill(){
		if(soundEnabled && !isKeyguardLocked())
		soundPool.play(tokenKillSound, volume, volume, 1, 0, 1f);
	}
	public static void playTurnTimer(){
		if(soundEnabled && !isKeyguardLocked())
		soundPool.play(turnTimerSound, volume, volume, 1, 0, 1f);
	}
	public static void playUserTurn(){
		if(soundEnabled && !isKeyguardLocked())
    	soundPool.play(userTurnSound, volume, volume, 1, 0, 1f);
	}
	public static void playTokenMove(){
		if(soundEnabled && !isKeyguardLocked())
		soundPool.play(tokenMoveSound, volume, volume, 1, 0, 1f);
	}
	public static void release(){
		if(soundPool!=null)
			soundPool.release();
	}
	private static boolean isKeyguardLocked(){
	    // Uses inKeyguardRestrictedInputMode, so every effect stays silent while the lock screen
	    // is shown.
	    return keyguardManager.inKeyguardRestrictedInputMode();
    }
}
