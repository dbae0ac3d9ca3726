package nl.gallafen.train.track.model;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.PartKey;

/**
 * Watches the relay's accessory and re-evaluates the active path when the relay type changes.
 */
final class RelayObserver extends NodeState {

	public RelayObserver(RelayLink node, NodeListener detach) {
		super(detach, node.getNext());
		this.link = node;
	}

	@Override
	public Accessory getAccessory() {
		return (Accessory)link.getOwner();
	}

	protected RelayLink getLink() {
		return link;
	}

	@Override
	protected Node computeActive() {
		// Uses the link's own rule, so observer and node agree on the active next node.
		return link.computeParent();
	}

	@Override
	public void propertyChanged(Accessory owner, ConnectionType property, Object o) {
		if (property == ConnectionType.RELAY_TYPE)
			update();
	}

	@Override
	protected Node getNode() {
		return getLink();
	}

	@Override
	public void propertyChanged(Event source, PartKey property, Object value) {
		propertyChanged((Accessory)source, (ConnectionType)property, value);
	}
	
	final RelayLink link;

}
