/*
 * Collects lane items for an items element. Each lane or lanes child is parsed by one shared
 * LaneHandler, and when that handler closes, its CarRouteItem is appended to a list that
 * buildItems wraps as CarRouteItems.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.CarRouteItems;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

public final class ItemsHandler extends ElementParser {

    private final LaneHandler lane;
    private final ObjectList itemCounter;
    private String name;

    public ItemsHandler(ParserContext context) {
        super(context);
        this.lane = new LaneHandler(context);
        this.itemCounter = ObjectList.create();
    }

    @Override
    public String getDefaultTagName() {
        return "items";
    }

    @Override
    public String getElementName() {
        // The tag name given to startWithName, so the same handler can parse elements with another
        // name.
        return this.name;
    }

    @Override
    public void reset() {
        this.name = getDefaultTagName();
        this.itemCounter.clear();
    }

    @Override
    public void begin(Attributes attributes) {
        startWithName(getDefaultTagName(), attributes);
    }

    public void startWithName(String name, Attributes attributes) {
        // count defaults to 0 and is used only to size the list.
        int count = AttributeReader.readInt(name, attributes, "count", 0);
        this.name = name;
        this.itemCounter.resetCapacity(count);
    }

    @Override
    public void startChild(String name, Attributes attributes) {
        if ("lane".equals(name) || "lanes".equals(name)) {
            ((ParserContext) this.context).pushHandler(this.lane);
            this.lane.startWithName(name, attributes);
        } else {
            skipChild(name);
        }
    }

    @Override
    public void endChild(String name, CharSequence characters) {
        skipText(name);
    }

    @Override
    public void endChild(XmlHandler callback) {
        // Only a closing LaneHandler adds an item; other callbacks add nothing.
        if (callback == this.lane) {
            this.itemCounter.add(this.lane.createLane());
        }
        super.endChild(callback);
    }

    public CarRouteItems buildItems() {
        return CarRouteItems.of(this.itemCounter.toList());
    }

    public CarRouteItems getItems() {
        return buildItems();
    }

    @Override
    public Object getResult() {
        return getItems();
    }
}
