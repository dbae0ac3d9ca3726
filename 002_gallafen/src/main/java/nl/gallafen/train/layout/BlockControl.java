package nl.gallafen.train.layout;

import nl.gallafen.train.model.AspectState;

/**
 * Keeps the aspect state shown for a block and whether the block is reserved or active; the
 * owner is told when the block is claimed or released.
 */
public abstract class BlockControl {

    protected final BlockState owner;
    private AspectState aspectState;
    private boolean reserved;
    private boolean active;

    protected BlockControl(BlockState owner, AspectState aspectState) {
        this.owner = owner;
        this.aspectState = aspectState;
    }

    /**
     * Returns the control to its first state.
     */
    public abstract void reset();

    /**
     * @return true when the block is clear for a train
     */
    protected abstract boolean isClear();

    public final AspectState getAspectState() {
        return aspectState;
    }

    public final void setAspectState(final AspectState aspectState) {
        this.aspectState = aspectState;
    }

    public final boolean isReserved() {
        return reserved;
    }

    public final void setReserved(final boolean reserved) {
        this.reserved = reserved;
    }

    public final void clearReservation() {
        reserved = false;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(final boolean active) {
        this.active = active;
    }
}
