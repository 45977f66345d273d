/*
 * Binds one row of the tablet content list: each holder finds its extra views and is painted once,
 * then every bind tags the buttons, resets the thumbnail and spinner, and sets the download, quiz
 * and reaction-evaluation buttons. Each Content gets one TabletContentDescriptionPresenter, kept
 * in presenterHashMap and reattached to whichever recycled holder shows that content next. The
 * exam and reaction-evaluation buttons toggle that presenter between its panels, so the chosen
 * panel stays when the row scrolls away and back. Every holder method casts to
 * TabletContentViewHolder, which holds only because getViewHolder creates that type.
 */
package com.beldedor.uolelearningcore.adapters.content;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.listener.ReactionEvaluationClickListener;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.models.RetrieveType;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

import java.util.ArrayList;
import java.util.HashMap;

public class ContentAdapter extends ContentTemplateAdapter {

    private boolean supportMaterial;

    public ContentAdapter(UOLActivity activity, ArrayList<ContentWrapper> cursor, View.OnClickListener onDownloadClickListener,  View.OnClickListener viewStreamClickListener, View.OnClickListener deleteClickListener, View.OnClickListener cancelClickListener, ReactionEvaluationClickListener reactionEvaluationClickListener, View.OnClickListener examClickListener, boolean supportMaterial) {
        super(activity, cursor, onDownloadClickListener, viewStreamClickListener, deleteClickListener, cancelClickListener, reactionEvaluationClickListener, examClickListener, supportMaterial);
        this.supportMaterial = supportMaterial;
    }
    /**
     * One presenter per Content for the adapter's lifetime, looked up by Content's equals and
     * hashCode; the presenter outlives any single view holder, which is why its holder is reset on
     * every use.
     */
    private HashMap<Content,TabletContentDescriptionPresenter> presenterHashMap = new HashMap<Content,TabletContentDescriptionPresenter>();

    @Override
    public void getContentAdapterView(int position, ContentWrapper wrapper, View v, final ContentViewHolder holder) {
        final TabletContentViewHolder tabletViewHolder = (TabletContentViewHolder) holder;
        // A recycled holder already has seeContent set, so the view lookups and the colour
        // painting run once per holder, not once per bind.
        if (tabletViewHolder.seeContent == null) {

            tabletViewHolder.layoutContent = (RelativeLayout) v.findViewById(R.id.layoutContent);

            tabletViewHolder.seeContent = (TextViewRoboto) v.findViewById(R.id.seeContent);
            tabletViewHolder.availableWeb = (TextViewRoboto) v.findViewById(R.id.availableWeb);
            tabletViewHolder.downloadProgressBig = (ProgressBar) v.findViewById(R.id.downloadContentProgressBig);
            tabletViewHolder.imgArrowBlocked = (ImageView) v.findViewById(R.id.imgArrowBlocked);

            setViewColors(tabletViewHolder);
        }

        // Tags on each clickable view let the shared click listeners recover the holder, the
        // wrapper and the row position from the view that was tapped.
        tabletViewHolder.seeContent.setTag(tabletViewHolder);
        tabletViewHolder.seeContent.setTag(R.id.TAG_CONTENT_WRAPPER_ID, wrapper);
        tabletViewHolder.seeContent.setTag(R.id.TAG_POSITION_ID, position);

        tabletViewHolder.downloadContent.setTag(tabletViewHolder);
        tabletViewHolder.downloadContent.setTag(R.id.TAG_CONTENT_WRAPPER_ID, wrapper);
        tabletViewHolder.downloadContent.setTag(R.id.TAG_POSITION_ID, position);

        tabletViewHolder.downloadProgressBig.setTag(tabletViewHolder);
        tabletViewHolder.downloadProgressBig.setTag(R.id.TAG_CONTENT_WRAPPER_ID, wrapper);
        tabletViewHolder.downloadProgressBig.setTag(R.id.TAG_POSITION_ID, position);

        // Holders are reused, so the thumbnail goes back to its loading state and the download
        // spinner is hidden before this row's state is applied; only setButtonDownloading shows
        // the spinner again.
        tabletViewHolder.imgThumbnail.setVisibility(View.INVISIBLE);
        tabletViewHolder.prgThumbnail.setVisibility(View.VISIBLE);
        tabletViewHolder.prgDownload.setVisibility(View.GONE);

        tabletViewHolder.seeContent.setOnClickListener(new ViewClickListener(position));

        // seeContent is shown only for launchable content; otherwise it is GONE and takes no space
        // in the layout.
        boolean isLaunchable = isLaunchable(wrapper);
        tabletViewHolder.seeContent.setVisibility(isLaunchable ? View.VISIBLE : View.GONE);
        // initDescriptionPresenter adds a presenter only for content not yet in the map, so the
        // lookup below always finds one; setUpView then restores any panel chosen on an earlier
        // bind.
        initDescriptionPresenter(wrapper.content, tabletViewHolder);

        TabletContentDescriptionPresenter presenter = presenterHashMap.get(wrapper.content);
        presenter.setViewHolder(tabletViewHolder);
        presenter.setUpView();

    }

