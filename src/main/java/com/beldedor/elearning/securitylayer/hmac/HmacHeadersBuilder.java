/*
 * Collects name/value pairs into a list of HmacHeader objects through a chain of add calls.
 * getInstance returns one shared builder but gives it a fresh empty list each time, so every chain
 * should start with getInstance, and a list returned earlier is not appended to.
 */
package com.beldedor.elearning.securitylayer.hmac;

import java.util.ArrayList;
import java.util.List;

public class HmacHeadersBuilder {
    private List<HmacHeader> headerList;
    private static HmacHeadersBuilder instance;

    public static HmacHeadersBuilder getInstance() {
        if (HmacHeadersBuilder.instance == null) {
            HmacHeadersBuilder.instance = new HmacHeadersBuilder();
        }

        HmacHeadersBuilder.instance.headerList = new ArrayList<>();
        return HmacHeadersBuilder.instance;
    }

    public HmacHeadersBuilder add(final String name, final String value) {
        headerList.add(new HmacHeader(name, value));
        return this;
    }

    public List<HmacHeader> build() {
        return this.headerList;
    }

}
