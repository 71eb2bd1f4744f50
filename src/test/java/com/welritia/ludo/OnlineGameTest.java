/*
 * Drives the online Ludo table under Robolectric against a local game server that AppDriver holds.
 * Each test sets the server's knobs, such as holdOpponent, turnMillis, stepMillis, dice and
 * joinFirst, before playOnline or atMyTurn opens the table. It then waits with until, which moves
 * the main looper's clock by the real time elapsed times speed and starts any activity the app
 * launched meanwhile. Taps go through tap, which first moves the clock a second so the table's
 * double-tap guard accepts them. The requests the server received are read back with sent, and
 * results are read from views, the latest dialog and reflected private fields.
 */
package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.StandInServer;
import utils.AppConfig;
import utils.CircularProgress;
import utils.PreferenceManager;
import utils.ReconnectDialog;
import widget.WheelView;

/** The online game against the stand-in server: the table as the Dashboard's Online button opens it. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {
    /**
     * Shared by every helper: it holds the server, its port and the activity now in front, and
     * each test's state is torn down through it.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Real-clock time of the last looper advance, so each poll moves the looper only by the slice
     * elapsed since the previous one.
     */
    private long lastStep;
    /** How much faster than the real clock the table's clock runs (its animations take 300 ms a cell). */
    private int speed = 1;

    @Before
    public void setUp() {
        // On a device the clock counts from boot: the table's guard against double taps lets the first tap through
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    }

    @After
    public void stop() throws Exception {
        // Runs after every test, including failed ones, so one test's server and activities do not
        // carry into the next.
        app.stop();
    }

    /** As AppDriver.until, with the main looper's clock following the real one (the table's steps are posted with delays). */
    void until(String what, long ms, Callable<Boolean> condition) throws Exception {
        // Reset on each call, so the first slice is measured from now and not from where an
        // earlier wait ended.
        lastStep = System.currentTimeMillis();
        // The condition is checked before any advance, so a condition already true costs no clock
        // time; the 5 ms sleep gives the server's threads time to answer between polls.
        for (long end = lastStep + ms; !condition.call(); Thread.sleep(5)) {
            // The deadline is on the real clock, not the looper's, so a larger speed does not
            // shorten it.
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            long now = System.currentTimeMillis();
            // With speed 4 and 12 ms elapsed, the looper moves 48 ms and runs every task posted to
            // fall due in that window, in order.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((now - lastStep) * speed));
            lastStep = now;
            // Robolectric records started activities without creating them; handing the intent to
            // app.start is what moves app.current along. Only one intent is taken per poll.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null)
                app.start(intent);
        }
        // Runs tasks already due without moving the clock, so the UI has settled before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a user makes it: not within a second of the last one (the table drops such taps). */
    void tap(View view) {
        // Besides clearing the guard, this runs everything that falls due within that second, so
        // each tap also moves the table one second on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Dice that roll the given faces (1..6) in turn, then the last one again and again. */
    static Random faces(int... faces) {
        return new Random() {
            int next;

            @Override
            public int nextInt(int bound) {
                // Only nextInt(int) is overridden and its bound is ignored; it returns the face
                // minus one. For example, faces(6, 6, 2) yields 5, 5, 1, 1 and so on. The other
                // Random methods keep their normal behaviour.
                return faces[Math.min(next++, faces.length - 1)] - 1;
            }
        };
    }

    /** The requests of the given event the server received, in order. */
    List<JSONObject> sent(String en) throws Exception {
        // Filters by the "en" field and keeps only each request's "data" object, in the order the
        // server received them.
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject request : app.server.received)
            if (request.getString("en").equals(en))
                list.add(request.getJSONObject("data"));
        return list;
    }

    static int drawable(View view) {
        // Gives the resource id the background was created from, or 0 with no background, so dice
        // faces can be compared with R.drawable ids.
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static float ring(View view) throws Exception {
        // Reads CircularProgress's private float "value" by reflection; the tests only compare it
        // with itself over time to see the ring count down.
        java.lang.reflect.Field value = CircularProgress.class.getDeclaredField("value");
        value.setAccessible(true);
        return value.getFloat(view);
    }

    /** Logs in as a guest, taps Online on the Dashboard and returns the table it opens. */
    private PlayingScreen playOnline() throws Exception {
        // Only creates the server if the test has not, so knobs a test set on its own server
        // beforehand are kept.
        if (app.server == null)
            app.withServer();
        app.loginAsGuest("Rosa");
        app.inFront(PlayingScreen.class);
        // the search wheel and the turn glows animate for long: frames come only as the test's clock moves on
        ShadowChoreographer.setPaused(true);
        // A direct click and not tap: setUp already moved the clock past the guard, and tap would
        // add a second.
        app.current.findViewById(R.id.btnOnline).performClick();
        // This wait is also what starts the launched table, through until's handling of started
        // intents.
        until("the table", 10000, () -> app.current instanceof PlayingScreen);
        return (PlayingScreen) app.current;
    }

    @Test
    public void playsOnlineFromTheDashboard() throws Exception {
        app.withServer();
        // With no opponent yet, the search overlay and wheel are shown until the test releases
        // holdOpponent below.
        app.server.holdOpponent = true; // no opponent yet: the player searches
        app.server.turnMillis = 2000;
        PlayingScreen ps = playOnline();
        // Set after the table opens but before any roll, so the first face the server draws is the
        // player's.
        app.server.dice = faces(6, 6, 2); // mine: 6; the opponent's: 6 and 2
        View overlay = ps.findViewById(R.id.frmSearchingFrame), myDice = ps.findViewById(R.id.ivDiceBottomLeftExtra);
        WheelView wheel = (WheelView) ps.findViewById(R.id.whopponentWheel);
        // An array is used so the lambda can update the count; more than one change means the
        // wheel keeps turning and was not just set once.
        int[] turns = {0};
        wheel.addChangingListener((w, from, to) -> turns[0]++);
        until("the search wheel turning", 3000, () -> turns[0] > 1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("Rosa", text(ps.findViewById(R.id.tvUserNameBottomLeft)));
        app.server.holdOpponent = false;

        until("the opponent's seat", 3000, () -> text(ps.findViewById(R.id.tvUserNameBottomRight)).equals("Ludo"));
        until("the round starting", 3000, () -> text(ps.findViewById(R.id.notificationText)).startsWith("New Game begins in"));
        // getX() > 0 waits for the dice to be laid out in its place, not just enabled.
        until("my turn", 3000, () -> myDice.isEnabled() && myDice.getVisibility() == View.VISIBLE && myDice.getX() > 0);
        assertEquals(View.GONE, overlay.getVisibility());
        View myRing = ps.findViewById(R.id.prgBottomLeftUser);
        assertEquals(View.VISIBLE, myRing.getVisibility());
        // The ring's value at the start of the turn; the turn counts as running once the ring
        // drops below it.
        float full = ring(myRing);
        until("the ring counting down", 1000, () -> ring(myRing) < full);

        tap(myDice);
        until("the face rolled", 3000, () -> drawable(myDice) == R.drawable.one_dice_6);
        // One roll gives exactly one RC request.
        assertEquals(1, sent("RC").size());
        View token = ps.findViewById(R.id.onePlayer2Button);
        // A six lets a token leave home, so both home tokens are offered.
        assertTrue(token.hasOnClickListeners() && ps.findViewById(R.id.onePlayer4Button).hasOnClickListeners());
        float homeX = token.getX(), homeY = token.getY();
        tap(token);
        until("the move reported", 3000, () -> sent("MUK").size() == 1);
        JSONObject muk = sent("MUK").get(0);
        // onePlayer2Button is reported as kukari 1 (onePlayer1Button is kukari 0 in the next
        // test), and wk is false because nothing was hit.
        assertEquals(1, muk.getInt("kukari"));
        assertEquals(false, muk.getBoolean("wk"));
        until("the token on the board", 3000, () -> token.getX() != homeX || token.getY() != homeY);

        // the extra turn of the six is let run out
        View timeoutTag = ps.findViewById(R.id.ivTimeout), bots = ps.findViewById(R.id.threePlayer1Button);
        float botX = bots.getX();
        // turnMillis 2000 lets the extra turn expire well within the wait; a single missed turn
        // marks the first dot only, as the next line checks.
        until("the timeout", 4000, () -> drawable(ps.findViewById(R.id.ivBLDot1)) == R.drawable.timeout_red_dot && timeoutTag.getVisibility() == View.VISIBLE);
        assertTrue(drawable(ps.findViewById(R.id.ivBLDot2)) != R.drawable.timeout_red_dot);
        // The opponent's face 2 shows as three_dice_2 on the opponent's dice, and its first token
        // moves off.
        until("the opponent's roll and move", 4000, () -> drawable(ps.findViewById(R.id.ivDiceBottomRightExtra)) == R.drawable.three_dice_2 && bots.getX() != botX);
    }

    @Test
    public void theOpponentsMoveKillsAnOwnTokenAndAnOwnMoveKillsItsToken() throws Exception {
        app.withServer();
        // speed 4 lets the table's 300 ms-a-cell animation finish within the 400 ms the server
        // waits between the opponent's steps.
        app.server.stepMillis = 400; // the opponent moves on when its token has got there
        app.server.turnMillis = 20000;
        speed = 4;
        PlayingScreen ps = playOnline();
        // me: 1; the opponent: 6 (enters), 6, 4; me: 1; the opponent: 6, 6, 4 (26 cells on); me: 6 (enter), 3;
        // the opponent: 3 (onto my token), then 1; me: 6 (enter), 4 (onto its token)
        app.server.dice = faces(1, 6, 6, 4, 1, 6, 6, 4, 6, 3, 3, 1, 6, 4, 1);
        View myDice = ps.findViewById(R.id.ivDiceBottomLeftExtra);
        View mine = ps.findViewById(R.id.onePlayer1Button), its = ps.findViewById(R.id.threePlayer1Button);
        Callable<Boolean> myTurn = () -> myDice.isEnabled() && myDice.getVisibility() == View.VISIBLE;
        until("my turn", 10000, () -> myTurn.call() && mine.getX() > 0);
        float homeX = mine.getX(), homeY = mine.getY(), itsHomeX = its.getX(), itsHomeY = its.getY();
        tap(myDice);
        // One RC request plus my turn again means the opponent's three rolls have all been played.
        until("my second turn", 10000, () -> sent("RC").size() == 1 && myTurn.call());
        tap(myDice);
        until("my third turn", 10000, () -> sent("RC").size() == 2 && myTurn.call());
        float itsX = its.getX(), itsY = its.getY();
        // The opponent's first 6 took its token out of home.
        assertTrue(itsX != itsHomeX || itsY != itsHomeY);
        tap(myDice);
        until("my tokens offered", 3000, mine::hasOnClickListeners);
        tap(mine);
        until("my extra turn", 3000, myTurn);
        tap(myDice); // a 3: the only token out moves by itself
        // The opponent's 3 lands on my token, which goes back to where it started.
        until("my token sent home", 10000, () -> mine.getX() == homeX && mine.getY() == homeY);
        // The second MUK is my 3; the whole payload is compared as a string, so any extra key
        // fails the check.
        assertEquals(new JSONObject().put("wk", false).put("kukari", 0).toString(), sent("MUK").get(1).toString());

        until("my turn again", 5000, myTurn);
        tap(myDice);
        until("my tokens offered", 3000, mine::hasOnClickListeners);
        tap(mine);
        until("my extra turn", 3000, myTurn);
        tap(myDice); // a 4 onto the opponent's token
        // The fourth MUK is my 4 onto the opponent's token, which goes back to its home position.
        until("its token sent home", 5000, () -> its.getX() == itsHomeX && its.getY() == itsHomeY && sent("MUK").size() == 4);
        // A hit adds okukari and osi to the report and sets wk to true.
        assertEquals(new JSONObject().put("wk", true).put("okukari", 0).put("osi", 1).put("kukari", 0).toString(), sent("MUK").get(3).toString());
    }

    /** Plays online until the opponent is seated and it is the player's turn. */
    private PlayingScreen atMyTurn() throws Exception {
        PlayingScreen ps = playOnline();
        View myDice = ps.findViewById(R.id.ivDiceBottomLeftExtra);
        // The search overlay must be gone as well, so the opponent is seated and not just my dice
        // ready.
        until("my turn", 10000, () -> myDice.isEnabled() && myDice.getVisibility() == View.VISIBLE && myDice.getX() > 0
                && ps.findViewById(R.id.frmSearchingFrame).getVisibility() == View.GONE);
        return ps;
    }

    @Test
    public void chatsFromTheTable() throws Exception {
        app.withServer();
        app.server.turnMillis = 20000;
        PlayingScreen ps = atMyTurn();
        tap(ps.findViewById(R.id.btnChat));
        // tap moves the clock a second, during which until starts the chat screen the table
        // launched.
        until("the chat", 3000, () -> app.current instanceof Activity_Chat);
        RecyclerView templates = (RecyclerView) app.current.findViewById(R.id.recycler_view_template);
        // The template list holds six rows once laid out.
        until("the templates", 3000, () -> templates.getChildCount() == 6);
        TextView first = (TextView) templates.getChildAt(0).findViewById(R.id.tvTemplate);
        assertEquals("Hi!", first.getText().toString());
        first.performClick();
        // Choosing a template closes the chat screen at once, on the same call.
        assertTrue(app.current.isFinishing());
        View bubble = ps.findViewById(R.id.tvChatBottomLeft);
        until("my line on my seat", 3000, () -> bubble.getVisibility() == View.VISIBLE && text(bubble).equals("Hi!"));
        // The line also goes to the server as a COT request with the text.
        assertEquals("Hi!", sent("COT").get(0).getString("text"));

        tap(ps.findViewById(R.id.btnChat));
        // !isFinishing skips the closed instance and waits for the new one.
        until("the chat again", 3000, () -> app.current instanceof Activity_Chat && !app.current.isFinishing());
        Activity_Chat chat = (Activity_Chat) app.current;
        // The reopened chat lists the one line sent before.
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        ((TextView) chat.findViewById(R.id.etChatMessage)).setText("Well met");
        tap(chat.findViewById(R.id.btnSend));
        until("the typed line on my seat", 3000, () -> text(bubble).equals("Well met"));
    }

    @Test
    public void theMagicWandRollsTheChosenFace() throws Exception {
        app.withServer();
        app.server.turnMillis = 20000;
        PlayingScreen ps = atMyTurn();
        View myDice = ps.findViewById(R.id.ivDiceBottomLeftExtra);
        // The magic counter starts at 3.
        assertEquals("3", text(ps.findViewById(R.id.tvMagicCounter)));
        tap(ps.findViewById(R.id.btnMagic));
        until("the faces to choose", 3000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog faces = ShadowDialog.getLatestDialog();
        tap(faces.findViewById(R.id.btnDiceNo5));
        until("the chosen face", 3000, () -> drawable(myDice) == R.drawable.one_dice_5);
        // Face 5 is sent as mg 4, zero-based like the dice above, and the counter drops by one.
        assertEquals(4, sent("RC").get(0).getInt("mg"));
        assertEquals("2", text(ps.findViewById(R.id.tvMagicCounter)));
        assertTrue(!faces.isShowing());
    }

    @Test
    public void theOpponentsAvatarOpensItsProfile() throws Exception {
        app.withServer();
        app.server.turnMillis = 20000;
        PlayingScreen ps = atMyTurn();
        tap(ps.findViewById(R.id.ivPrfilePicUserBottomRight));
        until("the profile", 3000, () -> app.current instanceof Activity_Profile);
        assertEquals("Ludo Bot", text(app.current.findViewById(R.id.tvName)));
        // Opening the profile sends an MP request with the opponent's uid "bot".
        assertEquals("bot", sent("MP").get(0).getString("uid"));
    }

    @Test
    public void exitWithYesLeavesTheTable() throws Exception {
        app.withServer();
        app.server.turnMillis = 20000;
        PlayingScreen ps = atMyTurn();
        tap(ps.findViewById(R.id.btnExitGame));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        tap(exit.findViewById(R.id.btnYes));
        until("the Dashboard", 3000, () -> app.current instanceof Dashboard && ps.isFinishing());
        // Leaving sends LT with si 0, the player's own seat.
        assertEquals(0, sent("LT").get(0).getInt("si"));
    }

    @Test
    public void theWinnerScreenShowsTheRoundsEnd() throws Exception {
        app.withServer();
        app.server.turnMillis = 20000;
        app.server.roundMillis = 3000;
        // The server waits 1500 ms after a round ends before announcing the next one, by which
        // time the winner screen is up.
        app.server.stepMillis = 1500; // the next round is announced once the winner screen is up
        PlayingScreen ps = atMyTurn();
        String me = PreferenceManager.getUid();
        // endRound with 0 gives this player "YOU WON"; with 1, below, "YOU LOST".
        app.server.endRound(me, 0);
        until("the winner", 3000, () -> app.current instanceof Activity_Winner);
        Activity_Winner winner = (Activity_Winner) app.current;
        assertEquals("YOU WON", text(winner.findViewById(R.id.tvTitle)));
        until("the next round's countdown", 3000, () -> text(winner.findViewById(R.id.tvTimer)).startsWith("New Game begins in"));
        tap(winner.findViewById(R.id.btnContinue));
        // Continue closes the winner screen on the same call and leaves the table running.
        assertTrue(winner.isFinishing());

        View myDice = ps.findViewById(R.id.ivDiceBottomLeftExtra);
        until("my turn in the next round", 10000, () -> myDice.isEnabled() && myDice.getVisibility() == View.VISIBLE);
        app.server.endRound(me, 1);
        // The second winner screen is a new instance, so it must differ from the first.
        until("the winner again", 3000, () -> app.current instanceof Activity_Winner && app.current != winner);
        Activity_Winner lost = (Activity_Winner) app.current;
        assertEquals("YOU LOST", text(lost.findViewById(R.id.tvTitle)));
        assertEquals("Ludo won", text(lost.findViewById(R.id.tvWinner)));
        tap(lost.findViewById(R.id.btnExit));
        until("the Dashboard", 3000, () -> app.current instanceof Dashboard && ps.isFinishing());
    }

    /** The table as the server tells it in GTI: "pi" holds the seats in order, {} for an empty one. */
    static JSONObject table(int ip, Object... seats) throws Exception {
        // Seats are put in the order given, so index i of pi is the i-th argument.
        JSONArray pi = new JSONArray();
        for (Object seat : seats)
            pi.put(seat);
        // ms is the number of seats given, so two seats make ms 2.
        return new JSONObject().put("_id", "t9").put("_ip", ip).put("ms", seats.length).put("tst", "").put("ap", 2).put("pi", pi);
    }

    static JSONObject seat(int si, String uid, String name) throws Exception {
        // One occupied seat: si is its index and ui holds the user's id and name.
        return new JSONObject().put("si", si).put("mw", 3).put("ui", new JSONObject().put("_id", uid).put("un", name).put("pp", "avatars/2.png").put("TCount", 0));
    }

    @Test
    public void theTableTurnsSoThatTheOwnSeatIsBottomLeft() throws Exception {
        app.withServer();
        app.server.holdOpponent = true; // the server stays quiet: the table below is the test's
        PlayingScreen ps = playOnline();
        String me = PreferenceManager.getUid();
        // The seat shows only the first word of the name.
        until("the own seat", 3000, () -> text(ps.findViewById(R.id.tvUserNameBottomLeft)).equals("Rosa"));
        app.server.push(me, "GTI", true, table(0, seat(0, "u1", "Asha Rao"), seat(1, me, "Rosa Q")), "");
        until("the seats turned", 3000, () -> text(ps.findViewById(R.id.tvUserNameBottomRight)).equals("Asha"));
        assertEquals("Rosa", text(ps.findViewById(R.id.tvUserNameBottomLeft)));
        // seat 0 rolls on the opponent's dice, seat 1 on the own dice
        app.server.push(me, "RD", true, new JSONObject().put("si", 0).put("dv", 3), "");
        // dv is zero-based: dv 3 shows face 4 on the opponent's dice.
        until("seat 0's face", 3000, () -> drawable(ps.findViewById(R.id.ivDiceBottomRightExtra)) == R.drawable.three_dice_4);
        app.server.push(me, "RD", true, new JSONObject().put("si", 1).put("dv", 1), "");
        // dv 1 shows face 2 on my own dice.
        until("the own face", 3000, () -> drawable(ps.findViewById(R.id.ivDiceBottomLeftExtra)) == R.drawable.one_dice_2);

        // at a table that takes invites an empty seat opens the list of buddies to invite
        app.server.push(me, "GTI", true, table(1, seat(0, me, "Rosa"), new JSONObject()), "");
        // With _ip 1, the empty {} seat is shown as "Invite".
        until("the empty seat", 3000, () -> text(ps.findViewById(R.id.tvUserNameBottomRight)).equals("Invite"));
        tap(ps.findViewById(R.id.ivPrfilePicUserBottomRight));
        until("the invite list", 3000, () -> app.current instanceof Activity_Playing_Invite);
        assertEquals(3, ((ListView) app.current.findViewById(R.id.lvFriends)).getAdapter().getCount());
        // Opening the invite list sends one GFIT request, and its list holds three buddies.
        assertEquals(1, sent("GFIT").size());
    }

    @Test
    public void aFailedGtiClosesTheTableAndTheDashboardTellsWhy() throws Exception {
        app.withServer();
        app.server.holdOpponent = true;
        PlayingScreen ps = playOnline();
        until("the own seat", 3000, () -> text(ps.findViewById(R.id.tvUserNameBottomLeft)).equals("Rosa"));
        // A GTI with flag false carries the error and its text.
        app.server.push(PreferenceManager.getUid(), new JSONObject().put("en", "GTI").put("flag", false).put("errorCode", 1030).put("msg", "This table is full."));
        until("the table closed", 3000, ps::isFinishing);
        // back on the Dashboard (the driver starts it again, as the system resumes it)
        app.start(new Intent(ps, Dashboard.class));
        until("the message", 3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The Dashboard shows the GTI's msg as the dialog's text.
        assertEquals("This table is full.", text(ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc)));
    }

    @Test
    public void aJoinBeforeGtiStillSeatsTheOpponent() throws Exception {
        app.withServer();
        // The server announces the opponent's join before sending the table's GTI.
        app.server.joinFirst = true;
        app.server.turnMillis = 20000;
        PlayingScreen ps = atMyTurn();
        assertEquals("Ludo", text(ps.findViewById(R.id.tvUserNameBottomRight)));
        assertEquals("Rosa", text(ps.findViewById(R.id.tvUserNameBottomLeft)));
    }

    @Test
    public void aDroppedConnectionGetsBackToTheRunningTable() throws Exception {
        app.withServer();
        app.server.turnMillis = 60000;
        PlayingScreen ps = atMyTurn();
        // A 6 to take a token out, then a 3 after the rejoin.
        app.server.dice = faces(6, 3);
        View myDice = ps.findViewById(R.id.ivDiceBottomLeftExtra), token = ps.findViewById(R.id.onePlayer2Button);
        float homeX = token.getX();
        tap(myDice);
        until("my tokens offered", 3000, token::hasOnClickListeners);
        tap(token);
        until("my extra turn", 5000, () -> sent("MUK").size() == 1 && token.getX() != homeX && myDice.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the token's step ends
        // Captured after the step ends, so any later change comes from the rejoin or the next
        // move.
        float x = token.getX(), y = token.getY();
        List<String> loader = new ArrayList<>();
        java.lang.reflect.Field helper = PlayingScreen.class.getDeclaredField("loader");
        helper.setAccessible(true);
        java.lang.reflect.Field message = utils.ProgressDialog.class.getDeclaredField("messageView");
        message.setAccessible(true);
        ((TextView) message.get(helper.get(ps))).addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
            public void onTextChanged(CharSequence text, int start, int before, int count) {}
            public void afterTextChanged(android.text.Editable text) {
                loader.add(text.toString());
            }
        });

        // Drops the player's connection only; the table keeps running on the server.
        app.server.drop(PreferenceManager.getUid());
        // the loader goes when the table's GTI comes back
        until("the table again", 10000, () -> sent("RJT").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(myDice.isEnabled() && myDice.getVisibility() == View.VISIBLE);
        assertEquals("Reconnecting..", loader.get(0));
        assertEquals(PreferenceManager.getUid(), sent("RJT").get(0).getString("_id"));
        assertTrue(app.current == ps && !ps.isFinishing());
        assertEquals("Ludo", text(ps.findViewById(R.id.tvUserNameBottomRight)));
        // The token is where it was, so the table's state survived the rejoin.
        assertTrue(token.getX() == x && token.getY() == y);
        tap(myDice); // a 3: the only token out moves by itself
        until("my move after the rejoin", 5000, () -> sent("MUK").size() == 2);
        until("the token moved on", 5000, () -> token.getX() != x || token.getY() != y);
    }

    @Test
    public void theHeartbeatKeepsTheConnectionAndReconnectingLogsInAgain() throws Exception {
        app.withServer();
        app.server.turnMillis = 60000;
        PlayingScreen ps = atMyTurn();
        String me = PreferenceManager.getUid();
        // eleven heartbeats, five seconds apart: ten unanswered ones would close the connection
        for (int i = 0; i < 11; i++) {
            // Each heartbeat answered updates the last time, so a change shows the answer arrived.
            long last = PreferenceManager.getLastTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            until("the heartbeat answered", 3000, () -> PreferenceManager.getLastTime() != last);
        }
        assertTrue(AppConfig.getInstance().network.isSocketConnected());

        app.server.stop(); // the server goes away
        until("the reconnect dialog", 45000, () -> ReconnectDialog.prompt != null && ReconnectDialog.prompt.isShowing());
        // A new server on the same port; replacing app.server also makes sent read the new
        // server's requests.
        app.server = new StandInServer(app.port).start();
        tap(ReconnectDialog.prompt.findViewById(R.id.btnYes));
        // Logging in again sends SP with the same uid.
        until("logged in again", 10000, () -> sent("SP").size() == 1);
        assertEquals(me, sent("SP").get(0).getString("uid"));
        // the new server knows no table of the player's: the table closes
        until("the Dashboard", 10000, () -> app.current instanceof Dashboard && ps.isFinishing());
    }
}
