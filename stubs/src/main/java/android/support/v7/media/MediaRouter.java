// Stand-in for mediarouter-v7's MediaRouter together with the Cast route provider: one stand-in Cast
// device route is always present; discovery reports it to each callback whose selector asks for a
// Cast category, and selecting it (through MediaRouteButton) tells those callbacks.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int AVAILABILITY_FLAG_REQUIRE_MATCH = 2;

    private static final String CAST_CATEGORY = "com.google.android.gms.cast.CATEGORY_CAST";

    private static MediaRouter instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<>();
    private final RouteInfo castRoute;
    private RouteInfo selectedRoute;

    private MediaRouter(Context context) {
        this.context = context;
        Bundle extras = new Bundle();
        extras.putString("com.google.android.gms.cast.EXTRA_CAST_DEVICE", "Stand-in Cast device");
        castRoute = new RouteInfo(this, "Stand-in Cast device", extras);
    }

    /**
     * Any thread may call this here, unlike mediarouter, which throws IllegalStateException when
     * called off the main thread.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new MediaRouter(app);
        }
        return instance;
    }

    public void addCallback(MediaRouteSelector selector, final Callback callback, int flags) {
        boolean isNew = !callbacks.containsKey(callback);
        callbacks.put(callback, selector);
        if (isNew && castRoute.matchesSelector(selector)) {
            handler.post(() -> {
                if (callbacks.containsKey(callback)) {
                    callback.onRouteAdded(MediaRouter.this, castRoute);
                }
            });
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * The flags are ignored here, unlike mediarouter, which honours them.
     */
    public boolean isRouteAvailable(MediaRouteSelector selector, int flags) {
        return castRoute.matchesSelector(selector);
    }

    /**
     * Only the Cast route is listed, while mediarouter's list also holds the default route.
     */
    public List<RouteInfo> getRoutes() {
        return Collections.singletonList(castRoute);
    }

    /**
     * Leaves no route selected and ignores the reason, whereas mediarouter selects the default
     * route instead.
     */
    public void unselect(int reason) {
        RouteInfo previous = selectedRoute;
        if (previous == null) {
            return;
        }
        selectedRoute = null;
        for (Map.Entry<Callback, MediaRouteSelector> entry : new LinkedHashMap<>(callbacks).entrySet()) {
            if (previous.matchesSelector(entry.getValue())) {
                entry.getKey().onRouteUnselected(this, previous);
            }
        }
    }

    private void select(RouteInfo route) {
        if (selectedRoute == route) {
            return;
        }
        unselect(0);
        selectedRoute = route;
        for (Map.Entry<Callback, MediaRouteSelector> entry : new LinkedHashMap<>(callbacks).entrySet()) {
            if (route.matchesSelector(entry.getValue())) {
                entry.getKey().onRouteSelected(this, route);
            }
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static final class RouteInfo {
        private final MediaRouter router;
        private final String name;
        private final Bundle extras;

        private RouteInfo(MediaRouter router, String name, Bundle extras) {
            this.router = router;
            this.name = name;
            this.extras = extras;
        }

        public Bundle getExtras() {
            return extras;
        }

        /**
         * Any selector category that starts with the Cast category matches, without the check
         * against the route's own control filters that mediarouter does.
         */
        public boolean matchesSelector(MediaRouteSelector selector) {
            for (String category : selector.getControlCategories()) {
                if (category.startsWith(CAST_CATEGORY)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isSelected() {
            return router.selectedRoute == this;
        }

        public void select() {
            router.select(this);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
