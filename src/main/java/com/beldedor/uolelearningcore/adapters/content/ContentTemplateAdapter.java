/*
 * Binds a list of learning-content items to list rows, one row per ContentWrapper. Each row shows
 * a thumbnail, title, description, details, download controls, and quiz, reaction-evaluation and
 * completion markers. getView inflates or recycles a row, tags its child views with the wrapper,
 * position and holder, then applies the shared rules for blocked, web-only, quiz and evaluation
 * state. Subclasses fill in the state-specific bindings through the abstract hooks. Clicks go to
 * the listeners given to the constructor, mostly through synthetic views that carry the wrapper
 * and position as tags. Bus events update the wrappers in place and trigger a full redraw.
 */
package com.beldedor.uolelearningcore.adapters.content;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.common.net.MediaType;
import com.squareup.picasso.Picasso;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.ApplicationAdapter;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.listener.ExamClickListener;
import com.beldedor.uolelearningcore.listener.ReactionEvaluationClickListener;
import com.beldedor.uolelearningcore.models.CompletedDisplayType;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.models.ContentStatus;
import com.beldedor.uolelearningcore.models.DownloadData;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.models.RetrieveType;
import com.beldedor.uolelearningcore.models.Wrapper;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;
import com.beldedor.uolelearningcore.receivers.eventbus.content.BusEventContentType;
import com.beldedor.uolelearningcore.receivers.eventbus.content.ContentEventModel;
import com.beldedor.uolelearningcore.server.NativeContentFilesManager;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.glide.ImageLoader;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

import java.util.ArrayList;

/**
 * Subclasses supply the row holder and the per-state bindings; every shared binding rule lives
 * here.
 */
public abstract class ContentTemplateAdapter extends BaseAdapter implements ListAdapter, ApplicationAdapter {

    /**
     * Inflates rows, parses colors, resolves strings and gives the context for connectivity,
     * download and blocked-state checks.
     */
    protected final UOLActivity activity;
    protected final View.OnClickListener deleteClickListener;
    protected final View.OnClickListener cancelClickListener;
    /**
     * Receives a synthetic view tagged with the wrapper and position, and only after the user
     * confirms the download dialog.
     */
    protected View.OnClickListener downloadClickListener;
    /**
     * Called with a synthetic view that carries TAG_CONTENT_WRAPPER_ID and TAG_POSITION_ID, not
     * with the clicked view itself.
     */
    protected View.OnClickListener contentClickListener;
    /**
     * Wrapped by ContentExamClickListener, which calls it only for completed content that has an
     * exam.
     */
    protected final View.OnClickListener examClickListener;
    protected ReactionEvaluationClickListener reactionEvaluationClickListener;
    /**
     * Backing list, read by position; may be null, in which case getCount reports zero rows.
     */
    protected ArrayList<ContentWrapper> contentItems;
    protected VisualCustomization customization;
    /**
     * When true, completion colors, status icons and the thumbnail completion overlay are left
     * untouched.
     */
    protected boolean hideStatus;

    /**
     * Full constructor that reads the visual customization for the activity itself; any listener
     * may be null.
     */
    public ContentTemplateAdapter(UOLActivity activity,
                                  ArrayList<ContentWrapper> contentWrappers,
                                  View.OnClickListener downloadClickListener,
                                  View.OnClickListener contentClickListener,
                                  View.OnClickListener deleteClickListener,
                                  View.OnClickListener cancelClickListener,
                                  ReactionEvaluationClickListener reactionEvaluationClickListener,
                                  View.OnClickListener examClickListener,
                                  boolean hideStatus) {
        this.contentItems = contentWrappers;
        this.activity = activity;
        this.contentClickListener = contentClickListener;
        this.downloadClickListener = downloadClickListener;
        this.deleteClickListener = deleteClickListener;
        this.cancelClickListener = cancelClickListener;
        this.reactionEvaluationClickListener = reactionEvaluationClickListener;
        this.examClickListener = examClickListener;
        this.customization = VisualCustomization.getInstance(activity);
        this.hideStatus = hideStatus;
    }

