/*
 * Converts second-based timestamps to dates and formats durations and dates as text.
 */
package com.beldedor.uolelearningcore.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Converte uma timestamp no formato de segundos para objeto Date
     *
     * @param stringTimestamp
     * @return
     */
    public static Date timestampToDate(String stringTimestamp) {
        long timestamp = Long.parseLong(stringTimestamp);
        // Seconds to milliseconds: "1500" becomes 1,500,000 ms; a non-numeric string throws
        // NumberFormatException.
        long millisecondTimestamp = timestamp * 1000;

        return new Date(millisecondTimestamp);
    }

    /**
     * Formata timestamp (em milissegundos) para formatação basica de tempo
     * 00:00:00
     *
     * @param timestamp
     * @return
     */
    public static String formatTimestamp(long timestamp) {
        // Each field subtracts the larger units already counted: 3,725,000 ms gives 1 hour,
        // 62−60=2 minutes and 3725−3720=5 seconds, so 01:02:05; hours are not wrapped at 24.
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timestamp),
                TimeUnit.MILLISECONDS.toMinutes(timestamp)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timestamp)),
                TimeUnit.MILLISECONDS.toSeconds(timestamp)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timestamp)));
    }

    public static String formatDate(Date date) {
        // Produces text such as 05/03 às 14:07 in the default locale and time zone; a new
        // formatter is made on every call, so none is shared between threads.
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM 'às' HH:mm");

        return simpleDate.format(date);
    }

    public static String formatDate(String pattern, Date date) {
        SimpleDateFormat simpleDate = new SimpleDateFormat(pattern);

        return simpleDate.format(date);
    }
}
