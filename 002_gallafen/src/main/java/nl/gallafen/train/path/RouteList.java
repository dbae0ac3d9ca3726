/*
 * Keeps an ordered sequence of path nodes behind a read-write lock. Queries take the read lock and
 * mutations take the write lock, each for one operation only. Helpers such as firstBlock, isEmpty
 * and findReachable read a node under the lock and then use it after unlocking, so another thread
 * may change the list between the two steps. The private second() takes no lock and relies on its
 * caller holding one.
 */
package nl.gallafen.train.path;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

public final class RouteList {
    /**
     * A leaf counts as finished, so isEmpty is true when the first node is a leaf even though size
     * returns 1.
     */
    public static boolean isNullOrFinished(PathNode pathNode) {
        return pathNode == null || pathNode.isLeaf();
    }

    private final ConnectionSet routes = ConnectionSet.create();
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    public boolean isEmpty() {
        return RouteList.isNullOrFinished(this.first());
    }

    private ReentrantReadWriteLock.ReadLock acquireReadLock() {
        var readLock = rwLock.readLock();
        readLock.lock();
        return readLock;
    }

    private ReentrantReadWriteLock.WriteLock acquireWriteLock() {
        var writeLock = rwLock.writeLock();
        writeLock.lock();
        return writeLock;
    }

    public int size() {
        var readLock = this.acquireReadLock();
        try {
            return routes.size();
        }
        finally {
            readLock.unlock();
        }
    }

    public PathNode first() {
        var readLock = this.acquireReadLock();
        try {
            return routes.isEmpty()
                ? null
                : (PathNode)routes.getFirst();
        }
        finally {
            readLock.unlock();
        }
    }

    /**
     * Takes no lock; getSecond holds the read lock and removeUpTo the write lock around it.
     */
    private PathNode second() {
        return routes.size() < 2
            ? null
            : (PathNode)routes.get(1);
    }

    public PathNode getSecond() {
        var readLock = this.acquireReadLock();
        try {
            return this.second();
        }
        finally {
            readLock.unlock();
        }
    }

    public PathNode last() {
        var readLock = this.acquireReadLock();
        try {
            return routes.isEmpty()
                ? null
                : (PathNode)routes.getLast();
        }
        finally {
            readLock.unlock();
        }
    }

    private PathNode find(Predicate filter) {
        var readLock = this.acquireReadLock();
        try {
            return (PathNode)routes.findFirst(filter);
        }
        finally {
            readLock.unlock();
        }
    }

    /**
     * The block is read after the read lock is released, from the node that was first at that
     * moment.
     */
    public Block2 firstBlock() {
        var pathNode = this.first();
        return pathNode != null
            ? pathNode.getBlock()
            : null;
    }

    public Block2 secondBlock() {
        var pathNode = this.getSecond();
        return pathNode != null
            ? pathNode.getBlock()
            : null;
    }

    public PathNode findByBlock(Block2 block) {
        if (block == null) {
            return null;
        }

        // Blocks are compared by identity, and the earliest matching node is returned.
        return this.find(p -> ((PathNode)p).getBlock() == block);
    }

    public void clear() {
        final var writeLock = rwLock.writeLock();
        writeLock.lock();
        try {
            routes.clear();
        }
        finally {
            writeLock.unlock();
        }
    }

    /**
     * Leaves the list with exactly the given node, under one write lock so readers never see it
     * empty in between.
     */
    public void replace(PathNode path) {
        var writeLock = this.acquireWriteLock();
        try {
            routes.clear();
            routes.add(path);
        }
        finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns whatever the underlying add reports.
     */
    public boolean append(PathNode node) {
        var writeLock = this.acquireWriteLock();
        try {
            return routes.add(node);
        }
        finally {
            writeLock.unlock();
        }
    }

    /**
     * Removes the head only when it is this exact node instance; otherwise the list is unchanged
     * and false is returned.
     */
    public boolean removeFirstMatch(PathNode node) {
        var writeLock = this.acquireWriteLock();
        try {
            if (routes.peek() != node) {
                return false;
            }
            routes.removeFirst();
            return true;
        }
        finally {
            writeLock.unlock();
        }
    }

    /**
     * Only an empty list or a last node on the same block lets the node in; for example [A, B]
     * with a node for B becomes [A, B'], while a node for C leaves [A, B] unchanged.
     */
    public void addOrReplaceLast(PathNode node) {
        var writeLock = this.acquireWriteLock();
        try {
            if (routes.isEmpty()) {
                routes.add(node);
            }
            else if (((PathNode)routes.getLast()).getBlock() == node.getBlock()) {
                routes.removeLast();
                routes.add(node);
            }
        }
        finally {
            writeLock.unlock();
        }
    }

    // Drops leading nodes until the given block is the second node; with null, keeps only the first node.
    public boolean removeUpTo(Block2 block) {
        var writeLock = this.acquireWriteLock();
        try {
            var pathNode = this.second();
            if (block == null) {
                while (pathNode != null) {
                    routes.removeFirst();
                    pathNode = this.second();
                }

                return true;
            }

            // Example: with [A, B, C] and block C, second is B, so A is removed, giving [B, C];
            // second is then C and true is returned. If the block never becomes second, nodes are
            // removed until one is left and false is returned.
            while (pathNode != null) {
                if (pathNode.getBlock() == block) {
                    return true;
                }

                routes.removeFirst();
                pathNode = this.second();
            }

            return false;
        }
        finally {
            writeLock.unlock();
        }
    }

    /**
     * Searches only the children of the last node, matching on the block of the given facing; the
     * facing's side plays no part.
     */
    public PathNode findReachable(BlockFacing blockFace) {
        var last = this.last();
        if (last == null) {
            return null;
        }
        return last.getChildren().findBy((Function<PathNode, Block2>) PathNode::getBlock, blockFace.getBlock());
    }

    /**
     * True when indexWhere, given this index and a predicate for nodes whose track is blocked,
     * returns a non-negative index.
     */
    public boolean hasBlockedAt(int index) {
        var readLock = this.acquireReadLock();
        try {
            return routes.indexWhere(index, p -> ((PathNode)p).getTrack().isBlocked()) >= 0;
        }
        finally {
            readLock.unlock();
        }
    }

    /**
     * The copy is made under the read lock, so callers such as toString can iterate without
     * holding it.
     */
    public ImmutableList snapshot() {
        var readLock = this.acquireReadLock();
        try {
            return ImmutableList.copyOfList(routes);
        }
        finally {
            readLock.unlock();
        }
    }

    @Override
    public String toString() {
        var sb = new StringBuilder();
        sb.append("Route list: [");

        var first = true;
        // Each node is written as its segment's block name, then " at ", then its side, separated
        // by commas inside brackets.
        for (var route : (Iterable<PathNode>) this.snapshot()) {
            var bf = route.getSegment();
            if (first) {
                first = false;
            }
            else {
                sb.append(", ");
            }

            sb.append(bf.getBlock().getName());
            sb.append(" at ");
            sb.append(bf.getSide());
        }

        sb.append("]");
        return sb.toString();
    }
}
