package nl.gallafen.train.parser;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.model.CarRouteOption;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Parser for one {@code route} of the {@code car-routes} section: its name, description and active flag, and
 * its description, comment, id, options, repeat count and items (the lanes the cars drive).
 */
public final class CarRouteParser extends ElementParser {

    private final ClassHandler optionsParser;
    private final ItemsHandler itemsParser;
    private final CarRouteFactory routeFactory;
    private CarRoute route;
    private RouteState state = RouteState.NONE;

    public CarRouteParser(final ParserContext context) {
        super(context);
        optionsParser = new ClassHandler(context, CarRouteOption.class);
        itemsParser = new ItemsHandler(context);
        routeFactory = getContext().getCarRouteFactory();
    }

    @Override
    public String getElementName() {
        return "route";
    }

    @Override
    public void reset() {
        route = null;
    }

    @Override
    public void begin(final Attributes attributes) {
        final String elementName = getElementName();
        reset();
        final String name = AttributeReader.readName(elementName, attributes);
        final String description = AttributeReader.readDescription(elementName, attributes);
        final boolean active = AttributeReader.readBoolean(elementName, attributes, "active", true);
        route = routeFactory.create(name, description, active);
        state = RouteState.NONE;
    }

    @Override
    public void startChild(final String elementName, final Attributes attributes) {
        switch (state) {
            case NONE:
                if ("description".equals(elementName)) {
                    state = RouteState.DESCRIPTION;
                } else if ("comment".equals(elementName)) {
                    state = RouteState.COMMENT;
                } else if ("id".equals(elementName)) {
                    state = RouteState.ID;
                } else if ("options".equals(elementName)) {
                    state = RouteState.OPTIONS;
                    beginChild(optionsParser, attributes);
                } else if ("repeat".equals(elementName)) {
                    state = RouteState.REPEAT;
                    route.setRepeatCount(AttributeReader.readRequiredInt(elementName, attributes, "count"));
                } else if ("items".equals(elementName)) {
                    state = RouteState.ITEMS;
                    // The items handler keeps what it read until it is reset.
                    itemsParser.reset();
                    ((ParserContext) context).pushHandler(itemsParser);
                    itemsParser.startWithName(elementName, attributes);
                } else {
                    unhandledChild(elementName);
                }
                break;

            default:
                unhandledChild(elementName);
                break;
        }
    }

    @Override
    public void endChild(final String elementName, final CharSequence text) {
        switch (state) {
            case NONE:
                endElement(elementName);
                break;

            case DESCRIPTION:
                route.setDescription(AttributeReader.toText(elementName, text));
                state = RouteState.NONE;
                break;

            case COMMENT:
                route.setNote(AttributeReader.asText(elementName, text));
                state = RouteState.NONE;
                break;

            case ID:
                route.setIdentifier(AttributeReader.parseId(elementName, text));
                state = RouteState.NONE;
                break;

            default:
                state = RouteState.NONE;
                break;
        }
    }

    @Override
    public void endChild(final XmlHandler child) {
        switch (state) {
            case OPTIONS:
                if (child == optionsParser) {
                    route.setChecks(optionsParser.getFlags());
                }
                state = RouteState.NONE;
                break;

            case ITEMS:
                if (child == itemsParser) {
                    route.setItems(itemsParser.buildItems());
                }
                state = RouteState.NONE;
                break;

            default:
                break;
        }
        super.endChild(child);
    }

    public CarRoute getRoute() {
        return route;
    }

    @Override
    public Object getResult() {
        return getRoute();
    }
}
