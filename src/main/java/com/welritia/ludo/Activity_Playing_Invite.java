/*
 * Lists the user names from the JSON in the launching intent's "data" extra and closes when the
 * close button is tapped.
 */
package com.welritia.ludo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Playing_Invite extends Activity {

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_playing_invite);
		ArrayList<String> names = new ArrayList<String>();
		try {
			// The extra must be a JSON object whose "data" array holds objects with a "un" string;
			// parsing stops at the first bad entry, so names read before it still show.
			JSONArray friends = new JSONObject(getIntent().getStringExtra("data")).getJSONArray("data");
			for (int i = 0; i < friends.length(); i++)
				names.add(friends.getJSONObject(i).getString("un"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((ListView) findViewById(R.id.lvFriends)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
