/*
 * Carries remote resources: a color map keyed by name, text and image resources, a CSS address and
 * ExamSettings. texts, images and css lack setters, so only deserialization fills them; colors and
 * Examcolors can also be replaced.
 */
package com.beldedor.uolelearningcore.models.settings.nested;

import com.beldedor.uolelearningcore.models.settings.ExamSettings;

import java.util.HashMap;

/**
 * List of all colors and strings used on app.
 */
public class RemoteResources {

    private HashMap<String, String> colors;
    private TextResources texts;
    private ImageResources images;
    /** Address of the custom CSS injected into HTML contents. */
    private String css;

    /**
     * Read from the key Examcolors, spelled exactly like the field, since it has no annotation.
     */
    private ExamSettings Examcolors;

    public HashMap<String, String> getColors() {
        return colors;
    }

    public void setColors(HashMap<String, String> colors) {
        this.colors = colors;
    }

    public TextResources getTexts() {
        return texts;
    }

    public ImageResources getImages() {
        return images;
    }

    public String getCss() {
        return css;
    }

    public ExamSettings getExamcolors() {
        return Examcolors;
    }

    public void setExamcolors(ExamSettings examcolors) {
        this.Examcolors = examcolors;
    }
}
