/*
 * Login, search, terms and web-only notice texts, each read from a text_-prefixed key.
 */
package com.beldedor.uolelearningcore.models.settings.nested;

import com.google.gson.annotations.SerializedName;

public class TextResources {
    @SerializedName("text_content_only_web")
    public String textContentOnlyWeb;
    @SerializedName("text_exam_only_web")
    public String textExamOnlyWeb;

    /**
     * Returns "" instead of null when the key was absent, so a missing text shows nothing rather
     * than failing; reading the public field directly skips this guard.
     */
    public String getTextContentOnlyWeb() {
        return textContentOnlyWeb == null ? "" : textContentOnlyWeb;
    }

    public String getTextExamOnlyWeb() {
        return textExamOnlyWeb == null ? "" : textExamOnlyWeb;
    }

    /**
     * These texts have no getters and no null guard, so a missing key leaves them null.
     */
    @SerializedName("text_terms") public String textTerms;
    @SerializedName("text_agreement") public String textAgreement;
    @SerializedName("text_search_placeholder") public String textSearchPlaceholder;
    @SerializedName("text_username_description") public String textUsernameDescription;
    @SerializedName("text_password_description") public String textPasswordDescription;
    @SerializedName("text_user_placeholder") public String textUserPlaceholder;
    @SerializedName("text_password_placeholder") public String textPasswordPlaceholder;
}
