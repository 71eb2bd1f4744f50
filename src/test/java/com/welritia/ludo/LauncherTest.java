/*
 * These tests check start-up. On a first start, a guest login lands on the Dashboard with the
 * name, coin count and a connected socket. On a later start with a uid already saved, the user
 * goes back to the Dashboard with no login screen. Each test starts its own server, and stop()
 * ends the driver afterwards.
 */
package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utils.AppConfig;
import utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() throws Exception {
        app.stop();
    }

    @Test
    public void firstStartLogsInAsGuestAndShowsTheDashboard() throws Exception {
        app.withServer();
        Dashboard dashboard = app.loginAsGuest("Rosa");
        assertEquals("Rosa", ((TextView) dashboard.findViewById(R.id.tvName)).getText().toString());
        // The coin count is shown with a thousands separator.
        assertEquals("5,000", ((TextView) dashboard.findViewById(R.id.tvCoins)).getText().toString());
        assertTrue(AppConfig.getInstance().network.isSocketConnected());
    }

    @Test
    public void aKnownUserIsLoggedBackInWithoutTheLoginScreen() throws Exception {
        app.withServer();
        app.loginAsGuest("Rosa");
        String uid = PreferenceManager.getUid();
        AppConfig.getInstance().network.disconnectedByUser = true;
        AppConfig.getInstance().network.disconnectSocket();
        app.until("the disconnect", 5000, () -> !AppConfig.getInstance().network.isSocketConnected());
        // The stored name is cleared, so "Rosa" on the Dashboard can only come from the server's
        // answer for the saved uid.
        PreferenceManager.setUserName("");

        // A new launch runs while the uid stays saved from the first login.
        app.launch();
        app.until("the user back on the Dashboard", 10000,
                () -> ((TextView) app.current.findViewById(R.id.tvName)).getText().toString().equals("Rosa"));
        assertTrue(app.current instanceof Dashboard);
        // The uid is unchanged, so no new guest was created.
        assertEquals(uid, PreferenceManager.getUid());
    }
}
