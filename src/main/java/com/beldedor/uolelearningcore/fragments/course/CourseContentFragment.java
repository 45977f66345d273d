/*
 * Shows the support materials of one classroom course as a list, with a bottom-sheet drawer
 * underneath that holds the course's exam and reaction-evaluation buttons. newInstance stores the
 * course and exam directly on the instance. onCreateView then runs its setup steps in a fixed
 * order: find views, build the drawer and the list, attach the drawer behaviour, wire the exam and
 * evaluation buttons, and register this fragment as the click listener. Taps on the chevron or the
 * drawer background flip the drawer between collapsed and expanded. The drawer's state callback
 * keeps the chevron icon in step with the drawer.
 */
package com.beldedor.uolelearningcore.fragments.course;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.adapters.content.ContentAdapterFactory;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ExamDataDAO;
import com.beldedor.uolelearningcore.fragments.content.ContentFragment;
import com.beldedor.uolelearningcore.listener.ContentDeleteClickListener;
import com.beldedor.uolelearningcore.listener.ContentDownloadCancelClickListener;
import com.beldedor.uolelearningcore.listener.ContentDownloadClickListener;
import com.beldedor.uolelearningcore.listener.ContentViewClickListener;
import com.beldedor.uolelearningcore.listener.ExamClickListener;
import com.beldedor.uolelearningcore.listener.ReactionEvaluationClickListener;
import com.beldedor.uolelearningcore.listener.ScheduleExamClickListener;
import com.beldedor.uolelearningcore.models.ClassroomCourse;
import com.beldedor.uolelearningcore.models.Exam;
import com.beldedor.uolelearningcore.models.ExamData;
import com.beldedor.uolelearningcore.models.Wrapper;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;
import com.beldedor.uolelearningcore.view.presenter.course.CourseExtraInfoPresenter;
import com.beldedor.uolelearningcore.view.presenter.viewholder.course.ExamCourseViewHolder;
import com.beldedor.uolelearningcore.view.presenter.viewholder.course.ReactionEvaluationCourseViewHolder;

public class CourseContentFragment extends ContentFragment implements View.OnClickListener {

    /**
     * Created in setUpViewHolder before any other setup step, since every later step reads views
     * through it.
     */
    private ViewHolder viewHolder;
    /**
     * Set only by newInstance, not restored from the arguments Bundle, which carries just the
     * course name.
     */
    private ClassroomCourse classroomCourse;
    /**
     * Must be non-null before onCreateView, because setUpExamClickListeners reads
     * exam.getAttempts().
     */
    private Exam exam;

    // Bottom Sheet (Gaveta)
    private BottomSheetBehavior bottomSheetBehavior;

    public static CourseContentFragment newInstance(ClassroomCourse classroomCourse, Exam exam) {

        Bundle args = new Bundle();

        CourseContentFragment fragment = new CourseContentFragment();

        // The key has the same value as CourseFragment.PARAM_BREADCRUMB, and the course name is
        // stored under it.
        args.putString("PARAM_BREADCRUMB", classroomCourse.getName());

        fragment.classroomCourse = classroomCourse;
        // The inherited category field receives the same course object.
        fragment.category = classroomCourse;

        fragment.exam = exam;

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is added to the container by the
        // fragment framework.
        View view = inflater.inflate(R.layout.fragment_course_content_list,container,false);

        /**
         * Cria todos os views usados
         */
        setUpViewHolder(view);

        /**
         * Monta o fundo da gaveta e a lista de conteúdos
         */
        buildUI();

        /**
         * Habilita o recurso de subir e arrastar a barra de informações do curso
         */
        setUpDraggableListener();

        /**
         * Adiciona as informações dos botões de exame e de avaliação de reação
         */
        setUpPresenter(classroomCourse, activity);

        /**
         * Adiciona o listener no botão e no background que interagem com o scroll da caixa de dados
         */
        viewHolder.imgChevron.setOnClickListener(this);
        // Both listeners are added last, after bottomSheetBehavior has been set, because onClick
        // dereferences it.
        viewHolder.background.setOnClickListener(this);

        return view;
    }

