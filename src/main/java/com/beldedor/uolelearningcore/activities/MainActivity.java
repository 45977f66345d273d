package com.beldedor.uolelearningcore.activities;

import android.support.v4.app.Fragment;

import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbFragment;
import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbHolder;
import com.beldedor.uolelearningcore.fragments.breadcrumb.TabletBreadcrumb;
import com.beldedor.uolelearningcore.models.MenuItem;

import java.util.List;

/**
 * Tablet main screen, opened instead of MainSmartphoneActivity when is_tablet is set. It has the
 * same drawer menu, placeholder and bars (its tablet layout adds the siblings pane), and keeps one
 * breadcrumb trail: the menu item's name, then the label of each breadcrumb fragment opened, with
 * the last label dropped on Back (UOLActivity.reloadBreadcrumb) and on a sibling switch.
 */
public class MainActivity extends MainSmartphoneActivity {

    private final BreadcrumbHolder breadcrumb = new TabletBreadcrumb();

    @Override
    public BreadcrumbHolder getBreadcrumb() {
        return breadcrumb;
    }

    @Override
    public boolean chooseTypeOfTransition(List<MenuItem> items, MenuItem selectedItem) {
        boolean result = super.chooseTypeOfTransition(items, selectedItem);
        // A menu item starts a new trail from the grid.
        if (result) {
            breadcrumb.clear();
            breadcrumb.add(selectedItem.getName());
            showBreadcrumb();
        }
        return result;
    }

    @Override
    public void switchCurrentFragment(Fragment frag, boolean addToBackStack) {
        super.switchCurrentFragment(frag, addToBackStack);
        addBreadcrumb(frag);
    }

    @Override
    public void switchCurrentFragment(Fragment frag, String transitionID, boolean isRootFragment) {
        super.switchCurrentFragment(frag, transitionID, isRootFragment);
        addBreadcrumb(frag);
    }

    @Override
    public void showBreadcrumb() {
        setTitleBarText(breadcrumb.getText());
    }

    private void addBreadcrumb(Fragment frag) {
        if (frag instanceof BreadcrumbFragment) {
            breadcrumb.add(((BreadcrumbFragment) frag).getBreadcrumb());
            showBreadcrumb();
        }
    }
}
