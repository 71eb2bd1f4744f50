/*
 * Persists resumable game state in SharedPreferences: which of four seats are playing, per-seat
 * usernames, four token positions per seat, whose turn it is, the dice state and a resume flag.
 * getInstance keeps one instance per mode, each bound to its own file ("resumeComputer" or
 * "resumeLocal"), so computer and local games keep separate state. Setters update an in-memory
 * JSONArray or value, serialize it under a key and commit at once. Getters re-read and reparse the
 * stored string, replacing the cached array. Token positions need their per-seat arrays to exist,
 * from a clear call or from stored data loaded by a getter, before setPlayerPosition can write
 * them.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import utils.Logger;

public class GameResumeManager {

    /**
     * Separate lazily created instances for computer and local mode.
     */
    private static GameResumeManager localInstance;
    private static GameResumeManager computerInstance;

    private SharedPreferences prefs;
    /**
     * One editor shared by every setter; each put is followed by a synchronous commit.
     */
    private SharedPreferences.Editor editor;
    /**
     * Caches that getters overwrite with the stored JSON, so a set made after a get builds on the
     * persisted state.
     */
    private JSONArray whoIsPlaying = new JSONArray();
    private JSONArray playerPositions = new JSONArray();
    private JSONArray usernames = new JSONArray();

    /**
     * Chooses the preferences file by mode, records the mode inside that file, then logs the
     * loaded state.
     */
    private GameResumeManager(Context context, boolean isComputerMode) {
        if (isComputerMode) {
            prefs = context.getSharedPreferences("resumeComputer", 0);
        } else {
            prefs = context.getSharedPreferences("resumeLocal", 0);
        }
        editor = prefs.edit();

        setComputerMode(isComputerMode);
        // The getters called by logState also load the stored playing flags and position arrays
        // into the caches, so positions saved earlier can be updated without clearing first.
        logState();
    }

    public void logState() {
        Logger.logMessage("_GAME RESUME ::: IS PLAYING === SI = 0 :: " + isPlaying(0));
        Logger.logMessage("_GAME RESUME ::: IS PLAYING === SI = 1 :: " + isPlaying(1));
        Logger.logMessage("_GAME RESUME ::: IS PLAYING === SI = 2 :: " + isPlaying(2));
        Logger.logMessage("_GAME RESUME ::: IS PLAYING === SI = 3 :: " + isPlaying(3));
        Logger.logMessage("_GAME RESUME ::: BOARD DATA === kukriPosition SI = 0 :: " + ((getBoardPositions(0) != null) ? getBoardPositions(0).toString() : "null"));
        Logger.logMessage("_GAME RESUME ::: BOARD DATA === kukriPosition SI = 1 :: " + ((getBoardPositions(1) != null) ? getBoardPositions(1).toString() : "null"));
        Logger.logMessage("_GAME RESUME ::: BOARD DATA === kukriPosition SI = 2 :: " + ((getBoardPositions(2) != null) ? getBoardPositions(2).toString() : "null"));
        Logger.logMessage("_GAME RESUME ::: BOARD DATA === kukriPosition SI = 3 :: " + ((getBoardPositions(3) != null) ? getBoardPositions(3).toString() : "null"));
        Logger.logMessage("_GAME RESUME ::: PLAYER TURN === SEATINDEX :: " + getUserTurn());
        Logger.logMessage("_GAME RESUME ::: IS ROLLED AND DICE NUMBER :: " + isDiceRolled() + " " + getDiceNumber());
    }


    /**
     * Marks all four seats as not playing and resets every token of every seat to -1. That is the
     * value setPlayerPosition stores for position 0, because it subtracts one. Turn, dice,
     * usernames and the resume flag are not touched.
     */
    public void clearGameState() {
        setPlaying(0, false);
        setPlaying(1, false);
        setPlaying(2, false);
        setPlaying(3, false);
        try {
            // Four-element arrays give each seat four token slots; setPlayerPosition writes into
            // these existing arrays.
            playerPositions.put(0, new JSONArray("[-1,-1,-1,-1]"));
            playerPositions.put(1, new JSONArray("[-1,-1,-1,-1]"));
            playerPositions.put(2, new JSONArray("[-1,-1,-1,-1]"));
            playerPositions.put(3, new JSONArray("[-1,-1,-1,-1]"));
            editor.putString("playerPosition", playerPositions.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Does the same position reset as clearGameState but leaves the playing flags untouched.
     */
    public void clearPlayerPositions() {
        try {
            playerPositions.put(0, new JSONArray("[-1,-1,-1,-1]"));
            playerPositions.put(1, new JSONArray("[-1,-1,-1,-1]"));
            playerPositions.put(2, new JSONArray("[-1,-1,-1,-1]"));
            playerPositions.put(3, new JSONArray("[-1,-1,-1,-1]"));
            editor.putString("playerPosition", playerPositions.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is used only when the instance for that mode is first created; later calls
     * ignore it.
     */
    public static GameResumeManager getInstance(Context context, boolean isComputerMode) {
        if (isComputerMode) {
            if (computerInstance == null) {
                computerInstance = new GameResumeManager(context, isComputerMode);
            }
            return computerInstance;
        } else {
            if (localInstance == null) {
                localInstance = new GameResumeManager(context, isComputerMode);
            }
            return localInstance;
        }
    }

    /**
     * False when the flag has never been saved.
     */
    public boolean isGameResume() {
        return prefs.getBoolean("isGameResume", false);
    }

    public void setGameResume(boolean isGameResume) {
        editor.putBoolean("isGameResume", isGameResume);
        editor.commit();
    }

    public void setPlaying(int seatIndex, boolean isPlaying) {
        try {
            // Setting a seat beyond the current length pads the gaps in between; a negative index
            // throws JSONException, which is only printed.
            whoIsPlaying.put(seatIndex, isPlaying);
            editor.putString("whoIsPlaying", whoIsPlaying.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying(int seatIndex) {
        // Reads the stored array on every call, so the result reflects the last commit rather than
        // the cache.
        String str = prefs.getString("whoIsPlaying", null);
        if (str != null) {
            try {
                whoIsPlaying = new JSONArray(str);
                // A seat never set, whether a padded gap or an index past the end, makes get
                // throw, and the catch turns that into false.
                if (whoIsPlaying.get(seatIndex) != null) {
                    return whoIsPlaying.getBoolean(seatIndex);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        } else
            return false;
    }

    public void setUsername(int seatIndex, String username) {
        try {
            usernames.put(seatIndex, username);
            // Stored under "getusername", the same key getUsername reads.
            editor.putString("getusername", usernames.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUsername(int seatIndex) {
        String getUsername = prefs.getString("getusername", null);
        Logger.logMessage("_GAME RESUME USERNAME :::::::: 0 " + getUsername);
        if (getUsername != null) {
            try {
                usernames = new JSONArray(getUsername);
                // A seat never set, or an unreadable stored string, ends in the catch and gives
                // null.
                if (usernames.get(seatIndex) != null) {
                    return usernames.getString(seatIndex);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        } else
            return null;
    }

    public void setPlayerPosition(int player, int token, int position) {
        // Stored values are one less than the given position: position 1 is saved as 0, and
        // position 0 as -1, the reset value. getBoardPositions returns these shifted values
        // unchanged.
        position = position - 1;
        try {
            // Throws if this seat's array was neither created by a clear call nor loaded from
            // storage; the exception is printed and nothing is saved.
            playerPositions.getJSONArray(player).put(token, position);
            editor.putString("playerPosition", playerPositions.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored token array for one seat, or null if nothing is stored or the seat is
     * absent, and replaces the whole cached positions array with the stored one.
     */
    public JSONArray getBoardPositions(int player) {
        String strKukriPostion = prefs.getString("playerPosition", null);
        Logger.logMessage("strKukriPostion :: " + strKukriPostion);
        if (strKukriPostion != null) {
            try {
                playerPositions = new JSONArray(strKukriPostion);
                return playerPositions.getJSONArray(player);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else
            return null;
    }

    public void setUserTurn(int i) {
        editor.putInt("userTurn", i);
        editor.commit();
    }

    public int getUserTurn() {
        // -1 when no turn has been saved.
        return prefs.getInt("userTurn", -1);
    }

    /**
     * Saves the rolled flag and the number as two separate commits.
     */
    public void setDiceRoll(boolean isDiceRolled, int diceNumber) {
        editor.putBoolean("isDiceRolled", isDiceRolled);
        editor.commit();

        editor.putInt("diceNumber", diceNumber);
        editor.commit();
    }

    public boolean isDiceRolled() {
        return prefs.getBoolean("isDiceRolled", false);
    }

    public int getDiceNumber() {
        // 0 when no roll has been saved.
        return prefs.getInt("diceNumber", 0);
    }

    /**
     * The constructor calls this with the mode the instance was created for.
     */
    public void setComputerMode(boolean isComputerMode) {
        editor.putBoolean("isComputerMode", isComputerMode);
        editor.commit();
    }

    public boolean isComputerMode() {
        return prefs.getBoolean("isComputerMode", false);
    }

}
