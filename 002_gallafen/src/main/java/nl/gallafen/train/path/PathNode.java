/*
 * Immutable tree node pairing a block facing with route settings and the continuation nodes
 * PathFinder found beyond it. Several queries follow only the first child (getDepth, getCost,
 * getFinalBlock), while hasReservedAhead, needsReverse and the block searches visit every branch.
 * equals compares segment, state and children, whereas isSameAs ignores children; collapse and
 * pruneRedundant rely on that to merge siblings. The recursive searches return null once the
 * current thread is interrupted.
 */
package nl.gallafen.train.path;

import java.util.List;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockLocation;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public final class PathNode implements BlockLocation {
    private final BlockFacing segment;
    private final RouteSettings state;
    private final ImmutableList<PathNode> children;

    public static PathNode create(final BlockFacing segment, final RouteSettings state) {
        return new PathNode(segment, state, ImmutableList.empty());
    }

    /**
     * The given node becomes the only entry of the children list.
     */
    public static PathNode createWithParent(final BlockFacing segment, final RouteSettings state, final PathNode parent) {
        return new PathNode(segment, state, ImmutableList.of(parent));
    }

    public static PathNode createWithChildren(final BlockFacing segment, final RouteSettings state, final ImmutableList<PathNode> paths) {
        return new PathNode(segment, state, paths);
    }

    private PathNode(final BlockFacing block, final RouteSettings state, final ImmutableList<PathNode> children) {
        this.segment = block;
        this.state = state;
        this.children = children;
    }

    @Override
    public Block2 getBlock() {
        return this.segment.getBlock();
    }

    @Override
    public Direction getSide() {
        return this.segment.getSide();
    }

    public BlockFacing getSegment() {
        return this.segment;
    }

    public BlockSideInfo getTrack() {
        return TrainHelper.getSideData(this.segment.getBlock(), this.segment.getSide());
    }

    /**
     * True when the node's settings report waiting.
     */
    public boolean isOpen() {
        return this.state.isWaiting();
    }

    /**
     * True when the block's position map has an entry for the train.
     */
    public boolean isBlockedBy(final Train2 train) {
        return this.getBlock().getPosition().containsKey(train);
    }

    public boolean isCritical() {
        return this.state.hasPointType(RouteRestriction.CRITICAL);
    }

    /**
     * A leaf is never linked; an inner node is linked when its settings carry CRITICAL or its
     * segment is required.
     */
    public boolean isLinked() {
        if (this.children.isEmpty()) {
            return false;
        }
        return this.isCritical() || this.segment.isRequired();
    }

    /**
     * The block must be reservable with active feedback; a leaf meeting that counts, while an
     * inner node also needs at least one child branch that does. For A with child B, if B's
     * feedback is inactive the result is false even though A is active.
     */
    public boolean hasReservedAhead() {
        final Block2 block = this.getBlock();
        if (!block.isReservable() || !block.getFeedback().isActive()) {
            return false;
        }

        if (this.children.isEmpty()) {
            return true;
        }

        for (PathNode leave : this.children) {
            if (leave.hasReservedAhead()) {
                return true;
            }
        }

        return false;
    }

    public boolean isShunt() {
        return this.state.hasPointType(RouteRestriction.SHUNT);
    }

    public boolean entersOccupied() {
        return this.state.hasPointType(RouteRestriction.ENTER_OCCUPIED);
    }

    /**
     * Only leaves decide: a leaf needs reverse when its settings carry SHUNT, and an inner node's
     * own SHUNT is ignored in favour of its descendants.
     */
    public boolean needsReverse() {
        if (this.children.isEmpty()) {
            return this.isShunt();
        }

        for (PathNode leave : this.children) {
            if (leave.needsReverse()) {
                return true;
            }
        }

        return false;
    }

    public RouteSettings getState() {
        return this.state;
    }

    public boolean isLeaf() {
        return this.children.isEmpty();
    }

    public ImmutableList<PathNode> getChildren() {
        return this.children;
    }

    /**
     * Under a node whose state is not DEFAULT the direct children are added as they are; under a
     * DEFAULT node the walk descends into each child instead.
     */
    public void collectLeaves(final List result) {
        for (PathNode leave : this.children) {
            if (this.state != RouteSettings.DEFAULT) {
                // Add the child itself
                result.add(leave);
            } else {
                // Recursively collect leaves
                leave.collectLeaves(result);
            }
        }
    }

    /**
     * Counts nodes along the first-child chain, so a lone leaf has depth 1 and other branches are
     * not measured.
     */
    public int getDepth() {
        return this.children.isEmpty() ? 1 : this.children.getFirst().getDepth() + 1;
    }

    /**
     * Sums block speeds along the first-child chain, but once a zero-speed block is met the total
     * turns negative and stays so upward. For speeds 5, 0, 3 from root to leaf: the leaf gives 3,
     * the zero block gives -3, and the root gives -5 + -3 = -8.
     */
    public float getCost() {
        final float cost1 = this.getBlock().getSpeed();

        if (this.getChildren().isEmpty()) {
            return cost1;
        }

        final float cost2 = this.children.getFirst().getCost();
        if (cost1 == 0) {
            return cost2 <= 0 ? cost2 : -cost2;
        } else if (cost2 <= 0) {
            return -cost1 + cost2;
        }

        return cost1 + cost2;
    }

    /**
     * Transit blocks always pass through to the first child; a station block that does not check
     * its platform passes through only when the child's final block belongs to the same station,
     * otherwise this block is the result.
     */
    public Block2 getFinalBlock() {
        final Block2 location = this.getBlock();

        if (this.children.isEmpty()) {
            return location;
        }

        if (location.getType2().isTransit()) {
            return this.children.getFirst().getFinalBlock();
        }

        // Check if the station block checks waiting platform
        final StationData station = location.getStation();
        if (station == null) {
            return location;
        }

        final StationBlock block = station.getBlocks().getBlockByStation(location);
        if ((block == null) || block.checksPlatform()) {
            return location;
        }

        final Block2 childLocation = this.children.getFirst().getFinalBlock();
        return (childLocation.getStation() != station) ? location : childLocation;
    }

    /**
     * Needs at least two children; a transit block always counts, and a station block that does
     * not check its platform counts only when the first child ends in the same station.
     */
    public boolean isBranching() {
        if (this.children.size() < 2) {
            return false;
        }

        final Block2 location = this.getBlock();
        if (location.getType2().isTransit()) {
            return true;
        }

        // Check if the station block checks waiting platform
        final StationData station = location.getStation();
        if (station == null) {
            return false;
        }

        final StationBlock block = station.getBlocks().getBlockByStation(location);
        if ((block == null) || block.checksPlatform()) {
            return false;
        }

        return this.children.getFirst().getFinalBlock().getStation() == station;
    }

    /**
     * Unlike withSide, a match below this node is accepted only if it has children.
     */
    public PathNode withBlock(final Block2 block) {
        return (this.getBlock() == block) ? this : PathNode.findBlock(this.children, block);
    }

    public PathNode withSide(final Block2 block, final TrackSide side) {
        return !this.getSegment().isFor(block, side) ? PathNode.findBlockSide(this.children, block, side) : this;
    }

    /**
     * At each level all children are checked before descending into any, so a shallower match in
     * an earlier sibling wins over a deeper one.
     */
    public static PathNode findBlock(final ImmutableList<PathNode> children, final Block2 block) {
        if (Thread.currentThread().isInterrupted()) {
            return null;
        }

        // Loop through children and find exact match starting in each branch
        for (PathNode leave : children) {
            // Don't add dead branch if list of children is not empty
            if ((leave.getBlock() == block) && !leave.getChildren().isEmpty()) {
                return leave;
            }
        }

        // No direct match found, search neighbours
        for (PathNode leave : children) {
            final ImmutableList<PathNode> paths = leave.getChildren();
            if (paths.isEmpty()) {
                continue;
            }

            final PathNode result = PathNode.findBlock(paths, block);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    public static PathNode findBlockSide(final ImmutableList<PathNode> children, final Block2 block, final TrackSide side) {
        if (Thread.currentThread().isInterrupted()) {
            return null;
        }

        // Loop through children and find exact match starting in each branch
        for (PathNode leave : children) {
            if (leave.getSegment().isFor(block, side)) {
                return leave;
            }
        }

        // No direct match found, search neighbours
        for (PathNode leave : children) {
            final ImmutableList<PathNode> paths = leave.getChildren();
            if (paths.isEmpty()) {
                continue;
            }

            final PathNode result = PathNode.findBlockSide(paths, block, side);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     * Only the segment is hashed, so nodes differing in state or children share a hash.
     */
    @Override
    public int hashCode() {
        return this.segment.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        return (this == o) ? true : ((o == null) || (this.getClass() != o.getClass()) ? false : this.isEqual((PathNode)o));
    }

    private boolean isEqual(final PathNode path) {
        if (!this.segment.isSameAs(path.segment)) {
            return false;
        }

        if (!this.state.equals(path.state)) {
            return false;
        }

        // Children are compared by their elements, so two separately built trees can be equal.
        return this.children.sameElements(path.children);
    }

    /**
     * Children are ignored, which is what lets merging treat two nodes as one place on the route.
     */
    public boolean isSameAs(final PathNode other) {
        return this.segment.isSameAs(other.segment) && this.state.equals(other.state);
    }

    protected void appendTo(final StringBuilder builder, final int indent) {
        // Indent grows by 2 per level, so printing stops after 41 levels (indent 0 to 80).
        if (indent > 80) {
            return;
        }

        for (int i = 0; i < indent; i += 1) {
            builder.append(' ');
        }

        builder.append("Block=");
        builder.append(this.segment.getBlock().getName());
        builder.append(" at ");
        builder.append(this.segment.getSide());
        builder.append('\n');

        for (PathNode leave : this.children) {
            leave.appendTo(builder, indent + 2);
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        this.appendTo(builder, 0);
        return builder.toString();
    }

    /**
     * Returns this when the child list holds the same elements, avoiding a new node.
     */
    public PathNode withChildren(final ImmutableList<PathNode> children) {
        if (this.children.sameElements(children)) {
            return this;
        }

        return new PathNode(this.segment, this.state, children);
    }

    /**
     * Merges runs of adjacent isSameAs nodes into one node holding all their children;
     * non-adjacent duplicates are left. For A1, A2, B the two A nodes become one A with both child
     * lists, followed by B.
     */
    public static void pruneRedundant(final ConnectionSet list) {
        int size = list.size();

        if (size < 2) {
            return;
        }

        // Set initial values
        final ObjectList<PathNode> paths = ObjectList.create();
        PathNode path1 = (PathNode)list.getFirst();
        boolean same = false;
        int index = 1;

        // Loop through the rest of the list
        while (index < size) {
            final PathNode path2 = (PathNode)list.get(index);

            if (path2.isSameAs(path1)) {
                if (!same) {
                    same = true;
                    paths.addAll(path1.getChildren());
                }

                paths.addAll(path2.getChildren());

                // Continue without updating index
                list.remove(index - 1);
                size -= 1;

                continue;
            } else if (same) {
                // The merged node is written where the run's last member now sits.
                list.set(index - 1, path1.withChildren(paths.takeAll()));
                same = false;
            }

            path1 = path2;

            index += 1;
        }

        // A run that reaches the end of the list has not been written yet, so it is stored here.
        if (same) {
            list.set(index - 1, path1.withChildren(paths.toList()));
        }
    }
}
