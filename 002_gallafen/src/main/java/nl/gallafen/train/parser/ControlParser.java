package nl.gallafen.train.parser;

import java.util.logging.Logger;

import nl.gallafen.util.FlagSet;
import nl.gallafen.util.NamedOrdinal;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.BaseElementHandler;

import org.xml.sax.Attributes;

/**
 * Reads an element whose value children each name one constant of the enum class given; the
 * constants read make up the flag set. An unknown name is logged and skipped.
 */
public final class ControlParser extends BaseElementHandler {

    private static final Logger logger = Logger.getLogger(ControlParser.class.getName());

    private final String elementName;
    private final String valueName;
    private final Class type;
    private FlagSet values;

    public ControlParser(final ParserContext context, final String elementName, final String valueName, final Class type) {
        super(context);
        this.elementName = elementName;
        this.valueName = valueName;
        this.type = type;
        this.values = FlagSet.noneOf(type);
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public void reset() {
        values = FlagSet.noneOf(type);
    }

    @Override
    public void startChild(final String name, final Attributes attributes) {
        if (!valueName.equals(name)) {
            unexpectedElement(name);
        }
    }

    @Override
    public void endChild(final String name, final CharSequence text) {
        if (valueName.equals(name)) {
            final String value = AttributeReader.toText(name, text).trim();
            final Enum constant = parseValue(value);
            if (constant != null) {
                values = values.addFlag((NamedOrdinal) constant);
            } else {
                logger.warning("Unknown " + valueName + ": " + value);
            }
        } else {
            unexpectedText(name);
        }
    }

    /**
     * @return the flag set read from the last element
     */
    @Override
    public Object getResult() {
        return values;
    }

    private Enum parseValue(final String name) {
        try {
            return Enum.valueOf(type, AttributeReader.toEnumConstantName(name));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
