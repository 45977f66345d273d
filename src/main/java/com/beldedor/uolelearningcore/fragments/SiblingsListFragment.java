/*
 * Lists the other contents of a category beside the one being shown. newInstance stores the
 * category and the current item's position, and onViewCreated wraps every content, installs a
 * SiblingListAdapter and calls prepareAdapterData, which gives the adapter a copy of the full list
 * without the current item. The inner listeners handle row clicks. Viewing a sibling moves the
 * current position and rebuilds that filtered list, downloads start only when online with free
 * space, and cancelling asks for confirmation before removing the system download and its database
 * record. A pending file request is cancelled when the fragment stops.
 */
package com.beldedor.uolelearningcore.fragments;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.IColorProvider;
import com.beldedor.uolelearningcore.activities.MainActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.ApplicationAdapter;
import com.beldedor.uolelearningcore.adapters.SiblingListAdapter;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.data.ContentDownloadManager;
import com.beldedor.uolelearningcore.data.FileRequest;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;
import com.beldedor.uolelearningcore.listener.ContentDeleteClickListener;
import com.beldedor.uolelearningcore.listener.ContentViewClickListener;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentTrack;
import com.beldedor.uolelearningcore.models.ReactionEvaluation;
import com.beldedor.uolelearningcore.models.RetrieveType;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

import java.util.ArrayList;

public class SiblingsListFragment extends CategoryListFragment {
	/**
	 * Chaves dos argumentos do fragmento
	 */
	private static final String PARAM_BREADCRUMB = "PARAM_BREADCRUMB";
	/**
	 * Argument keys: newInstance writes the position and the title, and onCreateView reads them
	 * back.
	 */
	private static final String CURRENT_SIBLING_POSITION = "current_sibling_position";
	private static final String CURRENT_CONTENT_TITLE = "current_content_title";
	
	/**
	 * Tag para referenciação estática do fragmento
	 */
	public static final String FRAG_TAG = "SiblingsListFragment";

	/**
	 * Texto do breadcrumb
	 */
	private TextViewRoboto breadcrumbText;
	
	/**
	 * Requisição de arquivo, cancelada ao parar o fragmento
	 */
	public FileRequest request;

	/**
	 * Every content of the category, wrapped once in onViewCreated. It is never filtered itself,
	 * so prepareAdapterData can rebuild the sibling list for any position.
	 */
	private ArrayList<ContentTemplateAdapter.ContentWrapper> originalList;
	
	/**
	 * Kept only in this field and never in the arguments, so only newInstance sets it.
	 */
	private Category category;
	/**
	 * Index in originalList of the content currently open, which is left out of the siblings
	 * shown.
	 */
	private int currentSiblingPosition;

	/*
	 * Construtores
	 */

	public SiblingsListFragment() {
	}

