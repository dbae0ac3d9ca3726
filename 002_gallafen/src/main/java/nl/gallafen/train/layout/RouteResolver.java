/*
 * Works out where a route of linked board items around a block or lane connection leads at each
 * end, and pulls stops, signals and decoupler feedbacks out of that route. computeEnds builds the
 * Route through RouteBuilder, then resolveEnd and resolveEndDepth walk tile by tile through a pool
 * of board items from each route end. The walk yields turnout, transfer or shift tables,
 * crossings, group endpoints or the fallback defaultEnd. The fields path, previous, next and
 * defaultEnd are shared state: setOrigin, setOriginFrom and buildRoutes choose defaultEnd before
 * ends are resolved, and reset clears everything.
 */
package nl.gallafen.train.layout;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.GroupSidePath;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SwitchGate;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.FunctionValue;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.track.model.BlockNode;
import nl.gallafen.train.track.model.Crossing;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.RelayLink;
import nl.gallafen.train.track.model.SwitchGroup;
import nl.gallafen.train.tables.ShiftTable;
import nl.gallafen.train.tables.TransferTable;
import nl.gallafen.train.model.tables.TurnoutTable;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ItemList;
import nl.gallafen.util.ObjectList;

public final class RouteResolver {
  /**
   * A null end; returned instead of defaultEnd when a signal element's side is unset, so such ends
   * drop out of tables built from them.
   */
  private static final GroupNode EMPTY = null;

  /**
   * Fallback end for every search that finds nothing; set to a block or lane empty node by the
   * caller before computeEnds runs, and endpointOf derives side-specific ends from it through
   * replaceSide.
   */
  private GroupNode defaultEnd;
  /**
   * Starts as Route.EMPTY so the item and signal getters work before any origin has been set.
   */
  private Route path = Route.EMPTY;
  /**
   * Resolved ends at the start and end of path; both null when the route is empty or has not been
   * resolved.
   */
  private Node previous;
  private Node next;

  public RouteResolver() {
  }

  public boolean isEmpty() {
    return path.isEmpty();
  }

  /**
   * All signal, stop and joint queries below walk this list, so they reflect the last route set by
   * setOrigin, setOriginFrom, buildRoutes or reset.
   */
  public ImmutableList getItems() {
    return path.getItems();
  }

  public Node getPrevious() {
    return previous;
  }

  public Node getNext() {
    return next;
  }

  public ImmutableList getSignalsBackward() {
    return collectSignals(false);
  }

  public ImmutableList getSignalsForward() {
    return collectSignals(true);
  }

  /**
   * The feedbacks at the stops of the path, in travel order.
   */
  public ImmutableList getFeedback() {
    // Uses the same forward walk as getSignalsForward, so both return the same stops.
    return collectSignals(true);
  }

  /**
   * Visits the route items front to back or back to front and keeps the non-null stop of each
   * StopHolder, so the result follows the chosen travel order.
   */
  private ImmutableList collectSignals(boolean forward) {
    ObjectList found = ObjectList.create();
    Consumer< Linkable > consumer = link -> {
        if(link instanceof StopHolder) {
          RailItem stop = ((StopHolder)link).getStop();
          if(stop != null) {
            found.add(stop);
          }
        }
      };
    if(forward) {
      getItems().forEach(consumer);
    }
    else {
      getItems().forEachReversed(consumer);
    }
    return found.toList();
  }

  /**
   * Walks the route forward only and keeps the non-null DecouplerFeedbacks of each SignalTile2
   * item.
   */
  public ImmutableList getJoints() {
    ObjectList found = ObjectList.create();
    Consumer< Linkable > consumer = link -> {
        if(link instanceof SignalTile2) {
          DecouplerFeedbacks feedbacks = ((SignalTile2)link).getSignal();
          if(feedbacks != null) {
            found.add(feedbacks);
          }
        }
      };
    getItems().forEach(consumer);
    return found.toList();
  }

  public ConnectionSet getSegmentsBackward() {
    return collectSegments(false);
  }

  public ConnectionSet getSegmentsForward() {
    return collectSegments(true);
  }

