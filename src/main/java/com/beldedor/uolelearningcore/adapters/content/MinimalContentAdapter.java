/*
 * Binds each row of a learning-content list in a compact layout, extending ContentTemplateAdapter
 * with its own view holder and its own versions of the download, quiz, reaction-evaluation and
 * web-only binding hooks. getContentAdapterView looks up a holder's views once, tints them from
 * the VisualCustomization, and tags views with the row's ContentWrapper and position so shared
 * click listeners can find the row. It then hands the row to a MinimalContentDescriptionPresenter.
 * One presenter per Content is kept in presenterHashMap, so the chosen panel mode stays with the
 * content while row views are reused, and each bind points the presenter at the current holder
 * first. Clicks toggle the presenter between a requested ExhibitionMode and NONE, and the
 * presenter's callback runs onFinishedViewsSetup, which shows completion checks unless
 * supportMaterial is set.
 */
package com.beldedor.uolelearningcore.adapters.content;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.listener.ReactionEvaluationClickListener;
import com.beldedor.uolelearningcore.models.CompletedDisplayType;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

import java.util.ArrayList;
import java.util.HashMap;

public class MinimalContentAdapter extends ContentTemplateAdapter {

    /**
     * Shadows the parent's downloadClickListener: setButtonDownload installs this one, which swaps
     * the button for the spinner and then calls the parent's listener through
     * MinimalContentAdapter.super.
     */
    private final DownloadClickListener downloadClickListener = new DownloadClickListener();
    /**
     * One presenter per Content, created lazily by initDescriptionPresenter. Lookups elsewhere
     * expect an entry to exist, so the entry must be created before any bind hook reads it.
     */
    private HashMap<Content, MinimalContentDescriptionPresenter> presenterHashMap = new HashMap<>();
    /**
     * Kept here as well as passed to super, so that onFinishedViewsSetup can skip the completion
     * indicators when it is true.
     */
    private boolean supportMaterial;

    /**
     * Adds the compact layout's views to the base holder. Fields stay null until the first
     * getContentAdapterView call for a holder, and rltContent being null is the sign that the
     * lookup has not run yet.
     */
    protected class MinimalContentViewHolder extends ContentViewHolder {
        public ImageView imgDescription;
        public ImageView imgArrow;
        public LinearLayout rltContent;
        public LinearLayout rltContentLabel;
        public LinearLayout rltMore;
        public RelativeLayout rltDownload;

        public ImageView checkConclusion;
        public ImageView checkReactionEvaluation;
        public ImageView checkQuiz;
        public ImageView availableWeb;

        public TextViewRoboto txtExamAvailableWeb;

        public View examAvailableWebLayout;
        public LinearLayout examLayout;
        public TextViewRoboto txtExamInfo;

        public LinearLayout reactionEvaluationLayout;
        public TextViewRoboto txtReactionEvaluationInfo;

        public View conclusionInline;
        public ImageView conclusionDrawableInline;
        public TextViewRoboto conclusionTextInline;
    }

    public MinimalContentAdapter(UOLActivity activity, ArrayList<ContentWrapper> contentWrappers,
                                 View.OnClickListener onDownloadClickListener,
                                 View.OnClickListener viewStreamClickListener,
                                 View.OnClickListener deleteClickListener,
                                 View.OnClickListener cancelClickListener,
                                 ReactionEvaluationClickListener reactionEvaluationClickListener,
                                 View.OnClickListener examClickListener,
                                 boolean supportMaterial) {
        super(activity, contentWrappers, onDownloadClickListener, viewStreamClickListener, deleteClickListener,
                cancelClickListener, reactionEvaluationClickListener, examClickListener, supportMaterial);
        this.supportMaterial = supportMaterial;
    }

    @Override
    public ContentViewHolder getViewHolder() {
        // Returns an empty holder; its views are filled on the first bind, not here.
        return new MinimalContentViewHolder();
    }

