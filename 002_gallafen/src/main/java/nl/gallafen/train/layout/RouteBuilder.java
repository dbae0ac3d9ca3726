package nl.gallafen.train.layout;

import java.util.Iterator;
import java.util.LinkedList;

import nl.gallafen.util.ImmutableList;

/**
 * Collects the board items that are linked to one connection and turns them into a route.
 */
final class RouteBuilder {

    private RouteBuilder() {
    }

    /**
     * The linked items of the board whose connection is the given one, in board order. A tile
     * that is given instead of a connection stands for the connection it is linked to.
     */
    static LinkedList collectFrom(final Iterable items, final Object target) {
        final Connection connection = target instanceof Connectable
                ? ((Connectable) target).getConnection() : (Connection) target;
        final LinkedList found = new LinkedList();
        if (connection == null) {
            return found;
        }
        final Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            final Object item = iterator.next();
            if (item instanceof Linkable) {
                final Connection linked = ((Linkable) item).getConnection();
                if (linked != null && linked.connectsTo(connection)) {
                    found.add(item);
                }
            }
        }
        return found;
    }

    /**
     * The route of the collected items; without items the route is empty.
     */
    static Route routeOf(final LinkedList items, final Connection connection) {
        if (items.isEmpty() || connection == null) {
            return Route.EMPTY;
        }
        return Route.fromItems(ImmutableList.copyOfList(items));
    }
}
