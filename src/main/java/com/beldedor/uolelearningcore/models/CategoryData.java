package com.beldedor.uolelearningcore.models;

/**
 * Objeto usado para salvar os dados de descrição de uma categoria.
 */
public class CategoryData {

    /**
     * Identificador da categoria.
     */
    private String Id;

    /**
     * Nome do usuario logado.
     */
    private String username;

    /**
     * String json com os dados da categoria.
     */
    private String jsonData;

    /**
     * Tempo da ultima atualizacao.
     */
    private long lastUpdateTimeStamp;

    /**
     * Retorna {@link CategoryData#Id}.
     *
     * @return o identificador.
     */
    public String getId() {
        return Id;
    }

    /**
     * Modifica {@link CategoryData#Id}
     *
     * @param id o novo identificador
     */
    public void setId(String id) {
        // The parameter differs from the field Id only in case, so the assignment needs no "this."
        // qualifier.
        Id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Retorna o json serializado com os dados da categoria.
     *
     * @return json dos dados da categoria.
     */
    public String getJsonData() {
        // Raw JSON as stored; it is neither parsed nor checked here, so readers deserialize it
        // themselves.
        return jsonData;
    }

    /**
     * Modifica o json com os dados da categoria.
     *
     * @param jsonData o novo json com dados da categoria.
     */
    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Retorna o tempo da última atualização.
     * @return o tempo da última atualização.
     */
    public long getLastUpdateTimeStamp() {
        return lastUpdateTimeStamp;
    }

    /**
     * Modifica o tempo da última atualização.
     * @param lastUpdateTimeStamp o novo tempo da última atualização.
     */
    public void setLastUpdateTimeStamp(long lastUpdateTimeStamp) {
        this.lastUpdateTimeStamp = lastUpdateTimeStamp;
    }

    /**
     * Constroi um objeto {@link CategoryData} para cache.
     *
     * @param Id                    o {@link CategoryData#Id identificador da categoria}
     * @param username              o {@link CategoryData#username} usuário responsável pelo cache.
     * @param jsonData              o {@link CategoryData#jsonData json} contendo os dados da {@link Category}.
     * @param lastUpdateTimeStamp   o {@link CategoryData#lastUpdateTimeStamp tempo} da última atualização.
     */
    public CategoryData(String Id, String username, String jsonData, long lastUpdateTimeStamp) {
        // Values are stored exactly as passed, with no null checks, so an entry may lack any of
        // them.
        this.Id = Id;
        this.username = username;
        this.jsonData = jsonData;
        this.lastUpdateTimeStamp = lastUpdateTimeStamp;
    }
}
