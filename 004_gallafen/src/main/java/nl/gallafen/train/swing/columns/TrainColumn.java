package nl.gallafen.train.swing.columns;

import java.util.Collection;
import java.util.Comparator;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.NaturalOrderComparator;
import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.Property;

/**
 * A common superclass for item columns that apply to a given set of properties.
 */

public abstract class TrainColumn extends Column {

    /**
     * The given properties are copied into an immutable list, so accepts answers by membership in
     * that fixed set.
     */
    public TrainColumn(String name, Property... types) {
        super(name);
        this.types = ImmutableList.ofArray(types);
    }

    private final Collection types;

    /**
     * Shared by the name and description comparators: case-insensitive natural order.
     */
    protected static Comparator defaultComparator = NaturalOrderComparator.caseInsensitiveOrder();

    public boolean accepts(Property type) { return types.contains(type); }
}
