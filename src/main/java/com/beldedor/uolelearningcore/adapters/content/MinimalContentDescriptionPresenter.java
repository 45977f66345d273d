/*
 * Keeps one description panel of a minimal content row visible at a time and tints its matching
 * icon as selected. showOnly records the chosen mode, runs the setup for that mode, then calls
 * disableExcept to hide every other panel and clear the other icons, so the order of those two
 * steps decides which views end up visible. The mode survives view-holder rebinds: setViewHolder
 * swaps the target views and setUpView reapplies the stored mode to them. Leaving the read-more
 * mode hands the conclusion check back to the injected CheckConclusionSetUp when the content is
 * closed.
 */
package com.beldedor.uolelearningcore.adapters.content;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.models.Content;

/**
 * ---------------------------------------------------------------------------------------------------------------------
 * description:
 * Presenter to manage show description views on a minimal content layout
 * ---------------------------------------------------------------------------------------------------------------------
 */
public class MinimalContentDescriptionPresenter {
    /**
     * Each value except NONE selects one panel; NONE has no setup, so showOnly(NONE) only hides
     * and clears everything.
     */
    public enum ExhibitionMode {
        READ_MORE, BLOCKED, AVAILABLE_WEB, NONE, EXAM_AVAILABLE_WEB, EXAM_INFO, REACTION_EVALUATION_INFO
    }

    /**
     * Starts as NONE, is replaced on every showOnly call and is reapplied by setUpView.
     */
    private ExhibitionMode mode;
    private MinimalContentAdapter.MinimalContentViewHolder viewHolder;
    private UOLActivity uolActivity;
    private VisualCustomization customization;
    private Content content;
    private CheckConclusionSetUp conclusionSetUp;

    public MinimalContentDescriptionPresenter(MinimalContentAdapter.MinimalContentViewHolder viewHolder,
                                              UOLActivity uolActivity,
                                              VisualCustomization customization,
                                              Content content,
                                              CheckConclusionSetUp conclusionSetUp) {
        this.viewHolder = viewHolder;
        this.uolActivity = uolActivity;
        this.customization = customization;
        this.mode = ExhibitionMode.NONE;
        this.content = content;
        this.conclusionSetUp = conclusionSetUp;
    }

    public void setUpView() {
        showOnly(mode);
    }

    public ExhibitionMode getState() {
        return mode;
    }

    /**
     * Shows only a specific description view and disables all the others
     * @param mode to set a controller mode
     */
    public void showOnly(ExhibitionMode mode) {
        this.mode = mode;

        // The setup runs before disableExcept, and disableExcept skips the current mode in every
        // branch, so the views just turned on stay visible; modes without a case here, such as
        // NONE, reach default and set nothing up.
        switch (mode) {
            case READ_MORE:
                setUpReadMore();
                break;
            case BLOCKED:
                setUpBlocked();
                break;
            case AVAILABLE_WEB:
                setUpAvailableWeb();
                break;
            case EXAM_AVAILABLE_WEB:
                setUpExamAvailableWeb();
                break;
            case EXAM_INFO:
                setUpExamInfo();
                break;
            case REACTION_EVALUATION_INFO:
                setUpReactionEvaluationInfo();
            default:
                break;
        }

        disableExcept(mode);
    }

    /**
     * The reactionEvaluation holder field is cast to ImageView, so it must hold an ImageView at
     * runtime or a ClassCastException is thrown.
     */
    private void setUpReactionEvaluationInfo() {
        setViewAsSelected((ImageView) viewHolder.reactionEvaluation);
        viewHolder.reactionEvaluationLayout.setVisibility(View.VISIBLE);
    }

