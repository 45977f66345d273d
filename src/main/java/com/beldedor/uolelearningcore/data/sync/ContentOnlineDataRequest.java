/*
 * Contract for reporting a single content event by id and date.
 */
package com.beldedor.uolelearningcore.data.sync;

public interface ContentOnlineDataRequest {
    void send(String contentId, String contentDate);
}
