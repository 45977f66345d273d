/*
 * Shows the result screen after an exam attempt, built from an ExamSubmission plus flags the
 * caller passes to newInstance. onCreateView binds the views, fills the texts with setViews, wires
 * the finish button and then paints colours with setUpViewColors. A setting on the activity
 * chooses between two layouts. One is a title-only summary with separate approved and not-approved
 * text blocks. The other is a single result line followed by one row per question. When the
 * attempt is still waiting to sync, each variant adds a deadline line built from the finish time
 * plus a configured number of hours.
 */
package com.beldedor.uolelearningcore.fragments.exam;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Lists;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbFragment;
import com.beldedor.uolelearningcore.models.ExamQuestion;
import com.beldedor.uolelearningcore.models.ExamSubmission;
import com.beldedor.uolelearningcore.tools.DateUtils;

import java.util.Date;
import java.util.List;

public class FeedbackExamFragment extends Fragment implements BreadcrumbFragment{

    public static final String BACKSTACK_NAME = "FeedbackExamFragment_BACKSTACK";

    @BindView(R.id.layoutFeedback)
    LinearLayout layoutFeedback;

    @BindView(R.id.btnFinish)
    Button btnFinish;

    @BindView(R.id.txtApproved)
    TextView txtApproved;

    @BindView(R.id.layoutOnlyTitle)
    LinearLayout layoutOnlyTitle;

    @BindView(R.id.layoutOnlyTitleApproved)
    LinearLayout layoutOnlyTitleApproved;

    @BindView(R.id.txtApproved1)
    TextView txtApproved1;

    @BindView(R.id.txtApproved2)
    TextView txtApproved2;

    @BindView(R.id.txtApproved3)
    TextView txtApproved3;

    @BindView(R.id.txtApproved4)
    TextView txtApproved4;

    @BindView(R.id.layoutOnlyTitleNotApproved)
    LinearLayout layoutOnlyTitleNotApproved;

    @BindView(R.id.txtNotApproved1)
    TextView txtNotApproved1;

    @BindView(R.id.txtNotApproved2)
    TextView txtNotApproved2;

    @BindView(R.id.txtNotApproved3)
    TextView txtNotApproved3;

    @BindView(R.id.txtNotApproved4)
    TextView txtNotApproved4;

    private UOLActivity mActivity;
    private boolean hasAttempts;
    private boolean isWaitingSync;
    private ExamSubmission feedbackExam;
    private Date finishedAt;

    /**
     * The values go straight into fields rather than into an arguments bundle, so the fragment
     * only has them when it is created through this factory. finishedAt must be non-null because
     * setViews reads its time unconditionally.
     */
    public static FeedbackExamFragment newInstance(ExamSubmission submission, boolean hasAttempt, boolean isWaitingSync, Date finishedAt) {
        FeedbackExamFragment fragment = new FeedbackExamFragment();
        fragment.feedbackExam = submission;
        fragment.hasAttempts = hasAttempt;
        fragment.isWaitingSync = isWaitingSync;
        fragment.finishedAt = finishedAt;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // mActivity must be assigned and the views bound before setViews runs, because setViews
        // reads activity settings and writes into the bound TextViews. Colours are applied last,
        // once the visibility choices have been made.
        View view = inflater.inflate(R.layout.fragment_feedback_exam, container, false);
        mActivity = (UOLActivity) getActivity();
        ButterKnife.bind(this, view);
        setViews();
        btnFinish.setOnClickListener(new OnFinishClickListener());
        setUpViewColors();
        return view;
    }

    /**
     * Both title layouts get the same approved or failed colour, so whichever one setViews made
     * visible matches the result. The button's rounded-corner drawable is set before
     * setButtonCorners, which then tints that shape.
     */
    private void setUpViewColors() {
        ViewPainter.setBackgroundColor(btnFinish, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
        ViewPainter.setButtonTextColor(btnFinish, mActivity.getExamColorByProperty(R.string.exam_status_foreground_color));
        btnFinish.setBackgroundResource(R.drawable.tags_rounded_corners);
        ViewPainter.setButtonCorners(btnFinish, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));

        ViewPainter.setTextColor(txtApproved, mActivity.getExamColorByProperty(R.string.exam_status_foreground_color));

        if (feedbackExam.isApproved()) {
            ViewPainter.setBackgroundColor(txtApproved, mActivity.getExamColorByProperty(R.string.exam_approved_color));
            ViewPainter.setBackgroundColor(layoutOnlyTitleApproved, mActivity.getExamColorByProperty(R.string.exam_approved_color));
            ViewPainter.setBackgroundColor(layoutOnlyTitleNotApproved, mActivity.getExamColorByProperty(R.string.exam_approved_color));
        } else {
            ViewPainter.setBackgroundColor(txtApproved, mActivity.getExamColorByProperty(R.string.exam_failed_color));
            ViewPainter.setBackgroundColor(layoutOnlyTitleApproved, mActivity.getExamColorByProperty(R.string.exam_failed_color));
            ViewPainter.setBackgroundColor(layoutOnlyTitleNotApproved, mActivity.getExamColorByProperty(R.string.exam_failed_color));
        }
    }

