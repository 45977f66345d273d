/*
 * Runs a keyword search screen inside the category list machinery. Submitting a query of at least
 * three characters shows a progress hud, hides the keyboard and calls performSearch, which passes
 * the keywords to SearchRestService. Its callback stores the returned Category in searchResult,
 * wraps the contents with each item's download record for the current user, and installs an
 * adapter built by ContentAdapterFactory. The error text and the list share the screen, so
 * showErrorMessage and the success path switch their visibility. Clearing the query swaps in an
 * empty adapter, and a download click records a ContentData row before the regular download
 * listener runs.
 */
package com.beldedor.uolelearningcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.ApplicationAdapter;
import com.beldedor.uolelearningcore.adapters.content.ContentAdapterFactory;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.data.rest.cms.search.SearchRestService;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ContentDataDAO;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;
import com.beldedor.uolelearningcore.listener.ContentDeleteClickListener;
import com.beldedor.uolelearningcore.listener.ContentDownloadCancelClickListener;
import com.beldedor.uolelearningcore.listener.ContentDownloadClickListener;
import com.beldedor.uolelearningcore.listener.ContentViewClickListener;
import com.beldedor.uolelearningcore.listener.ExamClickListener;
import com.beldedor.uolelearningcore.listener.ReactionEvaluationClickListener;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.util.ArrayList;

public class SearchFragment extends CategoryListFragment implements IMenuListener {
    private static final String FRAG_TAG = "SEARCHFragment";

    /**
     * Set in onCreate, so every view callback below relies on onCreate having already run against
     * an activity that is a UOLActivity.
     */
    private UOLActivity mActivity;
    private ListView mListView;
    private TextView mMessageTv;
    private SearchView searchView;
    /**
     * Last Category delivered by the search service and returned by getCategory; it stays null
     * until the first response arrives.
     */
    protected Category searchResult;

