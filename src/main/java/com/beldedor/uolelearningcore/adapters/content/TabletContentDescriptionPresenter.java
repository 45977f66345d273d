/*
 * Shows at most one info tooltip at a time over a tablet content row: one anchored to the quiz
 * icon for the two exam modes, and one anchored to the reaction-evaluation icon. showOnly stores
 * the mode, builds and attaches the tooltip for it, then calls disableExcept to remove the
 * tooltips of other modes. Each tooltip is a TooltipView kept in the holder (viewFooter for exams,
 * viewHeader for reactions) and added to layoutContent; its OK button resets the mode to NONE and
 * removes it. The position of the last tooltip shown is stored so setUpView can rebuild it in the
 * same place after a rebind.
 */
package com.beldedor.uolelearningcore.adapters.content;

import android.view.View;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.view.TooltipView;

/**
 * ---------------------------------------------------------------------------------------------------------------------
 * description:
 * Presenter to manage show description views on a tablet content layout
 * ---------------------------------------------------------------------------------------------------------------------
 */
public class TabletContentDescriptionPresenter {
    /**
     * NONE shows no tooltip, so showOnly(NONE) only removes any open one.
     */
    public enum ExhibitionMode {
        NONE, EXAM_AVAILABLE_WEB, EXAM_INFO, REACTION_EVALUATION_INFO
    }

    private ExhibitionMode mode;
    private ContentAdapter.TabletContentViewHolder viewHolder;
    private UOLActivity uolActivity;
    private VisualCustomization customization;
    private Content content;
    /**
     * Null until a tooltip has been shown; afterwards holds the x and y of the most recently
     * created tooltip and is not reset when that tooltip is hidden.
     */
    private float[] posXYTooltip = null;
    public TabletContentDescriptionPresenter(ContentAdapter.TabletContentViewHolder viewHolder,
                                              UOLActivity uolActivity,
                                              VisualCustomization customization,
                                              Content content) {
        this.viewHolder = viewHolder;
        this.uolActivity = uolActivity;
        this.customization = customization;
        this.mode = ExhibitionMode.NONE;
        this.content = content;
    }

    /**
     * Replays the stored mode with the last stored tooltip position, for use after setViewHolder
     * points the presenter at a recycled holder.
     */
    public void setUpView() {
        showOnly(mode, posXYTooltip);
    }

    /**
     * Shows only a specific description view and disables all the others
     * @param mode for controller mode
     */
    public void showOnly(ExhibitionMode mode) {
        // The null position is passed straight on to TooltipView, which decides how to place the
        // tooltip without one.
        showOnly(mode, null);
    }

    /**
     * Shows only a specific description view and disables all the others
     * @param mode for controller mode
     * @param position position passed to the tooltip
     */
    public void showOnly(ExhibitionMode mode, float[] position) {
        this.mode = mode;

        // Tooltip creation happens before disableExcept, which skips the current mode, so the new
        // tooltip stays; switching from an exam mode to REACTION_EVALUATION_INFO shows the
        // reaction tooltip and then removes the exam one.
        switch (mode) {
            case EXAM_AVAILABLE_WEB:
                setUpExamAvailableWeb(position);
                break;
            case EXAM_INFO:
                setUpExamInfo(position);
                break;
            case REACTION_EVALUATION_INFO:
                showReactionEvaluationTooltip(viewHolder, position);
            default:
                break;
        }

        disableExcept(mode);
    }

    private void setUpExamInfo(float[] position) {
        showExamTooltip(viewHolder, uolActivity.getResources().getString(R.string.exam_info_not_available), position);
    }

    /**
     * The web-only text comes from the customization's text resources, whereas the exam-info text
     * comes from the app's string resources.
     */
    private void setUpExamAvailableWeb(float[] position) {
        showExamTooltip(viewHolder, customization.getTextResources().getTextExamOnlyWeb(), position);
    }


