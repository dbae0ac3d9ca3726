/*
 * Collects the route items inside an "items" element. Each "block", "blocks" or "station" child is
 * handed to one shared BlockHandler, and when that child ends its RouteItem is appended to the
 * list. buildItems wraps the list as TrainRouteItems in document order; text and other child tags
 * are rejected.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Handler for the items of a route.
 */
public final class ItemsHandler2 extends ElementHandler {

    private final BlockHandler blockHandler;
    private final ObjectList items;

    /**
     * Records the tag passed to startItems so that elementName returns the tag that was opened.
     */
    private String currentTag;

    public ItemsHandler2(ConfigContext context) {
        super(context);
        this.blockHandler = new BlockHandler(context);
        this.items = ObjectList.empty();
    }

    @Override
    public String getTagName() {
        return "items";
    }

    @Override
    public String elementName() {
        return currentTag;
    }

    @Override
    public void begin() {
        currentTag = getTagName();
        items.clear();
    }

    @Override
    public void onStart(Attributes atts) {
        startItems(getTagName(), atts);
    }

    public void startItems(String tag, Attributes atts) {
        int count = AttributeReader.getInt(tag, atts, "count", 0);
        currentTag = tag;
        // The count only presizes the list and defaults to 0 when missing.
        items.resetCapacity(count);
    }

    @Override
    public void onChildStart(String tag, Attributes atts) {
        if ("block".equals(tag) || "blocks".equals(tag) || "station".equals(tag)) {
            context.pushHandler(blockHandler);
            // Pushed first so the block element's nested children reach it; begin inside
            // startBlock drops the previous item's fields.
            blockHandler.startBlock(tag, atts);
        } else {
            rejectSubtag(tag);
        }
    }

    @Override
    public void onChildText(String tag, CharSequence text) {
        unexpectedText(tag);
    }

    @Override
    public void onChildEnd(XmlElementHandler child) {
        if (child == blockHandler) {
            // Taken right away because the shared block handler's fields are reset when the next
            // item starts.
            items.add(blockHandler.createBlock());
        }
        super.onChildEnd(child);
    }

    public TrainRouteItems buildItems() {
        return TrainRouteItems.of(items.toImmutable());
    }

    public TrainRouteItems getItems() {
        return buildItems();
    }

    @Override
    public Object getResult() {
        return getItems();
    }
}
