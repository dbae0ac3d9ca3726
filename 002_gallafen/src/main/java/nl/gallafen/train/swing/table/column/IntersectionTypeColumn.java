/*
 * Table column that shows the mode of each interface configuration, typed as ItemKind, and sorts
 * rows by the natural order of those modes.
 */
package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.util.Messages;

/** Column for displaying intersection type */
public final class IntersectionTypeColumn extends BaseColumn {

    /** Initializes a new instance of the {@link IntersectionTypeColumn} class */
    public IntersectionTypeColumn() {
        super(Messages.get("intersection.type"), InterfaceProperty.TYPE);
    }

    @Override
    public Class getValueClass() {
        return ItemKind.class;
    }

    /** Gets the intersection type */
    public Object intersectionType(InterfaceConfig config) {
        // A null configuration displays OTHER instead of failing.
        return config != null ? config.getMode() : ItemKind.OTHER;
    }

    @Override
    public Object value(Object row) {
        return intersectionType((InterfaceConfig) row);
    }

    @Override
    public Comparator<InterfaceConfig> comparator() {
        return (a, b) -> {
            // The comparator calls getMode directly, so it needs non-null rows and non-null modes.
            final var ta = a.getMode();
            final var tb = b.getMode();

            return ta.compareTo(tb);
        };
    }
}
