/*
 * Checks the search screen's outcomes: too-short queries, hits, no hits, and offline search over
 * stored contents. Each test logs in as the student on the phone activity and opens the search
 * screen from the menu. It submits queries through the screen's SearchView, then waits for either
 * the list adapter or the message view to change. Expected texts come from the error messages in
 * /backend/settings.json, so they are never written into the test. The offline cases stop the
 * backend and also clear Robolectric's active network.
 */
package com.beldedor.uolelearningcore.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.fragments.content.ContentFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search menu item: hits from the backend by name or description, the no-hits message, stored contents offline. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private MainSmartphoneActivity main;

    /**
     * JUnit runs this before every test, so each one starts from a reset backend and a fresh
     * login.
     */
    @Before
    public void setUp() {
        Backend.get().reset();
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
    }

    @Test
    public void searchListsHitsOrSaysThereAreNone() {
        SearchFragment search = openSearch();
        TextView message = (TextView) search.getView().findViewById(R.id.title);

        // "pd" has two letters and gets the short_keyword message. The assertion follows the
        // submit with no wait, so the message must already be set when setQuery returns.
        submit(search, "pd");
        assertEquals(error("short_keyword"), message.getText().toString());

        // Both hits say "PDF" only in their descriptions.
        submit(search, "pdf");
        // The adapter stays null until the first results arrive, so its becoming non-null marks
        // the end of the asynchronous search.
        Ui.waitUntil("the hits", () -> search.getListAdapter() != null);
        assertEquals(Arrays.asList("Guia de Boas Práticas", "Manual de Atendimento"), titles(search.getListAdapter()));
        assertEquals(View.INVISIBLE, message.getVisibility());

        // The adapter is already non-null from the previous query, so this step waits on the
        // message turning visible instead.
        submit(search, "planilha");
        Ui.waitUntil("the message", () -> message.getVisibility() == View.VISIBLE);
        assertEquals(error("no_results"), message.getText().toString());
    }

    @Test
    public void offlineSearchLooksInTheStoredContents() {
        // Biblioteca is opened while online and then left, so that its contents are stored before
        // the device goes offline.
        Flows.tapMenu(main, "Biblioteca");
        Ui.waitUntil("the contents", () -> current() instanceof ContentFragment);
        main.onBackPressed();

        goOffline();
        SearchFragment search = openSearch();
        submit(search, "pdf");
        Ui.waitUntil("the hits", () -> search.getListAdapter() != null);
        assertTrue(titles(search.getListAdapter()).contains("Guia de Boas Práticas"));
        // Besides listing the stored hit, the offline search raises a toast with the
        // offline_search text.
        assertEquals(error("offline_search"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineSearchMatchingNoStoredContentSaysThereAreNone() {
        // Here no content is opened before going offline. "planilha" also found nothing online in
        // the first test, so no_results is expected from either source.
        Flows.menu(main);
        goOffline();
        SearchFragment search = openSearch();
        TextView message = (TextView) search.getView().findViewById(R.id.title);

        submit(search, "planilha");
        Ui.waitUntil("the message", () -> message.getVisibility() == View.VISIBLE);
        assertEquals(error("no_results"), message.getText().toString());
    }

    /** The backend unreachable and the device without a network. */
    private static void goOffline() {
        // Both steps are needed: stopping the backend makes requests fail, and a null active
        // network makes the app see no connection at all.
        Backend.stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private SearchFragment openSearch() {
        Flows.tapMenu(main, "Buscar");
        Ui.waitUntil("the search screen", () -> current() instanceof SearchFragment);
        return (SearchFragment) current();
    }

    /**
     * Passing true as setQuery's second argument submits the query, as pressing search on the
     * keyboard would.
     */
    private static void submit(SearchFragment search, String query) {
        ((SearchView) search.getView().findViewById(R.id.search_input)).setQuery(query, true);
    }


    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    private List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, and the
            // title is read from that row's txtTitle.
            titles.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Reads and parses the settings file on every call. A name missing under messages.error makes
     * get return null, so getAsString throws and fails the test.
     */
    private static String error(String name) {
        JsonObject settings = new JsonParser().parse(new InputStreamReader(SearchFragmentTest.class
                .getResourceAsStream("/backend/settings.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        return settings.getAsJsonObject("messages").getAsJsonObject("error").get(name).getAsString();
    }
}
