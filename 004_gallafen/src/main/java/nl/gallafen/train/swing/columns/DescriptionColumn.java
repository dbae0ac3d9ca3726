/*
 * Displays the description string of Configurable2 items as a String column under a heading that
 * defaults to the localized item.description text, and sorts with DescriptionComparator.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;

/**
 * A table column showing the description of an item.
 */

public class DescriptionColumn extends TrainColumn {

    public DescriptionColumn(Property type) {
        this(Messages.get("item.description"), type);
    }

    /**
     * The given label becomes the header name, and the property is the only type that accepts()
     * matches.
     */
    public DescriptionColumn(String label, Property type) {
        super(label, type);
    }

    @Override
    public Class getValueClass() {
        return String.class;
    }

    public Object getDescription(Configurable2 item) {
        return item.getDescription();
    }

    @Override
    public Comparator getComparator() {
        return new DescriptionComparator(this);
    }

    @Override
    public Object getValue(Object o) {
        return getDescription((Configurable2)o);
    }
}
