package nl.gallafen.train.model.status;

/**
 * The status of a block: the route that runs through it, if any.
 */
public final class BlockStatus {

    /** The status of a block that no route runs through. */
    public static final BlockStatus NONE = new BlockStatus(null);

    private final RouteState routeState;

    public BlockStatus(RouteState routeState) {
        this.routeState = routeState;
    }

    /**
     * @return the route that runs through the block, or null when none does
     */
    public RouteState getRouteState() {
        return routeState;
    }
}
