/*
 * Parses a route element into a CarRoute, created by the layout's CarRouteFactory from the name,
 * description and active attributes. Child elements then fill in the route. The description,
 * comment and id children are applied through their text, repeat through its count attribute,
 * options through an OptionsHandler and items through an ItemsHandler pushed onto the context. The
 * state field records the open child. Text-based children are applied in onChildText and delegated
 * ones in onChildEnd, and each returns the state to NONE so the next child can start.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.model.RouteOption2;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

public class RouteHandler extends ElementHandler
{
    private final OptionsHandler optionsHandler;
    private final ItemsHandler itemsHandler;
    private final CarRouteFactory routeFactory;
    private CarRoute currentRoute;
    private RouteState state;

    public RouteHandler(ConfigContext configContext)
    {
        super(configContext);
        optionsHandler = new OptionsHandler(configContext, RouteOption2.class);
        itemsHandler = new ItemsHandler(configContext);
        // Fetched from the layout once; every route this handler parses is created by this
        // factory.
        routeFactory = getLayout().getCarRouteFactory();
    }

    @Override
    public String elementName()
    {
        return "route";
    }

    @Override
    public void reset()
    {
        currentRoute = null;
    }

    @Override
    public void onStart(Attributes attributes)
    {
        String elementName = this.elementName();
        // Clears the previous route first, so if reading the name throws, getRoute returns null
        // rather than a stale route.
        this.reset();
        String name = nl.gallafen.xml.parse.AttributeReader.readRequiredName(elementName, attributes);
        String description = nl.gallafen.xml.parse.AttributeReader.readDescription(elementName, attributes);
        // Routes are active unless the attribute says otherwise.
        boolean activeRoute = nl.gallafen.xml.parse.AttributeReader.getBoolean(elementName, attributes, "active", true);
        currentRoute = routeFactory.create(name, description, activeRoute);
        state = RouteState.NONE;
    }

    @Override
    public void onChildStart(String localName, Attributes attr)
    {
        switch (state)
        {
            case NONE:
                if ("description".equals(localName))
                {
                    state = RouteState.DESCRIPTION;
                }
                else if ("options".equals(localName))
                {
                    state = RouteState.OPTIONS;
                    enterChild(optionsHandler, attr);
                }
                else if ("comment".equals(localName))
                {
                    state = RouteState.COMMENT;
                }
                else if ("id".equals(localName))
                {
                    state = RouteState.ID;
                }
                else if ("repeat".equals(localName))
                {
                    state = RouteState.REPEAT;
                    // Required, and applied to the route at once, when the child starts.
                    int count = nl.gallafen.xml.parse.AttributeReader.getRequiredInt(localName, attr, "count");
                    currentRoute.setRepeatCount(count);
                }
                else if ("items".equals(localName))
                {
                    state = RouteState.ITEMS;
                    // Pushed and started with the tag name, so ItemsHandler records its tag and
                    // takes its list capacity from the count attribute.
                    context.pushHandler(itemsHandler);
                    itemsHandler.startElement(localName, attr);
                }
                else
                {
                    rejectSubtag(localName);
                }
                break;

            default:
                rejectSubtag(localName);
                break;
        }
    }

    @Override
    public void onChildText(String localName, CharSequence ch)
    {
        switch (state)
        {
            case NONE:
                unexpectedText(localName);
                break;

            case DESCRIPTION:
                // Text of a description child replaces any description given as an attribute.
                currentRoute.setDescription(nl.gallafen.xml.parse.AttributeReader.text(localName, ch));
                state = RouteState.NONE;
                break;

            case COMMENT:
                currentRoute.setNote(nl.gallafen.xml.parse.AttributeReader.asText(localName, ch));
                state = RouteState.NONE;
                break;

            case ID:
                currentRoute.setIdentifier(nl.gallafen.util.xml.AttributeReader.parseId(localName, ch));
                state = RouteState.NONE;
                break;

            default:
                state = RouteState.NONE;
                break;
        }
    }

    @Override
    public void onChildEnd(XmlElementHandler handler)
    {
        switch (state)
        {
            case OPTIONS:
                if (handler == optionsHandler)
                {
                    // Flags are copied only when the ended handler is optionsHandler, but the
                    // state returns to NONE either way.
                    currentRoute.setChecks(optionsHandler.getFlags());
                }
                state = RouteState.NONE;
                break;

            case ITEMS:
                // The lanes that ItemsHandler collected become the route's items when the items
                // child ends.
                currentRoute.setItems(itemsHandler.buildItems());
                state = RouteState.NONE;
                break;

            default:
                break;
        }

        super.onChildEnd(handler);
    }

    public CarRoute getRoute()
    {
        return currentRoute;
    }

    @Override
    public Object getResult()
    {
        return getRoute();
    }
}
