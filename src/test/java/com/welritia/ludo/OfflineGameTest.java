/*
 * These tests play offline games on Robolectric's main looper. open() or saved() starts
 * PlayingScreen from the Dashboard. turn() waits for the active dice, roll() taps it and
 * overwrites ps.diceNumber with a chosen face, and tap() moves a token. Board state is read back
 * through GameResumeManager, whose saved positions let a test start from a prepared situation.
 * play() advances the clock in steps and starts any activity the app asked for, so screens such as
 * Activity_Winner become app.current.
 */
package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.game.GameResumeManager;
import utils.PreferenceManager;

/** Offline games from the Dashboard. Seats in the saved game: 0 = bottom left (the player), 1 = top left, 2 = top right (the computer), 3 = bottom right. */
@RunWith(RobolectricTestRunner.class)
public class OfflineGameTest {
    /**
     * These are the four seats' dice plus the extra bottom-left dice, which the game against the
     * computer gives the player. turn() returns the first of them that is active.
     */
    private static final int[] DICE = {R.id.ivDiceBottomLeft, R.id.ivDiceTopLeft, R.id.ivDiceTopRight, R.id.ivDiceBottomRight,
            R.id.ivDiceBottomLeftExtra};
    /**
     * These are the player's first and second token buttons. tap(MINE2) moves token 1 of seat 0.
     */
    private static final int MINE = R.id.onePlayer1Button, MINE2 = R.id.onePlayer2Button;
    private final AppDriver app = new AppDriver();
    private Dashboard dashboard;
    private PlayingScreen ps;
    private GameResumeManager board;

    @Before
    public void start() throws Exception {
        // No server is started, because offline games need no login.
        dashboard = app.launch();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** Runs the game's clock in 200 ms steps (under the 400 ms a roll takes) until the condition holds; starts what the app starts. */
    private void play(String what, long ms, Callable<Boolean> condition) throws Exception {
        // The condition is checked before each step, so a true condition costs no time. For
        // example, ms = 5000 allows at most 25 steps of 200 ms.
        for (long t = 0; !condition.call(); t += 200) {
            assertTrue("not within " + ms + " ms of play: " + what, t < ms);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Robolectric records started activities without running them, so each intent is
            // handed to the driver to start.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null)
                app.start(intent);
        }
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return ps.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).isShown();
    }

