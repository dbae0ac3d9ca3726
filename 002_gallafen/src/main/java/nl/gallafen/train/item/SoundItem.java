/*
 * Places a sound of a fixed type on a tile. The type is final and written as a lowercase "type"
 * attribute; the sound configuration is held as its resource set, replaced by setState and saved
 * as a "sound" reference. sameAs matches type and configuration by identity.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlWriter;

public final class SoundItem extends BaseItem {
    private final SoundType sound;

    /**
     * Set to empty in the constructor and on null.
     */
    private volatile ResourceSet state;

    public SoundItem(final int tileX, final int tileY, final int block, final int level, final SoundType sound) {
        super(tileX, tileY, block, level);
        this.sound = sound;
        this.state = ResourceSet.empty();
    }

    public SoundType getSound() {
        return sound;
    }

    public SoundConfig getState() {
        return (SoundConfig) state.get();
    }

    public void setState(final SoundConfig state) {
        if (state == null) {
        	this.state = ResourceSet.empty();
        } else {
        	this.state = state.resources();
        }
    }

    @Override
    protected boolean sameAs(final Placeable obj) {
        final SoundItem other = (SoundItem) obj;
        // The cast requires a SoundItem; type and configuration must be the same objects.
        return super.sameAs(obj)
            && sound == other.sound
            && getState() == other.getState();
    }

    @Override
    public String getTypeName() {
        return "sound-item";
    }

    @Override
    protected void writeAttributes(final XmlWriter out) {
    	super.writeAttributes(out);
    	// Base attributes are written first.
    	out.writeAttribute("type", AttributeReader.lowerCaseName(sound));
    }
    
    @Override
    protected boolean saveAttributes(final XmlWriter out) {
		// Only the configuration reference is written here.
		return ControlXmlWriter.writeNamedRef(out, "sound", getState());
	}
}