    private void setViews() {
        String totalHitsStr = Integer.toString(feedbackExam.getScore());

        // Move the finish time forward by the submission time limit (in hours) to show the sync deadline
        int wait_time = Integer.valueOf(mActivity.getExamSettingForProperty(R.string.exam_submission_time_limit_hours));
        // The product is computed in int before it is widened to long, so it is exact only up to
        // 596 hours. For example, 24 hours adds 86,400,000 ms, so a finish at 10:00 on 05/03
        // becomes 10:00 on 06/03. Integer.valueOf throws NumberFormatException if the setting is
        // not a whole number.
        long finishDate = finishedAt.getTime() + (wait_time * 3600000);
        // A local finishedAt holds the shifted time, and every deadline text below formats this
        // shifted value.
        Date finishedAt = new Date(finishDate);

        // The review is shown only when the setting is exactly the string "1". Any other value,
        // including an empty one, selects the title-only layout.
        boolean showReview = mActivity.getExamSettingForProperty(R.string.show_questions_feedback).equals("1");

        if(!showReview) {
            txtApproved.setVisibility(View.GONE);
            layoutOnlyTitle.setVisibility(View.VISIBLE);

            if (feedbackExam.isApproved()) {
                layoutOnlyTitle.setVisibility(View.VISIBLE);
                // An expired submission replaces every other approved text with one fixed literal
                // message. The other approved lines are left as the layout defines them.
                if(feedbackExam.isExpired()) {
                    txtApproved1.setText("O resultado do seu exame foi desconsiderado por você não ter se conectado à internet dentro de um período válido.");
                } else {
                    txtApproved1.setText(mActivity.getString(R.string.exam_feedback_approved1));
                    txtApproved2.setText(mActivity.getString(R.string.exam_feedback_approved2));
                    txtApproved3.setText(
                            String.format(mActivity.getString(R.string.exam_feedback_approved3),totalHitsStr)
                    );
                    if (!isWaitingSync) {
                        txtApproved4.setText(mActivity.getString(R.string.exam_feedback_approved4));
                    } else {
                        mActivity.getExamSettingForProperty(R.string.show_questions_feedback);
                        // String.replace is literal, not a regex. The resource's "1.." marker
                        // receives the deadline time and its "2.." marker the day and month. For
                        // example, a deadline of 14:30 on 06/03 yields text containing 14:30 and
                        // 06/03.
                        String retry = mActivity.getString(R.string.exam_waiting_sync)
                                .replace("1..", DateUtils.formatDate("HH:mm", finishedAt))
                                .replace("2..", DateUtils.formatDate("dd/MM", finishedAt));
                        txtApproved4.setText(mActivity.getString(R.string.exam_feedback_approved4) + "\n" + retry);
                    }
                }
            } else {
                layoutOnlyTitleNotApproved.setVisibility(View.VISIBLE);
                if(feedbackExam.isExpired()) {
                    txtNotApproved1.setText("O resultado do seu exame foi desconsiderado por você não ter se conectado à internet dentro de um período válido.");
                } else {
                    txtNotApproved1.setText(mActivity.getString(R.string.exam_feedback_not_approved1));
                    txtNotApproved2.setText(
                            String.format(mActivity.getString(R.string.exam_feedback_not_approved2),totalHitsStr)
                    );
                    txtNotApproved3.setText(mActivity.getString(R.string.exam_feedback_not_approved3));
                    // The fourth not-approved line is made visible only when another attempt
                    // remains, so it stays as the layout left it when no attempts are left.
                    if (hasAttempts) {
                        txtNotApproved4.setVisibility(View.VISIBLE);
                        if (!isWaitingSync) {
                            txtNotApproved4.setText(mActivity.getString(R.string.exam_feedback_try_again));
                        } else {
                            String retry = mActivity.getString(R.string.exam_waiting_sync)
                                    .replace("1..", DateUtils.formatDate("HH:mm", finishedAt))
                                    .replace("2..", DateUtils.formatDate("dd/MM", finishedAt));
                            txtNotApproved4.setText(mActivity.getString(R.string.exam_feedback_try_again) + "\n" + retry);
                        }
                    }
                }

            }
        } else {
            txtApproved.setVisibility(View.VISIBLE);

            String resultText = "";

            if (feedbackExam.isApproved()) {
                resultText = String.format(mActivity.getString(R.string.exam_feedback_approved),
                        totalHitsStr);
            } else {
                // Three templates are possible: approved, failed with attempts left, and failed
                // with none left. Each receives the score as its only format argument.
                resultText = String.format(hasAttempts ? mActivity.getString(R.string.exam_feedback_not_approved_has_attempts) : mActivity.getString(R.string.exam_feedback_not_approved),
                        totalHitsStr);
            }
            if (!isWaitingSync)
                txtApproved.setText(resultText);
            else {
                String retry = mActivity.getString(R.string.exam_waiting_sync)
                        .replace("1..", DateUtils.formatDate("HH:mm", finishedAt))
                        .replace("2..", DateUtils.formatDate("dd/MM", finishedAt));

                txtApproved.setText(resultText + "\n" + retry);
            }

            // This check runs after the result text is set, so for an expired submission it
            // overwrites both the result and any sync deadline with the fixed message.
            if(feedbackExam.isExpired()) {
                txtApproved.setText("O resultado do seu exame foi desconsiderado por você não ter se conectado à internet dentro de um período válido.");
            }

            addRows();
        }
    }

