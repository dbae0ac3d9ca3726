/*
 * Collects the lane and lanes children of an items element into a CarRouteItems value. Each child
 * is handed to a single reused LaneHandler, which is pushed onto the context and started with the
 * actual tag name. When that handler ends, its built CarRouteItem is appended to the list.
 * buildItems turns the collected list into the result.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.CarRouteItems;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

public final class ItemsHandler extends ElementHandler
{
    private final LaneHandler laneHandler;
    private final ObjectList itemList;
    /**
     * Set by startElement so that elementName reports the tag actually being parsed.
     */
    private String tagName;

    public ItemsHandler(ConfigContext configContext)
    {
        super(configContext);
        laneHandler = new LaneHandler(configContext);
        itemList = ObjectList.empty();
    }

    public String defaultTagName()
    {
        return "items";
    }

    @Override
    public String elementName()
    {
        return tagName;
    }

    @Override
    public void reset()
    {
        tagName = defaultTagName();
        itemList.clear();
    }

    @Override
    public void onStart(Attributes attr)
    {
        startElement(defaultTagName(), attr);
    }

    public void startElement(final String qName, final Attributes attr)
    {
        // The count attribute, which defaults to 0, is passed to the list as its capacity.
        int capacity = nl.gallafen.xml.parse.AttributeReader.getInt(qName, attr, "count", 0);
        tagName = qName;
        // startElement does not clear the list; only reset does.
        itemList.resetCapacity(capacity);
    }

    @Override
    public void onChildStart(String localName, Attributes attr)
    {
        if ("lane".equals(localName) || "lanes".equals(localName))
        {
            context.pushHandler(laneHandler);
            laneHandler.startElement(localName, attr);
        }
        else
        {
            rejectSubtag(localName);
        }
    }

    @Override
    public void onChildText(String localName, CharSequence ch)
    {
        unexpectedText(localName);
    }

    @Override
    public void onChildEnd(XmlElementHandler handler)
    {
        // Only the end of the lane handler adds an item. The lane handler is reset at the start of
        // every lane child, so its lane must be built here, before the next child starts.
        if (handler == laneHandler)
        {
            itemList.add(laneHandler.buildLane());
        }
        super.onChildEnd(handler);
    }

    public CarRouteItems buildItems()
    {
        return CarRouteItems.of(itemList.toImmutable());
    }

    public CarRouteItems getItems()
    {
        return buildItems();
    }

    @Override
    public Object getResult()
    {
        return getItems();
    }
}
