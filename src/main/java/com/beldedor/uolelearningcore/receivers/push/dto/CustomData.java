package com.beldedor.uolelearningcore.receivers.push.dto;

/**
 * Dados extras de uma notificação push (ou do extra "extra_custom_data"), que apontam a tela a
 * abrir. JSON: {"type":"CATEGORY|CONTENT|MENU","id":"..."}.
 */
public class CustomData {

    public enum Type {
        CATEGORY,
        CONTENT,
        MENU
    }

    private Type type;

    private String id;

    public Type getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    /**
     * Sem tipo ou sem identificador não há o que abrir.
     */
    public boolean isValid() {
        return type != null && id != null && !id.isEmpty();
    }
}
