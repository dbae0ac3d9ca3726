/*
 * Listens to the turnout behind one `SwitchGroup`. A change to type, direction or active status
 * reports the group as removed to the node listener. A head event or disposal unregisters the
 * observer from the turnout that sent it.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.events.HeadAdapter;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.LaneProperty;

final class SwitchObserver extends HeadAdapter implements NodeObserver {

	public SwitchObserver(SwitchGroup node, NodeListener detach) {
		this.group = node;
		this.listener = detach;
	}

	@Override
	public void onAttach() {
		Turnout lane = group.getLane();
		// The turnout can be null once the owner is released; then nothing is registered.
		if (lane != null)
			lane.addListener(this);
	}

	@Override
	public void onDetach() {
		Turnout lane = group.getLane();
		if (lane != null)
			lane.removeListener(this);
	}

	@Override
	public void onHead(Turnout owner) {
		// Only unregisters; the node listener is not told about this event.
		owner.removeListener(this);
	}

	private void refresh() {
		// The group itself is reported. Any rebuilding is up to the listener.
		listener.onRemoved(group);
	}

	@Override
	public void onHeadDetail(Turnout owner, LaneProperty property, Object value) {
		if (property == LaneProperty.TYPE || property == LaneProperty.DIRECTION || property == LaneProperty.ACTIVE)
			refresh();
	}

	@Override
	public void valueChanged(Configurable source, StateFlags property, Object value) {
		// The casts throw `ClassCastException` for a source that is not a `Turnout` or a property
		// that is not a `LaneProperty`.
		onHeadDetail((Turnout)source, (LaneProperty)property, value);
	}

	@Override
	public void disposed(Configurable source) {
		onHead((Turnout)source);
	}

	private final NodeListener listener;

	final SwitchGroup group;

}
