/*
 * Robolectric tests that drive the app through AppDriver and a local StandInServer: banner and
 * interstitial follow the ads setting, button clicks and the win sound follow the sound setting,
 * and the music follows the music setting between the Dashboard and the board. The helpers reach
 * private static state by reflection, namely the SoundEffects sound pool and each player's
 * MediaPlayer field; since these are static, each test clears the players first and stops the
 * driver after.
 */
package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import utils.MusicPlayer;
import utils.OpponentSearchPlayer;
import utils.PreferenceManager;
import utils.SoundEffects;
import utils.WinningSoundPlayer;

/** Ads through the stand-ins, sounds and music. */
@RunWith(RobolectricTestRunner.class)
public class AdsSoundTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void freshPlayers() throws Exception {
        // the players are static: a new process has none, while an earlier test's may still be playing
        for (Class<?> player : new Class<?>[] {MusicPlayer.class, OpponentSearchPlayer.class, WinningSoundPlayer.class})
            mediaPlayer(player).set(null, null);
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** The sounds SoundEffects played (its pool is made anew by each screen). */
    static ShadowSoundPool sounds() throws Exception {
        // Looked up by name, so renaming the field in SoundEffects breaks these tests.
        Field pool = SoundEffects.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(null));
    }

    /** The static MediaPlayer field of one of the app's players. */
    static Field mediaPlayer(Class<?> player) {
        // Takes the first field typed MediaPlayer, whatever its name.
        for (Field field : player.getDeclaredFields())
            if (field.getType() == MediaPlayer.class) {
                field.setAccessible(true);
                return field;
            }
        throw new AssertionError("no MediaPlayer in " + player);
    }

    static boolean playing(Class<?> player) throws Exception {
        MediaPlayer mp = (MediaPlayer) mediaPlayer(player).get(null);
        // A null player was never started in this test.
        return mp != null && mp.isPlaying();
    }

    /** Leaves the current screen for the one under it, as finish() or Back does on a device. */
    Activity back(Activity to) {
        // Only pause and resume run; the screen left is not finished or destroyed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.current);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
        return app.current = to;
    }

    /** A user's pause: the board ignores taps in its first second. */
    static void pause() {
        // Advances the main looper's clock, running anything posted with a delay up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Logs in with ads on, sets them on or off, and sits at an online table. */
    PlayingScreen playOnline(boolean ads) throws Exception {
        app.withServer();
        app.loginAsGuest("Rosa");
        PreferenceManager.setShowAds(ads); // after the Dashboard loaded an interstitial
        app.current.findViewById(R.id.btnOnline).performClick();
        PlayingScreen board = (PlayingScreen) app.next();
        // Waits until the server has received a request whose "en" is "CPT".
        app.until("the table", 5000, () -> app.server.received.stream().anyMatch(r -> r.optString("en").equals("CPT")));
        return board;
    }

    /** The server ends the game with the player's win. */
    void winOnline() throws Exception {
        app.server.endRound(PreferenceManager.getUid(), 0);
        app.until("the winner screen", 5000, () -> app.current instanceof Activity_Winner);
    }

    @Test
    public void withAdsOnTheBoardLoadsItsBannerAndTheInterstitialShowsAfterTheGame() throws Exception {
        // InterstitialAd.shown is static and counts across tests, so only its change is compared.
        int shown = InterstitialAd.shown;
        PlayingScreen board = playOnline(true);
        assertTrue(((AdView) board.findViewById(R.id.adView)).loaded);
        winOnline();
        assertEquals(shown + 1, InterstitialAd.shown);
    }

    @Test
    public void withAdsOffNeitherTheBannerNorTheInterstitialShows() throws Exception {
        int shown = InterstitialAd.shown;
        PlayingScreen board = playOnline(false);
        assertFalse(((AdView) board.findViewById(R.id.adView)).loaded);
        winOnline();
        assertEquals(shown, InterstitialAd.shown);
    }

    @Test
    public void eachSoundPlaysOnlyWhileSoundIsOn() throws Exception {
        PlayingScreen board = playOnline(true);
        pause();
        board.findViewById(R.id.btnExitGame).performClick();
        assertTrue("click", sounds().wasResourcePlayed(R.raw.button_click));
        Dialog settings = ShadowDialog.getLatestDialog();
        // Turns sound off; the preference check below shows the tap took effect.
        settings.findViewById(R.id.chkSound).performClick();
        assertFalse(PreferenceManager.isSoundEnabled());
        // Forgets the earlier clicks so the next check sees only sounds played from here on.
        sounds().clearPlayed();
        settings.findViewById(R.id.btnNo).performClick();
        // The No button's click must now be silent.
        assertFalse("click", sounds().wasResourcePlayed(R.raw.button_click));
        winOnline();
        assertFalse("the win", playing(WinningSoundPlayer.class));
    }

    @Test
    public void theMusicFollowsTheMusicSettingAcrossScreens() throws Exception {
        // Launched without withServer, so the socket URL stays the one from resources.
        Dashboard dashboard = app.launch();
        assertTrue(playing(MusicPlayer.class));
        // The first pass turns music off on the board and the second turns it back on, so the
        // board opens with music playing the first time and silent the second, which
        // assertEquals(!on, ...) checks.
        for (boolean on : new boolean[] {false, true}) {
            dashboard.findViewById(R.id.btnComputer).performClick();
            PlayingScreen board = (PlayingScreen) app.next();
            assertEquals(!on, playing(MusicPlayer.class));
            pause();
            board.findViewById(R.id.btnExitGame).performClick();
            Dialog settings = ShadowDialog.getLatestDialog();
            // Ticking the box changes the music at once, before the dialog closes.
            settings.findViewById(R.id.chkMusic).performClick();
            assertEquals(on, playing(MusicPlayer.class));
            settings.findViewById(R.id.btnYes).performClick();
            // The setting must still hold after the Dashboard resumes.
            back(dashboard);
            assertEquals(on, playing(MusicPlayer.class));
        }
    }
}