    @Override
    public void getContentAdapterView(int position, ContentWrapper contentWrapper, View convertView,
                                      ContentViewHolder holder) {

        // The cast holds because getViewHolder always creates MinimalContentViewHolder.
        MinimalContentViewHolder localViewHolder = (MinimalContentViewHolder)holder;
        // Runs the findViewById lookups and the colour setup only once per holder; a reused row
        // view keeps both and skips this block.
        if (localViewHolder.rltContent == null) {
            localViewHolder.imgDescription = (ImageView) convertView.findViewById(R.id.imgDetail);
            localViewHolder.downloadContent = (View)convertView.findViewById(R.id.imgDownload);
            localViewHolder.imgArrow = (ImageView)convertView.findViewById(R.id.imgArrow);
            localViewHolder.rltContent = (LinearLayout)convertView.findViewById(R.id.rltContent);
            localViewHolder.rltContentLabel = (LinearLayout)convertView.findViewById(R.id.rltContentLabel);
            localViewHolder.rltMore = (LinearLayout)convertView.findViewById(R.id.rltMore);
            localViewHolder.rltDownload = (RelativeLayout)convertView.findViewById(R.id.rltDownload);
            localViewHolder.prgDownload = (ProgressBar)convertView.findViewById(R.id.prgDownload);
            localViewHolder.checkConclusion = (ImageView)convertView.findViewById(R.id.checkConclusion);
            localViewHolder.checkReactionEvaluation = (ImageView)convertView.findViewById(R.id.checkReactionEvaluation);
            localViewHolder.checkQuiz = (ImageView)convertView.findViewById(R.id.checkQuiz);
            localViewHolder.availableWeb = (ImageView)convertView.findViewById(R.id.availableWeb);

            localViewHolder.txtExamAvailableWeb = (TextViewRoboto)convertView.findViewById(R.id.txtExamAvailableWeb);

            localViewHolder.examAvailableWebLayout = (View)convertView.findViewById(R.id.examAvailableWebLayout);

            localViewHolder.examLayout = (LinearLayout)convertView.findViewById(R.id.examLayout);
            localViewHolder.txtExamInfo = (TextViewRoboto)convertView.findViewById(R.id.txtExamInfo);

            localViewHolder.reactionEvaluationLayout = (LinearLayout)convertView.findViewById(R.id.reactionEvaluationLayout);
            localViewHolder.txtReactionEvaluationInfo = (TextViewRoboto)convertView.findViewById(R.id.txtReactionEvaluationInfo);


            localViewHolder.conclusionInline = convertView.findViewById(R.id.conclusionInline);
            localViewHolder.conclusionDrawableInline = (ImageView)convertView.findViewById(R.id.conclusionDrawableInline);
            localViewHolder.conclusionTextInline = (TextViewRoboto)convertView.findViewById(R.id.txtConclusionInline);

            // Tinting here, not on every bind, is possible because the colours come only from
            // customization, not from the row's content.
            setViewColors(localViewHolder);
        }

        // The wrapper is stored in tags because one holder serves many rows over time; the click
        // listeners read the tag at click time instead of keeping a wrapper.
        localViewHolder.availableWeb.setTag(R.id.TAG_CONTENT_WRAPPER_ID, contentWrapper);
        localViewHolder.blockedContent.setTag(R.id.TAG_CONTENT_WRAPPER_ID, contentWrapper);
        // A new listener per bind captures the current holder, so a click on a reused row acts on
        // the holder now showing that row.
        localViewHolder.blockedContent.setOnClickListener(new BlockedContentClickListener(localViewHolder));
        localViewHolder.availableWeb.setOnClickListener(new AvailableWebClickListener(localViewHolder));

        localViewHolder.imgArrow.setTag(R.id.TAG_POSITION_ID, position);
        // The untagged slot holds the holder itself; DownloadClickListener reads it with
        // v.getTag() to reach the spinner and button of the tapped row.
        localViewHolder.downloadContent.setTag(localViewHolder);
        localViewHolder.downloadContent.setTag(R.id.TAG_CONTENT_WRAPPER_ID, contentWrapper);
        localViewHolder.downloadContent.setTag(R.id.TAG_POSITION_ID, position);
        localViewHolder.rltContent.setTag(localViewHolder);
        localViewHolder.rltContent.setTag(R.id.TAG_CONTENT_WRAPPER_ID, contentWrapper);
        localViewHolder.rltContent.setTag(R.id.TAG_POSITION_ID, position);

        // Must run before the presenter lookup further down, which expects a non-null entry for
        // this content. Its return value is not used here.
        initDescriptionPresenter(contentWrapper.content, localViewHolder);

        // Adiciona a possibilidade do download
        localViewHolder.prgDownload.setTag(R.id.TAG_POSITION_ID, position);

        // Resets the download area to its default before the bind hooks change it. Without this, a
        // reused view could keep a spinner or hidden button from an earlier row.
        localViewHolder.downloadContent.setVisibility(View.VISIBLE);
        localViewHolder.prgDownload.setVisibility(View.GONE);
        localViewHolder.availableWeb.setVisibility(View.GONE);

        // The web-only exam text comes from customization and is set on every bind.
        localViewHolder.txtExamAvailableWeb.setText(customization.getTextResources().getTextExamOnlyWeb());

        // Redraws the button only when no download is tracked or the download has finished.
        if (contentWrapper.downloadInfo == null || contentWrapper.downloadInfo.getStatus() == DownloadStatus.FINISHED)
            localViewHolder.downloadContent.invalidate();

        localViewHolder.imgDescription.setOnClickListener(onDescriptionClick(localViewHolder, contentWrapper.content));

        localViewHolder.prgDownload.setVisibility(View.GONE);
        localViewHolder.downloadContent.setVisibility(View.VISIBLE);

        // isLaunchable drives three things together: arrow visibility, the row click listener, and
        // clickability. For example, a non-launchable row gets a hidden arrow, a null listener and
        // clickable false.
        localViewHolder.imgArrow.setVisibility(isLaunchable(contentWrapper) ? View.VISIBLE : View.GONE);
        localViewHolder.rltContent.setOnClickListener(isLaunchable(contentWrapper) ? contentClickListener : null);
        // Clickability is read back from the arrow's visibility just set, so it matches the
        // isLaunchable result above.
        localViewHolder.rltContent.setClickable(localViewHolder.imgArrow.getVisibility() == View.VISIBLE);

        // The presenter is rebound to this holder before setUpView, because a presenter may last
        // have drawn into a holder that now shows another row.
        MinimalContentDescriptionPresenter presenter = presenterHashMap.get(contentWrapper.content);
        presenter.setViewHolder(localViewHolder);
        presenter.setUpView();
        // Runs on every bind after the presenter setup and resets both info labels to their "not
        // available" strings.
        initLabelsInfo(localViewHolder);

    }

