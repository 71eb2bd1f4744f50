/*
 * These tests drive the app through Robolectric from a guest login as "Rosa" into the buddies hub,
 * private chat, profile and avatar grid, while BuddyClient objects act as other users on the same
 * server. Each test starts from the Dashboard that login() leaves, opens screens by tapping, and
 * uses app.until to wait for the server's answers. The helpers read RecyclerView children only
 * after layout() has advanced the main looper, so row and name checks see the rows laid out at
 * that moment. The expected buddy list is Asha Rao (u1), Tomas Berg (u2) and Mei Lin, in that
 * order.
 */
package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import utils.AppConfig;
import utils.PreferenceManager;

/** Buddies, private chat, profile and avatar, each followed from the Dashboard against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BuddiesTest {
    /**
     * JUnit makes a new instance of the class for each test method, so every test gets its own
     * driver and server.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Every client made through buddy() is kept here so that stop() can close its socket even when
     * an assertion fails partway through a test.
     */
    private final List<BuddyClient> buddies = new ArrayList<>();
    private Dashboard dashboard;

    /**
     * Music is switched off before the login so the screens that open never start the looping
     * clip.
     */
    @Before
    public void login() throws Exception {
        AppConfig.getInstance().dataStore.saveConversations(new JSONArray()); // a new process starts with none (the class's tests share one)
        // Music off: Robolectric's MediaPlayer doubles a looping clip's pending events at each loop, which stalls the looper.
        PreferenceManager.setMusicOn(false);
        // The server is started before the guest login that follows, because that login goes to
        // it.
        app.withServer();
        dashboard = app.loginAsGuest("Rosa");
    }

    @After
    public void stop() throws Exception {
        // The buddy sockets are closed before the driver stops, so no client is still connected
        // while its server shuts down.
        for (BuddyClient b : buddies)
            b.close();
        app.stop();
    }

    @Test
    public void theBuddiesListShowsNamesAndOnlineDotsAndFiltersByName() throws Exception {
        // Only Asha connects here, so the dot checks below depend on Tomas having no client.
        buddy("u1");
        Activity_BuddiesHub hub = openBuddies();
        assertEquals(Arrays.asList("Asha Rao", "Tomas Berg", "Mei Lin"), names(hub));
        // getCreatedFromResId tells which drawable resource the background came from, so the check
        // compares resources and not pixels.
        assertEquals(R.drawable.dot_online, shadowOf(row(hub, 0).findViewById(R.id.ivOnline).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_offline, shadowOf(row(hub, 1).findViewById(R.id.ivOnline).getBackground()).getCreatedFromResId());

        // "MEI" in capitals still matches "Mei Lin", which shows the filter ignores case.
        search(hub, "MEI");
        assertEquals(Arrays.asList("Mei Lin"), names(hub));
        // An empty query brings back every row in its first order.
        search(hub, "");
        assertEquals(Arrays.asList("Asha Rao", "Tomas Berg", "Mei Lin"), names(hub));
    }

    @Test
    public void aSearchWithNoMatchShowsNoRow() throws Exception {
        Activity_BuddiesHub hub = openBuddies();
        search(hub, "zz");
        // A query with no match leaves the list with zero children, and names() then returns an
        // empty list.
        assertEquals(Arrays.asList(), names(hub));
    }

    @Test
    public void afterSwitchingTabsTheSearchStillFiltersOnlyTheShownListOnce() throws Exception {
        Activity_BuddiesHub hub = openBuddies();
        for (int i = 0; i < 2; i++) {
            tap(hub.findViewById(R.id.radioBlock));
            // Both tabs share one RecyclerView, so the switch is detected by the class of the
            // adapter it holds.
            app.until("the blocked list", 5000, () -> ((RecyclerView) hub.findViewById(R.id.recycler_view)).getAdapter() instanceof Activity_BuddiesHub.BlockedUsersAdapter);
            tap(hub.findViewById(R.id.radioBuddies));
            app.until("the buddies list", 5000, () -> ((RecyclerView) hub.findViewById(R.id.recycler_view)).getAdapter() instanceof Activity_BuddiesHub.BuddiesAdapter);
        }
        // The watcher count must stay at 1 however often the tabs switch. A higher count would
        // mean one keystroke filters more than once.
        assertEquals("search watchers", 1, shadowOf((EditText) hub.findViewById(R.id.etSearch)).getWatchers().size());
        search(hub, "MEI");
        assertEquals(Arrays.asList("Mei Lin"), names(hub));
    }

    @Test
    public void onlyABuddyAtATableHasTheJoinButtonEnabled() throws Exception {
        BuddyClient asha = buddy("u1");
        // "CPT" puts Asha at a table. The test knows she is seated when her own client gets "GTI"
        // back.
        asha.send("CPT", new JSONObject());
        app.until("Asha seated", 5000, () -> asha.last("GTI") != null);
        Activity_BuddiesHub hub = openBuddies();
        // Row 0 is Asha, who is at a table, and row 1 is Tomas, who is not. Only the first button
        // is enabled and uses the enabled drawable.
        View atTable = row(hub, 0).findViewById(R.id.btnPlay), notAtTable = row(hub, 1).findViewById(R.id.btnPlay);
        assertTrue(atTable.isEnabled());
        assertEquals(R.drawable.buddies_play, shadowOf(atTable.getBackground()).getCreatedFromResId());
        assertFalse(notAtTable.isEnabled());
        assertEquals(R.drawable.buddeis_play_desabled, shadowOf(notAtTable.getBackground()).getCreatedFromResId());
    }

    @Test
    public void thePlayButtonJoinsTheBuddysTableAcrossFromTheBuddy() throws Exception {
        app.server.holdOpponent = true; // Asha keeps searching: her table's second seat stays free
        BuddyClient asha = buddy("u1");
        asha.send("CPT", new JSONObject());
        app.until("Asha seated", 5000, () -> asha.last("GTI") != null);
        app.inFront(PlayingScreen.class);
        Activity_BuddiesHub hub = openBuddies();
        // isShown is true only if the button and all of its ancestors are visible, so the button
        // is really on screen before it is tapped.
        assertTrue(row(hub, 0).findViewById(R.id.btnPlay).isShown());
        tap(row(hub, 0).findViewById(R.id.btnPlay));
        Dialog join = shownDialog("the join dialog");
        assertEquals("Join him Now", ((TextView) join.findViewById(R.id.tvDesc)).getText().toString());
        tap(join.findViewById(R.id.btnOk));
        app.until("the table", 5000, () -> app.current instanceof PlayingScreen);
        // Seats fill asynchronously, so the test waits for Asha's name in the bottom-right seat,
        // across from Rosa at bottom left, and does not check at once.
        app.until("Asha across", 5000, () -> ((TextView) app.current.findViewById(R.id.tvUserNameBottomRight)).getText().toString().equals("Asha"));
        assertEquals("Rosa", ((TextView) app.current.findViewById(R.id.tvUserNameBottomLeft)).getText().toString());
        // The first "GTI" the server received carries the table id as tbid. It must equal the _id
        // of the table the server gave Asha in her own "GTI".
        JSONObject asked = app.server.received.stream().filter(r -> r.optString("en").equals("GTI")).findFirst().get();
        assertEquals(asha.last("GTI").getJSONObject("data").getString("_id"), asked.getJSONObject("data").getString("tbid"));
        // Asha's client must receive both "JT" and "RTS", and the "JT" data names Rosa's uid as
        // the one who joined.
        app.until("Asha sees Rosa join", 5000, () -> asha.last("JT") != null && asha.last("RTS") != null);
        assertEquals(PreferenceManager.getUid(), asha.last("JT").getJSONObject("data").getString("_id"));
    }

    @Test
    public void aFullTableCanOnlyBeClosedAndTheNextFreeTableCanBeJoinedAgain() throws Exception {
        app.server.joinFirst = true; // the stand-in opponent takes Asha's second seat at once
        BuddyClient asha = buddy("u1"), tomas = buddy("u2");
        asha.send("CPT", new JSONObject());
        app.until("Asha seated", 5000, () -> asha.last("GTI") != null);
        // The flag is reset before Tomas sits, so only Asha's table is filled by the server's
        // opponent.
        app.server.joinFirst = false;
        app.server.holdOpponent = true; // Tomas keeps searching
        tomas.send("CPT", new JSONObject());
        app.until("Tomas seated", 5000, () -> tomas.last("GTI") != null);
        Activity_BuddiesHub hub = openBuddies();
        // Row 0 is Asha, whose table is full. The dialog then hides Ok and relabels Cancel as
        // "Ok", which only closes it.
        tap(row(hub, 0).findViewById(R.id.btnPlay));
        Dialog join = shownDialog("the can't-join dialog");
        assertEquals("This player is playing in Private table you can't join him", ((TextView) join.findViewById(R.id.tvDesc)).getText().toString());
        assertFalse(join.findViewById(R.id.btnOk).isShown());
        assertEquals("Ok", ((TextView) join.findViewById(R.id.btnCancel)).getText().toString());
        tap(join.findViewById(R.id.btnCancel));
        assertFalse(join.isShowing());

        // The test keeps the same Dialog object and waits on its isShowing. This holds only if the
        // hub shows one dialog instance again for Tomas's row.
        tap(row(hub, 1).findViewById(R.id.btnPlay));
        app.until("the join dialog", 5000, join::isShowing);
        assertEquals("Join him Now", ((TextView) join.findViewById(R.id.tvDesc)).getText().toString());
        assertTrue(join.findViewById(R.id.btnOk).isShown());
        tap(join.findViewById(R.id.btnOk));
        app.until("Tomas across", 5000, () -> app.current instanceof PlayingScreen
                && ((TextView) app.current.findViewById(R.id.tvUserNameBottomRight)).getText().toString().equals("Tomas"));
    }

    @Test
    public void blockAndRemoveAskFirstUnblockDoesNotAndEachTellsTheServerAndDropsTheRow() throws Exception {
        Activity_BuddiesHub hub = openBuddies();
        // Row 1 is Tomas Berg. Answering No to the question must leave all three rows in place.
        tap(row(hub, 1).findViewById(R.id.btnBlock));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Block user", ((TextView) ask.findViewById(R.id.tvTitle)).getText().toString());
        tap(ask.findViewById(R.id.btnNo));
        assertEquals(Arrays.asList("Asha Rao", "Tomas Berg", "Mei Lin"), names(hub));
        tap(row(hub, 1).findViewById(R.id.btnBlock));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertEquals(Arrays.asList("Asha Rao", "Mei Lin"), names(hub));

        // After the block, row 1 is Mei Lin.
        tap(row(hub, 1).findViewById(R.id.btnDelete));
        ask = ShadowDialog.getLatestDialog();
        assertEquals("Remove Buddy", ((TextView) ask.findViewById(R.id.tvTitle)).getText().toString());
        tap(ask.findViewById(R.id.btnOk));
        assertEquals(Arrays.asList("Asha Rao"), names(hub));

        tap(hub.findViewById(R.id.radioBlock));
        // The blocked tab is recognised by a view that only blocked rows have, btnUnblock.
        app.until("the blocked list", 5000, () -> hub.findViewById(R.id.recycler_view).findViewById(R.id.btnUnblock) != null);
        assertEquals(Arrays.asList("Tomas Berg"), names(hub));
        tap(row(hub, 0).findViewById(R.id.btnUnblock));
        // Unblocking asks nothing first, and the row goes at once.
        assertEquals(Arrays.asList(), names(hub));

        tap(hub.findViewById(R.id.radioBuddies));
        app.until("the buddies list", 5000, () -> hub.findViewById(R.id.recycler_view).findViewById(R.id.btnBlock) != null);
        // Tomas returns after Asha once he is unblocked. Mei Lin, who was removed, does not come
        // back.
        assertEquals(Arrays.asList("Asha Rao", "Tomas Berg"), names(hub));
    }

    @Test
    public void aBuddysAvatarOpensTheBuddysProfile() throws Exception {
        Activity_BuddiesHub hub = openBuddies();
        // Row 2 is Mei Lin. Her profile shows her name and avatar 4, and it hides the
        // change-avatar button.
        tap(row(hub, 2).findViewById(R.id.ivUserProfile));
        app.until("the profile", 5000, () -> app.current instanceof Activity_Profile);
        assertEquals("Mei Lin", ((TextView) app.current.findViewById(R.id.tvName)).getText().toString());
        assertEquals("avatars/4.png", shownUri(app.current));
        assertEquals(View.GONE, app.current.findViewById(R.id.btnChangeAvatar).getVisibility());
    }

    @Test
    public void theMessageButtonOpensTheChatWithTheHistoryInOrder() throws Exception {
        BuddyClient asha = buddy("u1");
        asha.send("PC", new JSONObject().put("tu", PreferenceManager.getUid()).put("m", "first"));
        asha.send("PC", new JSONObject().put("tu", PreferenceManager.getUid()).put("m", "second"));
        // conversation() reads the app's stored conversations, so this wait ends when both lines
        // are kept, before the chat is opened. The chat must then load them from storage in
        // arrival order.
        app.until("both lines delivered", 5000, () -> conversation("u1").length() == 2);
        Activity_Chat chat = openChatWith(openBuddies(), 0);
        assertEquals("Asha Rao", ((TextView) chat.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(Arrays.asList("first", "second"), lines(chat));
    }

    @Test
    public void aPrivateChatSendsLinesButNotEmptyOnesAndReceivesLinesLive() throws Exception {
        BuddyClient asha = buddy("u1");
        Activity_Chat chat = openChatWith(openBuddies(), 0);
        assertEquals(Arrays.asList(), lines(chat));

        // A line of spaces must neither add a row nor reach Asha. The count of "PC" events she
        // receives below proves that only one line went out.
        say(chat, "   ");
        say(chat, "Hello Asha");
        assertEquals(Arrays.asList("Hello Asha"), lines(chat));
        app.until("Asha gets the line", 5000, () -> asha.last("PC") != null);
        JSONObject got = asha.last("PC").getJSONObject("data");
        assertEquals("Hello Asha", got.getString("m"));
        // The server stamps the sender as fuid, and it must be Rosa's uid.
        assertEquals(PreferenceManager.getUid(), got.getString("fuid"));
        assertEquals("an empty line went out", 1, asha.received.stream().filter(r -> r.optString("en").equals("PC")).count());

        // Asha's reply arrives while the chat is open, so it must appear without reopening the
        // chat.
        asha.send("PC", new JSONObject().put("tu", PreferenceManager.getUid()).put("m", "Hi Rosa"));
        app.until("the line live in the chat", 5000, () -> lines(chat).size() == 2);
        assertEquals(Arrays.asList("Hello Asha", "Hi Rosa"), lines(chat));
        assertEquals("Hi Rosa", conversation("u1").getJSONObject(0).getString("m"));
    }

    @Test
    public void aLineFromAnotherBuddyIsKeptButNotShownInThisChat() throws Exception {
        BuddyClient asha = buddy("u1"), tomas = buddy("u2");
        Activity_Chat chat = openChatWith(openBuddies(), 0);
        tomas.send("PC", new JSONObject().put("tu", PreferenceManager.getUid()).put("m", "psst"));
        // The wait lasts until Tomas's line is kept, so it has already passed through the app
        // before Asha's line. The final check would therefore catch it if this chat showed it.
        app.until("Tomas's line kept", 5000, () -> conversation("u2").length() == 1);
        asha.send("PC", new JSONObject().put("tu", PreferenceManager.getUid()).put("m", "Hi Rosa")); // arrives after Tomas's
        app.until("Asha's line in the chat", 5000, () -> lines(chat).size() > 0);
        // Exactly one row appears, Asha's, even though two lines arrived while the chat was open.
        assertEquals(Arrays.asList("Hi Rosa"), lines(chat));
    }

    @Test
    public void theProfileShowsTheUserAndANewAvatarChosenFromTheGrid() throws Exception {
        tap(dashboard.findViewById(R.id.btnProfile));
        app.until("the profile", 5000, () -> app.current instanceof Activity_Profile);
        Activity_Profile profile = (Activity_Profile) app.current;
        assertEquals("Rosa", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        assertEquals("avatars/1.png", shownUri(profile));

        tap(profile.findViewById(R.id.btnChangeAvatar));
        app.until("the avatar grid", 5000, () -> app.current instanceof Activity_AvatarSelection);
        Activity_AvatarSelection grid = (Activity_AvatarSelection) app.current;
        RecyclerView cells = (RecyclerView) grid.findViewById(R.id.recycler_view);
        // The grid's cells exist as children only after layout.
        layout();
        // Cell 0 holds the current avatar, avatars/1.png, and wears the green ring. Cell 2 has the
        // plain background.
        assertEquals(R.drawable.img_green_ring, ring(cells, 0));
        assertEquals(R.drawable.user_background, ring(cells, 2));

        // Cells count from 0 while avatar files count from 1, so cell 2 is avatars/3.png. Tapping
        // it closes the grid and updates the profile at once.
        tap(cells.getChildAt(2).findViewById(R.id.frmImageContainer));
        assertTrue(grid.isFinishing());
        assertEquals("avatars/3.png", shownUri(profile));
        // A second client asks the server for Rosa's profile with "MP". The check therefore sees
        // what the server stored, not what the app shows.
        BuddyClient asha = buddy("u1");
        asha.send("MP", new JSONObject().put("uid", PreferenceManager.getUid()));
        app.until("the server keeps it", 5000, () -> asha.last("MP") != null);
        assertEquals("avatars/3.png", asha.last("MP").getJSONObject("data").getString("pp"));
    }

    private BuddyClient buddy(String uid) throws Exception {
        // The constructor returns only after the server has answered the client's login, so the
        // buddy counts as online from here on.
        BuddyClient b = new BuddyClient(app, uid);
        buddies.add(b);
        return b;
    }

    /** Runs the clock past the screens' 1 s guard against double taps, then taps. */
    private void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        v.performClick();
        // The second idle runs whatever the click posted to the main looper before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the lists lay out their rows (layout waits for the next frame). */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private Dialog shownDialog(String what) throws Exception {
        // The latest dialog may be one already dismissed, so the wait also requires that it is
        // showing.
        app.until(what, 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private Activity_BuddiesHub openBuddies() throws Exception {
        // Each call taps the Dashboard button again, and the hub becomes app.current.
        tap(dashboard.findViewById(R.id.btnBuddies));
        app.until("the buddies", 5000, () -> app.current instanceof Activity_BuddiesHub);
        return (Activity_BuddiesHub) app.current;
    }

    private Activity_Chat openChatWith(Activity_BuddiesHub hub, int row) throws Exception {
        // row is the index of a laid-out child, not an adapter position.
        tap(row(hub, row).findViewById(R.id.btnMessage));
        app.until("the chat", 5000, () -> app.current instanceof Activity_Chat);
        return (Activity_Chat) app.current;
    }

    /** Types in the search field; the list filters on a thread of its own, then redraws on the main thread. */
    private void search(Activity_BuddiesHub hub, String text) throws Exception {
        // The adapter is taken before typing, so the observer watches the list shown when the
        // search starts.
        RecyclerView.Adapter<?> list = ((RecyclerView) hub.findViewById(R.id.recycler_view)).getAdapter();
        AtomicBoolean redrawn = new AtomicBoolean();
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn.set(true);
            }
        };
        // The observer is registered before setText, so a redraw that comes quickly after
        // filtering is not missed.
        list.registerAdapterDataObserver(observer);
        ((EditText) hub.findViewById(R.id.etSearch)).setText(text);
        // The wait ends only on onChanged, the callback notifyDataSetChanged triggers. A list that
        // redraws through item-range notifications would not end it.
        app.until("the list filtered", 5000, redrawn::get);
        // The observer is removed so that it does not stay on the adapter and fire during later
        // searches.
        list.unregisterAdapterDataObserver(observer);
    }

    private View row(Activity_BuddiesHub hub, int i) {
        layout();
        // Only laid-out rows are children, so i counts rows on screen from the top.
        return ((RecyclerView) hub.findViewById(R.id.recycler_view)).getChildAt(i);
    }

    private List<String> names(Activity_BuddiesHub hub) {
        layout();
        RecyclerView list = (RecyclerView) hub.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvUserName)).getText().toString());
        return names;
    }

    private void say(Activity_Chat chat, String text) {
        ((EditText) chat.findViewById(R.id.etChatMessage)).setText(text);
        // The send tap goes through tap(), so it also waits out the 1 s guard.
        tap(chat.findViewById(R.id.btnSend));
    }

    private List<String> lines(Activity_Chat chat) {
        layout();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recycler_view);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            lines.add(((TextView) list.getChildAt(i).findViewById(R.id.tvMessage)).getText().toString());
        return lines;
    }

    /** The lines kept from the buddy uid in the app's conversations. */
    private static JSONArray conversation(String uid) throws Exception {
        // Each stored entry is an object with a uid and a msg array. When no entry matches, an
        // empty array is returned, so waits can compare its length with zero.
        JSONArray all = AppConfig.getInstance().dataStore.getConversations();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("uid").equals(uid))
                return all.getJSONObject(i).getJSONArray("msg");
        return new JSONArray();
    }

    private int ring(RecyclerView cells, int i) {
        // This returns the drawable resource that a grid cell's frame background was created from.
        return shadowOf(cells.getChildAt(i).findViewById(R.id.frmImageContainer).getBackground()).getCreatedFromResId();
    }

    /** The address a profile's avatar was last given (the image loader keeps it, with the size, for the view). */
    private static String shownUri(Activity profile) {
        String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) profile.findViewById(R.id.ivAvatar));
        // The trailing size is cut off, so "avatars/3.png_100x100" becomes "avatars/3.png". The
        // result is null when the loader holds no address for the view.
        return key == null ? null : key.replaceFirst("_\\d+x\\d+$", "");
    }
}
