/*
 * General remote switches and values; the snake_case fields use their own names as keys, while the
 * three display types come from annotated keys as CompletedDisplayType values.
 */
package com.beldedor.uolelearningcore.models.settings.nested;

import com.google.gson.annotations.SerializedName;
import com.beldedor.uolelearningcore.models.CompletedDisplayType;

public class Variable {
    public float completed_alpha;
    public boolean content_completed_info;
    public boolean text_shadow;
    public boolean flag_exam;
    /**
     * Left at 0 when the key is absent, as every primitive field here stays false or 0.
     */
    public int request_timeout;
    public boolean update_available;
    public String google_analytics_id;
    public boolean use_pinning;

    @SerializedName("content_completed_display_type")
    public CompletedDisplayType contentCompletedDisplayType;

    @SerializedName("exam_completed_display_type")
    public CompletedDisplayType examCompletedDisplayType;

    @SerializedName("reaction_evaluation_completed_display_type")
    public CompletedDisplayType reactionEvaluationCompletedDisplayType;
}
