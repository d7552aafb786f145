package com.telvirio.assistlib.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Readable "how long ago" texts, from the bk_time_* strings.
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Time since millis: under a minute (or in the future) "just now", then minutes, hours and
     * days ago up to 30 days, after that the date as yyyy-MM-dd.
     */
    public static String getDescriptionTimeFromTimestamp(Context context, long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return getString(context, "bk_time_just_now");
        }
        if (diff < HOUR) {
            return getString(context, "bk_time_minutes_ago", diff / MINUTE);
        }
        if (diff < DAY) {
            return getString(context, "bk_time_hours_ago", diff / HOUR);
        }
        if (diff < 30 * DAY) {
            return getString(context, "bk_time_days_ago", diff / DAY);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    private static String getString(Context context, String name, Object... args) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id, args);
    }
}
