/*
 * Wraps a PathFinder3 and stores each findAllPaths result in a map under a PathCacheKey, so
 * repeated searches between the same facings are answered from the map. Shortcut requests always
 * go to the finder and are never stored. Without a finder, only a direct move to a neighbouring
 * block is returned. Entries stay until clear, which also resets the hit counter.
 */
package nl.gallafen.train.path;

import java.util.Map;

import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

public final class PathFinderCache {
    private final PathFinder3 pathFinder;
    private final Map cache;
    /**
     * Number of findPath calls answered from the map since construction or the last clear.
     */
    private int hits = 0;

    public PathFinderCache(PathFinder3 pathFinder) {
        this.pathFinder = pathFinder;
        this.cache = MapFactory.newHashMap();
    }

    public boolean hasOption(BlockState option) {
        // Without a finder no option is considered set.
        return pathFinder != null && pathFinder.hasOption(option);
    }

    public void clear() {
        cache.clear();
        hits = 0;
    }

    public ImmutableList findPath(BlockFacing from, BlockFacing to, boolean shortcut) {
        if (pathFinder == null) {
            return directPath(from, to);
        }
        if (shortcut) {
            // Shortcut results are not cached; each call asks the finder again.
            return pathFinder.findShortcut(from, to);
        }
        else {
            PathCacheKey key = new PathCacheKey(from, to);
            ImmutableList route = (ImmutableList) cache.get(key);
            // findAllPaths returns an empty list rather than null when no route exists, so failed
            // searches are cached as well and are not repeated.
            if (route == null) {
                route = pathFinder.findAllPaths(from, to);
                cache.put(key, route);
            }
            else {
                ++hits;
            }
            return route;
        }
    }

    private static ImmutableList directPath(BlockFacing from, BlockFacing to) {
        Block2 fromBlock = from.getBlock();
        TrackSide fromSide = from.getTrackSide();
        Block2 toBlock = to.getBlock();
        // Unlike findShortcut, no cost or allowance check is made; only the neighbour relation and
        // the sides decide. A reverse direction of PREV becomes NEXT, so a destination on NEXT or
        // BOTH gives one path and one on PREV gives none.
        TrackSide dir = TrainHelper.getReverseDirection(fromBlock, fromSide, toBlock);
        if (dir.isSpecific()) {
            TrackSide toSide = to.getTrackSide();
            dir = dir.opposite();
            if (toSide == dir) {
                return ImmutableList.of(RoutePath.of(from, to));
            }
            if (toSide.isBoth()) {
                return ImmutableList.of(RoutePath.of(from, new BlockFacing(toBlock, dir)));
            }
        }
        return ImmutableList.empty();
    }

    public int size() {
        return cache.size();
    }

    public int getHits() {
        return hits;
    }

    @Override
    public String toString() {
        return "Path finder cache size=" + cache.size() + ", hits=" + hits;
    }
}