  /**
   * Collects the signals that face the direction of travel, ordering clear-context signals
   * relative to the stop signals that follow them. The expected side starts at the opposite of the
   * route's start side (forward) or end side (backward), and every non-signal link moves it on
   * through nextSide, so each signal is checked against the side the track enters from at that
   * point.
   */
  private ConnectionSet collectSegments(boolean forward) {
    ConnectionSet connections = ConnectionSet.create();

    Iterator< Linkable > iterator;
    Direction side;
    if(forward) {
      iterator = getItems().iterator();
      side = path.getStart().opposite();
    }
    else {
      iterator = getItems().descendingIterator();
      side = path.getEnd().opposite();
    }

    // A clear-context signal is held here until the next signal decides its order; index counts
    // items since it was set.
    Locomotive3 pending = null;
    int index = 0;
    while(iterator.hasNext()) {
      Linkable link = iterator.next();
      if(link instanceof SignalAccess) {
        // Only signals facing the travel side are collected.
        if(link.getSide() == side) {
          if(link instanceof SignalItem) {
            SignalItem item = (SignalItem)link;
            Locomotive3 signal = item.getSignal();
            if(signal != null) {
              SymbolKind context = signal.getSignalContext();
              // A new clear-context signal pushes out the previous pending one and becomes pending
              // itself.
              if(context.isClear()) {
                // Add the previous pending signal and keep this one pending.
                if(pending != null) {
                  connections.add(pending);
                }
                pending = signal;
                index = 0;
              }
              else if(!item.getAspect().isClear()) {
                if(pending != null) {
                  // A diverging signal directly after the pending one is added before it.
                  if(context.isDiverging() && index == 1) {
                    connections.add(signal);
                    connections.add(pending);
                  }
                  else {
                    connections.add(pending);
                    connections.add(signal);
                  }
                  pending = null;
                }
                else {
                  connections.add(signal);
                }
              }
            }
          }
          else if(link instanceof CombiSignal) {
            CombiSignal combi = (CombiSignal)link;
            Locomotive3 home = combi.getHomeSignal();
            Locomotive3 warning = combi.getWarningSignal();

            // A combined signal always flushes the pending signal first, then adds its home signal
            // and its warning signal only when the warning's context is clear.
            if(pending != null) {
              connections.add(pending);
              pending = null;
            }
            if(home != null) {
              connections.add(home);
            }
            if(warning != null && warning.getSignalContext().isClear()) {
              connections.add(warning);
            }
          }
        }
      }
      else {
        // Only non-signal links change the expected side; signals never do.
        side = link.nextSide(forward);
      }
      // Counts every item, including signals facing the other way, so any item in between breaks
      // the index == 1 case.
      index += 1;
    }

    // Add the signal that is still pending.
    if(pending != null) {
      connections.add(pending);
    }
 
    return connections;
  }

  public void reset() {
    defaultEnd = EMPTY;
    path = Route.EMPTY;
    previous = null;
    next = null;
  }

  /**
   * For each source whose connection is a block or lane, resolves both ends and turns each found
   * end into a GroupSidePath from that group. An end that leads to the front of the group's side
   * info is dropped, so a route that loops back into its own group gives no path. The resolver's
   * state is overwritten for each source; after the call path, previous and next belong to the
   * last source handled.
   */
  public ConnectionSet buildRoutes(List items, List sources) {
    ConnectionSet routes = ConnectionSet.create();

    for(BoardItem source : (List< BoardItem >)sources) {
      if(source instanceof Connectable) {
        Connectable connectable = (Connectable)source;
        Connection connection = connectable.getConnection();
        if(connection instanceof BlockReference) {
          Block2 block = ((BlockReference)connection).findBlock();
          if(block != null) {
            // Must be set before computeEnds, because every unresolved end falls back to
            // defaultEnd.
            defaultEnd = BlockNode.EMPTY;

            computeEnds(items, connection, connectable);

            // Convert next route to a block path.
            Node nextEnd = getNext();
            if(nextEnd != null) {
              // Ignore if the end leads back to the same block.
              if(!nextEnd.leadsTo(block.getPrevSideInfo().getFront())) {
                routes.add(new GroupSidePath(block, TrackSide.NEXT, nextEnd));
              }
            }

            // Convert previous route to a block path.
            Node prevEnd = getPrevious();
            if(prevEnd != null) {
              // Ignore if the end leads back to the same block.
              if(!prevEnd.leadsTo(block.getNextSideInfo().getFront())) {
                routes.add(new GroupSidePath(block, TrackSide.PREV, prevEnd));
              }
            }
          }
        }
        else if(connection instanceof LaneRefImpl) {
          Turnout lane = ((LaneRefImpl)connection).getLane();
          if(lane != null) {
            defaultEnd = SwitchGroup.EMPTY;

            computeEnds(items, connection, connectable);

            // Convert next route to a lane path.
            Node nextEnd = getNext();
            if(nextEnd != null) {
              // Ignore if the end leads back to the same lane.
              if(!nextEnd.leadsTo(lane.getNextSideInfo().getFront())) {
                routes.add(new GroupSidePath(lane, TrackSide.NEXT, nextEnd));
              }
            }

            // Convert previous route to a lane path.
            Node prevEnd = getPrevious();
            if(prevEnd != null && !prevEnd.leadsTo(lane.getPrevSideInfo().getFront())) {
              routes.add(new GroupSidePath(lane, TrackSide.PREV, prevEnd));
            }
          }
        }
      }
    }

    return routes;
  }

