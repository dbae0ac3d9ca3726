/*
 * Grid item that links to an aspect element through the element's resource set. The link is
 * compared by identity and written out as an aspect reference.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.XmlWriter;

public final class AspectItem extends GridItem {

	private volatile ResourceSet aspectRef;

	public AspectItem(int x, int y, int gridWidth, int gridHeight) {
		super(x, y, gridWidth, gridHeight);
		aspectRef = ResourceSet.empty();
	}

	public AspectElement getAspect() {
		return (AspectElement) aspectRef.get();
	}
	/**
	 * A null aspect resets the link to an empty set. Otherwise the aspect's resources are held,
	 * and getAspect reads the aspect back through them.
	 */
	public void setAspect(AspectElement aspect) {
		if (aspect == null) aspectRef = ResourceSet.empty();
		else this.aspectRef = aspect.getResources();
	}

	@Override
	protected boolean matchesFields(Item o) {
		AspectItem o2 = (AspectItem) o;
		return super.matchesFields(o)
			&& getAspect() == o2.getAspect();
	}

	@Override
	public String getTagName() {
		return "aspect-item";
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		return ItemFormat.writeReference(target, "aspect", getAspect());
	}

}