    /**
     * Constructor for lists without download or reaction-evaluation handling; both of those
     * listeners stay null.
     */
    public ContentTemplateAdapter(UOLActivity activity,
                                  ArrayList<ContentWrapper> contentWrappers,
                                  View.OnClickListener contentClickListener,
                                  View.OnClickListener deleteClickListener,
                                  View.OnClickListener cancelClickListener,
                                  ExamClickListener examClickListener,
                                  boolean hideStatus) {
        // The ExamClickListener is passed into the View.OnClickListener slot, so it is stored as a
        // plain click listener.
        this(activity,
                contentWrappers,
                null,
                contentClickListener,
                deleteClickListener,
                cancelClickListener,
                null,
                examClickListener,
                hideStatus
        );
    }

    /**
     * Takes the customization as an argument; the reaction-evaluation and exam listeners stay null
     * and hideStatus keeps its default of false.
     */
    public ContentTemplateAdapter(UOLActivity activity,
                                  View.OnClickListener deleteClickListener,
                                  View.OnClickListener cancelClickListener,
                                  View.OnClickListener downloadClickListener,
                                  View.OnClickListener contentClickListener,
                                  ArrayList<ContentWrapper> contentWrappers,
                                  VisualCustomization customization) {
        this.activity = activity;
        this.deleteClickListener = deleteClickListener;
        this.cancelClickListener = cancelClickListener;
        this.downloadClickListener = downloadClickListener;
        this.contentClickListener = contentClickListener;
        this.contentItems = contentWrappers;
        this.customization = customization;
        // examClickListener is final, so this constructor must assign it even though it has no
        // value for it.
        examClickListener = null;
    }

    /**
     * Pairs a content item with its download record; downloadInfo is null when nothing is
     * downloaded or the download was removed.
     */
    public static class ContentWrapper {
        public Content content;
        public DownloadData downloadInfo;
        public int position = 0;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so an adapter can be built before its items arrive.
        return contentItems == null ? 0 : contentItems.size();
    }

    @Override
    public ContentWrapper getItem(int position) {
        return contentItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the content id, which must be a decimal string within long range, or
        // Long.parseLong throws NumberFormatException.
        return Long.parseLong(contentItems.get(position).content.getId());
    }

