/*
 * Wraps a layout block, which may be absent, with a lock flag and a per-instance number. Every
 * query reads the block's side info at call time. With no block it reports not switched, not
 * stopped, not signalled, free, and no kind.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;

public final class BlockMarker {

    private static volatile int instanceCount = 0;

    /**
     * Numbers come from one shared counter, so markers are numbered 0, 1, 2 in creation order.
     */
    private final int instanceId = instanceCount++;

    private LayoutBlock block;

    private boolean locked;

    public BlockMarker(final LayoutBlock _block) {
        setBlock(_block);
    }

    public int getInstanceId () {
        return instanceId;
    }

    public boolean isSwitchedLeft() {
        return block != null ? block.getSideInfo().isLeft() : false;
    }

    public boolean isSwitchedRight() {
        return block != null ? block.getSideInfo().isRight() : false;
    }

    public boolean isStopped() {
        return block != null ? block.getSideInfo().isStopped() : false;
    }

    public boolean isFree() {
        return block != null ? block.isReady() : true;
    }

    public Locomotive2 getBlockKind() {
        return block != null ? block.getSideInfo().getLocation() : null;
    }

    public boolean isSignalled() {
        return block != null ? block.getSideInfo().isSignalled() : false;
    }

    public LayoutBlock getBlock() {
        return block;
    }

    public void setBlock(final LayoutBlock _block) {
        block = _block;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(final boolean _locked) {
        if (locked != _locked) {
            locked = _locked;
        }
    }

    @Override
    public String toString() {
        // An unlocked marker without a block reads "No block : false".
        return (block != null ? block.getName2() : "No block") + " : " + locked;
    }

}
