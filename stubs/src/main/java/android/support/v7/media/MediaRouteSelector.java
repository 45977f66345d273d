// Stand-in for mediarouter-v7's MediaRouteSelector: the control categories a route must offer.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {

    private final List<String> controlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = controlCategories;
    }

    List<String> getControlCategories() {
        return controlCategories;
    }

    public static final class Builder {
        private final List<String> controlCategories = new ArrayList<>();

        /**
         * A null category is accepted here, unlike mediarouter, which throws
         * IllegalArgumentException.
         */
        public Builder addControlCategory(String category) {
            if (!controlCategories.contains(category)) {
                controlCategories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(controlCategories));
        }
    }
}