    public SearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (UOLActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mMessageTv = (TextView) view.findViewById(R.id.title);
        searchView = (SearchView) view.findViewById(R.id.search_input);
        
        searchView.setQueryHint(MessageHolder.getInstance(mActivity).getSearchPlaceholder());
        searchView.setIconifiedByDefault(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                Log.i(FRAG_TAG, "Enter pressed!");
                Log.i(FRAG_TAG, "Performing search...");
                // A query under three characters, for example "ab", never reaches the service and
                // only shows the short keyword message.
                if (query.length() < 3) {
                    showErrorMessage(MessageHolder.getInstance(mActivity).getShortKeywordError());
                } else {
                    // The hud shown here is hidden again by either search callback, and also by
                    // onStart.
                    mActivity.showProgressHud();
                    SearchFragment.this.hideKeyboard();
                    searchView.clearFocus();
                    hideErrorMessage();
                    SearchFragment.this.performSearch(query);
                }
                // Returning true marks the submit as handled by this listener.
                return true;
            }

			@Override
			public boolean onQueryTextChange(String newText) {
				// An emptied query resets the list to an adapter with no items. It is built with
				// the same listeners as a real result, so the adapter stays the same kind.
				if (newText.isEmpty()) {
					 SearchFragment.this.setListAdapter(
		                        new ContentAdapterFactory(mActivity, new ArrayList<ContentTemplateAdapter.ContentWrapper>(),
		                                getOnlineContentDownloadListener(new ContentDownloadClickListener(SearchFragment.this)),
		                                new ContentViewClickListener(SearchFragment.this, false),
		                                new ContentDeleteClickListener(SearchFragment.this),
		                                new ContentDownloadCancelClickListener(SearchFragment.this),
		                                new ReactionEvaluationClickListener(SearchFragment.this),
		                                new ExamClickListener(SearchFragment.this),
		                                false).create()
		                    	);
				}
				// Returning false leaves the SearchView's default handling of text changes in
				// place.
				return false;
			}
        });

        // Needs mActivity for the colours, so it only works after onCreate has set it.
        customizeView(view);
        return view;
    }

    /**
     * Hides the soft keyboard through the search field's window token, so it needs searchView from
     * onCreateView.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }


    @Override
    public void onResume() {
        // An installed adapter means results or an empty list are on screen, so any leftover
        // message is hidden when the fragment comes back.
        if (getListAdapter() != null) {
            hideErrorMessage();
        }
        // On phones the activity is cast to MainSmartphoneActivity to hide its more-info area;
        // tablets skip this step.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            ((MainSmartphoneActivity) getActivity()).setMoreInfoGone();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears any hud still showing from a search started before the fragment stopped.
        mActivity.hideProgressHud();
    }

    @Override
    public void onStop() {
        hideKeyboard();
        super.onStop();
    }

    /**
     * Inicia a busca por palavras chave que será feita através de um serviço
     * restfull
     *
     * @param keywords Chave da busca
     */
    protected void performSearch(String keywords) {
        // The request is asynchronous, and its result arrives through one of the two callback
        // methods below.
        SearchRestService.getInstance(getActivity()).search(keywords, new OnResponseCallback<Category>() {
            @Override
            public void onContentReceived(Category contents) {
                // Skips all view and activity work if the fragment is no longer attached when the
                // response arrives.
                if (isAdded()) {
                    searchResult = contents;
                    Log.i(FRAG_TAG, "CONTENT! " + contents.getName());
                    // A Category named "LOCAL" is treated as an offline result and announced with
                    // a short toast, but its contents are still shown below.
                    if (contents.getName().equals("LOCAL")) {
                        Toast.makeText(mActivity, MessageHolder.getInstance(mActivity).getOfflineSearch(), Toast.LENGTH_SHORT).show();
                    }
                    // An empty result keeps the previous adapter and shows the no-results text
                    // instead, although searchResult has already been replaced.
                    if (!contents.getContents().isEmpty()) {
                        hideErrorMessage();
                        SearchFragment.this.setListAdapter(
                                new ContentAdapterFactory(mActivity, wrapContentsItems(mActivity, contents.getContents()),
                                        getOnlineContentDownloadListener(new ContentDownloadClickListener(SearchFragment.this)),
                                        new ContentViewClickListener(SearchFragment.this, false),
                                        new ContentDeleteClickListener(SearchFragment.this),
                                        new ContentDownloadCancelClickListener(SearchFragment.this),
                                        new ReactionEvaluationClickListener(SearchFragment.this),
                                        new ExamClickListener(SearchFragment.this),
                                        false).create()
                        );
                        // showErrorMessage leaves the list invisible, so a later successful search
                        // must make it visible again here.
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        showErrorMessage(MessageHolder.getInstance(mActivity).getNoResults());
                    }
                    mActivity.hideProgressHud();
                }
            }

            @Override
            public void onContentFailed(APICommunicationException e) {
                Log.i(FRAG_TAG, "NO CONTENT...");
                // A failed request is shown to the user the same way as an empty result.
                if (isAdded()) {
                    showErrorMessage(MessageHolder.getInstance(mActivity).getNoResults());
                    mActivity.hideProgressHud();
                }
            }
        });
    }

    /**
     * Mostra uma mensagem de erro informando o usuário
     *
     * @param errorMessage Mensagem de erro
     */
    private void showErrorMessage(String errorMessage) {
        // INVISIBLE rather than GONE keeps the list's space in the layout while the message is
        // displayed.
        mListView.setVisibility(View.INVISIBLE);
        mMessageTv.setVisibility(View.VISIBLE);
        mMessageTv.setText(errorMessage);
    }

    private void hideErrorMessage() {
        // Only the message is hidden here; the list becomes visible again only through the success
        // path in performSearch.
        mMessageTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Atribui as cores do descritor customizado
     */
    private void customizeView(View view) {
        // The whole view takes the main background colour, and the search bar area takes the
        // breadcrumb background colour.
        ViewPainter.setBackgroundColor(view, mActivity.getColorByProperty(R.string.main_background_color));
        ViewPainter.setBackgroundColor(view.findViewById(R.id.search_background), mActivity.getColorByProperty(R.string.main_breadcrumb_background_color));
    }


    /**
     * Adiciona a lista da busca na estrutura de dados para controle dos downloads.
     *
     * @param contents Lista de conteúdos
     * @return Referência à lista de conteúdos adicionada à estrutura de controle
     */

    public static ArrayList<ContentTemplateAdapter.ContentWrapper> wrapContentsItems(Context context, ArrayList<Content> contents) {
        // One DAO serves the whole loop, and each wrapper is looked up by content id together with
        // the username stored in preferences.
        final DownloadsDataDAO downloadsDataDAO = new DownloadsDataDAO(context.getApplicationContext());
        final ArrayList<ContentTemplateAdapter.ContentWrapper> wrappedContent = new ArrayList<ContentTemplateAdapter.ContentWrapper>();

        for (Content content : contents) {

            ContentTemplateAdapter.ContentWrapper wrapper = new ContentTemplateAdapter.ContentWrapper();
            wrapper.content = content;
            // The position is the index the wrapper gets in the new list, so three contents
            // receive positions 0, 1 and 2.
            wrapper.position = wrappedContent.size();
            // downloadInfo holds whatever the DAO returns for this content and user, including
            // null if it returns null.
            wrapper.downloadInfo = downloadsDataDAO.getByContentId(content.getId(), PreferencesManager.getInstance(context).retrieveUsername());
            wrappedContent.add(wrapper);
        }
        return wrappedContent;
    }

    @Override
    public Category getCategory() {
        return searchResult;
    }

    @Override
    public ApplicationAdapter getApplicationAdapter() {
        // getListAdapter returns null before any adapter is set, and casting null passes it
        // through unchanged.
        return (ContentTemplateAdapter) getListAdapter();
    }

    /**
     * Wraps a download listener so that a ContentData row for the clicked item, tagged with the
     * current username, is inserted before the wrapped listener handles the click.
     */
    private View.OnClickListener getOnlineContentDownloadListener(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view must carry its ContentWrapper under TAG_CONTENT_WRAPPER_ID, or
                // the next line fails on a null wrapper.
                final ContentTemplateAdapter.ContentWrapper wrapper = (ContentTemplateAdapter.ContentWrapper) v.getTag(R.id.TAG_CONTENT_WRAPPER_ID);
                //Insere uma entrada de ContentData antes de repassar o clique
                ContentDataDAO dao = new ContentDataDAO(DBHelper.getInstance(mActivity), mActivity);
                ContentData d = ContentData.fromContent(wrapper.content);
                d.setUsername(PreferencesManager.getInstance(getActivity().getApplicationContext()).retrieveUsername());
                dao.insert(d);
                // Delegation comes last, so the ContentData row already exists when the download
                // listener runs.
                listener.onClick(v);
            }
        };
    }


	@Override
	public void menuOpened() {
		// Opening the menu drops both the keyboard and the search field's focus.
		hideKeyboard();
        searchView.clearFocus();
	}
}