    private void initLabelsInfo(MinimalContentViewHolder holder) {
        // The texts come from app string resources, not from customization.
        holder.txtExamInfo.setText(activity.getResources().getString(R.string.exam_info_not_available));
        holder.txtReactionEvaluationInfo.setText(activity.getResources().getString(R.string.reaction_evaluation_info_not_available));
    }

    /**
     * Creates and registers a presenter only when none exists for this content. It returns the new
     * presenter, and returns null when one was already stored.
     */
    private MinimalContentDescriptionPresenter initDescriptionPresenter(Content content, MinimalContentViewHolder localViewHolder) {
        MinimalContentDescriptionPresenter presenter;
        if ((presenter = presenterHashMap.get(content)) == null) {
            // The callback passes the holder it receives to onFinishedViewsSetup, together with
            // the content captured here.
            presenter = new MinimalContentDescriptionPresenter(localViewHolder, activity, customization, content, (viewHolder, content1) -> {
                onFinishedViewsSetup(viewHolder, content);
            });
            // A new presenter starts with no expanded panel.
            presenter.showOnly(MinimalContentDescriptionPresenter.ExhibitionMode.NONE);
            presenterHashMap.put(content, presenter);
            return presenter;
        }
        return null;
    }

    @Override
    protected void onFinishedViewsSetup(ContentViewHolder contentViewHolder, Content content) {
        MinimalContentViewHolder cHolder = (MinimalContentViewHolder) contentViewHolder;

        if (!supportMaterial) {
            // The inline conclusion marker follows content.isClosed() alone, separate from the
            // icon checks below.
            cHolder.conclusionInline.setVisibility(content.isClosed() ? View.VISIBLE : View.GONE);
            cHolder.checkReactionEvaluation.setVisibility(getVisibilityReactionEvaluationCheckCompleted(cHolder, content));
            cHolder.checkConclusion.setVisibility(getVisibilityContentCheckCompleted(cHolder, content));
            cHolder.checkQuiz.setVisibility(getVisibilityExamCheckCompleted(cHolder, content));
        }
    }

