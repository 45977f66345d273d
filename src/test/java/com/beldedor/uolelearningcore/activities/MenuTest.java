/*
 * Checks the main menu against the backend's menu.json, read from the test resources. The phone
 * grid and drawer list its names, each item opens its fragment, and the web item's bridge hands
 * out the token, closes the view and logs out. The tablet keeps a breadcrumb, and a stored menu
 * and its icons remain after the backend stops. An item is hidden for a user without classroom
 * courses, and deep links and push events open their targets. tap, shown and names act on the grid
 * and the fragment placeholder, and every wait goes through Ui.waitUntil.
 */
package com.beldedor.uolelearningcore.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedor.elearningapiservice.content.oauth2.OAuth2Preferences;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.fragments.SearchFragment;
import com.beldedor.uolelearningcore.fragments.TracksFragment;
import com.beldedor.uolelearningcore.fragments.WebViewFragment;
import com.beldedor.uolelearningcore.fragments.category.CategoryFragment;
import com.beldedor.uolelearningcore.fragments.content.ContentFragment;
import com.beldedor.uolelearningcore.fragments.course.CourseFragment;
import com.beldedor.uolelearningcore.fragments.smartphone.GridMenuFragment;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;
import com.beldedor.uolelearningcore.receivers.eventbus.notification.PushNotificationEventModel;
import com.beldedor.uolelearningcore.receivers.eventbus.notification.PushNotificationEventType;
import com.beldedor.uolelearningcore.receivers.push.dto.CustomData;
import com.beldedor.uolelearningcore.tools.CoreGatewayJSInterface;
import com.beldedor.uolelearningcore.tools.PictureUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu (phone and tablet), its routing to each target's screen, and deep links into it. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void setUp() {
        // Clears backend state changed by an earlier test before this one logs in.
        Backend.get().reset();
    }

    @Test
    public void phoneMenuShowsTheBackendItemsAndOpensEachTargetsScreen() {
        MainSmartphoneActivity main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
        GridView grid = Flows.menu(main);
        // The grid holds exactly the backend items, in file order, and the drawer list has the
        // same number of rows.
        assertEquals(backendMenuNames(), names(grid));
        assertEquals(grid.getCount(), ((ListView) main.findViewById(R.id.lstMenu)).getCount());
        // Each icon must be saved to a non-empty file, the same condition the backend-down test
        // waits for.
        for (String icon : backendMenuIcons()) {
            Ui.waitUntil("the stored icon " + icon, () -> PictureUtil.getPicturePath(main, icon) != null
                    && new File(PictureUtil.getPicturePath(main, icon)).length() > 0);
        }

        // Pairs each item name with the fragment class it should show; Biblioteca and Downloads
        // both open ContentFragment.
        Object[][] routes = {{"Treinamentos", CategoryFragment.class}, {"Biblioteca", ContentFragment.class},
                {"Boas-vindas", TracksFragment.class}, {"Portal do Aluno", WebViewFragment.class},
                {"Cursos presenciais", CourseFragment.class}, {"Buscar", SearchFragment.class},
                {"Downloads", ContentFragment.class}};
        for (Object[] route : routes) {
            tap(main, (String) route[0]);
            Fragment shown = shown(main, (Class<?>) route[1]);
            // The web item must load its target_value; onPageFinished is called by hand because
            // the Robolectric web view loads no page, and this lets the progress hud close.
            if (shown instanceof WebViewFragment) {
                WebView web = (WebView) shown.getView().findViewById(R.id.webView);
                assertEquals(backendMenuTarget("Portal do Aluno"), shadowOf(web).getLastLoadedUrl());
                shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
            }
            Ui.waitUntil(route[0] + " loaded", () -> !main.isShowingProgressHud());
            // Back returns to the grid before the next item, so each tap starts from the menu.
            main.onBackPressed();
            shown(main, GridMenuFragment.class);
        }
    }

    @Test
    public void webLinkBridgeHandsTheTokenClosesTheViewAndLogsOut() {
        MainSmartphoneActivity main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
        tap(main, "Portal do Aluno");
        WebView web = (WebView) shown(main, WebViewFragment.class).getView().findViewById(R.id.webView);
        // The bridge is the object registered on the web view under the name jsinterface.
        CoreGatewayJSInterface bridge = (CoreGatewayJSInterface) shadowOf(web).getJavascriptInterface("jsinterface");

        String token = bridge.getToken();
        // The token the bridge gives the page is the stored access token.
        assertEquals(new OAuth2Preferences(main).retrieveGrantModel().getAccessToken(), token);
        assertTrue(token.length() > 0);

        // closeWebView brings back the grid; logout then opens login and finishes the menu screen.
        bridge.closeWebView();
        shown(main, GridMenuFragment.class);

        bridge.logout();
        LoginActivity login = Flows.follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletMenuKeepsABreadcrumbThatBackWalksBack() {
        MainActivity main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainActivity.class);
        assertEquals(backendMenuNames(), names(Flows.menu(main)));
        TextView title = (TextView) main.findViewById(R.id.txtTitle);

        tap(main, "Treinamentos");
        CategoryFragment categories = (CategoryFragment) shown(main, CategoryFragment.class);
        // The backend gives two sub-categories; opening the first adds VENDAS to the title, joined
        // by " > ".
        Ui.waitUntil("the sub-categories", () -> categories.getListAdapter() != null && categories.getListView().getCount() == 2);
        assertEquals("TREINAMENTOS", title.getText().toString());
        categories.getListView().performItemClick(null, 0, 0);
        shown(main, ContentFragment.class);
        assertEquals("TREINAMENTOS > VENDAS", title.getText().toString());

        // Back returns to the category list and drops the last crumb from the title.
        main.onBackPressed();
        shown(main, CategoryFragment.class);
        assertEquals("TREINAMENTOS", title.getText().toString());
    }

    @Test
    public void storedMenuAndIconsAreShownWhenTheBackendIsDown() {
        MainSmartphoneActivity first = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
        List<String> icons = backendMenuIcons();
        // Each icon is waited for on disk and then removed from Picasso's cache, so the later
        // screen has to load it from the stored file.
        for (String icon : icons) {
            Ui.waitUntil("the stored icon", () -> PictureUtil.getPicturePath(first, icon) != null
                    && new File(PictureUtil.getPicturePath(first, icon)).length() > 0);
            Picasso.with(first).invalidate(icon);
        }
        // With the backend stopped, the second start has to rely on the stored grant, menu and
        // icons.
        Backend.stop();

        // Starting LoginActivity with a stored grant leads straight to the menu.
        MainSmartphoneActivity main = Flows.follow(Flows.start(LoginActivity.class, null), MainSmartphoneActivity.class);
        GridView grid = Flows.menu(main);
        assertEquals(backendMenuNames(), names(grid));
        // Picasso retries a failed download after a delay on its own thread: the clock is moved on for it.
        Ui.waitUntil("the icons", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.icon)).getDrawable() == null) {
                    return false;
                }
            }
            return grid.getChildCount() == icons.size();
        });
    }

    @Test
    public void classroomItemIsHiddenForAUserWithoutClassroomCourses() {
        LoginActivity login = Flows.start(LoginActivity.class, null);
        // This user has to accept the terms before the menu opens and has no classroom courses.
        Flows.typeAndLogin(login, "novo@dpaschoal.com", Flows.PASSWORD);
        Ui.waitUntil("the terms", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        MainSmartphoneActivity main = Flows.follow(login, MainSmartphoneActivity.class);

        List<String> expected = backendMenuNames();
        // Expected list: the backend's names without the classroom item, in otherwise unchanged
        // order.
        expected.remove("Cursos presenciais");
        assertEquals(expected, names(Flows.menu(main)));
    }

    @Test
    public void deepLinkGivenToTheLauncherOpensItsTargetOverTheMenu() {
        // The user's classroom courses, and so the menu, come after the linked item.
        Backend.get().setSlow("classroomcourses");
        // The launcher intent carries push custom data of type MENU for the item with id 4, whose
        // target the test expects in the web view.
        Intent extras = new Intent().putExtra("extra_custom_data", "{\"type\":\"MENU\",\"id\":\"4\"}");
        LoginActivity login = Flows.start(LoginActivity.class, extras);
        Flows.typeAndLogin(login, Flows.STUDENT, Flows.PASSWORD);
        MainSmartphoneActivity main = Flows.follow(login, MainSmartphoneActivity.class);

        // The drawer adapter appears once the menu has loaded, and the web fragment must still be
        // the one shown over it.
        Ui.waitUntil("the drawer menu", () -> ((ListView) main.findViewById(R.id.lstMenu)).getAdapter() != null);
        WebViewFragment web = (WebViewFragment) shown(main, WebViewFragment.class);
        assertEquals(backendMenuTarget("Portal do Aluno"),
                shadowOf((WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pushEventsOpenACategoryOrAContentOverTheMenu() {
        MainSmartphoneActivity main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
        Flows.menu(main);

        push("{\"type\":\"CATEGORY\",\"id\":\"10\"}");
        // The category opened by the push carries Treinamentos as its breadcrumb.
        CategoryFragment category = (CategoryFragment) shown(main, CategoryFragment.class);
        assertEquals("Treinamentos", category.getBreadcrumb());

        push("{\"type\":\"CONTENT\",\"id\":\"107\"}");
        ContentFragment contents = (ContentFragment) shown(main, ContentFragment.class);
        // The content push opens a list with exactly one row, labelled with the Biblioteca
        // breadcrumb.
        Ui.waitUntil("the content row", () -> contents.getListAdapter() != null && contents.getListAdapter().getCount() == 1);
        assertEquals("Biblioteca", contents.getBreadcrumb());
    }

    private static void push(String customData) {
        // The JSON goes through Gson into CustomData and is posted on the default EventBus as a
        // CUSTOM_DATA_RECEIVED MessageEvent.
        EventBus.getDefault().post(new MessageEvent(new PushNotificationEventModel(new Gson().fromJson(customData, CustomData.class)),
                PushNotificationEventType.CUSTOM_DATA_RECEIVED));
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((MenuItem) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void tap(MainSmartphoneActivity main, String name) {
        GridView grid = Flows.menu(main);
        // A name missing from the grid gives position -1.
        int position = names(grid).indexOf(name);
        grid.performItemClick(null, position, position);
    }

    /**
     * MainActivity is passed here too, so it is a subtype of MainSmartphoneActivity.
     */
    private static Fragment shown(MainSmartphoneActivity main, Class<?> type) {
        // Waits until the fragment in the placeholder is of the wanted type, then reads it again
        // to return it.
        Ui.waitUntil(type.getSimpleName(), () -> type.isInstance(
                main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder)));
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    private static List<JsonElement> backendMenu() {
        // Parsed anew on every call from the test resource, so the expected names, icons and
        // targets always follow that file.
        InputStreamReader reader = new InputStreamReader(
                MenuTest.class.getResourceAsStream("/backend/menu.json"), StandardCharsets.UTF_8);
        List<JsonElement> items = new ArrayList<>();
        new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("items").forEach(items::add);
        return items;
    }

    private static List<String> backendMenuNames() {
        List<String> names = new ArrayList<>();
        backendMenu().forEach(item -> names.add(item.getAsJsonObject().get("name").getAsString()));
        return names;
    }

    private static List<String> backendMenuIcons() {
        List<String> icons = new ArrayList<>();
        backendMenu().forEach(item -> icons.add(item.getAsJsonObject().get("icon").getAsString()));
        return icons;
    }

    private static String backendMenuTarget(String name) {
        for (JsonElement item : backendMenu()) {
            if (item.getAsJsonObject().get("name").getAsString().equals(name)) {
                return item.getAsJsonObject().get("target_value").getAsString();
            }
        }
        // Fails with the item's name when no menu entry matches it.
        throw new AssertionError(name);
    }
}
