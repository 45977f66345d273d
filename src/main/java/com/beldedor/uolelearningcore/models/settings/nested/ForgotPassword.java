/*
 * Read-only description of the forgotten-password entry point: label, title, description and
 * submit-button texts, the form's field name, the form address and an OpeningType telling how it
 * opens. The private fields have no setters or value-taking constructor, so only deserialization
 * fills them, and a missing key makes its getter return null.
 */
package com.beldedor.uolelearningcore.models.settings.nested;

import com.google.gson.annotations.SerializedName;
import com.beldedor.uolelearningcore.models.OpeningType;

public class ForgotPassword {
    private String label;
    @SerializedName("field_name") private String fieldName;
    private String description;
    @SerializedName("opening_type") private OpeningType openingType;
    @SerializedName("form_url") private String formUrl;
    private String title;
    @SerializedName("button_submit_text") private String buttonSubmitText;

    public String getLabel() {
        return label;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getDescription() {
        return description;
    }

    public OpeningType getOpeningType() {
        return openingType;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonSubmitText() {
        return buttonSubmitText;
    }
}
