package com.beldedor.uolelearningcore.models;

import com.google.gson.Gson;
import com.beldedor.uolelearningcore.tools.JsonUtil;

/**
 * Objeto usado para salvar os dados de um conteúdo.
 */
public class ContentData {

    /**
     * Identificador do conteúdo.
     */
    private String id;

    /**
     * Nome do usuario logado.
     */
    private String username;

    /**
     * String json com os dados do conteúdo.
     */
    private String jsonData;

    /**
     * Tempo da ultima atualizacao.
     */
    private long lastUpdateTimeStamp;

    /**
     * Indica se o conteúdo está concluído ou não.
     */
    private boolean concluded;

    /**
     * Indica se o dado está disponivel online.
     */
    private boolean dataOnline;

    /**
     * Indica se o dado está disponivel offline.
     */
    private boolean dataOffline;

    /**
     * Retorna {@link ContentData#id}.
     *
     * @return o identificador.
     */
    public String getId() {
        return id;
    }

    /**
     * Modifica {@link ContentData#id}
     *
     * @param id o novo identificador
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Retorna o json serializado com os dados do conteúdo.
     *
     * @return json dos dados do conteúdo.
     */
    public String getJsonData() {
        return jsonData;
    }

    /**
     * Modifica o json com os dados do conteúdo.
     *
     * @param jsonData o novo json com dados do conteúdo.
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isConcluded() {
        return concluded;
    }

    public void setConcluded(boolean concluded) {
        this.concluded = concluded;
    }

    /**
     * Both flags change together, so a queued item is always concluded and marked as not online.
     */
    public void addOnConclusionSyncQueue() {
        // Data is offline, add to sync queue
        setDataOnline(false);
        setConcluded(true);
    }

    public boolean isDataOnline() {
        return dataOnline;
    }

    public void setDataOnline(boolean dataOnline) {
        this.dataOnline = dataOnline;
    }

    public boolean isDataOffline() {
        return dataOffline;
    }

    public void setDataOffline(boolean dataOffline) {
        this.dataOffline = dataOffline;
    }

    public ContentData() {
    }

    /**
     * Constroi um objeto {@link ContentData} para cache.
     *
     * @param Id                    o {@link ContentData#id identificador do conteúdo}
     * @param username              o {@link ContentData#username usuário responsável pelo cache}
     * @param jsonData              o {@link ContentData#jsonData json} contendo os dados do {@link Content}.
     * @param lastUpdateTimeStamp   o {@link ContentData#lastUpdateTimeStamp tempo} da última atualização.
     */
    public ContentData(String Id, String username, String jsonData, long lastUpdateTimeStamp,
                       boolean concluded, boolean dataOnline, boolean dataOffline) {
        // Stored exactly as passed; the three flags are independent of each other here.
        this.id = Id;
        this.username = username;
        this.jsonData = jsonData;
        this.lastUpdateTimeStamp = lastUpdateTimeStamp;
        this.concluded = concluded;
        this.dataOnline = dataOnline;
        this.dataOffline = dataOffline;
    }

    /**
     * Constroi um objeto {@link ContentData} para cache.
     *
     * @param content o {@link Content} a ser serializado.
     */
    public static ContentData fromContent(Content content) {
        // The username stays null in this overload.
        return fromContent(content, null);
    }

    /**
     * Constroi um objeto {@link ContentData} para cache.
     *
     * @param content o {@link Content} a ser serializado.
     */
    public static ContentData fromContent(Content content, String username) {
        // The timestamp starts at 0. Concluded and dataOnline both take the closed flag, so closed
        // content counts as already online, and dataOffline starts false.
        return new ContentData(content.getId(), username, JsonUtil.singleton().toJson(content), 0,
                content.isClosed(),
                content.isClosed(),
                false);
    }

    /**
     * Método estático que converte um json descrito em {@link ContentData} para um objeto {@link Content}.
     *
     * @param data o {@link ContentData} contendo os dados json do objeto class.
     * @return um {@link Content} desserializado.
     */
    public static Content getContent(ContentData data) {
        // Null data gives an empty Content instead of null; parsing uses a plain Gson instance,
        // not JsonUtil.
        return data == null ? new Content() : new Gson().fromJson(data.getJsonData(), Content.class);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ids only, so entries of different users that share an id are equal.
        return obj instanceof ContentData && getId().equals(((ContentData) obj).getId());
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    public void setContent(Content content) {
        // The username and the online and offline flags are left unchanged.
        this.id = content.getId();
        this.concluded = content.isClosed();
        // When present, update must be numeric or Long.parseLong throws; a null or empty update
        // keeps the previous timestamp.
        if(content.getUpdate() != null && !content.getUpdate().isEmpty())
            this.lastUpdateTimeStamp = Long.parseLong(content.getUpdate());

        // Serialized with a plain Gson instance, unlike fromContent, which uses
        // JsonUtil.singleton().
        this.jsonData = new Gson().toJson(content);
    }
}