    private void setUpExamInfo() {
        setViewAsSelected((ImageView) viewHolder.contentQuiz);
        viewHolder.examLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shares the contentQuiz icon with setUpExamInfo; only the layout made visible differs.
     */
    private void setUpExamAvailableWeb() {
        setViewAsSelected((ImageView) viewHolder.contentQuiz);
        viewHolder.examAvailableWebLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lets a recycled row take over the existing state; call setUpView afterwards to redraw the
     * stored mode on the new holder.
     */
    public void setViewHolder(MinimalContentAdapter.MinimalContentViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    private void setUpBlocked() {
        setViewAsSelected((ImageView) viewHolder.blockedContent);
        viewHolder.layoutRequirement.setVisibility(View.VISIBLE);
    }

    /**
     * While the web-only panel shows, the download button and its progress bar are set to GONE;
     * nothing in this class makes them visible again.
     */
    private void setUpAvailableWeb() {
        viewHolder.availableWebLayout.setVisibility(View.VISIBLE);
        setViewAsSelected(viewHolder.availableWeb);
        viewHolder.downloadContent.setVisibility(View.GONE);
        viewHolder.prgDownload.setVisibility(View.GONE);
    }

    /**
     * checkConclusion is hidden while the read-more panel is open; disableExcept brings it back
     * only through conclusionSetUp and only for closed content.
     */
    private void setUpReadMore() {
        viewHolder.rltMore.setVisibility(View.VISIBLE);
        setViewAsSelected(viewHolder.imgDescription);
        viewHolder.checkConclusion.setVisibility(View.GONE);
    }

    /**
     * Each block hides one mode's panel and clears its icon unless that mode is being shown.
     * Example: for EXAM_INFO the read-more, web, blocked, exam-web and reaction blocks run, the
     * exam-info block is skipped, and contentQuiz keeps its selected tint because the exam-web
     * block also checks for EXAM_INFO.
     */
    private void disableExcept(ExhibitionMode mode) {
        if(mode != ExhibitionMode.READ_MORE) {
            viewHolder.rltMore.setVisibility(View.GONE);
            setViewAsClear(viewHolder.imgDescription);
            // For content that is not closed, checkConclusion keeps whatever visibility it had,
            // including GONE left by the read-more setup.
            if (content.isClosed()) {
                conclusionSetUp.setUp(viewHolder, content);
            }

        }

        if(mode != ExhibitionMode.AVAILABLE_WEB) {
            setViewAsClear(viewHolder.availableWeb);
            viewHolder.availableWebLayout.setVisibility(View.GONE);
        }

        if(mode != ExhibitionMode.BLOCKED) {
            setViewAsClear((ImageView) viewHolder.blockedContent);
            viewHolder.layoutRequirement.setVisibility(View.GONE);
        }

        // contentQuiz serves both exam modes, so it is cleared only when the mode is neither;
        // otherwise switching between the two would untint the icon that was just selected.
        if(mode != ExhibitionMode.EXAM_AVAILABLE_WEB) {
            if(mode != ExhibitionMode.EXAM_INFO) {
                setViewAsClear((ImageView) viewHolder.contentQuiz);
            }
            viewHolder.examAvailableWebLayout.setVisibility(View.GONE);
        }

        if(mode != ExhibitionMode.EXAM_INFO) {
            if(mode != ExhibitionMode.EXAM_AVAILABLE_WEB) {
                setViewAsClear((ImageView) viewHolder.contentQuiz);
            }
            viewHolder.examLayout.setVisibility(View.GONE);
        }

        if(mode != ExhibitionMode.REACTION_EVALUATION_INFO) {
            setViewAsClear((ImageView) viewHolder.reactionEvaluation);
            viewHolder.reactionEvaluationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tint colour is looked up in the customization by the key held in the string resource
     * content_completed_tint_color.
     */
    private void setViewAsSelected(ImageView view) {
        ViewPainter.setDrawableColor(view, customization.getColorForProperty(uolActivity.getString(R.string.content_completed_tint_color)));
    }

    /**
     * Resets the background to transparent as well as applying the info tint, so a selected icon
     * returns to its idle look.
     */
    private void setViewAsClear(ImageView view) {
        ViewPainter.setBackgroundColor(view, Color.TRANSPARENT);
        ViewPainter.setDrawableColor(view, customization.getColorForProperty(uolActivity.getString(R.string.content_info_tint_color)));
    }
    /**
     * Callback that decides how a row's conclusion check is shown once read-more is left; it
     * receives the current holder and the content given to the constructor.
     */
    public interface CheckConclusionSetUp {
        void setUp(ContentViewHolder holder, Content content);
    }
}
