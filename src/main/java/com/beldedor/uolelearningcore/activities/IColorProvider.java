package com.beldedor.uolelearningcore.activities;

/**
 * Fornece as cores e configurações visuais remotas a partir do id de uma string de propriedade.
 */
public interface IColorProvider {

    int getColorByProperty(int key);

    int getExamColorByProperty(int key);

    String getExamSettingForProperty(int key);
}
