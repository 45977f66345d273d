/*
 * Binds a list of content items, each paired with its stored download record, to list rows that
 * show a thumbnail, a title, a details line and action buttons. Each button's look and behavior
 * depends on blocked state, web-only availability, retrieval type and download status. getView
 * recycles rows through a view holder and loads images with Glide and Picasso. It then runs
 * download-button setup, color customization, and the blocked, web-only and conclusion steps in a
 * fixed order, because later steps read or overwrite visibilities that earlier steps set.
 * Clickable row views carry their item in a tag, so the listeners passed to the constructor can
 * tell which item was clicked. notifyDataSetChanged(MessageEvent) reloads every item's download
 * record for the current user and copies the closed flag from a conclusion event before redrawing.
 */
package com.beldedor.uolelearningcore.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.google.common.net.MediaType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainActivity;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter.ContentWrapper;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.models.RetrieveType;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;
import com.beldedor.uolelearningcore.receivers.eventbus.content.BusEventContentType;
import com.beldedor.uolelearningcore.receivers.eventbus.content.ContentEventModel;
import com.beldedor.uolelearningcore.server.NativeContentFilesManager;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.glide.ImageLoader;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

import java.util.ArrayList;

public class SiblingListAdapter extends BaseAdapter implements View.OnClickListener, ListAdapter, ApplicationAdapter {
	/**
	 * Picasso transformation built in the constructor and applied to the download and delete icon
	 * loads.
	 */
	private Transformation iconResize;
	public boolean isStartingDownload;
	/**
	 * Index of the selected item, with -1 meaning no selection; setSelectedContent and
	 * clearSelection are the only writers here.
	 */
	private int selectedContent = -1;

	public void setSelectedContent(int selectedContent) {
		this.selectedContent = selectedContent;
	}

	public void clearSelection()
	{
		selectedContent = -1;
	}

	/*
	 * Helper ViewHolder
	 */
	private class ViewHolder {
		/**
		 * Caches the views of one inflated row in the row's tag, so a recycled row skips
		 * findViewById. It also keeps the Picasso targets, so loads started for an earlier item
		 * can be cancelled.
		 */
		ImageView picture;
		TextViewRoboto title;
		TextViewRoboto description;
		TextViewRoboto blockedContent;
		/**
		 * Replaced each time a download, delete or downloading button is set up; kept here so a
		 * recycled row can cancel its pending load.
		 */
		public Target downloadButtonTarget;
		public ProgressBar downloadProgress;
		ProgressBar pictureProgress;
		TextViewRoboto seeContent;
		TextViewRoboto downloadContent;
		TextViewRoboto availableWeb;
		TextViewRoboto details;
		Target thumbTarget;
		RelativeLayout conclusionLayout;
		ImageView conclusionImage;
		/**
		 * Replaced on every customizeView call with a target that draws the watch icon into this
		 * row's watch button.
		 */
		Target watchIconTarget;
		public View pictureHolder;
		public ProgressBar progress;
	}

	// *******************************
	// Attributes
	// *******************************
	private MainActivity mActivity;
	private LayoutInflater mLayoutInflater;
	/**
	 * May be null, which getCount treats as empty; refreshSiblings replaces it and getItems hands
	 * out this same reference.
	 */
	private ArrayList<ContentWrapper> mItems;

	private View.OnClickListener onDownloadClickListener;
	private View.OnClickListener onViewClickListener;
	private View.OnClickListener onDeleteDownloadCLickListener;
	private View.OnClickListener onCancelClickListener;

	private SparseArray<Target> iconTargets;

