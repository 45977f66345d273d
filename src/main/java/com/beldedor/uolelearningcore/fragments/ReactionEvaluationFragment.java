/*
 * Presents a reaction evaluation as a list of star-rated questions and submits the answers.
 * newInstance stores the wrapper and a breadcrumb title, and onCreate reads the ReactionEvaluation
 * and its questions from the wrapper. onCreateView binds the views, fills the five rating captions
 * and adds one row per question. Each rating change writes the truncated value into its question
 * and re-checks the submit button, which is active only when every question has a rating of at
 * least 1. Submitting swaps to the finished layout, sends the submission on a background thread,
 * then writes the completed evaluation back into the stored content record.
 */
package com.beldedor.uolelearningcore.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.data.sync.ReactionEvaluationSubmissionRequest;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ContentDataDAO;
import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbFragment;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.models.QuestionReactionEvaluation;
import com.beldedor.uolelearningcore.models.ReactionEvaluation;
import com.beldedor.uolelearningcore.models.ReactionEvaluationSubmission;
import com.beldedor.uolelearningcore.models.Wrapper;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;
import com.beldedor.uolelearningcore.tools.widget.StarBar;

import java.util.List;

public class ReactionEvaluationFragment extends Fragment implements BreadcrumbFragment
{

    public static final String BACKSTACK_NAME      = "ReactionEvaluationFragment_backstack";
    /**
     * Key under which newInstance stores the breadcrumb text that getBreadcrumb returns.
     */
    private static final String PARAM_BREADCRUMB   = "reaction_eval_bread_title";
    private static final String TAG                = "ReactionEvaluationFragment";

    /**
     * A single holder is reused by every row: addRow overwrites its row fields each time. After
     * addRows they refer to the last row added, which is the first question's row.
     */
    private ReactionEvaluationViewHolder viewHolder;

    @BindView(R.id.btnSubmit)
    Button       btnSubmit;
    @BindView(R.id.btnFinish)
    Button       btnFinish;
    @BindView(R.id.layoutEvaluation)
    LinearLayout layoutEvaluation;
    @BindView(R.id.layoutFinished)
    LinearLayout layoutFinished;
    @BindView(R.id.listQuestions)
    LinearLayout listQuestions;
    @BindView(R.id.imgReactionCompleted)
    ImageView    imgReactionCompleted;
    @BindView(R.id.title)
    TextView     title;
    @BindView(R.id.description)
    TextView     description;
    @BindView(R.id.ratingCaption)
    View         ratingCaption;

    private Wrapper<ReactionEvaluation> wrapper;
    private ReactionEvaluation                        reactionEvaluation;
    private List<QuestionReactionEvaluation>          questions;
    private UOLActivity                               parentActivity;
    private ReactionEvaluationSubmissionRequest       submissionRequest;

    /**
     * One listener is attached per row. fromUser is ignored, so any change to the bar reaches the
     * question model.
     */
    class QuestionRatingChangeListener implements RatingBar.OnRatingBarChangeListener
    {
        private final QuestionReactionEvaluation question;

        public QuestionRatingChangeListener(QuestionReactionEvaluation question)
        {
            this.question = question;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
        {
            // The float rating is cast down, so 3.5 stars are stored as 3.
            this.question.setRating((int) rating);
            checkQuestions();
        }
    }

    class FinishClickListener implements View.OnClickListener
    {

        public FinishClickListener()
        {
        }

        @Override
        public void onClick(View v)
        {
            // Leaves the screen through the host's back handling; this listener is attached only
            // after submission.
            parentActivity.onBackPressed();
        }

    }

    class SubmitClickListener implements View.OnClickListener
    {

        public SubmitClickListener()
        {
        }

        @Override
        public void onClick(View v)
        {
            submitEvaluation();
        }

    }

    class ReactionEvaluationViewHolder
    {
        TextView      txtIndex;
        TextView      txtQuestion;
        StarBar questionRating;
        View          rowDivider;
        RatingViewHolder ratingViewHolder;
    }

    /**
     * The five caption labels under the rating scale, filled with the caption texts for ratings 1
     * to 5.
     */
    class RatingViewHolder
    {
        TextView one;
        TextView two;
        TextView three;
        TextView four;
        TextView five;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_reaction_evaluation, container, false);

        // Binding must come first because the calls below read the bound views. viewHolder must
        // exist before setUpRatingBarCaption writes into it.
        ButterKnife.bind(this, view);

        viewHolder = new ReactionEvaluationViewHolder();

        setTitleBarText();
        setUpRatingBarCaption();

