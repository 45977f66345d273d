/*
 * Shows one content item inside a WebView whose pages come from the host activity's local HTTP
 * server on localhost. Online content is downloaded as a zip through FileRequest, written to
 * temp.zip, unpacked into a stream directory, given a CSS link, and then loaded. Offline content
 * already sits at contentPath and is loaded from onResume. A fragment made without initial content
 * shows the activity's progress HUD in onCreate and loads and hides it in onStart. Pages can end
 * the content through the Finalizer JavaScript bridge or by navigating to a URL containing the
 * finished tag, and both routes lead to closeContent.
 */
package com.beldedor.uolelearningcore.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.beldedor.elearningapiservice.model.enums.HttpError;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainActivity;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.ApplicationAdapter;
import com.beldedor.uolelearningcore.data.ContentDownloadManager;
import com.beldedor.uolelearningcore.data.FileRequest;
import com.beldedor.uolelearningcore.data.sync.ContentAccessRequest;
import com.beldedor.uolelearningcore.data.sync.ContentOnlineDataRequest;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbFragment;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.tools.AnalyticsHelper;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.CoreGatewayJSInterface;
import com.beldedor.uolelearningcore.tools.ZipUtil;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;
import com.beldedor.uolelearningcore.webviewvideo.VideoEnabledWebChromeClient;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Extends CategoryListFragment, but getCategory and getApplicationAdapter both return null, so
 * this fragment supplies no category data to that base class.
 */
public class ContentDetailsFragment extends CategoryListFragment implements BreadcrumbFragment {
    public static final String FRAG_TAG = "ContentDetailsFragment";
    /**
     * Stored under CONTENT_AVAILABILITY. onCreateView compares against this value to pick the
     * download path, and onResume compares against CONTENT_OFFLINE.
     */
    public static final int CONTENT_ONLINE = 1;

    public static final int CONTENT_OFFLINE = 0;
    public static final String BACKSTACK_NAME = FRAG_TAG+"_backstack";
    private static final String TAG = "ContentDetailsFragment";
    private static final String CONTENT_DETAIL_PATH = "content_detail_path";
    private static final String PARAM_DESCRIPTION = "param_description";
    private static final String PARAM_TITLE = "param_title";
    private static final String PARAM_BREADCRUMB = "PARAM_BREADCRUMB";
    private static final String CONTENT_AVAILABILITY = "isOnline";
    private static final String CONTENT_ID = "content_id";
    /**
     * JavaScript name under which the Finalizer bridge is exposed to the page. onDestroyView
     * removes the bridge by the same name.
     */
    private static final String JS_FINALIZER_INTERFACE = "Finalizer";
    /**
     * Any finished URL containing this fragment marker triggers closeContent in onPageFinished.
     */
    private static final String FINISHED_TAG = "#finished";
    /**
     * Links whose URL contains this query text open through an ACTION_VIEW intent instead of
     * inside the WebView.
     */
    private static final String EXTERNAL_QUERY_PARAM = "open_in_browser=true";
    private static final String HAS_CONTENT = "has_content";
    private static final String HAS_INITIAL_CONTENT = "has_initial_content";

    /**
     * Defaults to true. When true, onCreate sends a ContentAccessRequest for contentId.
     * newInstanceWithoutContent sets it to false.
     */
    private boolean hasContent = true;

    @Override
    public String getBreadcrumb() {
        // Uses the title argument when present and otherwise falls back to the title field.
        return this.getArguments().getString(PARAM_TITLE, title);
    }

    private Content content;
    /**
     * Bridge object that page JavaScript reaches as Finalizer. Calling finished() from the page
     * ends the content the same way a URL with the finished tag does.
     */
    public class Finalizer {

        Context mContext;

        Finalizer(Context c) {
            mContext = c;
        }

        /**
         * On API 17 and later, only methods with this annotation can be called from JavaScript.
         */
        @JavascriptInterface
        public void finished() {
            closeContent();
        }

    }

    private UOLActivity parentActivity;


