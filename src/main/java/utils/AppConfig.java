/*
 * Holds process-wide client state as a lazily created singleton. Other classes read and write its
 * public fields directly: connection objects, display metrics, flags, counters and server-supplied
 * settings. It also supplies helpers that format numbers and ISO dates and that decrypt server
 * text. decryptString mirrors the encryption in RequestSender, using the same aesKeyString and
 * aes_IV fields with AesCipher and Base64.
 */
package utils;

import android.graphics.Typeface;
import android.util.Base64;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import app.game.MoreGameModel;
import app.game.UserSession;

public class AppConfig {
    private static AppConfig instance;
    public String avatarPath;
    public String moreGamesJson;
    public String appName        = "";
    public String deviceType     = "android";
    public String joinFailMessage;
    public String s3BucketUrl;
    public int displayWidth;
    public  String appVersion     = "1.0";
    public String osVersion      = "4.2";
    public int  disconnectCount      = 0;
    public long giftChips;
    public int restartSeconds;
    public  long coins    = 0;
    public final String publicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
    public  boolean isConnected   = false;
    public  UserSession dataStore;
    public MoreGameModel moreGames;
    public boolean spSent = false;
    public String[] chatTemplates;
    public Typeface regularFont;
    public Typeface boldFont;
    public boolean isDebug;
    public String promoMessage = "";
    public int turnTimerSeconds;
    public String serverAppVersion;
    public boolean rejoinPending = false;
    public boolean joinFailed =false;
    public String giftCode="";

    public boolean isRefreshing = false;
    public int joinErrorCode         = -1;
    public boolean isPaused = false;
    public int winStreak   = 0;
    public int displayHeight;
    public int level = 0;
    public int notificationCount = 0;
    public String  lastMessage = "";

    public boolean isMuted          = false;
    public boolean magicEnabled        = true;
    public boolean isPremium        = false;
    public boolean isTest           = false;
    public  String moreGamesUrl = null;
    public  String pendingToken   = "";
    public String imageBaseUrl;
    public String socketUrl;
    /**
     * Groups digits by threes with the default locale's separator, so 1234567 prints as
     * "1,234,567" in an English locale.
     */
    public  NumberFormat numberFormat = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###");
    public ConnectionManager network;

    /**
     * Both objects receive this directly, and instance is set only after the constructor returns.
     * Code run from their constructors must therefore use the reference passed in, because
     * getInstance would still see null and build a second AppConfig.
     */
    private AppConfig() {
        this.network    = new ConnectionManager(this);
        this.dataStore  = new UserSession(this);
    }

    public static void init() {
        if (instance == null) {
            instance = new AppConfig();
        }
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    /**
     * Splits on single spaces and returns the first part only when there is more than one: "Ann
     * Lee" gives "Ann" and "Ann" gives "Ann". A leading space yields an empty first part, which is
     * returned as is. A null name throws inside the try, so the catch returns null.
     */
    public String getFirstToken(String fullName){

        try
        {
                String[] delimitedParts = fullName.split(" ");

                if(delimitedParts.length>1)
                    return delimitedParts[0];

                return fullName;

        }catch(Exception ex){
            ex.printStackTrace();
            return fullName;
        }
    }

    /**
     * Values below one million keep every digit, so 999999 gives "999,999". From one million up
     * they are abbreviated, so 2500000 goes to formatAbbreviated.
     */
    public String formatNumber(long num){
        if(num<1000000L){
            return numberFormat.format(num);
        }
        else{
            return formatAbbreviated(num);
        }
    }

    /**
     * Picks the largest unit the value reaches (T, B, M or K) and divides by it. The tenths test
     * is zero only for whole results, which print through double concatenation: 2000000 gives
     * "2.0M". Other results are rounded to two decimals: 2345678 gives "2.35M" and 2500000 gives
     * "2.5M". Values below 1000, including every negative value, return plain digits.
     */
    public String formatAbbreviated(long num){
        String formatted = "";
        try{

            double scaled = 0;
            if(num>=1000000000000L){
                scaled = num/1000000000000.0;
                double tenths = scaled*10;
                if(tenths %10==0){
                    formatted = (tenths/10) + "T";
                }
                else{
                    formatted = roundToTwoDecimals(scaled) + "T";
                }
            }
            else if(num>=1000000000L){
                scaled = num/1000000000.0;
                double tenths = scaled*10;
                if(tenths %10==0){
                    formatted = (tenths/10) + "B";
                }
                else{
                    formatted = roundToTwoDecimals(scaled) + "B";
                }
            }
            else if(num>=1000000L){
                scaled = num/1000000.0;
                double tenths = scaled*10;
                if(tenths %10==0){
                    formatted = (tenths/10) + "M";
                }
                else{
                    formatted = roundToTwoDecimals(scaled) + "M";
                }
            }
            else if(num>=1000L){
                scaled = num/1000.0;
                double tenths = scaled*10;
                if(tenths %10==0){
                    formatted = (tenths/10) + "K";
                }
                else{
                    formatted = roundToTwoDecimals(scaled) + "K";
                }
            }
            else{
                return "" + num;
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
            return "" + num;
        }
        return  formatted;
    }

    /**
     * DecimalFormat rounds half-even here. Double.valueOf parses the text with a period as the
     * decimal point, so in a locale that writes a comma it throws. formatAbbreviated then catches
     * the exception and falls back to plain digits.
     */
    public double roundToTwoDecimals(double d) {
        DecimalFormat dec = new DecimalFormat("###.##");
        return Double.valueOf(dec.format(d));
    }

    /**
     * Formats epoch milliseconds as UTC with a literal Z, so 0 gives "1970-01-01T00:00:00.000Z". A
     * new formatter is built on each call because SimpleDateFormat is not thread-safe.
     */
    public String formatIsoDate(long datetime){
        Date date = new Date(datetime);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(date);
    }

    public String aesKeyString = "YOUR_AES_KEY";
    public byte[] aes_IV = new byte[] { 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00 };



    /**
     * Base64-decodes the text (NO_WRAP), decrypts it with the UTF-8 bytes of aesKeyString and
     * aes_IV, and reads the result as UTF-8. Any failure, such as bad Base64, a wrong key or a
     * null argument, returns the input unchanged. Callers therefore cannot tell text that was
     * never encrypted from text that failed to decrypt.
     */
    public String decryptString(String encryptedText){
        try {

            byte[] aesKey = aesKeyString.getBytes("UTF-8");

            byte[] dec = AesCipher.decrypt(aes_IV, aesKey, Base64.decode(encryptedText.toString().getBytes("UTF-8"),Base64.NO_WRAP));

            String jsonStr = new String(dec,"UTF-8");

            return jsonStr;

        }catch(Exception ex){
            return encryptedText;
        }
    }


    /**
     * Inverse of formatIsoDate. When the text does not match the pattern, the ParseException is
     * logged and the current time is returned instead.
     */
    public long parseIsoDate(String isodate){
        Date date = new Date();
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = df.parse(isodate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    public boolean isOnline;

}
