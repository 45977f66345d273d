/*
 * Serializable holder of one timestamp string, with only a getter and a toString that prints the
 * value.
 */
package com.beldedor.elearning.securitylayer.hmac.vo;

import java.io.Serializable;

public class TimestampSecurityVO implements Serializable {
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "TimestampSecurityVO{" +
                "timestamp='" + timestamp + '\'' +
                '}';
    }
}
