/*
 * Writes debug messages to Android's log under one fixed tag. A message of 4000 characters or more
 * goes out as a header line followed by pieces of at most 4000 characters each.
 */
package utils;

import android.util.Log;

public class Logger {

    private static String tag="_LUDO_MP_R_";

    public static void log(String heading, String msg){
        // The heading label is printed once on a header line, and the chunks follow without it.
        if(msg.length() >= 4000) {
        try{
            Log.d(tag, heading +": ----->");
            for (int i = 0; i <= msg.length() / 4000; i++)
            {
                // A 9000-character message gives i = 0, 1 and 2, with pieces 0–4000, 4000–8000 and
                // 8000–9000, the last end clamped to the length.
                int start = i * 4000;
                int end = (i + 1) * 4000;
                if (end > msg.length()) {
                    end = msg.length();
                }
                Log.d(tag, msg.substring(start, end)+"\n");
            }
        } catch(Exception e)
        {e.printStackTrace();}
        } else {
        Log.d(tag,heading +": "+msg);}
    }

    public static void logMessage(String msg){
        // Splits the same way as log but has no heading, so the header line is only ": ----->".
        if(msg.length() >= 4000) {
        try{
            Log.d(tag, ": ----->");
            for (int i = 0; i <= msg.length() / 4000; i++)
            {
                int start = i * 4000;
                int end = (i + 1) * 4000;
                if (end > msg.length()) {
                    end = msg.length();
                }
                Log.d(tag, msg.substring(start, end)+"\n");
            }
        } catch(Exception e)
        {e.printStackTrace();}
        } else {
        Log.d(tag,msg);}
    }

}
