/*
 * Reads one "route" element into a Train created by the layout's train factory. onStart creates
 * the train from the name, description, active and type attributes. onChildStart and onChildText
 * then set its properties, with state naming the open child so that its text reaches the right
 * setter. Options and items are parsed by child handlers, and onChildEnd stores their results.
 * Because the handler is reused for each route, onStart calls begin to drop the previous train and
 * optionsRead.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteOption2;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Handler for the tag "route".
 */
public final class RouteHandler2 extends ElementHandler {

    private final OptionsHandler optionsParser;
    private final ItemsHandler2 itemsHandler;
    private final TrainFactory routeFactory;

    private Train route;
    private RouteState3 state;
    /**
     * True once an options child has ended for this route; the accessory child uses it to decide
     * which flag set receives SET_ALWAYS.
     */
    private boolean optionsRead;

    public RouteHandler2(ConfigContext context) {
        super(context);
        this.optionsParser = new OptionsHandler(context, RouteOption2.class);
        this.itemsHandler = new ItemsHandler2(context);
        this.routeFactory = getLayout().getTrainFactory();
    }

    @Override
    public String elementName() {
        return "route";
    }

    @Override
    public void begin() {
        route = null;
        optionsRead = false;
    }

    @Override
    public void onStart(Attributes atts) {
        final String tag = elementName();
        begin();
        final String name = AttributeReader.readRequiredName(tag, atts);
        final String description = AttributeReader.readDescription(tag, atts);
        // active defaults to true and type to RouteType.DEFAULT when the attributes are absent.
        final boolean active = AttributeReader.getBoolean(tag, atts, "active", true);
        final RouteType type = AttributeReader.getEnum(tag, atts, "type", RouteType.DEFAULT);
        route = routeFactory.createTrain(name, description, active);
        route.setType(type);
        state = RouteState3.NONE;
    }

    @Override
    public void onChildStart(String tag, Attributes atts) {
        // Children are accepted only while no other child is open.
        switch (state) {
            case NONE:
                if ("description".equals(tag)) {
                    state = RouteState3.DESCRIPTION;
                } else if ("id".equals(tag)) {
                    state = RouteState3.ID;
                } else if ("repeat".equals(tag)) {
                    state = RouteState3.REPEAT;
                    // A missing count makes getRequiredInt fail instead of falling back to a
                    // default.
                    int count = AttributeReader.getRequiredInt(tag, atts, "count");
                    route.setRepeatCount(count);
                } else if ("reservation".equals(tag)) {
                    state = RouteState3.RESERVATION;
                    int count = AttributeReader.getRequiredInt(tag, atts, "count");
                    // The reserved start count defaults to 2 when "start" is absent.
                    int start = AttributeReader.getInt(tag, atts, "start", 2);
                    route.setReservationCount(count);
                    route.setReservedStartCount(start);
                } else if ("direction-change".equals(tag)) {
                    state = RouteState3.DIRECTION_CHANGE;
                } else if ("options".equals(tag)) {
                    state = RouteState3.OPTIONS;
                    enterChild(optionsParser, atts);
                } else if ("accessory".equals(tag)) {
                    state = RouteState3.ACCESSORY;
                    boolean setAlways = AttributeReader.getBoolean(tag, atts, "setAlways", false);
                    // An ended options child replaces the checks, so SET_ALWAYS stays combined
                    // with the options only when the options element comes before the accessory.
                    if (setAlways) {
                        // This adds SET_ALWAYS to the options read so far, or to the defaults.
                        route.setChecks((optionsRead ? optionsParser.getFlags() : Train.PROPERTIES).addFlag(RouteOption2.SET_ALWAYS));
                    }
                } else if ("comment".equals(tag)) {
                    state = RouteState3.COMMENT;
                } else if ("items".equals(tag)) {
                    state = RouteState3.ITEMS;
                    context.pushHandler(itemsHandler);
                    // Started with the tag as written, so elementName on the items handler returns
                    // it.
                    itemsHandler.startItems(tag, atts);
                } else {
                    rejectSubtag(tag);
                }
                break;
            default:
                rejectSubtag(tag);
                break;
        }
    }

    @Override
    public void onChildText(String tag, CharSequence text) {
        // Text of the open child goes to its setter and returns state to NONE; children that carry
        // their data in attributes (repeat, reservation, accessory) only reset the state.
        switch (state) {
            case NONE:
                unexpectedText(tag);
                break;
            case DESCRIPTION:
                route.setDescription(AttributeReader.text(tag, text));
                state = RouteState3.NONE;
                break;
            case DIRECTION_CHANGE:
                route.setDirectionChange((RouteMode) AttributeReader.parseEnum(RouteMode.class, tag, text));
                state = RouteState3.NONE;
                break;
            case COMMENT:
                route.setNote(AttributeReader.asText(tag, text));
                state = RouteState3.NONE;
                break;
            case ID:
                route.setIdentifier(nl.gallafen.util.xml.AttributeReader.parseId(tag, text));
                state = RouteState3.NONE;
                break;
            default:
                state = RouteState3.NONE;
                break;
        }
    }

    @Override
    public void onChildEnd(XmlElementHandler child) {
        switch (state) {
            case OPTIONS:
                if (child == optionsParser) {
                    route.setChecks(optionsParser.getFlags());
                    optionsRead = true;
                }
                state = RouteState3.NONE;
                break;
            case ITEMS:
                // Unlike options, the items result is stored without comparing the ended child
                // with itemsHandler.
                route.setItems(itemsHandler.buildItems());
                state = RouteState3.NONE;
                break;
        }
        super.onChildEnd(child);
    }

    /**
     * Null until onStart has run for a route element.
     */
    public Train getRoute() {
        return route;
    }

    @Override
    public Object getResult() {
        return getRoute();
    }
}