	/**
	 * The category's name goes into the arguments as the breadcrumb title, while the breadcrumb
	 * text passed in is stored under PARAM_BREADCRUMB.
	 */
	public static SiblingsListFragment newInstance(String currentBreadcrumb, int currentSiblingPosition, Category category) {
		SiblingsListFragment fragment = new SiblingsListFragment();
		fragment.category = category;
		fragment.currentSiblingPosition = currentSiblingPosition;
		
		Bundle args = new Bundle();
		args.putInt(CURRENT_SIBLING_POSITION, currentSiblingPosition);
		args.putString(CURRENT_CONTENT_TITLE, category.getName());
		args.putString(PARAM_BREADCRUMB, currentBreadcrumb);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Bundle bundle = getArguments();
		// Reads the position back from the arguments, overwriting the value newInstance set
		// directly.
		currentSiblingPosition = bundle.getInt(CURRENT_SIBLING_POSITION);
		String title = bundle.getString(CURRENT_CONTENT_TITLE);
		
		View v = inflater.inflate(R.layout.fragment_siblingslist, container,
				false);

		breadcrumbText = (TextViewRoboto) v.findViewById(R.id.breadcrumb);
		// breadcrumbText must be found before setBreadcrumbTitle runs, because that method skips
		// the update while the view is null.
		setBreadcrumbTitle(title);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // These casts require the activity to implement IColorProvider and to be a MainActivity.
        ViewPainter.setBackgroundColor(getListView(), ((IColorProvider) getActivity()).getColorByProperty(R.string.sub_background_color));
		getListView().setDivider(new ColorDrawable(((MainActivity) getActivity()).getColorByProperty(R.string.othercontent_separator_color)));
		ViewPainter.setBackgroundColor(view.findViewById(R.id.breadcrumb_separator), ((MainActivity) getActivity()).getColorByProperty(R.string.othercontent_separator_color));
		ViewPainter.setTextColor(breadcrumbText, ((MainActivity) getActivity()).getColorByProperty(R.string.sub_breadcrumb_text_color));
        ViewPainter.setBackgroundColor(breadcrumbText, ((MainActivity) getActivity()).getColorByProperty(R.string.sub_breadcrumb_background_color));

		// A divider height of 1 keeps each separator to a single pixel line.
		this.getListView().setDividerHeight(1);

		ArrayList<Content> contentList = category.getContents();

		originalList = SiblingListAdapter.wrapContents(getActivity(), contentList);

		// The adapter must be installed before prepareAdapterData, which casts getListAdapter to
		// SiblingListAdapter.
		setListAdapter(new SiblingListAdapter((MainActivity) getActivity(), originalList,
                new DownloadClickListener(this),
                new ViewClickListener(this, "", false),
                new ContentDeleteClickListener(this),
                new CancelClickListener(this)));

		prepareAdapterData(currentSiblingPosition);
	}

	@Override
	public void onStop() {
		// The request stays null until something assigns this public field, and only then is there
		// anything to cancel.
		if (request != null) {
			request.cancel();
		}
	
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(FRAG_TAG, "onDestroy()");
	}

	private void prepareAdapterData(int currentSiblingPosition) {
		// Copying keeps originalList whole. For example, with four items and position 1, the
		// adapter receives the items at 0, 2 and 3.
		ArrayList<ContentTemplateAdapter.ContentWrapper> adaptedData = new ArrayList<ContentTemplateAdapter.ContentWrapper>(
				this.originalList);
		// remove(int) drops an item by index, so the position must lie within the list.
		adaptedData.remove(currentSiblingPosition);
		((SiblingListAdapter) this.getListAdapter()).refreshSiblings(adaptedData);
	}

	private void setBreadcrumbTitle(String parentTitle) {
		// Needs both a title and the inflated breadcrumb view; otherwise the text is left as it
		// was inflated.
		if (parentTitle != null && breadcrumbText != null) {
			breadcrumbText.setText(getString(R.string.siblingslist_breadcrumb_title,
					parentTitle));
		}
	}

	

	
	/**
	 * Asks for confirmation before cancelling a download. It reads the wrapper from the view's
	 * TAG_CONTENT_WRAPPER_ID tag, as the adapter sets it.
	 */
	class CancelClickListener implements View.OnClickListener {
		/**
		 * Fetched once from the fragment's activity when the listener is built.
		 */
		DBHelper dbHelper;
		CategoryListFragment fragment;

		public CancelClickListener(SiblingsListFragment fragment) {
			dbHelper = DBHelper.getInstance(fragment.getActivity());
			this.fragment = fragment;
		}

		@Override
		public void onClick(final View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment.getActivity());

			builder.setMessage(MessageHolder.getInstance(getActivity()).getCancelDownload());
			builder.setTitle(R.string.dialog_cancel_content_title);

			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					final ContentTemplateAdapter.ContentWrapper wrapper = (ContentTemplateAdapter.ContentWrapper) v
							.getTag(R.id.TAG_CONTENT_WRAPPER_ID);
					DownloadManager manager = (DownloadManager)fragment.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
					
