/*
 * Keeps the image resource settings in a process-wide holder and picks the login background
 * address that suits the device class. init must run before getLoginBackground, because
 * getInstance alone creates a holder without resources. Each getInstance call replaces the stored
 * context with the one given.
 */
package com.beldedor.uolelearningcore.tools.holder;

import android.content.Context;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.models.settings.nested.ImageResources;

public class RemoteImagesHolder {

	private Context mContext;
	private ImageResources imageResources;
	private static RemoteImagesHolder instance;
	
	/**
	 * Replaces any existing holder and drops its context, so call getInstance afterwards before
	 * reading images.
	 */
	public static void init(ImageResources imageResources){
		instance = new RemoteImagesHolder();
		instance.imageResources = imageResources;
	}
	
	public static RemoteImagesHolder getInstance(Context context){
		
		if(instance == null)
			instance = new RemoteImagesHolder();
		
		instance.mContext = context;
		
		return instance;
	}

	public String getLoginBackground() {

		String url;

		// The is_tablet boolean resource, read through the current context, selects the tablet or
		// the phone address.
		if(isTablet())
			url = imageResources.getLoginBackgroundTablet();
		else
			url = imageResources.getLoginBackgroundPhone();

		return url;
	}
	
	private boolean isTablet(){
		return mContext.getResources().getBoolean(R.bool.is_tablet);
	}
}
