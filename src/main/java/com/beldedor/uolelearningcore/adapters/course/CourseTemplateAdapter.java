/*
 * Builds and binds one list row per classroom course, and lets subclasses decide how download
 * states, category styling and course styling look. getView reuses or inflates a row, refreshes
 * its tags, then in a fixed order styles it, loads the thumbnail, wires click handlers, works out
 * the download state, builds the exam and reaction-evaluation presenters and fills the info panel.
 * The examPresenter field is shared between these steps: setUpExamPresenters replaces it on every
 * bind, and the info panel and exam transition read its colours afterwards. Chevron taps slide the
 * row's two layers over each other with chained ExpectAnim animations, and a touch listener keeps
 * long detail text scrollable inside the list.
 */
package com.beldedor.uolelearningcore.adapters.course;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.github.florent37.expectanim.ExpectAnim;
import com.github.florent37.expectanim.core.Expectations;
import com.github.florent37.expectanim.core.position.PositionAnimExpectation;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.ApplicationAdapter;
import com.beldedor.uolelearningcore.adapters.course.viewholder.CourseViewHolder;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.listener.CourseInfoClickListener;
import com.beldedor.uolelearningcore.listener.ScheduleExamClickListener;
import com.beldedor.uolelearningcore.models.ClassroomCourse;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.models.Wrapper;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;
import com.beldedor.uolelearningcore.tools.glide.ImageLoader;
import com.beldedor.uolelearningcore.view.presenter.course.CourseExamPresenter;
import com.beldedor.uolelearningcore.view.presenter.course.ReactionEvaluationPresenter;

import java.util.List;

import top.wefor.circularanim.CircularAnim;

public abstract class CourseTemplateAdapter extends BaseAdapter implements ApplicationAdapter {

    /**
     * Used to inflate rows, read resources and strings, and query each content's download status.
     */
    protected UOLActivity activity;
    /**
     * Backing list, held by reference; the count, item and id methods all index straight into it.
     */
    private List<ClassroomCourse> classroomCourses;
    private VisualCustomization vc;
    private String userId;
    /**
     * Attached once per inflated row; the course and holder tags on the button are what tell it
     * which row was tapped.
     */
    private final View.OnClickListener downloadListener;
    /**
     * Reassigned on every getView call, so it holds the presenter of the row bound most recently.
     */
    CourseExamPresenter examPresenter;
    private final View.OnClickListener examClickListener;
    private final View.OnClickListener reactionEvaluationClickListener;

    public CourseTemplateAdapter(UOLActivity activity, List<ClassroomCourse> classroomCourses, View.OnClickListener downloadListener,
                                 View.OnClickListener examClickListener, View.OnClickListener reactionEvaluationClickListener, String userId) {
        this.activity = activity;
        this.classroomCourses = classroomCourses;
        this.downloadListener = downloadListener;
        this.examClickListener = examClickListener;
        this.reactionEvaluationClickListener = reactionEvaluationClickListener;
        // Colour settings that the rows, exam buttons and chevrons are painted with.
        this.vc = VisualCustomization.getInstance(activity);
        this.userId = userId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClassroomCourse curCourse = (ClassroomCourse) getItem(position);
        CourseViewHolder courseViewHolder;

        // A new row is inflated and its holder built only when there is no view to reuse. The
        // download listener is attached only here because a reused row already has it.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().
                    inflate(R.layout.list_item_course_category, parent, false);
            courseViewHolder = createViewHolder(convertView);
            courseViewHolder.initViews(convertView);
            courseViewHolder.btnDownload.setOnClickListener(downloadListener);
            convertView.setTag(courseViewHolder);
        } else {
            // Reused rows carry their holder as the view tag, so views are not looked up again.
            courseViewHolder = (CourseViewHolder) convertView.getTag();
        }

        //Marca a posição da raiz para atualização
        courseViewHolder.position = position;

        //Marca o botão de download com o holder para atualizar a interface
        courseViewHolder.btnDownload.setTag(courseViewHolder);

