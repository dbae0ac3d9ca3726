package nl.gallafen.train.model.tables;

import nl.gallafen.train.events.TimetableListener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.NodeListener;
import nl.gallafen.train.track.model.NodeObserver;

/**
 * Listens to the element that owns a node table while attached: a finished state change or a
 * changed property may open another node, so the listener is told the table changed.
 */
public final class TableStateObserver implements NodeObserver, TimetableListener {

	public TableStateObserver(Node table, TrackElement element, NodeListener detach) {
		this.table = table;
		this.element = element;
		this.listener = detach;
	}

	@Override
	public void onAttach() {
		if (element != null)
			element.addListener(this);
	}

	@Override
	public void onDetach() {
		if (element != null)
			element.removeListener(this);
	}

	private void refresh() {
		listener.onRemoved(table);
	}

	@Override
	public void onTimetableEnd(TrackElement timetable) {
		refresh();
	}

	@Override
	public void valueChanged(Configurable source, StateFlags key, Object value) {
		refresh();
	}

	@Override
	public void onTimetableStart(TrackElement timetable) {
		// the open node changes only when the state change ends
	}

	@Override
	public void onTimetableEvent(TrackElement timetable, Reservation evt) {
		// a reservation does not change which node is open
	}

	@Override
	public void onTimetableTick(TrackElement timetable, int time, int items) {
		// progress of a state change does not change which node is open
	}

	@Override
	public void disposed(Configurable source) {
		// Unregisters on disposal so the disposed element holds no reference to this observer.
		source.removeListener(this);
	}

	private final NodeListener listener;

	private final TrackElement element;

	final Node table;

}
