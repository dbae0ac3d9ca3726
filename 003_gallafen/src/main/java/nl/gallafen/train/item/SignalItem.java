/*
 * Road item for a signal: a fixed symbol kind plus a replaceable link to a signal node, held
 * through the node's handle. Both are compared in matchesFields, the signal by identity. They are
 * written as a type attribute and a signal reference under signal-item, the same tag
 * SignalTrackItem uses.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.NodeElement;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ValueHolder;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;

public final class SignalItem extends RoadItem implements SignalHolder {

	private final SymbolKind signalType;
	/**
	 * A volatile value holder that setSignal swaps whole; a null signal stores an empty holder.
	 */
	private volatile ValueHolder signalRef;

	public SignalItem(int x, int y, int layer, Direction sign, LaneElement lane, SymbolKind type) {
		super(x, y, layer, sign, lane);
		signalType = type;
		signalRef = ValueHolder.getEmpty();
	}

	@Override
	public SymbolKind getSignalType() {
		return signalType;
	}
	@Override
	public NodeElement getSignal() {
		return (NodeElement) signalRef.get();
	}
	@Override
	public void setSignal(NodeElement signal) {
		if (signal == null) signalRef = ValueHolder.getEmpty();
		else this.signalRef = signal.getHandle();
	}

	@Override
	public String getTagName() {
		return "signal-item";
	}

	@Override
	protected boolean matchesFields(Item o) {
		SignalItem o2 = (SignalItem) o;
		return super.matchesFields(o)
			&& signalType == o2.signalType
			&& getSignal() == o2.getSignal();
	}

	@Override
	protected void writeAttributes(XmlWriter target) {
		super.writeAttributes(target);
		// Uses the stored kind as given, unlike SignalTrackItem, which may take its kind from the
		// linked signal.
		target.attribute("type", AttributeReader.nameOf(signalType));
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		return ItemFormat.writeReference(target, "signal", getSignal());
	}

}
