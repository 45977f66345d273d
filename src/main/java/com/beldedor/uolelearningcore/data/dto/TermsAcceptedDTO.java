/*
 * Produces the JSON body {"accepted":true} through Gson, because the flag starts true and nothing
 * here changes it.
 */
package com.beldedor.uolelearningcore.data.dto;

import com.google.gson.Gson;

public class TermsAcceptedDTO {

    private boolean accepted = true;


    public TermsAcceptedDTO() {

    }

    @Override
    public java.lang.String toString() {
        return new Gson().toJson(this);

    }
}
