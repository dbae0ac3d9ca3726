package nl.gallafen.train.parser;

import nl.gallafen.train.item.ConnectedItem;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.xml.XmlWriter;

/**
 * Writes the references of board items to the layout items they show, as empty elements naming
 * the item, e.g. &lt;feedback name="f1"/&gt;; SwitchboardParser reads them back by name.
 */
public final class ControlXmlWriter {

    private final nl.gallafen.xml.parse.XmlWriter output;

    /**
     * A writer of whole switchboards to the given output.
     */
    public ControlXmlWriter(final nl.gallafen.xml.parse.XmlWriter output) {
        this.output = output;
    }

    /**
     * Writes the boards as &lt;switchboards&gt; with a &lt;switchboard&gt; per board, which holds
     * the board's items in their order, each ending in its follow direction as
     * SwitchboardParser reads them.
     */
    public void writeSwitchboards(final ImmutableList<Switchboard> switchboards) {
        output.beginTag("switchboards");
        output.intAttribute("count", switchboards.size());
        output.closeStartTag();
        for (final Switchboard board : switchboards) {
            final ImmutableList items = board.getItems();
            output.beginTag("switchboard");
            output.intAttribute("count", items.size());
            output.closeStartTag();
            for (final Object o : items) {
                if (o instanceof Item) {
                    final Direction follow = o instanceof ConnectedItem ? ((ConnectedItem) o).getSign() : Direction.NONE;
                    ((Item) o).writeTo(output, Direction.NONE, follow, 1);
                }
            }
            output.endTag("switchboard");
        }
        output.endTag("switchboards");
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
