/*
 * Phone variant of the course list adapter: it creates MinimalCourseViewHolder rows and switches
 * the download icon and progress bar between three states. The state hooks work only on fields
 * declared in CourseViewHolder. bindCourseStyle casts to MinimalCourseViewHolder and attaches
 * listeners to the info and close-info icons. That cast holds because createViewHolder in this
 * class is what makes the holders.
 */
package com.beldedor.uolelearningcore.adapters.course;

import android.view.View;

import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.course.viewholder.CourseViewHolder;
import com.beldedor.uolelearningcore.adapters.course.viewholder.MinimalCourseViewHolder;
import com.beldedor.uolelearningcore.models.ClassroomCourse;

import java.util.List;

public class MinimalCourseAdapter extends CourseTemplateAdapter {

    public MinimalCourseAdapter(UOLActivity activity, List<ClassroomCourse> courses, View.OnClickListener downloadListener, View.OnClickListener examClickListener, View.OnClickListener reactionEvaluationClickListener, String userId) {
        super(activity, courses, downloadListener, examClickListener, reactionEvaluationClickListener, userId);
    }

    @Override
    protected void bindCategoryStyle(ClassroomCourse course, CourseViewHolder courseViewHolder) {

    }

    @Override
    protected void bindCourseStyle(ClassroomCourse course, CourseViewHolder courseViewHolder) {
        // The cast is valid only for holders this adapter made through createViewHolder; a
        // TabletCourseViewHolder here would throw ClassCastException.
        MinimalCourseViewHolder minimalCourseViewHolder = (MinimalCourseViewHolder) courseViewHolder;

        // With the holder stored as the icon's tag, a listener that only receives the clicked view
        // can reach the whole row through getTag.
        minimalCourseViewHolder.imgInfo.setTag(minimalCourseViewHolder);
        minimalCourseViewHolder.imgInfo.setOnClickListener(new InfoClickListener());

        minimalCourseViewHolder.imgCloseInfo.setOnClickListener(new CloseInfoClickListener());
    }

    @Override
    protected void showNotDownloaded(CourseViewHolder courseViewHolder) {
        courseViewHolder.btnDownload.setVisibility(View.VISIBLE);
        courseViewHolder.downloadProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void showDownloading(CourseViewHolder courseViewHolder) {
        // The button becomes GONE while the bar shows, and a gone view receives no taps, so the
        // download cannot be started again mid-way.
        courseViewHolder.btnDownload.setVisibility(View.GONE);
        courseViewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showDownloaded(CourseViewHolder courseViewHolder) {
        // In the finished state both controls are gone, so the row shows neither the button nor
        // the progress bar.
        courseViewHolder.btnDownload.setVisibility(View.GONE);
        courseViewHolder.downloadProgressBar.setVisibility(View.GONE);
    }

    @Override
    CourseViewHolder createViewHolder(View view) {
        return new MinimalCourseViewHolder(view);
    }

    private class InfoClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
        }
    }
    private class CloseInfoClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
        }
    }
}