    /**
     * Order matters: resets come first, then the subclass hook, then the shared bindings. The
     * blocked check comes after the quiz and evaluation setup so it can hide those buttons, and
     * the status labels come last.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContentWrapper wrapper = contentItems.get(position);
        // A holder is asked for on every call, but it is only filled and kept when a new row is
        // inflated; recycled rows use the holder stored in their tag.
        ContentViewHolder holder = getViewHolder();
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_content, parent, false);
            holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
            holder.prgThumbnail = (ProgressBar) convertView.findViewById(R.id.prgThumbnail);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
            holder.txtDetails = (TextView) convertView.findViewById(R.id.txtDetails);
            holder.prgDownload = (ProgressBar) convertView.findViewById(R.id.prgDownload);
            holder.downloadContent = convertView.findViewById(R.id.downloadContent);
            holder.reactionEvaluation = convertView.findViewById(R.id.reactionEvaluation);
            holder.contentQuiz = convertView.findViewById(R.id.contentQuiz);
            holder.blockedContent = convertView.findViewById(R.id.blockedContent);
            holder.layoutRequirement = (LinearLayout) convertView.findViewById(R.id.layoutRequirement);
            holder.txtRequirements = (TextView) convertView.findViewById(R.id.txtRequirements);
            holder.txtRequirementsLabel = (TextView) convertView.findViewById(R.id.txtRequirementsLabel);
            holder.txtAvailableWeb = (TextView) convertView.findViewById(R.id.txtAvailableWeb);
            holder.availableWebLayout = convertView.findViewById(R.id.availableWebLayout);
            holder.contentConclusion = convertView.findViewById(R.id.contentConclusion);
            holder.quizConclusion = convertView.findViewById(R.id.quizConclusion);
            holder.reactionEvaluationConclusion = convertView.findViewById(R.id.reactionEvaluationConclusion);
            holder.layoutThumbConclusion = (RelativeLayout) convertView.findViewById(R.id.layoutThumbConclusion);
            holder.imgThumbConclusion = (ImageView) convertView.findViewById(R.id.imgThumbConclusion);
            holder.conclusionText = (TextViewRoboto) convertView.findViewById(R.id.txtConclusion);
            holder.conclusionDrawable = (ImageView) convertView.findViewById(R.id.conclusionDrawable);
            holder.txtQuizConclusion = (TextViewRoboto) convertView.findViewById(R.id.txtQuizConclusion);
            holder.quizConclusionDrawable = (ImageView) convertView.findViewById(R.id.quizConclusionDrawable);
            holder.txtReactionEvaluation = (TextViewRoboto) convertView.findViewById(R.id.txtReactionEvaluation);
            holder.reactionEvaluationDrawable = (ImageView) convertView.findViewById(R.id.reactionEvaluationDrawable);
            // Colors are painted only when a row is inflated, since they depend on the
            // customization and not on the item.
            setViewColors(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }

        // Storing the current position lets the setup helpers and listeners look up the wrapper
        // for a recycled row.
        holder.position = position;

        holder.blockedContent.setTag(R.id.TAG_POSITION_ID, position);
        holder.blockedContent.setTag(R.id.TAG_VIEW_HOLDER, holder);
        // The requirement panel is hidden on every bind so a recycled row does not keep another
        // item's requirement.
        holder.layoutRequirement.setVisibility(View.GONE);

        // Runs before the shared bindings below, so any view that both touch ends up with the
        // value set here in the base class.
        getContentAdapterView(position, wrapper, convertView, holder);

        holder.txtTitle.setText(wrapper.content.getName());
        holder.txtDescription.setText(wrapper.content.getDescription());
        // The web-only notice text is always set; bindWebOnlyState and the branch below decide
        // whether it is visible.
        holder.txtAvailableWeb.setText(customization.getTextResources().getTextContentOnlyWeb());

        // The thumbnail stays hidden behind the spinner until loadThumbnail reports success or
        // failure.
        holder.imgThumbnail.setVisibility(View.INVISIBLE);
        holder.imgThumbnail.setTag(R.id.TAG_POSITION_ID, position);

        holder.prgThumbnail.setVisibility(View.VISIBLE);
        holder.blockedContent.setVisibility(View.GONE);

        // The reaction-evaluation button carries the holder as its default tag, plus a Wrapper
        // built from the content and its evaluation, for reactionEvaluationClickListener to read.
        holder.reactionEvaluation.setTag(holder);
        holder.reactionEvaluation.setTag(R.id.TAG_WRAPPER_ID,
                Wrapper.fromContent(wrapper.content, wrapper.content.getReactionEvaluation()));
        holder.reactionEvaluation.setTag(R.id.TAG_POSITION_ID, position);
        // Download and quiz controls are reset to their defaults so state from a recycled row does
        // not leak; the later steps hide or show them again.
        holder.downloadContent.setVisibility(View.VISIBLE);
        holder.contentQuiz.setVisibility(View.GONE);

        // ContentExamClickListener reads these two tags back when the quiz button is clicked.
        holder.contentQuiz.setTag(R.id.TAG_CONTENT_WRAPPER_ID, wrapper);
        holder.contentQuiz.setTag(R.id.TAG_VIEW_HOLDER, holder);

        setupReactionEvaluationButton(holder);
        setupQuizButton(holder);

        // The download progress bar carries holder, wrapper and position so outside code can find
        // the row it belongs to.
        holder.prgDownload.setTag(holder);
        holder.prgDownload.setTag(R.id.TAG_CONTENT_WRAPPER_ID, wrapper);
        holder.prgDownload.setTag(R.id.TAG_POSITION_ID, position);

        // The listener captures the position at bind time; it reads contentItems by that index
        // when clicked.
        holder.imgThumbnail.setOnClickListener(new ViewClickListener(holder.position));

        loadThumbnail(holder, wrapper);
        fillDetails(holder, wrapper);
        holder.imgThumbnail.setClickable(true);

        // For blocked content, showBlockedContent hides the download, quiz and evaluation buttons
        // and removes the thumbnail click listener set just above.
        if (wrapper.content.isBlocked(activity)) {
            showBlockedContent(holder, wrapper.content.getRequirement());
        } else {
            holder.blockedContent.setVisibility(View.GONE);
        }

        // Web-only items hide both download controls and show the web notice. Other items let the
        // subclass bind the download state and hide the web notice.
        if (wrapper.content.isAvailableOnlyOnWeb()) {
            holder.downloadContent.setVisibility(View.GONE);
            holder.prgDownload.setVisibility(View.GONE);
            bindWebOnlyState(holder);
        } else {
            bindDownloadState(holder, wrapper);
            holder.availableWebLayout.setVisibility(View.GONE);
        }

        initLabelsStatus(wrapper.content, holder);

        return convertView;
    }

    /**
     * Should return a new, empty holder; getView fills its view fields only when it inflates a
     * row.
     */
    public abstract ContentViewHolder getViewHolder();
    public abstract void getContentAdapterView(int position, ContentWrapper wrapper, View convertView, ContentViewHolder holder);
    protected abstract void bindWebOnlyState(ContentViewHolder holder);
    protected abstract void bindDownloadState(ContentViewHolder holder, ContentWrapper wrapper);
    protected abstract void startExam(ContentViewHolder holder, Content content);
    protected abstract void bindQuizButtonState(ContentViewHolder holder);
    protected abstract void bindQuizExamState(ContentViewHolder holder, Content content);
    protected abstract void bindReactionEvaluationCompleted(ContentViewHolder holder, Content content);
    protected abstract void bindReactionEvaluationPending(ContentViewHolder holder, Content content);

