package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.FeedbackItemListener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TimedState;

/**
 * Rail item listener base that runs its handlers on the EDT.
 */
public abstract class EdtCheckedListenerBase implements FeedbackItemListener {
	
	/**
	 * Called on the EDT from onRawStateChanged.
	 */
	public abstract void handleModelBegin (RailItem item, TimedState model);
	
	/**
	 * Called on the EDT from onFilteredStateChanged.
	 */
	public abstract void handleModelEnd (RailItem item, TimedState model);
	
	/**
	 * Called on the EDT for an accepted property change.
	 */
	public abstract void handleSignal (RailItem item, FeedbackProperty key);
	
	/**
	 * Called on the EDT when the item is removed.
	 */
	public abstract void handleOnly (RailItem item);
	
	/**
	 * Determines whether this Listener listens to the specified Key.
	 */
	public boolean accepts (FeedbackProperty key) {
		// Override to filter property changes. The check runs on the calling thread before
		// anything is queued.
		return true; // yes by default.
	}

	// **
	// Internal events.
	// **

	@Override
	public void onRawStateChanged (RailItem item, TimedState model) {
		if (SwingUtilities.isEventDispatchThread())
			handleModelBegin(item, model);
		else
			SwingUtilities.invokeLater(() -> handleModelBegin(item, model));
	}

	@Override
	public void onFilteredStateChanged (RailItem item, TimedState model) {
		if (SwingUtilities.isEventDispatchThread())
			handleModelEnd(item, model);
		else
			SwingUtilities.invokeLater(() -> handleModelEnd(item, model));
	}

	public void dispatchProperty (RailItem item, FeedbackProperty key, Object value) {
		// A rejected key never reaches the EDT, and the value is not forwarded to handleSignal.
		if (accepts(key)) {
			if (SwingUtilities.isEventDispatchThread())
				handleSignal(item, key);
			else
				SwingUtilities.invokeLater(() -> handleSignal(item, key));
		}
	}

	public void dispatchRemoved (RailItem item) {
		if (SwingUtilities.isEventDispatchThread())
			handleOnly(item);
		else
			SwingUtilities.invokeLater(() -> handleOnly(item));
	}

	@Override
	public void valueChanged (Configurable source, StateFlags key, Object value) {
		// The casts throw ClassCastException for a source that is not a RailItem or a key that is
		// not a FeedbackProperty.
		dispatchProperty((RailItem) source, (FeedbackProperty) key, value);
	}
	
	@Override
	public void disposed (Configurable source) {
		// Removal is routed to handleOnly.
		dispatchRemoved((RailItem) source);
	}
}
