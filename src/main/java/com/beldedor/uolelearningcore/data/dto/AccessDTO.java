/*
 * Wraps one integer and renders it as JSON through Gson; for example, an access of 2 gives
 * {"access":2}.
 */
package com.beldedor.uolelearningcore.data.dto;

import com.google.gson.Gson;

public class AccessDTO {

    private int access;

    public AccessDTO(int access) {
        this.access = access;
    }

    @Override
    public java.lang.String toString() {
        return new Gson().toJson(this);
    }
}
