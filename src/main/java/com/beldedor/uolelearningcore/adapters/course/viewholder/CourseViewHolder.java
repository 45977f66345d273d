/*
 * Base holder for one course row: the bound fields cover the views both layouts share, and
 * subclasses add their own download control and colors. After binding, initViews attaches the exam
 * and reaction-evaluation sub-holders and asks the subclass for its download view, failing fast if
 * that view is null. Two holders are equal when they have the same concrete class and the same
 * position.
 */
package com.beldedor.uolelearningcore.adapters.course.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindView;

import com.annimon.stream.Stream;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.view.presenter.viewholder.course.ExamCourseViewHolder;
import com.beldedor.uolelearningcore.view.presenter.viewholder.course.ReactionEvaluationCourseViewHolder;

public abstract class CourseViewHolder {
    @BindView(R.id.main_content)
    public RelativeLayout mainContent;
    @BindView(R.id.infoLayout)
    public FrameLayout infoLayout;
    @BindView(R.id.background)
    public ImageView background;
    @BindView(R.id.backgroundOverlay)
    public RelativeLayout backgroundOverlay;
    @BindView(R.id.backgroundOverlayDetail)
    public RelativeLayout backgroundOverlayDetail;
    @BindView(R.id.infoChevronLayout)
    public RelativeLayout infoChevronLayout;
    @BindView(R.id.chevronArrowToAdditionalOverlay)
    public RelativeLayout chevronArrowToAdditionalOverlay;
    @BindView(R.id.imgInfo)
    public ImageView imgInfo;
    @BindView(R.id.infoBasicLayout)
    public RelativeLayout infoBasicLayout;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.txtPlace)
    public TextView place;
    @BindView(R.id.txtStart)
    public TextView txtStart;
    @BindView(R.id.txtEnd)
    public TextView txtEnd;
    @BindView(R.id.txtDate)
    public TextView txtDate;
    @BindView(R.id.txtHour)
    public TextView txtHour;
    @BindView(R.id.downloadProgressBar)
    public ProgressBar downloadProgressBar;
    @BindView(R.id.infoDetailLayout)
    public RelativeLayout infoDetailLayout;
    @BindView(R.id.imgCloseInfo)
    public ImageView imgCloseInfo;
    @BindView(R.id.txtDetails)
    public TextView txtDetails;
    @BindView(R.id.details)
    public TextView details;
    @BindView(R.id.holder)
    public FrameLayout holder;
    @BindView(R.id.additionalChevronLayout)
    public RelativeLayout additionalChevronLayout;
    @BindView(R.id.chevronArrowToInfoOverlay)
    public RelativeLayout chevronArrowToInfoOverlay;

    /**
     * Filled by initViews from setUpDownloadButton and null until then. The adapters'
     * download-state methods read this field.
     */
    public View btnDownload;
    /**
     * Row index; the only input to equals and hashCode.
     */
    public int position;
    public ExamCourseViewHolder examCourseViewHolder;
    public ReactionEvaluationCourseViewHolder reactionEvaluationCourseViewHolder;

    /**
     * Must run after the subclass constructor has bound its views, because setUpDownloadButton
     * returns a bound field. If called earlier, it gets null and validate throws.
     */
    public void initViews(View view){
        examCourseViewHolder = ExamCourseViewHolder.init(view);
        reactionEvaluationCourseViewHolder = ReactionEvaluationCourseViewHolder.init(view);
        this.btnDownload = setUpDownloadButton();

        validate(btnDownload);
    }
    /**
     * Throws NullPointerException if any given view is null. initViews passes only the download
     * view.
     */
    private void validate(View... views){
        if(Stream.of(views).anyMatch(view -> view ==null)){
            throw new NullPointerException("Some views have not been initialized for " +
                    "CourseViewHolder class.");
        }
    }

    public abstract void paintViews(VisualCustomization visualCustomization, Resources resources);

    public abstract View setUpDownloadButton();

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // getClass rather than instanceof means a minimal and a tablet holder at the same position
        // are never equal.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        CourseViewHolder that = (CourseViewHolder) object;

        return position == that.position;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal holders share a position and therefore a hash, while
        // holders of different classes at one position merely collide.
        return position;
    }
}