    /**
     * The button is shown when the exam is web-only or exists. It gets a click listener when the
     * content has no exam or is already closed; an open exam goes to bindQuizExamState instead.
     */
    private void setupQuizButton(ContentViewHolder holder) {
        ContentWrapper wrapper = getItem(holder.position);
        if (wrapper.content.isExamAvailableOnlyOnWeb() || wrapper.content.hasExam()) {
            holder.contentQuiz.setVisibility(View.VISIBLE);
        }
        // Example: hasExam true and closed false means the click listener is not set and
        // bindQuizExamState runs.
        if (!wrapper.content.hasExam() || wrapper.content.isClosed()) {
            holder.contentQuiz.setOnClickListener(new ContentExamClickListener(examClickListener));
            bindQuizButtonState(holder);
        } else {
            bindQuizExamState(holder, wrapper.content);
        }
    }

    /**
     * Web-only items show none of the three completion markers. Other items get thumbnail overlay,
     * marker visibility, colors and quiz text, in that order.
     */
    private void initLabelsStatus(Content content, ContentViewHolder holder) {
        if (content.isAvailableOnlyOnWeb()) {
            holder.contentConclusion.setVisibility(View.GONE);
            holder.reactionEvaluationConclusion.setVisibility(View.GONE);
            holder.quizConclusion.setVisibility(View.GONE);

        } else {

            setUpFinishedViews(holder, content);
            holder.contentConclusion.setVisibility(getContentConclusionVisibility(holder, content));
            // Evaluation and quiz markers appear only when the content has that feature, and then
            // only by the configured display type.
            holder.reactionEvaluationConclusion.setVisibility(content.hasReactionEvaluation() ? getReactionEvaluationVisibility(holder, content) : View.GONE);
            holder.quizConclusion.setVisibility(content.hasExam() ? getExamConclusionVisibility(holder, content) : View.GONE);

            setUpStatusImageResources(content, holder);
            fillLabelsStatus(content, holder);
        }
    }

    /**
     * Picks completed or incomplete tint and a check or blank-box icon for each of the three
     * markers; it skips all of this when hideStatus is set.
     */
    private void setUpStatusImageResources(Content content, ContentViewHolder holder) {
        boolean isContentFinished = isContentCompleted(content);
        boolean isExamFinished = isExamCompleted(content);
        boolean isReactionEvaluationFinished = isReactionEvaluationFinished(content);

        // Resolved on every bind, unlike the colors in setViewColors, because the choice depends
        // on each item's state.
        int colorComplete = activity.getColorByProperty(R.string.content_completed_tint_color);
        int colorIncomplete = activity.getColorByProperty(R.string.content_incomplete_tint_color);

        if (!hideStatus) {
            holder.conclusionText.setTextColor(isContentFinished ? colorComplete : colorIncomplete);
            holder.conclusionDrawable.setImageResource(isContentFinished ? R.drawable.icon_conclusao : R.drawable.icon_blank_box);

            holder.txtQuizConclusion.setTextColor(isExamFinished ? colorComplete : colorIncomplete);
            holder.quizConclusionDrawable.setImageResource(isExamFinished ? R.drawable.icon_conclusao : R.drawable.icon_blank_box);

            holder.txtReactionEvaluation.setTextColor(!isReactionEvaluationFinished ? colorIncomplete : colorComplete);
            holder.reactionEvaluationDrawable.setImageResource(isReactionEvaluationFinished ? R.drawable.icon_conclusao : R.drawable.icon_blank_box);
        }
    }

