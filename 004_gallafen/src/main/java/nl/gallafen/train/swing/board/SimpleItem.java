package nl.gallafen.train.swing.board;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.train.swing.render.SymbolStyle;

/**
 * Base class for the board items that draw themselves within their bounds through paintAt, such as
 * images, platforms and stations.
 */
public abstract class SimpleItem extends BaseItem {

	protected SimpleItem() {
	}

	protected SimpleItem(SimpleItem source) {
		super(source);
	}

	/**
	 * @return the name of the XML element of this kind of item
	 */
	public abstract String getTypeName();

	@Override
	public String getKind() {
		return getTypeName();
	}

	@Override
	protected boolean writeEntry(XmlWriter xml) {
		return writeXml(xml);
	}

	/**
	 * Writes the child entries of the item element.
	 * 
	 * @return whether an entry was written
	 */
	protected boolean writeXml(XmlWriter out) {
		return false;
	}

	/**
	 * Draws the outline of the given bounds with the border stroke; the paint and stroke of g are
	 * restored.
	 */
	public static void drawBorder(Graphics2D g, SymbolStyle style, int x, int y, int w, int h) {
		Paint oldPaint = g.getPaint();
		Stroke oldStroke = g.getStroke();
		g.setStroke(style.getBorderStroke());
		g.setPaint(style.getOutlinePaint());
		g.drawRect(x, y, w, h);
		g.setStroke(oldStroke);
		g.setPaint(oldPaint);
	}
}
