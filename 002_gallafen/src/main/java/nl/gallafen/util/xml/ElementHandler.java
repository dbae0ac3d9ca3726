/*
 * Handles a list element whose children all share one element name. Each matching child is
 * delegated to a single shared child handler, and each non-null result it yields is appended in
 * document order. Any other child element, and any text, goes to the base class's handling for
 * unexpected content. The list is presized from a "count" attribute and cleared by reset between
 * uses.
 */
package nl.gallafen.util.xml;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

import org.xml.sax.Attributes;

// Collects the objects of the repeated child elements into a list.
public class ElementHandler extends BaseElementHandler {

    protected final XmlHandler childHandler;

    protected final String name;

    private final ObjectList values;

    public ElementHandler(HandlerContext parent, String name, XmlHandler childHandler) {
        super(parent);
        this.name = name;
        this.childHandler = childHandler;
        this.values = ObjectList.create();
    }

    @Override
    public String getElementName() {
        return name;
    }

    @Override
    public void reset() {
        values.clear();
    }

    @Override
    public void begin(Attributes attrs) {
        super.begin(attrs);
        // The count is a capacity hint that defaults to 0 when absent; a malformed count throws
        // through AttributeReader.readInt.
        int count = AttributeReader.readInt(getElementName(), attrs, "count", 0);
        values.resetCapacity(count);
    }

    @Override
    public void startChild(String childName, Attributes attrs) {
        if (childHandler.getElementName().equals(childName)) {
            // The handler is pushed before begin runs, so the context routes the child's nested
            // events to it.
            context.pushHandler(childHandler);
            childHandler.begin(attrs);
        } else {
            unexpectedElement(childName);
        }
    }

    @Override
    public void endChild(String path, CharSequence chars) {
        unexpectedText(path);
    }

    @Override
    public void endChild(XmlHandler handler) {
        // Only results from the child handler are collected, and null results are dropped;
        // super.endChild runs for every handler.
        if (handler == childHandler) {
            Object value = childHandler.getResult();
            if (value != null) {
                values.add(value);
            }
        }
        super.endChild(handler);
    }

    public final ImmutableList getValue() {
        return getValueNode();
    }

    public final ImmutableList getValueNode() {
        return values.toList();
    }

    @Override
    public Object getResult() {
        return getValue();
    }

}
