/*
 * Tablet variant of the course list adapter: it creates TabletCourseViewHolder rows, fills in the
 * support-material count and size, and drives a labelled download button through three states.
 * Each state hook that touches tablet-only views casts to TabletCourseViewHolder, so the holder
 * must come from createViewHolder here. Button labels are read from the activity's string
 * resources. Unlike the phone variant, the button is not hidden while downloading; it is only made
 * unclickable, and its title and symbol change.
 */
package com.beldedor.uolelearningcore.adapters.course;

import android.view.View;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.course.viewholder.CourseViewHolder;
import com.beldedor.uolelearningcore.adapters.course.viewholder.TabletCourseViewHolder;
import com.beldedor.uolelearningcore.models.ClassroomCourse;

import java.util.List;

public class TabletCourseAdapter extends CourseTemplateAdapter {

    public TabletCourseAdapter(UOLActivity activity, List<ClassroomCourse> courses, View.OnClickListener downloadListener, View.OnClickListener examClickListener, View.OnClickListener reactionEvaluationClickListener, String userId) {
        super(activity, courses, downloadListener, examClickListener, reactionEvaluationClickListener, userId);
    }

    @Override
    protected void bindCategoryStyle(ClassroomCourse course, CourseViewHolder courseViewHolder) {
        TabletCourseViewHolder tabletCourseViewHolder = (TabletCourseViewHolder) courseViewHolder;

        // The material count is inserted into the localized subcategorieslist_item_contents format
        // through String.format, so the label follows the device language.
        tabletCourseViewHolder.numContents.setText(String.format(activity.getResources().getString(R.string.subcategorieslist_item_contents), course.getSupportMaterialsCount()));
        tabletCourseViewHolder.size.setText(course.getSupportMaterialsSize());
    }

    @Override
    protected void bindCourseStyle(ClassroomCourse course, CourseViewHolder courseViewHolder) {

    }

    @Override
    CourseViewHolder createViewHolder(View view) {
        return new TabletCourseViewHolder(view);
    }

    @Override
    protected void showNotDownloaded(CourseViewHolder courseViewHolder) {
        TabletCourseViewHolder tabletCourseViewHolder = (TabletCourseViewHolder) courseViewHolder;

        tabletCourseViewHolder.btnDownload.setVisibility(View.VISIBLE);
        // Clickability is restored here because showDownloading turns it off. Without this, a row
        // recycled from the downloading state would ignore taps.
        tabletCourseViewHolder.btnDownload.setClickable(true);
        tabletCourseViewHolder.downloadProgressBar.setVisibility(View.GONE);
        tabletCourseViewHolder.btnTitle.setText(activity.getResources().getString(R.string.download));
        tabletCourseViewHolder.btnSubtitle.setVisibility(View.VISIBLE);
        tabletCourseViewHolder.downloadSymbol.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showDownloading(CourseViewHolder courseViewHolder) {
        TabletCourseViewHolder tabletCourseViewHolder = (TabletCourseViewHolder) courseViewHolder;

        // btnDownload visibility is not changed, so it stays as the previous state left it. Making
        // it unclickable means a tap during the download does nothing.
        tabletCourseViewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
        tabletCourseViewHolder.btnDownload.setClickable(false);
        tabletCourseViewHolder.btnTitle.setText(activity.getResources().getString(R.string.downloading));
        tabletCourseViewHolder.btnSubtitle.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the symbol's space, so the button's contents do not
        // shift while the title changes.
        tabletCourseViewHolder.downloadSymbol.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showDownloaded(CourseViewHolder courseViewHolder) {
        // Only the button is hidden. This reads the base-class btnDownload field, which refers to
        // the same view as the tablet field only after CourseViewHolder.initViews has filled it.
        courseViewHolder.btnDownload.setVisibility(View.GONE);
    }
}
