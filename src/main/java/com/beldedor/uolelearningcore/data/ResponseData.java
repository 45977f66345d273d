package com.beldedor.uolelearningcore.data;

import org.json.JSONObject;

import java.util.Map;

/**
 * Resposta de um {@link MyRequest}: os cabeçalhos HTTP e o corpo JSON.
 */
public class ResponseData {

    private Map<String, String> headers;

    private JSONObject data;

    public ResponseData(Map<String, String> headers, JSONObject data) {
        this.headers = headers;
        this.data = data;
    }
}
