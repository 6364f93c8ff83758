package com.symenix.uniiptv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateUtils {
    private DateUtils() {
    }

    /** Stored dates are {@code Date.toString()} text, which is English in any locale. */
    public static String formatDateFromDateString(String inFormat, String outFormat, String date) throws ParseException {
        return new SimpleDateFormat(outFormat, Locale.ENGLISH)
                .format(new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date));
    }
}
