/*
 * Keeps the login username and password unchanged, with no check for null or empty values, and
 * returns them through two getters.
 */
package com.beldedor.uolelearningcore.data.dto;

/**
 * Credenciais enviadas no login do CMS: {"username":"...","password":"..."}.
 */
public class AuthDTO {

    private String username;

    private String password;

    public AuthDTO(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
