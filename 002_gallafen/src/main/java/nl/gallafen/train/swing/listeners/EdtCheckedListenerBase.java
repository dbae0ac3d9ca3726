package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SignalListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TimedState;

/**
 * Rail item listener base that runs its handlers on the EDT.
 */
public abstract class EdtCheckedListenerBase implements SignalListener {
	
	/**
	 * Called on the EDT from onModelBegin.
	 */
	public abstract void handleModelBegin (RailItem signal, TimedState model);
	
	/**
	 * Called on the EDT from onModelEnd.
	 */
	public abstract void handleModelEnd (RailItem signal, TimedState model);
	
	/**
	 * Called on the EDT for an accepted property change.
	 */
	public abstract void handleSignal (RailItem signal, PropertyKey key);
	
	/**
	 * Called on the EDT when the item is removed.
	 */
	public abstract void handleOnly (RailItem signal);
	
	/**
	 * Determines whether this Listener listens to the specified Key.
	 */
	public boolean accepts (PropertyKey key) {
		// Override to filter property changes. The check runs on the calling thread before
		// anything is queued.
		return true; // yes by default.
	}

	// **
	// Internal events.
	// **

	@Override
	public void onModelBegin (RailItem signal, TimedState model) {
		if (SwingUtilities.isEventDispatchThread())
			handleModelBegin(signal, model);
		else
			SwingUtilities.invokeLater(() -> handleModelBegin(signal, model));
	}

	@Override
	public void onModelEnd (RailItem signal, TimedState model) {
		if (SwingUtilities.isEventDispatchThread())
			handleModelEnd(signal, model);
		else
			SwingUtilities.invokeLater(() -> handleModelEnd(signal, model));
	}

	public void dispatchProperty (RailItem signal, PropertyKey key, Object val) {
		// A rejected key never reaches the EDT, and the value is not forwarded to handleSignal.
		if (accepts(key)) {
			if (SwingUtilities.isEventDispatchThread())
				handleSignal(signal, key);
			else
				SwingUtilities.invokeLater(() -> handleSignal(signal, key));
		}
	}

	public void dispatchRemoved (RailItem signal) {
		if (SwingUtilities.isEventDispatchThread())
			handleOnly(signal);
		else
			SwingUtilities.invokeLater(() -> handleOnly(signal));
	}

	@Override
	public void onPropertyChanged (ResourceItem mate, StateFlags key, Object val) {
		// The casts throw ClassCastException for a source that is not a RailItem or a key that is
		// not a PropertyKey.
		dispatchProperty((RailItem) mate, (PropertyKey) key, val);
	}
	
	@Override
	public void onItemRemoved (ResourceItem mate) {
		// Removal is routed to handleOnly.
		dispatchRemoved((RailItem) mate);
	}
}
