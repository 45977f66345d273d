/*
 * Holds the caption text for each point of a rating scale from one to five.
 */
package com.beldedor.uolelearningcore.models;

public class RatingCaption {

    private String one;

    private String two;

    private String three;

    private String four;

    private String five;

    /**
     * Maps 1 to 5 to their captions, which are null if the source did not supply them; any other
     * value, including 0, gives an empty string.
     */
    public String getText(int value) {
        switch (value) {
            case 1 :
                return one;
            case 2 :
                return two;
            case 3 :
                return three;
            case 4 :
                return four;
            case 5 :
                return five;
            default :
                return "";
        }
    }

}