    /**
     * With no exam, or a submission id of zero or less, the label gets a fixed string; otherwise
     * it shows the exam's HTML summary.
     */
    private void fillLabelsStatus(Content content, ContentViewHolder holder) {
        if (content.getExam() == null || content.getExam().getSubmissionId() <= 0) {
            holder.txtQuizConclusion.setText(activity.getResources().getString(R.string.contentlist_finished_quiz_content));
        } else {
            holder.txtQuizConclusion.setText(Html.fromHtml(content.getExam().getSummaryHtmlText()));
        }
    }

    /**
     * Visible only when the content is not blocked and the evaluation display type is DESCRIPTION
     * or BOTH; for example, a blocked item is always GONE.
     */
    protected int getReactionEvaluationVisibility(ContentViewHolder holder, Content content) {
        boolean isVisible = !content.isBlocked(activity) && (customization.getReactionEvaluationCompletedDisplayType() == CompletedDisplayType.DESCRIPTION ||
                customization.getReactionEvaluationCompletedDisplayType() == CompletedDisplayType.BOTH);
        return isVisible ? View.VISIBLE : View.GONE;
    }

    /**
     * Same rule as the evaluation marker, but driven by the content display type.
     */
    protected int getContentConclusionVisibility(ContentViewHolder holder, Content content) {
        boolean isVisible = !content.isBlocked(activity) && (customization.getContentCompletedDisplayType() == CompletedDisplayType.DESCRIPTION ||
                customization.getContentCompletedDisplayType() == CompletedDisplayType.BOTH);
        return isVisible ? View.VISIBLE : View.GONE;
    }

    /**
     * Same rule again, driven by the exam display type; it is only consulted when the content has
     * an exam.
     */
    protected int getExamConclusionVisibility(ContentViewHolder holder, Content content) {
        boolean isVisible = !content.isBlocked(activity) && (customization.getExamCompletedDisplayType() == CompletedDisplayType.DESCRIPTION ||
                customization.getExamCompletedDisplayType() == CompletedDisplayType.BOTH);
        return isVisible ? View.VISIBLE : View.GONE;
    }

    /**
     * Runs the subclass hook first, then shows the thumbnail completion overlay only for completed
     * content when statuses are not hidden.
     */
    private void setUpFinishedViews(ContentViewHolder holder, Content content) {
        onFinishedViewsSetup(holder, content);
        if(!hideStatus && isContentCompleted(content)) {
            holder.layoutThumbConclusion.setVisibility(View.VISIBLE);
        } else {
            holder.layoutThumbConclusion.setVisibility(View.GONE);
        }
    }

    /**
     * Empty by default; subclasses can adjust finished-state views before the overlay visibility
     * is set.
     */
    protected void onFinishedViewsSetup(ContentViewHolder holder, Content content){}

    /**
     * Closed content counts as completed even if its status has not yet become COMPLETED.
     */
    protected boolean isContentCompleted(Content content) {
        return (content.isClosed() || content.getStatus() == ContentStatus.COMPLETED);
    }

    protected boolean isExamCompleted(Content content) {
        return (content.getExam() != null && content.getExam().isCompleted());
    }

    /**
     * The content must be neither blocked nor web-only, and one path must hold. Path one: video
     * that can stream while online or has its native files downloaded. Path two: online with a
     * stream URL and a retrieve type other than DOWNLOAD. Path three: a DOWNLOAD or BOTH item
     * whose download is FINISHED.
     */
    protected boolean isLaunchable(ContentWrapper wrapper) {
        return !wrapper.content.isBlocked(activity) && !wrapper.content.isAvailableOnlyOnWeb()
                && (wrapper.content.getMediaType().is(MediaType.ANY_VIDEO_TYPE) &&
                (wrapper.content.hasStreaming() && Connectivity.isConnected(activity) ||
                        NativeContentFilesManager.isNativeContentDownloaded(activity, wrapper.content.getTracks(), wrapper.content.getId()))
                || (wrapper.content.getRetrieveType() != RetrieveType.DOWNLOAD && wrapper.content.getStreamURL() != null &&
                Connectivity.isConnected(activity))
                || ((wrapper.content.getRetrieveType() == RetrieveType.DOWNLOAD || wrapper.content.getRetrieveType() == RetrieveType.BOTH)
                && wrapper.downloadInfo != null && (wrapper.downloadInfo.getStatus() == DownloadStatus.FINISHED)));
    }

