/*
 * Classroom course built from JSON by Gson, with field names mapped through SerializedName, such
 * as "title" to name and "start_date" to startDate. Its support materials take the place of the
 * inherited contents whenever the list is present. They also set the total size still to download
 * on this device. Start and end dates are formatted as day/month text for display.
 */
package com.beldedor.uolelearningcore.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.beldedor.uolelearningcore.tools.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class ClassroomCourse extends Category {
    @SerializedName("title")
    private String name;
    @SerializedName("start_date")
    private Date startDate;
    @SerializedName("end_date")
    private Date endDate;
    private String thumb;
    private String time;
    private String location;
    private ReactionEvaluation reactionEvaluation;
    private Exam exam;

    @SerializedName("support_materials_count")
    private String supportMaterialsCount;
    @SerializedName("support_materials_size")
    private String supportMaterialsSize;
    /**
     * Null when the JSON has no "support_materials" key. Both getFileSize and getContents check
     * for that case, so neither fails on a course without materials.
     */
    @SerializedName("support_materials")
    private ArrayList<Content> supportMaterialsList;

    public String getSupportMaterialsCount() {
        return supportMaterialsCount;
    }

    public void setSupportMaterialsCount(String supportMaterialsCount) {
        this.supportMaterialsCount = supportMaterialsCount;
    }

    public String getSupportMaterialsSize() {
        return supportMaterialsSize;
    }

    public void setSupportMaterialsSize(String supportMaterialsSize) {
        this.supportMaterialsSize = supportMaterialsSize;
    }

    public ArrayList<Content> getSupportMaterialsList() {
        return supportMaterialsList;
    }

    @Override
    public long getFileSize(Context context) {
        // Adds up each material's own Content.getFileSize estimate, but only for materials not yet
        // downloaded for the current user. A null list returns 0. For example, materials of 10 and
        // 20 bytes where the second is already downloaded give 10.
        long totalSize = 0;
        if(supportMaterialsList == null)
            return totalSize;
        for(Content support: supportMaterialsList) {
            if(!support.isDownloaded(context))
                totalSize += support.getFileSize();
        }

        return totalSize;
    }

    public void setSupportMaterialsList(ArrayList<Content> supportMaterialsList) {
        this.supportMaterialsList = supportMaterialsList;
    }

    @Override
    public ArrayList<Content> getContents() {
        // Falls back to the parent's contents only when the list is null. An empty list is
        // returned as it is and does not fall back.
        return supportMaterialsList == null ? super.getContents() : supportMaterialsList;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLocation() {
        return location;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Exam getExam() {
        return exam;
    }

    public void setExam(Exam exam) {
        this.exam = exam;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public ReactionEvaluation getReactionEvaluation() {
        return reactionEvaluation;
    }

    public void setReactionEvaluation(ReactionEvaluation reactionEvaluation) {
        this.reactionEvaluation = reactionEvaluation;
    }

    public String getFormattedStartTime() {
        return  DateUtils.formatDate("dd/MM", startDate);
    }

    public String getFormattedEndTime() {
        // A missing end date gives an empty string rather than a formatted value.
        return  endDate == null ? "" : DateUtils.formatDate("dd/MM", endDate);
    }
}
