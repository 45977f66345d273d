package com.beldedor.uolelearningcore.models;

/**
 * Objeto usado para salvar o json do menu de um usuário.
 */
public class MenuData {

    /**
     * Nome do usuario logado.
     */
    private String username;

    /**
     * String json com os dados do menu.
     */
    private String jsonData;

    /**
     * Tempo da ultima atualizacao.
     */
    private long lastUpdateTimeStamp;

    public String getUsername() {
        return username;
    }

    public String getJsonData() {
        return jsonData;
    }

    public long getLastUpdateTimeStamp() {
        return lastUpdateTimeStamp;
    }

    /**
     * Constroi um objeto {@link MenuData} para cache.
     *
     * @param username              o usuário responsável pelo cache.
     * @param jsonData              o json contendo os dados do {@link Menu}.
     * @param lastUpdateTimeStamp   o tempo da última atualização.
     */
    public MenuData(String username, String jsonData, long lastUpdateTimeStamp) {
        this.username = username;
        this.jsonData = jsonData;
        this.lastUpdateTimeStamp = lastUpdateTimeStamp;
    }
}
