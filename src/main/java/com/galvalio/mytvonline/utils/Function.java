package com.galvalio.mytvonline.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Function {

    /**
     * Re-formats a date string, e.g. ("yyyy-MM-dd", "yyyy", "2020-05-01") gives "2020". A date that
     * does not parse gives "".
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {
        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());
        try {
            Date parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);
        } catch (Exception ignored) {
        }
        return outputDate;
    }
}
