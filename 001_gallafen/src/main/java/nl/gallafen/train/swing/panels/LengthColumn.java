/*
 * Column that shows lengths through RouteBase's setLength: a decoder's route item, a placed item's
 * source item, or, for rows with no item, the item in the parent decoder consist's slot at the
 * row's position.
 */
package nl.gallafen.train.swing.panels;

import javax.swing.JComponent;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.table.DefaultTreeNode;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.IndexedList;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PlacedItem;
import nl.gallafen.train.handlers.Slot;

public final class LengthColumn extends RouteBase {
    public LengthColumn(final EnumFormatter formatter, final boolean visible) {
        super("item.length", formatter, visible);
    }

    @Override
    public JComponent createComponent(final DefaultTreeNode node) {
        final Item2 item = ((ColumnValue) node.getValue()).asItem();
        if (item != null) {
            update(item, node.isExpanded());
        } else {
            // A row without an item is treated as a slot row, and its index among its parent's
            // children selects the slot; e.g. the third child reads slot 2, and a dash shows if
            // there are only two slots.
            final DefaultTreeNode parentNode = node.getParentNode();
            if (parentNode != null) {
                final int i = parentNode.indexOfChild(node);
                if (i >= 0) {
                    final ColumnValue value = (ColumnValue) parentNode.getValue();
                    // The parent row's item must be a Decoder for this cast.
                    final IndexedList slots = ((Decoder) value.asItem()).getConsist().getSlots();
                    if (i < slots.size()) {
                        setLength(((Slot) slots.get(i)).getItem());
                    } else {
                        setDash();
                    }
                } else {
                    setDash();
                }
            } else {
                // A row with neither an item nor a parent shows empty text.
                clearText();
            }
        }
        return label;
    }

    @Override
    protected void update(final Item2 item, final boolean expanded) {
        if (item instanceof Decoder) {
            final Decoder decoder = (Decoder) item;
            setLength(decoder.getRouteItem());
            setFaded(decoder.isActive());
        } else if (item instanceof PlacedItem) {
            final PlacedItem placed = (PlacedItem) item;
            setLength(placed.getSourceItem());
            setFaded(placed.isEnabled());
        } else {
            clearText();
        }
    }
}
