/*
 * Places a light accessory of a fixed light type on a tile. The type is final and written as a
 * lowercase "type" attribute; the accessory is held as its resource set, swapped by setState and
 * saved as a "light" reference. sameAs matches type by identity and accessory by reference.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlWriter;

public final class LightItem extends BaseItem {
    private final LightType type;

    /**
     * Set to the empty set in the constructor and on null, so getState always reads a non-null
     * holder.
     */
    private volatile ResourceSet state;

    public LightItem(final int tileX, final int tileY, final int block, final int level, final LightType type) {
        super(tileX, tileY, block, level);
        this.type = type;
        this.state = ResourceSet.empty();
    }

    public LightType getType() {
        return type;
    }

    public LightAccessory getState() {
        return (LightAccessory) state.get();
    }

    public void setState(final LightAccessory state) {
        if (state == null) {
        	this.state = ResourceSet.empty();
        } else {
        	// The holder comes from getResources on the accessory.
        	this.state = state.getResources();
        }
    }

    @Override
    protected boolean sameAs(final Placeable obj) {
        final LightItem other = (LightItem) obj;
        // The cast requires a LightItem; the type and accessory must be the same objects.
        return super.sameAs(obj)
            && type == other.type
            && getState() == other.getState();
    }

    @Override
    public String getTypeName() {
        return "light-item";
    }

    @Override
    protected void writeAttributes(final XmlWriter out) {
    	super.writeAttributes(out);
    	// Base attributes come first, then the type's lowercase name.
    	out.writeAttribute("type", AttributeReader.lowerCaseName(type));
    }
    
    @Override
    protected boolean saveAttributes(final XmlWriter out) {
		// Only the accessory reference is written here.
		return ControlXmlWriter.writeNamedRef(out, "light", getState());
	}
}