    /**
     * Example: 12 pages, duration "10 min" and size "5 MB" give "12 pág. | 10 min | 5 MB". With
     * zero pages and an empty size it gives " 10 min", with a leading space. getSize must not be
     * null.
     */
    private void fillDetails(ContentViewHolder holder, ContentWrapper wrapper) {
        if (wrapper.content.getSize().isEmpty()) {
            holder.txtDetails.setText(String.format("%s %s",
                    (wrapper.content.getPages() == 0 ? "" : wrapper.content.getPages() + " pág. |"),
                    wrapper.content.getDuration()));
        } else {
            holder.txtDetails.setText(String.format("%s %s | %s",
                    (wrapper.content.getPages() == 0 ? "" : wrapper.content.getPages() + " pág. |"),
                    wrapper.content.getDuration(),
                    wrapper.content.getSize()));
        }
    }

    /**
     * Takes the requirement content, not the blocked item, and shows its name as the requirement
     * text. Subclasses can add more in setUpBlockContent.
     */
    protected void showBlockedContent(ContentViewHolder holder, Content content) {
        holder.blockedContent.setVisibility(View.VISIBLE);
        holder.downloadContent.setVisibility(View.GONE);
        holder.reactionEvaluation.setVisibility(View.GONE);
        holder.contentQuiz.setVisibility(View.GONE);
        // Removing the listener makes thumbnail taps do nothing for blocked rows until the row is
        // bound again.
        holder.imgThumbnail.setOnClickListener(null);
        holder.txtRequirements.setText(content.getName());
        setUpBlockContent(holder, content);
    }

    public void setUpBlockContent(ContentViewHolder holder, Content content) {}

