/*
 * Collects Routed waiters until notify names an owner, then releases all of them and forwards the
 * owner to an optional chained WaitListener. After an owner is set, new registrations are released
 * at once and setNext notifies immediately instead of storing. The monitor guards only the state
 * changes; release and forwarding happen after it is left.
 */
package nl.gallafen.train.path;

import java.util.Set;

import nl.gallafen.train.model.Block2;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ObjectSet;

public final class BlockWaiter implements WaitListener {
    private final ObjectList blocks;
    private Routed owner;
    private WaitListener next;

    public BlockWaiter() {
        this.blocks = ObjectList.create();
    }

    /**
     * Returns the waiter to its initial state with no owner and no next, so register accepts
     * blocks again afterwards.
     */
    public void releaseAll() {
        ImmutableList toRelease;

        synchronized (this) {
            toRelease = this.blocks.toList();
            this.blocks.clear();
            this.owner = null;
            this.next = null;
        }

        toRelease.forEach(r -> ((Routed)r).release());
    }

    /**
     * Returns true when the block is queued; once an owner exists the block is released
     * immediately and false is returned.
     */
    public boolean register(Routed block) {
        synchronized (this) {
            if (this.owner == null) {
                this.blocks.add(block);
                return true;
            }
        }

        block.release();
        return false;
    }

    @Override
    public void notify(Routed status) {
        ImmutableList toRelease;
        WaitListener next;

        synchronized (this) {
            // Notify with nothing registered still sets the owner and forwards to next.
            if (this.blocks.isEmpty()) {
                toRelease = ImmutableList.empty();
                next = this.next;
                this.owner = status;
            }
            else {
                toRelease = this.blocks.toList();
                next = this.next;

                this.blocks.clear();
                this.owner = status;
            }
        }

        toRelease.forEach(r -> ((Routed)r).release());
        if (next != null) {
            next.notify(status);
        }
    }

    /**
     * Returns true when next was stored for a later notify; if an owner already exists, next is
     * not stored but notified straight away and false is returned.
     */
    public boolean setNext(WaitListener next) {
        Routed currentOwner;
        synchronized (this) {
            currentOwner = this.owner;
            if (currentOwner == null) {
                this.next = next;
            }
        }

        if (currentOwner != null) {
            next.notify(currentOwner);
        }

        return currentOwner == null;
    }

    /**
     * Unions the block of every path node of every registered waiter; the set removes blocks
     * shared by several waiters.
     */
    private synchronized Set collectBlocks() {
        var result = ObjectSet.create();
        this.blocks.forEach(block -> {
            ((Routed)block).getPath().forEach(node -> {
                result.add(node.getBlock());
            });
        });

        return result;
    }

    /**
     * Appends comma-separated block names in set iteration order, for example "A, B"; nothing is
     * appended when no waiter is registered.
     */
    public void appendBlocks(StringBuilder result) {
        var blocks = this.collectBlocks();
        var first = true;
        for (var block : blocks) {
            if (first) {
                first = false;
            }
            else {
                result.append(", ");
            }

            result.append(((Block2)block).getName());
        }
    }

    @Override
    public String toString() {
        var result = new StringBuilder();
        result.append("Waiting on blocks ");
        this.appendBlocks(result);
        return result.toString();
    }
}