    @Override
    protected void bindWebOnlyState(ContentViewHolder holder) {
        TabletContentViewHolder tabletViewHolder = (TabletContentViewHolder) holder;
        tabletViewHolder.availableWebLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUpBlockContent(ContentViewHolder holder, Content content) {
        holder.layoutRequirement.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the tablet layout's extra views; the seeContent null check in getContentAdapterView
     * shows whether a holder is new.
     */
    class TabletContentViewHolder extends ContentViewHolder{

        RelativeLayout layoutContent;

        TextViewRoboto seeContent;
        TextViewRoboto availableWeb;
        ProgressBar downloadProgressBig;
        ImageView imgArrowBlocked;

        View viewHeader;
        View viewFooter;
    }

    /**
     * Button backgrounds use the background colour property and labels and icons use the tint
     * property; the colours come from activity.getColorByProperty by resource id or from
     * customization.getColorForProperty by property name. The casts assume these buttons are
     * TextViews in the tablet layout.
     */
    private void setViewColors(TabletContentViewHolder holder){

        ViewPainter.setTextViewDrawableColor((TextView)holder.downloadContent, activity.getColorByProperty(R.string.content_download_tint_color));
        ViewPainter.setBackgroundColor(holder.prgDownload, activity.getColorByProperty(R.string.content_button_background_color));
        ViewPainter.setBackgroundColor(holder.seeContent, customization.getColorForProperty(activity.getString(R.string.content_button_background_color)));
        ViewPainter.setBackgroundColor(holder.downloadContent, customization.getColorForProperty(activity.getString(R.string.content_button_background_color)));
        ViewPainter.setBackgroundColor(holder.blockedContent, customization.getColorForProperty(activity.getString(R.string.content_button_background_color)));
        ViewPainter.setBackgroundColor(holder.availableWeb, customization.getColorForProperty(activity.getString(R.string.content_button_background_color)));
        ViewPainter.setBackgroundColor(holder.contentQuiz, customization.getColorForProperty(activity.getString(R.string.content_button_background_color)));
        ViewPainter.setBackgroundColor(holder.reactionEvaluation, customization.getColorForProperty(activity.getString(R.string.content_button_background_color)));
        ViewPainter.setTextColor((TextView)holder.reactionEvaluation,customization.getColorForProperty(activity.getString(R.string.content_button_tint_color)));
        ViewPainter.setTextColor((TextView)holder.downloadContent,customization.getColorForProperty(activity.getString(R.string.content_button_tint_color)));
        ViewPainter.setTextColor((TextView)holder.contentQuiz,customization.getColorForProperty(activity.getString(R.string.content_button_tint_color)));
        ViewPainter.setTextColor((TextView)holder.blockedContent,customization.getColorForProperty(activity.getString(R.string.content_button_tint_color)));
        ViewPainter.setTextColor(holder.availableWeb,customization.getColorForProperty(activity.getString(R.string.content_button_tint_color)));
        ViewPainter.setTextColor(holder.seeContent,customization.getColorForProperty(activity.getString(R.string.content_button_tint_color)));

        ViewPainter.setDrawableColor(holder.imgArrowBlocked, customization.getColorForProperty(activity.getString(R.string.content_blocked_arrow)));

        ViewPainter.setTextViewDrawable(activity, holder.seeContent, R.drawable.icon_see_button, activity.getColorByProperty(R.string.content_button_tint_color));
        ViewPainter.setTextViewDrawable(activity, (TextView) holder.contentQuiz, R.drawable.icon_exame_tablet, activity.getColorByProperty(R.string.content_button_tint_color));

        ViewPainter.setTextViewDrawable(activity, (TextView) holder.reactionEvaluation, R.drawable.icon_avaliacao_tablet, activity.getColorByProperty(R.string.content_button_tint_color));

    }

    @Override
    protected void bindDownloadState(ContentViewHolder holder, ContentWrapper wrapper) {
        TabletContentViewHolder tabletVH = (TabletContentViewHolder) holder;

        final Content content = wrapper.content;
        if(content.isBlocked(activity)){//desabilitar os downloads para consteudo bloqueado
            tabletVH.downloadContent.setVisibility(View.GONE);
        }

        else if(wrapper.downloadInfo !=null)
        {
            // Statuses other than INPROGRESS and FINISHED offer the download button.
            if (wrapper.downloadInfo.getStatus() == DownloadStatus.INPROGRESS) {

                setButtonDownloading(tabletVH, customization, wrapper);

            } else if (wrapper.downloadInfo.getStatus() == DownloadStatus.FINISHED) {

                setButtonDelete(tabletVH);

            } else {

                setButtonDownload(tabletVH, customization);

            }
        }

        else if(content.getRetrieveType() == RetrieveType.STREAM && !content.hasDownload()){
            tabletVH.downloadContent.setVisibility(View.GONE);
        }
        else{
            setButtonDownload(tabletVH, customization);

        }
    }

    @Override
    protected void startExam(ContentViewHolder holder, Content content) {
        showOnlyOnPresenter((TabletContentViewHolder) holder, content, TabletContentDescriptionPresenter.ExhibitionMode.EXAM_AVAILABLE_WEB);
    }

    @Override
    protected void bindQuizButtonState(ContentViewHolder holder) {
        ContentAdapter.TabletContentViewHolder tabletHolder = (ContentAdapter.TabletContentViewHolder) holder;
        ViewPainter.setTextViewDrawable(activity, (TextView) tabletHolder.contentQuiz, R.drawable.icon_exame_tablet, activity.getColorByProperty(R.string.content_button_tint_color));
    }

    @Override
    protected void bindQuizExamState(ContentViewHolder holder, Content content) {
        ContentAdapter.TabletContentViewHolder tabletHolder = (ContentAdapter.TabletContentViewHolder) holder;
        ViewPainter.setTextViewDrawable(activity, (TextView) tabletHolder.contentQuiz, R.drawable.icon_prerequisito_tablet, activity.getColorByProperty(R.string.content_button_tint_color));
        tabletHolder.contentQuiz.setOnClickListener(v -> {
            showOnlyOnPresenter(tabletHolder, content, TabletContentDescriptionPresenter.ExhibitionMode.EXAM_INFO);
        });
    }

    /**
     * Toggles a panel: asking for the mode already shown sets NONE. For example, the first tap on
     * contentQuiz shows EXAM_INFO and a second tap hides it; tapping reaction evaluation while
     * EXAM_INFO is shown switches straight to REACTION_EVALUATION_INFO.
     */
    private void showOnlyOnPresenter(TabletContentViewHolder holder, Content content, TabletContentDescriptionPresenter.ExhibitionMode mode) {
        TabletContentDescriptionPresenter presenter = presenterHashMap.get(content);
        if (presenter == null) {
            presenter = initDescriptionPresenter(content, holder);
        }
        presenter.setViewHolder(holder);
        if (presenter.getState() == mode) {
            presenter.showOnly(TabletContentDescriptionPresenter.ExhibitionMode.NONE);
        } else {
            presenter.showOnly(mode);
        }
        presenterHashMap.put(content, presenter);
    }

    /**
     * Creates and stores a presenter starting in NONE only when the content has none yet. It
     * returns null when one already exists, so callers that need the presenter read it from
     * presenterHashMap.
     */
    private TabletContentDescriptionPresenter initDescriptionPresenter(Content content, TabletContentViewHolder holder) {
        TabletContentDescriptionPresenter presenter = presenterHashMap.get(content) != null ? null : new TabletContentDescriptionPresenter(holder, activity, customization, content);
        if (presenter != null) {
            presenter.showOnly(TabletContentDescriptionPresenter.ExhibitionMode.NONE);
            presenterHashMap.put(content, presenter);
        }
        return presenter;
    }

    @Override
    protected void bindReactionEvaluationCompleted(ContentViewHolder holder, Content content) {
        TabletContentViewHolder tabletHolder = (TabletContentViewHolder) holder;
        ViewPainter.setTextViewDrawable(activity, (TextView) tabletHolder.reactionEvaluation, R.drawable.icon_avaliacao_tablet, activity.getColorByProperty(R.string.content_button_tint_color));
        if (content.getReactionEvaluation().isCompleted()) {
            tabletHolder.reactionEvaluation.setAlpha(0.6f);
        } else {
            tabletHolder.reactionEvaluation.setAlpha(1f);
        }
    }

    @Override
    protected void bindReactionEvaluationPending(ContentViewHolder holder, Content content) {
        TabletContentViewHolder tabletHolder = (TabletContentViewHolder) holder;
        ViewPainter.setTextViewDrawable(activity, (TextView) tabletHolder.reactionEvaluation, R.drawable.icon_prerequisito_tablet, activity.getColorByProperty(R.string.content_button_tint_color));
        tabletHolder.reactionEvaluation.setAlpha(1f);
        tabletHolder.reactionEvaluation.setOnClickListener(v -> {
            showOnlyOnPresenter(tabletHolder, content, TabletContentDescriptionPresenter.ExhibitionMode.REACTION_EVALUATION_INFO);
        });
    }

    /**
     * The same downloadContent view serves as the delete button once a download has FINISHED:
     * label, trash icon and listener are all swapped, so each state method must set all three.
     */
    private void setButtonDelete(TabletContentViewHolder holder) {
        holder.downloadContent.setVisibility(View.VISIBLE);
        ((TextViewRoboto)holder.downloadContent).setText(activity.getString(R.string.downloadlist_item_delete));
        Drawable drawableLeft = activity.getResources().getDrawable(R.drawable.icon_trash_tablet);
        ViewPainter.setTextViewDrawable(((TextViewRoboto) holder.downloadContent), drawableLeft, activity.getColorByProperty(R.string.content_button_tint_color));
        holder.downloadContent.setOnClickListener(deleteClickListener);
    }

    private void setButtonDownloading(TabletContentViewHolder holder, VisualCustomization customization, ContentWrapper wrapper) {
        // Downloading state removes every icon (0 means no drawable on that side). Taps on both
        // the label and the spinner go to cancelClickListener.
        holder.downloadContent.setVisibility(View.VISIBLE);
        ((TextViewRoboto)holder.downloadContent).setCompoundDrawablesWithIntrinsicBounds(0, 0,  0, 0);
        ((TextViewRoboto)holder.downloadContent).setText(activity.getString(R.string.downloading));
        holder.prgDownload.setVisibility(View.VISIBLE);
        holder.prgDownload.setOnClickListener(cancelClickListener);
        holder.downloadContent.setOnClickListener(cancelClickListener);
        if(wrapper.downloadInfo != null)
        {
            if (wrapper.downloadInfo.getStatus() != DownloadStatus.INPROGRESS) {
            }
        }
    }

    /**
     * Puts back the download label, the tinted download icon and downloadClickListener,
     * overwriting whatever delete or downloading state the recycled holder had.
     */
    private void setButtonDownload(TabletContentViewHolder holder, VisualCustomization customization) {
        holder.downloadContent.setVisibility(View.VISIBLE);
        ((TextViewRoboto)holder.downloadContent).setText(activity.getString(R.string.downloading));
        ((TextViewRoboto)holder.downloadContent).setText(activity.getString((R.string.contentlist_item_download_content)));
        Drawable drawableLeft = activity.getResources().getDrawable(R.drawable.icon_download_tablet);
        ViewPainter.setTextViewDrawable(((TextViewRoboto) holder.downloadContent), drawableLeft, activity.getColorByProperty(R.string.content_button_tint_color));
        holder.downloadContent.setOnClickListener(downloadClickListener);
    }

    @Override
    public ContentViewHolder getViewHolder() {
        return new TabletContentViewHolder();
    }

}
