/*
 * Tests DateUtils.formatDateFromDateString, which takes an input pattern, an output pattern and a
 * date text.
 */
package com.symenix.uniiptv.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtilsTest {
    @Test
    public void readsEnglishDateTextInAnyLocaleAndRejectsOtherText() throws Exception {
        Locale before = Locale.getDefault();
        // French default, so English month and AM/PM text must still parse and print.
        Locale.setDefault(Locale.FRANCE);
        try {
            // 14:07:09 on 5 March 2024 becomes "05-Mar-2024 02:07:09 PM".
            assertEquals("05-Mar-2024 02:07:09 PM", DateUtils.formatDateFromDateString("EEE MMM dd HH:mm:ss zzz yyyy",
                    "dd-MMM-yyyy hh:mm:ss a", new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTime().toString()));
        } finally {
            Locale.setDefault(before);
        }
        try {
            // Text that does not match the input pattern must raise ParseException.
            DateUtils.formatDateFromDateString("EEE MMM dd HH:mm:ss zzz yyyy", "dd-MMM-yyyy", "2018-12-05 10:37:43");
            throw new AssertionError("no ParseException");
        } catch (ParseException expected) {
        }
    }
}
