package nl.gallafen.train.parser;

import nl.gallafen.train.board.GridSource;
import nl.gallafen.train.board.TabItem;
import nl.gallafen.train.item.Connected;
import nl.gallafen.train.item.ConnectedItem;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.Group;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.ItemType;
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
            // A switchboard of tabs goes out as the layout file holds it: a switchboard per tab.
            if (!items.isEmpty() && items.get(0) instanceof GridSource) {
                for (final Object tab : items) {
                    writeTab(output, (GridSource) tab);
                }
                continue;
            }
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
     * A tab with its title, size and lock, and each part after the grid cell it is placed at, as
     * the layout file holds it.
     */
    public static void writeTab(final nl.gallafen.xml.parse.XmlWriter output, final GridSource grid) {
        output.beginTag("switchboard");
        output.attribute("title", grid.getName());
        output.intAttribute("gridWidth", grid.getWidth());
        output.intAttribute("gridHeight", grid.getHeight());
        output.attribute("active", String.valueOf(!(grid instanceof TabItem && ((TabItem) grid).isLocked())));
        output.closeStartTag();
        for (final Object part : grid.getParts()) {
            // A part stands in the element of its block, turnout or lane, which the reader gives the part as its
            // group; a road part also in a road element, without which the reader takes it for a track or other part.
            final Group block = part instanceof Connected ? ((Connected) part).getConnection() : null;
            final boolean road = ((Item) part).getType() == ItemType.ROAD;
            if (road) {
                output.startTag(ItemType.ROAD.getLabel());
            }
            if (block != null) {
                block.writeTo(output);
            }
            output.beginTag("grid");
            output.intAttribute("gridX", ((Item) part).getX());
            output.intAttribute("gridY", ((Item) part).getY());
            output.closeEmptyTag();
            final Direction follow = part instanceof ConnectedItem ? ((ConnectedItem) part).getSign() : Direction.NONE;
            ((Item) part).writeTo(output, Direction.NONE, follow, 1);
            if (block != null) {
                output.endTag(block.getTagName());
            }
            if (road) {
                output.endTag(ItemType.ROAD.getLabel());
            }
        }
        output.endTag("switchboard");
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
