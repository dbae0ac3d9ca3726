/*
 * Watches one `ShiftTable` for configuration changes. All of the table's children are passed on as
 * the nodes being tracked, and the active child is recomputed from the settings' step. An update
 * is triggered only when `SHIFT_TABLE_CONNECTIONS` changes.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackElement;

final class ShiftTableObserver extends NodeBaseType {

	public ShiftTableObserver(ShiftTable node, NodeListener detach) {
		super(detach, node.getNodes());
		this.table = node;
	}

	@Override
	public TrackElement getAccessory() {
		return (TrackElement)table.getOwner();
	}

	protected ShiftTable getTable() {
		return table;
	}

	@Override
	protected Node computeActive() {
		return table.computeFirst();
	}
	
	@Override
	public void propertyChanged(TrackElement owner, ConfigField property, Object o) {
		// Changes to other properties do not trigger a recomputation of the active child.
		if (property == ConfigField.SHIFT_TABLE_CONNECTIONS)
			update();
	}
	
	@Override
	protected Node getNode() {
		return getTable();
	}

	@Override
	public void valueChanged(Configurable source, StateFlags property, Object value) {
		propertyChanged((TrackElement)source, (ConfigField)property, value);
	}


	final ShiftTable table;

}
