/*
 * Shows one URL in a WebView inside a fragment, and swaps in a network-error text when the load
 * fails or does not finish within a timeout. newInstance stores the URL, and onCreateView
 * configures the WebView, its chrome client and a JavaScript bridge named "jsinterface", then
 * starts the load while the host activity shows a progress HUD. MyWebViewClient tracks an error
 * flag and schedules a delayed error display on a handler that all instances share through a
 * static field. onPageFinished cancels that pending display and chooses between the error text and
 * the page. The host activity must be a UOLActivity, since several steps cast to it.
 */
package com.beldedor.uolelearningcore.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.tools.CoreGatewayJSInterface;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;

/**
 * A simple {@link Fragment} subclass.
 */
public class WebViewFragment extends Fragment {

    /**
     * Delay in milliseconds before an unfinished load is shown as an error: 50000 ms, which is 50
     * seconds.
     */
    private static final int REQUEST_TIMEOUT = 50000;

    /**
     * Shared by every instance of this fragment and created lazily by getTimeoutHandler, so
     * clearing its messages also drops timeouts pending for other instances.
     */
    private static MyTimeoutHandler timeoutHandler;

    private WebView webView;

    private TextView errorText;

    private String url;

    private AppCompatActivity activity;
    
    protected MyWebViewClient webViewClient;
    
    public WebViewFragment() {
    }

    /**
     * The URL is kept only in a field, not in the arguments bundle, and onCreateView loads
     * whatever that field holds.
     */
    public static WebViewFragment newInstance(String urlToLoad) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setUrl(urlToLoad);
        return fragment;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This cast requires the host to be an AppCompatActivity, and later casts also require it
        // to be a UOLActivity.
        activity = (AppCompatActivity) getActivity();

        if (activity instanceof MainSmartphoneActivity) {
            ((MainSmartphoneActivity) activity).setActionBarEnable(true);
        }

        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        webView = (WebView) view.findViewById(R.id.webView);
        errorText = (TextView) view.findViewById(R.id.error);
        // The error text is filled in up front but stays hidden until showError(true) swaps the
        // visibility of the two views.
        errorText.setText(MessageHolder.getInstance(getActivity()).getNetworkError());

        // Inicia uma chamada para javascript alerts.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts from page scripts appear as a cancelable native dialog, and the result is
                // confirmed at once so the script continues without waiting for the user.
                new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setCancelable(true)
                        .show();
                result.confirm();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to the requesting origin without prompting, and the false
                // argument means the grant is not retained.
                callback.invoke(origin, true, false);
            }
        });

        webViewClient = new MyWebViewClient();
        webView.setWebViewClient(webViewClient);
        // The back key steps through WebView history only while the current load has no error.
        // Otherwise the event is returned unhandled so the activity processes it.
        webView.setOnKeyListener((v, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && webView.canGoBack()
                    && !webViewClient.errorOccurred()) {
                webView.goBack();
                return true;
            }

            return false;
        });

        webView.getSettings().setGeolocationDatabasePath(getActivity().getFilesDir().getPath());


        // Habilita JavaScript
        WebSettings settings = webView.getSettings();

        settings.setAppCacheEnabled(false);
        // With the app cache off and LOAD_NO_CACHE set, pages are fetched from the network rather
        // than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);

        // LIBERA A OPÇÃO PLUGIN ANTERIORES A API 17/4.2
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAllowFileAccess(true);

        // Exposes CoreGatewayJSInterface to page scripts under the name jsinterface, and onDestroy
        // removes it by the same name.
        webView.addJavascriptInterface(new CoreGatewayJSInterface((UOLActivity) activity), "jsinterface");

        ((UOLActivity) getActivity()).showProgressHud();
        // Garante que a MainActivity terá o WebView
        if (activity instanceof MainSmartphoneActivity) {
            ((MainSmartphoneActivity) activity).setWebView(webView);
        }

        // Carrega a URL
        webView.loadUrl(url);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the bridge and the client so later page callbacks no longer reach this
        // fragment.
        webView.removeJavascriptInterface("jsinterface");
        webView.setWebViewClient(null);

        getTimeoutHandler().setTargetFragment(null);
        // Because the handler is static, this also cancels timeouts scheduled by other live
        // instances.
        getTimeoutHandler().clearAllMessages();
    }

    private void destroyWebView() {
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank"); //empty html
        webView.freeMemory();
        webView.pauseTimers();
        webView = null;
    }

    /**
     * Lazily creates the single shared handler, bound to the looper of the thread that first calls
     * this method.
     */
    private static MyTimeoutHandler getTimeoutHandler() {
        if (timeoutHandler == null) {
            timeoutHandler = new MyTimeoutHandler();
        }
        return timeoutHandler;
    }

    /**
     * Posted to the WebView's queue so it runs on the UI thread. true shows the error text and
     * hides the page, false does the reverse, and both hide the progress HUD.
     */
    protected void showError(boolean show) {
        webView.post(() -> {
            errorText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            webView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);

            ((UOLActivity) getActivity()).hideProgressHud();
        });
    }

    /**
     * handleMessage expects msg.obj to be a WebViewFragment and shows that fragment's error.
     * Timeouts from MyWebViewClient are posted as Runnables, which the Handler runs directly
     * without calling handleMessage.
     */
    protected static class MyTimeoutHandler extends Handler {
        public static final int WHAT_TIMEOUT = 1;

        private WebViewFragment mFragment;

        @Override
        public void handleMessage(Message msg) {
            ((WebViewFragment) msg.obj).showError(true);
        }

        public void setTargetFragment(WebViewFragment fragment) {
            mFragment = fragment;
        }

        public void clearAllMessages() {
            removeCallbacksAndMessages(null);
        }
    }

    protected class MyWebViewClient extends WebViewClient {
        /**
         * hasError is reset at each page start and set by onReceivedError. It drives both the
         * back-key check and the outcome in onPageFinished.
         */
        boolean hasError = false, loadTimedOut = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            hasError = false;

            // Each page start, including redirects, posts another delayed error display, and
            // clearAllMessages in onPageFinished cancels them all together. For example, a load
            // started at t=0 that has not finished by t=50 s shows the error.
            getTimeoutHandler().postDelayed(() -> showError(true), REQUEST_TIMEOUT);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        public boolean errorOccurred() {
            return hasError;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hasError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Returns early once the fragment has no activity or is detached, because the steps
            // below need the UOLActivity.
            if (getActivity() == null || isDetached())
                return;

            getTimeoutHandler().clearAllMessages();

            if (hasError) {
                ((UOLActivity) getActivity()).hideProgressHud();
                showError(true);
            } else {
                ((UOLActivity) getActivity()).hideProgressHud();
                // A successful load after an earlier error or timeout brings the page back.
                // Otherwise the visibility of both views is left as it is.
                if (errorText.getVisibility() == View.VISIBLE) {
                    showError(false);
                }
                super.onPageFinished(view, url);
            }
        }
    }
}