    private ContentFacade contentFacade;
    private String customCSSFileContent;
    /**
     * Path appended to the external files directory to build the local server URL. It starts as
     * the content path, and a successful unzip replaces it with the stream directory.
     */
    private String urlSuffix;
    private CustomWebView webView;
    private Context mContext;
    private View progressBar;

    private String contentPath;
    private String mDescription;
    private int isOnline;
    private String contentId;
    /**
     * Orientation requested before fullscreen video started. It is restored when fullscreen ends.
     */
    private Integer rotation;
    private ContentOnlineDataRequest contentOnlineDataRequest;
    private String title;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private FileRequest mRequest;
    private boolean hasInitialContent = false;

    /**
     * Sets the values both as fields and in the arguments Bundle. The fields serve the first
     * creation, and onCreate rereads the Bundle so the values come back after the fragment is
     * recreated. content is kept only in the field, not in the Bundle.
     */
    public static ContentDetailsFragment newInstance(Content content,String path, String id, int isOnline, String title, String description, boolean hasContent) {
        ContentDetailsFragment fragment = new ContentDetailsFragment();

        Bundle args = new Bundle();
        args.putInt(CONTENT_AVAILABILITY,isOnline);
        args.putString(CONTENT_DETAIL_PATH, path);
        args.putString(CONTENT_ID, id);
        args.putString(PARAM_DESCRIPTION, description);
        args.putString(PARAM_TITLE, title);
        // Always true for this factory. This makes onCreate take the arguments path instead of
        // showing the progress HUD.
        args.putBoolean(HAS_INITIAL_CONTENT, true);
        args.putBoolean(HAS_CONTENT, hasContent);
        fragment.setContent(content);
        fragment.contentPath = path;
        fragment.contentId = id;
        fragment.mDescription = description;
        fragment.isOnline = isOnline;
        fragment.title = title;
        fragment.urlSuffix = path;
        fragment.setHasInitialContent(true);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the full factory, with availability fixed to CONTENT_OFFLINE, so the page loads from
     * local files in onResume.
     */
    public static ContentDetailsFragment newInstance(Content content,String path, String id, String title, String mDescription, boolean hasContent) {
        return newInstance(content, path, id, CONTENT_OFFLINE, title, mDescription, hasContent);
    }


    /**
     * Does nothing when contentId is null, as with a fragment from newInstanceWithoutContent.
     */
    private void closeContent() {
        if (contentId != null) {
            contentFacade.closeContent(contentId, parentActivity);
        }
    }

    /**
     * Get a instance of ContentDetailsFragment with hasContent set to false
     */
    public static ContentDetailsFragment newInstanceWithoutContent() {
        // HAS_INITIAL_CONTENT is left unset, so onCreate keeps hasInitialContent false and shows
        // the progress HUD. onStart then loads the page and hides the HUD.
        ContentDetailsFragment fragment = new ContentDetailsFragment();
        Bundle args = new Bundle();
        args.putBoolean(HAS_CONTENT, false);
        fragment.setArguments(args);
        return fragment;
    }

    private void setContent(Content content) {
        this.content = content;
    }

    private void setHasInitialContent(boolean hasInitialContent) {
        this.hasInitialContent = hasInitialContent;
    }

    @Override
    public void onAttach(Activity activity) {
        // Set before super and before onCreate, which uses mContext to build the
        // ContentAccessRequest and the analytics event.
        mContext = activity;
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        customCSSFileContent = VisualCustomization.getInstance(getActivity()).getCSSFileContent();

        contentOnlineDataRequest = new ContentAccessRequest(mContext);
        contentFacade = new ContentFacade();

        // Trims the CSS and removes every newline followed by a space. For example, "a{}\n b{}"
        // becomes "a{}b{}".
        this.customCSSFileContent = this.customCSSFileContent.trim().replaceAll("\n ","");
        // The host activity must be a UOLActivity; any other host makes this cast throw.
        parentActivity = (UOLActivity) getActivity();

        Bundle arguments = getArguments();
        if (arguments != null) {
            hasInitialContent = arguments.getBoolean(HAS_INITIAL_CONTENT, hasInitialContent);
            hasContent = arguments.getBoolean(HAS_CONTENT, hasContent);
        }

        // Reloads every field from the arguments, so a recreated fragment gets back the values the
        // factory set.
        if (hasInitialContent) {
            Bundle b = getArguments();
            contentPath = b.getString(CONTENT_DETAIL_PATH);
            contentId = b.getString(CONTENT_ID);
            mDescription = b.getString(PARAM_DESCRIPTION);
            isOnline = b.getInt(CONTENT_AVAILABILITY, isOnline);
            title = b.getString(PARAM_TITLE, title);

            AnalyticsHelper.with(mContext, "DetalhesConteudo")
                    .sendEvent(getString(R.string.category_content_details), getString(R.string.action_open), contentId);
        } else {
            // Hidden again in onStart once the page load has been started.
            parentActivity.showProgressHud();
        }

        if (hasContent) {
            // Sent from onCreate, which runs once for each fragment instance, with the stored
            // username.
            contentOnlineDataRequest.send(contentId, PreferencesManager.getInstance(mContext).retrieveUsername());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.webview_layout, container, false);


        progressBar = rootView.findViewById(R.id.progress);

        if (hasInitialContent) {
            if (isOnline == CONTENT_ONLINE) {
                // Local copy captured by the download callback.
                final String contentId = this.contentId;
                // GET request for contentPath. The success callback receives the whole zip as
                // bytes, and the error callback only shows a toast.
                mRequest = new FileRequest(Request.Method.GET, contentPath,
                        bytes -> {
                            File tmpFile = null;
                            try {
                                // Writes to a fixed temp.zip in the external files directory, so
                                // each download overwrites the previous one.
                                tmpFile = new File(getActivity().getExternalFilesDir(null).getAbsolutePath() + "//temp.zip");
                                try (FileOutputStream fileOuputStream =
                                        new FileOutputStream(tmpFile)) {
                                    fileOuputStream.write(bytes);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                // When writing fails, the method returns before anything is loaded
                                // and the progress bar stays visible.
                                return;
                            }

                            // tempPath receives the copied CSS file and the injected link. The zip
                            // itself is unpacked into the directory from createDirTreeForStream.
                            String tempPath = FilesManager.createDirTree(getActivity().getApplicationContext()
                                    .getApplicationContext(), contentId);
                            boolean status =  ZipUtil.unpackZip(tmpFile, FilesManager.createDirTreeForStream(getActivity().getApplicationContext(), contentId));
                            // When unpacking fails, urlSuffix keeps the value it already had, and
                            // the load below still runs.
                            if (status) {
                                String cssFilePath = VisualCustomization.getInstance(mContext).copyCSSFile(
                                        tempPath);
                                if (cssFilePath != null) {
                                    ZipUtil.injectCSSLinkInHtml(tempPath, cssFilePath);
                                }
                                // Stream location relative to the external files directory.
                                // buildAddress appends it after that directory path.
                                this.urlSuffix = "//.courses//.stream/";
                            }
                            this.loadContentOnWebview();
                        },
                        error -> {
                            // Shows the generic unknown-error message when the device is connected
                            // and the network message when it is not.
                            if (Connectivity.isConnected(getActivity())) {
                                Toast.makeText(getActivity(), MessageHolder.getInstance(mContext).getMessage(HttpError.UNKNOWN), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(getActivity(), MessageHolder.getInstance(mContext).getNetworkError(), Toast.LENGTH_SHORT).show();
                            }
                        });

                // Runs asynchronously. The WebView is loaded only from the success callback above.
                ContentDownloadManager.getInstance(getActivity()).requestFileAsync(mRequest);
            } else {
                // Offline files are already on disk at contentPath. The actual load happens in
                // onResume.
                this.urlSuffix = this.contentPath;
            }

            setTitleBarText();
        } else {
            // Without initial content the activity's HUD is used, so the local progress bar is
            // hidden.
            progressBar.setVisibility(View.INVISIBLE);
        }

        // Initialize the webView
        webView = (CustomWebView) rootView.findViewById(R.id.webView);
        // adiciona a referencia da MainActivity
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // On tablets the host must be a MainActivity, otherwise this cast throws.
            webView.setMainActivity((MainActivity) getActivity());
        }

        webView.setBackgroundColor(Color.WHITE);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Hardware layer only on API 11 and later. setLayerType does not exist on earlier
        // versions.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webViewSettings = webView.getSettings();

        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setLoadsImagesAutomatically(true);
        // Plugin state is set only below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setAllowFileAccess(true);

        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setLoadWithOverviewMode(true);

        // Keeps the screen on while the content view exists. onDestroyView clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Finalizer finalizer = new Finalizer(parentActivity);
        webView.addJavascriptInterface(finalizer, JS_FINALIZER_INTERFACE);
        CoreGatewayJSInterface coreGatewayJSInterface = new CoreGatewayJSInterface(parentActivity);
        // This name and JS_FINALIZER_INTERFACE must match the names removed in onDestroyView.
        webView.addJavascriptInterface(coreGatewayJSInterface, "jsinterface");

        // The container's parent is passed to the client as a second view group for video.
        // container must not be null here.
        VideoEnabledWebChromeClient webChromeView = getWebChromeView(rootView, (ViewGroup) container.getParent());
        webView.setWebChromeClient(webChromeView);
        webView.getSettings().setGeolocationDatabasePath(getActivity().getFilesDir().getPath());
        webView.setWebViewClient(new WebViewClient() {
            // Returning true means the intent handled the URL. Returning false lets the WebView
            // load it itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url != null && url.contains(EXTERNAL_QUERY_PARAM)) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                // The fragment view may already be gone when a late page load finishes, so both
                // lookups are checked for null first.
                if ((getView() != null) && (getView().findViewById(R.id.progress) != null))
                    getView().findViewById(R.id.progress).setVisibility(View.GONE);
                if(url.contains(FINISHED_TAG))
                    closeContent();
                super.onPageFinished(view, url);
            }

        });

        // The activity keeps references to the WebView and chrome client for its own use.
        parentActivity.setWebView(webView);
        parentActivity.setVideoEnabledWebChromeClient(webChromeView);
        return rootView;
    }

    private void setTitleBarText() {
        // Only phones change the title bar. A null or empty description hides the more-info area.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            ((MainSmartphoneActivity) getActivity()).setTitleBarText(title);

            if (mDescription != null && !mDescription.isEmpty()) {
                ((MainSmartphoneActivity) getActivity()).setMoreInfo(mDescription);
                ((MainSmartphoneActivity) getActivity()).setMoreInfoVisible(true);
            } else {
                ((MainSmartphoneActivity) getActivity()).setMoreInfoVisible(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * Loads only when an activity is attached, its nano server has started, urlSuffix is set, and
     * external storage is available. If any of these is missing it logs an error and loads
     * nothing.
     */
    private void loadContentOnWebview() {

        final UOLActivity activity = (UOLActivity) getActivity();
        final File externalDir = getActivity().getExternalFilesDir(null);
        if (activity != null && activity.getNanoServer().wasStarted()
                && urlSuffix != null && externalDir != null) {
            String address = buildAddress(activity, externalDir.getAbsolutePath());

            Log.i(TAG, "Requesting: " + address);
            // Pages that do not declare a charset are read as ISO-8859-1.
            webView.getSettings().setDefaultTextEncodingName("iso-8859-1");
            webView.loadUrl(address);
        } else {
            Log.e(TAG, "The server was not started.");
        }
    }

    private String buildAddress(UOLActivity activity, String externalFilesDirPath) {
        String address = "http://" + "localhost" + ":" + activity.getServerPort() + externalFilesDirPath + urlSuffix;

        if (content != null) {
            String queryParams = null;

            if (content.getEndpoint() != null) {
                queryParams = "?endpoint=" + Uri.encode(content.getEndpoint());
            }

            if (content.getAuth() != null) {
                queryParams = queryParams == null ?
                        "?auth=" + Uri.encode(content.getAuth()) :
                        queryParams + "&auth=" + Uri.encode(content.getAuth());
            }

            if (content.getActor() != null) {
                queryParams = queryParams == null ?
                        "?actor=" + Uri.encode(content.getActor()) :
                        queryParams + "&actor=" + Uri.encode(content.getActor());
            }

            // index.html is appended only when at least one parameter exists. Otherwise the
            // address points at the suffix as it is.
            if (queryParams != null) {
                address += "index.html" + queryParams;
            }
        }
        return address;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }

        // Offline content reloads on every resume. Online content loads only from the download
        // callback.
        if (contentId != null && isOnline == CONTENT_OFFLINE) {
            loadContentOnWebview();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
           // Pauses WebView processing while the fragment is not in the foreground.
           webView.onPause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only fragments without initial content load here. Content with initial data loads
        // through onResume or the download callback.
        if (!hasInitialContent) {
            loadContentOnWebview();
            setTitleBarText();
            parentActivity.hideProgressHud();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps the download callback from running after the fragment is destroyed.
        if (mRequest != null) {
            mRequest.cancel();
        }
        // Deletes the unpacked stream files when the fragment is destroyed.
        FilesManager.deleteStreamFilesPath(mContext);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reverses the screen-on flag set in onCreateView and removes both bridges before the
        // WebView is destroyed.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        webView.removeJavascriptInterface(JS_FINALIZER_INTERFACE);
        webView.removeJavascriptInterface("jsinterface");
        Log.i(TAG, "onDestroyView()");
        // Below API 18 clearView empties the view. On newer versions a blank page is loaded before
        // destroy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        webView.destroy();
    }


    /**
     * Returns null; the fragment has no category of its own.
     */
    @Override
    public Category getCategory() {
        return null;
    }

    /**
     * Returns null; the fragment has no adapter of its own.
     */
    @Override
    public ApplicationAdapter getApplicationAdapter() {
        return null;
    }

    // Internal methods

    private VideoEnabledWebChromeClient getWebChromeView(View rootView, ViewGroup viewGroup) {
        VideoEnabledWebChromeClient videoEnabledWebChromeClient = new VideoEnabledWebChromeClient(rootView, viewGroup) {
            // Shows the alert in a cancelable dialog and confirms it at once, so page JavaScript
            // continues without waiting. Returning true suppresses the WebView's own alert.
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, message);
                new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(true).show();
                result.confirm();
                return true;
            }

            // The final false means the decision is not remembered, so the prompt callback runs
            // again on later requests.
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Only the content served by the app's own local server gets the location
                callback.invoke(origin, "localhost".equals(Uri.parse(origin).getHost()), false);
            }
        };

        videoEnabledWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @SuppressLint("NewApi")
            public void toggledFullscreen(boolean fullscreen) {
                WindowManager.LayoutParams attrs = parentActivity.getWindow().getAttributes();
                if (fullscreen) {
                    // Records the current orientation before forcing landscape, so the else branch
                    // can restore it.
                    rotation = parentActivity.getRequestedOrientation();
                    parentActivity.getSupportActionBar().hide();
                    if (parentActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // Adds the fullscreen window flag and low-profile system UI while video plays.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    parentActivity.getWindow().setAttributes(attrs);
                    parentActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    //return to normal screen
                    parentActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    // Changes the orientation only when it differs from the saved one.
                    if (parentActivity.getRequestedOrientation() != rotation) {
                        parentActivity.setRequestedOrientation(rotation);
                    }
                    parentActivity.getSupportActionBar().show();
                    parentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                // The action bar buttons are disabled while in fullscreen and enabled again
                // afterwards.
                setMenuEnabled(!fullscreen);
            }
        });

        return videoEnabledWebChromeClient;
    }

    /**
     * Enable/disable action bar buttons
     *
     * @param enabled
     */
    private void setMenuEnabled(boolean enabled) {
        // Only phone hosts have action bar buttons to toggle. Other activities are left unchanged.
        if (parentActivity instanceof MainSmartphoneActivity) {
            ((MainSmartphoneActivity) parentActivity).setActionBarEnable(enabled);
        }
    }
}
