package nl.gallafen.train.model.layout;

/**
 * The <code>TurntableConnectionNode</code> class is a special case of the
 * {@link nl.gallafen.train.model.TurntableNode}. It follows the changes
 * of its turntable.
 */
public final class TurntableConnectionNode extends nl.gallafen.train.model.TurntableNode {
    private final nl.gallafen.train.events.ControlListener controlListener;

    /**
     * Constructs a <code>TurntableConnectionNode</code>.
     *
     * @param parent the parent of the node, not {@code null}
     * @param turntable the turntable
     */
    public TurntableConnectionNode(nl.gallafen.train.model.Route parent, nl.gallafen.train.model.TurntableDevice turntable) {
        super(parent, turntable);
        // One listener instance is kept per node, so the same object can be removed again later.
        this.controlListener = new TurntableControlListener(this);
    }

    /**
     * Returns a copy of this node.
     *
     * @return a copy of this node
     */
    @Override
    public nl.gallafen.train.model.Route copy() {
        // The copy gets a new listener of its own. It is attached only when setBlock is called on
        // the copy.
        return new TurntableConnectionNode(getParent(), getTurntable());
    }

    /**
     * Sets the block of this node. If a turntable is set, the control
     * listener is added to it and the route selection is refreshed.
     *
     * @param block the block of the node
     */
    @Override
    public void setBlock(nl.gallafen.train.model.LayoutBlock block) {
        super.setBlock(block);
        nl.gallafen.train.model.TurntableDevice turntable = getTurntable(); // get the current turntable, it may be null
        if (turntable != null) {
            // The listener is added every time the block is set. Repeated calls may register it
            // more than once, depending on the turntable.
            turntable.addListener(this.controlListener);
            refreshSelection(); // the update route selction method
        }
    }

    /**
     * @see nl.gallafen.train.model.Route#release()
     */
    @Override
    public void release() {
        super.release();
        nl.gallafen.train.model.TurntableDevice turntable = getTurntable();
        if (turntable != null) {
            // The listener is detached so a released node receives no further turntable events.
            turntable.removeListener(this.controlListener);
        }
    }

    @Override
    public nl.gallafen.train.model.TurntableDevice takeTurntable() {
        nl.gallafen.train.model.TurntableDevice turntable = super.takeTurntable();
        if (turntable != null) {
            // The listener is detached from a turntable that was taken away, so the node no longer
            // follows it.
            turntable.removeListener(this.controlListener);
        }
        return turntable;
    }

    void onTurntableCleared(nl.gallafen.train.model.Signal turntable) {
        // Events from other turntables are ignored by identity comparison.
        if (turntable == getTurntable()) {
            takeTurntable();
        }
    }

    /**
     * Invoked when the turntable is locked. It results in
     * the reselection of the active route.
     *
     * @param turntable the turntable
     */
    void onTurntableBlocked(nl.gallafen.train.model.Signal turntable) {
        nl.gallafen.train.model.TurntableDevice dimmer = getTurntable();
        if (dimmer == turntable) {
            refreshSelection();
            if (isActive()) {
                flip();
                // The drive step is used as the index of the route that leads into the turntable.
                nl.gallafen.train.model.Route leading = getNodeAt(dimmer.getDrive().getStep()); // find the matching route
                if (leading != null) {
                    leading.unlock();
                }
                // all other routes are unlocked as well
                for (nl.gallafen.train.model.Route unleading : (Iterable<nl.gallafen.train.model.Route>) getItems()) {
                    // Identity comparison skips the leading route, which was already unlocked
                    // above.
                    if (leading != unleading) {
                        unleading.unlock();
                    }
                }
            }
        }
    }
}
