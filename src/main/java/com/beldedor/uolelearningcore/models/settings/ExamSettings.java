/*
 * Holds the exam colour list; RemoteSettings reaches it through its resources and can swap the
 * whole object.
 */
package com.beldedor.uolelearningcore.models.settings;

import java.util.List;

public class ExamSettings {


    private List<ExamColors> examColors;

    public List<ExamColors> getExamColors() {
        return examColors;
    }

    public void setExamColors(List<ExamColors> examColors) {
        this.examColors = examColors;
    }
}
