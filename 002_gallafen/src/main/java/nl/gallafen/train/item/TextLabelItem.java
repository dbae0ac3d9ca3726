/*
 * Text label base that fixes orientation, alignment and width at construction and exposes them as
 * a label style. Only values that differ from the defaults are written to XML, and sameAs extends
 * the parent check with all three fields.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.layout.LabelStyle;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlWriter;

public abstract class TextLabelItem extends LabelBase implements LabelStyle {
	/**
	 * Returned by getOrientation; width is returned by getSpacing.
	 */
	private final nl.gallafen.text.Direction text;
	private final Alignment   alignment;
	private final float   width;
	
	protected TextLabelItem(final int tileX, final int tileY, final int block, final Direction direction, final XmlItem parent, final nl.gallafen.text.Direction text, final Alignment alignment, final float width) {
		super(tileX, tileY, block, direction, parent);
		this.text = text;
		this.alignment = alignment;
		this.width = width;
	}

	@Override
	public final nl.gallafen.text.Direction getOrientation() {
		return text;
	}

	@Override
	public final Alignment getAlignment() {
		return alignment;
	}
	
	@Override
	public final float getSpacing() {
		return width;
	}
	
    @Override
    protected boolean sameAs(final Placeable obj) {
        final TextLabelItem other = (TextLabelItem) obj;
        // The cast requires a TextLabelItem; width is compared as an exact float.
        return super.sameAs(obj)
            && text == other.text
            && alignment == other.alignment
            && width == other.width;
    }

	@Override
	protected final void writeAttributes(final XmlWriter out) {
		super.writeAttributes(out);
		// Horizontal text, centre alignment and a width of zero or less are left out.
		if (!text.isHorizontal()) {
			out.writeAttribute("text", AttributeReader.lowerCaseName(text));
		}
		if (!alignment.isCenter()) {
			out.writeAttribute("alignment", AttributeReader.lowerCaseName(alignment));
		}
		if (width > 0) {
			// Example: width 2.5 is written, while 0 or -1 write nothing.
			out.writeAttribute("width", width);
		}
	}
}
