/*
 * Watches one `RelayLink` for configuration changes. The link's next node is the node being
 * tracked, and the active node is recomputed with the link's own state check. An update is
 * triggered only for `RELAY_TYPE`.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackElement;

final class RelayObserver extends NodeState {

	public RelayObserver(RelayLink node, NodeListener detach) {
		super(detach, node.getNext());
		this.link = node;
	}

	@Override
	public TrackElement getAccessory() {
		return (TrackElement)link.getOwner();
	}

	protected RelayLink getLink() {
		return link;
	}

	@Override
	protected Node computeActive() {
		return link.computeParent();
	}

	@Override
	public void propertyChanged(TrackElement owner, ConfigField property, Object o) {
		// Every other property change is ignored, including changes to the relay's state.
		if (property == ConfigField.RELAY_TYPE)
			update();
	}

	@Override
	protected Node getNode() {
		return getLink();
	}

	@Override
	public void valueChanged(Configurable source, StateFlags property, Object value) {
		// The casts throw `ClassCastException` for a source or property of another type.
		propertyChanged((TrackElement)source, (ConfigField)property, value);
	}
	
	final RelayLink link;

}