					// DownloadManager.remove returns how many downloads it removed. Only when it
					// removed at least one are the user's download row and the wrapper's
					// downloadInfo cleared, while the list is refreshed in either case.
					if(manager.remove(wrapper.downloadInfo.getDownloadManagerId()) > 0) {
						DownloadsDataDAO dao = new DownloadsDataDAO(
								fragment.getActivity()
										.getApplicationContext());
						dao.delete(PreferencesManager
										.getInstance(fragment
												.getActivity())
										.retrieveUsername(),
								wrapper.downloadInfo.getContent()
										.getId());							
						wrapper.downloadInfo = null;
					}
					((BaseAdapter) fragment.getListAdapter())
							.notifyDataSetChanged();

				}
			});
			// Choosing no closes the dialog without changing anything.
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	@Override
	public Category getCategory() {
		return category;
	}

	@Override
	public ApplicationAdapter getApplicationAdapter() {
		return (SiblingListAdapter)getListAdapter();
	}
	
	class DownloadClickListener implements View.OnClickListener {
		private SiblingsListFragment mFragment;

		public DownloadClickListener(SiblingsListFragment fragment) {
			mFragment = fragment;
		}

		@Override
		public void onClick(View v) {
			final ContentTemplateAdapter.ContentWrapper wrapper = (ContentTemplateAdapter.ContentWrapper) v
					.getTag(R.id.TAG_CONTENT_WRAPPER_ID);
			// A missing wrapper and a lost connection share the else branch, which only refreshes
			// the list and shows the network error as a long toast.
			if (wrapper != null && Connectivity.isConnected(this.mFragment.getActivity())) {
				// Verifica se existe espaço em disco para adicionar o
				// conteúdo
				if (FilesManager.hasSpaceAvailable(getActivity(),
						wrapper.getClass(), wrapper.content.getSize(), true)) {
					// Reached only when FilesManager reports room for the content's size. Without
					// enough space, this listener does nothing.
					ContentDownloadManager
							.getInstance(this.mFragment.getActivity())
							.retrieveData(wrapper.content);

					((BaseAdapter) mFragment.getListAdapter())
							.notifyDataSetChanged();
				}
			} else {
				((BaseAdapter) mFragment.getListAdapter())
						.notifyDataSetChanged();
				Toast.makeText(
						this.mFragment.getActivity(),
				        MessageHolder.getInstance(SiblingsListFragment.this.getActivity()).getNetworkError(),
						Toast.LENGTH_LONG).show();

			}
		}

	}


	class ViewClickListener implements View.OnClickListener {

		private ContentViewClickListener contentViewClickListener;

		public ViewClickListener(CategoryListFragment fragment,  String breadcrumb,
                                 boolean hasBreadcrumb) {
			// Opening the content is delegated to ContentViewClickListener, using the given
			// fragment and breadcrumb flag.
			contentViewClickListener = new ContentViewClickListener(fragment, hasBreadcrumb);
		}

		@Override
		public void onClick(View v) {
			ContentTemplateAdapter.ContentWrapper wrapper = (ContentTemplateAdapter.ContentWrapper) v
					.getTag(R.id.TAG_CONTENT_WRAPPER_ID);
			((UOLActivity) getActivity()).getBreadcrumb().removeLast();
			// The activity's breadcrumb drops its last entry before the delegate opens the clicked
			// content.
			contentViewClickListener.onClick(v);
            // The clicked wrapper's position becomes the new current index, so the rebuilt list
            // leaves out the clicked item and brings back the one viewed before.
            currentSiblingPosition = wrapper.position;
            prepareAdapterData(currentSiblingPosition);
            SiblingListAdapter adapter = (SiblingListAdapter)getListAdapter();
            // Marks the clicked item as selected, then redraws the rows.
            adapter.setSelectedContent(wrapper.position);
			adapter.notifyDataSetChanged();
		}
	}

    /**
     * A Content that also records a list position; every other value goes straight to the Content
     * constructor.
     */
    class ContentListItemWrapper extends Content {
        int position;

        public ContentListItemWrapper(String id, String title,
                                      RetrieveType type, String description, String thumbnail, String linkMedia,
                                      String largeImage,  String size, String duration, int order, boolean evaluationEnabled, ReactionEvaluation reactionEvaluation, int position, ArrayList<ContentTrack> tracks) {
            super(id, title, type, description, thumbnail, linkMedia, largeImage, size, duration, order, evaluationEnabled, reactionEvaluation, tracks);
            this.position = position;
        }

    }
}
