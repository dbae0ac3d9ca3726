/*
 * Places an action element on a tile and writes it to XML as a named reference. The element is
 * held through its resource set, which setAction swaps as a whole and getAction reads back.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.XmlWriter;

public final class ActionItem extends BaseItem {
    /**
     * Volatile, so a set made on one thread is visible to later gets on others; null is stored as
     * the empty set.
     */
    private volatile ResourceSet action = ResourceSet.empty();

    public ActionItem(final int tileX, final int tileY, final int block, final int level) {
        super(tileX, tileY, block, level);
    }

    public ActionElement getAction() {
        return (ActionElement) action.get();
    }

    public void setAction(final ActionElement action) {
        if (action == null) {
        	this.action = ResourceSet.empty();
        } else {
        	this.action = action.resources();
        }
    }

    @Override
    protected boolean sameAs(final Placeable obj) {
        final ActionItem other = (ActionItem) obj;
        // The cast assumes an ActionItem is passed; elements are compared by identity, not equals.
        return super.sameAs(obj)
            && getAction() == other.getAction();
    }

    @Override
    public String getTypeName() {
        return "action-item";
    }

    @Override
    protected boolean saveAttributes(final XmlWriter out) {
		// Writes the element as an "action" reference; the returned flag is passed back to the
		// caller.
		return ControlXmlWriter.writeNamedRef(out, "action", getAction());
	}
}
