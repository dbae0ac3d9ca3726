/*
 * Watches one `Crossing` for configuration changes. The crossing's next node is passed to the
 * superclass as the node being tracked, and `computeActive` delegates to the crossing's own state
 * and reservation check. Only a change to `CROSSING_TYPE` triggers `update`.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackElement;

final class CrossingStateNode extends NodeState {

	public CrossingStateNode(Crossing node, NodeListener detach) {
		super(detach, node.getNext());
		this.crossing = node;
	}

	@Override
	public TrackElement getAccessory() {
		return (TrackElement)crossing.getOwner();
	}

	protected Crossing getCrossing() {
		return crossing;
	}

	@Override
	protected Node computeActive() {
		return crossing.computeParent();
	}

	@Override
	public void propertyChanged(TrackElement owner, ConfigField property, Object o) {
		if (property == ConfigField.CROSSING_TYPE)
			update();
	}

	@Override
	protected Node getNode() {
		return getCrossing();
	}

	@Override
	public void valueChanged(Configurable source, StateFlags property, Object value) {
		// The casts throw `ClassCastException` if the source is not a `TrackElement` or the
		// property is not a `ConfigField`.
		propertyChanged((TrackElement)source, (ConfigField)property, value);
	}

	final Crossing crossing;

}
