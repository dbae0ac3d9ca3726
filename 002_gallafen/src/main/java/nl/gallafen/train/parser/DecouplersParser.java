package nl.gallafen.train.parser;

import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerValue;
import nl.gallafen.train.model.DecouplerValues;
import nl.gallafen.train.model.PositionedRef;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * Handles &lt;decouplers&gt; / &lt;decoupler&gt;: the decouplers of a block with their positions.
 *
 * <p>XML structure:
 * <pre>
 * &lt;decouplers count="1" unit="..."&gt;
 *   &lt;decoupler name="..." position="0.0" unit="..." /&gt;
 * &lt;/decouplers&gt;
 * </pre>
 */
public final class DecouplersParser extends ElementParser {

    private static final Logger log = Logger.getLogger(DecouplersParser.class.getName());

    private final ObjectList decouplers;

    private LengthUnit unit;

    /** True while a decoupler element is open. */
    private boolean inDecoupler;

    /**
     * Creates a new handler.
     *
     * @param parserContext the parser context
     */
    public DecouplersParser(final ParserContext parserContext) {
        super(parserContext);
        this.decouplers = ObjectList.withCapacity(4);
    }

    @Override
    public String getElementName() {
        return "decouplers";
    }

    @Override
    public void reset() {
        decouplers.clear();
        unit = LengthUnit.defaultUnit;
        inDecoupler = false;
    }

    @Override
    public void begin(final Attributes attributes) {
        reset();
        final int count = AttributeReader.readInt(getElementName(), attributes, "count", 0);
        decouplers.resetCapacity(count);
        unit = readLengthUnit(getElementName(), attributes);
    }

    @Override
    @SneakyThrows
    public void startChild(final String localName, final Attributes attributes) {
        if (!inDecoupler && "decoupler".equals(localName)) {
            inDecoupler = true;
            final String name = AttributeReader.readName(localName, attributes);
            final TrackElement element = findTrackElement(name);
            if (!(element instanceof DecouplerFeedbacks)) {
                log.severe("Decoupler '" + name + "' does not exist.");
                throw XmlErrors.invalidAttribute(localName, "name", name);
            }
            // A decoupler may give its own unit; its position is stored in the default unit.
            final float position = readUnit(localName, attributes, unit)
                    .scale(AttributeReader.readFloat(localName, attributes, "position", PositionedRef.NO_POSITION));
            decouplers.add(DecouplerValue.createWithValue((DecouplerFeedbacks) element, position));
        } else {
            unexpectedChild(localName);
        }
    }

    @Override
    public void endChild(final String localName, final CharSequence text) {
        if (inDecoupler) {
            inDecoupler = false;
        } else {
            closeElement(localName);
        }
    }

    /**
     * @return the decouplers read, in document order
     */
    public DecouplerValues getDecouplers() {
        return DecouplerValues.of(decouplers.toList());
    }

    @Override
    public Object getResult() {
        return getDecouplers();
    }
}
