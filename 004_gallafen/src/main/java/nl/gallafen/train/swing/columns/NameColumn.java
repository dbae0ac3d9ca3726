/*
 * Displays the getName2 string of Configurable2 items as a String column, with the localized
 * item.name heading by default, and sorts rows with NameComparator.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;

/**
 * A table column showing the name of an item.
 */

public class NameColumn extends TrainColumn {

    public NameColumn(Property type) {
        this(Messages.get("item.name"), type);
    }

    /**
     * The given label becomes the header name, and the property is the only type that accepts()
     * matches.
     */
    public NameColumn(String label, Property type) {
        super(label, type);
    }

    @Override
    public Class getValueClass() {
        return String.class;
    }

    public Object getName(Configurable2 item) {
        return item.getName2();
    }

    @Override
    public Comparator getComparator() {
        return new NameComparator(this);
    }

    @Override
    public Object getValue(Object o) {
        return getName((Configurable2)o);
    }
}