    private String text(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    /** Opens a mode from the Dashboard with no game saved. */
    private void open(int button) {
        // The boolean chooses the computer game's saved state or the local games' state. Clearing
        // its resume flag makes the next open start a new game.
        GameResumeManager.getInstance(dashboard, button == R.id.btnComputer).setGameResume(false);
        reopen(button);
    }

    private void reopen(int button) {
        dashboard.findViewById(button).performClick();
        ps = (PlayingScreen) app.next();
        // The manager is fetched with the same boolean the Dashboard used, so it reads the state
        // of the game just opened.
        board = GameResumeManager.getInstance(ps, button == R.id.btnComputer);
    }

    /** Opens the game against the computer on a saved game: whose turn, the face rolled (0: none yet), the seats' token positions. */
    private void saved(int turn, int rolled, int[]... seats) {
        // Only the seats passed are written. The others keep what clearGameState left, and a roll
        // of 0 saves no pending roll.
        GameResumeManager saved = GameResumeManager.getInstance(dashboard, true);
        saved.clearGameState();
        for (int seat = 0; seat < seats.length; seat++)
            for (int token = 0; token < 4; token++)
                saved.setPlayerPosition(seat, token, seats[seat][token]);
        saved.setUserTurn(turn);
        saved.setDiceRoll(rolled > 0, rolled);
        saved.setGameResume(true);
        reopen(R.id.btnComputer);
    }

    /** A token's saved position (the manager keeps it one less); 0 is at home. */
    private int at(int seat, int token) throws Exception {
        return board.getBoardPositions(seat).getInt(token) + 1;
    }

    /** Waits until the hand points at a seat's dice; returns that dice. */
    private int turn() throws Exception {
        // A one-element array lets the lambda hand the found dice back.
        int[] dice = {0};
        play("a seat's turn", 20000, () -> {
            for (int id : DICE)
                if (shown(id) && view(id).isEnabled() && shown(R.id.ivDiceArrow))
                    return (dice[0] = id) != 0;
            return false;
        });
        return dice[0];
    }

    /** Taps the dice of the seat whose turn it is; the face is the one rollDice stores for its animation to show. */
    private int roll(int face) throws Exception {
        int dice = turn();
        // The test idles a second before the tap, the same spacing the other tests leave between
        // taps.
        idle(1000);
        view(dice).performClick();
        // A disabled dice right after the tap shows that the roll started.
        assertFalse("the dice took the tap", view(dice).isEnabled());
        // The face is set after the tap but before the 400 ms roll ends, so the animation shows
        // this face and the move uses it.
        ps.diceNumber = face;
        idle(500);
        return dice;
    }

    private void tap(int token) {
        view(token).performClick();
        idle(500);
    }

    /** Waits for the computer's own roll and gives it the face; it picks its move at once. */
    private void computerRolls(int face) throws Exception {
        // Each roll gives the screen a new handler, so a handler that differs from this one marks
        // the computer's roll.
        Handler before = ps.handler;
        play("the computer rolls", 20000, () -> ps.handler != before);
        ps.diceNumber = face;
        idle(500);
    }

    /** The player has the turn again, and nobody rolled in between. */
    private void myTurnAgain() throws Exception {
        Handler before = ps.handler;
        assertEquals(R.id.ivDiceBottomLeftExtra, turn());
        // The same Handler object shows that no roll happened before the player's dice became
        // active again.
        assertSame("nobody rolled in between", before, ps.handler);
    }

    @Test
    public void againstTheComputerEachRollsAndMoves() throws Exception {
        open(R.id.btnComputer);
        assertEquals("You", ((TextView) view(R.id.tvUserNameBottomLeft)).getText().toString());
        assertEquals("Computer", ((TextView) view(R.id.tvUserNameBottomRight)).getText().toString());
        // Only the player's token set and the computer's set are shown. The seats for two and four
        // players stay hidden.
        assertTrue(shown(MINE) && shown(R.id.threePlayer1Button));
        assertFalse(shown(R.id.twoPlayer1Button) || shown(R.id.fourPlayer1Button));

        // A 6 brings the first token out onto cell 1, and a 6 also earns another roll.
        assertEquals(R.id.ivDiceBottomLeftExtra, roll(6));
        tap(MINE);
        assertEquals(1, at(0, 0));
        // The player rolls again without the computer in between, so 1 + 4 = 5.
        roll(4);
        tap(MINE);
        assertEquals(5, at(0, 0));
        computerRolls(6);
        // The computer's 6 brings its token out, and its next roll, 2, moves it from 1 to 3.
        assertEquals(1, at(2, 0));
        computerRolls(2);
        assertEquals(3, at(2, 0));
        assertEquals(R.id.ivDiceBottomLeftExtra, turn());
    }

    @Test
    public void aTokenLeavesHomeOnlyOnASixAndThreeSixesPassTheTurn() throws Exception {
        open(R.id.btnComputer);
        // With every token at home, a 5 moves nothing and the turn passes, as the computer's roll
        // shows.
        roll(5);
        tap(MINE);
        assertEquals(0, at(0, 0));
        computerRolls(1);
        roll(6);
        tap(MINE);
        assertEquals(1, at(0, 0));
        roll(6);
        tap(MINE);
        // The second six moves the token from 1 to 7 and earns a third roll.
        assertEquals(7, at(0, 0));
        roll(6);
        tap(MINE);
        // The third six in a row moves nothing, and the computer rolls next.
        assertEquals(7, at(0, 0));
        computerRolls(1);
    }

    @Test
    public void aTokenFinishesOnlyOnTheExactRoll() throws Exception {
        saved(0, 0, new int[] {54, 0, 0, 0});
        // From 54 a 4 would pass 57, so the token stays where it is.
        roll(4);
        tap(MINE);
        assertEquals(54, at(0, 0));
        computerRolls(1);
        roll(3);
        // A 3 reaches 57 exactly, and finishing gives the player another turn with no roll in
        // between.
        myTurnAgain();
        assertEquals("home on the exact roll", 57, at(0, 0));
    }

    @Test
    public void landingAloneOnASingleTokenSendsItHomeButNotOnABlockOrASafeCell() throws Exception {
        // My cell n is the computer's cell n + 26: my 6 is its 32, my 12 its 38, my 22 (a safe cell) its 48.
        saved(0, 0, new int[] {3, 20, 0, 0}, new int[4], new int[] {32, 48, 38, 38});
        // 3 + 3 = 6 lands on the computer's lone token at its cell 32. That token goes home, and
        // the capture gives another turn even though the roll was not a six.
        roll(3);
        tap(MINE);
        assertEquals(6, at(0, 0));
        myTurnAgain();
        assertEquals("sent home", 0, at(2, 0));

        roll(6);
        tap(MINE);
        assertEquals(12, at(0, 0));
        // The 6 gives another roll anyway, so the test only waits for the player's next turn.
        turn();
        assertEquals("a block stays", 38, at(2, 2));
        assertEquals(38, at(2, 3));

        // The second token moves from 20 to 22, the computer's 48, on a safe cell. Nothing is sent
        // home, and the turn passes to the computer, seat 2.
        roll(2);
        tap(MINE2);
        assertEquals(22, at(0, 1));
        play("the computer's turn", 5000, () -> board.getUserTurn() == 2);
        assertEquals("a safe cell keeps it", 48, at(2, 1));
    }

    @Test
    public void localGamesSeatThePlayersAndGiveEachSeatItsTurn() throws Exception {
        int[][] orders = {{R.id.ivDiceBottomLeft, R.id.ivDiceTopRight},
                {R.id.ivDiceBottomLeft, R.id.ivDiceTopLeft, R.id.ivDiceTopRight},
                {R.id.ivDiceBottomRight, R.id.ivDiceBottomLeft, R.id.ivDiceTopLeft, R.id.ivDiceTopRight}};
        int[][] seats = {{R.id.tvUserNameBottomLeft, R.id.tvUserNameTopRight},
                {R.id.tvUserNameBottomLeft, R.id.tvUserNameTopLeft, R.id.tvUserNameTopRight},
                {R.id.tvUserNameBottomLeft, R.id.tvUserNameTopLeft, R.id.tvUserNameTopRight, R.id.tvUserNameBottomRight}};
        int[] buttons = {R.id.btnLocal2, R.id.btnLocal3, R.id.btnLocal4};
        for (int game = 0; game < 3; game++) {
            open(buttons[game]);
            for (int seat = 0; seat < seats[game].length; seat++)
                assertEquals("Player " + (seat + 1), ((TextView) view(seats[game][seat])).getText().toString());
            int[] order = orders[game];
            // The loop runs one roll past the player count, so the order must wrap back to the
            // first seat. With two players that is bottom left, top right, bottom left. A 2 moves
            // no token out of home, so every roll passes the turn.
            for (int k = 0; k <= order.length; k++)
                assertEquals("turn " + k + " of " + order.length + " players", order[k % order.length], roll(2));
            idle(1000);
            view(R.id.btnExitGame).performClick();
            // Yes in the exit dialog finishes the screen before the next mode opens.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
            assertTrue(ps.isFinishing());
        }
    }

    @Test
    public void openingTheModeAgainResumesTheGameWhereItWasLeft() throws Exception {
        open(R.id.btnComputer);
        roll(6);
        tap(MINE);
        roll(4);
        tap(MINE);
        computerRolls(6);
        // The computer's 6 brings its token out to 1, and its 3 moves it to 4, before the player's
        // turn comes.
        computerRolls(3);
        turn();
        float x = view(MINE).getX(), y = view(MINE).getY(), cx = view(R.id.threePlayer1Button).getX();
        ps.finish(); // the system closes the game while it waits for the player

        reopen(R.id.btnComputer);
        assertEquals(R.id.ivDiceBottomLeftExtra, turn());
        assertEquals(5, at(0, 0));
        assertEquals(4, at(2, 0));
        // Delta 0 requires the reopened screen to put the tokens at the same coordinates.
        assertEquals(x, view(MINE).getX(), 0);
        assertEquals(y, view(MINE).getY(), 0);
        assertEquals(cx, view(R.id.threePlayer1Button).getX(), 0);
        roll(2);
        tap(MINE);
        // The resumed game goes on from the saved cell, 5 + 2 = 7.
        assertEquals(7, at(0, 0));
    }

    @Test
    public void aGameLeftAfterARollComesBackWithThatRoll() throws Exception {
        saved(0, 3, new int[4]);
        // The saved roll of 3 shows on the player's dice. With every token at home it can move
        // nothing.
        play("the saved roll shown", 5000,
                () -> shadowOf(view(R.id.ivDiceBottomLeftExtra).getBackground()).getCreatedFromResId() == R.drawable.one_dice_3);
        computerRolls(1);
        // The player's dice is hidden after the computer's roll, so the turn passed only once, and
        // then it returns to the player.
        assertFalse("the turn passed once, to the computer", shown(R.id.ivDiceBottomLeftExtra));
        assertEquals(R.id.ivDiceBottomLeftExtra, turn());
    }

    @Test
    public void aWinOpensTheWinnerAndContinueStartsTheNextGame() throws Exception {
        saved(0, 0, new int[] {57, 57, 57, 56});
        // Three tokens sit at 57 and one at 56, so a 1 finishes the last token and wins.
        roll(1);
        play("the winner screen", 5000, () -> app.current instanceof Activity_Winner);
        assertEquals("You won", text(R.id.tvWinner));
        app.current.findViewById(R.id.btnContinue).performClick();
        assertTrue(app.current.isFinishing());

        // After Continue the computer rolls first in the new game, and every token starts at home
        // again.
        computerRolls(2);
        assertEquals(0, at(0, 3));
        roll(6);
        tap(MINE);
        assertEquals(1, at(0, 0));
    }

    @Test
    public void theComputerWinsByItselfAndExitGoesBackToTheDashboard() throws Exception {
        // It is the computer's turn, seat 2, with three tokens at 57 and one at 56. Its roll of 1
        // wins without any tap.
        saved(2, 0, new int[4], new int[4], new int[] {57, 57, 57, 56});
        computerRolls(1);
        play("the winner screen", 5000, () -> app.current instanceof Activity_Winner);
        assertEquals("Computer won", text(R.id.tvWinner));
        app.current.findViewById(R.id.btnExit).performClick();
        play("the Dashboard", 1000, () -> app.current instanceof Dashboard);
        // Leaving after a win leaves nothing to resume.
        assertFalse(board.isGameResume());
    }

    @Test
    public void theExitDialogKeepsTheSettingsNoStaysAndYesLeaves() throws Exception {
        open(R.id.btnLocal2);
        turn();
        view(R.id.btnExitGame).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.chkMusic).performClick();
        dialog.findViewById(R.id.chkSound).performClick();
        // The checkboxes write the preferences at once, before the dialog closes.
        assertFalse(PreferenceManager.isMusicEnabled() || PreferenceManager.isSoundEnabled());
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing() || ps.isFinishing());

        // Pressing back shows the same dialog object again, and the unchecked boxes reflect the
        // stored settings.
        ps.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(((CheckBox) dialog.findViewById(R.id.chkMusic)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.chkSound)).isChecked());
        dialog.findViewById(R.id.chkMusic).performClick();
        assertTrue(PreferenceManager.isMusicEnabled());
        dialog.findViewById(R.id.btnYes).performClick();
        assertTrue(ps.isFinishing());
        // Yes ends the game and clears the resume flag, so the mode starts fresh next time.
        assertFalse("nothing left to resume", board.isGameResume());
    }
}
