/*
 * Builds a tree of RouteNode alternatives for a train, from an ordered list of route entries:
 * entry 0 supplies the start steps, and each later entry the candidate targets of the next level.
 * findPath first tries start steps that match the train's block and side. Failing that, it builds
 * trees from the other start steps, looks for the train's position inside them, and keeps the
 * match with the most children. expandRoute recurses one entry per level: it orders targets by the
 * entry's selection mode, turns each into branches through tryStep and appendRoute, and joinBuffer
 * merges alternatives with the same step. The layout, its length and the options are fixed at
 * construction and shared by all calls.
 */
package nl.gallafen.train.route;

import java.util.EnumSet;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.handlers.ItemTexts;
import nl.gallafen.train.handlers.LayoutUtil;
import nl.gallafen.train.handlers.TrackGeometry;
import nl.gallafen.train.model.BlockChecks;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.path.BlockState;
import nl.gallafen.train.path.StopMode;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.train.path.RouteSettings;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.util.MapUtil;

public final class RoutePathFinder {

  private static final Logger logger = Logger.getLogger(RoutePathFinder.class.getName());
  private static final ImmutableList emptyList = ImmutableList.empty();

  /**
   * Entries in route order; index i supplies the nodes at tree level i, with level 0 as the root.
   */
  private final ImmutableList routes;
  private final Decoder layout;
  /**
   * The layout length is read once here and passed to every clear check of a step.
   */
  private final float length;
  private final OptionSet options;

  public static RoutePathFinder create(ImmutableList routes, Decoder layout,
      EnumSet<BlockState> ofEnum) {
    return new RoutePathFinder(routes, layout, RouteOptions.create(layout, ofEnum));
  }

  private RoutePathFinder(ImmutableList routes, Decoder layout, RouteOptions options) {
    this.routes = routes;
    this.layout = layout;
    this.length = layout.getLength();
    this.options = new OptionSet(options);
  }

  public boolean canChangeDir() {
    return options.hasOption(BlockState.CHANGE_DIR);
  }

  public boolean canShunt() {
    return options.hasOption(BlockState.SHUNT);
  }

  /**
   * Direction change must be allowed, and then either shunting is allowed or the block can be
   * passed.
   */
  public boolean canEnter(Block2 block) {
    return this.canChangeDir() && (this.canShunt() || BlockChecks.canPassBlock(block));
  }

  /**
   * Build next route steps followed by starting train
   * 
   * @param block Start block
   * @param side  Start side
   * @return Route steps tree or {@code null}
   */
  public RouteNode findPath(Block2 block, Direction side) {
    // A path needs a start entry and at least one following entry; with fewer there is nothing to
    // expand.
    if (routes.size() < 2) {
      return null;
    }

    RouteEntry first = (RouteEntry) routes.getFirst();
    RouteSettings state = first.getInfo();
    StepList steps = first.getStart();
    logger.fine("Start path finder");

    // Check first search
    for (Step step : (Iterable<Step>) steps) {
      // A start step at the train's own block and side is built from the train's position
      // directly, and the first tree with children wins without trying other starts.
      if (step.startsAt(block, side)) {
        RouteNode route = buildRoute(block, side, state);
        if (route != null && !route.getChildren().isEmpty()) {
          if (logger.isLoggable(Level.FINER)) {
            logger.finer(options.toString());
          }
          return route;
        }
      }
    }

    // The deque starts empty, so only the route trees collected below are candidates when the
    // longest tree is picked.
    CircularArrayDeque results = CircularArrayDeque.copyOf(emptyList);
    // Each tree from another start is searched for the train's position, first by block and side
    // and, when direction change is allowed, by block alone; only a found node with children is
    // kept, so the candidate is the subtree from the train onward.
    Consumer<RouteNode> p = r -> {
      RouteNode found = r.withSide(block, side);
      if (found == null && this.canChangeDir()) {
        found = r.withBlock(block);
      }
      if (found != null && !found.getChildren().isEmpty()) {
        results.add(found);
      }
    };
    for (Step step : (Iterable<Step>) steps) {

      // Check if match was made in first search
      if (step.startsAt(block, side)) {
        continue;
      }

      Block2 startBlock = step.getBlock();
      Direction startSide = step.getSide();
      // A start side that accepts any direction is built once with that side; otherwise NEXT is
      // always tried, and PREV only when shunting is allowed or the block has links.
      if (startSide.isAny()) {
        p.accept(buildRoute(startBlock, startSide, state));
        continue;
      }

      p.accept(buildRoute(startBlock, Direction.NEXT, state));
      if (this.canShunt() || !startBlock.getLinks().isEmpty()) {
        p.accept(buildRoute(startBlock, Direction.PREV, state));
      }
    }

    if (results.isEmpty()) {
      return null;
    }

    RouteNode result = (RouteNode) results.pop();
    if (results.isEmpty()) {
      return result;
    }
    // Compares root child counts, not tree depth; only a strictly larger count replaces the popped
    // first candidate, so ties keep it.
    int depth = result.getChildren().size();
    for (RouteNode node2 : (Iterable<RouteNode>) results) {
      int depth2 = node2.getChildren().size();
      if (depth2 > depth) {
        result = node2;
        depth = depth2;
      }
    }
    return result;
  }

