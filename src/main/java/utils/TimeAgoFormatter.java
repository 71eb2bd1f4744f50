package utils;

import android.content.Context;
import android.content.res.Resources;

import com.welritia.ludo.R;

import java.util.Date;

/**
 * Formats a timestamp as a human readable "time ago" string.
 */
public class TimeAgoFormatter {


    protected Context context;

    public TimeAgoFormatter(Context context) {
        this.context = context;
    }

    /**
     * Builds the relative time text from the time_ago string resources.
     *
     * @param time a timestamp in milliseconds, such as the time returned by System.currentTimeMillis()
     * @return String describing how long ago this timestamp was
     */
    public String format(long time) {

        // Calculate the timestamp of now in milliseconds, and the difference between that and the passed parameter
        long now = new Date().getTime();
        long diff = now - time;

        // Prefix and suffix strings from resources
        Resources resources = context.getResources();
        String prefix = resources.getString(R.string.time_ago_prefix);
        String suffix = resources.getString(R.string.time_ago_suffix);

        // Used for calculations below
        double seconds = Math.abs(diff) / 1000;
        // Timestamps in the future count as zero seconds
        if (diff < 0) {
            seconds = 0;
        }
        double minutes = seconds / 60;
        double hours = minutes / 60;
        double days = hours / 24;
        double years = days / 365;
        // Initialize a fallback for the resulting string
        String words = "";

        if (seconds < 45) {
            words = resources.getString(R.string.time_ago_seconds, Math.round(seconds));
        } else if (seconds < 90) {
            words = resources.getString(R.string.time_ago_minute, 1);
        } else if (minutes < 45) {
            words = resources.getString(R.string.time_ago_minutes, Math.round(minutes));
        } else if (minutes < 90) {
            words = resources.getString(R.string.time_ago_hour, 1);
        } else if (hours < 24) {
            words = resources.getString(R.string.time_ago_hours, Math.round(hours));
        } else if (hours < 42) {
            words = resources.getString(R.string.time_ago_day, 1);
        } else if (days < 30) {
            words = resources.getString(R.string.time_ago_days, Math.round(days));
        } else if (days < 45) {
            words = resources.getString(R.string.time_ago_month, 1);
        } else if (days < 365) {
            // Months use 30-day blocks: 200 days gives round(6.67) = 7.
            words = resources.getString(R.string.time_ago_months, Math.round(days / 30));
        } else if (years < 1.5) {
            words = resources.getString(R.string.time_ago_year, 1);
        } else {
            words = resources.getString(R.string.time_ago_years, Math.round(years));
        }

        // Join the parts into a single string.
        StringBuilder sb = new StringBuilder();
        if (prefix.length() > 0) {
            sb.append(prefix).append(" ");
        }
        sb.append(words);
        if (suffix.length() > 0) {
            sb.append(" ").append(suffix);
        }
        // Trimmed so that spaces inside resource strings do not pad the result.
        return sb.toString().trim();
    }
}
