/*
 * Adds a linked feedback rail item to a text label item. The rail item is kept as its resource
 * set, compared by identity in sameAs and written as a "feedback" reference. Label orientation,
 * alignment and width come from the parent class.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.XmlWriter;

public abstract class FeedbackItem extends TextLabelItem implements FeedbackHolder {
    /**
     * Volatile so a new set is visible across threads; null clears it to the empty set.
     */
    private volatile ResourceSet feedback = ResourceSet.empty();

    protected FeedbackItem(final int tileX, final int tileY, final int block, final Direction direction, final XmlItem parent, final nl.gallafen.text.Direction text, final Alignment alignment, final float width) {
        super(tileX, tileY, block, direction, parent, text, alignment, width);
    }

    @Override
    public RailItem getFeedback() {
        return (RailItem) feedback.get();
    }

    @Override
    public void setFeedback(final RailItem feedback) {
        if (feedback == null) {
        	this.feedback = ResourceSet.empty();
        } else {
        	this.feedback = feedback.resources();
        }
    }

    @Override
    protected boolean sameAs(final Placeable obj) {
        final FeedbackItem other = (FeedbackItem) obj;
        // Requires another FeedbackItem, otherwise the cast throws; label fields are checked by
        // the parent, feedback by reference identity.
        return super.sameAs(obj)
            && getFeedback() == other.getFeedback();
    }

    @Override
    public String getTypeName() {
        return "feedback-item";
    }

    @Override
    protected boolean saveAttributes(final XmlWriter out) {
		// Only the feedback reference is written here; the label attributes go out through
		// writeAttributes.
		return ControlXmlWriter.writeNamedRef(out, "feedback", getFeedback());
	}
}
