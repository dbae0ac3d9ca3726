/*
 * Track item for a signal that stores a symbol kind and a replaceable link to a signal node. The
 * kind it reports can come from the linked signal. Both matchesFields and writeAttributes use that
 * reported kind rather than the stored one.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.NodeElement;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ValueHolder;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;

public final class SignalTrackItem extends TrackItem implements SignalHolder {

	private final SymbolKind signalType;
	private volatile ValueHolder signalRef;

	public SignalTrackItem(int x, int y, int layer, Direction sign, TrackGroup group, SymbolKind type) {
		super(x, y, layer, sign, group);
		signalType = type;
		signalRef = ValueHolder.getEmpty();
	}

	@Override
	public SymbolKind getSignalType() {
		// The part takes the type of its signal, as the signal's properties set it.
		NodeElement signal = getSignal();
		// For example, with no signal, or a signal that isn't a Locomotive3, the kind given to the
		// constructor is returned.
		return signal instanceof Locomotive3 ? ((Locomotive3) signal).getSignalType() : signalType;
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
	protected boolean matchesFields(Item o) {
		SignalTrackItem o2 = (SignalTrackItem) o;
		// Two items built with different kinds still match if their linked Locomotive3 signals
		// report the same kind.
		return super.matchesFields(o)
			&& getSignalType() == o2.getSignalType()
			&& getSignal() == o2.getSignal();
	}

	@Override
	public String getTagName() {
		return "signal-item";
	}

	@Override
	protected void writeAttributes(XmlWriter target) {
		super.writeAttributes(target);
		target.attribute("type", AttributeReader.nameOf(getSignalType()));
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		return ItemFormat.writeReference(target, "signal", getSignal());
	}

}