    private int getVisibilityReactionEvaluationCheckCompleted(MinimalContentViewHolder cHolder, Content content) {
        // Visible only when all three hold: the reaction-evaluation button is visible, the display
        // type is ICON or BOTH, and the base class reports the evaluation finished. For example, a
        // finished evaluation with display type BOTH but a hidden button gives GONE.
        return cHolder.reactionEvaluation.getVisibility() == View.VISIBLE &&
                (customization.getReactionEvaluationCompletedDisplayType() == CompletedDisplayType.ICON ||
                        customization.getReactionEvaluationCompletedDisplayType() == CompletedDisplayType.BOTH) &&
                super.isReactionEvaluationFinished(content) ? View.VISIBLE : View.GONE;
    }

    private int getVisibilityContentCheckCompleted(MinimalContentViewHolder cHolder, Content content) {
        // Unlike the other two checks, this one requires rltMore to be not visible, so the
        // completed icon is hidden while that panel shows. Otherwise the same ICON or BOTH and
        // completion rules apply.
        return cHolder.rltMore.getVisibility() != View.VISIBLE &&
                (customization.getContentCompletedDisplayType() == CompletedDisplayType.ICON ||
                        customization.getContentCompletedDisplayType() == CompletedDisplayType.BOTH) &&
                super.isContentCompleted(content) ? View.VISIBLE : View.GONE;
    }

    private int getVisibilityExamCheckCompleted(MinimalContentViewHolder cHolder, Content content) {
        // Same pattern for the exam: the quiz button must be visible, the display type must be
        // ICON or BOTH, and the base class must report the exam completed.
        return cHolder.contentQuiz.getVisibility() == View.VISIBLE
                && (customization.getExamCompletedDisplayType() == CompletedDisplayType.ICON ||
                customization.getExamCompletedDisplayType() == CompletedDisplayType.BOTH) &&
                super.isExamCompleted(content) ? View.VISIBLE : View.GONE;
    }

    private View.OnClickListener onDescriptionClick(MinimalContentViewHolder holder, Content content) {
        // Toggles the READ_MORE panel, so a second tap on the description icon collapses it to
        // NONE.
        return v -> {
            showOnlyOnPresenter(holder, content, MinimalContentDescriptionPresenter.ExhibitionMode.READ_MORE);
        };
    }

    /**
     * This toggles the presenter. Asking for the mode it is already in returns it to NONE. The put
     * stores the same object again.
     */
    private void showOnlyOnPresenter(MinimalContentViewHolder holder, Content content, MinimalContentDescriptionPresenter.ExhibitionMode mode) {
        // Assumes a presenter is already registered for this content, as getContentAdapterView
        // ensures before any of these listeners can fire.
        MinimalContentDescriptionPresenter presenter = presenterHashMap.get(content);
        presenter.setViewHolder(holder);
        if (presenter.getState() == mode) {
            presenter.showOnly(MinimalContentDescriptionPresenter.ExhibitionMode.NONE);
        } else {
            presenter.showOnly(mode);
        }
        presenterHashMap.put(content, presenter);
    }

