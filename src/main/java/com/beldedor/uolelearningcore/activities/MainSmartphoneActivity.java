/*
 * Runs the smartphone main screen: it fetches the side menu, fills the drawer list and a grid
 * fragment from it, and swaps fragments into one placeholder as menu items, search or links are
 * chosen. Control runs onCreate → retrieveMenu → checkIfCourseExists → initAdapter, which stores
 * menuItems, pushes the grid as the root back-stack entry and only then lets open() proceed.
 * Drawer clicks go through chooseTypeOfTransition, which either confirms logout or pops back to
 * the grid and loads the item's fragment asynchronously. menuItems, menuListener,
 * selectedItemIndex and the Integer tag on the more-info panel are the state these methods share.
 * The progress overlay is shown before each request and hidden after each fragment commit.
 */
package com.beldedor.uolelearningcore.activities;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.content.oauth2.OAuth2Preferences;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.adapters.menu.MinimalMenuAdapter;
import com.beldedor.uolelearningcore.data.rest.cms.account.auth.AuthRestService;
import com.beldedor.uolelearningcore.data.rest.cms.classroomcourse.ClassroomRestService;
import com.beldedor.uolelearningcore.data.rest.cms.menu.MenuRestService;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.data.vo.APIGenericResponseVO;
import com.beldedor.uolelearningcore.facade.ApplicationFacade;
import com.beldedor.uolelearningcore.fragments.FragmentFactory;
import com.beldedor.uolelearningcore.fragments.IMenuListener;
import com.beldedor.uolelearningcore.fragments.SearchFragment;
import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbHolder;
import com.beldedor.uolelearningcore.fragments.breadcrumb.TabletBreadcrumb;
import com.beldedor.uolelearningcore.fragments.smartphone.GridMenuFragment;
import com.beldedor.uolelearningcore.models.ClassroomCourse;
import com.beldedor.uolelearningcore.models.InternalType;
import com.beldedor.uolelearningcore.models.Menu;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.models.TargetType;
import com.beldedor.uolelearningcore.tools.Anim;
import com.beldedor.uolelearningcore.tools.AnswerEventUtil;
import com.beldedor.uolelearningcore.tools.glide.ImageLoader;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("CanBeFinal")
public class MainSmartphoneActivity extends UOLActivity {
	/**
	 * Back-stack name given to the root grid entry; chooseTypeOfTransition pops back to this name
	 * so every menu choice starts from the grid.
	 */
	public static final String GRID_FRAGMENT_IDENTIFIER = "transition.id.grid";
	/**
	 * Milliseconds the drawer waits after menuListener.menuOpened() before sliding in, giving the
	 * current fragment time to react first.
	 */
	private static final int KEYBOARD_AND_MENU_INTERACTION_DELAY = 160;
	/**
	 * Index in menuItems of the most recently requested item; async fragment callbacks compare
	 * against it and drop stale results.
	 */
	protected int selectedItemIndex;

	private DrawerLayout mDrawerLayout;
	private ImageView mImgMenu;
	private ImageView mImgSearch;
	private ImageView mImgBack;
	private ImageView mImgLogo;
	private ImageView mImgDividerRight;
	private ImageView mImgDividerLeft;
	private RelativeLayout mActionbarBackground;
	private View searchImgHolder;
	private View backImgHolder;
	private View menuImgHolder;
	private ListView mListMenu;
	private ImageView mImgIcon;
	private TextView mTxtTitle;
	private View progressHud;
	private ActionBar mActionBar;

	private RelativeLayout mRltBar;
	private RelativeLayout mRltMoreInfo;
	private ImageView mImgInfo;
	private TextView mTxtMoreInfo;
	/**
	 * Set only when the current fragment implements IMenuListener, otherwise null; decides whether
	 * opening the drawer is delayed.
	 */
	private IMenuListener menuListener;
	private VisualCustomization customizer;
	private OAuth2Preferences preferences;

    /**
     * Null until initAdapter runs; open() uses that null as the sign that the menu is not ready
     * yet.
     */
    private List<MenuItem> menuItems;

    @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		progressHud = findViewById(R.id.progress_hud);
		customizer = VisualCustomization.getInstance(this.getApplicationContext());

