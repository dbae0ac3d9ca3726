package nl.gallafen.train.model;

import nl.gallafen.train.listener2.ReportListener2;
import nl.gallafen.util.ImmutableList;

/**
 * The routes of a station, by name.
 */
public interface RouteTable {

    /**
     * The table of a layout that holds no routes: it finds none, takes no new ones and has no
     * changes to tell.
     */
    RouteTable NONE = new RouteTable() {
        @Override
        public ImmutableList items() {
            return ImmutableList.empty();
        }

        @Override
        public Route find(String name) {
            return null;
        }

        @Override
        public Route create(String name, String description, boolean enabled) {
            throw new UnsupportedOperationException("This layout holds no routes");
        }

        @Override
        public void addListener(ReportListener2 listener) {
        }

        @Override
        public void removeListener(ReportListener2 listener) {
        }
    };

    /**
     * @return all routes, for the initial load of a listener.
     */
    ImmutableList items();

    /** @return the routes, as {@link #items()}. */
    default ImmutableList getItems() {
        return items();
    }

    /**
     * @param name the name of the route.
     * @return the route of that name, or {@code null} if there is none.
     */
    Route find(String name);

    /**
     * Adds a new route to the table.
     * @param name the name of the route, not used yet.
     * @param description the text shown for the route.
     * @param enabled whether the route may be set at once.
     * @return the new route.
     */
    Route create(String name, String description, boolean enabled);

    /**
     * Adds a listener told when a route is added or changed.
     */
    void addListener(ReportListener2 listener);

    void removeListener(ReportListener2 listener);
}
