/*
 * Checks category navigation from the menu: the sub-category list, a sub-category's contents, what
 * stored data shows offline, and the empty message when nothing was stored. Every test logs in as
 * the student on the phone activity. It drives the screens by tapping menu items and clicking list
 * positions, then reads the row texts through the fragments' own adapters. The shown helper waits
 * until the fragment placeholder holds the expected type before any assertion runs.
 */
package com.beldedor.uolelearningcore.fragments.category;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.fragments.content.ContentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Categories from the menu: sub-categories, then a sub-category's contents; stored ones offline. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    private MainSmartphoneActivity main;

    /**
     * Runs before every test so that backend state and the login never carry over from one test to
     * the next.
     */
    @Before
    public void setUp() {
        Backend.get().reset();
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
    }

    @Test
    public void categoryItemListsSubCategoriesAndASubCategoryItsContents() {
        Flows.tapMenu(main, "Treinamentos");
        CategoryFragment categories = shown(CategoryFragment.class);
        assertEquals(Arrays.asList("Vendas", "Segurança"), rowTexts(categories, R.id.title));

        // performItemClick is given a null view with position 0 and id 0, so the first
        // sub-category, Vendas, is opened.
        categories.getListView().performItemClick(null, 0, 0);
        ContentFragment contents = shown(ContentFragment.class);
        assertEquals(Arrays.asList("Boas-vindas à empresa", "Treinamento de Produtos", "Manual de Atendimento"),
                rowTexts(contents, R.id.txtTitle));
    }

    @Test
    public void seenCategoriesAreShownFromStorageWhenOffline() {
        Flows.tapMenu(main, "Treinamentos");
        shown(CategoryFragment.class);
        // After going back, the test waits for the menu grid to return before cutting the network,
        // so the next tap finds the menu.
        main.onBackPressed();
        Ui.waitUntil("the menu", () -> main.findViewById(R.id.gridview) != null);

        // Offline means both a stopped backend and no active network, the latter set through the
        // ConnectivityManager shadow.
        Backend.stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Flows.tapMenu(main, "Treinamentos");
        CategoryFragment categories = shown(CategoryFragment.class);
        assertEquals(Arrays.asList("Vendas", "Segurança"), rowTexts(categories, R.id.title));

        // Position 1 is Segurança. It was never opened online in this test, yet its contents must
        // still appear from storage.
        categories.getListView().performItemClick(null, 1, 1);
        ContentFragment contents = shown(ContentFragment.class);
        assertEquals(Arrays.asList("Curso Interativo de Segurança", "Tour 360 pela oficina"), rowTexts(contents, R.id.txtTitle));
    }

    @Test
    public void categoryNeverSeenShowsTheEmptyMessageWhenTheBackendIsDown() {
        // Only the menu is reached before the backend stops, and the network stays reported as
        // connected. Biblioteca has never been loaded, so nothing is stored for it.
        Flows.menu(main);
        Backend.stop();
        Flows.tapMenu(main, "Biblioteca");
        CategoryFragment category = shown(CategoryFragment.class);

        TextView empty = (TextView) category.getView().findViewById(R.id.empty_message);
        Ui.waitUntil("the empty message", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.core_empty_list_message), empty.getText().toString());
        // Along with the empty message, no adapter is set at all, rather than an empty one.
        assertEquals(null, category.getListAdapter());
    }


    /**
     * The fragment in the placeholder changes asynchronously, so the helper waits for the right
     * type before casting. A wrong type fails inside Ui.waitUntil, not as a ClassCastException.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        Ui.waitUntil(type.getSimpleName(), () -> type.isInstance(
                main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder)));
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder));
    }

    /**
     * The ListView is passed as the parent so that each freshly inflated row gets that list's
     * layout parameters.
     */
    private static List<String> rowTexts(ListFragment list, int textId) {
        ListView view = list.getListView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            View row = list.getListAdapter().getView(i, null, view);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
