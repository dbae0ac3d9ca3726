package nl.gallafen.train.control4;

import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Countable;

/**
 * Attaches the block listener to the blocks of a set as they join it and detaches it as they
 * leave.
 */
public final class BlockTracker extends ListenerSet {

    public BlockTracker(TrainEventListener listener) {
        super(listener);
    }

    /**
     * Moves the listener from the blocks of the old set to those of the new one; the callback,
     * when not null, hears of each block that joins or leaves.
     *
     * @return Whether the watched blocks changed.
     */
    public boolean changed(Countable oldBlocks, Countable newBlocks, Listener callback) {
        return updateDiff(oldBlocks, newBlocks, callback);
    }

    /**
     * Detaches the listener from every watched block.
     */
    public void close() {
        clearListeners();
    }

    /**
     * ListenerSet calls this when the block leaves the set.
     */
    @Override
    public void onAdded(Object block, Object listener) {
        ((Block2) block).removeListener((TrainEventListener) listener);
    }

    /**
     * ListenerSet calls this when the block joins the set.
     */
    @Override
    public void onRemoved(Object block, Object listener) {
        ((Block2) block).addListener((TrainEventListener) listener);
    }
}
