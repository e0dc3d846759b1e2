package com.bralavik.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Formats a unix time in seconds, e.g. "1514736000", as "yyyy-MM-dd HH:mm:ss". */
    public static String timedate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Seconds times 1000 gives the milliseconds Date needs, in the device's time zone. A null
        // or non-numeric time throws NumberFormatException.
        return format.format(new Date(Long.parseLong(time) * 1000L));
    }
}
