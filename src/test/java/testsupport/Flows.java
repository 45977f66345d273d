package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.LoginActivity;
import com.beldedor.uolelearningcore.activities.SplashActivity;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app driven as a person drives it, from the launcher on. */
public final class Flows {

    public static final String STUDENT = "aluno@dpaschoal.com";
    public static final String PASSWORD = "senha123";

    /** Starts the launcher and follows it to the screen it opens (LoginActivity). */
    public static <T extends Activity> T start(Class<T> expected, Intent extras) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        if (extras != null) {
            launch.putExtras(extras);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        return follow(splash, expected);
    }

    /** Waits for the activity that {@code from} starts, checks its class and brings it up. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Ui.waitUntil("the next screen after " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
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

    private Flows() {
    }
}