        //Marca o curso no botao de download
        courseViewHolder.btnDownload.setTag(R.id.TAG_COURSE_ID, curCourse);

        // Every step below runs on each bind, new or reused, because a reused row still shows the
        // previous binding. setUpInfoLayout must come after setUpExamPresenters, since it reads
        // colours from the examPresenter set there.
        bindCourseStyle(curCourse, courseViewHolder);

        loadImageBackground(courseViewHolder, curCourse);

        // Pinta as views com o seu respectivo padrão de cores
        courseViewHolder.paintViews(vc, activity.getResources());
        setUpClickListeners(courseViewHolder, curCourse);

        bindCategoryStyle(curCourse, courseViewHolder);

        setUpDownloadStatus(curCourse, courseViewHolder);

        setUpExamPresenters(curCourse, courseViewHolder, activity.getResources());

        setUpInfoLayout(curCourse, courseViewHolder);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged(MessageEvent event) {
        // The event's contents are ignored; any message simply triggers a full rebind of the
        // visible rows.
        notifyDataSetChanged();
    }

    /**
     * Subclass hook for a course with at least one download still in progress.
     */
    protected abstract void showDownloading(CourseViewHolder holder);

    /**
     * Subclass hook for a course whose downloadable contents are all finished, including one with
     * none at all.
     */
    protected abstract void showDownloaded(CourseViewHolder holder);

    /**
     * Subclass hook for every other case, when getDownloadStatus returns null.
     */
    protected abstract void showNotDownloaded(CourseViewHolder holder);

    protected abstract void bindCategoryStyle(ClassroomCourse classroomCourse, CourseViewHolder courseViewHolder);

    protected abstract void bindCourseStyle(ClassroomCourse course, CourseViewHolder holder);

    /**
     * Package-private, so only subclasses in this package can supply the holder type used for
     * inflated rows.
     */
    abstract CourseViewHolder createViewHolder(View convertView);

    protected void setUpExamPresenters(ClassroomCourse course, CourseViewHolder holder, Resources resources) {
        // Replaces the shared examPresenter, so later code in this bind, such as setUpInfoLayout,
        // sees this course's presenter.
        examPresenter = new CourseExamPresenter(course.getExam(), holder.examCourseViewHolder, resources, activity, course.getId());
        ReactionEvaluationPresenter reactionEvaluationPresenter = new ReactionEvaluationPresenter(resources, course.getReactionEvaluation(), holder.reactionEvaluationCourseViewHolder);
        examPresenter.setUp();
        reactionEvaluationPresenter.setUp();
    }


