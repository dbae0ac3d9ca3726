package nl.gallafen.train.layout;

/**
 * The block side of a signal: the controller of its aspect claims the block when the
 * signal's route takes it, and releases it when the route gives it up.
 */
public interface BlockState {

    /**
     * Claims the block for the given control.
     * @param control the control that takes the block
     */
    void claim(BlockControl control);

    /**
     * Releases the block that the given control held.
     * @param control the control that gives the block up
     */
    void release(BlockControl control);
}