    private void buildUI() {

        // On tablets and phones alike, the drawer gets the rounded-corner background, and its
        // corners are coloured with the exam main foreground colour.
        if (activity.getResources().getBoolean(R.bool.is_tablet)){
            viewHolder.bottomSheet.setBackgroundResource(R.drawable.layout_rounded_corners_bg);
            ViewPainter.setButtonCorners(viewHolder.bottomSheet, activity.getExamColorByProperty(R.string.exam_main_foreground_color));

        }else{
            viewHolder.bottomSheet.setBackgroundResource(R.drawable.layout_rounded_corners_bg);
            ViewPainter.setButtonCorners(viewHolder.bottomSheet, activity.getExamColorByProperty(R.string.exam_main_foreground_color));
        }

        // The adapter goes into the inherited adapter field as well as the list, so the superclass
        // can reach it.
        adapter = createContentAdapter(classroomCourse);
        setListAdapter(adapter);

        // The progress HUD is hidden only after the list adapter is in place.
        activity.hideProgressHud();
    }

    /**
     * Constrói a lista de conteúdos do curso adaptada para o tipo do conteúdo
     */
    protected ContentTemplateAdapter createContentAdapter(ClassroomCourse course) {

        // The support materials are wrapped by the inherited wrapContents and handed to the
        // factory together with one listener per content action. The view listener gets
        // !isSmartphone as its flag.
        return new ContentAdapterFactory(activity, wrapContents(course.getSupportMaterialsList()), new ContentDownloadClickListener(this),
                new ContentViewClickListener(this, !isSmartphone), new ContentDeleteClickListener(this),
                new ContentDownloadCancelClickListener(this), new ReactionEvaluationClickListener(this), new ExamClickListener(this), true).create();
    }

    /**
     * The exam is attached to the course first, so that the Wrapper tags and the presenter built
     * below see the course with its exam. Then the exam buttons, the evaluation button and
     * CourseExtraInfoPresenter are set up, in that order.
     */
    private void setUpPresenter(ClassroomCourse course, Context context) {
        course.setExam(exam);

        setUpExamClickListeners(course, activity);
        setUpReactionEvaluationClickListeners(course);

        new CourseExtraInfoPresenter(course, viewHolder.examHolder, viewHolder.reactionEvaluationHolder, null,
                activity.getResources(), activity, exam).setUp();

    }

    private void setUpReactionEvaluationClickListeners(ClassroomCourse course) {
        ReactionEvaluationClickListener listener = new ReactionEvaluationClickListener(this);
        // The button carries a Wrapper of the course and its reaction evaluation under
        // TAG_WRAPPER_ID, alongside the listener set on the next line.
        viewHolder.reactionEvaluationHolder.btnReactionEvaluation.setTag(R.id.TAG_WRAPPER_ID,
                Wrapper.fromCourse(course, course.getReactionEvaluation()));
        viewHolder.reactionEvaluationHolder.btnReactionEvaluation.setOnClickListener(listener);
    }

    /**
     * Looks up stored exam data by three keys: the exam id, the course id and the username saved
     * in PreferencesManager.
     */
    private ExamData loadExamData(ClassroomCourse course, Context context) {
        ExamDataDAO examDataDAO = new ExamDataDAO(DBHelper.getInstance(context), context);
        PreferencesManager manager = PreferencesManager.getInstance(context);

        return examDataDAO.get(exam.getId(), course.getId(), manager.retrieveUsername());
    }

    private void setUpViewHolder(View view) {
        viewHolder = new ViewHolder(view);
    }

    private void setUpExamClickListeners(ClassroomCourse course, Context context) {
        // The exam and schedule buttons get listeners only when the exam has at least one attempt.
        // With zero attempts, this method attaches nothing to them.
        if(exam.getAttempts() > 0){
            ExamClickListener listener = new ExamClickListener(this);
            // The schedule entry is titled "Exame do curso " followed by the course name, for
            // example "Exame do curso Vendas", and it uses the exam's start date.
            ScheduleExamClickListener scheduleListener = new ScheduleExamClickListener(activity,
                        String.format("Exame do curso %s", course.getName()),
                        exam.getStartDate());

            viewHolder.examHolder.btnExam.setTag(R.id.TAG_WRAPPER_ID, Wrapper.fromCourse(course, exam));
            viewHolder.examHolder.btnExam.setOnClickListener(listener);
            viewHolder.examHolder.btnSchedule.setOnClickListener(scheduleListener);
        }
    }

