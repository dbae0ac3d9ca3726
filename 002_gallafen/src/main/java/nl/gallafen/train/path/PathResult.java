/*
 * Describes the outcome of a track route search between two block locations: no route, an empty
 * route, one concrete route, or several alternatives to choose from later. The find methods turn
 * block locations into track sides and call resolve, which walks forward from the start side's
 * node, gathers the group nodes entering the target block and builds a route from each with
 * PathFinder.collectPath. Callers then use chooseAlternative to settle on the first alternative
 * whose items are all flagged, and collectItems to gather the groups of every candidate. route is
 * the only mutable field.
 */
package nl.gallafen.train.path;

import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockLocation;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.PathFinder;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.control4.NeighbourSearch;
import nl.gallafen.train.control4.PathType;
import nl.gallafen.train.control4.RouteUtils;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

public final class PathResult {

    /**
     * Shared results. Their alternatives are empty, so chooseAlternative never changes their
     * route. UNRESTRICTED is the same instance as EMPTY_ROUTE.
     */
    private static final PathResult NO_ROUTE = new PathResult(null,ImmutableList.empty());
    private static final PathResult EMPTY_ROUTE = new PathResult(TrackRoute.EMPTY,ImmutableList.empty());
    private static final PathResult UNRESTRICTED = EMPTY_ROUTE;

    /**
     * Null when there is no single route, either because none exists or because alternatives are
     * still waiting to be chosen.
     */
    private TrackRoute route;
    private final ImmutableList alternatives;

    /**
     * For a locked block the side is derived instead of read from the location: the target's entry
     * side from both blocks, and the start side by RouteUtils with PathType.ROUTE. For an unlocked
     * start, NeighbourSearch gives the direction toward the target, which may differ from the
     * location's own side.
     */
    public static PathResult find(BlockLocation from, BlockLocation to) {
        Block2 fromBlock = from.getBlock();
        Block2 toBlock = to.getBlock();

        TrackSide toSide;
        if (toBlock.getType2().isLocked()) {
            toSide = RouteUtils.entrySide(fromBlock,toBlock);
        } else {
            toSide = TrackSide.valueOf(to.getSide().name());
        }
        TrackSide fromSide;
        if (fromBlock.getType2().isLocked()) {
            fromSide = RouteUtils.resolveSide(fromBlock,toBlock,PathType.ROUTE);
        } else {
            fromSide = NeighbourSearch.nextDirectionTowards(fromBlock,TrackSide.valueOf(from.getSide().name()),toBlock,toSide);
        }
        return resolve(fromBlock,fromSide,toBlock,toSide);
    }

    /**
     * Unlike the two-argument find, a locked block at either end yields UNRESTRICTED without
     * searching. Otherwise: no specific direction gives NO_ROUTE, the location's own side resolves
     * forward, another single side resolves in reverse only when allowReverse is set, and anything
     * else gives UNRESTRICTED.
     */
    public static PathResult find(BlockLocation from, BlockLocation to, boolean allowReverse) {
        Block2 fromBlock = from.getBlock();
        if (fromBlock.getType2().isLocked()) {
            return UNRESTRICTED;
        }
        Block2 toBlock = to.getBlock();
        if (toBlock.getType2().isLocked()) {
            return UNRESTRICTED;
        }
        TrackSide fromSide = TrackSide.valueOf(from.getSide().name());
        TrackSide toSide = TrackSide.valueOf(to.getSide().name());
        // Find out which direction is forward or reverse
        TrackSide direction = NeighbourSearch.nextDirectionTowards(
                fromBlock, fromSide, toBlock, toSide
        );
        // If not reachable
        if (!direction.isSpecific()) {
            return NO_ROUTE;
        }
        // Path is forward
        if (direction == fromSide) {
            return resolve(fromBlock,fromSide,toBlock,toSide);
        // Reversed, if allowed
        } else if (allowReverse && !direction.isBoth()) {
            return resolve(fromBlock,direction,toBlock,toSide);
        } else {
            return UNRESTRICTED;
        }
    }

