/*
 * Table column that shows the condition of each action element and sorts rows with the condition's
 * own compareWith.
 */
package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.util.Messages;

/** Column for displaying item types */
public final class ItemTypeColumn extends BaseColumn {

    /** Initializes a new instance of the {@link ItemTypeColumn} class */
    public ItemTypeColumn() {
        super(Messages.get("item.type"), ItemProperty.CONDITION);
    }

    @Override
    public Class getValueClass() {
        return Condition2.class;
    }

    /** Gets the condition of the item */
    public Condition2 typeOf(ActionElement action) {
        // A null row shows Condition2.TRUE, the same value ItemCollector returns as its empty
        // value.
        return action != null ? action.getCondition() : Condition2.TRUE;
    }

    @Override
    public Object value(Object row) {
        return typeOf((ActionElement) row);
    }

    @Override
    public Comparator<ActionElement> comparator() {
        return (a, b) -> {
            final var sa = a.getCondition();
            final var sb = b.getCondition();

            // The order is whatever compareWith defines; both rows and the first row's condition
            // must be non-null.
            return sa.compareWith(sb);
        };
    }
}
