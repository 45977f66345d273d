/*
 * Callback contract reporting the integer status code of a media load.
 */
package com.beldedor.uolelearningcore.tools.chromecast.callback;

public interface OnMediaLoadResult {
    void result(int statusCode);
}
