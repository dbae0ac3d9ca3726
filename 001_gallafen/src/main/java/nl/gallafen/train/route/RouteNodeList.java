package nl.gallafen.train.route;

import java.util.function.Predicate;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Step;
import nl.gallafen.util.CircularArrayDeque;

public final class RouteNodeList {

  public static boolean isNullOrLeaf(RouteNode node) {
    return node == null || node.isLeaf();
  }

  private final CircularArrayDeque routes = CircularArrayDeque.create();

  /**
   * Holds the steps of the active route; most accessors lock on this instance.
   */
  public boolean isEndOfRoute() {
    return isNullOrLeaf(first());
  }

  public synchronized int size() {
    return this.routes.size();
  }

  public synchronized void clear() {
    this.routes.clear();
  }

  public synchronized void replaceAll(RouteNode node) {
    this.routes.clear();
    this.routes.add(node);
  }

  /**
   * Replaces the last node only if it is on the same block. If the last node is on another block,
   * the call does nothing.
   */
  public synchronized void replaceLast(RouteNode node) {
    if (this.routes.isEmpty()) {
      this.routes.add(node);
    } else if (((RouteNode) this.routes.getLast()).getBlock() == node.getBlock()) {
      this.routes.removeLast();
      this.routes.add(node);
    }
  }

  public synchronized boolean add(RouteNode item) {
    return routes.add(item);
  }

  public synchronized boolean removeFirstIf(RouteNode node) {
    if (this.routes.peek() == node) {
      this.routes.removeFirst();
      return true;
    }
    return false;
  }

  /**
   * Drops head entries until the second entry is on the given block. With null, everything but the
   * last entry is removed. Returns false if the block was not found; the list is then cut down to
   * one entry.
   */
  public synchronized boolean clearUntil(Block2 block) {
    RouteNode lastStep = second();
    if (block == null) {
      while (lastStep != null) {
        this.routes.removeFirst();
        lastStep = second();
      }
      return true;
    }

    while (lastStep != null) {
      if (lastStep.getBlock() == block) {
        return true;
      }
      this.routes.removeFirst();
      lastStep = second();
    }
    return false;
  }

  public Block2 firstBlock() {
    RouteNode r = first();
    return r != null ? r.getBlock() : null;
  }

  public Block2 secondBlock() {
    RouteNode r = second();
    return r != null ? r.getBlock() : null;
  }

  public synchronized RouteNode first() {
    return this.routes.isEmpty() ? null : (RouteNode) this.routes.getFirst();
  }

  public synchronized RouteNode second() {
    if (this.routes.size() < 2) {
      return null;
    }

    return (RouteNode) this.routes.get(1);
  }

  public RouteNode takeStep(Block2 block) {
    if (block == null) {
      return null;
    }

    synchronized (this) {
      return (RouteNode) this.routes
          .findFirstMatch((Predicate<RouteNode>) child -> child.getBlock() == block);
    }
  }

  public synchronized RouteNode last() {
    return this.routes.isEmpty() ? null : (RouteNode) this.routes.getLast();
  }

  /**
   * Searches only the children of the last node, by block; the side is ignored.
   */
  public synchronized RouteNode findChildFor(Step step) {
    if (this.routes.isEmpty()) {
      return null;
    }
    final Block2 block = step.getBlock();

    return (RouteNode) last().getChildren()
        .findFirstMatch((Predicate<RouteNode>) child -> child.getBlock() == block);
  }

  /**
   * Returns true if any node from index onward has a signal on its track.
   */
  public synchronized boolean hasSignalAt(int index) {
    return this.routes.findFirstIndexFrom(index,
        (Predicate<RouteNode>) child -> child.getTrack().isSignal()) >= 0;
  }

  @Override
  public synchronized String toString() {
    StringBuilder b = new StringBuilder();
    b.append("Route list: [");
    boolean comma = true;
    for (RouteNode child : (Iterable<RouteNode>) this.routes) {
      Step childStep = child.getStep();

      if (comma) {
        comma = !comma;
      } else {
        b.append(", ");
      }
      b.append(childStep.getBlock().getName());
      b.append(" at ");
      b.append(childStep.getSide());
    }
    b.append("]");
    return b.toString();
  }
}
