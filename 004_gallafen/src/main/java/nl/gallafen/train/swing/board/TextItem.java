package nl.gallafen.train.swing.board;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.textstyle.TextAlignment;
import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.layout2.XmlFormatUtil;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.SymbolStyle;

/**
 * A free text on the board, drawn within the item's bounds with its own font, colour, writing
 * direction and alignment. A null colour or font draws with the style's label paint and font.
 */
public class TextItem extends SimpleItem {

	private String text;
	private Color color;
	private Font font;
	private TextDirection textDirection;
	private TextAlignment horizontalAlign;
	private TextAlignment verticalAlign;

	public TextItem() {
		this.text = "";
		this.textDirection = TextDirection.HORIZONTAL;
		this.horizontalAlign = TextAlignment.CENTER;
		this.verticalAlign = TextAlignment.CENTER;
	}

	protected TextItem(TextItem source) {
		super(source);
		this.text = source.text;
		this.color = source.color;
		this.font = source.font;
		this.textDirection = source.textDirection;
		this.horizontalAlign = source.horizontalAlign;
		this.verticalAlign = source.verticalAlign;
	}

	public TextItem copyTextItem() {
		return new TextItem(this);
	}

	/**
	 * Texts lie above the station, platform and image items and are never merged into a cell.
	 */
	@Override
	public int getColumn() {
		return -2;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String value) {
		String newText = value != null ? value : "";
		if (!this.text.equals(newText)) {
			this.text = newText;
			invalidate();
		}
	}

	public Color getColor() {
		return this.color;
	}

	public void setColor(Color value) {
		this.color = value;
		invalidate();
	}

	public Font getFont() {
		return this.font;
	}

	public void setFont(Font value) {
		this.font = value;
		invalidate();
	}

	/**
	 * The direction the text is written in.
	 */
	public TextDirection getTextDirection() {
		return this.textDirection;
	}

	public void setDirection(TextDirection value) {
		this.textDirection = value != null ? value : TextDirection.HORIZONTAL;
		invalidate();
	}

	public TextAlignment getHorizontalAlign() {
		return this.horizontalAlign;
	}

	public TextAlignment getVerticalAlign() {
		return this.verticalAlign;
	}

	public void setAlignment(TextAlignment horizontal, TextAlignment vertical) {
		this.horizontalAlign = horizontal != null ? horizontal : TextAlignment.CENTER;
		this.verticalAlign = vertical != null ? vertical : TextAlignment.CENTER;
		invalidate();
	}

	@Override
	public void paintAt(Graphics2D g, SymbolStyle style, int x, int y) {
		if (this.text.length() == 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setFont(this.font != null ? this.font : style.getLabelFont());
			Paint paint = this.color != null ? this.color : style.getLabelPaint();
			g2.setPaint(style.isHighlighted() ? style.getHighlightPaint() : paint);
			int w = getWidth();
			int h = getHeight();
			// Up and down texts are drawn in a box turned a quarter around the item's corner, so
			// width and height swap there.
			g2.translate(x, y);
			if (this.textDirection == TextDirection.UP) {
				g2.translate(0, h);
				g2.rotate(-Math.PI / 2);
				drawAligned(g2, h, w);
			} else if (this.textDirection == TextDirection.DOWN) {
				g2.translate(w, 0);
				g2.rotate(Math.PI / 2);
				drawAligned(g2, h, w);
			} else {
				drawAligned(g2, w, h);
			}
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Draws the text in a box of the given size at the origin: LEFT/RIGHT place it horizontally,
	 * TOP/BOTTOM vertically, any other alignment centres it on that axis.
	 */
	private void drawAligned(Graphics2D g, int w, int h) {
		FontMetrics metrics = g.getFontMetrics();
		int textWidth = metrics.stringWidth(this.text);
		int textHeight = metrics.getAscent() + metrics.getDescent();
		int tx;
		if (this.horizontalAlign == TextAlignment.LEFT) {
			tx = 0;
		} else if (this.horizontalAlign == TextAlignment.RIGHT) {
			tx = w - textWidth;
		} else {
			tx = (w - textWidth) / 2;
		}
		int ty;
		if (this.verticalAlign == TextAlignment.TOP) {
			ty = 0;
		} else if (this.verticalAlign == TextAlignment.BOTTOM) {
			ty = h - textHeight;
		} else {
			ty = (h - textHeight) / 2;
		}
		g.drawString(this.text, tx, ty + metrics.getAscent());
	}

	/**
	 * Writes the text, colour, font and alignment children that SwitchboardReader reads back.
	 */
	@Override
	protected boolean writeXml(XmlWriter out) {
		out.startElement("text");
		out.attribute("direction", XmlAttributes.enumName(this.textDirection));
		out.text(this.text);
		out.endElement();
		XmlFormatUtil.writeColor(out, this.color);
		XmlFormatUtil.writeFont(out, this.font);
		XmlFormatUtil.writeAlign(out, this.horizontalAlign, this.verticalAlign);
		return true;
	}

	@Override
	public String getTypeName() {
		return "text-item";
	}

	public LayoutElement copy() {
		return copyTextItem();
	}

}
