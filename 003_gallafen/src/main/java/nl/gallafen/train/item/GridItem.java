/*
 * Base for items sized in grid cells. It adds a cell width and height to Item, compares them in
 * matchesFields and writes them as attributes.
 */
package nl.gallafen.train.item;

import nl.gallafen.xml.parse.XmlWriter;

public abstract class GridItem extends Item {

	private final int gridWidth;
	private final int gridHeight;

	public GridItem(int x, int y, int gridWidth, int gridHeight) {
		super(x, y, -1);
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
	}

	public final int getGridWidth() {
		return gridWidth;
	}

	public final int getGridHeight() {
		return gridHeight;
	}

	@Override
	protected boolean matchesFields(Item o) {
		GridItem o2 = (GridItem) o;
		return super.matchesFields(o)
			&& gridWidth == o2.gridWidth
			&& gridHeight == o2.gridHeight;
	}

	@Override
	protected void writeAttributes(XmlWriter target) {
		int gw = getGridWidth();
		int gh = getGridHeight();
		// Sizes of 1 or less are omitted, so a 3 by 1 item writes only gridWidth="3".
		if (gw > 1) target.intAttribute("gridWidth", gw);
		if (gh > 1) target.intAttribute("gridHeight", gh);
	}

}
