/*
 * The start, as the README runs it (mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false): Robolectric is
 * the host. This launcher starts the stand-in server (StandInServer) on the port of the app's settings, runs the
 * app's launcher Activity, starts each Activity the app asks for, taps "guest" on the login screen as a first-time
 * user does, and writes a screenshot of the logged-in Dashboard to target/dashboard.png. Its name keeps it out of
 * a plain "mvn test".
 */
package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welritia.ludo.Activity_splash;
import com.welritia.ludo.Dashboard;
import com.welritia.ludo.MultiplayerLoginActivity;
import com.welritia.ludo.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port")
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(StandInServer.settingsPort()).start();
        try {
            Activity current = Robolectric.buildActivity(Activity_splash.class).setup().get();
            for (long end = System.currentTimeMillis() + 60000; !(current instanceof Dashboard && PreferenceManager.getUid().length() > 0); Thread.sleep(20)) {
                assertTrue("no logged-in Dashboard within a minute", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    if (current instanceof MultiplayerLoginActivity)
                        current.findViewById(R.id.btnGuest).performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            View decor = current.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
