package com.beldedor.uolelearningcore.models;

import java.util.List;

/**
 * Menu principal lido do CMS.
 */
public class Menu {

    private List<MenuItem> items;

    public List<MenuItem> getItems() {
        return items;
    }
}
