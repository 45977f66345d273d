package com.beldedor.uolelearningcore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Item do menu. Para itens INTERNAL o targetValue traz um valor de {@link InternalType}; para os
 * demais, o identificador ou a URL do destino.
 */
public class MenuItem {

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
}