    /**
     * With a thumbnail URL, the spinner stays until Glide reports either outcome. Without one, the
     * default image loads through Picasso.
     */
    private void loadThumbnail(final ContentViewHolder holder, ContentWrapper wrapper) {
        if (wrapper.content.getThumb() != null) {
            ImageLoader.loadImageFromURL(this.activity, holder.imgThumbnail, wrapper.content.getThumb(),
                    new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.imgThumbnail.setVisibility(View.VISIBLE);
                            holder.prgThumbnail.setVisibility(View.INVISIBLE);
                            // Returning false lets Glide go on with its normal error handling for
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.imgThumbnail.setVisibility(View.VISIBLE);
                            holder.prgThumbnail.setVisibility(View.INVISIBLE);
                            // Returning false lets Glide set the loaded drawable on the view
                            // itself.
                            return false;
                        }
                    });
        } else {
            holder.imgThumbnail.setVisibility(View.VISIBLE);
            holder.prgThumbnail.setVisibility(View.INVISIBLE);
            // Clears any pending Glide request on the recycled view, so a late thumbnail from an
            // earlier item cannot replace the default image.
            Glide.clear(holder.imgThumbnail);
            Picasso.with(this.activity)
                    .load(R.drawable.image_content_default)
                    .into(holder.imgThumbnail);
        }
    }

    /**
     * Paints background, text and icon tints from the customization properties. The completion
     * tint also colors all marker texts and the requirements text.
     */
    private void setViewColors(View convertView, ContentViewHolder holder) {
        ViewPainter.setBackgroundColor(convertView, customization.getColorForProperty(activity.getString(R.string.main_background_color)));
        ViewPainter.setTextColor(holder.txtTitle, customization.getColorForProperty(activity.getString(R.string.content_title_text_color)));
        ViewPainter.setTextColor(holder.txtDescription, customization.getColorForProperty(activity.getString(R.string.content_description_text_color)));
        ViewPainter.setTextColor(holder.txtDetails, customization.getColorForProperty(activity.getString(R.string.content_details_text_color)));
        ViewPainter.setTextColor(holder.txtRequirementsLabel, customization.getColorForProperty(activity.getString(R.string.content_description_text_color)));
        // Used as a MULTIPLY filter on the three marker icons; setUpStatusImageResources later
        // overrides the text colors when statuses are shown.
        int contentComplete = customization.getColorForProperty(activity.getString(R.string.content_completed_tint_color));
        ViewPainter.setDrawableColor(holder.conclusionDrawable, contentComplete, PorterDuff.Mode.MULTIPLY);
        ViewPainter.setDrawableColor(holder.quizConclusionDrawable, contentComplete, PorterDuff.Mode.MULTIPLY);
        ViewPainter.setDrawableColor(holder.reactionEvaluationDrawable, contentComplete, PorterDuff.Mode.MULTIPLY);
        ViewPainter.setTextColor(holder.conclusionText, contentComplete);
        ViewPainter.setTextColor(holder.txtAvailableWeb, customization.getColorForProperty(activity.getString(R.string.content_only_available_on_web_color)));
        ViewPainter.setTextColor(holder.txtReactionEvaluation, contentComplete);
        ViewPainter.setTextColor(holder.txtQuizConclusion, contentComplete);
        ViewPainter.setTextColor(holder.txtRequirements, contentComplete);
        ViewPainter.setBackgroundColor(holder.layoutThumbConclusion, customization.getColorForProperty(activity.getString(R.string.content_thumbnail_conclusion_background_color)), customization.getAlphaThumbCompleted());
        ViewPainter.setDrawableColor(holder.imgThumbConclusion, activity.getColorByProperty(R.string.content_thumbnail_conclusion_image_color));
    }

    /**
     * Handles thumbnail taps by opening, asking to download, or ignoring the item, depending on
     * its state. The order of the branches decides which case wins.
     */
    public class ViewClickListener implements View.OnClickListener {
        private int position;

        public ViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The position is the one captured at bind time, so it must still be valid in
            // contentItems when the tap happens.
            ContentWrapper wrapper = contentItems.get(position);
            // A throwaway view is used only to carry the wrapper and position as tags to the
            // content or download listener.
            View viewData = new View(activity);
            viewData.setTag(R.id.TAG_CONTENT_WRAPPER_ID, wrapper);
            viewData.setTag(R.id.TAG_POSITION_ID, position);

            // Web-only or blocked items drop the thumbnail's listener, so later taps do nothing
            // until the row is bound again.
            if (wrapper.content.isAvailableOnlyOnWeb() || wrapper.content.isBlocked(activity)) {
                view.setOnClickListener(null);
            } else if (wrapper.content.hasTracks()) {
                // Items with tracks open when they can stream while online or their native files
                // are present. Otherwise they offer a download if a download URL exists and the
                // item is not stream-only.
                if ((wrapper.content.hasStreaming() && Connectivity.isConnected(activity) ||
                        NativeContentFilesManager.isNativeContentDownloaded(activity, wrapper.content.getTracks(), wrapper.content.getId()))) {
                    contentClickListener.onClick(viewData);
                } else if (wrapper.content.getDownloadURL() != null & wrapper.content.getRetrieveType() != RetrieveType.STREAM) {
                    buildDownloadPrompt(viewData);
                    view.setOnClickListener(null);
                }
            } else if (wrapper.content.getRetrieveType() == RetrieveType.DOWNLOAD && wrapper.downloadInfo == null && wrapper.content.getDownloadURL() != null) {
                buildDownloadPrompt(viewData);
                view.setOnClickListener(null);
            } else if ((wrapper.content.getRetrieveType() != RetrieveType.STREAM && wrapper.downloadInfo != null && wrapper.downloadInfo.getStatus() == DownloadStatus.FINISHED) || (wrapper.content.getRetrieveType() != RetrieveType.DOWNLOAD && wrapper.content.getStreamURL() != null && Connectivity.isConnected(activity))) {
                contentClickListener.onClick(viewData);
            }
        }
    }

    /**
     * Only content events are handled, and only rows whose content id matches the event's id are
     * updated. The list is redrawn even when no row matched.
     */
    @Override
    public void notifyDataSetChanged(MessageEvent eventMessage) {
        if (eventMessage.getEventModel() instanceof ContentEventModel) {
            // The event type is cast to BusEventContentType, so any content event must carry that
            // kind of type or the cast throws.
            BusEventContentType type = (BusEventContentType) eventMessage.getType();
            ContentEventModel contentNotifyModel = (ContentEventModel) eventMessage.getEventModel();
            Stream.of(contentItems)
                    .filter(value -> value.content.getId().equals(contentNotifyModel.getContentId()))
                    .forEach(contentRow -> {
                        // The event's content data is parsed once per matching row, and its fields
                        // are copied into the existing Content object.
                        Content contentEvent = ContentData.getContent(((ContentEventModel) eventMessage.getEventModel()).getContentData());
                        switch (type) {
                            case CONTENT_CONCLUSION:
                                // Conclusion marks the item closed and copies status and
                                // evaluation, so isContentCompleted returns true on the next bind.
                                contentRow.content.setClosed(true);
                                contentRow.content.setStatus(contentEvent.getStatus());
                                contentRow.content.setReactionEvaluation(contentEvent.getReactionEvaluation());
                                break;
                            case EXAM_COMPLETED:
                                contentRow.content.setExam(contentEvent.getExam());
                                break;
                            case DOWNLOAD_REMOVE:
                                // A null downloadInfo is how the rest of the adapter recognizes
                                // "not downloaded".
                                contentRow.downloadInfo = null;
                                break;
                            case DOWNLOAD_IN_PROGRESS:
                            case DOWNLOAD_FINISH:
                                // In-progress and finished events both replace the record; other
                                // event types change nothing.
                                contentRow.downloadInfo = ((ContentEventModel) eventMessage.getEventModel()).getDownloadInfo();
                                break;
                        }
                    });
            // The no-argument BaseAdapter call is what actually redraws the list.
            notifyDataSetChanged();
        }
    }

    /**
     * The button is hidden when there is no evaluation. Otherwise the binding depends on whether
     * the content status counts as finished.
     */
    private void setupReactionEvaluationButton(ContentViewHolder holder) {
        ContentWrapper wrapper = getItem(holder.position);
        if (!wrapper.content.hasReactionEvaluation()) {
            holder.reactionEvaluation.setVisibility(View.GONE);
        } else {
            holder.reactionEvaluation.setVisibility(View.VISIBLE);
            if (wrapper.content.getStatus().isFinished()) {
                // A completed evaluation gets no listener, so it cannot be submitted again; a
                // pending one gets reactionEvaluationClickListener, which may be null.
                holder.reactionEvaluation.setOnClickListener(isReactionEvaluationFinished(wrapper.content) ? null : reactionEvaluationClickListener);
                bindReactionEvaluationCompleted(holder, wrapper.content);
            } else {
                bindReactionEvaluationPending(holder, wrapper.content);
            }
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after a notify call.
     */
    public ArrayList<ContentWrapper> getItems() {
        return contentItems;
    }

    /**
     * Replaces the list and redraws; passing null leaves an empty list.
     */
    public void setItems(ArrayList<ContentWrapper> items) {
        this.contentItems = items;
        notifyDataSetChanged();
    }

    /**
     * False when the content has no evaluation at all, so items without one never show it as done.
     */
    public boolean isReactionEvaluationFinished(Content content) {
        return content.getReactionEvaluation() != null &&
                content.getReactionEvaluation().isCompleted();
    }

    /**
     * Handles quiz-button clicks using the wrapper and holder tags that getView set on the button.
     */
    private class ContentExamClickListener implements View.OnClickListener {
        private View.OnClickListener examClickListener;

        public ContentExamClickListener(View.OnClickListener examClickListener) {
            this.examClickListener = examClickListener;
        }

        @Override
        public void onClick(View view) {
            ContentWrapper wrapper = (ContentWrapper) view.getTag(R.id.TAG_CONTENT_WRAPPER_ID);
            ContentViewHolder holder = (ContentViewHolder) view.getTag(R.id.TAG_VIEW_HOLDER);
            // Tags the button with a Wrapper of the content and its exam before delegating, so
            // examClickListener can read which exam was tapped.
            view.setTag(R.id.TAG_WRAPPER_ID, Wrapper.fromContent(wrapper.content, wrapper.content.getExam()));

            // Content waiting on its exam starts it through the subclass. Completed content with
            // an exam goes to the outer listener, and only if one was given.
            if(wrapper.content.getStatus() == ContentStatus.EXAM_PENDING) {
                startExam(holder, wrapper.content);
            } else if(wrapper.content.hasExam() && wrapper.content.getStatus() == ContentStatus.COMPLETED && examClickListener != null) {
                examClickListener.onClick(view);
            }
        }
    }

    /**
     * Asks for confirmation before downloading; the user can dismiss the dialog with the back
     * button, and the negative button does nothing.
     */
    private void buildDownloadPrompt(View view) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);

        alertBuilder.setMessage(activity.getString(R.string.download_confirm_message));
        alertBuilder.setCancelable(true);

        // On confirm, the tagged synthetic view is passed to downloadClickListener, which must not
        // be null at that point.
        alertBuilder.setPositiveButton(activity.getString(R.string.continue_action),
                (dialog, id) -> downloadClickListener.onClick(view));
        alertBuilder.setNegativeButton(activity.getString(R.string.cancel),
                (dialog, id) -> {});

        alertBuilder.create().show();
    }

}