    private void disableExcept(ExhibitionMode mode) {
        // Both exam modes share viewFooter, so it stays when the mode is either of them.
        if(mode != ExhibitionMode.EXAM_AVAILABLE_WEB && mode != ExhibitionMode.EXAM_INFO) {
            hideExamTooltip(viewHolder);
        }

        if(mode != ExhibitionMode.REACTION_EVALUATION_INFO) {
            hideReactionEvaluationTooltip(viewHolder);
        }
    }

    public ExhibitionMode getState() {
        return mode;
    }


    public void setViewHolder(ContentAdapter.TabletContentViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /**
     * A new tooltip is built only when none is visible, so a repeated call while the exam tooltip
     * is open keeps the existing one and its text. Example: EXAM_INFO followed by
     * EXAM_AVAILABLE_WEB leaves the not-available text on screen.
     */
    private void showExamTooltip(ContentAdapter.TabletContentViewHolder holder, String message, float[] position) {
        if (holder.viewFooter == null || holder.viewFooter.getVisibility() != View.VISIBLE) {
            TooltipView tooltipView = new TooltipView(uolActivity,
                    message,
                    customization.getColorForProperty(uolActivity.getString(R.string.content_completed_tint_color)),
                    customization.getColorForProperty(uolActivity.getString(R.string.main_background_color)),
                    position);

            holder.viewFooter = tooltipView.create(holder.contentQuiz);

            // The OK listener changes the mode without going through showOnly, so getState reports
            // NONE after the user dismisses the tooltip.
            holder.viewFooter.findViewById(R.id.btnOk).setOnClickListener(view -> {
                mode = ExhibitionMode.NONE;
                hideExamTooltip(holder);
            });

            holder.layoutContent.addView(holder.viewFooter);
            holder.viewFooter.setVisibility(View.VISIBLE);
            // Records the x and y the view has at the moment it is attached; setUpView reuses them
            // as the position.
            storePosition(holder.viewFooter);
        }
    }

    /**
     * Allocates a new array each time instead of writing into the previous one, so an array
     * already passed to a TooltipView is left as it was.
     */
    private void storePosition(View view) {
        posXYTooltip = new float[2];
        posXYTooltip[0] = view.getX();
        posXYTooltip[1] = view.getY();
    }

    /**
     * Does nothing when no exam tooltip was ever created; otherwise hides and detaches it but
     * keeps the reference, so the GONE check in showExamTooltip builds a fresh one next time.
     */
    private void hideExamTooltip(ContentAdapter.TabletContentViewHolder holder) {
        if (holder.viewFooter != null) {
            holder.viewFooter.setVisibility(View.GONE);
            holder.layoutContent.removeView(holder.viewFooter);
        }
    }

    /**
     * Follows the exam tooltip pattern but uses viewHeader, anchors to the reactionEvaluation icon
     * and always shows the same not-available message.
     */
    private void showReactionEvaluationTooltip(ContentAdapter.TabletContentViewHolder holder, float[] position) {
        if (holder.viewHeader == null || holder.viewHeader.getVisibility() != View.VISIBLE) {
            TooltipView tooltipView = new TooltipView(uolActivity,
                    uolActivity.getResources().getString(R.string.reaction_evaluation_info_not_available),
                    customization.getColorForProperty(uolActivity.getString(R.string.content_completed_tint_color)),
                    customization.getColorForProperty(uolActivity.getString(R.string.main_background_color)),
                    position);

            holder.viewHeader = tooltipView.create(holder.reactionEvaluation);

            holder.viewHeader.findViewById(R.id.btnOk).setOnClickListener(view -> {
                mode = ExhibitionMode.NONE;
                hideReactionEvaluationTooltip(holder);
            });

            holder.layoutContent.addView(holder.viewHeader);
            holder.viewHeader.setVisibility(View.VISIBLE);
            storePosition(holder.viewHeader);
        }
    }

    /**
     * The viewHeader reference is kept after removal; its GONE visibility is what lets the next
     * showReactionEvaluationTooltip create a new tooltip.
     */
    private void hideReactionEvaluationTooltip(ContentAdapter.TabletContentViewHolder holder) {
        if (holder.viewHeader != null) {
            holder.viewHeader.setVisibility(View.GONE);
            holder.layoutContent.removeView(holder.viewHeader);
        }
    }
}
