// Stand-in for pl.droidsonroids.gif.GifDrawable of android-gif-drawable, whose decoder is native code
// for Android devices only: shows the resource's image (first frame, BitmapFactory) and keeps the
// running state of start/stop.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private boolean running;

    public GifDrawable(Resources res, int id) throws IOException {
        // Bad data: empty drawable here; the library throws.
        super(res, BitmapFactory.decodeResource(res, id));
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
