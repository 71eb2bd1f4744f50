/*
 * Wraps a table JSON object from the server: the private flag "_ip", the status "tst", the active
 * player count "ap" and the slot array "pi". The slot array is stored as both players and seats.
 * Seat queries scan that array, where an empty JSON object marks an empty seat and an occupied
 * slot holds the user id under "ui"."_id" and the seat index under "si".
 */
package app.game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.PreferenceManager;

public class Table {


	int privateTable, playerCount;
	String status;
	JSONArray players = new JSONArray(), seats = new JSONArray();

	/**
	 * The opt methods give 0, an empty string or null for missing keys. A table without "pi"
	 * therefore leaves players null, and the seat queries then throw NullPointerException.
	 */
	public Table(JSONObject table) {
		setPrivateTable(table.optInt("_ip"));
		setStatus(table.optString("tst"));
		setPlayers(table.optJSONArray("pi"));
		setPlayerCount(table.optInt("ap"));
		// Seats receives the same array instance as players, so a change through one is seen
		// through the other.
		setSeats(table.optJSONArray("pi"));
	}



	/**
	 * Compares against the user id held by PreferenceManager; an occupied slot without "ui" or
	 * "_id" throws JSONException.
	 */
	public boolean isOnSeat() throws JSONException {

		for (int j = 0; j < getPlayers().length(); j++) {
			if (getPlayers().getJSONObject(j).length() > 0 && getPlayers().getJSONObject(j).getJSONObject("ui").getString("_id").equals(PreferenceManager.getUid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the slot's "si" value, which need not equal its array position, or -1 when the user
	 * is not found.
	 */
	public int getSeatIndex(String userId) throws JSONException {

		for (int j = 0; j < getPlayers().length(); j++) {
			if (getPlayers().getJSONObject(j).length() > 0 && getPlayers().getJSONObject(j).getJSONObject("ui").getString("_id").equals(userId)) {
				return getPlayers().getJSONObject(j).getInt("si");
			}
		}
		return -1;
	}

	public boolean isSeatEmpty(int seatIndex)  throws JSONException {

		// Uses the seat index as the position in the slot array, unlike getSeatIndex, which reads
		// "si"; an index past the end throws.
		return getPlayers().getJSONObject(seatIndex).length() <= 0;
	}

	/** Friends may be invited to the empty seats of a private table ("_ip" 1). */
	public boolean canInviteFriends() {
		return privateTable == 1;
	}




	public JSONArray getSeats() {
		return seats;
	}

	public void setSeats(JSONArray seats) {
		this.seats = seats;
	}

	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}

	public int getPlayerCount() {
		return playerCount;
	}


	public void setPlayerCount(int playerCount) {
		this.playerCount = playerCount;
	}


	public void setPrivateTable(int privateTable) {
		this.privateTable = privateTable;
	}


	public JSONArray getPlayers() {
		return players;
	}


	public void setPlayers(JSONArray players) {
		this.players = players;
	}
}
