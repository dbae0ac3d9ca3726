/*
 * Places an interface configuration on a tile as an intersection. The configuration is kept as its
 * resource set, compared by identity and saved as an "intersection" named reference.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.XmlWriter;

public final class IntersectionItem extends BaseItem {
    /**
     * Volatile holder that setIntersection replaces whole; null is stored as the empty set.
     */
    private volatile ResourceSet intersection = ResourceSet.empty();

    public IntersectionItem(final int tileX, final int tileY, final int block, final int level) {
        super(tileX, tileY, block, level);
    }

    public InterfaceConfig getIntersection() {
        return (InterfaceConfig) intersection.get();
    }

    public void setIntersection(final InterfaceConfig intersection) {
        if (intersection == null) {
        	this.intersection = ResourceSet.empty();
        } else {
        	this.intersection = intersection.resources();
        }
    }

    @Override
    protected boolean sameAs(final Placeable obj) {
        final IntersectionItem other = (IntersectionItem) obj;
        // The cast requires an IntersectionItem; configurations must be the same object to match.
        return super.sameAs(obj)
            && getIntersection() == other.getIntersection();
    }

    @Override
    public String getTypeName() {
        return "intersection-item";
    }

	@Override
	protected boolean saveAttributes(final XmlWriter out) {
		// Returns the writer's result for the "intersection" reference.
		return ControlXmlWriter.writeNamedRef(out, "intersection", getIntersection());
	}
}
