/*
 * Stand-in for the support library's MediaRouteSelector (android.support.v7.media, mediarouter-v7),
 * which no registry serves: the control categories of the routes to discover.
 */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteSelector {

    private final List<String> mControlCategories;

    MediaRouteSelector(List<String> controlCategories) {
        mControlCategories = controlCategories;
    }

    public static class Builder {

        private final List<String> mControlCategories = new ArrayList<String>();

        public Builder addControlCategory(String category) {
            mControlCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(mControlCategories);
        }
    }
}
