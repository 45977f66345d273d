/*
 * Static helpers that start Glide loads from a URL into an image view, into a view background, or
 * as a blocking bitmap fetch. The overloads differ in cache strategy and sizing. The scaled
 * variants cache only the transformed result and hand resizing to Transformator, keyed by the
 * screen size, while the plain variants cache both source and result. Every method except
 * retrieveBitmap returns before the image arrives.
 */
package com.beldedor.uolelearningcore.tools.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.beldedor.uolelearningcore.tools.glide.bitmap.Transformator;

import java.util.concurrent.ExecutionException;

public class ImageLoader {

	/**
	 * Scales the fetched image to a height of finalSize pixels while keeping its aspect ratio.
	 * screenSize becomes the string id that Glide folds into the cache key for the transformed
	 * result.
	 */
	public static void loadImageFromURL(Context context, ImageView view, String url, int screenSize, int finalSize){

		Glide.with(context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.transform(new Transformator(context).getScale(String.valueOf(screenSize), finalSize))
				.into(view);
	}

	/**
	 * When isInternalUse is true the call delegates to the four-argument overload; otherwise it
	 * builds the scaled request inline.
	 */
	public static void loadImageFromURL(Context context, ImageView view, boolean isInternalUse, String url, int screenSize, int finalSize){

		if(!isInternalUse)
			Glide.with(context)
					.load(url)
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.transform(new Transformator(context).getScale(String.valueOf(screenSize), finalSize))
					.into(view);
		else
			loadImageFromURL(context, view, url, screenSize, finalSize);
	}

	/**
	 * The listener is told whether the request succeeded or failed. DiskCacheStrategy.ALL caches
	 * both the original download and the displayed result.
	 */
	public static void loadImageFromURL(Context context, ImageView view, String url, RequestListener<String, GlideDrawable> listener){
		Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).listener(listener).into(view);
	}

	/**
	 * Blocks the calling thread until Glide decodes the image at width by height, so call it off
	 * the main thread. Returns null after printing the stack trace when the wait is interrupted or
	 * the load fails.
	 */
	public static Bitmap retrieveBitmap(Context context, String url, int width, int height){

		try {

			FutureTarget<Bitmap> target = Glide.with(context)
					.load(url)
					.asBitmap().into(width, height);

			return target.get();

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static void loadImageFromURL(Context context, ImageView view, String url) {
		Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
	}

	/**
	 * override fixes the decoded size at width by height instead of using the view's measured
	 * size.
	 */
	public static void loadImageFromURL(Context context, ImageView view, int width, int height, String url) {
		Glide.with(context).load(url).override(width, height).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
	}

	/**
	 * Accepts any View and sets the loaded drawable as its background. view is final so the
	 * anonymous target can reach it.
	 */
	public static void loadImageFromURL(Context context, final View view, String url) {
		Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				view.setBackground(resource);
			}
		});
	}
}
