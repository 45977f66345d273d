/*
 * Phone row holder that adds one download icon to the shared row views and returns it as the
 * download control; its paintViews applies no colors.
 */
package com.beldedor.uolelearningcore.adapters.course.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldedor.uolelearningcore.data.visual.VisualCustomization;

public class MinimalCourseViewHolder extends CourseViewHolder {

    @BindView(R.id.download)
    public ImageView download;

    public MinimalCourseViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Takes only the download view from the other holder. No binding runs, so the fields declared
     * in CourseViewHolder are not set.
     */
    public MinimalCourseViewHolder(MinimalCourseViewHolder minimalCourseViewHolder) {
        download = minimalCourseViewHolder.download;
    }

    @Override
    public void paintViews(VisualCustomization visualCustomization, Resources resources) {

    }

    @Override
    public View setUpDownloadButton() {
        return download;
    }
}
