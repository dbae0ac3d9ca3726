/*
 * Finds a route between two blocks by choosing the side to leave the start block and then walking
 * the track from that side. findRoute picks the side: a turntable start uses TrackUtils in route
 * mode, and any other start uses TrackGeometry with both requested sides. It then runs searchRoute
 * with a fresh deque that receives the route steps. The steps are wrapped in a RouteResult2 only
 * when the search returns non-null. searchRoute either accepts an end element reached directly
 * from the start, or collects the steps in between on a stack and hands them to RouteBuilder.
 */
package nl.gallafen.train.route;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.handlers.TrackGeometry;
import nl.gallafen.train.handlers.TrackUtils;
import nl.gallafen.train.handlers.RouteMode;
import nl.gallafen.train.model.BlockChecks;
import nl.gallafen.train.model.RouteBuilder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteResult2;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.track.EndElement;
import nl.gallafen.train.model.track.TrackItem;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

public final class RouteFinder {

  private static final Logger logger = Logger.getLogger(RouteFinder.class.getName());

  private RouteFinder() {
  }

  public static RouteResult2 findRoute(Block2 start, Direction side, Block2 target,
      Direction targetSide) {
    Direction sideFor = start.getKind().isTurntable()
        ? TrackUtils.resolveDirection(start, target, RouteMode.ROUTE)
        : TrackGeometry.findSide(start, side, target, targetSide);

    CircularArrayDeque steps = CircularArrayDeque.create();
    // searchRoute fills steps as a side effect. When the target is reached directly, it returns
    // the end element without adding steps, so the result then wraps an empty list; a null search
    // result discards the deque.
    return searchRoute(start, sideFor, target, targetSide, steps) == null ? null
        : RouteResult2.of(ImmutableList.copyOfMutable(steps));
  }

  /**
   * Search path from start block to target block.
   * 
   * @param start           Start block
   * @param sideV           Direction of travel
   * @param target          Target block
   * @param removeDirection Remove direction
   * @param steps           Receives the route elements
   * @return Route or {@code null}
   */
  public static EndElement searchRoute(Block2 start, Direction sideV, Block2 target,
      Direction removeDirection, CircularArrayDeque steps) {

    Direction side = sideV;
    // An invalid side means no usable exit from the start block, so the search stops before any
    // track is walked.
    if (!side.isValid()) {
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning(
            "Could not find path from block '" + start.getName() + " to " + target.getName());
      }
      return null;
    }

    // A turntable start whose side is itself a turntable direction is walked as NEXT, so
    // BlockChecks.routeFrom always gets a concrete side for a turntable.
    if (side.isTurntable() && start.getKind().isTurntable()) {
      side = Direction.NEXT;
      logger.fine("Path from turntable to next block '" + target.getName()
          + "' temporarily set to next.");
    } else if (logger.isLoggable(Level.FINE)) {
      logger.fine("Path to next block '" + target.getName() + "' found at side: " + side);
    }

    TrackItem item = BlockChecks.routeFrom(start, side);
    if (item instanceof EndElement) {
      EndElement e = (EndElement) item;
      Block2 end = e.getBlock();
      // Only an end element belonging to the target block counts as a direct hit; reaching the end
      // of any other block fails the whole search here.
      if (end != target) {
        return null;
      }

      // Valid?
      if (!e.getOccupancy().isFree()
          || !removeDirection.isTurntable() && !e.getSide().canLeave(removeDirection.getSide())) {
        // Rejected when the end element is not free, or when the target side is not a turntable
        // direction and the element's side cannot be left in that direction; a turntable target
        // skips the leave check.
        return null;
      }
      return e;
    }

    CircularArrayDeque stack = CircularArrayDeque.create();
    // The target and the side to leave it by constrain how TrackGeometry collects steps from the
    // first item; RouteBuilder then turns the start block and that stack into the returned element
    // and the entries of steps.
    TrackGeometry.collectSteps(item, stack, target, removeDirection.getSide());

    return RouteBuilder.build(start, stack, steps);
  }
}