    /**
     * Create and set draggable listener to BottomSheetBehavior
     * It expands the course information
     */
    private void setUpDraggableListener() {
        // BottomSheetBehavior.from throws IllegalArgumentException unless the drawer view is a
        // child of a CoordinatorLayout with a BottomSheetBehavior in its layout params.
        bottomSheetBehavior = BottomSheetBehavior.from(viewHolder.bottomSheet);
        // With hiding disabled, the drawer can only rest collapsed or expanded, and it starts
        // collapsed.
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(
                new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View view, int newState) {
                        // Every state change calls this, but only the expanded and collapsed
                        // states change the icon. Dragging and settling leave the current chevron
                        // in place.
                        setUpSlidingLayoutImageRes();
                    }

                    @Override
                    public void onSlide(@NonNull View view, float v) {
                    }
                });
    }

    private void setUpSlidingLayoutImageRes() {

        // An expanded drawer shows a down chevron and a collapsed drawer shows an up chevron. Any
        // other state keeps the previous image.
        if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
            viewHolder.imgChevron.setImageResource(R.drawable.ic_chevron_down);
        }

        if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED){
            viewHolder.imgChevron.setImageResource(R.drawable.ic_chevron_up);
        }

    }

    @Override
    public void onClick(View view) {
        // The ids here come from the br.com.ciatech.universidadedpaschoal.android R class, not
        // from the com.beldedor R class used in the binding.
        switch (view.getId()){
            case br.com.ciatech.universidadedpaschoal.android.R.id.imgChevron:
                // Only a collapsed or expanded drawer is toggled. A tap while the drawer is
                // dragging or settling falls through to default and does nothing.
                switch (bottomSheetBehavior.getState()){
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;
                    default:
                        break;
                }
                break;
            // A tap on the drawer background toggles the drawer exactly as a tap on the chevron
            // does.
            case br.com.ciatech.universidadedpaschoal.android.R.id.background:
                switch (bottomSheetBehavior.getState()){
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Holds the fragment's views. The annotated fields are filled by ButterKnife, and the two
     * sub-holders are built from the same root view.
     */
    public class ViewHolder {

        /**
         * Mensagem exibida caso a lista retorne vazia
         */
        @BindView(br.com.ciatech.universidadedpaschoal.android.R.id.empty_message) public TextView emptyMessage;

        /**
         * Layout que contém as informações do curso
         */
        @BindView(br.com.ciatech.universidadedpaschoal.android.R.id.holder) public RelativeLayout holder;

        /**
         * Chevron da caixa de informações
         */
        @BindView(br.com.ciatech.universidadedpaschoal.android.R.id.imgChevron) public ImageView imgChevron;

        /**
         * View de fundo da caixa de informações
         */
        @BindView(br.com.ciatech.universidadedpaschoal.android.R.id.background) public View background;

        /**
         * Gaveta de informações
         */
        @BindView(br.com.ciatech.universidadedpaschoal.android.R.id.bottom_sheet2) public View bottomSheet;

        /**
         * Container principal
         */
        @BindView(br.com.ciatech.universidadedpaschoal.android.R.id.bgLayout) public CoordinatorLayout container;

        /**
         * Package-private and not annotated, so the binding class does not touch them. They are
         * set in the constructor.
         */
        ExamCourseViewHolder examHolder;
        ReactionEvaluationCourseViewHolder reactionEvaluationHolder;

        ViewHolder(View view) {
            // Must run first. It fills the annotated fields and throws if a required id is missing
            // from the view.
            ButterKnife.bind(this, view);

            examHolder = ExamCourseViewHolder.init(view);
            reactionEvaluationHolder = ReactionEvaluationCourseViewHolder.init(view);
        }
    }
}
