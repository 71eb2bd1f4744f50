/*
 * Tests the store's purchase flow and the Dashboard's handling of notices the server pushes:
 * maintenance, gift codes, a login on another device and the config. Each test logs in as a guest
 * against AppDriver's server, pushes or triggers an event, and waits with AppDriver.until. It then
 * reads the outcome from the latest dialog, the views, PreferenceManager, AppConfig or the
 * requests the server received.
 */
package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.inapp.util.BillingHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import utils.AppConfig;
import utils.PreferenceManager;

/** The store, and the notices the server sends through ConnectionManager. */
@RunWith(RobolectricTestRunner.class)
public class StoreNoticesTest {
    /**
     * Holds the server and the activity in front; stop tears both down after each test.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() throws Exception {
        app.stop();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The title and text of the dialog shown last. */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives "title: text" of the latest dialog, or "" when none is showing, so waits can poll
        // for any dialog with length() > 0.
        return d != null && d.isShowing() ? text(d.getWindow().getDecorView(), R.id.tvTitle) + ": " + text(d.getWindow().getDecorView(), R.id.tvDesc) : "";
    }

    @Test
    public void storeShowsThePacksAndReportsOnlyAPaidPurchase() throws Exception {
        app.withServer();
        Dashboard dashboard = app.loginAsGuest("Rosa");
        // The store's data has arrived once the remove-ads value is non-empty, so the store is
        // only opened after that.
        app.until("the store's packs", 5000, () -> PreferenceManager.getRemoveAds().length() > 0);
        dashboard.findViewById(R.id.btnStore).performClick();
        Activity_MagicStore store = (Activity_MagicStore) app.next();
        RecyclerView packs = (RecyclerView) store.findViewById(R.id.recycler_view);
        // Three packs, laid out as rows once the list has drawn.
        app.until("the rows", 3000, () -> packs.getChildCount() == 3);
        View first = packs.getChildAt(0);
        assertEquals("100 MAGICS", text(first, R.id.tvMagics));
        assertEquals("0.99$", text(first, R.id.tvPrice));
        assertEquals("1200 MAGICS", text(packs.getChildAt(2), R.id.tvMagics));

        first.findViewById(R.id.btnBuy).performClick();
        app.until("the answer", 3000, () -> dialog().length() > 0);
        // Without a paid purchase set up, buying ends as cancelled and nothing is consumed.
        assertEquals("Alert: Your transaction is cancelled!", dialog());
        assertTrue(BillingHelper.consumed.isEmpty());

        // Makes the next purchase succeed with this order id.
        BillingHelper.payNextPurchase("order-1");
        first.findViewById(R.id.btnBuy).performClick();
        app.until("the report", 3000, () -> app.server.received.stream().anyMatch(r -> r.optString("en").equals("HP")));
        // The report carries the order id, the pack's plan id and the store type.
        JSONObject hp = app.server.received.stream().filter(r -> r.optString("en").equals("HP")).findFirst().get().getJSONObject("data");
        assertEquals("order-1", hp.getString("OrderId"));
        assertEquals("p1", hp.getString("PlanId"));
        assertEquals("coin_store", hp.getString("StoreType"));
        assertEquals("magic_100", BillingHelper.consumed.get(0).getSku());
        // The paid purchase is reported exactly once, and its SKU is consumed.
        assertEquals(1, app.server.received.stream().filter(r -> r.optString("en").equals("HP")).count());
    }

    @Test
    public void maintenanceShowsItsNoticeAndClosesToTheDashboardWhenTheTimeIsUp() throws Exception {
        app.withServer();
        Dashboard dashboard = app.loginAsGuest("Rosa");
        // StartAfter 1 and RemoveAfter 60 set when the notice starts and when it is removed.
        app.server.push(PreferenceManager.getUid(), "Mmn", true,
                new JSONObject().put("m", "Back in a second").put("StartAfter", 1).put("RemoveAfter", 60), "");
        app.until("the maintenance notice", 3000, () -> dialog().equals("Maintenance: Back in a second"));
        // A new Dashboard takes over when the time is up.
        app.until("the Dashboard again", 4000, () -> app.current != dashboard);
        assertTrue(app.current instanceof Dashboard);
        assertEquals("Maintenance: The game is under maintenance. Please come back later.", dialog());
        // The closing notice belongs to the new Dashboard, not the closed one.
        assertSame("the notice is on the new Dashboard", app.current, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // The socket is closed once maintenance starts.
        assertFalse(AppConfig.getInstance().network.isSocketConnected());
    }

    @Test
    public void aGiftCodeReplyShowsTheGiftOrTheMessage() throws Exception {
        app.withServer();
        Dashboard dashboard = app.loginAsGuest("Rosa");
        app.server.push(PreferenceManager.getUid(), "GPGC", true, new JSONObject().put("Chips", 2500).put("uc", 7500), "");
        app.until("the gift", 3000, () -> dialog().startsWith("Congratulations!"));
        // 2500 is shown as "2.5K", and uc 7500 sets the coins to "7,500".
        assertEquals("Congratulations!: You received gift of 2.5K Magic.", dialog());
        assertEquals("7,500", text(dashboard.getWindow().getDecorView(), R.id.tvCoins));

        // A failed reply shows its message under "Alert!".
        app.server.push(PreferenceManager.getUid(), "GPGC", false, "", "This code was used already");
        app.until("the message", 3000, () -> dialog().equals("Alert!: This code was used already"));
    }

    @Test
    public void openedOnAnotherDeviceLogsOutToTheLoginScreenWithItsNotice() throws Exception {
        app.withServer();
        app.loginAsGuest("Rosa");
        app.server.push(PreferenceManager.getUid(), "NCC", true, new JSONObject(), "");
        app.until("the login screen", 3000, () -> app.current instanceof MultiplayerLoginActivity);
        assertEquals("Your account was opened on another device.", text(app.current.getWindow().getDecorView(), R.id.tvNotice));
        // Logging out also clears the stored uid.
        assertEquals("", PreferenceManager.getUid());
    }

    @Test
    public void theConfigSetsTheTimersAndImagePathAndDownloadsTheMoreGames() throws Exception {
        // Port 0 lets the system pick a free loopback port for the JSON file.
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] games = ("{\"game\":{\"moreGames_flag\":1,\"banner_flag\":0,\"moreGames\":"
                + "[{\"gname\":\"Snakes\",\"gicon\":\"s.png\",\"pn\":\"com.example.snakes\"}],\"banner\":[]}}").getBytes("UTF-8");
        web.createContext("/more.json", exchange -> {
            exchange.sendResponseHeaders(200, games.length);
            exchange.getResponseBody().write(games);
            exchange.close();
        });
        web.start();
        try {
            app.withServer();
            app.loginAsGuest("Rosa");
            String base = "http://127.0.0.1:" + web.getAddress().getPort() + "/";
            // RST, STT and S3_PATH set the timers and the image path, and NMGU is the URL the
            // more-games list is loaded from.
            app.server.push(PreferenceManager.getUid(), "MGS", true, new JSONObject().put("MM", false).put("AFDNV", false)
                    .put("AV", "1.0").put("RST", 3).put("STT", 12).put("S3_PATH", base + "img/").put("NMGU", base + "more.json")
                    .put("S3BU", "").put("MGTF", false), "");
            AppConfig config = AppConfig.getInstance();
            // The list is loaded off the push, so the test waits for it to be parsed.
            app.until("the more games", 5000, () -> config.moreGames != null);
            assertEquals(3, config.restartSeconds);
            assertEquals(12, config.turnTimerSeconds);
            assertEquals(base + "img/", config.imageBaseUrl);
            assertEquals("com.example.snakes", config.moreGames.moreGameItems.get(0).getPackageName());
        } finally {
            // Stopped even when an assertion fails, with no delay.
            web.stop(0);
        }
    }
}
