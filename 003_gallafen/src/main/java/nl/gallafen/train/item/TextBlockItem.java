/*
 * Connected item with a text box whose direction, alignment and width are fixed at construction.
 * All three are part of the equality check. They are written as XML attributes only when they
 * differ from horizontal text, centred alignment and a positive width respectively.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.item.TextStyled;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * Item with a text block.
 */
public abstract class TextBlockItem extends ConnectedItem implements TextStyled {
	private final nl.gallafen.text.Direction direction;
	private final Alignment alignment;
	/**
	 * Box width as a float; zero or negative values are left out of the XML.
	 */
	private final float width;

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param layer Layer.
	 * @param sign Sign.
	 * @param group Track group.
	 * @param direction Text direction.
	 * @param alignment Text alignment.
	 * @param width Text box width.
	 */
	protected TextBlockItem(final int x, final int y, final int layer, final Direction sign, final Group group,
			final nl.gallafen.text.Direction direction, final Alignment alignment, final float width) {
		super(x, y, layer, sign, group);
		this.direction = direction;
		this.alignment = alignment;
		this.width     = width;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	public final nl.gallafen.text.Direction getText() {
		return direction;
	}

	@Override
	public final Alignment getAlignment() {
		return alignment;
	}

	@Override
	public final float getWidth() {
		return width;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected boolean matchesFields(final Item item) {
		final TextBlockItem textBlockItem = (TextBlockItem)item;
		// Direction and alignment compare by identity and width by exact float equality, so 1.0f
		// and 1.0001f do not match.
		return super.matchesFields(item)
				&& (direction == textBlockItem.direction)
				&& (alignment == textBlockItem.alignment)
				&& (width == textBlockItem.width);
	}

	@Override
	protected final void writeAttributes(final XmlWriter out) {
		// Inherited attributes are written first, so they come before these.
		super.writeAttributes(out);

		if(!direction.isHorizontal()) {
			out.attribute("text", AttributeReader.nameOfEnum(direction));
		}

		if(!alignment.isCenter()) {
			out.attribute("alignment", AttributeReader.nameOfEnum(alignment));
		}

		// Only a width above zero is written; for example, 0.0f and -2.0f both produce no width
		// attribute.
		if(width > 0.0f) {
			out.floatAttribute("width", width);
		}
	}
}
