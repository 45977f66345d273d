/*
 * Row holder for the minimal category layout: the constructor binds its widgets through
 * ButterKnife, paintViews tints them from the customization, and the download image serves as the
 * download button that initViews validates. A second constructor makes a holder that shares
 * another holder's widgets and position.
 */
package com.beldedor.uolelearningcore.adapters.category.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.tools.view.ViewUtils;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

public class MinimalCategoryViewHolder extends CategoryViewHolder{

    @BindView(R.id.main_content)
    public RelativeLayout mainContent;
    @BindView(R.id.info)
    public ImageView info;
    @BindView(R.id.download)
    public ImageView download;
    @BindView(R.id.details)
    public TextViewRoboto details;
    @BindView(R.id.see_content)
    public ImageView seeContent;

    @BindView(R.id.rltSeeInformation)
    public RelativeLayout rltSeeMore;

    @BindView(R.id.rltHeader)
    public RelativeLayout rltHeader;

    @BindView(R.id.txtTitle)
    public TextViewRoboto txtTitle;

    @BindView(R.id.imgClose)
    public ImageView imgClose;

    @BindView(R.id.checkConclusion)
    public ImageView checkConclusion;

    @BindView(R.id.txtConclusion)
    public TextViewRoboto txtConclusion;

    @BindView(R.id.conclusionDrawable)
    public ImageView conclusionDrawable;

    @BindView(R.id.contentConclusion)
    public LinearLayout contentConclusion;

    /**
     * ButterKnife.bind finds the binding class for this object's runtime class, so here it runs
     * MinimalCategoryViewHolder_ViewBinding, which fills the base fields and then these.
     */
    public MinimalCategoryViewHolder(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    /**
     * Copies references rather than views, so both holders drive the same widgets; with position
     * copied too, the copy equals the source holder.
     */
    public MinimalCategoryViewHolder(MinimalCategoryViewHolder holder) {
        this.mainContent = holder.mainContent;
        this.details = holder.details;
        this.mainContent = holder.mainContent;
        this.info = holder.info;
        this.download = holder.download;
        this.details = holder.details;
        this.seeContent = holder.seeContent;

        this.rltSeeMore = holder.rltSeeMore;
        this.rltHeader = holder.rltHeader;
        this.txtTitle = holder.txtTitle;
        this.imgClose = holder.imgClose;

        this.position = holder.position;

        this.checkConclusion = holder.checkConclusion;
        this.txtConclusion = holder.txtConclusion;
        this.conclusionDrawable = holder.conclusionDrawable;
        this.contentConclusion = holder.contentConclusion;
    }

    @Override
    public void paintViews(VisualCustomization customization, Resources res) {
        // Shadow is applied only to title and details, with the shadow color taken from resources.
        if (customization.hasTextShadow()) {
            int color = res.getColor(com.beldedor.uolelearningcore.R.color.text_shadow);
            ViewUtils.setShadow(color, title, details);
        }

        // Each widget reads its color from the customization under a property name kept as a
        // string resource, so renaming a key means editing the resource, not this code.
        ViewPainter.setTextColor(title, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_title_text_color)));
        ViewPainter.setTextColor(description, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_panelinfo_description_text_color)));
        ViewPainter.setTextColor(details, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_details_text_color)));

        ViewPainter.setTextColor(txtTitle, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_panelinfo_title_text_color)));
        // Image views get a drawable tint and the info panel a background color, while text views
        // get a text color; each uses its own property key.
        ViewPainter.setDrawableColor(info, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_info_tint_color)));
        ViewPainter.setBackgroundColor(rltSeeMore, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_panelinfo_background_color)));
        ViewPainter.setDrawableColor(seeContent, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_next_tint_color)));
        ViewPainter.setDrawableColor(imgClose, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_panelinfo_close_tint_color)));
        ViewPainter.setDrawableColor(download, customization.getColorForProperty(res.getString(com.beldedor.uolelearningcore.R.string.category_download_tint_color)));
    }

    @Override
    public View setUpDownloadButton() {
        return download;
    }
}
