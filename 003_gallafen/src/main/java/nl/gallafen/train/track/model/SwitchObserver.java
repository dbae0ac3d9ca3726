package nl.gallafen.train.track.model;

import nl.gallafen.train.listener.NodeAdapter;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.PartKey;
import nl.gallafen.train.model.SwitchProperty;

/**
 * Watches a lane and asks the listener to rebuild the group when its type, direction or active
 * state changes.
 */
final class SwitchObserver extends NodeAdapter implements NodeObserver {

	public SwitchObserver(SwitchGroup node, NodeListener detach) {
		this.group = node;
		this.listener = detach;
	}

	@Override
	public void onAttach() {
		Turnout lane = group.getLane();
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
	public void disposed(Turnout owner) {
		// Unregisters on disposal so the disposed lane holds no reference to this observer.
		owner.removeListener(this);
	}

	private void refresh() {
		listener.onRemoved(group);
	}

	@Override
	public void propertyChanged(Turnout owner, SwitchProperty property, Object value) {
		if (property == SwitchProperty.TYPE || property == SwitchProperty.DIRECTION || property == SwitchProperty.ACTIVE)
			refresh();
	}

	@Override
	public void propertyChanged(Event source, PartKey property, Object value) {
		// The casts assume this observer is only registered on lanes.
		propertyChanged((Turnout)source, (SwitchProperty)property, value);
	}

	@Override
	public void disposed(Event source) {
		disposed((Turnout)source);
	}

	private final NodeListener listener;

	final SwitchGroup group;

}
