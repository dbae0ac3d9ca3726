package nl.gallafen.train.parser;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.xml.XmlWriter;

/**
 * Writes the references of board items to the layout items they show, as empty elements naming
 * the item, e.g. &lt;feedback name="f1"/&gt;; SwitchboardParser reads them back by name.
 */
public final class ControlXmlWriter {

    private ControlXmlWriter() {
    }

    /**
     * @param item The referenced item; null writes nothing.
     * @return Whether an element was written.
     */
    public static boolean writeNamedRef(final XmlWriter out, final String tag, final ResourceItem item) {
        if (item == null) {
            return false;
        }
        out.startElement(tag);
        out.writeAttribute("name", item.getName());
        out.endElement();
        return true;
    }

    public static boolean writeTurntable(final XmlWriter out, final ResourceItem turntable) {
        return writeNamedRef(out, "turntable", turntable);
    }

    public static boolean writeTransferTableRef(final XmlWriter out, final ResourceItem table) {
        return writeNamedRef(out, "transfer-table", table);
    }
}
