package nl.gallafen.train.model.layout;

import nl.gallafen.train.events.StationListener;
import nl.gallafen.train.layout.ListenerSet;

/**
 * Set of block controllers to which a common listener is attached.
 */
public final class BlockControllerSet extends ListenerSet
{
    /**
     * Constructor initializing the controller set.
     * @param size the size of the controller set
     * @param listener the listener to add to all items
     */
	public BlockControllerSet(int size, StationListener listener)
	{
		// The size and the shared listener are handed to the base set.
		super(size, listener);
	}

    /**
     * Adds this listener to the {@code controller}.
     * @param plus the controller to add the listeners to
     * @param listener the listener to add to {@code controller}
     */
    public void addListener(nl.gallafen.train.model.BlockController2 plus, StationListener listener)
    {
        plus.addListener(listener);
    }

    /**
     * Removes this listener from the {@code controller}.
     * @param minus the controller to remove the listeners from
     * @param listener the listener to remove from {@code controller}
     */
	public void removeListener(nl.gallafen.train.model.BlockController2 minus, StationListener listener)
	{
	    minus.removeListener(listener);
	}

    @Override
    public void onItemRemoved(nl.gallafen.train.model.Configurable2 item, Object listener) {
        // The base set passes the listener as Object. It must be a StationListener and the item
        // a BlockController, or the casts throw.
        removeListener((nl.gallafen.train.model.BlockController2) item, (StationListener) listener);
    }

    @Override
    public void onItemAdded(nl.gallafen.train.model.Configurable2 item, Object listener) {
        // The same listener instance is added to every controller in the set.
        addListener((nl.gallafen.train.model.BlockController2) item, (StationListener) listener);
    }
}
