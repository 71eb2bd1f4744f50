package com.welritia.ludo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;
import utils.AppConfig;

/** Runs the app as the host does: starts each Activity the app asks for, and the stand-in server on a free port. */
public class AppDriver {
    public StandInServer server;
    public int port;
    public Activity current;

    public AppDriver() {
        // Robolectric's MediaPlayer knows no clip until told: a long one, as its looping player doubles its events at each loop.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /** Starts the stand-in server on a free loopback port, with short timers. */
    public AppDriver withServer() throws Exception {
        // The port is kept so the app and each BuddyClient connect to this same server.
        server = new StandInServer(port = StandInServer.freePort());
        server.turnMillis = 4000;
        server.roundMillis = 1000;
        server.stepMillis = 100;
        server.start();
        return this;
    }

    /** The launcher, then the Dashboard, pointed at the test's server. */
    public Dashboard launch() throws Exception {
        current = Robolectric.buildActivity(Activity_splash.class).setup().get();
        // Set before next() starts the Dashboard, so the Dashboard's socket goes to this test's
        // server. Without withServer() the configured address is left as it is.
        if (server != null)
            AppConfig.getInstance().socketUrl = "http://127.0.0.1:" + port;
        // The splash asks for the Dashboard first; the login screen, if any, follows from there.
        return (Dashboard) next();
    }

    /** A first start as a user makes it: the launcher, the login screen, a guest login, back on the Dashboard. */
    public Dashboard loginAsGuest(String name) throws Exception {
        launch();
        until("the login screen", 10000, () -> current instanceof MultiplayerLoginActivity);
        ((android.widget.TextView) current.findViewById(R.id.etName)).setText(name);
        current.findViewById(R.id.btnGuest).performClick();
        // The Dashboard already showed before the login screen, so a non-empty uid is what marks
        // the second, logged-in one.
        until("the logged-in Dashboard", 10000, () -> current instanceof Dashboard && utils.PreferenceManager.getUid().length() > 0);
        return (Dashboard) current;
    }

    /** Robolectric's ActivityManager lists no task; on a device the app's own task is listed while it is in front. */
    public void inFront(Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Starts the Activity the app asked for last; fails if it asked for none. */
    public Activity next() {
        // Runs posted work first; an Activity started from a posted task is only recorded after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity hands out each recorded start once, so a start is never built
        // twice.
        assertTrue("no Activity was started", intent != null);
        return current = start(intent);
    }

    public Activity start(Intent intent) {
        try {
            // The intent's component names the Activity class, which is built from that name.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            return current = controller.get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test rather than being skipped.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets the socket's threads answer) until the condition holds; starts what the app starts. */
    public void until(String what, long ms, Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so one that already holds costs no wait. The 10 ms sleep
        // leaves the socket's threads time to answer.
        for (long end = System.currentTimeMillis() + ms; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null)
                start(intent);
        }
        // Runs whatever the answer that met the condition posted, before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() throws Exception {
        // AppConfig is one instance for the whole run, so its socket and counters are reset here
        // for the next test.
        AppConfig.getInstance().network.disconnectedByUser = true;
        AppConfig.getInstance().network.disconnectSocket();
        AppConfig.getInstance().disconnectCount = 0; // the next test's process has dropped no connection
        if (server != null)
            server.stop();
    }
}
