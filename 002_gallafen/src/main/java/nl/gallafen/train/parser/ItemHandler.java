/*
 * Collects an item's length unit, identifier and identifier type from attributes and text, then
 * applies the identifier to a Locomotive. Subclasses call readType and setLength on the opening
 * attributes, and readText or readLengthValue on the text. The stored type and unit must therefore
 * be read before the text that depends on them.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Common base class for handlers that read an item's length, identifier and identifier type.
 */
public abstract class ItemHandler extends ElementParser {

    private Identifier identifier;
    private ItemType type;
    private LengthUnit length;

    /**
     * Calls the parent reset first, then returns all three fields to their defaults so that a
     * reused handler starts clean.
     */
    @Override
    public void reset() {
        super.reset();
        length = LengthUnit.defaultUnit;
        identifier = Identifier.NONE;
        type = ItemType.NONE;
    }

    /**
     * Creates a new instance.
     *
     * @param context
     *            the context to associate with
     * @param level
     *            the level of the handler
     */
    public ItemHandler(final ParserContext context, final int level) {
        super(context, level);
    }

    protected final void setLength(final String elementName, final Attributes attributes) {
        length = readLengthUnit(elementName, attributes);
    }

    /**
     * Parses the text with the unit stored by setLength, or with the default unit after reset.
     */
    protected final float readLengthValue(final String elementName, final CharSequence sequence) {
        return parseLength(elementName, sequence, length);
    }

    /**
     * Both parseLength overloads only forward to setLength and readLengthValue.
     */
    protected final void parseLength(final String elementName, final Attributes attributes) {
        setLength(elementName, attributes);
    }

    protected final float parseLength(final String elementName, final CharSequence sequence) {
        return readLengthValue(elementName, sequence);
    }

    protected final void readType(final String elementName, final Attributes attributes) {
        type = AttributeReader.readEnum(elementName, attributes, "type",
                ItemType.NONE);
    }

    /**
     * With type DECODER the text is ignored, and identifier keeps its previous value, which is
     * NONE after reset.
     */
    protected final void readText(final String elementName, final CharSequence sequence) {
        if (type != ItemType.DECODER) {
            identifier = AttributeReader.parseId(elementName, sequence);
        }
    }

    /**
     * An invalid identifier changes nothing. MODULE sets the identifier. For NONE, an identifier
     * with no sub-index and at most four hex digits becomes the short address, but only if the
     * locomotive has no address yet and its profile supports short addresses. Any other type
     * leaves the object unchanged.
     */
    protected final void applyDecoder(final Locomotive object) {
        final Identifier id = identifier;
        if (!id.isValid()) {
            return;
        }

        switch (type) {
            case MODULE:
                object.setIdentifier(id);
                break;

            case NONE:
                // A short plain identifier becomes the address when none is set and the profile supports short addresses.
                if (!id.hasSubIndex() && id.hexDigitCount() <= 4
                        && !object.getAddress().isSet()
                        && object.getProfile2().getData().supportsShortAddresses()) {
                    object.setAddress(Address2.of(id.getShiftedInt(0)));

                } else {
                    object.setIdentifier(id);
                }
                break;
        }
    }

}
