/*
 * Holds per-session state: the current Table, a config object, the chat conversation list and the
 * parsed login response. saveUserData copies user id, name and fid into PreferenceManager and
 * coins, avatar, last message and rejoin state into AppConfig. saveResponse copies server settings
 * into AppConfig and may start MoreGamesLoader, which downloads the more-games URL in the
 * background and stores the raw text and parsed model back into AppConfig. Conversations are
 * per-sender objects keyed "uid", each with "unread", "pp" and a "msg" array of {"un","m"}
 * entries.
 */
package app.game;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.Logger;
import utils.PreferenceManager;

public class UserSession {

    public Table table;
    public JSONObject config = new JSONObject();
    public JSONArray conversations = new JSONArray();
    /**
     * Shared config that both save methods and the loader write into.
     */
    AppConfig appConfig;
    /**
     * Null until saveUserData parses text successfully, and reset to null by saveUserData(null).
     */
    private JSONObject loginResponse;


    public UserSession(AppConfig appConfig) {
        this.appConfig = appConfig;
    }


    public JSONArray getConversations() {
        return conversations;
    }


    /**
     * Sets the conversations
     */
    public void saveConversations(JSONArray conversations) {
        this.conversations = conversations;
    }

    /**
     * Appends a message to the sender's conversation, creating the conversation if none exists.
     */
    public JSONArray addMessage(JSONArray conversationList, String senderId, String senderName, String message, String pp) {
        try {
            // Linear scan by "uid". The first matching conversation gets the message, is marked
            // unread and has its "pp" replaced, even by an empty string; an entry without "uid"
            // throws and ends the scan.
            for (int i = 0; i < conversationList.length(); i++) {
                if (conversationList.getJSONObject(i).getString("uid").equals(senderId)) {

                    JSONObject msgObj = new JSONObject();
                    msgObj.put("un", senderName);
                    msgObj.put("m", message);
                    conversationList.getJSONObject(i).put("unread", true);
                    conversationList.getJSONObject(i).put("pp", pp);
                    conversationList.getJSONObject(i).getJSONArray("msg").put(msgObj);
                    return conversationList;
                }
            }
            // No match, so a new conversation holding just this message is appended.
            JSONObject userConv = new JSONObject();
            userConv.put("uid", senderId);
            // pp must not be null here; an empty pp leaves "pp" out of the new conversation.
            if (!pp.equals("")) {
                userConv.put("pp", pp);
            }
            userConv.put("unread", true);
            JSONObject msgObj = new JSONObject();
            msgObj.put("un", senderName);
            msgObj.put("m", message);
            JSONArray array = new JSONArray();
            array.put(msgObj);
            userConv.put("msg", array);
            conversationList.put(userConv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The argument itself is modified and returned; after a JSONException, any changes made
        // before it stay in place.
        return conversationList;
    }


    /**
     * Returns the table
     */
    public Table getTable() {
        return table;
    }

    /**
     * Sets the table
     */
    public void setTable(Table table) {
        this.table = table;
    }


    public void saveUserData(String jsonText) {
        try {
            if (jsonText == null) {
                loginResponse = null;
            } else {
                // Malformed text throws here before the assignment, so loginResponse keeps its
                // previous value and the outer catch only prints the error.
                loginResponse = new JSONObject(jsonText);
                try {
                    loginResponse = new JSONObject(jsonText);
                    // Fields are copied in order, so a missing required key stops the copy there:
                    // earlier values are already set and later ones keep their old values.
                    PreferenceManager.setUid(loginResponse.getJSONObject("data").getString("_id"));
                    PreferenceManager.setUserName(loginResponse.getJSONObject("data").getString("un"));
                    // Coins arrive as a string and are parsed to a long; a non-numeric value
                    // throws NumberFormatException, which the inner catch prints.
                    appConfig.coins = Long.parseLong(loginResponse.getJSONObject("data").getString("Coins"));
                    appConfig.avatarPath = loginResponse.getJSONObject("data").getString("pp");
                    // optString gives an empty string when "cfp" is absent, unlike the getString
                    // calls around it, which throw.
                    appConfig.lastMessage = loginResponse.getJSONObject("data").optString("cfp");
                    PreferenceManager.setFid(loginResponse.getJSONObject("data").getString("fid"));

                    if (loginResponse.getJSONObject("data").has("rejoin")) {
                        int resumeRoom = loginResponse.getJSONObject("data").getInt("rejoin");
                        // A present, nonzero "rejoin" sets rejoinPending to true; a zero sets it to
                        // false, and an absent key leaves it unchanged.
                        appConfig.rejoinPending = resumeRoom != 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike saveUserData, exceptions reach the caller. Fields are assigned in order, so a missing
     * key leaves the earlier fields updated and the loader not started.
     */
    public void saveResponse(JSONObject data) throws JSONException {
        appConfig.isConnected = data.getJSONObject("data").getBoolean("MM");
        appConfig.isPremium = data.getJSONObject("data").getBoolean("AFDNV");
        appConfig.serverAppVersion = data.getJSONObject("data").getString("AV");
        appConfig.restartSeconds = data.getJSONObject("data").getInt("RST");
        appConfig.turnTimerSeconds = data.getJSONObject("data").getInt("STT");
        appConfig.imageBaseUrl = data.getJSONObject("data").getString("S3_PATH");
        appConfig.moreGamesUrl = data.getJSONObject("data").getString("NMGU");
        appConfig.s3BucketUrl = data.getJSONObject("data").getString("S3BU");
        appConfig.isDebug = data.getJSONObject("data").getBoolean("MGTF");
        // The loader starts only when PreferenceManager reports a connection and the URL is
        // non-empty; TextUtils.isEmpty also treats null as empty.
        if (PreferenceManager.isNetworkConnected() && !TextUtils.isEmpty(appConfig.moreGamesUrl)) {
            new MoreGamesLoader().execute(new String[]{appConfig.moreGamesUrl});
        }
    }


    public JSONObject getLoginResponse() {
        return loginResponse;
    }


    public JSONObject getConfig() {
        return config;
    }


    public void setConfig(JSONObject config) {
        this.config = config;
    }


    /**
     * doInBackground runs fetchContent off the main thread, and onPostExecute passes the text to
     * onContentLoaded on the main thread.
     */
    private class MoreGamesLoader extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchContent((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onContentLoaded((String) o);
        }

        /**
         * Uses only urls[0] and joins the body's lines without separators, which JSON parsing does
         * not need. Any error is logged and yields null, and so does a response with no content
         * stream.
         */
        protected String fetchContent(String... urls) {
            String result = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(urls[0]);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream in = httpEntity.getContent();
                if (in != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    in.close();
                    result = String.valueOf(builder);
                    return result;
                }
                return result;
            } catch (Exception e) {
                Logger.log("InputStream", "Error : " + e.getLocalizedMessage());
                return null;
            }
        }

        protected void onContentLoaded(String result) {
            // The raw text is stored even when null.
            appConfig.moreGamesJson = result;
            Logger.logMessage("More Games " + appConfig.moreGamesJson);
            try {
                // A null or invalid result makes the JSONObject constructor throw, which is
                // printed and leaves moreGames as it was. A null returned from fromJson replaces
                // any earlier model.
                appConfig.moreGames = MoreGameModel.fromJson(new JSONObject(result));
                if (appConfig.moreGames != null) {
                    Logger.logMessage("More Games " + appConfig.moreGames.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
