/*
 * Reads a display-config element with an optional current child and an optional expected child.
 * Each child holds a signal aspect option and, for numbered options, a named aspect element that
 * is looked up through the registry. begin resets all four fields, so every element starts from
 * ALL options and no aspects. buildConfig combines the two options into a ContentState and packs
 * it with the two aspects into a ContentSnapshot.
 */
package nl.gallafen.train.parser;

import java.util.logging.Logger;

import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.ContentSnapshot;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * Handles &lt;display-config&gt; / &lt;current&gt; and &lt;expected&gt; elements.
 *
 * <p>XML structure:
 * <pre>
 * &lt;display-config&gt;
 *   &lt;current value="..." name="..." /&gt;
 *   &lt;expected value="..." name="..." /&gt;
 * &lt;/display-config&gt;
 * </pre>
 *
 * <p>A value below zero or a missing value selects all aspects.
 */
public final class DisplayConfigHandler extends ElementParser {

    private static final Logger log = Logger.getLogger(DisplayConfigHandler.class.getName());

    /**
     * Registry queried with type ASPECT and the name attribute to resolve an aspect.
     */
    private final HandlerRegistry aspectSource;

    private SignalAspect currentOption;
    private SignalAspect expectedOption;
    private AspectElement currentAspect;
    private AspectElement expectedAspect;

    private DisplayState state = DisplayState.NONE;

    /**
     * Creates a new handler.
     *
     * @param parserContext  the parser context
     * @param aspectSource the aspect lookup
     */
    public DisplayConfigHandler(final ParserContext parserContext,
                                final HandlerRegistry aspectSource) {
        super(parserContext);
        this.aspectSource = aspectSource;
    }

    @Override
    public String getElementName() {
        return "display-config";
    }

    @Override
    public void reset() {
        // ALL is what a child without a value produces, so it is also the value when a child is
        // absent.
        currentOption = SignalAspect.ALL;
        expectedOption = SignalAspect.ALL;
        currentAspect = null;
        expectedAspect = null;
    }

    @Override
    public void begin(final Attributes attributes) {
        // Because begin always resets, values from an earlier display-config element do not carry
        // into this one.
        reset();
        state = DisplayState.NONE;
    }

    @Override
    public void startChild(final String localName, final Attributes attributes) {
        switch (state) {
            case NONE:
                if ("current".equals(localName)) {
                    state = DisplayState.CURRENT;
                    currentOption = parseOption(localName, attributes);
                    // The name attribute is read only when the option is numbered; otherwise the
                    // aspect stays null.
                    if (currentOption.isNumbered()) {
                        currentAspect = parseAspect(localName, attributes);
                    }
                } else if ("expected".equals(localName)) {
                    state = DisplayState.EXPECTED;
                    expectedOption = parseOption(localName, attributes);
                    if (expectedOption.isNumbered()) {
                        expectedAspect = parseAspect(localName, attributes);
                    }
                } else {
                    unexpectedChild(localName);
                }
                break;
            default:
                unexpectedChild(localName);
                break;
        }
    }

    @Override
    public void endChild(final String localName, final CharSequence charSequence) {
        switch (state) {
            case NONE:
                // An end with no child open is the closing display-config; any other end closes
                // current or expected and returns to NONE.
                closeElement(localName);
                break;
            default:
                state = DisplayState.NONE;
                break;
        }
    }

    private static SignalAspect parseOption(final String elementName, final Attributes attributes) {
        // Worked: no value attribute reads as -1 and gives ALL; value="-3" also gives ALL;
        // value="2" gives SignalAspect.fromCode(2).
        final int index = AttributeReader.readInt(elementName, attributes, "value", -1);
        return index < 0 ? SignalAspect.ALL : SignalAspect.fromCode(index);
    }

    private AspectElement parseAspect(final String elementName, final Attributes attributes) {
        try {
            final String aspectName = AttributeReader.readNameOrEmpty(elementName, attributes);
            // An empty or absent name yields no aspect rather than a lookup error.
            if (aspectName.isEmpty()) {
                return null;
            }
            final TrackElement aspect = aspectSource.lookup(ElementType.ASPECT, aspectName);
            // A name the registry does not resolve to an AspectElement, including a null lookup
            // result, is logged and rejected as an invalid name attribute.
            if (aspect instanceof AspectElement) {
                return (AspectElement) aspect;
            } else {
                log.severe("Aspect '" + aspectName + "' does not exist.");
                throw XmlErrors.invalidAttribute(elementName, "name", aspectName);
            }
        } catch (final Throwable ex) {
            // Rethrows whatever was caught, checked or not, without wrapping, since startChild
            // declares no exceptions.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Builds the accumulated display configuration.
     *
     * @return immutable display config
     */
    public ContentSnapshot buildConfig() {
        // Each call builds a new snapshot from the fields as they stand.
        return ContentSnapshot.of(ContentState.of(currentOption, expectedOption),
                                               currentAspect,
                                               expectedAspect);
    }

    /**
     * Returns the accumulated display configuration.
     *
     * @return immutable display config
     * @see #buildConfig()
     */
    public ContentSnapshot getConfig() {
        return buildConfig();
    }

    @Override
    public Object getResult() {
        return getConfig();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
