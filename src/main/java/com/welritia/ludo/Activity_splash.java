/*
 * Stores the screen size in pixels, default fonts, the server URL and the key from resources in
 * the AppConfig singleton, then opens the Dashboard and finishes so Back does not return here.
 */
package com.welritia.ludo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;

import utils.AppConfig;

public class Activity_splash extends Activity {

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_splash);

		// Every screen scales a 720x1280 design by the screen size in px.
		AppConfig config = AppConfig.getInstance();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// ChatAdapter scales by displayWidth: on a 1080 px wide screen, 28 becomes 42 px.
		config.displayWidth = metrics.widthPixels;
		config.displayHeight = metrics.heightPixels;
		config.regularFont = Typeface.DEFAULT;
		config.boldFont = Typeface.DEFAULT_BOLD;
		config.socketUrl = getString(R.string.server_url);
		config.aesKeyString = getString(R.string.aes_key);

		startActivity(new Intent(this, Dashboard.class));
		finish();
	}
}
