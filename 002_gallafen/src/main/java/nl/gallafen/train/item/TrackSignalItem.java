/*
 * Places a signal of a fixed symbol kind on a track. The kind is final and written as a lowercase
 * "type" attribute; the signal element is held as its resource set, replaced through setState and
 * saved as a "signal" reference. Kind and element are compared by identity.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SignalElement;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlWriter;

public final class TrackSignalItem extends TrackBase implements SignalHolder {
	private final SymbolKind signal;
	
	/**
	 * Starts empty; setState(null) resets it.
	 */
	private volatile ResourceSet state;

	public TrackSignalItem(final int tileX, final int tileY, final int block, final Direction direction, final Track track, final SymbolKind signal) {
		super(tileX, tileY, block, direction, track);
		this.signal = signal;
		this.state = ResourceSet.empty();
	}
	
	@Override
	public SymbolKind getSignal() {
		return signal;
	}
	
	@Override
	public SignalElement getState() {
		return (SignalElement) state.get();
	}
	
	@Override
	public void setState(final SignalElement state) {
        if (state == null) {
        	this.state = ResourceSet.empty();
        } else {
        	this.state = state.resources();
        }
	}
    
	@Override
	public String getTypeName() {
		// The same type name as SignalItem, so the type name alone does not tell the two apart.
		return "signal-item";
	}
    
    @Override
    protected boolean sameAs(final Placeable obj) {
        final TrackSignalItem other = (TrackSignalItem) obj;
        // The cast requires a TrackSignalItem; kind and element must be the same objects.
        return super.sameAs(obj)
            && signal == other.signal
            && getState() == other.getState();
    }
    
    @Override
    protected void writeAttributes(final XmlWriter out) {
    	super.writeAttributes(out);
    	// Written after the base attributes.
    	out.writeAttribute("type", AttributeReader.lowerCaseName(signal));
	}

    @Override
    protected boolean saveAttributes(final XmlWriter out) {
		return ControlXmlWriter.writeNamedRef(out, "signal", getState());
	}
}
