package com.beldedor.elearning.securitylayer.hmac;

import java.util.List;

/**
 * A request header taking part in the HMAC signature.
 */
public class HmacHeader {

    private static final String SEPARATOR = ",";

    private final String name;
    private final String value;

    public HmacHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The header values, in list order, joined by ",": the part of the signed message.
     */
    public static String getValues(List<HmacHeader> headers) {
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < headers.size(); i++) {
            if (i > 0) values.append(SEPARATOR);
            values.append(headers.get(i).value);
        }
        return values.toString();
    }

    /**
     * The header names, in list order, joined by ",", telling the server which headers were signed.
     */
    public static String getNames(List<HmacHeader> headers) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < headers.size(); i++) {
            if (i > 0) names.append(SEPARATOR);
            names.append(headers.get(i).name);
        }
        return names.toString();
    }
}
