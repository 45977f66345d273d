package com.beldedor.uolelearningcore.models;

import com.google.gson.Gson;
import com.beldedor.uolelearningcore.tools.JsonUtil;

/**
 * Objeto usado para salvar os dados de um conteúdo.
 */
public class ClassroomCourseData {

    /**
     * String json com os dados do conteúdo.
     */
    private String jsonData;
    /**
     * Owner of the cached JSON; the one-argument fromContent leaves it null.
     */
    private String username;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Leaves both fields null until they are set.
     */
    public ClassroomCourseData() {
    }

    /**
     * Constroi um objeto {@link ClassroomCourseData} para cache.
     *
     * @param jsonData              o {@link ClassroomCourseData#jsonData json} contendo os dados da {@link ClassroomCourseData}.
     */
    public ClassroomCourseData(String username, String jsonData) {
        this.username = username;
        this.jsonData = jsonData;
    }

    /**
     * Constroi um objeto {@link ClassroomCourseData} para cache.
     *
     * @param content o {@link ClassroomCourseData} a ser serializado.
     */
    public static ClassroomCourseData fromContent(ClassroomCourseData content) {
        // Same as the two-argument form, with no username.
        return fromContent(content, null);
    }

    /**
     * Constroi um objeto {@link ClassroomCourseData} para cache.
     *
     * @param content o {@link ClassroomCourseData} a ser serializado.
     */
    public static ClassroomCourseData fromContent(ClassroomCourseData content, String username) {
        // Serializes through JsonUtil.singleton(), while getContent reads the JSON back with a
        // plain Gson instance.
        return new ClassroomCourseData(username, JsonUtil.singleton().toJson(content));
    }

    /**
     * Método estático que converte um json descrito em {@link ClassroomCourseData} para um objeto {@link Content}.
     *
     * @param data o {@link ClassroomCourseData} contendo os dados json do objeto class.
     * @return um {@link Content} desserializado.
     */
    public static Content getContent(ClassroomCourseData data) {
        // Null data gives an empty Content instead of null.
        return data == null ? new Content() : new Gson().fromJson(data.getJsonData(), Content.class);
    }
}
