/*
 * Grid item that links to an IntersectionDef through a reference holder. The link takes part in
 * the equality check and is written as an "intersection" reference in the XML.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.IntersectionDef;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ValueHolder;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * Intersection label on the grid.
 */
public final class IntersectionItem extends GridItem {
	/**
	 * Volatile, so a replaced holder is seen across threads. It starts as the empty holder rather
	 * than null.
	 */
	private volatile ValueHolder intersection = ValueHolder.getEmpty();

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param layer Layer.
	 * @param gridWidth Grid width.
	 */
	public IntersectionItem(final int x, final int y, final int layer, final int gridWidth) {
		super(x, y, layer, gridWidth);
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Get the intersection connection.
	 * @return Intersection label.
	 */
	public IntersectionDef getIntersection() {
		// The holder is untyped, so its content is cast back to IntersectionDef on each read.
		return (IntersectionDef)intersection.get();
	}

	/**
	 * Set the intersection connection.
	 * @param intersection Intersection label.
	 */
	public void setIntersection(final IntersectionDef intersection) {
		if(intersection == null) {
			// Null clears the link to the shared empty holder, so the field itself is never null
			// and getIntersection can always call get().
			this.intersection = ValueHolder.getEmpty();
		} else {
			// Stores the definition's own reference holder, and the getter reads through it.
			this.intersection = intersection.getReference();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected boolean matchesFields(final Item item) {
		final IntersectionItem intersectionItem = (IntersectionItem)item;
		// After the GridItem fields match, two items match only if both resolve to the very same
		// definition object.
		return super.matchesFields(item) && (getIntersection() == intersectionItem.getIntersection());
	}

	@Override
	public String getTagName() {
		return "intersection-item";
	}

	@Override
	protected boolean writeExtras(final XmlWriter out) {
		// ItemFormat writes the reference, and its boolean result is returned as is.
		return ItemFormat.writeReference(out, "intersection", getIntersection());
	}
}
