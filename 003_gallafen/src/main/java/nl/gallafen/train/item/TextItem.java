/*
 * Free text placed on the grid, with a font, colour, two alignments, text direction and content.
 * All of these are mutable and start as black Arial 12, centred, horizontal and empty.
 * matchesFields compares every one of them, and writeExtras writes them out as child elements.
 */
package nl.gallafen.train.item;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.text.Alignment;
import nl.gallafen.train.xml.XmlStyles;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;

public final class TextItem extends GridItem {

	public static final Color2 defaultColor = Color2.BLACK;
	public static final Font2 defaultFont = Font2.of("Arial", 12);

	/**
	 * Each field is volatile, so a setter's write is seen by readers on other threads.
	 */
	private volatile Font2 font;
	private volatile Color2 color;
	private volatile Alignment horizontalAlign;
	private volatile Alignment verticalAlign;
	private volatile nl.gallafen.text.Direction direction;
	private volatile String text;

	public TextItem(int x, int y, int gridWidth, int gridHeight) {
		super(x, y, gridWidth, gridHeight);
		font = defaultFont;
		color = defaultColor;
		horizontalAlign = Alignment.CENTER;
		verticalAlign = Alignment.CENTER;
		direction = nl.gallafen.text.Direction.HORIZONTAL;
		text = "";
	}

	public Font2 getFont() {
		return font;
	}
	public void setFont(Font2 font) {
		this.font = font;
	}

	public Color2 getColor() {
		return color;
	}
	public void setColor(Color2 color) {
		this.color = color;
	}

	public Alignment getHorizontalAlign() {
		return horizontalAlign;
	}
	public Alignment getVerticalAlign() {
		return verticalAlign;
	}
	public void setAlignment(Alignment horizontal, Alignment vertical) {
		horizontalAlign = horizontal;
		verticalAlign = vertical;
	}

	public nl.gallafen.text.Direction getDirection() {
		return direction;
	}
	public void setDirection(nl.gallafen.text.Direction direction) {
		this.direction = direction;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected boolean matchesFields(Item o) {
		TextItem o2 = (TextItem) o;
		// Font and colour are compared through isSameFont and isSameArgb rather than identity, and
		// the text by content.
		return super.matchesFields(o)
			&& font.isSameFont(o2.font)
			&& color.isSameArgb(o2.color)
			&& horizontalAlign == o2.horizontalAlign
			&& verticalAlign == o2.verticalAlign
			&& direction == o2.direction
			&& text.equals(o2.text);
	}

	@Override
	public String getTagName() {
		return "text-item";
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		XmlStyles.writeColor(target, color);
		XmlStyles.writeFont(target, font);
		// The align element is skipped only when both alignments are centred. A non-centred
		// horizontal with a centred vertical still writes both.
		if (!(horizontalAlign.isCenter() && verticalAlign.isCenter()))
			XmlStyles.writeAlign(target, horizontalAlign, verticalAlign);
		nl.gallafen.text.Direction dir = getDirection();
		target.beginTag("text");
		// Horizontal text, the default, omits the direction attribute.
		if (!dir.isHorizontal())
			target.attribute("direction", AttributeReader.nameOfEnum(dir));
		target.closeStartTag();
		target.text(text);
		target.endTag("text");
		// Always true, since the colour, font and text element are written every time.
		return true;
	}

}
