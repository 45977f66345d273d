/*
 * Builds a custom action bar, made of a back button, a separator image and a logo on a colored
 * RelativeLayout, and shows the back button and separator only while a fragment manager holds
 * back-stack entries. onCreate fetches the support action bar, sets its display flags, then builds
 * the custom view and hides the back controls. Listeners registered in onStart call
 * onBackStackChanged for changes in either the framework or the support fragment manager.
 * onBackStackChanged finds the two images by their fixed ids and toggles them. Colors and remote
 * images come from VisualCustomization properties and load through Picasso.
 */
package com.beldedor.uolelearningcore.activities;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;

/**
 * Back-stack toggling looks up views inside the custom view built by createCustomActionBar, so
 * that view must exist before any back-stack change is handled.
 */
public abstract class UOLActionBarActivity extends UOLActivity implements FragmentManager.OnBackStackChangedListener
{
	/**
	 * Support action bar captured in onCreate; every later call that configures or queries the bar
	 * goes through this field.
	 */
	private ActionBar mActionBar;
	// Picasso keeps targets only weakly, so the separator target is held here while it loads.
	private Target mSeparatorTarget;
	/**
	 * Lets the same onBackStackChanged serve the support fragment manager; a fresh method
	 * reference would not match on removal, so one instance is kept for both onStart and
	 * onDestroy.
	 */
	private final android.support.v4.app.FragmentManager.OnBackStackChangedListener mSupportBackStackListener = this::onBackStackChanged;
	/**
	 * Ids set on the back and separator images; hide and show search for them inside the custom
	 * view, and the divider's RIGHT_OF rule anchors to IMG_BACK_ID.
	 */
	private final static int IMG_BACK_ID = 1;
	private final static int IMG_DIVIDER = 2;

	// ##############################################################################
	// ##############################################################################
	// ### OVERRIDE

	// ------- Default Methods
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.mActionBar = getSupportActionBar();
		// Display flags are set before the custom view is attached, so DISPLAY_SHOW_CUSTOM is
		// already on when setCustomView runs.
		this.configureActionBar();

