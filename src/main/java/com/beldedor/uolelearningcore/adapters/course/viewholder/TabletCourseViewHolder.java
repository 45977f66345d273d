/*
 * Tablet row holder: besides the shared row views, it binds the material count and size labels and
 * a composite download button with title, subtitle and symbol. paintViews colors that button from
 * a VisualCustomization, looking up each color by a property name taken from string resources. The
 * button is also returned as the download control, which initViews stores in the base btnDownload
 * field.
 */
package com.beldedor.uolelearningcore.adapters.course.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

public class TabletCourseViewHolder extends CourseViewHolder {
    @BindView(R.id.number_of_contents)
    public TextViewRoboto numContents;
    @BindView(R.id.size)
    public TextViewRoboto size;
    /**
     * Hides CourseViewHolder.btnDownload. Code typed as CourseViewHolder reaches the base field
     * instead, which holds this same view only after initViews.
     */
    @BindView(R.id.download_button)
    public RelativeLayout btnDownload;
    @BindView(R.id.button_title)
    public TextViewRoboto btnTitle;
    @BindView(R.id.button_subtitle)
    public TextViewRoboto btnSubtitle;
    @BindView(R.id.download_symbol_frame)
    public FrameLayout downloadSymbolFrame;
    @BindView(R.id.download_symbol)
    public ImageView downloadSymbol;
    public View touchFeedbackButton;

    public TabletCourseViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void paintViews(VisualCustomization visualCustomization, Resources resources) {
        // The symbol and subtitle use the same tint property, so they always match; the button
        // background has a property of its own.
        ViewPainter.setDrawableColor(downloadSymbol, visualCustomization.getColorForProperty(resources.getString(R.string.category_download_tint_color)));
        ViewPainter.setBackgroundColor(btnDownload, visualCustomization.getColorForProperty(resources.getString(R.string.category_download_background_color)));
        ViewPainter.setTextColor(btnSubtitle, visualCustomization.getColorForProperty(resources.getString(R.string.category_download_tint_color)));
    }

    @Override
    public View setUpDownloadButton() {
        return btnDownload;
    }
}