	// *******************************
	// Constructor
	// *******************************
	public SiblingListAdapter(MainActivity activity,
			ArrayList<ContentWrapper> contents,
			View.OnClickListener onDownloadClickListener,
			View.OnClickListener onViewClickListener,
			View.OnClickListener onDeleteDownloadCLickListener,
			View.OnClickListener onCancelClickListener) {
		// The listeners are stored here and attached to row views in getView, once per inflated
		// row; setupDownloadButton swaps the download button's listener to match each item's
		// state.
		mActivity = activity;
		mLayoutInflater = LayoutInflater.from(activity);
		mItems = contents;

		this.onDownloadClickListener = onDownloadClickListener;
		this.onViewClickListener = onViewClickListener;
		this.onDeleteDownloadCLickListener = onDeleteDownloadCLickListener;
		this.onCancelClickListener = onCancelClickListener;

		iconTargets = new SparseArray<Target>();
		isStartingDownload = false;

		// Scales icons down to a height of 48 px
		iconResize = new Transformation() {
			@Override
			public String key() {
				return "";
			}

			@Override
			public Bitmap transform(Bitmap source) {
				// Only bitmaps at least 48 px tall are scaled, keeping the aspect ratio: 96x64
				// gives 96*48/64 = 72, so 72x48. Shorter bitmaps are returned unchanged.
				if (48 <= source.getHeight()) {
					final int targetWidth = (int) ((float) source.getWidth()
							* 48 / source.getHeight());
					Bitmap result = Bitmap.createScaledBitmap(source,
							targetWidth, 48, true);
					// createScaledBitmap can return the source itself when the size already
					// matches, and recycling it then would destroy the returned bitmap.
					if (result != source)
						source.recycle();
					return result;
				} else
					return source;
			}
		};
	}