		mListMenu = (ListView) findViewById(R.id.lstMenu);
		preferences = new OAuth2Preferences(this);
		// The menu request starts before the action bar and other views are bound; its callbacks
		// use only mListMenu and progressHud, which are already assigned.
		retrieveMenu();
		initializeActionBar();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mImgMenu = (ImageView) findViewById(R.id.imgMenu);
		mImgBack = (ImageView) findViewById(R.id.imgBack);
		mImgSearch = (ImageView) findViewById(R.id.imgSearch);
		mImgDividerLeft = (ImageView) findViewById(R.id.imgDividerLeft);
		mImgDividerRight = (ImageView) findViewById(R.id.imgDividerRight);

		
		mImgLogo = (ImageView) findViewById(R.id.imgLogo);
		mActionbarBackground = (RelativeLayout) findViewById(R.id.actionbar_background);

		searchImgHolder = findViewById(R.id.searchImgHolder);
		backImgHolder = findViewById(R.id.backImgHolder);
		menuImgHolder = findViewById(R.id.menuImgHolder);
		
		mImgIcon = (ImageView) findViewById(R.id.imgIcon);
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);

		mRltBar = (RelativeLayout) findViewById(R.id.rltBreadCrumb);
		mRltMoreInfo = (RelativeLayout) findViewById(R.id.rltMoreInfo);

		mImgInfo = (ImageView) findViewById(R.id.imgInfo);
		mTxtMoreInfo = (TextView) findViewById(R.id.txtMoreInfo);

		loadImages();

		ViewPainter.setBackgroundColor(mActionbarBackground, getColorByProperty(R.string.navigationbar_background_color));

		ViewPainter.setBackgroundColor(mListMenu, getColorByProperty(R.string.sidemenu_background_color));

		mListMenu.setDivider(new ColorDrawable(getColorByProperty(R.string.sidemenu_item_separator_color)));
		mListMenu.setDividerHeight((int) getResources().getDimension(R.dimen.sidemenu_divider_height));

		// The drawer starts closed whatever state the layout restores.
		mDrawerLayout.closeDrawer(mListMenu);

		mListMenu.setOnItemClickListener((parent, view, position, id) -> {
            // Read from the click position, so the adapter must be backed by this same menuItems
            // list.
            final MenuItem item = menuItems.get(position);
            if (mDrawerLayout.isDrawerOpen(mListMenu)) {
                mDrawerLayout.closeDrawer(mListMenu);
            }

            // The 200 ms delay lets the drawer close before the fragment swap and progress overlay
            // begin.
            mDrawerLayout.postDelayed(() -> chooseTypeOfTransition(menuItems, item), 200);
        });

		ViewPainter.setDrawableColor(mImgMenu, customizer.getColorForProperty(getString(R.string.navigationbar_menubutton_color)));
		ViewPainter.setDrawableColor(mImgInfo, customizer.getColorForProperty(getString(R.string.main_breadcrumb_info_color)));
		ViewPainter.setDrawableColor(mImgBack, customizer.getColorForProperty(getString(R.string.navigationbar_backbutton_color)));

		ViewPainter.setBackgroundColor(mRltBar, customizer.getColorForProperty(getString(R.string.main_breadcrumb_background_color)));
		ViewPainter.setTextColor(mTxtTitle, customizer.getColorForProperty(getString(R.string.main_breadcrumb_tint_color)));
		ViewPainter.setBackgroundColor(mRltMoreInfo, customizer.getColorForProperty(getString(R.string.main_breadcrumb_background_color)) + Color.parseColor("#EE000000"));
		ViewPainter.setTextColor(mTxtMoreInfo, customizer.getColorForProperty(getString(R.string.main_breadcrumb_info_description_text)));

		// The breadcrumb bar starts hidden until setTitleBarText shows it.
		mRltBar.setVisibility(View.GONE);		
		// The tag is a boxed View.GONE/VISIBLE flag for the more-info panel, separate from its
		// real visibility; it must be set here because setTitleBarText and onMoreInfoClick unbox
		// it and would throw on null.
		mRltMoreInfo.setTag(View.GONE);

		boolean isPushwooshEnabled = PreferencesManager.getInstance(MainSmartphoneActivity.this).getLook().isPushwooshEnabled();
		if(isPushwooshEnabled){
			logFabric();
		}

	}
	private void logFabric(){
		Crashlytics.setUserName(PreferencesManager.getInstance(MainSmartphoneActivity.this).retrieveUsername());
		AnswerEventUtil.logPush("User Id: " + PreferencesManager.getInstance(this).retrieveSession().user_id + " Pushwoosh Disabled");
	}

	/**
	 * Loads the drawable resource ids through Glide into the divider, logo, back, menu and info
	 * images.
	 */
	private void loadImages() {
		// Menu
		Glide.with(this).load(Integer.valueOf(R.drawable.image_menu_drawer_divider)).into(mImgDividerRight);
		Glide.with(this).load(Integer.valueOf(R.drawable.image_menu_drawer_divider)).into(mImgDividerLeft);
		
		// Actionbar
		Glide.with(this).load(Integer.valueOf(R.drawable.image_logo_small_phone)).into(mImgLogo);
		Glide.with(this).load(Integer.valueOf(R.drawable.icon_back_button)).into(mImgBack);
		Glide.with(this).load(Integer.valueOf(R.drawable.icon_menu_phone)).into(mImgMenu);
		Glide.with(this).load(Integer.valueOf(R.drawable.icon_info_phone)).into(mImgInfo);
	}

	//***** Opções do Actionbar *****//
	@SuppressWarnings("deprecation")
	private View.OnClickListener onImgSearchClick() {
		// Opens search as a back-stack entry and re-enables the bar buttons.
		return v -> {
			final SearchFragment frg = new SearchFragment();
			switchCurrentFragment(frg, true);
			setActionBarEnable(true);
		};
	}

	private View.OnClickListener onImgBackClick() {
		return v -> {
			// With the drawer open, back only closes it; otherwise it goes through onBackPressed
			// and its web-view and back-stack rules.
			if (mDrawerLayout.isDrawerOpen(mListMenu)) {
				mDrawerLayout.closeDrawer(mListMenu);
				return;
			}
			onBackPressed();
		};
	}

	private View.OnClickListener onImgMenuClick() {
		return v -> {
			if (mDrawerLayout.isDrawerOpen(mListMenu)) {
				mDrawerLayout.closeDrawer(mListMenu);
			} else {
				// Without a listener the drawer opens at once; with one it is notified first and
				// the opening is delayed.
				if (menuListener != null) {
					menuListener.menuOpened();
					mDrawerLayout.postDelayed(() -> mDrawerLayout.openDrawer(mListMenu),
							KEYBOARD_AND_MENU_INTERACTION_DELAY);
				} else {
					mDrawerLayout.openDrawer(mListMenu);
				}
			}
		};

	}	

	/**
	 * Puts the inflated action_bar layout in place of the stock title and icon and removes
	 * elevation.
	 */
	private void initializeActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		View rowView = LayoutInflater.from(this).inflate(R.layout.action_bar, (ViewGroup) findViewById(android.R.id.content), false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setCustomView(rowView);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setElevation(0);
		// The cast needs the custom view's parent to be a Toolbar; zeroing its insets and padding
		// lets the custom view span the full width.
		Toolbar parent = (Toolbar) rowView.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		parent.setPadding(0, 0, 0, 0);
	}
	
    private void retrieveMenu() {

    	// On failure the overlay is hidden but menuItems stays null, so open() does nothing until
    	// resetNavigation retries.
    	showProgressHud();
    	MenuRestService.getInstance(MainSmartphoneActivity.this).get(new OnResponseCallback<Menu>() {
            @Override
            public void onContentReceived(Menu menuData) {
                checkIfCourseExists(menuData);
            }

            @Override
            public void onContentFailed(APICommunicationException e) {
            	hideProgressHud();
            }
        });
    }
    
    /**
     * Drops the classroom course entry when the user has no courses; success, failure and a thrown
     * HttpRestException all end in initAdapter, so the menu is shown either way.
     */
    private void checkIfCourseExists(final Menu menuData) {
    	ClassroomRestService service= new ClassroomRestService(this);
    	String userId = preferences.retrieveGrantModel().getUserId();
		try {
			service.checkIfCoursesExist(userId, new OnResponseCallback<List<ClassroomCourse>>() {
				
				@Override
				public void onContentReceived(List<ClassroomCourse> response) {
					// Only an empty list removes the entry, and only the first item whose target
					// value is exactly "Classroomcourse" (case-sensitive) is removed.
					if(response.size() == 0) {
						for (MenuItem item : menuData.getItems()) {
							if(item.getTargetValue().equals("Classroomcourse")) {
								menuData.getItems().remove(item);
								// The break is required: removing from the list during a for-each
								// and then iterating on would throw
								// ConcurrentModificationException.
								break;
							}
						}
					}
					initAdapter(menuData);	
				}
				
				@Override
				public void onContentFailed(APICommunicationException e) {
					initAdapter(menuData);	
				}
			});
		} catch (HttpRestException e) {
			Crashlytics.logException(e);
			initAdapter(menuData);
		}
		
		
	}
    

    private void initAdapter(final Menu menuData){    	
        // Copies the items into a new list, so later changes to menuData do not reach the adapter
        // or the grid.
        menuItems = new ArrayList<>(menuData.getItems().size());
        menuItems.addAll(menuData.getItems());
                
    	MinimalMenuAdapter adapter = new MinimalMenuAdapter(this, R.layout.adapter_menu, menuItems, 0);
		mListMenu.setAdapter(adapter);
		// Pushed as a root entry under GRID_FRAGMENT_IDENTIFIER so later menu choices can pop back
		// to it.
		switchCurrentFragment(GridMenuFragment.newInstance(this, menuItems), GRID_FRAGMENT_IDENTIFIER, true);
		hideProgressHud();
		// Called last, once menuItems is set, so the guard in open() passes.
		open();
    }

	/** A link opens over the menu and its grid, so until they are in place it waits for initAdapter. */
	@Override
	protected void open() {
		if (menuItems != null) super.open();
	}
	
	@Override
	public void switchCurrentFragment(final Fragment frag, final String transitionID, boolean isRootFragment) {
		try {
			final FragmentManager fragMngr = getSupportFragmentManager();
			final FragmentTransaction trans = fragMngr.beginTransaction();
			trans.replace(R.id.fragment_placeholder, frag);
			// Only root fragments get a back-stack name; others are added unnamed and cannot be
			// pop targets.
			trans.addToBackStack(isRootFragment ? transitionID : null);
			trans.commit();
			hideProgressHud();
			
		} catch (Exception e) {
			// A failed transaction is only printed; the super call below still runs.
			e.printStackTrace();
		}
		super.switchCurrentFragment(frag, transitionID, isRootFragment);
	}
	
    @Override
	public void resetNavigation() {
		retrieveMenu();
	}    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
      // Intentionally does not call super().
    }
    
    /**
     * Coloca um fragment na atividade.
     * @param frag O fragment para entrar.
     * @param addToBackStack True se desejar que o botão "voltar" do Android ou da barra termine por ir para a transição anterior.
     */
	@Override
    public void switchCurrentFragment(final Fragment frag, final boolean addToBackStack) {
		if (frag instanceof IMenuListener) {
			menuListener = (IMenuListener) frag;
		} else {
			menuListener = null;
		}
		
        final FragmentManager fragMngr = getSupportFragmentManager();
        final FragmentTransaction trans = fragMngr.beginTransaction();
        trans.replace(R.id.fragment_placeholder, frag);
        if (addToBackStack) {
            // Every entry added here shares the name "default", so popping by that name can affect
            // several entries.
            trans.addToBackStack("default");
        }
        // Unlike the other variants this one uses commitAllowingStateLoss, so it does not throw
        // when called after state has been saved.
        trans.commitAllowingStateLoss();
		hideProgressHud();
		super.switchCurrentFragment(frag, addToBackStack);
    }
	
	@Override
	public void switchCurrentFragment(String url, Fragment frag) {
	    final FragmentManager fragMngr = getSupportFragmentManager();
		final FragmentTransaction trans = fragMngr.beginTransaction();
		trans.replace(R.id.fragment_placeholder, frag);
		setTitleBarText(url);
	    trans.addToBackStack(url);
	    trans.commit();
	    hideProgressHud();
	}

    @Override
	public void showProgressHud() {		
		progressHud.setVisibility(View.VISIBLE);
	}

    @Override
	public void hideProgressHud() {
		// While a deep link is being handled the overlay stays visible even when a fragment commit
		// asks to hide it.
		if (!isHandlingDeepLink()) {
			progressHud.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean isShowingProgressHud() {
		return progressHud.getVisibility() == View.VISIBLE;
	}	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean chooseTypeOfTransition(List<MenuItem> items, MenuItem selectedItem) {
		boolean result = false;

		showProgressHud();

		// The logout check needs an INTERNAL target and a case-insensitive match on the logout
		// type string.
		if (selectedItem.getTargetType() == TargetType.INTERNAL &&
				selectedItem.getTargetValue().equalsIgnoreCase(InternalType.LOGOUT.getType())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(MessageHolder.getInstance(this.getApplicationContext()).getLogout());
			builder.setCancelable(true);

			// Local logout runs whether the server call succeeds or fails, so the user is always
			// signed out on this device.
			builder.setPositiveButton(getString(R.string.yes), (dialog, id) -> AuthRestService.getInstance(MainSmartphoneActivity.this).logout(new OnResponseCallback<APIGenericResponseVO>() {
                        @Override
                        public void onContentReceived(APIGenericResponseVO content) {
                            new ApplicationFacade(MainSmartphoneActivity.this).doLogout(MainSmartphoneActivity.this);
                        }

                        @Override
                        public void onContentFailed(APICommunicationException exception) {
                            new ApplicationFacade(MainSmartphoneActivity.this).doLogout(MainSmartphoneActivity.this);
                        }
                    }));

			// No and cancel both hide the overlay that was shown before the dialog opened.
			builder.setNegativeButton(getString(R.string.no), (dialog, id) -> hideProgressHud());
			builder.setOnCancelListener(dialog -> hideProgressHud());

			AlertDialog logoutDialog = builder.create();
			logoutDialog.show();

		} else {
			FragmentManager fragMngr = getSupportFragmentManager();
			// indexOf matches by equals and gives -1 if the item is not in the list.
			final int indexOfItem = items.indexOf(selectedItem);
			try {
				// Flag 0 pops the entries above the grid but keeps the grid itself.
				fragMngr.popBackStack(GRID_FRAGMENT_IDENTIFIER, 0);

			} catch (IllegalStateException e) {
				// empty catch
			}
			
			((MinimalMenuAdapter) mListMenu.getAdapter()).setSelectedItem(indexOfItem);
			switchToFragmentOfItem(selectedItem);
			result = true;
		}
		return result;
	}
	
	private void switchToFragmentOfItem(final MenuItem item) {
        // Records the latest request before the async load starts; the callback compares against
        // it.
        selectedItemIndex = menuItems.indexOf(item);
        final FragmentFactory.Callback fragCallback = new FragmentFactory.Callback() {

            @Override
            public void onFragmentReceived(final Fragment frag, boolean backstack) {
				if (MainSmartphoneActivity.this == null || MainSmartphoneActivity.this.isFinishing()) return;
                // Drops a late result: tap item 2 then item 5 before item 2's fragment arrives,
                // selectedItemIndex becomes 5, and item 2's callback sees 5 ≠ 2 and returns. Equal
                // items share the first matching index.
                if (selectedItemIndex != menuItems.indexOf(item)) return;

				if (frag instanceof IMenuListener) {
					menuListener = (IMenuListener) frag;
                } else {
					menuListener = null;
                }
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.replace(R.id.fragment_placeholder, frag);
                // The factory decides whether this fragment goes on the back stack.
                if (backstack) {
                    trans.addToBackStack("frag_transition");
                }
                trans.commit();
				setActionBarEnable(true);
            }
        };

		fragCallback.item = item;
		setSelectedItem(item);

        loadMenuIcon();
		// The fragment is built from the item's target type and value, and the item's name is
		// passed along.
		FragmentFactory.getFragmentAsync(fragCallback, this, item.getTargetType(), item.getTargetValue(), null, true, item.getName());
	}
	
	@Override
	public void loadMenuIcon() {
		super.loadMenuIcon();
		// Without a selected item only the superclass step runs and the breadcrumb icon is left as
		// it is.
		if (getSelectedItem() != null) {		
			ImageLoader.loadImageFromURL(this, mImgIcon, getSelectedItem().getIcon());
			ViewPainter.setDrawableColor(mImgIcon, getColorByProperty(R.string.main_breadcrumb_icon_color));
		}
	}
	
	@Override
	public int getColorByProperty(int key) {
		return customizer.getColorForProperty(getString(key));
	}
	
	@Override
	public int getExamColorByProperty(int key) {
		return customizer.getExamColorForProperty(getString(key));
	}
	
	@Override
	public String getExamSettingForProperty(int key) {
		return customizer.getExamSettingForProperty(getString(key));
	}

	/**
	 * Enabling unlocks the drawer, shows back and menu, and attaches the click handlers; disabling
	 * locks the drawer closed, hides them, removes the handlers and collapses the more-info panel
	 * at once, without animation.
	 */
	public void setActionBarEnable(boolean shouldEnable) {
		mImgMenu.setEnabled(shouldEnable);
		mImgBack.setEnabled(shouldEnable);

		if (shouldEnable) {			
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			backImgHolder.setVisibility(View.VISIBLE);
			menuImgHolder.setVisibility(View.VISIBLE);
			searchImgHolder.setVisibility(View.INVISIBLE);
			mImgDividerRight.setVisibility(View.VISIBLE);
			mImgDividerLeft.setVisibility(View.VISIBLE);

			searchImgHolder.setOnClickListener(onImgSearchClick());
			backImgHolder.setOnClickListener(onImgBackClick());
			menuImgHolder.setOnClickListener(onImgMenuClick());
			mImgInfo.setOnClickListener(onMoreInfoClick());
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			backImgHolder.setVisibility(View.INVISIBLE);
			menuImgHolder.setVisibility(View.INVISIBLE);
			searchImgHolder.setVisibility(View.INVISIBLE);
			mImgDividerRight.setVisibility(View.INVISIBLE);
			mImgDividerLeft.setVisibility(View.INVISIBLE);

			searchImgHolder.setOnClickListener(null);
			backImgHolder.setOnClickListener(null);
			menuImgHolder.setOnClickListener(null);
			mImgInfo.setOnClickListener(null);

			resetMoreInfo();
		}		
	}	
	
	public void setTitleBarBitmap(Bitmap image) {
		mImgIcon.setImageBitmap(image);
		ViewPainter.setDrawableColor(mImgIcon.getDrawable(), getColorByProperty(R.string.main_breadcrumb_icon_color));
	}
	
	/**
	 * Only VISIBLE and GONE are acted on, and only when they differ from the current state; any
	 * other value, such as INVISIBLE, is ignored.
	 */
	public void setTitleBarVisibility(int visibility) {
		if (visibility == View.VISIBLE && mRltBar.getVisibility() != View.VISIBLE) {
			mRltBar.setVisibility(visibility);			
		} else if (visibility == View.GONE && mRltBar.getVisibility() != View.GONE) {
			mRltBar.setVisibility(visibility);
		}	
	}

	/**
	 * Collapses the panel immediately but leaves the tag alone; callers that need the flag in step
	 * must set it themselves.
	 */
	private void resetMoreInfo() {
		mRltMoreInfo.clearAnimation();
		mRltMoreInfo.setAnimation(null);
		mRltMoreInfo.setVisibility(View.GONE);
		mImgInfo.setImageResource(R.drawable.icon_info_phone);
	}
	
	/**
	 * Re-enables the bar and shows the breadcrumb each time; text must be non-null because it is
	 * uppercased with the default locale.
	 */
	public void setTitleBarText(String text) {
		setActionBarEnable(true);
		setTitleBarVisibility(View.VISIBLE);
		mTxtTitle.setText(text.toUpperCase(Locale.getDefault()));				
		// If the panel is flagged open, a 250 ms slide to -1000 is built, the info button is
		// disabled during it, and the panel is hidden when it ends.
		if ((Integer)mRltMoreInfo.getTag() == View.VISIBLE) {			
			Animation infoAnimation = Anim.translateInY(mRltMoreInfo, 250, (int)mRltMoreInfo.getX(), -1000);
			infoAnimation.setAnimationListener(new Animation.AnimationListener() {	
				@Override
				public void onAnimationStart(Animation animation) {	
					mImgInfo.setEnabled(false);
				}	
				@Override
				public void onAnimationRepeat(Animation animation) {}	
				@Override
				public void onAnimationEnd(Animation animation) {	
					mImgInfo.setEnabled(true);
					mRltMoreInfo.clearAnimation();
					mRltMoreInfo.setAnimation(null);
					mRltMoreInfo.setVisibility(View.GONE);
				}
			});

			// The flag and icon switch right away, before the animation finishes.
			mRltMoreInfo.setTag(View.GONE);
			mImgInfo.setImageResource(R.drawable.icon_info_phone);
		}
	}
	
	public void setMoreInfo(String text) {
		mTxtMoreInfo.setText(text);		
	}
	
	public void setMoreInfoVisible(boolean visible) {
		mImgInfo.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Hides the whole breadcrumb bar and disables the action bar, not just the info panel.
	 */
	public void setMoreInfoGone() {
		setActionBarEnable(false);
		setTitleBarVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {		
		try {
			// Web-view history is used up first, so back walks through visited pages before any
			// fragment is popped.
			if (getWebView() != null && getWebView().canGoBack()) {
				getWebView().goBack();				
			} else {
				int stackCount = getSupportFragmentManager().getBackStackEntryCount();
				// With one entry, usually the root grid, back finishes the activity: a count of 1
				// calls finish(), a count of 2 pops to the grid.
				if (stackCount > 1) {
					super.onBackPressed();
				} else {
					finish();
				}			
			}	
		} catch (Exception e) { }		
	}
	
	@Override
	public void hideBreadcrumb() {		
		setActionBarEnable(true);
		mRltBar.setVisibility(View.GONE);
		// Resetting the flag makes the next info tap slide the panel in instead of out.
		mRltMoreInfo.setTag(View.GONE);
	}	
	
	public View getMoreInfo() {
		return mRltMoreInfo;
	}

	private View.OnClickListener onMoreInfoClick() {
		return v -> {
			// The panel becomes visible before either animation so the slide has something to
			// draw; the tag, not this visibility, chooses the direction.
			mRltMoreInfo.setVisibility(View.VISIBLE);
			int visibility = (Integer) mRltMoreInfo.getTag();
			mRltMoreInfo.clearAnimation();
			mRltMoreInfo.setAnimation(null);
			if (visibility == View.GONE) {
				// Opening slides from -1000 to 0 over 250 ms; the info button is disabled during
				// the slide to stop a second tap from starting the reverse midway.
				Animation infoAnimation = Anim.translateInY(mRltMoreInfo, 250, -1000, 0);
				infoAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mImgInfo.setEnabled(false);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						mImgInfo.setEnabled(true);
					}
				});

				mRltMoreInfo.setTag(View.VISIBLE);
				mImgInfo.setImageResource(R.drawable.icon_close_phone);

			} else {
				// Closing takes 500 ms and sets the panel to GONE only when the animation ends.
				Animation infoAnimation = Anim.translateInY(mRltMoreInfo, 500, (int) mRltMoreInfo.getX(), -1000);
				infoAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mImgInfo.setEnabled(false);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						mImgInfo.setEnabled(true);
						mRltMoreInfo.clearAnimation();
						mRltMoreInfo.setAnimation(null);
						mRltMoreInfo.setVisibility(View.GONE);
					}
				});
				mImgInfo.setImageResource(R.drawable.icon_info_phone);
				mRltMoreInfo.setTag(View.GONE);
			}
		};
	}

    @Override
    public BreadcrumbHolder getBreadcrumb() {
        // A new breadcrumb holder is made on each call, so none of its state is kept between
        // calls.
        return new TabletBreadcrumb();
    }
}
