package nl.gallafen.train.route;

import java.util.EnumSet;
import java.util.function.Predicate;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.path.BlockState;
import nl.gallafen.util.ImmutableList;

/**
 * Encapsulates the logic for picking the best available {@link RouteOption}
 * given a set of routes, the target block and the characteristics of the
 * train.
 *
 */
public final class RouteOptionPicker {

  private final ImmutableList routes;
  private final Decoder train;
  private final RouteType mode;
  private final RouteMode dependency;
  private final boolean withTypes;

  /**
   * Creates a route selector with a fixed set of route entries.
   *
   * @param routes     the route entries.
   * @param train      the train to route.
   * @param mode       the route mode of the train.
   * @param dependency the dependency strategy.
   * @param withTypes  whether {@link BlockState#TYPES} is used in the search.
   */
  public RouteOptionPicker(ImmutableList routes,
      Decoder train, RouteType mode, RouteMode dependency, boolean withTypes) {
    this.routes = routes;
    this.train = train;
    this.mode = mode;
    this.dependency = dependency;
    this.withTypes = withTypes;
  }

  /**
   * Chooses the optimal {@link RouteOption} for the requested target block and
   * side. Candidate options are compared by their cost.
   *
   * @param targetPoint destination point describing block and side selection.
   * @return selected option or {@link RouteOption#EMPTY} when none are able to
   *         reach the destination.
   */
  public RouteOption select(Step targetPoint) {
    // No routes means no option, even before any search.
    if (routes.isEmpty())
      return RouteOption.EMPTY;

    ImmutableList best = ImmutableList.empty();
    ImmutableList mix = ImmutableList.empty(); // Options reaching another side, used when there is no best option.
    // Routes are handled in groups, each ending at a blocked entry or at the end of the list.
    ImmutableList info = RouteSegments.getNextRoutes(routes, (RouteEntry) routes.getFirst());
    final boolean shuntDep = dependency.appliesTo(train);
    final Block2 targetBlock = targetPoint.getBlock();
    final Direction targetSide = targetPoint.getSide();
    final EnumSet<BlockState> options = EnumSet.of(BlockState.OCCUPIED);
    if (withTypes)
      options.add(BlockState.TYPES);
    Predicate<RouteEntry> criticalChecker = (RouteEntry item) -> item.matches(RouteRestriction.CRITICAL);
    while (!info.isEmpty()) {
      final int ubound = info.size();
      final RouteEntry last = (RouteEntry) info.getLast();
      // Skips a group of one or two entries whose last step already contains the target.
      if (ubound > 2 || !last.getStart().contains(targetPoint)) {
        final boolean mixMatch = mode.isShunt()
            && last.matches(RouteRestriction.SHUNT);
        final boolean shunt = mode.isMixed() || mixMatch;
        // Non-stop when the train's dependency applies or the search runs as shunt.
        final boolean nonstop = shuntDep || shunt;
        // Used for the depth limit below; a result of -1 when no entry is critical also counts
        // toward more than 4.
        final int offset = info.indexWhere(criticalChecker);
        setFlag(options, BlockState.CHANGE_DIR,
            nonstop);
        setFlag(options, BlockState.SHUNT, shunt);
        // Depth is limited only when more than 4 entries follow the critical one.
        setFlag(options, BlockState.LIMIT_DEPTH,
            ubound - offset > 4);
        final RouteNode link = RoutePathFinder.create(info, train,
            options).findPath(targetBlock, targetSide);
        if (link != null) {
          if (link.getSide() == targetSide) {
            // The link reaches the requested side.
            best = best.append(new RouteOption(info, link));
          } else if (nonstop) {
            // A link to another side is kept only for non-stop searches, as a fallback.
            mix = mix.append(new RouteOption(info, link));
          }
        }
      }
      // Fetch the next group of routes.
      info = RouteSegments.getNextRoutes(routes, last);
    }

    // Options reaching the requested side are always preferred over other sides.
    RouteOption result = pickBest(best);
    if (result.isEmpty()) {
      result = pickBest(mix);
    }
    return result;
  }

  /**
   * Chooses the option with the lowest cost from a list of route options.
   *
   * @param options the options to select from.
   * @return the best option or {@link RouteOption#EMPTY} when none available.
   */
  private static RouteOption pickBest(ImmutableList options) {
    final int options2 = options.size();
    if (options2 == 0)
      return RouteOption.EMPTY;
    // A single option is returned without computing its cost.
    if (options2 == 1)
      return (RouteOption) options.getFirst();

    RouteOption result = RouteOption.EMPTY;
    int cost = Integer.MAX_VALUE;
    for (RouteOption it : (Iterable<RouteOption>) options) {
      final int next = it.getCost();
      // On equal cost the earlier option is kept.
      if (next < cost) {
        cost = next;
        result = it;
      }
    }
    return result;
  }

  private static void setFlag(EnumSet set, Enum flag, boolean status) {
    if (status)
      set.add(flag);
    else
      set.remove(flag);
  }

}