    private void setViewColors(MinimalContentViewHolder localViewHolder) {
        // The blocked, quiz and reaction-evaluation icons share the download tint, so one
        // customization property recolours them all.
        ViewPainter.setDrawableColor((ImageView) localViewHolder.downloadContent,
                customization.getColorForProperty(activity.getString(R.string.content_download_tint_color)));

        ViewPainter.setDrawableColor((ImageView) localViewHolder.blockedContent,
                customization.getColorForProperty(activity.getString(R.string.content_download_tint_color)));

        ViewPainter.setDrawableColor((ImageView) localViewHolder.contentQuiz,
                customization.getColorForProperty(activity.getString(R.string.content_download_tint_color)));

        ViewPainter.setDrawableColor((ImageView) localViewHolder.reactionEvaluation,
                customization.getColorForProperty(activity.getString(R.string.content_download_tint_color)));

        ViewPainter.setDrawableColor(localViewHolder.imgArrow,
                customization.getColorForProperty(activity.getString(R.string.content_title_text_color)));

        ViewPainter.setBackgroundColor(localViewHolder.rltContent,
                customization.getColorForProperty(activity.getString(R.string.content_background_color)));

        ViewPainter.setBackgroundColor(localViewHolder.rltContentLabel,
                customization.getColorForProperty(activity.getString(R.string.content_background_color)));

        // rltMore uses the "selected" info tint, which sets it apart from the content background
        // used by the two layouts above.
        ViewPainter.setBackgroundColor(localViewHolder.rltMore,
                customization.getColorForProperty(activity.getString(R.string.content_info_selected_tint_color)));


        // Fetched once and reused for the two info labels and all three completion check icons.
        int completedTextColor = customization.getColorForProperty(activity.getString(R.string.content_completed_tint_color));

        ViewPainter.setTextColor(localViewHolder.txtExamAvailableWeb,
                customization.getColorForProperty(activity.getString(R.string.exam_only_available_on_web_color)));

        ViewPainter.setTextColor(localViewHolder.txtExamInfo,
                completedTextColor);

        ViewPainter.setTextColor(localViewHolder.txtReactionEvaluationInfo,
                completedTextColor);


        // MULTIPLY mode blends the colour with the icon's own pixels instead of replacing them.
        ViewPainter.setDrawableColor(localViewHolder.checkConclusion,
                completedTextColor,
                PorterDuff.Mode.MULTIPLY);

        ViewPainter.setDrawableColor(localViewHolder.checkQuiz,
                completedTextColor,
                PorterDuff.Mode.MULTIPLY);

        ViewPainter.setDrawableColor(localViewHolder.checkReactionEvaluation,
                completedTextColor,
                PorterDuff.Mode.MULTIPLY);

        // This colour also decides whether the inline conclusion icon and text appear at all: a
        // result of 0 hides both, and any other value shows and tints them.
        int conclusionLabelColor = customization.getColorForProperty(activity.getString(R.string.content_completed_label_color));

        if (conclusionLabelColor == 0) {
            localViewHolder.conclusionDrawableInline.setVisibility(View.GONE);
            localViewHolder.conclusionTextInline.setVisibility(View.GONE);
        } else {
            localViewHolder.conclusionDrawableInline.setVisibility(View.VISIBLE);
            localViewHolder.conclusionTextInline.setVisibility(View.VISIBLE);

            ViewPainter.setDrawableColor(localViewHolder.conclusionDrawableInline,
                    conclusionLabelColor,
                    PorterDuff.Mode.MULTIPLY);
            ViewPainter.setTextColor(localViewHolder.conclusionTextInline,
                    conclusionLabelColor);
        }
    }

    /**
     * Called by BlockedContentClickListener, and public so other callers can open the blocked
     * panel too. It toggles BLOCKED, so a second call closes the panel.
     */
    public void setUpBlockLayout(ContentViewHolder holder, Content content) {
        MinimalContentViewHolder localViewHolder = (MinimalContentViewHolder) holder;

        showOnlyOnPresenter(localViewHolder, content, MinimalContentDescriptionPresenter.ExhibitionMode.BLOCKED);
    }

    /**
     * Keeps the holder given at bind time and reads the content from the clicked view's tag, which
     * getContentAdapterView refreshes on each bind.
     */
    private class BlockedContentClickListener implements View.OnClickListener {
        private MinimalContentViewHolder holder;

        public BlockedContentClickListener(MinimalContentViewHolder localViewHolder) {
            this.holder = localViewHolder;

        }

        @Override
        public void onClick(View v) {
            ContentWrapper cwrapper = (ContentWrapper)v.getTag(R.id.TAG_CONTENT_WRAPPER_ID);

            setUpBlockLayout(holder, cwrapper.content);
        }
    }


    /**
     * Opens or closes the AVAILABLE_WEB panel for the tapped row. The button is visible only after
     * bindWebOnlyState.
     */
    private class AvailableWebClickListener implements View.OnClickListener {
        private MinimalContentViewHolder viewHolder;

        public AvailableWebClickListener(MinimalContentViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            ContentWrapper cWrapper = (ContentWrapper)v.getTag(R.id.TAG_CONTENT_WRAPPER_ID);
            showOnlyOnPresenter(viewHolder, cWrapper.content, MinimalContentDescriptionPresenter.ExhibitionMode.AVAILABLE_WEB);
        }
    }

    /**
     * The spinner replaces the button and the button is made non-clickable before the parent's
     * listener runs, so a second tap cannot start a second download while the first begins.
     */
    class DownloadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            MinimalContentViewHolder holder = (MinimalContentViewHolder) v.getTag();
            holder.downloadContent.setVisibility(View.GONE);
            holder.downloadContent.setClickable(false);
            holder.prgDownload.setVisibility(View.VISIBLE);

