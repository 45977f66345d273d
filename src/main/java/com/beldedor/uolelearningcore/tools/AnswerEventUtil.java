/*
 * Logs a custom Answers event named Push, tagged with the feature name the notification refers to.
 */
package com.beldedor.uolelearningcore.tools;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class AnswerEventUtil {

    public static void logPush(String notificationFeature) {
        CustomEvent customEvent = new CustomEvent("Push");
        customEvent.putCustomAttribute("Feature Name", notificationFeature);

        Answers.getInstance().logCustom(customEvent);
    }
}
