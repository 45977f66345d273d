/*
 * Abstract base for category list rows: subclasses bind their widgets, then initViews asks them
 * for the download button and fails fast if it is null. paintViews applies colors from a
 * VisualCustomization, and position alone drives equality and hashing.
 */
package com.beldedor.uolelearningcore.adapters.category.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindView;

import com.annimon.stream.Stream;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.ui.RightEdgeCroppedFitImageView;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

public abstract class CategoryViewHolder {

    @BindView(R.id.background)
    public RightEdgeCroppedFitImageView background;
    @BindView(R.id.left_content)
    public RelativeLayout leftContent;
    @BindView(R.id.title)
    public TextViewRoboto title;
    @BindView(R.id.description)
    public TextViewRoboto description;
    @BindView(R.id.download_progressbar)
    public ProgressBar downloadProgressBar;

    public View btnDownload;

    /**
     * Assigned from outside except in the copy constructor; equals and hashCode use it, so
     * changing it while the holder sits in a hash-based collection makes it unfindable there.
     */
    public int position;
    public CategoryViewHolder(){}

    /**
     * Call only after the views are bound, since setUpDownloadButton returns a bound field; before
     * binding it yields null and validate throws.
     */
    public void initViews(){
        this.btnDownload = setUpDownloadButton();
        validate(btnDownload);
    }

    public abstract View setUpDownloadButton();

    public abstract void paintViews(VisualCustomization customization, Resources res);

    private void validate(View... views) {
        if (Stream.of(views).anyMatch(view -> view == null)) {
            throw new NullPointerException("Some views have not been initialized for CourseViewHolder class.");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Holders of different subclasses never compare equal: two MinimalCategoryViewHolder at
        // position 3 are equal, but a tablet holder at 3 is not equal to them.
        if (o == null || getClass() != o.getClass()) return false;

        CategoryViewHolder that = (CategoryViewHolder) o;

        return position == that.position;

    }

    @Override
    public int hashCode() {
        return position;
    }
}
