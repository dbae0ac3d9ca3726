/*
 * Reads a relay-mappings element in which each turnout or signal child names a state, and its
 * relay children refer to relays by name. Each relay is resolved through the lookup and paired
 * with its relay state. When the turnout or signal closes, its state and the collected relay
 * mappings become one StateRelays, and buildMappings wraps all of them into RelayMappings. The
 * target type, set through setTargetType or setStates, is what parseAccessoryStateFor reads each
 * turnout or signal state against.
 */
package nl.gallafen.train.parser;

import java.util.logging.Logger;

import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayMapping;
import nl.gallafen.train.model.RelayMappings;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateRelays;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * Handles the &lt;relay-mappings&gt; / &lt;turnout&gt;/&lt;signal&gt; / &lt;relay&gt; elements.
 *
 * <p>The relay lookup is delegated to a {@link HandlerRegistry}.
 *
 * <p>XML structure:
 * <pre>
 * &lt;relay-mappings count="1"&gt;
 *   &lt;turnout ...&gt;
 *     &lt;relay name="..." ... /&gt;
 *   &lt;/turnout&gt;
 * &lt;/relay-mappings&gt;
 * </pre>
 */
public final class RelayMappingsHandler extends ElementParser {

    private static final Logger log = Logger.getLogger(RelayMappingsHandler.class.getName());

    /**
     * Registry queried with type RELAY and the name attribute of each relay child.
     */
    private final HandlerRegistry relayLookup;

    /**
     * One StateRelays per finished turnout or signal.
     */
    private final ObjectList mappings;
    private Class targetType;
    private State mapping;
    /**
     * Relay mappings of the turnout or signal currently open.
     */
    private final ObjectList relays;

    private RelayState state = RelayState.NONE;

    /**
     * Creates a new handler.
     *
     * @param parserContext the parser context
     * @param relayLookup      the relay lookup
     */
    public RelayMappingsHandler(final ParserContext parserContext,
                                final HandlerRegistry relayLookup) {
        super(parserContext);
        this.relayLookup = relayLookup;
        mappings =
                ObjectList.withCapacity(4);
        relays = ObjectList.withCapacity(2);
    }

    @Override
    public String getElementName() {
        return "relay-mappings";
    }

    @Override
    public void reset() {
        mappings.clear();
        relays.clear();
        mapping = null;
    }

    /**
     * Sets the target type for relay mapping elements.
     *
     * @param baseClass the base class
     */
    public void setTargetType(final Class baseClass) {
        this.targetType = baseClass;
    }

    /**
     * Sets the target type to the type of the given state, so mappings are read as states of the
     * element.
     *
     * @param states a state of the element
     */
    public void setStates(final State states) {
        // For an enum constant, getDeclaringClass gives the enum type even when the constant has
        // its own class body, where getClass would give that constant's anonymous subclass.
        setTargetType(states instanceof Enum ? ((Enum) states).getDeclaringClass() : states.getClass());
    }

    @Override
    public void begin(final Attributes attributes) {
        // A missing count gives 0 and only sizes the list.
        final int imc = AttributeReader.readInt(getElementName(), attributes, "count", 0);
        mappings.resetCapacity(imc);
        relays.clear();
        mapping = null;
        state = RelayState.NONE;
    }

    @Override
    public void startChild(final String localName, final Attributes attributes) {
        try {
            switch (state) {
                case NONE:
                    if ("turnout".equals(localName) || "signal".equals(localName)) {
                        state = RelayState.MAPPING;
                        // Turnout and signal children are both read with the same target type.
                        mapping = parseAccessoryStateFor(targetType, localName, attributes);
                    } else {
                        unexpectedChild(localName);
                    }
                    break;
                case MAPPING:
                    if ("relay".equals(localName)) {
                        state = RelayState.RELAY;
                        final String relayName = AttributeReader.readName(localName, attributes);
                        final TrackElement relayElement = relayLookup.lookup(ElementType.RELAY,
                                                                                   relayName);
                        // Worked: a name that resolves to a Relay adds a RelayMapping of that
                        // relay and the state read from the element. A name that is unknown or
                        // resolves to another kind of element, including a null result, is logged
                        // and rejected as an invalid name attribute.
                        if (relayElement instanceof Relay) {
                            final Relay relay = (Relay) relayElement;
                            // Fully qualified because the unqualified RelayState in this class is
                            // the parser's own state enum.
                            final nl.gallafen.train.model.RelayState relayState =
                                    readRelayState(localName, attributes);
                            relays.add(new RelayMapping(relay, relayState));
                        } else {
                            log.severe("Relay '" + relayName + "' does not exist.");
                            throw XmlErrors.invalidAttribute(localName, "name", relayName);
                        }
                    } else {
                        unexpectedChild(localName);
                    }
                    break;
                default:
                    unexpectedChild(localName);
                    break;
            }
        } catch (final Throwable ex) {
            // Rethrows any caught exception unwrapped, checked ones included, although startChild
            // declares none.
            throw sneakyThrow(ex);
        }
    }

    @Override
    public void endChild(final String localName, final CharSequence charSequence) {
        switch (state) {
            case NONE:
                closeElement(localName);
                break;
            case MAPPING:
                // Worked: a turnout with two relay children closes into one StateRelays holding
                // its state and two mappings, and the relay list is emptied for the next turnout
                // or signal.
                mappings.add(StateRelays.of(mapping, relays.toList()));
                relays.clear();
                state = RelayState.NONE;
                break;
            case RELAY:
                // Closing a relay returns to MAPPING so that further relays can follow.
                state = RelayState.MAPPING;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the accumulated relay mappings.
     *
     * @return immutable relay mappings
     */
    public RelayMappings buildMappings() {
        // Each call builds new mappings from the list as it stands.
        return RelayMappings.of(mappings.toList());
    }

    /**
     * Returns the accumulated relay mappings.
     *
     * @return immutable relay mappings
     * @see #buildMappings()
     */
    public RelayMappings getMappings() {
        return buildMappings();
    }

    @Override
    public Object getResult() {
        return getMappings();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
