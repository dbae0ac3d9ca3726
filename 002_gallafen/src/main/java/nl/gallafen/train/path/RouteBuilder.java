/*
 * Expands a tree of path nodes into the separate chains it contains, one ConnectionSet of nodes
 * per branch. Starting from the root's children, the first child at each level extends the current
 * chain. Every other child starts a new chain copied from the chain as it was before that level.
 * shouldExtend decides, from the block layout and the trains on it, whether a chain goes on into a
 * node's children, and a chain stops when its next node's block is already in it. A null train
 * passed to build skips the train checks.
 */
package nl.gallafen.train.path;

import java.util.function.Predicate;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.track.model.BlockNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public final class RouteBuilder {

    public static final RouteBuilder build(final PathNode path, final Train2 train) {
        final RouteBuilder result = new RouteBuilder(train);
        result.populate(path);
        return result;
    }

    private final Train2 train;

    /**
     * Chains found so far, each a ConnectionSet of path nodes; index 0 is the chain that starts
     * with the root's first child.
     */
    private final ObjectList tree = ObjectList.create();

    private RouteBuilder(final Train2 train) {
        this.train = train;
    }

    public int size() {
        return this.tree.size();
    }

    public ConnectionSet get(final int index) {
        return (ConnectionSet) this.tree.get(index);
    }

    private void populate(final PathNode path) {
        // Cleared first so that a null path or a childless root leaves no chains.
        this.tree.clear();
        if (path == null)
            return;
        final ImmutableList nodeChildren = path.getChildren();
        if (nodeChildren.isEmpty())
            return;
        final ConnectionSet chain = ConnectionSet.create();
        this.tree.add(chain);
        this.addChain(nodeChildren, chain);
    }

    private void addChain(final ImmutableList nodes,
            final ConnectionSet chain)
    {
        final int chainLength = nodes.size();
        if (chainLength == 0)
            // Nothing to process
            return;
        final PathNode node = (PathNode) nodes.getFirst();
        final Block2 block = node.getBlock();
        // Stops the chain when the first node's block already appears in it, which ends loops in
        // the path tree.
        if (chain.indexWhere(
                (Predicate<PathNode>) element -> element.getBlock() == block) >= 0)
            return;

        if (chainLength > 1) {
            // Snapshot taken before the first node is added and before recursion extends the
            // chain, so sibling branches share only the prefix up to this level.
            final ConnectionSet childPaths = ConnectionSet.copyOf(chain);
            // Add the element
            chain.add(node);
            if (this.shouldExtend(node))
                // Continue this one
                this.addChain(node.getChildren(), chain);

            // Branch out
            final int lastElement = chainLength - 1;
            // Every other sibling gets its own chain, and the last one takes the snapshot itself
            // instead of a copy, since no later sibling needs it. Example: for siblings A, B, C
            // after prefix P, P+A grows in place, while P+B and P+C are added as new chains.
            for (int i = 1; i < chainLength; i++) {
                final PathNode child = (PathNode) nodes.get(i);
                final ConnectionSet childPath;
                if (i == lastElement)
                    childPath = childPaths;
                else
                    childPath = ConnectionSet.copyOf(childPaths);
                childPath.add(child);
                this.tree.add(childPath);
                if (this.shouldExtend(child))
                    this.addChain(child.getChildren(), childPath);
            }
        } else {
            // A single child just lengthens the current chain.
            chain.add(node);
            if (this.shouldExtend(node))
                // Try the next level
                this.addChain(node.getChildren(), chain);
        }
    }

    private boolean shouldExtend(final PathNode current) {
        final BlockFacing parent = current.getSegment();
        final Block2 block = parent.getBlock();
        // Linked nodes continue only when hasOpenEnd finds a suitable child.
        if (current.isLinked())
            return this.hasOpenEnd(current);
        // For a block not limited to one direction, the node joined at the segment's side must be
        // a block node for the chain to continue.
        if (!block.getDirection().isSingle()) {
            final Node cf = TrainHelper.getSideData(parent.getBlock(), parent.getSide()).getNode();
            if (cf instanceof BlockNode) {
                final BlockNode link = (BlockNode) cf;
                final Block2 forward = link.getBlock();
                if (forward == null)
                    return false;
                else {
                    final ActiveTrainSet forwardTrains = forward.getTrainBag();
                    // Double-processing of the track
                    if (this.train != null && forwardTrains.containsTrain(this.train))
                        // Done
                        return false;
                    // A single-direction block ahead ends the chain.
                    final BlockDirection blockDir = forward.getDirection();
                    if (blockDir.isSingle())
                        return false;
                    final TrackSide side = TrackSide.valueOf(link.getSide().name());
                    // When the side data of the block ahead reports back, a PREFERRED block
                    // continues only if the entry side is not the next side. A free block does not
                    // continue into a shunt block. In any other case the chain goes on if the
                    // block ahead is free or its trains face a different side.
                    if (TrainHelper.getSideData(forward, side).getBack()) {
                        if (blockDir == BlockDirection.PREFERRED)
                            return !side.isNext();
                        // Shunts
                        if (block.getType2().isFree() && forward.getType2().isShunt())
                            // Not along the track
                            return false;
                        return forwardTrains.isFree() ||
                                TrackSide.valueOf(forwardTrains.getDirection().name()) != side;
                    }
                    // Without back on that side, the chain continues.
                    return true;
                }
            } else return false;
        }
        // Only if we have a wait state
        return current.getState().isWaiting();
    }

    /**
     * Whether the node has a reserved block.
     *
     * @param node the node to check.
     * @return if the end has trains (but not our current train).
     */
    private boolean hasOpenEnd(final PathNode node) {
        final ImmutableList children = node.getChildren();
        // A node without children has nothing to continue into.
        if (children.isEmpty())
            return false;
        else
            return this.train == null ? true : children.anyMatch(
                    (o) -> this.isBlockedAt((PathNode) o));
    }

    /**
     * True when the node's block holds trains and the build train is not active there.
     */
    private boolean isBlockedAt(final PathNode node) {
        final ActiveTrainSet bag = node.getBlock().getTrainBag();
        return bag.hasTrains() && !bag.isActiveTrain(this.train);
    }
}
