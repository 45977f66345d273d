/*
 * Keeps breadcrumb labels in insertion order and renders them joined by " > ", where refresh trims
 * the trail back to a given label.
 */
package com.beldedor.uolelearningcore.fragments.breadcrumb;

import java.util.ArrayList;

public class TabletBreadcrumb implements BreadcrumbHolder {

    private final String separator = " > ";
    private ArrayList<String> itens;

    public TabletBreadcrumb() {
        itens = new ArrayList<>();
    }

    @Override
    public void add(String text) {
        // Duplicate labels are ignored, so each label appears at most once.
        if (!itens.contains(text)) {
            itens.add(text);
        }
    }

    @Override
    public void removeLast() {
        // Throws IndexOutOfBoundsException when the trail is empty.
        itens.remove(itens.size() - 1);
    }

    @Override
    public void clear() {
        itens.clear();
    }

    @Override
    public void remove(String text) {
        int index = itens.indexOf(text);
        if (index >= 0) {
            itens.remove(index);
        }
    }

    @Override
    public void refresh(String text) {
        // Walks from the end, dropping labels until one equals text: [A, B, C] refreshed with A
        // leaves [A], and a label that is absent empties the list.
        for (int i = itens.size() - 1; i >= 0; i--) {
            if (itens.get(i).equals(text)) {
                break;
            }

            itens.remove(i);
        }
    }

    @Override
    public String getText() {
        String result = "";
        for (String text : itens) {
            // The separator goes only between labels, so [A, B] gives "A > B".
            if (!result.equals("")) {
                result = result.concat(separator);
            }

            result = result.concat(text);
        }

        return result;
    }


}
