/*
 * Opens the screen a push notification points to, based on the type and id in its custom data.
 * open picks category, menu item or content; each fetches its data from the matching REST service
 * and, in the success callback, has FragmentFactory and the activity show it. Categories with
 * subcategories open a category fragment, others a content list, and a single content is wrapped
 * in a one-item category to reuse the content list. A failed request leaves the screen as it is
 * and does not call deepLinkingCompleted.
 */
package com.beldedor.uolelearningcore.tools;

import android.support.v4.app.Fragment;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.data.rest.cms.category.CategoryRestService;
import com.beldedor.uolelearningcore.data.rest.cms.content.ContentRestService;
import com.beldedor.uolelearningcore.data.rest.cms.menu.MenuRestService;
import com.beldedor.uolelearningcore.fragments.FragmentFactory;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.Menu;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.receivers.push.dto.CustomData;

import java.util.ArrayList;
import java.util.Arrays;

public class DeepLinkingHandler {

    private CustomData customData;
    private ContentRestService contentRestService;
    private CategoryRestService categoryRestService;
    private MenuRestService menuRestService;
    private UOLActivity mActivity;

    public DeepLinkingHandler(CustomData customData, ContentRestService contentRestService, CategoryRestService categoryRestService, MenuRestService menuRestService, UOLActivity mActivity) {
        this.customData = customData;
        this.contentRestService = contentRestService;
        this.categoryRestService = categoryRestService;
        this.menuRestService = menuRestService;
        this.mActivity = mActivity;
    }

    public void open() {
        // Types other than CATEGORY, MENU and CONTENT match no case and do nothing.
        switch (customData.getType()) {
            case CATEGORY:
                openCategory(customData.getId());
                break;
            case MENU:
                openMenuItem(customData.getId());
                break;
            case CONTENT:
                openContent(customData.getId());
                break;
        }
    }

    private void openMenuItem(final String id) {
        // The whole menu is fetched first because chooseTypeOfTransition is given the menu's items
        // along with the chosen item.
        menuRestService.get(new OnResponseCallback<Menu>() {
            @Override
            public void onContentReceived(final Menu menu) {
                // The item is looked up by the id parsed as a long, so a non-numeric id throws
                // NumberFormatException inside this callback; a null item opens nothing.
                menuRestService.getItem(new OnResponseCallback<MenuItem>() {
                    @Override
                    public void onContentReceived(MenuItem item) {
                        if (item != null) {
                            mActivity.chooseTypeOfTransition(menu.getItems(), item);
                        }
                    }

                    @Override
                    public void onContentFailed(APICommunicationException exception) {

                    }
                }, Long.parseLong(id));

                // Reached once getItem returns, independent of whether an item was found or the
                // item request failed.
                mActivity.deepLinkingCompleted();
            }

            @Override
            public void onContentFailed(APICommunicationException exception) {

            }
        });
    }

    private void openContent(String id) {

        contentRestService.get(id, new OnResponseCallback<Content>() {
            @Override
            public void onContentReceived(Content content) {
                // The content list fragment is built from a one-item category, so a single content
                // reuses the list screen; the title passed to the activity is empty.
                FragmentFactory.getContentListFragment(new FragmentFactory.Callback() {
                    @Override
                    public void onFragmentReceived(Fragment fragment, boolean fromCache) {
                        mActivity.deepLinkingCompleted();
                        mActivity.switchCurrentFragment(fragment, "", false);
                    }
                }, createCategory(content));
            }

            @Override
            public void onContentFailed(APICommunicationException exception) {

            }
        });
    }

    /**
     * Needs at least one content whose parent category list is non-empty, since the name comes
     * from the first parent of contents[0]; an empty array or no parent throws.
     */
    private Category createCategory(Content... contents) {
        Category category = new Category();
        category.setContents(new ArrayList<>(Arrays.asList(contents)));
        category.setName(contents[0].getParentCategories().get(0).getName());

        return category;
    }

    private void openCategory(final String id) {
        categoryRestService.get(id, new OnResponseCallback<Category>() {
            @Override
            public void onContentReceived(Category category) {
                // Any subcategory sends the user to the category fragment; only a category without
                // subcategories shows its contents directly.
                if (category.getCategories().size() > 0) {
                    loadSubcategories(category);
                } else {
                    loadListContents(category);
                }
            }

            @Override
            public void onContentFailed(APICommunicationException exception) {
            }
        });
    }

    private void loadListContents(final Category category) {
        FragmentFactory.getContentListFragment(new FragmentFactory.Callback() {
            @Override
            public void onFragmentReceived(Fragment fragment, boolean fromCache) {
                // Completion is signalled before the fragment switch, and the category name
                // becomes the screen title.
                mActivity.deepLinkingCompleted();
                mActivity.switchCurrentFragment(fragment, category.getName(), false);
            }
        }, category);
    }

    private void loadSubcategories(final Category category) {
        FragmentFactory.getCategoryFragment(new FragmentFactory.Callback() {
            @Override
            public void onFragmentReceived(Fragment fragment, boolean fromCache) {
                mActivity.deepLinkingCompleted();
                mActivity.switchCurrentFragment(fragment, category.getName(), false);
            }
        }, category);
    }

}
