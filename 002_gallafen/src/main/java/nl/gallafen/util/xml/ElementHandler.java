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
    public String getName() {
        return name;
    }

    @Override
    public void reset() {
        values.clear();
    }

    @Override
    public void readAttributes(Attributes attrs) {
        super.readAttributes(attrs);
        int count = AttributeReader.readInt(getName(), attrs, "count", 0);
        values.resetCapacity(count);
    }

    @Override
    public void startChild(String childName, Attributes attrs) {
        if (childHandler.getName().equals(childName)) {
            context.push(childHandler);
            childHandler.readAttributes(attrs);
        } else {
            unexpectedElement(childName);
        }
    }

    @Override
    public void addText(String path, CharSequence chars) {
        unexpectedText(path);
    }

    @Override
    public void endChild(XmlHandler handler) {
        if (handler == childHandler) {
            Object value = childHandler.getObject();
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
    public Object getObject() {
        return getValue();
    }

}