    /**
     * The start side's node decides the case. A missing or invalid node means no route. A group
     * node reached directly is the empty route only if it is the target block covering the side
     * opposite toSide. Any other node is searched forward for group nodes of the target block
     * whose choice is not clear, and when toSide is specific they must also cover that opposite
     * side.
     */
    public static PathResult resolve(Block2 fromBlock, TrackSide fromSide, Block2 toBlock, TrackSide toSide) {
        Node pos = TrainHelper.getSideNode(fromBlock,Direction.valueOf(fromSide.name()));
        if (pos == null || !pos.isValid()) {
            return NO_ROUTE;
        }
        if (pos instanceof GroupNode) {
            GroupNode next = (GroupNode) pos;
            if (next.getPart() == toBlock && next.getSide().covers(Direction.valueOf(toSide.opposite().name()))) {
                return EMPTY_ROUTE;
            }
            // Not equal
            return NO_ROUTE;
        }
        ConnectionSet list = ConnectionSet.create(4);
        if (toSide.isSpecific()) {
            Direction facing = Direction.valueOf(toSide.opposite().name());
            pos.visitForward((e) -> {
                GroupNode next = (GroupNode) e;
                if (next.getPart() == toBlock && !next.getChoice().isClear()
                        && next.getSide().covers(facing)) {
                    list.add(next);
                }
                return null;
            });
        } else {
            pos.visitForward((e) -> {
                GroupNode next = (GroupNode) e;
                if (next.getPart() == toBlock && !next.getChoice().isClear()) {
                    list.add(next);
                }
                return null;
            });
        }
        int size = list.size();
        if (size == 0) {
            return NO_ROUTE;
        }
        // Reused buffer for collecting the route parts
        ConnectionSet parts = ConnectionSet.create();
        // With one entry, the single route is built; an empty collected path is reported as
        // EMPTY_ROUTE.
        if (size == 1) {
            PathFinder.collectPath(parts, (GroupNode) list.getFirst(), fromBlock);
            if (parts.isEmpty()) {
                return EMPTY_ROUTE;
            }
            return of(TrackRoute.of(ImmutableList.copyOfList(parts)));
        // Several entries lead to the target
        } else {
            // After sorting, if the first entry's choice is not reservable, reservable entries are
            // removed from the end; if only the first then remains, its route is returned alone.
            // For example, sorted entries non-reservable, reservable, reservable lose both
            // trailing ones and give one route.
            list.sort();
            // Drop trailing reservable entries when the first one is not reservable
            GroupNode first = (GroupNode) list.getFirst();
            if (!first.getChoice().isReservable()) {
                while (((GroupNode) list.getLast()).getChoice().isReservable()) {
                    list.removeLast();
                    --size;
                    if (size == 1) {
                        PathFinder.collectPath(parts,first,fromBlock);
                        return of(TrackRoute.of(ImmutableList.copyOfList(parts)));
                    }
                }
            }
            // Each remaining entry becomes its own route. parts is cleared before each collection
            // and copied afterwards, so one buffer serves them all, and the result has no chosen
            // route yet.
            ImmutableList routes = ImmutableList.mapCollection(list, (Function<GroupNode, TrackRoute>) (next) -> {
                parts.clear();
                PathFinder.collectPath(parts, next, fromBlock);
                return TrackRoute.of(ImmutableList.copyOfList(parts));
            });
            return new PathResult(null, routes);
        }
    }

    /**
     * Maps to the shared instances where possible: null gives NO_ROUTE and an empty route gives
     * EMPTY_ROUTE.
     */
    public static PathResult of(TrackRoute route) {
        if (route == null) {
            return NO_ROUTE;
        } else if (route.isEmpty()) {
            return EMPTY_ROUTE;
        } else {
            return new PathResult(route, ImmutableList.empty());
        }
    }

    /**
     * A single alternative becomes the chosen route directly; an empty list means no route.
     */
    public static PathResult ofAlternatives(ImmutableList routes) {
        int size = routes.size();
        if (size == 0) {
            return NO_ROUTE;
        } else if (size == 1) {
            return new PathResult((TrackRoute) routes.getFirst(),ImmutableList.empty());
        } else {
            return new PathResult(null,routes);
        }
    }

    private PathResult(TrackRoute route, ImmutableList alternatives) {
        assert alternatives != null : "List should not be null";
        this.route = route;
        this.alternatives = alternatives;
    }

    public boolean isNone() {
        return route == null && alternatives.isEmpty();
    }

    /**
     * True for NO_ROUTE as well as for an empty route, as long as no alternatives are pending.
     */
    public boolean isEmptyRoute() {
        TrackRoute route = this.route;
        return (route == null || route.isEmpty()) && alternatives.isEmpty();
    }

    /**
     * Already there: the empty route, unlike {@link #isEmptyRoute()} not counting none.
     */
    public boolean isDirect() {
        return route != null && route.isEmpty() && alternatives.isEmpty();
    }

    /**
     * Never returns null. Without a chosen route, including while alternatives are pending,
     * TrackRoute.EMPTY is returned, so use hasRoute or isNone to tell the cases apart.
     */
    public TrackRoute getRoute() {
        return route != null ? route : TrackRoute.EMPTY;
    }

    public boolean hasRoute() {
        return route != null;
    }

    // Select if anything possible

    public boolean chooseAlternative() {
        if (alternatives.isEmpty()) {
            TrackRoute route = this.route;
            return route != null && route.allItemsFlagged();
        }
        TrackRoute current = (TrackRoute) alternatives.findFirst((Predicate<TrackRoute>) TrackRoute::allItemsFlagged);
        if (current != null) {
            route = current;
            return true;
        }
        return false;
    }

    // Collect the groups of the route or of every alternative
    public void collectItems(Set list) {
        // While alternatives exist, the groups of all of them are added, even after one has been
        // chosen.
        if (alternatives.isEmpty()) {
            TrackRoute route = this.route;
            if (route != null) {
                route.collectGroups(list);
            }
        } else {
            alternatives.forEach((a) -> ((TrackRoute) a).collectGroups(list));
        }
    }

    @Override
    public String toString() {
        // Shows only the chosen route, which prints as null when there is none or alternatives are
        // pending.
        return "Path= "+route;
    }

}
