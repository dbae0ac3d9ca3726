package nl.gallafen.train.item;

import nl.gallafen.util.xml.XmlWriter;

/**
 * Item covering a block of grid cells; it has no layer of its own, so it passes -1.
 */
public abstract class BaseItem extends Placeable {
	private final int gridWidth;
	private final int gridHeight;

	protected BaseItem(final int tileX, final int tileY, final int gridWidth,
			final int gridHeight) {
		super(tileX, tileY, -1);
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
	}

	@Override
	protected boolean sameAs(final Placeable obj) {
		final BaseItem other = (BaseItem) obj;

		return super.sameAs(obj) && this.gridWidth == other.gridWidth
				&& this.gridHeight == other.gridHeight;
	}

	@Override
	protected void writeAttributes(final XmlWriter writer) {
		super.writeAttributes(writer);

		// A span of one cell is the default the board reader takes, so it is left out.
		if (this.gridWidth > 1) {
			writer.writeAttribute("gridWidth", this.gridWidth);
		}
		if (this.gridHeight > 1) {
			writer.writeAttribute("gridHeight", this.gridHeight);
		}
	}
}
