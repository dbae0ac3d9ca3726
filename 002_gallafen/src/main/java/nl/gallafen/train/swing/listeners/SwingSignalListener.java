/*
 * Turns station factory callbacks into calls to four abstract handlers that subclasses implement.
 * Each handler runs inline on the Swing event dispatch thread or is queued there with invokeLater.
 * Attach maps to onStationAdded, detach to onStationRemoved, reset to onStationsChanged, and a
 * field event to onStationChanged.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.ConsistListenerAdapter;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.model.StationFactory;

/**
 * Adapter that forwards ConsistListener callbacks to the Swing Event Dispatch
 * Thread, so subclasses can perform UI work safely.
 */
public abstract class SwingSignalListener extends ConsistListenerAdapter {

	@Override
	public void onConsistAttach(StationFactory factory, StationData station) {
		// A report made on the EDT runs at once, ahead of any calls still queued from other
		// threads; reports from other threads run in the order they were posted.
		if (SwingUtilities.isEventDispatchThread())
			onStationAdded(factory, station);
		else
			SwingUtilities.invokeLater(() -> onStationAdded(factory, station));
	}

	@Override
	public void onConsistDetach(StationFactory factory, StationData station) {
		if (SwingUtilities.isEventDispatchThread())
			onStationRemoved(factory, station);
		else
			SwingUtilities.invokeLater(() -> onStationRemoved(factory, station));
	}

	@Override
	public void onConsistReset(StationFactory factory) {
		if (SwingUtilities.isEventDispatchThread())
			onStationsChanged(factory);
		else
			SwingUtilities.invokeLater(() -> onStationsChanged(factory));
	}

	/**
	 * The new value is not passed on, so onStationChanged gets only the factory, the station and
	 * the field that changed.
	 */
	@Override
	public void onConsistEvent(StationFactory factory, StationData station, StationField property, Object value) {
		if (SwingUtilities.isEventDispatchThread())
			onStationChanged(factory, station, property);
		else
			SwingUtilities.invokeLater(() -> onStationChanged(factory, station, property));
	}

	protected abstract void onStationAdded(StationFactory factory, StationData station);

	protected abstract void onStationRemoved(StationFactory factory, StationData station);

	protected abstract void onStationsChanged(StationFactory factory);

	protected abstract void onStationChanged(StationFactory factory, StationData station, StationField field);
}
