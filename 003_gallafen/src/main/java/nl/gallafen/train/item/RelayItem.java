/*
 * Grid item for a relay of fixed kind, with a replaceable link to a relay. The kind goes out as a
 * type attribute and the relay as a relay reference. Both take part in matchesFields, the relay by
 * identity.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;

public final class RelayItem extends GridItem {

	private final RelayKind relayType;
	/**
	 * A volatile holder that setRelay swaps whole; a null relay stores an empty set.
	 */
	private volatile ResourceSet relayRef;

	public RelayItem(int x, int y, int gridWidth, int gridHeight, RelayKind relayType) {
		super(x, y, gridWidth, gridHeight);
		this.relayType = relayType;
		relayRef = ResourceSet.empty();
	}

	public RelayKind getRelayType() {
		return relayType;
	}

	public Relay getRelay() {
		return (Relay) relayRef.get();
	}
	public void setRelay(Relay relay) {
		if (relay == null) relayRef = ResourceSet.empty();
		else this.relayRef = relay.getResources();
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
		// The type attribute is always written, after GridItem's optional size attributes.
		target.attribute("type", AttributeReader.nameOfEnum(relayType));
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		return ItemFormat.writeReference(target, "relay", getRelay());
	}

}
