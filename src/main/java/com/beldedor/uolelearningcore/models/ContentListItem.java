/*
 * Plain holder of display data for one content row. All fields are public and mutable, and the
 * constructor fills them once.
 */
package com.beldedor.uolelearningcore.models;

public class ContentListItem {

    /**
     * picture is an int, not a URL or path. The constructor copies all nine arguments straight
     * into the fields, with no null or range checks.
     */
    public int picture;
    public String title;
    public String description;
    public boolean downloadedContent;
    public boolean concluded;
    /**
     * size, numberOfPages and duration are plain ints, and no unit is enforced here.
     */
    public int size;
    public int numberOfPages;
    public int duration;
    public String contentPath;

    public ContentListItem(int picture, String title, String description,
                           boolean downloadedContent, boolean concluded, int size,
                           int numberOfPages, int duration,
                           String contentPath) {
        this.picture = picture;
        this.title = title;
        this.description = description;
        this.downloadedContent = downloadedContent;
        this.concluded = concluded;
        this.size = size;
        this.numberOfPages = numberOfPages;
        this.duration = duration;
        this.contentPath = contentPath;
    }
}
