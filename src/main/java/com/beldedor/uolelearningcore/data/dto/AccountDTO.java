package com.beldedor.uolelearningcore.data.dto;

/**
 * Valor único digitado no cadastro ou na recuperação de senha: {"value":"..."}.
 */
public class AccountDTO {

    private String value;

    public AccountDTO(String value) {
        this.value = value;
    }
}
