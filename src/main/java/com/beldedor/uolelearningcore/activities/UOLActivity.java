/*
 * Abstract base activity that ties each screen to shared services. It creates a local HTTP server
 * (CustomNanoServer) in onCreate, stops it in onStop and restarts it on demand in getNanoServer,
 * falling back to higher ports. It also registers receivers for connectivity changes and download
 * completion. A deep link arrives either as the JSON extra "extra_custom_data" parsed in onCreate
 * or as a push-notification EventBus event; open hands it to a DeepLinkingHandler and shows the
 * progress HUD. Back presses unwind a set chrome client's back handling and web history, then the
 * support back stack, before the default behavior.
 */
package com.beldedor.uolelearningcore.activities;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.data.rest.cms.category.CategoryRestService;
import com.beldedor.uolelearningcore.data.rest.cms.content.ContentRestService;
import com.beldedor.uolelearningcore.data.rest.cms.menu.MenuRestService;
import com.beldedor.uolelearningcore.fragments.SiblingsListFragment;
import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbFragment;
import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbHolder;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.Menu;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.receivers.DownloadReceiver;
import com.beldedor.uolelearningcore.receivers.UnsentContentReceiver;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;
import com.beldedor.uolelearningcore.receivers.eventbus.notification.PushNotificationEventModel;
import com.beldedor.uolelearningcore.receivers.eventbus.notification.PushNotificationEventType;
import com.beldedor.uolelearningcore.receivers.push.dto.CustomData;
import com.beldedor.uolelearningcore.server.CustomNanoServer;
import com.beldedor.uolelearningcore.tools.DeepLinkingHandler;
import com.beldedor.uolelearningcore.tools.chromecast.ApplicationCastManager;
import com.beldedor.uolelearningcore.webviewvideo.VideoEnabledWebChromeClient;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class UOLActivity extends ActionBarActivity implements IColorProvider
{
	private static final String TAG = "UOLActivity";

	/**
	 * Set from outside through the setters; onBackPressed consults both before touching the
	 * fragment stack.
	 */
	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
	private WebView webView;

	// Nano server
	private CustomNanoServer nanoServer;

	/**
	 * Static so every instance shares one background looper for download-complete broadcasts;
	 * created lazily by getDownloadNotificationsHandler.
	 */
	private static Handler staticHandler;

	private DownloadReceiver downloadReceiver;
	private UnsentContentReceiver unsentReceiver;
	private DeepLinkingHandler deepLinkingHandler;
	private CustomData customData;
	/**
	 * True from open until deepLinkingCompleted is called.
	 */
	private boolean isHandlingDeepLink;
	/**
	 * basePortNumber comes from a string resource; currentPort is the port of the last server that
	 * started successfully.
	 */
	private int basePortNumber, currentPort;

    private MenuItem selectedItem;

	private Menu menu;

	protected boolean isHandlingDeepLink()
	{
		return this.isHandlingDeepLink;
	}

	public void deepLinkingCompleted()
	{
		this.isHandlingDeepLink = false;
	}

	/**
	 * Neither overload switches a fragment here; they only clear Glide's memory cache and refresh
	 * the menu icon.
	 */
	public void switchCurrentFragment(Fragment fragment, boolean isContent) {
		Glide.get(this).clearMemory();
		loadMenuIcon();
	}

	public void switchCurrentFragment(Fragment fragment, String tag, boolean isContent) {
		Glide.get(this).clearMemory();
		loadMenuIcon();
	}

	public void setMenu(Menu menu)
	{
		this.menu = menu;
	}

	public Menu getMenu()
	{
		return menu;
	}
	
	public void showBreadcrumb() {}
    
    public void loadMenuIcon() {}

    public MenuItem getSelectedItem()
    {
		return selectedItem;
	}

    public void setSelectedItem(MenuItem selectedItem)
    {
		this.selectedItem = selectedItem;
	}
    
    public void hideBreadcrumb() {}

	/**
	 * Removal is committed in its own transaction, then the top entry is popped; both run
	 * asynchronously after this returns.
	 */
	public void removeFromBackstack(Fragment fragment)
	{
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(fragment);
		ft.commit();
		fm.popBackStack();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.unsentReceiver = new UnsentContentReceiver();
		registerReceiver(unsentReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Integer.valueOf throws NumberFormatException if the resource is not an integer string.
		basePortNumber = Integer.valueOf(getString(R.string.nano_server_default_port));
		currentPort = basePortNumber;
		// A start failure is only logged; getNanoServer retries later and switches ports if
		// needed.
		nanoServer = new CustomNanoServer(currentPort, this);
		this.downloadReceiver = new DownloadReceiver();
		// Registered on the application context with the shared background handler, so onReceive
		// runs off the main thread; onDestroy unregisters from the same context.
		this.getApplicationContext().registerReceiver(this.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), null, getDownloadNotificationsHandler());

		try {
			nanoServer.start();
		} catch (IOException ioe) {
			Log.e(TAG, "Error starting nano server");
		}

        String customDataString = this.getIntent().getStringExtra("extra_custom_data");
        // Gson returns null for a null string, so customData stays null when the intent lacks the
        // extra.
        this.customData = new Gson().fromJson(customDataString, CustomData.class);
	}

	protected void open() {
        // customData is cleared after use, so a later onStart does not reopen the same link.
        if(this.customData != null && this.customData.isValid()) {
            this.deepLinkingHandler = new DeepLinkingHandler(this.customData,
                    new ContentRestService(this),
                    new CategoryRestService(this),
                    new MenuRestService(this), this);
            this.isHandlingDeepLink = true;

            this.deepLinkingHandler.open();
            this.customData = null;
            this.showProgressHud();
        }
    }

	@Override
	protected void onDestroy()
	{
		getApplicationContext().unregisterReceiver(this.downloadReceiver);
		unregisterReceiver(this.unsentReceiver);
		// Registration happens in onStart, so the check covers an activity destroyed without
		// having been registered.
		if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Paired with the increment in onResume so the counts stay balanced.
		ApplicationCastManager.decrement();
		super.onPause();
	}

	@Override
	protected void onResume() {
		ApplicationCastManager.increment();
		super.onResume();
	}

	// Trying to guarantee that the server is running
	public CustomNanoServer getNanoServer() {
		// After killNanoServer in onStop the server is not alive, so returning to the screen
		// restarts it lazily here.
		if (!nanoServer.isAlive()) {
			try {
				nanoServer.start();
			} catch (IOException e) {
				// retry with a new port if port is busy
				Log.e(TAG, "Error starting nano server, trying a new port");
				return getNanoServerWithIncrementedPort(1);
			}
		}

		return nanoServer;
	}

	/**
	 * Recursively tries base+1, base+2 and so on; with a base of 8080 and 8081 busy, the second
	 * attempt starts on 8082 and currentPort becomes 8082. Once the increment exceeds 150 the
	 * server from the previous attempt is returned unchanged.
	 */
	private CustomNanoServer getNanoServerWithIncrementedPort(int currentPortIncrement) {
		if (currentPortIncrement > 150) {
			// give up and keep the current server
		} else {
			nanoServer = new CustomNanoServer(basePortNumber + currentPortIncrement, this);
			if (!nanoServer.isAlive()) {
				try {
					nanoServer.start();
					// currentPort changes only after start succeeds.
					currentPort = basePortNumber + currentPortIncrement;
				} catch (IOException e) {
					return getNanoServerWithIncrementedPort(currentPortIncrement+1);
				}
			}
		}

		return nanoServer;
	}

	public int getServerPort() {
		return currentPort;
	}

	public void killNanoServer() {
		if (nanoServer.isAlive()) {
			// Open connections are closed before stop.
			nanoServer.closeAllConnections();
			nanoServer.stop();
		}
	}

	private static Handler getDownloadNotificationsHandler()
	{
		// Created on the first call, which comes from onCreate on the main thread.
		if (UOLActivity.staticHandler == null)
		{
			HandlerThread thread = new HandlerThread("GeneralListHandler");
			thread.start();
			Looper looper = thread.getLooper();
			UOLActivity.staticHandler = new Handler(looper);
		}
		return UOLActivity.staticHandler;
	}

    public abstract boolean isShowingProgressHud();

    public abstract void showProgressHud();

    public abstract void hideProgressHud();

    @Override
	protected void onStart()
	{
	    // Subscribes before open so push events arriving while started reach onMessageEvent.
	    this.subscribe();
		super.onStart();

        this.open();
	}

	@Override
	protected void onStop()
	{
		// Stopped every time the activity leaves view; getNanoServer restarts it on demand.
		killNanoServer();
		super.onStop();
	}

    public abstract BreadcrumbHolder getBreadcrumb();

    public void addSiblingsFragment(String title, Category category, int position)
    {
        // The layout must contain siblings_frame; the frame is shown before the fragment is added.
        View siblings = findViewById(R.id.siblings_frame);

        if(siblings.getVisibility() != View.VISIBLE)
        {
            siblings.setVisibility(View.VISIBLE);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // add, not replace, so repeated calls stack fragments under the same tag.
        ft.add(R.id.siblings_frame, SiblingsListFragment.newInstance(title, position, category), "SiblingsListFragment");
        ft.commit();
    }

	@Override
	public void onBackPressed()
	{
		try
		{
			// With a chrome client set and its onBackPressed returning false, web history is
			// tried, then the fragment stack; with true or no client, the fragment stack is used
			// directly.
			if (getVideoEnabledWebChromeClient() != null && !getVideoEnabledWebChromeClient().onBackPressed())
			{
				if (getWebView().canGoBack())
				{
					getWebView().goBack();
				}
				else
				{
					previousFragment();
				}
			}
			else
			{
				previousFragment();
			}
		}
		catch (Exception e)
		{
			// Exceptions are only logged; finally still refreshes the menu icon.
			Log.e(TAG, e.getMessage());
		}
		finally
		{
			loadMenuIcon();
		}
	}

	private void previousFragment()
	{
		// Back presses are ignored while the progress HUD is showing.
		if (!this.isShowingProgressHud())
		{
			if (this.getSupportFragmentManager().getBackStackEntryCount() == 0)
			{
				super.onBackPressed();
			}
			else
			{
				// Breadcrumb is trimmed before popping, while the top fragment is still the one
				// leaving.
				reloadBreadcrumb();
				this.getSupportFragmentManager().popBackStackImmediate();
			}
		}
	}

	private Fragment getCurrentFragment()
	{
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		// Treats the last entry of getFragments as the current fragment.
		return fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1);
	}

	public void reloadBreadcrumb()
	{
		// Only tablets with a BreadcrumbFragment on top drop the last breadcrumb.
		if (!this.getResources().getBoolean(R.bool.is_tablet) || !(this.getCurrentFragment() instanceof BreadcrumbFragment))
		{
			return;
		}

		this.getBreadcrumb().removeLast();
		this.showBreadcrumb();
	}

	public VideoEnabledWebChromeClient getVideoEnabledWebChromeClient()
	{
		return this.videoEnabledWebChromeClient;
	}

	public void setVideoEnabledWebChromeClient(VideoEnabledWebChromeClient videoEnabledWebChromeClient)
	{
		this.videoEnabledWebChromeClient = videoEnabledWebChromeClient;
	}

	public WebView getWebView()
	{
		return this.webView;
	}

	public void setWebView(WebView webView)
	{
		this.webView = webView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards the result to every support fragment, skipping null entries that getFragments
		// can contain.
		Stream
			.of(this.getSupportFragmentManager().getFragments())
			.filter(fragment -> fragment != null)
			.forEach(fragment -> fragment.onActivityResult(requestCode, resultCode, data));
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Only replaces what getIntent returns; customData is parsed in onCreate, so this alone
		// opens no deep link.
		this.setIntent(intent);
	}

	public abstract void switchCurrentFragment(String tag, Fragment fragment);

	public abstract void resetNavigation();

	public abstract boolean chooseTypeOfTransition(List<MenuItem> menuItems, MenuItem selectedItem);

	private void subscribe()
	{
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
	}

	/**
	 * MAIN mode runs open and showProgressHud on the UI thread; push-type events are cast to
	 * PushNotificationEventModel.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent messageEvent) {
		if (messageEvent.getType() instanceof PushNotificationEventType) {
			this.customData = ((PushNotificationEventModel) messageEvent.getEventModel()).getCustomData();
            this.open();
		}
	}
}