    private void setUpInfoLayout(ClassroomCourse course, CourseViewHolder holder) {
        // These tags are set again on every bind so a reused row's button points at the current
        // holder and course.
        holder.btnDownload.setTag(holder);
        holder.btnDownload.setTag(R.id.TAG_CATEGORY_ID, course);
        holder.title.setText(course.getName());
        holder.place.setText(course.getLocation());
        // Builds the range text as "start a end" from the course's two formatted times.
        holder.txtDate.setText(String.format("%s a %s", course.getFormattedStartTime(), course.getFormattedEndTime()));
        holder.txtHour.setText(course.getTime());
        // The detail text is a fixed description followed by the course's location and time, which
        // fill the second and third placeholders.
        holder.txtDetails.setText(String.format("Descrição: %s. \n\nLocal: %s. \n\nHora: %s", "Lorem ipsum dolor sit amet, " +
                "consectetur adipiscing elit. Sed facilisis luctus arcu, sit amet tempus velit lacinia sed. Cras facilisis" +
                " dolor id pulvinar varius. Nulla finibus, arcu pellentesque scelerisque fermentum, libero orci hendrerit ex," +
                " nec consectetur enim erat nec nisl. Ut nec cursus ante. Cras nec sapien sit amet leo lobortis porttitor. " +
                "Quisque orci lectus, elementum et blandit vitae, placerat quis lorem. Donec tempor congue lectus in condimentum.\n" +
                "\n" +
                "Donec pretium ornare urna, sed tempor magna ultricies eget. Donec bibendum, ipsum sed pretium commodo, velit " +
                "nunc ultricies nisl, et mattis mauris dolor sit amet ligula. Donec non sapien cursus, imperdiet quam et, maximus " +
                "leo. Nullam posuere hendrerit scelerisque. Nam euismod metus feugiat dignissim suscipit. Donec blandit, " +
                "sapien in venenatis finibus, neque diam fringilla orci, eget blandit augue odio et mi. Donec aliquam ornare " +
                "ultrices. Morbi molestie sem lorem, a efficitur erat suscipit eget. Maecenas nec sem sodales, commodo metus " +
                "non, facilisis erat. Donec at felis dapibus, egestas mauris sit amet, euismod ipsum. Praesent ac metus eget " +
                "justo sagittis accumsan ac sed diam. Aenean finibus ultricies purus. Etiam vulputate blandit urna, a condimentum " +
                "velit pulvinar quis.\n" +
                "\n" +
                "Aenean a porta velit. Fusce luctus congue pulvinar. Vivamus ac interdum magna. Nullam placerat libero id " +
                "tristique ornare. Fusce iaculis, urna sit amet interdum bibendum, nunc ante sagittis dolor, et rhoncus odio " +
                "orci vel ligula. In fringilla sed nibh a tristique. Vestibulum rutrum lacinia ornare. Aenean et " +
                "justo tortor. Integer convallis gravida nibh, a venenatis libero varius in.\n" +
                "\n" +
                "Vivamus erat odio, iaculis eu tristique ut, vulputate sed magna. Ut porta accumsan neque, sed dignissim " +
                "libero luctus non. Ut elementum massa faucibus erat blandit, non mollis neque porta. Nullam et " +
                "consectetur elit. In rhoncus, orci non vulputate rhoncus, dolor lectus pharetra erat, id malesuada " +
                "justo turpis a enim. Aliquam et consequat quam. Ut accumsan risus id vestibulum fermentum.\n" +
                "\n" +
                "Morbi in finibus eros. Nunc quis erat id erat consequat feugiat ut vel sem. Pellentesque eget " +
                "enim sed nisi elementum pulvinar. Fusce fringilla eu justo vel iaculis. Pellentesque ipsum elit," +
                " rutrum posuere eros tincidunt, fringilla aliquet leo. In pulvinar enim ac maximus interdum. Sed " +
                "ac semper est. Morbi blandit magna id est laoreet, eget pharetra arcu luctus. Phasellus tincidunt " +
                "cursus fermentum. Ut nunc erat, accumsan vel vehicula vitae, fermentum et ipsum.", course.getLocation(), course.getTime()));
        // Lets the text scroll inside its own bounds. The touch listener below stops the list from
        // taking over the drag while the text is longer than the view.
        holder.txtDetails.setMovementMethod(new ScrollingMovementMethod());
        holder.txtDetails.setOnTouchListener(new scrollListner());

        // The chevron and its layout use the background colour the exam presenter picks for this
        // course's exam, looked up through the visual customization.
        ViewPainter.setBackgroundColor(holder.chevronArrowToAdditionalOverlay, vc.getExamColorForProperty(examPresenter.getBackgroundColor(course.getExam())));
        ViewPainter.setBackgroundColor(holder.additionalChevronLayout, vc.getExamColorForProperty(examPresenter.getBackgroundColor(course.getExam())));
        ViewPainter.setButtonTextColor(holder.examCourseViewHolder.btnExam, vc.getExamColorForProperty(activity.getString(R.string.exam_main_foreground_color)));
        ViewPainter.setButtonTextColor(holder.examCourseViewHolder.btnSchedule, vc.getExamColorForProperty(activity.getString(R.string.exam_main_foreground_color)));
    }

