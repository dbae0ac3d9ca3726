package nl.gallafen.train.parser;

import java.util.logging.Logger;

import nl.gallafen.util.FlagSet;
import nl.gallafen.util.NamedOrdinal;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.BaseElementHandler;

import org.xml.sax.Attributes;

/**
 * Reads an {@code options} element: each {@code option} child names one constant of the enum
 * class given, and the constants read make up the flag set. An unknown name is logged and skipped.
 */
public final class ClassHandler extends BaseElementHandler {

    private static final Logger logger = Logger.getLogger(ClassHandler.class.getName());

    private static final String OPTIONS = "options";
    private static final String OPTION = "option";

    private final Class type;
    private FlagSet options;

    public ClassHandler(final ParserContext context, final Class type) {
        super(context);
        this.type = type;
        this.options = FlagSet.noneOf(type);
    }

    @Override
    public String getElementName() {
        return OPTIONS;
    }

    @Override
    public void reset() {
        options = FlagSet.noneOf(type);
    }

    @Override
    public void startChild(final String name, final Attributes attributes) {
        if (!OPTION.equals(name)) {
            unexpectedElement(name);
        }
    }

    @Override
    public void endChild(final String name, final CharSequence text) {
        if (OPTION.equals(name)) {
            final String option = AttributeReader.toText(name, text).trim();
            final Enum value = parseOption(option);
            if (value != null) {
                options = options.addFlag((NamedOrdinal) value);
            } else {
                logger.warning("Unknown option: " + option);
            }
        } else {
            unexpectedText(name);
        }
    }

    /**
     * @return the options read from the last element
     */
    public FlagSet getOptions() {
        return options;
    }

    /**
     * @return the options read from the last element
     */
    public FlagSet getFlags() {
        return getOptions();
    }

    @Override
    public Object getResult() {
        return getOptions();
    }

    private Enum parseOption(final String name) {
        try {
            return Enum.valueOf(type, AttributeReader.toEnumConstantName(name));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
