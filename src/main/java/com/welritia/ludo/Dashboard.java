/*
 * Runs the main menu: it shows the saved name and coin count and turns button taps into new
 * screens or server requests. Each resume points the shared network object and ConnectionManager
 * at this screen, shows a join-failure message left in AppConfig, then either shows the
 * maintenance notice or connects the socket. Offline buttons open PlayingScreen with a JSON list
 * of player names; the buddies and profile buttons send a request and show the loader, and the
 * reply messages 1094 and 1004 hide it and open the matching screen with the reply as its "data".
 */
package com.welritia.ludo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AdManager;
import utils.AppConfig;
import utils.ConnectionManager;
import utils.PreferenceManager;
import utils.ProgressDialog;
import utils.RequestSender;
import utils.SoundEffects;

public class Dashboard extends Activity implements View.OnClickListener {
	public static Handler messageHandler;
	private AppConfig config = AppConfig.getInstance();
	private ProgressDialog loader;
	private TextView tvName, tvCoins;
	private boolean maintenance;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_dashboard);
		loader = new ProgressDialog(this);
		// Only the constructor's effect is kept; the instance is dropped and clicks use
		// SoundEffects' static method.
		new SoundEffects(this);
		tvName = (TextView) findViewById(R.id.tvName);
		tvCoins = (TextView) findViewById(R.id.tvCoins);
		for (int id : new int[] { R.id.btnComputer, R.id.btnLocal2, R.id.btnLocal3, R.id.btnLocal4, R.id.btnOnline,
				R.id.btnBuddies, R.id.btnStore, R.id.btnProfile })
			findViewById(id).setOnClickListener(this);
		setupHandler();
		AdManager.getInstance(this).initAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		config.network.activity = this;
		config.network.context = this;
		ConnectionManager.setMessageHandler(messageHandler);
		showUser();
		// Read on each resume; onNewIntent stores any newer intent, so a relaunch carrying this
		// extra is seen here.
		maintenance = getIntent().getBooleanExtra("maintenance", false);
		if (config.joinFailed) { // the table could not be joined: PlayingScreen left the server's message
			// Cleared before the dialog so the message shows only once.
			config.joinFailed = false;
			config.network.showDialog(config.joinFailMessage, "Alert!");
		}
		if (maintenance)
			config.network.showDialog("The game is under maintenance. Please come back later.", "Maintenance");
		else
			config.network.connectSocket();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	private void showUser() {
		tvName.setText(PreferenceManager.getUserName());
		tvCoins.setText(config.formatNumber(config.coins));
	}

	private void setupHandler() {
		messageHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				try {
					if (msg.what == 70) {
						// Code 70 carries JSON with a "message" text; a payload without it throws
						// a JSONException, which is caught below and leaves the loader as it was.
						loader.show(new JSONObject(msg.obj.toString()).getString("message"));
					} else if (msg.what == 71) {
						loader.hide(0);
					} else if (msg.what == 1003 || msg.what == 3484 || msg.what == 1063) {
						// These three codes only refresh the name and coin count.
						showUser();
					} else if (msg.what == 1094) {
						loader.hide(0);
						open(new Intent(Dashboard.this, Activity_BuddiesHub.class).putExtra("data", msg.obj.toString()));
					} else if (msg.what == 1004) {
						loader.hide(0);
						open(new Intent(Dashboard.this, Activity_Profile.class).putExtra("data", msg.obj.toString()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	private void open(Intent intent) {
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, 0);
	}

	private void sendWithLoader(JSONObject data, String event) {
		loader.show(getString(R.string.please_wait));
		RequestSender.sendRequest(data, event);
	}

	private Intent offlineGame(boolean isComputer, String... names) throws JSONException {
		JSONArray players = new JSONArray();
		for (String name : names)
			players.put(new JSONObject().put("un", name));
		// For btnLocal3 this gives data [{"un":"Player 1"},{"un":"Player 2"},{"un":"Player 3"}]
		// with isOnline false, isComputer false and isLocal true.
		return new Intent(this, PlayingScreen.class).putExtra("isOnline", false).putExtra("isComputer", isComputer)
				.putExtra("isLocal", !isComputer).putExtra("data", players.toString());
	}

	@Override
	public void onClick(View v) {
		SoundEffects.playButtonClick();
		try {
			int id = v.getId();
			if (id == R.id.btnComputer) {
				String name = PreferenceManager.getUserName();
				// An empty saved name shows as "You" against the computer.
				open(offlineGame(true, name.length() > 0 ? name : "You", "Computer"));
			} else if (id == R.id.btnLocal2) {
				open(offlineGame(false, "Player 1", "Player 2"));
			} else if (id == R.id.btnLocal3) {
				open(offlineGame(false, "Player 1", "Player 2", "Player 3"));
			} else if (id == R.id.btnLocal4) {
				open(offlineGame(false, "Player 1", "Player 2", "Player 3", "Player 4"));
			} else if (id == R.id.btnOnline) {
				JSONObject data = new JSONObject().put("un", PreferenceManager.getUserName()).put("uid", PreferenceManager.getUid());
				// Passes showSearchScreen true and the event name "CPT" along with the user's own
				// name and uid.
				open(new Intent(this, PlayingScreen.class).putExtra("isOnline", true).putExtra("showSearchScreen", true)
						.putExtra("en", "CPT").putExtra("data", data.toString()));
			} else if (id == R.id.btnBuddies) {
				sendWithLoader(new JSONObject(), "RF");
			} else if (id == R.id.btnStore) {
				open(new Intent(this, Activity_MagicStore.class).putExtra("data", PreferenceManager.getRemoveAds()));
			} else if (id == R.id.btnProfile) {
				sendWithLoader(new JSONObject().put("uid", PreferenceManager.getUid()), "MP");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loader != null)
			loader.release();
	}
}
