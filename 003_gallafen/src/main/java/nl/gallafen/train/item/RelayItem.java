package nl.gallafen.train.item;

import nl.gallafen.train.layout.Relay;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ValueHolder;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * A relay of fixed type, referencing its Relay through a handle.
 */
public final class RelayItem extends GridItem {

	private final RelayType relayType;
	private volatile ValueHolder relayRef;

	public RelayItem(int x, int y, int gridWidth, int gridHeight, RelayType relayType) {
		super(x, y, gridWidth, gridHeight);
		this.relayType = relayType;
		relayRef = ValueHolder.getEmpty();
	}

	public RelayType getRelayType() {
		return relayType;
	}

	public Relay getRelay() {
		return (Relay) relayRef.get();
	}
	public void setRelay(Relay relay) {
		// Null becomes the empty holder, so relayRef is never null.
		if (relay == null) relayRef = ValueHolder.getEmpty();
		else this.relayRef = relay.getHandle();
	}

	@Override
	protected boolean matchesFields(Item o) {
		RelayItem o2 = (RelayItem) o;
		return super.matchesFields(o)
			&& relayType == o2.relayType
			&& getRelay() == o2.getRelay();
	}

	@Override
	public String getTagName() {
		return "relay-item";
	}

	@Override
	protected void writeAttributes(XmlWriter target) {
		super.writeAttributes(target);
		// The type is always written, even when no relay is set.
		target.attribute("type", AttributeReader.nameOf(relayType));
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		return ItemFormat.writeReference(target, "relay", getRelay());
	}

}
