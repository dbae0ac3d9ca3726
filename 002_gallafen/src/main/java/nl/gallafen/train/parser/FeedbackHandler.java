/*
 * Reads the feedbacks section of the configuration and turns each feedback element into a
 * RailItem. The RailItem comes from the context's feedback manager, and the finished items are
 * collected in a list. SAX callbacks drive a small state machine: startChild creates the item from
 * the feedback attributes and records which nested element is open. The matching endChild writes
 * that element's text onto the item and returns to the FEEDBACK state. Options are passed to a
 * reused ClassHandler, and its result comes back through endChild(XmlHandler). begin must run
 * first, because it resets the list, the current item, the length unit and the state for a new
 * section.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.InversionMode;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Parses the {@code feedbacks} section of configuration.
 */
public final class FeedbackHandler extends ElementParser {

    /**
     * Creates every rail item through createFeedback; it is taken from the context once, in the
     * constructor.
     */
    private final FeedbackManager2 feedbacksTag;
    /**
     * One ClassHandler for InversionMode serves every options element; its options are read back
     * in endChild(XmlHandler).
     */
    private final ClassHandler optionsParser;
    private final ObjectList feedbackList;

    /**
     * The feedback being built between its start and end tags, null between feedbacks; the
     * nested-state branches call methods on it directly, so they rely on a feedback element being
     * open.
     */
    private RailItem current;
    /**
     * Unit taken from the attributes of a length child and used when that child's text is parsed
     * in endChild; begin and reset set it back to LengthUnit.defaultUnit.
     */
    private LengthUnit length;

    /**
     * NONE between feedbacks, FEEDBACK inside one, and a child state while a nested element is
     * open; each text child state goes back to FEEDBACK at its end tag.
     */
    private FeedbackParseState state = FeedbackParseState.NONE;

    /**
     * Creates a handler for SAX events from the {@code feedbacks} section.
     */
    public FeedbackHandler(ParserContext context) {
        super(context);
        optionsParser = new ClassHandler(context, InversionMode.class);
        feedbacksTag = getContext().getFeedbackManager();
        feedbackList = ObjectList.create();
    }

    @Override
    public String getElementName() {
        return "feedbacks";
    }

    @Override
    public void reset() {
        feedbackList.clear();
        current = null;
        length = LengthUnit.defaultUnit;
    }

    @Override
    public void begin(Attributes attributes) {
        // The count attribute only presizes the list, and an absent count reads as 0.
        int count = AttributeReader.readInt(getElementName(), attributes, "count", 0);
        feedbackList.resetCapacity(count);
        current = null;
        length = LengthUnit.defaultUnit;
        state = FeedbackParseState.NONE;
    }

    @Override
    public void startChild(String child, Attributes attributes) {
        switch (state) {
            case NONE:
                if ("feedback".equals(child)) {
                    state = FeedbackParseState.FEEDBACK;
                    String lastName = AttributeReader.readName(child, attributes);
                    String description = AttributeReader.readDescription(child, attributes);
                    FeedbackType type =
                            AttributeReader.readEnum(child, attributes, "type",
                                    FeedbackType.OTHER);
                    current = feedbacksTag.createFeedback(lastName, description, type);
                    // The length attribute is passed through LengthUnit.MM.scale; a result of 0,
                    // which is what a missing attribute gives, leaves the item's length as
                    // created.
                    float len = LengthUnit.MM.scale(
                            AttributeReader.readFloat(child, attributes, "length", 0.0f));
                    if (len != 0.0f) {
                        current.setLength(len);
                    }
                    if (AttributeReader.readBoolean(child, attributes, "invert", false)) {
                        current.setChecks(RailItem.FLAGS.addFlag(InversionMode.INVERTED));
                    }
                    // selected takes precedence over value, and value is read only when selected
                    // is absent: selected="true" ignores value="3", while value="0" alone sets
                    // TimedState.ofValue(0); the -1 default, or any negative value, leaves the
                    // state unset.
                    Boolean selection = AttributeReader.readBooleanObject(
                            child, attributes, "selected", (Boolean)null);
                    if (selection != null) {
                        current.setState(TimedState.fromBoolean(selection));
                    } else {
                        int testValue = AttributeReader.readInt(child, attributes, "value", -1);
                        if (testValue >= 0) {
                            current.setState(TimedState.ofValue(testValue));
                        }
                    }
                } else {
                    skipChild(child);
                }
                break;
            case FEEDBACK:
                if ("description".equals(child)) {
                    state = FeedbackParseState.DESCRIPTION;
                } else if ("id".equals(child)) {
                    state = FeedbackParseState.ID;
                } else if ("options".equals(child)) {
                    state = FeedbackParseState.OPTIONS;
                    beginChild(optionsParser, attributes);
                } else if ("interface".equals(child)) {
                    state = FeedbackParseState.INTERFACE;
                    // The device depends on the controller that findTrain returns, and
                    // chooseDevice may also clear the identifier or set a route before the address
                    // attribute below is read.
                    FeedbackDevice type = chooseDevice(
                            child, attributes, findTrain(child, attributes, current, true));
                    current.setDevice(type);
                    if (type.isVisible()) {
                        // Only a visible device takes an address, so a positive address overwrites
                        // any route chooseDevice has just set, while 0 or a missing attribute
                        // keeps it.
                        int routeRef = AttributeReader.readInt(child, attributes, "address", 0);
                        if (routeRef > 0) {
                            current.setRoute(AddressList.of(routeRef));
                        }
                    }
                } else if ("length".equals(child)) {
                    state = FeedbackParseState.LENGTH;
                    length = readLengthUnit(child, attributes);
                } else if ("delay".equals(child)) {
                    state = FeedbackParseState.DELAY;
                    // A missing on or off attribute reaches DelayTimes.of as -1.
                    int delayOn = AttributeReader.readInt(child, attributes, "on", -1);
                    int delayOff = AttributeReader.readInt(child, attributes, "off", -1);
                    current.setDelay(DelayTimes.of(delayOn, delayOff));
                } else if ("comment".equals(child)) {
                    state = FeedbackParseState.COMMENT;
                } else {
                    skipChild(child);
                }
                break;
            default:
                skipChild(child);
        }
    }