  /**
   * Sets the route from the items collected around a turnout controller without resolving ends; a
   * controller of neither listed type keeps the previous defaultEnd.
   */
  public void setOrigin(Board board, AbstractTurnoutController turnout) {
    if(turnout instanceof TurnoutGroupConnection) {
      defaultEnd = BlockNode.EMPTY;
    }
    else if(turnout instanceof TurnoutTile) {
      defaultEnd = SwitchGroup.EMPTY;
    }
    path = Route.fromItems(ImmutableList.copyOfList(
        RouteBuilder.collectFrom(board.getItems(), turnout)));
    previous = null;
    next = null;
  }

  /**
   * A connectable without a connection leaves all state, including path and ends, unchanged.
   */
  public void setOriginFrom(Board board, Connectable connectable) {
    Connection connection = connectable.getConnection();

    // Return if there is no connection.
    if(connection == null) {
      return;
    }

    // Determine the default endpoint.
    if(connectable instanceof SignalPart) {
      defaultEnd = BlockNode.EMPTY;
    }
    else if(connectable instanceof OccupiableItem) {
      defaultEnd = SwitchGroup.EMPTY;
    }

    computeEnds(board.getItems(), connection, connectable);
  }

  /**
   * Sets the path and both ends from the connection. An empty route clears both ends.
   */
  private void computeEnds(List items, Connection connection, Connectable connectable) {
    // The route replaces path before the empty check, so an empty route also clears the items seen
    // by the getters.
    Route route = RouteBuilder.routeOf(RouteBuilder.collectFrom(items, connection), connection);
    this.path = route;
    if(route.isEmpty()) {
      previous = null;
      next = null;
      return;
    }

    ImmutableList routeItems = route.getItems();
    // The pool is searched for neighbours; for a signal part the route's own items are taken out
    // so none of them can be matched as a neighbour, while other connectables keep them.
    ItemList pool = new ItemList(items);
    if(connectable instanceof SignalPart) {
      // Remove the items of the route from the pool.
      pool.removeAll(routeItems);
    }

    // Turntables and transfer tables get one table node per side with an end per position, instead
    // of a single end.
    if(connectable instanceof TurntableConnection) {
      TurntableConnection turntable = (TurntableConnection)connectable;
      previous = buildSwitchEnd(turntable, TrackSide.PREV, pool);
      next = buildSwitchEnd(turntable, TrackSide.NEXT, pool);
    }
    else if(connectable instanceof TransferTableConnection) {
      TransferTableConnection transfer = (TransferTableConnection)connectable;
      previous = buildCrossingEnd(transfer, TrackSide.PREV, pool);
      next = buildCrossingEnd(transfer, TrackSide.NEXT, pool);
    }
    else {
      // Assign the path ends on each side by finding their neighbors.
      previous = resolveEnd((BoardItem)routeItems.getFirst(), route.getStart(), pool, connection);
      next = resolveEnd((BoardItem)routeItems.getLast(), route.getEnd(), pool, connection);
    }

    // Guard the ends of a block by the relay of the block.
    if(connection instanceof BlockReference) {
      Block2 block = ((BlockReference)connection).findBlock();
      if(block != null) {
        Relay relay = block.getRelay();
        if(relay != null) {
          RelayKind relayType = relay.getType();
          if(previous != null && previous != defaultEnd) {
            RelayState state = relayType.isOnOff() ? RelayState.ACTIVE : RelayState.RED;
            previous = new RelayLink(relay, state, previous);
          }
          if(next != null && next != defaultEnd) {
            RelayState state = relayType.isOnOff() ? RelayState.ACTIVE : RelayState.GREEN;
            next = new RelayLink(relay, state, next);
          }
        }
      }
    }
  }

