/*
 * Tree node of a planned route: each node holds a step (block and side), the route settings that
 * apply there, and the following nodes as an immutable list of alternatives. All fields are final,
 * so withChildList and mergeEqualSteps build new nodes instead of changing existing ones. Some
 * queries follow only the first child (depth, distance, end block), while others search every
 * child (open end, shunt, block or side lookup). equals compares step, settings and children, but
 * hashCode uses only the step.
 */
package nl.gallafen.train.route;

import java.util.List;

import nl.gallafen.train.model.BlockLocation;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.path.RouteSettings;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public final class RouteNode implements BlockLocation {

  private final Step step;
  private final RouteSettings state;
  /**
   * Alternatives after this step; empty marks a leaf, and two or more entries are where the route
   * may branch.
   */
  private final ImmutableList children;

  public static RouteNode create(final Step step, RouteSettings state) {
    return new RouteNode(step, state, ImmutableList.empty());
  }

  public static RouteNode createWithChild(final Step step, RouteSettings state, RouteNode child) {
    return new RouteNode(step, state, ImmutableList.of(child));
  }

  public static RouteNode createWithChildren(final Step step, RouteSettings state, ImmutableList children) {
    return new RouteNode(step, state, children);
  }

  private RouteNode(final Step step, RouteSettings state, ImmutableList children) {
    this.step = step;
    this.state = state;
    this.children = children;
  }

  @Override
  public Block2 getBlock() {
    return this.step.getBlock();
  }

  @Override
  public Direction getSide() {
    return this.step.getSide();
  }

  public Step getStep() {
    return step;
  }

  public BlockSideInfo getTrack() {
    return TrainHelper.getSideData(step.getBlock(), step.getSide());
  }

  public boolean isReversed() {
    return state.isWaiting();
  }

  public boolean isCritical() {
    return state.hasPointType(RouteRestriction.CRITICAL);
  }

  /**
   * A leaf never leads to a critical section, even when its own settings are critical; an inner
   * node is critical by its own settings or by the step's own check.
   */
  public boolean leadsCritical() {
    if (children.isEmpty()) {
      return false;
    }

    return isCritical() || step.leadsToCritical();
  }

  /**
   * True only when this block is an end block with an open owner link, and either it is a leaf or
   * some child chain is open all the way down, so every block on that chain must be an open end.
   */
  public boolean hasOpenEnd() {
    Block2 block = getBlock();
    if (!block.isEnd() || !block.getOwnerLink().isOpen()) {
      return false;
    }
    if (children.isEmpty()) {
      return true;
    }

    for (RouteNode child : (Iterable<RouteNode>) children) {
      if (child.hasOpenEnd()) {
        return true;
      }
    }
    return false;
  }

  public boolean isShunt() {
    return state.hasPointType(RouteRestriction.SHUNT);
  }

  public boolean isEnterOccupied() {
    return state.hasPointType(RouteRestriction.ENTER_OCCUPIED);
  }

  /**
   * An inner node ignores its own shunt flag and only asks its children, so the result is true
   * exactly when at least one leaf below this node is a shunt.
   */
  public boolean leadsShunt() {
    if (children.isEmpty()) {
      return isShunt();
    }

    for (RouteNode child : (Iterable<RouteNode>) children) {
      if (child.leadsShunt()) {
        return true;
      }
    }
    return false;
  }

  public RouteSettings getState() {
    return state;
  }

  public boolean isLeaf() {
    return children.isEmpty();
  }

  public ImmutableList getChildren() {
    return children;
  }

  /**
   * Counts nodes along the first-child chain only: a leaf gives 1, and a node whose first child is
   * a leaf gives 2; other branches are not measured.
   */
  public int getDepth() {
    return children.isEmpty() ? 1 : 1 + ((RouteNode) children.getFirst()).getDepth();
  }

  /**
   * Sums block lengths along the first-child chain. The magnitude is the total, and the sign turns
   * negative once a block of length zero is met below the top. Example: lengths 10, 0, 5 give 5 at
   * the leaf, -5 at the zero block, then -10 + -5 = -15 at the top.
   */
  public float getDistance() {
    float len = getBlock().getLength();
    if (getChildren().isEmpty()) {
      return len;
    }

    float len2 = ((RouteNode) getChildren().getFirst()).getDistance();
    if (len == 0) {
      return len2 <= 0 ? len2 : -len2;

    } else if (len2 <= 0) {
      return -len + len2;
    } else {
      return len + len2;
    }

  }

  /**
   * Follows the first child through transit blocks and through blocks of the same station that
   * don't check the platform; stops at the first block that leaves the station.
   */
  public Block2 getEndBlock() {
    Block2 block = getBlock();
    if (this.children.isEmpty()) {
      return block;
    }

    // A transit block never ends the walk; the end block comes from the first child.
    if (block.getType2().isTransit()) {
      return ((RouteNode) this.children.getFirst()).getEndBlock();
    }
    StationData junc = block.getStation();
    if (junc == null) {
      return block;
    }
    StationBlock state = junc.getBlocks().getBlockByStation(block);
    // A block outside any station, or one that checks the platform, is itself the end block.
    if (state == null || state.checksPlatform()) {
      return block;
    }

    Block2 last = ((RouteNode) this.children.getFirst()).getEndBlock();
    // When the rest of the chain ends in another station, the walk stops at this block, so the end
    // block is the last one still inside this station.
    if (last.getStation() != junc) {
      return block;
    }
    return last;
  }

  /**
   * Check if it branches at this step.
   * 
   * @return {@code true} if multiple child nodes follow this step
   */
  public boolean hasBranch() {
    if (children.size() < 2) {
      return false;
    }

    // Besides needing two or more children, a node only counts as a branch when its block is a
    // transit block, or a station block that doesn't check the platform and whose first chain
    // stays inside that station.
    Block2 start = getBlock();
    if (start.getType2().isTransit()) {
      return true;
    }
    StationData junc = start.getStation();
    if (junc == null) {
      return false;
    }
    StationBlock state = junc.getBlocks().getBlockByStation(start);
    if (state == null || state.checksPlatform()) {
      return false;
    }
    return ((RouteNode) this.children.getFirst()).getEndBlock().getStation() == junc;
  }

  public RouteNode withBlock(Block2 block) {
    if (getBlock() == block) {
      return this;
    }
    // This node itself may be returned even as a leaf, but findBlockStep never returns a leaf from
    // below.
    return findBlockStep(this.children, block);
  }

  public RouteNode withSide(Block2 block, Direction side) {
    if (getStep().matches(block, side)) {
      return this;
    }
    return findSideStep(this.children, block, side);
  }

  /**
   * Searches breadth first on each level, then descends into each child's subtree in order. A
   * matching node without children is skipped, so a leaf is never returned. Returns null once the
   * thread is interrupted.
   */
  public static RouteNode findBlockStep(ImmutableList nodes, Block2 block) {
    if (Thread.currentThread().isInterrupted()) {
      return null;
    }

    for (RouteNode child : (Iterable<RouteNode>) nodes) {
      if (child.getBlock() == block) {
        if (!child.getChildren().isEmpty()) {
          return child;
        }
      }
    }

    for (RouteNode child : (Iterable<RouteNode>) nodes) {
      ImmutableList children2 = child.getChildren();
      if (children2.isEmpty()) {
        continue;
      }

      RouteNode node2 = findBlockStep(children2, block);
      if (node2 != null) {
        return node2;
      }
    }

    return null;
  }

  /**
   * Same search order as findBlockStep, but a leaf whose step matches block and side may be
   * returned.
   */
  public static RouteNode findSideStep(ImmutableList nodes, Block2 block, Direction side) {
    if (Thread.currentThread().isInterrupted()) {
      return null;
    }

    for (RouteNode child : (Iterable<RouteNode>) nodes) {

      Step childStep = child.getStep();
      if (childStep.matches(block, side)) {
        return child;
      }
    }

    for (RouteNode child : (Iterable<RouteNode>) nodes) {
      ImmutableList children2 = child.getChildren();
      if (!children2.isEmpty()) {

        RouteNode node2 = findSideStep(children2, block, side);
        if (node2 != null) {
          return node2;
        }
      }
    }

    return null;
  }

  /**
   * Collapses each run of adjacent nodes with the same step and settings into one node holding all
   * their children. Example: [A(c1), A(c2), B(c3)] becomes [A(c1, c2), B(c3)]. Nodes that are the
   * same but not adjacent stay separate.
   */
  public static void mergeEqualSteps(final CircularArrayDeque list) {
    int size = list.size();
    if (size < 2) {
      return;
    }

    // Merge the children of consecutive routes with the same first step.
    ObjectList buffer = ObjectList.create();
    RouteNode prev = (RouteNode) list.getFirst();
    boolean merge = false;
    int i = 1;
    while (i < size) {
      RouteNode next = (RouteNode) list.get(i);
      if (!next.isSameStep(prev)) {
        if (merge) {
          merge = false;
          // The run has ended, so the last node of the run, at i - 1, is replaced by the first
          // node rebuilt with the collected children.
          list.set(i - 1, prev.withChildList(buffer.takeAll()));
        }
        prev = next;
        i++;
        continue;
      }

      if (!merge) {
        merge = true;
        buffer.addAll(prev.getChildren());
      }
      buffer.addAll(next.getChildren());
      // The earlier node of the pair is removed and the next element slides into index i, so i
      // does not advance; prev still refers to the first node of the run, whose step and settings
      // the merged node keeps.
      list.remove(i - 1);
      size--;
    }

    if (merge) {
      // A run that reaches the end of the list is written back here, since the loop ends without
      // meeting a different step.
      list.set(i - 1, prev.withChildList(buffer.toList()));
    }
  }

  public boolean isOnLayout(Decoder layout) {
    return getBlock().getLayout().contains(layout);
  }

  /**
   * Unlike equals, children are ignored, so two nodes with different subtrees can still be the
   * same step.
   */
  public boolean isSameStep(RouteNode node) {
    return this.step.isSame(node.step) && this.state.equals(node.state);
  }

  /**
   * Descends through nodes whose settings are the DEFAULT instance (compared by reference) and
   * adds the children of the first node with other settings on each path; this node's own settings
   * also decide.
   */
  public void collectLeaves(List result) {

    for (RouteNode child : (Iterable<RouteNode>) this.children) {
      if (this.state != RouteSettings.DEFAULT) {
        result.add(child);
      } else {
        child.collectLeaves(result);
      }
    }
  }

  /**
   * Indents two spaces per level and prints nothing beyond an indent of 80, so trees deeper than
   * 41 levels are cut off in the text.
   */
  protected void appendTo(StringBuilder buf, int index) {
    if (index > 80) {
      return;
    }

    for (int i = 0; i < index; ++i) {
      buf.append(' ');
    }

    buf.append("Block=");
    buf.append(this.step.getBlock().getName());
    buf.append(" at ");
    buf.append(this.step.getSide());
    buf.append('\n');

    for (RouteNode child : (Iterable<RouteNode>) this.children) {
      child.appendTo(buf, index + 2);
    }
  }

  @Override
  public int hashCode() {
    // Only the step is hashed; settings and children do not change the hash.
    return this.step.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    final RouteNode other = (RouteNode) obj;
    return this.step.isSame(other.step) && this.state.equals(other.state)
        && this.children.sameElements(other.children);
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    this.appendTo(b, 0);
    return b.toString();
  }

  public RouteNode withChildList(ImmutableList children2) {
    // When the children hold the same elements, the node is returned unchanged instead of being
    // copied.
    if (this.children.sameElements(children2)) {
      return this;
    }

    return new RouteNode(step, this.state, children2);
  }
}
