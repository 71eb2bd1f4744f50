/*
 * Signs a new device in as a guest: the button connects the socket and sends the entered name with
 * fixed guest fields as an "SP" request, and when message 1003 reaches the handler the Dashboard
 * is opened and this screen closes. The handler is registered with ConnectionManager on each
 * resume and cleared on destroy.
 */
package com.welritia.ludo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.ConnectionManager;
import utils.PreferenceManager;
import utils.RequestSender;
import utils.SoundEffects;

public class MultiplayerLoginActivity extends Activity implements View.OnClickListener {
	public static Handler messageHandler;
	private AppConfig config = AppConfig.getInstance();
	private EditText etName;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_multiplayer_login);
		etName = (EditText) findViewById(R.id.etName);
		findViewById(R.id.btnGuest).setOnClickListener(this);
		if (getIntent().getBooleanExtra("showSwitchDialog", false))
			((TextView) findViewById(R.id.tvNotice)).setText("Your account was opened on another device.");
		messageHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1003) {
					Intent intent = new Intent(MultiplayerLoginActivity.this, Dashboard.class);
					// CLEAR_TOP removes screens stacked above an existing Dashboard in the task,
					// so Back from it does not reach this login.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		config.network.activity = this;
		config.network.context = this;
		ConnectionManager.setMessageHandler(messageHandler);
	}

	@Override
	public void onClick(View v) {
		SoundEffects.playButtonClick();
		// The guest login of ConnectionManager, for a device that has no user yet: no uid.
		JSONObject jsonObject = new JSONObject();
		try {
			// The name is trimmed and is sent even when empty.
			jsonObject.put("un", etName.getText().toString().trim());
			jsonObject.put("ult", "guest");
			jsonObject.put("det", "android");
			jsonObject.put("rfc", config.appName);
			jsonObject.put("DeviceId", PreferenceManager.getRegistrationId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		config.network.disconnectedByUser = false;
		config.network.connectSocket();
		RequestSender.sendRequest(jsonObject, "SP");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unlike the other screens here, this one nulls its static handler when it is destroyed.
		messageHandler = null;
	}
}
