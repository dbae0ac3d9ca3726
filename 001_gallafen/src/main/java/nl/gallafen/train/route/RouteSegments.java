package nl.gallafen.train.route;

import java.util.function.Predicate;

import nl.gallafen.train.model.RouteItem;
import nl.gallafen.util.ImmutableList;

/**
 * Utility class providing helper operations for extracting route information
 * from lists of {@link RouteEntry} instances.
 *
 */
public class RouteSegments {

  /**
   * Collects the entries starting at the given entry up to and including the
   * next blocked entry.
   *
   * @param routes the route entries.
   * @param rec    the entry to start from.
   * @return the collected entries, or an empty list when the entry is missing
   *         or the last one.
   */
  public static ImmutableList getNextRoutes(ImmutableList routes, RouteEntry rec) {
    final int usize = routes.size();
    final RouteItem q = rec.getRoute();
    final int off = routes.indexWhere((Predicate<RouteEntry>) entry -> entry.getRoute() == q);
    // Missing or last entry gives an empty result, since nothing follows it.
    if (off < 0 || off + 1 == usize)
      return ImmutableList.empty();
    // Searches from the entry after the start, so a blocked start entry does not end the group.
    final int end = routes.indexFrom(off + 1, (Predicate<RouteEntry>) RouteEntry::isBlocked);
    // Includes the blocked entry; e.g. off 2, first blocked at 5 gives entries 2 to 5. No blocked
    // entry gives everything to the end.
    return routes.slice(off, end < 0 ? usize : end + 1);
  }

  /**
   * Collects the entries starting at the last stopping entry before the given
   * entry, or at the first entry when there is none.
   *
   * @param routes the route entries.
   * @param record the entry to search backwards from.
   * @return the entries as returned by
   *         {@link #getNextRoutes(ImmutableList, RouteEntry)}, or an empty
   *         {@code ImmutableList} if {@code record} is missing or the first entry.
   */
  public static ImmutableList getPreviousRoutes(ImmutableList routes, RouteEntry record) {
    final RouteItem q = record.getRoute();
    final int onum = routes.indexWhere((Predicate<RouteEntry>) r -> r.getRoute() == q);
    // A missing or first entry has nothing before it.
    if (onum <= 0)
      return ImmutableList.empty();
    // Searches backwards from the entry before the given one for a stopping entry.
    final int loff = routes.lastIndexFrom(onum - 1, (Predicate<RouteEntry>) RouteEntry::isStopping);
    // With no stopping entry earlier, the group starts at the first entry.
    return getNextRoutes(routes, loff < 0 ? (RouteEntry) routes.getFirst() : (RouteEntry) routes.get(loff));
  }

  private RouteSegments() {
  }

}
