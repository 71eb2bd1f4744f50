/*
 * Shows one user's name and avatar from the JSON in the intent's "data" extra and, for the user's
 * own profile, lets them ask the server for an avatar change. Replies arrive through the static
 * messageHandler, which onResume registers with ConnectionManager: codes 70 and 71 show and hide
 * the loader, 1025 hides it and opens Activity_AvatarSelection with the reply, 10590 redraws
 * config.avatarPath, and any other code is passed on to PlayingScreen.mainHandler if that exists.
 */
package com.welritia.ludo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.ConnectionManager;
import utils.PreferenceManager;
import utils.ProgressDialog;
import utils.RequestSender;
import utils.SoundEffects;

public class Activity_Profile extends Activity implements View.OnClickListener {
	public static Handler messageHandler;
	private AppConfig config = AppConfig.getInstance();
	private ProgressDialog loader;
	private ImageView ivAvatar;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_profile);
		loader = new ProgressDialog(this);
		ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
		findViewById(R.id.btnClose).setOnClickListener(this);
		View btnChangeAvatar = findViewById(R.id.btnChangeAvatar);
		btnChangeAvatar.setOnClickListener(this);
		try {
			JSONObject user = new JSONObject(getIntent().getStringExtra("data")).getJSONObject("data");
			((TextView) findViewById(R.id.tvName)).setText(user.getString("un"));
			showAvatar(user.optString("pp"));
			// Only the own profile, and not from a table, may change its avatar.
			boolean own = user.getString("_id").equals(PreferenceManager.getUid());
			btnChangeAvatar.setVisibility(own && !getIntent().getBooleanExtra("isFromTable", false) ? View.VISIBLE : View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
			// finish() only schedules the close, so the handler below is still created for this
			// screen.
			finish();
		}
		messageHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 10590) {
					showAvatar(config.avatarPath);
				} else if (msg.what == 70) {
					loader.show(getString(R.string.please_wait));
				} else if (msg.what == 71) {
					loader.hide(0);
				} else if (msg.what == 1025) {
					loader.hide(0);
					startActivity(new Intent(Activity_Profile.this, Activity_AvatarSelection.class).putExtra("data", msg.obj.toString()));
				} else if (PlayingScreen.mainHandler != null) {
					// A Message that is being dispatched cannot be sent again, so a copy is
					// forwarded instead.
					Message copy = new Message();
					copy.copyFrom(msg);
					PlayingScreen.mainHandler.sendMessage(copy);
				}
				return false;
			}
		});
	}

	private void showAvatar(String pp) {
		// A full URL is kept; a relative path such as "a.png" becomes imageBaseUrl + "a.png", and
		// a missing "pp" (optString gives "") loads imageBaseUrl alone.
		String url = pp.startsWith("http") ? pp : config.imageBaseUrl + pp;
		ImageLoader.getInstance().displayImage(url, ivAvatar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done on every resume because other screens point the shared network object and
		// ConnectionManager at themselves too.
		config.network.activity = this;
		config.network.context = this;
		ConnectionManager.setMessageHandler(messageHandler);
	}

	@Override
	public void onClick(View v) {
		SoundEffects.playButtonClick();
		if (v.getId() == R.id.btnChangeAvatar) {
			loader.show(getString(R.string.please_wait));
			RequestSender.sendRequest(new JSONObject(), "AA");
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.release();
	}
}
