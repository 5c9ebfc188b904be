/*
 * Static helpers that format Dates as text with fixed patterns and parse text back into Dates.
 * Each call builds its own SimpleDateFormat, so no formatter is shared between calls or threads.
 * Formatting uses the device's default time zone. The two parsers can read the text as UTC
 * instead, and when the text does not match they print the stack trace and return null.
 */
package mx.belvalin.servicemanager.core.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class BelvalinUtils {

    private BelvalinUtils(){}

    // Obtener el date actual en formato String
    public static String currentDateToString(){
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    public static String parseTimestampToString(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static String parseHourToString(Date date){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    public static String parseHourStringToString(String date){
        // The input must match parseStringToDate's pattern and is read in the local time zone.
        // Other input gives an empty hour.
        Date hour = parseStringToDate(date, false);
        return hour == null ? "" : parseHourToString(hour);
    }

    public static String parseDateToString(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static Date parseStringToDate(String date, boolean convertToUTC){
        // The text needs a literal T between date and time and a fractional part after the
        // seconds; a bare date fails here and needs parseStringToJustDate.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
        try {
            // With convertToUTC the text is read as UTC time, otherwise as local time, so the same
            // text can yield Dates that differ by the device's UTC offset.
            if(convertToUTC)
                format.setTimeZone(TimeZone.getTimeZone("UTC"));

            return format.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date parseStringToJustDate(String date, boolean convertToUTC){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if(convertToUTC)
                format.setTimeZone(TimeZone.getTimeZone("UTC"));

            return format.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