    private void setUpClickListeners(CourseViewHolder holder, ClassroomCourse course) {
        // The shared reaction and exam listeners find their target through the Wrapper stored
        // under TAG_WRAPPER_ID, so the tag is refreshed with the listener on each bind.
        holder.reactionEvaluationCourseViewHolder.btnReactionEvaluation.setOnClickListener(reactionEvaluationClickListener);
        holder.reactionEvaluationCourseViewHolder.btnReactionEvaluation.setTag(R.id.TAG_WRAPPER_ID, Wrapper.fromCourse(course, course.getReactionEvaluation()));
        // Each lambda captures this bind's holder and course, so a reused row never acts on the
        // course it showed before.
        holder.chevronArrowToAdditionalOverlay.setOnClickListener(view -> transitionToExam(holder, course));
        holder.chevronArrowToInfoOverlay.setOnClickListener(view -> transitionToInfo(holder));
        holder.imgInfo.setOnClickListener(view -> {
            // Reveals the detail layout with a circular animation that starts from the info icon,
            // and hides the basic layout at once.
            CircularAnim.show(holder.infoDetailLayout)
                    .triggerView(holder.imgInfo)
                    .go();
            holder.infoBasicLayout.setVisibility(View.GONE);
        });
        holder.imgCloseInfo.setOnClickListener(view -> {
            // Shrinks the detail layout back toward the info icon and shows the basic layout
            // again.
            CircularAnim.hide(holder.infoDetailLayout)
                    .triggerView(holder.imgInfo)
                    .go();
            holder.infoBasicLayout.setVisibility(View.VISIBLE);
        });
        holder.examCourseViewHolder.btnExam.setTag(R.id.TAG_WRAPPER_ID, Wrapper.fromCourse(course, course.getExam()));
        holder.examCourseViewHolder.btnExam.setOnClickListener(examClickListener);
        holder.infoLayout.setOnClickListener(new CourseInfoClickListener(course, activity, userId));
        // Needs a non-null exam, since its start date is read here. The title is "Exame do curso"
        // followed by the course name.
        ScheduleExamClickListener scheduleExamClickListener = new ScheduleExamClickListener(activity, String.format("Exame do curso %s", course.getName()), course.getExam().getStartDate());
        holder.examCourseViewHolder.btnSchedule.setOnClickListener(scheduleExamClickListener);
    }

    private void transitionToInfo(CourseViewHolder holder) {
        // Slides the holder layer to the left edge, brings the info layer back, and sets the
        // background overlay to a fixed grey.
        itemTransition(holder.chevronArrowToInfoOverlay, holder.holder, holder.infoLayout, Expectations.leftOfParent(), holder.backgroundOverlay, Color.parseColor("#cecece"));
    }

    private void transitionToExam(CourseViewHolder holder, ClassroomCourse course) {
        // The reverse slide: the info layer moves to the right edge, and the overlay takes the
        // exam colour for this course.
        itemTransition(holder.chevronArrowToAdditionalOverlay, holder.infoLayout, holder.holder, Expectations.rightOfParent(), holder.backgroundOverlay, vc.getExamColorForProperty(examPresenter.getBackgroundColor(course.getExam())));
    }

    /**
     * Slides hideObj along the parent edge for 650 ms with a margin of layoutWidth - originWidth.
     * For example, a 1000 px layout and a 120 px chevron give 880, leaving the chevron's width in
     * view. Only when the slide ends do the fade-out, fade-in, return-to-place and colour steps
     * start together.
     */
    private void itemTransition(View origin, FrameLayout hideObj, FrameLayout showObj, PositionAnimExpectation edge, View backgroundLayout, int color) {
        // Widths are read when the tap happens, so the row has already been laid out.
        int originWidth = origin.getWidth();
        int layoutWidth = hideObj.getWidth();
        ExpectAnim movimentTransition = new ExpectAnim()
                .expect(hideObj)
                .toBe(Expectations.invisible())
                .toAnimation();

        ExpectAnim showTransition = new ExpectAnim()
                .expect(showObj)
                .toBe(Expectations.visible())
                .toAnimation();

        // Declares no expectations, so it changes nothing on the view.
        ExpectAnim changeColor = new ExpectAnim()
                .expect(backgroundLayout)
                .toAnimation();

        ExpectAnim rollbackShow = new ExpectAnim()
                .expect(showObj)
                .toBe(Expectations.atItsOriginalPosition())
                .toAnimation()
                .setEndListener(expectAnim -> showObj.setVisibility(View.VISIBLE));

        // The target colour is applied as this step starts. Only when it ends is hideObj set to
        // GONE, so it stays laid out during the fade.
        ExpectAnim changeColor2 = new ExpectAnim()
                .expect(backgroundLayout)
                .toAnimation()
                .setStartListener(expectAnim -> backgroundLayout.setBackgroundColor(color))
                .setEndListener(expectAnim -> {
                    changeColor.start();
                    hideObj.setVisibility(View.GONE);
                });

        new ExpectAnim()
                .expect(hideObj)
                .toBe(edge.withMargin(layoutWidth - originWidth))
                .toAnimation()
                .setDuration(650)
                .setEndListener(expectAnim -> {
                    rollbackShow.start();
                    movimentTransition.start();
                    showTransition.start();
                    changeColor2.start();
                })
                .start();
    }

