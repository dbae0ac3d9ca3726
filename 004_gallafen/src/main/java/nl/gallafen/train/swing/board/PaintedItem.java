package nl.gallafen.train.swing.board;

import java.awt.Graphics2D;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.train.swing.render.Direction;
import nl.gallafen.train.swing.render.SymbolStyle;

/**
 * Base class for the cells that draw their own symbol through paint(Graphics2D, SymbolStyle).
 */
public abstract class PaintedItem extends BaseItem {

	protected PaintedItem() {
	}

	protected PaintedItem(PaintedItem source) {
		super(source);
	}

	/**
	 * @return the direction the symbol is turned to, or Direction.NONE to draw it unturned
	 */
	protected abstract Direction getLayer();

	@Override
	public abstract void paint(Graphics2D g, SymbolStyle pen);

	/**
	 * Draws the symbol around the centre of the cell at x, y, turned to getLayer().
	 */
	@Override
	public void paintAt(Graphics2D g, SymbolStyle pen, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.translate(x + getWidth() / 2.0, y + getHeight() / 2.0);
			Direction layer = getLayer();
			if (layer.isDefined()) {
				g2.rotate(layer.getAngle());
			}
			paint(g2, pen);
		} finally {
			g2.dispose();
		}
	}

	@Override
	protected boolean writeEntry(XmlWriter xml) {
		return writeModelElement(xml);
	}

	/**
	 * Writes the entry of the model element this cell shows.
	 * 
	 * @return whether an entry was written
	 */
	protected boolean writeModelElement(XmlWriter xml) {
		return false;
	}
}
