/*
 * Sends one encrypted request. For some event types it first adds device, version and locale
 * fields to the caller's JSON, then wraps it as en (type) and data. The text is encrypted with
 * AesCipher using AppConfig's key string and IV, Base64-encoded and emitted as a "req" event on
 * the ConnectionManager.
 */
package utils;

import android.util.Base64;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {
    public static JSONObject lastPayload = new JSONObject();

    static String requestType;
    static byte[] aesKeyBytes,encryptedBytes;
    static String encodedRequest;
    public static void sendRequest(JSONObject data,String type){
        AppConfig config = AppConfig.getInstance();
        Logger.logMessage("@@@@@@@@EmitMAnager : "+type);

        try {
            // SP and HP get the serial number, app and OS versions, device type and language. Only
            // SP also sets spSent.
            if(type.equals("SP") || type.equals("HP"))
            {
                data.put("SerialNumber",PreferenceManager.getMacId());
                data.put("av", config.appVersion);
                data.put("anov", config.osVersion);
                data.put("det",config.deviceType);
                data.put("lc", Locale.getDefault().getLanguage());

                if(config.giftCode!=null)
                    data.put("giftCode",config.giftCode);

                if(type.equals("SP"))
                    config.spSent = true;
            }

            // These five types also carry the registration id; SP and HP get det written a second
            // time with the same value.
            if(type.equals("RP") || type.equals("RFF") || type.equals("FM") || type.equals("SP")|| type.equals("HP")) {
                data.put("DeviceId", PreferenceManager.getRegistrationId());
                data.put("det", config.deviceType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Keeps the caller's own object, including the fields just added to it.
        lastPayload = data;
        requestType  = type;

        // Every type except OFC resets the session timer to 600 seconds.
        if(!requestType.contentEquals("OFC"))
            config.network.sessionSeconds = 600L;

        JSONObject payload = new JSONObject();



        try {
            payload.put("en",type);
            payload.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.logMessage("<<<<<<<<< Sending: "+ payload);

        String payloadString = payload.toString();


        // A JSON error above is only logged and the request still goes out. An encryption error
        // returns without emitting anything.
        try {
            aesKeyBytes = config.aesKeyString.getBytes("UTF-8");
            encryptedBytes = AesCipher.encrypt(config.aes_IV, aesKeyBytes, payloadString.getBytes("UTF-8"));
            // DEFAULT wraps lines and ends with a newline, unlike the NO_WRAP decoding used by
            // AppConfig.decryptString.
            encodedRequest = Base64.encodeToString(encryptedBytes,Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        config.network.emit("req", encodedRequest);
    }
}