		// onCreate already runs on the UI thread, so runOnUiThread executes this block at once;
		// the back controls start hidden until onBackStackChanged sees an entry.
		runOnUiThread(() -> {
			createCustomActionBar();
			this.hideUOLActionBarBackButton();
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Both managers are watched so an entry pushed through either one reveals the back button.
		getFragmentManager().addOnBackStackChangedListener(this);
		getSupportFragmentManager().addOnBackStackChangedListener(this.mSupportBackStackListener);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		getFragmentManager().removeOnBackStackChangedListener(this);
		getSupportFragmentManager().removeOnBackStackChangedListener(this.mSupportBackStackListener);
	}

	// ------- Methods from OnBackStackChangedListener
	@Override
	public void onBackStackChanged()
	{
		// Counts are summed across both managers, e.g. 0 framework entries plus 2 support entries
		// gives 2 and shows the button; only 0 plus 0 hides it.
		if (getFragmentManager().getBackStackEntryCount() + getSupportFragmentManager().getBackStackEntryCount() == 0)
		{
			this.hideUOLActionBarBackButton();
		}
		else
		{
			this.showUOLActionBarBackButton();
		}
	}

	public void clickUOLActionBarBack()
	{
		// Goes through UOLActivity.onBackPressed, which tries fullscreen video, web history and
		// the fragment stack before the default back behavior.
		this.onBackPressed();
	}

	// ##############################################################################
	// ##############################################################################
	// ### INTERNAL METHODS

	private void configureActionBar()
	{
		// OR-ing keeps the existing flags and adds DISPLAY_SHOW_CUSTOM; the setters below then
		// clear title, logo, home and home-as-up again, leaving the custom view as the bar's
		// content.
		this.mActionBar.setDisplayOptions(this.mActionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM
										  | ActionBar.DISPLAY_HOME_AS_UP);

		this.mActionBar.setDisplayShowTitleEnabled(false);
		this.mActionBar.setDisplayUseLogoEnabled(false);
		this.mActionBar.setDisplayHomeAsUpEnabled(false);
		this.mActionBar.setDisplayShowHomeEnabled(false);
		this.mActionBar.setHomeButtonEnabled(false);
	}


	// ------- Manipulate ActionBar methods
	private void createCustomActionBar()
	{
		VisualCustomization visualCustomization = VisualCustomization.getInstance(this);

		// Create custom actionBar
		final RelativeLayout mRelativeLayout = new RelativeLayout(this.mActionBar.getThemedContext());

		// Create img backButton
		final ImageView mImgBackButton = new ImageView(this.mActionBar.getThemedContext());
		mImgBackButton.setId(IMG_BACK_ID);
		mImgBackButton.setImageResource(R.drawable.icon_back_button);
		mImgBackButton.setScaleType(ImageView.ScaleType.CENTER);
		mImgBackButton.setOnClickListener(this.backClickListener);

		RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.lateral_menu_item_width), RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParamsButton.addRule(RelativeLayout.CENTER_VERTICAL);

		// Add button to relativeLayout
		mRelativeLayout.addView(mImgBackButton, layoutParamsButton);

		// Create separator divider
		final ImageView mImgDivider = new ImageView(this.mActionBar.getThemedContext());
		mImgDivider.setId(IMG_DIVIDER);
		mImgDivider.setImageResource(R.drawable.image_menu_drawer_divider);

		mImgBackButton.setImageResource(R.drawable.icon_back_button);

		// Custom with uol resources
		Picasso.with(this).load(visualCustomization.getImagesPath(visualCustomization.getValueForProperty(this.getString(R.string.navigationbar_separator_image)))).into(this.mSeparatorTarget = new Target() {
			// Picasso calls these on the main thread; only a successful load replaces the bundled
			// divider and tints the back icon, so on failure both keep their resource images.
			@Override
			public void onPrepareLoad(Drawable placeholder)
			{

			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
			{
				mImgDivider.setImageBitmap(bitmap);

				// The back icon's tint is applied only inside this success callback.
				ViewPainter.setDrawableColor(mImgBackButton, visualCustomization.getColorForProperty(UOLActionBarActivity.this.getString(R.string.navigationbar_backbutton_color)));
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable)
			{

			}
		});

		// Divider wraps its own width and sits directly right of the back button, full bar height.
		RelativeLayout.LayoutParams layoutParamsDivider = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParamsDivider.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsDivider.addRule(RelativeLayout.RIGHT_OF, IMG_BACK_ID);

		// Add divider to relativeLayout
		mRelativeLayout.addView(mImgDivider, layoutParamsDivider);

		// Image Logo
		ImageView logoImageView = new ImageView(this.mActionBar.getThemedContext());
		// 80 dp converted to pixels, e.g. 160 px at a density of 2.0, used for both width and
		// height.
		int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
		logoImageView.setLayoutParams(new ViewGroup.LayoutParams(height, height));
		logoImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		// The bundled small logo shows until the remote image arrives or if it fails.
		Picasso.with(this).
			   load(visualCustomization.getImagesPath(visualCustomization.getValueForProperty(this.getString(R.string.logo_sub_image)))).
			   placeholder(R.drawable.image_logo_small_tablet).
			   into(logoImageView);


		RelativeLayout.LayoutParams layoutParamsImageLogo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsImageLogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsImageLogo.addRule(RelativeLayout.CENTER_VERTICAL);
		// rightMargin is in raw pixels, not dp.
		layoutParamsImageLogo.rightMargin = 20;

		// Paint background and add logo to relativeLayout
		ViewPainter.setBackgroundColor(mRelativeLayout, visualCustomization.getColorForProperty(this.getString(R.string.navigationbar_background_color)));
		mRelativeLayout.addView(logoImageView, layoutParamsImageLogo);

		// Set custom View to ActionBar
		this.mActionBar.setCustomView(mRelativeLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
																				  ActionBar.LayoutParams.FILL_PARENT));

	    // setCustomView has attached the layout to the Toolbar backing the support action bar;
	    // zero insets and padding let the layout span the whole bar.
	    Toolbar parent =(Toolbar) mRelativeLayout.getParent();//first get parent toolbar of current action bar
	    parent.setContentInsetsAbsolute(0,0);// remove the toolbar content insets
	    parent.setPadding(0, 0, 0, 0);

		// Elevation 0 removes the bar's shadow.
		this.mActionBar.setElevation(0);
	}

	// ------- OnClick ActionBar methods
	private View.OnClickListener backClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			UOLActionBarActivity.this.clickUOLActionBarBack();
		}
	};

	/**
	 * GONE rather than INVISIBLE, so the hidden controls take no width.
	 */
	private void hideUOLActionBarBackButton()
	{
		View customActionBar = this.mActionBar.getCustomView();
		View mImgButton = customActionBar.findViewById(IMG_BACK_ID);
		View mImgDivider = customActionBar.findViewById(IMG_DIVIDER);
		mImgButton.setVisibility(View.GONE);
		mImgDivider.setVisibility(View.GONE);
	}

	private void showUOLActionBarBackButton()
	{
		View customActionBar = this.mActionBar.getCustomView();
		View mImgButton = customActionBar.findViewById(IMG_BACK_ID);
		View mImgDivider = customActionBar.findViewById(IMG_DIVIDER);
		mImgButton.setVisibility(View.VISIBLE);
		mImgDivider.setVisibility(View.VISIBLE);
	}
}
