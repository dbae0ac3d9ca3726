/*
 * Turns locomotive factory callbacks into calls to four abstract handlers, each run inline on the
 * Swing event dispatch thread or queued with invokeLater. Stop maps to onLocomotiveRemoved, start
 * to onLocomotiveAdded, reset to onLocomotivesChanged, and an attribute event to
 * onLocomotiveChanged.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.BaseTrainListener;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;

/**
 * SwingStationListener adapts locomotive factory events to the Swing event dispatch
 * thread. It extends BaseTrainListener and forwards calls to abstract handler
 * methods that run on the EDT. Concrete subclasses implement the protected
 * handler methods.
 */
public abstract class SwingStationListener extends BaseTrainListener {

	@Override
	public void onStop(LocomotiveFactory factory, DecoderLocomotive locomotive) {
		// The lambda captures the arguments, so a queued handler gets the factory and locomotive
		// of this report even if more reports follow before it runs.
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveRemoved(factory, locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveRemoved(factory, locomotive));
	}

	@Override
	public void onStart(LocomotiveFactory factory, DecoderLocomotive locomotive) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveAdded(factory, locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveAdded(factory, locomotive));
	}

	@Override
	public void onReset(LocomotiveFactory factory) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotivesChanged(factory);
		else
			SwingUtilities.invokeLater(() -> onLocomotivesChanged(factory));
	}

	/**
	 * The value is not passed on, so onLocomotiveChanged gets only the factory, the locomotive and
	 * the attribute that changed.
	 */
	@Override
	public void onEvent(LocomotiveFactory factory, DecoderLocomotive locomotive, Attribute property, Object value) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveChanged(factory, locomotive, property);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveChanged(factory, locomotive, property));
	}

	/**
	 * Removal is the first handler here, but it is reached from onStop, and addition from onStart.
	 */
	protected abstract void onLocomotiveRemoved(LocomotiveFactory factory, DecoderLocomotive locomotive);

	protected abstract void onLocomotiveAdded(LocomotiveFactory factory, DecoderLocomotive locomotive);

	protected abstract void onLocomotivesChanged(LocomotiveFactory factory);

	protected abstract void onLocomotiveChanged(LocomotiveFactory factory, DecoderLocomotive locomotive, Attribute property);
}
