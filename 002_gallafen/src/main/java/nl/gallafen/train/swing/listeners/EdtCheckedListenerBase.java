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
	public abstract void handleModelBegin (RailItem signal, TimedState model);
	
	/**
	 * Called on the EDT from onFilteredStateChanged.
	 */
	public abstract void handleModelEnd (RailItem signal, TimedState model);
	
	/**
	 * Called on the EDT for an accepted property change.
	 */
	public abstract void handleSignal (RailItem signal, FeedbackProperty key);
	
	/**
	 * Called on the EDT when the item is removed.
	 */
	public abstract void handleOnly (RailItem signal);
	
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
	public void onRawStateChanged (RailItem signal, TimedState model) {
		if (SwingUtilities.isEventDispatchThread())
			handleModelBegin(signal, model);
		else
			SwingUtilities.invokeLater(() -> handleModelBegin(signal, model));
	}

	@Override
	public void onFilteredStateChanged (RailItem signal, TimedState model) {
		if (SwingUtilities.isEventDispatchThread())
			handleModelEnd(signal, model);
		else
			SwingUtilities.invokeLater(() -> handleModelEnd(signal, model));
	}

	public void dispatchProperty (RailItem signal, FeedbackProperty key, Object val) {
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
	public void valueChanged (Configurable mate, StateFlags key, Object val) {
		// The casts throw ClassCastException for a source that is not a RailItem or a key that is
		// not a FeedbackProperty.
		dispatchProperty((RailItem) mate, (FeedbackProperty) key, val);
	}
	
	@Override
	public void disposed (Configurable mate) {
		// Removal is routed to handleOnly.
		dispatchRemoved((RailItem) mate);
	}
}