    @Override
    public void endChild(String child, CharSequence chardata) {
        switch (state) {
            case NONE:
                // Text found between feedback elements is handed to skipText.
                skipText(child);
                break;
            case FEEDBACK:
                // Closing a feedback gives it a controller when it has none and then adds it to the result list. Clearing
                // current means a later stray end tag cannot add it twice.
                if (current != null) {
                    assignTrain(current);
                    feedbackList.add(current);
                    current = null;
                }
                state = FeedbackParseState.NONE;
                break;
            // Each text child stores its value on current and returns to FEEDBACK, so the next
            // sibling element is recognised again.
            case DESCRIPTION:
                current.setDescription(AttributeReader.toText(child, chardata));
                state = FeedbackParseState.FEEDBACK;
                break;
            case ID:
                current.setIdentifier(AttributeReader.parseId(child, chardata));
                state = FeedbackParseState.FEEDBACK;
                break;
            case LENGTH:
                // The text is parsed with the unit kept from the start tag of this length element.
                current.setLength(parseLength(child, chardata, length));
                state = FeedbackParseState.FEEDBACK;
                break;
            case COMMENT:
                current.setNote(AttributeReader.asText(child, chardata));
                state = FeedbackParseState.FEEDBACK;
                break;
            // Interface and delay store everything at their start tags, so their end tags only
            // return the state to FEEDBACK.
            default:
                state = FeedbackParseState.FEEDBACK;
                break;
        }
    }

    @Override
    public void endChild(XmlHandler subhandler) {
        switch (state) {
            case OPTIONS:
                // Options are copied only when the finished subhandler is optionsParser; the state
                // goes back to FEEDBACK either way, and the superclass is notified afterwards.
                if (subhandler == optionsParser) {
                    current.setChecks(optionsParser.getOptions());
                }
                state = FeedbackParseState.FEEDBACK;
                break;
            default:
        }
        super.endChild(subhandler);
    }

    /**
     * Picks the device from the device attribute, defaulting to DEFAULT, and keeps it unchanged
     * when there is no controller. With a controller, an invisible device first loses any valid
     * identifier, and a device in the controller's flag list is accepted. A BidiB-capable
     * controller may instead map the identifier to one of three BidiB devices. Anything else gets
     * the controller's first listed device.
     */
    private FeedbackDevice chooseDevice(
            String child,
            Attributes attributes,
            Controller controller) {
        FeedbackDevice feedbackDevice =
                AttributeReader.readEnum(child, attributes, "device", FeedbackDevice.DEFAULT);
        if (controller == null) {
            return feedbackDevice;
        }
        // The identifier is read before it may be cleared, so the BidiB checks below still see the
        // value the feedback had when interface started.
        Identifier address = current.getIdentifier();
        if (address.isValid() && !feedbackDevice.isVisible()) {
            current.setIdentifier(Identifier.NONE);
        }
        ImmutableList options = controller.getSettings2().getFlags();
        if (options.contains(feedbackDevice)) {
            return feedbackDevice;
        }
        if (controller.getType().supportsBidiB()) {
            // Only identifiers with bit 7 set are mapped, and the low 7 bits of byte 0 select the
            // hardware type: a first byte of 0x85 gives 5 for HardwareType.FEEDBACK.fromValue.
            if (address.isValid() && address.testBit(7)) {
                int type = address.getByteAt(0) & 0x7f;
                switch (HardwareType.FEEDBACK.fromValue(type)) {
                    case FEEDBACK:
                        return FeedbackDevice.BIDIB_OCCUPANCY;
                    case INPUT:
                        return FeedbackDevice.BIDIB_INPUT;
                    case POSITION:
                        // A position input keeps only its sub-index, stored as the route, and its
                        // identifier is dropped.
                        current.setRoute(AddressList.of(address.getSubIndex()));
                        current.setIdentifier(Identifier.NONE);
                        return FeedbackDevice.BIDIB_POSITION;
                    default:
                        break;
                }
            }
        }
        // The cast expects the controller's flag list to hold FeedbackDevice values.
        return (FeedbackDevice)options.getFirst();
    }

    /** Returns the parsed feedbacks. */
    public ImmutableList getFeedbacks() {
        return feedbackList.toList();
    }

    /** Returns the parsed feedbacks. */
    public ImmutableList getFeedbackList() {
        return getFeedbacks();
    }

    @Override
    public Object getResult() {
        // Only feedbacks whose end tag has been seen are in the result.
        return getFeedbackList();
    }
}
