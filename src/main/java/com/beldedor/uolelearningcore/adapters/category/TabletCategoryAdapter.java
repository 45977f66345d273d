/*
 * Tablet variant: details go into separate fields for the contents count, duration and size. The
 * download area is a button with a title, subtitle and symbol that switch between the download and
 * downloading states. The info and completion hooks are left empty, so this adapter adds no info
 * panel or completion marking to tablet rows.
 */
package com.beldedor.uolelearningcore.adapters.category;

import android.view.View;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.category.viewholder.CategoryViewHolder;
import com.beldedor.uolelearningcore.adapters.category.viewholder.TabletCategoryViewHolder;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.CompleteStatus;

import java.util.List;

public class TabletCategoryAdapter extends CategoryTemplateAdapter {

    public TabletCategoryAdapter(final UOLActivity activity, final List<Category> categories, final View.OnClickListener downloadListener) {
        super(activity, categories, downloadListener);
    }

    @Override
    protected void bindDetails(Category category, CategoryViewHolder viewHolder1) {
        TabletCategoryViewHolder viewHolder = (TabletCategoryViewHolder) viewHolder1;
        // The contents string resource is used as a format pattern and filled with the total
        // contents count.
        viewHolder.numContents.setText(String.format(activity.getResources().getString(R.string.subcategorieslist_item_contents), category.getTotalContents()));
        viewHolder.duration.setText(category.getDuration());
        viewHolder.size.setText(category.getSize());
    }

    /**
     * Tablet rows have no info panel, so the template's call does nothing here.
     */
    @Override
    protected void bindInfo(Category category, CategoryViewHolder viewHolder1) {
    }

    @Override
    CategoryViewHolder createViewHolder(View convertView) {
        return new TabletCategoryViewHolder(convertView);
    }

    @Override
    protected void showDownloadButton(CategoryViewHolder viewHolder1) {
        // Restores every part that showDownloadProgress changes, since a recycled row may have
        // been in that state. The button becomes clickable, the progress bar is hidden, the title
        // returns to the download text, and the subtitle and symbol become visible.
        TabletCategoryViewHolder viewHolder = (TabletCategoryViewHolder) viewHolder1;
        viewHolder.btnDownload.setVisibility(View.VISIBLE);
        viewHolder.btnDownload.setClickable(true);
        viewHolder.downloadProgressBar.setVisibility(View.GONE);
        viewHolder.btnTitle.setText(activity.getResources().getString(R.string.download));
        viewHolder.btnSubtitle.setVisibility(View.VISIBLE);
        viewHolder.downloadSymbol.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showDownloadProgress(CategoryViewHolder viewHolder1) {
        // The button stays visible but unclickable, titled with the downloading text, while the
        // progress bar appears. The subtitle is removed, and the symbol keeps its space but is
        // hidden.
        TabletCategoryViewHolder viewHolder = (TabletCategoryViewHolder) viewHolder1;
        viewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
        viewHolder.btnDownload.setClickable(false);
        viewHolder.btnTitle.setText(activity.getResources().getString(R.string.downloading));
        viewHolder.btnSubtitle.setVisibility(View.GONE);
        viewHolder.downloadSymbol.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showDownloadFinished(CategoryViewHolder viewHolder) {
        // Finished categories need no download action, so the button is removed from the layout.
        viewHolder.btnDownload.setVisibility(View.GONE);
    }

    /**
     * Empty: tablet rows get no completion marking from this adapter.
     */
    @Override
    protected void showConclusionStatus(CategoryViewHolder viewHolder, Integer conclusionColor, CompleteStatus status, Integer conclusionInProgressColor) {
    }
}
