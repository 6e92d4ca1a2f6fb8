/*
 * Turns a timestamp string of the form yyyy-MM-dd HH:mm:ss into text giving the time elapsed until
 * now. timeAgo parses the string with parseDate and hands the resulting Date to formatElapsed, and
 * it returns the input unchanged when parsing fails.
 */
package app.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeAgoFormatter {

    private final long secondMillis = 1000;
    private final long minuteMillis = 60 * secondMillis;
    private final long hourMillis = 60 * minuteMillis;
    private final long dayMillis = 24 * hourMillis;

    /**
     * Unit lengths in milliseconds, kept in order from year down to second; a month counts as 30
     * days and a year as 365.
     */
    public final static Map<String, Long> UNIT_MILLIS = new LinkedHashMap<>();

    static {
        UNIT_MILLIS.put("year", TimeUnit.DAYS.toMillis(365));
        UNIT_MILLIS.put("month", TimeUnit.DAYS.toMillis(30));
        UNIT_MILLIS.put("week", TimeUnit.DAYS.toMillis(7));
        UNIT_MILLIS.put("day", TimeUnit.DAYS.toMillis(1));
        UNIT_MILLIS.put("hour", TimeUnit.HOURS.toMillis(1));
        UNIT_MILLIS.put("minute", TimeUnit.MINUTES.toMillis(1));
        UNIT_MILLIS.put("second", TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * Parses in the default time zone with a new SimpleDateFormat on each call. On a parse failure
     * it logs the error and returns null.
     */
    public Date parseDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parsed = null;
        try {
            parsed = sdf.parse(dateStr);
        } catch (ParseException ex) {
            Logger.getLogger(TimeAgoFormatter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return parsed;
    }

    public static String timeAgo(String dateStr) {
        TimeAgoFormatter formatter = new TimeAgoFormatter();

        Date parsed = formatter.parseDate(dateStr);

        if (parsed == null) {
            return dateStr;
        }

        return formatter.formatElapsed(parsed, new Date());
    }

    /**
     * Splits the difference into days, hours, minutes and seconds by successive division and
     * remainder. For example, 12,310,000 ms gives 0 days, 3 hours, 25 minutes and 10 seconds,
     * printed as "3 hours 25 minutes" plus a line separator. A later date gives negative parts,
     * such as "-30 seconds".
     */
    public String formatElapsed(Date date, Date now) {
        String formatted = "";

        long duration = now.getTime() - date.getTime();
        long days = duration / dayMillis;
        duration %= dayMillis;
        long hours = duration / hourMillis;
        duration %= hourMillis;
        long minutes = duration / minuteMillis;
        duration %= minuteMillis;
        long seconds = (duration / secondMillis);

        // Convert to seconds
        if (days == 0 && hours == 0 && minutes == 0) {
            formatted = String.format("%d seconds%n", seconds);
        } // Convert to minutes
        else if (days == 0 && hours == 0) {
            formatted = String.format("%d minutes %d seconds%n", minutes, seconds);
        } // Convert to Hours
        else if (days == 0) {
            formatted = String.format("%d hours %d minutes%n", hours, minutes);
        }// Convert to Days
        else {
            // Once at least a day has passed, only whole days are shown: 1 day and 5 hours prints
            // "1 days".
            formatted = String.format("%d days%n", days);
        }

        return formatted;

    }

}
