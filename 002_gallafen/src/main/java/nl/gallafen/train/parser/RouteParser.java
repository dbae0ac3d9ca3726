/*
 * Reads a route element into a Train created by the context's train factory. begin creates the
 * object from the name, description, active and type attributes. startChild applies attribute-only
 * children at once, marks text children for endChild, and delegates options and items to child
 * handlers. Each handled child returns the state to NONE, so children are read one after another
 * and never nested. getResult returns the same Train, built up in place.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteOption2;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Parser for the {@code route} element.
 */
public final class RouteParser extends ElementParser {

    /**
     * Reads the options child into RouteOption2 flags. Its flags are also reused by an accessory
     * child that follows.
     */
    private final ClassHandler optionsParser;
    private final ItemsParser itemsParser;
    private final TrainFactory routeFactory;
    private Train route;
    /**
     * Records that an options child has finished, so accessory builds on those flags instead of
     * the defaults.
     */
    private boolean optionsRead;

    private RouteState state;

    /**
     * Creates a parser that is bound to the given context.
     */
    public RouteParser(final ParserContext context) {
        super(context);

        optionsParser = new ClassHandler(context, RouteOption2.class);
        itemsParser = new ItemsParser(context);
        routeFactory = getContext().getTrainFactory();
    }

    /**
     * Returns the element name, {@code route}.
     */
    @Override
    public String getElementName() {
        return "route";
    }

    @Override
    public void reset() {
        // Clearing these two is enough, because begin sets the state itself.
        route = null;
        optionsRead = false;
    }

    /**
     * Starts the {@code route} element and reads the route attributes.
     */
    @Override
    public void begin(final Attributes attributes) {
        final String elementName = getElementName();
        // Reset runs before the factory call because it clears route and optionsRead from the
        // previous element.
        reset();
        final String name = AttributeReader.readName(elementName, attributes);
        final String description = AttributeReader.readDescription(elementName, attributes);
        final boolean active = AttributeReader.readBoolean(elementName, attributes, "active", true);
        final RouteType type = AttributeReader.readEnum(elementName, attributes, "type", RouteType.DEFAULT);

        // A later description child replaces the description attribute given here.
        route = routeFactory.createTrain(name, description, active);
        route.setType(type);
        state = RouteState.NONE;
    }

    /**
     * Starts a route child element and prepares reading of its content.
     */
    @Override
    public void startChild(final String elementName, final Attributes attributes) {
        // Children are accepted only in the NONE state.
        switch (state) {
            case NONE:
                if ("description".equals(elementName)) {
                    state = RouteState.DESCRIPTION;

                } else if ("id".equals(elementName)) {
                    state = RouteState.ID;

                } else if ("repeat".equals(elementName)) {
                    state = RouteState.REPEAT;
                    // repeat and reservation act on their attributes straight away, and count is
                    // required for both. For reservation, start defaults to 2.
                    final int count = AttributeReader.readRequiredInt(elementName, attributes, "count");
                    route.setRepeatCount(count);

                } else if ("reservation".equals(elementName)) {
                    state = RouteState.RESERVATION;

                    final int count = AttributeReader.readRequiredInt(elementName, attributes, "count");
                    final int start = AttributeReader.readInt(elementName, attributes, "start", 2);
                    route.setReservationCount(count);
                    route.setReservedStartCount(start);

                } else if ("direction-change".equals(elementName)) {
                    state = RouteState.DIRECTION_CHANGE;

                } else if ("options".equals(elementName)) {
                    state = RouteState.OPTIONS;
                    handleChild(optionsParser, attributes);

                } else if ("accessory".equals(elementName)) {
                    state = RouteState.ACCESSORY;

                    // setAlways adds SET_ALWAYS to the options flags when options came earlier,
                    // and to Train.PROPERTIES otherwise. An options element after accessory
                    // replaces the checks in endChild, which drops SET_ALWAYS.
                    final boolean setAlways = AttributeReader.readBoolean(elementName, attributes, "setAlways", false);
                    if (setAlways) {
                        route.setChecks((optionsRead ? optionsParser.getFlags() : Train.PROPERTIES)
                                .withFlag(RouteOption2.SET_ALWAYS));
                    }

                } else if ("comment".equals(elementName)) {
                    state = RouteState.COMMENT;

                } else if ("items".equals(elementName)) {
                    state = RouteState.ITEMS;

                    ((ParserContext)context).pushHandler(itemsParser);
                    // The items handler is pushed before beginElement so that the item children
                    // reach it. Its result is taken in endChild(XmlHandler).
                    itemsParser.beginElement(elementName, attributes);

                } else {
                    unhandledChild(elementName);
                }
                break;

            default:
                unhandledChild(elementName);
        }
    }

    /**
     * Handles text content for elements inside {@code route}.
     */
    @Override
    public void endChild(final String elementName, final CharSequence sequence) {
        // Text children store their value and return to NONE. Text directly in route is unhandled.
        // Attribute-only children such as repeat or accessory fall to the default branch and just
        // return to NONE.
        switch (state) {
            case NONE:
                unhandledText(elementName);
                break;

            case DESCRIPTION:
                route.setDescription(AttributeReader.toText(elementName, sequence));
                state = RouteState.NONE;
                break;

            case DIRECTION_CHANGE:
                // The direction-change text is parsed as a RouteMode constant.
                route.setDirectionChange(AttributeReader.parseEnum(RouteMode.class,
                        elementName, sequence));
                state = RouteState.NONE;
                break;

            case COMMENT:
                route.setNote(AttributeReader.asText(elementName, sequence));
                state = RouteState.NONE;
                break;

            case ID:
                route.setIdentifier(AttributeReader.parseId(elementName, sequence));
                state = RouteState.NONE;
                break;

            default:
                state = RouteState.NONE;
                break;
        }
    }

    /**
     * Consumes a completed child and stores the resulting object.
     */
    @Override
    public void endChild(final XmlHandler child) {
        // Options are stored only if the finished handler is optionsParser. Items are taken from
        // itemsParser without that check. The state returns to NONE in both cases.
        switch (state) {
            case OPTIONS:
                if (child == optionsParser) {
                    route.setChecks(optionsParser.getFlags());
                    optionsRead = true;
                }
                state = RouteState.NONE;
                break;

            case ITEMS:
                // getItems builds a new TrainRouteItems from the list the items handler collected.
                route.setItems(itemsParser.getItems());
                state = RouteState.NONE;
                break;

            default:
                break;
        }

        super.endChild(child);
    }

    /**
     * Null before begin and after reset.
     */
    public Train getRoute() {
        return route;
    }

    @Override
    public Object getResult() {
        return getRoute();
    }
}
