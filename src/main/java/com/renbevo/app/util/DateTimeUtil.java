package com.renbevo.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtil {

    private static long sLastTime;

    /**
     * Playlists are read in "DATE ASC" order, so the text sorts as the time does and each call
     * returns a later value than the one before, also when songs are added within one millisecond.
     */
    public static synchronized String getCurrentDateTime() {
        sLastTime = Math.max(System.currentTimeMillis(), sLastTime + 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(sLastTime));
    }
}