  /**
   * Builds a turnout table with one end per turntable position, each searched from the boundary
   * point that checkCell fills in for that position. A position whose cell check fails stays null
   * in the table. The cast requires the turntable's connection to be a TrackTile, otherwise a
   * ClassCastException is thrown.
   */
  private Node buildSwitchEnd(TurntableConnection turntable, TrackSide side, ItemList pool) {
    TileConnections cells = turntable.getConnections();
    if(cells == null) {
      return defaultEnd;
    }

    // Create a table with an end for each position.
    int size = turntable.getPositions().getItems().size();
    Node[] positions = new Node[size];

    BoundaryPoint boundary = new BoundaryPoint();

    TrackTile track = (TrackTile)turntable.getConnection();

    for(int i = 0; i < size; i += 1) {
      if(cells.checkCell(i, boundary)) {
        positions[i] = resolveEnd(boundary, boundary.getSide(), pool, track);
      }
    }
    return new TurnoutTable(turntable.getTurntable(), side, ImmutableList.copyOf(positions));
  }

  /**
   * Same as buildSwitchEnd for a transfer table: the number of ends is the count of connections on
   * the given side of the ports, and slots whose boundary point cannot be applied stay null.
   */
  private Node buildCrossingEnd(
      TransferTableConnection transfer, TrackSide side, ItemList pool) {
    Boundary boundary = transfer.getBoundary();
    if(boundary == null) {
      return defaultEnd;
    }

    TrainPorts ports = transfer.getTurnout();

    // Determine the number of connections.
    int count = ports.getConnectionSet().countOn(toSide(side));

    // Create a table with an end for each connection.
    Node[] positions = new Node[count];

    BoundaryPoint point = new BoundaryPoint();

    TrackTile track = (TrackTile)transfer.getConnection();

    for(int i = 0; i < count; i += 1) {
      if(boundary.applyTo(side, i, point)) {
        positions[i] = resolveEnd(point, point.getSide(), pool, track);
      }
    }
    return new TransferTable(ports, side, ImmutableList.copyOf(positions));
  }

  /**
   * Copies the pool so that removals made during one search do not hide items from sibling
   * searches, such as the other route end or another turnout leg.
   */
  private Node resolveEnd(BoardItem item, Direction side, ItemList pool, Connection connection) {
    // End when the side of the path end has not been set.
    if(!side.isSet()) {
      return item instanceof AbstractSignalElement ? EMPTY : defaultEnd;
    }

    return resolveEndDepth(item, side, pool.copy(), connection, 0);
  }

