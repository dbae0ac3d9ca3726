package nl.gallafen.train.parser;

import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Parser for the {@code items} element.
 */
public final class ItemsParser extends ElementParser {

    private final BlockParser2 blockParser;
    /**
     * Reused across elements and cleared by reset.
     */
    private final ObjectList itemList;
    private String elementName;

    /**
     * Creates a parser that is bound to the given context.
     */
    public ItemsParser(final ParserContext context) {
        super(context);

        blockParser = new BlockParser2(context);
        itemList = ObjectList.create();
    }

    /**
     * Returns the default element name, {@code items}.
     */
    @Override
    public String defaultElementName() {
        return "items";
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public void reset() {
        elementName = defaultElementName();
        itemList.clear();
    }

    /**
     * Starts the {@code items} element and reads the items attributes.
     */
    @Override
    public void begin(final Attributes attributes) {
        beginElement(defaultElementName(), attributes);
    }

    /**
     * Starts the {@code items} element and reads the items attributes.
     */
    public void beginElement(final String elementName, final Attributes attributes) {
        final int count = AttributeReader.readInt(elementName, attributes, "count", 0);
        this.elementName = elementName;
        // The count only pre-sizes the list, defaulting to 0; items are added as child elements
        // complete.
        itemList.resetCapacity(count);
    }

    /**
     * Starts an items child element and prepares reading of its content.
     */
    @Override
    public void startChild(final String elementName, final Attributes attributes) {
        if ("block".equals(elementName) ||
            "blocks".equals(elementName) ||
            "station".equals(elementName)) {

            ((ParserContext)context).pushHandler(blockParser);
            blockParser.beginElement(elementName, attributes);
        } else {
            unhandledChild(elementName);
        }
    }

    /**
     * Handles text content for elements inside {@code items}.
     */
    @Override
    public void endChild(final String elementName, final CharSequence sequence) {
        unhandledText(elementName);
    }

    /**
     * Consumes a completed child and stores the resulting object.
     */
    @Override
    public void endChild(final XmlHandler child) {
        if (child == blockParser) {
            // Each completed child adds one route item, in document order.
            itemList.add(blockParser.buildBlock());
        }
        super.endChild(child);
    }

    public TrainRouteItems getItems() {
        // Builds a new TrainRouteItems from the current list on every call.
        return TrainRouteItems.of(itemList.toList());
    }

    public TrainRouteItems buildItems() {
        return getItems();
    }

    @Override
    public Object getResult() {
        return buildItems();
    }
}
