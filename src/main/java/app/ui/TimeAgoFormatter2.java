/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into text such as "3 hours ago", measured against the
 * current clock. timeAgo parses the string and formatElapsed picks the largest unit in unitMillis
 * whose whole count is above zero; unitNames must stay aligned with it index by index.
 */
package app.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeAgoFormatter2 {

    private static String[] unitNames = new String[]{
        "year",
        "month",
        "week",
        "day",
        "hour",
        "minute",
        "second",
    };

    /**
     * Years and months are taken as 365 and 30 days, so 45 days elapsed reads as "1 month ago".
     */
    private static long[] unitMillis = new long[]{
        TimeUnit.DAYS.toMillis(365), // years
        TimeUnit.DAYS.toMillis(30), // months
        TimeUnit.DAYS.toMillis(7), // weeks
        TimeUnit.DAYS.toMillis(1), // days
        TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS), // hours
        TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES), // minutes
        TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS), // seconds
    };

    private static long[] unitMillisDirect = new long[]{
        TimeUnit.DAYS.toMillis(365), // years
        TimeUnit.DAYS.toMillis(30), // months
        TimeUnit.DAYS.toMillis(7), // weeks
        TimeUnit.DAYS.toMillis(1), // days
        TimeUnit.HOURS.toMillis(1), // hours
        TimeUnit.MINUTES.toMillis(1), // minutes
        TimeUnit.MINUTES.toMillis(1),
    };

    protected static Date parseDate(String createdAt) {
        Date result = null;
        try {

            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsed in the JVM's default time zone; a ParseException is logged and null is
            // returned.
            result = fmt.parse(createdAt);

        } catch (ParseException ex) {
            Logger.getLogger(TimeAgoFormatter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    public static String timeAgo(String createdAt) {
        String result = "###";
        try {
            // Any failure, including a null parse result, leaves the "###" default.
            long time = parseDate(createdAt).getTime();
            result = formatElapsed(time);
        } catch (Exception ex) {

        }
        return result;
    }

    protected static String formatElapsed(long time) {
        String result = "###@";
        try {
            long now = System.currentTimeMillis();
            long elapsed = now - time;

            StringBuilder sb = new StringBuilder();
            long currentUnit;
            // The last entry, seconds, is never tried, so anything under one minute, and any
            // future time with negative elapsed, falls through to "just now". Example: 90 minutes
            // gives 0 for days and above, then 1 hour, so "1 hour ago".
            for (int i = 0; i < unitMillis.length - 1; i++) {
                currentUnit = elapsed / unitMillis[i];
                if (currentUnit > 0) {
                    sb.append(currentUnit)
                            .append(" ")
                            .append(unitNames[i])
                            .append(currentUnit > 1 ? "s" : "")
                            .append(" ago");

                    break;
                }
            }

            result = sb.toString().isEmpty() ? "just now" : sb.toString();

        } catch (Exception ex) {
            result = "###@";
        }
        return result;

    }
}