  /**
   * Follows the track from item towards side through the pool. The first candidate in that
   * direction that gives a result ends the search; candidates that do not fit are skipped. Matched
   * items are removed from this shared pool before recursing, so the walk cannot revisit them.
   */
  private Node resolveEndDepth(
      BoardItem item, Direction side, ItemList pool, Connection connection, int depth) {
    // Limit the search depth.
    if(depth > 10) {
      return defaultEnd;
    }
    if(!side.isSet()) {
      return item instanceof AbstractSignalElement ? EMPTY : defaultEnd;
    }

    // Iterate all elements in the pool.
    final Iterator iterator = pool.iterator();
    while(iterator.hasNext()) {
      BoardItem candidate = (BoardItem)iterator.next();
      // Check whether the item lies in the compass direction.
      if(item.orientationTo(candidate) == side) {
        // The candidate's own orientation, compared below with the travel side to decide whether
        // and where the track continues.
        Direction candSide = candidate.orientationOr(true);
        BoardItem hit = null;
        Direction nextSide = Direction.NONE;
        // A placeable piece joins two directions, its shape and its orientation: entering along
        // the shape continues along the orientation, and entering along the orientation continues
        // opposite the shape.
        if(candidate instanceof Placeable) {
          Direction shapeSide = ((Placeable)candidate).getShape();
          if(side == shapeSide) {
            hit = candidate;
            nextSide = candSide;
          }
          else if(side.matches(candSide)) {
            hit = candidate;
            nextSide = shapeSide.opposite();
          }
        }
        else if(candidate instanceof Editable) {
          // A straight piece is passed in either of its two orientations and the walk keeps the
          // same side.
          if(side == candSide || side == candSide.opposite()) {
            hit = candidate;
            nextSide = side;
          }
        }
        else if(candidate instanceof Marker) {
          // A marker only matches when aligned; nextSide stays NONE, so after the reference checks
          // the walk stops at defaultEnd.
          if(side == candSide) {
            hit = candidate;
          }
        }
        // Find a controller that has multiple endings.
        else if(candidate instanceof AbstractTurnoutController) {
          AbstractTurnoutController turnout = (AbstractTurnoutController)candidate;

          TurnoutType type = turnout.getType();
          // A fixed cross with no turnout behind it is passed straight through like a plain track
          // piece.
          if(type == TurnoutType.CROSS_FIXED && turnout.getTurnout() == null) {
            hit = candidate;
            nextSide = side;
          }
          else {
            // Look up the end for each state.
            ImmutableList states = type.getStates();
            ConnectionSet routes = ConnectionSet.create(states.size());
            int count = 0;
            int skip = 0;
            int sparse = 0;
            Iterator< TurnoutState > stateIterator = states.iterator();
            while(stateIterator.hasNext()) {
              TurnoutState state = stateIterator.next();
              Node position = null;
              // Each turnout state gives the leg to follow from the entry side; the turnout is
              // removed from the pool only once, on the first valid leg, and each leg is searched
              // with its own copy of the pool.
              Direction legSide = turnout.computePosition(state, side);
              if(legSide.isSet()) {
                if(count == 0) {
                  // Remove one time only.
                  iterator.remove();
                }
                count += 1;
                position = resolveEnd(turnout, legSide, pool, connection);
              }

              // Leading states without an end are counted in skip, gaps between found ends are
              // filled with defaultEnd, and trailing missing states are dropped. For states A, B,
              // C, D with ends none, X, none, Y the table gets skip 1 and ends X, defaultEnd, Y.
              if(position != null) {
                // Fill the gap since the last found position with default ends.
                int i = 0;
                while(i < sparse) {
                  routes.add(defaultEnd);
                  i += 1;
                }
                sparse = 0;

                routes.add(position);
              }
              else if(routes.isEmpty()) {
                skip += 1;
              }
              else {
                sparse += 1;
              }
            }

            // Return a table if there are ends.
            if(count > 0) {
              return new TurnoutTable(turnout.getTurnout(), skip, ImmutableList.copyOfList(
                  routes));
            }
          }
        }
        // A railroad crossing on a lane route.
        else if(candidate instanceof CrossingElement) {
          CrossingElement crossing = (CrossingElement)candidate;
          // Only a railroad crossing on a lane route is jumped; any other crossing falls through
          // and the scan continues.
          if(crossing.getCrossing() == CrossingType.RAILROAD && connection instanceof 
              LaneRefImpl) {
            // Continue at the other side of the crossing.
            Bounds bounds = item.getElement();
            AbstractTrackPiece boundary = new ConnectTile(side);
            switch(side) {
              case NORTH:
                boundary.setLocation(bounds.getX(), bounds.getY() - crossing.getHeight());
                break;
              case SOUTH:
                boundary.setLocation(bounds.getX(), bounds.getY() + crossing.getHeight());
                break;
              case WEST:
                boundary.setLocation(bounds.getX() - crossing.getWidth(), bounds.getY());
                break;
              case EAST:
                boundary.setLocation(bounds.getX() + crossing.getWidth(), bounds.getY());
                break;
              default:
                break;
            }

            // Remove the crossing from the pool.
            iterator.remove();

            Node position = resolveEnd(boundary, side, pool, connection);
            return new Crossing(crossing.getRoute(), CrossingState.OPEN, position);
          }
        }

        else if(candidate instanceof TurntableConnection) {
          TurntableConnection turntable = (TurntableConnection)candidate;
          TileConnections cells = turntable.getConnections();
          // A turntable always ends the search, either as a one-entry table on the cell whose
          // boundary faces back at the item, or as the plain endpoint of its connection.
          GroupNode end = endpointOf(turntable.getConnection(), TrackSide.BOTH);

          if(cells != null) {
            // Search for a cell that leads back to the item.
            BoundaryPoint boundary = new BoundaryPoint();
            int count = cells.getCellCount();
            for(int cell = 0; cell < count; cell += 1) {
              if(cells.checkCell(cell, boundary)) {
                Direction opposite = side.opposite();
                if(boundary.getSide() == opposite && boundary.orientationTo(item) == opposite) {
                  TurnoutControl control = turntable.getTurntable();
                  return new TurnoutTable(control, TrackSide.BOTH, cell, ImmutableList.of(end));
                }
              }
            }
          }
          return end;
        }

        else if(candidate instanceof TransferTableConnection) {
          TransferTableConnection transfer = (TransferTableConnection)candidate;
          Boundary boundary = transfer.getBoundary();
          // The transfer table decides the travel side from the entry side; endpoint and cell
          // search then use that side, as for a turntable.
          TrackSide travel = transfer.setDirection(side);
          GroupNode end = endpointOf(transfer.getConnection(), travel);

          if(boundary != null) {
            // Search for a connection that leads back to the item.
            BoundaryPoint point = new BoundaryPoint();
            int count = boundary.countFor(travel);
            for(int cell = 0; cell < count; cell += 1) {
              if(boundary.applyTo(travel, cell, point)) {
                Direction opposite = side.opposite();
                if(point.getSide() == opposite && point.orientationTo(item) == opposite) {
                  TrainPorts ports = transfer.getTurnout();
                  return new TransferTable(ports, travel, cell, ImmutableList.of(end));
                }
              }
            }
          }
          return end;
        }

        else if(candidate instanceof TableConnectionTile) {
          TableConnectionTile tile = (TableConnectionTile)candidate;
          Bounds box1 = tile.getElement();
          Bounds box2 = item.getElement();
          PointSetter setter = null;

          // The item must sit on the table's outer border; north and south tables accept only west
          // or east travel, west and east tables only north or south, and other combinations leave
          // setter null so the candidate is skipped. For a north table travelled west with tile
          // max x 10, tile max y 8 and value 2, the boundary goes to (9, 5).
          switch(tile.getSide()) {
            case NORTH:
              // The item must share the border.
              if(box1.getTileMaxY() == box2.getTileMaxY()) {
                if(side == Direction.WEST) {
                  setter = (boundary, value) -> {
                      boundary.moveTo(box1.getTileMaxX() - 1, box1.getTileMaxY() - value - 1);
                    };
                }
                else if(side == Direction.EAST) {
                  setter = (boundary, value) -> {
                      boundary.moveTo(box1.getTileX(), box1.getTileMaxY() - value - 1);
                    };
                }
              }
              break;

            case SOUTH:
              // The item must share the border.
              if(box1.getTileY() == box2.getTileY()) {
                if(side == Direction.WEST) {
                  setter = (boundary, value) -> {
                      boundary.moveTo(box1.getTileMaxX() - 1, box1.getTileY() + value);
                    };
                }
                else if(side == Direction.EAST) {
                  setter = (boundary, value) -> {
                      boundary.moveTo(box1.getTileX(), box1.getTileY() + value);
                    };
                }
              }
              break;

            case WEST:
              // The item must share the border.
              if(box1.getTileMaxX() == box2.getTileMaxX()) {
                if(side == Direction.NORTH) {
                  setter = (boundary, value) -> {
                      boundary.moveTo(box1.getTileMaxX() - value - 1, box1.getTileMaxY() - 1);
                    };
                }
                else if(side == Direction.SOUTH) {
                  setter = (boundary, value) -> {
                      boundary.moveTo(box1.getTileMaxX() - value - 1, box1.getTileY());
                    };
                }
              }
              break;

            case EAST:
              // The item must share the border.
              if(box1.getTileX() == box2.getTileX()) {
                if(side == Direction.NORTH) {
                  setter = (boundary, value) -> {
                      boundary.moveTo(box1.getTileX() + value, box1.getTileMaxY() - 1);
                    };
                }
                else if(side == Direction.SOUTH) {
                  setter = (boundary, value) -> {
                      boundary.moveTo(box1.getTileX() + value, box1.getTileY());
                    };
                }
              }
              break;

            default:
              break;
          }

          if(setter != null) {
            FunctionArray functions = tile.getTableSpec();
            int count = functions.getFunctionCount();

            // Remove the element from the pool.
            iterator.remove();

            // Create the shift table with an end for each function.
            ShiftTableSettings decoder = tile.getTable();
            // One boundary point is moved to each function's position in turn, and each position
            // gets its own search, giving one end per function value.
            BoundaryPoint boundary = new BoundaryPoint(side);
            ConnectionSet routes = ConnectionSet.create(count);
            for(FunctionValue function : (Iterable< FunctionValue >)functions.getValues()) {
              setter.set(boundary, function.getValue());
              Node position = resolveEnd(boundary, side, pool, connection);
              routes.add(position);
            }
            ImmutableList targets = ImmutableList.copyOfList(routes);

            return new ShiftTable(decoder, targets);
          }
        }

        if(hit != null) {
          int level = 0;
          // Check for references.
          if(candidate instanceof Linkable) {
            Linkable link = (Linkable)candidate;
            Connection linkedConn = link.getConnection();
            if(linkedConn == null) {
              if(link instanceof LinkedElement) {
                return defaultEnd;
              }
            }
            else if(linkedConn instanceof AbstractTurnoutRoute) {
              level = 1;
            }
            else {
              GroupNode end = findNeighbor(link, pool);
              if(end != defaultEnd) {
                return resolveTarget(end);
              }
            }
          }

          // Move to the next element in the same direction.
          if(nextSide.isSet()) {
            // Removed from the shared pool before recursing so the next step cannot match it
            // again.
            iterator.remove();
            // A turnout route restarts the depth count.
            return resolveEndDepth(candidate, nextSide, pool, connection, level == 0 
                ? depth + 1 : 0);
          }
          // Stop searching
          return defaultEnd;
        }
      }
      else {
        // Check whether there is an end table enclosing the item.
        if(candidate instanceof TableConnectionTile) {
          // A candidate outside the travel direction can still be a table that encloses the item;
          // the item's row or column along the table edge gives the function index.
          Bounds box1 = candidate.getElement();
          Bounds box2 = item.getElement();
          if(box1.encloses(box2)) {
            TableConnectionTile tile = (TableConnectionTile)candidate;
            int index = -1;
            int x = 0;
            int y = 0;

            switch(tile.getSide()) {
              // For a north table travelled west the item must be one tile right of the table's
              // left column; index counts up from the bottom row. For tile x 3, max y 9 and item
              // tile (4, 5), index is 8 - 5 = 3.
              case NORTH:
                if(side == Direction.WEST) {
                  x = box1.getTileX();
                  if((x + 1) == box2.getTileX()) {
                    y = box1.getTileMaxY() - 1;
                    index = y - box2.getTileY();
                  }
                }
                else {
                  x = box1.getTileMaxX() - 1;
                  if(side == Direction.EAST && x == box2.getTileMaxX()) {
                    y = box1.getTileMaxY() - 1;
                    index = y - box2.getTileY();
                  }
                }
                break;
              case SOUTH:
                if(side == Direction.WEST) {
                  x = box1.getTileX();
                  if((x + 1) == box2.getTileX()) {
                    y = box1.getTileY();
                    index = box2.getTileY() - y;
                  }
                }
                else {
                  x = box1.getTileMaxX() - 1;
                  if(side == Direction.EAST && x == box2.getTileMaxX()) {
                    y = box1.getTileY();
                    index = box2.getTileY() - y;
                  }
                }
                break;
              case WEST:
                if(side == Direction.NORTH) {
                  y = box1.getTileY();
                  if((y + 1) == box2.getTileY()) {
                    x = box1.getTileMaxX() - 1;
                    index = x - box2.getTileX();
                  }
                }
                else {
                  y = box1.getTileMaxY() - 1;
                  if(side == Direction.SOUTH && y == box2.getTileMaxY()) {
                    x = box1.getTileMaxX() - 1;
                    index = x - box2.getTileX();
                  }
                }
                break;
              case EAST:
                if(side == Direction.NORTH) {
                  y = box1.getTileY();
                  if((y + 1) == box2.getTileY()) {
                    x = box1.getTileX();
                    index = box2.getTileX() - x;
                  }
                }
                else {
                  y = box1.getTileMaxY() - 1;
                  if(side == Direction.SOUTH && y == box2.getTileMaxY()) {
                    x = box1.getTileX();
                    index = box2.getTileX() - x;
                  }
                }
                break;
              default:
                break;
            }
            
            // Continue only if an index has been found.
            if(index >= 0) {
              FunctionArray functions = tile.getTableSpec();
              int functionIndex = functions.findIndex(index);
              if(functionIndex >= 0) {
                BoundaryPoint boundary = new BoundaryPoint(side);
                boundary.moveTo(x, y);

                iterator.remove();

                ShiftTableSettings decoder = tile.getTable();
                Node target = resolveEnd(boundary, side, pool, connection);

                // A single-entry shift table fixed to the found function, with the end searched
                // from the table edge tile.
                return new ShiftTable(decoder, functionIndex, ImmutableList.of(target));
              }
            }
          }
        }
      }
    }
    // No candidate in the pool led anywhere, so the fallback end is used.
    return defaultEnd;
  }