            // Passes the same view, so the parent listener sees the wrapper and position tags set
            // during the bind.
            MinimalContentAdapter.super.downloadClickListener.onClick(v);

        }
    }


    @Override
    protected void bindReactionEvaluationCompleted(ContentViewHolder cHolder, Content content) {
        MinimalContentViewHolder holder = (MinimalContentViewHolder) cHolder;

        ((ImageView) holder.reactionEvaluation).setImageResource(R.drawable.icon_avaliacao_phone );
        // Background colour 0 is passed to ViewPainter, so only the tinted drawable shows.
        ViewPainter.setBackgroundColor(holder.reactionEvaluation, 0);
        ViewPainter.setDrawableColor((ImageView) holder.reactionEvaluation,
                customization.getColorForProperty(activity.getString(R.string.content_info_tint_color)));
    }

    @Override
    protected void bindReactionEvaluationPending(ContentViewHolder cHolder, Content content) {
        MinimalContentViewHolder holder = (MinimalContentViewHolder) cHolder;

        ((ImageView) holder.reactionEvaluation).setImageResource(R.drawable.icon_prerequisito_phone );
        ViewPainter.setBackgroundColor(holder.reactionEvaluation, 0);
        ViewPainter.setDrawableColor((ImageView) holder.reactionEvaluation,
                customization.getColorForProperty(activity.getString(R.string.content_info_tint_color)));

        MinimalContentDescriptionPresenter presenter = presenterHashMap.get(content);
        presenter.setViewHolder((MinimalContentViewHolder) cHolder);
        presenter.setUpView();
        // The lambda keeps the presenter it was created with; because the map holds one presenter
        // per content, this is the same object getContentAdapterView later looks up.
        cHolder.reactionEvaluation.setOnClickListener(v -> {
            if (presenter.getState() == MinimalContentDescriptionPresenter.ExhibitionMode.REACTION_EVALUATION_INFO) {
                presenter.showOnly(MinimalContentDescriptionPresenter.ExhibitionMode.NONE);
            } else {
                presenter.showOnly(MinimalContentDescriptionPresenter.ExhibitionMode.REACTION_EVALUATION_INFO);
            }
            presenterHashMap.put(content, presenter);
        });
    }

    @Override
    protected void bindDownloadState(ContentViewHolder cHolder, ContentWrapper contentWrapper) {
        MinimalContentViewHolder holder = (MinimalContentViewHolder)cHolder;

        // Hidden first, so each branch below shows the button only when it needs it.
        holder.downloadContent.setVisibility(View.GONE);

        if (contentWrapper.content.isBlocked(activity) == true)
            holder.rltDownload.setVisibility(View.GONE);
        else {
            // If downloadInfo has a status other than INPROGRESS or FINISHED, no button is shown.
            // rltDownload also keeps its previous visibility, because it is set only for those two
            // states and in the branch without downloadInfo.
            if (contentWrapper.downloadInfo != null) {
                if (contentWrapper.downloadInfo.getStatus() == DownloadStatus.INPROGRESS)
                    setButtonDownloading(holder);
                else if (contentWrapper.downloadInfo.getStatus() == DownloadStatus.FINISHED)
                    setButtonDelete(holder);
            } else {
                // With no tracked download, the button appears only when the content offers a
                // download.
                if (contentWrapper.content.hasDownload())
                    setButtonDownload(holder, customization);
                else
                    holder.downloadContent.setVisibility(View.GONE);

                // The area is hidden only when the button, the blocked icon and the spinner are
                // all not visible. For example, with no download offered and a visible blocked
                // icon, rltDownload stays visible.
                if (holder.downloadContent.getVisibility() != View.VISIBLE && holder.blockedContent.getVisibility() != View.VISIBLE && holder.prgDownload.getVisibility() != View.VISIBLE) {
                    holder.rltDownload.setVisibility(View.GONE);
                } else
                    holder.rltDownload.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setButtonDelete(MinimalContentViewHolder holder) {
        // Both the area and the button are shown, because bindDownloadState hid the button just
        // before.
        holder.rltDownload.setVisibility(View.VISIBLE);
        holder.downloadContent.setVisibility(View.VISIBLE);
        ((ImageView) (holder.downloadContent)).setImageResource(R.drawable.icon_trash_phone);
        // The trash icon uses the delete tint rather than the download tint. Tapping it goes to
        // deleteClickListener, not downloadClickListener.
        ViewPainter.setDrawableColor(((ImageView) (holder.downloadContent)).getDrawable(), activity.getColorByProperty(R.string.content_delete_tint_color));
        holder.downloadContent
                .setOnClickListener(deleteClickListener);
    }

    /**
     * The customization is passed in rather than read from the field, though callers here pass
     * that same field.
     */
    private void setButtonDownload(MinimalContentViewHolder holder, VisualCustomization customization) {

        holder.downloadContent.setVisibility(View.VISIBLE);

        // The bundled download icon shows while Picasso loads the customized image, and stays if
        // that load fails.
        Drawable placeHolder = activity.getResources().getDrawable(R.drawable.icon_download_phone);

        // The image location comes from the customization property for the download icon, resolved
        // to a path by getImagesPath.
        Picasso.with(activity)
                .load(customization.getImagesPath(customization.getValueForProperty(activity.getString(R.string.content_download_icon_image))))
                .placeholder(placeHolder)
                .into((ImageView) (holder.downloadContent));

        // This is the field of this class, not the parent's listener, so the spinner swap in
        // DownloadClickListener happens first.
        holder.downloadContent
                .setOnClickListener(downloadClickListener);
    }

    /**
     * While a download runs, the spinner replaces the button. Tapping the spinner goes to
     * cancelClickListener.
     */
    private void setButtonDownloading(MinimalContentViewHolder holder) {
        // Showing the area is needed because a reused view may have had it hidden.
        holder.rltDownload.setVisibility(View.VISIBLE);
        holder.downloadContent.setVisibility(View.GONE);
        holder.prgDownload.setVisibility(View.VISIBLE);

        holder.prgDownload
                .setOnClickListener(cancelClickListener);
    }

    @Override
    protected void bindWebOnlyState(ContentViewHolder cHolder) {
        MinimalContentViewHolder holder = (MinimalContentViewHolder)cHolder;
        holder.availableWeb.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindQuizButtonState(ContentViewHolder cHolder) {
        MinimalContentViewHolder holder = (MinimalContentViewHolder) cHolder;
        ((ImageView) holder.contentQuiz).setImageResource(R.drawable.icon_exame_phone);
        ViewPainter.setBackgroundColor(holder.contentQuiz, 0);
        ViewPainter.setDrawableColor((ImageView) holder.contentQuiz, customization.getColorForProperty(activity.getString(R.string.content_info_tint_color)));

    }

    @Override
    protected void bindQuizExamState(ContentViewHolder cHolder, Content content) {

        MinimalContentViewHolder holder = (MinimalContentViewHolder) cHolder;

        ((ImageView) holder.contentQuiz).setImageResource(R.drawable.icon_prerequisito_phone );
        ViewPainter.setBackgroundColor(holder.contentQuiz, 0);
        ViewPainter.setDrawableColor((ImageView) holder.contentQuiz,
                customization.getColorForProperty(activity.getString(R.string.content_info_tint_color)));

        MinimalContentDescriptionPresenter presenter = presenterHashMap.get(content);
        presenter.setViewHolder((MinimalContentViewHolder) cHolder);
        presenter.setUpView();
        // As with the reaction evaluation, the captured presenter is the single instance stored
        // for this content.
        cHolder.contentQuiz.setOnClickListener(v -> {
            if (presenter.getState() == MinimalContentDescriptionPresenter.ExhibitionMode.EXAM_INFO) {
                presenter.showOnly(MinimalContentDescriptionPresenter.ExhibitionMode.NONE);
            } else {
                presenter.showOnly(MinimalContentDescriptionPresenter.ExhibitionMode.EXAM_INFO);
            }
            presenterHashMap.put(content, presenter);
        });
    }


    @Override
    protected void startExam(ContentViewHolder cHolder, Content content) {
        MinimalContentViewHolder holder = (MinimalContentViewHolder) cHolder;
        showOnlyOnPresenter(holder, content, MinimalContentDescriptionPresenter.ExhibitionMode.EXAM_AVAILABLE_WEB);
    }
}
