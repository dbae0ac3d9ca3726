package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrackListener;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;

/**
 * Feedback manager listener base that runs its handlers on the EDT.
 */
public abstract class EdtTickListenerBase implements TrackListener {
	
	/**
	 * Handles the situation if item is opened.
	 */
	protected abstract void handleOpen (FeedbackManager2 manager, RailItem item);
	
	/**
	 * Handles the situation if item is closed.
	 */
	protected abstract void handleClose (FeedbackManager2 manager, RailItem item);

	/**
	 * Handles an event of the manager itself.
	 */
	protected abstract void handleTick (FeedbackManager2 manager);
	
	/**
	 * Handles a property change of an item of the manager.
	 */
	protected abstract void handleDetailed (FeedbackManager2 manager, RailItem item, FeedbackProperty property);
	
	/**
	 * Handles the final event of an item.
	 */
	protected abstract void handleFinal (FeedbackManager2 manager, RailItem source);
	
	// Internal events.
	// ----------------
	
	@Override
	public void onItemOpened (FeedbackManager2 manager, RailItem source) {
		// Each event method runs its handler directly on the EDT and otherwise queues it, so every
		// handler runs on the EDT.
		if (SwingUtilities.isEventDispatchThread())
			handleOpen(manager, source);
		else
			SwingUtilities.invokeLater(() -> handleOpen(manager, source));
	}
	
	@Override
	public void onItemClosed (FeedbackManager2 manager, RailItem source) {
		if (SwingUtilities.isEventDispatchThread())
			handleClose(manager, source);
		else
			SwingUtilities.invokeLater(() -> handleClose(manager, source));
	} 

	@Override
	public void onItemPropertyChanged (FeedbackManager2 manager, RailItem source, FeedbackProperty property, Object value) {
		// The new value is not passed on. handleDetailed must read the current value from the
		// item, which may have changed again before a queued call runs.
		if (SwingUtilities.isEventDispatchThread())
			handleDetailed(manager, source, property);
		else
			SwingUtilities.invokeLater(() -> handleDetailed(manager, source, property));
	}

	@Override
	public void onManagerChanged (FeedbackManager2 manager) {
		// Manager-level changes go to handleTick.
		if (SwingUtilities.isEventDispatchThread())
			handleTick(manager);
		else
			SwingUtilities.invokeLater(() -> handleTick(manager));
	}
	
	@Override 
	public void onItemFinished (FeedbackManager2 manager, RailItem source) {
		// handleFinal is separate from handleClose, and both may be called for the same item.
		if (SwingUtilities.isEventDispatchThread())
			handleFinal(manager, source);
		else
			SwingUtilities.invokeLater(() -> handleFinal(manager, source));
	}
}
