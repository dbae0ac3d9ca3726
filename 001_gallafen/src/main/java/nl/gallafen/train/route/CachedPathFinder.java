/*
 * Caches non-shunt routes from a wrapped PathFinder, keyed by the from/to step pair, and counts
 * how often a stored route is reused. Shunt requests skip the cache and go to findCrossing.
 * Without a wrapped finder, only a direct link between two adjacent blocks is computed. The cache
 * keeps growing until clearCache empties it and resets the hit count.
 */
package nl.gallafen.train.route;

import java.util.Map;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.model.Tracks;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class CachedPathFinder {
  private final PathFinder pathFinder;
  // Raw map from PathCacheKey to the list from findRouteWithAlternative; an empty list is stored
  // as well, so a failed search is reused and not repeated.
  private final Map cache;
  private int hits;

  public CachedPathFinder(PathFinder pathFinder) {
    this.hits = 0;
    this.pathFinder = pathFinder;
    this.cache = MapFactory.newHashMap();
  }

  public boolean hasOption(RouteOption option) {
    // With no wrapped finder, every option reads as off.
    return (pathFinder != null && pathFinder.hasOption(option));
  }

  public void clearCache() {
    cache.clear();
    hits = 0;
  }

  public ImmutableList findRoute(Step from, Step to, boolean shunt) {
    if (pathFinder == null) {
      return computeRoute(from, to);
    } else if (shunt) {
      return pathFinder.findCrossing(from, to);
    }
    PathCacheKey key = new PathCacheKey(from, to);
    ImmutableList route = (ImmutableList) cache.get(key);
    // A null lookup means the pair was never searched, because stored results are never null.
    if (route == null) {
      route = pathFinder.findRouteWithAlternative(from, to);
      cache.put(key, route);
    } else {
      hits++;
    }
    return route;
  }

  // The same adjacency test as PathFinder.findCrossing but with no edge-cost check: the target
  // step is used as is when its side faces the connection, a PREV target is moved to the facing
  // side, and any other case yields an empty list.
  private static ImmutableList computeRoute(Step from, Step to) {
    final Block2 fromBlock = from.block();
    final Direction fromSide = from.side();
    final Block2 toBlock = to.block();
    final Direction between = Tracks.connectingSide(fromBlock, fromSide, toBlock);
    if (between.isValid()) {
      final Direction toSide = to.side();
      final Direction crossSide = between.opposite();
      if (toSide == crossSide) {
        return ImmutableList.of(Branch.of(from, to));
      } else if (toSide.isPrev()) {
        return ImmutableList.of(Branch.of(from, new Step(toBlock, crossSide)));
      }
    }
    return ImmutableList.empty();
  }

  public int getCacheSize() {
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
