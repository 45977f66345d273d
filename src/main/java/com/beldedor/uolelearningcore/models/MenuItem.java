package com.beldedor.uolelearningcore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Item do menu. Para itens INTERNAL o targetValue traz um valor de {@link InternalType}; para os
 * demais, o identificador ou a URL do destino.
 */
public class MenuItem {

    private long id;

    private String name;

    private String icon;

    @SerializedName("target_type")
    private TargetType targetType;

    @SerializedName("target_value")
    private String targetValue;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public String getTargetValue() {
        return targetValue;
    }

    /**
     * Items are the same menu entry when their ids match, so an item fetched alone (menu/{id})
     * is found in the menu's list.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof MenuItem && ((MenuItem) other).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