    private void addRows() {
        // Lists.reverse gives a reversed view, and each row is then inserted at index 0, so the
        // final order matches getQuestions(). For example, [A,B,C] is walked as C,B,A, and the
        // inserts give [C], then [B,C], then [A,B,C]. The rows also land before any children the
        // layout already holds.
        List<ExamQuestion> feedbackQuestions = Lists.reverse(feedbackExam.getQuestions());
        for (ExamQuestion question : feedbackQuestions) {

            LayoutInflater inflater =
                    (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with no parent, so the layout params come from the addView call
            // below.
            View rowView = inflater.inflate(R.layout.item_feedback_exam, null);

            ViewHolder holder = new ViewHolder(rowView);
            ViewPainter.setBackgroundColor(holder.linearFeedback, mActivity.getExamColorByProperty(R.string.exam_main_background_color));
            holder.imgCorrect.setImageResource(
                    question.isCorrect() ? R.drawable.icon_exam_correct : R.drawable.icon_exam_incorrect
            );
            // The leading spaces leave room at the start of the text, presumably for the correct
            // or incorrect icon placed next to it.
            holder.txtQuestion.setText(String.format("       %s", question.getQuestion()));
            // The feedback text comes from the same isCorrect flag that picks the icon, so the two
            // always agree.
            holder.txtAnswer.setText(question.isCorrect() ? question.getFeedbackCorrect() : question.getFeedbackIncorrect());
            layoutFeedback.addView(rowView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            );
        }
    }

    @Override
    public String getBreadcrumb() {
        // A fixed label used for this screen's entry in the breadcrumb trail.
        return "Gabarito";
    }

    /**
     * Looks up the row's child views once, by id, right after inflation. Every id is expected to
     * exist in item_feedback_exam.
     */
    private class ViewHolder {

        TextView txtQuestion;
        TextView txtAnswer;
        ImageView imgCorrect;
        View rowDivider;
        LinearLayout linearFeedback;

        public ViewHolder(View view) {
            txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
            txtAnswer = (TextView) view.findViewById(R.id.txtAnswer);
            imgCorrect = (ImageView) view.findViewById(R.id.imgAnswerCorrect);
            rowDivider = view.findViewById(R.id.rowDivider);
            linearFeedback = (LinearLayout) view.findViewById(R.id.linear_feedback);
        }
    }

    private class OnFinishClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            FragmentManager fm = mActivity.getSupportFragmentManager();
            // The pop runs synchronously, so the back stack has already changed when the
            // breadcrumb is rebuilt on the next line.
            fm.popBackStackImmediate();
            mActivity.reloadBreadcrumb();
        }
    }
}
