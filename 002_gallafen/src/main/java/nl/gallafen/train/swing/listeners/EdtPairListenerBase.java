package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.ItemListener2;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.ItemProperty;

/**
 * Baseline Action Listener with EDT event handling.
 */
public abstract class EdtPairListenerBase implements ItemListener2 {
	
	/**
	 * Called on the EDT from onAttach.
	 */
	protected abstract void handlePairStart (ActionFactory factory, ActionElement elem);
	
	/**
	 * Called on the EDT from onDetach.
	 */
	protected abstract void handlePairEnd (ActionFactory factory, ActionElement elem);
	
	/**
	 * Called on the EDT for an event without element.
	 */
	protected abstract void handleSingle (ActionFactory factory);
	
	/**
	 * Called on the EDT for a property change of an element.
	 */
	protected abstract void handleTriple (ActionFactory factory, ActionElement elem, ItemProperty config);

	// **
	// Internal events.
	// **

	@Override
	public void onUpdate (ActionFactory factory, ActionElement elem, ItemProperty config, Object oldval) {
		// On the EDT the handler runs synchronously, otherwise it is queued with invokeLater. The
		// old value is not forwarded, so handleTriple cannot see what the property changed from.
		if (SwingUtilities.isEventDispatchThread())
			handleTriple(factory, elem, config);
		else
			SwingUtilities.invokeLater(() -> handleTriple(factory, elem, config));
	}
	
	@Override
	public void onSelect (ActionFactory factory) {
		// Factory-level events with no element go to handleSingle.
		if (SwingUtilities.isEventDispatchThread())
			handleSingle(factory);
		else
			SwingUtilities.invokeLater(() -> handleSingle(factory));
	}

	@Override
	public void onAttach (ActionFactory factory, ActionElement elem) {
		// Start and end are separate handlers. Because EDT tasks run in submission order, a start
		// queued before its end from the same thread is handled first.
		if (SwingUtilities.isEventDispatchThread())
			handlePairStart(factory, elem);
		else
			SwingUtilities.invokeLater(() -> handlePairStart(factory, elem));
	}
	
	@Override
	public void onDetach (ActionFactory factory, ActionElement elem) {
		if (SwingUtilities.isEventDispatchThread())
			handlePairEnd(factory, elem);
		else
			SwingUtilities.invokeLater(() -> handlePairEnd(factory, elem));
	}
}
