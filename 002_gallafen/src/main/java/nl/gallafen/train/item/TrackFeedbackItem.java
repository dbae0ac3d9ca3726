/*
 * Track part that carries label settings and a linked feedback rail item. The track, orientation,
 * alignment and width are final; the feedback is held as its resource set. XML output writes the
 * label settings that differ from their defaults and then a "feedback" reference. The parent
 * reported to callers is always the track.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlWriter;

public abstract class TrackFeedbackItem extends BaseItem implements TrackPart {
    private final Track track;
    private final nl.gallafen.text.Direction text;
    private final Alignment alignment;
    private final float width;

    /**
     * Starts empty; setFeedback(null) resets it.
     */
    private volatile ResourceSet feedback;

    public TrackFeedbackItem(final int tileX, final int tileY, final int block, final int level, final Track track, final nl.gallafen.text.Direction text, final Alignment alignment, final float width) {
        super(tileX, tileY, block, level);
        this.track = track;
        this.text = text;
        this.alignment = alignment;
        this.width = width;
        this.feedback = ResourceSet.empty();
    }

	@Override
	public ItemType getCategory() {
		return ItemType.TRACK;
	}

	@Override
	public final Track getTrack() {
		return track;
	}
	
	public final nl.gallafen.text.Direction getText() {
		return text;
	}
    
	public final Alignment getAlignment() {
    	return alignment;
    }
	
    public final float getWidth () {
    	return width;
    }
    
    public RailItem getFeedback() {
        return (RailItem) feedback.get();
    }

    public void setFeedback(final RailItem feedback) {
        if (feedback == null) {
        	this.feedback = ResourceSet.empty();
        } else {
        	// The holder comes from getResources on the rail item.
        	this.feedback = feedback.getResources();
        }
    }

    @Override
    protected boolean sameAs(final Placeable obj) {
        final TrackFeedbackItem other = (TrackFeedbackItem) obj;
        return super.sameAs(obj)
            && EqualityHelper.areEqual(track, other.track)
            && text == other.text
            && alignment == other.alignment
            && width == other.width
            && getFeedback() == other.getFeedback();
    }

	@Override
	protected void writeAttributes(final XmlWriter out) {
		super.writeAttributes(out);
		// Defaults are left out: horizontal text and centre alignment.
		if (!text.isHorizontal()) {
			out.writeAttribute("text", AttributeReader.lowerCaseName(text));
		}
		if (!alignment.isCenter()) {
			out.writeAttribute("alignment", AttributeReader.lowerCaseName(alignment));
		}
		// Any nonzero width is written, negative values included.
		if (width != 0) {
			out.writeAttribute("width", width);
		}
	}
    
	@Override
	protected boolean saveAttributes(final XmlWriter out) {
		return ControlXmlWriter.writeNamedRef(out, "feedback", getFeedback());
	}
	
	@Override
	public XmlItem getParent() {
		// Returns the track rather than a stored parent.
		return getTrack();
	}
}
