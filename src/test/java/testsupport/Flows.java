package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.beldedor.elearningapiservice.content.cms.CMSServicePreferences;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.LoginActivity;
import com.beldedor.uolelearningcore.activities.SplashActivity;
import com.beldedor.uolelearningcore.data.ContentDownloadManager;
import com.beldedor.uolelearningcore.data.auth.SessionManager;
import com.beldedor.uolelearningcore.data.rest.cms.category.CategoryRestService;
import com.beldedor.uolelearningcore.data.rest.cms.classroomcourse.ClassroomRestService;
import com.beldedor.uolelearningcore.data.rest.cms.account.access.UserAccessRestService;
import com.beldedor.uolelearningcore.data.rest.cms.content.ContentRestService;
import com.beldedor.uolelearningcore.data.rest.cms.menu.MenuRestService;
import com.beldedor.uolelearningcore.data.rest.cms.reactionevaluation.ReactionEvaluationRestService;
import com.beldedor.uolelearningcore.data.rest.cms.search.SearchRestService;
import com.beldedor.uolelearningcore.data.rest.cms.settings.SettingsRestService;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.tools.ResourceHelper;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.holder.RemoteImagesHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app driven as a person drives it, from the launcher on. */
public final class Flows {

    public static final String STUDENT = "aluno@dpaschoal.com";
    public static final String PASSWORD = "senha123";

    /** App classes keeping what they make on first use (most with the Context they got) in static fields. */
    private static final Class<?>[] PROCESS_SINGLETONS = {DBHelper.class, PreferencesManager.class, MessageHolder.class,
            VisualCustomization.class, SessionManager.class, ContentDownloadManager.class, ResourceHelper.class,
            RemoteImagesHolder.class, CMSServicePreferences.class, CategoryRestService.class,
            ClassroomRestService.class, SearchRestService.class, UserAccessRestService.class, ContentRestService.class,
            SettingsRestService.class, MenuRestService.class, ReactionEvaluationRestService.class, EventBus.class};

    /** The screens that start and follow brought up. */
    private static final List<Activity> OPENED = new ArrayList<>();

    /**
     * Forgets those static fields, as a new process starts without them: Robolectric keeps static fields from one
     * test to the next, so they would still hold the previous test's context, preferences and session.
     */
    public static void freshProcess() {
        closePreviousTest();
        for (Class<?> type : PROCESS_SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /**
     * Lets the previous test's requests answer while its screens still have the fields they were made with, then
     * takes those screens off the window manager, so that nothing it left behind draws in this test.
     */
    private static void closePreviousTest() {
        Ui.waitUntil("the previous test's requests", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("OkHttp http")));
        for (Activity screen : OPENED) {
            View decor = screen.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                screen.getWindowManager().removeViewImmediate(decor);
            }
        }
        OPENED.clear();
    }

    /** Starts the launcher (in a fresh process) and follows it to the screen it opens (LoginActivity). */
    public static <T extends Activity> T start(Class<T> expected, Intent extras) {
        freshProcess();
        Intent launch = new Intent(Intent.ACTION_MAIN);
        if (extras != null) {
            launch.putExtras(extras);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        OPENED.add(splash);
        return follow(splash, expected);
    }

    /** Waits for the activity that {@code from} starts, checks its class and brings it up. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Ui.waitUntil("the next screen after " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        OPENED.add(screen);
        return screen;
    }

    /** Types the credentials into LoginActivity and presses the login button. */
    public static void typeAndLogin(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** From the launcher through login as the given user to the main menu screen. */
    public static <T extends Activity> T loginAs(String username, String password, Class<T> menuScreen) {
        LoginActivity login = start(LoginActivity.class, null);
        typeAndLogin(login, username, password);
        return follow(login, menuScreen);
    }

    /** The menu grid, once the menu has come. */
    public static GridView menu(Activity main) {
        Ui.waitUntil("the menu", () -> main.findViewById(R.id.gridview) != null
                && ((GridView) main.findViewById(R.id.gridview)).getAdapter() != null);
        return (GridView) main.findViewById(R.id.gridview);
    }

    /** Taps the menu grid's item of that name, once the menu has come. */
    public static void tapMenu(Activity main, String name) {
        GridView grid = menu(main);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MenuItem) grid.getAdapter().getItem(i)).getName().equals(name)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    private Flows() {
    }
}
