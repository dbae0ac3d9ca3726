/*
 * Places a relay of a fixed kind on a tile. The kind is final and written as a lowercase "type"
 * attribute; the relay is held as its resource set, which setState swaps, and is saved as a
 * "relay" reference. Matching in sameAs uses identity for kind and relay.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlWriter;

public final class RelayItem extends BaseItem {
    private final RelayKind type;

    /**
     * Starts empty in the constructor; setState(null) resets it to empty.
     */
    private volatile ResourceSet state;

    public RelayItem(final int tileX, final int tileY, final int block, final int level, final RelayKind type) {
        super(tileX, tileY, block, level);
        this.type = type;
        this.state = ResourceSet.empty();
    }

    public RelayKind getType() {
        return type;
    }

    public Relay getState() {
        return (Relay) state.get();
    }

    public void setState(final Relay state) {
        if (state == null) {
        	this.state = ResourceSet.empty();
        } else {
        	this.state = state.resources();
        }
    }

    @Override
    protected boolean sameAs(final Placeable obj) {
        final RelayItem other = (RelayItem) obj;
        // The cast requires a RelayItem; both kind and relay must be the same objects.
        return super.sameAs(obj)
            && type == other.type
            && getState() == other.getState();
    }

    @Override
    public String getTypeName() {
        return "relay-item";
    }

    @Override
    protected void writeAttributes(final XmlWriter out) {
    	super.writeAttributes(out);
    	// Written after the base attributes.
    	out.writeAttribute("type", AttributeReader.lowerCaseName(type));
    }

    @Override
    protected boolean saveAttributes(final XmlWriter out) {
		// The relay reference alone is written here.
		return ControlXmlWriter.writeNamedRef(out, "relay", getState());
	}
}
