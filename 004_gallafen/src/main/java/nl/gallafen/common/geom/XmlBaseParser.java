package nl.gallafen.common.geom;

import nl.gallafen.train.layout2.LicenseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for the root element of a document: the document handler passes it the root element
 * itself, upon which it makes itself current; later elements are its children. A child for which
 * the context holds a handler of its own is read by that handler.
 */
public abstract class XmlBaseParser extends XmlBaseHandler {

    private boolean open;

    public XmlBaseParser(XmlBuilder context) {
        super(context);
    }

    @Override
    public void startElement(String name, Attributes attributes) throws SAXException {
        if (open) {
            startChild(name, attributes);
            XmlEndElement section = context.findChild(name);
            if (section != null) {
                startChild(section, attributes);
            }
        } else {
            open = true;
            context.appendChild(this);
            start(attributes);
        }
    }

    @Override
    protected void completeSection() throws LicenseException {
        open = false;
        super.completeSection();
    }
}
