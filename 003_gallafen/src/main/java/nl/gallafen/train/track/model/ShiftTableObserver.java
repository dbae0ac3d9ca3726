package nl.gallafen.train.track.model;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.PartKey;

/**
 * Watches the table's accessory and recomputes the selected node when its connections change.
 */
final class ShiftTableObserver extends NodeBaseType {

	public ShiftTableObserver(ShiftTable node, NodeListener detach) {
		super(detach, node.getNodes());
		this.table = node;
	}

	@Override
	public Accessory getAccessory() {
		return (Accessory)table.getOwner();
	}

	protected ShiftTable getTable() {
		return table;
	}

	@Override
	protected Node computeActive() {
		// Uses the table's own selection rule so observer and table agree.
		return table.computeFirst();
	}
	
	@Override
	public void propertyChanged(Accessory owner, ConnectionType property, Object o) {
		if (property == ConnectionType.TRANSFER_TABLE_CONNECTIONS)
			update();
	}
	
	@Override
	protected Node getNode() {
		return getTable();
	}

	@Override
	public void propertyChanged(Event source, PartKey property, Object value) {
		propertyChanged((Accessory)source, (ConnectionType)property, value);
	}


	final ShiftTable table;

}
