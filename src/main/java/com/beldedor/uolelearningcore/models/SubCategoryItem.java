/*
 * Plain holder for one sub-category entry: the constructor copies its seven arguments into the
 * public fields in the same order, with no checks, so any field can be read or overwritten
 * directly afterwards.
 */
package com.beldedor.uolelearningcore.models;

public class SubCategoryItem {
    public String title;
    public String description;
    public int numContents;
    public int duration;
    public int size;
    public String target;
    public int imageId;

    public SubCategoryItem(String title, String description, int numContents, int duration, int size, String target, int imageId) {
        this.title = title;
        this.description = description;
        this.numContents = numContents;
        this.duration = duration;
        this.size = size;
        this.target = target;
        this.imageId = imageId;
    }
}
