package nl.gallafen.train.control4;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Countable;

/**
 * Attaches the block listener to the blocks of a block set as they join the set and detaches it
 * as they leave.
 */
public final class BlockWatcher extends ListenerSet {

    public BlockWatcher(ChangeListener2 listener) {
        super(listener);
    }

    /**
     * Watches exactly the blocks of the given set; the callback, when not null, hears of each
     * block that joins or leaves.
     *
     * @return Whether the watched blocks changed.
     */
    public boolean update(Countable blocks, Listener callback) {
        return setNodes(blocks, callback);
    }

    /**
     * Detaches the listener from every watched block.
     */
    public void clear() {
        clearListeners();
    }

    /**
     * ListenerSet calls this when the block leaves the set.
     */
    @Override
    public void onAdded(Object block, Object listener) {
        ((Configurable) block).removeListener((ChangeListener2) listener);
    }

    /**
     * ListenerSet calls this when the block joins the set.
     */
    @Override
    public void onRemoved(Object block, Object listener) {
        ((Configurable) block).addListener((ChangeListener2) listener);
    }
}