  /**
   * Block ends are wrapped with the block's relay using the endpoint's side name;
   * TrackSide.valueOf throws IllegalArgumentException if no constant has that name.
   */
  private static Node resolveTarget(GroupNode endpoint) {
    TrainGroup group = endpoint.getPart();
    if(group instanceof Block2) {
      // Guard the end by the relay of the block.
      Block2 block = (Block2)group;
      return wrapWithSignal(block.getRelay(), TrackSide.valueOf(endpoint.getSide().name()), endpoint);
    }
    else {
      return endpoint;
    }
  }

  /**
   * Maps by constant name, so both enums must share the name or valueOf throws
   * IllegalArgumentException.
   */
  private static nl.gallafen.train.model.Direction toSide(TrackSide side) {
    return nl.gallafen.train.model.Direction.valueOf(side.name());
  }

  /**
   * No relay gives next unchanged. An on/off relay always gives ACTIVE. Other relays wrap only for
   * a specific side, GREEN for NEXT and RED otherwise, and leave a non-specific side unwrapped.
   */
  private static Node wrapWithSignal(Relay relay, TrackSide side, Node next) {
    if(relay != null) {
      RelayKind relayType = relay.getType();
      if(relayType.isOnOff()) {
        return new RelayLink(relay, RelayState.ACTIVE, next);
      }
      else if(side.isSpecific()) {
        RelayState state = side.isNext() ? RelayState.GREEN : RelayState.RED;
        return new RelayLink(relay, state, next);
      }
    }
    return next;
  }