  private RouteNode buildRoute(Block2 block, Direction side, RouteSettings info) {
    Step step = new Step(block, side);
    // Children come from entry 1, since entry 0 only provided the start.
    return RouteNode.createWithChildren(step, info, expandRoute(step, 1));
  }

  private ImmutableList expandRoute(Step step, int index) {
    // Running past the last entry ends the recursion with a leaf.
    if (index >= routes.size()) {
      return emptyList;
    }
    RouteEntry entry = (RouteEntry) routes.get(index);
    StepList start = entry.getStart();
    if (start.isEmpty()) {
      return ImmutableList.empty();
    }

    RouteSettings info = entry.getInfo();
    boolean waiting = info.isWaiting();
    // A waiting entry takes its targets where the train stops, a passing one those it passes
    // through; no target makes this step a leaf.
    ImmutableList targets = start.select(waiting ? StopMode.WAIT : StopMode.PASS);

    int count = targets.size();
    if (count == 0) {
      return ImmutableList.empty();
    }

    ObjectList buffer = ObjectList.create();
    SelectionMode order = info.getOrder();
    if (count == 1) {
      tryStep(buffer, step, (Step) targets.getFirst(), info, index);
    } else if (order == SelectionMode.FIRST) {
      if (!waiting) {
        targets = targets.sortBy(RouteOrder.PASS_ORDER);
      } else if (info.isIgnoreLimit()) {
        targets = targets.sortBy(RouteOrder.SHUTTLE_ORDER);
      }
      for (Step target : (Iterable<Step>) targets) {
        if (tryStep(buffer, step, target, info, index)) {
          break;
        }
      }
    } else {
      // Every other mode reorders or sorts the targets for its kind (passing, ignore-limit waiting
      // or plain waiting) and then tries all of them, so the buffer can hold several alternatives.
      switch (order) {
        case RANDOM:
          if (!waiting) {
            targets = targets.reorder(RouteOrder.PASS);
          } else if (info.isIgnoreLimit()) {
            targets = targets.reorder(RouteOrder.SHUTTLE);
          } else {
            targets = targets.shuffle();
          }
          break;
        case DIRECTION:
          if (!waiting) {
            targets = targets.reorder(RouteOrder.PASS_DIRECTION);
          } else if (info.isIgnoreLimit()) {
            targets = targets.reorder(RouteOrder.SHUTTLE);
          } else {
            targets = targets.reorder(RouteOrder.DIRECTION);
          }
          break;
        case PATH:
        case ORDER:
          if (!waiting) {
            targets = targets.sortBy(RouteOrder.PASS_ORDER);
          } else if (info.isIgnoreLimit()) {
            targets = targets.sortBy(RouteOrder.SHUTTLE_ORDER);
          }
          break;
        case LENGTH:
          if (!waiting) {
            targets = targets.sortBy(RouteOrder.PASS_LENGTH);
          } else if (info.isIgnoreLimit()) {
            targets = targets.sortBy(RouteOrder.SHUTTLE_LENGTH);
          } else {
            targets = targets.sortBy(RouteOrder.LENGTH);
          }
          break;
        default:
          break;
      }
      for (Step target : (Iterable<Step>) targets) {
        tryStep(buffer, step, target, info, index);
      }

      // Only PATH re-sorts the collected nodes, by the depth key, and only when there is more than
      // one.
      if (buffer.size() > 1) {
        switch (order) {
          case PATH:
            buffer.sort(SortKey.DEPTH);
            break;
          default:
            break;
        }
      }
    }
    return joinBuffer(buffer);
  }

  /**
   * Merges nodes that share step and settings into one node whose children are joined again
   * recursively. Up to two nodes take a short path. When every key is distinct, the list is
   * returned as built.
   */
  private ImmutableList joinBuffer(ObjectList buffer) {
    int size = buffer.size();
    if (size <= 1) {
      return buffer.toList();
    }

    if (size == 2) {
      RouteNode node = (RouteNode) buffer.first();
      RouteNode node2 = (RouteNode) buffer.last();
      return node.isSameStep(node2) ? joinRoutes(node, node2) : buffer.toList();
    }

    Map<RouteKey, RouteKey> keys = MapUtil.newMap();
    buffer.forEach((Consumer<RouteNode>) node -> {
      RouteKey key = new RouteKey(node);
      RouteKey ex = keys.get(key);
      if (ex == null) {
        keys.put(key, key);
      } else {
        ex.add(node.getChildren());
      }
    });
    if (keys.size() == size) {
      return buffer.toList();
    }

    return ImmutableList.ofMapped(keys, (BiFunction<RouteKey, RouteKey, RouteNode>) (key, key2) -> {
      RouteNode node = key.getNode();
      // A key that collected no extra children stands for a single node, which is kept as is.
      if (key2.isEmpty()) {
        return node;
      }
      ImmutableList children = joinBuffer(key2.getChildren());
      return RouteNode.createWithChildren(node.getStep(), node.getState(), children);
    });
  }

