// Stand-in for mediarouter-v7's MediaRouteButton: a click connects to the first route its selector
// matches, or disconnects it when it is already connected (no chooser dialog).
package android.support.v7.app;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    private MediaRouteSelector selector;

    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (selector == null) {
            return false;
        }
        MediaRouter router = MediaRouter.getInstance(getContext());
        for (MediaRouter.RouteInfo route : router.getRoutes()) {
            if (route.matchesSelector(selector)) {
                if (route.isSelected()) {
                    router.unselect(0);
                } else {
                    route.select();
                }
                return true;
            }
        }
        return false;
    }
}
