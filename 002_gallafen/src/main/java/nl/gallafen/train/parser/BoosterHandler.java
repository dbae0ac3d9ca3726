/*
 * Parses a booster XML element into an Accessory created by the document's AccessoryFactory. begin
 * reads the attributes and creates the accessory. startChild moves a ParseState machine to the
 * opened child, hands options and limits to their own sub-handlers, and looks up relay and
 * feedback items by name. The endChild overloads store each child's text or sub-handler result on
 * the accessory and return the state to NONE. At the closing tag a train is assigned if the
 * accessory still has none, and getResult returns the accessory.
 */
package nl.gallafen.train.parser;

import lombok.SneakyThrows;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.model.AccessoryProperty;
import nl.gallafen.train.model.BoosterOption;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.util.xml.XmlHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.Attributes;

public final class BoosterHandler extends ElementParser {
    /**
     * Both sub-handlers are built once and reused for every booster; the current state decides
     * whether their result is taken.
     */
    private final ClassHandler optionsHandler;
    private final LimitsHandler limitsHandler;
    private final AccessoryFactory config;
    /**
     * Records which child element is open: NONE means the next start tag is a direct child of
     * booster, and INTERFACE means an address may follow.
     */
    private ParseState state = ParseState.NONE;
    /**
     * Accessory under construction; it is null after reset until begin creates the next one, so
     * children must not arrive before begin.
     */
    private Accessory current;

    public BoosterHandler(@NotNull ParserContext context) {
        super(context);
        this.optionsHandler = new ClassHandler(context, BoosterOption.class);
        this.limitsHandler = new LimitsHandler(context);
        // Get builder
        this.config = context.getDocument().getAccessoryFactory();
    }

    @Override
    public String getElementName() {
        return "booster";
    }

    @Override
    public void reset() {
        super.reset();
        // Reset
        this.current = null;
    }

    @Override
    public void begin(@NotNull Attributes attributes) {
        // Clear booster
        String name = getElementName();
        // Clears the previous booster before a new one is made, so one handler can serve several
        // booster elements in turn.
        reset();

        // Read attributes
        final String id = AttributeReader.readName(name, attributes);
        final String description = AttributeReader.readDescription(name, attributes);
        // Missing type or state attributes fall back to BoosterType.OTHER and
        // ControlAction.UNKNOWN.
        final BoosterType type = AttributeReader.readEnum(name, attributes, "type", BoosterType.OTHER);
        final ControlAction dirState = AttributeReader.readEnum(name, attributes, "state", ControlAction.UNKNOWN);

        // Create booster
        this.current = config.createAccessory(id, description);
        this.current.putValue(AccessoryProperty.TYPE, type);
        this.current.setBoosterState(dirState);
        // reset leaves the private state untouched, so it is set here so that every booster starts
        // at the top level.
        this.state = ParseState.NONE;
    }

    @Override
    @SneakyThrows
    public void startChild(String name, @NotNull Attributes attributes) {
        switch (this.state) {
            case NONE: {
                if ("description".equals(name)) {
                    this.state = ParseState.DESCRIPTION;
                } else if ("options".equals(name)) {
                    this.state = ParseState.OPTIONS;
                    startHandler(this.optionsHandler, attributes);
                } else if ("interface".equals(name)) {
                    this.state = ParseState.INTERFACE;
                    // The last argument tells findTrain whether this is the first interface
                    // seen for the booster.
                    findTrain(name, attributes, this.current, this.current.getTrain() == null);
                    startInterface(name, attributes);
                } else if ("relay".equals(name)) {
                    this.state = ParseState.RELAY;
                    final String relayName = AttributeReader.readName(name, attributes);
                    final TrackElement item = findTrackElement(relayName);
                    // A name that resolves to something other than a Relay is an error, while a
                    // name that resolves to nothing is ignored and leaves the relay unset.
                    if (item instanceof Relay) {
                        this.current.setRelay((Relay) item);
                    } else if (item != null) {
                        throw XmlErrors.invalidAttribute(name, "name", relayName);
                    }
                } else if ("feedback".equals(name)) {
                    this.state = ParseState.FEEDBACK;
                    final RailItem detector = findRailItem(AttributeReader.readName(name, attributes));
                    // An unknown feedback name is skipped without error.
                    if (detector != null) {
                        this.current.setFeedback(detector);
                    }
                } else if ("limits".equals(name)) {
                    this.state = ParseState.LIMITS;
                    startHandler(this.limitsHandler, attributes);
                } else if ("comment".equals(name)) {
                    this.state = ParseState.COMMENT;
                } else if ("id".equals(name)) {
                    this.state = ParseState.ID;
                } else {
                    unexpectedElement(name);
                }
                break;
            }
            case INTERFACE: {
                // Only address may be nested in an interface; after each address the state returns
                // to INTERFACE, so several addresses can be read.
                if ("address".equals(name)) {
                    this.state = ParseState.ADDRESS;
                } else {
                    unexpectedElement(name);
                }
                break;
            }
            default: {
                // Error: handler should have been put in none
                unexpectedElement(name);
            }
        }
    }

    @Override
    public void endChild(String name, @Nullable CharSequence text) {
        switch (this.state) {
            case NONE: {
                // Reached at the booster's closing tag; assignTrain runs only when the accessory
                // still has no train at that point.
                if (this.current.getTrain() == null) {
                    assignTrain(this.current);
                }
                finishElement(name);
                break;
            }
            case INTERFACE: {
                // Closing the interface stores buildInterface's result as the route and returns to
                // the top level.
                this.current.setRoute(buildInterface());
                this.state = ParseState.NONE;
                break;
            }
            case DESCRIPTION: {
                this.current.setDescription(AttributeReader.toText(name, text));
                this.state = ParseState.NONE;
                break;
            }
            case ID: {
                this.current.setIdentifier(AttributeReader.parseId(name, text));
                this.state = ParseState.NONE;
                break;
            }
            case COMMENT: {
                this.current.setNote(AttributeReader.asText(name, text));
                this.state = ParseState.NONE;
                break;
            }
            case ADDRESS: {
                this.readAddress(name, text);
                this.state = ParseState.INTERFACE;
                break;
            }
            // RELAY and FEEDBACK did their work at the start tag, so their end only returns to
            // NONE.
            default: {
                // Ignore other
                this.state = ParseState.NONE;
            }
        }
    }

    @Override
    public void endChild(@NotNull XmlHandler handler) {
        // Check state
        switch (this.state) {
            case OPTIONS: {
                // The identity check keeps a different sub-handler that ends in this state from
                // being read as options; the state is reset either way.
                if (handler == this.optionsHandler) {
                    this.current.setOptions(this.optionsHandler.getOptions());
                }
                this.state = ParseState.NONE;
                break;
            }
            case LIMITS: {
                if (handler == this.limitsHandler) {
                    this.current.setLimits(this.limitsHandler.buildLimits());
                }
                this.state = ParseState.NONE;
                break;
            }
            // Other states need nothing here; the call to super.endChild below still runs for
            // every handler.
            default:
                break;
        }

        // Pass on anyway
        super.endChild(handler);
    }

    public Accessory getCurrent() {
        return this.current;
    }

    public Accessory getAccessory() {
        return getCurrent();
    }

    /**
     * Returns the booster's accessory, or null if begin has not run since the last reset.
     */
    @Override
    public Object getResult() {
        return getAccessory();
    }
}
