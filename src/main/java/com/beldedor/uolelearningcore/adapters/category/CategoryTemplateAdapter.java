/*
 * Binds a list of categories to list rows, with a fixed binding order in getView and abstract
 * hooks for the parts that differ by layout. getView inflates list_item_subcategory only when no
 * recycled row is given. It fills the title, description, background image and colours itself,
 * then hands info, details, download state and completion state to the subclass methods. Download
 * state comes from the category's downloadable contents and completion state from all its
 * contents, and both are recomputed on every bind. The VisualCustomization instance is fetched
 * once in the constructor and shared by all rows.
 */
package com.beldedor.uolelearningcore.adapters.category;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.annimon.stream.Stream;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.ApplicationAdapter;
import com.beldedor.uolelearningcore.adapters.category.viewholder.CategoryViewHolder;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.CompleteStatus;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;
import com.beldedor.uolelearningcore.tools.glide.ImageLoader;

import java.util.List;

public abstract class CategoryTemplateAdapter extends BaseAdapter implements ApplicationAdapter {

    protected UOLActivity activity;
    private List<Category> categories;
    private final View.OnClickListener downloadListener;
    private VisualCustomization vc;

    public CategoryTemplateAdapter(final UOLActivity activity, final List<Category> categories, final View.OnClickListener downloadListener) {
        this.activity = activity;
        this.categories = categories;
        this.downloadListener = downloadListener;
        this.vc = VisualCustomization.getInstance(activity);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int i) {
        return categories.get(i).getId();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    /**
     * Any event triggers a full refresh of every row; the event itself is not read.
     */
    @Override
    public void notifyDataSetChanged(MessageEvent event) {
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Category category = (Category) getItem(position);
        CategoryViewHolder viewHolder;
        // Holder creation, initViews and attaching the shared download listener happen only for a
        // freshly inflated row. Recycled rows reuse the holder stored in the view tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_subcategory, parent,false);
            viewHolder = createViewHolder(convertView);
            viewHolder.initViews();
            viewHolder.btnDownload.setOnClickListener(downloadListener);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        // Rewritten on every bind, because a recycled holder may still carry the position of the
        // row it showed before.
        viewHolder.position = position;
        //Dados Info
        bindInfo(category, viewHolder);

        // seta a tag do download para as childviews pegarem
        viewHolder.btnDownload.setTag(viewHolder);
        // Besides the holder set as the plain tag, the category is stored under TAG_CATEGORY_ID,
        // so code handed the button can reach both. Both tags are reset on every bind because rows
        // are recycled.
        viewHolder.btnDownload.setTag(R.id.TAG_CATEGORY_ID,category);

        // seta os valores
        loadImageBackground(viewHolder, category);
        viewHolder.title.setText(category.getName());
        viewHolder.description.setText(category.getDescription());
        // Colours come from the shared VisualCustomization and the activity resources.
        viewHolder.paintViews(vc, activity.getResources());

        bindDetails(category, viewHolder);

        // Download and completion state are applied last, so a recycled row's state is recomputed
        // for its new category.
        setUpDownloadStatus(category, viewHolder);
        setUpInfoStatus(category, viewHolder);

        return convertView;
    }

    private void setUpDownloadStatus(Category category, CategoryViewHolder viewHolder) {
        DownloadStatus downloadStatus = getDownloadStatus(category);
        // A null result means at least one downloadable content is unfinished and none is
        // downloading, so the plain download button is shown.
        if (downloadStatus == null) {
            showDownloadButton(viewHolder);
            return;
        }
        // Only FINISHED and INPROGRESS are handled; they are the only non-null values
        // getDownloadStatus returns.
        switch (downloadStatus) {
            case FINISHED:
                showDownloadFinished(viewHolder);
                break;
            case INPROGRESS:
                showDownloadProgress(viewHolder);
                break;
        }
    }

    private void setUpInfoStatus(final Category category, final CategoryViewHolder viewHolder) {
        CompleteStatus status = getCompleteStatus(category);
        // Both tint colours are looked up by property names kept in string resources. Both are
        // passed on so the subclass can pick one per status.
        Integer conclusionColor = vc.getColorForProperty(activity.getString(R.string.content_completed_tint_color));
        Integer conclusionInProgressColor = vc.getColorForProperty(activity.getString(R.string.content_incomplete_tint_color));
        showConclusionStatus(viewHolder, conclusionColor, status, conclusionInProgressColor);
    }
    abstract CategoryViewHolder createViewHolder(View convertView);

    protected abstract void showDownloadButton(CategoryViewHolder viewHolder);

    protected abstract void showConclusionStatus(CategoryViewHolder viewHolder, Integer conclusionColor, CompleteStatus status, Integer conclusionInProgressColor);

    protected abstract void bindDetails(Category category, CategoryViewHolder viewHolder);

    protected abstract void showDownloadProgress(CategoryViewHolder viewHolder);

    protected abstract void bindInfo(Category category, CategoryViewHolder viewHolder);

    protected abstract void showDownloadFinished(CategoryViewHolder viewHolder);

    /**
     * Only contents with hasDownload count. The result is FINISHED when every such content is
     * finished, which includes a category with no downloadable content, since allMatch on an empty
     * stream is true. Otherwise it is INPROGRESS if any is downloading, and null if none is.
     * Example: finished, in progress, not started gives INPROGRESS; finished, not started, not
     * started gives null.
     */
    private DownloadStatus getDownloadStatus(Category category) {
        if (Stream.of(category.getContents()).filter(content -> content.hasDownload()).allMatch(content -> content.getDownloadStatus(activity) == DownloadStatus.FINISHED))
            return DownloadStatus.FINISHED;
        else if (Stream.of(category.getContents()).filter(content -> content.hasDownload()).anyMatch(content -> content.getDownloadStatus(activity) == DownloadStatus.INPROGRESS))
            return DownloadStatus.INPROGRESS;
        else
            return null;
    }

    /**
     * FINISHED only when every content is completed. A category with no contents also counts as
     * FINISHED, because allMatch on an empty stream is true.
     */
    private CompleteStatus getCompleteStatus(Category category) {
        if(Stream.of(category.getContents()).allMatch(content -> content.isCompleted()))
            return CompleteStatus.FINISHED;
        else
            return CompleteStatus.INPROGRESS;
    }

    private void loadImageBackground(CategoryViewHolder viewHolder, Category category) {
        // The item height dimension is truncated to whole pixels and passed as the height
        // argument, together with the category id.
        int height = (int) activity.getResources().getDimension(R.dimen.subcategory_item_height);
        ImageLoader.loadImageFromURL(activity, viewHolder.background,false,category.getBackground(), category.getId(), height);
    }

}
