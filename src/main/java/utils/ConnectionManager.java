/*
 * Keeps one Socket.IO connection to config.socketUrl open, dispatches what the server sends, and
 * recovers after the connection drops. Each "res" payload is Base64-decoded, AES-decrypted and
 * parsed as JSON, then handleEvent routes it by its "en" field. Most events are forwarded as
 * Android Message codes to the static messageHandler or to the Dashboard, PlayingScreen or
 * MultiplayerLoginActivity handlers. On connect it sends a heartbeat, resolves the login through
 * checkUserValidity, and starts a 5-second heartbeat loop and a 10-minute session timer. The flags
 * open, idle and disconnectedByUser decide whether a later disconnect is left alone or starts the
 * five-second retry countdown. activity must be set before connecting, because the listeners and
 * timers post to its UI thread.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.ludo.Dashboard;
import com.welritia.ludo.MultiplayerLoginActivity;
import com.welritia.ludo.PlayingScreen;
import com.welritia.ludo.R;
import com.facebook.login.LoginManager;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager  {
    /**
     * Set to true only by the NCC handler, just before it logs the user out.
     */
    public boolean forceLogout = false;
    /**
     * Raised by each heartbeat tick and zeroed on an "hb" reply, on disconnect, and after it
     * reaches 10.
     */
    int missedHeartbeats = 0;
    /**
     * emit sets this to 1 for every event other than "hb".
     */
    int eventSent = 0;
    /**
     * The session timer sets both to true when it expires, so the disconnect that follows is
     * treated as planned. The connect handler clears both.
     */
    public boolean open = false, idle = false;
    /**
     * Lets the connect listener run its setup once per connection. The disconnect listener clears
     * it.
     */
    boolean connected = false;
    AppConfig config;
    public Activity activity;
    public Context context;
    /**
     * Target of sendMessage. Because it is static, the handler last passed to setMessageHandler
     * serves every instance. While it is null, sendMessage drops its messages.
     */
    public static Handler messageHandler;
    /**
     * Replaced with a new Handler on each startHeartbeat, so it is bound to the Looper of the
     * thread that called it.
     */
    public static Handler checkHandler;
    /**
     * Counts sessionSeconds down once per second. It is cancelled on disconnect and on restart.
     */
    Timer sessionTimer;
    public Socket socket;
    /**
     * Seconds left in the current session. startSessionTimer resets it to 600.
     */
    public long sessionSeconds = 600;
    public boolean connectionLost = false;
    public boolean disconnectedByUser = false, noInternet = false;
    public boolean reconnectRequested = false;
    public boolean isUserInPlaying = false;
    public int loginType = -1;
    /**
     * Compared with config.network.loginType in checkUserValidity to choose the ltype value sent
     * to Dashboard.
     */
    public int ltypeOne = 1, ltypeTwo = 2;
    /**
     * Seconds taken from an Mmn event. The maintenance timer decrements startAfter once per
     * second.
     */
    public long startAfter = 0, removeAfter = 0;
    public long maintenanceDuration = 0;
    public boolean maintenanceWarning = false;
    /**
     * Created up front so that the first startMaintenanceTimer call has a timer to cancel.
     */
    Timer maintenanceTimer = new Timer();
    int heartbeatCount;
    /**
     * At most one retry timer exists: startRetryCountdown cancels any earlier one before it
     * schedules a new one.
     */
    Timer retryTimer = null;
    private int retryCountdown;
    /**
     * Delay in milliseconds between heartbeat ticks, and before the first tick.
     */
    private final int timeout = 5000;
    /**
     * Reused by showDialog while its owner is the current activity. The view fields below belong
     * to this same dialog.
     */
    private Dialog dialog;
    private TextView titleView, descriptionView;
    private Button cancelButton, okButton;
    String dialogMessage;
    public Emitter.Listener responseListener;

    /**
     * Builds the "res" listener once, so every socket created later by connectSocket shares it.
     * The listener hands the first argument's string to onRawMessage. Any exception is printed and
     * the message is dropped, including the index error raised when the event has no arguments.
     */
    public ConnectionManager(AppConfig config) {
        this.config = config;
        responseListener = new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                try {
                    onRawMessage(args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Creates a new socket each time it gets past the early return, and replaces the socket field.
     * The retry countdown calls this repeatedly, and every call registers all listeners again on
     * the fresh socket.
     */
    public void connectSocket() {
        Logger.logMessage("CONNECTED CALLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL ON : " + config.socketUrl);
        // Skips setup while the manager held by config reports a live socket.
        if (config.network.isSocketConnected())
            return;

        try {
            IO.Options options = new IO.Options();
            // A timeout of -1 and disabled reconnection leave all recovery to startRetryCountdown.
            // The library will not reconnect on its own.
            options.timeout = -1;
            options.reconnection = false;
            socket = IO.socket(config.socketUrl, options);
            // The server's responses all arrive on the "res" event.
            socket.on("res", responseListener);
            socket.io().reconnection(false);
            // Only logs; a timeout is not handled here.
            socket.on("connect_timeout", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    Logger.logMessage("<<<<<<...............EVENT_CONNECT_TIMEOUT");

                }

            });
            // Runs on the socket library's thread, not the UI thread.
            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    System.out.println("<<<<<<<<<<............... EVENT_CONNECT");
                    if (socket == null)
                        if (socket.id() == null || socket.id().equals("") || socket.id().equals("null"))
                            return;

                    // Prevents a second connect event on the same connection from repeating the
                    // login and restarting the timers.
                    if (!connected) {
                        connected = true;
                        connectionLost = false;
                        open = false;
                        idle = false;
                        // Sends an immediate heartbeat before the 5-second loop starts.
                        emit("hb", "");
                        sendMessage(5020, "", false);
                        // When config reports muted, message code 71 is also sent with no data.
                        if (config.isMuted) {
                            config.isMuted = true;
                            sendMessage(71, "", false);
                        }
                        // Clears the flag before checkUserValidity reads it, so an SP login can be
                        // sent on this connection.
                        config.spSent = false;
                        // The login screen drives its own login, so the automatic login check is
                        // skipped there.
                        if (!(activity instanceof MultiplayerLoginActivity)) {
                            checkUserValidity();
                        }

                        // startHeartbeat creates a Handler with no Looper argument, which needs a
                        // thread that has a Looper. The socket thread has none, so both timers are
                        // started on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                startHeartbeat();
                                startSessionTimer();
                            }
                        });
                    }
                }

            }).on("reconnect", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    Logger.logMessage("<<<<<<<<<<............... EVENT_RECONNECT");
                }

            }).on("connect_error", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    Logger.logMessage("<<<<<<<<<<<<............... EVENT_CONNECT_ERROR");
                }

            }).on("connect_timeout", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    Logger.logMessage("<<<<<<<<<<............... EVENT_CONNECT_TIMEOUT");

                }

            }).on("error", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    Logger.logMessage("<<<<<<<<<<<<......................... EVENT_ERROR");

                }

            }).on("disconnect", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    // Every disconnect first tears down the session timer and the heartbeat loop.
                    // The flags then decide whether to recover.
                    Logger.logMessage("<<<<<<<<<<<<<.............EVENT_DISCONNECT " + config.rejoinPending + " " + PreferenceManager.offlineGameRunning +
                            " ideal " + idle + " open " + open + " isDisconnectByUser " + disconnectedByUser);

                    missedHeartbeats = 0;
                    if (sessionTimer != null) {
                        sessionTimer.cancel();
                        sessionTimer = null;
                    }

                    if (checkHandler != null && heartbeatRunnable != null) {
                        checkHandler.removeCallbacks(heartbeatRunnable);
                    }
                    connected = false;
                    // If any of the three flags is set (session expiry, user action or
                    // maintenance), the drop counts as planned and nothing more happens. The
                    // single | evaluates all three operands.
                    if (idle | open | disconnectedByUser) {

                    } else {
                        // Mutes config after an unexpected drop, except while PlayingScreen is the
                        // activity and has a live handler.
                        config.isMuted = true;
                        if (PlayingScreen.mainHandler != null && activity instanceof PlayingScreen) {
                            config.isMuted = false;
                        }

                        disconnectedByUser = false;
                        // handleEvent reads this count when the next SP reply arrives. A non-zero
                        // count sends that reply down the rejoin path instead of the first-login
                        // path.
                        config.disconnectCount++;
                        disconnectSocket();
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // While an offline game runs, no "Reconnecting.." message (code 70
                                // with JSON text) is sent, but the retry countdown still starts.
                                if (!PreferenceManager.offlineGameRunning) {
                                    JSONObject jsondata = new JSONObject();
                                    try {
                                        jsondata.put("message", "Reconnecting..");
                                        sendMessage(70, jsondata.toString(), true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                startRetryCountdown();

                            }
                        });
                    }
                }

            });
            socket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of three login routes. First, a pending loginType is reported to Dashboard.
     * Second, a guest with a stored uid sends SP, and a guest without one opens
     * MultiplayerLoginActivity. Third, a user with a stored fid logs in through loginWithFacebook.
     * Afterwards it may also request chat templates and the remove-ads data.
     */
    private void checkUserValidity() {
        Logger.logMessage("Check User Valid Or Not Called");

        // A loginType of -1 means none is pending. For any value other than ltypeOne or ltypeTwo,
        // Dashboard receives an empty JSON object.
        if (config.network.loginType != -1) {
            JSONObject dataObject = new JSONObject();
            if (config.network.loginType == ltypeOne) {

                try {
                    dataObject.put("ltype", ltypeOne);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (config.network.loginType == ltypeTwo) {
                try {
                    dataObject.put("ltype", ltypeTwo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (Dashboard.messageHandler != null) {
                Message msg = new Message();
                msg.obj = dataObject;
                msg.what = 2033;
                Dashboard.messageHandler.sendMessage(msg);
            }
            // Resetting to -1 makes this a one-shot report: the next connect falls through to the
            // stored-credential routes.
            config.network.loginType = -1;
        }

        else {
            // If User Is Not FB User [i.e Guest]

            if (PreferenceManager.getFid().length() <= 0) {

                // If Already Played As Guest Then SP Else Show MLA
                if (PreferenceManager.getUid().length() > 0) {

                    // When config.spSent is true, no further SP request is sent.
                    if (!config.spSent) {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("uid", PreferenceManager.getUid());
                            jsonObject.put("ult", "guest");
                            jsonObject.put("det", "android");
                            jsonObject.put("rfc", config.appName);
                            jsonObject.put("DeviceId", PreferenceManager.getRegistrationId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JSONObject json = new JSONObject();
                        try {
                            // During a game, message code 70 with "Please wait.." is sent ahead of
                            // the login request.
                            if (PreferenceManager.isUserInPlaying()) {
                                json.put("message", "Please wait..");
                                sendMessage(70, json.toString(), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestSender.sendRequest(jsonObject, "SP");

                    }
                } else {
                    // No stored fid or uid means no identity to restore, so message code 71 is
                    // sent and the login screen is opened.
                    sendMessage(71, "", false);
                    Intent registrationIntent = new Intent(activity, MultiplayerLoginActivity.class);
                    activity.startActivity(registrationIntent);
                    activity.overridePendingTransition(android.R.anim.slide_in_left, 0);
                }
            } else {
                try {
                    loginWithFacebook();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // If GACM Event Not Received Then Send It
        if (config.chatTemplates == null) {
            // The GACM handler fills config.chatTemplates. Once the array exists, even empty, this
            // request stops being sent.
            RequestSender.sendRequest(new JSONObject(), "GACM");
        }

        if (PreferenceManager.getRemoveAds().length() <= 0) {
            // The OPS handler stores its response in preferences, which stops this request on
            // later connects.
            RequestSender.sendRequest(new JSONObject(), "OPS");
        }
    }

    /**
     * Sends an SP request with login type "FB" and the stored profile fields. The uid is added
     * only when one is stored. If put throws partway through, the exception is printed and the
     * request is still sent with the fields added so far.
     */
    protected void loginWithFacebook() {
        if (!config.spSent) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (PreferenceManager.getUid().length() > 0) {
                    jsonObject.put("uid", PreferenceManager.getUid());
                }
                jsonObject.put("un", PreferenceManager.getUserName());
                jsonObject.put("ult", "FB");
                jsonObject.put("fid", PreferenceManager.getFid());
                jsonObject.put("rfc", config.appName);
                jsonObject.put("ue", PreferenceManager.getUserEmail());
                jsonObject.put("oft", PreferenceManager.getOffer());
                // Always Pass Blank Array
                jsonObject.put("prms", new JSONArray());
            } catch (Exception e) {
                e.printStackTrace();
            }


            JSONObject json = new JSONObject();
            try {
                if (PreferenceManager.isUserInPlaying()) {
                    json.put("message", "Please wait..");
                    sendMessage(70, json.toString(), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestSender.sendRequest(jsonObject, "SP");
        }
    }

    /**
     * Reconnects every five seconds and gives up after five attempts. The first tick runs at once
     * (countdown 4), then ticks follow at 5, 10, 15 and 20 seconds (3, 2, 1, 0), and each one
     * reconnects. At 25 seconds the countdown reaches -1 and the failure path runs. Any tick that
     * finds the socket connected stops the timer.
     */
    private void startRetryCountdown() {

        Logger.logMessage("<<<<....ZZZZ 0 " + isSocketConnected());
        if (isSocketConnected()) {
            return;
        }
        Logger.logMessage("<<<<....ZZZZ 1");

        Logger.logMessage("<<<<....ZZZZ 3");

        // Ensures that only one countdown runs at a time when several disconnects arrive close
        // together.
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }

        retryCountdown = 5;
        retryTimer = new Timer();
        retryTimer.scheduleAtFixedRate(new TimerTask() {

            public void run() {

                retryCountdown--;
                Logger.logMessage("<<<<....ZZZZ 4");

                // The failure path needs both an exhausted countdown and a dead socket. A
                // connection made on the last attempt avoids the dialog.
                if (retryCountdown < 0 && !isSocketConnected()) {

                    if (retryTimer != null) {
                        retryTimer.cancel();
                        retryTimer = null;
                    }
                    Logger.logMessage("<<<<....ZZZZ 5");

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Logger.logMessage("<<<<....ZZZZ 555");
                            // Outside an offline game, a ReconnectDialog is shown with the
                            // no-internet text. During an offline game, null user data is saved
                            // instead, and no dialog appears.
                            if (!PreferenceManager.offlineGameRunning) {
                                Logger.logMessage("Clear Signup Data 1");
                                dialogMessage = "No Internet connection available.\n Please make sure your device is connected \nto the Internet.";
                                new ReconnectDialog(activity, dialogMessage);
                            } else {
                                Logger.logMessage("Clear Signup Data 2");
                                config.dataStore.saveUserData((String) null);
                            }
                        }
                    });
                    // Stops this tick. The timer has already been cancelled, so no further ticks
                    // run.
                    return;
                }
                Logger.logMessage("<<<<....ZZZZ 6");

                if (isSocketConnected()) {
                    if (retryTimer != null) {
                        retryTimer.cancel();
                        retryTimer = null;
                    }
                    Logger.logMessage("<<<<....ZZZZ 7");
                } else {

                    Logger.logMessage("<<<<....ZZZZ 8");

                    // Runs on the Timer thread. Because connectSocket returns early while config
                    // reports a live socket, the explicit disconnect comes first.
                    disconnectSocket();
                    connectSocket();
                }
            }

        }, 0, 5 * 1000);
    }

    /**
     * Removes any pending tick from the previous handler before it replaces the handler, so only
     * one heartbeat loop runs. The first tick comes after timeout milliseconds.
     */
    public void startHeartbeat() {
        if (checkHandler != null && heartbeatRunnable != null) {
            Logger.logMessage("startChecking......");
            checkHandler.removeCallbacks(heartbeatRunnable);
        }

        checkHandler = new Handler();
        checkHandler.postDelayed(heartbeatRunnable, timeout);
    }

    /**
     * Each tick while connected emits "hb" and reposts itself 5 seconds later. With no "hb" reply,
     * missedHeartbeats reaches 10 after about 50 seconds and the socket is disconnected. None of
     * the flags is set, so the disconnect listener treats that as an unexpected drop and starts
     * the retry countdown.
     */
    public Runnable heartbeatRunnable = new Runnable() {
        public void run() {

            if (isSocketConnected()) {
                emit("hb", "");
                heartbeatCount++;

                // Reset whenever the server answers an "hb" event
                missedHeartbeats++;

                // Reposts before the missed-beat check. The disconnect listener later removes this
                // pending tick.
                checkHandler.postDelayed(this, timeout);
                Logger.logMessage("<<<<<<<<<<HHHHHHHHHHHHHHHHHH:::::" + missedHeartbeats);
                if (missedHeartbeats == 10) {
                    try {
                        disconnectSocket();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    missedHeartbeats = 0;
                }
            } else {
                // Once the socket is down, the loop stops instead of rescheduling itself.
                if (checkHandler != null && heartbeatRunnable != null) {
                    checkHandler.removeCallbacks(heartbeatRunnable);
                }

                try {
                    disconnectSocket();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Decodes with Base64 flag 0 (DEFAULT), then decrypts with the key string's UTF-8 bytes and
     * config.aes_IV. The decrypted bytes are read as UTF-8 JSON. Any failure in decoding,
     * decrypting, parsing or handling is printed and the message is dropped.
     */
    public void onRawMessage(String data) {
        try {
            // Incoming payloads are Base64 encoded and encrypted
            keyBytes = config.aesKeyString.getBytes("UTF-8");

            byte iv[] = config.aes_IV;
            decryptedBytes = AesCipher.decrypt(iv, keyBytes, Base64.decode(data, 0));

            receivedMessage = new String(decryptedBytes, "UTF-8");

            parseEnvelope(receivedMessage);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * getString throws a JSONException when "en" is missing, and onRawMessage catches it.
     * handleEvent receives the static receivedMessage instead of data; on the onRawMessage path
     * both hold the same string.
     */
    protected void parseEnvelope(String data) throws JSONException {

        JSONObject jso = new JSONObject(data);

        String header = jso.getString("en");
        Logger.logMessage("<<<<<<<<< Receiving : " + data);
        handleEvent(header, receivedMessage);

    }

    static byte[] keyBytes;
    static byte[] decryptedBytes;
    static String receivedMessage;

    /**
     * Returns false when there is no socket, or when asking it throws.
     */
    public boolean isSocketConnected() {
        boolean connected = false;
        try {
            if (socket != null)
                connected = socket.connected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }


    /**
     * Maps each header to a message code and forwards the whole decrypted JSON text. A few headers
     * also update config or preferences first. JSONExceptions from malformed data propagate up to
     * onRawMessage, which prints them.
     */
    public void handleEvent(String header, String data) throws JSONException {
        if (header.equals("SP")) {
            // An SP reply clears spSent, saves the raw reply as user data, and notifies Dashboard
            // with code 3484 before routing it.
            config.spSent = false;
            config.dataStore.saveUserData(data);
            if (Dashboard.messageHandler != null) {
                Message msg = new Message();
                msg.what = 3484;
                Dashboard.messageHandler.sendMessage(msg);
            }
            Logger.logMessage("SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager 0=> " + PreferenceManager.playingScreenOpen);
            // After an unexpected disconnect, an open playing screen gets code 1063 and a rejoin
            // check. Without an open playing screen, codes 71 and 1003 go to messageHandler.
            if (config.disconnectCount > 0) {
                Logger.logMessage("SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager 1=> " + PreferenceManager.playingScreenOpen + " " + (PlayingScreen.mainHandler == null));
                if (PreferenceManager.playingScreenOpen || PlayingScreen.mainHandler != null) {
                    Logger.logMessage("SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager 2=> " + PreferenceManager.playingScreenOpen);
                    Message msg = new Message();
                    msg.what = 1063;
                    if (PlayingScreen.mainHandler != null) {
                        PlayingScreen.mainHandler.sendMessage(msg);

                    }

                    handleRejoin(data);
                } else {
                    Logger.logMessage("SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager 3=> " + PreferenceManager.playingScreenOpen);
                    sendMessage(71, "", false);
                    if (header.equals("SP")) {
                        sendMessage(1003, data, true);
                    }
                }

            } else {
                // On the first login, code 1003 with the reply goes to the first handler that is
                // present: MultiplayerLoginActivity, then Dashboard, then messageHandler.
                Logger.logMessage("SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager 4=> " + PreferenceManager.playingScreenOpen);
                if (header.equals("SP")) {
                    sendMessage(71, "", false);

                    if (MultiplayerLoginActivity.messageHandler != null) {
                        Message msg = new Message();
                        msg.what = 1003;
                        msg.obj = data;

                        if (MultiplayerLoginActivity.messageHandler != null)
                            MultiplayerLoginActivity.messageHandler.sendMessage(msg);
                    } else {
                        if (Dashboard.messageHandler != null) {
                            Logger.logMessage("SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager LLLLLL 1 DASHBOARD HANDLER NOT NULL");
                            sendMessage(71, "", false);
                            Message msg = new Message();
                            msg.what = 1003;
                            msg.obj = data;

                            if (Dashboard.messageHandler != null)
                                Dashboard.messageHandler.sendMessage(msg);
                        } else {
                            Logger.logMessage("SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager LLLLLL 1 DASHBOARD HANDLER NULL");
                            sendMessage(71, "", false);
                            sendMessage(1003, data, true);
                        }
                    }
                }
            }
        }
        else if (header.equals("GTI")) {
            sendMessage(71, data, true);
            sendMessage(1006, data, true);
        } else if (header.equals("JT")) {
            sendMessage(1007, data, true);

        } else if (header.equals("LT")) {
            sendMessage(1009, data, true);

        } else if (header.equals("RTS")) {
            sendMessage(1013, data, true);
        } else if (header.equals("hb")) {

            // Any "hb" reply records the elapsed-realtime clock and clears the missed-beat count,
            // which keeps the heartbeat loop from disconnecting.
            PreferenceManager.setLastTime(SystemClock.elapsedRealtime());
            missedHeartbeats = 0;
        } else if (header.equals("UTS")) {
            sendMessage(1012, data, true);

        } else if (header.equals("TUT")) {
            sendMessage(1014, data, true);

        } else if (header.equals("RC")) {
            sendMessage(5021, data, true);

        } else if (header.equals("AD")) {
            sendMessage(5023, data, true);

        } else if (header.equals("RD")) {
            sendMessage(5022, data, true);

        } else if (header.equals("MUK")) {
            sendMessage(5024, data, true);

        } else if (header.equals("MP")) {
            sendMessage(1004, data, true);

        } else if (header.equals("WD")) {
            sendMessage(1020, data, true);

        } else if (header.equals("STI")) {
            sendMessage(5017, data, true);
        } else if (header.equals("GFIT")) {
            sendMessage(1051, data, true);
        } else if (header.equals("NRD")) {
            sendMessage(1054, data, true);
        } else if (header.equals("RF")) {
            sendMessage(1094, data, true);
        } else if (header.equals("BUL")) {
            sendMessage(1592, data, true);
        } else if (header.equals("UBU")) {
            sendMessage(4044, data, true);
        } else if (header.equals("AA")) {
            sendMessage(1025, data, true);
        } else if (header.equals("LB")) {
            sendMessage(1037, data, true);
        } else if (header.equals("GCTH")) {
            sendMessage(1090, data, true);
        } else if (header.equals("PC")) {
            // Adds the incoming chat line (fuid, fun, m, pp from data) to the stored conversations
            // before forwarding code 1072. A missing key throws, and the message is neither saved
            // nor forwarded.
            JSONObject obj = new JSONObject(data);
            JSONArray conversations = config.dataStore.getConversations();
            conversations = config.dataStore.addMessage(conversations, obj.getJSONObject("data").getString("fuid"), obj.getJSONObject("data").getString("fun"), obj.getJSONObject("data").getString("m"), obj.getJSONObject("data").getString("pp"));
            config.dataStore.saveConversations(conversations);
            sendMessage(1072, data, true);
        } else if (header.equals("EN")) {
            // Changes the stored user name only when flag is true. Parse errors are caught here
            // and not propagated.
            try {
                JSONObject root = new JSONObject(data);
                if (root.getBoolean("flag")) {
                    PreferenceManager.setUserName(root.getJSONObject("data").getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (header.equals("COT")) {
            sendMessage(1048, data, true);
        } else if (header.equals("MGS")) {
            JSONObject dataJson = new JSONObject(data);
            config.dataStore.saveResponse(dataJson);
            sendMessage(5019, data, true);
        } else if (header.equals("GGCH")) {
            sendMessage(1089, data, true);
        } else if (header.equals("NRC")) {
            JSONObject jsonObject = new JSONObject(data);
            // NRC sets the notification count to data.ct. NNTF and ABR each add one to it.
            config.notificationCount = jsonObject.getJSONObject("data").getInt("ct");
            sendMessage(1052, data, true);
        } else if (header.equals("HALLR")) {
            sendMessage(1053, data, true);
        } else if (header.equals("NNTF")) {
            config.notificationCount++;
            sendMessage(1083, data, true);
        } else if (header.equals("MGC")) {
            sendMessage(10930, data, true);
        } else if (header.equals("TUT")) {
            sendMessage(1014, data, true);
        } else if (header.equals("GTP")) {
            sendMessage(1073, data, true);
        } else if (header.equals("ABR")) {
            config.notificationCount++;
            sendMessage(1081, data, true);
        } else if (header.equals("GACM")) {
            // Replaces config.chatTemplates with the strings from the data array. For example,
            // ["hi","gg"] gives an array of two. checkUserValidity stops requesting GACM once the
            // array is non-null.
            JSONObject obj = new JSONObject(data);
            JSONArray productArray = obj.getJSONArray("data");
            config.chatTemplates = new String[productArray.length()];
            for (int i = 0; i < productArray.length(); i++) {
                config.chatTemplates[i] = productArray.getString(i);
            }
        } else if (header.equals("MGA")) {
            sendMessage(1082, data, true);
        } else if (header.equals("OPS")) {
            PreferenceManager.setRemoveAds(data);
            sendMessage(2032, data, true);

        } else if (header.equals("NCC")) {
            // Forced logout. The UI thread sets disconnectedByUser, so a later disconnect starts
            // no retry. It then clears the credentials and opens the login screen with
            // showSwitchDialog. The current activity is finished unless it is Dashboard.
            try {
                sendMessage(71, "", false);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        forceLogout = true;
                        disconnectedByUser = true;
                        logout();

                        Intent obj = new Intent(activity.getApplicationContext(), MultiplayerLoginActivity.class);
                        obj.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        obj.putExtra("showSwitchDialog", true);
                        activity.startActivity(obj);
                        if (!(activity instanceof Dashboard)) {
                            activity.finish();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (header.equals("GCMC")) {
            JSONObject jsonObject = new JSONObject(data);
            // optInt yields 0 when data has no "ct".
            config.level = jsonObject.getJSONObject("data").optInt("ct");
            Message msg = new Message();
            msg.what = 1088;
            msg.obj = data;
            if (Dashboard.messageHandler != null) {
                Dashboard.messageHandler.sendMessage(msg);
            }
        } else if (header.equals("UCO")) {
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");

            config.coins = jsonObject.getInt("Coins");
        } else if (header.equals("FM")) {
            sendMessage(1069, data, true);
        } else if (header.equals("Mmn")) {
            // Parses the same JSON three times. For example, StartAfter 300 and RemoveAfter 1200
            // give maintenanceDuration 900. The countdown then starts from startAfter.
            sendMessage(1070, data, true);
            final String maintenance = new JSONObject(data).getJSONObject("data").getString("m");
            startAfter = new JSONObject(data).getJSONObject("data").getLong("StartAfter");

            removeAfter = new JSONObject(data).getJSONObject("data").getLong("RemoveAfter");


            maintenanceDuration = removeAfter - startAfter;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    showDialog(maintenance, "Maintenance");
                }
            });
            startMaintenanceTimer();
        } else if (header.equals("GPGC")) {
            JSONObject responseJson = new JSONObject(data);
            // Shows msg as an alert when flag is false, or when data is missing or an empty
            // string. Otherwise it shows the gift dialog, updates coins and sends code 1063 to
            // Dashboard.
            if (!responseJson.getBoolean("flag")
                    || (responseJson.getBoolean("flag") && responseJson.optString("data").equals(
                    ""))) {
                config.promoMessage = responseJson.getString("msg");
                showDialog(config.promoMessage, "Alert!");
            } else {
                config.giftChips = responseJson.getJSONObject("data").getLong("Chips");

                showDialog("You received gift of " + config.formatAbbreviated(config.giftChips) + " Magic.", "Congratulations!");

                config.coins = responseJson.getJSONObject("data").getLong("uc");
                if (Dashboard.messageHandler != null) {
                    Message msg = new Message();
                    msg.what = 1063;
                    Dashboard.messageHandler.sendMessage(msg);
                }
            }
        }

    }

    public boolean maintenanceActive = false;

    /**
     * Ticks once per second, starting immediately, and decrements startAfter on each tick. When a
     * tick finds startAfter at 0 or below, the task cancels itself and moves to the maintenance
     * path. The user is then sent to Dashboard with the maintenance extra, unless an offline game
     * is running.
     */
    public void startMaintenanceTimer() {

        if (maintenanceTimer != null) {
            maintenanceTimer.cancel();
        }

        maintenanceActive = true;
        maintenanceTimer = new Timer();
        maintenanceTimer.scheduleAtFixedRate(new TimerTask() {

            public void run() {
                Logger.logMessage("Maintanance Timer => " + startAfter);

                // If startAfter is already 0 or below, the first tick ends the session straight
                // away.
                if (startAfter <= 0) {
                    this.cancel();
                    Logger.logMessage("Maintanance Timer Transfer to Maint. class=> " + startAfter);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Set before the disconnect, so the disconnect listener treats the
                            // drop as planned and does not retry.
                            disconnectedByUser = true;
                            config.network.disconnectSocket();
                            config.dataStore.saveUserData((String) null);

                            if (!PreferenceManager.offlineGameRunning) {
                                config.isPaused = true;

                                Intent dashboardIntent = new Intent(activity, Dashboard.class);
                                dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                dashboardIntent.putExtra("maintenance", true);
                                activity.startActivity(dashboardIntent);
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                        }
                    });
                } else {
                    startAfter--;
                    maintenanceWarning = false;
                    // Sends code 1071 on every tick from 180 seconds remaining onward. For
                    // example, from 182 the first tick leaves 181 with no warning, and the next
                    // tick leaves 180 and sends it.
                    if (startAfter <= (60 * 3)) {
                        maintenanceWarning = true;
                        sendMessage(1071, null, false);
                    }
                }
            }
        }, 0, 1000);
    }


    /**
     * Scales a size from a 1280-pixel-high design to the display height, truncating. For example,
     * 20 on a 1920-pixel display gives 30.
     */
    private int scaleToHeight(int a) {

        return (config.displayHeight * a) / 1280;
    }

    /**
     * Scales from a 720-pixel-wide design. For example, 663 on a 1080-pixel-wide display gives
     * 994.
     */
    private int scaleToWidth(int a) {

        return (config.displayWidth * a) / 720;
    }

    /**
     * Builds the dialog once for each owning activity and only updates its texts on later calls.
     * Everything runs on the UI thread, so socket callbacks can call it directly.
     */
    public void showDialog(String dialogMessage, String type) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (dialog == null || dialog.getOwnerActivity() != activity) { // a dialog lives on its own screen only
                    Logger.logMessage("Dashboard on resume :::::::::::::::::::::::::::: 2 " + config.isTest);
                    dialog = new Dialog(activity, R.style.Theme_Transparent);
                    dialog.setOwnerActivity(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.setContentView(R.layout.dialog_message);

                    FrameLayout topFrame = (FrameLayout) dialog.findViewById(R.id.frmTopFrame);
                    topFrame.setPadding(scaleToWidth(20), scaleToHeight(20), scaleToWidth(20), scaleToHeight(20));

                    View dialogRootView = dialog.findViewById(R.id.frmMainFrame);

                    // Height follows the design's 663:380 ratio. A width of 994 gives 380*994/663
                    // = 569, and the top margin becomes 36*569/380 = 53.
                    int dialogRootWidth = scaleToWidth(663);
                    int dialogRootHeight = (380 * dialogRootWidth) / 663;
                    FrameLayout.LayoutParams dialogRootParams = (FrameLayout.LayoutParams) dialogRootView.getLayoutParams();
                    dialogRootParams.width = dialogRootWidth;
                    dialogRootParams.height = dialogRootHeight;

                    int messageTopMargin = (36 * dialogRootHeight) / 380;
                    View messageHolderView = (View) dialog.findViewById(R.id.llTitleMessageHolder);
                    FrameLayout.LayoutParams messageHolderParams = (FrameLayout.LayoutParams) messageHolderView.getLayoutParams();
                    messageHolderParams.topMargin = messageTopMargin;


                    titleView = (TextView) dialog.findViewById(R.id.tvTitle);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(36));
                    titleView.setTypeface(config.boldFont);

                    // At width 1080 the separator is 600 wide, 4*600/400 = 6 high, with margins of
                    // 20*6/4 = 30.
                    int separatorWidth = scaleToWidth(400);
                    int separatorHeight = (4 * separatorWidth) / 400;
                    View sepView = (View) dialog.findViewById(R.id.ivSeperator);
                    LinearLayout.LayoutParams sepViewParams = (LinearLayout.LayoutParams) sepView.getLayoutParams();
                    sepViewParams.width = separatorWidth;
                    sepViewParams.height = separatorHeight;
                    int separatorMargin = (20 * separatorHeight) / 4;
                    sepViewParams.topMargin = sepViewParams.bottomMargin = separatorMargin;


                    descriptionView = (TextView) dialog.findViewById(R.id.tvDesc);
                    descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(36));
                    descriptionView.setTypeface(config.regularFont);
                    descriptionView.setPadding(scaleToWidth(20), scaleToHeight(20), scaleToWidth(20), scaleToHeight(20));


                    okButton = (Button) dialog.findViewById(R.id.btnOk);

                    okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(32));
                    okButton.setTypeface(config.boldFont);

                    cancelButton = (Button) dialog.findViewById(R.id.btnCancel);

                    cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(32));
                    cancelButton.setTypeface(config.boldFont);
                    // Only the OK button is shown, but the hidden cancel button is still sized.
                    cancelButton.setVisibility(View.GONE);


                    // At width 1080 the OK button is 240 by 105, with a bottom margin of
                    // -10*105/70 = -15.
                    int okButtonWidth = scaleToWidth(160);
                    int okButtonHeight = (70 * okButtonWidth) / 160;

                    LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
                    buttonParams.width = okButtonWidth;
                    buttonParams.height = okButtonHeight;

                    buttonParams.bottomMargin = (-10 * okButtonHeight) / 70;
                    int cancelButtonWidth = scaleToWidth(70);
                    FrameLayout.LayoutParams cancelParams = (FrameLayout.LayoutParams) cancelButton.getLayoutParams();
                    cancelParams.width = cancelButtonWidth;
                    cancelParams.height = okButtonHeight;

                }
                // Dismisses a showing dialog so it can be shown again with the new text.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The view fields are assigned only when the dialog is built, and reuse relies on
                // them still belonging to this dialog.
                descriptionView.setText(dialogMessage);
                titleView.setText(type);
                // Replaces the listener on every call, so each click only dismisses and plays the
                // click sound.
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SoundEffects.playButtonClick();
                        dialog.dismiss();
                    }
                });
                Logger.logMessage("ConnectionManager Dialiog :::::::::::::::::::::::::::: 1 ");
                // Nothing is shown while the activity is finishing.
                if (dialog != null && !activity.isFinishing() && !dialog.isShowing()) {
                    Logger.logMessage("ConnectionManager Dialiog :::::::::::::::::::::::::::: 2 ");

                    // Shown unfocusable first so the dialog can adopt the activity's system UI flags
                    dialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    dialog.show();

                    // Copies the activity's system UI visibility onto the dialog, then clears the
                    // not-focusable flag so the dialog can take input.
                    dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    dialog.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        });
    }

    /**
     * Clears the stored offer, fid, uid and email, logs out of the Facebook SDK's LoginManager,
     * sends LOGOUT, and saves null user data. With no fid or uid left, the next checkUserValidity
     * opens the login screen.
     */
    private void logout() {
        config.isMuted = true;
        PreferenceManager.setOffer("");
        PreferenceManager.setFid("");
        PreferenceManager.setUid("");
        PreferenceManager.setUserEmail("");
        LoginManager.getInstance().logOut();

        RequestSender.sendRequest(new JSONObject(), "LOGOUT");
        config.dataStore.saveUserData((String) null);
    }

    /**
     * Decides whether PlayingScreen gets code 147852 or an RJT request is sent with the stored
     * uid. For example, rejoin 0 with rejoinID "" gives 147852, rejoin 1 gives RJT, and rejoin 0
     * with "abc" also gives RJT. With no "rejoin" key the code is 147852. If "rejoin" is present
     * without rejoinID, the exception is printed and nothing is sent.
     */
    private void handleRejoin(String data) {

        try {
            JSONObject rootObj = new JSONObject(data);

            JSONObject replyData = rootObj.getJSONObject("data");
            if (replyData.has("rejoin")) {
                Logger.logMessage("SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager 6 => " + PreferenceManager.playingScreenOpen);
                int isRejoin = replyData.getInt("rejoin");
                String rejoinID = replyData.getString("rejoinID");
                if (isRejoin != 1 && rejoinID.equals("")) {
                    Message msg = new Message();
                    msg.what = 147852;
                    if (PlayingScreen.mainHandler != null)
                        PlayingScreen.mainHandler.sendMessage(msg);
                } else {
                    JSONObject obj = new JSONObject();
                    obj.put("_id", PreferenceManager.getUid());
                    RequestSender.sendRequest(obj, "RJT");
                }
            } else {
                Logger.logMessage("HAS TO FINISH PLAYING SCREENNNNNNNNNNNNNNNN");
                Message msg = new Message();
                msg.what = 147852;
                if (PlayingScreen.mainHandler != null)
                    PlayingScreen.mainHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a 600-second countdown that ticks once per second from now. The first tick leaves
     * 599, and the tick that reaches -1 comes about 600 seconds later. That tick sets open and
     * idle and then disconnects, so the disconnect listener skips the retry.
     */
    public void startSessionTimer() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }
        sessionSeconds = 10 * 60;

        sessionTimer = new Timer();
        sessionTimer.scheduleAtFixedRate(new TimerTask() {

            public void run() {

                sessionSeconds--;
                if (sessionSeconds < 0) {
                    if (sessionTimer != null) {
                        sessionTimer.cancel();
                        sessionTimer = null;
                    }
                    open = true;
                    idle = true;
                    disconnectSocket();

                }
            }

        }, 0, 1000);
    }

    /**
     * Static setter, so the new handler takes effect for every instance at once.
     */
    public static void setMessageHandler(Handler handler) {
        messageHandler = handler;
    }


    /**
     * Errors from a null or failing socket are printed and not thrown.
     */
    public void emit(String event, String msg) {
        try {
            Logger.logMessage("Event => " + event);
            if (event.equals("hb")) {
                Logger.logMessage("Event 1 => " + event);
            } else {
                eventSent = 1;
            }
            try {
                socket.emit(event, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the code when attachData is false, even if data is given. When messageHandler is
     * null, nothing is sent.
     */
    public void sendMessage(int code, String data, boolean attachData) {
        if (messageHandler != null) {
            Message msg = new Message();
            msg.what = code;
            if (attachData) {
                msg.obj = data;
            }
            messageHandler.sendMessage(msg);
        }
    }


    /**
     * Disconnects only a connected socket. A null socket throws, and the exception is printed. The
     * disconnect listener then decides from the flags whether to retry.
     */
    public void disconnectSocket() {
        Logger.logMessage("Connection disconnected...by user.........");
        try {
            if (socket.connected())
                socket.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows hours only when there are any. For example, 3725 seconds gives "01:02:05" and 125
     * seconds gives "02:05".
     */
    public String formatTime(int seconds) {

        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;

        if (hours == 0) {
            return twoDigits(minutes) + ":" + twoDigits(secs);
        }
        return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(secs);
    }

    /**
     * Pads 0 to 9 with a leading zero. Larger values print unchanged, so 125 hours shows as "125".
     */
    private String twoDigits(int n) {
        if (n == 0) {
            return "00";
        } else if (n / 10 == 0) {
            return "0" + n;
        }
        return String.valueOf(n);
    }
}
