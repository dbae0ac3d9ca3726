package nl.gallafen.common.geom;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.layout2.LicenseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for a section element holding a list of like elements, e.g. &lt;cars&gt; with its
 * &lt;car&gt; children; one item handler reads every child, and the results are collected in order.
 */
public class XmlSectionHandler extends XmlBaseHandler {

    private final String name;
    private final XmlBaseHandler item;
    private List items = new ArrayList();

    public XmlSectionHandler(XmlBuilder context, String name, XmlBaseHandler item) {
        super(context);
        this.name = name;
        this.item = item;
    }

    @Override
    public String getTagName() {
        return name;
    }

    /**
     * A new list, so the list handed out for the previous section is kept as it is.
     */
    @Override
    public void reset() {
        items = new ArrayList();
    }

    @Override
    public void startChild(String name, Attributes attributes) throws SAXException {
        if (item.getDefaultTagName().equals(name)) {
            startChild(item, attributes);
        } else {
            skipElement(name);
        }
    }

    @Override
    public void endElement(String name, CharSequence text) throws LicenseException {
        finishSection(name);
    }

    @Override
    public void endChild(XmlEndElement child) throws LicenseException {
        if (child == item) {
            items.add(item.getResult());
        }
        super.endChild(child);
    }

    public List getItems() {
        return items;
    }

    @Override
    public Object getResult() {
        return getItems();
    }
}
