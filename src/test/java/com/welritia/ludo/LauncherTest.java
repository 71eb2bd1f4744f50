package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        app.launch();
        app.until("the login screen", 10000, () -> app.current instanceof MultiplayerLoginActivity);
        ((TextView) app.current.findViewById(R.id.etName)).setText("Rosa");
        app.current.findViewById(R.id.btnGuest).performClick();
        app.until("the logged-in Dashboard", 10000, () -> app.current instanceof Dashboard && PreferenceManager.getUid().length() > 0);
        Dashboard dashboard = (Dashboard) app.current;
        assertEquals("Rosa", ((TextView) dashboard.findViewById(R.id.tvName)).getText().toString());
        assertEquals("5,000", ((TextView) dashboard.findViewById(R.id.tvCoins)).getText().toString());
        assertTrue(utils.AppConfig.getInstance().network.isSocketConnected());
    }
}
