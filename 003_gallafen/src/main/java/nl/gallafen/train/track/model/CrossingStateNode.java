package nl.gallafen.train.track.model;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.PartKey;

/**
 * Watches the crossing's accessory and re-evaluates the active path when the crossing type
 * changes.
 */
final class CrossingStateNode extends NodeState {

	public CrossingStateNode(Crossing node, NodeListener detach) {
		super(detach, node.getNext());
		this.crossing = node;
	}

	@Override
	public Accessory getAccessory() {
		return (Accessory)crossing.getOwner();
	}

	protected Crossing getCrossing() {
		return crossing;
	}

	@Override
	protected Node computeActive() {
		// Same rule as the crossing's own parent computation, so the observer and the node never
		// disagree.
		return crossing.computeParent();
	}

	@Override
	public void propertyChanged(Accessory owner, ConnectionType property, Object o) {
		if (property == ConnectionType.CROSSING_TYPE)
			update();
	}

	@Override
	protected Node getNode() {
		return getCrossing();
	}

	@Override
	public void propertyChanged(Event source, PartKey property, Object value) {
		propertyChanged((Accessory)source, (ConnectionType)property, value);
	}

	final Crossing crossing;

}