        // Hides the progress indicator shown in onCreate once the view content is ready.
        parentActivity.hideProgressHud();

        this.title.setText(reactionEvaluation.getTitle());
        this.description.setText(reactionEvaluation.getDescription());

        addRows();

        return view;
    }

    private void setUpRatingBarCaption(){
        viewHolder.ratingViewHolder = new RatingViewHolder();
        viewHolder.ratingViewHolder.one = (TextView) ratingCaption.findViewById(R.id.ratingOne);
        viewHolder.ratingViewHolder.two = (TextView) ratingCaption.findViewById(R.id.ratingTwo);
        viewHolder.ratingViewHolder.three = (TextView) ratingCaption.findViewById(R.id.ratingThree);
        viewHolder.ratingViewHolder.four = (TextView) ratingCaption.findViewById(R.id.ratingFour);
        viewHolder.ratingViewHolder.five = (TextView) ratingCaption.findViewById(R.id.ratingFive);


        viewHolder.ratingViewHolder.one.setText(this.reactionEvaluation.getCaption().getText(1));
        viewHolder.ratingViewHolder.two.setText(this.reactionEvaluation.getCaption().getText(2));
        viewHolder.ratingViewHolder.three.setText(this.reactionEvaluation.getCaption().getText(3));
        viewHolder.ratingViewHolder.four.setText(this.reactionEvaluation.getCaption().getText(4));
        viewHolder.ratingViewHolder.five.setText(this.reactionEvaluation.getCaption().getText(5));
    }

    public static ReactionEvaluationFragment newInstance(@NonNull Wrapper wrapper)
    {
        ReactionEvaluationFragment fragment = new ReactionEvaluationFragment();
        // The wrapper is held only in a field, not in the arguments.
        fragment.setWrapper(wrapper);

        Bundle args = new Bundle();

        // For a wrapper named "Course" the breadcrumb reads "Course > Avaliação de Reação".
        args.putString(PARAM_BREADCRUMB, String.format("%s > %s", wrapper.getName(), "Avaliação de Reação"));

        fragment.setArguments(args);

        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // setWrapper must have been called before this, since the wrapper's value is read here.
        this.parentActivity = (UOLActivity) getActivity();
        this.parentActivity.showProgressHud();
        this.reactionEvaluation = this.wrapper.getValue();
        this.questions = this.reactionEvaluation.getQuestions();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        setElementsViewColors();
        // Sets the initial submit state once the view exists; an evaluation whose questions are
        // all rated already starts enabled.
        checkQuestions();
    }

    public void setWrapper(Wrapper<ReactionEvaluation> wrapper)
    {
        this.wrapper = wrapper;
    }

    private void setElementsViewColors()
    {
        btnSubmit.setBackgroundColor(parentActivity
            .getColorByProperty(com.beldedor.uolelearningcore.R.string.button_background_color));
        btnFinish.setBackgroundColor(parentActivity
            .getColorByProperty(com.beldedor.uolelearningcore.R.string.button_background_color));
        btnSubmit.setTextColor(parentActivity.getColorByProperty(com.beldedor.uolelearningcore.R.string.button_tint_color));
        btnFinish.setTextColor(parentActivity.getColorByProperty(com.beldedor.uolelearningcore.R.string.button_tint_color));
        imgReactionCompleted.setColorFilter(parentActivity
            .getColorByProperty(com.beldedor.uolelearningcore.R.string.reaction_evaluation_fill_star_color));
    }

    private void checkQuestions()
    {
        if (!isEvaluationCompleted()) {
            // In the disabled state clicks do nothing and the background is drawn at alpha 64 of
            // 255, about a quarter opacity.
            this.btnSubmit.setOnClickListener(null);
            this.btnSubmit.getBackground().setAlpha(64);
        } else {
            this.btnSubmit.getBackground().setAlpha(255);
            this.btnSubmit.setOnClickListener(new SubmitClickListener());
        }
    }

    private boolean isEvaluationCompleted()
    {
        // True when no question is rated below 1. Ratings 3, 0, 5 give false, and an empty list
        // gives true.
        return !Stream.of(this.questions).anyMatch(
            question -> {
                return question.getRating() < 1;
            });
    }

    private void addRows()
    {
        // Rows are inserted at the top, so walking the list backwards leaves them in list order:
        // for A, B, C the inserts of C, B, A show A, B, C.
        Stream.of(Lists.reverse(this.questions)).forEach(question -> {
            addRow(question);
        });
    }