  /**
   * When one node has no children, the other node is kept whole and the childless one is dropped.
   * Otherwise the two child lists are concatenated and joined again under the first node's step
   * and settings.
   */
  private ImmutableList joinRoutes(RouteNode node, RouteNode node2) {
    ImmutableList list = node.getChildren();
    ImmutableList list2 = node2.getChildren();
    RouteNode item;

    int size = list.size();
    int size2 = list2.size();
    if (size == 0) {
      item = node2;
    } else if (size2 == 0) {
      item = node;
    } else {

      // Join two routes
      ObjectList newSteps = ObjectList.withCapacity(size + size2);
      addAllSteps(newSteps, list);
      addAllSteps(newSteps, list2);

      item = RouteNode.createWithChildren(node.getStep(), node.getState(), joinBuffer(newSteps));
    }

    return ImmutableList.of(item);
  }

  /**
   * Returns true when at least one branch with a non-empty path was added to routeNodes. A target
   * is rejected when a locomotive is present and the item texts don't apply to the target block,
   * or when the entry requires a clear step and the step isn't clear.
   */
  private boolean tryStep(ObjectList routeNodes, Step step, Step stepMstr, RouteSettings info,
      int index) {
    Locomotive loc = LayoutUtil.locomotiveOf(layout);
    Block2 start = stepMstr.getBlock();
    if (loc != null && !ItemTexts.appliesTo(loc, start)) {
      return false;
    }

    if (info.requiresClear() && !isStepClear(stepMstr)) {
      return false;
    }

    boolean strict = info.getInfo().hasPointType(RouteRestriction.STRICT);
    ImmutableList branches = options.findBranches(step, stepMstr, strict);
    // Branch finding may take long, so an interrupt stops the expansion here and the target counts
    // as not found.
    if (Thread.currentThread().isInterrupted()) {
      return false;
    }

    boolean result = false;
    for (Branch branch : (Iterable<Branch>) branches) {

      ImmutableList path = branch.getSteps();
      if (path.isEmpty()) {
        continue;
      }

      Step targetStep = branch.getStep();
      // The next level is expanded from the branch's target step before the node is made, so
      // settings can be refined from the first child.
      ImmutableList children = expandRoute(targetStep, index + 1);
      RouteSettings state = refineState(targetStep, info, children);
      RouteNode node = RouteNode.createWithChildren(targetStep, state, children);
      appendRoute(routeNodes, path, node);
      result = true;
    }
    return result;
  }

  /**
   * Walks a branch's nested path: an element with an empty path adds the current node to items,
   * and any other element wraps that node in a parent for its step and recurses into its own path,
   * so chains are built from the target back toward the start.
   */
  private void appendRoute(ObjectList items, ImmutableList branches, RouteNode node) {
    ImmutableList children = null;
    for (Branch branch : (Iterable<Branch>) branches) {

      ImmutableList path = branch.getSteps();
      if (path.isEmpty()) {
        items.add(node);
        continue;
      }

      Step step = branch.getStep();
      RouteSettings state = stateOf(step, node.getBlock());

      if (children == null) {
        // Made once per call and shared by every parent created in this loop, since each wraps the
        // same node.
        children = ImmutableList.of(node);
      }

      RouteNode next = RouteNode.createWithChildren(step, state, children);
      appendRoute(items, path, next);
    }
  }

  private static RouteSettings stateOf(Step step, Block2 to) {
    // Bidirectional blocks always get the default settings. Other blocks get START when
    // TrackGeometry finds no entry from the step's edge target into the block that follows.
    if (step.getBlock().getKind().isBidirectional()) {
      return RouteSettings.DEFAULT;
    }

    if (TrackGeometry.findEntry(step.getEdge().getTarget(), to) == null) {
      return RouteSettings.START;
    }
    return RouteSettings.DEFAULT;
  }

  private static RouteSettings refineState(Step step, RouteSettings state, ImmutableList nodes) {
    // Waiting settings and leaf nodes are kept; otherwise only the first child's block is checked,
    // and a waiting result from stateOf adds its waiting value at the start position.
    if (state.isWaiting() || nodes.isEmpty()) {
      return state;
    }
    RouteSettings rs2 = stateOf(step, ((RouteNode) nodes.getFirst()).getBlock());
    if (!rs2.isWaiting()) {
      return state;
    }
    return state.withWaitingAndStart(rs2.getWaiting(), WaitPosition.START);
  }

  private boolean isStepClear(Step step) {
    return BlockChecks.checkStep(step, length).isClear();
  }

  static final void addAllSteps(ObjectList newSteps, ImmutableList steps) {
    newSteps.addAll(steps);
  }
}
