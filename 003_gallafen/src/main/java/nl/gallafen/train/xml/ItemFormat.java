package nl.gallafen.train.xml;

import nl.gallafen.train.model.Item;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * Writes the references of switchboard items to the layout items they show, as empty elements
 * naming the item; the handlers read them back by the "name" attribute.
 */
public final class ItemFormat {

    private ItemFormat() {
    }

    /**
     * Writes a reference element, e.g. &lt;track name="t1"/&gt;.
     * @param out The writer.
     * @param tag The element name.
     * @param item The referenced item; <code>null</code> writes nothing.
     * @return <code>true</code> if an element was written.
     */
    public static boolean writeReference(XmlWriter out, String tag, Item item) {
        if (item == null)
            return false;
        out.beginTag(tag);
        out.attribute("name", item.getName());
        out.closeEmptyTag();
        return true;
    }

    /**
     * Writes a reference element to a late-bound layout resource, e.g. &lt;turnout name="w1"/&gt;.
     * @param out The writer.
     * @param tag The element name.
     * @param item The referenced resource; <code>null</code> writes nothing.
     * @return <code>true</code> if an element was written.
     */
    public static boolean writeReference(XmlWriter out, String tag, ResourceItem item) {
        if (item == null)
            return false;
        out.beginTag(tag);
        out.attribute("name", item.getName());
        out.closeEmptyTag();
        return true;
    }

    /**
     * Writes a reference to a turntable.
     * @param out The writer.
     * @param turntable The turntable; <code>null</code> writes nothing.
     * @return <code>true</code> if an element was written.
     */
    public static boolean writeTurntable(XmlWriter out, ResourceItem turntable) {
        return writeReference(out, XmlTags.TURNTABLE, turntable);
    }

    /**
     * Writes a reference to a shift table.
     * @param out The writer.
     * @param table The shift table; <code>null</code> writes nothing.
     * @return <code>true</code> if an element was written.
     */
    public static boolean writeShiftTable(XmlWriter out, ResourceItem table) {
        return writeReference(out, XmlTags.SHIFT_TABLE, table);
    }

    /**
     * Writes a reference to a transfer table.
     * @param out The writer.
     * @param table The transfer table; <code>null</code> writes nothing.
     * @return <code>true</code> if an element was written.
     */
    public static boolean writeTransferTable(XmlWriter out, ResourceItem table) {
        return writeReference(out, XmlTags.TRANSFER_TABLE, table);
    }
}
