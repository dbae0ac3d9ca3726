/*
 * Adds a turnout control and an offset to a track feedback item. The control is held as its
 * resource set. Saving writes the turntable first and then the inherited feedback reference, and
 * the offset is written only when nonzero.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.XmlWriter;

public final class TurntableItem extends TrackFeedbackItem {
    /**
     * Final; sameAs compares it exactly and writeAttributes omits 0.
     */
    private final int offset;

    private volatile ResourceSet turntable = ResourceSet.empty();

    public TurntableItem(final int tileX, final int tileY, final int block, final int level, final Track track, final nl.gallafen.text.Direction text, final Alignment alignment, final float width, final int offset) {
        super(tileX, tileY, block, level, track, text, alignment, width);
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public TurnoutControl getTurntable() {
        return (TurnoutControl) turntable.get();
    }

    public void setTurntable(final TurnoutControl turntable) {
        if (turntable == null) {
        	this.turntable = ResourceSet.empty();
        } else {
        	// The holder comes from getResources; null is stored as the empty set.
        	this.turntable = turntable.getResources();
        }
    }

    @Override
    protected boolean sameAs(final Placeable obj) {
        final TurntableItem other = (TurntableItem) obj;
        // The parent check already covers the track, label fields and feedback; this adds offset
        // and control identity.
        return super.sameAs(obj)
            && offset == other.offset
            && getTurntable() == other.getTurntable();
    }

    @Override
    public String getTypeName() {
        return "turntable-item";
    }

	@Override
	protected void writeAttributes(final XmlWriter out) {
		super.writeAttributes(out);
		final int offset = getOffset();
		// Zero is the default and is not written; negative offsets are.
		if (offset != 0) {
			out.writeAttribute("offset", offset);
		}
	}
    
    @Override
    protected boolean saveAttributes(final XmlWriter out) {
		// Non-short-circuit `|` makes sure the feedback reference is written even after the
		// turntable write returns true.
		return ControlXmlWriter.writeTurntable(out, getTurntable()) | super.saveAttributes(out);
	}
}
