/*
 * Row holder for the tablet category layout, binding a larger set of widgets that includes a
 * download button with title, subtitle and symbol. paintViews tints these from the customization
 * and colors the detail labels, and the download button layout is what initViews validates.
 */
package com.beldedor.uolelearningcore.adapters.category.viewholder;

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
import com.beldedor.uolelearningcore.tools.view.ViewUtils;
import com.beldedor.uolelearningcore.ui.RightEdgeCroppedFitImageView;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

public class TabletCategoryViewHolder extends CategoryViewHolder {

    /**
     * These four fields share names with base-class fields and hide them here; the tablet binding
     * fills both the base fields and these, and paintViews in this class uses these.
     */
    @BindView(R.id.background)
    public RightEdgeCroppedFitImageView background;
    @BindView(R.id.left_content)
    public RelativeLayout leftContent;
    @BindView(R.id.title)
    public TextViewRoboto title;
    @BindView(R.id.description)
    public TextViewRoboto description;
    @BindView(R.id.right_content)
    public RelativeLayout rightContent;
    @BindView(R.id.number_of_contents)
    public TextViewRoboto numContents;
    /**
     * Also hides the base btnDownload; initViews assigns the base field the value
     * setUpDownloadButton returns, which is this layout.
     */
    @BindView(R.id.download_button)
    public RelativeLayout btnDownload;
    @BindView(R.id.touchFeedbackButton)
    public View touchFeedbackButton;
    @BindView(R.id.duration)
    public TextViewRoboto duration;
    @BindView(R.id.size)
    public TextViewRoboto size;
    @BindView(R.id.button_title)
    public TextViewRoboto btnTitle;
    @BindView(R.id.button_subtitle)
    public TextViewRoboto btnSubtitle;
    @BindView(R.id.download_symbol_frame)
    public FrameLayout downloadSymbolFrame;
    @BindView(R.id.download_symbol)
    public ImageView downloadSymbol;
    @BindView(R.id.footer)
    public View footer;

    /**
     * Binding runs TabletCategoryViewHolder_ViewBinding through ButterKnife, chosen by this
     * object's runtime class.
     */
    public TabletCategoryViewHolder(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void paintViews(VisualCustomization customization, Resources res) {
        if (customization.hasTextShadow()) {
            int color = res.getColor(com.beldedor.uolelearningcore.R.color.text_shadow);
            // Shadow covers the five descriptive text views, not the button texts.
            ViewUtils.setShadow(color, title, description, duration, numContents, size);
        }
        // One property, the download tint, colors the symbol and both button texts, while a
        // separate one sets the button background.
        ViewPainter.setDrawableColor(downloadSymbol, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_download_tint_color)));
        ViewPainter.setBackgroundColor(btnDownload, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_download_background_color)));
        ViewPainter.setTextColor(btnTitle, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_download_tint_color)));
        ViewPainter.setTextColor(btnSubtitle, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_download_tint_color)));

        // Looked up once and reused for the three detail labels.
        int detailsColor = customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_details_text_color));
        ViewPainter.setTextColor(numContents, detailsColor);
        ViewPainter.setTextColor(duration, detailsColor);
        ViewPainter.setTextColor(size, detailsColor);
    }

    @Override
    public View setUpDownloadButton() {
        return btnDownload;
    }
}
