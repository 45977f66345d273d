/*
 * Phone variant: rows show a one-line detail summary and a collapsible see-more panel, and the
 * download button swaps with a progress bar. Only one panel is tracked as open: an info click
 * hides the previously recorded panel before opening its own, and the close button hides it and
 * clears the record. Because rows are recycled, setUpInfoState shows or hides each row's panel on
 * every bind by comparing its position with the recorded one. When a category is complete, a check
 * mark and label appear, tinted with the completed colour.
 */
package com.beldedor.uolelearningcore.adapters.category;

import android.graphics.PorterDuff;
import android.view.View;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.category.viewholder.CategoryViewHolder;
import com.beldedor.uolelearningcore.adapters.category.viewholder.MinimalCategoryViewHolder;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.CompleteStatus;

import java.util.List;

public class MinimalCategoryAdapter extends CategoryTemplateAdapter {

    /**
     * Holder of the row whose panel was opened, or null when none is open. Its position field is
     * what identifies the open row across recycling.
     */
    private MinimalCategoryViewHolder currentOpenedInfo;

    public MinimalCategoryAdapter(final UOLActivity activity, final List<Category> categories, final View.OnClickListener downloadListener) {
        super(activity, categories, downloadListener);
    }

    /**
     * Example: 12 contents produce "12 conteúdos " joined to the duration and size by " | ", so
     * the text has two spaces before the first bar.
     */
    @Override
    protected void bindDetails(Category category, CategoryViewHolder viewHolder) {
        ((MinimalCategoryViewHolder)viewHolder).details.setText(String.format("%s | %s | %s", category.getTotalContents() + " conteúdos ", category.getDuration(), category.getSize()));
    }

    @Override
    protected void bindInfo(Category category, CategoryViewHolder viewHolder1) {
        MinimalCategoryViewHolder viewHolder = (MinimalCategoryViewHolder) viewHolder1;
        // The holder is tagged on the info view so the click listener, created fresh on every
        // bind, can find which row was tapped.
        viewHolder.info.setTag(viewHolder);
        viewHolder.info.setOnClickListener(new InfoClickListener());
        viewHolder.imgClose.setOnClickListener(new CloseInfoClickListener());
        setUpInfoState(viewHolder);
    }

    private class InfoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(currentOpenedInfo != null)
                currentOpenedInfo.rltSeeMore.setVisibility(View.GONE);
            // A new holder is built from the tapped one and stored, keeping the tapped row's
            // position from the moment of the click.
            currentOpenedInfo = new MinimalCategoryViewHolder((MinimalCategoryViewHolder) v.getTag());
            currentOpenedInfo.rltSeeMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every bind. With nothing recorded, the panel is hidden; otherwise only the row whose
     * position matches the recorded one shows it.
     */
    private void setUpInfoState(MinimalCategoryViewHolder viewHolder) {
        if (currentOpenedInfo == null)
            viewHolder.rltSeeMore.setVisibility(View.GONE);
        else
            viewHolder.rltSeeMore.setVisibility(viewHolder.position == currentOpenedInfo.position ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showDownloadButton(CategoryViewHolder viewHolder) {
        // Made visible and clickable again, since a recycled row may come from the in-progress
        // state, where the button was made unclickable.
        viewHolder.btnDownload.setVisibility(View.VISIBLE);
        viewHolder.btnDownload.setClickable(true);
        viewHolder.downloadProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void showDownloadProgress(CategoryViewHolder viewHolder) {
        viewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space in the layout while the progress bar
        // shows.
        viewHolder.btnDownload.setVisibility(View.INVISIBLE);
        viewHolder.btnDownload.setClickable(false);
    }

    @Override
    protected void showDownloadFinished(CategoryViewHolder viewHolder) {
        // The progress bar is hidden but keeps its space, and the button is removed from the
        // layout.
        viewHolder.downloadProgressBar.setVisibility(View.INVISIBLE);
        viewHolder.btnDownload.setVisibility(View.GONE);
    }

    @Override
    protected void showConclusionStatus(CategoryViewHolder viewHolder1, Integer conclusionColor, CompleteStatus status, Integer conclusionInProgressColor) {
        MinimalCategoryViewHolder viewHolder = (MinimalCategoryViewHolder) viewHolder1;
        // When finished, the check mark and label are shown and tinted with the completed colour
        // in MULTIPLY mode. The conclusion icon switches to the completion drawable with the same
        // tint.
        if (status == CompleteStatus.FINISHED) {
            viewHolder.checkConclusion.setVisibility(View.VISIBLE);
            viewHolder.txtConclusion.setVisibility(View.VISIBLE);
            viewHolder.txtConclusion.setTextColor(conclusionColor);
            ViewPainter.setDrawableColor(viewHolder.checkConclusion, conclusionColor, PorterDuff.Mode.MULTIPLY);

            viewHolder.conclusionDrawable.setImageResource(R.drawable.icon_conclusao);
            ViewPainter.setDrawableColor(viewHolder.conclusionDrawable, conclusionColor, PorterDuff.Mode.MULTIPLY);
        } else {
            // Otherwise the check and label are hidden, but the label still gets the in-progress
            // colour. The blank box icon has its colour filter cleared, so a tint from a previous
            // finished row does not carry over.
            viewHolder.checkConclusion.setVisibility(View.GONE);
            viewHolder.txtConclusion.setVisibility(View.GONE);
            viewHolder.txtConclusion.setTextColor(conclusionInProgressColor);
            viewHolder.conclusionDrawable.setImageResource(R.drawable.icon_blank_box);
            viewHolder.conclusionDrawable.clearColorFilter();
        }
    }

    @Override
    CategoryViewHolder createViewHolder(View convertView) {
        return new MinimalCategoryViewHolder(convertView);
    }

    private class CloseInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hides the recorded panel and clears the record, so later binds hide the panel in
            // every row.
            currentOpenedInfo.rltSeeMore.setVisibility(View.GONE);
            currentOpenedInfo = null;
        }
    }
}
