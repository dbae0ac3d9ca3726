package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.BaseTrainListener;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;

/**
 * SwingStationListener adapts station events to the Swing event dispatch
 * thread. It extends BaseTrainListener and forwards calls to abstract handler
 * methods that run on the EDT. Concrete subclasses implement the protected
 * handler methods.
 */
public abstract class SwingStationListener extends BaseTrainListener {

	/**
	 * Each callback runs inline on the EDT or is queued with invokeLater, so the abstract handlers
	 * below always run on the EDT, in the order the events were posted.
	 */
	@Override
	public void onStop(LocomotiveFactory station, DecoderLocomotive locomotive) {
		if (SwingUtilities.isEventDispatchThread())
			onStationArrival(station, locomotive);
		else
			SwingUtilities.invokeLater(() -> onStationArrival(station, locomotive));
	}

	@Override
	public void onStart(LocomotiveFactory station, DecoderLocomotive locomotive) {
		if (SwingUtilities.isEventDispatchThread())
			onStationDeparture(station, locomotive);
		else
			SwingUtilities.invokeLater(() -> onStationDeparture(station, locomotive));
	}

	@Override
	public void onReset(LocomotiveFactory station) {
		if (SwingUtilities.isEventDispatchThread())
			onStationChange(station);
		else
			SwingUtilities.invokeLater(() -> onStationChange(station));
	}

	/**
	 * The value argument is dropped; handlers must read the current value from the locomotive if
	 * they need it.
	 */
	@Override
	public void onEvent(LocomotiveFactory station, DecoderLocomotive locomotive, Attribute property, Object value) {
		if (SwingUtilities.isEventDispatchThread())
			onStationEvent(station, locomotive, property);
		else
			SwingUtilities.invokeLater(() -> onStationEvent(station, locomotive, property));
	}

	/**
	 * Called on the EDT; implementations should return quickly and not block, as the UI waits on
	 * them.
	 */
	protected abstract void onStationArrival(LocomotiveFactory station, DecoderLocomotive locomotive);

	protected abstract void onStationDeparture(LocomotiveFactory station, DecoderLocomotive locomotive);

	protected abstract void onStationChange(LocomotiveFactory station);

	protected abstract void onStationEvent(LocomotiveFactory station, DecoderLocomotive locomotive, Attribute property);
}