    /**
     * Only INPROGRESS and FINISHED are handled inside the switch. A null result means neither
     * applies and shows the not-downloaded state.
     */
    private void setUpDownloadStatus(ClassroomCourse course, CourseViewHolder holder) {
        DownloadStatus downloadStatus = getDownloadStatus(course);
        if (downloadStatus != null) {
            switch (downloadStatus) {
                case INPROGRESS:
                    showDownloading(holder);
                    break;
                case FINISHED:
                    showDownloaded(holder);
                    break;
            }
        } else {
            showNotDownloaded(holder);
        }
    }

    private DownloadStatus getDownloadStatus(ClassroomCourse course) {
        // Only contents that have a download are considered. allMatch is true on an empty stream,
        // so a course with no downloadable contents counts as FINISHED. For example, [FINISHED,
        // INPROGRESS] fails the first test and passes the second, giving INPROGRESS, while
        // [FINISHED, not started] gives null.
        return Stream.of(course.getContents()).filter(Content::hasDownload).allMatch(content -> content.getDownloadStatus(activity) == DownloadStatus.FINISHED) ?
                DownloadStatus.FINISHED :
                Stream.of(course.getContents()).filter(Content::hasDownload).anyMatch(content -> content.getDownloadStatus(activity) == DownloadStatus.INPROGRESS) ?
                        DownloadStatus.INPROGRESS : null;
    }

    // Coloca as imagens requisitadas da Web como imagens de background da tela
    private void loadImageBackground(CourseViewHolder holder, ClassroomCourse course) {
        // The row height resource, cast down to whole pixels, caps the height of the loaded image.
        int maxHeight = (int) activity.getResources().getDimension(R.dimen.subcategory_item_height);
        ImageLoader.loadImageFromURL(activity, holder.background, false, course.getThumb(), course.getId(), maxHeight);
    }

    @Override
    public int getCount() {
        return classroomCourses.size();
    }

    @Override
    public long getItemId(int i) {
        // The adapter's item id is the course's own id, not its position.
        return classroomCourses.get(i).getId();
    }

    @Override
    public Object getItem(int i) {
        return classroomCourses.get(i);
    }

    @Override
    public int getViewTypeCount() {
        // Each position reports its own view type (see getItemViewType), so a row view is only
        // reused for the same position it was built for.
        return this.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // Impede que o pai intercepte o arrasto enquanto o texto excede a altura da view
    private class scrollListner implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Scrolling is wanted only when the text's total height, lines × line height, exceeds
            // the view. For example, 40 lines × 20 px is 800 px, more than a 300 px view.
            boolean shouldScroll = true;
            int lines = ((TextView) v).getLineCount();
            int pixels = ((TextView) v).getLineHeight();
            int totalTextSize = lines * pixels;

            if (totalTextSize <= v.getHeight()) {
                shouldScroll = false;
            }
            // On a drag, while the text overflows, the parent is asked not to intercept so the
            // text scrolls. Any other event releases that request.
            if (event.getAction() == MotionEvent.ACTION_MOVE && shouldScroll) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the event unconsumed, so the TextView's own scrolling still
            // handles it.
            return false;
        }
    }


}
