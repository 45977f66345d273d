/*
 * Polls a condition while running the main looper's tasks, for tests whose work finishes on other
 * threads, and finds the first view of a type in a view tree.
 */
package testsupport;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Lets the main looper run while the backend answers on OkHttp's threads. */
public final class Ui {

    public static void waitUntil(String what, BooleanSupplier condition) {
        // A 30 s wall-clock limit, not looper time.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs tasks other threads have posted to the main looper before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws, so the loop ends here on timeout.
                fail("timed out waiting for " + what);
            }
            try {
                // Sleeping 20 ms between polls lets the other threads make progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first view of the given type in the tree under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts, so find returns it when it already has the type.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view in the tree has the type.
        return null;
    }

    private Ui() {
    }
}