  /**
   * Wraps next in a Crossing set to the first state of the twin switch's crossing type; a missing
   * gate or twin switch gives next unchanged.
   */
  private static Node wrapWithGate(SwitchGate gate, Node next) {
    if(gate != null) {
      TwinSwitchable twin = gate.getTwinSwitch();
      if(twin != null) {
        CrossingState state = twin.getCrossingType().getFirstState();
        return new Crossing(twin, state, next);
      }
    }
    return next;
  }

  /**
   * Collects the remote route behind the link's connection and takes PREV if the link is its first
   * item, NEXT if it is its last, and NONE otherwise or when the first collected item is neither a
   * track element nor connectable.
   */
  private GroupNode findNeighbor(Linkable link, Iterable items) {
    Connection connection = link.getConnection();

    // Return the default endpoint for items without a connection.
    if(connection == null) {
      return defaultEnd;
    }

    LinkedList list = RouteBuilder.collectFrom(items, connection);

    // Determine at which end of the remote route the element is located.
    TrackSide side = TrackSide.NONE;
    Linkable first = (Linkable)list.getFirst();
    if(first instanceof AbstractTrackElement || first instanceof Connectable) {
      Route route = RouteBuilder.routeOf(list, connection);
      ImmutableList remoteItems = route.getItems();
      if(remoteItems.getFirst() == link) {
        side = TrackSide.PREV;
      }
      else if(remoteItems.getLast() == link) {
        side = TrackSide.NEXT;
      }
    }
    return endpointOf(connection, side);
  }

  /**
   * Blocks and lanes get a fresh endpoint for the given side, blocks with no route choice; any
   * other connection reuses defaultEnd with its side replaced.
   */
  private GroupNode endpointOf(Connection connection, TrackSide side) {
    GroupNode endpoint = null;
    if(connection instanceof BlockReference) {
      endpoint = BlockNode.of(((BlockReference)connection).findBlock(), toSide(side), RouteChoice.NONE);
    }
    else if(connection instanceof LaneRefImpl) {
      endpoint = SwitchGroup.create(((LaneRefImpl)connection).getLane(), toSide(side));
    }
    else {
      endpoint = defaultEnd.replaceSide(toSide(side));
    }
    return endpoint;
  }
}