    final void addRow(QuestionReactionEvaluation question)
    {
        LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated without a parent, so it gets explicit layout parameters when it is
        // added below.
        View view = inflater.inflate(com.beldedor.uolelearningcore.R.layout.list_item_question_reaction_evaluation,
                                     null);
        viewHolder.txtIndex = (TextView) view.findViewById(com.beldedor.uolelearningcore.R.id.txtIndexQuestion);
        viewHolder.txtQuestion = (TextView) view.findViewById(com.beldedor.uolelearningcore.R.id.txtQuestion);
        viewHolder.questionRating = (StarBar) view.findViewById(com.beldedor.uolelearningcore.R.id.questionRating);
        viewHolder.questionRating.setOnRatingBarChangeListener(new QuestionRatingChangeListener(question));

        viewHolder.txtIndex.setText(String.valueOf(question.getQuestionIndex()));
        viewHolder.txtQuestion.setText(question.getQuestion());
        viewHolder.questionRating.setRating(question.getRating());

        viewHolder.rowDivider = view.findViewById(com.beldedor.uolelearningcore.R.id.rowDivider);
        // One-based position of the question. The divider is hidden only for the last one, e.g.
        // the third of three.
        int index = this.questions.indexOf(question) + 1;
        viewHolder.rowDivider.setVisibility(index == this.questions.size() ? View.GONE : View.VISIBLE);

        this.listQuestions.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setTitleBarText()
    {
        // The title bar is changed only on non-tablet layouts, where the host must be a
        // MainSmartphoneActivity for these casts.
        boolean isTablet = getResources().getBoolean(com.beldedor.uolelearningcore.R.bool.is_tablet);

        if (!isTablet) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources()
                .getDrawable(com.beldedor.uolelearningcore.R.drawable.image_reaction_evaluation);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            ((MainSmartphoneActivity) getActivity())
                .setTitleBarText(getString(com.beldedor.uolelearningcore.R.string.reactionevaluation_breadcrumb_titles));
            ((MainSmartphoneActivity) getActivity()).setMoreInfoVisible(false);
            ((MainSmartphoneActivity) getActivity()).setTitleBarBitmap(bitmap);
        }
    }

    private void submitEvaluation()
    {
        // The finished layout is shown right away, before the submission has been sent.
        layoutEvaluation.setVisibility(View.GONE);
        layoutFinished.setVisibility(View.VISIBLE);
        btnFinish.setOnClickListener(new FinishClickListener());
        sendEvaluation();
    }

    private void sendEvaluation()
    {
        // Sending and the local update run one after the other on this thread, away from the UI
        // thread; update starts only after send returns.
        new Thread() {
            @Override
            public void run()
            {
                PreferencesManager manager = PreferencesManager.getInstance(parentActivity);
                String username = manager.retrieveUsername();
                ReactionEvaluationSubmission submission = new ReactionEvaluationSubmission(username, wrapper.getId(), reactionEvaluation);
                submissionRequest = new ReactionEvaluationSubmissionRequest(parentActivity);
                submissionRequest.send(submission);
                update(wrapper.getWrapperType());
            }
        }.start();
        // Runs on the calling thread right after start, possibly before the thread does.
        // updateContent sets the flag itself before serializing, so the stored record has it
        // either way.
        reactionEvaluation.setCompleted(true);
    }

    private void update(final Wrapper.WrapperType wrapperType)
    {
        // Only content wrappers are written back locally; other types are left unchanged.
        switch (wrapperType) {
            case CONTENT:
                updateContent();
                break;

        }

    }

    private void updateContent()
    {
        DBHelper dbHelper = DBHelper.getInstance(parentActivity);
        ContentDataDAO dao = new ContentDataDAO(dbHelper, parentActivity);
        // The record is looked up by the wrapper id as a string. It is stored back with the
        // current username and the completed evaluation in its JSON.
        ContentData contentData = dao.get(String.valueOf(wrapper.getId()));
        // The Content is rebuilt from the stored JSON and its evaluation replaced with this one,
        // so the whole object is serialized again with Gson.
        Content content = ContentData.getContent(contentData);
        reactionEvaluation.setCompleted(true);
        content.setReactionEvaluation(this.reactionEvaluation);
        contentData.setJsonData(new Gson().toJson(content));
        contentData.setUsername(PreferencesManager.getInstance(parentActivity).retrieveUsername());
        // Stores the updated record through the DAO's insert.
        dao.insert(contentData);
    }

    @Override
    public String getBreadcrumb()
    {
        // Returns the text built by newInstance.
        return getArguments().getString(PARAM_BREADCRUMB);
    }

}