	// *******************************
	// Overrided Methods
	// *******************************
	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public ContentWrapper getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id follows the row slot, not the content.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parentView) {
		final ViewHolder holder;
		// A new row is inflated and its views cached; the view and picture listeners are attached
		// only here, so recycled rows keep them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.list_item_sibling,
					parentView, false);

			holder.picture = (ImageView) convertView
					.findViewById(R.id.picture);
			holder.pictureProgress = (ProgressBar) convertView
					.findViewById(R.id.pictureProgress);
			holder.title = (TextViewRoboto) convertView
					.findViewById(R.id.title);
			holder.description = (TextViewRoboto) convertView
					.findViewById(R.id.description);
			holder.seeContent = (TextViewRoboto) convertView
					.findViewById(R.id.seeContent);
			holder.downloadContent = (TextViewRoboto) convertView
					.findViewById(R.id.downloadContent);
			holder.details = (TextViewRoboto) convertView
					.findViewById(R.id.details);
			holder.downloadProgress = (ProgressBar) convertView
					.findViewById(R.id.downloadContentProgressBig);
			holder.blockedContent = (TextViewRoboto) convertView
					.findViewById(R.id.blockedContent);
			holder.availableWeb = (TextViewRoboto) convertView
					.findViewById(R.id.availableWeb);
			holder.conclusionLayout = (RelativeLayout) convertView
					.findViewById(R.id.layoutThumbConclusion);
			holder.conclusionImage = (ImageView) convertView
					.findViewById(R.id.imgThumbConclusion);

			// This listener is only a default; setupDownloadButton replaces it with the cancel,
			// delete or download handler for the bound item.
			holder.downloadContent
					.setOnClickListener(onDownloadClickListener);
			holder.seeContent.setOnClickListener(onViewClickListener);

			holder.pictureHolder = convertView.findViewById(R.id.pictureHolder);
			holder.pictureHolder.setOnClickListener(onViewClickListener);

			convertView.setTag(holder);
		} else {
			// A recycled row cancels Picasso requests started for its previous item, so a late
			// callback cannot draw the old item's images into this row.
			holder = (ViewHolder) convertView.getTag();
			// Cancel the thumbnail and button picture
			Picasso.with(mActivity).cancelRequest(holder.thumbTarget);
			Picasso.with(mActivity).cancelRequest(holder.picture);
			Picasso.with(mActivity).cancelRequest(holder.downloadButtonTarget);
			Picasso.with(mActivity).cancelRequest(holder.watchIconTarget);
		}

		ContentWrapper contentWrapper = getItem(position);
		
		holder.title.setText(contentWrapper.content.getName());
		
		// Each clickable view carries the bound item under this tag; the click listeners and
		// onClick read it back from the clicked view.
		holder.downloadContent.setTag(R.id.TAG_CONTENT_WRAPPER_ID, contentWrapper);
		holder.seeContent.setTag(R.id.TAG_CONTENT_WRAPPER_ID, contentWrapper);
		holder.pictureHolder.setTag(R.id.TAG_CONTENT_WRAPPER_ID, contentWrapper);

		final ViewHolder viewHolder = holder;
		
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.downloadContent
				.getLayoutParams();
		mActivity.getResources();
		holder.downloadContent.invalidate();

		// The thumbnail loads through Glide. Success and failure both swap the spinner for the
		// picture, and returning false lets Glide apply the resource or error drawable itself.
		if (getItem(position).content.getThumb() != null) {
			ImageLoader.loadImageFromURL(mActivity,
					holder.picture,
					contentWrapper.content.getThumb(),
					new RequestListener<String, GlideDrawable>() {
						
						@Override
						public boolean onResourceReady(GlideDrawable resource, String model,
								com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache,
								boolean isFirstResource) {
							viewHolder.picture.setVisibility(View.VISIBLE);
							viewHolder.pictureProgress.setVisibility(View.INVISIBLE);
							return false;
						}
						
						@Override
						public boolean onException(Exception e, String model,
								com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {
							viewHolder.picture.setVisibility(View.VISIBLE);
							viewHolder.pictureProgress.setVisibility(View.INVISIBLE);
							return false;
						}
					});
		} else {
			holder.picture.setVisibility(View.VISIBLE);
			holder.pictureProgress.setVisibility(View.INVISIBLE);
			// Clearing Glide first stops a pending thumbnail load from the previous item from
			// overwriting the default image that Picasso draws.
			Glide.clear(holder.picture);
			Picasso.with(mActivity)
					.load(R.drawable.image_content_default)
					.into(holder.picture);
		}

		if (holder.thumbTarget != null)
			Picasso.with(mActivity)
					.load(contentWrapper.content.getThumb())
					.into(holder.thumbTarget);

		// Hidden (INVISIBLE) unless isContentAvailable allows watching; setUpBlockContent may
		// later change it to GONE.
		holder.seeContent
				.setVisibility(isContentAvailable(position) ? View.VISIBLE
						: View.INVISIBLE);
		
		setupDownloadButton(holder, getItem(position), position);

		// With 12 pages, duration D and size S this gives "12 pág. | D | S"; with 0 pages the
		// first field is empty, giving " D | S".
		holder.details.setText(String.format("%s %s | %s", getItem(position).content
				.getPages() == 0 ? "" : getItem(position).content.getPages()
				+ " pág. |", getItem(position).content.getDuration(), getItem(position).content
				.getSize()));
		
		// Recolors the row and starts a fresh watch-icon load on every bind, recycled or not.
		customizeView(convertView, holder);
		// The picture area opens content only when the watch button is visible; blocked items are
		// already excluded because isContentAvailable returns false for them.
		holder.pictureHolder.setClickable(holder.seeContent.getVisibility() == View.VISIBLE);

		// Must follow setupDownloadButton, since for unblocked content it keeps the visibilities
		// that step set.
		setUpBlockContent(holder, contentWrapper.content);
		
		// For blocked content setUpBlockContent has already hidden the web-only label, so the
		// web-only step runs only for unblocked items.
		if(!contentWrapper.content.isBlocked(mActivity)) {
			setUpAvailableOnlyWeb(holder, contentWrapper.content);
		}

		setUpFinishedViews(holder, contentWrapper.content);
		
		return convertView;
	}


	private void setUpFinishedViews(ViewHolder holder, Content content) {
		// The conclusion overlay appears only for content marked closed, for example after
		// notifyDataSetChanged copied that flag from a conclusion event.
		holder.conclusionLayout.setVisibility((content.isClosed()) ? View.VISIBLE : View.GONE);
	}
	
	private void setUpBlockContent(ViewHolder holder, Content content) {
		// Blocked content shows only the blocked label. Otherwise each button keeps the visibility
		// it already had, and the blocked label is hidden.
		boolean blocked = content.isBlocked(mActivity);
		holder.blockedContent.setVisibility(blocked ? View.VISIBLE : View.GONE);
		holder.downloadContent.setVisibility(blocked ? View.GONE : holder.downloadContent.getVisibility());
		holder.availableWeb.setVisibility(blocked ? View.GONE : holder.downloadContent.getVisibility());
		holder.seeContent.setVisibility(!blocked ? holder.seeContent.getVisibility() : View.GONE);
	}

	private void setUpAvailableOnlyWeb(ViewHolder holder, Content content) {
		boolean visible = content.isAvailableOnlyOnWeb();
		holder.availableWeb.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each color comes from the activity's property lookup keyed by a string resource id, so the
	 * theme is applied on every bind rather than only at inflation.
	 */
	private void customizeView(View view, ViewHolder holder) {
		// Get and Set the title color
		ViewPainter.setTextColor(
				(TextView) view.findViewById(R.id.title),
				mActivity.getColorByProperty(R.string.othercontent_title_text_color));

		// Get and Set the details color
		ViewPainter.setTextColor(
				(TextView) view.findViewById(R.id.details),
				mActivity.getColorByProperty(R.string.othercontent_details_text_color));

		// Get and Set the Buttons and Progress Bar background color
		final TextView seeContent = (TextView) view.findViewById(R.id.seeContent);
		ViewPainter.setBackgroundColor(
				seeContent,
				mActivity.getColorByProperty(R.string.othercontent_watch_background_color));

		// Text Views color
		ViewPainter.setTextColor(
				seeContent,
				mActivity.getColorByProperty(R.string.othercontent_watch_tint_color));

		// Drawable color
		ViewPainter.setTextViewDrawableColor(
				seeContent,
				mActivity.getColorByProperty(R.string.othercontent_download_tint_color));

		// Progress Bar
		View progressBar = view.findViewById(R.id.downloadContentProgressBig);
		ViewPainter.setBackgroundColor(
				progressBar,
				mActivity.getColorByProperty(R.string.othercontent_download_background_color));

		// Download Content -> Background color
		TextView downloadContent = (TextView) view.findViewById(R.id.downloadContent);
		ViewPainter.setBackgroundColor(
				downloadContent,
				mActivity.getColorByProperty(R.string.othercontent_download_background_color));
		// Text Views color
		ViewPainter.setTextColor(downloadContent, mActivity.getColorByProperty(R.string.othercontent_download_tint_color));
		// Drawable color
		ViewPainter.setTextViewDrawableColor(
				downloadContent,
				mActivity.getColorByProperty(R.string.othercontent_download_tint_color));

		// BlockedContent -> Background color
		ViewPainter.setBackgroundColor(
				holder.blockedContent,
				mActivity.getColorByProperty(R.string.othercontent_download_background_color));
		// Text Views color
		ViewPainter.setTextColor(
				holder.blockedContent,
				mActivity.getColorByProperty(R.string.othercontent_download_tint_color));
		// Drawable color
		ViewPainter.setTextViewDrawableColor(
				holder.blockedContent,
				mActivity.getColorByProperty(R.string.othercontent_download_tint_color));

		// Available only on the web -> Background color
		ViewPainter.setBackgroundColor(
				holder.availableWeb,
				mActivity.getColorByProperty(R.string.othercontent_download_background_color));
		// Text Views color
		ViewPainter.setTextColor(
				holder.availableWeb,
				mActivity.getColorByProperty(R.string.othercontent_download_tint_color));
		// Drawable color
		ViewPainter.setTextViewDrawableColor(
				holder.availableWeb,
				mActivity.getColorByProperty(R.string.othercontent_download_tint_color));

		// Watch button replace the image (to a colorable one)
		final VisualCustomization vsData = VisualCustomization.getInstance(mActivity);
		// When the icon arrives it replaces the watch button's right-hand drawable and tints it
		// with the watch tint color; a failed load leaves the current drawable.
		holder.watchIconTarget = new Target() {
					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {}

					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
						seeContent.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								new BitmapDrawable(mActivity.getResources(), bitmap),
								null);
						ViewPainter.setTextViewDrawableColor(
								seeContent, 
								vsData.getColorForProperty(mActivity.getString(R.string.othercontent_watch_tint_color)));
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {}

				};
		// The image path is resolved from the customization value stored under the watch-icon
		// property.
		Picasso.with(mActivity)
				.load(vsData.getImagesPath(vsData.getValueForProperty(mActivity.getString(R.string.othercontent_watch_icon_image))))
				.into(holder.watchIconTarget);

		// Set up Thumbnail completed rules
		ViewPainter.setBackgroundColor(
				holder.conclusionLayout,
				vsData.getColorForProperty(mActivity.getString(R.string.content_thumbnail_conclusion_background_color)),
				vsData.getAlphaThumbCompleted());
		ViewPainter.setDrawableColor(
				holder.conclusionImage,
				mActivity.getColorByProperty(R.string.content_thumbnail_conclusion_image_color));
	}

	/**
	 * Downloading state: the button fills the row, loses its icons, shows the progress bar, and
	 * tapping it cancels.
	 */
	private void setButtonDownloading(ViewHolder holder, VisualCustomization vsData, int position) {
		holder.downloadContent.setVisibility(View.VISIBLE);
		holder.downloadContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.downloadContent.setText(mActivity.getResources().getString(R.string.downloading));

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.downloadContent
				.getLayoutParams();
		mlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		holder.downloadContent.invalidate();

		holder.downloadProgress.setVisibility(View.VISIBLE);
		holder.downloadContent.setOnClickListener(onCancelClickListener);

		holder.downloadButtonTarget = createDownloadButtonTarget(holder.downloadContent);

		ContentWrapper item = getItem(position);
		// From setupDownloadButton this runs only with an in-progress status, so on that path no
		// icon is loaded and the button stays without one.
		if (item.downloadInfo != null && item.downloadInfo.getStatus() != DownloadStatus.INPROGRESS)
			Picasso.with(mActivity)
					.load(vsData.getImagesPath(vsData.getValueForProperty(mActivity.getString(R.string.othercontent_download_icon_image))))
					.transform(iconResize)
					.into(holder.downloadButtonTarget);
	}

	/**
	 * Blocked content hides the button. A record in progress gives the downloading state and a
	 * finished record gives the delete state. No record, a non-stream retrieve type and a download
	 * URL give the download state; otherwise the button is hidden.
	 */
	private void setupDownloadButton(ViewHolder holder, ContentWrapper contentWrapper, int position) {
		
		VisualCustomization vsData = VisualCustomization.getInstance(mActivity);

		if (contentWrapper.content.isBlocked(mActivity)) {
			holder.downloadContent.setVisibility(View.GONE);
		}
		else {
			if (contentWrapper.downloadInfo != null) {
				if (contentWrapper.downloadInfo.getStatus() == DownloadStatus.INPROGRESS) {
					setButtonDownloading(holder, vsData, position);
				} else if (contentWrapper.downloadInfo.getStatus() == DownloadStatus.FINISHED) {
					setButtonDelete(holder, vsData);
				}
			} else if (contentWrapper.content.getRetrieveType() != RetrieveType.STREAM && contentWrapper.content.getDownloadURL() != null) {
				setButtonDownload(holder, vsData);
			} else {
				holder.downloadContent.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void notifyDataSetChanged(final MessageEvent event) {
		// Download records are re-read from the database on every call, so the rows reflect what
		// is stored at the time of the event.
		DownloadsDataDAO downloadsDataDAO = new DownloadsDataDAO(
				mActivity.getApplicationContext());
		Content concludedContent = null;

		// Only conclusion events carry content. For other events concludedContent stays null, and
		// no item takes a closed flag.
		if (event.getType() == BusEventContentType.CONTENT_CONCLUSION) {
			concludedContent = ContentData.getContent(((ContentEventModel) event.getEventModel()).getContentData());
		}

		for (ContentWrapper contentWrapper : mItems) {
			contentWrapper.downloadInfo = downloadsDataDAO
					.getByContentId(
							contentWrapper.content.getId(),
							PreferencesManager.getInstance(
									mActivity.getApplicationContext())
									.retrieveUsername());
			// A record is dropped when it belongs to a user other than the one stored in
			// preferences, so the item then counts as not downloaded.
			if (contentWrapper.downloadInfo != null
					&& !contentWrapper.downloadInfo
							.getUsername()
							.equals(
									PreferencesManager
											.getInstance(mActivity)
											.retrieveUsername()))
				contentWrapper.downloadInfo = null;

			if (contentWrapper.content.equals(concludedContent)) {
				// The list's own instance takes the closed flag from the event's content, which is
				// what setUpFinishedViews reads on the next bind.
				contentWrapper.content.setClosed(concludedContent.isClosed());
			}
		}

		// Starts the redraw, so every visible row is bound again with the refreshed records.
		super.notifyDataSetChanged();
	}

	/**
	 * Download state: the text is set and the tablet download icon is drawn at once. The target is
	 * stored for cancellation but no load is started into it here.
	 */
	private void setButtonDownload(ViewHolder holder, VisualCustomization vsData) {
		holder.downloadContent.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.downloadContent
				.getLayoutParams();
		mlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		holder.downloadContent.setText("Baixar conteúdo");
		holder.downloadProgress.setVisibility(View.GONE);
		holder.downloadContent.invalidate();

		holder.downloadButtonTarget = createDownloadButtonTarget(holder.downloadContent);

		holder.downloadContent.setCompoundDrawablesWithIntrinsicBounds(null,
				null, mActivity.getResources().getDrawable(R.drawable.icon_download_tablet), null);

		// The item is read from the tag at click time. A download already in progress is cancelled
		// first, and the download listener then runs in every case.
		holder.downloadContent.setOnClickListener(view -> {
            ContentWrapper wrapper = (ContentWrapper) view
                    .getTag(R.id.TAG_CONTENT_WRAPPER_ID);

            if(wrapper.downloadInfo != null && wrapper.downloadInfo.getStatus() == DownloadStatus.INPROGRESS) {
                onCancelClickListener.onClick(view);
            }

            onDownloadClickListener.onClick(view);
        });
	}

	/**
	 * The trash resource is shown at once and is replaced by the configured delete icon when the
	 * Picasso load finishes.
	 */
	private void setButtonDelete(ViewHolder holder, VisualCustomization vsData) {
		holder.downloadContent.setVisibility(View.VISIBLE);
		holder.downloadProgress.setVisibility(View.GONE);

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.downloadContent
				.getLayoutParams();
		mlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		holder.downloadContent.setText(mActivity
				.getString(R.string.downloadlist_item_delete));
		holder.downloadContent.invalidate();
		holder.downloadContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.icon_trash_tablet, 0);

		holder.downloadButtonTarget = createDownloadButtonTarget(holder.downloadContent);
		Picasso.with(mActivity)
				.load(vsData.getImagesPath(vsData.getValueForProperty(mActivity.getString(R.string.othercontent_delete_icon_image))))
				.transform(iconResize).into(holder.downloadButtonTarget);

		holder.downloadContent.setOnClickListener(onDeleteDownloadCLickListener);
	}

	/**
	 * Builds a target that draws the loaded bitmap as the button's right-hand drawable and tints
	 * it. A failed load keeps whatever drawable the button already has.
	 */
	private Target createDownloadButtonTarget(final TextViewRoboto view) {
		return new Target() {
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
				view.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(
						mActivity.getResources(), bitmap), null);
				ViewPainter.setTextViewDrawableColor(
						view,
						mActivity.getColorByProperty(R.string.othercontent_download_tint_color));
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}

		};
	}

	/**
	 * Returns false for blocked or web-only content; otherwise any one of the three checks below
	 * makes it true.
	 */
	private boolean isContentAvailable(int position) {
		boolean result = false;

		ContentWrapper contentWrapper = getItem(position);

		if (!contentWrapper.content.isBlocked(mActivity) && !contentWrapper.content.isAvailableOnlyOnWeb()) {
			// Video is watchable when it can stream while connected, or when its native files for
			// the given tracks are already downloaded.
			if (contentWrapper.content.getMediaType().is(MediaType.ANY_VIDEO_TYPE)
					&& ((contentWrapper.content.hasStreaming() && Connectivity
							.isConnected(mActivity)) || NativeContentFilesManager
							.isNativeContentDownloaded(
									mActivity,
									contentWrapper.content.getTracks(),
									contentWrapper.content.getId()))) {
				result = true;
			} else if (contentWrapper.content.getRetrieveType() != RetrieveType.DOWNLOAD
					&& contentWrapper.content.getStreamURL() != null
					&& Connectivity.isConnected(mActivity)) {
				result = true;
			} else if ((contentWrapper.content.getRetrieveType() == RetrieveType.DOWNLOAD || contentWrapper.content
					.getRetrieveType() == RetrieveType.BOTH)
					&& contentWrapper.downloadInfo != null
					&& contentWrapper.downloadInfo.getStatus() == DownloadStatus.FINISHED) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns the adapter's live list, not a copy, so callers' changes affect the rows.
	 */
	public ArrayList<ContentWrapper> getItems() {
		return mItems;
	}

	/**
	 * Returns true for any position.
	 */
	public boolean isDownloadable(int position) {
		return true;
	}

	/**
	 * Returns true for any position.
	 */
	public boolean hideSibling(int position) {
		return true;
	}

	/**
	 * Only swaps the list reference and redraws; records are not reloaded, so wrappers should come
	 * from wrapContents or already carry their download info.
	 */
	public void refreshSiblings(ArrayList<ContentWrapper> wrappers) {
		this.mItems = wrappers;
		notifyDataSetChanged();
	}

	/**
	 * Pairs each content with its download record for the stored username; each wrapper's position
	 * is its index in the result, for example the third content gets 2.
	 */
	public static ArrayList<ContentWrapper> wrapContents(Context context,
			ArrayList<Content> contents) {
		ArrayList<ContentWrapper> result = new ArrayList<ContentWrapper>();
		DownloadsDataDAO downloadsDataDAO = new DownloadsDataDAO(
				context.getApplicationContext());
		for (Content content : contents) {

			ContentWrapper wrapper = new ContentWrapper();
			wrapper.content = content;
			wrapper.downloadInfo = downloadsDataDAO
					.getByContentId(
							content.getId(),
							PreferencesManager.getInstance(context)
									.retrieveUsername());
			wrapper.position = result.size();

			result.add(wrapper);
		}

		return result;
	}

	/**
	 * Download-only content with no record asks for confirmation before downloading; anything else
	 * goes straight to the view listener.
	 */
	@Override
	public void onClick(View v) {
		ContentWrapper wrapper = (ContentWrapper) v
				.getTag(R.id.TAG_CONTENT_WRAPPER_ID);

		if (wrapper.content.getRetrieveType() == RetrieveType.DOWNLOAD
				&& wrapper.downloadInfo == null) {
			buildDownloadPrompt(v);
		} else {
			onViewClickListener.onClick(v);
		}

	}

	/**
	 * Continue passes the original clicked view, so the download listener reads the same tagged
	 * item; Cancel and back dismiss without acting.
	 */
	private void buildDownloadPrompt(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(MessageHolder.getInstance(mActivity).getDownload());
		builder.setCancelable(true);
		builder.setPositiveButton(mActivity.getString(R.string.continue_action),
				(dialog, which) -> onDownloadClickListener.onClick(view));
		builder.setNegativeButton(mActivity.getString(R.string.cancel),
				(dialog, which) -> {

                });

		AlertDialog alert = builder.create();
		alert.show();
	}
}
